/*
 * Stand-in for the node of the JEP formula parser's tree (see JEP). Ids: 2 operator, 3 variable,
 * 4 constant. toString gives the node's text as a quoted SQL string literal, as FormulaEx writes it
 * into PI_FORMULA_DEF.
 */
package org.nfunk.jep;

import java.util.ArrayList;

public class SimpleNode
{
    public int level = 0;
    protected int id;
    protected String text;
    protected ArrayList children = new ArrayList();

    public SimpleNode(int id, String text)
    {
        this.id = id;
        this.text = text;
    }

    public int getId()
    {
        return id;
    }

    public int jjtGetNumChildren()
    {
        return children.size();
    }

    public SimpleNode jjtGetChild(int i)
    {
        return (SimpleNode)children.get(i);
    }

    public String toString()
    {
        return "'" + text.replace("'", "''") + "'";
    }
}
