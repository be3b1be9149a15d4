/*
 * Builds a check list of every dimension whose End_Date equals a fixed value, and selects the
 * dimensions the given PI group has a relationship row for. setPIGroup composes the query and
 * calls buildData, which loads SelectItem. getDimName reads SelectItem afterwards.
 */
package ncr.pmm;

import java.io.Serializable;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

public class DimCheckList implements Serializable
{
	public String SqlStr="";
	public ArrayList SelectItem=null;
	public DimCheckList(String piGroupNo){
		setPIGroup(piGroupNo);
	}
	public DimCheckList(){
		SqlStr="";
	}
	public boolean setPIGroup(String pigroupno){
		// The left join keeps every dimension, and the third column becomes 'true' only when the
		// group has a row for it. Single quotes in the group number are doubled.
		SqlStr="select pd.dim_no,dim_name,case when Pg.Pgno is not null then 'true' else 'false' end from (select distinct dim_no,dim_Name from pi_dimension where End_Date='21001231') as PD(dim_no,dim_Name) left outer join (select PI_Group_No,dim_no,Start_Date from pi_group_dim_relationship where pi_group_no='"+String.valueOf(pigroupno).replace("'","''")+"') as PG(PGNo,dim_no,Start_date) on (pd.dim_no=pg.dim_no) order by pd.dim_no";
		
		buildData();
		return true;
	}
	
	public String getDimName(String id){
		for(int i=0;i<SelectItem.size();i++){
			if(((ValueItem)SelectItem.get(i)).ID.equals(id)){
				return ((ValueItem)SelectItem.get(i)).Name;
			}
		}
		return "";
	}
  public boolean buildData()
  {
  	String sqlstr="";

     SelectItem=new ArrayList ();

     ConnectionEx connex = null;
     try{
       	sqlstr=SqlStr;
      System.out.println(sqlstr);
      connex=new ConnectionEx();
      Sqlca ca=new Sqlca(connex);
      ca.execute(sqlstr);
    	while( ca.next()){
      	ValueItem vi=new ValueItem();
      	vi.ID=""+ca.getString(1);
      	vi.Name=""+ca.getString(2);
      	// Only the exact string "true" selects an item. A null cell reads as "" and leaves the item
      	// unselected.
      	vi.bSelected=(""+ca.getString(3)).equals("true");
      	SelectItem.add(vi);
      }
      ca.closeAll();
     	}catch(Exception sql){
     		System.out.println("sql exception:"+sql.getMessage());
     		// A failure returns false, but setPIGroup ignores that and returns true.
     		return false;
     	}
     finally
     {
         // Closed in finally, so the connection is released on both paths.
         if (connex != null) connex.close();
     }

     	
  	return true;
  }	
}
