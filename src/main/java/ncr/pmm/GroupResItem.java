/*
 * Plain holder for one group resource's id, name and URL; the no-argument constructor uses empty
 * strings.
 */
package ncr.pmm;

public class GroupResItem {
  public String Name=null;
  public String ID=null;
  public String strURL=null;
  public GroupResItem(String id,String name,String url){
    Name=name;
    ID=id;
    strURL=url;
  }
  public GroupResItem(){
    Name="";
    ID="";
    strURL="";
  }
}
