/*
 * Describes the PI_DIMENSION table to TableData: column names, titles, display types and the
 * select query. On insert it fills the key and both dates before the base class builds the SQL.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class DimTableData extends TableData implements Serializable
{
	public DimTableData(){

	}

	/**
	 * Five columns, indexes 0 to 4. Dim_Name and Dim_Desc are the only DIEDIT columns, and
	 * Dim_Desc is the only one allowed to be null.
	 */
	public boolean setColumnTitle(){
		TableName="PI_DIMENSION";
		this.column[0].Name="Dim_No";
		this.column[1].Name="Start_Date";
		this.column[2].Name="Dim_Name";
		this.column[3].Name="Dim_Desc";
		this.column[4].Name="End_Date";
		TableTitle=GlobeArea.sysString.getString(SysString.DIM_TABLE_TITLE);
		this.column[0].Title=GlobeArea.sysString.getString(SysString.DIM_NO);
		this.column[1].Title=GlobeArea.sysString.getString(SysString.START_DATE);
		this.column[2].Title=GlobeArea.sysString.getString(SysString.DIM_NAME);
		this.column[3].Title=GlobeArea.sysString.getString(SysString.DIM_DESC);
		this.column[4].Title=GlobeArea.sysString.getString(SysString.END_DATE);

		this.column[0].DispType=TableColumn.DISTATIC;
		this.column[1].DispType=TableColumn.DISTATIC;
		this.column[2].DispType=TableColumn.DIEDIT;
		this.column[3].DispType=TableColumn.DIEDIT;
		this.column[4].DispType=TableColumn.DISTATIC;

		this.column[0].Editable=true;
		this.column[1].Editable=true;
		this.column[2].Editable=true;
		this.column[3].Editable=true;
		this.column[4].Editable=true;

		this.column[0].DataType=Types.VARCHAR;
		this.column[1].DataType=Types.VARCHAR;
		this.column[2].DataType=Types.VARCHAR;
		this.column[3].DataType=Types.VARCHAR;
		this.column[4].DataType=Types.VARCHAR;

		this.column[0].NotNull=true;
		this.column[1].NotNull=true;
		this.column[2].NotNull=true;
		this.column[3].NotNull=false;
		this.column[4].NotNull=true;

		return true;
	}
	
	/**
	 * Overwrites cells 0, 1 and 4 whatever the row held. The new Dim_No comes from a fresh max
	 * query at insert time. The End_Date string is the same one DimCheckList filters on, so new
	 * dimensions appear there.
	 */
	public String generateInsertSqlStr(){
		TCalendar cd=new TCalendar();
		this.CurrRowCell[0]=getDimNo();
		this.CurrRowCell[1]=cd.getDate(0);
		this.CurrRowCell[4]="21001231";
		System.out.println("dimtable data");
		return super.generateInsertSqlStr();
	}
	public boolean setSqlStr(){
		bDataChanged=true;
		// Rows come ordered by dim_no, matching the order DimCheckList and the combo boxes use.
		return super.setSqlStr("select Dim_no,Start_Date,Dim_Name,Dim_Desc,End_Date from PI_DIMENSION order by dim_no");
	}
	
	/**
	 * Next number after the current maximum. An empty table, or a failed query, passes "" to
	 * getNextNo, which then gives "00".
	 */
	public String getDimNo(){
	  	String sqlstr=null;
	  	String maxno="";
	  	
	    ConnectionEx connex = null;
	    try{
	    	sqlstr="select max(dim_no) from "+this.TableName;
	        System.out.println(sqlstr);
	        connex=new ConnectionEx();
	        Sqlca ca=new Sqlca(connex);
	        ca.execute(sqlstr);
	      	// A max query yields one row, so maxno ends up holding that single value.
	      	while( ca.next()){
	        	maxno=""+ca.getString(1);
	      }
	      ca.closeAll();
	     	}catch(Exception sql){
	     		System.out.println("sql exception:"+sql.getMessage());
	     	}
	    finally
	    {
	        if (connex != null) connex.close();
	    }
	      	
	      	return getNextNo(maxno);
	}
}
