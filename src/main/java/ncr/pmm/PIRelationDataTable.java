/*
 * Maintains PI_RELPI_RELATIONSHIP rows that link one indicator to a related one with a relation
 * type, a weight and validity dates. setColumnTitle lays out six columns, with the two indicator
 * numbers as non-editable selectors. generateComboBox fills the three selector lists in column
 * order. New rows get their dates filled in before the inherited insert builder runs, and
 * selectItems narrows selector 2 by a group key.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;

public class PIRelationDataTable extends TableData implements Serializable {
    public boolean setColumnTitle() 
    {
        TableName = "PI_RELPI_RELATIONSHIP";
        column[0].Name = "PI_No";
        column[1].Name = "Relate_PI_No";
        column[2].Name = "Relate_No";
        column[3].Name = "Weight";
        column[4].Name = "Start_Date";
        column[5].Name = "End_Date";

        TableTitle = GlobeArea.sysString.getString(SysString.PI_REL_TABLE_TITLE);

        column[0].Title = GlobeArea.sysString.getString(SysString.PI_NO); //指标编号
        column[1].Title = GlobeArea.sysString.getString(SysString.PI_REL_NO); //关联指标编号
        column[2].Title = GlobeArea.sysString.getString(SysString.REL_TYPE_NO); //关联关系类型
        column[3].Title = GlobeArea.sysString.getString(SysString.REL_WEIGHT); //权重系数
        column[4].Title = GlobeArea.sysString.getString(SysString.START_DATE); // 开始日期
        column[5].Title = GlobeArea.sysString.getString(SysString.END_DATE); // 结束日期

        column[0].DispType = TableColumn.DISELECT;
        column[1].DispType = TableColumn.DISELECT;
        column[2].DispType = TableColumn.DISELECT;
        column[3].DispType = TableColumn.DIEDIT;
        // The date columns are shown as static text; inserts fill them in instead of the user.
        column[4].DispType = TableColumn.DISTATIC;
        column[5].DispType = TableColumn.DISTATIC;

        column[0].Editable = false;
        column[1].Editable = false;
        column[2].Editable = true;
        column[3].Editable = true;
        column[4].Editable = true;
        column[5].Editable = true;

        column[0].DataType = Types.VARCHAR;
        column[1].DataType = Types.VARCHAR;
        column[2].DataType = Types.VARCHAR;
        column[3].DataType = Types.DECIMAL;
        column[4].DataType = Types.VARCHAR;
        column[5].DataType = Types.VARCHAR;
		return true;
	}
    public String generateInsertSqlStr(){
        TCalendar myCal=new TCalendar();
        String    m_sqlStr="";
        // Overwrites whatever was entered: the start date becomes the value TCalendar.getDate(0)
        // returns and the end date a fixed far-off string. Both must be set before super builds
        // the statement from CurrRowCell.
        CurrRowCell[4] = myCal.getDate(0); //设置开始日期
        CurrRowCell[5] = "21001231"; // 结束日期
        m_sqlStr = super.generateInsertSqlStr();
        return m_sqlStr;
    }
    public boolean setSqlStr() // 设置数据集的查询语句
    {   
		String strSql;
        strSql = "select pi_no,relate_pi_no,relate_no,Weight,Start_Date,End_Date from pi_relpi_relationship order by pi_no,relate_pi_no" ;
        return super.setSqlStr(strSql); // 调用父类方法设置数据集的查询语句
    }     

    public boolean generateComboBox() 
    {
        
        // Both indicator selectors list every PI_def row, not just KPI-flagged ones.
        dataComboBox[0] = new DataComboBox();
        dataComboBox[0].setSqlStr("select distinct PI_no,PI_name from PI_def order by PI_No");
       
        dataComboBox[1] = new DataComboBox();
        dataComboBox[1].setSqlStr("select distinct PI_no,PI_name from PI_def order by PI_No");

        dataComboBox[2] = new DataComboBox();     
        dataComboBox[2].setSqlStr("select distinct Relate_No,Relate_Name from PI_RELATIONSHIP_DEF order by Relate_No ");
        return true;
    }                        
    public String getNextNo(int index){
        return("");
    }
    /**
     * Sets the selectable items of selector 2 from the dim_no values linked to the given PI group
     * number, with quotes in the key doubled, and returns what setSelectItems reports.
     * generateComboBox must have run first so that slot 2 exists.
     */
    public boolean selectItems(String strKey)
    {
        String sql="";
        sql = "select dim_no from pi_group_dim_relationship where pi_group_no='"+(strKey == null ? null : strKey.replace("'", "''"))+"' order by dim_no";
        return dataComboBox[2].setSelectItems(sql);
    }
}
