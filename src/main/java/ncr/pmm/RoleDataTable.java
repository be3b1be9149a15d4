/*
 * Adapts the generic TableData grid to role definitions: it sets seven columns, the query that
 * loads them, a role-type combo box, and the SQL text for insert, update and delete. Delete sets
 * End_Date to today instead of removing the row. After the base load, getDataSet fills the fifth
 * column with the role's user names by merging a second query, ordered by Role_Id, into the grid.
 * New ids come from max(Role_Id), passed on to the base getNextNo.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class RoleDataTable extends TableData implements Serializable
{
	public String Formula = null;
	private int DimCount = 0;

	ArrayList strDim=null;


	public RoleDataTable()
	{
		super();
	}
	
	public boolean setColumnTitle()
	{
		// Other methods use these column positions directly: index 3 gets the combo box, index 4
		// is filled by getRoleUsers, and the SQL builders read cells 0 to 3.
		TableName ="Role_DEF";
		column[0].Name = "Role_Id";
		column[1].Name = "Role_Name";
		column[2].Name = "Role_Desc";
		column[3].Name = "Role_Type";
		column[4].Name = "UserList";
		column[5].Name = "Start_Date";
		column[6].Name = "End_Date";
		TableTitle = GlobeArea.sysString.getString(SysString.ROLE_TABLE_TITLE);
		column[0].Title = GlobeArea.sysString.getString(SysString.ROLE_ID);
		column[1].Title = GlobeArea.sysString.getString(SysString.ROLE_NAME);
		column[2].Title = GlobeArea.sysString.getString(SysString.ROLE_DESC);
		column[3].Title = GlobeArea.sysString.getString(SysString.ROLE_TYPE);
		column[4].Title = GlobeArea.sysString.getString(SysString.ROLE_USERLIST);
		column[5].Title = GlobeArea.sysString.getString(SysString.START_DATE);
		column[6].Title = GlobeArea.sysString.getString(SysString.END_DATE);
		
		column[0].DispType = TableColumn.DISTATIC;
		column[1].DispType = TableColumn.DIEDIT;
		column[2].DispType = TableColumn.DIEDIT;
		column[3].DispType = TableColumn.DISELECT;
		column[4].DispType = TableColumn.DISTATIC;
		column[5].DispType = TableColumn.DISTATIC;
		column[6].DispType = TableColumn.DISTATIC;

		column[0].Editable = false;
		column[1].Editable = true;
		column[2].Editable = true;
		column[3].Editable = true;
		column[4].Editable = false;
		column[5].Editable = true;
		column[6].Editable = true;
		
		column[0].DataType = Types.VARCHAR;
		column[1].DataType = Types.VARCHAR;
		column[2].DataType = Types.VARCHAR;
		column[3].DataType = Types.SMALLINT;
		column[4].DataType = Types.VARCHAR;
		column[5].DataType = Types.VARCHAR;
		column[6].DataType = Types.VARCHAR;
		
		column[0].NotNull = true;
		column[1].NotNull = true;
		column[2].NotNull = false;
		column[3].NotNull = true;
		column[4].NotNull = true;
		column[5].NotNull = true;
		column[6].NotNull = true;		

		return true;
	}

	public String generateInsertPISqlStr()
	{
		String retValue = "";
		
		return retValue;
	}
	public String generateInsertSqlStr()
	{
		String retValue = "";
		TCalendar tc = new TCalendar();

		// Role_Type (cell 3) is a SMALLINT and is written unquoted, while name and description
		// have their quotes doubled. Start_Date is today from TCalendar.getDate(0), and getNextNo
		// runs its own query while this string is built.
		retValue = "insert into Role_Def(Role_Id,Role_Name,Role_Desc,Role_Type,Start_Date,End_Date) values('" + 
			getNextNo() + "','" +String.valueOf(CurrRowCell[1]).replace("'", "''") + "','" +String.valueOf(CurrRowCell[2]).replace("'", "''") + "'," +CurrRowCell[3] + ",'"+
			tc.getDate(0)+"','21001231');";
		return retValue;
	}
	
		public String generateUpdateSqlStr()
	{
		String retValue = "";
		// The key is read from the stored grid row, not from CurrRowCell, so the WHERE clause
		// matches the row as it was loaded; column 0 is not editable in any case.
		ArrayList arrayList = (ArrayList)this.DataGrid.get(nCurrRow);
		retValue = "update Role_Def set " + "Role_Name='" + String.valueOf(CurrRowCell[1]).replace("'", "''") + 
			"',Role_Desc='" + String.valueOf(CurrRowCell[2]).replace("'", "''") + "',Role_Type=" + CurrRowCell[3] + " where Role_Id='" +((TableCell) arrayList.get(0)).Value +"'";
			
		return retValue;
	}

	public String generateDeleteSqlStr()
	{
		TCalendar tc = new TCalendar();
		ArrayList arrayList = (ArrayList)this.DataGrid.get(nCurrRow);
		// The role is closed by setting End_Date to today; no row is removed.
		return "update Role_Def set End_Date='" + tc.getDate(0) +"' where Role_Id='" +((TableCell) arrayList.get(0)).Value +"'";
	}
	public boolean setSqlStr()
	{
		// The empty fifth column reserves the UserList cell that getRoleUsers appends names to.
		return super.setSqlStr("select Role_ID,Role_Name,Role_Desc,Role_Type,'',Start_Date,End_Date from Role_Def order by Role_Id");
	}
	
	public boolean generateComboBox()
	{
		dataComboBox[3] = new DataComboBox();
		dataComboBox[3].setRoleType();
		return true;
	}
	
	public String getNextNo()
	{
		String sqlStr = "";
		String retStr = "";

		ConnectionEx conn = null;
		try
		{
			sqlStr = "select max(Role_Id) from " + TableName;
			System.out.println(sqlStr);
			conn = new ConnectionEx();
			Sqlca sqlca = new Sqlca(conn);
			sqlca.execute(sqlStr);
			int nRowCount = 0;
			while ( sqlca.next() )
			{
				retStr =sqlca.getString(1)+"";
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
		
		// retStr holds the last row read; if the query throws it stays empty and the base class
		// receives "".
		return super.getNextNo(retStr);
	}
	
	
	protected boolean getDataSet()
	{
		super.getDataSet();
		if (DataGrid.size() == 0)  // no roles to add users to
			return true;
		// getRoleUsers reads DataGrid row 0 before it loops, which is why the empty grid is caught
		// above.
		getRoleUsers();
		return true;
	}
	/**
	 * The grid cursor only moves forward, so both orderings must agree with String.compareTo.
	 * Example: grid R01, R02, R04 and rows (R01,u1), (R01,u2), (R03,u3), (R04,u4). R01 gets
	 * "u1,u2". R03 advances the cursor past R02 to R04, does not match and is skipped. R04 gets
	 * "u4".
	 */
	private boolean getRoleUsers()
	{
	
		String sqlStr = "select Role_Id,User_Name from User_Role ur join User_def ud on (ur.User_Id=ud.User_Id) order by Role_Id,ud.User_Id";
		int nDimIdx=0;
		ArrayList ccRow=(ArrayList)this.DataGrid.get(0);
		String idxStr="";
		
		ConnectionEx conn = null;
		try
		{

			System.out.println(sqlStr);
			conn = new ConnectionEx();
			Sqlca sqlca = new Sqlca(conn);
			sqlca.execute(sqlStr);
			System.out.println("KPI\u56fe\u5f62\u5316\u5c55\u793a\u4e2d\u7684\u53c2\u6570\uff1asqlExecuted!getPIGroupDims");	
			int nRowCount = 0;
			while ( sqlca.next() )
			{
				idxStr = sqlca.getString(1)+"";
				// both the grid and the result are ordered by Role_Id; move forward to the matching row
				while(idxStr.compareTo(((TableCell)ccRow.get(0)).Value)>0&&nDimIdx+1<this.DataGrid.size())
				{
					nDimIdx+=1;
					ccRow=(ArrayList)this.DataGrid.get(nDimIdx);
				}
				if(idxStr.compareTo(((TableCell)ccRow.get(0)).Value)!=0) 
						continue;

				((TableCell)ccRow.get(4)).Value=((TableCell)ccRow.get(4)).Value+""+(((TableCell)ccRow.get(4)).Value.length()==0?"":",")+sqlca.getString(2);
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
