/*
 * Describes the SRC_TYPE_DEF table to the shared TableData grid. setColumnTitle fills five column
 * slots with names, titles from GlobeArea.sysString, display modes, SQL types and null rules, and
 * setSqlStr supplies the query that reads the same five columns in the same order. On insert,
 * generateInsertSqlStr fills the key and both date cells before the base class builds the
 * statement, so only the name and description are left to editing. The key comes from getNextNo,
 * which reads the current maximum source_type_no over a fresh connection.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class SrcTypeTableData extends TableData implements Serializable
{
  public SrcTypeTableData()
  {
    super();
  }

  /**
   * Slots 0 to 4 must line up with the five columns selected in setSqlStr. Only name and
   * description are editable; the number and both dates are static display.
   */
  public boolean setColumnTitle()
  {
    TableName="SRC_TYPE_DEF";
    column[0].Name="Source_Type_No";
    column[1].Name="Source_Type_Name";
    column[2].Name="Source_Type_Desc";
    column[3].Name="Start_Date";
    column[4].Name="End_Date";
    TableTitle=GlobeArea.sysString.getString(SysString.SRC_TYPE_TABLE_TITLE);
    column[0].Title=GlobeArea.sysString.getString(SysString.SOURCE_TYPE_NO);
    column[1].Title=GlobeArea.sysString.getString(SysString.SOURCE_TYPE_NAME);
    column[2].Title=GlobeArea.sysString.getString(SysString.SOURCE_TYPE_DESC);
    column[3].Title=GlobeArea.sysString.getString(SysString.START_DATE);
    column[4].Title=GlobeArea.sysString.getString(SysString.END_DATE);

    column[0].DispType=TableColumn.DISTATIC;
    column[1].DispType=TableColumn.DIEDIT;
    column[2].DispType=TableColumn.DIEDIT;
    column[3].DispType=TableColumn.DISTATIC;
    column[4].DispType=TableColumn.DISTATIC;
    column[0].Editable=false;
    column[1].Editable=true;
    column[2].Editable=true;
    column[3].Editable=false;
    column[4].Editable=false;
    column[0].DataType=Types.SMALLINT;
    column[1].DataType=Types.VARCHAR;
    column[2].DataType=Types.VARCHAR;
    column[3].DataType=Types.VARCHAR;
    column[4].DataType=Types.VARCHAR;
    column[0].NotNull=true;
    column[1].NotNull=true;
    column[2].NotNull=false;
    column[3].NotNull=true;
    column[4].NotNull=true;
    return true;
  }

  /**
   * Sets bDataChanged, then hands the base class a query ordered by number whose column order
   * matches the slots set in setColumnTitle.
   */
  public boolean setSqlStr()
  {
    bDataChanged=true;
    return super.setSqlStr("select source_type_no,source_type_Name,source_type_Desc,Start_Date,End_Date from src_type_def order by source_type_no");
  }

  /**
   * Overwrites cells 0, 3 and 4 of the current row before the base builds the statement, so
   * anything already in them is replaced: the next number, the TCalendar.getDate(0) value as
   * start, and the fixed string "21001231" as end.
   */
  public String generateInsertSqlStr()
  {
    TCalendar cal=new TCalendar();
    CurrRowCell[0]=getNextNo(Types.SMALLINT);
    CurrRowCell[3]=cal.getDate(0);
    CurrRowCell[4]="21001231";
    return super.generateInsertSqlStr();
  }

  /**
   * Reads max(source_type_no) from TableName, which setColumnTitle must have set first. Example: a
   * maximum of 7 with Types.SMALLINT gives "8". Other type codes pass the raw maximum string to
   * the base getNextNo(String).
   */
  public String getNextNo(int i)
  {
    String strSql=null;
    ConnectionEx cn=null;
    Sqlca sc=null;
    String strMaxNo="";
    int nRowCount=0;
    int iTmp;
    try{
      strSql="select max(source_type_no) from "+TableName;
      System.out.println(strSql);
      cn=new ConnectionEx();
      sc=new Sqlca(cn);
      sc.execute(strSql);
      while(sc.next()){
        strMaxNo=""+sc.getString(1);
        nRowCount++;
      }
      sc.closeAll();
      // Only logs the row count; nRowCount is not used for anything else.
      System.out.println("KPI图形化展示中的参数：rowCount="+nRowCount);
    }catch(Exception ed){System.out.println("sql exception:"+ed.getMessage());}
    // numeric numbering: next number is the current maximum plus one, 1 for an empty table
    if(i==Types.SMALLINT){
      // If the query throws before any row is read, strMaxNo stays "" and the result is "1".
      iTmp=Integer.parseInt(strMaxNo.equals("")?"0":strMaxNo)+1;
      return ""+iTmp;
    }else{
      return super.getNextNo(strMaxNo);
    }
  }
}
