/*
 * Loads menu rows from one SQL query and lists them in tree order, each parent before its
 * children, in parallel Vectors. The constructor runs the query once to count rows and size
 * strGroup. excute must then run it again to fill five of each row's six cells, or the traversal
 * dereferences null cells. fstArray or getArray then walk the table depth first, matching parent
 * ids against the id being expanded, while iTempCount, shared across the recursion, supplies the
 * depth written to vLayer.
 */
package ncr.DB;

import java.util.Vector;

/*
 * ///////////////////////////////
 * 这个类是应用于按照父菜单和子菜单的关系用递归算法排列顺序的
  
 * *///////////////////////////////
public class group {
  public Vector vMenu = new Vector();      //列表菜单的名称
  public Vector vMenu_id = new Vector();   //菜单的代码
  public Vector vModule_id = new Vector(); //“子系统”代码
  public Vector vParentMenu_id = new Vector(); //父菜单的代码
  public Vector vMenu_desc = new Vector();     //说明
  public Vector vLayer = new Vector();    //树的层数
  public int iCount = 0;
  public String[][] strGroup = null;
  /**
   * Current depth in getArray: raised on entering each child, lowered once as each call returns.
   */
  public int iTempCount = 0;
  String sqlStr=null;
 
//初始化
  public group(String sqlIn) {
     sqlStr=sqlIn;
     // A failed count leaves iCount at 0 and gives an empty table.
     strGroup = new String[getCount(this.sqlStr)][6];

  }
//开始排列括号 :  父菜单与子菜单
  public void fstArray() {
    for (int e=0;e<strGroup.length ;e++){
      // A parent id of "-1" marks a top-level menu. A null parent id reads as "", so that row is
      // left out.
      if (strGroup[e][2].equals("-1")) {//判断是否是父菜单
        vMenu.addElement(strGroup[e][0]); //得到父菜单的名称
        vMenu_id.addElement(strGroup[e][1]); //得到父菜单的索引
        vParentMenu_id.addElement(strGroup[e][2]); //得到父菜单的上级id
        vModule_id.addElement(strGroup[e][3]);     //得到“子系统”id
        vMenu_desc.addElement(strGroup[e][4]); //得到父菜单的说明
        vLayer.addElement("0");    //树的第一层,所以是零
        getArray(strGroup[e][1]);  //父菜单 : 得到父菜单的id:strGroup[e][1])
        iTempCount++;  // getArray lowered it on return without a raise before the call
      }
    }
  }
//得到 "子菜单"
  public void getArray(String id){//递归算法得到子菜单的名称
    String temp = "";
    // Each call scans the whole table, and the walk ends only if following parent ids never leads
    // back to a row already on the current path.
    for (int e=0;e<strGroup.length ;e++) {
      if (strGroup[e][2].equals(id)) { // 若子菜单与父菜单的id相等则进入
        iTempCount += 1;
        vMenu.addElement(strGroup[e][0]);
        vMenu_id.addElement(strGroup[e][1]);
        vParentMenu_id.addElement(strGroup[e][2]);
        vModule_id.addElement(strGroup[e][3]);     //得到“子系统”id
        vMenu_desc.addElement(strGroup[e][4]);
        temp=String.valueOf(iTempCount);
        vLayer.addElement(temp);
        getArray(strGroup[e][1]);
      }
    }
    // For top-level A with child B, from main: A gets layer 1, B 2; returning from B leaves 1,
    // from A 0.
    iTempCount--;
  }
//得到排列的总数量
  public int getCount(String sqlStr) {
    ConnectionEx conn = null;
    try {
      conn = new ConnectionEx(); //得到连接
      Sqlca sql = new Sqlca(conn.getConnection(),sqlStr);
      sql.execute();
      iCount=sql.rowCount();
      sql.closeAll();
      conn.close();
    }
    catch(Exception e){
      System.out.println("aa: SQL error.");   //若出意外则行到这里来
      System.out.println(e.getMessage());
    }
    finally {
      if (conn != null) conn.close();
    }
    return iCount;
  }
  //执行查询并把结果存入数组
  public void excute(String sqlStr) {
    String strMenu_name="";
    String strMenu_id="";
    String strParentMenu_id="";
    String strModule_id="";
    String strMenu_desc="";
    int iAssignCount = iCount;
    ConnectionEx conn = null;
    try {
      conn = new ConnectionEx(); //得到连接
      Sqlca sql = new Sqlca(conn.getConnection(),sqlStr);
      sql.execute();
      while (sql.next()) {
        strParentMenu_id = sql.getString("menu_parent_id"); //返回结果赋值给相应的变量
        strMenu_name = sql.getString("menu_name");
        strMenu_id = sql.getString("menu_id");
        strModule_id = sql.getString("module_id");
        strMenu_desc = sql.getString("menu_desc");
        // Rows are filled from the end backwards, so siblings appear in reverse of the query's
        // order.
        iAssignCount--;
        strGroup[iAssignCount][0]=strMenu_name;
        strGroup[iAssignCount][1]=strMenu_id; //菜单索引
        strGroup[iAssignCount][2]=strParentMenu_id;
        strGroup[iAssignCount][3]=strModule_id; //“子系统”的ID
        strGroup[iAssignCount][4]=strMenu_desc; //菜单的说明
      }
      sql.closeAll();
      conn.close();
    }
    catch(Exception e){
      System.out.println("aa: SQL error.");
      System.out.println(e.getMessage());
    }
    finally {
      if (conn != null) conn.close();
    }
  }

  public static void main(String[] args) {
    String sqlIn= "select * from user_menu";
    group a=new group(sqlIn);
    a.excute(sqlIn);
    // Starting from "-1" puts top-level menus at layer 1, whereas fstArray puts them at 0.
    a.getArray("-1");      //递归查询“子菜单 ”: 父菜单的索引号码-1 
    System.out.println(a.vMenu);
    System.out.println(a.vModule_id);
    System.out.println(a.vMenu_desc);
  }
}
