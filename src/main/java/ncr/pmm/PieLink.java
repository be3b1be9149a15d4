package ncr.pmm;

import de.laures.cewolf.links.PieSectionLinkGenerator;

import java.io.Serializable;

public class PieLink implements PieSectionLinkGenerator,Serializable {
	String strLink="";
	String strDimList="";
	
	public PieLink() {
		super();
	}
    /**
     * Generates a URL for the specified section in the supplied dataset.  This
     * URL will be used in the HTML image map that accompanies a chart.
     */
    public String generateLink(Object dataset, Object category) {
        // The parts are joined with no separator, so strLink and strDimList must carry their own
        // delimiters.
        return strLink + strDimList+String.valueOf(category);
    }
    
    /**
     * This always returns true.
     */
    public boolean setLink(String strValue)
    {
    	strLink=strValue;
        return true;	
    }
    
    public boolean setDimList(String strValue)
    {
    	strDimList=strValue;
        return true;	
    }
}
