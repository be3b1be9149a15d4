package ncr.pmm;

/**
 * 参数的维护单元
 *
 */
public class SysStringItem {
	

   /**
    * 参数名称
 
    */

   public String Name = null;

   /**
    * 参数id
    *
    */
    public int ID = 0;
	
   /**
    * 参数值
    *
    */
    public String Value = null;
	
   /**
    * 参数格式
    */
    public String Form = null;

  /** 
   * 参数合成
   * @param id 参数id
   * @param name 参数名
   * @param value 参数值
   * @param form 参数格式
   * 
   */
	public SysStringItem(int id ,String name ,String value ,String form )
	{
		Name = name;
		ID = id;
		Value = value;
		Form = form;
	}
	
 /**
   * 构造函数
   * 
   */
	
	public SysStringItem()
	{
		Name = "";
		ID = 0 ;
		Value = "";
		Form ="";
	}
}
