/*
 * Stand-in for the DbConnectionBroker connection pool that ConnectionEx was written against; no
 * registry serves it. The pooling is handed on to commons-dbcp2.
 */
package ncr.DB;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.time.Duration;
import java.util.Date;

import org.apache.commons.dbcp2.BasicDataSource;

public class DbConnectionBroker
{
    private final BasicDataSource pool = new BasicDataSource();
    private final String logFile;

    /**
     * maxConnTime is in days: a connection older than that is closed instead of being reused.
     */
    public DbConnectionBroker(String dbDriver, String dbServer, String dbLogin, String dbPassword,
                              int minConns, int maxConns, String logFileString, double maxConnTime)
        throws Exception
    {
        logFile = logFileString;
        pool.setDriverClassName(dbDriver);
        pool.setUrl(dbServer);
        pool.setUsername(dbLogin);
        pool.setPassword(dbPassword);
        pool.setInitialSize(minConns);
        pool.setMinIdle(minConns);
        pool.setMaxTotal(maxConns);
        pool.setMaxWait(Duration.ofSeconds(30));
        pool.setMaxConn(Duration.ofMillis((long)(maxConnTime * 24 * 3600 * 1000)));
        pool.getConnection().close();
        log("pool of " + minConns + " to " + maxConns + " connections on " + dbServer);
    }

    /**
     * Returns null, after logging why, when no connection can be had.
     */
    public Connection getConnection()
    {
        try
        {
            return pool.getConnection();
        }
        catch (Exception ex)
        {
            log("no connection: " + ex.getMessage());
            return null;
        }
    }

    public void freeConnection(Connection conn) throws Exception
    {
        conn.close();
    }

    public int getUseCount()
    {
        return pool.getNumActive();
    }

    private void log(String text)
    {
        if (logFile == null || logFile.equals(""))
        {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true)))
        {
            out.println(new Date() + " " + text);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
