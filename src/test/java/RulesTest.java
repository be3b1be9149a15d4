/*
 * Checks the ncr rule classes without a database: TCalendar period codes and month steps,
 * StringSplit fields, TableData next numbers, the SQL rows FormulaEx builds, PITreeItem levels, an
 * override that prints to standard output, and DoTest parameters. Each test makes its own objects;
 * only derivedOverridesBase touches shared state, swapping System.out and restoring it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import ncr.DB.StringSplit;
import ncr.pmm.DoTest;
import ncr.pmm.FormulaEx;
import ncr.pmm.PITreeItem;
import ncr.pmm.TCalendar;
import ncr.pmm.TableData;

import org.junit.Test;

/** Pure rules: no database is needed. */
public class RulesTest
{
    @Test
    public void periodDates()
    {
        // With level 0, a period code resolves to one concrete day; for the code 20040260 the
        // expected day is 20040229, the last day of February in the leap year 2004.
        assertEquals("20040229", new TCalendar("20040260").getDate(0));
        assertEquals("20041231", new TCalendar("20041200").getDate(0));
        assertEquals("20040331", new TCalendar("20042000").getDate(0));
        assertEquals("20040930", new TCalendar("20044000").getDate(0));
        assertEquals("20041231", new TCalendar("20040000").getDate(0));
        assertEquals("20040310", new TCalendar("20040340").getDate(0));
        TCalendar day = new TCalendar("20040815");
        assertEquals("20040815", day.getDate(0));
        // Levels 1 to 4 on one day are expected to give ever coarser codes for the same date.
        assertEquals("20040850", day.getDate(1));
        assertEquals("20040800", day.getDate(2));
        assertEquals("20044000", day.getDate(3));
        assertEquals("20040000", day.getDate(4));
        assertEquals(new TCalendar().getDate(0), new TCalendar("").getDate(0));
        TCalendar month = new TCalendar("20040131");
        int days = month.getAbsDays();
        month.add(Calendar.MONTH, 1);
        // Stepping one month from 31 January must land exactly 29 days later, on 29 February 2004.
        assertEquals(days + 29, month.getAbsDays());
    }

    @Test
    public void stringSplit()
    {
        StringSplit split = new StringSplit();
        assertEquals(3, split.middleCount("a,bb,c,", ','));
        assertEquals("a", split.split("a,bb,c,", ',', 0, 1));
        assertEquals("bb", split.split("a,bb,c,", ',', 1, 2));
        // An end field of 0 returns everything from the start field to the end of the text,
        // trailing comma included.
        assertEquals("bb,c,", split.split("a,bb,c,", ',', 1, 0));
        assertEquals("", split.split("a,bb,c,", ',', 2, 1));
        assertEquals("c", split.split("a,bb,c", ',', 2, 3));
    }

    @Test
    public void nextNumbers()
    {
        TableData table = new TableData();
        // An empty input gives "00"; digits run 0 to 9, then A to Z, with a carry, so 0Z becomes
        // 10, while ZZ stays ZZ.
        assertEquals("00", table.getNextNo(""));
        assertEquals("0A", table.getNextNo("09"));
        assertEquals("10", table.getNextNo("0Z"));
        assertEquals("ZZ", table.getNextNo("ZZ"));
        assertEquals("0010", table.getNextNo("000Z"));
    }

    @Test
    public void formulaRows()
    {
        FormulaEx f = new FormulaEx();
        f.setFormula("(A+B)*C");
        String[] rows = f.strSql.split(";");
        assertEquals(2, rows.length);
        // The F number is read back from the SQL rather than fixed, so the test holds whatever
        // number the first temporary gets; the inner sum comes first at level 1 and the product
        // uses it at level 2.
        int first = Integer.parseInt(rows[0].replaceAll("(?s).*'F(\\d+)',1,.*", "$1"));
        assertTrue(rows[0].endsWith("values('+','A','B','F" + first + "',1,'" + new TCalendar().getDate(0) + "','21001231')"));
        assertTrue(rows[1].contains("values('*','F" + first + "','C','F" + (first + 1) + "',2,"));
        assertEquals("'F" + (first + 1) + "'", f.strRoot);
        assertTrue(!f.invalid);

        FormulaEx broken = new FormulaEx();
        broken.setFormula("(A+");
        assertTrue(broken.invalid);
        FormulaEx unary = new FormulaEx();
        unary.setFormula("-A");
        assertTrue(unary.strSql.contains("values('-','A',null,'F"));
    }

    @Test
    public void treeItemLevels()
    {
        assertEquals(2, new PITreeItem("n", "1", "", "010200", 1, 1, true, 0, true).Level);
        assertEquals(1, new PITreeItem("n", "1", "", "010203", 1, 1, true, 0, true).Level);
        assertEquals(3, new PITreeItem("n", "1", "", "010000", 1, 1, true, 0, true).Level);
        // In these cases the level is one plus the number of trailing 00 pairs in the code.
        assertEquals(3, new PITreeItem("n", "1", "", "0110020000", 1, 1, true, 0, true).Level);
        assertEquals(0, new PITreeItem("n", "1", "", "010000", 0, 0, true, 0, true).Level);
    }

    @Test
    public void derivedOverridesBase()
    {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try
        {
            new derived().aa();
        }
        finally
        {
            System.setOut(old);
        }
        // Carriage returns are stripped so the expected text matches on either line separator.
        assertEquals("in Base aa\n100\nin derived bb\n", out.toString().replace("\r", ""));
    }

    @Test
    public void doTestParams()
    {
        DoTest test = new DoTest("1", "a", 0, false);
        test.setParams("2");
        assertEquals("2", test.getID());
    }
}
