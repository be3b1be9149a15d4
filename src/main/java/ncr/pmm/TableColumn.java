package ncr.pmm;

/**
 * <br>标题：TableColumn</br>
 * <br>描述：表格字段的定义</br>
 */
public class TableColumn
{
	/**
	 * 显示类型
	 */
	// 静态表示
	public final static	int DISTATIC=0;
	// 可编辑
	public final static	int DIEDIT=1;
	// 可选择
	public final static	int DISELECT=2;
	// 通过对话框输入
	public final static	int DICHECKDIALOG=3;

  	/** 字段ID
   *
   */
	public String ID = null;
	
   /** name 字段名称
   *
   */
  public String Name = null;
	
  /** name 字段中文名称
   *
   */
	public String Title = null;
	
  /** 显示型式
   *
   */
	public int DispType = 0;
	
  /** 数据型式
   * java.sql.Types类型,STRING类型在数据库中可以是VARCHAR或者CHAR等
   *
   */
	public int DataType = 0;
	// 判断是否在编辑时为可编辑字段
	public boolean Editable = true;
	// 判断是否为非空字段，缺省为非空字段
	public boolean NotNull = true;
	
  /**  合成栏实体
   * @param sID 字段ID
   * @param sName 字段名称
   * @param sTitle 字段中文名称
   * @param nDispType 显示型式
   * @param nDataType 数据型式
   * @param bEdit 是否可编辑
   *
   */
	public TableColumn(String sID,String sName,String sTitle,int nDispType,int nDataType,boolean bEdit)
	{
		Name = sName;
		ID = sID;
		Title = sTitle;
		DispType = nDispType;
		DataType = nDataType;
		Editable = bEdit;
	}
	
  /**  构造函数
   *
   */
	
	public TableColumn()
	{
		Name = "";
		ID = "";
		Title = "";
		DispType = 0;
		DataType = 12;
		Editable = true;
	}

}
