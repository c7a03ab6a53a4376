/*
 * Restores a taxonomy from an archived version: the archive named by the request's id is read, its
 * XML content is imported into the taxonomy and saved, an audit entry is written, and a
 * cache-refresh method is started. The returned success node carries result="versioned" when the
 * restored taxonomy is versioned.
 */
package com.emc.d2fs.dctm.taxonomy;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.contents.D2ContentManager;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.taxonomy.D2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImportTaxonomyVersion {
	public static final String PARAM_TAXO_VERSION = "taxo_version";
	public static final String PARAM_VERSIONED = "versioned";
	public static final String PARAM_SEPARATOR = "separator";

	public XmlNode process(D2fsContext p_context) throws Exception {
		XmlNode result = XmlFactory.getRootSuccess();
		ParameterParser parameterParser = p_context.getParameterParser();
		IDfSession session = p_context.getSession();
		String taxoName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);
		String objectIdToImport = parameterParser.getStringParameter(PARAM_TAXO_VERSION, null);
		ID2Taxonomy taxonomy = null;
		ID2TaxonomyArchive taxonomyArchive = null;
		// Without a version id nothing is touched and the plain success root is returned.
		if (objectIdToImport != null) {

			taxonomyArchive = (ID2TaxonomyArchive) p_context.getSession().getObject(new DfId(objectIdToImport));
			// An explicit object_name parameter takes precedence over the name stored on the
			// archive.
			if (taxoName == null) {
				taxoName = taxonomyArchive.getTaxonomyName();
			}

			if (taxoName != null) {
				taxonomy = D2Taxonomy.getInstanceByName(session, taxoName);
				File taxoXml = null;
				try {
					// The archive content is written to a local file, which the finally block
					// deletes whether or not the import and save succeed; any exception still
					// reaches the caller.
					taxoXml = new File(D2ContentManager.getFile(taxonomyArchive, null));
					XmlDocument taxoDocument = XmlUtil.loadFromFile(taxoXml);
					taxonomy.importXml(taxoDocument.getRootXmlNode());
					taxonomy.save();
				} finally {
					if (taxoXml != null) {
						FileUtil.deleteQuietly(taxoXml);
					}
				}

				// The audit entry records the archive's first version label, so the trail shows
				// which version was restored.
				DfAuditTrailEx.create((IDfPersistentObject) taxonomy, "d2_taxonomy_restore", taxonomyArchive.getVersionLabels().getVersionLabel(0), null, null, null, null, null);
				if (taxonomy.isVersioned()) {
					result.setAttribute("result", PARAM_VERSIONED);
				}

				// The refresh method receives the web app URL and the taxonomy's name as its
				// arguments.
				Map<String, String> arguments = new HashMap<String, String>();
				final String url = p_context.getWebAppURL();
				arguments.put("-callerUrl", url);
				arguments.put("-taxonomy", taxonomy.getObjectName());
				D2Method.start(p_context.getSession(), D2RefreshCacheMethod.class, arguments);
			}
		}

		return result;
	}
}
