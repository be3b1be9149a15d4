/*
 * Standalone item holder shaped like ValueItem that prints a line on construction and in
 * setParams.
 */
package ncr.pmm;

public class DoTest
{
	public String Name=null;
	public String ID=null;
	public int Level=0;
	
	public boolean bSelected=false;
	public DoTest(String id,String name,int level,boolean bSelect){
		this.Name=name;
		this.ID=id;
		this.Level=level;
		this.bSelected=bSelect;
		System.out.println("do testa");
	}
	public DoTest(){
		this.Name="";
		this.ID="";
		this.Level=0;
		this.bSelected=false;
		System.out.println("do test");
	}
	public String getID(){
		return this.ID;
	}
	public void setID(String id){
		this.ID=id;
	}
	/**
	 * Reassigns ID and prints only when param differs from the current ID; a null param sets ID to
	 * null.
	 */
	public void setParams(String param){
		if( this.ID.equals(param))
			return;
		System.out.println("do setParams:"+param);
		this.ID=param;
	}

}
