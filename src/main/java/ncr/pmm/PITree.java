/*
 * Builds PIItems for one user, date and branch: either a tree of performance-indicator groups
 * under goals, or a flat list of KPIs with alarm codes. setParams is the entry point. It first
 * builds ViewofAuthPI, the SQL derived table of groups the user may see, then runs getHasKPIAuth,
 * then, by nType, GeneratePITree or GenerateKPITree; each of these splices that derived table into
 * its query. GeneratePITree feeds each row through addTreeItem, which finds the parent by scanning
 * back over the list, so rows must arrive ordered by goal and group id. insertNotToDisp and
 * deleteNotToDisp maintain the per-user Not_to_disp rows that GeneratePITree reads to hide groups.
 */
package ncr.pmm;

import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class PITree
{
    /**
     * Together with nType, ProcessDate and BranchNo, this forms the key setParams compares to
     * decide whether to skip a rebuild.
     */
    private String UserId=null;
    /**
     * Replaced by a new list on every rebuild, including inside getHasKPIAuth, so after nType 2,
     * or a type 1 call without KPI rights, it is left empty.
     */
    public ArrayList PIItems=null;//保存所有的记录集合
	/**
	 * Recomputed by every setParams call not served from the cache; it is true unless the KPI
	 * count query returns exactly 0.
	 */
	public boolean hasKPIAuth=true;
    private String ProcessDate = null;
    private boolean isAdmin = false;
    /**
     * When true (nType 3), the group query keeps the rows the user has hidden and marks them
     * Visible false; otherwise those rows are filtered out.
     */
    private boolean ShowVisible = false;
	private String BranchNo=null;
	/**
	 * Parenthesized subquery text yielding (pi_group_no, pi_group_id, pi_group_level) rows the
	 * user may see; each query here splices it in twice under different aliases.
	 */
	private String ViewofAuthPI=null;

    //0--生成PIModel的树图
    //1--生成KPI值的图表
    //3--生成选择的考核权限的树
    public int nType = -1;

    public PITree()
    {
    }

    /**
     * Returns true on every path, so the result does not signal failure; query errors are only
     * printed by the builders.
     */
    public boolean setParams(String UserId,int nType,String Date,boolean isAdmin,String brNo) {
        // Skips all work when user, type, date and branch match the last call, except for type 3,
        // which always rebuilds. The stored branch has already been defaulted to "00", so an empty
        // or null brNo never hits the cache.
        if(nType!=3 && this.UserId!=null && this.UserId.equals(UserId)&& nType==this.nType &&
           this.ProcessDate!=null && this.ProcessDate.equals(Date) &&
           this.BranchNo!=null && this.BranchNo.equals(brNo) ) {
            return true;
        }
        this.UserId=UserId;
        this.nType = nType;
        System.out.println("ntype"+this.nType);
        this.ProcessDate = Date;
        this.isAdmin = isAdmin;
		this.BranchNo=brNo;

		this.ViewofAuthPI="";

		// Admins get every group, and other users get the groups granted to any of their roles.
		// For nType 3 the ProcessDate window is left out, so groups outside that range are
		// included too.
		if (this.isAdmin){

			this.ViewofAuthPI+="(select pi_group_no,pi_group_id,pi_group_level from pi_group ";

			if(nType!=3)
			{
				this.ViewofAuthPI+="where '"+escapeSql(Date)+"' between start_date and end_date";
			}

			this.ViewofAuthPI+=")";
		}else{
			this.ViewofAuthPI+="(select role_pi_auth.pi_group_no,pi_group_id,pi_group_level "+
					"from role_pi_auth join user_role on role_pi_auth.role_id=user_role.role_id "+
					"join pi_group on pi_group.pi_group_no=role_pi_auth.pi_group_no "+
					"where user_id='"+escapeSql(UserId)+"'";
			if (nType!=3)
			{
				this.ViewofAuthPI+=" and '"+escapeSql(Date)+"' between start_date and end_date";
			}
			this.ViewofAuthPI+=")";
		}

		// The default must be set before getHasKPIAuth, whose query filters pi_value and pi_plan
		// by branch_no; ViewofAuthPI above does not use the branch.
		if (BranchNo == null || BranchNo.equals("")){
			BranchNo = "00";
		}

		// This call also resets PIItems to an empty list before the chosen builder refills it.
		this.hasKPIAuth =	getHasKPIAuth();

        // Types 3 and 0 build the same goal tree and differ only in ShowVisible.
        switch (nType)
        {
            case 3:
            	this.ShowVisible=true;
                GeneratePITree();
                break;
            case 0:
                this.ShowVisible=false;
                GeneratePITree();
                break;
            case 1:
                // The KPI list is built only when the count query found KPIs the user may see;
                // otherwise PIItems stays empty.
                if (hasKPIAuth){
                    GenerateKPITree();
                }else{
                    return true;
                }
                break;
            // Type 2 leaves PIItems as the empty list from getHasKPIAuth.
            case 2:
                break;

        }
        return true;

    }

    /**
     * Reloads PIItems from one query and returns true even if the query fails; in that case the
     * list holds whatever rows were added before the exception.
     */
    protected boolean GeneratePITree()
    {
        String strSql="";

        String GoalId="";
        String GoalName="";
        String PGNo="";
        String PGId="";
        String PGName="";
        String PGLevel="";
        String PPGNo="";
        String Visible="";
        PIItems= new ArrayList();

	      ConnectionEx rsx = null;
	      // The query pairs each goal with the groups linked to it through goal_Pi_relationship.
	      // The self-join of ViewofAuthPI widens each linked group to every visible group sharing
	      // its id prefix: for id "010200" at level 2 the prefix length is 6 - 2*2 + 2 = 4, so any
	      // visible group starting with "0102" joins. The left join to the user's Not_to_disp rows
	      // turns Visible to 'false' for hidden groups.
	      try {

		  //整个Tree的内部树图
		  strSql="select distinct goal_id,goal_name,pgno,pgid,pgname,pglevel,ppgno,"+
		  "(case when undisp.pi_group_no is null then 'true' else 'false' end) as Visible "+
		  "from goal g join (select gid,pgno,pi_group_name,pi_group_level,ppi_group_id,pi_group_id "+
		  			 	     "from (select goal_id,PGTree.sPi_group_no "+
								"from goal_Pi_relationship "+
								"join (select api.pi_group_no,a.pi_group_no,a.pi_group_id "+
							           "from "+this.ViewofAuthPI+" as API(pi_group_no,pi_group_id,pi_group_level) "+
							           "join "+this.ViewofAuthPI+" as a(pi_group_no,pi_group_id,pi_group_level) "+
								       "on (substring(api.pi_group_id from 1 for character_length(api.pi_group_id)-api.pi_group_level*2+2)="+
									   	  "substring(a.pi_group_id from 1 for character_length(api.pi_group_id)-api.pi_group_level*2+2)) "+
								      ") "+
							   "as PGTree(PI_Group_no,sPI_Group_no,sPI_Group_Id) "+
							   "on goal_Pi_relationship.PI_Group_No=PGTree.PI_Group_No) as gr1(gid,pgno)"+
		   			     " join pi_group pg on gr1.pgno=pg.pi_group_no) as gr(gid,pgno,pgname,pglevel,ppgno,pgid) "+
		   " left outer join (select Pi_group_no from Not_to_disp where user_Id='"+escapeSql(this.UserId)+"') as UNdisp(pi_group_no) "+
		   "on gr.pgno=undisp.pi_group_no "+
		   "on g.goal_id=gr.gid "+
		   (this.ShowVisible?"":"where visible='true' ")+
		   " order by goal_id,pgid; " ;

	      System.out.println(strSql);
	      // Id of the goal whose header was last added; the order by goal_id means each goal gets
	      // exactly one header.
	      String goalTem=null;
	      rsx = new ConnectionEx();
	      Sqlca sqlca = new Sqlca(rsx);
	      sqlca.execute(strSql);
	      System.out.println("KPI图形化展示中的参数：sqlExecuted!");
	      int rowCount = 0;
	      int nPGLevel = -1;

	      boolean isLeaf=false;
	      while (sqlca.next())
	      {
	        isLeaf=true;

	        // If getString returns null, the "" + concatenation turns it into the text "null";
	        // PGLevel is kept raw so it can be parsed.
	        GoalId = "" + sqlca.getString(1);
	        GoalName = "" + sqlca.getString(2);
	        PGNo = "" + sqlca.getString(3);
	        PGId = "" + sqlca.getString(4);
	        PGName = "" + sqlca.getString(5);
	        PGLevel=sqlca.getString(6);
	        PPGNo = "" + sqlca.getString(7);
	        Visible = "" + sqlca.getString(8);

	        // A non-numeric or empty level throws here. The catch then ends the build, and PIItems
	        // keeps only the rows added so far.
	        nPGLevel = Integer.parseInt(PGLevel);
	        // Only level-1 groups are flagged as leaves here, but addTreeItem resets isLeaf for
	        // every non-goal item, so this flag does not reach PIItems.
	        if(nPGLevel != 1)
	        {
	          isLeaf=false;
	      }

	      if(goalTem == null || !goalTem.equals(GoalId))
	      {
	        // The goal header has level 0 and an empty PhID, which stops addTreeItem's backward
	        // scan, so later groups attach under the most recent goal.
	        addTreeItem(GoalName,GoalId,"","",0,0,false,0,true);
	        goalTem = GoalId;
	        }

	        // Visible is compared as text, so any value other than "true" makes the item hidden.
	        addTreeItem(PGName,PGNo,PPGNo,PGId,nPGLevel,1,isLeaf,0,Visible.equals("true"));
	        rowCount++;
	      }

	      sqlca.closeAll();
	      System.out.println("KPI图形化展示中的参数：rowCount=" + rowCount);

	    }
	    catch (Exception ex)
	    {
	      System.out.println("sql exception:" + ex.getMessage());
	    }
	      finally
	      {
	          // The connection is closed even when the query throws, although sqlca.closeAll is
	          // then skipped.
	          if (rsx != null) rsx.close();
	      }


        return true;
    }


    /**
     * Fills PIItems with one flat item per KPI (pi_kpi_flag 'K') in the user's visible groups,
     * each carrying its matched alarm code. Items are added directly rather than through
     * addTreeItem, so TreeLevel stays 0 and no parent is linked.
     */
    protected boolean GenerateKPITree()
    {
        String strSql="";

        String Name="";
        String Id="";
        String Parent="";
        int Level=0;
        String AlarmIndicator="";
        PIItems= new ArrayList();
        PITreeItem Item=null;

	      ConnectionEx rsx = null;
	      // The rate is (value - plan) / plan, and nullif turns a zero plan into null. For value
	      // 150 and plan 100 the rate is (150-100)/100, and the alarm joins only if range_start <
	      // rate < range_end for a pi_alarm row valid on the current date. A missing or zero plan
	      // gives a null rate, so no alarm joins.
	      try {

		//整个Tree的内部树图Vector
		      strSql="select pl.pi_no,pi_name,1,0,Alarm_Ind_No "+
		"from (select p1.pi_no,p1.pi_name,pi_value,pi_plan_value,(pi_value-pi_plan_value)/nullif(pi_plan_value,0) "+
			"from (select po.pi_no,po.pi_name "+
			        "from (select pi_no,pi_name,pi_group_no from pi_def where pi_kpi_flag='K')as po(pi_no,pi_name,pi_group_no) "+
			        "join (select distinct a.pi_group_no "+
						   "from "+this.ViewofAuthPI+" as API(pi_group_no,pi_group_id,pi_group_level) "+
							  "join "+this.ViewofAuthPI+" as a(pi_group_no,pi_group_id,pi_group_level) "+
							  "on (substring(api.pi_group_id from 1 for character_length(api.pi_group_id)-api.pi_group_level*2+2)="+
								  "substring(a.pi_group_id from 1 for character_length(api.pi_group_id)-api.pi_group_level*2+2)) "+
						 ") "+
				  "as pa(pgno) on (po.pi_group_no=pa.pgno)) as p1(pi_no,pi_name) "+
				"left outer join (select pi_no,pi_value from pi_value "+
									"where process_date='"+escapeSql(this.ProcessDate)+"'"+
									" and branch_no='"+escapeSql(this.BranchNo)+"') as p2(pi_no,pi_value) "+
									"on p1.pi_no=p2.pi_no "+
				"left outer join (select pi_no,pi_plan_value from pi_plan "+
									"where process_date='"+escapeSql(this.ProcessDate)+"'"+
									" and branch_no='"+escapeSql(this.BranchNo)+"') "+
									"as p3(pi_no,pi_plan_value) on p1.pi_no=p3.pi_no) "+
				  "as pl(pi_no,pi_name,pi_value,pi_plan_value,rate) "+
		"left outer join (select pi_no,range_start,range_end,Alarm_Ind_No from pi_alarm "+
						  "where cast(cast(current_date as format 'YYYYMMDD') as char(8)) "+
						  "between start_date and end_date) as pa(pi_no,range_Start,range_end,Alarm_Ind_No) "+
		  "on(pl.pi_no=pa.pi_no and rate>pa.range_Start and rate<pa.range_end  ) order by 1;";

		System.out.println(strSql);

	    rsx = new ConnectionEx();
	    Sqlca sqlca = new Sqlca(rsx);
	    sqlca.execute(strSql);
	    int rowCount = 0;

	    int nValue=0;
	    boolean bLeaf=true;
	    while(sqlca.next())
	    {
	    Name = "";
	    Id = "";
	    Level = 1;
	    Parent="";
	    AlarmIndicator = "";

	    Name = "" + sqlca.getString(2);
	    Id = "" + sqlca.getString(1);
	    // Columns 3 and 4 are the constants 1 and 0 in the query, so every item gets Level 1,
	    // bLeaf true and Parent "0".
	    Level = Integer.parseInt(sqlca.getString(3));
	    Parent = "" + sqlca.getString(4);
		AlarmIndicator = "" + sqlca.getString(5);


	    if(Level!=1)
	    {
	      bLeaf=false;
	    }
	    else
	    {
	      bLeaf=true;
	    }


		// An empty alarm code is stored as 0. Other non-numeric text throws NumberFormatException,
		// which is caught below and leaves only the items added so far.
		nValue = Integer.parseInt(AlarmIndicator.equals("")?"0":AlarmIndicator);
		Item=new PITreeItem(Name,Id,Parent,"",Level,2,bLeaf,nValue,true);
		rowCount++;
		PIItems.add(Item);

	    }

	    sqlca.closeAll();
	    System.out.println("KPI图形化展示中的参数：rowCount=" + rowCount);

	    }
	    catch (Exception ex)
	    {
	      System.out.println("sql exception:" + ex.getMessage());
	    }
	      finally
	      {
	          if (rsx != null) rsx.close();
	      }
	    return true;
	  }


    /**
     * Runs the same KPI query as GenerateKPITree but as a count, and returns false only when the
     * count is exactly "0". If the query throws, cnt stays empty and the result is true.
     */
    public boolean getHasKPIAuth(){
        String strSql="";

        // Clearing the list here means every non-cached setParams call starts from an empty list,
        // whatever nType is.
        PIItems= new ArrayList();

	    String cnt="";
	      ConnectionEx rsx = null;
	      try {

		//整个Tree的内部树图Vector
		      strSql="select count(pl.pi_no) "+
		"from (select p1.pi_no,p1.pi_name,pi_value,pi_plan_value,(pi_value-pi_plan_value)/nullif(pi_plan_value,0) "+
			"from (select po.pi_no,po.pi_name "+
			        "from (select pi_no,pi_name,pi_group_no from pi_def where pi_kpi_flag='K')as po(pi_no,pi_name,pi_group_no) "+
			        "join (select distinct a.pi_group_no "+
						   "from "+this.ViewofAuthPI+" as API(pi_group_no,pi_group_id,pi_group_level) "+
							  "join "+this.ViewofAuthPI+" as a(pi_group_no,pi_group_id,pi_group_level) "+
							  "on (substring(api.pi_group_id from 1 for character_length(api.pi_group_id)-api.pi_group_level*2+2)="+
								  "substring(a.pi_group_id from 1 for character_length(api.pi_group_id)-api.pi_group_level*2+2)) "+
						 ") "+
				  "as pa(pgno) on (po.pi_group_no=pa.pgno)) as p1(pi_no,pi_name) "+
				"left outer join (select pi_no,pi_value from pi_value "+
									"where process_date='"+escapeSql(this.ProcessDate)+"'"+
									" and branch_no='"+escapeSql(this.BranchNo)+"') as p2(pi_no,pi_value) "+
									"on p1.pi_no=p2.pi_no "+
				"left outer join (select pi_no,pi_plan_value from pi_plan "+
									"where process_date='"+escapeSql(this.ProcessDate)+"'"+
									" and branch_no='"+escapeSql(this.BranchNo)+"') "+
									"as p3(pi_no,pi_plan_value) on p1.pi_no=p3.pi_no) "+
				  "as pl(pi_no,pi_name,pi_value,pi_plan_value,rate) "+
		"left outer join (select pi_no,range_start,range_end,Alarm_Ind_No from pi_alarm "+
						  "where cast(cast(current_date as format 'YYYYMMDD') as char(8)) "+
						  "between start_date and end_date) as pa(pi_no,range_Start,range_end,Alarm_Ind_No) "+
		  "on(pl.pi_no=pa.pi_no and rate>pa.range_Start and rate<pa.range_end  ) order by 1;";

		System.out.println(strSql);

					    rsx = new ConnectionEx();
					    Sqlca sqlca = new Sqlca(rsx);
					    sqlca.execute(strSql);
					    System.out.println("KPI图形化展示中的参数：sqlExecuted!");
					    int rowCount = 0;
					    while(sqlca.next())
					    {
					    	System.out.println("KPI图形化展示中的参数");
					    	// The count query yields one row, and cnt keeps the last value read.
					    	cnt = "" + sqlca.getString(1);

					    }


					    sqlca.closeAll();
					    System.out.println("KPI图形化展示中的参数：rowCount=" + rowCount);

					    }
					    catch (Exception ex)
			    {
			      System.out.println("sql exception:" + ex.getMessage());
			    }
	      finally
	      {
	          if (rsx != null) rsx.close();
	      }


	      if(cnt.equals("0"))
	      {
	    	  return false;
	      }
	      else
	      {
	    	  return true;
	      }

    }


    /**
     * Removes all hidden-group rows for the user, which makes every group visible again; it
     * returns true even when the delete fails.
     */
    public boolean deleteNotToDisp(String UserId) {
        boolean result=true;
        StringBuffer strsql=new StringBuffer();
        strsql.append("delete from Not_To_Disp where User_Id='").append(escapeSql(UserId)).append("'");
        ConnectionEx rsx = null;
        try
        {
            rsx = new ConnectionEx();
            Sqlca sqlca = new Sqlca(rsx);
            sqlca.execute( strsql.toString());
            sqlca.closeAll();
        }
        catch (Exception ex)
        {
            System.out.println("sql exception:" + ex.getMessage());
        }
        finally
        {
            if (rsx != null) rsx.close();
        }
        return result;
    }

    /**
     * Hides every PI group not in the comma-separated list, so the list names the groups to keep
     * shown. A null or blank list keeps none shown.
     */
    public boolean insertNotToDisp(String UserId,String NotCheckPIs) {
        boolean result=true;
        StringBuffer strsql=new StringBuffer();
        // Rows already stored for the user are left in place, so replacing a selection instead of
        // adding to it needs deleteNotToDisp first.
        strsql.append("insert into Not_To_Disp(User_ID,PI_Group_No,Ext_Level) ")
                .append("select '").append(escapeSql(UserId)).append("',PI_Group_No,1 from PI_Group ")
                .append("where PI_Group_No not in (").append(toSqlList(NotCheckPIs)).append(")");
        ConnectionEx rsx = null;
        try
        {
            rsx = new ConnectionEx();
            Sqlca sqlca = new Sqlca(rsx);
            sqlca.execute( strsql.toString());
            sqlca.closeAll();
        }
        catch (Exception ex)
        {
            System.out.println("sql exception:" + ex.getMessage());
        }
        finally
        {
            if (rsx != null) rsx.close();
        }
        return result;


    }

    /**
     * Appends an item and links it to a parent by scanning back from the end of PIItems. The
     * parent is the first item with an empty PhID (a goal header) or whose PhID shares that item's
     * significant-pair prefix. The new item gets a TreeLevel one deeper, and the parent is marked
     * non-leaf, so parents must already be in the list, as the pgid ordering in GeneratePITree
     * ensures.
     */
    public boolean addTreeItem(String  Name,String Id,
                               String Parent,String PhID,
                               int nLevel,int nType,boolean isLeaf,int AlarmIndicator,boolean isVisible)
    {
        int index=0;
        int count=PIItems.size();
        int nPrefixLen=0;
        PITreeItem Item=null;
        PITreeItem CurItem=new PITreeItem(Name,Id,Parent,PhID,nLevel,nType,isLeaf,AlarmIndicator,isVisible);

        if (nLevel==0)
        {
            CurItem.isLeaf=false;
            CurItem.TreeLevel=0;
            PIItems.add(CurItem);
            return true;
        }

        // Example: after a goal, "010000" and "010200", adding "020000" fails against "0102" and
        // against "01", so the scan stops at the goal and the new item gets TreeLevel 1.
        for (index=count-1;index>=0;index--)
        {
            Item=(PITreeItem)PIItems.get(index);
            if (Item.PhID.length()==0)
                break;
            // For Item PhID "010200" at Level 2, nPrefixLen = 6 + 2 - 4 = 4, so "010203" matches on
            // "0102".
            nPrefixLen=Item.PhID.length()+2-Item.Level*2;
            if (nPrefixLen>CurItem.PhID.length())
                nPrefixLen=CurItem.PhID.length();

            if (CurItem.PhID.substring(0,nPrefixLen).equals(Item.PhID.substring(0,nPrefixLen)))
            {
                break;
            }
        }
        CurItem.isLeaf=true; //默认为是叶子
        // If PIItems is empty and nLevel is not 0, the loop never runs, Item stays null and this
        // throws NullPointerException, so a goal row must be added first.
        CurItem.TreeLevel=Item.TreeLevel+1;
        Item.isLeaf=false;
        showTreeItem(CurItem);
        PIItems.add(CurItem);
        return true;

    }

    /**
     * Prints the item's fields as one comma-separated line to standard output and always returns
     * true.
     */
    private boolean showTreeItem(PITreeItem CurItem)
    {
        System.out.println(
            ""+CurItem.Name+","+
            CurItem.ID+","+
            CurItem.PID+","+
            CurItem.PhID+","+
            CurItem.Level+","+
            CurItem.Type+","+
            CurItem.isLeaf+","+
            CurItem.AlarmIndicator+","+
            CurItem.isVisible+","+
            CurItem.TreeLevel
        );
        return true;
    }

    // 转义SQL字符串常量中的单引号
    private static String escapeSql(String value)
    {
        // A null value stays null, and the surrounding concatenation then writes the text null
        // between the quotes, as in user_id='null'.
        return value==null ? null : value.replace("'", "''");
    }

    // 将逗号分隔的列表转换为SQL常量列表：数字原样保留，其余按字符串常量处理
    private static String toSqlList(String list)
    {
        // A null or blank input gives the one empty item.
        if (list==null || list.trim().length()==0)
            return "''";
        StringBuffer sb=new StringBuffer();
        // The -1 limit keeps empty pieces, so "1,,x" gives 1,'','x'.
        String[] items=list.split(",",-1);
        for (int i=0;i<items.length;i++)
        {
            String item=items[i].trim();
            if (i>0)
                sb.append(",");
            // Numbers such as "12" or "-3.5" go in bare, and every other item is quoted.
            if (item.matches("-?\\d+(\\.\\d+)?"))
            {
                sb.append(item);
                continue;
            }
            // An item already in quotes is unwrapped and unescaped first, so quoting is not
            // doubled: "'c''d'" becomes c'd and then 'c''d'.
            if (item.length()>=2 && item.startsWith("'") && item.endsWith("'"))
                item=item.substring(1,item.length()-1).replace("''","'");
            sb.append("'").append(escapeSql(item)).append("'");
        }
        return sb.toString();
    }
}
