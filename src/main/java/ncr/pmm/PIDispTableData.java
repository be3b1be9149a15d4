/*
 * Configures the generic table editor for PI_DISP_METHOD, which links a PI group to a display
 * method and a check dimension. It defaults the validity dates on insert. Its combo box lookups
 * are the group list, the display methods and a dimension list that always includes an NA entry.
 * selectItems narrows the dimension list to those linked to a chosen group.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;

public class PIDispTableData extends TableData  implements Serializable
{


	public boolean setColumnTitle()
		{
			
			TableName="PI_DISP_METHOD";
					
			column[0].Name="PI_Group_No";
			column[1].Name="PI_Disp_Method_No";
			column[2].Name="Check_Dim_No";
			column[3].Name="Start_Date";
			column[4].Name="End_Date";
					
			TableTitle=GlobeArea.sysString.getString(SysString.PI_DISP_TABLE_TITLE);
					
			column[0].Title=GlobeArea.sysString.getString(SysString.PI_GROUP_NO);
			column[1].Title=GlobeArea.sysString.getString(SysString.PI_DISP_NO);
			column[2].Title=GlobeArea.sysString.getString(SysString.PI_DISP_CHDIM);
			column[3].Title=GlobeArea.sysString.getString(SysString.START_DATE);
			column[4].Title=GlobeArea.sysString.getString(SysString.END_DATE);
			
			column[0].DispType=TableColumn.DISELECT;
			column[1].DispType=TableColumn.DISELECT;
			column[2].DispType=TableColumn.DISELECT;
			column[3].DispType=TableColumn.DISTATIC;
			column[4].DispType=TableColumn.DISTATIC;
	
			column[0].Editable=false;
			column[1].Editable=false;
			column[2].Editable=true;
			column[3].Editable=true;
			column[4].Editable=true;
			
			column[0].DataType=Types.VARCHAR;
			column[1].DataType=Types.VARCHAR;
			column[2].DataType=Types.VARCHAR;
			column[3].DataType=Types.VARCHAR;
			column[4].DataType=Types.VARCHAR;
			
			return true;
			
		}

	
		/**
		 * Fills Start_Date with TCalendar's period-0 date and End_Date with 21001231 before the
		 * inherited insert builds its SQL.
		 */
		public String generateInsertSqlStr()
		{

			// Default CurrRowCell
			TCalendar cc=new TCalendar();
			CurrRowCell[3]=cc.getDate(0);
			CurrRowCell[4]="21001231";
			return super.generateInsertSqlStr();
		}


	public boolean setSqlStr()
	{
		String SqlStr="select pi_group_no,pi_disp_method_no,check_dim_no,Start_Date,End_Date from pi_disp_method order by pi_group_no,pi_disp_method_no";
		
		return super.setSqlStr(SqlStr);
	}


	public boolean generateComboBox()
    {
		dataComboBox[0]=new DataComboBox();
		dataComboBox[0].setSqlStr("select distinct PI_Group_no,PI_Group_name from PI_Group order by PI_Group_no");
		
		dataComboBox[1]=new DataComboBox();
        dataComboBox[1].setDispMethod();
		
		dataComboBox[2]=new DataComboBox();
        // The union adds an NA row alongside the real dimensions, so a display method can be
        // recorded without a dimension.
        dataComboBox[2].setSqlStr("select * from (select dim_no,dim_name from pi_dimension union select * from (select 'NA','NA') as a(dim_no,dim_name)) as u(dim_no,dim_name) order by dim_no ");
		
        return true;
    }

	public String getNextNo(int cn)
	{
		return "";
	}


	/**
	 * Marks as selectable only the dimensions related to the given group in
	 * pi_group_dim_relationship. It returns whatever the combo box reports.
	 */
	public boolean selectItems(String indexValue)
	{
		String SqlStr="";
		SqlStr="select dim_no from pi_group_dim_relationship where pi_group_no='"+escapeSql(indexValue)+"' order by dim_no";
		return dataComboBox[2].setSelectItems(SqlStr);
	}

	private static String escapeSql(Object value)
	{
		return String.valueOf(value).replaceAll("'", "''");
	}
	
	
	
}
