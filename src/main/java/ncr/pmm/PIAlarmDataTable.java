/*
 * Configures the generic table editor for PI_ALARM, covering seven columns, their titles, display
 * kinds, types and lookups. It also overrides insert and update SQL. Inserts default the validity
 * dates. An update rewrites the edited row and also shifts the bounds of touching ranges, so the
 * current alarm ranges of one PI and alarm type stay contiguous.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;

public class PIAlarmDataTable extends TableData implements Serializable
{

	/**
	 * Column order here must match the select list in setSqlStr, since the row cells are addressed
	 * by index.
	 */
	public boolean setColumnTitle()
		{
			
			TableName="PI_ALARM";
					
			column[0].Name="PI_No";
			column[1].Name="Alarm_Ind_No";
			column[2].Name="Alarm_Type";
			column[3].Name="Range_Start";
			column[4].Name="Range_End";
			column[5].Name="Start_Date";
			column[6].Name="End_Date";
			
			TableTitle=GlobeArea.sysString.getString(SysString.PI_ALARM_TABLE_TITLE);
					
			column[0].Title=GlobeArea.sysString.getString(SysString.PI_NO);
			column[1].Title=GlobeArea.sysString.getString(SysString.ALARM_IND_NO);
			column[2].Title=GlobeArea.sysString.getString(SysString.ALARM_TYPE);
			column[3].Title=GlobeArea.sysString.getString(SysString.ALARM_RANGE_START);
			column[4].Title=GlobeArea.sysString.getString(SysString.ALARM_RANGE_END);
			column[5].Title=GlobeArea.sysString.getString(SysString.START_DATE);
			column[6].Title=GlobeArea.sysString.getString(SysString.END_DATE);
			
			column[0].DispType=TableColumn.DISELECT;
			column[1].DispType=TableColumn.DISELECT;
			column[2].DispType=TableColumn.DISELECT;
			column[3].DispType=TableColumn.DIEDIT;
			column[4].DispType=TableColumn.DIEDIT;
			column[5].DispType=TableColumn.DISTATIC;
			column[6].DispType=TableColumn.DISTATIC;
	
			column[0].Editable=false;
			column[1].Editable=false;
			column[2].Editable=true;
			column[3].Editable=true;
			column[4].Editable=true;
			column[5].Editable=true;
			column[6].Editable=true;
			
			column[0].DataType=Types.VARCHAR;
			column[1].DataType=Types.SMALLINT;
			column[2].DataType=Types.SMALLINT;
			column[3].DataType=Types.SMALLINT;
			column[4].DataType=Types.SMALLINT;
			column[5].DataType=Types.VARCHAR;
			column[6].DataType=Types.VARCHAR;
				
			column[0].NotNull=true;
			column[1].NotNull=true;
			column[2].NotNull=true;
			column[3].NotNull=true;
			column[4].NotNull=true;			
			column[5].NotNull=true;
			column[6].NotNull=true;
	
			return true;
			
		}

		/**
		 * Start_Date takes TCalendar's period-0 date, and End_Date takes 21001231. That is the
		 * same End_Date the update uses to pick out current rows.
		 */
		public String generateInsertSqlStr()
		{

			// Default CurrRowCell
			TCalendar cc=new TCalendar();
			CurrRowCell[5]=cc.getDate(0);
			CurrRowCell[6]="21001231";
			return super.generateInsertSqlStr();
		}
		
		/**
		 * Non-editable or static columns (PI_No, Alarm_Ind_No, Start_Date, End_Date) go into the
		 * WHERE clause using the stored row values. The remaining columns go into SET using the
		 * edited values in CurrRowCell. Three statements are returned, joined by semicolons.
		 */
		public String generateUpdateSqlStr()
		{
		
			String SqlStr="";
		 
		 SqlStr=""+"update "+TableName;
		 String sl="";
		 String sw="";
		 
		 int i=0;
		 String QType="";
		 
		 boolean FirstLoop=true;
		 boolean FirstSetValue=true;
		 ArrayList DataRow1=null;
		 
		 DataRow1=(ArrayList)DataGrid.get(nCurrRow);
		
			for(i=0;i<nColumnCount;i++)
			{
			
				// Character and date columns are wrapped in single quotes. Numeric columns are
				// written bare.
				switch (column[i].DataType)
				{
					case java.sql.Types.CHAR:
					case java.sql.Types.VARCHAR:
					case java.sql.Types.DATE:
					QType="'";
					break;
					default:
					QType="";
				}
			
				if(column[i].DispType==TableColumn.DISTATIC || !column[i].Editable)
				{
					if(FirstLoop){FirstLoop=false;}
					else{sw=sw+" and ";}
						sw=sw+column[i].Name+"="+QType+((TableCell)DataRow1.get(i)).Value+QType;

				}
			
				else	
				{
					if(FirstSetValue){FirstSetValue=false;}
					else{sl=sl+" , ";}
					sl=sl+column[i].Name+"="+QType+CurrRowCell[i]+QType;
				}

			}			
	 			SqlStr=SqlStr+" set "+sl+" where "+sw+";";
				
				
				
				String tmp2=SqlStr;
				
				// Move the bounds of the adjacent current ranges along with the edited row, which
				// itself is already moved and is left out
				String other=" and Alarm_Ind_No<>"+((TableCell)DataRow1.get(1)).Value;
				// Suppose the edited row's range was 10..20 and is now 10..25. Any other current
				// range of the same PI and type that started at 20 now starts at 25.
				SqlStr=tmp2+"update "+TableName+" set Range_Start="+CurrRowCell[4]+" where PI_No='"+((TableCell)DataRow1.get(0)).Value+"' and Alarm_Type="
				+((TableCell)DataRow1.get(2)).Value+" and Range_Start="+((TableCell)DataRow1.get(4)).Value+other+" and End_Date='21001231';";
				
				String tmp3=SqlStr;
				
				
				// Likewise, if the start moves from 10 to 5, a neighbouring current range that
				// ended at 10 now ends at 5.
				SqlStr=tmp3+"update "+TableName+" set Range_End="+CurrRowCell[3]+" where PI_No='"+((TableCell)DataRow1.get(0)).Value+"' and Alarm_Type="
				+((TableCell)DataRow1.get(2)).Value+" and Range_End="+((TableCell)DataRow1.get(3)).Value+other+" and End_Date='21001231';";
				System.out.println(SqlStr);

	
      return SqlStr;
	
	}

	public boolean setSqlStr()
	{

		String SqlStr="select PI_no,Alarm_Ind_No,Alarm_Type,Range_Start,Range_End,Start_Date,End_Date from PI_ALARM order by PI_No,Alarm_Ind_No";

		return super.setSqlStr(SqlStr);
	}

	public String getNextNo(int index)
	{
		return "";
	}

	/**
	 * Combo indexes 0 to 2 line up with column indexes 0 to 2.
	 */
	public boolean generateComboBox()
	{
		
		// dataComboBox[0]
		dataComboBox[0]=new DataComboBox();
		dataComboBox[0].setSqlStr("select distinct PI_no,PI_name from PI_def order by PI_No");

		dataComboBox[1]=new DataComboBox();
		dataComboBox[1].setSqlStr("select distinct Alarm_Ind_No,Alarm_Ind_Name from ALARM_INDICATOR order by Alarm_Ind_No");
		dataComboBox[2]=new DataComboBox();
		dataComboBox[2].setAlarmType();
		return true;
		
	}

}
