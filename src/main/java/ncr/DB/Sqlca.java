/*
 * Wraps one JDBC connection, and each execute call copies every row of its last result into memory
 * as String arrays, turning NULL into "". A text may hold several statements, split on semicolons
 * outside quotes, or one statement may take ? values bound in order. After that, next moves a
 * cursor that starts before the first row, and getString reads the current row by 1-based index or
 * by column label, ignoring case. Each execute closes the previous Statement before making its
 * own, so no more than one is open at a time.
 */
package ncr.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Runs SQL on one connection and keeps the rows of the last query for reading by index or label.
 * closeAll gives the connection back: through ConnectionEx.close() when made from a ConnectionEx,
 * else by closing it.
 */
public class Sqlca
{
    /**
     * Set only by the ConnectionEx constructor; closeAll checks it to choose between
     * ConnectionEx.close() and closing the raw connection.
     */
    protected ConnectionEx m_ConnectionEx = null;
    protected Connection m_Connection = null;
    protected String m_strSql = null;
    protected Statement m_Statement = null;
    /**
     * Labels, rows and cursor describe only the last result; they are copied, so they stay
     * readable after the ResultSet and Statement are closed.
     */
    protected String[] m_Labels = new String[0];
    protected ArrayList m_Rows = new ArrayList();
    protected int m_nRow = -1;

    public Sqlca(ConnectionEx conn)
    {
        this.m_ConnectionEx = conn;
        this.m_Connection = conn.getConnection();
    }
    public Sqlca(Connection conn)
    {
        this.m_Connection = conn;
    }
    public Sqlca(Connection conn, String sql)
    {
        this.m_Connection = conn;
        this.m_strSql = sql;
    }

    public boolean execute() throws SQLException
    {
        return execute(m_strSql);
    }

    /**
     * Runs each statement of the text in turn; the rows of the last one are kept, and an update
     * leaves none.
     */
    public boolean execute(String sql) throws SQLException
    {
        ArrayList statements = splitStatements(sql);
        // Closing the old statement also closes any result set it still had open; its rows were
        // copied already.
        if (m_Statement != null)
        {
            m_Statement.close();
        }
        m_Statement = m_Connection.createStatement();
        for (int i = 0; i < statements.size(); i++)
        {
            // Reset for every statement, so only the last one's result survives: "insert
            // ...;select count(*) ..." leaves the count row, while "select ...;delete ..." leaves
            // no rows.
            m_Labels = new String[0];
            m_Rows = new ArrayList();
            m_nRow = -1;
            // Statement.execute returns true only when a result set came back; an update count
            // leaves the reset, empty state.
            if (m_Statement.execute((String)statements.get(i)))
            {
                readRows(m_Statement.getResultSet());
            }
        }
        // Failures surface only as SQLException, and statements sent before the failing one have
        // already run.
        return true;
    }

    /**
     * Runs one statement, its ? marks taking the values in turn; its rows are kept as above.
     */
    public boolean execute(String sql, Object... values) throws SQLException
    {
        if (m_Statement != null)
        {
            m_Statement.close();
        }
        PreparedStatement ps = m_Connection.prepareStatement(sql);
        m_Statement = ps;
        for (int i = 0; i < values.length; i++)
        {
            // JDBC parameters count from 1, so values[0] binds the first ?.
            ps.setObject(i + 1, values[i]);
        }
        m_Labels = new String[0];
        m_Rows = new ArrayList();
        m_nRow = -1;
        if (ps.execute())
        {
            readRows(ps.getResultSet());
        }
        return true;
    }

    protected void readRows(ResultSet rs) throws SQLException
    {
        ResultSetMetaData meta = rs.getMetaData();
        m_Labels = new String[meta.getColumnCount()];
        for (int i = 0; i < m_Labels.length; i++)
        {
            // getColumnLabel gives the name from an "as" alias when there is one, and
            // getString(String) matches against that.
            m_Labels[i] = meta.getColumnLabel(i + 1);
        }
        while (rs.next())
        {
            String[] row = new String[m_Labels.length];
            for (int i = 0; i < row.length; i++)
            {
                String value = rs.getString(i + 1);
                // NULL and an empty string both come back as "", so callers cannot tell them
                // apart.
                row[i] = (value == null ? "" : value);
            }
            m_Rows.add(row);
        }
        rs.close();
    }

    /**
     * Splits on ';' outside quoted text, leaving out empty statements.
     */
    protected static ArrayList splitStatements(String sql)
    {
        ArrayList list = new ArrayList();
        StringBuffer current = new StringBuffer();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++)
        {
            char c = sql.charAt(i);
            // Each quote flips the state, so a doubled quote as in 'o''neil' flips twice and the
            // text stays quoted; "a;'x;y';b" splits into a, 'x;y' and b.
            if (c == '\'')
            {
                quoted = !quoted;
            }
            if (c == ';' && !quoted)
            {
                addStatement(list, current);
                current = new StringBuffer();
            }
            else
            {
                current.append(c);
            }
        }
        // Adds the text after the last semicolon; a whitespace-only tail is dropped, so "select
        // 1;" yields one statement.
        addStatement(list, current);
        return list;
    }

    private static void addStatement(ArrayList list, StringBuffer statement)
    {
        if (statement.toString().trim().length() > 0)
        {
            list.add(statement.toString());
        }
    }

    public boolean next()
    {
        // Stops at the last row without moving, so later calls keep returning false.
        if (m_nRow + 1 >= m_Rows.size())
        {
            return false;
        }
        m_nRow++;
        return true;
    }

    /**
     * Column n counts from 1; SQL NULL gives "".
     */
    public String getString(int n)
    {
        // next must have returned true first; while the cursor is still -1 the list lookup throws.
        return ((String[])m_Rows.get(m_nRow))[n - 1];
    }

    public String getString(String label) throws SQLException
    {
        // With duplicate labels the first match wins.
        for (int i = 0; i < m_Labels.length; i++)
        {
            if (m_Labels[i].equalsIgnoreCase(label))
            {
                return getString(i + 1);
            }
        }
        throw new SQLException("no column " + label);
    }

    public int columnCount()
    {
        return m_Labels.length;
    }

    public int rowCount()
    {
        return m_Rows.size();
    }

    public void closeAll() throws SQLException
    {
        if (m_Statement != null)
        {
            m_Statement.close();
            // Nulled so a later execute or closeAll does not close the same statement again.
            m_Statement = null;
        }
        if (m_ConnectionEx != null)
        {
            m_ConnectionEx.close();
        }
        else if (m_Connection != null)
        {
            m_Connection.close();
        }
    }
}
