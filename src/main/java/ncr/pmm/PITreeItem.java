/*
 * Holds one node of the tree that PITree builds: its display fields, a Level derived from the
 * two-character pairs of PhID, and TreeLevel and isLeaf, which PITree.addTreeItem sets after
 * construction.
 */
package ncr.pmm;

//这个类是设定树各 节点元素的类


public class PITreeItem
{
	 public String Name=null;
	 public String ID=null;
	 public String PID=null;
	 public String PhID=null;
	 public int Level=0;
	 public int Type=0; //0-GoalItem,1指标组，2为叶子(如指标)
	 /**
	  * Number of two-character pairs in PhID.
	  */
	 public int MaxLevel=0;
	 public boolean isLeaf=true;
	 public int AlarmIndicator=0;
	 public boolean isVisible=true;
	 public int TreeLevel=0;
	 public PITreeItem(String strName,
	                   String strID,
	                   String strPID,
	                   String strPhID,
	                   int nLeavel,
	                   int nType,
	                   boolean bLeaf,
	                   int AlarmIndicator,
	                   boolean isVisible)
	 {
	     this.Name=strName;
	     this.ID=strID;
	     this.PID=strPID;
	     this.PhID=strPhID;
	     // PhID must not be null, because its length is read here.
	     this.MaxLevel=PhID.length()/2;
	     // The first "00" pair, at an even offset. For "010200", nIndex is 4, so
	     // Level = 3 + 1 - 2 = 2; with no "00" pair at all, Level is 1.
	     int nIndex=PhID.indexOf("00",0);
	     // In Java -1 % 2 is -1, so the loop ends when no pair is found. An odd match is skipped:
	     // in "100200" the match at 1 is passed over and the one at 4 gives Level 3 + 1 - 2 = 2.
	     while (nIndex%2==1)
	         nIndex=PhID.indexOf("00",nIndex+1);
	     if (nIndex==-1)
	         this.Level=1;
	     else
	         this.Level=this.MaxLevel+1-nIndex/2;
	     // nLeavel acts only as a flag: 0 forces Level 0, and any other value gives way to the
	     // PhID result.
	     if (nLeavel==0)
	         this.Level=0;
	     this.Type=nType;
	     this.isLeaf=bLeaf;
	     this.isVisible=isVisible;
	     this.AlarmIndicator=AlarmIndicator;
	     this.TreeLevel=0;

	 }



}
