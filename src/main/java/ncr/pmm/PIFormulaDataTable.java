/*
 * Loads the PI_DEF rows whose Calc_Method is 1 into the inherited grid and lets only the formula
 * be saved back. setColumnTitle lays out seven text columns, and setSqlStr supplies the query.
 * generateUpdateSqlStr turns the current row into one update after FormulaEx has checked the
 * edited formula. When the check fails, the public invalid flag is set and an empty statement is
 * returned, so callers must read invalid after each update call.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;

public class PIFormulaDataTable extends TableData implements Serializable{
    /**
     * Holds the formula text of the last row passed to generateUpdateSqlStr.
     */
    public String Formula= null;
    public boolean invalid = false;
    public boolean setColumnTitle() 
    {
        TableName = "PI_DEF";
        column[0].Name = "PI_No";
        column[1].Name = "PI_Name";
        column[2].Name = "PI_Desc";
        column[3].Name = "Formula";
        column[4].Name = "Formula_Id";
        column[5].Name = "Start_Date";
        column[6].Name = "End_Date";

        TableTitle = GlobeArea.sysString.getString(SysString.PI_FORMULA_TABLE_TITLE); 

        column[0].Title = GlobeArea.sysString.getString(SysString.PI_NO); //指标编号
        column[1].Title = GlobeArea.sysString.getString(SysString.PI_NAME); //指标名称
        column[2].Title = GlobeArea.sysString.getString(SysString.PI_DESC); //指标描述
        column[3].Title = GlobeArea.sysString.getString(SysString.PI_FORMULA); //计算公式
        column[4].Title = GlobeArea.sysString.getString(SysString.PI_FORMULA_ID);
        column[5].Title = GlobeArea.sysString.getString(SysString.START_DATE); // 开始日期
        column[6].Title = GlobeArea.sysString.getString(SysString.END_DATE); // 结束日期
        
        column[0].DispType = TableColumn.DISTATIC;
        column[1].DispType = TableColumn.DISTATIC;
        column[2].DispType = TableColumn.DISTATIC;
        // Only the formula column opens a check dialog; all other columns are shown as static
        // text.
        column[3].DispType = TableColumn.DICHECKDIALOG;
        column[4].DispType = TableColumn.DISTATIC;
        column[5].DispType = TableColumn.DISTATIC;
        column[6].DispType = TableColumn.DISTATIC;

        column[0].Editable = false;
        column[1].Editable = true;
        column[2].Editable = true;
        column[3].Editable = true;
        column[4].Editable = true;
        column[5].Editable = true;
        column[6].Editable = true;

        column[0].DataType = Types.VARCHAR;
        column[1].DataType = Types.VARCHAR;
        column[2].DataType = Types.VARCHAR;
        column[3].DataType = Types.VARCHAR;
        column[4].DataType = Types.VARCHAR;
        column[5].DataType = Types.VARCHAR;
        column[6].DataType = Types.VARCHAR;
		return true;
    }
    /**
     * Returns an empty statement, so no insert SQL is built for this table.
     */
    public String generateInsertSqlStr(){
        return "";
    }
    public String generateUpdateSqlStr(){
        ArrayList rowData;
        String    m_sqlStr="";
        rowData = (ArrayList)DataGrid.get(nCurrRow);
        Formula = CurrRowCell[3];
        invalid = false;
        FormulaEx f = new FormulaEx(); // PI公式检查构造函数
        f.setFormula(Formula);         // 设置计算公式，并检查语法
        // FormulaEx reports bad syntax through its invalid field; the update is then dropped and
        // an empty string is returned instead of SQL.
        if (f.invalid)
        {
            invalid = true;
            return "";
        }
        // 公式中的单引号需转义后再拼入SQL
        m_sqlStr=f.strSql + "update "+TableName+" set Formula='"+(Formula == null ? null : Formula.replace("'", "''"))+"',Formula_Id="+f.strRoot+" where PI_No='"+escapeSql(((TableCell)rowData.get(0)).Value)+"' and Start_Date='"+escapeSql(((TableCell)rowData.get(5)).Value)+"'";
        // The result is f.strSql followed directly by the update. Formula_Id takes f.strRoot
        // unquoted. The row is matched by PI_No and Start_Date read from the stored grid row
        // (cells 0 and 5), not from the edited cells.
        return (m_sqlStr);
    }

    /**
     * Doubles each single quote so a value stays inside its SQL literal, e.g. O'Hara becomes
     * O''Hara; a null value becomes the text null.
     */
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
    
    public boolean setSqlStr() // 设置数据集的查询语句
    {   
		String strSql;
        // Marks the data set changed and clears the formula error flag before the query is set.
        bDataChanged = true;
        invalid = false;
        strSql = "select PI_No,PI_Name,PI_Desc,Formula,Formula_Id,Start_Date,End_Date from PI_DEF"+ " where Calc_Method=1" ;
		return super.setSqlStr(strSql); // 调用父类方法设置数据集的查询语句
    }
    
    public String getNextNo(int index){
        return("");
    }
    /**
     * Runs the inherited load and reports success regardless of its result.
     */
    protected boolean getDataSet() 
    {
        super.getDataSet();
        return true;
    }
}
