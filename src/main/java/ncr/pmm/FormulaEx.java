/*
 * Parses an arithmetic formula with JEP and flattens its tree into a series of insert statements
 * for PI_FORMULA_DEF, one per operator. setFormula stores the text and runs parse. parse either
 * sets invalid or hands the top node to generateFormula. That method takes the next free number
 * from getFormulaId, then walks the tree with an explicit path stack, replacing each reduced
 * subexpression by a new variable named F plus that number. The results are left in the public
 * fields strSql and strRoot.
 */
package ncr.pmm;

import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.JEP;
import org.nfunk.jep.SimpleNode;

public class FormulaEx {
  private String strFormula=null;
  /**
   * Holds every generated insert, each ending in a semicolon, concatenated into one string; it is
   * empty when the formula is a single leaf.
   */
  public String strSql=null;
  /**
   * Name of the node the whole formula reduces to: the last generated variable, or the leaf itself
   * when the formula has no operator.
   */
  public String strRoot=null;
  /**
   * Set when JEP reports a parse error; generateFormula is then skipped, so strSql and strRoot are
   * not rebuilt.
   */
  public boolean invalid=false;
  public int nType=0;
  /**
   * Always returns true; check invalid to learn whether the text parsed.
   */
  public boolean setFormula(String f){
    strFormula=f;
    parse();
    return true;
  }
  /**
   * Example: a stored maximum of F17 gives 18. Any exception leaves the result at 0, including the
   * one parseInt throws on the text null when the table is empty.
   */
  protected int getFormulaId(){
    //取最大的公式编号，去掉首字符后加一
     String sql=null;
     int maxid=0;
     try {
       sql= "select max(Formula_Id) from PI_Formula_Def";
       System.out.println(sql);
       ConnectionEx conn = new ConnectionEx();
       Sqlca sqlca = new Sqlca(conn);
       sqlca.execute(sql);
       System.out.println("KPI图形化展示中的参数：sqlExecuted!");
       int rowCount = 0;
       while (sqlca.next()) {
         maxid= Integer.parseInt((""+sqlca.getString(1)).substring(1))+1;
         System.out.println(maxid);
       }
       sqlca.closeAll();
       System.out.println("KPI图形化展示中的参数：rowCount=" + rowCount);
     }
     catch (Exception ee) {
       System.out.println("sql exception:"+ee.getMessage());
     }
     return maxid;
  }
  private void parse(){
    JEP myParser = new JEP();
    // Lets the formula use variables that were never declared to the parser.
    myParser.setAllowUndeclared(true);
    myParser.parseExpression(strFormula);
    if (myParser.hasError()) {
      System.out.println("error!");
      invalid=true;
      return ;
    }
    generateFormula((SimpleNode)myParser.getTopNode());
  }
  /**
   * For a node with children, prints the node and each child with their ids, then a separator
   * line, then recurses into each child; leaves print nothing by themselves.
   */
  private void showFormula(SimpleNode root){
  	SimpleNode node=root;
  	SimpleNode child=root;
  	if (node.jjtGetNumChildren()!=0){
  		System.out.println(node.toString()+node.getId());
  		for(int i=0;i<root.jjtGetNumChildren();i++){
  			child = (SimpleNode)root.jjtGetChild(i);
        System.out.println(""+i+": "+child.toString()+child.getId());
  		}
  		System.out.println("---------");
  		for(int i=0;i<root.jjtGetNumChildren();i++){
  			child = (SimpleNode)root.jjtGetChild(i);
  			if (child!=null) showFormula(child);
  		}
  	}
  }
  /**
   * Post-order walk, traced for a+b*c. The path grows to [+, a, *, b, c]. The parent slot of c
   * holds the leaf b, so (*, b, c) is emitted as F<n> and those three are popped. F<n> is then
   * pushed after a, giving (+, a, F<n>) as F<n+1>. F<n+1>, left alone on the path, becomes
   * strRoot.
   */
  private void generateFormula(SimpleNode root){
	  //将后台sql分解为多步处理，使变量的递归调用可行。
	  SimpleNode node = root;
	  SimpleNode leftnode=null;
	  SimpleNode rightnode=null;
	  ArrayList path=new ArrayList();
    // Numbers for new variables start here and rise by one per emitted statement.
    int formula_id=getFormulaId();
    boolean finished=false;
	  strSql="";
	  TCalendar ca=new TCalendar();
	  String strHeader="insert into PI_FORMULA_DEF(Operator,Left_Node,Right_Node,Formula_Id,Formula_Level,Start_Date,End_Date) values(",strEnd="";
	  // Every row gets today's date from TCalendar as its start and a fixed end-date literal.
	  strEnd+=",'"+ca.getDate(0)+"','21001231');";
	  do{
		  // Each pass pushes the current node, so the path is the chain from the root plus any
		  // left operand still waiting for its sibling.
		  path.add(node);
		  switch(node.getId()){
		  case 2:
			  //运算节点：先沿第一个孩子向下
			  node=(SimpleNode)(node.jjtGetChild(0));
			  continue;
		  case 3:
		  case 4:
			  //叶子节点（变量或常量）
			  if (path.size()<2) {
				  strRoot=node.toString();
				  System.out.println(node.toString());
				  System.out.println("------------");
				  finished=true;
				  break;
			  }
			  SimpleNode parent=(SimpleNode)(path.get(path.size()-2));
			  switch(parent.getId()){
			  case 2:
				  {
					  // The finished first operand stays on the path under its operator while the
					  // walk moves to the second child.
					  if (parent.jjtGetNumChildren()>1) {
						  node=(SimpleNode)(parent.jjtGetChild(1));
						  continue;
					  }
					  //单目运算：右节点为空
					  strSql+=strHeader+parent.toString()+",";
					  strSql+=node.toString()+",";
					  strSql+="null,";
					  System.out.println(parent.toString());
					  System.out.println(node.toString());
					  // The new variable sits one level above its single operand.
					  int newlevel=node.level+1;
					  //删除表达式，保存变量,将刚生成的变量插入到sql语句中
					  path.remove(path.size()-1);
					  path.remove(path.size()-1);
					  ASTVarNode var=new ASTVarNode(3,newlevel);
					  var.setName("F"+formula_id);
					  System.out.println(var.toString()+" "+newlevel);
					  System.out.println("------------");
					  strSql+=var.toString()+","+newlevel+strEnd;
					  formula_id++;
					  node=var;
					  break;
				  }
			  // A leaf in the parent slot means the path ends with operator, left operand, right
			  // operand; leftnode therefore holds the operator, found at size minus three.
			  case 3:
			  case 4:
				  {
					  //将表达式换成变量
					  int newlevel=0;
					  leftnode=(SimpleNode)(path.get(path.size()-3));
					  System.out.println(leftnode.toString());
					  strSql+=strHeader+leftnode.toString()+",";
					  rightnode=(SimpleNode)(path.get(path.size()-2));
					  strSql+=rightnode.toString()+",";
					  strSql+=node.toString()+",";
					  // The new level is one above the higher of the two operand levels.
					  if (rightnode.level>node.level) newlevel=rightnode.level;
					  else newlevel=node.level;
					  newlevel++;
					  System.out.println(rightnode.toString());
					  System.out.println(node.toString());

					  //删除表达式，保存变量,将刚生成的变量插入到sql语句中
					  path.remove(path.size()-1);
					  path.remove(path.size()-1);
					  path.remove(path.size()-1);
					  ASTVarNode var=new ASTVarNode(3,newlevel);
					  var.setName("F"+formula_id);
					  System.out.println(var.toString()+" "+newlevel);
					  strSql+=var.toString()+","+newlevel+strEnd;
					  System.out.println("------------");
					  node=var;
					  formula_id++;
					  break;
				  }
			  default:
				  break;
			  }
			  break;
		  default:
			  break;
		  }
	  }while(!finished);
  }
}
