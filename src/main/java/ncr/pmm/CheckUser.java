/*
 * Looks up a user by name, compares the stored password with the one given, and records whether
 * the login is valid, the user's id, and whether any of the user's roles has role_type 0. Check
 * runs one query on one connection closed in finally, and callers then read the public fields.
 */
package ncr.pmm;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;

//检查用户是否有效并检查密码正确性
public class CheckUser
{

    /**
     * Results of the last Check call; UserID keeps its earlier value when no row matches.
     */
    public boolean    isValid   = false;
    public boolean    isAdmin   = false ;
    public String     UserID    = null;

    public boolean Check(String    UserName, String UserPW)
    {
       String         SQL       = null;
       String         Password  = null;

       isAdmin = false;

       // 获取用户密码
       SQL = "select User_PW,User_Def.User_Id,case when rd.role_Type is not null then 'true' else 'false' end "
             + "from User_Def left outer join user_role on user_def.User_Id= user_role.User_Id " 
             + "left outer join (select role_id,role_type from role_def where role_type=0) as rd(role_id,role_type) on rd.role_id=user_role.role_id "
             + "where User_Name=?";

       ConnectionEx cn = null;
       try
       {   
            System.out.println(SQL);
            cn = new ConnectionEx();
            Sqlca DbOperator = new Sqlca(cn);
            DbOperator.execute(SQL, UserName);

            int nCount=0;
            // The outer joins return one row per role, so password and id come from the last row
            // read, while isAdmin becomes true if any row flags a type-0 role.
            while(DbOperator.next())
            {
                Password = ""+DbOperator.getString(1);
                UserID =  ""+DbOperator.getString(2);
                if ((""+DbOperator.getString(3)).equals("true")&&!isAdmin)
                	 isAdmin=true;	
                nCount++;
            }
            DbOperator.closeAll();
            if (nCount==0)
            	  isValid = false;
       }
       catch(Exception e)
       {
            System.out.println("sql exception:"+e.getMessage());
       }
       finally
       {
            if (cn != null) cn.close();
       }
       // a user without a password (SQL NULL reads as "") cannot log in
       if (Password!=null&&Password.length()>0&&Password.equals(UserPW))
            isValid=true;
       else
           isValid=false;
       
       return isValid;
    } // END Check()

}
