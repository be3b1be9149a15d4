/*
 * Builds chart data for several kinds of PI analysis and serves it to a cewolf chart as a
 * DatasetProducer. setParams is the entry point. It resets state, splits the comma-separated
 * branch and PI lists and passes both dates through TCalendar. It then checks the group, branch
 * and PI lists against the user's authorizations, expands dimension selections into PI numbers
 * with generatePI, picks titles and axis labels by analysis type, and calls getDataSet. getDataSet
 * puts a header row into DataGrid, builds one SQL statement for the analysis type, runs it through
 * ConnectionEx and Sqlca, and appends each result row as strings. Callers read the public fields
 * (DataGrid, isSeries, isSortable, labels, authorization messages) after setParams returns.
 */
package ncr.pmm;

import de.laures.cewolf.DatasetProduceException;
import de.laures.cewolf.DatasetProducer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;
import ncr.DB.StringSplit;

/**
 * Instances keep state between calls: every setParams call overwrites the fields, so values read
 * afterwards reflect only the latest call.
 */
public class ChartDataEx implements DatasetProducer,java.io.Serializable{
    public String strStartDate = null;
    public String strEndDate = null;
    public String strBranches = null;
    public String strPIs = null;
    public String strDateFreq = null;
    public String strAnalysisType = null;
    /**
     * Value type of the PI group; when the group has none, setParams takes the type of the first
     * PI's four-character group prefix.
     */
    public String ValueTypeName = null;
    public java.util.ArrayList  strPI = null;
    public java.util.ArrayList  strBranch = null;
    /**
     * Per-column flags parallel to the columns of DataGrid. Each is 1 where the column is a chart
     * series (isSeries) or can be sorted (isSortable), and 0 otherwise. getDataSet sizes both to
     * columnCount.
     */
    public int[] isSortable = null;
    public int[] isSeries = null;
    public java.util.ArrayList  seriesName = null;
    public java.util.ArrayList XValues = null;
    public java.util.ArrayList YValues = null;
    public java.util.ArrayList XValue = null;
    public java.util.ArrayList YValue = null;

    /**
     * Row 0 is the header row of column labels. Each later row holds one query result as strings,
     * one entry per column up to columnCount.
     */
    public java.util.ArrayList DataGrid = null;
    public java.util.ArrayList DataRow = null;
    public String strTitle = null;
    public String strXAxisLabel = null;
    public String strYAxisLabel = null;
    public String strType = null;
    public String strChartId = null;
    public String strPIGroup = null;
    /**
     * Comma-separated pairs of dimension index and dimension value ID, for example "0,01,2,05".
     * generatePI reads them two items at a time. The field is empty when none are chosen.
     */
    public String strOpDimValue = null;
    public String strChDimValue1 = null;
    public String strDatePattern = null;
    /**
     * Number of columns read from each result row; getDataSet sets it per analysis type before the
     * query runs.
     */
    public int columnCount = 0;
    /**
     * 0 keeps each query's default order. A positive n sorts by result column n descending, and a
     * negative n sorts by column -n ascending, so -3 gives "order by 3 asc".
     */
    public int nOrderBy = 0;
    protected int nAnalysisType = 0;
    public GroupDim groupDim = null;
    /**
     * Dimension level used to split the PI Struct pie; for that analysis setParams clamps it into
     * 1..nDimCount.
     */
    public int  nPartitionBy;
    /**
     * setParams resets each flag to true. A flag turns false when the matching check drops
     * something, and the *AuthMsg fields then list what was dropped.
     */
    public boolean hasAllPIAuth = true;
    public boolean hasAllPIGroupAuth = true;
    public boolean hasAllBranchAuth = true;
    public String PIAuthMsg = "";
    public String BranchAuthMsg = "";
    public String PIGroupAuthMsg = "";
    /**
     * Holds SQL text rather than a list: a subquery of the branch numbers the current user's roles
     * allow, inserted into "Branch_No in" conditions.
     */
    public String AuthBranchList = "";
    /**
     * Number of chart-dimension values chosen, counted by generatePI. The first this-many PIs get
     * chart-dimension names as trend header labels instead of raw PI numbers.
     */
    private int ChDimValueNameCount = 0;
    /**
     * Display names for each value combination of the dimensions other than the chart and
     * partition dimensions, built by generatePI. Entry 0 prefixes the chart titles.
     */
    private String[] strOpDimValueName = null;
    private String[] strChDimValueName = null;//just for TrendAnalysis

    private BranchDim branchDim = null;
    private PIGroup PIGroups = null;
    /**
     * Index in DataGrid of the parent-branch row in a single-branch plan monitor, set by
     * setNotToDisp; 0 when there is no such row.
     */
    protected int NotToDisp = 0;
   	/**
   	 * True when DisPlan is "1". Trend analysis then adds a plan value column beside each PI value
   	 * column.
   	 */
   	private boolean isDispPlan = false;

    static final Comparator DataGridSort = new Comparator()
    {
        public int sortFieldIndex = 0;

        public int compare( Object obj1, Object obj2 )
        {
            return 0;
        }
    };


    /**
     * Returns false only when getDataSet fails; authorization problems instead drop items and
     * clear the hasAll* flags. DateFreq and AnalysisType must parse as integers, or
     * Integer.parseInt throws. DisPlan, bDim and PIGp are dereferenced without null checks.
     */
    public boolean setParams(String StartDate,String EndDate,String Branches,String PIs,String DateFreq,
                             String AnalysisType,int OrderBy,String strPIGroup,String strOpVDimValue,
                             String strChDimValue,int partitionBy,BranchDim bDim,PIGroup PIGp,String DisPlan) {

        // Per-call results are reset first because the instance keeps fields from any earlier
        // call.
        NotToDisp = 0;

        hasAllPIAuth = true;
        hasAllPIGroupAuth = true;
        hasAllBranchAuth = true;
        if(DisPlan.equals("1"))
       		isDispPlan = true;
        else
        	isDispPlan = false;

   		if( strPI != null )
  			strPI.clear();
   		if( strBranch != null )
    		strBranch.clear();

        // branchDim must be stored before getBranchList runs, because that method reads the
        // current user ID from it.
        branchDim = bDim;
        AuthBranchList = getBranchList();
        PIGroups = PIGp;
        nOrderBy = OrderBy;
        nPartitionBy = partitionBy;

   		StringSplit strSplit = new StringSplit();
   		int nCount = 0, nBranchCount = 0;

        // Null lists are treated as empty, so the splitting below produces no entries instead of
        // failing.
        if (Branches == null)
            Branches = "";
        if (PIs == null)
            PIs = "";
   		nBranchCount = strSplit.middleCount(Branches,',');
   		nCount = strSplit.middleCount(PIs,',');
   		strBranch = new java.util.ArrayList(nBranchCount);
   		strPI = new java.util.ArrayList(nCount);

   		this.strPIGroup = strPIGroup;

        // This may be null. In that case it is filled in from the first PI once the PI list is
        // built.
        ValueTypeName = PIGroups.getPGValueTypeName(this.strPIGroup);

        this.strOpDimValue = strOpVDimValue;
        if(strOpVDimValue == null )
            this.strOpDimValue = "";
        else
            this.strOpDimValue = strOpVDimValue;

   		for (int i=0; i<nBranchCount; i++)
   		{
    		String str1 = strSplit.split(Branches,',',i,i+1);
     		strBranch.add(str1);
  		}
   		this.strDateFreq = DateFreq;

   		// Both dates are passed through TCalendar.getDate with the frequency code. The results are
   		// what the queries and header labels use.
   		TCalendar t = new TCalendar(StartDate);
    	this.strStartDate = t.getDate(Integer.parseInt(this.strDateFreq));

		t.setCalendarTime(EndDate);
    	this.strEndDate = t.getDate(Integer.parseInt(this.strDateFreq));
    	getDatePattern(Integer.parseInt(this.strDateFreq));
    	this.strAnalysisType = AnalysisType;

    	nAnalysisType = Integer.parseInt(AnalysisType);

    	// Trend analysis ignores the PIs passed in and charts only those that generatePI derives
    	// from the group and dimension selections. Other types append the passed PIs after the
    	// generated ones.
    	if(nAnalysisType == 1)
    	{
    	    nCount = 0;
    	}
    	// The group check runs before GroupDim is built, so a rejected group reaches GroupDim and
    	// the title logic as null.
    	hasAllPIGroupAuth = checkPIGroupAuth();

    	hasAllBranchAuth = checkBranchAuth();

    	groupDim = new GroupDim( this.strPIGroup, nAnalysisType );
        // generatePI fills strPI first, so the passed PIs land after the generated ones, and
        // checkPIAuth then screens both.
        generatePI();
		for(int i=0; i<nCount; i++)
  		{
    		String str1 = strSplit.split(PIs,',',i,i+1);
    		this.strPI.add(str1);
   		}

        // This takes the first four characters of the first PI as its group, so strPI must hold at
        // least one entry of four or more characters here.
        if( ValueTypeName == null )
            ValueTypeName = PIGroups.getPGValueTypeName(((String)strPI.get(0)).substring(0,4));

        hasAllPIAuth = checkPIAuth();

		String PIName,OpDimValueName,ChDimValueName;
		OpDimValueName = ((this.strOpDimValueName != null)?this.strOpDimValueName[0]:"");
		PIName = OpDimValueName;
        ChDimValueName = ((this.strChDimValueName != null )?this.strChDimValueName[0]:"");
		// isAddGroup is true when no group is set. Every titled case below then drops the name
		// prefix, and the title is just the localized label.
		boolean isAddGroup =(this.strPIGroup == null || this.strPIGroup.equals(""));
		// Each analysis type fixes the chart type, title, axis labels and chart ID. Any other
		// value leaves those fields as an earlier call set them.
		switch(nAnalysisType)
		{
			case 1:
				PIName = isAddGroup ? "" : OpDimValueName + groupDim.PIName;
				this.strTitle = PIName + GlobeArea.sysString.getString(SysString.STR_HIST_TREND);
				this.strType = "shapesandlines";
				this.strXAxisLabel = GlobeArea.sysString.getString(SysString.STR_TIME);
				this.strYAxisLabel = GlobeArea.sysString.getString(SysString.STR_NUMERIC);
				this.strChartId = "TrendAnalysis";
				break;
			case 2:
				PIName = isAddGroup ? "" : OpDimValueName + ChDimValueName + groupDim.PIName;
				this.strTitle = PIName + GlobeArea.sysString.getString(SysString.STR_BRANCH_PLACE) ;
				this.strType = "verticalBar";
				this.strXAxisLabel = GlobeArea.sysString.getString(SysString.STR_BRANCH_NAME);
				this.strYAxisLabel = GlobeArea.sysString.getString(SysString.STR_PI_VALUE);
				this.strChartId = "BranchSort";
				break;
			case 3:
				PIName = isAddGroup ? "" : OpDimValueName + ChDimValueName + groupDim.PIName;
				this.strTitle = PIName + GlobeArea.sysString.getString(SysString.STR_PLAN_MONITOR);
				this.strType = "verticalBar";
				this.strXAxisLabel = GlobeArea.sysString.getString(SysString.STR_BRANCH_NAME);
				this.strYAxisLabel = GlobeArea.sysString.getString(SysString.STR_PI_VALUE);
				this.strChartId = "PlanMonitor";
				break;
			case 4:
				PIName = isAddGroup ? "" : OpDimValueName + groupDim.PIName ;
				this.strTitle = PIName + GlobeArea.sysString.getString(SysString.STR_BASEDATE_COMP);
				this.strType = "verticalBar";
				this.strXAxisLabel = GlobeArea.sysString.getString(SysString.STR_PI);
				this.strYAxisLabel = GlobeArea.sysString.getString(SysString.STR_PI_VALUE);
				this.strChartId = "BaseCompare";
				break;
			case 5:
				PIName = isAddGroup ? "" : OpDimValueName + ChDimValueName + groupDim.PIName ;
				this.strTitle = PIName + GlobeArea.sysString.getString(SysString.STR_BRANCH_MAKEUP);
				this.strType = "pie3d";
				this.strXAxisLabel = GlobeArea.sysString.getString(SysString.STR_BRANCH_NAME);
				this.strYAxisLabel = GlobeArea.sysString.getString(SysString.STR_PI_VALUE);
				this.strChartId = "BranchStruct";
				break;
			case 6:
				// Clamps the partition level into 1..nDimCount: 0 becomes 1, and 5 with three
				// dimensions becomes 3. With no dimensions the level ends at 0, and the title then
				// omits a dimension name.
				this.nPartitionBy = this.nPartitionBy == 0 ? 1 : this.nPartitionBy;
				this.nPartitionBy  = this.nPartitionBy > groupDim.nDimCount ? groupDim.nDimCount : this.nPartitionBy;

				PIName = isAddGroup ? "" : OpDimValueName + groupDim.PIName +(( this.nPartitionBy <= 0 ) ? "" :groupDim.m_Dim[this.nPartitionBy-1].Name);
				this.strTitle = PIName + GlobeArea.sysString.getString(SysString.STR_MAKEUP);
				this.strType = "pie3d";
				this.strXAxisLabel = GlobeArea.sysString.getString(SysString.STR_PI);
				this.strYAxisLabel = GlobeArea.sysString.getString(SysString.STR_PI_VALUE);
				this.strChartId = "PIStruct";
				break;
			case 8:
				PIName = isAddGroup ? "" : OpDimValueName + groupDim.PIName;
				this.strTitle = PIName + GlobeArea.sysString.getString(SysString.STR_PI_RATE);
				this.strType = "pie3d";
				this.strXAxisLabel = GlobeArea.sysString.getString(SysString.STR_PI);
				this.strYAxisLabel = GlobeArea.sysString.getString(SysString.STR_PI_VALUE);
				this.strChartId = "PIProportion ";
				break;
			case 9:
				this.strTitle = GlobeArea.sysString.getString(SysString.STR_PI_PANORAMA);
				this.strType = "verticalBar";
				this.strXAxisLabel = GlobeArea.sysString.getString(SysString.STR_PI);
				this.strYAxisLabel = GlobeArea.sysString.getString(SysString.STR_PI_VALUE);
				this.strChartId = "Panorama";
				break;
			default:
				break;
		}
		// The labels must be set before this call, because getDataSet uses strXAxisLabel as the
		// first header cell.
		if( !getDataSet() )
			return false;

    	// With one branch, the plan monitor grid also holds that branch's own row; setNotToDisp
    	// records its position.
    	if( this.strBranch.size() == 1 )
    		this.setNotToDisp();
    	return true;
	}

	//get data from database
	protected boolean getDataSet() {


		// getDataSet fills DataGrid for nAnalysisType and returns false only when building or
		// running the query throws. It reads strPI, strBranch, the dates, groupDim and
		// AuthBranchList as set up by setParams.
		int i,j;
		String sql= "";


		// A new grid replaces the previous one. For each listed type, the header starts with the
		// x-axis label and gets one more label per column, so its length equals columnCount.
		this.DataGrid = new java.util.ArrayList();
   		this.DataRow = new java.util.ArrayList();
   		this.DataRow.add(this.strXAxisLabel);
		switch(nAnalysisType)
		{
			case 1:
                // Two PIs and three branches give 7 columns without plan values and 13 with them:
                // the date, plus a value column (and a plan column) for each PI-branch pair.
                columnCount = isDispPlan ? (2 * strPI.size() * strBranch.size() + 1) : (strPI.size() * strBranch.size() + 1);

                this.isSeries = new int[columnCount];
                this.isSortable = new int[columnCount];
                this.isSeries[0] = 0;
                this.isSortable[0] = 0;

                for(i=1; i<columnCount; i++)
                {
                    this.isSeries[i] = 1;
                    this.isSortable[i] = 1;
                }

				// Header order is branch first, then PI, matching the order in which the query
				// joins the PI<j><i> tables, so labels and value columns line up.
				for(j=0; j<this.strBranch.size(); j++)
				{
					for(i=0; i<this.strPI.size(); i++)
					{
					    // The first ChDimValueNameCount PIs are labeled with chart-dimension value
					    // names and the rest with their PI number; the branch name follows in
					    // parentheses.
					    if( i < ChDimValueNameCount )
                            this.DataRow.add(this.strChDimValueName[i]+"("+ branchDim.getBranchName( (String)this.strBranch.get(j)) + ")");
					    else
					        this.DataRow.add(this.strPI.get(i)+"("+ branchDim.getBranchName((String)this.strBranch.get(j)) + ")");

                        if( isDispPlan )
                        {
                            if( i < ChDimValueNameCount )
                                this.DataRow.add(this.strChDimValueName[i]+GlobeArea.sysString.getString(SysString.STR_PLAN_VALUE)+"("+ branchDim.getBranchName( (String)this.strBranch.get(j)) + ")");
                            else
                                this.DataRow.add(this.strPI.get(i)+GlobeArea.sysString.getString(SysString.STR_PLAN_VALUE)+"("+ branchDim.getBranchName((String)this.strBranch.get(j)) + ")");

                        }
					}
				}
				break;
			case 2:
                // The query returns two columns. The third is a rank that the result loop fills
                // with the row number instead of reading it from the database.
                columnCount = 3;
                this.isSeries = new int[columnCount];
                this.isSortable = new int[columnCount];
                this.isSeries[0] = 0;
                this.isSeries[1] = 1;
                this.isSeries[2] = 0;
                this.isSortable[0] = 0;
                this.isSortable[1] = 1;
                this.isSortable[2] = 0;

   				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_PI_VALUE));
   				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_SORT_PLACE));
				break;
      		case 3:
				// Ten columns, in the order of the plan monitor select list: branch name, alarm
				// image, plan, current, gap, rate, year plan, finished value, finished rate and
				// time progress.
				columnCount = 10;
                this.isSeries = new int[columnCount];
                this.isSortable = new int[columnCount];
                this.isSeries[0] = 0;
                this.isSeries[1] = 0;
                this.isSeries[2] = 1;
                this.isSeries[3] = 1;
                this.isSeries[4] = 0;
                this.isSeries[5] = 0;
                this.isSeries[6] = 0;
                this.isSeries[7] = 0;
                this.isSeries[8] = 0;
                this.isSeries[9] = 0;
                this.isSortable[0] = 0;
                this.isSortable[1] = 0;
                this.isSortable[2] = 1;
                this.isSortable[3] = 1;
                this.isSortable[4] = 1;
                this.isSortable[5] = 1;
                this.isSortable[6] = 1;
                this.isSortable[7] = 1;
                this.isSortable[8] = 1;
                this.isSortable[9] = 0;

		        this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_ALARM));//alarm indicator
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_PLAN_VALUE));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_CURR_VALUE));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_PLAN_VALUE_GAP));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_PLAN_VALUE_RATE));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_YEAR_PLAN));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_VALUE_FINISHED));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_VAL_FINI_RATE));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.TIMEPROGRESS));
				break;
			case 4:
                // Five columns: PI name with branch, base value, current value, gap and rate. The
                // base and current labels carry the start and end dates.
                columnCount = 5;
                this.isSeries = new int[columnCount];
                this.isSortable = new int[columnCount];
                this.isSeries[0] = 0;
                this.isSeries[1] = 1;
                this.isSeries[2] = 1;
                this.isSeries[3] = 0;
                this.isSeries[4] = 0;
                this.isSortable[0] = 0;
                this.isSortable[1] = 1;
                this.isSortable[2] = 1;
                this.isSortable[3] = 1;
                this.isSortable[4] = 1;

				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_BASE_LINE)+ "("+this.strStartDate+")");
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_CURR_LINE)+ "("+this.strEndDate+")");
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_BASE_GAP));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_BASE_RATE));
				break;
			case 5:
                // Value and percentage of the total per branch; only the value column is a series.
                columnCount = 3;
                this.isSeries = new int[columnCount];
                this.isSortable = new int[columnCount];
                this.isSeries[0] = 0;
                this.isSeries[1] = 1;
                this.isSeries[2] = 0;
                this.isSortable[0] = 0;
                this.isSortable[1] = 1;
                this.isSortable[2] = 0;

	            this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_PI_VALUE));
    		    this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_PERCENTAGE));
				break;
			case 6:
                columnCount = 3;
                this.isSeries = new int[columnCount];
                this.isSortable = new int[columnCount];
                this.isSeries[0] = 0;
                this.isSeries[1] = 1;
                this.isSeries[2] = 0;
                this.isSortable[0] = 0;
                this.isSortable[1] = 1;
                this.isSortable[2] = 0;

	            this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_PI_VALUE));
    		    this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_PERCENTAGE));
				break;
			case 8:
                columnCount = 2;
                this.isSeries = new int[columnCount];
                this.isSortable = new int[columnCount];
                this.isSeries[0] = 0;
                this.isSeries[1] = 1;
                this.isSortable[0] = 0;
                this.isSortable[1] = 1;

				this.DataRow.add( GlobeArea.sysString.getString(SysString.STR_PI_VALUE) );
                break;
      		case 9:
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_ALARM));//alarm indicator
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_PLAN_VALUE));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_CURR_VALUE));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_PLAN_VALUE_GAP));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_PLAN_VALUE_RATE));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_YEAR_PLAN));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_VALUE_FINISHED));
				this.DataRow.add(GlobeArea.sysString.getString(SysString.STR_VAL_FINI_RATE));
				// The same columns as the plan monitor, without time progress.
				columnCount = 9;
                this.isSeries = new int[columnCount];
                this.isSortable = new int[columnCount];
                this.isSeries[0] = 0;
                this.isSeries[1] = 0;
                this.isSeries[2] = 1;
                this.isSeries[3] = 1;
                this.isSeries[4] = 0;
                this.isSeries[5] = 0;
                this.isSeries[6] = 0;
                this.isSeries[7] = 0;
                this.isSeries[8] = 0;
                this.isSortable[0] = 0;
                this.isSortable[1] = 0;
                this.isSortable[2] = 1;
                this.isSortable[3] = 1;
                this.isSortable[4] = 1;
                this.isSortable[5] = 1;
                this.isSortable[6] = 1;
                this.isSortable[7] = 1;
                this.isSortable[8] = 1;
				break;
		    default:
		        break;
		}
		// The header row is added before any query runs, so the rows that getPBranchData appends
		// in the plan monitor land directly after it.
		this.DataGrid.add(this.DataRow);

   		//quoted branch numbers for the "in (...)" conditions
   		String piList = "";

		for(i=0; i<this.strBranch.size(); i++)
		{
			if( i != 0 )
				piList += ",";
			// escapeSql doubles embedded quotes, so branches A and B'1 become 'A','B''1'.
			piList += "'"+ escapeSql(strBranch.get(i)) + "'";
		}
		sql="";
        String piValueList="";
        String piCondition = "";
        String PIValueTable = "";
        String dimId = "";
		
        // t2 supplies the day of year for the plan monitor's time-progress column.
        TCalendar t2 = new TCalendar(strStartDate);

		ConnectionEx cn = null;
		try
		{
			switch(nAnalysisType)
			{
				case 1://TrendAnalysis
                    // Dates come from pmmdate rows whose DateType equals the frequency code,
                    // restricted to the start..end range.
                    String tableString ="(select calendar_date from pmmdate where calendar_date between '"+escapeSql(strStartDate) +"'and '"+escapeSql(strEndDate)+"' and DateType="+strDateFreq+") as Dt(Process_Date)";
				    // With one PI and one branch there is a single join, and the PI and branch
				    // filters sit in the WHERE clause, so only dates that have a value row are
				    // returned.
				    if( strPI.size() == 1 && strBranch.size() == 1)
				    {
				        sql = "select PI_Value.Process_date,PI_Value.PI_Value" + (isDispPlan ? ",PI_Plan.PI_Plan_Value" : "");
				        sql += " from "+ tableString;
				        sql += " Left Outer join PI_Value on Dt.Process_date=PI_Value.Process_Date ";
                        sql += (isDispPlan ? " left outer join pi_plan on(pi_value.pi_no=pi_plan.pi_no and pi_value.process_date=pi_plan.process_date and pi_value.branch_no=pi_plan.branch_no)" : "");
                        sql += "where PI_Value.PI_No='"+escapeSql(strPI.get(0))+"'and PI_Value.Branch_no ='"+escapeSql(strBranch.get(0))+"'";
                        sql +=" and PI_Value.process_date between "+"'"+escapeSql(this.strStartDate)+"'and '"+escapeSql(this.strEndDate)+"'";
                        if(nOrderBy == 0)
                            sql +="order by PI_Value.process_date";
                        else if(nOrderBy>0)
                            sql += "order by "+nOrderBy+" desc";
                        else
                            sql += "order by "+(-nOrderBy)+" asc";

				    }
                    else
                    {

		                // With several PIs or branches, each pair left-joins its own derived table
		                // to the date list, so every date keeps its row even where a pair has no
		                // value. Table PI<j><i> is branch j, PI i: branch 1 with PI 0 gives PI10,
		                // whose columns the outer select renames to PI_Value10 and
		                // PI_Plan_Value10.
		                for( j=0 ; j < this.strBranch.size() ; j++ )
		                {
    			            for( i= 0; i < this.strPI.size() ; i++)
    			            {

                                // sql accumulates the join chain across iterations. piValueList
                                // and PIValueTable collect the matching select columns and output
                                // column names.
                                piCondition = sql + "left outer join";
                                piCondition += "(select PI_Value.PI_Value," + (isDispPlan ? "PI_Plan.PI_Plan_Value," : "") + "PI_Value.Process_date from PI_Value ";
                                piCondition += (isDispPlan ? " left outer join pi_plan on(pi_value.pi_no=pi_plan.pi_no and pi_value.process_date=pi_plan.process_date and pi_value.branch_no=pi_plan.branch_no)" : "");
                                piCondition +="where PI_Value.PI_No='"+escapeSql(strPI.get(i))+"'and PI_Value.Branch_no='"+escapeSql(strBranch.get(j))+"'";
                                piCondition +=" and PI_Value.process_date between "+"'"+escapeSql(this.strStartDate)+"'and '"+escapeSql(this.strEndDate)+"') as PI"+j+""+i+"" +
                                "(PI_Value,"+(isDispPlan ? "PI_Plan_Value," : "")+"Process_Date) ";
                                piCondition +="on Dt.Process_Date=PI"+j+""+i+".Process_Date ";
                                sql=piCondition;
    			                piValueList = piValueList + ",PI"+j+""+i+".PI_Value" + ( isDispPlan ? (",PI"+j+""+i+".PI_Plan_Value") : "");
    			                PIValueTable = PIValueTable+",PI_Value"+j+""+i + ( isDispPlan ? ",PI_Plan_Value"+j+""+i : "");
    		                }

		                }
		                // The outer wrapper renames the columns so that ORDER BY can refer to
		                // PI.Process_Date and to column positions.
		                sql = "select * from ( select dt.Process_Date"+piValueList+" from "+tableString+sql+") as PI(Process_Date" +PIValueTable + ") ";
                        if(nOrderBy == 0)
                             sql +="order by PI.Process_Date";
                         else if(nOrderBy>0)
                             sql += "order by "+nOrderBy+" desc";
                         else
                             sql += "order by "+(-nOrderBy)+" asc";

                     }
					break;
				case 2://BranchSort
					// With one branch, the chart shows that branch's children (PBranch_no equals
					// it) that the user may see through AuthBranchList. With several branches, it
					// shows exactly those branches. Only the first PI and the start date are used.
					if( strBranch.size()==1 )
					    sql = "select Branch_name,PI_Value from (select PI_Value,Branch_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
					    "') as PI(PI_Value,Branch_no) join (select Branch_No,Branch_Name from Branch where PBranch_no='"+escapeSql(strBranch.get(0))+"' and Branch_No in "+AuthBranchList+") as Br(Branch_No,Branch_Name)" +
					    "on PI.Branch_No=Br.Branch_No ";
                    else
					    sql = "select Branch_name,PI_Value from (select PI_Value,Branch_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
                        "') as PI(PI_Value,Branch_no) join (select Branch_No,Branch_Name from Branch where Branch_no in("+piList +")) as Br(Branch_No,Branch_Name)" +
                        "on PI.Branch_No=Br.Branch_No ";

                    // Without an explicit order the highest value comes first, so the row numbers
                    // written as ranks follow descending value.
                    if(nOrderBy == 0)
                         sql +=" order by PI_Value desc";
                    else if(nOrderBy>0)
                        sql += "order by "+nOrderBy+" desc";
                    else
                        sql += "order by "+(-nOrderBy)+" asc";


					break;
				case 3://PlanMonitor
					if( strBranch.size() == 1 )
					{
					    // Sorting by column 9 pulls the parent branch into this same query by
					    // widening the branch filter with an OR. Otherwise getPBranchData adds the
					    // parent's row first, above its children. piValueList is still empty here,
					    // so it only carries this extra condition.
					    if(nOrderBy == -9 || nOrderBy == 9)
					        piValueList +=" or Branch_no='"+escapeSql(strBranch.get(0))+"'";
					    else
                            getPBranchData();
                        // Columns: plan; current value; gap; current as a percent of plan (nullif
                        // stops a zero plan from dividing); yearly plan, stored under the date's
                        // year followed by 0000; accumulated value from PI_Hist_Stat and its
                        // percent of the yearly plan; and the year's elapsed share from the day of
                        // year.
                        sql = "select Branch_name,Alarm_Ind_Img,PI.PI_Plan_Value,PI_Value,PI_Value-PI.PI_Plan_Value,PI_Value*100/nullif(PI.PI_Plan_Value,0)||'%',"+
                                                     "YPI.PI_Plan_Value,PH.Value_Sum,PH.Value_Sum*100/nullif(YPI.PI_Plan_Value,0)||'%',("+t2.get(Calendar.DAY_OF_YEAR)+"*100/365)||'%'";

					    // An alarm row applies when it is valid for the current date and the
					    // percent deviation from plan lies in (range_start*100, range_end*100].
					    // For value 110 against plan 100 the deviation is 10, which falls in a
					    // range of 0.05 to 0.15.
					    sql +=" from ((select Branch_No,Branch_Name from Branch where PBranch_no='"+escapeSql(strBranch.get(0))+"' and Branch_No in "+AuthBranchList+piValueList+") as Br(Branch_No,Branch_Name) left outer join ";
					    sql +="(select PI_Plan_Value,Branch_No,PI_No from PI_Plan where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
                        "') as PI(PI_Plan_Value,Branch_no,PI_No)on PI.Branch_No=Br.Branch_No)"
                        +" left outer join (select PI_Value,Branch_No,PI_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
                        "') as PV(PI_Value,Branch_no,PI_no) on Br.Branch_no=PV.Branch_no"
                        +" left outer join (select pi_no,range_start,range_end,Alarm_Ind_No from pi_alarm where cast(cast(current_date as format 'YYYYMMDD') as char(8)) "
                        +"between start_date and end_date) as pa(pi_no,range_Start,range_end,Alarm_Ind_No) on(PI.pi_no=pa.pi_no and ((Pv.pi_value*100/nullif(Pi.pi_plan_value,0))-100)>pa.range_Start*100"
                        +" and ((Pv.pi_value*100/nullif(Pi.pi_plan_value,0))-100)<=pa.range_end*100  ) "
                        +" left outer join PI_Hist_Stat ph on (ph.branch_no=br.branch_no and PI.PI_No=PH.PI_No and PH.process_date='"+escapeSql(strStartDate)+"')"
                        +" left outer join (select PI_Plan_Value,Branch_No,PI_No from PI_Plan where process_date='"+escapeSql(strStartDate.substring(0,4))+"0000"+"' and PI_No='"+escapeSql(strPI.get(0))+
                        "') as YPI(PI_Plan_Value,Branch_no,PI_No)on YPI.Branch_No=Br.Branch_No left outer join alarm_indicator ai on pa.Alarm_Ind_No=ai.alarm_ind_no ";

					}
					else
					{
                        sql = "select Branch_name,Alarm_Ind_Img,PI.PI_Plan_Value,PI_Value,PI_Value-PI.PI_Plan_Value,PI_Value*100/nullif(PI.PI_Plan_Value,0)||'%',"+
                                                     "YPI.PI_Plan_Value,PH.Value_Sum,PH.Value_Sum*100/nullif(YPI.PI_Plan_Value,0)||'%',("+t2.get(Calendar.DAY_OF_YEAR)+"*100/365)||'%'";
					    sql +=" from ((select Branch_No,Branch_Name from Branch where Branch_no in ("+piList+") "+
                            ") as Br(Branch_No,Branch_Name) left outer join ";
					    sql +="(select PI_Plan_Value,Branch_No,PI_No from PI_Plan where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
                        "') as PI(PI_Plan_Value,Branch_no,PI_No)on PI.Branch_No=Br.Branch_No)"
                        +" left outer join (select PI_Value,Branch_No,PI_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
                        "') as PV(PI_Value,Branch_no,PI_no) on Br.Branch_no=PV.Branch_no"
                        +" left outer join (select pi_no,range_start,range_end,Alarm_Ind_No from pi_alarm where cast(cast(current_date as format 'YYYYMMDD') as char(8)) "
                        +"between start_date and end_date) as pa(pi_no,range_Start,range_end,Alarm_Ind_No) on(PI.pi_no=pa.pi_no and ((Pv.pi_value*100/nullif(Pi.pi_plan_value,0))-100)>pa.range_Start*100"
                        +" and ((Pv.pi_value*100/nullif(Pi.pi_plan_value,0))-100)<=pa.range_end*100  ) "
                        +" left outer join PI_Hist_Stat ph on (ph.branch_no=br.branch_no and PI.PI_No=PH.PI_No and PH.process_date='"+escapeSql(strStartDate)+"')"
                        +" left outer join (select PI_Plan_Value,Branch_No,PI_No from PI_Plan where process_date='"+escapeSql(strStartDate.substring(0,4))+"0000"+"' and PI_No='"+escapeSql(strPI.get(0))+
                        "') as YPI(PI_Plan_Value,Branch_no,PI_No)on YPI.Branch_No=Br.Branch_No left outer join alarm_indicator ai on pa.Alarm_Ind_No=ai.alarm_ind_no ";
					}
                    // The default order is by branch number.
                    if(nOrderBy == 0)
                         sql +="order by Br.Branch_No";
                    else if(nOrderBy>0)
                        sql += "order by "+nOrderBy+" desc";
                    else
                        sql += "order by "+(-nOrderBy)+" asc";

					break;
				case 4: //Base Compare

						// piCondition is still empty here, so sql becomes the bare condition PI_No
						// in('a','b',...). That condition is copied into piCondition for reuse in
						// the other subqueries.
						sql += piCondition+"PI_No in('"+escapeSql(strPI.get(0))+"'";
						for(i=1;i<strPI.size();i++)
							sql += ",'"+escapeSql(strPI.get(i))+"'";
						sql += ")";
						piCondition = sql;

						// PI holds start-date values and PI1 end-date values; the full outer join
						// keeps a PI-branch pair found on only one date. The label's dimension
						// value is cut from the PI number: after the four-character group each
						// dimension takes two characters, so for ChDimIndex 1 the substring starts
						// at 5+2*1 = 7.
						sql = "select dim_value_name||'('||Branch.Branch_Name||')',PI.PI_Value,PI1.PI_Value,PI1.PI_Value-PI.PI_Value,(PI1.PI_Value-PI.PI_Value)*100/PI.PI_Value||'%' from (select PI_Value,PI_No,Branch_No,Process_Date from PI_Value where "+sql+" and process_date = '"+escapeSql(strStartDate)+"' and Branch_no in ("+piList+"))"+
						       " as PI(PI_Value,PI_No,Branch_No,Process_Date) full outer join (select PI_Value,PI_No,Branch_No,"+
							    "Process_Date from PI_Value where "+piCondition
								+" and process_date = '"+escapeSql(strEndDate)+"' "+"and Branch_no in ("+piList+")) as PI1(PI_Value,PI_No,Branch_No,Process_Date) on " +
								"(PI.PI_No=PI1.PI_No and PI.Branch_No=PI1.Branch_No) join " +
								"(select pi_no,pi_name from pi_def where "+piCondition+") as pd(pi_no,pi_name) "+
								"on coalesce(PI.PI_No,PI1.PI_No)=pd.pi_no join Branch on (PI.Branch_no=Branch.Branch_No) "+
								"join pi_dim_value pdv on(substring(pd.pi_no from "+(5+2*groupDim.ChDimIndex)+" for 2)=pdv.dim_value_no and pdv.dim_no='"+
								groupDim.m_Dim[groupDim.ChDimIndex].ID+"') ";

                    if(nOrderBy == 0)
                         sql +="order by Pi.PI_No,PI.Branch_No ";
                    else if(nOrderBy>0)
                        sql += "order by "+nOrderBy+" desc";
                    else
                        sql += "order by "+(-nOrderBy)+" asc";

					break;
				case 5://Branch Struct
					// Each row's share is its value times 100 over the sum. The single-row total
					// is joined on (1=1) so it attaches to every row; 30 out of a total of 120
					// gives 25%. The sum subquery repeats the same branch filter so both parts
					// cover the same rows.
					if( this.strBranch.size() == 1 )
					{
						sql = "select Branch_name,PI_Value,PI_Value*100/sum_value||'%' from (select PI_Value,Branch_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
                            "') as PI(PI_Value,Branch_no) join (select Branch_No,Branch_Name from Branch where PBranch_no='"+escapeSql(strBranch.get(0))+"' and Branch_No in "+AuthBranchList+") as Br(Branch_No,Branch_Name)" +
                            "on PI.Branch_No=Br.Branch_No ";
                        sql += " join (select sum(PI_Value) from (select PI_Value,Branch_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
                            "') as PI(PI_Value,Branch_no) join (select Branch_No,Branch_Name from Branch where PBranch_no='"+escapeSql(strBranch.get(0))+"' and Branch_No in "+AuthBranchList+") as Br(Branch_No,Branch_Name)" +
                            "on PI.Branch_No=Br.Branch_No) as sumv(sum_value) on(1=1) ";
					}
                    else
                    {
                        sql = "select Branch_name,PI_Value,PI_Value*100/sum_value||'%' from (select PI_Value,Branch_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
                        "') as PI(PI_Value,Branch_no) join (select Branch_No,Branch_Name from Branch where Branch_no in("+piList +")) as Br(Branch_No,Branch_Name)" +
                        "on PI.Branch_No=Br.Branch_No ";
                        sql += " join (select sum(PI_Value) from (select PI_Value,Branch_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
                        "') as PI(PI_Value,Branch_no) join (select Branch_No,Branch_Name from Branch where Branch_no in("+piList +")) as Br(Branch_No,Branch_Name)" +
                        "on PI.Branch_No=Br.Branch_No) as sumv(sum_value) on(1=1) ";
                    }

                    if(nOrderBy == 0)
                        sql +="order by PI.Branch_No ";
                    else if(nOrderBy>0)
                        sql += "order by "+nOrderBy+" desc";
                    else
                        sql += "order by "+(-nOrderBy)+" asc";
					break;
				case 6://PI Struct
                    String cDim = strPIGroup;

                    // the partition dimension is matched by a wildcard, the others by their first selected value
                    for(i=0 ; i< groupDim.nDimCount; i++)
                    {
                        // The partition dimension is found by its Level, and dimId keeps its ID
                        // for the value list. With group ABCD, partition level 2 of three
                        // dimensions, and first selections 01 and 03, the pattern is ABCD01__03.
                        if( groupDim.m_Dim[i].Level == nPartitionBy)
                        {
                            dimId = groupDim.m_Dim[i].ID;
                            cDim += "__";
                        }
                        else
                            cDim += getFirstSelectedDimValue(i);
                    }
						// The right outer join lists every value of the partition dimension except
						// 00, even when no PI matches it. The dimension's two characters sit at
						// strPIGroup.length()-1+2*nPartitionBy, so a four-character group with
						// partition 2 gives position 7, the second dimension's pair.
						sql = "select Dim_Value_Name,PI_Value,PI_Value*100/sum_value||'%' from (select PI_Value, PI_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and Branch_No='"+escapeSql(strBranch.get(0))+
                            "') as PI(PI_Value,PI_no) join (select PI_No,PI_Name from PI_Def where PI_No like'"+cDim+"') as P(PI_No,PI_Name) on PI.PI_No=P.PI_No " +
                            " right outer join (select dim_value_name,dim_value_no from pi_dim_value where dim_no='"+dimId+"' and dim_value_no<>'00') as pdv(dim_value_name,dim_value_no) "+
                            "on (substring(pi.pi_no from "+(strPIGroup.length()-1+2*nPartitionBy)+" for 2)=dim_value_no) ";

                    // The total over the same rows is attached to each row by on(1=1) to compute
                    // the percentage column.
                    sql += " join (select sum(PI_Value) from (select PI_Value, PI_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and Branch_No='"+escapeSql(strBranch.get(0))+
                        "') as PI(PI_Value,PI_no) join (select PI_No,PI_Name from PI_Def where PI_No like'"+cDim+"') as P(PI_No,PI_Name) on PI.PI_No=P.PI_No " +
                        " right outer join (select dim_value_name,dim_value_no from pi_dim_value where dim_no='"+dimId+"' and dim_value_no<>'00') as pdv(dim_value_name,dim_value_no) "+
                        "on (substring(pi.pi_no from "+(strPIGroup.length()-1+2*nPartitionBy)+" for 2)=dim_value_no)) as sumv(sum_value) on(1=1)";

                    if(nOrderBy == 0)
                        sql +="order by Dim_Value_Name ";
                    else if(nOrderBy>0)
                        sql += "order by "+nOrderBy+" desc";
                    else
                        sql += "order by "+(-nOrderBy)+" asc";
					break;
				case 8:// PI Proportion
                    // A union of two PI-branch pairs: the first PI at the first branch, and the
                    // second PI at the second branch, each falling back to the first entry when
                    // its list has only one. UNION drops identical rows, so with one branch and
                    // one PI a single row remains; results are ordered by value.
                    sql = "select PI_Name,PI_Value from (select PI_Name,PI_Value from"+
                    " (select PI_Value, PI_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and Branch_No='"+escapeSql(strBranch.get(0))+
                    "') as PI(PI_Value,PI_no) join (select PI_No,PI_Name from PI_Def where PI_No='"+escapeSql(strPI.get(0))+
                    "') as P(PI_No,PI_Name) on PI.PI_No=P.PI_No ";
                    String tmp = "";
                    if(strBranch.size()>1)
                        tmp = (String)strBranch.get(1);
                    else
                        tmp = (String)strBranch.get(0);
                    sql +=" union select PI_Name,PI_Value from (select PI_Value, PI_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and Branch_No='"+escapeSql(tmp);

                    if(strPI.size()>1)
                        tmp = (String)strPI.get(1);
                    else
                        tmp = (String)strPI.get(0);
                    sql +="') as PI(PI_Value,PI_no) join (select PI_No,PI_Name from PI_Def where PI_No='"+escapeSql(tmp)+
                    "') as P(PI_No,PI_Name) on PI.PI_No=P.PI_No) as PIA(PI_Name,PI_Value) order by 2 ";
					break;
				 case 9://PI Panorama
					// Lists PIs flagged 'K' in pi_def with value, plan, gap and rate. An alarm
					// applies when the rate lies strictly between its range bounds.
					sql = "select pi_name,Alarm_Ind_Img,pi_plan_value,pi_value,gap,(1+rate)*100||'%',10000,1100,'11.00%'"+
                            " from (select p1.pi_no,p1.pi_name,pi_value,pi_plan_value,pi_value-pi_plan_value,(pi_value-pi_plan_value)/nullif(pi_plan_value,0)"+
                            " from (select pi_no,pi_name from pi_def where pi_kpi_flag='K') as p1(pi_no,pi_name)"+
                            " left outer join (select pi_no,pi_value from pi_value where process_date='20040301' and branch_no='00') as p2(pi_no,pi_value)"+
                            " on p1.pi_no=p2.pi_no"+
                            " left outer join (select pi_no,pi_plan_value from pi_plan where process_date='20040301' and branch_no='00') as p3(pi_no,pi_plan_value)"+
                            " on p1.pi_no=p3.pi_no) as pl(pi_no,pi_name,pi_value,pi_plan_value,gap,rate)"+
                            " left outer join (select pi_no,range_start,range_end,Alarm_Ind_No from pi_alarm where cast(cast(current_date as format 'YYYYMMDD') as char(8))"+
                            " between start_date and end_date) as pa(pi_no,range_Start,range_end,Alarm_Ind_No) on(pl.pi_no=pa.pi_no and rate>pa.range_Start and rate<pa.range_end  )"+
                            " left outer join alarm_indicator ai on pa.Alarm_Ind_No=ai.alarm_ind_no";
					break;
				default:
				    break;
			}

   		    System.out.println(sql);
            // The connection is opened only once the SQL is complete, and it is closed in finally
            // whether the query succeeds or throws.
            cn = new ConnectionEx();
            Sqlca  sqlca = new Sqlca(cn);
            sqlca.execute(sql);
            i = 0;
            while ( sqlca.next() )
    	    {
        		this.DataRow = new java.util.ArrayList();


        		// Columns are read 1-based up to columnCount. If getString returns null, the
        		// concatenation stores the text "null".
        		for ( j = 1; j <= columnCount; j++)
                {
                    // The Branch Sort rank has no database column, so it gets the 1-based row
                    // number: the first row is 1.
                    if(nAnalysisType == 2 && j==columnCount) {
                        DataRow.add(""+(i+1));
                    } else
                        DataRow.add( ""+sqlca.getString(j) );

            	}
        	    this.DataGrid.add(this.DataRow);
        	    i++;
            }
    	    sqlca.closeAll();
		}
        catch(Exception se)
        {
            // Any failure is printed and reported as false, which setParams passes back to its
            // caller; rows read before the failure stay in DataGrid.
            System.out.println("sql exception:"+se.getMessage());
            return false;
        }
		finally
		{
		    if (cn != null) cn.close();
		}


    	return true;
	}

	/**
	 * Expands the group and dimension selections into full PI numbers appended to strPI. It also
	 * fills ChDimValueNameCount, strChDimValueName and strOpDimValueName, and flags chosen values
	 * through selectDimValue.
	 */
	protected void generatePI()
	{
	    // An invalid GroupDim leaves strPI and the name arrays as they are.
	    if( !groupDim.isValid )
	        return;

	    // A group without dimensions is added as a PI number in its own right.
	    if( groupDim.nDimCount == 0 )
	    {
            strPI.add( strPIGroup );
	    }

	    ArrayList[] dimValueID = new ArrayList[this.groupDim.nDimCount];
        int i,j;
        for( i=0; i < groupDim.nDimCount; i++)
            dimValueID[i] = new ArrayList();
        // This local String shadows the strPI field, so the list is reached as this.strPI below.
        String strPI = null;
        StringSplit PIGroupSplit = new StringSplit();
        String piGroup = "";
        ChDimValueNameCount = 0;
        String dim_value_id = "";
        int tmp = 0,nVCombCount =1, nVComb = 1; //nVComb counts the combinations without the compared dimension
        int nIndex = 0;
       // strOpDimValue holds pairs of dimension index and dimension value id; select them and put them to dimValueID
       for( i=0 ,tmp = 0 ;  i < PIGroupSplit.middleCount(strOpDimValue,',')/2; i++ )
       {
           // Item 2i is the dimension index and item 2i+1 its value ID. An index outside
           // 0..nDimCount-1 throws, and one dimension may appear several times, collecting several
           // values.
           piGroup  = PIGroupSplit.split(strOpDimValue,',',2*i,2*i+1) ;

           tmp = Integer.parseInt(piGroup);
           dim_value_id = PIGroupSplit.split(strOpDimValue,',',2*i+1,2*i+2) ;


           // Each value given for the chart dimension is counted so that its name can label a
           // trend column.
           if( tmp == this.groupDim.ChDimIndex )
               ChDimValueNameCount++;
           dimValueID[tmp].add(dim_value_id);
           selectDimValue( tmp , dim_value_id );
       }
       // dimensions without a chosen value get "00"
       // count the total number of combination
       for( i=0; i < groupDim.nDimCount; i++ )
       {
           if( dimValueID[i].size() == 0 )
           {
               dim_value_id = "00";
               dimValueID[i].add("00");//  Value "00" represents all.

               selectDimValue( i ,dim_value_id);
           }

           // Value counts 2, 1 and 3 with the chart dimension at index 2 give nVCombCount 6 and
           // nVComb 2.
           nVCombCount *= dimValueID[i].size();
           if(i!=groupDim.ChDimIndex)
        	   nVComb = nVComb*dimValueID[i].size();
       }

       // A chart dimension left at its default still needs one name, the one for 00.
       if (groupDim.ChDimIndex != -1 && ChDimValueNameCount == 0)
       {
           ChDimValueNameCount++;
       }

       if( ChDimValueNameCount > 0)
       {
           strChDimValueName = new String[ChDimValueNameCount];
           for ( int k = 0; k < ChDimValueNameCount; k++)
           {
               strChDimValueName[k] = getDimValueName( groupDim.ChDimIndex , (String) dimValueID[groupDim.ChDimIndex].get(k));
           }
       }
       int nLen = 0;
       strOpDimValueName = new String[nVComb];
       String str = "";

       // each PI number is the group followed by one value id per dimension
       for ( j=0; j < nVCombCount ; j++ )
       {
           str = this.strPIGroup;
           // Combination j is read as a mixed-radix number with dimension 0 most significant. With
           // counts 2, 1 and 3, j = 4 picks indices 1, 0, 1: 4/3 = 1 remainder 1, then 1/3 = 0,
           // then 1/1 = 1. The last dimension changes fastest.
           for( i=0; i<groupDim.nDimCount ; i++)
           {
        	   if(i == 0){
        		   nIndex = j;
        		   nLen = nVCombCount;
        	   }
        	   nLen = nLen/dimValueID[i].size() ;
        	   str += (String)dimValueID[i].get(nIndex / nLen) ;
			   nIndex %= nLen;
           }

           strPI = str;
           this.strPI.add(strPI);
       }

       // names of the value combinations, skipping the compared and the partition dimension
       for ( j=0; j < nVComb ; j++ )
       {
           str = "";
           int i1 = 1;
           for( i=0; i<groupDim.nDimCount ; i++ )
           {
        	   // With nPartitionBy 0 the test compares against -1, so no dimension is skipped as
        	   // the partition.
        	   if( i == groupDim.ChDimIndex || i == (nPartitionBy -1))//nPartitionBy is not zero base
        		   continue;
        	   // nLen and nIndex are set at the first dimension that is not skipped, then
        	   // decomposed as in the loop above.
        	   if( i1 == 1 )
        	   {
        		   i1 = 0;
        		   nLen = nVComb;
        		   nIndex = j;
        	   }
        	   nLen = nLen / (dimValueID[i].size() );
        	   str += getDimValueName( i , ((String)dimValueID[i].get(nIndex/nLen)));
        	   nIndex %= nLen;
           }

           this.strOpDimValueName[j] = str;
       }
      }

      /**
       * Returns the display name of a value ID in one dimension, or "" when none matches. The ID
       * 00 yields "" except on the chart dimension in analysis types 1 and 4, where its stored
       * name is looked up.
       */
      protected String getDimValueName( int dimIndex , String dim_value_id )
      {

          if( dim_value_id.equals("00")  && ( dimIndex != groupDim.ChDimIndex || nAnalysisType !=1 && nAnalysisType != 4 ))
          	return("");

          for( int i=0; i < groupDim.m_DimValue[dimIndex].size() ;  i++ )
          {
        	  if( dim_value_id.equals( (( DimValue )groupDim.m_DimValue[dimIndex].get(i)).ID ) )
        		  return (( DimValue )groupDim.m_DimValue[dimIndex].get(i)).Name;
          }
          return("");
      }

      /**
       * Returns the ID of the first value flagged by selectDimValue, in stored order, or 00 when
       * none is flagged. PI Struct uses it to fix each non-partition dimension in its LIKE
       * pattern.
       */
      protected String getFirstSelectedDimValue( int dimIndex )
      {
          for( int i=0; i < groupDim.m_DimValue[dimIndex].size(); i++ )
          {
              if( (( DimValue )groupDim.m_DimValue[dimIndex].get(i)).bSelected )
                      return (( DimValue )groupDim.m_DimValue[dimIndex].get(i)).ID;
          }

          return("00");
      }

      /**
       * Maps the frequency code to a LIKE filter on the eight-character Process_Date, where each _
       * matches one character; codes outside 0..4 leave it empty. It always returns true.
       */
      protected boolean getDatePattern(int nDateFreq)
      {
             strDatePattern = "";
             switch ( nDateFreq )
      		{
        		case 0:
					strDatePattern = " and Process_Date like '________' ";
					break;
				case 1 :
					strDatePattern = " and Process_Date like '_______0' and substring(Process_Date from 7 for 1)>'3' ";
        			break;
				case 2:
					strDatePattern = " and Process_Date like '______00' ";
					break;
				case 3:
					strDatePattern = " and Process_Date like '_____000' and substring(Process_Date from 5 for 1)>'1' ";
					break;
				case 4:
					strDatePattern = " and Process_Date like '____0000' ";
        			break;
        		default:
        			break;

      		}
			return(true);

      }

      /**
       * Flags the stored value whose ID equals dimValueId; an unknown ID flags nothing. For the
       * chart dimension in analysis types 2, 3, 5, 6 and 8, the scan stops at any already flagged
       * value met before the match, so no second value is flagged there. It always returns true.
       */
      protected boolean selectDimValue( int index , String dimValueId )
      {
        	  for( int i = 0 ;  i < groupDim.m_DimValue[index].size() ; i++ )
        	  {
        		  if( index == groupDim.ChDimIndex &&( nAnalysisType ==2 ||nAnalysisType ==3 || nAnalysisType == 5 || nAnalysisType == 6 || nAnalysisType ==8 ) )
					{
        			  if( (( DimValue )groupDim.m_DimValue[index].get(i)).bSelected )
        				  break;
					}

        		  if( dimValueId.equals( (( DimValue )groupDim.m_DimValue[index].get(i)).ID ) )
        		  {
        			(( DimValue )groupDim.m_DimValue[index].get(i)).bSelected = true;
        			break;
        		  }

      	}
      	return true;
      }

	/**
	 * Runs the plan monitor query for the single selected branch itself and appends its rows to
	 * DataGrid, reading columnCount columns each. It relies on getDataSet having already added the
	 * header and set columnCount to 10. Errors are printed and swallowed, and it always returns
	 * true, so getDataSet goes on to the child-branch query.
	 */
	public boolean getPBranchData()
	{
            String sql= "";


		    TCalendar t = new TCalendar(strStartDate);

			ConnectionEx cn = null;
			try
			{
                sql = "select Branch_name,Alarm_Ind_Img,PI.PI_Plan_Value,PI_Value,PI_Value-PI.PI_Plan_Value,PI_Value*100/nullif(PI.PI_Plan_Value,0)||'%',"+
                                                     "YPI.PI_Plan_Value,PH.Value_Sum,PH.Value_Sum*100/nullif(YPI.PI_Plan_Value,0)||'%',("+t.get(Calendar.DAY_OF_YEAR)+"*100/365)||'%'";
			    sql +=" from ((select Branch_No,Branch_Name from Branch where Branch_no='"+escapeSql(strBranch.get(0))+"') as Br(Branch_No,Branch_Name) left outer join ";
			    sql +="(select PI_Plan_Value,Branch_No,PI_No from PI_Plan where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
                "') as PI(PI_Plan_Value,Branch_no,PI_No)on PI.Branch_No=Br.Branch_No)"
                +" left outer join (select PI_Value,Branch_No,PI_No from PI_Value where Process_date='"+escapeSql(strStartDate)+"' and PI_No='"+escapeSql(strPI.get(0))+
                "') as PV(PI_Value,Branch_no,PI_no) on Br.Branch_no=PV.Branch_no"
                +" left outer join (select pi_no,range_start,range_end,Alarm_Ind_No from pi_alarm where cast(cast(current_date as format 'YYYYMMDD') as char(8)) "
                +"between start_date and end_date) as pa(pi_no,range_Start,range_end,Alarm_Ind_No) on(PI.pi_no=pa.pi_no and ((Pv.pi_value*100/nullif(Pi.pi_plan_value,0))-100)>pa.range_Start*100"
                +" and ((Pv.pi_value*100/nullif(Pi.pi_plan_value,0))-100)<=pa.range_end*100  ) "
                +" left outer join PI_Hist_Stat ph on (ph.branch_no=br.branch_no and PI.PI_No=PH.PI_No and PH.process_date='"+escapeSql(strStartDate)+"')"
                +" left outer join (select PI_Plan_Value,Branch_No,PI_No from PI_Plan where process_date='"+escapeSql(strStartDate.substring(0,4))+"0000"+"' and PI_No='"+escapeSql(strPI.get(0))+
                "') as YPI(PI_Plan_Value,Branch_no,PI_No)on YPI.Branch_No=Br.Branch_No left outer join alarm_indicator ai on pa.Alarm_Ind_No=ai.alarm_ind_no ";

				cn = new ConnectionEx();
				Sqlca sqlca = new Sqlca(cn);

                sqlca.execute(sql);
				while(sqlca.next())
				{
					 this.DataRow = new java.util.ArrayList();

					 for ( int i = 1;i <= columnCount; i++)
                		     	{
                     				DataRow.add( ""+sqlca.getString(i) );
                				}
        		    this.DataGrid.add( this.DataRow );
				}

				sqlca.closeAll();
			}
			 catch(Exception se)
       	         {
      	            		System.out.println("sql exception:"+se.getMessage());
             	 }
			finally
			{
			    if (cn != null) cn.close();
			}

			return(true);
		}

        /**
         * Drops requested branches the user may not see, using a merge walk over two ascending
         * lists. strBranch is sorted here, and branchDim.BranchValue must already be in ascending
         * ID order by String.compareTo, or matches are missed. Requested 01, 03, 05 against
         * allowed 01, 02, 05 keeps 01 and 05 and appends 03 to BranchAuthMsg.
         */
        public boolean checkBranchAuth()
        {
            Collections.sort(strBranch, new StringComparator());
            int n1 = strBranch.size(), i1 = 0,n2 = branchDim.BranchValue.size(), i2 = 0,i;
             boolean[] bValid = new boolean[n1];
             String str1 = "",str2 = "";
             boolean hasAll = true;


            for( i = 0; i < n1; i++ )
                bValid[i] = false;


            while( i1< n1 && i2< n2 )
            {
                str1 = (String)strBranch.get(i1);
                str2 = (( DimValue )branchDim.BranchValue.get(i2)).ID;

                int compare = str1.compareTo( str2 );
                if(compare > 0)
                       i2++;
                 else if(compare < 0)
                       i1++;
                 else
                 {
                       bValid[i1++] = true;
                       i2++;
                 }
             }

             // Removing from the end keeps the lower indices, and so bValid, aligned with
             // strBranch.
             for( i = n1 - 1; i>=0; i-- )
             {
                   if( ! bValid[i])
                   {
                        BranchAuthMsg += (String)strBranch.get(i) + " ";
                        strBranch.remove(i);
                        hasAll = false;
                   }
             }

             return (hasAll);
        }
        /**
         * Keeps only PIs whose first four characters equal the ID of an item in PIGroups, leaving
         * strPI sorted. Every PI must have at least four characters, or substring throws. Rejected
         * PIs go to PIAuthMsg, which is cleared first.
         */
        public boolean checkPIAuth()
        {
            Collections.sort(strPI, new StringComparator());
            int n1 = strPI.size(), i1 = 0,n2 = PIGroups.m_PIGroupItem.size(), i2 = 0,i;
             boolean[] bValid = new boolean[n1];
             String str = "";
             boolean hasAll = true;

             PIAuthMsg = "";
             for( i = 0; i < n1; i++ )
                bValid[i] = false;

            for ( i1 = 0 ; i1 < n1; i1++)
            {
                str = ( (String)strPI.get(i1)).substring(0,4);
                n2 = PIGroups.m_PIGroupItem.size();
                for( i2 = 0; i2 < n2; i2++ )
                {
                    if( str.compareTo(((PIGroupItem)PIGroups.m_PIGroupItem.get(i2)).ID) == 0)
                    {
                        bValid[i1] = true;
                        break;
                    }
                }
            }

             for( i = n1 - 1; i>=0; i-- )
             {
                if( ! bValid[i])
                {
                    PIAuthMsg += (String)strPI.get(i) + " ";
	                strPI.remove(i);
	                hasAll = false;
                }
             }


             return (hasAll);
        }
        /**
         * A missing or empty group counts as allowed. A group not found among the PIGroups item
         * IDs is recorded in PIGroupAuthMsg, and strPIGroup becomes null, so the titles later
         * treat it as absent.
         */
        public boolean checkPIGroupAuth()
        {
            PIGroupAuthMsg = "";
			if ( strPIGroup == null || strPIGroup.equals("") )
			{
			   return true;
			}
            int n2 = PIGroups.m_PIGroupItem.size(), i2;
            for( i2 = 0; i2 < n2; i2++ )
            {
                if( strPIGroup.compareTo(((PIGroupItem)PIGroups.m_PIGroupItem.get(i2)).ID) == 0)
                {
                   return true;
                }
            }

            PIGroupAuthMsg = strPIGroup;
            strPIGroup = null;
            return false;
        }
      public Object produceDataset(Map params) throws DatasetProduceException {

            System.out.println("in ChartData produceDataset");

            return new Object();
      }

      /**
       * Acts only for the plan monitor with at least two data rows after the header. It scans
       * every data row and keeps the last one whose first column equals the first branch's name.
       */
      public boolean setNotToDisp()
      {
    		int i;

      	if( nAnalysisType != 3 ) return true;

      	if( this.DataGrid.size()<= 2 ) return true;
      	String strBranchName = branchDim.getBranchName((String)this.strBranch.get(0));


      	for(i = 1; i< this.DataGrid.size(); i++)
      	{
      	    this.DataRow = (ArrayList)DataGrid.get(i);
      	    if( ((String)this.DataRow.get(0)).equals( strBranchName) )
      	        NotToDisp = i;
      	}
      	return true;
      }
      /**
       * A produced dataset counts as stale once more than 5000 ms have passed since it was made;
       * at exactly 5000 ms it is still fresh.
       */
      public boolean hasExpired(Map params, java.util.Date since) {
            long now = System.currentTimeMillis();
            if (now - since.getTime() > 5000) {
                return true;
            } else return false;
      }

	public String getProducerId() {
            return "Chart   Data DatasetProducer";
	}

	/**
	 * Doubles each single quote so the value stays inside one SQL string literal: O'Neil becomes
	 * O''Neil. String.valueOf turns null into the text null, and other objects are escaped through
	 * their toString.
	 */
	private static String escapeSql(Object value)
	{
		return String.valueOf(value).replaceAll("'", "''");
	}

        /**
         * Returns SQL text, not data: a parenthesized subquery of distinct branch numbers granted
         * to the current user's roles, ready for "Branch_No in".
         */
        public String getBranchList()
        {

            String BranchList = "";
			BranchList = "(select distinct branch.branch_no from user_role join role_Branch_auth on user_role.role_id=role_Branch_auth.role_id join branch on role_branch_auth.branch_no=branch.branch_No where user_id='"+escapeSql(branchDim.CurrUserId)+"')";
            return( BranchList );
        }

}
