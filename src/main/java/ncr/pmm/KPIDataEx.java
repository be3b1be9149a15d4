/*
 * Builds two in-memory grids for a KPI display: one with each KPI's value for a date and branch,
 * compared against its historical maximum, minimum, previous period and same period last year, and
 * one with plan values and alarm ranges. setParams must be called first. It parses the branch
 * list, derives the reporting date from TCalendar, and builds the authorised PI-group subquery
 * that both queries embed. It then calls getDataSet, which fills DataGrid and AlarmDataGrid. Each
 * grid is an ArrayList of row ArrayLists whose first row holds the column titles. Only the first
 * branch in the list is queried.
 */
package ncr.pmm;

import java.io.Serializable;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;
import ncr.DB.StringSplit;

/**
 * Every grid cell is a String, because the loaders store the text of each cell as read.
 */
public class KPIDataEx  implements Serializable
{
	
	public String strStartDate=null;
	public String strEndDate=null;
	public String strBranches=null;
	public String strDateFreq=null;
	public String strUserId=null;
	public ArrayList strBranch=null;
	/**
	 * Rows of the KPI grid: a 17-entry title row, then one row per KPI returned by the query.
	 */
	public ArrayList DataGrid=null;
	public ArrayList DataRow=null;
	public ArrayList AlarmDataGrid=null;
	public ArrayList AlarmDataRow=null;
	public String strDatePattern=null;
	/**
	 * SQL subquery text yielding (pi_group_no, Value_Type_No) pairs, set by setParams and spliced
	 * into both queries in getDataSet.
	 */
	private String ViewofAuthPI=null;
	/**
	 * Shared by both loaders: it is 17 while the KPI grid loads and 6 afterwards, so after
	 * getDataSet it describes the alarm grid only.
	 */
	public int columnCount=0;
	
	public KPIDataEx()
	{

	}
	
	/**
	 * Always returns true. A null or non-numeric strDateFreq makes Integer.parseInt throw
	 * NumberFormatException, which is not caught here.
	 */
	public boolean setParams(String strDate,String strBranches,String strDateFreq,String strUserId,boolean bAuth)
	{
		
		int i=0;
		StringSplit ss=new StringSplit();
		String strBranch1="";
		// A null branch string is treated as empty, so the split loop adds nothing and strBranch
		// ends up empty.
		if(strBranches==null) strBranches="";
		int nCount=ss.middleCount(strBranches,',');
		this.strBranch=new ArrayList(nCount);
		for(i=0;i<nCount;i++)
		{
			strBranch1=ss.split(strBranches,',',i,i+1);
			strBranch.add(strBranch1);
		}
		
		System.out.println("Branch Count:"+strBranch.size());
		this.strDateFreq=strDateFreq;
		this.strUserId=strUserId;

		// getRepPeriod
		TCalendar cal=new TCalendar(strDate);
		// The frequency code picks which period date TCalendar derives from strDate. That date
		// becomes the process_date both queries filter on.
		strStartDate=cal.getDate(Integer.parseInt(this.strDateFreq));
		getDatePattern(Integer.parseInt(this.strDateFreq));
		
		ViewofAuthPI="";
		// When bAuth is true, every PI group valid on the start date is visible. Otherwise, only
		// groups granted to the user's roles in role_pi_auth are visible.
		if(bAuth)
		{
			ViewofAuthPI="(select pi_group.pi_group_no,Value_Type_No from pi_group "
				+"where '"+escapeSql(strStartDate)+"' between start_date and end_date)";
		}
		else
		{
			ViewofAuthPI="(select pi_group.pi_group_no,Value_Type_No from role_pi_auth "
						+"join user_role on role_pi_auth.role_id=user_role.role_id "
						+"join pi_group on pi_group.pi_group_no=role_pi_auth.pi_group_No "
						+" where user_id='"+escapeSql(strUserId)+"' and '"+escapeSql(strStartDate)+"' between start_date and end_date)";
		
		}
		
		
		getDataSet();
		
		return true;
	}
	

	/**
	 * Any exception, including an empty strBranch list failing on get(0) while the SQL is built,
	 * is printed and swallowed. In that case the grid keeps only its title row. The alarm load
	 * still runs after a failed KPI load.
	 */
	protected boolean getDataSet()
	{
		
		String sql=null;
		int i=0;
		
		DataGrid=new ArrayList();
		DataRow=new ArrayList();
		
		columnCount=17;

		DataRow.add("ID");
		DataRow.add("指标名称");
		DataRow.add("处理日期");
		DataRow.add("指标值");
		DataRow.add("最高值日期");
		DataRow.add("最高值");
		DataRow.add("与最高值差");
		DataRow.add("最低值日期");
		DataRow.add("最低值");
		DataRow.add("与最低值差");
		DataRow.add("上期");
		DataRow.add("上期值");
		DataRow.add("与上期值差");
		DataRow.add("去年同期");
		DataRow.add("去年同期值");
		DataRow.add("与同期值差");
		DataRow.add("指标单位");
		
		DataGrid.add(DataRow);
		

		try
		{
			// The three difference columns are (value - reference) * 100 / reference with '%'
			// appended. For example, a value of 90 against a maximum of 120 gives -30 * 100 / 120
			// = -25, shown as -25%. The left joins keep every authorised KPI even when it has no
			// value or history row for that date and branch.
			sql="Select	"
	 			+"pl.pi_no,pi_name,pl.Process_Date,pi_value,Date_Max,Value_Max,(pi_value-Value_Max)*100/Value_Max||'%',Date_Min,Value_Min,(pi_value-Value_Min)*100/Value_Min||'%',Date_Last,Value_Last,(pi_value-Value_Last)*100/Value_Last||'%'"
				+",Date_LastY,Value_LastY,(pi_value-Value_LastY)*100/Value_LastY||'%',Value_Type_Name "
				+"From "
				+"(Select p1.pi_no,p1.pi_name,p2.process_date,pi_value,p1.Value_Type_Name From "
				+"(select po.pi_no,po.pi_name,Value_Type_Name from (select pi_no,pi_name,pi_group_no from pi_def where pi_kpi_flag='K')as po(pi_no,pi_name,pi_group_no) join "
				+"(select API.pgno,Value_Type_Name from "+this.ViewofAuthPI+" as API(pgno,Value_Type_No) join value_Type_def "
				+"on Value_type_def.Value_Type_no=API.Value_Type_No) as pa(pgno,Value_Type_Name) on (po.pi_group_no=pa.pgno)) as p1(pi_no,pi_name,Value_Type_Name)" 
				+" Left Outer Join (Select pi_no,process_date,pi_value From pi_value Where process_date='"+escapeSql(strStartDate)+"' And branch_no='"+escapeSql(strBranch.get(0))+"') As p2(pi_no,process_date,pi_value) On p1.pi_no=p2.pi_no "
				+") As pl(pi_no,pi_name,process_date,pi_value,Value_Type_Name) Left Outer Join pi_hist_stat ph "
				+"On ph.pi_no=pl.pi_no And ph.process_date=pl.process_date and ph.branch_no='"+escapeSql(strBranch.get(0))+"' Order By 1";

			System.out.println(sql);
			
			ConnectionEx conn=new ConnectionEx();
			Sqlca sqlca=new Sqlca(conn);
			sqlca.execute(sql);
			i=0;
			int j=0;
			while(sqlca.next())
			{
				DataRow=new ArrayList();
				for(j=1;j<=columnCount;j++)
				{
					// Concatenating with "" turns a SQL NULL into the text "null" rather than
					// leaving a Java null in the row.
					DataRow.add(""+sqlca.getString(j));
				}
				DataGrid.add(DataRow);
				i++;
			}

			sqlca.closeAll();
			System.out.println("KPI图形化展示中的参数："+"rowCount="+i);
		}
		catch (Exception e)
		{
			System.out.println("sql exception:"+e.getMessage());
		}
		
		
			//报警数据
			AlarmDataGrid=new ArrayList();
			AlarmDataRow=new ArrayList();
		
			columnCount=6;
	
			AlarmDataRow.add("ID");
			AlarmDataRow.add("Name");
			AlarmDataRow.add("PI_Plan_Value");
			AlarmDataRow.add("Alarm_Ind_No");
			AlarmDataRow.add("Range_Start");
			AlarmDataRow.add("Range_End");
			
			AlarmDataGrid.add(AlarmDataRow);
		
	
			try
			{
				// Only alarm rows with alarm_ind_no 2 are joined. The range bounds are scaled from
				// the plan value; for example, a plan of 100 with Range_Start -0.1 gives 100 * (1
				// + -0.1) = 90.
				sql="Select	"
					+"p1.pi_no,p1.pi_name,p3.pi_plan_value,pa.Alarm_Ind_No,p3.pi_plan_value*(1+Range_Start),p3.pi_plan_value*(1+Range_end) "
					+"From "
					+"(select po.pi_no,po.pi_name from (select pi_no,pi_name,pi_group_no from pi_def where pi_kpi_flag='K')as po(pi_no,pi_name,pi_group_no) join "
					+this.ViewofAuthPI+" as pa(pgno,Value_Type_No) on (po.pi_group_no=pa.pgno)) as p1(pi_no,pi_name)" 
					+" Left Outer Join (Select pi_no,pi_plan_value From pi_plan "
					+"Where process_date='"+escapeSql(strStartDate)+"' And branch_no='"+escapeSql(strBranch.get(0))+"') As p3(pi_no,pi_plan_value) On p1.pi_no=p3.pi_no "
					+"Left Outer Join (select * from pi_alarm where alarm_ind_no=2) pa On(p1.pi_no=pa.pi_no)"
					+" order by 1,4";
	
			System.out.println(sql);
			
			ConnectionEx conn=new ConnectionEx();
			Sqlca sqlca=new Sqlca(conn);
			sqlca.execute(sql);
			i=0;
			int j=0;
			while(sqlca.next())
			{
				AlarmDataRow=new ArrayList();
				for(j=1;j<=columnCount;j++)
				{
					AlarmDataRow.add(""+sqlca.getString(j));
				}
				AlarmDataGrid.add(AlarmDataRow);
				i++;
			}

			sqlca.closeAll();
			System.out.println("KPI图形化展示中的参数："+"rowCount="+i);
		}
		catch (Exception e)
		{
			System.out.println("sql exception:"+e.getMessage());
		}
	
			
		
		return true;
	}
	

	/**
	 * Doubles every single quote so the value can sit inside a quoted SQL literal. A null argument
	 * becomes the text "null".
	 */
	private static String escapeSql(Object value)
	{
		return String.valueOf(value).replaceAll("'", "''");
	}

	/**
	 * Builds an extra Process_Date filter from LIKE patterns over an eight-character date string.
	 * Code 0 matches any eight characters, 2 requires a trailing "00", and 4 a trailing "0000".
	 * Codes 1 and 3 also test one digit with substring. Any other code leaves the pattern empty.
	 */
	protected boolean getDatePattern(int QryType)
	{
		strDatePattern="";
		switch(QryType)
		{
			case 0:
				// 日
				strDatePattern=" and Process_Date like '________' ";
				break;
			case 1:
				strDatePattern=" and Process_Date like '_______0' and substring(Process_Date from 7 for 1)>'3' ";
				break;
			case 2:
				// 月
				strDatePattern=" and Process_Date like '______00' ";
				break;
			case 3:
				// 季
				strDatePattern=" and Process_Date like '_____000' and substring(Process_Date from 5 for 1)>'1' ";
				break;
			case 4:
				// 年
				strDatePattern=" and Process_Date like '____0000' ";
				break;
			default:
				break;
		}
		
		return true;
	}
}
