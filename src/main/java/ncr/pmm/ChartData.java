/*
 * Builds the data behind one chart and its table for one of six analysis types chosen by a number.
 * setParams splits the comma-separated branch and PI lists and sets the title, chart type, axis
 * labels and chart id, then calls getMergedXAxis, getDataSet and buildDataGrid in that order.
 * getMergedXAxis runs one query that fills MergedXValues with the x labels for the table rows.
 * getDataSet runs one query per series name and keeps each series' labels and values as parallel
 * lists in XValues and YValues. buildDataGrid matches every series against the merged labels to
 * fill DataGrid, header row first, and the lists are rebuilt on each setParams call.
 */
package ncr.pmm;

import de.laures.cewolf.DatasetProduceException;
import de.laures.cewolf.DatasetProducer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;
import ncr.DB.StringSplit;

public class ChartData implements DatasetProducer,Serializable{
  /**
   * Inputs as passed to setParams; strAnalysisType holds the type number as text and is parsed
   * into nAnalysisType.
   */
  public String strStartDate=null;
  public String strEndDate=null;
  public String strBranches=null;
  public String strPIs=null;
  public String strDateFreq=null;
  public String strAnalysisType=null;
  //用于解析时候保存传入的PI和Branch信息
  public ArrayList strPI=null;
  public  ArrayList strBranch=null;
  //XValues和YValues分别用于保存各个显示项的值
  public ArrayList XValues=null;   //whole dataset
  public ArrayList YValues=null;

  /**
   * Scratch lists that getDataSet and buildDataGrid both reassign, so they only hold whatever
   * series was touched last.
   */
  public ArrayList XValue=null;
  public ArrayList YValue=null;
   //合并后的XValues
  public ArrayList MergedXValues=null;

  //用于保存各个序列名字的容器
  public ArrayList seriesName= null;

  //用于构建数据表而创立的数据容器
  public ArrayList DataGrid=null;
  /**
   * DataGrid is a list of rows, each an ArrayList whose first cell is an x label, or the x-axis
   * label in the header row; DataRow is the row currently being filled.
   */
  public ArrayList DataRow=null;

  //图表显示的相关参数
  public String strTitle=null;
  /**
   * Set only inside the setParams switch, so a type number outside 1 to 6 leaves these at their
   * previous values.
   */
  public String strXAxisLabel=null;
  public String strYAxisLabel=null;
  public String strType=null;
  public String strChartId=null;


  /**
   * Every switch in this class keys on this value, with cases 1 to 6.
   */
  private int nAnalysisType=0;


  //该函数设置传入图表的相关数据
  public  boolean setParams(String StartDate,String EndDate,String Branches,String PIs,String AccuracyType,String AnalysisType)
  {
    String element=null;
    int nElementCount=0;
    StringSplit sp=new StringSplit();

    // Each list gets one entry per index below the count that middleCount reports for ',', each
    // taken with split(…, i, i+1).
    nElementCount=sp.middleCount(Branches,',');
    int nPICount=sp.middleCount(PIs,',');
    strBranch=new ArrayList(nElementCount);
    strPI=new ArrayList(nPICount);
    for(int i=0;i<nElementCount;i++)
    {
      element=sp.split(Branches,',',i,i+1);
      strBranch.add(element);
    }
    for(int i=0;i<nPICount;i++)
    {
      element=sp.split(PIs,',',i,i+1);
      strPI.add(element);
    }
    strStartDate=StartDate;
    strEndDate=EndDate;
    strDateFreq=AccuracyType;
    strAnalysisType=AnalysisType;
    // parseInt throws NumberFormatException on non-numeric text, which leaves setParams before any
    // query runs.
    nAnalysisType=Integer.parseInt(strAnalysisType);
    //根据不同的分析类型输出不同的图表参数
    switch(nAnalysisType)
    {
      //收入历史趋势分析
      case 1:
      {
        strTitle="业务收入历史趋势分析";
        strType="line";
        strXAxisLabel="时间";
        strYAxisLabel="数值";
        strChartId="TrendAnalysis";
      }
      break;
      //机构排名分析
      case 2:
      {
        strTitle="GPRS业务收入机构排名分析";
        strType="verticalBar3D";
        strXAxisLabel="机构名称";
        strYAxisLabel="指标值";
        strChartId="BranchSort";
      }
      break;
      //计划监测分析
      case 3:
      {
        strTitle="GPRS业务收入计划监测";
        strType="verticalBar3D";
        strXAxisLabel="机构";
        strYAxisLabel="指标值";
        strChartId="PlanMonitor";
      }
      break;
      //比较分析
      case 4:
      {
        strTitle="业务收入基期比较";
        strType="verticalBar3D";
        strXAxisLabel="指标";
        strYAxisLabel="指标值";
        strChartId="BaseCompare";
      }
      break;
      //机构结构分析
      case 5:
      {
        strTitle="GPRS业务收入机构结构分析";
        strType="pie3d";
        strXAxisLabel="机构";
        strYAxisLabel="指标值";
        strChartId="BranchStruct";
      }
      break;
      //指标结构分析
      case 6:
      {
        strTitle="业务收入指标结构分析";
        strType="pie3d";
        strXAxisLabel="指标";
        strYAxisLabel="指标值";
        strChartId="PIStruct";
      }
      break;
    }

    // Both queries must finish before buildDataGrid, which reads MergedXValues, seriesName,
    // XValues and YValues.
    getMergedXAxis();
    getDataSet();
    buildDataGrid();
    // Always returns true; query errors are printed inside the helpers and only leave the affected
    // lists short or empty.
    return true;
  }



  //根据相关参数得出并设置整个的数据集
  protected boolean getDataSet()
  {
    String strPIValue=null;
    String strIndex=null;
    StringBuffer sbBuffer=null;
    String sql="";
    String aBefore="";
    String aAfter="";
    ArrayList params=null; //values of the ? marks in sql, in order
    int j=0; //辅助变量,used in for loop
    //首先初始化保存Y值、X值的ArrayList
    XValues=new ArrayList();
    YValues=new ArrayList();
    seriesName=new ArrayList();

    //首先初始化seriesName
    switch(nAnalysisType)
    {
      case 1:  //For TrendAnalysis

      // Only PI codes 01010101 and 01010102 add a series here; any other code adds none.
      for(int i=0;i<strPI.size();i++)
      {
        if(((String)strPI.get(i)).equals("01010101"))
          seriesName.add("GPRS");
        if(((String)strPI.get(i)).equals("01010102"))
          seriesName.add("WAP");
      }
      break;

      case 2: //For BranchSort
      seriesName.add("机构");
      break;

      case 3: //For PlanMonitor
      //Note:plan values and actual values are both put in the series
      for(int i=0;i<strPI.size();i++)
      {
        // Each PI adds two series, plan first and actual second, so series 2k and 2k+1 both belong
        // to strPI.get(k); the case 3 query and buildDataGrid rely on this pairing.
        if(((String)strPI.get(i)).equals("01010101"))
        {
          seriesName.add("计划值");
          seriesName.add("实际值");
        }
        else
        {
          seriesName.add("WAP计划");
          seriesName.add("WAP");
        }
      }
      break;

      case 4: //For BaseCompare
      //base period and current period are both put in the series
      seriesName.add("基期("+strStartDate+")");
      // Even series index means the base period read at strStartDate, odd index the current period
      // read at strEndDate.
      seriesName.add("现期("+strEndDate+")");
      break;

      case 5: //For BranchStruct
      seriesName.add("GPRS");
      break;

      case 6: //For PIStruct
      seriesName.add("指标值");
      break;
    }
          // One query per series; every pass starts fresh lists and parameters, and appends its
          // lists after the try block even on failure, so XValues and YValues always end up as
          // long as seriesName.
          for (int i=0;i<seriesName.size();i++)
  {
    XValue=new ArrayList();
    YValue=new ArrayList();
     aBefore="";
     aAfter="";
     params=new ArrayList();
     j=0;

    //初始化X值和Y值数据
    ConnectionEx cn = null;
    try
    {
      switch(nAnalysisType)
      {
        case 1:
        sql="select PI_Value,Process_date from PI_Value order by Process_date where "
            +"PI_No=?"
            +" and process_date between ?"
            +" and ?"
            +" and Branch_no=?"
            ;
        // Series i reads PI strPI.get(i) for the first branch only; column 1 becomes the y value
        // and column 2, the date, the x label.
        params.add(strPI.get(i));
        params.add(strStartDate);
        params.add(strEndDate);
        params.add(strBranch.get(0));
        break;

        //如果是机构排名所取出的数据则从PI_Value和Branch中取得
        case 2:
        sql="select PI_Value,Branch_name from "
                          +"(select PI_Value,Branch_No from PI_Value where Process_date=? and PI_No=?) as PI(PI_Value,Branch_no) "
                          +"join (select Branch_No,Branch_Name from Branch where PBranch_no=?) "
                          +"as Br(Branch_No,Branch_Name)on PI.Branch_No=Br.Branch_No  order by PI_Value desc"
            ;
        // One series: rows for the first PI on the start date whose PBranch_no equals the first
        // branch, ordered by value descending.
        params.add(strStartDate);
        params.add(strPI.get(0));
        params.add(strBranch.get(0));
        break;

        //如果是计划监测所对应的数据则从PI_Plan、PI_Value和Branch中取得
        case 3:
        // Even series read PI_Plan and odd series read PI_Value, both with the same branch filter
        // and both ordered by branch number, so plan and actual lists line up by position as
        // buildDataGrid case 3 expects.
        if(i%2==0)
        {
        sql="select PI_Plan_Value,Branch_name from "

                          +"(select PI_Plan_Value,Branch_No from PI_Plan where Process_date=? and PI_No=?) as PI(PI_Plan_Value,Branch_no) "
                          +"join (select Branch_No,Branch_Name from Branch where PBranch_no=? or Branch_no=?) "
                          +"as Br(Branch_No,Branch_Name)on PI.Branch_No=Br.Branch_No  order by PI.Branch_No"
            ;
        }
        else
        {
        sql="select PI_Value,Branch_name from "
                          +"(select PI_Value,Branch_No from PI_Value where Process_date=? and PI_No=?) as PI(PI_Value,Branch_no) "
                          +"join (select Branch_No,Branch_Name from Branch where PBranch_no=? or Branch_no=?) "
                          +"as Br(Branch_No,Branch_Name)on PI.Branch_No=Br.Branch_No  order by PI.Branch_No"
            ;
        }
        params.add(strStartDate);
        // Integer division maps series 0 and 1 to PI 0, series 2 and 3 to PI 1, and so on.
        params.add(strPI.get(i/2));
        params.add(strBranch.get(0));
        params.add(strBranch.get(0));
        break;

        //如果是基期比较所对应的数据则从PI_Value中取得
        case 4:
        //prepare pi_series
        sbBuffer=new StringBuffer(3*((String)strPI.get(0)).length()+18*strPI.size());
        // Builds one ?-mark per PI; three PIs give (PI_No=? or PI_No=? or PI_No=?), and
        // params.addAll(strPI) then binds them in the same order before the date and branch.
        sbBuffer.append(aBefore).append("(PI_No=?");
        for(j=1;j<strPI.size();j++)
          sbBuffer.append(" or PI_No=?");
        sbBuffer.append(")");
        aAfter=sbBuffer.toString();
        params.addAll(strPI);
        // Both branches build the same text; the period differs only through the date bound below.
        if(i%2==0)
        sql="select PI_Value,PI_No from PI_Value where "
            +aAfter
            +" and process_date = ? and Branch_no=? "
                            +"order by pi_no"
            ;
       else
        sql="select PI_Value,PI_No from PI_Value where "
            +aAfter
            +" and process_date = ? and Branch_no=? "
                            +"order by pi_no"
            ;
        // Series 0 binds strStartDate and series 1 binds strEndDate.
        params.add(i%2==0?strStartDate:strEndDate);
        params.add(strBranch.get(0));
        break;


        //如果是机构结构所对应的数据则从PI_Value和Branch中取得
        case 5:
        sql="select PI_Value,Branch_name from "
                          +"(select PI_Value,Branch_No from PI_Value where Process_date=? and PI_No=?) as PI(PI_Value,Branch_no) "
                          +"join (select Branch_No,Branch_Name from Branch where PBranch_no=?) "
                          +"as Br(Branch_No,Branch_Name)on PI.Branch_No=Br.Branch_No"
            ;
        params.add(strStartDate);
        params.add(strPI.get(0));
        params.add(strBranch.get(0));
        break;

        //如果是指标结构所对应的数据从PI_Value和PI_Def中取得
        case 6:
        sql="select PI_Value,PI_Name from "
                          +"(select PI_Value, PI_No from PI_Value where Process_date=? and Branch_No=?) as PI(PI_Value,PI_no) "
                          +"join (select PI_No,PI_Name from PI_Def where PPI_No=?) "
                          +"as P(PI_No,PI_Name) on PI.PI_No=P.PI_No  order by PI_Value desc"
            ;
        params.add(strStartDate);
        params.add(strBranch.get(0));
        params.add(strPI.get(0));
        break;
      }//switch
      // Each series opens its own connection, and the finally block closes it even when execute or
      // next throws.
      cn=new ConnectionEx();
      Sqlca DbOperator=new Sqlca(cn);
      DbOperator.execute(sql,params.toArray());

      while(DbOperator.next())
      {

        // Concatenating with "" turns a null from getString into the text "null" instead of a null
        // entry.
        strPIValue=""+DbOperator.getString(1);
        YValue.add(strPIValue);

        strIndex=""+DbOperator.getString(2);
        XValue.add(strIndex);
      }//while
      DbOperator.closeAll();


    }//try
    catch(Exception e)
    {
      // Errors are only printed; the series keeps whatever rows were read before the failure.
      System.out.println("sql exception:"+e.getMessage());
    }
    finally
    {
        if (cn != null) cn.close();
    }
    XValues.add(XValue);
    YValues.add(YValue);
  }

    return true;

  }//get data set


  //根据各个序列数据取出最全的序列名，存入MergedXValues中
  private boolean getMergedXAxis()
  {
    String strIndex=null;
    StringBuffer sbBuffer=null;
    String sql="";
    String aBefore="";
    String aAfter="";
    ArrayList params=new ArrayList(); //values of the ? marks in sql, in order
    int j; //辅助变量,used in for loop
    //初始化合并后的X值容器
    MergedXValues=new ArrayList();
          // A single query fills MergedXValues in the order buildDataGrid will list the table
          // rows.
          ConnectionEx cn = null;
          try
          {
            switch(nAnalysisType)
            {
              case 1:
	      //prepare pi_series
              sbBuffer=new StringBuffer(3*((String)strPI.get(0)).length()+18*strPI.size());
              // Same ?-mark group as in getDataSet; the addAll(strPI) below supplies its values
              // ahead of the dates and branch.
              sbBuffer.append(aBefore).append("(PI_No=?");
              for(j=1;j<strPI.size();j++)
                sbBuffer.append(" or PI_No=?");
              sbBuffer.append(")");
              aAfter=sbBuffer.toString();
              sql="select distinct Process_date from PI_Value order by Process_date where "
                  +aAfter
                  +" and process_date between ?"
                  +" and ?"
                  +" and Branch_no=?"
                  ;
              params.addAll(strPI);
              params.add(strStartDate);
              params.add(strEndDate);
              params.add(strBranch.get(0));
              break;

              case 2:
              // the sort column is selected too, as DISTINCT asks; only the first column is read
              sql="select distinct Branch_name,PI_Value from "
                  +"(select PI_Value,Branch_No from PI_Value where Process_date=? and PI_No=?) as PI(PI_Value,Branch_no) "
                  +"join (select Branch_No,Branch_Name from Branch where PBranch_no=?) "
                  +"as Br(Branch_No,Branch_Name)on PI.Branch_No=Br.Branch_No  order by PI_Value desc"
                  ;
              params.add(strStartDate);
              params.add(strPI.get(0));
              params.add(strBranch.get(0));
              break;

              case 3:
                                         // PI_Plan and PI_Value
	      //prepare pi_series
              sbBuffer=new StringBuffer(3*((String)strPI.get(0)).length()+18*strPI.size());
              sbBuffer.append(aBefore).append("(PI_No=?");
              for(j=1;j<strPI.size();j++)
                sbBuffer.append(" or PI_No=?");
              sbBuffer.append(")");
              aAfter=sbBuffer.toString();
              // Union of the branches that have a plan row or an actual row for any chosen PI on
              // the start date, ordered by branch number so the labels follow the order of the
              // case 3 series; only the name in column 1 is read.
              sql="select distinct Br_Name,Br_No from "
                  + "((select Br1.Branch_No,Branch_name from "
                  +     "(select PI_Plan_Value,Branch_No from PI_Plan where Process_date=? and "+aAfter+") as PI1(PI_Plan_Value,Branch_no) "
                  +     "join (select Branch_No,Branch_Name from Branch where PBranch_no=? or Branch_no=?) "
                  +     "as Br1(Branch_No,Branch_Name)on PI1.Branch_No=Br1.Branch_No) "
                  +   "union "
                  +   "(select Br2.Branch_No,Branch_name from "
                  +     "(select PI_Value,Branch_No from PI_Value where Process_date=? and "+aAfter+") as PI2(PI_Value,Branch_no) "
                  +     "join (select Branch_No,Branch_Name from Branch where PBranch_no=? or Branch_no=?) "
                  +     "as Br2(Branch_No,Branch_Name)on PI2.Branch_No=Br2.Branch_No)"
                  + ") as Br3(Br_No,Br_Name) order by Br_No"
                  ;
              // Two identical parameter groups, one per half of the union: the date, every PI,
              // then the first branch twice for the PBranch_no or Branch_no test.
              for(j=0;j<2;j++)
              {
                params.add(strStartDate);
                params.addAll(strPI);
                params.add(strBranch.get(0));
                params.add(strBranch.get(0));
              }
              break;

              case 4:
              //prepare pi_series
              sbBuffer=new StringBuffer(3*((String)strPI.get(0)).length()+18*strPI.size());
              sbBuffer.append(aBefore).append("(PI_No=?");
              for(j=1;j<strPI.size();j++)
                sbBuffer.append(" or PI_No=?");
              sbBuffer.append(")");
              aAfter=sbBuffer.toString();
              // Labels here are PI numbers, which case 4 of buildDataGrid matches against column 2
              // of each series query.
              sql="select distinct PI_No from PI_Value order by pi_no where "
                  +aAfter
                  +" and (process_date = ? or process_date=?) and Branch_no=?"
                  ;
              params.addAll(strPI);
              params.add(strStartDate);
              params.add(strEndDate);
              params.add(strBranch.get(0));
              break;

              case 5:
              sql="select distinct Branch_name from "
                  +"(select PI_Value,Branch_No from PI_Value where Process_date=? and PI_No=?) as PI(PI_Value,Branch_no) "
                  +"join (select Branch_No,Branch_Name from Branch where PBranch_no=?) "
                  +"as Br(Branch_No,Branch_Name)on PI.Branch_No=Br.Branch_No"
                  ;
              params.add(strStartDate);
              params.add(strPI.get(0));
              params.add(strBranch.get(0));
              break;

              case 6:
              // As in case 2, the value column is there so the descending order can apply, and
              // only column 1 is read.
              sql="select distinct PI_Name,PI_Value from "
                  +"(select PI_Value, PI_No from PI_Value where Process_date=? and Branch_No=?) as PI(PI_Value,PI_no) "
                  +"join (select PI_No,PI_Name from PI_Def where PPI_No=?) "
                  +"as P(PI_No,PI_Name) on PI.PI_No=P.PI_No  order by PI_Value desc"
                  ;
              params.add(strStartDate);
              params.add(strBranch.get(0));
              params.add(strPI.get(0));
              break;
              default:

            }//switch

            cn=new ConnectionEx();
            Sqlca DbOperator=new Sqlca(cn);
            DbOperator.execute(sql,params.toArray());

            while(DbOperator.next())
            {
              // A null name is stored as the text "null", the same way getDataSet stores it, so
              // the two lists can still match.
              strIndex=""+DbOperator.getString(1);
              MergedXValues.add(strIndex);
            }//while

            DbOperator.closeAll();
          }//try
          catch(Exception e)
          {
            System.out.println("sql exception:"+e.getMessage());
          }
          finally
          {
              if (cn != null) cn.close();
          }
    return true;
  }//get X values


  //final task:input data and seriesName into
  //GridData
  protected void buildDataGrid()
  {

    // Header row starts with the x-axis label; every later row starts with one merged label
    // followed by the series cells, plus extra columns in cases 2 and 3.
    DataGrid=new ArrayList();
    DataRow=new ArrayList();
    DataRow.add(strXAxisLabel);
    int ri=0,si=0;
    double dPre=0,dNow=0;
    boolean bSkipped=false;

    // Per-series read cursors for cases 2 and 3, which match rows in order rather than searching.
    int[] valuesPosition=new int[seriesName.size()];
    for(si=0;si<seriesName.size();si++)
        valuesPosition[si]=0;

     switch(nAnalysisType)
    {
      case 1:
      case 4:
      case 5:
      case 6:
      //先填入表头
      for(si=0;si<seriesName.size();si++)
        DataRow.add(seriesName.get(si));
      DataGrid.add(DataRow);
      //再填入数据
      for(ri=0;ri<MergedXValues.size();ri++)
      {
        DataRow=new ArrayList();
        DataRow.add(MergedXValues.get(ri));

        for (si=0;si<seriesName.size();si++)
        {
          XValue=(ArrayList)XValues.get(si);
          // indexOf finds the first equal label anywhere in the series, so its order need not
          // match; e.g. merged [A,B,C] against labels [C,A] with values [5,7] gives rows A 7, B
          // &nbsp; and C 5.
          int at=XValue.indexOf(MergedXValues.get(ri));
          if(at>=0) //判断是否在序列中存在
          {
            YValue=(ArrayList)YValues.get(si);
            DataRow.add(YValue.get(at));
          }
          else
            DataRow.add("&nbsp;");
        }//for (si)
        DataGrid.add(DataRow);
      }//for (ri)
      break;

      // Adds a rank column after the label; ri+1 is the position in MergedXValues, which the case
      // 2 query ordered by value descending.
      case 2:  //机构排名
      //先填入表头
      DataRow.add("名次");
      for(si=0;si<seriesName.size();si++)
        DataRow.add(seriesName.get(si));
      DataGrid.add(DataRow);
      //再填入数据

      for(ri=0;ri<MergedXValues.size();ri++)
      {
        DataRow=new ArrayList();
        DataRow.add(MergedXValues.get(ri));
        DataRow.add(""+(ri+1));
        for (si=0;si<seriesName.size();si++)
        {
          XValue=(ArrayList)XValues.get(si);
          // A cell is filled only when the series' next unread label equals the current merged
          // label, and then the cursor advances; e.g. merged [A,B,C] against series [A,C] fills A,
          // leaves B as &nbsp;, then fills C.
          if(valuesPosition[si]<XValue.size()&&((String)XValue.get(valuesPosition[si])).equals(MergedXValues.get(ri))) //判断是否在序列中存在
          {
            YValue=(ArrayList)YValues.get(si);
            DataRow.add(YValue.get(valuesPosition[si]));
            valuesPosition[si]++;
          }
          else
            DataRow.add("&nbsp;");
        }//for
        DataGrid.add(DataRow);
      }//for (ri)
      break;


      case 3:
      //先填入表头

      for(si=0;si<seriesName.size();si++)
      {
        // After every second series, the actual half of a plan/actual pair, two computed columns
        // are added to the header.
        DataRow.add(seriesName.get(si));
        if((si+1)%2==0)
        {
          DataRow.add("比计划增减");
          DataRow.add("计划完成占比");
        }
      }
      DataGrid.add(DataRow);
      //再填入数据
      for(ri=0;ri<MergedXValues.size();ri++)
      {
        DataRow=new ArrayList();
        DataRow.add(MergedXValues.get(ri));      //写入Branch
        // Reset once per row, not per pair: after any missing cell, this pair and every later pair
        // in the row get placeholders instead of computed columns.
        bSkipped=false;
        dPre=0;
        dNow=0;
        for (si=0;si<seriesName.size();si++)
        {
          XValue=(ArrayList)XValues.get(si);
          if(valuesPosition[si]<XValue.size()&&((String)XValue.get(valuesPosition[si])).equals(MergedXValues.get(ri))) //判断是否在序列中存在
          {
            YValue=(ArrayList)YValues.get(si);
            DataRow.add(YValue.get(valuesPosition[si]));   //写入计划和实际值

            // Even si holds the plan and odd si the actual value; a value that does not parse as a
            // double throws NumberFormatException out of buildDataGrid.
            if((si+1)%2==1)
              dPre=Double.parseDouble((String)YValue.get(valuesPosition[si]));
            else
              dNow=Double.parseDouble((String)YValue.get(valuesPosition[si]));
            valuesPosition[si]++;
          }
          else
          {
            bSkipped=true;
            DataRow.add("&nbsp;");
          }
          if((si+1)%2==0)
          {
            if(bSkipped)
            {
              DataRow.add("&nbsp");
              DataRow.add("&nbsp");

            }
            else
            {
              // Difference is actual minus plan and completion is actual*100/plan; e.g. plan 200
              // and actual 150 give -50.0 and 75.0%, while a zero plan gives Infinity or NaN in
              // the percentage text.
              DataRow.add(""+(dNow-dPre));
              DataRow.add(""+(dNow*100)/dPre+"%");
            }
          }
        }//for
        DataGrid.add(DataRow);
      }//for (ri)
      break;
      default:
    }//switch

  }




  //以下函数用于实现DatasetProducer的接口
  public Object produceDataset(Map params) throws DatasetProduceException
  {
    // Returns a new plain Object on each call; the params map is not read.
    Object tt=new Object();
    return tt;
  }

  public boolean hasExpired(Map params, Date since)
  {
           // Data counts as expired once more than 5000 ms have passed since the given time.
           return (System.currentTimeMillis()-since.getTime())>5000;
  }
  
  public String getProducerId()
  {
     return "Chart   Data DatasetProducer";
  }
}
