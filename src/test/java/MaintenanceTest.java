/*
 * Drives each table-maintenance model as its page would: setSqlStr loads DataGrid, and
 * processAction receives strings such as "dim:Row0:edit", "…:update", "…:delete", "plan:Pag8:page"
 * or "Append". The helpers imitate the page, where update copies row n into CurrRowCell before
 * changing the chosen cells, and append starts from an all-null row. Expected rows are read back
 * through row, which joins cell values with '|', or straight from the database through query.
 * Every test starts from freshly loaded schema and sample data, and the class reloads it once more
 * at the end for the other test classes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;
import ncr.pmm.ChartData;
import ncr.pmm.DataComboBox;
import ncr.pmm.DimCheckList;
import ncr.pmm.DimTableData;
import ncr.pmm.DimValTableData;
import ncr.pmm.PIAlarmDataTable;
import ncr.pmm.PIDispTableData;
import ncr.pmm.PIFlagDataTable;
import ncr.pmm.PIFormulaDataTable;
import ncr.pmm.PIGroupDataTable;
import ncr.pmm.PIPlanDataTable;
import ncr.pmm.PIRelationDataTable;
import ncr.pmm.PieChartDataEx;
import ncr.pmm.RelationDefDataTable;
import ncr.pmm.ResourceCheckList;
import ncr.pmm.RoleAuthDataTable;
import ncr.pmm.RoleAuthList;
import ncr.pmm.RoleDataTable;
import ncr.pmm.RoleList;
import ncr.pmm.SrcTableData;
import ncr.pmm.SrcTypeTableData;
import ncr.pmm.SubjectPITableData;
import ncr.pmm.SubjectTableData;
import ncr.pmm.TCalendar;
import ncr.pmm.TableCell;
import ncr.pmm.TableData;
import ncr.pmm.UserList;
import ncr.pmm.ValueItem;
import ncr.pmm.ValueTypeTableData;

import org.jfree.data.DefaultPieDataset;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/** The table maintenance pages: each drives its model through setSqlStr and processAction. */
public class MaintenanceTest
{
    /**
     * Start and end dates that the models write on append and delete are compared against this.
     */
    static final String TODAY = new TCalendar().getDate(0);

    /** Every test starts from the sample data, and the other tests find it again afterwards. */
    @Before
    public void reload() throws Exception
    {
        String sql = "";
        for (String file : new String[] {"schema.sql", "strings.sql", "sample.sql"})
        {
            // Lines starting with -- are removed because Sqlca splits only on unquoted semicolons,
            // so a quote or semicolon inside a comment would break the split.
            sql += new String(Files.readAllBytes(Paths.get("db", file)), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
        }
        Sqlca sqlca = new Sqlca(new ConnectionEx());
        // The three files run as one text on one connection, in the order schema, strings, sample.
        sqlca.execute(sql);
        sqlca.closeAll();
    }

    @AfterClass
    public static void restore() throws Exception
    {
        // reload is an instance method, so a throwaway instance runs it.
        new MaintenanceTest().reload();
    }

    static String row(TableData table, int n)
    {
        String text = "";
        // A null cell value prints as "null", as in the "|null|" columns below.
        for (Object cell : (ArrayList)table.DataGrid.get(n))
        {
            text += (text.length() == 0 ? "" : "|") + ((TableCell)cell).Value;
        }
        return text;
    }

    static int find(TableData table, String prefix)
    {
        for (int i = 0; i < table.DataGrid.size(); i++)
        {
            // Returns the first row whose joined text begins with prefix, or -1.
            if (row(table, i).startsWith(prefix))
            {
                return i;
            }
        }
        return -1;
    }

    /** The page: edit a row, change cells, update. */
    static void update(TableData table, String name, int n, String... cells)
    {
        // The edit action comes first, then every column is copied from DataGrid row n, so cells
        // the caller does not name keep their shown values.
        table.processAction(name + ":Row" + n + ":edit");
        for (int i = 0; i < table.nColumnCount; i++)
        {
            table.CurrRowCell[i] = ((TableCell)((ArrayList)table.DataGrid.get(n)).get(i)).Value;
        }
        set(table, cells);
        table.processAction(name + ":Row" + n + ":update");
    }

    /** The page: fill the new row's cells (index, value pairs), then Append. */
    static void append(TableData table, String... cells)
    {
        // A fresh array is all null, so unnamed cells reach the model as null.
        table.CurrRowCell = new String[table.nColumnCount];
        set(table, cells);
        table.processAction("Append");
    }

    static void set(TableData table, String... cells)
    {
        for (int i = 0; i < cells.length; i += 2)
        {
            // Pairs are index then value: ("2", "地区") sets column 2. An odd count throws on
            // cells[i + 1].
            table.CurrRowCell[Integer.parseInt(cells[i])] = cells[i + 1];
        }
    }

    static String query(String sql) throws Exception
    {
        Sqlca sqlca = new Sqlca(new ConnectionEx());
        sqlca.execute(sql);
        String text = "";
        while (sqlca.next())
        {
            for (int i = 1; i <= sqlca.columnCount(); i++)
            {
                // No rows give "", and several rows are joined into one '|' string.
                text += (text.length() == 0 ? "" : "|") + sqlca.getString(i);
            }
        }
        sqlca.closeAll();
        return text;
    }

    static String items(ArrayList list)
    {
        String text = "";
        for (Object o : list)
        {
            ValueItem item = (ValueItem)o;
            // '+' marks a selected item and '-' an unselected one.
            text += item.ID + (item.bSelected ? "+ " : "- ");
        }
        return text.trim();
    }

    @Test
    public void dimensionsAndValues() throws Exception
    {
        DimTableData dims = new DimTableData();
        dims.setSqlStr();
        append(dims, "2", "地区", "3", "分行所在地区");
        dims.setSqlStr();
        // The appended dimension gets the next number, 03, starts today and has an open end date.
        assertEquals("03|" + TODAY + "|地区|分行所在地区|21001231", row(dims, 2));
        update(dims, "dim", 0, "2", "货币");
        dims.setSqlStr();
        assertEquals("01|20040101|货币|存款币种|21001231", row(dims, 0));
        // Deleting keeps the row and only ends it today, as the next assertion shows.
        dims.processAction("dim:Row1:delete");
        dims.setSqlStr();
        assertEquals("02|20040101|客户类型|存款客户类型|" + TODAY, row(dims, 1));

        DimValTableData values = new DimValTableData();
        values.setSqlStr();
        assertEquals("客户类型", values.dataComboBox[0].getName("02"));
        append(values, "0", "02", "3", "同业");
        values.setSqlStr();
        assertEquals("02|03|" + TODAY + "|同业|null|21001231", row(values, 6));
        update(values, "dimval", 6, "3", "金融同业");
        values.setSqlStr();
        assertEquals("02|03|" + TODAY + "|金融同业|null|21001231", row(values, 6));
        append(values, "0", "03", "3", "北方");
        values.setSqlStr();
        // The first value of dimension 03 is numbered 00, while dimension 02 carried on at 03.
        assertEquals("03|00|" + TODAY + "|北方|null|21001231", row(values, find(values, "03|")));

        PieChartDataEx pie = new PieChartDataEx();
        pie.setParams("20040301", "20040301", "00,", "", "0", "6", 0, "G002", "", "", 2, AnalysisTest.BRANCHES, AnalysisTest.GROUPS, "1");
        // The new dimension value becomes a pie key with value 0, since it has no data.
        assertEquals(0.0, ((DefaultPieDataset)pie.produceDataset(null)).getValue("金融同业").doubleValue(), 0);
    }

    /** The older ChartData lines each branch up by name, whatever order the queries return. */
    @Test
    public void branchStructureByName() throws Exception
    {
        // Three branches under 01 get values 31, 32 and 33, so each name can be matched with its
        // own value.
        query("insert into Branch values ('31','南城一分理处','01',3),('32','南城二分理处','01',3),('33','南城三分理处','01',3);"
            + "insert into PI_Value values ('G0020000','31','20040301',31),('G0020000','32','20040301',32),('G0020000','33','20040301',33)");
        ChartData chart = new ChartData();
        chart.setParams("20040301", "20040301", "01,", "G0020000,", "0", "5");
        String grid = chart.DataGrid.toString();
        assertTrue(grid, grid.contains("[南城一分理处, 31.00]") && grid.contains("[南城二分理处, 32.00]") && grid.contains("[南城三分理处, 33.00]"));
    }

    @Test
    public void sourceTypesSourcesAndValueTypes() throws Exception
    {
        SrcTypeTableData types = new SrcTypeTableData();
        types.setSqlStr();
        append(types, "1", "文档", "2", "");
        types.setSqlStr();
        // The new source type is numbered 3, after 1 and 2, and keeps its empty description.
        assertEquals("3|文档||" + TODAY + "|21001231", row(types, 2));
        types.processAction("srctype:Row0:delete");
        types.setSqlStr();
        assertEquals("1|报表|月报表|20040101|" + TODAY, row(types, 0));

        SrcTableData sources = new SrcTableData();
        sources.setSqlStr();
        assertEquals("网页", sources.dataComboBox[1].getName("2"));
        append(sources, "1", "2", "2", "贷款周报", "3", "", "4", "http://localhost/s03");
        sources.setSqlStr();
        // Source ids are S plus two digits, and this one follows S01 and S02.
        assertEquals("S03|2|贷款周报||http://localhost/s03|" + TODAY + "|21001231", row(sources, 2));
        update(sources, "src", 2, "2", "贷款日报");
        sources.setSqlStr();
        assertEquals("贷款日报", row(sources, 2).split("\\|")[2]);

        ValueTypeTableData valueTypes = new ValueTypeTableData();
        String sql = "select Value_Type_No,Value_Type_Name,Value_Type_Desc,Start_Date,End_Date from Value_Type_Def order by Value_Type_No";
        valueTypes.setSqlStr(sql);
        append(valueTypes, "1", "%", "2", "比率");
        update(valueTypes, "vt", 0, "1", "万元");
        // The flag is set before re-reading, as the test relies on to reload the grid after the
        // edits.
        valueTypes.bDataChanged = true;
        valueTypes.setSqlStr(sql);
        assertEquals("1|万元|金额|20040101|21001231", row(valueTypes, 0));
        assertEquals("3|%|比率|" + TODAY + "|21001231", row(valueTypes, 2));

        // the first rows of empty tables, and a number cell that holds text
        query("delete from Src_Type_Def;delete from Src_Def;delete from Value_Type_Def");
        append(types, "1", "报表");
        append(sources, "1", "1", "2", "月报");
        append(valueTypes, "1", "元");
        // ''|| turns the numbers into text so the three selects can be joined with union all;
        // empty tables start at 1, S00 and 1.
        assertEquals("1|S00|1", query("select ''||Source_Type_No from Src_Type_Def union all select Source_Id from Src_Def "
            + "union all select ''||Value_Type_No from Value_Type_Def"));
        assertEquals("", sources.AlertMessage);
        int used = ConnectionTest.inUse();
        // "x" in the numeric type column must set AlertMessage and still give its pooled
        // connection back.
        append(sources, "1", "x", "2", "周报");
        assertFalse(sources.AlertMessage.equals(""));
        assertEquals(used, ConnectionTest.inUse());
    }

    @Test
    public void displayMethods()
    {
        PIDispTableData methods = new PIDispTableData();
        methods.setSqlStr();
        assertEquals(7, methods.dataComboBox[1].SelectItem.size());
        // selectItems marks which display methods fit a group: only NA for G001, all three for
        // G002.
        methods.selectItems("G001");
        assertEquals("01- 02- NA+", items(methods.dataComboBox[2].SelectItem));
        methods.selectItems("G002");
        assertEquals("01+ 02+ NA+", items(methods.dataComboBox[2].SelectItem));
        update(methods, "disp", 0, "2", "01");
        methods.bDataChanged = true;
        methods.setSqlStr();
        assertEquals("G002|1|01|20040101|21001231", row(methods, 0));
        append(methods, "0", "G003", "1", "2", "2", "NA");
        // Deleting row 0 ends it today; the row appended just before shows up at row 7.
        methods.processAction("disp:Row0:delete");
        methods.bDataChanged = true;
        methods.setSqlStr();
        assertEquals("G002|1|01|20040101|" + TODAY, row(methods, 0));
        assertEquals("G003|2|NA|" + TODAY + "|21001231", row(methods, 7));
    }

    @Test
    public void piGroups() throws Exception
    {
        PIGroupDataTable groups = new PIGroupDataTable();
        groups.setSqlStr();
        assertEquals("G002|存款余额|各项存款余额|K|1|2|0|0100|币种,客户类型|存款月报|20040101|21001231", row(groups, 1));
        assertEquals("00+ 0100+ 0101+ 0102+", items(groups.dataComboBox[7].SelectItem));

        // Columns 8 and 9 take lists of quoted ids, and the quotes in the description are kept as
        // text.
        append(groups, "1", "利润", "2", "各项'利润'", "3", "K", "4", "1", "5", "2", "6", "0", "7", "0100", "8", "'01','02'", "9", "'S02'");
        groups.setSqlStr();
        assertEquals("G004|利润|各项'利润'|K|1|2|0|0100|币种,客户类型|贷款资料|" + TODAY + "|21001231", row(groups, 3));
        // The new group gets id 0103, level 1 and DimCount 2, plus nine PIs, one per pair of
        // values 00, 01 and 02 of its two dimensions: 0000 through 0202.
        assertEquals("0103|1|2", query("select PI_Group_Id,PI_Group_Level,DimCount from PI_Group where PI_Group_No='G004'"));
        assertEquals("G0040000|G0040001|G0040002|G0040100|G0040101|G0040102|G0040200|G0040201|G0040202",
            query("select PI_No from PI_Def where PI_Group_No='G004' order by PI_No"));

        // With no dimensions or sources, the group's only PI is numbered the same as the group.
        append(groups, "1", "费用", "2", "", "3", "P", "4", "1", "5", "2", "6", "0", "7", "0100", "8", "''", "9", "''");
        assertEquals("G005|0104", query("select PI_No,PI_Group_Id from PI_Def join PI_Group on PI_Def.PI_Group_No=PI_Group.PI_Group_No where PI_Def.PI_Group_No='G005'"));

        groups.setSqlStr();
        // The update renames the group, keeps only dimension 02 and takes both sources.
        update(groups, "pigroup", 3, "1", "净利润", "8", "'02'", "9", "'S01','S02'");
        groups.setSqlStr();
        assertEquals("G004|净利润|各项'利润'|K|1|2|0|0100|客户类型|存款月报,贷款资料|" + TODAY + "|21001231", row(groups, 3));

        // Deleting ends the group today and leaves none of its PIs open-ended.
        groups.processAction("pigroup:Row3:delete");
        assertEquals(TODAY, query("select End_Date from PI_Group where PI_Group_No='G004'"));
        assertEquals("", query("select PI_No from PI_Def where PI_Group_No='G004' and End_Date='21001231'"));
    }

    @Test
    public void kpiFlagsAndFormulas() throws Exception
    {
        PIFlagDataTable flags = new PIFlagDataTable();
        flags.setSqlStr();
        assertEquals(2, flags.DataGrid.size());
        append(flags, "0", "G0020100");
        flags.setSqlStr();
        assertEquals("G0020100|人民币存款|人民币存款|K|20040101|21001231", row(flags, 1));
        flags.processAction("flag:Row0:delete");
        // Removing a KPI flag turns PI_KPI_Flag back to P.
        assertEquals("P", query("select PI_KPI_Flag from PI_Def where PI_No='G0020000'"));

        PIFormulaDataTable formulas = new PIFormulaDataTable();
        formulas.setSqlStr();
        // The formula is stored as a tree: node F0 is G0020100 + G0020200 at level 1 and F1 is F0
        // * 2 at level 2, with PI_Def pointing at the root F1.
        update(formulas, "formula", 0, "3", "(G0020100+G0020200)*2");
        assertFalse(formulas.invalid);
        assertEquals("(G0020100+G0020200)*2|F1", query("select Formula,Formula_Id from PI_Def where PI_No='G003'"));
        assertEquals("+|G0020100|G0020200|F0|1|*|F0|2|F1|2",
            query("select Operator,Left_Node,Right_Node,Formula_Id,Formula_Level from PI_Formula_Def order by Formula_Id"));
        // An unbalanced formula sets invalid and leaves the stored formula and both nodes
        // unchanged.
        update(formulas, "formula", 0, "3", "G0020100*(");
        assertTrue(formulas.invalid);
        assertEquals("(G0020100+G0020200)*2|F1", query("select Formula,Formula_Id from PI_Def where PI_No='G003'"));
        assertEquals("2", query("select count(*) from PI_Formula_Def"));
    }

    @Test
    public void relations() throws Exception
    {
        PIRelationDataTable relations = new PIRelationDataTable();
        relations.setSqlStr();
        assertEquals("因果", relations.dataComboBox[2].getName("01"));
        // Weights come back with four decimals, so 0.3 reads as 0.3000.
        append(relations, "0", "G003", "1", "G0020000", "2", "01", "3", "0.3");
        update(relations, "rel", 0, "3", "0.8");
        relations.setSqlStr();
        assertEquals("G0020000|G003|01|0.8000|20040101|21001231", row(relations, 0));
        assertEquals("G003|G0020000|01|0.3000|" + TODAY + "|21001231", row(relations, 1));
        relations.processAction("rel:Row1:delete");
        // Deleting a relation ends it today.
        assertEquals(TODAY, query("select End_Date from PI_RelPI_Relationship where PI_No='G003'"));

        RelationDefDataTable types = new RelationDefDataTable();
        types.setSqlStr();
        append(types, "1", "相关", "2", "同向变动", "3", "2", "4", "01");
        update(types, "reldef", 0, "1", "因果关系");
        types.bDataChanged = true;
        types.setSqlStr();
        assertEquals("01|因果关系|因果关系|1|00|20040101|21001231", row(types, 0));
        assertEquals("02|相关|同向变动|2|01|" + TODAY + "|21001231", row(types, 1));
    }

    @Test
    public void goals() throws Exception
    {
        SubjectTableData goals = new SubjectTableData();
        goals.setSqlStr();
        append(goals, "1", "风险目标", "2", "风险类指标");
        update(goals, "subj", 0, "1", "盈利目标");
        goals.processAction("subj:Row1:delete");
        goals.bDataChanged = true;
        goals.setSqlStr();
        assertEquals("01|盈利目标|财务类指标|20040101|21001231", row(goals, 0));
        assertEquals("02|客户目标|客户类指标|20040101|" + TODAY, row(goals, 1));
        assertEquals("03|风险目标|风险类指标|" + TODAY + "|21001231", row(goals, 2));

        SubjectPITableData links = new SubjectPITableData();
        links.setSqlStr();
        assertEquals("G001- G002- G003+", items(links.dataComboBox[1].SelectItem));
        append(links, "0", "03", "1", "G003", "2", "1");
        update(links, "subjpi", 0, "2", "2");
        links.bDataChanged = true;
        links.setSqlStr();
        assertEquals("01|G001|2|20040101|21001231", row(links, 0));
        assertEquals("03|G003|1|" + TODAY + "|21001231", row(links, 2));
    }

    @Test
    public void alarmsAndPlans() throws Exception
    {
        PIAlarmDataTable alarms = new PIAlarmDataTable();
        alarms.setSqlStr();
        assertEquals("警告", alarms.dataComboBox[1].getName("2"));
        // the warning range of G0020000 now ends at -0.1: the normal range starts there
        update(alarms, "alarm", 1, "3", "-0.3", "4", "-0.1");
        alarms.setSqlStr();
        // The neighbouring ranges follow the edit: the normal range now starts at -0.1 and the
        // third range ends at -0.3.
        assertTrue(row(alarms, 0).startsWith("G0020000|1|1|-0.1000|10.0000|"));
        assertTrue(row(alarms, 1).startsWith("G0020000|2|1|-0.3000|-0.1000|"));
        assertTrue(row(alarms, 2).startsWith("G0020000|3|1|-1.0000|-0.3000|"));
        assertTrue(row(alarms, 3).startsWith("G003|1|1|-0.0500|10.0000|"));
        // moved down by its own width, it keeps its new range
        update(alarms, "alarm", 1, "3", "-0.5", "4", "-0.3");
        // After the second move the neighbours follow again, to -0.3 and -0.5.
        alarms.setSqlStr();
        assertTrue(row(alarms, 0).startsWith("G0020000|1|1|-0.3000|10.0000|"));
        assertTrue(row(alarms, 1).startsWith("G0020000|2|1|-0.5000|-0.3000|"));
        assertTrue(row(alarms, 2).startsWith("G0020000|3|1|-1.0000|-0.5000|"));

        PIPlanDataTable plans = new PIPlanDataTable();
        plans.setSqlStr();
        assertEquals(72, plans.DataGrid.size());
        // With ten rows a page, 72 rows make 8 pages, and page 8 starts at row 70 with 2 rows.
        assertEquals(8, plans.nTotalPages);
        plans.processAction("plan:Pag8:page");
        assertEquals(70, plans.getFirstPageRow());
        assertEquals(2, plans.getCurrPageRows());
        update(plans, "plan", 1, "3", "1000");
        plans.processAction("plan:Row0:delete");
        plans.setSqlStr();
        assertEquals("G0020000|00|20040229|1000.00", row(plans, 0));
        append(plans, "0", "G003", "1", "01", "2", "20040300", "3", "15000");
        // The plan value is stored with two decimals.
        assertEquals("15000.00", query("select PI_Plan_Value from PI_Plan where PI_No='G003' and Process_Date='20040300'"));
    }

    @Test
    public void roles() throws Exception
    {
        RoleDataTable roles = new RoleDataTable();
        roles.setSqlStr();
        assertEquals("R01|分析员|分析权限|1|guest|20040101|21001231", row(roles, 1));
        append(roles, "1", "审计员", "2", "审计权限", "3", "1");
        update(roles, "role", 0, "1", "系统管理员");
        roles.processAction("role:Row1:delete");
        roles.setSqlStr();
        assertEquals("R00|系统管理员|全部权限|0|admin|20040101|21001231", row(roles, 0));
        assertEquals("R01|分析员|分析权限|1|guest|20040101|" + TODAY, row(roles, 1));
        assertEquals("R02|审计员|审计权限|1||" + TODAY + "|21001231", row(roles, 2));

        RoleAuthDataTable rights = new RoleAuthDataTable();
        rights.setSqlStr();
        assertEquals(3, rights.DataGrid.size());

        // a user of a role that sorts after every role shown, then no roles or groups at all
        query("insert into User_Role values ('R09','U00')");
        // Chained assignment sets the flag on both models, so both reload.
        roles.bDataChanged = rights.bDataChanged = true;
        roles.setSqlStr();
        assertEquals("R00|系统管理员|全部权限|0|admin|20040101|21001231", row(roles, 0));
        query("delete from Role_Def;delete from PI_Group");
        roles.bDataChanged = rights.bDataChanged = true;
        roles.setSqlStr();
        rights.setSqlStr();
        // With no roles and no groups left, both grids are empty.
        assertEquals(0, roles.DataGrid.size() + rights.DataGrid.size());
    }

    @Test
    public void roleUsersRightsAndList()
    {
        UserList users = new UserList("R01");
        assertEquals("U00- U01+", items(users.SelectItem));
        // updateRole replaces the role's users with the given list, so U00 joins and U01 leaves;
        // "" empties it and returns true.
        users.updateRole("R01", "U00");
        users.setRole("R01");
        assertEquals("U00+ U01-", items(users.SelectItem));
        assertEquals("admin", users.getUserName("U00"));
        assertTrue(users.updateRole("R01", ""));
        users.setRole("R01");
        assertEquals("U00- U01-", items(users.SelectItem));

        RoleAuthList rights = new RoleAuthList("R01");
        assertEquals("00+ 01+ 02-", items(rights.BranchSelectItem));
        // Branches and PI groups are replaced together by the comma lists "00,02" and "G003".
        rights.updateRole("R01", "00,02", "G003");
        rights.setRole("R01");
        assertEquals("00+ 01- 02+", items(rights.BranchSelectItem));
        assertEquals("G001- G002- G003+", items(rights.PISelectItem));
        assertTrue(rights.updateRole("R01", "", ""));
        rights.setRole("R01");
        assertEquals("00- 01- 02- G001- G002- G003-", items(rights.BranchSelectItem) + " " + items(rights.PISelectItem));

        RoleList roles = new RoleList();
        roles.buildData();
        roles.selectRole("R01");
        assertEquals("R00- R01+", items(roles.SelectItem));
        assertEquals("管理员", roles.getRoleName("R00"));
    }

    @Test
    public void checkListsAndComboBoxes()
    {
        DimCheckList dims = new DimCheckList("G002");
        assertEquals("01+ 02+", items(dims.SelectItem));
        dims.setPIGroup("G001");
        assertEquals("01- 02-", items(dims.SelectItem));
        assertEquals("客户类型", dims.getDimName("02"));

        ResourceCheckList resources = new ResourceCheckList("G002");
        assertEquals("S01+ S02-", items(resources.SelectItem));
        assertEquals("贷款资料", resources.getResourceName("S02"));

        DataComboBox branches = new DataComboBox("select Branch_No,Branch_Name,Branch_Level from Branch order by Branch_No");
        // The third column of the query becomes each item's Level.
        assertEquals(2, ((ValueItem)branches.SelectItem.get(1)).Level);
        // setSelectItems selects the ids that the second query returns.
        branches.setSelectItems("select Branch_No from Branch where PBranch_No='00' order by Branch_No");
        assertEquals("00- 01+ 02+", items(branches.SelectItem));
        DataComboBox fixed = new DataComboBox();
        // Each set method replaces the items with a fixed list, looked up by id through getName.
        fixed.setAlarmType();
        assertEquals("完成率报警", fixed.getName("2"));
        fixed.setRoleType();
        assertEquals(2, fixed.SelectItem.size());
        fixed.setAssessFreq();
        assertEquals("季", fixed.getName("3"));
        fixed.setCalcuMethod();
        assertEquals("运算", fixed.getName("1"));
        fixed.setPIKPIFlag();
        assertEquals("K", ((ValueItem)fixed.SelectItem.get(1)).ID);
    }
}
