package ncr.pmm;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TCalendar extends GregorianCalendar
{
	
	private long nAbsDays; //自基准日期起的天数
	final String BASETIME = "20000101";
	
  public TCalendar() {
  		//(1) 首先设置一周起始日期
      setFirstDayOfWeek(SUNDAY);
      //(2) 获取当前系统的日期
      setTime(new java.util.Date());
      //(3) 根据当前日期算出自数据库基础记录到现在的天数
      convertTCalendarToAbsDays();
  }

  public TCalendar(String szDate)
	{
		setCalendarTime(szDate);
	}
	
	    /**
     * <br>Syntax:</br>
     * TCalendar(int nBaseToNow)
     * <br>Description : </br>
     * 构造函数
     * <br>Parameter: </br>
     * nBaseToNow ： 原点到这个时间的天数
     * <br>Return Value: </br>
     * 无
     */
	public TCalendar(int nBaseToNow)
	{
	    //(1) 首先设置一周起始日期
  	  setFirstDayOfWeek(SUNDAY);
        //(2) 获取基配置日期的0:00时刻
      setTime((new SimpleDateFormat("yyyyMMdd")).parse(BASETIME,new ParsePosition(0)));
      //(3) 日期加上nBaseToNow
      add(Calendar.DATE, nBaseToNow);
  }
	
	/**
     * <br>Syntax:</br>
     * TCalendar(TCalendar dc) 
     * <br>Description : </br>
     * 构造函数
     * <br>Parameter: </br>
     * dc ： 日期实体
     * <br>Return Value: </br>
     * 无
     * <br>说明：</br>
     * 构造一个同时间的新对象
     */
	public TCalendar(TCalendar dc)
	{
		//(1) 设置当前日期
		setTime(dc.getTime());
		//(2) 设置中间日期值
		nAbsDays = dc.getAbsDays();
	}

	/**
     * <br>Syntax:</br>
     * setCalendarTime(String szDate) 
     * <br>Description : </br>
     * 设置日期实体
     * <br>Parameter: </br>
     * szDate ： 指定的字符串 yyyyMMdd、
     * yyyyMM40(上旬末)、yyyyMM50(中旬末)、yyyyMM60(下旬末)、yyyyMM00(月底)、
     * yyyy2000(第一季度末)、yyyy3000(第二季度末)、yyyy4000(第三季度末)、
     * yyyy5000和yyyy0000(年底)
     * <br>Return Value: </br>
     * true
     */
	public  boolean setCalendarTime(String szDate)
	{
		String szMidDate=szDate;
		
		//(1)根据日期确定中间日期
		if(szDate!=null&&!szDate.equals(""))
		switch(Integer.parseInt(szDate.substring(4))) {
		   case 0: //处理年底
		   case 5000: 
		   	szMidDate = szDate.substring(0,4)+"1231";
		   	break;
		   case 2000: //第一季度末
		   	szMidDate = szDate.substring(0,4)+"0331";
		   	break;
		   case 3000: //第二季度末
		   	szMidDate = szDate.substring(0,4)+"0630";
		   	break;
		   case 4000: //第三季度末
		   	szMidDate = szDate.substring(0,4)+"0930";
		   	break;
		   default:
		   	switch(Integer.parseInt(szDate.substring(6))) {
		   		case 0: //月底
		   		case 60: //下旬
					  	if( szDate.substring(4,6).equals("12")) 		    	   	
		   				szMidDate ="" + (Integer.parseInt(szDate.substring(0,4))+1) + "0101";
		   			else
		   				szMidDate = szDate.substring(0,4) + (Integer.parseInt(szDate.substring(4,6))<9?"0":"") + 
		   				( Integer.parseInt( szDate.substring(4,6))+1 )+"01";
		   		   	break;
		   		case 40: //上旬
			     	szMidDate = szDate.substring(0,6)+"10";
		   		   	break;
		   		case 50: //中旬
					szMidDate = szDate.substring(0,6)+"20";
		   		   	break;
		   	}
		}
		
  	//(2) 首先设置一周起始日期
  	setFirstDayOfWeek(SUNDAY);
    if(szDate==null||szDate.equals("")) {
      //(3) 获取当前系统的日期
      setTime(new java.util.Date());
    } else {
	    //(3) 将szDate转换成java.util.Date类型
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		ParsePosition position = new ParsePosition(0);
		setTime(format.parse(convertCharToDate(szMidDate),position));
    }
    //(4) 根据当前日期算出自数据库基础记录到现在的天数
    convertTCalendarToAbsDays();
    //(5) 如果是下旬末和月底的话，日期减一天
    if(szDate!=null&&!szDate.equals("")&&(szDate.substring(6).equals("60")||szDate.substring(6).equals("00"))&&szMidDate.endsWith("01"))
      add(Calendar.DATE,-1);
    
    return true;
	}
	
	public TCalendar getFirstDayofCalendar()
	{
		TCalendar calFirst = new TCalendar(this);
		//(1) 找到当前月的第一天
		calFirst.add(Calendar.DATE,1-get(Calendar.DATE));
		//(2) 再找当前第一天所在的星期中的第一天
		calFirst.add(Calendar.DATE,1-calFirst.get(Calendar.DAY_OF_WEEK));
		//(3) 更新abs days
		calFirst.convertTCalendarToAbsDays();
		return calFirst;
	}
	
	public	void add(int nField, int nAmount)
	{
		//(1) 使用父类的函数实现实际add
		super.add(nField,nAmount);
		//(2) 重算天数：按月、年增加时天数不等于nAmount
		convertTCalendarToAbsDays();
	}
	
	public	int getAbsDays() { return (int)nAbsDays; }
	
  /////////////////私有函数/////////////////////////////////////////////


	    /**
     * <br>Syntax:</br>
     * convertTCalendarToAbsDays() 
     * <br>Description : </br>
     * 天数和时间的换算
     * <br>Parameter: </br>
     * 无
     * <br>Return Value: </br>
     * true
     * <br>说明：</br>
     * 获取基准时间到当前类中时间的天数
     */
	private boolean convertTCalendarToAbsDays( )
	{
	  Date d1 =(new SimpleDateFormat("yyyyMMdd")).parse(BASETIME,new ParsePosition(0));
	  // rounded: across a daylight-saving change the span is an hour off whole days
	  nAbsDays = Math.round((getTimeInMillis()-d1.getTime())/86400000.0);
	  return true;
	}
	

    /**
     * <br>Syntax:</br>
     * convertCharToDate(String szDate) 
     * <br>Description : </br>
     * 日期格式的转换
     * <br>Parameter: </br>
     * szDate ： 源型式
     * <br>Return Value: </br>
     * 目的型式
     * <br>说明：</br>
     * 将yyyyMM40、yyyyMM50、yyyyMM60换成yyyyMM01、yyyyMM11、yyyyMM21，
     * 将月、季、年的日期换成其第一天
     */
	private String convertCharToDate( String szDate )
	{
	String szMidDate = "";
	String szDay = "";
	String szMonth = "";

		 szDay = szDate.substring(6,8);
		 szMonth = szDate.substring(4,6);
		 switch(Integer.parseInt(szDay)) {
		   case 0: //处理月、季、年
		   	switch(Integer.parseInt(szMonth)) {
		   		case 0:		// 全年的情况
			   		szMidDate = szDate.substring(0,4)+"0101";
						break;
		   		case 50:	// 第四季度
			   		szMidDate = szDate.substring(0,4)+"1001";
		   		  break;
		   		case 40:	// 第三季度
			     	szMidDate = szDate.substring(0,4)+"0701";
		   		  break;
		   		case 30:	// 第二季度
			   		szMidDate = szDate.substring(0,4)+"0401";
		   		  break;
		   		case 20:	// 第一季度
			   		szMidDate = szDate.substring(0,4)+"0101";
		   		  break;
		   		default:
			   		szMidDate = szDate.substring(0,6)+"01";
		   	}
		   	break;
		   case 40: //上旬
     	  szMidDate = szDate.substring(0,6)+"01";
		   	break;
		   case 50: //中旬
			  szMidDate = szDate.substring(0,6)+"11";
		   	break;
			case 60: //下旬
    	  szMidDate = szDate.substring(0,6)+"21";
		   	break;
			default:
	   		szMidDate=szDate;
		}
		
		return szMidDate;
	} 
	
	/**
	 * <br>Syntax:</br>
	 * getDate(int nType)
	 * <br>Description : </br>
	 * 取得中间表数据库型式的日期
	 * <br>Parameter: </br>
	 * nType:	日期类型	0日、1旬、2月、3季、4年
	 * <br>Return Value: </br>
	 * 返回日期串。类型为yyyy+mm+dd，其中各个字段分别是前面那个类型，如果没有的话，用0填充。
	 * 月份补齐为2位，不足两位前面补0
	 */
	 public String getDate(int nType)
	 {
	 	String returnStr = new String();
	 	int nYear,nMonth,nDay;
	 	
	 	nDay = get(Calendar.DATE);
 		nYear = get(Calendar.YEAR);
 		String stMonth=null;
 		nMonth = get(Calendar.MONTH)+1;
		
		if( nMonth < 10 )
			stMonth = "0"+nMonth;
		else
		  stMonth = ""+nMonth ;
	 	switch(nType)
	 	{
	 	 case 0:
	 	 returnStr = ""
	 	 					+nYear
	 	 					+stMonth
	 	 				  +(nDay<10?"0":"")
	 	 					+nDay;
	 	 break;
	 	 	 	case 1:
	 	 returnStr = ""
	 	 					+nYear
	 	 					+stMonth
	 	 				  +(nDay<=10?"40":nDay<=20?"50":"60");
	 	 break;
	 	 case 2:
	 	 returnStr = ""
	 	 					+nYear
	 	 					+stMonth
	 	 				  +"00";
	 	 break;
	 	 case 3:
	 	 returnStr = ""
	 	 					+nYear
	 	 					+((nMonth+5)/3)
	 	 				  +"000";
	 	 break;
	 	 case 4:
	 	 returnStr = ""
	 	 					+nYear
	 	 				  +"0000";
	 	 break;
	 	}
	 	
	 	return returnStr;
	 }
	 
	/**
	 * <br>Syntax:</br>
	 * getDateStr(int nType)
	 * <br>Description : </br>
	 * 取得日期串,供用户界面使用
	 * <br>Parameter: </br>
	 * nType:	日期类型
	 * <br>Return Value: </br>
	 * 返回日期串。根据类别的不同，产生2004年4月1日、2004年4月上旬、2004年4月、2004年2季度、2004年的形式
	 */
	 public String  getDateStr(int nType)
	 {
		 	String returnStr = null;
		 	String nFix = null;
		 	switch(nType)
		 	{
		 	 case 0:
		 	 returnStr = 
		 	 		DateFormat.getDateInstance(DateFormat.LONG).format(getTime());
		 	 break;
		 	 case 1:
		 	 if (get(Calendar.DATE) < 11)
					nFix = "上";
				if (get(Calendar.DATE) > 10 && get(Calendar.DATE) < 21)
					nFix = "中";
				if (get(Calendar.DATE) > 20)
					nFix = "下";
		 	 returnStr = ""
		 	 					+get(Calendar.YEAR)
		 	 					+"年"
		 	 					+(get(Calendar.MONTH)+1)
		 	 				  +"月"
		 	 				  +nFix				  
		 	 				  +"旬";
		 	 break;
		 	 case 2:
		 	 returnStr = ""
		 	 					+get(Calendar.YEAR)
		 	 					+"年"
		 	 					+(get(Calendar.MONTH)+1)
		 	 				  +"月";
		 	 break;
		 	 case 3:
		 	 returnStr = ""
		 	 					+get(Calendar.YEAR)
		 	 					+"年"
		 	 					+((get(Calendar.MONTH)+3)/3)
		 	 				  +"季度";
		 	 break;
		 	 case 4:
		 	 returnStr = ""
		 	 					+get(Calendar.YEAR)
		 	 				  +"年";
		 	 break;
		 	}
		 	
		 	return returnStr;
	 }   
	 
}
