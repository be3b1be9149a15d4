/*
 * Stand-in for the JEP parser's variable node (see JEP).
 */
package org.nfunk.jep;

public class ASTVarNode extends SimpleNode
{
    public ASTVarNode(int id, int level)
    {
        super(id, "");
        this.level = level;
    }

    public void setName(String name)
    {
        this.text = name;
    }
}
