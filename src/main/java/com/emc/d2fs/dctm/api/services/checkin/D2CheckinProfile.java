package com.emc.d2fs.dctm.api.services.checkin;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.documentum.fs.datamodel.core.VersionStrategy;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2CheckinProfile", namespace = "http://checkin.services.api.dctm.d2fs.emc.com/")
public class D2CheckinProfile extends D2ServiceProfile
{
    private static final long serialVersionUID = -7198205430609004890L;
    
    /**
     * Each constant pairs an integer code with the VersionStrategy it maps to. The codes must stay
     * unique, because both lookups return the first constant in declaration order whose code
     * matches.
     */
    public enum CheckinVersion
    {
        /**
         * The null strategy marks "not set", so callers of getVersionStrategy() must handle null
         * for this constant.
         */
        VERSION_NOT_SET(-1, null),
        MAJOR_VERSION(0, VersionStrategy.NEXT_MAJOR),
        MINOR_VERSION(1, VersionStrategy.NEXT_MINOR),
        SAME_VERSION(2, VersionStrategy.SAME_VERSION),
        BRANCH_VERSION(3, VersionStrategy.BRANCH_VERSION);
        
        private final int m_value;
        
        private final VersionStrategy m_versionStrategy;
        
        CheckinVersion(int value, VersionStrategy versionStrategy)
        {
            m_value = value;
            m_versionStrategy = versionStrategy;
        }
        
        public int getIntValue()
        {
            return m_value;
        }
        
        public VersionStrategy getVersionStrategy()
        {
            return m_versionStrategy;
        }

        /**
         * Unknown codes fall back to SAME_VERSION rather than VERSION_NOT_SET. For example,
         * getCheckinVersion(7) gives SAME_VERSION, while getCheckinVersion(-1) gives
         * VERSION_NOT_SET.
         */
        public static CheckinVersion getCheckinVersion(final int value)
        {
            CheckinVersion checkins[] = CheckinVersion.values();
            for (CheckinVersion checkin : checkins)
            {
                if(checkin.m_value == value)
                {
                    return checkin;
                }
            }
            return SAME_VERSION;
        }
        
        /**
         * Returns null both for an unknown code and for -1, since VERSION_NOT_SET carries no
         * strategy. Both getVersionStrategy(7) and getVersionStrategy(-1) give null, whereas
         * getCheckinVersion(7) gives SAME_VERSION.
         */
        public static VersionStrategy getVersionStrategy(final int value)
        {
            CheckinVersion checkins[] = CheckinVersion.values();
            for (CheckinVersion checkin : checkins)
            {
                if(checkin.m_value == value)
                {
                    return checkin.m_versionStrategy;
                }
            }
            return null;
        }
    }
    
    /**
     * Sets the log entry of the operation (only one page context).
     * 
     * @param value the string log entry value
     */
    public void setLogEntry(String value)
    {
        setBean(value);
    }
    
    /**
     * Gets the log entry of the operation (only one page context).
     * 
     * @return the string log entry value
     */
    public String getLogEntry()
    {
        // An unset log entry reads as an empty string rather than null.
        return getBean("");
    }
    
    /**
     * Sets the version to create.
     * 
     * @param value the version to create
     */
    public void setCheckinVersion(CheckinVersion value)
    {
        setBean(value);
    }
    
    /**
     * Gets the version to create.
     * 
     * @return the version to create
     */
    public CheckinVersion getCheckinVersion()
    {
        // Uses the same fallback as getCheckinVersion(int), so an unset version and an unknown
        // code both mean SAME_VERSION.
        return getBean(CheckinVersion.SAME_VERSION);
    }
    
    /**
     * Sets if the new version should be marked as current.
     * 
     * @param value true to mark as current, false for not
     */
    public void setMakeCurrent(boolean value)
    {
        setBean(value);
    }
    
    /**
     * Gets if the new version should be marked as current.
     * 
     * @return true to mark as current, false for not
     */
    public boolean getMakeCurrent()
    {
        // Unlike the other flags this one defaults to true, so a new version is made current
        // unless setMakeCurrent(false) is called.
        return getBean(Boolean.TRUE);
    }
    
    /**
     * Sets if the new version must retain the check out 
     * lock or release it.
     * 
     * @param value true retain the lock, false for not
     */
    public void setRetainLock(boolean value)
    {
        setBean(value);
    }
    
    /**
     * Gets if the new version must retain the check out 
     * lock or release it.
     * 
     * @return true retain the lock, false for not
     */
    public boolean getRetainLock()
    {
        return getBean(Boolean.FALSE);
    }
    
    /**
     * Sets if the new version should have the same symbolic label.
     * 
     * @param value true retain the symbolic label, false for not
     */
    public void setKeepSymbolicLabel(boolean value)
    {
        setBean(value);
    }
    
    /**
     * Gets if the new version should have the same symbolic label.
     * 
     * @return true retain the symbolic label, false for not
     */
    public boolean getKeepSymbolicLabel()
    {
        return getBean(Boolean.FALSE);
    }
    
    /**
     * Sets if the same log entry should be used for all pages.
     * 
     * @param value true for same entry, false for not
     */
    public void setKeepLogEntry(boolean value)
    {
        setBean(value);
    }
    
    /**
     * Gets if the same log entry should be used for all pages.
     * 
     * @return true for same entry, false for not
     */
    public boolean getKeepLogEntry()
    {
        return getBean(Boolean.FALSE);
    }
    
    /**
     * Sets if the new version should be queued to generate renditions by the server.
     * 
     * @param value true for generation, false for not
     */
    public void setQueueRendition(boolean value)
    {
        setBean(value);
    }
    
    /**
     * Gets if the new version should be queued to generate renditions by the server.
     * 
     * @return true for generation, false for not
     */
    public boolean getQueueRendition()
    {
        return getBean(Boolean.FALSE);
    }

    /**
     * Sets the folder location to scan for the check in.
     * 
     * @param value the path location folder
     */
    public void setLocation(String value)
    {
        setBean(value);
    }
    
    /**
     * Gets the folder location to scan for the check in.
     * 
     * @return the path location folder
     */
    public String getLocation()
    {
        // An unset location reads as an empty string rather than null.
        return getBean("");
    }

    /**
     * Sets if the checkin service should be processed asynchronously.
     * 
     * @param value true for no wait, false for wait
     */
    public void setAsynchronous(boolean value)
    {
        setBean(value);
    }
    
    /**
     * Gets if the checkin service should be processed asynchronously.
     * 
     * @return true for no wait, false for wait
     */
    public boolean getAsynchronous()
    {
        return getBean(Boolean.FALSE);
    }
}
