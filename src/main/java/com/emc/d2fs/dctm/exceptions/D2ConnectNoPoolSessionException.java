/*
 * Initialises a C6Exception with the locale read from the given session; that lookup can throw
 * DfException, which the constructor passes on to its caller.
 */
package com.emc.d2fs.dctm.exceptions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.C6Exception;
import com.emc.common.dctm.utils.DfSessionUtil;

public final class D2ConnectNoPoolSessionException extends C6Exception {

	public D2ConnectNoPoolSessionException(IDfSession session) throws DfException {
		super.initException(DfSessionUtil.getLocale(session), null);
	}

}
