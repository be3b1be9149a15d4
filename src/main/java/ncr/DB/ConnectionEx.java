/*
 * Wraps one JDBC Connection, taken either from a DbConnectionBroker pool held in a static field or
 * directly through DriverManager. Type, URL, credentials and pool sizes come from Configure or
 * from constructor arguments. connect() picks the path from m_bInitFromPool and returns 0 on
 * success. The constructors that call it discard that code, so a failed connect leaves
 * getConnection() returning null. close() hands a pooled connection back to the broker and closes
 * a direct one.
 */
package ncr.DB;

import java.net.InetAddress;
import java.sql.Connection;
import java.util.Properties;

import sun.jdbc.odbc.JdbcOdbcDriver;

public class ConnectionEx
{
    /**
     * Compared ignoring case with m_strDBMSType; connect() acts only on ODBC, TERADATA and MYSQL.
     */
    public final String DBMS_ORACLE = "ORACLE";
    public final String DBMS_ODBC = "ODBC";
    public final String DBMS_ACESS="ACESS";
    public final String DBMS_MYSQL = "MYSQL";
    public final String DBMS_DB2 = "DB2";
    public final String DBMS_SQLSERVER = "SQLSERVER";
    public final String DBMS_TERADATA = "TERADATA";

    private String m_strConnectURL = "jdbc:odbc:BrioAccess";
    private String m_strDriver = "com.mysql.jdbc.Driver";
    private String m_strDBMSType = "odbc";
    private String m_strUser = "";
    private String m_strPassword="";




    private String m_strLogFile = "";
    private int m_iMaxConn = 0;
    private int m_iMinConn=0;
    private double m_dMaxConnTime=0.0;

    /**
     * Built by the first pooled connect() whose type is ODBC or TERADATA, then reused by every
     * later pooled instance whatever its own type or URL.
     */
    protected static DbConnectionBroker m_myBroker = null;
    /**
     * Whether this instance took its connection from the pool, which decides the path close() takes.
     */
    protected boolean m_bInitFromPool=true;

    protected Connection m_Connection = null;
    public Connection getConnection()
    {
        return m_Connection;
    }

    /**
     * Shares the parent's Connection object, so closing either wrapper acts on the same
     * connection.
     */
    public ConnectionEx(ConnectionEx father)
    {
        this.m_Connection = father.m_Connection;
        this.m_bInitFromPool = father.m_bInitFromPool;
    }
    /**
     * m_bInitFromPool keeps its default of true, so close() passes this connection to the broker
     * when one exists and closes it otherwise.
     */
    public ConnectionEx(Connection conn)
    {
        this.m_Connection = conn;
    }
    /**
     * A missing or non-numeric pool setting makes parseInt or parseDouble throw, and that reaches
     * the caller before any connection is tried.
     */
    public ConnectionEx(boolean bInitFromPool)throws Exception
    {
        this.m_bInitFromPool = bInitFromPool;

        try
        {
            this.m_strDBMSType = Configure.getInstance().getProperty("DATABASE_DBTYPE");
            this.m_strDriver = Configure.getInstance().getProperty("DATABASE_DRIVER");
            this.m_strConnectURL = Configure.getInstance().getProperty("DATABASE_URL");
            this.m_strUser = Configure.getInstance().getProperty("DATABASE_USERNAME");
            this.m_strPassword = Configure.getInstance().getProperty("DATABASE_PASSWORD");
            this.m_strLogFile=Configure.getInstance().getProperty("DATABASE_LOGFILE");
            this.m_dMaxConnTime=Double.parseDouble(Configure.getInstance().getProperty("DATABASE_MAXCONNTIME"));
            this.m_iMaxConn=Integer.parseInt(Configure.getInstance().getProperty("DATABASE_MAXCONN"));
            this.m_iMinConn=Integer.parseInt(Configure.getInstance().getProperty("DATABASE_MINCONN"));
        }
        catch(Exception ex)
        {
            throw ex;
        }

        connect();
    }
    public ConnectionEx() throws Exception
    {
        m_bInitFromPool= true;
        try
        {
            this.m_strDBMSType = Configure.getInstance().getProperty("DATABASE_DBTYPE");
            this.m_strDriver = Configure.getInstance().getProperty("DATABASE_DRIVER");
            this.m_strConnectURL = Configure.getInstance().getProperty("DATABASE_URL");
            this.m_strUser = Configure.getInstance().getProperty("DATABASE_USERNAME");
            this.m_strPassword = Configure.getInstance().getProperty("DATABASE_PASSWORD");
            this.m_strLogFile=Configure.getInstance().getProperty("DATABASE_LOGFILE");

            this.m_dMaxConnTime=Double.parseDouble(Configure.getInstance().getProperty("DATABASE_MAXCONNTIME"));
            this.m_iMaxConn=Integer.parseInt(Configure.getInstance().getProperty("DATABASE_MAXCONN"));
            this.m_iMinConn=Integer.parseInt(Configure.getInstance().getProperty("DATABASE_MINCONN"));
        }
        catch(Exception ex)
        {
            throw ex;
        }

        connect();
    }
    /**
     * Pooled mode with the given URL and credentials; if this call creates the broker, the driver,
     * pool sizes and log file keep their field defaults.
     */
    public ConnectionEx(String strDBMSType,
                        String strUserName,String strPassword,String strConnURL)
                throws Exception
    {
        this.m_bInitFromPool= true;
        this.m_strConnectURL = strConnURL;
        m_strDBMSType = strDBMSType;
        this.m_strUser = strUserName;
        this.m_strPassword = strPassword;
        connect();
    }

    /**
     * Returns 1 when there is no broker for the type or it cannot be built, and -1 for a failed or unsupported direct
     * connection.
     */
    protected int connect()
    {//返回0:成功
        if(this.m_bInitFromPool)
        {//使用连接池的方式
            // A pooled MYSQL instance gets a connection only when an earlier ODBC or TERADATA
            // instance already created the broker.
            if (null == m_myBroker)
            {
                if(m_strDBMSType.equalsIgnoreCase(DBMS_ODBC)||m_strDBMSType.equalsIgnoreCase(DBMS_TERADATA))
                {
                    try
                    {
                        m_myBroker = new DbConnectionBroker(m_strDriver,m_strConnectURL,
                                this.m_strUser,this.m_strPassword,
                                this.m_iMinConn,this.m_iMaxConn,this.m_strLogFile,this.m_dMaxConnTime);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        m_myBroker = null;
                        return 1;
                    }
                }
                System.out.println("in connectionEx connection()");
            }
            if (null == m_myBroker)
            {// no broker for this type, or it could not be built
                return 1;
            }
            // g_nCount counts each pooled checkout; close() returns the connection to the broker.
            m_Connection = m_myBroker.getConnection();
            g_nCount++;
            return 0;
        }
        else
        {
            try
            {
                // Direct connections handle MYSQL and ODBC; any other type returns -1 without
                // connecting.
                if (m_strDBMSType.equalsIgnoreCase(this.DBMS_MYSQL))
                {
                    return connectMySQL();
                }
                else if (m_strDBMSType.equalsIgnoreCase(this.DBMS_ODBC))
                {
                    return connectODBC();
                }
                else {
                    return -1;
                }
            }
            catch (Exception ex)
            {
                // Driver or connection errors are printed and turned into -1 rather than thrown.
                ex.printStackTrace();
                m_Connection = null;
                return -1;
            }
        }
    }

    protected int connectMySQL() throws Exception
    {
        if(!m_strDBMSType.equalsIgnoreCase(this.DBMS_MYSQL))
        {
           return -1;
        }
        Properties cprop = new Properties();
        // The properties carry the credentials, this host's name and a fixed application name;
        // getLocalHost can throw, which connect() turns into -1.
        cprop.put("USER", m_strUser);
        cprop.put("PASSWORD", m_strPassword);
        cprop.put("HOSTNAME", InetAddress.getLocalHost().getHostName());
        cprop.put("APPLICATIONNAME", "kpi");
        // Fixed here, overriding any DATABASE_DRIVER value from the configuration.
        m_strDriver = "com.mysql.jdbc.Driver";
        java.sql.DriverManager.registerDriver((java.sql.Driver)
            (Class.forName(m_strDriver).newInstance()));
        m_Connection = java.sql.DriverManager.getConnection(m_strConnectURL, cprop);
        return 0;
    }

    protected int connectDB2() throws Exception
    {
        // Also ignores the configured driver and passes the credentials as plain arguments instead
        // of a Properties object.
        m_strDriver = "COM.ibm.db2.jdbc.app.DB2Driver";
         java.sql.DriverManager.registerDriver((java.sql.Driver)
            (Class.forName(m_strDriver).newInstance()));
           m_Connection = java.sql.DriverManager.getConnection(m_strConnectURL, this.m_strUser, this.m_strPassword);
        
        return 0;
    }

    /**
     * Always throws, as connectOracle below does.
     */
    protected int connectAccess() throws Exception
    {
        throw new Exception("不支持的驱动类型");
    }

    protected int connectOracle() throws Exception
    {
        throw new Exception("不支持的驱动类型");
    }

 /**
  * Static count of connections handed out by the pool path and by connectODBC; nothing shown
  * decrements it.
  */
 static int g_nCount = 0;



    protected int connectODBC() throws Exception
    {
        try
        {
            this.m_strDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
            // The cast requires the loaded class to be JdbcOdbcDriver or a subclass, otherwise a
            // ClassCastException is raised.
            java.sql.DriverManager.registerDriver((JdbcOdbcDriver)
              (Class.forName(m_strDriver).newInstance()));
              m_Connection = java.sql.DriverManager.getConnection(m_strConnectURL, this.m_strUser, this.m_strPassword);
              g_nCount++;
            return 0;
        }
        catch(Exception ex)
        {
              // Printed here and rethrown, so connect() prints the same failure again before
              // returning -1.
              ex.printStackTrace();
              throw ex;
        }

    }

    public void commit() throws Exception
    {
        // commit and rollback do nothing when there is no connection, as after a failed connect.
        if(null != m_Connection)
        {
            m_Connection.commit();
        }
    }
    public void rollback() throws Exception
    {
        if(null != m_Connection)
        {
            m_Connection.rollback();
        }
    }
    public void close()
    {
        try
        {
            // The pooled path returns the connection but keeps the reference, so isClosed() then
            // reports that connection's own state; the direct path closes it and clears the field.
            if(this.m_bInitFromPool && null != m_Connection && m_myBroker != null)
            {
                this.m_myBroker.freeConnection(m_Connection);
            }
            else if(null != m_Connection)
            {
               m_Connection.close();
               m_Connection=null;
            }
        }
        catch (Exception ex)
        {
            // Failures while closing are only printed, so close() does not throw an Exception.
            ex.printStackTrace();
        }
    }

    public boolean isClosed() throws Exception
    {
        // No connection counts as closed.
        if(null==m_Connection)
        {
            return true;
        }
        return m_Connection.isClosed();
    }

    public static void main( String args[] ) throws Exception
    {
        // Builds a pooled instance from the configuration file and drops it without closing.
        new ConnectionEx();

    }
}
