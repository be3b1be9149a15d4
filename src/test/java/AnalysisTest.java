/*
 * Drives the login, navigation tree, analysis, pie, XY and KPI models on the sample data and
 * compares their output text with what the pages should show. GROUPS and BRANCHES are built once
 * for user U01 and passed into every setParams call, so the models check authority against them.
 * Tests that change data do it through MaintenanceTest.query and put the rows back in a finally
 * block, because other tests and classes read the same database.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import ncr.pmm.BranchDim;
import ncr.pmm.ChartData;
import ncr.pmm.ChartDataEx;
import ncr.pmm.CheckUser;
import ncr.pmm.DimValue;
import ncr.pmm.GlobeArea;
import ncr.pmm.GroupDim;
import ncr.pmm.GroupResource;
import ncr.pmm.GroupResItem;
import ncr.pmm.KPIDataEx;
import ncr.pmm.PIGroup;
import ncr.pmm.PITree;
import ncr.pmm.PITreeItem;
import ncr.pmm.PieChartData;
import ncr.pmm.PieChartDataEx;
import ncr.pmm.PieLink;
import ncr.pmm.PieToolTip;
import ncr.pmm.SessionInfo;
import ncr.pmm.TCalendar;
import ncr.pmm.XYChartDataEx;

import org.jfree.data.DefaultPieDataset;
import org.jfree.data.statistics.HistogramDataset;
import org.junit.Test;

/** Login, navigation, analysis and the KPI dashboard on the sample data, as the pages call them. */
public class AnalysisTest
{
    /**
     * Built when the class loads and shared by every test; the analysis models receive them in
     * setParams and check the requested groups and branches against them.
     */
    static final PIGroup GROUPS = new PIGroup("U01", false, "20040301");
    static final BranchDim BRANCHES = new BranchDim("U01");

    /**
     * Fixes the period, group G002 and the remaining arguments, so that only the analysis type,
     * branch list and PI list vary; both lists are comma-terminated, as in "00,".
     */
    static ChartDataEx analyse(ChartDataEx chart, int type, String branches, String pis)
    {
        chart.setParams("20040301", "20040302", branches, pis, "0", "" + type, 0, "G002", "", "", 1, BRANCHES, GROUPS, "1");
        return chart;
    }

    static String tree(PITree tree)
    {
        String text = "";
        // Each item prints as its ID, a '-' when hidden, and for Type 2 items ':' with the alarm
        // indicator, e.g. "G0020000:2".
        for (Object o : tree.PIItems)
        {
            PITreeItem item = (PITreeItem)o;
            text += item.ID + (item.isVisible ? "" : "-") + (item.Type == 2 ? ":" + item.AlarmIndicator : "") + " ";
        }
        return text.trim();
    }

    @Test
    public void login() throws Exception
    {
        CheckUser check = new CheckUser();
        // The same CheckUser is reused, so each Check overwrites UserID and isAdmin from the user
        // just checked.
        assertTrue(check.Check("admin", "admin"));
        assertTrue(check.isAdmin);
        assertTrue(check.Check("guest", "guest"));
        assertFalse(check.isAdmin);
        assertEquals("U01", check.UserID);
        assertFalse(check.Check("guest", "wrong"));
        assertFalse(check.Check("nobody", ""));
        // '' inside the SQL literal stores a single apostrophe in the name, and the second user
        // gets a NULL password, which neither "" nor the text "null" may match.
        MaintenanceTest.query("insert into User_Def values ('U09','o''neil','pw'),('U08','nopw',null)");
        try
        {
            assertTrue(check.Check("o'neil", "pw"));
            assertFalse(check.Check("nopw", ""));
            assertFalse(check.Check("nopw", "null"));
        }
        finally
        {
            // Removes both users again so the other tests still count the two sample users.
            MaintenanceTest.query("delete from User_Def where User_Id in ('U08','U09')");
        }
    }

    @Test
    public void stringsAndSession()
    {
        assertEquals("机构名称", GlobeArea.sysString.getString(22));
        SessionInfo session = new SessionInfo();
        assertEquals("U01", session.UserId);
        assertEquals("00,", session.Branch);
        // A new session starts on today's date as TCalendar.getDate(0) gives it.
        assertEquals(new TCalendar().getDate(0), session.StartDate);
    }

    @Test
    public void piTree() throws Exception
    {
        PITree goals = new PITree();
        goals.setParams("U01", 0, "20040302", false, "00");
        // Type 0 lists each goal followed by its groups, so G002 appears under both 01 and 02.
        assertEquals("01 G001 G002 02 G002", tree(goals));
        PITree kpis = new PITree();
        kpis.setParams("U01", 1, "20040301", false, "00");
        assertEquals("G0020000:2", tree(kpis));
        assertTrue(kpis.getHasKPIAuth());
        PITree unplanned = new PITree();
        unplanned.setParams("U01", 1, "20040303", false, "00");
        assertEquals("G0020000:0", tree(unplanned));
        // A zero plan must give alarm 0, the same as a day with no plan at all.
        MaintenanceTest.query("update PI_Plan set PI_Plan_Value=0 where Process_Date='20040302'");
        try
        {
            PITree zeroPlan = new PITree();
            zeroPlan.setParams("U01", 1, "20040302", false, "00");
            assertEquals("G0020000:0", tree(zeroPlan));
        }
        finally
        {
            // Rebuilds the plans as value times 1.1 rounded to two places, e.g. 1000 becomes 1100,
            // which is what the sample data held.
            MaintenanceTest.query("update PI_Plan set PI_Plan_Value=round(v.PI_Value*1.1,2) from PI_Value v "
                + "where PI_Plan.Process_Date='20040302' and v.PI_No=PI_Plan.PI_No and v.Branch_No=PI_Plan.Branch_No and v.Process_Date='20040302'");
        }
        PITree none = new PITree();
        none.setParams("U01", 1, "20040301", false, "00");
        // A second setParams on the same tree, for a day without data, clears hasKPIAuth, so
        // setParams rebuilds rather than adds.
        none.setParams("U01", 1, "20000101", false, "00");
        assertFalse(none.hasKPIAuth);

        // The hidden list makes type 0 leave out the hidden entries, while type 3 still lists them
        // marked with '-'.
        goals.insertNotToDisp("U01", "0105,G001");
        try
        {
            PITree shown = new PITree();
            shown.setParams("U01", 0, "20040302", false, "00");
            assertEquals("01 G001", tree(shown));
            PITree all = new PITree();
            all.setParams("U01", 3, "20040302", false, "00");
            assertEquals("01 G001 G002- 02 G002-", tree(all));
        }
        finally
        {
            goals.deleteNotToDisp("U01");
        }
        PITree again = new PITree();
        again.setParams("U01", 0, "20040302", false, "00");
        assertEquals("01 G001 G002 02 G002", tree(again));
        // Even an empty list writes three Not_To_Disp rows for U01, as the count below checks.
        goals.insertNotToDisp("U01", "");
        try
        {
            assertEquals("3", MaintenanceTest.query("select count(*) from Not_To_Disp where User_Id='U01'"));
        }
        finally
        {
            goals.deleteNotToDisp("U01");
        }
    }

    @Test
    public void groupsAndBranches()
    {
        // U01 is granted two groups while the admin sees all three.
        assertEquals(2, GROUPS.m_PIGroupItem.size());
        assertEquals("元", GROUPS.getPGValueTypeName("G002"));
        assertEquals("", GROUPS.getPGValueTypeName("G003"));
        // An unknown group gives "" but an empty group number gives null.
        assertNull(GROUPS.getPGValueTypeName(""));
        PIGroup admin = new PIGroup("U00", true, "20040301");
        assertEquals(3, admin.m_PIGroupItem.size());
        // setProcessDate returns true when the date changes and reloads the list, here empty for a
        // day with no groups; setting the same date again returns false.
        assertTrue(admin.setProcessDate("20000101"));
        assertEquals(0, admin.m_PIGroupItem.size());
        assertFalse(admin.setProcessDate("20000101"));

        assertEquals(2, BRANCHES.BranchValue.size());
        assertEquals("00", ((DimValue)BRANCHES.BranchValue.get(0)).ID);
        assertEquals("东城支行", BRANCHES.getBranchName("01"));
        assertEquals("", BRANCHES.getBranchName("02"));
    }

    @Test
    public void groupDimensionsAndResources() throws Exception
    {
        GroupDim dims = new GroupDim("G002", 5);
        assertTrue(dims.isValid);
        assertEquals(2, dims.nDimCount);
        assertEquals(0, dims.OpDimIndex);
        assertEquals(1, dims.ChDimIndex);
        assertEquals("币种", dims.m_Dim[0].Name);
        assertEquals(3, dims.m_DimValue[1].size());
        assertFalse(new GroupDim("G002", 9).isValid);
        assertFalse(new GroupDim("", 1).isValid);
        // Taken before the broken DimCount cases so the test can check that building GroupDim
        // gives every pooled connection back.
        int used = ConnectionTest.inUse();
        try
        {
            MaintenanceTest.query("update PI_Group set DimCount=3 where PI_Group_No='G002'");
            // A DimCount of 3 in PI_Group still yields two dimensions.
            assertEquals(2, new GroupDim("G002", 5).nDimCount);
            MaintenanceTest.query("update PI_Group set DimCount=1 where PI_Group_No='G002'");
            new GroupDim("G002", 5);
            assertEquals(used, ConnectionTest.inUse());
        }
        finally
        {
            // Puts the sample DimCount back for the other tests.
            MaintenanceTest.query("update PI_Group set DimCount=2 where PI_Group_No='G002'");
        }

        GroupResource resources = new GroupResource("G002");
        assertEquals("存款月报", ((GroupResItem)resources.m_Resource.get(0)).Name);
        assertFalse(new GroupResource("G003").isValid);
    }

    @Test
    public void analysisTypes()
    {
        // Branch 02 is not granted to U01, so hasAllBranchAuth is false and the message lists "02
        // ".
        ChartDataEx trend = analyse(new ChartDataEx(), 1, "00,02,", "");
        assertEquals("存款余额历史趋势", trend.strTitle);
        assertEquals("[[时间, 全部客户(总行), 全部客户目标值(总行)], [20040301, 1000.00, 1100.00], [20040302, 1100.00, 1210.00]]", trend.DataGrid.toString());
        assertFalse(trend.hasAllBranchAuth);
        assertEquals("02 ", trend.BranchAuthMsg);

        // G003 is outside U01's groups, so hasAllPIAuth is false and PIAuthMsg names it.
        ChartDataEx sort = analyse(new ChartDataEx(), 2, "00,", "G003,");
        assertEquals("[[机构名称, 指标值, 排名], [东城支行, 600.00, 1]]", sort.DataGrid.toString());
        assertFalse(sort.hasAllPIAuth);
        assertEquals("G003 ", sort.PIAuthMsg);

        ChartDataEx plan = analyse(new ChartDataEx(), 3, "00,", "");
        // Worked values for type 3: plan 1100 and actual 1000 give -100, and 1000/1100 gives
        // 90.909...%.
        assertEquals("[总行, yellow.gif, 1100.00, 1000.00, -100.00, 90.9090909090909091%, 330000.00, 60000.00, 18.1818181818181818%, 16%]",
            plan.DataGrid.get(1).toString());
        assertEquals(3, plan.DataGrid.size());

        // Type 4 compares the two days: 1000 to 1100 is +100, or 10%.
        assertEquals("[全部客户(总行), 1000.00, 1100.00, 100.00, 10.0000000000000000%]", analyse(new ChartDataEx(), 4, "00,", "").DataGrid.get(1).toString());
        assertEquals("[[机构名称, 指标值, 比率显示], [东城支行, 600.00, 100.0000000000000000%]]", analyse(new ChartDataEx(), 5, "00,", "").DataGrid.toString());
        ChartDataEx struct = analyse(new ChartDataEx(), 6, "00,", "");
        assertEquals("存款余额币种构成", struct.strTitle);
        // Type 6 splits the group by its first dimension: 700 and 300 of 1000 give 70% and 30%.
        assertEquals("[[指标, 指标值, 比率显示], [人民币, 700.00, 70.0000000000000000%], [外币, 300.00, 30.0000000000000000%]]", struct.DataGrid.toString());
        assertEquals("[[指标, 指标值], [人民币存款, 700.00], [存款余额, 1000.00]]", analyse(new ChartDataEx(), 8, "00,", "G0020100,").DataGrid.toString());
        ChartDataEx panorama = analyse(new ChartDataEx(), 9, "00,", "");
        assertEquals("指标全景", panorama.strTitle);
        assertEquals(3, panorama.DataGrid.size());

        ChartDataEx denied = new ChartDataEx();
        // Asking for group G003, which U01 lacks, sets hasAllPIGroupAuth false and puts the group
        // in PIGroupAuthMsg.
        denied.setParams("20040301", "20040301", "00,", "G0030000,", "0", "2", 0, "G003", "", "", 0, BRANCHES, GROUPS, "0");
        assertFalse(denied.hasAllPIGroupAuth);
        assertEquals("G003", denied.PIGroupAuthMsg);
    }

    @Test
    public void pieDatasetsWithToolTipsAndLinks() throws Exception
    {
        PieToolTip toolTip = new PieToolTip();
        PieLink link = new PieLink();
        link.setLink("pie.jsp?");
        link.setDimList("v=");

        // Type 5 gives one pie key per branch, named after the branch.
        DefaultPieDataset branches = (DefaultPieDataset)analyse(new PieChartDataEx(), 5, "00,", "").produceDataset(null);
        assertEquals("[东城支行]", branches.getKeys().toString());
        assertEquals("600.0", toolTip.generateToolTip(branches, "东城支行"));

        DefaultPieDataset parts = (DefaultPieDataset)analyse(new PieChartDataEx(), 6, "00,", "").produceDataset(null);
        assertEquals("300.0", toolTip.generateToolTip(parts, "外币"));
        // The link is setLink's prefix, then setDimList's text, then the key: "pie.jsp?" + "v=" +
        // key.
        assertEquals("pie.jsp?v=外币", link.generateLink(parts, "外币"));

        DefaultPieDataset share = (DefaultPieDataset)analyse(new PieChartDataEx(), 8, "00,", "G0020100,").produceDataset(null);
        // Type 8 puts the chosen PI against the rest of the group: 700 for the PI and 1000 - 700 =
        // 300 under a second key.
        assertEquals("[人民币存款, 其他]", share.getKeys().toString());
        assertEquals("300.0", toolTip.generateToolTip(share, "其他"));
    }

    @Test
    public void xyBranchValuesAndHistogram() throws Exception
    {
        // Branch names become the X values and their figures the Y values, one list per series.
        XYChartDataEx xy = (XYChartDataEx)analyse(new XYChartDataEx(), 2, "00,", "");
        assertEquals("[[东城支行, 西城支行]]", xy.XValues.toString());
        assertEquals("[[600.00, 400.00]]", xy.YValues.toString());
        HistogramDataset histogram = (HistogramDataset)xy.produceDataset(null);
        assertEquals(2, histogram.getSeriesCount());
        double sum = 0;
        for (int i = 0; i < histogram.getItemCount(0); i++)
        {
            sum += histogram.getYValue(0, i).doubleValue();
        }
        // The bar heights of series 0 sum to 1, so they are relative frequencies.
        assertEquals(1.0, sum, 1e-9);
    }

    @Test
    public void olderChartData() throws Exception
    {
        String[] grids = {
            "[[时间, GPRS], [20040301, 520.00], [20040302, 480.00]]",
            "[[机构名称, 名次, 机构], [东城支行, 1, 600.00], [西城支行, 2, 400.00]]",
            "[[机构, WAP计划, WAP, 比计划增减, 计划完成占比], [总行, 1100.00, 1000.00, -100.0, 90.9090909090909%], [东城支行, 660.00, 600.00, -60.0, 90.9090909090909%], [西城支行, 440.00, 400.00, -40.0, 90.9090909090909%]]",
            "[[指标, 基期(20040301), 现期(20040302)], [01010101, 520.00, 480.00]]",
            "[[机构, GPRS], [东城支行, 600.00], [西城支行, 400.00]]",
            "[[指标, 指标值], [人民币存款, 700.00], [对公存款, 550.00], [个人存款, 450.00], [外币存款, 300.00]]"};
        // The older ChartData runs types 1 to 6; types 1 and 4 ask for PI 01010101 and the others
        // for G0020000.
        for (int type = 1; type <= 6; type++)
        {
            ChartData chart = new ChartData();
            chart.setParams("20040301", "20040302", "00,", type == 1 || type == 4 ? "01010101," : "G0020000,", "0", "" + type);
            assertEquals(grids[type - 1], chart.DataGrid.toString());
        }
        // The older pie of type 5 keys the dataset by branch name.
        PieChartData pie = new PieChartData();
        pie.setParams("20040301", "20040301", "00,", "G0020000,", "0", "5");
        DefaultPieDataset dataset = (DefaultPieDataset)pie.produceDataset(null);
        assertEquals("[东城支行, 西城支行]", dataset.getKeys().toString());
        assertEquals(400.0, dataset.getValue("西城支行").doubleValue(), 0);
    }

    @Test
    public void kpiDashboard()
    {
        KPIDataEx kpi = new KPIDataEx();
        // Worked percentages for row 1: 1000 against 1200 is -16.67%, against 800 is +25%, against
        // 900 is +11.11% and against 750 is +33.33%.
        kpi.setParams("20040301", "00,", "0", "U01", false);
        assertEquals(2, kpi.DataGrid.size());
        assertEquals("[G0020000, 存款余额, 20040301, 1000.00, 20040215, 1200.00, -16.6666666666666667%, 20040105, 800.00, 25.0000000000000000%, "
            + "20040229, 900.00, 11.1111111111111111%, 20030301, 750.00, 33.3333333333333333%, 元]", kpi.DataGrid.get(1).toString());
        // The alarm row has plan 1100 and level 2, with the bounds 880 = 1100 × 0.8 and 1045 =
        // 1100 × 0.95.
        assertEquals("[G0020000, 存款余额, 1100.00, 2, 880.000000, 1045.000000]", kpi.AlarmDataGrid.get(1).toString());
        KPIDataEx all = new KPIDataEx();
        // With the last argument true, the grid gains a third row.
        all.setParams("20040301", "00,", "0", "U01", true);
        assertEquals(3, all.DataGrid.size());
    }
}
