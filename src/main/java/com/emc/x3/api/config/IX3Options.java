package com.emc.x3.api.config;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.ID2StandardMethods;

public interface IX3Options extends ID2StandardMethods {
	String	X3_OPTIONS				= "x3_options";
	
	String	GADGET_SERVER_URL		= "gadget_server_url";
    
    /**
     * Get the gadget server URL
     *
     * @return
     *      the URL (ex: http://127.0.0.1:7070)
     * @throws DfException
     */
    String getGadgetServerUrl() throws DfException;

	/**
	 * Set the gadget server URL
	 * 
	 * @param serverUrl
	 *            the server URL
	 * @throws DfException
	 */
	void setGadgetServerUrl(String serverUrl) throws DfException;

	boolean isLocked() throws DfException;

	void setLocked(boolean lock) throws DfException;
	
}
