/*
 * Stand-in for Teradata's JDBC driver and server. A java.sql.Driver for
 * jdbc:teradata://HOST/DATABASE=NAME that connects to PostgreSQL database NAME on HOST through the
 * PostgreSQL driver, and rewrites in each statement the Teradata forms PostgreSQL lacks:
 * cast(X as format 'F') becomes to_char(X,'F'); a top-level WHERE written after ORDER BY moves
 * before it; a SELECT DISTINCT may sort by columns it does not select; a select-list alias named in
 * the top-level WHERE is replaced by its expression; a bare number in an IN list becomes a quoted
 * literal with the same text, which PostgreSQL compares with text and numeric columns alike.
 * Statement parameters given as text are typed by the column they meet, as Teradata converts them.
 */
package com.teradata.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TeraDriver implements Driver
{
    private static final String PREFIX = "jdbc:teradata://";

    static
    {
        try
        {
            DriverManager.registerDriver(new TeraDriver());
        }
        catch (SQLException ex)
        {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        String rest = url.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        String host = slash < 0 ? rest : rest.substring(0, slash);
        String database = "";
        if (slash >= 0)
        {
            for (String param : rest.substring(slash + 1).split(","))
            {
                if (param.toUpperCase().startsWith("DATABASE="))
                {
                    database = param.substring("DATABASE=".length());
                }
            }
        }
        Properties props = new Properties();
        props.putAll(info);
        props.setProperty("stringtype", "unspecified");
        Connection target = DriverManager.getConnection("jdbc:postgresql://" + host + "/" + database, props);
        return (Connection)wrap(target, Connection.class);
    }

    /**
     * Hands every call on to the target, rewriting the SQL text of statements on the way.
     */
    private static Object wrap(final Object target, Class type)
    {
        return Proxy.newProxyInstance(TeraDriver.class.getClassLoader(), new Class[] {type},
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                {
                    if (args != null && args.length > 0 && args[0] instanceof String
                        && !method.getName().startsWith("set") && !method.getName().startsWith("get"))
                    {
                        args[0] = rewrite((String)args[0]);
                    }
                    Object result;
                    try
                    {
                        result = method.invoke(target, args);
                    }
                    catch (InvocationTargetException ex)
                    {
                        throw ex.getCause();
                    }
                    if (method.getReturnType() == Statement.class || method.getReturnType() == PreparedStatement.class
                        || method.getReturnType() == CallableStatement.class)
                    {
                        return wrap(result, method.getReturnType());
                    }
                    return result;
                }
            });
    }

    public static String rewrite(String sql)
    {
        return whereAliases(distinctOrderBy(whereAfterOrderBy(inListNumbers(castFormat(sql)))));
    }

    private static final Pattern CAST = Pattern.compile("(?i)\\bcast\\s*\\(");
    private static final Pattern FORMAT = Pattern.compile("(?is)^(.*\\S)\\s+as\\s+format\\s+('[^']*')\\s*$");

    /** cast(X as format 'F') becomes to_char(X,'F'), at any depth. */
    static String castFormat(String sql)
    {
        Matcher m = CAST.matcher(sql);
        if (!m.find())
        {
            return sql;
        }
        int close = closingParen(sql, m.end());
        if (close < 0)
        {
            return sql;
        }
        String inner = castFormat(sql.substring(m.end(), close));
        Matcher f = FORMAT.matcher(inner);
        String cast = f.matches() ? "to_char(" + f.group(1) + "," + f.group(2) + ")" : sql.substring(m.start(), m.end()) + inner + ")";
        return sql.substring(0, m.start()) + cast + castFormat(sql.substring(close + 1));
    }

    private static final Pattern IN = Pattern.compile("(?i)\\bin\\s*\\(");

    /** Teradata compares a text column with a number by converting: IN (1,2) becomes IN ('1','2'). */
    static String inListNumbers(String sql)
    {
        Matcher m = IN.matcher(sql);
        int close = m.find() ? closingParen(sql, m.end()) : -1;
        if (close < 0)
        {
            return sql;
        }
        String inner = sql.substring(m.end(), close);
        if (!inner.trim().toLowerCase().startsWith("select"))
        {
            List<String> values = items(inner, mask(inner), 0, inner.length());
            for (int i = 0; i < values.size(); i++)
            {
                values.set(i, values.get(i).matches("-?\\d+(\\.\\d+)?") ? "'" + values.get(i) + "'" : values.get(i));
            }
            inner = String.join(",", values);
        }
        return sql.substring(0, m.end()) + inListNumbers(inner) + ")" + inListNumbers(sql.substring(close + 1));
    }

    private static int closingParen(String sql, int from)
    {
        int level = 0;
        boolean quoted = false;
        for (int i = from; i < sql.length(); i++)
        {
            char c = sql.charAt(i);
            quoted = c == '\'' ? !quoted : quoted;
            level += quoted ? 0 : c == '(' ? 1 : c == ')' ? -1 : 0;
            if (level < 0)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The text with quoted literals and all that stands inside parentheses blanked out, so that
     * searches in it find only the top level.
     */
    static String mask(String sql)
    {
        StringBuffer out = new StringBuffer(sql.length());
        boolean quoted = false;
        int level = 0;
        for (int i = 0; i < sql.length(); i++)
        {
            char c = sql.charAt(i);
            quoted = c == '\'' ? !quoted : quoted;
            level += quoted || c != '(' ? 0 : 1;
            out.append(quoted || level > 0 || c == '\'' ? ' ' : c);
            level -= quoted || c != ')' ? 0 : 1;
        }
        return out.toString();
    }

    private static int find(String masked, String regex, int from)
    {
        Matcher m = Pattern.compile("(?i)\\b" + regex + "\\b").matcher(masked);
        return m.find(from) ? m.start() : -1;
    }

    /** Teradata does not enforce clause order: a top-level WHERE after ORDER BY moves before it. */
    static String whereAfterOrderBy(String sql)
    {
        String masked = mask(sql);
        int order = find(masked, "order\\s+by", 0);
        int where = order < 0 ? -1 : find(masked, "where", order);
        if (where < 0)
        {
            return sql;
        }
        return sql.substring(0, order) + sql.substring(where) + " " + sql.substring(order, where);
    }

    /**
     * Teradata sorts a SELECT DISTINCT by columns it does not select: the rows are grouped by the
     * select list, and each such column sorts at its largest value in the group.
     */
    static String distinctOrderBy(String sql)
    {
        String masked = mask(sql);
        Matcher select = Pattern.compile("(?i)^\\s*select\\s+distinct\\s+").matcher(masked);
        Matcher by = Pattern.compile("(?i)\\border\\s+by\\s+").matcher(masked);
        int from = find(masked, "from", 0);
        if (!select.find() || from < 0 || !by.find(from))
        {
            return sql;
        }
        List<String> columns = items(sql, masked, select.end(), from);
        String orderBy = "";
        boolean grouped = false;
        for (String sort : items(sql, masked, by.end(), sql.length()))
        {
            Matcher m = Pattern.compile("(?is)^(.*?)(\\s+(asc|desc))?$").matcher(sort);
            m.matches();
            String key = m.group(1);
            boolean selected = key.matches("\\d+");
            for (String column : columns)
            {
                selected |= column.equalsIgnoreCase(key) || column.toLowerCase().endsWith("." + key.toLowerCase());
            }
            grouped |= !selected;
            orderBy += (orderBy.length() == 0 ? "" : ",") + (selected ? key : "max(" + key + ")") + (m.group(2) == null ? "" : m.group(2));
        }
        if (!grouped)
        {
            return sql;
        }
        return "select " + sql.substring(select.end(), by.start()) + " group by " + String.join(",", columns) + " order by " + orderBy;
    }

    /** The comma-separated top-level items between start and end. */
    private static List<String> items(String sql, String masked, int start, int end)
    {
        List<String> items = new ArrayList<String>();
        for (int comma = masked.indexOf(',', start); start < end; start = comma + 1, comma = masked.indexOf(',', start))
        {
            comma = comma < 0 || comma > end ? end : comma;
            items.add(sql.substring(start, comma).trim());
        }
        return items;
    }

    private static final Pattern ALIAS = Pattern.compile("(?is)^\\s*(.*\\S)\\s+as\\s+(\\w+)\\s*$");

    /** Teradata resolves select-list aliases in WHERE: each one there becomes its expression. */
    static String whereAliases(String sql)
    {
        String masked = mask(sql);
        Matcher select = Pattern.compile("(?i)^\\s*select\\s+(distinct\\s+)?").matcher(masked);
        int from = find(masked, "from", 0);
        int where = find(masked, "where", 0);
        if (!select.find() || from < 0 || where < from)
        {
            return sql;
        }
        Matcher end = Pattern.compile("(?i)\\b(group\\s+by|order\\s+by|having|qualify)\\b").matcher(masked);
        int whereEnd = end.find(where) ? end.start() : sql.length();
        String clause = sql.substring(where, whereEnd);
        for (String column : items(sql, masked, select.end(), from))
        {
            Matcher alias = ALIAS.matcher(column);
            if (alias.matches())
            {
                clause = replaceName(clause, alias.group(2), "(" + alias.group(1) + ")");
            }
        }
        return sql.substring(0, where) + clause + sql.substring(whereEnd);
    }

    /** Replaces a name outside quoted literals. */
    private static String replaceName(String text, String name, String expression)
    {
        String[] parts = text.split("'", -1);
        Pattern p = Pattern.compile("(?i)(?<![\\w.])" + Pattern.quote(name) + "(?!\\w)");
        for (int i = 0; i < parts.length; i += 2)
        {
            parts[i] = p.matcher(parts[i]).replaceAll(Matcher.quoteReplacement(expression));
        }
        return String.join("'", parts);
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
