/*
 * Supplies chart data in two unrelated ways. getDataSet loads one series, "PI_VALUE", of (branch
 * name, PI value) pairs for one process date and PI number, covering the branches under one parent
 * branch. produceDataset, the cewolf entry point, ignores its parameters and returns a histogram
 * of two random Gaussian samples. hasExpired makes cewolf treat any produced dataset as stale
 * after five seconds.
 */
package ncr.pmm;

import de.laures.cewolf.DatasetProduceException;
import de.laures.cewolf.DatasetProducer;

import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class XYChartDataEx extends ChartDataEx implements DatasetProducer, Serializable {
    static java.util.Random random = new java.util.Random();
    protected boolean getDataSet()
    {	System.out.println("in getDataset");
		
        // All three lists are rebuilt on each call, so earlier results are dropped.
        this.XValues = new ArrayList<ArrayList<Object>>();
        this.YValues = new ArrayList<ArrayList<Object>>();
        this.seriesName = new ArrayList<String>();
        seriesName.add("PI_VALUE");
        // seriesName holds one entry, so this loop runs once.
        for(int i=0;i<seriesName.size();i++)
        {
        	this.XValue = new ArrayList<Object>();
			this.YValue = new ArrayList<Object>();
			try {
    		
// Only the first element of strPI and strBranch is used, and each value passes through escapeSql
// before it is joined into the SQL text.
String sql1 = "select PI_Value,Branch_name from (select PI_Value,Branch_No from PI_Value where Process_date='" + escapeSql(strStartDate) + "' and PI_No='"+escapeSql(strPI.get(0))+"') as PI(PI_Value,Branch_no)"
		+" join " +
		"(select Branch_No,Branch_Name from Branch where PBranch_no='"+escapeSql(strBranch.get(0))+"') as Br(Branch_No,Branch_Name)"
		+"on PI.Branch_No=Br.Branch_No";
                Sqlca sqlca = new Sqlca(new ConnectionEx().getConnection());
				sqlca.execute(sql1);
				System.out.println("KPI图形化展示中的参数：sqlExecuted!");
				int rowCount = 0;
				while (sqlca.next()) {
	            System.out.println("KPI图形化展示中的参数");
				// Y gets the PI value and X the branch name, both as strings; a NULL column
				// becomes "null".
				YValue.add("" + sqlca.getString(1));
	  			XValue.add("" + sqlca.getString(2));
	            System.out.println("KPI图形化展示中的参数：while(sqlca.next())");
	  			rowCount++;
				}
				sqlca.closeAll();
				System.out.println("KPI图形化展示中的参数：rowCount=" + rowCount);
    		}
				
      		catch(Exception e){
        		System.out.println("sql exception:"+e.getMessage());
      		}
      // The series is added even when the query failed, leaving it empty or partly filled.
      this.XValues.add(this.XValue);
      this.YValues.add(this.YValue);
        }
		return true;
    }
	public Object produceDataset(java.util.Map params) throws DatasetProduceException {

        // a simple dataset showing random data
        HistogramDataset dataset = new HistogramDataset();
        // Relative frequency makes each bar a fraction of its series rather than a count.
        dataset.setType(HistogramType.RELATIVE_FREQUENCY);
        // Each series has 1000 points in 20 bins; "H1" is centred near 3.0 and "H0" near 0.0.
        dataset.addSeries("H1", gaussianData(1000, 3.0), 20);
        dataset.addSeries("H0", gaussianData(1000, 0.0), 20);
        return dataset;

    }
    private static String escapeSql(Object value) {
        // Doubling single quotes turns O'Brien into O''Brien; a null value becomes the text
        // "null".
        return String.valueOf(value).replace("'", "''");
    }
    private static double[] gaussianData(int points,double offset) {
        double[] values2 = new double[points];
        for (int i = 0; i < values2.length; i++) {
            values2[i] = random.nextGaussian() + offset;
        }
        return values2;
    }

 
    public boolean hasExpired(java.util.Map params, java.util.Date since) {
        // A dataset produced 6000 ms ago is past the 5000 ms limit, so this returns true.
        return (System.currentTimeMillis() - since.getTime()) > 5000;
    }

	public java.lang.String getProducerId() {
		return "Chart   Data DatasetProducer";
	}


}
