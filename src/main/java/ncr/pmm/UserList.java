/*
 * Lists every user with a flag for membership in one role, and rewrites that membership from a
 * list of user ids. setRole builds a query that left-joins distinct users to the role's rows and
 * calls buildData, which runs it and fills SelectItem with ValueItem entries; getUserName looks
 * names up in that list. updateRole escapes quotes in the role and each listed id and sends a
 * delete and an insert as one string.
 */
package ncr.pmm;

import java.io.Serializable;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

/**
 * <br>标题：UserList</br>
 * <br>描述：
 * 服务器端：角色用户的查询和维护
 */
public class UserList implements Serializable
{

	// 用户列表的查询串
	public String SqlStr = "";
	// 数据组合框的数据源
	public ArrayList SelectItem = null;
   /**
    * 构造函数
    *
    */
	public UserList(String sRole)
	{
		// Loads at once, so SelectItem is ready after this constructor.
		setRole(sRole);
	}
	
    /**
     * Leaves SelectItem null; setRole must run before getUserName.
     */
    public UserList()
	{
		SqlStr = "";
	}
    
    /**
	 * 将值中的单引号转义，以便拼入SQL语句
	 */
	private static String escapeSql(String sValue)
	{
		// Example: O'B becomes O''B. A null stays null, which concatenation then writes as null.
		return sValue == null ? null : sValue.replace("'", "''");
	}
    
    /**
	 * 将以逗号分隔的编码列表（如：'00','01'）逐项转义并加上单引号，以便拼入SQL语句
	 */
	private static String quoteSqlList(String sList)
	{
		// A blank list becomes '' so the IN clauses stay valid and match no non-empty id, making
		// updateRole remove every member.
		if (sList == null || sList.trim().length() == 0)
			return "''";
		StringBuilder sb = new StringBuilder();
		String[] items = sList.split(",");
		for (int i = 0; i < items.length; i++)
		{
			String sItem = items[i].trim();
			// Example: '00', 01 yields '00','01'; quoted items are unescaped first so their quotes
			// are not doubled twice.
			if (sItem.length() >= 2 && sItem.startsWith("'") && sItem.endsWith("'"))
				sItem = sItem.substring(1, sItem.length() - 1).replace("''", "'");
			if (i > 0)
				sb.append(",");
			sb.append("'").append(escapeSql(sItem)).append("'");
		}
		return sb.toString();
	}
    
    /**
	 * <br>Syntax:</br>
	 * setRole(String sRole) 
	 * <br>Description : </br>
	 * 根据当前角色生成SQL串，得到可选和选择的内容
	 * <br>Parameter: </br>
	 * sRole:角色
	 * <br>Return Value: </br>
	 * true
	 */
	public boolean setRole(String sRole)
	{
		// The left join keeps users outside the role; the third column is the text true or false
		// that buildData reads as the selected flag.
		SqlStr = "select ud.User_Id,User_name,"
					+"case when ur.Rid is not null then 'true' else 'false' end "
					+"from (select distinct User_id,user_Name from user_def) as UD(User_Id,User_Name) "
					+"left outer join (select Role_Id,User_Id from User_Role where Role_Id='"
					+escapeSql(sRole)
					+"') as Ur(Rid,uid) on (ud.user_Id=ur.uid) "
					+"order by ud.user_id";
		buildData();
		return true;
	}
   
   /**
	 * <br>Syntax:</br>
	 * updateRole(String sRole,String sUserList) 
	 * <br>Description : </br>
	 * 更新角色下的用户：删除不在列表中的用户，加入列表中新的用户
	 * <br>Parameter: </br>
	 * sRole:角色编码
	 * sUserList:用户列表，如：'00','01'；为空时角色下不留用户
	 * <br>Return Value: </br>
	 * 失败时为false
	 */
	public boolean updateRole(String sRole,String sUserList)
	{
		String sSql="";
		String sQuotedList=quoteSqlList(sUserList);
		// Deletes members missing from the list, then inserts listed ids that exist in User_def
		// and are not yet members, so a repeat run changes nothing.
		sSql="delete from User_Role where Role_Id='"+escapeSql(sRole)+"' and User_Id not in("+sQuotedList+");";
		sSql+="insert into User_Role(Role_Id,User_Id) select "
				+"'"+escapeSql(sRole)+"',User_Id from User_def where User_Id in("+sQuotedList+")"
				+" and user_id not in (select user_Id from user_role where role_id='"+escapeSql(sRole)+"');";
    	
    	System.out.println(sSql);
    	ConnectionEx con = null;
    	try
    	{
      	con = new ConnectionEx();
      	Sqlca sqlca = new Sqlca(con);
      	sqlca.execute(sSql);
      	sqlca.closeAll();
    	}
    	catch (Exception e)
    	{
      	System.out.println("sql exception:" + 	e.getMessage());
      	return false;
		}
    	finally
    	{
    	    if (con != null) con.close();
    	}
		return true;
	}
   
  
   /**
	 * <br>Syntax:</br>
	 * getUserName(String sUserId) 
	 * <br>Description : </br>
	 * 获取用户名称
	 * <br>Parameter: </br>
	 * sUserId:用户ID
	 * <br>Return Value: </br>
	 * 用户名称，找不到时返回空串
	 */
	public String getUserName(String sUserId)
	{
		// Linear scan on ValueItem.ID; the first match wins, and an absent or null id gives an
		// empty string.
		for(int i=0;i<SelectItem.size();i++)
		{
			if(((ValueItem)SelectItem.get(i)).ID.equals(sUserId))
			{
				return ((ValueItem)SelectItem.get(i)).Name;
			}
		}
		return "";
	}
	
	/**
	 * <br>Syntax:</br>
	 * buildData() 
	 * <br>Description : </br>
	 * 执行SQl语句，并将结果放入SelectItem
	 * <br>Parameter: </br>
	 * 无
	 * <br>Return Value: </br>
	 * true
	 */
	public boolean buildData() {
	  String sql = "";
		  int nRowCount = 0;
		
		// Replaced before the query, so after a failure the list holds only rows read so far.
		SelectItem = new ArrayList();
		  
      ConnectionEx con = null;
      try
      {
        sql = SqlStr;
        System.out.println(sql);
		
        // 开始构建数据集合
        con = new ConnectionEx();
        Sqlca sqlca = new Sqlca(con);
        sqlca.execute(sql);
        nRowCount = 0;
    	ValueItem Column = null;
		//loop:将获取的数据集合填入列表中
		while ( sqlca.next() ) {
			//第一列为用户ID，第二列为用户名，第三列为是否属于该角色
			Column = new ValueItem();
			Column.ID = "" + sqlca.getString(1);
			Column.Name = "" + sqlca.getString(2);
			// Only the exact text true marks the user as selected.
			Column.bSelected=(sqlca.getString(3) == null ? false : sqlca.getString(3).equals("true")); 
			SelectItem.add(Column);
			nRowCount++;		 
		} //end of while
		// 关闭数据库
		sqlca.closeAll();
        System.out.println("KPI图形化展示中的参数：rowCount=" + nRowCount );
      }
      catch ( Exception e)
      {
        System.out.println("sql exception:" + 	e.getMessage());
      }
      finally
      {
          if (con != null) con.close();
      }
      return true;
	}
}
