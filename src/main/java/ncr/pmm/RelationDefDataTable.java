/*
 * Describes the PI_RELATIONSHIP_DEF table to the inherited TableData machinery: column names,
 * titles, display and edit flags, SQL types, mandatory flags and the select query. On insert it
 * fills the key and both dates itself before the base class builds the SQL, and the key comes from
 * the current maximum Relate_No. selectItems loads a group's dimensions into the third combo box.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class RelationDefDataTable extends TableData implements Serializable{
	
	public RelationDefDataTable() {
		super();
	}

	/**
	 * Indexes 0 to 6 must match the column order of the select in setSqlStr. Relate_Type_Level is
	 * the one DECIMAL column.
	 */
	public boolean setColumnTitle(){
    	TableName="PI_RELATIONSHIP_DEF";
        column[0].Name="Relate_No";
        column[1].Name="Relate_Name";
        column[2].Name="Relate_Desc";
        column[3].Name="Relate_Type_Level";
        column[4].Name="PRelate_No";
        column[5].Name="Start_Date";
        column[6].Name="End_Date";
        
        TableTitle=GlobeArea.sysString.getString(SysString.REL_DEF_TABLE_TITLE);        	
        column[0].Title=GlobeArea.sysString.getString(SysString.RELATE_NO);
        column[1].Title=GlobeArea.sysString.getString(SysString.RELATE_NAME);
        column[2].Title=GlobeArea.sysString.getString(SysString.RELATE_DESC);
        column[3].Title=GlobeArea.sysString.getString(SysString.RELATE_LEVEL);
        column[4].Title=GlobeArea.sysString.getString(SysString.PRELATE_NO);
        column[5].Title=GlobeArea.sysString.getString(SysString.START_DATE);
        column[6].Title=GlobeArea.sysString.getString(SysString.END_DATE);
        
        //DispType
        column[0].DispType=TableColumn.DISTATIC;
        column[1].DispType=TableColumn.DIEDIT;
        column[2].DispType=TableColumn.DIEDIT;
        column[3].DispType=TableColumn.DIEDIT;
        column[4].DispType=TableColumn.DIEDIT;
        column[5].DispType=TableColumn.DISTATIC;
        column[6].DispType=TableColumn.DISTATIC;

        //Editable
        column[0].Editable=false;
        column[1].Editable=true;
        column[2].Editable=true;
        column[3].Editable=true;
        column[4].Editable=true;
        column[5].Editable=true;
        column[6].Editable=true;

        //DataType
        column[0].DataType=Types.VARCHAR;
        column[1].DataType=Types.VARCHAR;
        column[2].DataType=Types.VARCHAR;
        column[3].DataType=Types.DECIMAL;
        column[4].DataType=Types.VARCHAR;
        column[5].DataType=Types.VARCHAR;
        column[6].DataType=Types.VARCHAR;
		
		//Mandatory
		column[0].NotNull=true;
		column[1].NotNull=true;
		column[2].NotNull=false;
		column[3].NotNull=true;
		column[4].NotNull=true;
		column[5].NotNull=true;
		column[6].NotNull=true;
		return true;			
	}
	
/**
 * The three cells must be set before the base call reads CurrRowCell. Relate_No and Start_Date are
 * generated, and End_Date is fixed at 21001231, the value ResourceCheckList uses to pick current
 * sources.
 */
public String generateInsertSqlStr()
{
    TCalendar cal =new TCalendar();
	CurrRowCell[0]=getNextNo(Types.VARCHAR);
	CurrRowCell[5]=cal.getDate(0);
	CurrRowCell[6]="21001231";
	return( super.generateInsertSqlStr());
}

public boolean setSqlStr(){
  return (super.setSqlStr("select Relate_No,Relate_Name,Relate_desc,Relate_Type_Level," +
  "PRelate_No,Start_Date,End_Date from pi_relationship_def order by Relate_No"));
}

public boolean generateComboBox()
{
	return true;
}

/**
 * Reads the largest existing Relate_No and lets the base getNextNo derive the following key from
 * that string.
 */
public String getNextNo(int type)
{
	String strValue="";
	int rowCount=0;
	ConnectionEx conn = null;
	try{
		String strSqlValue="select max(Relate_No) from "+TableName;
		System.out.println(strSqlValue);	


	conn=new ConnectionEx();
	Sqlca sqlca=new Sqlca(conn);
	sqlca.execute(strSqlValue);             
      
    while(sqlca.next()){
           // On an empty table MAX gives SQL NULL, which the concatenation turns into the text
           // "null". If the query throws, strValue stays "" and the error is only printed.
           strValue=""+sqlca.getString(1);
           rowCount++;
    }
    sqlca.closeAll();
    
    System.out.println("KPI图形化展示中的参数：rowCount="+rowCount);
    }
    catch(Exception ex){
    	System.out.println("sql exception:"+ex.getMessage());
    	}
	finally
	{
	    if (conn != null) conn.close();
	}
	return (super.getNextNo(strValue));
}
public boolean selectItems(String strGroupNo)
{
	String strSql="";
	// The group number is embedded as a quoted SQL literal, so it goes through escapeSql.
	strSql="select dim_no from pi_group_dim_relationship where pi_group_no='"+escapeSql(strGroupNo)+"' order by dim_no";
	

	// The query returns the group's dim_no values in ascending order as the choices for
	// dataComboBox[2].
	return (dataComboBox[2].setSelectItems(strSql));

}

private static String escapeSql(String strValue)
{
	// Doubling each single quote keeps the value inside its literal, and a null argument becomes
	// the text "null" through String.valueOf.
	return String.valueOf(strValue).replaceAll("'", "''");
}

}
