/*
 * Describes GOAL_PI_RELATIONSHIP to the shared TableData grid. Each row pairs a goal with a PI
 * group and adds a weight and a date range. Both key columns are picked from combo boxes that
 * generateComboBox loads from Goal and PI_Group, and the PI group box offers only groups without a
 * relationship row valid today. On insert, only the two date cells are filled in code.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;

public class SubjectPITableData extends TableData implements Serializable
{
  public SubjectPITableData()
  {
    super();
  }

  /**
   * Returns "" for any type code. generateInsertSqlStr here never calls it, so the key cells keep
   * the values picked in the two combo boxes.
   */
  public String getNextNo(int i)
  {
    return "";
  }

  /**
   * Goal and PI group are select columns that cannot be edited, while weight and both dates stay
   * editable. Every column is typed VARCHAR and marked not-null.
   */
  public boolean setColumnTitle()
  {
    TableName="GOAL_PI_RELATIONSHIP";
    column[0].Name="Goal_ID";
    column[1].Name="PI_Group_No";
    column[2].Name="Weight";
    column[3].Name="Start_Date";
    column[4].Name="End_Date";
    TableTitle=GlobeArea.sysString.getString(SysString.SUBJECT_PI_TABLE_TITLE);
    column[0].Title=GlobeArea.sysString.getString(SysString.SUBJECT_NO);
    column[1].Title=GlobeArea.sysString.getString(SysString.PI_GROUP_NAME);
    column[2].Title=GlobeArea.sysString.getString(SysString.SUBJECTPI_WEIGHT);
    column[3].Title=GlobeArea.sysString.getString(SysString.START_DATE);
    column[4].Title=GlobeArea.sysString.getString(SysString.END_DATE);

    column[0].DispType=TableColumn.DISELECT;
    column[1].DispType=TableColumn.DISELECT;
    column[2].DispType=TableColumn.DIEDIT;
    column[3].DispType=TableColumn.DISTATIC;
    column[4].DispType=TableColumn.DISTATIC;
    column[0].Editable=false;
    column[1].Editable=false;
    column[2].Editable=true;
    column[3].Editable=true;
    column[4].Editable=true;
    column[0].DataType=Types.VARCHAR;
    column[1].DataType=Types.VARCHAR;
    column[2].DataType=Types.VARCHAR;
    column[3].DataType=Types.VARCHAR;
    column[4].DataType=Types.VARCHAR;
    column[0].NotNull=true;
    column[1].NotNull=true;
    column[2].NotNull=true;
    column[3].NotNull=true;
    column[4].NotNull=true;
    return true;
  }

  /**
   * Replaces cells 3 and 4 with the TCalendar.getDate(0) value and the fixed end string
   * "21001231"; cells 0 to 2 keep the picked goal, group and typed weight.
   */
  public String generateInsertSqlStr()
  {
    TCalendar cal=new TCalendar();
    CurrRowCell[3]=cal.getDate(0);
    CurrRowCell[4]="21001231";
    return super.generateInsertSqlStr();
  }

  public boolean setSqlStr()
  {
    // Orders by goal, then by PI group, in the column order set in setColumnTitle.
    return super.setSqlStr("select Goal_Id,PI_Group_No,Weight,Start_Date,End_Date from Goal_PI_Relationship order by Goal_Id,PI_Group_No");
  }

  /**
   * Box 0 lists every goal and box 1 every PI group, both as id/name pairs, at the same indexes as
   * the two DISELECT columns.
   */
  public boolean generateComboBox()
  {
    dataComboBox[0]=new DataComboBox();
    dataComboBox[0].setSqlStr("select distinct Goal_Id,Goal_Name from Goal order by Goal_Id");

    dataComboBox[1]=new DataComboBox();
    dataComboBox[1].setSqlStr("select distinct PI_Group_No,PI_Group_Name from PI_Group order by PI_Group_No");
    // Narrows the selectable groups. A group is offered only if its own start_date..end_date range
    // covers today's date formatted as YYYYMMDD, and if it has no relationship row valid today. A
    // group already linked to a goal today is therefore not offered again.
    dataComboBox[1].setSelectItems("select distinct PI_Group_No,PI_Group_Name from PI_Group where PI_Group_No not in (select pi_group_no from goal_pi_relationship where cast(cast(current_date as format 'YYYYMMDD') as char(8)) between start_date and end_date) and cast(cast(current_date as format 'YYYYMMDD') as char(8)) between start_date and end_date order by PI_Group_No");
    return true;
  }
}
