package com.emc.d2fs.dctm.ui.exceptions;

import com.emc.common.dctm.exceptions.C6Exception;

/**
 * This class implements D2 missing session exception object.
 * 
 */
public final class D2MissingSessionException extends C6Exception {
	/** Repository name */
	private String m_docbase;

	/**
	 * Constructor.
	 * 
	 * @param docbase
	 *            repository name
	 */
	public D2MissingSessionException(String docbase) {
		m_docbase = docbase;
	}

	/**
	 * Get the repository name.
	 * 
	 * @return the repository name
	 */
	public String getDocbase() {
		return m_docbase;
	}
}
