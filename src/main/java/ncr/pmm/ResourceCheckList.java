/*
 * Lists every source whose End_Date is 21001231, each with a flag telling whether the given PI
 * group is linked to it, for display as a check list. setPIGroup builds the query and runs
 * buildData at once, which fills SelectItem with ValueItem entries. getResourceName then looks
 * names up in that list.
 */
package ncr.pmm;

import java.io.Serializable;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class ResourceCheckList implements Serializable{
	public String SqlStr="";
	public ArrayList SelectItem=null;
	
	
	public ResourceCheckList(String strValue) {
	
		setPIGroup(strValue);
	}
	
	/**
	 * This constructor leaves SelectItem null, so setPIGroup or buildData must run before
	 * getResourceName.
	 */
	public ResourceCheckList() {
		SqlStr="";
	}
	
	public boolean setPIGroup(String strValue){
		
		SqlStr="select src.Source_Id,src.Source_Name," +
			"case when Ps.Source_Id is not null then 'true' else 'false' end " +
			"from (select distinct Source_Id,Source_Name from SRC_DEF where End_Date='21001231') as SRC(Source_Id,Source_Name)" +
			" left outer join (select PI_Group_No,Source_Id,Start_Date from pi_src_relationship where pi_group_no='"+escapeSql(strValue)+"') as Ps(PGNo,Source_Id,Start_date) on (src.Source_Id=ps.Source_Id)" +
			" order by src.Source_Id";
		// The result of buildData is ignored, so setPIGroup returns true even when the query
		// fails.
		buildData();
		return true;
	}
	private static String escapeSql(String strValue){
		return String.valueOf(strValue).replaceAll("'", "''");
	}
	public String getResourceName(String strID){
		// Scans the list in order and returns the name of the first entry whose ID matches, or ""
		// when none does.
		for(int i=0;i<SelectItem.size();i++){
			if(((ValueItem)SelectItem.get(i)).ID.equals(strID))
				return ((ValueItem)SelectItem.get(i)).Name;
		}
		return "";
	}
	public boolean buildData(){
		int rowCount=0;
		String strSqlValue="";
				
		// Each call replaces the list. If the query fails, the list keeps only the rows read so
		// far, and buildData returns false.
		SelectItem=new ArrayList();
		
		ConnectionEx conn = null;
		try{
			strSqlValue=SqlStr;
			System.out.println(strSqlValue);	


		conn=new ConnectionEx();
		Sqlca sqlca=new Sqlca(conn);
		sqlca.execute(strSqlValue);             
          
        while(sqlca.next()){
        		ValueItem vi=new ValueItem();
        		  
                // A null ID or name becomes the text "null".
                vi.ID=""+sqlca.getString(1);
                vi.Name=""+sqlca.getString(2);
                // A null flag reads as "" and so counts as not selected.
                if((""+sqlca.getString(3)).equals("true"))
                	vi.bSelected=true;
                else
                	vi.bSelected=false;
                SelectItem.add(vi);
                rowCount++;
        }
        sqlca.closeAll();
        
        System.out.println("KPI图形化展示中的参数：rowCount="+rowCount);
        }
        catch(Exception ex){
        	System.out.println("sql exception:"+ex.getMessage());
        	// The finally block still closes the connection on this early return.
        	return false;
        	}
		finally
		{
		    if (conn != null) conn.close();
		}

		return true;
	}

}
