/*
 * Runs a small driver that builds a PITree and prints c.getDate(0) from a TCalendar, alongside
 * static helpers around the JEP expression parser. initParser parses an expression with undeclared
 * variables allowed and hands the top node to generateFormula. generateFormula walks the tree
 * depth-first with an explicit path list. For each operator whose operands are leaves, it appends
 * one insert statement and puts a new variable node named F0, F1 and so on in the operator's
 * place, until one leaf remains. showFormula is a separate recursive printer of nodes and their
 * ids.
 */
import java.util.ArrayList;

import ncr.pmm.PITree;
import ncr.pmm.TCalendar;

import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.JEP;
import org.nfunk.jep.SimpleNode;

public class Test {

    public Test() {
    }

    public static void main(String[] args) {
         PITree t = new PITree();
         t.setParams("U01", 0, "20040302", false, "00");
         TCalendar c = new TCalendar("20040260");
         System.out.println(c.getDate(0));
         return;
    }

    /**
     * A failed parse prints a message and returns, so generateFormula is not reached with a tree
     * that has errors.
     */
    private static void initParser(String sExp) {
        JEP jep = new JEP();
        jep.setAllowUndeclared(true);
        jep.parseExpression(sExp);
        if (jep.hasError()) {
            System.out.println("error!");
            return;
        }
        Test.generateFormula( (SimpleNode) jep.getTopNode());
    }

    /**
     * Prints a node with its id, then each child with its id, then recurses into non-null
     * children; a leaf prints nothing on its own, only as a child line of its parent.
     */
    private static void showFormula(SimpleNode n) {
        Object temp;
        if (n.jjtGetNumChildren() != 0) {
            System.out.println(n.toString() + n.getId());
            for (int i = 0; i < n.jjtGetNumChildren(); ++i) {
                temp = n.jjtGetChild(i);
                System.out.println(i+": "+((SimpleNode) temp).toString() +
                                   ( (SimpleNode) temp).getId());
            }
            System.out.println("---------");
            for (int i = 0; i < n.jjtGetNumChildren(); ++i) {
                if (n.jjtGetChild(i) != null)
                    Test.showFormula( (SimpleNode) (n.jjtGetChild(i)));
            }
        }
    }

    // Collapses the expression tree bottom-up into PI_FORMULA_DEF insert statements
    private static void generateFormula(SimpleNode n) {
        Object n1 = n;
        // list is the path from the root to n1; each pass pushes n1 first, so while the switch
        // runs the last entry is n1, and reductions pop entries off the end.
        ArrayList list = new ArrayList();
        int state = 0;
        int fid = 0;
        boolean flag = false;
        String fsql = "";
        SimpleNode temp2;
        int maxlevel = 0;
        TCalendar cal = new TCalendar();
        String sSql="insert into PI_FORMULA_DEF(Operator,Left_Node,Right_Node,"+
                    "Formula_Id,Formula_Level,Start_Date,End_Date) values(";
        // Every statement ends with the start date from cal.getDate(0) and a fixed end date
        // literal.
        String sEndDate = ",'" + cal.getDate(0) + "','21001231');";
        // For a+b*c the path grows to +, a, *, b, c; reducing b*c gives F0 and the path +, a, F0;
        // that reduces to F1, which alone on the path ends the loop after two statements.
        while (true) {
            list.add(n1);
            switch ( ( (SimpleNode) n1).getId()) {
                // An id 2 node is entered through child 0 first; its child 1 is visited later,
                // once the left side has become a leaf.
                case 2:
                    n1 = (SimpleNode) ((SimpleNode) n1).jjtGetChild(0);
                    break;
                case 3:
                case 4:
                    // A leaf that is the only path entry is the root or the final F node, so it is
                    // printed and the loop ends.
                    if (list.size() < 2) {
                        System.out.println( ( (SimpleNode) n1).toString());
                        System.out.println("------------");
                        flag = true;
                        break;
                    }

                    // temp2 is the entry just before the leaf: its parent, or the left operand
                    // when the leaf is a right operand.
                    temp2 = (SimpleNode) list.get(list.size() - 2);
                    switch (state) {
                        case 0:
                            switch (temp2.getId()) {
                                case 2:
                                    // Move to the right operand; the left leaf stays on the path,
                                    // which the id 3 and 4 branch below relies on.
                                    if (temp2.jjtGetNumChildren() > 1) {
                                        n1 = (SimpleNode) temp2.jjtGetChild(1);
                                        break;
                                    }

                                    // A parent with a single child gives an insert with that leaf
                                    // as the left node and null as the right node.
                                    fsql += sSql + temp2.toString() + ",";
                                    fsql += ( (SimpleNode) n1).toString() + ",";
                                    fsql += "null,";
                                    System.out.println(temp2.toString());
                                    System.out.println( ( (SimpleNode) n1).toString());
                                    // The new node is one level above its operand: a leaf with
                                    // level 2 gives maxlevel 3.
                                    maxlevel = ( (SimpleNode) n1).level + 1;
                                    // Pop the leaf and its parent; the F node set as n1 is pushed
                                    // at the top of the next pass, in the parent's place.
                                    list.remove(list.size() - 1);
                                    list.remove(list.size() - 1);
                                    ASTVarNode vtemp = new ASTVarNode(3,
                                            maxlevel);
                                    vtemp.setName("F" + fid);
                                    System.out.println(vtemp.toString()+" "+maxlevel);
                                    System.out.println("------------");
                                    fsql += vtemp.toString() + "," + maxlevel + sEndDate;
                                    fid++;
                                    n1 = vtemp;
                                    break;
                                // A leaf preceded by a leaf is a right operand, so the path ends
                                // in operator, left, right, read from size-3, size-2 and n1.
                                case 3:
                                case 4:
                                    fsql += sSql;
                                    temp2 = (SimpleNode) list.get(list.size() - 3);
                                    System.out.println(temp2.toString());
                                    fsql += temp2.toString() + ",";
                                    temp2 = (SimpleNode) list.get(list.size() - 2);
                                    fsql += temp2.toString() + ",";
                                    fsql += ( (SimpleNode) n1).toString() + ",";
                                    // One more than the deeper operand: left level 1 and right
                                    // level 4 give maxlevel 4, then 5.
                                    maxlevel = temp2.level;
                                    if ( ( (SimpleNode) n1).level > maxlevel)
                                        maxlevel = ( (SimpleNode) n1).level;
                                    ++maxlevel;
                                    System.out.println(temp2.toString());
                                    System.out.println( ( (SimpleNode) n1).toString());
                                    // All three entries go, so the new F node takes the operator's
                                    // slot on the next pass.
                                    list.remove(list.size() - 1);
                                    list.remove(list.size() - 1);
                                    list.remove(list.size() - 1);
                                    ASTVarNode vtemp2 = new ASTVarNode(3,
                                    maxlevel);
                                    vtemp2.setName("F" + fid);
                                    System.out.println(vtemp2.toString()+" "+maxlevel);
                                    fsql += vtemp2.toString() + "," + maxlevel + sEndDate;
                                    System.out.println("------------");
                                    fid++;
                                    n1 = vtemp2;
                                    break;
                            }
                            ;
                            break;
                    }
                    break;
                default:
                    break;

            }
            // flag is set only by the lone-leaf case.
            if (flag)
                break;

        }
        // The statements are concatenated into one string and printed, not executed.
        System.out.println(fsql);
    }

}
