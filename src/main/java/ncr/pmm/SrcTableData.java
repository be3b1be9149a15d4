/*
 * Adapts the generic TableData grid to source definitions, setting seven columns, their load query
 * and a source-type combo box for column 1. Insert SQL comes from the base class after this class
 * overwrites the id and the two date cells. New ids are built by reading max(source_id), dropping
 * the leading "S", letting the base getNextNo compute the next number and adding "S" back.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class SrcTableData extends TableData implements Serializable
{
	public boolean setColumnTitle()
	{
		TableName = "SRC_DEF";
		column[0].Name = "Source_Id";
		column[1].Name = "Source_Type_No";
		column[2].Name = "Source_Name";
		column[3].Name = "Source_Desc";
		column[4].Name = "Source_URL";
		column[5].Name = "Start_Date";
		column[6].Name = "End_Date";
		TableTitle = GlobeArea.sysString.getString(SysString.SRC_TABLE_TITLE);
		column[0].Title = GlobeArea.sysString.getString(SysString.SOURCE_NO);
		column[1].Title = GlobeArea.sysString.getString(SysString.SOURCE_TYPE_NO);
		column[2].Title = GlobeArea.sysString.getString(SysString.SOURCE_NAME);
		column[3].Title = GlobeArea.sysString.getString(SysString.SOURCE_DESC);
		column[4].Title = GlobeArea.sysString.getString(SysString.SOURCE_URL);
		column[5].Title = GlobeArea.sysString.getString(SysString.START_DATE);
		column[6].Title = GlobeArea.sysString.getString(SysString.END_DATE);

		column[0].DispType = TableColumn.DISTATIC;
		column[1].DispType = TableColumn.DISELECT;
		column[2].DispType = TableColumn.DIEDIT;
		column[3].DispType = TableColumn.DIEDIT;
		column[4].DispType = TableColumn.DIEDIT;
		column[5].DispType = TableColumn.DISTATIC;
		column[6].DispType = TableColumn.DISTATIC;

		column[0].Editable = false;
		column[1].Editable = false;
		column[2].Editable = true;
		column[3].Editable = true;
		column[4].Editable = true;
		column[5].Editable = true;
		column[6].Editable = true;

		column[0].DataType = Types.VARCHAR;
		column[1].DataType = Types.SMALLINT;
		column[2].DataType = Types.VARCHAR;
		column[3].DataType = Types.VARCHAR;
		column[4].DataType = Types.VARCHAR;
		column[5].DataType = Types.VARCHAR;
		column[6].DataType = Types.VARCHAR;

		column[0].NotNull = true;
		column[1].NotNull = true;
		column[2].NotNull = true;
		column[3].NotNull = false;
		column[4].NotNull = true;
		column[5].NotNull = true;
		column[6].NotNull = true;

		return true;
	}

	public String generateInsertSqlStr()
	{
		TCalendar tc = new TCalendar();

		// The base builder reads CurrRowCell, so the id and both dates must be set before the
		// super call; anything the user entered in these cells is replaced.
		CurrRowCell[0] = getNextNo();
		CurrRowCell[5] = tc.getDate(0);
		CurrRowCell[6] = "21001231";

		return super.generateInsertSqlStr();
	}

	public boolean setSqlStr()
	{
		bDataChanged = true;
		return super.setSqlStr("select source_id,source_type_no,source_Name,source_Desc,source_url,Start_Date,End_Date from src_def order by source_id");
	}

	public boolean generateComboBox()
	{
		// Column 1 shows source types as code and name pairs from src_type_def, ordered by code.
		dataComboBox[1] = new DataComboBox();
		dataComboBox[1].setSqlStr("select source_type_no,source_type_name from src_type_def order by source_type_no");
		return true;
	}

	public String getNextNo()
	{
		String sqlStr = "";
		String retStr = "";

		ConnectionEx conn = null;
		try
		{
			// max compares source_id as text, so for example "S9" ranks above "S10".
			sqlStr = "select max(source_id) from " + TableName;
			System.out.println(sqlStr);
			conn = new ConnectionEx();
			Sqlca sqlca = new Sqlca(conn);
			sqlca.execute(sqlStr);
			int nRowCount = 0;
			while ( sqlca.next() )
			{
				retStr = sqlca.getString(1) + "";
				nRowCount++;
			}
			sqlca.closeAll();
			System.out.println("KPI\u56fe\u5f62\u5316\u5c55\u793a\u4e2d\u7684\u53c2\u6570\uff1arowCount=" + nRowCount);
		}
		catch (Exception ex)
		{
			System.out.println("sql exception:" + ex.getMessage());
		}
		finally
		{
		    if (conn != null) conn.close();
		}

		// ids carry an "S" prefix; strip it before computing the next number (none yet: "S00")
		return "S" + getNextNo(retStr.length() == 0 ? "" : retStr.substring(1));

	}

}
