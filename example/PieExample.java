import java.util.ArrayList;

import ncr.pmm.BranchDim;
import ncr.pmm.CheckUser;
import ncr.pmm.PIGroup;
import ncr.pmm.PieChartDataEx;
import ncr.pmm.PieLink;
import ncr.pmm.PieToolTip;

import org.jfree.data.DefaultPieDataset;

/** What a page does: log in, load the user's PI groups and branches, show one pie analysis. */
public class PieExample
{
    public static void main(String[] args) throws Exception
    {
        CheckUser login = new CheckUser();
        if (!login.Check("guest", "guest"))
        {
            System.out.println("login refused");
            return;
        }
        PIGroup groups = new PIGroup(login.UserID, login.isAdmin, "20040301");
        BranchDim branches = new BranchDim(login.UserID);

        // type 6: the deposit balance of group G002 split by its first dimension, at head office 00
        PieChartDataEx pie = new PieChartDataEx();
        pie.setParams("20040301", "20040301", "00,", "G0020000,", "0", "6", 0, "G002", "", "", 1, branches, groups, "0");
        System.out.println(pie.strTitle);
        for (Object row : pie.DataGrid)
        {
            System.out.println(row);
        }
        DefaultPieDataset dataset = (DefaultPieDataset)pie.produceDataset(null);
        PieToolTip toolTip = new PieToolTip();
        PieLink link = new PieLink();
        link.setLink("analysis.jsp?");
        link.setDimList("dim=");
        for (Object key : dataset.getKeys())
        {
            System.out.println(key + ": " + toolTip.generateToolTip(dataset, (Comparable)key) + " " + link.generateLink(dataset, key));
        }
    }
}
