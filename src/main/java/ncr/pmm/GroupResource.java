/*
 * Loads the resources linked to a data group into m_Resource, each as a GroupResItem with id, name
 * and URL. The constructor that takes a group passes it to setPIGroup, which can also be called
 * later to reload for another group. The no-argument constructor leaves m_Resource null.
 */
package ncr.pmm;

import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class GroupResource {
  private String PIGroup=null;
  public ArrayList m_Resource=null;
  public boolean isValid=true;
  public GroupResource(){
  }
  public GroupResource(String group){
    if (group==null) {
      isValid=false;
      return ;
    }
    // PIGroup is still null in a new object, so this test always passes and the resources are
    // loaded.
    if ((PIGroup==null)||(!PIGroup.equals(group))) {
      PIGroup=group;
      setPIGroup(group);
    }
  }
  public boolean setPIGroup(String group){
    String sql=null;
    int rowCount=0;
    PIGroup=group;
    if (group==null) {
      isValid=false;
      return false;
    }
    // A fresh list is made on each call, so a reload drops the previous group's items.
    m_Resource=new ArrayList();
    //取数据组的资源
    sql = "select src_def.source_id,source_name,source_url from pi_src_relationship join src_def on "+
        "pi_src_relationship.source_id=src_def.source_id where pi_group_no='"+
        group.replace("'","''")+"'";
    try {
      System.out.println(sql);
      ConnectionEx conn = new ConnectionEx();
      Sqlca sqlca = new Sqlca(conn);
      sqlca.execute(sql);

      rowCount = 0;
      while (sqlca.next()) {
        GroupResItem item=new GroupResItem();
        item.ID=""+sqlca.getString(1);
        item.Name=""+sqlca.getString(2);
        item.strURL=""+sqlca.getString(3);
        rowCount ++;
        m_Resource.add(item);
      }
      sqlca.closeAll();
      // No matching rows clears isValid while m_Resource stays an empty list.
      if (rowCount==0) isValid=false;
      System.out.println("KPI图形化展示中的参数：rowCount=" + rowCount);
    }catch (Exception ee) {
      System.out.println("sql exception:"+ee.getMessage());
    }

    // Returns true even when the query failed or found nothing; only a null group returns false.
    return true;
  }



}
