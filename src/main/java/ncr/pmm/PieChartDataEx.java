/*
 * Builds a pie dataset for the charting tag from rows already held in the inherited DataGrid, each
 * giving a label in column 0 and a numeric string in column 1. The layout follows nAnalysisType,
 * and any other type yields an empty dataset.
 */
package ncr.pmm;

import de.laures.cewolf.DatasetProduceException;
import de.laures.cewolf.DatasetProducer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.jfree.data.DefaultPieDataset;

public class PieChartDataEx extends ChartDataEx implements DatasetProducer, Serializable
{
  public Object produceDataset(Map rep) throws DatasetProduceException
  {
  	  System.out.println("in PieChartDataEx produceDataset");
      DefaultPieDataset dataset = new DefaultPieDataset();
	 switch(nAnalysisType)
	{
	case 5:          //指标对某一个维成份某一个维成份的合计
	case 6:    //指标对某一个维成份某一个维成份的月平均
	    // Starts at row 1, and null or empty values become 0.0 slices.
	    for(int i=1;i<DataGrid.size();i++)
	    {
	        DataRow=(ArrayList)DataGrid.get(i);
	        if(DataRow.get(1)!=null&&!((String)DataRow.get(1)).equals(""))
	        dataset.setValue((String)DataRow.get(0),Double.parseDouble((String)DataRow.get(1)));
	        else
	        	dataset.setValue((String)DataRow.get(0),0.0);	
	    }
	    break;
	case 8:   //指标对分组维的ASS比率
	{
	 double dblBase=0;		//第一项是基数，目前只有两项
	 if(DataGrid.size()<=1)
	 	return dataset;
	 DataRow=(ArrayList)DataGrid.get(1);
	 dblBase=Double.parseDouble((String)DataRow.get(1));
	 dataset.setValue((String)DataRow.get(0),dblBase);
	 System.out.println(dblBase);
	    // With one data row, DataRow still holds row 1, so the remainder slice is 0. Values 40
	    // then 100 give slices of 40 and 60.
	    if(DataGrid.size()>2)
	    	DataRow=(ArrayList)DataGrid.get(2);
	     System.out.println(Double.parseDouble((String)DataRow.get(1))-dblBase);
	    dataset.setValue("其他",Double.parseDouble((String)DataRow.get(1))-dblBase);
	}
	    break;
	default:
	}  
	return dataset;
  }

  public boolean hasExpired(Map rep, Date since)
  {
    // Cached data counts as stale after 500 ms.
    return (System.currentTimeMillis() - since.getTime() > 500);
  }

  public String getProducerId()
  {
    return "Chart   Data DatasetProducer";
  }
}
