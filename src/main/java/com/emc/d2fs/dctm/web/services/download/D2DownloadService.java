/*
 * Checks files in as new versions, replaces primary content or renditions, serves stored content
 * as a stream or file, and builds lists of download and upload URLs for repository objects. Each
 * public entry point casts its Context to D2fsContext to reach the user session, an admin session,
 * request parameters and the first requested object. checkin and setFile switch to the admin
 * session when the user holds exactly version permit, and checkin commits any active transaction
 * before doing so. The URL builders gather distributed-content URLs for the client's network
 * location and may drop them for small files. They then always append the servlet URL from
 * buildUrl as the last entry.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.acs.DfContentTransferCapabilities;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.client.content.impl.ContentManager;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfCheckinNode;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfOperationError;
import com.emc.common.dctm.bundles.DfFormatBundle;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.contents.D2BocsWebfsUtil;
import com.emc.common.dctm.contents.D2ContentManager;
import com.emc.common.dctm.contents.D2DfcUtil;
import com.emc.common.dctm.utils.DfAdminSysObject;
import com.emc.common.dctm.utils.DfContentUtil;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.checkin.D2CheckinConfig;
import com.emc.d2.api.config.modules.checkin.ID2CheckinConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.emc.d2.api.config.modules.naming.ID2NamingConfig;
import com.emc.d2.api.config.modules.pdfrender.D2PdfRenderConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.d2link.D2LinkManager;
import com.emc.d2.api.d2link.resolvers.D2LinkResolvers;
import com.emc.d2.api.d2link.resolvers.ID2linkResolvers;
import com.emc.d2.api.utils.D2ExceptionUtil;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinDocCheckedOutByOtherException;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinDocNotCheckedOutException;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.emc.d2fs.dctm.api.services.download.D2DownloadProfile;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.servlets.download.Download;
import com.emc.d2fs.dctm.servlets.upload.Checkin;
import com.emc.d2fs.dctm.servlets.upload.SetFile;
import com.emc.d2fs.dctm.utils.DfAclUtils;
import com.emc.d2fs.dctm.utils.DmrContentUtils;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDownloadService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.server_info.ServerInfo;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.rt.impl.DfsClientConfigManager;
import com.emc.documentum.fs.rt.impl.ModuleInfo;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
* D2DownloadService: Service for file download and upload
===============================================================

download: Get file URL for download
upload: Get upload URL for create a version or upload links
checkin: Get upload urls for checkin
extractProperties: Get extraction property files and extraction of the properties
canPrintControlledView: Check if the authenticated user can print controlled view
*/

public class D2DownloadService extends D2fsAbstractService implements IDownloadService 
{
	/**
	 * Pairs an open content stream with its byte size, so getFile can pass both to DownloadFile
	 * without a second repository lookup.
	 */
	class InputStreamInfo {
		private InputStream inputStream ; 
		private long contentLength ;
		public InputStreamInfo(InputStream inputStream, long contentLength) {
			this.inputStream = inputStream ; 
			this.contentLength = contentLength ; 
		}
		public InputStream getInputStream() { return this.inputStream; }
		public long getContentLength() { return this.contentLength; }
	}

	/**
	 * Rejects an object that is not checked out, that is locked by another user, or that is a VD
	 * template under construction. It also rejects an object whose permit is too low for the
	 * requested version kind. It then checks the file in through D2DfcUtil.checkin and carries
	 * links to the new version. Naming, audit, VD checkin and rendition queueing follow, and it
	 * returns the id of the new version.
	 */
	@InjectSession
	public IDfId checkin(Context context, String id,
										File uploadFile, String contentType, String logEntry,
										String checkinVersionT, boolean makeCurrent, boolean retainLock, 
										boolean keepSymbolicLabel, boolean keepLogEntry, boolean queueRendition, 
										String location, boolean asynchronous) throws Exception {
		// An empty or null id returns null before any session work.
		if ((id == null) || (id.length() == 0)) {
			return null;
		}
		D2fsContext currentContext = (D2fsContext)context;

		LOG.debug("upload file to : {}", uploadFile) ;
		IDfSession sess = currentContext.getSession();
		IDfSysObject sysObj = (IDfSysObject)currentContext.getSession().getObject(new DfId(id));

		String loginName = sysObj.getSession().getLoginUserName();
		// The version kind arrives as a numeric string; a non-numeric value throws
		// NumberFormatException here, before any permission check.
		D2CheckinProfile.CheckinVersion checkinVersionEnum = D2CheckinProfile.CheckinVersion.getCheckinVersion(Integer.parseInt(checkinVersionT));
		if (!sysObj.isCheckedOut()) {
			throw new D2CheckinDocNotCheckedOutException(DfSessionUtil.getLocale(sess), sysObj.getObjectName());
		}
		// With a null user name the check is made against the session's own user, and loginName is
		// passed in the exception to identify the requesting user.
		if (!sysObj.isCheckedOutBy(null)) {
			LOG.warn("object not checkout by user");
			throw new D2CheckinDocCheckedOutByOtherException(DfSessionUtil.getLocale(sess), sysObj.getObjectName(), loginName);
		}
		if (D2VDTemplateConfig.isUnderConstruction(sysObj)) {
			LOG.error("VD Template under construction");
			D2ExceptionUtil.throwD2FailureServiceException(DfSessionUtil.getLocale(sess), "vdUnderConstruction", null);
		}
		// Write permit ranks above version permit, so a same-version checkin needs write while any
		// other kind needs at least version. For example, version permit with SAME_VERSION fails
		// the first test, but the same permit with a new major version passes both.
		if (checkinVersionEnum.equals(D2CheckinProfile.CheckinVersion.SAME_VERSION) && sysObj.getPermit() < IDfACL.DF_PERMIT_WRITE) {
			LOG.warn("Checkin same version with ACL lower than write");
			D2ExceptionUtil.throwD2WarningServiceException(DfSessionUtil.getLocale(sess), "insufficientPermit", null);
		} else if (sysObj.getPermit() < IDfACL.DF_PERMIT_VERSION) {
			LOG.warn("ACL lower than version");
			D2ExceptionUtil.throwD2WarningServiceException(DfSessionUtil.getLocale(sess), "insufficientPermit", null);
		}
		
		// a first checkin with write permit stays on the same version
		boolean isFirstCheckin = sysObj.findString("r_version_label", "_NEW_") != -1;
		// Only an object still labelled _NEW_ is downgraded here, and only when the user has write
		// permit; with version permit alone, the requested version kind is kept.
		if (isFirstCheckin && !checkinVersionEnum.equals(D2CheckinProfile.CheckinVersion.SAME_VERSION) && sysObj.getPermit() >= IDfACL.DF_PERMIT_WRITE) {
			checkinVersionEnum = D2CheckinProfile.CheckinVersion.SAME_VERSION;
		}

		// An empty log entry is replaced by the one already on the object only when keepLogEntry
		// is set, so the audit below records the same text.
		if ((keepLogEntry == true) && ((logEntry == null) || (logEntry.length() == 0))) {
			logEntry = sysObj.getLogEntry();
		}

		IDfId returnValue = null;

		IDfId currentVersionId = D2DfcUtil.checkin(sysObj, uploadFile, contentType, logEntry, checkinVersionEnum, retainLock , keepSymbolicLabel, makeCurrent , location, asynchronous, false);
		if (currentVersionId != null) { 
			returnValue = currentVersionId;
		}
		
		// The object is reloaded from the id returned by the checkin, so all later link, naming,
		// audit and rendition steps act on the new version rather than on sysObj.
		IDfSysObject newSysObj = (IDfSysObject)sess.getObject(currentVersionId);

		if (checkinVersionEnum.equals(D2CheckinProfile.CheckinVersion.SAME_VERSION)) { 
			// Links are carried over using the first version label of the checked-out object;
			// branch checkins skip both this and the naming step.
			D2LinkManager.copyLinkToNewVersion(sess, newSysObj, sysObj.getVersionLabel(0));
		}
		else if (!checkinVersionEnum.equals(D2CheckinProfile.CheckinVersion.BRANCH_VERSION)) {
			String numOldVersion = sysObj.getVersionLabel(0);

			D2LinkManager.copyLinkToNewVersion(sess, newSysObj, numOldVersion);
			// A user with exactly version permit may lack the right to save the name change, so
			// renaming is done on the admin session. This happens only when a naming config
			// regenerates on versioning.
			if (sysObj.getPermit() == IDfACL.DF_PERMIT_VERSION && regenerateAutonamingOnVersion(newSysObj)) { 
				// The pending transaction is committed and a new one begun, so the new version is
				// committed before the admin session loads it; fetch then refreshes the user's
				// copy.
				if (newSysObj.getSessionManager().isTransactionActive()) {
					newSysObj.getSessionManager().commitTransaction();
					newSysObj.getSessionManager().beginTransaction();
					newSysObj.fetch(null);
				}
				
				IDfSession sessionAdmin = currentContext.getAdminSession();
				IDfSysObject sysObjAdmin = (IDfSysObject)sessionAdmin.getObject(newSysObj.getObjectId());
				DfAdminSysObject adminSysObj = new DfAdminSysObject(sysObjAdmin);
				boolean autonamingApplied = D2NamingConfig.apply(sysObjAdmin, false, true);
				if (autonamingApplied) {
					adminSysObj.saveLock();
				}
				// Refetching makes the user's object reflect the name saved through the admin
				// session.
				newSysObj.fetch(null);
			} else {
				// With write permit, or when no naming config asks for regeneration, naming runs
				// in the user's own session and is saved only if something changed.
				boolean autonamingApplied = D2NamingConfig.apply(newSysObj, false, true);
				if (autonamingApplied) {
					newSysObj.saveLock();
				}
			}
		}
		
		D2AuditConfig.apply(newSysObj, "d2_checkin", logEntry, null, null, null, null);

		// The VD branch keys on the _VD_ label of the old version, not the new one.
		if (sysObj.findString("r_version_label", "_VD_") != -1) {
			LOG.warn("VD Case");
 
			// commit transaction if necessary
			if (sysObj.getSessionManager().isTransactionActive()) {
				sysObj.getSessionManager().commitTransaction();
				sysObj.getSessionManager().beginTransaction();
				sysObj.fetch(null);
			}
			IDfSession sessionAdmin = currentContext.getAdminSession();
			IDfSysObject sysObjAdmin = (IDfSysObject)sessionAdmin.getObject(sysObj.getObjectId());

			// Lock machine and ACL are read before grant and VD checkin change the object, so they
			// can be written back afterwards.
			String lock_machine = sysObjAdmin.getLockMachine();
			String aclDomain = sysObjAdmin.getACLDomain();
			String aclName = sysObjAdmin.getACLName();
			// Write permit is granted to the admin login only when the admin session itself lacks
			// it, and is saved before the VD checkin.
			if (sysObjAdmin.getPermit() < IDfACL.DF_PERMIT_WRITE) {
				sysObjAdmin.grant(sysObjAdmin.getSession().getLoginUserName(), IDfACL.DF_PERMIT_WRITE, null);
				sysObjAdmin.save();
			}
			// The second argument tells the VD checkin whether the new version is the same object,
			// which is true for a same-version checkin.
			D2VDUtil.checkin(sysObjAdmin, newSysObj.getObjectId().equals(sysObjAdmin.getObjectId()));
			// The map holds the attribute values, keyed by attribute name, that
			// DfObjectUtil.updateOracle writes back. A blank lock machine is left out, and the
			// lock owner is included only when the lock is retained.
			Map attributes = new HashMap();
			if (lock_machine.length() != 0) {
				attributes.put("r_lock_machine", lock_machine);
			}
			attributes.put("acl_domain", aclDomain);
			attributes.put("acl_name", aclName);
			if (retainLock) {
				sysObjAdmin.checkout();
				attributes.put("r_lock_owner", loginName);
			}
			attributes.put("r_modifier", loginName);
			DfObjectUtil.updateOracle(sysObjAdmin, attributes);
		}
		
		// Rendition is queued on the new version only when requested by the caller.
		if (queueRendition == true) {
			D2PdfRenderConfig.apply(newSysObj);
		}

		return returnValue;
	}

	/**
	 * Replaces the primary content of an object in one of three ways. A new, checked-out object is
	 * checked in through a checkin operation. An object on which the user holds exactly version
	 * permit is saved through the admin session. Any other object is saved in the user's session.
	 * A blank formatName keeps the current content type in the last two branches.
	 */
	@InjectSession
	public void setFile(Context context, String id, File file, String formatName) throws Exception {
		D2fsContext currentContext = (D2fsContext)context;
		IDfSession sess = currentContext.getSession();
		IDfSysObject sysObj = (IDfSysObject)sess.getObject(new DfId(id));
	
		boolean isFirstCheckin = sysObj.findString("r_version_label", "_NEW_") != -1;
		// An object counts as checked out when it has any non-empty lock owner, whoever that is.
		boolean isCheckedOut = (sysObj.getLockOwner() != null && sysObj.getLockOwner().length() > 0);
		
		if (isFirstCheckin && isCheckedOut) {
			// The context transaction is committed before the checkin operation runs.
			currentContext.commitTransaction();
			IDfClientX clientx = new DfClientX();
			IDfCheckinOperation checkinOp = clientx.getCheckinOperation();
			IDfCheckinNode checkinNode = (IDfCheckinNode)checkinOp.add(sysObj);
			checkinNode.setXMLApplicationName("Ignore");
			checkinNode.setFilePath(file.getPath());
			if (!StringUtil.isNullOrEmpty(formatName)) {
				checkinNode.setFormat(formatName);
			}
			// The uploaded file is kept on disk after the operation.
			checkinNode.setKeepLocalFile(true);
			checkinNode.setCheckinVersion(2);
			// On failure, the message of the first operation error becomes the exception; with no
			// recorded errors, the exception has an empty message.
			boolean succeeded = checkinOp.execute();
			if (!succeeded) {
				IDfList errorList = checkinOp.getErrors();
				StringBuilder message = new StringBuilder();
				if (errorList.getCount() > 0) {
					throw new D2fsException(((IDfOperationError)errorList.get(0)).getException().getMessage());
				}
				throw new D2fsException(message.toString());
			}
		} else if ( sysObj.getPermit() == IDfACL.DF_PERMIT_VERSION ) {
			IDfSession sessionAdmin = currentContext.getAdminSession();
			sysObj = (IDfSysObject)sessionAdmin.getObject(new DfId(id));
			DfAdminSysObject adminSysObj = new DfAdminSysObject(sysObj);
			if (!StringUtil.isNullOrEmpty(formatName)) {
				sysObj.setContentType(formatName);
			}
			sysObj.setFile(file.toString());
			adminSysObj.saveLock();
		} else {
			if (!StringUtil.isNullOrEmpty(formatName)) {
				sysObj.setContentType(formatName);
			}
			sysObj.setFile(file.toString());
			// Removing _NEW_ marks an unlocked new object as no longer being in its first-checkin
			// state.
			if (isFirstCheckin) {
				sysObj.unmark("_NEW_");
			}
			sysObj.saveLock();
			// For xml content, a_category is blanked and saved in a second save.
			if ("xml".equals(formatName)) {
				sysObj.setString("a_category", "");
				sysObj.saveLock();
			}
		}
	}

/**
 * Adds or replaces a rendition on the context's first object, not on the object named by id, then
 * audits the import with the format's description.
 */
@InjectSession
	public void addRendition(Context context, String id,
			File file, String formatName, int pageNumber, String pageModifier)
			throws Exception {
		D2fsContext currentContext = (D2fsContext) context;

		IDfSysObject sysObj = (IDfSysObject) currentContext.getFirstObject();
		// A null page modifier becomes empty, so the existence check, the removal and the addition
		// all use the same rendition key.
		if (pageModifier == null) {
			pageModifier = "";
		}
		// An existing rendition with the same format, page and modifier is removed first, so the
		// add does not meet a duplicate.
		if (DfObjectUtil.hasRendition(sysObj, formatName, pageNumber, pageModifier)) {
			// replace an existing rendition
			sysObj.removeRenditionEx2(formatName, pageNumber, pageModifier, false);
		}
		// add this new rendition
		sysObj.addRenditionEx2(file.toString(), formatName, pageNumber, pageModifier, null, false,
				false, false);
		sysObj.saveLock();

		IDfSession sess = currentContext.getSession();
		IDfFormat format = sess.getFormat(formatName);
		D2AuditConfig.apply(sysObj, "d2_rendition_import",
				format.getDescription(), null, null, null, null);
	}

	/**
	 * Public entry point that only casts the context and delegates to the getFile overload that
	 * takes a D2fsContext.
	 */
	@InjectSession
	public DownloadFile getFile(Context context, String id, String formatName, int pageNumber, String pageModifier, String eventName) throws Exception {
		return getFile((D2fsContext)context, id, formatName, pageNumber, pageModifier, eventName);
	}

	// returns null when no stream can be opened on the content
	private InputStreamInfo getInputStreamOnDocument(IDfSession session, String id, String formatName, int pageNumber, String pageModifier) {
		// Opens the stream and reads the content size from the object's ContentManager. Any
		// DfException is logged and yields null, which makes getFile fall back to a local file.
		InputStreamInfo inputStreamInfo = null ;
		try {
			// Getting stream on document
			IDfSysObject sysObj = (IDfSysObject)session.getObjectWithCaching(new DfId(id), null, null, "check_first_access", false, false);
			ContentManager contentManager = ((ISysObject)sysObj).getContentManager();
			InputStream inputStream = contentManager.getStream(formatName, pageNumber, pageModifier, false);
			long contentLength = contentManager.getContentSize(formatName, pageNumber, pageModifier);
			inputStreamInfo = new InputStreamInfo(inputStream, contentLength) ;
		} catch (DfException e) {
			LOG.warn("Caught DfException trying to get stream on object with id=" + id, e);
			inputStreamInfo = null ;
		}
		return inputStreamInfo ;
	}
	
	// The content is returned as a stream when possible, otherwise as a File.
	public DownloadFile getFile(D2fsContext currentContext, String id, String formatName, int pageNumber, String pageModifier, String eventName) throws Exception {
		File file = null;

		IDfSession sess = currentContext.getSession();
		IDfSysObject sysObj = (IDfSysObject)sess.getObject(new DfId(id));

		InputStreamInfo inputStreamInfo = null ;
		if (sysObj != null && sysObj instanceof ID2cNote) {
			ID2cNote note = (ID2cNote)sysObj;
			IDfSysObject noteParent = note.getNoteParent();
			// A note without parent needs write permit, otherwise read permit on the parent is needed.
			if (noteParent == null && note.getPermit() < IDfACL.DF_PERMIT_WRITE
					|| noteParent != null && noteParent.getPermit() < IDfACL.DF_PERMIT_READ) {
				// Still not has permission
				D2fsExceptionManager.throwD2WarningException(currentContext, "noReadPermitAnnotationParent", null);
			}
		}

		// Every object, note or not, must also pass a read-permit check of its own.
		DfAclUtils.checkPermit(currentContext, sysObj, IDfACL.DF_PERMIT_READ);

		// A null content id is handed to the link resolvers below.
		IDfId contentId = DfId.DF_NULLID;

		// if formatName is equal to "_DEFAULT_", get original contentType or pdf if it exists
		if (formatName != null && formatName.equals("_DEFAULT_")) {
			// For example, a Word document that also has a pdf rendition is served as pdf when
			// _DEFAULT_ is asked for, and as its own format otherwise.
			if (DfObjectUtil.hasContent(sysObj, "pdf")){
				formatName = "pdf";	
			} else{
				formatName = sysObj.getContentType();
			}
		}

		// if formatName is equal to null, get original contentType
		if (formatName == null) {
			formatName = sysObj.getContentType();
		}

		LOG.info("getFile format: {}, pageNumber: {}, pageModifier: {}", new Object[] { formatName, pageNumber, pageModifier });
		// A contextual-link rendition is built only for a pdf viewed with the d2_view event; the
		// temporary PDF copy is deleted once the linked file exists.
		if (formatName.equals("pdf") && eventName.equals("d2_view")) {
			ID2linkResolvers linkResolvers = new D2LinkResolvers(sess, contentId);
			D2LinkManager manager = new D2LinkManager(sess, linkResolvers);
			if (manager.hasContextualLink(sysObj) == true){
					File originalContentPdf = new File(D2ContentManager.getFileEx2(sysObj, null, formatName, pageNumber, pageModifier, false));
					file = manager.getRenditionWithLinkForView(sysObj, originalContentPdf);
					FileUtil.deleteQuietly(originalContentPdf);
			}
		} 
		

		// When no linked file was built, a stream is tried first and a local copy of the content
		// is fetched only if the stream fails.
		if (file == null) {
			inputStreamInfo = getInputStreamOnDocument(sess, id, formatName, pageNumber, pageModifier) ;
			if (inputStreamInfo == null) { 
				file = new File(D2ContentManager.getFileEx2(sysObj, null, formatName, pageNumber, pageModifier, false));
			}
		}

		String formatDbDescription = null;
		// The format label is recorded in the audit only when the served format differs from the
		// object's main content type; the bundle falls back to the format name itself.
		if (!formatName.equals(sysObj.getContentType())) {
			formatDbDescription = DfFormatBundle.getBundle(sess).getLabel(formatName, formatName);
		}
		D2AuditConfig.apply(sysObj, eventName, formatDbDescription, null, null, null, null);

		IDfFormat format = sess.getFormat(formatName);
		
		// Getting compatible filename without special characters that cause problems.
		String compatibleFilename = DfObjectUtil.getCompatibleFilenameForWindows(sysObj, format);
		
		// A null stream info means the content was served from a file, either the linked PDF or
		// the fallback copy.
		if (inputStreamInfo == null) { 
			return new DownloadFile(compatibleFilename , file, format.getMIMEType());
		} else {
			return new DownloadFile(compatibleFilename , inputStreamInfo.getInputStream(), inputStreamInfo.getContentLength(), format.getMIMEType());
		}
	}

	/**
	 * Resolves the object id to download from three inputs. A qualification parameter wins over
	 * the context's first object, and a version parameter then picks the sibling version with that
	 * label. When nothing is found, the given id is returned unchanged.
	 */
	@InjectSession
	public String getDownloadObjectId(Context context, String id) throws DfException, D2fsException 
	{
		D2fsContext currentContext = (D2fsContext)context;

		ParameterParser parser = currentContext.getParameterParser();
		
		// use case: get object id with a qualification
		String qualification = parser.getStringParameter("qualification", "");
		IDfPersistentObject persObj = null;
		if (qualification.length() > 0) {
			persObj = currentContext.getSession().getObjectByQualification(qualification);
		} else {
			persObj = currentContext.getFirstObject() ;
		}
		
		// use case: version forced
		String forceVersion = parser.getStringParameter("version", "");
		// The version lookup searches all versions of the object's chronicle for that label. For
		// example, version 1.2 returns the 1.2 version even if the current one is 2.0; the label
		// has its quotes escaped before use.
		if (persObj != null && forceVersion.length() > 0) {
			// get the correct version according to the forced version
			persObj = currentContext.getSession().getObjectByQualification("dm_sysobject(all) where i_chronicle_id='" + persObj.getString("i_chronicle_id") + "' and any r_version_label='" + StringUtil.escapeQuote(forceVersion) + "'");
		}

		if (persObj != null) {
			id = persObj.getObjectId().getId();
		}
		
		return id;
	}

	/**
	 * Get format, type and name of the object's file
	 */
	@InjectSession
	public Attribute getFileInfo(Context context, String objectId, String formatName) throws Exception {
		// Fills an Attribute with the object name, the resolved format and an undefined type; any
		// failure is wrapped in D2fsException.
		Attribute attr = new Attribute();

		try {
			D2fsContext currentContext = (D2fsContext)context;
			IDfSession session = currentContext.getSession();
			IDfSysObject sysObj = (IDfSysObject)session.getObject(DfUtil.toId(objectId));
			// if formatName is not set in the url, then this means we want the original content type
			if (formatName == null || formatName.length() == 0) { 
				formatName = sysObj.getContentType();
			} else if ("_DEFAULT_".equals(formatName)) {
				if (DfObjectUtil.hasContent(sysObj, "pdf")){
					formatName = "pdf";	
				} else{
					formatName = sysObj.getContentType();
				}
			}

			attr.setFormat(formatName);
			attr.setType(IDfAttr.DF_UNDEFINED);
			attr.setName(sysObj.getObjectName());
			return attr;
		} catch (Exception ce) {
			throw new D2fsException(ce);
		}
	}

	//###   get configured server infomation   ###

	public ServerInfo getDefaultServerInfo() throws Exception {
		// Copies host, port, protocol, name and context root of the module whose name equals the
		// configured default; if none matches, an empty ServerInfo is returned.
		ServerInfo result = new ServerInfo();

		List<ModuleInfo> moduleList = DfsClientConfigManager.getInstance().getDfsClientConfig().getModules();
		for (ModuleInfo moduleinfo : moduleList) {
			if(moduleinfo.getName()!= null 
					&& moduleinfo.getName().equals(DfsClientConfigManager.getInstance().getDfsClientConfig().getDefaultModuleName())){
				result.setContextRoot(moduleinfo.getContextRoot());
				result.setHost(moduleinfo.getHost());
				result.setName(moduleinfo.getName());
				result.setPort(moduleinfo.getPort());
				result.setProtocol(moduleinfo.getProtocol());
				break ;
			}
		}
		return result;
	}

	/**
	 * Returns download URLs for the requested object. Distributed-content URLs come first when
	 * enabled and content exists, and the download servlet URL comes last, so the list is never
	 * empty.
	 */
	@InjectSession
	public List<String> getDownloadUrls(Context context, String id, List<Attribute> parameters)
			throws UnsupportedEncodingException, MalformedURLException, DfException, D2fsException, D2FailureException, D2WarningException {
		D2fsContext currentContext = (D2fsContext)context;
		// The request parameters are loaded into the context before getFirstObject is called, and
		// an explicit id overrides any id parameter.
		currentContext.setParameterParser(parameters);
		if (id != null) {
			currentContext.getParameterParser().setParameter("id", id);
		}

		IDfClientX clientx = new DfClientX();
		IDfAcsClient acsClient = clientx.getAcsClient();

		IDfSession sess = currentContext.getSession();

		ParameterParser parser = currentContext.getParameterParser();
		// valueOf throws IllegalArgumentException for an event name that is not a DownloadAction
		// constant.
		String event_name = D2DownloadProfile.DownloadAction.valueOf(parser.getStringParameter("event_name")).toString();

		// get format from URL parameter
		String format = parser.getStringParameter("format", null);
		String page_modifier = parser.getStringParameter("pageModifier");
		int page = parser.getIntParameter("pageNumber", 0);

		IDfSysObject sysObj = (IDfSysObject) currentContext.getFirstObject();
		// Check Read permission for comment, if current object is d2cnote or successorNote
		if (sysObj != null && sysObj instanceof ID2cNote) {
			ID2cNote note = (ID2cNote) sysObj;
			IDfSysObject noteParent = note.getNoteParent();
			// A note without parent needs write permit, otherwise read permit on the parent is needed.
			if (noteParent == null && note.getPermit() < IDfACL.DF_PERMIT_WRITE
					|| noteParent != null
							&& noteParent.getPermit() < IDfACL.DF_PERMIT_READ) {
				// Still not has permission
				D2fsExceptionManager.throwD2WarningException(currentContext, "noReadPermitAnnotationParent", null);
			}
		}
		
		// check the object permission
		DfAclUtils.checkPermit(currentContext, sysObj, IDfACL.DF_PERMIT_READ);

		// a content may be given by its id
		IDfId contentId = parser.getIdParameter("contentId", true);
		// The content lookup uses the requested format, page and modifier, or the explicit content
		// id when one is given.
		IDfPersistentObject content = DmrContentUtils.getContent(sysObj, contentId, format, page, page_modifier, context.getClientIp());
		
		String fullFormat = null ; // full_format including extension
		if (content != null) {
			// Page and modifier are replaced by those stored on the found content, so the URLs
			// built below match the real content record.
			page = content.getRepeatingInt("page", 0);
			page_modifier = content.getRepeatingString("page_modifier", 0);
			fullFormat = content.getString("full_format");
			// if the content was requested by id, take its format name
			if (!contentId.isNull()) format = fullFormat;
			LOG.debug("Has content : {}", true);
		} else {
			LOG.debug("Has content : {}", false);
		}
		
		LOG.debug("ACS state : {}", D2BocsUtil.getAcsServerStatus(currentContext.getCurrentDocbase()));
		
		List<String> urls = new ArrayList<String>();
		// Distributed-content URLs are built only on version 6 or later with the feature enabled
		// and a content record found; otherwise only the servlet URL is returned.
		if (D2fsContext.isDfcVersion6OrLater() && D2fsOptions.getInstance().isBocsEnabled() && content != null) {
			// NOTE: for 6.0, download from BOCS is supported
			String ip = context.getClientIp();
			String locationId = currentContext.getNetworkLocationId();
			// A network location set on the context is used as is; otherwise the first location
			// found for the client IP is taken, and every location is logged with its
			// capabilities.
			boolean findLocationByIp = (locationId == null);
			
			if (findLocationByIp) {
				IDfEnumeration networkLocations = D2BocsUtil.getClientNetworkLocations(ip);
					
				LOG.debug("Ip : {}", ip);
				while (networkLocations.hasMoreElements()) {
					IDfNetworkLocationEntry type = (IDfNetworkLocationEntry)networkLocations.nextElement();
					String tmpNetworkLocationId = type.getId();
					if (locationId == null) {
						locationId = tmpNetworkLocationId;
					}
					LOG.debug("id : {}, name : {}", new Object[] { type.getId(), type.getName() });
					LOG.debug("capability_read : {}, capability_write : {}", new Object[] {
							String.valueOf(acsClient.isContentTransferCapabilityEnabled(sess,
									tmpNetworkLocationId, DfContentTransferCapabilities.READ)),
							String.valueOf(acsClient.isContentTransferCapabilityEnabled(sess,
									tmpNetworkLocationId, DfContentTransferCapabilities.WRITE)) });
					LOG.debug("capability_asynchronous_write : {}, capability_predictive_caching : {}",
							new Object[] {
									String.valueOf(acsClient.isContentTransferCapabilityEnabled(
											sess, tmpNetworkLocationId,
											DfContentTransferCapabilities.ASYNCHRONOUS_WRITE)),
									String.valueOf(acsClient.isContentTransferCapabilityEnabled(
											sess, tmpNetworkLocationId,
											DfContentTransferCapabilities.PREDICTIVE_CACHING)) });
					LOG.debug(", default : {}, location : {}", new Object[] {
							String.valueOf(type.isDefault()), tmpNetworkLocationId });
				}
			}
			List<String> d2BocsUrls = new ArrayList<String>();
			// With no network location, d2BocsUrls stays empty and only the filtering and servlet
			// steps follow.
			if (locationId != null) {
				String configName = null;
				boolean forRead = true ;
				String port = null;
				d2BocsUrls = D2BocsWebfsUtil.getD2BocsUrlsEx(configName, "read", event_name, locationId, sysObj, format, page, page_modifier, port, null, forRead);
			}
			String contentDispositionValue = null; 
			// Only thin clients have their distributed-content URLs rewritten or filtered; other
			// clients get them unchanged.
			if (currentContext.isThinClient()) { 
				boolean allowThinClientDirectBocsDownload = D2fsOptions.getInstance().isThinClientDirectBocsDownloadAllowed();
				LOG.debug("allowThinClientDirectBocsDownload : {}", allowThinClientDirectBocsDownload);
				// if allowThinClientDirectBocsDownload is at "true", so allow thinClient to directly upload/download from ACS/BOCS
				if(allowThinClientDirectBocsDownload) {
					// client needs to build a Content-Disposition field
					contentDispositionValue = URLEncoder.encode(ServletUtil.getContentDisposition(sysObj.getObjectName(), true, null), "UTF-8");
					LOG.debug("contentDispositionValue : {}", contentDispositionValue==null?"null":contentDispositionValue);

					// Direct URLs, those without the servlet path, get the encoded content
					// disposition and lose any compression flag. Servlet URLs are left untouched.
					for (int i = 0; i < d2BocsUrls.size(); ++i) {
						String url = d2BocsUrls.get(i);
						if (!url.contains("D2-BOCS/servlet")) { // WARNING: Hard-coded :-(
							url += "&content_disposition_value="+contentDispositionValue;
							// no compression when content_disposition_value is filled in
							url = url.replaceAll("&compression=true", "");
							d2BocsUrls.set(i,url);
						}
					}
				} // allowThinClientDirectBocsDownload is at "false", so only keep the D2-BOCS servlet urls
				else {
					LOG.debug("Removing direct ACS or BOCS urls");
					List<String> d2BocsUrlsNoDirectAcsOrBocs = new ArrayList<String>(); 
					// When direct download is not allowed for thin clients, only URLs containing
					// the servlet path are kept.
					for (int i = 0; i < d2BocsUrls.size(); ++i) {
						String url = d2BocsUrls.get(i);
						if (url.contains("D2-BOCS/servlet")) { // WARNING: Hard-coded :-(
							d2BocsUrlsNoDirectAcsOrBocs.add(url);
						}
					}
					d2BocsUrls = d2BocsUrlsNoDirectAcsOrBocs;
				}
			}
			urls.addAll(d2BocsUrls) ;
			
	
			/** BOCS/ACS urls are dropped if the file is smaller than the configured minimal size
			* for BOCS
			*/
			try {
				int minFileSizeforBocs = D2fsOptions.getInstance().getMinFileSizeForBocs();
				// The size filter applies only when a minimum is set, the full format and object
				// are known, and the stored content is smaller than the minimum. For example, with
				// a minimum of 1000 and content of 400 bytes, the filter runs.
				if (urls.size() > 0
						&& fullFormat != null
						&& sysObj != null 
						&& minFileSizeforBocs > 0
						&& DfContentUtil.hasContent(sysObj, fullFormat) 
						&& sysObj.getContentSize(page, fullFormat, page_modifier) < minFileSizeforBocs) {
					LOG.debug("File size smaller than minimal size for BOCS : {}", sysObj.getContentSize(page, fullFormat, page_modifier));
					
					// When the ACS server is included, a URL is kept only if its host equals the
					// host of a known ACS URL. Unparsable URLs are dropped, and all others are
					// treated as distributed-cache URLs and removed.
					if ( D2fsOptions.getInstance().includeAcsServer()) {
						LOG.debug("Keep only ACS URLs.");
						Set<URL> acsUrls = D2BocsUtil.getAcsUrls(sess);
						List<String> noBocsUrls = new ArrayList<String>();
						for (String sUrl : urls) {
							URL url = null;
							try {
								url = new URL(sUrl);
							} catch (Exception e) {
								LOG.debug("Cannot convert {} to URL.", sUrl);
							}
							boolean isBocsUrl = true;
							for (URL urlAcs : acsUrls) {
								if (url != null && url.getHost().equals(urlAcs.getHost())) {
									LOG.debug("Keep ACS URL : {}", url);
									isBocsUrl = false;
									break;
								}
							}
							if (isBocsUrl || url == null) {
								LOG.debug("Remove BOCS URL : {}", url);
							} else {
								noBocsUrls.add(url.toString());
							}
						}
						urls = noBocsUrls;
					} else {
						// Without the ACS server, every distributed-content URL is dropped and the
						// client uses only the servlet URL added below.
						LOG.debug("Remove all BOCS/ACS Urls. Use default Web client.");
						urls.clear();
					}
				}
			} catch(Exception e) { 
				// Any failure in the size filter is logged, and the URL list is kept as it was
				// before the filter.
				LOG.warn("Cannot execute BOCS usage depending of file size : {}", e.getMessage()); 
			}
		}

		// The servlet download URL always goes last, after any distributed-content URLs.
		String d2fsDownloadservletURL = buildUrlForDownload((D2fsContext)context, "read", event_name, sysObj, format, page, page_modifier);		
		urls.add(d2fsDownloadservletURL);

		if (LOG.isDebugEnabled()) {
			for (String url : urls) {
				LOG.debug("Download URL : {}", url);
			}
		}
		return urls;
	}

	/**
	 * Kept for older callers; it builds write URLs for SetFile with an empty parameter list.
	 */
	@InjectSession
	@Deprecated
	public List<String> getUploadUrls(Context context, String objectId, String formatName, String eventName, int pageNumber, String pageModifier, String configName, String linkId) throws DfException, D2fsException, D2FailureException, MalformedURLException, UnsupportedEncodingException {
		return getUploadUrls((D2fsContext)context, objectId, "write", formatName, eventName, pageNumber, pageModifier, configName, linkId);
	}

	/**
	 * Builds write URLs, which buildUrl maps to the SetFile servlet.
	 */
	@InjectSession
	public List<String> getUploadUrls(Context context, String objectId, String formatName, String eventName, int pageNumber, String pageModifier, String configName, String linkId, List<Attribute> parameters) throws DfException, D2fsException, D2FailureException, MalformedURLException, UnsupportedEncodingException {
		return getUploadUrls((D2fsContext)context, objectId, "write", formatName, eventName, pageNumber, pageModifier, configName, linkId, parameters);
	}

	/**
	 * Builds checkin URLs, which buildUrl maps to the Checkin servlet.
	 */
	@InjectSession
	public List<String> getCheckinUrls(Context context, String objectId, String formatName, String eventName, int pageNumber, String pageModifier, String configName, String linkId, List<Attribute> parameters) throws DfException, D2fsException, D2FailureException, MalformedURLException, UnsupportedEncodingException {
		return getUploadUrls((D2fsContext)context, objectId, "checkin", formatName, eventName, pageNumber, pageModifier, configName, linkId, parameters);
	}

	/**
	 * Forwards with an empty parameter list, so the content size must come from the stored
	 * content.
	 */
	private List<String> getUploadUrls(D2fsContext context, String objectId, String commandName, String formatName, String eventName, int pageNumber, String pageModifier, String configName, String linkId) throws DfException, D2fsException, D2FailureException, MalformedURLException, UnsupportedEncodingException {
 		return getUploadUrls(context, objectId, commandName, formatName, eventName, pageNumber, pageModifier, configName, linkId, new ArrayList<Attribute>());
	}

	/**
	 * Builds upload URLs for the object. Distributed-content URLs come when enabled and a format
	 * is known, they are then filtered by size as in getDownloadUrls, and a servlet URL is always
	 * appended last.
	 */
	private List<String> getUploadUrls(D2fsContext context, String objectId, String commandName, String formatName, String eventName, int pageNumber, String pageModifier, String configName, String linkId, List<Attribute> parameters) throws DfException, D2fsException, D2FailureException, MalformedURLException, UnsupportedEncodingException {
		IDfClientX clientx = new DfClientX();
		IDfAcsClient acsClient = clientx.getAcsClient();

		IDfSession sess = context.getSession();
		IDfSysObject sysObj = (IDfSysObject) sess.getObject(new DfId(objectId));

		LOG.debug("ACS state : {}", D2BocsUtil.getAcsServerStatus(context.getCurrentDocbase()));

		IDfFormat format = null;
		List<String> urls = new ArrayList<String>();

		ID2CheckinConfig d2Config = null;
		// A checkin config that cannot be loaded is logged and left null, which later omits the
		// request_rendition parameter.
		if (!StringUtil.isNullOrEmpty(configName)) {
			try {
				d2Config = D2CheckinConfig.getInstanceByName(sess, configName);
			} catch (Exception e) {
				LOG.warn("Error while getting config with name " + configName, e);
			}
		}

		if (D2fsContext.isDfcVersion6OrLater() && D2fsOptions.getInstance().isBocsEnabled()) { // NOTE: for 6.0, upload to BOCS is
																// supported
			if (formatName == null || formatName.length() == 0) {
				format = sysObj.getFormat();
				if (format != null) {
					formatName = format.getName();
				}
			} else {
				format = sess.getFormat(formatName);
			}
			if (format != null) {
				String ip = context.getClientIp();
				String locationId = context.getNetworkLocationId();
				boolean findLocationByIp = (locationId == null);

				if (findLocationByIp) {
					IDfEnumeration networkLocations = D2BocsUtil.getClientNetworkLocations(ip);
					LOG.debug("Ip : {}", ip);
					while (networkLocations.hasMoreElements()) {
						IDfNetworkLocationEntry type = (IDfNetworkLocationEntry) networkLocations.nextElement();
						String tmpNetworkLocationId = type.getId();
						if (locationId == null) {
							locationId = tmpNetworkLocationId;
						}
						LOG.debug("id : {},name : {}", new Object[] { type.getId(), type.getName() });
						LOG.debug("capability_read : {}, capability_write : {}", new Object[] {
								String.valueOf(acsClient.isContentTransferCapabilityEnabled(sess, tmpNetworkLocationId, DfContentTransferCapabilities.READ)),
								String.valueOf(acsClient.isContentTransferCapabilityEnabled(sess, tmpNetworkLocationId, DfContentTransferCapabilities.WRITE)) });
						LOG.debug("capability_asynchronous_write : {}, capability_predictive_caching : {}",
								new Object[] {
										String.valueOf(acsClient.isContentTransferCapabilityEnabled(sess, tmpNetworkLocationId,
												DfContentTransferCapabilities.ASYNCHRONOUS_WRITE)),
										String.valueOf(acsClient.isContentTransferCapabilityEnabled(sess, tmpNetworkLocationId,
												DfContentTransferCapabilities.PREDICTIVE_CACHING)) });
						LOG.debug(",default : {}, location : {}", new Object[] { String.valueOf(type.isDefault()), tmpNetworkLocationId });
					}
				}

				if (locationId != null) {
					String port = null;
					urls.addAll(D2BocsWebfsUtil.getD2BocsUrlsEx(configName, commandName, eventName, locationId, sysObj, formatName, pageNumber, pageModifier, port, linkId));
				}
			}
		}		
		
		try {
			int minFileSizeforBocs = D2fsOptions.getInstance().getMinFileSizeForBocs();
			// The size sent by the client in content_size wins; -1, the default, means the stored
			// size of the existing content is used when that content exists.
			String contentSizeStr = AttributeUtils.getValueFromList(parameters, "content_size", "-1");
			// A non-numeric content_size throws here and is caught below, which skips the size
			// filter entirely.
			long contentSize = Long.valueOf(contentSizeStr);
			if (contentSize == -1) {
				if (DfContentUtil.hasContent(sysObj, formatName)) {
					contentSize = sysObj.getContentSize(pageNumber, formatName, pageModifier);
				}
			}
			
			LOG.debug("minFileSizeForBocs=" + minFileSizeforBocs+", contentSize="+contentSize);
			// Unlike download, a size of zero or less disables the filter, for example when
			// neither the client nor the repository knows the size.
			if (urls.size() > 0 && formatName != null && minFileSizeforBocs > 0 && contentSize > 0 && contentSize < minFileSizeforBocs) {
				LOG.debug("File size smaller than minimal size for BOCS : {}", contentSize);
					
				if ( D2fsOptions.getInstance().includeAcsServer()) {
					LOG.debug("Keep only ACS URLs.");
					Set<URL> acsUrls = D2BocsUtil.getAcsUrls(sess);
					List<String> noBocsUrls = new ArrayList<String>();
					for (String sUrl : urls) {
						URL url = null;
						try {
							url = new URL(sUrl);
						} catch (Exception e) {
							LOG.debug("Cannot convert {} to URL.", sUrl);
						}
						boolean isBocsUrl = true;
						for (URL urlAcs : acsUrls) {
							if (url != null && url.getHost().equals(urlAcs.getHost())) {
								LOG.debug("Keep ACS URL : {}", url);
								isBocsUrl = false;
								break;
							}
						}
						if (isBocsUrl || url == null) {
							LOG.debug("Remove BOCS URL : {}", url);
						} else {
							noBocsUrls.add(url.toString());
						}
					}
					urls = noBocsUrls;
				} else {
					LOG.debug("Remove all BOCS/ACS Urls. Use default Web client.");
					urls.clear();
				}
			}
		} catch(Exception e) { 
			LOG.warn("Cannot execute BOCS usage depending of file size : {}", e.getMessage()); 
		}
		// The config's queue-rendition flag becomes the request_rendition URL parameter; with no
		// config, null leaves the parameter out.
		Boolean useAsynchronousCheckin = d2Config != null ? Boolean.valueOf(d2Config.isQueueRendition()) : null; 
		String uploadUrl = buildUrl(context, commandName, eventName, sysObj, formatName, pageNumber, pageModifier, linkId, useAsynchronousCheckin);
		urls.add(uploadUrl);		
		
		if (LOG.isDebugEnabled()) {
			for (String url : urls) {
				LOG.debug("Upload URL : {}", url);
			}
		}
		return urls;
	}


	/**
	 * Download URLs never carry a link id or a rendition flag.
	 */
	private String buildUrlForDownload(D2fsContext context, String command, String eventName, IDfSysObject sysObj, String formatName, int pageNumber, String pageModifier) throws UnsupportedEncodingException, DfException, D2fsException, MalformedURLException {
		return buildUrl(context, command, eventName, sysObj, formatName, pageNumber, pageModifier, null/*linkId*/, null);
	}


	/**
	 * Builds the servlet URL from a credential-bearing base for the chosen servlet. "read" maps to
	 * Download, "checkin" to Checkin and any other command to SetFile. It then appends encoded id,
	 * format, event and optional paging, link and rendition parameters.
	 */
	protected String buildUrl(D2fsContext context, String command, String event_name, IDfSysObject sysObj, String format, int page, String page_modifier, String linkId, Boolean useAsynchronousCheckin) throws UnsupportedEncodingException, DfException, D2fsException, MalformedURLException {
		// The ticket timeout from the options bounds how long the credential in the URL stays
		// usable.
		int ticketTimeOut = D2fsOptions.getInstance().getContentTransferUrlTicketTimout();
		StringBuilder builder = new StringBuilder(
			buildServletUrlWithCredential(context, "read".equals(command)?Download.class.getSimpleName():"checkin".equals(command)?Checkin.class.getSimpleName():SetFile.class.getSimpleName(), ticketTimeOut));

		// A null format is sent as an empty format parameter, not omitted.
		if (format == null) {
			format = "";
		}

		// Each parameter is appended with a leading &, and no ? is added here. For example, object
		// ID, format pdf, event d2_view and page 0 yield &id=ID&format=pdf&event_name=d2_view.
		builder.append("&");
		builder.append("id");
		builder.append("=");
		builder.append(URLEncoder.encode(sysObj.getObjectId().toString(), "UTF-8"));
		builder.append("&");
		builder.append("format");
		builder.append("=");
		builder.append(URLEncoder.encode(format, "UTF-8"));
		builder.append("&");
		builder.append("event_name");
		builder.append("=");
		builder.append(URLEncoder.encode(event_name, "UTF-8"));
		// Page 0 is the default, so it is left out of the URL.
		if (page != 0) {
			builder.append("&");
			builder.append("pageNumber");
			builder.append("=");
			builder.append(Integer.toString(page));
		}
		if (!StringUtil.isNullOrEmpty(page_modifier)) {
			builder.append("&");
			builder.append("pageModifier");
			builder.append("=");
			builder.append(URLEncoder.encode(page_modifier, "UTF-8"));
		}
		// A link id is added only if it has the form of an object id; other values are silently
		// dropped.
		if (!StringUtil.isNullOrEmpty(linkId) && DfUtil.isObjectId(linkId)) {
			builder.append("&");
			builder.append("linkId");
			builder.append("=");
			builder.append(URLEncoder.encode(linkId, "UTF-8"));
		}
		if (useAsynchronousCheckin != null) {
			builder.append("&");
			builder.append("request_rendition");
			builder.append("=");
			builder.append(Boolean.toString(useAsynchronousCheckin));
		}
		return builder.toString();
	}

	/**************************************************************/

	@InjectSession
	public List<String> getExtractUrls(Context context, String objectId, String configName, String objectType, String format, List<Attribute> parameters) throws Exception {
		return null;
	}

	@InjectSession
	public XmlNode extractProperties(Context context, String id, File file, String configName, String objectType, String contentType) throws Exception {
		return null;
	}

	@InjectSession
	public boolean canPrintControlledView(Context context, String id, List<Attribute> parameters) throws Exception  { 
		return true; 
	}

	@InjectSession
	public boolean isProtectedInControlledView(Context context, String id, List<Attribute> parameters) throws Exception  { 
		return false; 
	}
	
	/**
	 * Returns true when any naming config that applies to the object is dynamic or regenerates on
	 * version. checkin uses this to decide whether renaming must go through the admin session. A
	 * null config list gives false.
	 */
	boolean regenerateAutonamingOnVersion(IDfSysObject obj) throws DfException {
		boolean isDynamicConfiguration = false;
		List<String> autonamingConfigs =  D2NamingConfig.findValidConfigNames(obj, "d2_naming_config");
		if (autonamingConfigs != null) {
			String configName;
			for (int i = 0; i < autonamingConfigs.size(); ++i) {
				configName = autonamingConfigs.get(i);
				ID2NamingConfig config = D2NamingConfig.getInstanceByName(obj.getSession(), configName);
				// The loop stops at the first matching config, so later configs are not loaded.
				if (config.isDynamic() || config.isVersionRegenerate()) {
					isDynamicConfiguration = true;
					break;
				}
			}
		}
		return isDynamicConfiguration;
	}
}
