/*
 * Edits the PI_Plan table of planned values per indicator, branch and processing date through the
 * inherited grid. setColumnTitle marks the first three columns as non-editable keys and only the
 * plan value as editable. generateComboBox supplies the lists for the indicator and branch
 * selectors. Inserts come straight from the inherited builder, while deletes are built here from
 * the key columns of the current row.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;

public class PIPlanDataTable extends TableData implements Serializable {  
	public boolean setColumnTitle() 
    {
        TableName = "PI_Plan";
        column[0].Name = "PI_No";
        column[1].Name = "Branch_No";
        column[2].Name = "Process_Date";
        column[3].Name = "PI_Plan_Value";
        
        TableTitle = GlobeArea.sysString.getString(114); 
        
        column[0].Title = GlobeArea.sysString.getString(82); // 指标编号 
        column[1].Title = GlobeArea.sysString.getString(116); // 部门编号
        column[2].Title = GlobeArea.sysString.getString(117); // 处理日期
        column[3].Title = GlobeArea.sysString.getString(118); // 计划值
        
       //列数据呈现类型
        column[0].DispType = TableColumn.DISELECT;
        column[1].DispType = TableColumn.DISELECT;
        column[2].DispType = TableColumn.DIEDIT;
        column[3].DispType = TableColumn.DIEDIT;
       
   	   //允许编辑
        column[0].Editable = false;
        column[1].Editable = false;
        column[2].Editable = false;
        column[3].Editable = true;

       //数据类型
        column[0].DataType = Types.VARCHAR;
        column[1].DataType = Types.VARCHAR;
        column[2].DataType = Types.VARCHAR;
        column[3].DataType = Types.DECIMAL;

       //不能为空
        column[0].NotNull = true;
        column[1].NotNull = true;
        column[2].NotNull = true;
        column[3].NotNull = true;    
		return true;
    }
    public String generateInsertSqlStr(){
        String    m_sqlStr="";
        m_sqlStr = super.generateInsertSqlStr();
        return m_sqlStr;
    }
    /**
     * Builds the WHERE clause from every column that is static or not editable, joined by and.
     * Here that is PI_No, Branch_No and Process_Date, giving e.g. delete from PI_Plan where
     * PI_No='A' and Branch_No='B' and Process_Date='C'.
     */
    public String generateDeleteSqlStr(){
        String tmp ="";
        String strSql="";
        boolean m_bFirst=true;
        ArrayList rowData;
        String  quo = "";
        strSql = tmp + "delete from " + TableName ;
        String keySql ="";
        rowData = (ArrayList)DataGrid.get(nCurrRow);
        for (int i = 0;i<nColumnCount ;i ++)
        {
          switch(column[i].DataType)
          {
            // These are the java.sql.Types codes for VARCHAR, CHAR and DATE, whose values need
            // quotes.
            case    12:     // 以下字串需要单引号
            case    1:
            case    91:
              quo = "'";
              break;
            default:
              break;
          }
          if ((column[i].DispType == TableColumn.DISTATIC)||(column[i].Editable == false))
          {
              if (m_bFirst == true) m_bFirst = false;
              else keySql += " and ";
              // Key values come from the stored grid row at nCurrRow, with single quotes doubled.
              keySql += column[i].Name + "=" + quo + escapeSql(((TableCell)rowData.get(i)).Value) + quo;
          }//end if 
        }   //end for 
        strSql += " where " + keySql;
            System.out.println(strSql);
            return(strSql);
    }
    /**
     * Doubles each single quote so the value stays inside its literal; a null value becomes the
     * text null.
     */
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
    public boolean setSqlStr() // 设置数据集的查询语句
    {   
		String strSql;
        strSql = "select PI_no,Branch_No,Process_Date,PI_Plan_Value from PI_Plan order by PI_no,Branch_No,Process_Date" ;
        return super.setSqlStr(strSql); // 调用父类方法设置数据集的查询语句
    }
    public boolean generateComboBox() 
    {
        // Slot 0 lists only indicators flagged K in PI_def; slot 1 lists all branches.
        dataComboBox[0] = new DataComboBox();
        dataComboBox[0].setSqlStr("select distinct PI_no,PI_name from PI_def where PI_KPI_Flag = 'K' order by PI_No");
       
        dataComboBox[1] = new DataComboBox();
        dataComboBox[1].setSqlStr("select distinct Branch_No,Branch_Name,Branch_Level from Branch order by Branch_No");
        return true;
    }                        
    public String getNextNo(int index){
        return("");
    }
}
