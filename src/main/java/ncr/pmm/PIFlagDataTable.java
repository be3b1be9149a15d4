/*
 * Edits the KPI flag on PI_DEF rows instead of inserting or deleting records. The list shows only
 * PIs flagged K. An insert sets a chosen PI's flag to K, and a delete sets the selected row's flag
 * to P. As a result, the row leaves the list without its record being removed.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;

public class PIFlagDataTable extends TableData implements Serializable
{
	
	public String Formula=null;

	public boolean setColumnTitle()
	{
			
		TableName="PI_DEF";
					
		column[0].Name="PI_No";
		column[1].Name="PI_Name";
		column[2].Name="PI_Desc";
		column[3].Name="PI_KPI_Flag";
		column[4].Name="Start_Date";
		column[5].Name="End_Date";
			
		TableTitle=GlobeArea.sysString.getString(SysString.PI_FLAG_TABLE_TITLE);
					
		column[0].Title=GlobeArea.sysString.getString(SysString.PI_NO);
		column[1].Title=GlobeArea.sysString.getString(SysString.PI_NAME);
		column[2].Title=GlobeArea.sysString.getString(SysString.PI_DESC);
		column[3].Title=GlobeArea.sysString.getString(SysString.PI_KPI_FLAG);
		column[4].Title=GlobeArea.sysString.getString(SysString.START_DATE);
		column[5].Title=GlobeArea.sysString.getString(SysString.END_DATE);
			
		column[0].DispType=TableColumn.DISTATIC;
		column[1].DispType=TableColumn.DISTATIC;
		column[2].DispType=TableColumn.DISTATIC;
		column[3].DispType=TableColumn.DISTATIC;
		column[4].DispType=TableColumn.DISTATIC;
		column[5].DispType=TableColumn.DISTATIC;
	
		column[0].Editable=false;
		column[1].Editable=true;
		column[2].Editable=true;
		column[3].Editable=true;
		column[4].Editable=true;			
		column[5].Editable=true;
		
		column[0].DataType=Types.VARCHAR;
		column[1].DataType=Types.VARCHAR;
		column[2].DataType=Types.VARCHAR;
		column[3].DataType=Types.VARCHAR;
		column[4].DataType=Types.VARCHAR;
		column[5].DataType=Types.VARCHAR;
	
		return true;
			
	}

	/**
	 * Turns "insert" into flagging the PI in CurrRowCell[0] as a KPI. Every PI_DEF row with that
	 * PI_No is updated, whatever its dates.
	 */
	public String generateInsertSqlStr()
	{
		String SqlStr="";
		SqlStr=""+"update "+TableName
		 	+" set PI_KPI_Flag='K' where PI_No='"+CurrRowCell[0]
		 	+"'";
		return SqlStr;
	}
	
	
	/**
	 * Uses the stored values of the current grid row, which are PI_No at index 0 and Start_Date at
	 * index 4, so only that dated record is unflagged.
	 */
	public String generateDeleteSqlStr()
	{
		String SqlStr="";
		ArrayList a=(ArrayList)DataGrid.get(nCurrRow);
		SqlStr=""+"update "+TableName
			+" set PI_KPI_Flag='P' where PI_No='"+((TableCell)a.get(0)).Value
			+"' and Start_Date='"+((TableCell)a.get(4)).Value
			+"'";
		return SqlStr;
	}


	/**
	 * bDataChanged is set before the inherited load runs.
	 */
	public boolean setSqlStr()
	{
		bDataChanged=true;
		String SqlStr="select PI_No,PI_Name,PI_Desc,PI_KPI_Flag,Start_Date,End_Date from PI_DEF where PI_KPI_Flag='K' order by PI_No";
		return super.setSqlStr(SqlStr);
	}

	public String getNextNo(int cn)
	{
		return "";
	}


	/**
	 * Delegates to the inherited loader and reports success regardless of its result.
	 */
	protected boolean getDataSet(){
		super.getDataSet();
		return true;
	}



}
