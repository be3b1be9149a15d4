/*
 * Stand-in for the JDBC-ODBC bridge, gone from Java since 8. A data source name DSN in
 * jdbc:odbc:DSN is resolved, as odbc.ini would, through the system property odbc.DSN, which holds
 * that source's JDBC URL; the connection is handed on to it with the user and password.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver
{
    private static final String PREFIX = "jdbc:odbc:";

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        String dsn = url.substring(PREFIX.length());
        String target = System.getProperty("odbc." + dsn);
        if (target == null)
        {
            throw new SQLException("data source name not found: " + dsn);
        }
        return DriverManager.getConnection(target, info);
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
