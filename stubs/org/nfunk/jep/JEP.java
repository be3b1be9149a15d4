/*
 * Stand-in for the JEP formula parser: the served jep lacks what FormulaEx and Test call. Parses
 * + - * / ^, unary minus, parentheses, names and numbers into one node per operator; binary
 * operators are left-associative, ^ binds tighter than * and /, which bind tighter than + and -.
 */
package org.nfunk.jep;

public class JEP
{
    private boolean allowUndeclared = false;
    private String text;
    private int pos;
    private SimpleNode top;
    private boolean error;

    public void setAllowUndeclared(boolean value)
    {
        allowUndeclared = value;
    }

    public void parseExpression(String expression)
    {
        text = expression == null ? "" : expression;
        pos = 0;
        error = false;
        top = sum();
        skipSpaces();
        if (pos < text.length())
        {
            error = true;
        }
        if (error)
        {
            top = null;
        }
    }

    public boolean hasError()
    {
        return error;
    }

    public SimpleNode getTopNode()
    {
        return top;
    }

    private SimpleNode sum()
    {
        SimpleNode node = product();
        while (!error && (peek() == '+' || peek() == '-'))
        {
            node = operator(String.valueOf(text.charAt(pos++)), node, product());
        }
        return node;
    }

    private SimpleNode product()
    {
        SimpleNode node = unary();
        while (!error && (peek() == '*' || peek() == '/'))
        {
            node = operator(String.valueOf(text.charAt(pos++)), node, unary());
        }
        return node;
    }

    private SimpleNode unary()
    {
        if (peek() == '-')
        {
            pos++;
            return operator("-", unary(), null);
        }
        return power();
    }

    private SimpleNode power()
    {
        SimpleNode node = primary();
        while (!error && peek() == '^')
        {
            pos++;
            node = operator("^", node, primary());
        }
        return node;
    }

    private SimpleNode primary()
    {
        char c = peek();
        int start = pos;
        if (c == '(')
        {
            pos++;
            SimpleNode node = sum();
            if (peek() != ')')
            {
                error = true;
            }
            pos++;
            return node;
        }
        if (Character.isDigit(c) || c == '.')
        {
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
            {
                pos++;
            }
            return new SimpleNode(4, text.substring(start, pos));
        }
        // A name here is always a leaf and never a function call, so an input such as sin(x) ends
        // with error set, because the ( after the name is left over. JEP itself parses calls to
        // the functions it has been given, and it has more operators than the + - * / ^ read here.
        if (Character.isLetter(c) || c == '_')
        {
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
            {
                pos++;
            }
            if (!allowUndeclared)
            {
                error = true;
            }
            return new SimpleNode(3, text.substring(start, pos));
        }
        error = true;
        return null;
    }

    private SimpleNode operator(String op, SimpleNode left, SimpleNode right)
    {
        SimpleNode node = new SimpleNode(2, op);
        node.children.add(left);
        if (right != null)
        {
            node.children.add(right);
        }
        return node;
    }

    private char peek()
    {
        skipSpaces();
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void skipSpaces()
    {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
        {
            pos++;
        }
    }
}
