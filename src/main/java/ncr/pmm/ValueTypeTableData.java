/*
 * Describes the VALUE_TYPE_DEF table to the generic TableData machinery, giving each of its five
 * columns a name, a localized title, a display mode, a JDBC type and a nullability flag. Before an
 * insert, generateInsertSqlStr fills the key and both date cells of the current row and then lets
 * the base class build the SQL. The key comes from getNextNo, which reads the table's current
 * maximum number and, for numeric keys, adds one.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class ValueTypeTableData extends TableData implements Serializable {
    public ValueTypeTableData() {
    }

    public boolean setColumnTitle() {
        TableName = "VALUE_TYPE_DEF";
        column[0].Name = "Value_Type_no";
        column[1].Name = "Value_Type_Name";
        column[2].Name = "Value_Type_Desc";
        column[3].Name = "Start_Date";
        column[4].Name = "End_Date";
        TableTitle = GlobeArea.sysString.getString(SysString.VALUE_TYPE_TABLE_TITLE);
        column[0].Title = GlobeArea.sysString.getString(SysString.VALUE_TYPE_NO);
        column[1].Title = GlobeArea.sysString.getString(SysString.VALUE_TYPE_NAME);
        column[2].Title = GlobeArea.sysString.getString(SysString.VALUE_TYPE_DESC);
        column[3].Title = GlobeArea.sysString.getString(SysString.START_DATE);
        column[4].Title = GlobeArea.sysString.getString(SysString.END_DATE);

        // The number and both dates are shown read-only because generateInsertSqlStr fills them
        // rather than the user.
        column[0].DispType = TableColumn.DISTATIC;
        column[1].DispType = TableColumn.DIEDIT;
        column[2].DispType = TableColumn.DIEDIT;
        column[3].DispType = TableColumn.DISTATIC;
        column[4].DispType = TableColumn.DISTATIC;

        column[0].Editable = true;
        column[1].Editable = true;
        column[2].Editable = true;
        column[3].Editable = true;
        column[4].Editable = true;

        // Only the number is numeric; both dates are stored as VARCHAR strings.
        column[0].DataType = Types.SMALLINT;
        column[1].DataType = Types.VARCHAR;
        column[2].DataType = Types.VARCHAR;
        column[3].DataType = Types.VARCHAR;
        column[4].DataType = Types.VARCHAR;

        column[0].NotNull = true;
        column[1].NotNull = true;
        column[2].NotNull = false;
        column[3].NotNull = true;
        column[4].NotNull = true;

        return true;
    }

    public String generateInsertSqlStr() {
        TCalendar cn = new TCalendar();
        
        // Passing 5 takes the numeric branch of getNextNo, so a table whose highest number is 7
        // gives the new row "8".
        this.CurrRowCell[0] = getNextNo(5);
        this.CurrRowCell[3] = cn.getDate(0);
        // Every new row gets this fixed end date, while the start date comes from
        // TCalendar.getDate(0).
        this.CurrRowCell[4] = "21001231";
        
        return super.generateInsertSqlStr();
    }

public String getNextNo(int dataType)
{
String strnextno = "";
String strsql = null;
int rowCount = 0;
ConnectionEx conn = null;
Sqlca sqlca = null;

try{
 strsql = "select max(value_type_no)" +" from "+TableName;
  
  System.out.println(strsql);
  conn = new ConnectionEx();
  sqlca = new Sqlca(conn);
  sqlca.execute(strsql);
  rowCount = 0;
  // The max query returns one row, so the loop keeps that single value; an SQL NULL becomes the
  // text "null".
  while (sqlca.next()) {
   strnextno = "" + sqlca.getString(1);
   rowCount++;
  }
  sqlca.closeAll();

  System.out.println("KPI图形化展示中的参数：rowCount="+rowCount);
 }catch(Exception e){
  System.out.println("sql exception:" + e.getMessage());
 }

// numeric keys are incremented directly, others are left to the base class
if (dataType==5){
 // An empty table (or a failed query) leaves strnextno empty: the first number is 1.
 return (""+(Integer.parseInt(strnextno.equals("")?"0":strnextno)+1));
}
else
return super.getNextNo(strnextno);
}

}
