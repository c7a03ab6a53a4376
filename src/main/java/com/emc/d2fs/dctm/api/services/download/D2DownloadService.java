/*
 * Resolves which content format of a repository object to deliver, and writes that content to a
 * temporary file. A PDF opened for viewing may instead get a rendition built by D2LinkManager. The
 * method then records an audit entry and packages the file, a Windows-compatible name and the MIME
 * type into a D2DownloadResult.
 */
package com.emc.d2fs.dctm.api.services.download;

import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.bundles.DfFormatBundle;
import com.emc.common.dctm.contents.D2ContentManager;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.d2link.D2LinkManager;
import com.emc.d2.api.d2link.resolvers.D2LinkResolvers;
import com.emc.d2.api.d2link.resolvers.ID2linkResolvers;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.content.FileContent;
import com.emc.documentum.fs.datamodel.core.profiles.ContentProfile;

import java.io.File;

public class D2DownloadService extends D2AbstractService implements ID2ServiceMethod<D2DownloadProfile> {

	public D2ServiceResult execute(D2DownloadProfile oServiceProfile) throws Exception {

		File contentFile = null;
		IDfSession session = oServiceProfile.getSession();
		IDfSysObject oSysObj = (IDfSysObject)oServiceProfile.getPersistentObject();
		ContentProfile oCPs = oServiceProfile.getContentProfile();
		ObjectId d2linkContextId = oServiceProfile.getD2linkContextId();
		D2DownloadProfile.DownloadAction action = oServiceProfile.getAction();
		// A missing link context becomes the null id, so the link resolvers always receive an
		// IDfId.
		IDfId d2linkContextIDf = d2linkContextId == null ? DfId.DF_NULLID : new DfId(d2linkContextId.getId());
		
		String formatName = null;
		if(oCPs != null && oCPs.getFormat() != null)
		{
			// "_DEFAULT_" selects pdf only when the object has pdf content; otherwise formatName
			// stays null and the primary content type is used below.
			if(oCPs.getFormat().equals("_DEFAULT_"))
			{
				if (DfObjectUtil.hasContent(oSysObj, "pdf")) 
				{
					formatName = "pdf";
				}
			}else
				formatName = oCPs.getFormat();
		}
		if(formatName == null){
			formatName = oSysObj.getContentType();
		}
		// Without a content profile, page 0 and no page modifier are requested.
		int pageNumber = (oCPs == null) ? 0 : oCPs.getPageNumber();
		String pageModifier = (oCPs == null) ? null : oCPs.getPageModifier();
		LOG.info("Content Profile: format: {}, pageNumber: {}, pageModifier: {}", formatName, pageNumber, pageModifier);

		// Only a pdf being viewed can get link processing; downloads and other formats always take
		// the plain path below.
		if (formatName.equals("pdf") && action.equals(D2DownloadProfile.DownloadAction.VIEW)) {
			
			// Use the D2LinkManager
			ID2linkResolvers defaultResolvers = new D2LinkResolvers(session, d2linkContextIDf);
			D2LinkManager d2linkManager = new D2LinkManager(session, defaultResolvers);
			if(d2linkManager.hasContextualLink(oSysObj)){
				File baseRendition = new File(D2ContentManager.getFileEx2(oSysObj, FileUtil.createTempFile(oSysObj).toString(), formatName, pageNumber, pageModifier, false));
				contentFile = d2linkManager.getRenditionWithLinkForView(oSysObj, baseRendition);
				// The base rendition is only an input to the linked rendition, so its temporary
				// file is removed once the new file exists.
				FileUtil.deleteQuietly(baseRendition);
			}
		} 
		// This also covers a viewed pdf whose object has no contextual link.
		if(contentFile == null) {
			contentFile = new File(D2ContentManager.getFileEx2(oSysObj, FileUtil.createTempFile(oSysObj).toString(), formatName, pageNumber, pageModifier, false));
		}
		// The format label is audited only for non-primary formats. For example, a pdf chosen for
		// an object whose content type is pdf passes null.
		String format_value = !formatName.equals(oSysObj.getContentType()) ? DfFormatBundle.getBundle(session).getLabel(formatName, formatName) : null;
		D2AuditConfig.apply(oSysObj, action.toString(), format_value, null, null, null, null);
		IDfFormat formatObject = session.getFormat(formatName);
		
		String compatFilename = DfObjectUtil.getCompatibleFilenameForWindows(oSysObj, formatObject);
		D2DownloadResult oResult = new D2DownloadResult();
		oResult.setFileName(compatFilename);
		// The DOS extension of the resolved format, not of the object's primary content, goes with
		// the file.
		oResult.setFileContent(new FileContent(contentFile.toString(), formatObject.getDOSExtension()));
		oResult.setMimeType(formatObject.getMIMEType());
		return oResult;
	}
}
