/*
 * Builds pie-slice tooltips that show only the slice's raw value. The two-argument form finds the
 * slice index from its key and passes it to the indexed form.
 */
package ncr.pmm;

import java.io.Serializable;

import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.data.PieDataset;

public class PieToolTip implements PieToolTipGenerator,Serializable {
	public PieToolTip() {
		super();
	}
	
	public String generateToolTip(PieDataset data, Comparable section, int index) 
	{
		return String.valueOf(data.getValue(index));
	}

	public String generateToolTip(PieDataset data, Comparable section)
	{
		return generateToolTip(data, section, data.getIndex(section));
	}
}
