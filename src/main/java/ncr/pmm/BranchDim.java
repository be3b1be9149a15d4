/*
 * Reads, once in the constructor, the distinct branches reachable from a user's roles through
 * role_branch_auth and keeps them as DimValue entries sorted by branch number; getBranchName then
 * searches that list. A failing query is only printed, leaving the list with whatever rows were
 * read before it.
 */
package ncr.pmm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;

/**
 * The branches granted to a user's roles, in ascending Branch_No order.
 */
public class BranchDim
{
    public String CurrUserId = null;
    public ArrayList BranchValue = null;

    public BranchDim(String userId)
    {
        CurrUserId = userId;
        BranchValue = new ArrayList();
        String sql = "select distinct branch.branch_no,branch.branch_name from user_role "
            + "join role_branch_auth on user_role.role_id=role_branch_auth.role_id "
            + "join branch on role_branch_auth.branch_no=branch.branch_no "
            + "where user_id=? order by branch.branch_no";
        try
        {
            ConnectionEx cn = new ConnectionEx();
            PreparedStatement ps = cn.getConnection().prepareStatement(sql);
            ps.setString(1, userId);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                // The "" + prefix turns a NULL column into the text "null" rather than a null
                // reference.
                BranchValue.add(new DimValue("" + rs.getString(1), "" + rs.getString(2), 0, false));
            }
            rs.close();
            ps.close();
            cn.close();
        }
        catch (Exception e)
        {
            // The object is still built after a failure; callers see a shorter or empty
            // BranchValue.
            System.out.println("sql exception:" + e.getMessage());
        }
    }

    public String getBranchName(String branchNo)
    {
        // Linear scan over the granted branches; a branch the user lacks, such as 02 for U01,
        // gives "".
        for (int i = 0; i < BranchValue.size(); i++)
        {
            DimValue value = (DimValue)BranchValue.get(i);
            if (value.ID.equals(branchNo))
            {
                return value.Name;
            }
        }
        return "";
    }
}
