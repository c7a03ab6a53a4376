/*
 * Creates or edits a query category object from request parameters and saves it. process first
 * decides whether the category is public, using the parent folders and then the explicit is_public
 * parameter. For a public category it requires a superuser, a system administrator or a member of
 * a configured public security group. It then picks the session and object for one of four create
 * or edit cases. A common tail sets the name, title, public flag and reader groups, grants
 * dm_owner delete, saves the object and calls initACL.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.config.search.ID2cQueryCategory;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.List;

public class CreateSearchCategory {
	public static final String PARAM_OBJECT_NAME = "object_name";
	public static final String PARAM_MODE = "mode";
	public static final String PARAM_TITLE = "title";

	public XmlNode process(D2fsContext context) throws Exception {
		// The success node is built up front and returned unchanged, so failures surface only as
		// exceptions.
		XmlNode result = XmlFactory.getRootSuccess();

		ParameterParser parameterParser = context.getParameterParser();
		IDfSession session = context.getSession();

		// Any mode other than "create" means editing the context's first object.
		boolean isCreate = parameterParser.getStringParameter(PARAM_MODE).equals("create");
		String objectName = parameterParser.getStringParameter(PARAM_OBJECT_NAME);
		String title = parameterParser.getStringParameter(PARAM_TITLE, "");

		boolean isPublic = false;

		List<String> listFolderIds = context.getParameterParser().getListParameter("contentPathId");
		// Each path id whose type part equals 11 and that loads as a query category sets the
		// inherited public default; when several qualify, the last one wins.
		for (int i = 0; listFolderIds != null && i < listFolderIds.size(); i++) {
			IDfId folderId = new DfId(listFolderIds.get(i));
			if (folderId.getTypePart() == 11) {
				IDfPersistentObject folder = session.getObject(folderId);
				if (folder instanceof ID2cQueryCategory) {
					isPublic = folder.getBoolean("is_public");
				}
			}
		}

		// An explicit is_public parameter overrides the value inherited from the folders.
		isPublic = parameterParser.getBooleanParameter("is_public", isPublic);

		ID2QueryConfig queryConfig = D2QueryConfig.getInstance(session);
		if (isPublic) {
			boolean isPublicManager = session.getUser(null).isSuperUser() || session.getUser(null).isSystemAdmin();
			// The loop stops at the first configured group the user belongs to; superusers and
			// system administrators skip it entirely.
			for (int i = 0; !isPublicManager && i < queryConfig.getPublicSecurityGroupCount(); i++) {
				isPublicManager = DfUserUtil.isUserInGroup(session, queryConfig.getPublicSecurityGroupName(i));
			}

			if (isPublic && !isPublicManager) {
				// A public category requested by anyone else is reported under
				// "publicSecurityAdminRequired" through the exception manager.
				D2fsExceptionManager.throwD2FailureException(context, "publicSecurityAdminRequired", null);
			}
		}

		ID2cQueryCategory queryCategory;
		if (isCreate && isPublic) {
			// The caller's login name is read before session is replaced by the admin session, so
			// the owner is the requesting user and not the admin session's user.
			String currentUserName = session.getLoginUserName();
			session = context.getAdminSession();
			// Public categories are created and reopened through the admin session, and a public
			// create also grants admingroup delete permission.
			queryCategory = (ID2cQueryCategory) session.newObject("d2c_query_category");
			((IDfSysObject) queryCategory).grant("admingroup", IDfACL.DF_PERMIT_DELETE, null);
			queryCategory.setOwnerName(currentUserName);
			queryCategory.link(parameterParser.getStringParameter("contentId"));
		} else if (isCreate) {
			// A private category is created with the caller's own session and owned by the caller.
			queryCategory = (ID2cQueryCategory) session.newObject("d2c_query_category");
			queryCategory.setOwnerName(session.getLoginUserName());
			queryCategory.link(parameterParser.getStringParameter("contentId"));
		} else if (isPublic) {
			IDfSysObject firstObject = (IDfSysObject) context.getFirstObject();
			session = context.getAdminSession();
			queryCategory = (ID2cQueryCategory) session.getObject(context.getFirstId());
		} else {
			queryCategory = (ID2cQueryCategory) context.getFirstObject();
		}

		queryCategory.setObjectName(objectName);
		queryCategory.setTitle(title);
		queryCategory.setPublic(isPublic);

		List<String> readerGroupsNames = parameterParser.getListParameter("reader_groups");
		queryCategory.setReaderGroupsNames(readerGroupsNames);

		((IDfSysObject) queryCategory).grant("dm_owner", IDfACL.DF_PERMIT_DELETE, null);

		// initACL runs only after the save, on the stored object. The dm_owner delete grant above
		// applies in all four cases.
		queryCategory.save();
		queryCategory.initACL();
		return result;
	}
}
