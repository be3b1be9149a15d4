/*
 * Plain holder for one PI item's number, name, level and formula; the no-argument constructor sets
 * empty strings and level 0.
 */
package ncr.pmm;

	//PI项目类
public class PIItem {
    public String Name  = null; // 中文名称
    public String ID = null; // 编号
    public String Formula = null; // 计算公式
    public int Level = 0; // 层次

    public PIItem(String id,String name,int level,String formula) 
    {
        Name=name;
        ID=id;
        Level=level;
        Formula=formula;
    }
    public PIItem() 
    {
        Name=("");
        ID=("");
        Level=0;
        Formula=("");
    }

}
