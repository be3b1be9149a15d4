/*
 * Loads the display strings in the PMM_String table into an array indexed by String_Id. Fixed ids
 * get named constants that other classes pass to getString, as the table data classes do for
 * titles and column headers. The constructor runs two queries in order: max(String_Id) first, to
 * size the array, and then every row, to fill it. getString returns "" when the id is above the
 * maximum, when the array was never built, or when no row has that id, so a failed load gives
 * blank labels.
 */
package ncr.pmm;

import java.io.Serializable;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class SysString implements Serializable
{
  /**
   * 系统语言
   */
  public static final int STR_TIME=0;		//时间
  /**
   * Each constant is a String_Id. Example: getString(STR_DAY) returns the Value of the PMM_String
   * row with String_Id 2. The ids are not contiguous across the groups below, and an id with no
   * row yields "".
   */
  public static final int STR_DATE_FREQ=1;
  public static final int STR_DAY=2;		//天
  public static final int STR_TEN_DAYS=3;	//旬
  public static final int STR_MONTH=4;		//月
  public static final int STR_QUARTER=5;	//季
  public static final int STR_YEAR=6;		//年
  public static final int STR_TIME_TO=7;	//到
  public static final int STR_TIME_POINT=8;	//时间点
  public static final int STR_TIME_RANGE=9;	//时间段
  public static final int STR_TIME_VS=10;	//对比
  public static final int STR_ADD_TO_FAVORITE=11; //添加到策略
  public static final int STR_BRANCH=12;	//机构
  public static final int STR_TIME_COMPARE=13;	//历史对比
  public static final int STR_DISP_PLAN=14;	//是否显示目标
  public static final int STR_PARTITION_BY=15;	//区分指标
  public static final int STR_SEL_COMP_PI=16;	//选择查看指标
  public static final int STR_SEL_DATE=17;	//选择时间
  public static final int STR_SEL_PI=18;	//选择指标
  public static final int STR_HIST_TREND=19;	//历史趋势
  public static final int STR_NUMERIC=20;	//数据查看
  public static final int STR_BRANCH_PLACE=21;	//机构定位
  public static final int STR_BRANCH_NAME=22;	//机构名称
  public static final int STR_PI_VALUE=23;	//指标值
  public static final int STR_PLAN_MONITOR=24;	//目标监控
  public static final int STR_BASEDATE_COMP=25;	//基期比较
  public static final int STR_PI=26;		//指标
  public static final int STR_BRANCH_MAKEUP=27;	//机构构成
  public static final int STR_MAKEUP=28;	//构成
  public static final int STR_PI_RATE=29;	//指标进度
  public static final int STR_PI_PANORAMA=30;	//指标全景
  public static final int STR_SORT_PLACE=31;	//排名
  public static final int STR_ALARM=32;		//报警
  public static final int STR_PLAN_VALUE=33;	//目标值
  public static final int STR_CURR_VALUE=34;	//当期值
  public static final int STR_PLAN_VALUE_GAP=35;	//目标差距
  public static final int STR_PLAN_VALUE_RATE=36;	//目标完成率
  public static final int STR_YEAR_PLAN=37;	//全年目标
  public static final int STR_VALUE_FINISHED=38;	//值完成
  public static final int STR_VAL_FINI_RATE=39;	//值完成率
  public static final int STR_BASE_LINE=40;	//基期值
  public static final int STR_CURR_LINE=41;	//当期值
  public static final int STR_BASE_GAP=42;	//基期差距
  public static final int STR_BASE_RATE=43;	//基期完成率
  /**
   * START_DATE and END_DATE are the shared titles that the table data classes use for their date
   * columns.
   */
  public static final int START_DATE=53;
  public static final int END_DATE=54;
  /**
   * Colour entries are looked up through getString like any text, so callers receive the stored
   * Value as a string.
   */
  public static final int TABLE_HEAD_COLOR=59;
  public static final int TABLE_ODD_ROW_COLOR=60;
  public static final int TABLE_EVEN_ROW_COLOR=61;
  public static final int COMBO_BOX_NEW=71;
  public static final int STR_ALARM_RATE_PLAN=110;	//达成率报警
  public static final int STR_ALARM_RATE_PREV=111;	//完成率报警
  public static final int STR_ALARM_VAL_PLAN=112;	//达成值报警
  public static final int STR_ALARM_VAL_PREV=113;	//完成值报警
  public static final int STR_CALCULATE=128;	//运算
  public static final int STR_DIRECT=129;	//方向
  public static final int STR_PI_DESC=130;	//指标说明
  public static final int STR_KPI_DESC=131;	//指标说明
  public static final int STR_FORMULA=135;	//公式
  public static final int STR_DIMENSION=136;	//维度
  public static final int STR_NULL=146;		//包含空值
  public static final int STR_ADMINISTRATOR=153;
  public static final int STR_USER=154;
  public static final int MANAGEUSER=155;
  public static final int USERNAME=159;
  public static final int PASSWORD=160;
  public static final int USERCHECKMSG=161;
  public static final int MAXPERIOD=162;
  public static final int MINPERIOD=163;
  public static final int LASTPERIOD=164;	//截止当期
  public static final int LASTYPERIOD=165;	//去年同期
  public static final int PERMISSIONDENY=183;
  public static final int DOWNLOADCHART=184;
  public static final int DOWNLOADDATA=185;
  public static final int TIMEPROGRESS=186;
  public static final int NOTNULL=187;
  public static final int STR_PI_GROUP=188;	//指标组
  public static final int STR_NO_AUTH=189;	//权限不足
  public static final int STR_SHOW_VALUE=190;	//显示数据
  public static final int STR_NO_SHOW_VALUE=191;//不显示数据
  public static final int STR_SELECT_ALL=192;	//全选
  public static final int STR_REVERSE=193;	//反选
  public static final int STR_SHOW_BIG_PIC=194;	//显示大图
  public static final int STR_PERCENTAGE=195;	//比率显示
  public static final int STR_RELATE_LINK=196;	//干系链接
  public static final int STR_USER_SET_OK=197;	//用户设置成功
  public static final int STR_VALUE_TYPE=198;	//值类型
  public static final int STR_FORMULA_FAILED=200;
  /**
   * MIS/KPI Monitor
   */
  public static final int RESOURCEMANAGE=166;	//指标资源管理
  public static final int DIMENSSIONMANAGE=167;	//维度管理
  public static final int DIMVALUEMANAGE=168;	//维度值管理
  public static final int RESINFOMANAGE=169;	//资源信息定义
  public static final int PIMANAGE=170;		//数据指标管理
  public static final int PIDEF=171;		//数据指标定义
  public static final int PIDISPDEF=172;	//指标展现维度定义
  public static final int PIRELPIDEF=173;	//指标数据依赖定义
  public static final int SUBJECTDEF=174;	//考核维度管理
  public static final int PISUBJDEF=175;	//指标关联考核维度
  public static final int PIPLANINPUT=176;	//数据目标录入
  public static final int ALARMINDIDEF=177;	//报警规则定义
  public static final int PIALARMDEF=178;	//关联指标报警
  public static final int PERSONALITY=179;	//个性化设置
  public static final int SECURITYMANAGE=180;	//权限管理
  public static final int ROLEMANAGE=181;	//角色管理
  public static final int AUTHMANAGE=182;	//权限分配
  /**
   * MS_Access 数据项
   */
  public static final int EDIT=44;
  public static final int DELETE=45;
  public static final int CANCEL=46;
  public static final int UPDATE=47;
  public static final int APPEND=48;
  public static final int INSERT=134;
  public static final int OK=137;
  public static final int CLOSE=156;
  public static final int STR_BACK=199;

  /**
   * From here on the ids are grid titles and column headers. For example, SrcTypeTableData reads
   * SRC_TYPE_TABLE_TITLE (62) and SOURCE_TYPE_NO to SOURCE_TYPE_DESC (63 to 65).
   */
  public static final int DIM_TABLE_TITLE=49;
  public static final int DIM_NO=50;
  public static final int DIM_NAME=51;
  public static final int DIM_DESC=52;
  public static final int DIM_VAL_TABLE_TITLE=55;
  public static final int DIM_VAL_NO=56;
  public static final int DIM_VAL_NAME=57;
  public static final int DIM_VAL_DESC=58;
  public static final int SRC_TYPE_TABLE_TITLE=62;
  public static final int SOURCE_TYPE_NO=63;
  public static final int SOURCE_TYPE_NAME=64;
  public static final int SOURCE_TYPE_DESC=65;
  public static final int SRC_TABLE_TITLE=66;
  public static final int SOURCE_NO=67;
  public static final int SOURCE_NAME=68;
  public static final int SOURCE_DESC=69;
  public static final int SOURCE_URL=70;
  public static final int VALUE_TYPE_TABLE_TITLE=72;
  public static final int VALUE_TYPE_NO=73;
  public static final int VALUE_TYPE_NAME=74;
  public static final int VALUE_TYPE_DESC=75;
  public static final int PI_DISP_TABLE_TITLE=76;
  public static final int PI_GROUP_NO=77;
  public static final int PI_DISP_NO=78;
  public static final int PI_DISP_OPDIM=79;
  public static final int PI_DISP_CHDIM=80;
  public static final int PI_REL_TABLE_TITLE=81;
  public static final int PI_NO=82;
  public static final int PI_REL_NO=83;
  public static final int REL_TYPE_NO=84;
  public static final int REL_WEIGHT=85;
  public static final int REL_DEF_TABLE_TITLE=86;
  public static final int RELATE_NO=87;
  public static final int RELATE_NAME=88;
  public static final int RELATE_DESC=89;
  public static final int RELATE_LEVEL=90;
  public static final int PRELATE_NO=91;
  /**
   * SubjectTableData reads SUBJECT_TABLE_TITLE (92) and SUBJECT_NO to SUBJECT_DESC (93 to 95).
   */
  public static final int SUBJECT_TABLE_TITLE=92;
  public static final int SUBJECT_NO=93;
  public static final int SUBJECT_NAME=94;
  public static final int SUBJECT_DESC=95;
  /**
   * SubjectPITableData uses SUBJECT_PI_TABLE_TITLE and SUBJECTPI_WEIGHT together with SUBJECT_NO
   * and PI_GROUP_NAME from the neighbouring groups.
   */
  public static final int SUBJECT_PI_TABLE_TITLE=96;
  public static final int SUBJECTPI_WEIGHT=99;
  public static final int ALARM_IND_TABLE_TITLE=100;
  public static final int ALARM_IND_NO=101;
  public static final int ALARM_IND_NAME=102;
  public static final int ALARM_IND_IMG=103;
  public static final int PI_ALARM_TABLE_TITLE=104;
  public static final int ALARM_TYPE=107;
  public static final int ALARM_RANGE_START=108;
  public static final int ALARM_RANGE_END=109;
  public static final int PI_PLAN_TABLE_TITLE=114;
  public static final int BRANCH_NO=116;
  public static final int PROCESS_DATE=117;
  public static final int PI_PLAN_VALUE=118;
  public static final int PI_GROUP_TABLE_TITLE=119;
  public static final int PI_GROUP_NAME=121;
  public static final int PI_GROUP_DESC=122;
  public static final int PI_GROUP_PI_KPI_FLAG=123;
  public static final int PI_GROUP_UNIT=124;
  public static final int PI_GROUP_ASSESS=125;
  public static final int CALC_METHOD=126;
  public static final int PPI_GROUP_ID=127;
  public static final int REL_DIMS=132;
  public static final int REL_RESOURCE=133;
  public static final int PI_FORMULA_TABLE_TITLE=138;
  public static final int PI_FLAG_TABLE_TITLE=139;
  public static final int PI_NAME=141;
  public static final int PI_DESC=142;
  public static final int PI_FORMULA=143;
  public static final int PI_KPI_FLAG=144;
  public static final int PI_FORMULA_ID=145;
  public static final int ROLE_TABLE_TITLE=147;
  public static final int ROLE_ID=148;
  public static final int ROLE_NAME=149;
  public static final int ROLE_DESC=150;
  public static final int ROLE_TYPE=151;
  public static final int ROLE_USERLIST=152;
  public static final int ROLE_USER=157;
  public static final int AVAILABLE_USERLIST=158;

  /**
   * Indexed directly by String_Id and sized MaxId+1 so that the largest id fits. Slots with no row
   * stay null, and the whole array stays null when the first query yields no usable maximum.
   */
  public SysStringItem[] sysString;
  /**
   * Largest String_Id found. It stays 0 when the first query fails or yields nothing parsable, and
   * getString rejects any index above it.
   */
  public int MaxId=0;

  /**
   * Each of the two queries opens its own connection. The second query runs only if the first left
   * MaxId above 0.
   */
  public SysString()
  {
    String strSql=null;
    ConnectionEx cn=null;
    Sqlca sc=null;
    int nRowCount=0;
    try{
      strSql="select max(String_Id) from PMM_String";
      System.out.println(strSql);
      cn=new ConnectionEx();
      sc=new Sqlca(cn);
      sc.execute(strSql);
      while(sc.next()){
        // On an empty PMM_String, max() returns null, read as "", and parsing it throws; the catch
        // leaves MaxId at 0.
        MaxId=Integer.parseInt(""+sc.getString(1));
        nRowCount++;
      }
      sc.closeAll();
      System.out.println("KPI图形化展示中的参数：rowCount="+nRowCount);
    }catch(Exception ed){System.out.println("sql exception:"+ed.getMessage());}
    // Without a usable maximum the array is never allocated, so getString returns "" for every id.
    if(MaxId==0)return;
    // Example: a maximum of 200 gives 201 slots, indexes 0 to 200, so STR_FORMULA_FAILED (200)
    // still fits.
    sysString=new SysStringItem[MaxId+1];

    int ID;
    nRowCount=0;
    try{
      strSql="select String_Id,String_Name,String_Value,String_Frm from PMM_String order by String_Id";
      cn=new ConnectionEx();
      sc=new Sqlca(cn);
      sc.execute(strSql);
      // Rows arrive in String_Id order, and each fills the slot at its own id; a repeated id would
      // overwrite the earlier entry. Name, Value and Form are stored as strings built by
      // concatenating with "".
      while(sc.next()){
        ID=Integer.parseInt(""+sc.getString(1));
        sysString[ID]=new SysStringItem();
        sysString[ID].ID=ID;
        sysString[ID].Name=""+sc.getString(2);
        sysString[ID].Value=""+sc.getString(3);
        sysString[ID].Form=""+sc.getString(4);
        nRowCount++;
      }
      sc.closeAll();
    }catch(Exception ed){System.out.println("sql exception:"+ed.getMessage());}
  }

  /**
   * Returns only the Value column; Name and Form are not exposed through this method.
   */
  public String getString(int n)
  {
    // The maximum is compared before the null check, so an unloaded table (MaxId 0) returns ""
    // here for any positive id, and the null check then covers id 0. Example: with MaxId 200 and
    // row 62 loaded, getString(62) returns that row's Value.
    if(n>MaxId)return "";
    if(sysString==null)return "";
    if(sysString[n]==null)return "";
    return sysString[n].Value;
  }

}
