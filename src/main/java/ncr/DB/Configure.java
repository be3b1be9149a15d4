/*
 * Serves settings from a properties file at a fixed relative path through one shared instance. It
 * reloads them when the file's modification time is later than the one recorded at the last load.
 * getProperty checks without a lock and calls the synchronized init, which repeats the check so
 * only one thread reloads.
 */
package ncr.DB;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class Configure
{

    /**
     * volatile so a reload published by init is seen by threads that read in getProperty without
     * the lock.
     */
    private volatile java.util.Properties m_Prop=null;
    private String m_strFileName = "config/connectionParam-pmm.properties";
    private String m_strAbsPath=null;
    private long m_lastModifiedTime=0;
    private File m_file=null;
    private static Configure m_Instance = new Configure();
    public static Configure getInstance()
    {
        return m_Instance;
    }

    private Configure()
    {

    }

    public String getProperty(String p1)
    {
        try
        {
            // On the first call m_Prop is null, so m_file, null until init runs, is not touched.
            if(null==m_Prop || m_file.lastModified()>m_lastModifiedTime)
            {//第一次加载或文件已修改
                this.init();
            }
            String strValue = m_Prop.getProperty(p1);
            if (null != strValue)
            {
                strValue = strValue.trim();
            }
            return strValue;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // A failed load clears m_Prop so the next call retries; a missing key yields null, a
            // failure the empty string.
            m_Prop = null;
            return "";
        }
    }

    private synchronized boolean init() throws Exception
    {
        if (null == m_Prop || m_file.lastModified()>m_lastModifiedTime)
        {
            // Loaded aside, so a reader keeps the old values until the new ones are complete.
            Properties prop = new Properties();
            if(null == m_file)
            {
               m_file = new File(this.m_strFileName);
            }
            // Taken before reading, so an edit made during the load causes another reload;
            // File.lastModified gives 0 for a missing file.
            m_lastModifiedTime = m_file.lastModified();
            this.m_strAbsPath = m_file.getAbsolutePath();
            if(!m_file.exists())
            {
                throw new Exception("参数文件找不到：相对路径:"+this.m_strFileName+
                    "\r\n绝对路径:"+this.m_strAbsPath);
            }

            // Opens the stored relative name, the same path m_file was built from.
            try (FileInputStream fQInf = new FileInputStream(this.m_strFileName))
            {
                prop.load(fQInf);
            }
            m_Prop = prop;
        }
        return true;
    }

    public String getAbsPath()
    {
        return m_strAbsPath;
    }
    public String getFileName()
    {
        return m_strFileName;
    }

    /**
     * Clears the loaded properties when the instance is finalized.
     */
    protected void finalize()
    {
        if (null != m_Prop)
        {
            m_Prop.clear();
        }
    }

}
