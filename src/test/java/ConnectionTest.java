/*
 * Exercises ConnectionEx both through its pool and directly, together with Sqlca, the display
 * strings, the menu tree and query forms that PIGroup, ChartData and PITree depend on.
 * withSettings rewrites the connection properties file, raises its modification time and runs a
 * body, then writes the original back; the tests expect Configure to report the edited values
 * inside the body and the original ones afterwards. inUse reads the pool's private static broker
 * by reflection so tests can check that every pooled connection was given back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;

import ncr.DB.Configure;
import ncr.DB.ConnectionEx;
import ncr.DB.DbConnectionBroker;
import ncr.DB.Sqlca;
import ncr.DB.group;
import ncr.pmm.GlobeArea;
import ncr.pmm.PIGroup;
import ncr.pmm.PITree;
import ncr.pmm.ChartData;

import org.junit.Test;

/** The connection paths, Sqlca and the Teradata stand-in, on the database that db/setup.sh loads. */
public class ConnectionTest
{
    static final File SETTINGS = new File("config/connectionParam-pmm.properties");

    /** Runs body with the settings file changed as a user would edit it, then puts it back. */
    static void withSettings(String from, String to, Runnable body) throws Exception
    {
        // Text and modification time are saved first, so the finally block can always restore the
        // file.
        String original = new String(Files.readAllBytes(SETTINGS.toPath()), StandardCharsets.UTF_8);
        long stamp = SETTINGS.lastModified();
        try
        {
            Files.write(SETTINGS.toPath(), original.replaceAll(from, to).getBytes(StandardCharsets.UTF_8));
            // The timestamp moves 2 seconds ahead of the saved one, so the edit counts as a change
            // even if the write lands within the file system's timestamp resolution.
            SETTINGS.setLastModified(stamp + 2000);
            body.run();
        }
        finally
        {
            Files.write(SETTINGS.toPath(), original.getBytes(StandardCharsets.UTF_8));
            // Restoring moves it another 2 seconds ahead, so the original text also reads as newer
            // than the edit.
            SETTINGS.setLastModified(stamp + 4000);
        }
    }

    static int count(ConnectionEx cn, String sql) throws Exception
    {
        // Reads the first column of the first row as an int, so the query must return at least one
        // row.
        Sqlca sqlca = new Sqlca(cn.getConnection());
        sqlca.execute(sql);
        sqlca.next();
        int n = Integer.parseInt(sqlca.getString(1));
        // closeAll closes the raw connection too, which is why the direct connection below reports
        // closed afterwards.
        sqlca.closeAll();
        return n;
    }

    /** Connections the pool has handed out and not had back. */
    static int inUse() throws Exception
    {
        // m_myBroker is static, so get(null) reads it without an instance.
        Field broker = ConnectionEx.class.getDeclaredField("m_myBroker");
        broker.setAccessible(true);
        return ((DbConnectionBroker)broker.get(null)).getUseCount();
    }

    @Test
    public void pooledConnection() throws Exception
    {
        ConnectionEx.main(new String[0]);
        ConnectionEx cn = new ConnectionEx();
        assertFalse(cn.isClosed());
        Connection conn = cn.getConnection();
        // With auto-commit off, rollback must drop the UX row and commit must keep the UY row;
        // fresh connections count both afterwards.
        conn.setAutoCommit(false);
        new Sqlca(conn).execute("insert into Not_To_Disp values ('UX','0001',1)");
        cn.rollback();
        new Sqlca(conn).execute("insert into Not_To_Disp values ('UY','0001',1)");
        cn.commit();
        conn.setAutoCommit(true);
        // Auto-commit is back on before the connection returns to the pool, and the UY row is
        // removed again.
        assertEquals(0, count(new ConnectionEx(), "select count(*) from Not_To_Disp where User_Id='UX'"));
        assertEquals(1, count(new ConnectionEx(), "select count(*) from Not_To_Disp where User_Id='UY'"));
        new Sqlca(conn).execute("delete from Not_To_Disp where User_Id='UY'");
        cn.close();
        assertTrue(cn.isClosed());
    }

    @Test
    public void directMySQLAndConfigureReload() throws Exception
    {
        // \\s+ spans the line breaks, so the three lines for type, driver and URL are replaced as
        // one block.
        withSettings("DATABASE_DBTYPE=TERADATA\\s+DATABASE_DRIVER=\\S+\\s+DATABASE_URL=\\S+",
            "DATABASE_DBTYPE=MYSQL\nDATABASE_DRIVER=com.mysql.jdbc.Driver\n"
            + "DATABASE_URL=jdbc:mysql://localhost:3306/pmm?user=pmm&password=pmm&useSSL=false", () -> {
            try
            {
                assertEquals("MYSQL", Configure.getInstance().getProperty("DATABASE_DBTYPE"));
                // false asks for a direct connection instead of a pooled one.
                ConnectionEx cn = new ConnectionEx(false);
                assertTrue(cn.getConnection().getMetaData().getURL().startsWith("jdbc:mysql:"));
                assertEquals(1, count(cn, "select count(*) from PMM_String where String_Id=19"));
                assertTrue(cn.isClosed());
                // the pool serves only TERADATA and ODBC: a pooled MYSQL connection is none
                Field broker = ConnectionEx.class.getDeclaredField("m_myBroker");
                broker.setAccessible(true);
                Object pool = broker.get(null);
                // Without a broker the MYSQL type gives a closed ConnectionEx; the pool is put
                // back in finally so later tests keep it.
                broker.set(null, null);
                try
                {
                    assertTrue(new ConnectionEx().isClosed());
                }
                finally
                {
                    broker.set(null, pool);
                }
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        });
        // Outside withSettings the original file is back, and so is the original type.
        assertEquals("TERADATA", Configure.getInstance().getProperty("DATABASE_DBTYPE"));
    }

    @Test
    public void directODBC() throws Exception
    {
        System.setProperty("odbc.pmm", "jdbc:teradata://localhost/DATABASE=pmm");
        withSettings("DATABASE_DBTYPE=TERADATA\\s+DATABASE_DRIVER=\\S+\\s+DATABASE_URL=\\S+",
            "DATABASE_DBTYPE=ODBC\nDATABASE_DRIVER=x\nDATABASE_URL=jdbc:odbc:pmm", () -> {
            try
            {
                // A direct ODBC connection and a pooled one are opened and closed in turn; after
                // close the direct one holds no Connection.
                ConnectionEx direct = new ConnectionEx(false);
                new ConnectionEx().close();
                direct.close();
                assertNull(direct.getConnection());
                ConnectionEx cn = new ConnectionEx(false);
                // The sample data has two users.
                assertEquals(2, count(cn, "select count(*) from User_Def"));
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        });
    }

    @Test
    public void sqlcaReadsAndUpdates() throws Exception
    {
        Sqlca sqlca = new Sqlca(new ConnectionEx());
        // The order by puts branch 01 first.
        sqlca.execute("select Branch_No,Branch_Name from Branch where PBranch_No='00' order by Branch_No");
        assertEquals(2, sqlca.rowCount());
        assertEquals(2, sqlca.columnCount());
        assertTrue(sqlca.next());
        assertEquals("01", sqlca.getString(1));
        // The label matches despite the lower case.
        assertEquals("东城支行", sqlca.getString("branch_name"));
        assertTrue(sqlca.next());
        assertFalse(sqlca.next());
        // Both statements run in one call, and only the count from the second is kept.
        sqlca.execute("insert into Not_To_Disp values ('UZ','0001',1);select count(*) from Not_To_Disp where User_Id='UZ'");
        assertTrue(sqlca.next());
        assertEquals("1", sqlca.getString(1));
        sqlca.execute("delete from Not_To_Disp where User_Id='UZ'");
        // The delete returns no result set, so no rows remain and next fails at once.
        assertFalse(sqlca.next());
        sqlca.closeAll();
    }

    @Test
    public void displayStrings()
    {
        assertEquals("历史趋势", GlobeArea.sysString.getString(19));
        // An unknown string id gives "".
        assertEquals("", GlobeArea.sysString.getString(1000));
    }

    @Test
    public void menuDepthFirst()
    {
        String sql = "select * from user_menu";
        group menu = new group(sql);
        menu.excute(sql);
        // getArray walks the menu depth first from the root id -1, with layers counted from 1;
        // fstArray below produces the same order with layers counted from 0.
        menu.getArray("-1");
        assertEquals("[指标分析, 趋势分析, 系统管理, 角色管理, 用户管理]", menu.vMenu.toString());
        assertEquals("[1, 2, 1, 2, 2]", menu.vLayer.toString());
        group tops = new group(sql);
        tops.excute(sql);
        tops.fstArray();
        assertEquals("[指标分析, 趋势分析, 系统管理, 角色管理, 用户管理]", tops.vMenu.toString());
        assertEquals("[0, 1, 0, 1, 1]", tops.vLayer.toString());
    }

    @Test
    public void teradataRewrites()
    {
        // cast(... as format ...): the current date in PIGroup's query when no date is given
        PIGroup groups = new PIGroup("U00", true, "");
        assertEquals(3, groups.m_PIGroupItem.size());
        // WHERE after ORDER BY: ChartData's trend query
        ChartData chart = new ChartData();
        chart.setParams("20040229", "20040302", "00,", "01010101,", "0", "1");
        assertEquals("[20040229, 20040301, 20040302]", chart.MergedXValues.toString());
        assertEquals("[500.00, 520.00, 480.00]", chart.YValues.get(0).toString());
        // a select-list alias in WHERE: PITree type 0 keeps only visible groups
        PITree tree = new PITree();
        tree.setParams("U01", 0, "20040302", false, "00");
        assertEquals(5, tree.PIItems.size());
    }
}
