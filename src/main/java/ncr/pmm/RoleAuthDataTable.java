/*
 * Backs an editable grid whose rows describe an indicator group. It defines the column layout and
 * loads rows with a query, then fills two extra text cells with comma-joined dimension and source
 * names. An inserted or edited row becomes a string of semicolon-separated SQL statements, with a
 * matching positional parameter list in SqlValues. On insert, generateInsertSqlStr first assigns
 * the row's number, id and dates, then calls generateInsertPISqlStr, which sets DimCount and
 * strDim for the relationship statements that follow and builds pi_def rows from the cross product
 * of each dimension's values. Parameter order in SqlValues must follow placeholder order across
 * all joined statements, so each builder appends values in the order its text places the question
 * marks.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;
import ncr.DB.StringSplit;

public class RoleAuthDataTable extends TableData implements Serializable {
    
    public String Formula=null;
    
    /**
     * 维度的集合的维度个数
     */
    private int DimCount=0;
    
    /**
     * Dimension tokens from cell 8 in cell order, as returned by split; filled by
     * generateInsertPISqlStr and read by generateInsertSqlStr, so it only describes the current
     * row after that call and is null before the first non-empty dimension insert.
     */
    ArrayList strDim = null;
    
    /**
     * Supplies the localized table and column titles and the label of the empty option in the
     * column 7 list.
     */
    SysString sysString = new SysString();
    /**
     * 初始化表格
     * @return
     */
    public boolean setColumnTitle()
    {
    	// Writes name, title, display type, editability and SQL type into column entries 0 to 6 of
    	// the inherited array, which must already be allocated.
    	TableName = "Role_Auth";
        column[0].Name = "Role_Id";
        column[1].Name = "Role_Name";
        column[2].Name = "Role_Desc";
        column[3].Name = "Role_Type";
        column[4].Name = "UserList";
        column[5].Name = "Start_Date";
        column[6].Name = "End_Date";

        TableTitle = sysString.getString(SysString.ROLE_TABLE_TITLE);   
        column[0].Title = sysString.getString(SysString.ROLE_ID);
        column[1].Title =  sysString.getString(SysString.ROLE_NAME);
        column[2].Title = sysString.getString(SysString.ROLE_DESC);
        column[3].Title = sysString.getString(SysString.ROLE_TYPE);
        column[4].Title = sysString.getString(SysString.ROLE_USERLIST);
        
        column[5].Title = sysString.getString(SysString.START_DATE);
        column[6].Title = sysString.getString(SysString.END_DATE);
        
        // Display type decides the update split: the DISTATIC columns 0, 5 and 6 go to the where
        // clause of generateUpdateSqlStr, the others to its set list.
        column[0].DispType = TableColumn.DISTATIC;
        column[1].DispType = TableColumn.DIEDIT;
        column[2].DispType = TableColumn.DIEDIT;
        column[3].DispType = TableColumn.DISELECT;
        column[4].DispType = TableColumn.DICHECKDIALOG;
        column[5].DispType = TableColumn.DISTATIC;
        column[6].DispType = TableColumn.DISTATIC;
            
        column[0].Editable = false;
        column[1].Editable = true;
        column[2].Editable = true;
        column[3].Editable = true;
        column[4].Editable = true;
        column[5].Editable = true;
        column[6].Editable = true;
              
        // The generators check these codes: text types pass the cell as concatenated text, while
        // SMALLINT column 3 passes the raw cell.
        column[0].DataType = Types.VARCHAR;
        column[1].DataType = Types.VARCHAR;
        column[2].DataType = Types.VARCHAR;
        column[3].DataType = Types.SMALLINT;
        column[4].DataType = Types.VARCHAR;
        column[5].DataType = Types.VARCHAR;
        column[6].DataType = Types.VARCHAR;
        
       
		return true;
    }

   /**
    * 向Pi_Def中插入值
    * @return
    * 
    */
    public String generateInsertPISqlStr()
    {
    //根据维度集合是否为空判断评价体系中生成的参数实例个数
      String sqlStr="";
      StringSplit stringSplit = new StringSplit();
      // The appended comma gives every token a trailing separator, so an empty dimension cell
      // holding '' becomes exactly '',.
      String strDims = CurrRowCell[8]+",";
      ArrayList dimValues = new ArrayList();  // the dimensions' parameters, after the row's
      // Empty case: PI_No equals the group number, the number, start date and end date are
      // literals, and the six placeholders take the row cells added after this if.
      if (strDims.equals("'',")) {
	     //维度集合为空，只生成一条记录，没有维度信息
	  	  DimCount = 0;
	     //生成insert字符串 
	      sqlStr = "insert into pi_def(PI_No,Start_Date,PI_Group_No,"
	    	 		  	+"Value_Type_No,PI_Name,End_Date,Assess_Freq,"
	    	 		  	+"PI_Desc,PI_KPI_Flag,Calc_Method)"
	    	 		  	+" values('"+CurrRowCell[0]+"','"+CurrRowCell[10]+"',"
	    	 		  	+"'"+CurrRowCell[0]+"',?,?,"
	    	 		  	+"'"+CurrRowCell[11]+"',?,"
	    	 		  	+"?,?,?)";
      } else {
   	        strDim = new ArrayList();        
   	    	String strTemp = "";
   	    	String tempAllPI="";
   	    	String tempDims="";
   	    	String tempPIs="";
   	    	//子查询结果的列名
   	    	String tempPICols="";
   	    	//获取维度集合的维度数,strDims的形式形如："'02','03'"
   	    	DimCount = stringSplit.middleCount(strDims,',');
   	    	// Builds four fragments per dimension n: PIn names joined by ||, a subquery dvn of
   	    	// that dimension's value numbers, a coalesce of dvn.dvno to '', and the PIn column
   	    	// alias.
   	    	for(int n=0;n<DimCount;n++){
   	    		strTemp = stringSplit.split(strDims, ',', n, n+1);            	
   	    		strDim.add(strTemp);
   	    		// Separators go only between items, so a single dimension yields no join and no
   	    		// leading comma.
   	    		if(n!=0){
   	    			tempPIs += "||";
   	    			tempAllPI += "full outer join";
   	    			tempDims += ",";
   	    			tempPICols += ",";
   	    		}
	    		// Full outer joins on (1=1) pair every value of each dimension with every value of
	    		// the others; a dimension with no values still yields rows with null in its
	    		// column, which the coalesce turns into ''.
	    		tempPIs += "PI"+n;
   	    		//形成拼接后评价体系编号的字符串
	    		tempAllPI += "(select dim_value_no from  pi_dim_value where dim_no=?)"
   	    					+" as dv"+n+"(dvno)"+(n==0 ? "" :" on (1=1) ");
	    		tempDims += "coalesce(dv"+n+".dvno"+",'')";
	    		// Each subquery's dim_no=? placeholder takes unquote of the token, in dimension
	    		// order.
	    		dimValues.add(unquote(strTemp));
	    		// These aliases name the coalesced columns of the derived table dv, and the outer
	    		// select forms PI_No as group number || PI0 || PI1 and so on: group 05 with
	    		// dimension values 01 and 02 for the first dimension and 07 for the second gives
	    		// 050107 and 050207.
	    		tempPICols += "PI"+n;
   	    	}
   	    	//生成insert字符串
   	    	sqlStr = "insert into pi_def(PI_No,Start_Date,PI_Group_No,"
   	    	  	+"Value_Type_No,PI_Name,End_Date,Assess_Freq,"
   	    	  	+"PI_Desc,PI_KPI_Flag,Calc_Method)"
   	    	  	+" select '"+CurrRowCell[0]+"'||"+tempPIs+","
   	    	  	+"Start_Date,PI_Group_No,"
   	    	  	+"Value_Type_No,PI_Name,End_Date,Assess_Freq,"
   	    	  	+"PI_Desc,PI_KPI_Flag,Calc_Method "+
   	    	  	"from (select "+tempDims+",'"+CurrRowCell[10]+"','"
   	    	  	+CurrRowCell[0]+"',"
   	    	  	+"cast(? as smallint),cast(? as varchar(60)),'"
   	    	  	+CurrRowCell[11]+"'"
   	    	  	+",cast(? as smallint),"
   	    	  	+"cast(? as varchar(200)),cast(? as varchar(1)),"
   	    	  	+"cast(? as smallint) from" +tempAllPI
   	    	  	+")as dv("+tempPICols
   	    	  	+",Start_Date,PI_Group_No,"
   	    	  	+"Value_Type_No,PI_Name,End_Date,Assess_Freq,"
   	    	  	+"PI_Desc,PI_KPI_Flag,Calc_Method)";
      }     
      // the row's cells are the statement's parameters
      SqlValues.add(CurrRowCell[4]);
      // Six cells fill the six row placeholders in text order: Value_Type_No from cell 4, PI_Name
      // cell 1, Assess_Freq cell 5, PI_Desc cell 2, PI_KPI_Flag cell 7, Calc_Method cell 6; in the
      // dimension case they sit in the inner select, ahead of the subqueries' dim_no placeholders.
      SqlValues.add(""+CurrRowCell[1]);
      SqlValues.add(CurrRowCell[5]);
      SqlValues.add(""+CurrRowCell[2]);
      SqlValues.add(""+CurrRowCell[7]);
      SqlValues.add(CurrRowCell[6]);
      SqlValues.addAll(dimValues);
      System.out.println(sqlStr);
      return sqlStr;
    }


    /**
     * 生成insert语句
     * @return
     */
    public String generateInsertSqlStr()
    {
    	System.out.println("in PIGroupDataTable");
    	TCalendar Cal = new TCalendar();
    	// The id is derived from the parent id in cell 7 and goes into the main insert as a
    	// literal.
    	String strPPIGId = getNextId(12);
    	// Cells 0, 10 and 11 must be set before generateInsertPISqlStr runs, because it copies
    	// them into its SQL text; that call also sets DimCount and strDim for the code below.
    	CurrRowCell[0] = getNextNo();
    	CurrRowCell[10]=Cal.getDate(0);
		//指标组失效日期设为2100-12-31
		CurrRowCell[11]="21001231";
		//生成该指标组的插入PI_Def中的sql语句
    	String sqlStrPI = this.generateInsertPISqlStr();
    	// The pi_def statement is appended last, so its parameters are held aside while SqlValues
    	// restarts for the statements placed before it.
    	ArrayList piValues = SqlValues;  // its values follow those of the statements before it
    	SqlValues = new ArrayList();
        String sqlStr="";
        
        String tablename = "";
        String values="";
        String columnnames="";
        String colValue="";
        boolean isFirst=true;

    	tablename = tablename + "" + "Insert into " + TableName;

        // Cells 8 and 9 hold comma-joined names for display, not columns of this table; every
        // other column adds one ? and one parameter in the same order.
        for(int i=0;i<nColumnCount;i++)
        {
            //维度和数据来源的列不插入该表
            if (i==8|| i==9) continue;
            colValue = "";
            switch (column[i].DataType)
            {
            // These are the java.sql.Types codes for VARCHAR, DATE and CHAR; such cells are passed
            // as concatenated text, so a null cell becomes the text null, while other types pass
            // the cell unchanged.
            case 12:
            case 91:
            case 1:
                colValue = "'";
                break;
            default:
                break;
            }
            if(isFirst)
            	isFirst=false;
            else
            {
                columnnames = columnnames + " , ";
                values = values + " , ";
            }
            System.out.println("i:"+i+" Name:"+column[i].Name);
            columnnames = columnnames + column[i].Name;
            values = values + "?";
            SqlValues.add(colValue.length() > 0 ? "" + CurrRowCell[i] : CurrRowCell[i]);
            
        }

        //在插入此PI_Group记录时，生成其id
        sqlStr = tablename +" ( " + columnnames + ",PI_Group_Id," +
        		"DimCount" + " ) values( " + values + ",'"+strPPIGId+"'," +
        				""+DimCount+");";	
        
        // The same '' test as in generateInsertPISqlStr guards this block, so strDim and DimCount
        // here describe this row.
        String tempsqlStr = "";
        //生成pi_group与维度的关系表
        if(!(CurrRowCell[8].equals("''"))){
        	// One relationship row per dimension with Dim_Level counting from 1 in cell order;
        	// each Dim_No placeholder value follows the main insert's values, so two dimensions
        	// add levels 1 and 2.
        	for(int i=0;i<DimCount;i++){//循环维度个数
        		tempsqlStr += "insert into PI_Group_Dim_Relationship" +
        				"(PI_Group_No,Start_Date,Dim_No,Dim_Level) " +
        						"Values ('"+CurrRowCell[0]+"','" +
        				CurrRowCell[10] + "',?,"+(i+1)+");";
        		SqlValues.add(unquote((String)strDim.get(i)));
        	}
        	sqlStr += tempsqlStr; 
        }
        
        //生成pi_group与数据来源的关系表
        if(!(CurrRowCell[9].equals("''"))){
        	// Source ids are inlined through marks inside the IN list, and selecting from SRC_DEF
        	// inserts only ids that exist there.
        	tempsqlStr = "insert into PI_SRC_Relationship" +
        			"(PI_Group_No,Start_Date,Source_Id) " +
        					"select '"+CurrRowCell[0]+"','"+CurrRowCell[10]+"'," +
        					"Source_Id from SRC_DEF where Source_Id in ("+marks(CurrRowCell[9])+");";
        	sqlStr += tempsqlStr;
        }
        //生成insert to pi_def字符串，并加在sql字符串中
        sqlStr = sqlStr + sqlStrPI; 
        // Final parameter order: main insert, dimension relationships, then pi_def.
        SqlValues.addAll(piValues);
        return sqlStr;
    
    }

    /**
     * 生成update字符串
     * @return
     */
    public String generateUpdateSqlStr()
    {
        String tablename = "";
        String values="";
        String setnames="";
        String colValue="";
        boolean isFirst=true,isFirst1=true;
        String sqlStr="";

        // The stored grid row at nCurrRow holds the values from before editing; where-clause
        // values and relationship keys come from it, set values from CurrRowCell.
        ArrayList tmpRow = (ArrayList) DataGrid.get(nCurrRow);
        ArrayList whereValues = new ArrayList();

        tablename  = tablename + "" +  "update " + TableName;

        for(int i=0;i<nColumnCount;i++)
        {
            //维度和数据来源的列不更新到该表
            if (i==8|| i==9) continue;
            colValue = "";

            switch (column[i].DataType)
            {
            case 12:
            case 91:
            case 1:
                colValue = "'";
                break;
            default:
                break;
            }
            //不可编辑的列放在where条件中
            if (column[i].DispType==TableColumn.DISTATIC || !column[i].Editable)
            {
            	// Static or non-editable columns become and-joined conditions with their stored
            	// values; with the layout from setColumnTitle these are Role_Id, Start_Date and
            	// End_Date.
            	if(isFirst1)
            		isFirst1=false;
            	else
            		setnames = setnames + " and ";
            	setnames = setnames + column[i].Name+"=?";
            	whereValues.add(((TableCell)tmpRow.get(i)).Value);
            }
            else 
            {
                // The remaining columns form the comma-joined set list with the edited cell
                // values.
                if(isFirst)
                	isFirst=false;
                else
                values = values + " , ";
                values = values + column[i].Name+"=?";
                SqlValues.add(colValue.length() > 0 ? "" + CurrRowCell[i] : CurrRowCell[i]);
            }
        }
        // Set values precede where values because the set clause comes first in the text.
        SqlValues.addAll(whereValues);
        sqlStr = tablename+" set " + values + " where " + setnames + ";";
        
        // A non-empty dimension cell replaces all relationship rows of the group number: delete,
        // then reinsert from PI_dimension for the listed ids, keyed by the stored number and start
        // date; Dim_Level is not written on this path.
        String tempsqlStr = "";
        //如果维度修改了
        if(!(CurrRowCell[8].equals("''"))){      	
        	//因为维度修改了，所以以前的关系表中的记录应该全部清除。
        	tempsqlStr = 
        		"delete from PI_Group_Dim_Relationship" +
        			" where PI_Group_No='"+((TableCell)tmpRow.get(0)).Value+"';" +
        					"insert into PI_Group_Dim_Relationship(PI_Group_No," +
        					"Start_Date,Dim_No) " +
        					"select '"+((TableCell)tmpRow.get(0)).Value+"'," +
        							"'"+((TableCell)tmpRow.get(10)).Value+"',Dim_no " +
        							"from PI_dimension where Dim_no in ("+marks(CurrRowCell[8])+");";
        sqlStr += tempsqlStr;
        }
        //如果数据来源修改了
        if(!(CurrRowCell[9].equals("''"))){
        	// Sources are rebuilt the same way from SRC_DEF, so only ids present there are kept.
        	tempsqlStr = 
            	"delete from PI_SRC_Relationship" +
        			" where PI_Group_No='"+((TableCell)tmpRow.get(0)).Value+"';" +
        					"insert into PI_SRC_Relationship(PI_Group_No,Start_Date," +
        					"Source_Id) " +
        					"select '"+((TableCell)tmpRow.get(0)).Value+"'" +
        							",'"+((TableCell)tmpRow.get(10)).Value+"',Source_Id " +
        							"from SRC_DEF where Source_Id in ("+marks(CurrRowCell[9])+");";
        sqlStr += tempsqlStr;
        }
        System.out.println(sqlStr);
        return sqlStr;
    }

    /**
     * 指标的查询Sql语句
     * @return
     */
    public boolean setSqlStr()
    {
        // Twelve columns in grid order; the two empty literals reserve cells 8 and 9 for names
        // filled after loading, and ordering by group number and start date is what the forward
        // merges in getPIGroupDims and getPIGroupResource rely on.
        return super.setSqlStr("select PI_Group_No,PI_Group_Name,PI_Group_Desc,PI_KPI_Flag,Value_Type_No,Assess_Freq,Calc_Method,PPI_Group_Id," +
        		"'','',Start_Date,End_Date" +
        		" from PI_Group order by PI_Group_No,Start_Date");
    }


    /**
     * 设置ComboBox内容
     * @return
     */
    public boolean generateComboBox()
    {
        // Lists fill columns 3 to 7, three from fixed setters and two from queries.
        dataComboBox[3] = new DataComboBox();
        dataComboBox[3].setPIKPIFlag(); 
        
        dataComboBox[4] = new DataComboBox();
        dataComboBox[4].setSqlStr("select distinct Value_Type_No,Value_Type_Name from VALUE_TYPE_DEF order by Value_Type_No");

        dataComboBox[5] = new DataComboBox();
        dataComboBox[5].setAssessFreq(); 
        
        dataComboBox[6] = new DataComboBox();
        dataComboBox[6].setCalcuMethod();
            
        dataComboBox[7] = new DataComboBox();
        // Options are the existing group ids with names plus a '00' entry labelled with the
        // localized null string, sorted by id.
        dataComboBox[7].setSqlStr("select PI_Group_No,PI_Group_Name from (select distinct PI_Group_Id,PI_Group_Name from PI_Group " +
				"union select * from (select  '00','"+sysString.getString(SysString.STR_NULL)+"' )" +
        		" as a(pid,pname)" +
        		") as b(PI_Group_No,PI_Group_Name) order by PI_Group_No ");
        return true;
    }


    public String getNextId(int length)
    {
        int rowCount=0;
        String strSQL="";
    	int len=0;
        String tmpstr = CurrRowCell[7];
        String tmpno="";
    	//bc是ppi_group_id末尾连续"00"段的总长度
    	int bc=0;
    	len = tmpstr.length();
    	String tableCondition = "";
    	int pplen=0;
    	// Walks back over trailing 00 pairs; for 010000 it stops at pplen 0, so the LIKE prefix is
    	// 01% and bc, the zero tail length, is 4.
    	for(pplen=len-2;(pplen>=0&&tmpstr.substring(pplen,pplen+2).equals("00"));pplen=pplen-2) ;
    	tableCondition = tmpstr.substring(0,pplen+2)+"%";
    	bc=len-pplen-2;
    	//末尾没有"00"段时直接追加01
    	if(bc==0){
    		// With no trailing 00 pair the child id needs no query: 0102 gives 010201.
    		return tmpstr + "01";
    	}    	
    	//根据ppi_group_id查找pi_group表中前缀相同的最大编号，
    	//在该编号基础上加1
    	try {
	    	// The largest id sharing the prefix supplies the segment to increment; if only the
	    	// parent 010000 matches, that segment is 00.
	    	strSQL = "select max(PI_Group_Id) from " +
	    			TableName +
	    			" where PI_Group_Id like '"+tableCondition+"'";
	    	System.out.println(strSQL); 	      	
	        ConnectionEx connEx = new ConnectionEx();
	        Sqlca sqlca = new Sqlca(connEx.getConnection()); 
	        sqlca.execute(strSQL); 
	        System.out.println("KPI图形化展示中的参数："+"sqlExecuted!");
	        rowCount = 0;
	    	while (sqlca.next()) 
	    	{  
	            System.out.println("KPI图形化展示中的参数");
	            tmpno = "" + sqlca.getString(1);
	            System.out.println("KPI图形化展示中的参数："+"while(sqlca.next())");
	            rowCount = rowCount + 1; 
	    	}
			sqlca.closeAll();
	        System.out.println("KPI图形化展示中的参数："+"rowCount="+rowCount);
		} catch (Exception ex) {
			System.out.println("sql exception:" + ex.getMessage());
		}
		//新编号为最大值的对应段加一，其后补0
		int tcount=bc-2;
		// Continuing the example, a maximum of 010300 keeps 01, passes segment 03 to the inherited
		// getNextNo and pads the remaining bc-2 characters with zeros.
		String fstr="";
		for(int j=0;j<tcount;j++){
			fstr = fstr + "0";
		}		
		return (tmpno.substring(0, len-bc) + 
				super.getNextNo(tmpno.substring(len-bc,len-bc+2)) +
				fstr);	
    }
  
    public String getNextNo()
    {
        int rowCount=0;//临时的行数
        String strSQL="";
    	String tmpstr="";
        
        //获取pi_group表中pi_group_no字段的最大值
        try {
        	// The table's largest group number goes to the inherited getNextNo(String); if the
        	// query throws, an empty string is passed instead.
        	strSQL="select max(PI_Group_No) from "+TableName;  
        	System.out.println(strSQL); 	      	
        	ConnectionEx connEx = new ConnectionEx();
            Sqlca sqlca = new Sqlca(connEx.getConnection()); 
            sqlca.execute(strSQL); 
            System.out.println("KPI图形化展示中的参数："+"sqlExecuted!");
            rowCount = 0;
        	while (sqlca.next()) 
        	{     
	            System.out.println("KPI图形化展示中的参数");
	            tmpstr = "" + sqlca.getString(1); 
	            System.out.println("KPI图形化展示中的参数："+"while(sqlca.next())");
	            rowCount = rowCount + 1;
	    	}
    		sqlca.closeAll();
    		System.out.println("KPI图形化展示中的参数："+"rowCount="+rowCount);
        } catch (Exception ex) {
        	System.out.println("sql exception:" + ex.getMessage());
        }		
        
        return super.getNextNo(tmpstr);
    }



    /**
     * 获取DataSet
     * @return
     */
    protected boolean getDataSet()
    {
        super.getDataSet();
        if (DataGrid.size() == 0)  // no rows to add dimensions and sources to
            return true;
        // Both fillers read DataGrid's first row unconditionally, which is why they run only after
        // a non-empty base load.
        getPIGroupDims();
        getPIGroupResource();
        return true;
    }

    /**
     * 指标组维度的查询语句
     * @return
     */    
    private boolean getPIGroupDims()
    {
		ArrayList row;
		String strSQL="" ;	
        int rowCount = 0;
        int tmpi=0;

        // The join is ordered by group number and start date like the grid, so one forward pass
        // over both suffices.
        strSQL = "select PI_Group_no,pgd.Start_Date,Dim_Name from" +
        		" PI_GROUP_DIM_RELATIONSHIP pgd join Pi_dimension pd" +
        		" on (pgd.dim_no=pd.dim_no)" +
        		" order by PI_Group_No,pgd.Start_Date,pgd.Dim_No";
	
		tmpi = 0;
	    row = (ArrayList) DataGrid.get(tmpi);
	    String pno="";
	    String sdate="";
	    String pno1="";
		String sdate1="";
	    
	    try {
        	System.out.println(strSQL); 	      	
            ConnectionEx connEx = new ConnectionEx();
            Sqlca sqlca = new Sqlca(connEx.getConnection()); 
            sqlca.execute(strSQL); 
            System.out.println("KPI图形化展示中的参数："+"sqlExecuted!" + "getPIGroupDims");
            rowCount = 0;
        	while (sqlca.next()) 
            {
	            System.out.println("KPI图形化展示中的参数");
	            pno = "" + sqlca.getString(1); 
	            sdate = "" + sqlca.getString(2);
	            System.out.println("pgno:"+pno+" SDate:"+sdate);
	    	    pno1 = ((TableCell)row.get(0)).Value;
	    		sdate1 = ((TableCell)row.get(10)).Value;
	            System.out.println("pgno1:"+pno1+" SDate1:"+sdate1);
	    	    // Advances the grid cursor while the query key (group number, start date) compares
	    	    // greater under String.compareTo; the SQL order must agree with that comparison or
	    	    // matches are passed over.
	    	    while (pno.compareTo(pno1)>0||(pno.compareTo(pno1)==0&&sdate.compareTo(sdate1)>0)) {
	    	       tmpi++;
	    	       row = (ArrayList) DataGrid.get(tmpi);
	    	       pno1 = ((TableCell)row.get(0)).Value;
	    		   sdate1 = ((TableCell)row.get(10)).Value;
		           System.out.println("pgno1:"+pno1+" SDate1:"+sdate1);
	    	    }
	    	    // A query key smaller than the current grid row has no matching row and is
	    	    // skipped; an equal key appends Dim_Name to cell 8, comma-separated after the
	    	    // first: query rows (01,d,A), (01,d,B), (02,d,C) give cell values A,B and C.
	    	    if (pno.compareTo(pno1)<0||(pno.compareTo(pno1)==0&&sdate.compareTo(sdate1)<0)) {
	    	    	
	    	    }else{
	        	   ((TableCell)row.get(8)).Value = ((TableCell)row.get(8)).Value + ""+
	        	   (((TableCell)row.get(8)).Value.length()==0?"":",")
	        	   +sqlca.getString(3);
	        	   System.out.println(((TableCell)row.get(8)).Value);
		           System.out.println("KPI图形化展示中的参数："+"while(sqlca.next())");
		           rowCount = rowCount + 1; 
	    	    }
		    }	 
			sqlca.closeAll();
		    System.out.println("KPI图形化展示中的参数："+"rowCount="+rowCount);
	 	 } catch (Exception ex) {
	 		System.out.println("sql exception:" + ex.getMessage());
	 	 }		 
        return true;
    }
    
    /**
     * 指标组与资源的关联
     */
    private boolean getPIGroupResource() {
    	ArrayList row;
		String strSQL="" ;	
        int rowCount = 0;
        int tmpi=0;

        // Same forward merge as getPIGroupDims, joining source names into cell 9 instead of cell
        // 8.
        strSQL = "select PI_Group_no,pgs.Start_Date,Source_Name from" +
        		" PI_SRC_RELATIONSHIP pgs join SRC_DEF" +
        		" on (pgs.Source_Id=SRC_DEF.Source_Id)" +
        		" order by PI_Group_No,pgs.Start_Date,pgs.Source_Id";
	
		tmpi = 0;
	    row = (ArrayList) DataGrid.get(tmpi);
	    String pno="";
	    String sdate="";
	    String pno1="";
		String sdate1="";
	    
	    try {
        	System.out.println(strSQL); 	      	
            ConnectionEx connEx = new ConnectionEx();
            Sqlca sqlca = new Sqlca(connEx.getConnection()); 
            sqlca.execute(strSQL); 
            System.out.println("KPI图形化展示中的参数："+"sqlExecuted!" + "getPIGroupDims");
            rowCount = 0;
        	while (sqlca.next()) 
            {
	            System.out.println("KPI图形化展示中的参数");
	            pno = "" + sqlca.getString(1); 
	            sdate = "" + sqlca.getString(2);
	            System.out.println("pgno:"+pno+" SDate:"+sdate);
	    	    pno1 = ((TableCell)row.get(0)).Value;
	    		sdate1 = ((TableCell)row.get(10)).Value;
	            System.out.println("pgno1:"+pno1+" SDate1:"+sdate1);
	    	    while (pno.compareTo(pno1)>0||(pno.compareTo(pno1)==0&&sdate.compareTo(sdate1)>0)) {
	    	       tmpi++;
	    	       row = (ArrayList) DataGrid.get(tmpi);
	    	       pno1 = ((TableCell)row.get(0)).Value;
	    		   sdate1 = ((TableCell)row.get(10)).Value;
		           System.out.println("pgno1:"+pno1+" SDate1:"+sdate1);
	    	    }
	    	    if (pno.compareTo(pno1)<0||(pno.compareTo(pno1)==0&&sdate.compareTo(sdate1)<0)) {
	    	    	
	    	    }else{
	        	   ((TableCell)row.get(9)).Value = ((TableCell)row.get(9)).Value + ""+
	        	   (((TableCell)row.get(9)).Value.length()==0?"":",")
	        	   +sqlca.getString(3);
	        	   System.out.println(((TableCell)row.get(9)).Value);
		           System.out.println("KPI图形化展示中的参数："+"while(sqlca.next())");
		           rowCount = rowCount + 1; 
	    	    }
		    }	 
			sqlca.closeAll();
		    System.out.println("KPI图形化展示中的参数："+"rowCount="+rowCount);
	 	 } catch (Exception ex) {
	 		System.out.println("sql exception:" + ex.getMessage());
	 	 }		 
        return true;
    }
}
