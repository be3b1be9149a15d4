/*
 * Describes the GOAL table to the shared TableData grid: a generated Goal_ID, a name, a
 * description and a date range. generateInsertSqlStr takes the new id from getNextNo, which reads
 * max(Goal_Id) over a new connection and passes that string to the base class's getNextNo(String).
 * selectItems loads combo box 2 with the dimension numbers linked to one PI group.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class SubjectTableData extends TableData implements Serializable
{
  public SubjectTableData()
  {
    super();
  }

  /**
   * Ignores the type code, so every caller takes the same max-string path. setColumnTitle must
   * already have set TableName to GOAL.
   */
  public String getNextNo(int i)
  {
    String strSql=null;
    ConnectionEx cn=null;
    Sqlca sc=null;
    String strMaxNo="";
    int nRowCount=0;
    try{
      strSql="select max(Goal_Id) from "+TableName;
      System.out.println(strSql);
      cn=new ConnectionEx();
      sc=new Sqlca(cn);
      sc.execute(strSql);
      while(sc.next()){
        // On an empty table max() returns one null row, read as "". If the query throws, "" is
        // passed on too.
        strMaxNo=""+sc.getString(1);
        nRowCount++;
      }
      sc.closeAll();
      System.out.println("KPI图形化展示中的参数：rowCount="+nRowCount);
    }catch(Exception ed){System.out.println("sql exception:"+ed.getMessage());}
    // The base class derives the new id from the maximum read above; no increment happens in this
    // method.
    return super.getNextNo(strMaxNo);
  }

  /**
   * Start_Date is typed DECIMAL while the other four columns are VARCHAR. Goal_ID is static and
   * read-only; the other four columns are editable.
   */
  public boolean setColumnTitle()
  {
    TableName="GOAL";
    column[0].Name="Goal_ID";
    column[1].Name="Goal_Name";
    column[2].Name="Goal_Desc";
    column[3].Name="Start_Date";
    column[4].Name="End_Date";
    TableTitle=GlobeArea.sysString.getString(SysString.SUBJECT_TABLE_TITLE);
    column[0].Title=GlobeArea.sysString.getString(SysString.SUBJECT_NO);
    column[1].Title=GlobeArea.sysString.getString(SysString.SUBJECT_NAME);
    column[2].Title=GlobeArea.sysString.getString(SysString.SUBJECT_DESC);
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
    column[3].Editable=true;
    column[4].Editable=true;
    column[0].DataType=Types.VARCHAR;
    column[1].DataType=Types.VARCHAR;
    column[2].DataType=Types.VARCHAR;
    column[3].DataType=Types.DECIMAL;
    column[4].DataType=Types.VARCHAR;
    column[0].NotNull=true;
    column[1].NotNull=true;
    column[2].NotNull=false;
    column[3].NotNull=true;
    column[4].NotNull=true;
    return true;
  }

  /**
   * Replaces cells 0, 3 and 4 before the base builds the statement: the new Goal_ID, the
   * TCalendar.getDate(0) value, and the fixed end string "21001231".
   */
  public String generateInsertSqlStr()
  {
    TCalendar cal=new TCalendar();
    CurrRowCell[0]=getNextNo(Types.VARCHAR);
    CurrRowCell[3]=cal.getDate(0);
    CurrRowCell[4]="21001231";
    return super.generateInsertSqlStr();
  }

  public boolean setSqlStr()
  {
    return super.setSqlStr("select Goal_Id,Goal_Name,Goal_Desc,Start_Date,End_Date from Goal order by Goal_Id");
  }

  /**
   * Creates no combo boxes and reports success.
   */
  public boolean generateComboBox()
  {
    return true;
  }

  /**
   * Builds a query for the dim_no values linked to the given PI group in
   * pi_group_dim_relationship, passes it to box 2's setSelectItems, and returns that call's
   * result.
   */
  public boolean selectItems(String strPIGroupNo)
  {
    String strSql="";
    // escape single quotes so the value stays inside the SQL literal
    String strGroupNo=(strPIGroupNo==null)?null:strPIGroupNo.replace("'","''");
    strSql="select dim_no from pi_group_dim_relationship where pi_group_no='"+strGroupNo+"' order by dim_no";
    return dataComboBox[2].setSelectItems(strSql);
  }
}
