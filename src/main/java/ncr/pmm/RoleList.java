/*
 * Loads all roles as ValueItem entries holding ID and Name, every one unselected, and looks them
 * up by ID. buildData must run before getRoleName or selectRole, because SelectItem starts null.
 * getRoleName returns the first match, or "" when none matches.
 */
package ncr.pmm;

import java.io.Serializable;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class RoleList implements Serializable
{
	public String SqlStr = "";
	public ArrayList SelectItem=null;
	
	
	public RoleList()
	{
		SqlStr = "";
	}
	

	public String getRoleName(String strRole)
	{
		for(int i=0;i<SelectItem.size();i++)
		{
			if(((ValueItem)SelectItem.get(i)).ID.equals(strRole)) 
				return ((ValueItem)SelectItem.get(i)).Name;
		}
		return "";
	}
	
	/**
	 * Sets bSelected on every item whose ID equals strRole and clears it on the rest; the return
	 * value is always empty.
	 */
	public String selectRole(String strRole)
	{
		for(int i=0;i<SelectItem.size();i++)
		{
			if(((ValueItem)SelectItem.get(i)).ID.equals(strRole)) 
				((ValueItem)SelectItem.get(i)).bSelected=true;
			else 
				((ValueItem)SelectItem.get(i)).bSelected=false;
		}
		return "";
	}
	
	public boolean buildData()
	{
		String sqlStr = "";

		SelectItem=new ArrayList();
		ConnectionEx conn = null;
		try
		{

			// The constant 'false' makes every item start unselected.
			sqlStr = "select Role_Id,Role_Name,'false' from Role_def order by Role_Id";
			
			System.out.println(sqlStr);
			conn = new ConnectionEx();
			Sqlca sqlca = new Sqlca(conn);
			sqlca.execute(sqlStr);
			int nRowCount = 0;
			while ( sqlca.next() )
			{
				ValueItem si=new ValueItem();
				si.ID=sqlca.getString(1)+"";
				si.Name=sqlca.getString(2)+"";
				si.bSelected=(sqlca.getString(3)+"").equals("true");
				SelectItem.add(si);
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
