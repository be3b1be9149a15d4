/*
 * Describes the PI_DIM_VALUE table to TableData. The Dim_No column is a selection filled from
 * pi_dimension by generateComboBox. On insert, the chosen dimension in cell 0 drives the numbering
 * of the new value.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class DimValTableData extends TableData implements Serializable
{

	public DimValTableData(){

	}

	public boolean setColumnTitle(){
		TableName="PI_DIM_VALUE";
		this.column[0].Name="Dim_No";
		this.column[1].Name="Dim_Value_No";
		this.column[2].Name="Start_Date";
		this.column[3].Name="Dim_Value_Name";
		this.column[4].Name="Dim_Value_Desc";
		this.column[5].Name="End_Date";
		TableTitle=GlobeArea.sysString.getString(SysString.DIM_VAL_TABLE_TITLE);
		this.column[0].Title=GlobeArea.sysString.getString(SysString.DIM_NAME);
		this.column[1].Title=GlobeArea.sysString.getString(SysString.DIM_VAL_NO);
		this.column[2].Title=GlobeArea.sysString.getString(SysString.START_DATE);
		this.column[3].Title=GlobeArea.sysString.getString(SysString.DIM_VAL_NAME);
		this.column[4].Title=GlobeArea.sysString.getString(SysString.DIM_VAL_DESC);
		this.column[5].Title=GlobeArea.sysString.getString(SysString.END_DATE);

		// generateComboBox fills dataComboBox[0], the same index as this DISELECT column, with
		// dimension numbers and names.
		this.column[0].DispType=TableColumn.DISELECT;
		this.column[1].DispType=TableColumn.DISTATIC;
		this.column[2].DispType=TableColumn.DISTATIC;
		this.column[3].DispType=TableColumn.DIEDIT;
		this.column[4].DispType=TableColumn.DIEDIT;
		this.column[5].DispType=TableColumn.DISTATIC;

		this.column[0].Editable=false;
		this.column[1].Editable=true;
		this.column[2].Editable=true;
		this.column[3].Editable=true;
		this.column[4].Editable=true;
		this.column[5].Editable=true;

		this.column[0].DataType=Types.VARCHAR;
		this.column[1].DataType=Types.VARCHAR;
		this.column[2].DataType=Types.VARCHAR;
		this.column[3].DataType=Types.VARCHAR;
		this.column[4].DataType=Types.VARCHAR;
		this.column[5].DataType=Types.VARCHAR;

		this.column[0].NotNull=true;
		this.column[1].NotNull=true;
		this.column[2].NotNull=true;
		this.column[3].NotNull=true;
		this.column[4].NotNull=false;
		this.column[5].NotNull=true;

		return true;
	}
	/**
	 * getDimValNo reads CurrRowCell[0], so the dimension must already be in the row before this
	 * runs. Cells 1, 2 and 5 are then overwritten.
	 */
	public String generateInsertSqlStr(){
		TCalendar cd=new TCalendar();
		this.CurrRowCell[1]=getDimValNo();
		this.CurrRowCell[2]=cd.getDate(0);
		this.CurrRowCell[5]="21001231";
		return super.generateInsertSqlStr();
	}
	public boolean setSqlStr(){
		bDataChanged=true;
		return super.setSqlStr("select Dim_no,Dim_Value_No,Start_Date,Dim_Value_Name,Dim_Value_Desc,End_Date from PI_DIM_Value order by dim_no,dim_value_no");
	}

	public boolean generateComboBox(){
		dataComboBox[0]=new DataComboBox();
		// setSqlStr runs the query immediately, so the combo box is loaded before this method
		// returns.
		dataComboBox[0].setSqlStr("select dim_no,dim_name from pi_dimension order by dim_no");
		return true;
	}

	/**
	 * The maximum is taken per dimension, so value numbers restart for each dim_no. An empty
	 * dimension, or a failed query, passes "" to getNextNo, which then gives "00".
	 */
	public String getDimValNo(){
	  	String sqlstr=null;
	  	String maxno="";
	  	
	    ConnectionEx connex = null;
	    try{
	    	// The dimension number is quoted with single quotes doubled. String.valueOf turns a
	    	// null cell into the text "null".
	    	sqlstr="select max(dim_value_no) from "+this.TableName+" where dim_no='"+String.valueOf(this.CurrRowCell[0]).replace("'","''")+"'";
	        System.out.println(sqlstr);
	        connex=new ConnectionEx();
	        Sqlca ca=new Sqlca(connex);
	        ca.execute(sqlstr);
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
