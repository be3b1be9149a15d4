/*
 * Holds a list of ValueItem entries (ID, Name, Level, bSelected) for a combo box, filled either
 * from a SQL query or from fixed lists whose names come from GlobeArea.sysString. Every filling
 * method replaces SelectItem with a new list, so the last call wins. getName looks up a name by
 * ID. setSelectItems then flips bSelected against a second query, so it needs SelectItem filled
 * first.
 */
package ncr.pmm;

import java.io.Serializable;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class DataComboBox implements Serializable
{
	/**
	 * Query that buildData runs; setSqlStr sets it and rebuilds right away.
	 */
	public String SqlStr="";
	/**
	 * Stays null until a set or build method runs, and getName and setSelectItems index into it.
	 */
	public ArrayList SelectItem=null;
	public DataComboBox(String sqlstr){
		setSqlStr(sqlstr);
	}
	public DataComboBox(){
		SqlStr="";
	}
	/**
	 * Linear scan where the first matching ID wins; an unknown ID gives "".
	 */
	public String getName(String id){
		for(int i=0;i<SelectItem.size();i++){
			if(((ValueItem)SelectItem.get(i)).ID.equals(id)){
				return ((ValueItem)SelectItem.get(i)).Name;
			}
		}
		return "";
	}
	/**
	 * Returns buildData's result, which is always true.
	 */
	public boolean setSqlStr(String sqlstr){
		SqlStr=sqlstr;
		return buildData();
	}
	/**
	 * Seven items with IDs "1" to "6" and then "8", all selected at Level 0.
	 */
	public boolean setDispMethod(){
		SelectItem=new ArrayList ();
		ValueItem vi=new ValueItem();
		vi.ID="1";vi.Name=GlobeArea.sysString.getString(19);
		vi.Level=0;vi.bSelected=true;SelectItem.add(vi);
		
		ValueItem vi2=new ValueItem();
		vi2.ID="2";vi2.Name=GlobeArea.sysString.getString(21);
		vi2.Level=0;vi2.bSelected=true;SelectItem.add(vi2);
		
		ValueItem vi3=new ValueItem();
		vi3.ID="3";vi3.Name=GlobeArea.sysString.getString(24);
		vi3.Level=0;vi3.bSelected=true;SelectItem.add(vi3);
		
		ValueItem vi4=new ValueItem();
		vi4.ID="4";vi4.Name=GlobeArea.sysString.getString(25);
		vi4.Level=0;vi4.bSelected=true;SelectItem.add(vi4);
		
		ValueItem vi5=new ValueItem();
		vi5.ID="5";vi5.Name=GlobeArea.sysString.getString(27);
		vi5.Level=0;vi5.bSelected=true;SelectItem.add(vi5);
		
		ValueItem vi6=new ValueItem();
		vi6.ID="6";vi6.Name=GlobeArea.sysString.getString(28);
		vi6.Level=0;vi6.bSelected=true;SelectItem.add(vi6);

		ValueItem vi8=new ValueItem();
		vi8.ID="8";vi8.Name=GlobeArea.sysString.getString(30);
		vi8.Level=0;vi8.bSelected=true;SelectItem.add(vi8);
		return true;
	}
	/**
	 * Only the first item sets Level explicitly; the other three keep whatever the no-arg
	 * ValueItem constructor leaves.
	 */
	public boolean setAlarmType(){
		SelectItem=new ArrayList ();
		ValueItem vi=new ValueItem();
		vi.ID="1";vi.Name=GlobeArea.sysString.getString(110);
		vi.Level=0;vi.bSelected=true;SelectItem.add(vi);
		
		ValueItem vi2=new ValueItem();
		vi2.ID="2";vi2.bSelected=true;
		vi2.Name=GlobeArea.sysString.getString(111);
		SelectItem.add(vi2);
		
		ValueItem vi3=new ValueItem();
		vi3.ID="3";vi3.bSelected=true;
		vi3.Name=GlobeArea.sysString.getString(112);
		SelectItem.add(vi3);
		
		ValueItem vi4=new ValueItem();
		vi4.ID="4";vi4.bSelected=true;
		vi4.Name=GlobeArea.sysString.getString(113);
		SelectItem.add(vi4);
		return true;
	}
	public boolean setRoleType(){
		SelectItem=new ArrayList ();
		ValueItem vi=new ValueItem();
		vi.ID="0";vi.Name=GlobeArea.sysString.getString(153);
		vi.Level=0;vi.bSelected=true;SelectItem.add(vi);
		
		ValueItem vi2=new ValueItem();
		vi2.ID="1";vi2.bSelected=true;
		vi2.Name=GlobeArea.sysString.getString(154);
		SelectItem.add(vi2);
		
		return true;
	}
	/**
	 * Five items with IDs "0" to "4", named from consecutive sysString entries 2 to 6.
	 */
	public boolean setAssessFreq(){
		SelectItem=new ArrayList ();
		ValueItem vi=new ValueItem();
		vi.ID="0";vi.Name=GlobeArea.sysString.getString(2);
		vi.Level=0;vi.bSelected=true;SelectItem.add(vi);
		
		ValueItem vi2=new ValueItem();
		vi2.ID="1";vi2.bSelected=true;
		vi2.Name=GlobeArea.sysString.getString(3);
		SelectItem.add(vi2);

		ValueItem vi3=new ValueItem();
		vi3.ID="2";vi3.bSelected=true;
		vi3.Name=GlobeArea.sysString.getString(4);
		SelectItem.add(vi3);
		
		ValueItem vi4=new ValueItem();
		vi4.ID="3";vi4.bSelected=true;
		vi4.Name=GlobeArea.sysString.getString(5);
		SelectItem.add(vi4);
		
		ValueItem vi5=new ValueItem();
		vi5.ID="4";vi5.bSelected=true;
		vi5.Name=GlobeArea.sysString.getString(6);
		SelectItem.add(vi5);
		
		return true;
	}
	/**
	 * ID "0" takes sysString entry 129 and ID "1" takes entry 128.
	 */
	public boolean setCalcuMethod(){
		SelectItem=new ArrayList ();
		ValueItem vi=new ValueItem();
		vi.ID="0";vi.Name=GlobeArea.sysString.getString(129);
		vi.Level=0;vi.bSelected=true;SelectItem.add(vi);
		
		ValueItem vi2=new ValueItem();
		vi2.ID="1";vi2.bSelected=true;
		vi2.Name=GlobeArea.sysString.getString(128);
		SelectItem.add(vi2);
		return true;
	}
	/**
	 * The IDs here are letters rather than numbers.
	 */
	public boolean setPIKPIFlag(){
		SelectItem=new ArrayList ();
		ValueItem vi=new ValueItem();
		vi.ID="P";vi.Name=GlobeArea.sysString.getString(130);
		vi.Level=0;vi.bSelected=true;SelectItem.add(vi);
		
		ValueItem vi2=new ValueItem();
		vi2.ID="K";vi2.bSelected=true;
		vi2.Name=GlobeArea.sysString.getString(131);
		SelectItem.add(vi2);
		return true;
	}


    /**
     * Column 1 is the ID and column 2 the Name; a third column, if present, is parsed as an int
     * Level. A null cell reads as "". Any failure, including a non-numeric level, is
     * only printed and leaves SelectItem holding the rows read so far. The method returns true
     * either way.
     */
    public boolean buildData()
    {
    	String sqlstr="";
    	boolean hasLevel=false;

       SelectItem=new ArrayList ();

       try{
    	   sqlstr=SqlStr;
        System.out.println(sqlstr);
        ConnectionEx connex=new ConnectionEx();
        Sqlca ca=new Sqlca(connex);
        ca.execute(sqlstr);
        // The column count is checked once per query. For example, "select dim_no,dim_name" gives
        // every item Level 0.
        if(ca.columnCount()>=3)
        	hasLevel=true;
        while( ca.next()){
        	ValueItem vi=new ValueItem();
        	vi.ID=""+ca.getString(1);
        	vi.Name=""+ca.getString(2);
        	if( hasLevel){
            	vi.Level=Integer.parseInt(""+ca.getString(3));
        	}else{
        		vi.Level=0;
        	}
        	vi.bSelected=true;
        	SelectItem.add(vi);
        }
        ca.closeAll();
       	}catch(Exception sql){
       		System.out.println("sql exception:"+sql.getMessage());
       	}
       		
    	return true;
    }
    /**
     * Walks the query rows and SelectItem together in a merge. Example: SelectItem IDs 01,02,03,04
     * and rows 02,04. Row 02 deselects 01 and selects 02. Row 04 deselects 03 and selects 04, and
     * k ends at 4.
     */
    public boolean setSelectItems(String sql){
    	String sqlstr="";
    	int k=0;

       try{
    	   sqlstr=sql;
        System.out.println(sqlstr);
        ConnectionEx connex=new ConnectionEx();
        Sqlca ca=new Sqlca(connex);
        ca.execute(sqlstr);
        System.out.println("KPI图形化展示中的参数：sqlExecuted!");
        int rowcount=0;
        // Both the query result and SelectItem are expected in ascending ID order;
        // items skipped over by the result are deselected.
        while( ca.next()){
        	System.out.println("KPI图形化展示中的参数");
        	String id=""+ca.getString(1);
        	// Comparison uses String.compareTo, so IDs order as text: "10" sorts before "9".
        	while(id.compareTo(((ValueItem)SelectItem.get(k)).ID)>0){
        		System.out.println("ID:"+id+" selectitem:"+((ValueItem)SelectItem.get(k)).ID);
        		((ValueItem)SelectItem.get(k)).bSelected=false;k++;
        	}
        	((ValueItem)SelectItem.get(k)).bSelected=true;
        	k++;
        	rowcount++;
        }
        ca.closeAll();
        System.out.println("KPI图形化展示中的参数：rowCount="+rowcount);
       	}catch(Exception e){
       		System.out.println("sql exception:"+e.getMessage());
       	}
       	// Items after the last matched one are deselected, except an item with ID "NA", which
       	// keeps its current flag.
       	for(int j=k;j<SelectItem.size();j++){
       		if(((ValueItem)SelectItem.get(j)).ID.equals("NA"))
           		continue;
       		((ValueItem)SelectItem.get(j)).bSelected=false;
       	}
        return true;
    }
}
