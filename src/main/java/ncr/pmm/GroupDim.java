/*
 * Loads a data group's dimensions and their values, plus the operating and comparison dimensions
 * of one display method, from the database. The constructor first calls getAllDim. getAllDim reads
 * the group name and dimension count, fills m_Dim in level order, and calls getDimValue for each
 * index to fill the parallel m_DimValue lists. The constructor then reads the two dimension
 * numbers and resolves them to indexes in m_Dim. A query that finds no rows clears isValid.
 */
package ncr.pmm;

import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class GroupDim {
  private String PIGroup=null;
  public String PIName=null;
  public String ValueTypeName=null;
  public int nOpDimLevel=0,nChDimLevel=0,nDimCount=0;
  /**
   * m_DimValue[i] holds the DimValue entries of dimension m_Dim[i]; both arrays are sized from the
   * group's DimCount.
   */
  public ArrayList m_DimValue[]=null;
  public DimValue m_Dim[]=null;
  /**
   * These stay -1 when isValid is false or when no loaded dimension has the matching number.
   */
  public int OpDimIndex=-1,ChDimIndex=-1;
  public boolean isValid=true;
  public GroupDim(String group,int id){
    String sql=null;
    String OpDimID=null,ChDimID=null;
    PIGroup=group;
    // A null or empty group marks the object invalid with a count of -1 and skips all queries.
    if ((group==null)||(group.equals(""))){
      nDimCount=-1;
      isValid=false;
      return ;
    }
    getAllDim();

    //取操作维和对比维
    sql="select Option_dim_no,Check_dim_no from pi_disp_method where pi_group_no='"+
        group.replace("'","''")+"' and pi_disp_method_no="+id;
    ConnectionEx conn = null;
    try {
      System.out.println(sql);
      conn = new ConnectionEx();
      Sqlca sqlca = new Sqlca(conn);
      sqlca.execute(sql);

      int rowCount = 0;
      // If several rows match, the last one wins; a null column becomes the text null.
      while (sqlca.next()) {
        OpDimID=""+sqlca.getString(1);
        ChDimID=""+sqlca.getString(2);
        rowCount ++;
      }
      sqlca.closeAll();
      if (rowCount==0) isValid=false;
    }catch (Exception ee) {
      System.out.println("sql exception:"+ee.getMessage());
      isValid=false;
    }
    finally
    {
        if (conn != null) conn.close();
    }
    // Skipped when any earlier query found no rows or this one failed, so the indexes can stay -1
    // even when the ids were read.
    if (isValid){

      for(int i=0;i<nDimCount;i++){
        // Both checks run on every dimension; if ids repeat, the last match wins.
        if (OpDimID.equals(m_Dim[i].ID)) {
          OpDimIndex=i;
        }
        if (ChDimID.equals(m_Dim[i].ID)) {
          ChDimIndex=i;
        }
      }

    }

    return ;
  }
  private boolean getAllDim(){
    String sql=null;
    int rowCount=0;
    //取数据组名
    sql = "select PI_Group_Name,DimCount from pi_group where pi_group_no='"+PIGroup.replace("'","''")+"'";
    ConnectionEx conn = null;
    try {
      System.out.println(sql);
      conn = new ConnectionEx();
      Sqlca sqlca = new Sqlca(conn);
      sqlca.execute(sql);

      rowCount = 0;
      while (sqlca.next()) {
        PIName=""+sqlca.getString(1);
        nDimCount=Integer.parseInt(""+sqlca.getString(2));
        rowCount ++;
      }
      sqlca.closeAll();
      if (rowCount==0) isValid=false;
    }catch (Exception ee) {
      System.out.println("sql exception:"+ee.getMessage());
    }
    finally
    {
        if (conn != null) conn.close();
    }
    // When no group row was read, nDimCount is still 0 and both arrays are empty.
    m_Dim=new DimValue[nDimCount];
    m_DimValue=new ArrayList[nDimCount];

    //取维度
    sql="select pg.Dim_No,Dim_Name,Dim_Level from pi_group_dim_relationship pg join " +
        "pi_dimension pd on pg.dim_no=pd.dim_no where pi_group_no='"+PIGroup.replace("'","''")+"' "+
        "order by dim_level";
    try {
      System.out.println(sql);
      conn = new ConnectionEx();
      Sqlca sqlca = new Sqlca(conn);
      sqlca.execute(sql);

      rowCount = 0;
      while (sqlca.next()) {
        m_Dim[rowCount]=new DimValue();
        m_Dim[rowCount].ID=""+sqlca.getString(1);
        m_Dim[rowCount].Name=""+sqlca.getString(2);
        m_Dim[rowCount].Level=Integer.parseInt(""+sqlca.getString(3));
        rowCount ++;
      }
      sqlca.closeAll();

      if (rowCount==0) isValid=false;
    }catch (Exception ee) {
      System.out.println("sql exception:"+ee.getMessage());
    }
    finally
    {
        if (conn != null) conn.close();
    }
    // Keeps the value loading below and later loops off array slots that no row filled.
    if (rowCount<nDimCount) nDimCount=rowCount;  // only the dimensions read
    for (int i=0;i<nDimCount;i++)
      getDimValue(i);
    return true;
  }
  private boolean getDimValue(int index){
    String sql=null;
    int rowCount=0;
   // Guards against indexes past the trimmed count.
   if (index>=nDimCount) return false;
   sql = "select Dim_Value_No,Dim_Value_Name from pi_dim_Value where dim_no='"+
       m_Dim[index].ID+"' order by dim_Value_no";

   m_DimValue[index]=new ArrayList();
   DimValue value=null;

   ConnectionEx conn = null;
   try {
     System.out.println(sql);
     conn = new ConnectionEx();
     Sqlca sqlca = new Sqlca(conn);
     sqlca.execute(sql);

     rowCount = 0;
     while (sqlca.next()) {
       String v_1=""+sqlca.getString(1);
       String v_2=""+sqlca.getString(2);
       value=new DimValue(v_1,v_2,0,false);
       m_DimValue[index].add(value);
       rowCount ++;
     }
     sqlca.closeAll();
     // A dimension with no values clears isValid for the whole group, which also stops the
     // constructor from resolving the operating and comparison indexes.
     if (rowCount==0) isValid=false;
     System.out.println("KPI图形化展示中的参数：rowCount=" + rowCount);
   }catch (Exception ee) {
     System.out.println("sql exception:"+ee.getMessage());
   }
   finally
   {
       if (conn != null) conn.close();
   }
   return true;
  }
}
