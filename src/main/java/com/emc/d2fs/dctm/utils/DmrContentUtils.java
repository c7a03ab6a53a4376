package com.emc.d2fs.dctm.utils;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfContentUtil;
import com.emc.d2.api.exceptions.D2MissingRenditionException;
import com.emc.d2fs.dctm.exceptions.D2FailureException;

public abstract class DmrContentUtils {

	/**
	 * Get the content.
	 * 
	 * @param sysObject
	 *            the source system object
	 * @param dmrContentId
	 *            the dmr_content id
	 * @param formatName
	 *            the format name
	 * @param pageNumber
	 *            the page number
	 * @param pageModifier
	 *            the page modifier
	 * @param location
	 *            the location
	 * @return the content
	 * @throws DfException
	 *             the documentum exception
	 * @throws D2FailureException
	 *             the D2 failure exception
	 */
	public static IDfPersistentObject getContent(IDfSysObject sysObject, IDfId dmrContentId, String formatName,
			int pageNumber, String pageModifier, String location) throws DfException, D2FailureException {
		IDfPersistentObject result = null;
		final IDfSession session = sysObject.getSession();
		if (dmrContentId.isNull()) {
			if (formatName == null) {
				final IDfId contentId = sysObject.getContentsId();
				if (!contentId.isNull()) {
					result = session.getObject(contentId);
				}
			} else if (formatName.equals("_DEFAULT_")) {
				// Prefer the pdf rendition, fall back to the primary content
				IDfId contentId = DfContentUtil.getContentId(session, sysObject.getObjectId(), "pdf", 0, null);
				if (!contentId.isNull()) {
					result = session.getObject(contentId);
				} else {
					contentId = sysObject.getContentsId();
					if (!contentId.isNull()) {
						result = session.getObject(contentId);
					}
				}
			} else {
				final IDfId contentId = DfContentUtil.getContentId(session, sysObject.getObjectId(), formatName,
						pageNumber, pageModifier);
				if (contentId.isNull()) {
					throw new D2MissingRenditionException(session, formatName);
				} else {
					result = session.getObject(contentId);
				}
			}
		} else {
			result = session.getObject(dmrContentId);
		}
		return result;
	}

}
