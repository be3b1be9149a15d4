/*
 * Builds the list of PI groups a user may see on a processing date, and looks up a group's value
 * type by its number. setUserNo runs one query, joining through user roles unless the user is an
 * admin, and fills m_PIGroupItem with one PIGroupItem per row. The other setters only adjust the
 * refresh flag or the date and then call it. The last user, admin flag and quoted date persist
 * between calls and decide whether a later call re-queries. getPGValueTypeName reads the list, so
 * setUserNo must have run first.
 */
package ncr.pmm;

import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

	//PI组集合类
public class PIGroup {
    public ArrayList m_PIGroupItem = null; // PI项目
    public String CurrUserId  = null; // 工号
    /**
     * Once set true it stays true, since nothing here resets it, so every later setUserNo call
     * re-queries even for the same user.
     */
    private boolean refresh = false;
    private boolean Admin = false;  
    /**
     * Stored already quoted as a SQL literal, or as a SQL expression for today's date.
     */
    private String ProcessDate = null;
    /**
     * Leaves m_PIGroupItem null until setUserNo runs.
     */
    public PIGroup() 
    {
        CurrUserId=("");
    }
    public PIGroup(String userId,boolean admin,String ProDate) 
    {
        setUserNo(userId, admin, ProDate);
    }
    public boolean setUserNo(String userId,boolean admin,String ProDate,boolean flag)// 设置工号
    {
        refresh = flag;
    	return(setUserNo(userId,admin,ProDate));
    }

    public boolean setProcessDate(String ProDate)// 设置处理日期
    {
    	refresh = true;
    	// Returns false without re-querying when the date matches the stored one, compared in its
    	// quoted form.
    	if ((ProcessDate !=null)&&(ProcessDate.equals("'"+ProDate+"'"))) 
    		return(false);
    	else
    		return(setUserNo(CurrUserId,Admin,ProDate));//调用设置工号方法
    }

    public boolean setUserNo(String userId,boolean admin,String ProDate)// 设置工号
    {
        // A null or empty date falls back to today's date formatted as an eight-character YYYYMMDD
        // string, compared with each group's start and end dates.
        if ((ProDate!=null)&&(!ProDate.equals("")))
          ProcessDate = "'"+ProDate.replace("'", "''")+"'";
        else
          ProcessDate = "cast(cast(current_date as format 'YYYYMMDD') as char(8))";
        
        // The date has already been updated above, even when this early return skips the query.
        if ((CurrUserId !=null)&&(CurrUserId.equals(userId))&&(refresh==false)) 
            return(false);
        CurrUserId = userId;
        Admin = admin;
        // The list is replaced before querying. If the query fails, it stays empty or partial and
        // the method returns false.
        m_PIGroupItem = new ArrayList();//定义组项目类
        Sqlca sqlca = null;
        ConnectionEx connectionEx = null;
        String strSql = null;
        int rowCount = 0;
        PIGroupItem item_KPI = null;
        // Admins see every group valid on the date; other users see only groups linked to their
        // roles through role_pi_auth.
        if (admin)
			strSql = "select PI_Group_No,PI_Group_Id,PI_Group_Name,PI_Group_Level,Value_Type_Name from pi_group join value_type_def on pi_group.value_type_no=value_type_def.value_type_no where "+ProcessDate+" between pi_group.start_date and pi_group.end_date order by pi_group_Id";
        else
			strSql = "select pi_group.pi_group_no,PI_Group_Id,PI_Group_Name,PI_Group_Level,Value_Type_Name from user_role join role_pi_auth on user_role.role_id=role_pi_auth.role_id join pi_group on role_pi_auth.pi_group_no=pi_group.pi_group_no join value_type_def on pi_group.value_type_no=value_type_def.value_type_no where "+ProcessDate+" between pi_group.start_date and pi_group.end_date and user_id='"+(userId == null ? null : userId.replace("'", "''"))+"' order by pi_group_id";
        try
        {
            System.out.println(strSql);
            connectionEx = new ConnectionEx();
            sqlca = new Sqlca(connectionEx);
            sqlca.execute(strSql);
            while (sqlca.next())
            {
                item_KPI = new PIGroupItem(); 
                // Appending an empty string turns a null column into the text null rather than
                // leaving the field null.
                item_KPI.ID = sqlca.getString(1)+"" ;
                item_KPI.PhID = sqlca.getString(2)+"" ;
                item_KPI.Name = sqlca.getString(3)+""; // 指标组中文名称
                // A level that is not an integer throws, which leaves the list partial and makes
                // the method return false.
                item_KPI.Level = Integer.parseInt(sqlca.getString(4)+""); //指标组层次
                item_KPI.ValueTypeName = sqlca.getString(5)+""; //指标组值类型
                rowCount++;
                m_PIGroupItem.add(item_KPI);
            }//end while
            sqlca.closeAll();
            System.out.println("KPI图形化展示中的参数：rowCount="+rowCount);
        }
        catch(Exception e)
        {
            System.out.println("sql exception:"+e.getMessage());
            return (false);
        }
        finally
        {
            // The connection is closed on every path, including the failure return.
            if (connectionEx != null) connectionEx.close();
        }
        return (true);
    }
    /**
     * Linear search for the first item whose ID equals PIGroupNo. Returns null for a null or empty
     * key and an empty string when no item matches.
     */
    public String getPGValueTypeName(String PIGroupNo){
        int i = 0;
        boolean found = false;
        if ((PIGroupNo==null)||(PIGroupNo.equals("")))
            return(null);
        while ((i <m_PIGroupItem.size()) && (found == false)) {
            found = (PIGroupNo.equals(((PIGroupItem)(m_PIGroupItem.get(i))).ID));
            i++;
        }
        // i has been advanced past the match, so the matching item is at i-1; with a match at
        // index 2 the loop ends with i equal to 3.
        if (found)
        	return(((PIGroupItem)(m_PIGroupItem.get(i-1))).ValueTypeName);
        else
       	    return ("");
    }
    
}
