package ncr.pmm;

/**
 * <br>标题：ValueItem</br>
 * <br>描述：
 * 客户端：数据项选择
 */
 
public class ValueItem
{
  /** name 名称
   *
   */
	public String Name = null;
	
  /** 内部id
   *
   */
  public String ID = null;
	
  /** 是否选中
   *
   */
	public boolean bSelected = false;
	
  /** 树中的位置
   *
   */
	public int Level = 0;
	
  /** 合成栏实体
   * @param sID 该项目id
   * @param sName 该项目中文名称
   * @param nLevel 树中的位置
   * @param bSelected 是否选中
   *
   */
	public ValueItem(String sID,String sName,int nLevel,boolean bSelected)
	{
		Name = sName;
		ID = sID;
		Level = nLevel;
		this.bSelected = bSelected;
	}
	
  /**  构造函数
   *
   */
	
	public ValueItem()
	{
		Name = "";
		ID = "";
		Level = 0;
		bSelected = false;
	}

}
