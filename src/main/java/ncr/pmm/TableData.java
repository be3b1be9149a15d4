/*
 * Loads a query's rows into a paged grid of string cells and turns edits of the current row into
 * parameterised insert, update and soft-delete statements. setSqlStr stores the query and, while
 * bDataChanged is set, reloads DataGrid through getDataSet and rebuilds the column array before
 * calling the setColumnTitle and generateComboBox hooks that subclasses override. processAction
 * decodes a page request into an edit, update, delete, cancel, page or append step. Each write
 * resets SqlValues, builds a statement whose ? marks are filled from SqlValues in order, runs it,
 * then reloads the grid. Columns that are static or not editable act as the row key.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;
import ncr.DB.StringSplit;

/**
 * <br>标题：数据库维护管理</br>
 * <br>描述：
 * 服务器端：数据库管理。负责数据库的访问和管理
 */
public class  TableData implements Serializable
{
	
	/**
	 * Number base for getNextNo, so codes use the digits 0-9 and the letters A-Z.
	 */
	public final static int RADIX=36;
	
	// 数据维护类型
	public final int	TO_BE_DISP=0;
	/**
	 * Values held in Status: 0 shows the grid, 1 shows the row at nCurrRow for editing.
	 */
	public final int TO_BE_EDIT=1;


	//当前记录的列数，通过访问数据库获得
	public int nColumnCount = 0;
	//表名字
	public String TableName = "";
	//表的中文名字
	public String TableTitle = "";
	// 当前数据缓存
	public String[] CurrRowCell = null;	
	// 当前的字段结构实例
	public TableColumn column[] = null;
	// 当前的数据控件集合
	public DataComboBox dataComboBox[] = null;
	// 数据表访问串
	public String SqlStr = null;
	//当前的数据数组
	public ArrayList DataGrid = null;
	//当前的页面的行数据
	public ArrayList DataRow = null;
	// 当前页码
	public int nPage = 0;
	// 当前记录
	public int nCurrRow = 0;
	// 区分当前是显示状态还是编辑状态
	public int Status = 0;
	// 判断数据是否已经变化
	public boolean bDataChanged = true;
	// 每页的行数目
	private int nRowsPerPage = 10;
	// 总的页码
	public int nTotalPages = 1;
	// 当前的页码
	public int nCurrPage = 1;
	
	public String AlertMessage = null;
	//生成语句中各个?的值，按顺序；子类自行拼成的语句不用它
	public ArrayList SqlValues = new ArrayList();
	
  
  /**
   * Leaves SqlStr null, so setSqlStr must run before any paging or write method reads DataGrid or
   * column.
   */
  public TableData()
  {
  }


/**
 * 设置数据表访问串，数据变化时重新读取数据并重建列结构
 * @param sSqlStr 数据表访问串
 * @return true
 */	
	public boolean setSqlStr(String sSqlStr)
	{
		AlertMessage = "";
		SqlStr =sSqlStr;
		// bDataChanged starts true, so the first call always loads; later calls only store the
		// query until processAction sets the flag again.
		if(bDataChanged)
		{
	    //数据集合改变了，重新读取数据并重建列结构
	    getDataSet();
		  // Sized after getDataSet because nColumnCount comes from the result set.
		  CurrRowCell = new String[nColumnCount];
		  column = new TableColumn[nColumnCount];
		  dataComboBox = new DataComboBox[nColumnCount];
		  for(int i=0;i<nColumnCount;i++) {
			  // Each column starts as a static VARCHAR (type 12); the hooks below run afterwards
			  // so subclasses can overwrite names, titles and types.
			  column[i] = new TableColumn();
		  }
			//由子类设置列属性
			setColumnTitle();
			//由子类设置下拉框属性
			generateComboBox();
			bDataChanged = false;
		}
		return true;
	}
 /**
 * 设置下拉框属性，由子类覆盖
 * @return true
 */		
	public boolean generateComboBox()
	{
		  return true;
	}
 /**
 * 设置列属性，由子类覆盖
 * @return true
 */		

	public boolean setColumnTitle()
	{
	  // Left as is, every column stays static and so falls into the WHERE key of generated updates
	  // and deletes.
	  return true;
	}
	
 /**
 * 设置每页的行数
 * @param nSetRowsPerPage 登记的页面大小
 * @return true
 */	
	public boolean setPageRos(int nSetRowsPerPage)
	{
		// nTotalPages is computed in getDataSet, so a new size shows in the page count only after
		// the next reload.
		nRowsPerPage = nSetRowsPerPage; 
		return true;
	}
	

	/**
	* 页面传来的列表项如 '01'：去掉引号，作为语句参数的值
	*/
	protected static String unquote(String item)
	{
		// Example: ' O''Brien ' becomes O'Brien; an item without outer quotes is only trimmed.
		item = item.trim();
		if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'"))
			item = item.substring(1, item.length() - 1).replace("''", "'");
		return item;
	}

	/**
	* 页面传来的列表如 '01','02'：每一项一个?，各项的值依次加入SqlValues
	*/
	protected String marks(String list)
	{
		// Example: '01','02' returns ?,? and appends 01 and 02 to SqlValues, so the marks must be
		// placed where those values fall in parameter order.
		String[] items = list.split(",");
		String marks = "";
		for (int i = 0; i < items.length; i++)
		{
			marks += (i == 0 ? "" : ",") + "?";
			SqlValues.add(unquote(items[i]));
		}
		return marks;
	}

	/**
	* 语句参数的值：引号列中的null仍为文字"null"，其余列中的null为空值
	*/
	private static String sqlValue(String sValue,String sSingleMark)
	{
		// Example: a null CHAR cell gives the string "null", a null INTEGER cell gives null.
		return sSingleMark.length() > 0 ? "" + sValue : sValue;
	}
	
	/**
	* 生成更新语句 
	*/
 	public String generateUpdateSqlStr()
 	{
 		String sSql="";
 		String sWhereSql="";
 		String sSetSql="";
 		boolean bFirstInWhere=true;//用来判断是否是first in where
 		boolean bFirstInSet=true;//用来判断是否是first in set
 		sSql += "update " + TableName;
   	// Key values come from the row as loaded in DataGrid and new values from CurrRowCell, so the
   	// key matches the row as it was before the edit.
   	ArrayList	tColumnArray = (ArrayList)DataGrid.get(nCurrRow);
   	// WHERE values are kept apart and appended after all SET values, matching the order of the ?
   	// marks in the final statement.
   	ArrayList whereValues = new ArrayList();
 		for(int i=0;i<nColumnCount;i++)
 		{
				String sSingleMark="";					// 是否为单号
 				switch(column[i].DataType)
 				{
 					case Types.CHAR:
 					case Types.VARCHAR:
 					case Types.DATE:
		 				sSingleMark="'";
		 				break;
		 			default:
		 				break;
		 		}
		 		//加入对界面的编辑状态的支持
 				if((column[i].DispType==TableColumn.DISTATIC)||(column[i].Editable==false))
		 		{
		 			//主键条件
		 			if(bFirstInWhere)
		 				bFirstInWhere=false;
		 			else
		 				sWhereSql += " and ";
		 			sWhereSql += column[i].Name + "=?";
		 			whereValues.add(sqlValue(((TableCell)tColumnArray.get(i)).Value,sSingleMark));
		 		}
		 		else
		 		{
		 			//数据项内容
		 			if(bFirstInSet)
		 				bFirstInSet=false;
			 		else
			 			sSetSql += " , ";
			 		sSetSql += column[i].Name + "=?";
			 		SqlValues.add(sqlValue(CurrRowCell[i],sSingleMark));
		 		}
 		}
 		SqlValues.addAll(whereValues);
 		// Example: ID static and NAME editable give update T set NAME=? where ID=? with SqlValues
 		// [new NAME, loaded ID].
 		sSql +=" set " + sSetSql + " where " + sWhereSql;
 		System.out.println(sSql);
 		return sSql;
 	}
 		
	/**
	* 生成删除语句，将End_Date设为当天
	*/
 	public String generateDeleteSqlStr()
 	{
 		String sSql="";
 		String sWhereSql="";
 		String sSetSql="";
 		boolean bFirstInWhere=true;//用来判断是否是first in where
 		sSql += "update " + TableName;
   	ArrayList	tColumnArray = (ArrayList)DataGrid.get(nCurrRow);
   	TCalendar tCalendar = new TCalendar();
		// End_Date gets today's yyyyMMdd date as a literal, so the only ? marks are the key
		// columns, whose values go straight into SqlValues.
		sSetSql = "End_Date = '" + tCalendar.getDate(0) + "'";
 		for(int i=0;i<nColumnCount;i++)
 		{
				String sSingleMark="";					// 是否为单号
 				switch(column[i].DataType)
 				{
 					case Types.CHAR:
 					case Types.VARCHAR:
 					case Types.DATE:
		 				sSingleMark="'";
		 				break;
		 			default:
		 				break;
		 		}
		 		//加入对界面的编辑状态的支持
 				if((column[i].DispType==TableColumn.DISTATIC)||(column[i].Editable==false))
		 		{
		 			//主键条件
		 			if(bFirstInWhere)
		 				bFirstInWhere=false;
		 			else
		 				sWhereSql += " and ";
		 			sWhereSql += column[i].Name + "=?";
		 			SqlValues.add(sqlValue(((TableCell)tColumnArray.get(i)).Value,sSingleMark));
		 		}
 		}
 		sSql +=" set " + sSetSql + " where " + sWhereSql;
 		System.out.println(sSql);
 		return sSql;
 	}
/**
	* 生成插入语句 
	*/
 	public String generateInsertSqlStr()
 	{
 		String sSql="";
 		String sValueSql="";
 		String sSetSql="";
 		boolean bFirst=true;
 		sSql += "Insert into "+TableName;
 		// Every column is inserted in column order with its CurrRowCell value; key columns get no
 		// special handling here.
 		for(int i=0;i<nColumnCount;i++)
 		{
				String sSingleMark="";					// 是否为单号
 				switch(column[i].DataType)
 				{
 					case Types.CHAR:
 					case Types.VARCHAR:
 					case Types.DATE:
 											sSingleMark="'";
		 										break;
		 			default:
		 										break;
		 		}
		 		if(bFirst==true)
		 		{
		 			bFirst=false;
		 		}
		 		else
		 		{	 			
		 			sSetSql += " , ";
		 			sValueSql += " , ";
		 		}
		 		sSetSql += column[i].Name;
		 		sValueSql += "?";
		 		SqlValues.add(sqlValue(CurrRowCell[i],sSingleMark));
 		}
 		sSql += " ( "+ sSetSql +" ) values( "+ sValueSql +")";
 		return sSql;
 	}
 		/**
	* 计算当前页面的第一行为第几行
	*/
 	public int getFirstPageRow()
	{
		//先要定起始行的位置
		return ( nCurrPage - 1 ) * nRowsPerPage ;
	}
 	
 	/**
	* 计算当前页面的中的行数
	*/
 	public  int getCurrPageRows()
 	{
 		// Example with 10 per page: 25 rows give 10, 10 and 5 rows on pages 1-3; 30 rows leave
 		// remainder 0, so the last page also has 10.
 		int nCount;
			//查询数据集合的行数
 		if(DataGrid.size()==0)
 		{
 			nCount = 0;
 		}
 		else if((nCurrPage == nTotalPages) && ((DataGrid.size()%nRowsPerPage)!=0))
 		{
 			nCount = DataGrid.size()%nRowsPerPage;
 		}
 		else
 		{
 			nCount = nRowsPerPage;
 		}
 		return nCount;
 	}
 	
 /**
 * 更新当前行并重新读取数据
 * @return 失败时在AlertMessage中给出原因并返回false
 */	
	public boolean UpdateRow()
	{
		String sql = "";
		// A fresh list per call, since generateUpdateSqlStr appends to SqlValues without clearing
		// it.
		SqlValues = new ArrayList();
		sql = generateUpdateSqlStr();
  	System.out.println(sql);
  	ConnectionEx con = null;
  	try
  	{
    	con = new ConnectionEx();
    	Sqlca sqlca = new Sqlca(con);
    	sqlca.execute(sql,SqlValues.toArray());
    	sqlca.closeAll();
  	}
  	catch (Exception e)
  	{
    	System.out.println("sql exception:" + 	e.getMessage());
    	// The message is kept for the page and the grid is still reloaded, so the caller shows
    	// current data.
    	AlertMessage = "" + e.getMessage();
    	getDataSet();
    	return false;
  	}
  	finally
  	{
  	    if (con != null) con.close();
  	}
  	getDataSet();
		return true;
	}
	
 /**
 * 删除当前行并重新读取数据
 * @return 失败时在AlertMessage中给出原因并返回false
 */	
	public boolean DeleteRow()
	{
		String sql = "";
		// Reset as in UpdateRow; only the key values are bound.
		SqlValues = new ArrayList();
		sql = generateDeleteSqlStr();
  	System.out.println(sql);
  	ConnectionEx con = null;
  	try
  	{
    	con = new ConnectionEx();
    	Sqlca sqlca = new Sqlca(con);
    	sqlca.execute(sql,SqlValues.toArray());
    	sqlca.closeAll();
  	}
  	catch (Exception e)
  	{
    	System.out.println("sql exception:" + 	e.getMessage());
    	AlertMessage = "" + e.getMessage();
    	getDataSet();
    	return false;
  	}
  	finally
  	{
  	    if (con != null) con.close();
  	}
  	getDataSet();
		return true;
	}
	
	/**
 * 插入新行并重新读取数据
 * @return 失败时在AlertMessage中给出原因并返回false
 */
	public boolean AppendRow()
	{
		String sql = "";
		// Reset so only this row's values, one per column, are bound.
		SqlValues = new ArrayList();
		sql = generateInsertSqlStr();
  	System.out.println(sql);
  	ConnectionEx con = null;
  	try
  	{
    	con = new ConnectionEx();
    	Sqlca sqlca = new Sqlca(con);
    	sqlca.execute(sql,SqlValues.toArray());
    	sqlca.closeAll();
  	}
  	catch (Exception e)
  	{
    	System.out.println("sql exception:" + 	e.getMessage());
    	AlertMessage = "" + e.getMessage();
    	getDataSet();
    	return false;
  	}
  	finally
  	{
  	    if (con != null) con.close();
  	}
  	getDataSet();
		return true;
	}
	
	/**
 * 处理页面操作
 * @param sAction 操作串
 * @return 操作串为空时返回false，否则返回true
 */
	public boolean processAction(String sAction)
	{
	String sAction1,sAction2;
	
    System.out.println(sAction);
	if((sAction == null)||(sAction.equals("")))
		return false;
	else if(sAction.equals("Append"))
	{
		
	  //Insert 数据
      bDataChanged = true;
	  // Failure shows only in AlertMessage; true is returned either way.
	  AppendRow();
	  //回到显示状态
	  Status = TO_BE_DISP;
      return true;
	} //end of if
	
	//解释当前的操作
	  //按':'分隔，第二段去掉前三个字符后为行号或页码，第三段为操作
	StringSplit ss = new StringSplit();
	ss.split(sAction,(char)58,0,1);
    // The second colon-separated segment loses three leading characters and the rest goes to
    // parseInt, so anything but digits there throws NumberFormatException.
    sAction1 = ss.split(sAction,(char)58,1,2).substring(3);
    sAction2 = ss.split(sAction,(char)58,2,0);
    //loop:判断当前的操作目的
	if(sAction2.equals("edit"))
	{
	    //走到某行，使得状态转移到可以编辑页面
	    nCurrRow = Integer.parseInt(sAction1);
		Status = TO_BE_EDIT;
	}
	else if(sAction2.equals("update"))
	{
	    //修改数据
	    nCurrRow = Integer.parseInt(sAction1);
        bDataChanged = true;
		UpdateRow();

		Status = TO_BE_DISP;
	}
	else if(sAction2.equals("delete"))
	{
	    //删除数据
	    nCurrRow = Integer.parseInt(sAction1);
        bDataChanged = true;
		DeleteRow();
		Status = TO_BE_DISP;
	}
	else if(sAction2.equals("cancel"))
	{
		nCurrRow = Integer.parseInt(sAction1);
	    Status = TO_BE_DISP;
	}
	else if(sAction2.equals("page"))
	{
	    //翻页
		nCurrPage = Integer.parseInt(sAction1);
		Status = TO_BE_DISP;
	}
  
    // An unrecognised action name leaves the state unchanged and still returns true.
    return true;
	}
	
		/**
 * 取得下一个编号
 * @param sOldNo 原编号（36进制）
 * @return case1:原编号为空，返回"00"
 		case2:编号未满同长度的最大值，取得下一个编号，前面补0到原长度
 		case3:编号超出最大值，取同长度的最大值
 		
 */
 	public String getNextNo(String sOldNo)
 	{
 		int nNo=0;
 		int nLen=sOldNo.length();
		int nMaxNo=1;
 		
 		// An empty code starts the sequence at 00; a null code throws at length() above.
 		if(sOldNo.equals(""))
 			return "00";
 		else
 		{
 			// Parsing is case-insensitive; a character outside 0-9 and A-Z throws
 			// NumberFormatException.
 			nNo=Integer.parseInt(sOldNo,RADIX)+1;
 			for(int i=0;i<nLen;i++)
			{
				// Ends as 36 to the power of the code length, e.g. 1296 for two characters.
				nMaxNo=nMaxNo*RADIX;
			} 			
			if(nNo>nMaxNo-1)
 			{
 				// Clamps to the largest code of that length: ZZ (1295) plus one stays ZZ.
 				nNo=nMaxNo-1;
 			}
 			
 			String sNo=Integer.toString(nNo,RADIX).toUpperCase();
			int nNoLen=sNo.length();
 			for(int i=0;i<nLen-nNoLen;i++)
 			{
				// Pads to the input width: 09 gives A, padded to 0A; 0Z gives 10.
				sNo="0"+sNo;
 			}
 			return sNo;
 		}
 	}
 	

 		
/**
  * 读取数据集合并计算总页数
 */
 	
	protected boolean getDataSet()
	{
	    String sql = "";
		int i;
		int nRowCount = 0;
		TableCell Cell = null;
		  //执行该SQL串，将数据放置在相应的数组中,同时得到列数
		DataGrid = new ArrayList();
		// Both lists are replaced first, so a failed query leaves an empty grid rather than the
		// old rows.
		DataRow = new ArrayList();
		
		ConnectionEx con = null;
		try
		{
			sql = SqlStr;
    	System.out.println(sql);

    	// 开始构建数据集合
    	con = new ConnectionEx();
    	Sqlca sqlca = new Sqlca(con);
    	sqlca.execute(sql);

    	nRowCount = 0;
    	// 获取列的数量
			nColumnCount=sqlca.columnCount();
			while ( sqlca.next() ) {
  				DataRow = new ArrayList();
   			for(i=1;i<=nColumnCount;i++) {
    				Cell = new TableCell();
    				// Concatenation stores a SQL NULL as the text null.
    				Cell.Value = "" + sqlca.getString(i);
    				DataRow.add(Cell);
				  } //end of for
				  DataGrid.add(DataRow);
    		nRowCount ++;
			}  //end of while
			// 关闭数据库
    	sqlca.closeAll();
    	System.out.println("KPI图形化展示中的参数：rowCount=" + nRowCount );
		}
		catch ( Exception e)
		{
    	// Only printed; rows read before the failure stay in DataGrid.
    	System.out.println("sql exception:" + 	e.getMessage());
		}
		finally
		{
		    if (con != null) con.close();
		}
		// Example with 10 per page: 25 rows give 24/10+1 = 3 pages, 20 rows give 19/10+1 = 2; an
		// empty result still counts as one page.
		if( nRowCount == 0 )  //没有数据
			nTotalPages = 1;
		else
			nTotalPages = ( nRowCount -1 )/nRowsPerPage + 1;
		return true;
	}
}
