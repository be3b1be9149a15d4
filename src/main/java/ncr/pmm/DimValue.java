/*
 * ValueItem subtype that only forwards its constructors to ValueItem.
 */
package ncr.pmm;

public class DimValue extends ValueItem
{

	public DimValue(String id,String name,int level,boolean bSelect){
		super(id,name,level,bSelect);
	}
	public DimValue(){
	}
}
