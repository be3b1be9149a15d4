/*
 * Supplies a cewolf pie chart with the PI values of the branches under one parent branch.
 * setParams splits the comma lists of branches and PIs, stores the dates and immediately runs
 * getDataSet. That query reads the first PI on the start date for the child branches of the first
 * listed branch, largest value first. produceDataset then turns the first stored series into a
 * DefaultPieDataset keyed by branch name, so setParams must run before it; XValue and YValue are
 * shared scratch lists reused by both methods.
 */
package ncr.pmm;

import de.laures.cewolf.DatasetProduceException;
import de.laures.cewolf.DatasetProducer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;
import ncr.DB.StringSplit;

import org.jfree.data.DefaultPieDataset;

public class PieChartData implements DatasetProducer, Serializable
{

    public String strStartDate=null;
    public String strEndDate=null;
    public String  strBranches=null;
    public String strPIs=null;
    public String strDateFreq=null;
    public String strAnalysisType=null;
    public ArrayList strPI=null;
    public ArrayList strBranch=null;

    /**
     * One list per series, holding branch names (XValues) or values as text (YValues) in query
     * order; only index 0 is read.
     */
    public ArrayList XValues=null;
    public ArrayList YValues=null;
    public ArrayList XValue=null;
    public ArrayList YValue=null;
    public ArrayList seriesName=null;


    /**
     * Returns the constant 10 whatever its arguments.
     */
    public long setSeriesNames(String strBranches,String strPis,String strDateFreq, String strAnalysisType)
    {
        return 10L;
    }

    public boolean setParams(String strStartDate,String strEndDate,String strBranches,
                             String strPIs,String strDateFreq, String strAnalysisType)
    {
        StringSplit split=new StringSplit();
        int BranchCount=split.middleCount(strBranches,',');
        int PICount=split.middleCount(strPIs,',');
        strBranch=new ArrayList(BranchCount);
        strPI=new ArrayList(PICount);
        for (int i=0;i<BranchCount;i++)
        {
            String strTem=split.split(strBranches,',',i,i+1);
            strBranch.add(strTem);
        }
        System.out.println("Branch Count:"+this.strBranch.size());
        for (int i=0;i<PICount;i++)
        {
            String strTem=split.split(strPIs,',',i,i+1);
            strPI.add(strTem);
        }

        this.strStartDate=strStartDate;
        this.strEndDate=strEndDate;
        this.strDateFreq=strDateFreq;
        this.strAnalysisType=strAnalysisType;
        // The query runs here, so later charts reflect the parameters of the last setParams call.
        getDataSet();
        return true;
    }


    private boolean getDataSet()
    {
        String strSql="";
	    XValues = new ArrayList();
	    YValues = new ArrayList();
	    seriesName=new ArrayList();

            //假设只有一个序列（按时间序列）;
	      int nIndex=0;
	      // Only one series name is added, so the loop below runs once.
	      seriesName.add("PI_VALUE");

	     for(nIndex=0;nIndex<seriesName.size();nIndex++){
	     XValue = new ArrayList();
	     YValue=new ArrayList();
	         ConnectionEx rsx = null;
	         try{
         // Only the first PI and the first branch are used. With an empty list, get(0) throws
         // inside the try, and the still-empty XValue and YValue are appended below, giving an
         // empty pie.
         strSql="select PI_Value,Branch_name "+
         "from (select PI_Value,Branch_No "+
    	    	  "from PI_Value where Process_date='"+escapeSql(this.strStartDate)+"'"+
                  " and PI_No='"+escapeSql((String)strPI.get(0))+"') "+
               "as PI(PI_Value,Branch_no) "+
	           "join (select Branch_No,Branch_Name from Branch where PBranch_no='"+escapeSql((String)strBranch.get(0))+"') "+
               "as Br(Branch_No,Branch_Name)on PI.Branch_No=Br.Branch_No "+
               " order by PI_Value desc";


 	    rsx = new ConnectionEx();
 	    Sqlca sqlca = new Sqlca(rsx);
 	    sqlca.execute(strSql);
 	    int rowCount = 0;

    	while(sqlca.next())
		{
		YValue.add(""+sqlca.getString(1));
		XValue.add(""+sqlca.getString(2));
		rowCount++;
		}

		sqlca.closeAll();
		System.out.println("KPI图形化展示中的参数：rowCount=" + rowCount);
	}
	    catch (Exception ex)
	    {
	      System.out.println("sql exception:" + ex.getMessage());
	    }
	         finally
	         {
	             if (rsx != null) rsx.close();
	         }


	    // These are appended even after a failed query, so XValues and YValues always gain exactly
	    // one entry per series.
	    XValues.add(XValue);
	    YValues.add(YValue);

	     }

        return true;
    }

    // DatasetProducer implementation

    public Object produceDataset(Map params) throws DatasetProduceException
    {
        DefaultPieDataset dataset = new DefaultPieDataset();
        // If setParams has not run, XValues is still null and this throws NullPointerException.
        XValue = ((ArrayList)XValues.get(0));
		YValue = ((ArrayList)YValues.get(0));

		for(int i=0;i<XValue.size();i++){
			// Each value must parse as a double. A null PI_Value arrives as "" and
			// makes parseDouble throw.
			dataset.setValue((String)XValue.get(i),Double.parseDouble((String)YValue.get(i)));

		}
        return dataset;
    }

    public boolean hasExpired(Map params, Date since)
    {
        // A dataset older than 5000 ms counts as expired; for example, one produced 6 seconds
        // earlier is stale.
        return (System.currentTimeMillis() - since.getTime()) > 5000;
    }

    public String getProducerId()
    {
        return "Chart   Data DatasetProducer";
    }

    // 转义SQL字符串常量中的单引号
    private static String escapeSql(String value)
    {
        // A null value stays null and concatenates into the SQL as the text null.
        return value==null ? null : value.replace("'", "''");
    }

}
