/*
 * Saves a taxonomy's XML export as a version of its taxonomy archive object. process gets the
 * taxonomy name from object_name, or else from the archive named by archive_id. It exports the
 * taxonomy to a temporary XML file. It then either creates a new archive in the default folder, or
 * checks the file into the existing archive as a new version after resetting its permissions
 * through the admin session where needed. Each save is written to the audit trail with the
 * archive's first version label. executeOperation turns a failed operation into an exception.
 */
package com.emc.d2fs.dctm.taxonomy;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfCheckinNode;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfOperationError;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.taxonomy.D2TaxonomyArchive;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;

public class SaveVersionTaxonomy {
	public static final String PARAM_ARCHIVE_ID = "archive_id";
	public static final String PARAM_CHECKIN_VERSION = "checkin_version";
	public static final String PARAM_LOG_ENTRY = "log_entry";
	public static final String PARAM_MAKE_CURRENT = "make_current";
	public static final String PARAM_IS_NEW = "is_new";

	/**
	 * Folder that every newly created archive is force-linked into.
	 */
	public static final String DEFAULT_PATH = "/System/D2/Taxonomy";
	/**
	 * Quick saves force checkin version 1, build an automatic log entry, and decide whether the
	 * archive is new by looking it up instead of reading is_new.
	 */
	public static final String PARAM_IS_QUICK = "quick";
	/**
	 * Key in the SaveVersionTaxonomyDialog bundle whose text, followed by the user name, becomes
	 * the log entry for quick saves.
	 */
	public static final String AUTO_VERSION_LOG = "autoVersionLog";

	public XmlNode process(D2fsContext p_docbaseContext) throws Exception {
		XmlNode result = XmlFactory.getRootSuccess();
		ParameterParser parameterParser = p_docbaseContext.getParameterParser();

		String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);
		String archiveId = parameterParser.getStringParameter(PARAM_ARCHIVE_ID, null);

		p_docbaseContext.beginAdminTransaction();
		
		// An explicit object_name takes precedence, and archive_id is read only when the name is
		// absent. If both are absent, nothing is saved and the plain success node is still
		// returned.
		if (objectName == null && archiveId != null) {
			// Get the taxonomy name from the archive
			objectName = ((ID2TaxonomyArchive) p_docbaseContext.getSession().getObject(new DfId(archiveId))).getTaxonomyName();
		}

		if (objectName != null) {
			String logEntry = parameterParser.getStringParameter(PARAM_LOG_ENTRY, "");
			// Default 2 is used unless the caller passes a value. Quick mode overrides it with 1
			// below.
			int checkinVersion = parameterParser.getIntParameter(PARAM_CHECKIN_VERSION, 2);
			boolean isNew = parameterParser.getBooleanParameter(PARAM_IS_NEW, false);
			boolean isQuick = parameterParser.getBooleanParameter(PARAM_IS_QUICK,
					false);
			IDfSession session = p_docbaseContext.getSession();
			ID2Taxonomy d2dTaxonomy = null;
			ID2TaxonomyArchive d2TaxonomyArchive = null;
			
			if (isQuick) {
				checkinVersion = 1;
				MultiResourceBundle bundle = p_docbaseContext
						.getDialogBundle("SaveVersionTaxonomyDialog");
				logEntry = bundle.getString(AUTO_VERSION_LOG) + " "
						+ p_docbaseContext.getSession()
								.getLoginInfo().getUser();
				d2TaxonomyArchive = D2TaxonomyArchive
						.getInstanceByTaxonomyName(session,
								StringUtil.escapeQuote(objectName));
				// In quick mode the is_new parameter is ignored: a missing archive means a new one
				// is created, and a found one is reused below without a second lookup.
				isNew = d2TaxonomyArchive == null;

			}
			// Get the taxonomy
			d2dTaxonomy = (ID2Taxonomy) p_docbaseContext.getSession()
					.getObjectByQualification(
							"d2_taxonomy where object_name='"
									+ StringUtil.escapeQuote(objectName) + "'");
			// Create Xml document and set the xml export As root Node
			XmlDocument xmlExport = new XmlDocument();

			// A d2_taxonomy with this object name must exist here, since its export is
			// dereferenced without a check.
			xmlExport.setRootXmlNode(d2dTaxonomy.getXmlExport());

			// Save xml to file
			File fileToCheckin = FileUtil.createTempFile("xml");
			xmlExport.save(fileToCheckin);

			// A new archive takes its content and log entry from the temp file and is created,
			// linked, saved and refetched with the admin session. It gets no checkout/checkin
			// cycle.
			if (isNew) {
				IDfSession adminSession = p_docbaseContext.getAdminSession();
				// Create the new taxonomy archive object
				d2TaxonomyArchive = D2TaxonomyArchive.newObject(adminSession);
				d2TaxonomyArchive.setObjectName(objectName);
				d2TaxonomyArchive.setTaxonomyName(objectName);
				d2TaxonomyArchive.setContentType("xml");
				d2TaxonomyArchive.setFile(fileToCheckin.getPath());
				d2TaxonomyArchive.setLogEntry(logEntry);
				DfObjectUtil.forceLink(d2TaxonomyArchive, DEFAULT_PATH, null,
						null, true);
				d2TaxonomyArchive.save();
				d2TaxonomyArchive.fetch(null);

				// Set Permissions
				String adminGroupName = d2dTaxonomy.getSecurityGroup();
				// With a security group that exists, the archive is reloaded by name and the group
				// gets write. With no group name, the configured security ACL is applied instead.
				// A group name that matches no group changes nothing.
				if (adminGroupName != null && adminGroupName.length() > 0) {
					IDfGroup group = p_docbaseContext.getSession().getGroup(
							adminGroupName);
					if (group != null) {
						d2TaxonomyArchive = D2TaxonomyArchive
								.getInstanceByTaxonomyName(adminSession,
										objectName);

						d2TaxonomyArchive.grant(adminGroupName,
								IDfACL.DF_PERMIT_WRITE, null);
						d2TaxonomyArchive.save();
					}
				} else {
				
					ID2Options options = p_docbaseContext.getOptions();
					
					IDfACL baseConfigAcl = options.getConfigSecurityACL(false);
					d2TaxonomyArchive.setACL(baseConfigAcl);
					d2TaxonomyArchive.save();
				}
			} else {
				// Quick mode already loaded the archive. Otherwise it is looked up by name with
				// the user's session.
				if (d2TaxonomyArchive == null) {
					d2TaxonomyArchive = D2TaxonomyArchive
							.getInstanceByTaxonomyName(session, objectName);
				}

				// Check if the user can edit it
				// check acl
				if (d2TaxonomyArchive.getPermit() < IDfACL.DF_PERMIT_WRITE ||
							 d2TaxonomyArchive.getACL().getPermit("dm_world") >= IDfACL.DF_PERMIT_WRITE) {
					String adminGroupName = d2dTaxonomy.getSecurityGroup();
					if (adminGroupName != null && adminGroupName.length() > 0) {
						IDfGroup group = p_docbaseContext.getSession().getGroup(
								adminGroupName);
						// Membership is tested against the group's i_all_users_names values, so
						// only group members may reset the ACL. Non-members continue to checkout
						// with the permissions unchanged.
						boolean isTaxoAdmin = group != null && group.findString(
								"i_all_users_names", p_docbaseContext
										.getSession().getLoginUserName()) >= 0;

						if (group != null && isTaxoAdmin) {
							IDfSession adminSession = p_docbaseContext.getAdminSession();
							d2TaxonomyArchive = D2TaxonomyArchive
									.getInstanceByTaxonomyName(adminSession, objectName);
							d2TaxonomyArchive.grant(
									"dm_world",
									IDfACL.DF_PERMIT_RELATE, null);
							d2TaxonomyArchive.grant(adminGroupName,
									IDfACL.DF_PERMIT_WRITE, null);
							d2TaxonomyArchive.save();
							d2TaxonomyArchive.fetch(null);
							p_docbaseContext.commitAdminTransaction();
						}
					} else {
						IDfSession adminSession = p_docbaseContext.getAdminSession();
						d2TaxonomyArchive = D2TaxonomyArchive
								.getInstanceByTaxonomyName(adminSession, objectName);

						ID2Options options = p_docbaseContext.getOptions();
						
						IDfACL baseConfigAcl = options.getConfigSecurityACL(false);
						d2TaxonomyArchive.setACL(baseConfigAcl);
						// Applying the configured ACL could leave the current user without write,
						// so the user is granted write explicitly before saving.
						if (d2TaxonomyArchive.getACL().getPermit(
								session.getLoginUserName()) < IDfACL.DF_PERMIT_WRITE) {
							d2TaxonomyArchive.grant(
									session.getLoginUserName(),
									IDfACL.DF_PERMIT_WRITE, null);
						}
						d2TaxonomyArchive.save();
						p_docbaseContext.commitAdminTransaction();
						d2TaxonomyArchive.fetch(null);
					}					
				}
				// Reloaded with the user's own session after any admin-session changes, so
				// checkout and checkin run as the user.
				d2TaxonomyArchive = D2TaxonomyArchive
						.getInstanceByTaxonomyName(session, objectName);
				// Checkout
				d2TaxonomyArchive.checkout();

				// Checkin
				IDfClientX clientX = new DfClientX();
				IDfCheckinOperation operation = clientX.getCheckinOperation();
				IDfCheckinNode checkinNode = (IDfCheckinNode) operation
						.add(d2TaxonomyArchive);
				checkinNode.getObject().setLogEntry(logEntry);
				checkinNode.setFilePath(fileToCheckin.getPath());
				checkinNode.setFormat(d2TaxonomyArchive.getContentType());
				// Keeping the local file stops the checkin operation from removing the temp file.
				checkinNode.setKeepLocalFile(true);
				checkinNode.setCheckinVersion(checkinVersion);
				// The CURRENT label moves to the version being created.
				checkinNode.setVersionLabels(DfDocbaseConstants.CURRENT);
				executeOperation(operation);

				// Reloaded after checkin so the audit entry records a version label of the archive
				// in its checked-in state. Quick saves are audited as d2_taxonomy_save_auto and
				// others as d2_taxonomy_save_manual.
				d2TaxonomyArchive = D2TaxonomyArchive
						.getInstanceByTaxonomyName(session, objectName);

			}

			// Log dm_audittrail
			DfAuditTrailEx.create((IDfPersistentObject) d2dTaxonomy,
					isQuick ? "d2_taxonomy_save_auto" : "d2_taxonomy_save_manual",
					d2TaxonomyArchive.getVersionLabels().getVersionLabel(0),
					logEntry, null, null, null, null);
		}

		// The same success node is returned whether or not a taxonomy name was found.
		return result;
	}

	/**
	 * When execute reports failure, each error is appended as code:message with no separator. For
	 * example, two errors give "E1:msgAE2:msgB". The combined text is thrown as one Exception.
	 */
	private void executeOperation(IDfOperation operation) throws Exception {
		if (!operation.execute()) {
			IDfList errorList = operation.getErrors();
			StringBuilder message = new StringBuilder();
			int count = errorList.getCount();
			for (int i = 0; i < count; i++) {
				IDfOperationError error = (IDfOperationError) errorList.get(i);
				message.append(error.getErrorCode() + ":" + error.getMessage());
			}
			throw new Exception(message.toString());
		}
	}

}
