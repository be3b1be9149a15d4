/*
 * Loads, for one role, every branch and every PI group with a flag marking the ones granted to
 * that role, and writes a new grant set back. setRole stores Role and then refills
 * BranchSelectItem and PISelectItem, each through its own query. updateRole takes comma-separated
 * branch and PI group lists and builds one batch of revoke-and-grant statements for both tables.
 * Every value placed inside SQL text goes through escapeSql or quoteSqlList, which double single
 * quotes.
 */
package ncr.pmm;

import java.io.Serializable;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class RoleAuthList implements Serializable
{
	public String SqlStr = "";
	public String Role = "";
	/**
	 * One ValueItem per distinct branch, with bSelected true where the current Role holds a grant;
	 * rebuilt by getRoleBranchAuth and null until setRole runs.
	 */
	public ArrayList BranchSelectItem=null;
	public ArrayList PISelectItem=null;
	
	/**
	 * Runs both lookup queries at once through setRole; the no-argument constructor below leaves
	 * both lists null.
	 */
	public RoleAuthList(String strRole)
	{
		setRole(strRole);
	}
	
	public RoleAuthList()
	{
		SqlStr = "";
	}
	
	/**
	 * Role must be assigned before the two loaders run, since both put it in their WHERE clause;
	 * returns true even when a query fails.
	 */
	public boolean setRole(String strRole)
	{
		Role = strRole;
		getRoleBranchAuth();
		getRolePIAuth();
		return true;
	}
	
	// doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	// rebuilds a comma separated list of codes as quoted SQL string literals
	private static String quoteSqlList(String list)
	{
		// Items are trimmed, one surrounding quote pair is removed and unescaped, and blanks are
		// dropped; each item is then escaped and quoted again, so " 01,'02',,O'K" becomes
		// "'01','02','O''K'". A null, blank or all-empty list gives '' so the IN clause still
		// parses.
		if (list == null || list.trim().length() == 0)
			return "''";
		String[] items = list.split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.length; i++)
		{
			String item = items[i].trim();
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'"))
				item = item.substring(1, item.length() - 1).replace("''", "'");
			if (item.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(",");
			sb.append("'").append(escapeSql(item)).append("'");
		}
		return sb.length() == 0 ? "''" : sb.toString();
	}
	
	/**
	 * Returns false only when opening the connection or executing throws; the message is printed,
	 * not rethrown.
	 */
	public boolean updateRole(String role,String branches,String piGroups)
	{
		String opStr="";
		branches=quoteSqlList(branches);
		piGroups=quoteSqlList(piGroups);
		// Four statements are joined with semicolons and sent as one string to a single execute
		// call: revoke branches not in the list, grant listed branches that exist in Branch, then
		// the same for PI groups.
		String tmpStr="delete from Role_Branch_Auth where Role_Id='"+escapeSql(role)+"' and Branch_No not in("+branches+");";
		opStr=tmpStr;
		// The NOT IN subquery skips branches the role already holds, so existing grants are kept
		// and never inserted twice; new rows get grantor 'U00' and level 1.
		tmpStr="insert into Role_Branch_Auth(Role_Id,Branch_No,Grantor_Id,Branch_Ext_Level) "+ 
				"select '"+escapeSql(role)+"',Branch_No,'U00',1 from Branch where Branch_No in("+branches+") and Branch_No not in "+
				"(select Branch_No from Role_Branch_Auth where role_id='"+escapeSql(role)+"');";
		opStr+=tmpStr;
		tmpStr="delete from Role_PI_Auth where Role_Id='"+escapeSql(role)+"' and PI_Group_No not in("+piGroups+");";
		opStr+=tmpStr;
		tmpStr="insert into Role_PI_Auth(Role_Id,PI_Group_No,Grantor_Id,PI_Ext_Level) "+ 
		"select '"+escapeSql(role)+"',PI_Group_No,'U00',1 from PI_Group where PI_Group_No in("+piGroups+") and PI_Group_No not in "+
		"(select PI_Group_No from Role_PI_Auth where role_id='"+escapeSql(role)+"');";
		opStr+=tmpStr;
		
		String sqlStr = opStr;

		System.out.println(sqlStr);
		
		ConnectionEx conn = null;
		try
		{
			conn = new ConnectionEx();
			Sqlca sqlca = new Sqlca(conn);
			sqlca.execute(sqlStr);
			sqlca.closeAll();	
		}
		catch (Exception ex)
		{
			System.out.println( "sql exception:"+ex.getMessage());
			return false;
		}
		finally
		{
		    if (conn != null) conn.close();
		}		
		
		return true;
	}

	/**
	 * Replaces BranchSelectItem with every distinct branch ordered by Branch_No; the left join
	 * gives a non-null Rid only where Role has a grant, and the CASE turns that into 'true'.
	 * Errors are printed and swallowed, leaving the list empty or partial.
	 */
	public boolean getRoleBranchAuth()
	{
		String sqlStr = "";

		BranchSelectItem=new ArrayList();
		ConnectionEx conn = null;
		try
		{

			sqlStr = "select br.branch_no,branch_name,"+
							"case when rb.Rid is not null then 'true' else 'false' end "+
							"from (select distinct Branch_No,Branch_Name from Branch) as Br(Branch_No,Branch_Name) "+
   						"left outer join (select Role_Id,Branch_No from Role_Branch_Auth where Role_Id='"+escapeSql(Role)+"') as RB(Rid,Branch_No) on (br.Branch_No=RB.Branch_No) order by br.Branch_No";			
			
			System.out.println(sqlStr);
			conn = new ConnectionEx();
			Sqlca sqlca = new Sqlca(conn);
			sqlca.execute(sqlStr);
			
			int nRowCount = 0;
			while ( sqlca.next() )
			{
				ValueItem si=new ValueItem();
				// Appending "" turns a null column into the text "null".
				si.ID=sqlca.getString(1)+"";
				si.Name=sqlca.getString(2)+"";
				si.bSelected=(sqlca.getString(3)+"").equals("true");
				BranchSelectItem.add(si);
				nRowCount ++;
			}
			sqlca.closeAll();
			System.out.println("KPI\u56fe\u5f62\u5316\u5c55\u793a\u4e2d\u7684\u53c2\u6570\uff1arowCount="+nRowCount);
		}
		catch (Exception ex)
		{
			System.out.println( "sql exception:"+ex.getMessage());
		}
		finally
		{
		    if (conn != null) conn.close();
		}		
		return true;
	}
	/**
	 * Same pattern as getRoleBranchAuth, over PI_Group and Role_PI_Auth, filling PISelectItem.
	 */
	public boolean getRolePIAuth()
	{
		String sqlStr = "";

		PISelectItem=new ArrayList();
		ConnectionEx conn = null;
		try
		{

			sqlStr = "select PG.PI_Group_No,PI_Group_name,"+  
							"case when RP.Rid is not null then 'true' else 'false' end from (select distinct PI_Group_No,PI_Group_Name from PI_Group ) as PG(PI_Group_No,PI_Group_Name) "+
   						"left outer join (select Role_Id,PI_Group_No from Role_PI_Auth where Role_Id='"+escapeSql(Role)+"') as RP(Rid,PI_Group_No) on (PG.PI_Group_No=RP.PI_Group_No) order by PG.PI_Group_No";			


			System.out.println(sqlStr);
			
			conn = new ConnectionEx();
			Sqlca sqlca = new Sqlca(conn);
			sqlca.execute(sqlStr);

			System.out.println("KPI\u56fe\u5f62\u5316\u5c55\u793a\u4e2d\u7684\u53c2\u6570\uff1asqlExecuted!");
			
			int nRowCount = 0;
			while ( sqlca.next() )
			{
				ValueItem si=new ValueItem();
				
				System.out.println("KPI\u56fe\u5f62\u5316\u5c55\u793a\u4e2d\u7684\u53c2\u6570");
				
				si.ID=sqlca.getString(1)+"";
				si.Name=sqlca.getString(2)+"";
				String tmpStr=sqlca.getString(3)+"";
				System.out.println("KPI\u56fe\u5f62\u5316\u5c55\u793a\u4e2d\u7684\u53c2\u6570\uff1awhile(sqlca.next())");
				
				si.bSelected=tmpStr.equals("true");
				PISelectItem.add(si);
 				nRowCount ++;
			}
			sqlca.closeAll();
			System.out.println("KPI\u56fe\u5f62\u5316\u5c55\u793a\u4e2d\u7684\u53c2\u6570\uff1arowCount="+nRowCount);
		}
		catch (Exception ex)
		{
			System.out.println( "sql exception:"+ex.getMessage());
		}
		finally
		{
		    if (conn != null) conn.close();
		}		
		return true;
	}

}
