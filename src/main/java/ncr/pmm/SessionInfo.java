/*
 * Holds per-session settings with defaults: start and end dates of today from
 * TCalendar.getDate(0), branch "00,", analysis type "3", user "U01" named guest, and an 800x530
 * window.
 */
package ncr.pmm;

public class SessionInfo
{

	public String StartDate = null;
	public String EndDate = null;
	public String Branch = null;
	public String AnalysisType = null;
	public String UserId = null;
	public String UserName = null;
	public boolean isLogin = false;
	public boolean isAdmin = false;
	public boolean bShowValue = true;
	public int nWindowWidth = 800;
	public int nWindowHeight = 530;


	public SessionInfo()
	{
		TCalendar tc = new TCalendar();
		StartDate = tc.getDate( 0 );
		EndDate = tc.getDate( 0 );
		Branch = "00,";
		AnalysisType = "3";
		UserId = "U01";
		UserName = "guest";
	}
}
