/*
 * Persistent options object for X3 that holds a gadget server URL and an optional lock flag.
 * Callers obtain it through getInstance, which returns a stored object of the options type or
 * creates a new one when none exists. XML export and import go through the shared configuration
 * helpers.
 */
package com.emc.x3.api.config;

import com.seldevia.fc.client.DfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2Config;

import java.util.List;

public class X3Options extends DfPersistentObject implements IX3Options {

	/**
	 * Get an instance.
	 */
	public static IX3Options getInstance(IDfSession session) throws DfException {
		IX3Options result = null;
		IDfId objectId = session.getIdByQualification(IX3Options.X3_OPTIONS);
		if (objectId.isNull())
		{
			result = (IX3Options) session.newObject(IX3Options.X3_OPTIONS);
		}
		else
		{
			result = (IX3Options) session.getObject(objectId);
		}
		return result;
	}


	@Override
	public XmlNode getXmlExport() throws DfException {
		return D2Config.getStandardXmlExport(this);
	}
	
	@Override
	public void importXml(XmlNode xmlImport) throws DfException
    {
       	D2Config.importStandardXml(this, xmlImport);
    }

    public String getGadgetServerUrl() throws DfException
    {
        return getString(GADGET_SERVER_URL);
    }

    public void setGadgetServerUrl(String serverUrl) throws DfException
    {
        setString(GADGET_SERVER_URL, serverUrl);
    }

    public void renameTo(String newObjectName) throws DfException
    {
    }
	
	@Override
	public boolean isLocked() throws DfException
	{
		// An object whose type lacks the lock_config attribute is reported as unlocked.
		return hasAttr("lock_config") ? getBoolean("lock_config") : false;
	}
	
	@Override
	public void setLocked(boolean lock) throws DfException
	{
		// When the attribute is absent the call does nothing, so isLocked keeps returning false.
		if (hasAttr("lock_config")) {
			setBoolean("lock_config", lock);
		}
	}

    @Override
    public List<String> getParentsConfig() throws DfException
    {
        return null;
    }
	
	
}
