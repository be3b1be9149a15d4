/*
 * Exposes one static SysString instance shared by every user of the class.
 */
package ncr.pmm;

public class GlobeArea {

  public  static final  SysString sysString=new SysString();

  protected void bb(){

  }

}
