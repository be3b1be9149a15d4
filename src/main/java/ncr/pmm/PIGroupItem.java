/*
 * Plain holder for one PI group row: its number, second identifier, name, level and value type
 * name. The no-argument constructor sets every string to empty and the level to 0. The
 * four-argument constructor leaves ValueTypeName null.
 */
package ncr.pmm;

	//PI组项目类
public class PIGroupItem {
    public String Name = null; // 中文名称
    public String ID = null; 
    public String PhID = null; 
    public String ValueTypeName = null; // 值类型名称
    public int Level = 0; // 层次

    public PIGroupItem(String id,String name,String IDPhoneticize,int level) 
    {
        Name=name;
        ID=id;
        PhID=IDPhoneticize;
        Level=level;
    }
    public PIGroupItem() 
    {
        Name=("");
        ID=("");
        PhID=("");
        Level=0;
        ValueTypeName=("");
    }

}
