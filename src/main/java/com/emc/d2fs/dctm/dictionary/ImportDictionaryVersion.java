package com.emc.d2fs.dctm.dictionary;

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
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Imports a dictionary version from the XML content file of a dictionary archive.
 * The parameters are: the dictionary name and the archive ID
 *
 */
public final class ImportDictionaryVersion {

	public static final String PARAM_SEPARATOR = "separator";
	public static final String PARAM_DICO_VERSION = "dico_version";
	public static final String PARAM_VERSIONED = "versioned";

	public ImportDictionaryVersion() {
	}

	public XmlNode process(D2fsContext context) throws Exception {
		XmlNode root = XmlFactory.getRootSuccess();

		ParameterParser pp = context.getParameterParser();
		IDfSession session = context.getSession();

		String dicoName = pp.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);

		String objectIdToImport = pp.getStringParameter(PARAM_DICO_VERSION, null);
		ID2Dictionary dico = null;		
		ID2DictionaryArchive dicoArchive = null;

		if ( objectIdToImport != null ) {

			dicoArchive = (ID2DictionaryArchive) context.getSession().getObject( new DfId(objectIdToImport));

			//if no dictionary name is given, get the name from the archive
			if(dicoName == null){
				dicoName = dicoArchive.getDictionaryName();
			}

			if ( dicoName != null ) {

				//retreive the dictionary
				dico = D2Dictionary.getInstanceByName(session, dicoName);

				//do not put any audit and put the version label in attribute of the audit
				dico.setAudit(false);

				File dicoXml = null;
				try {

					// Import des données dans le nouveau dictionnaire à partir du fichier xml
					dicoXml = new File(D2ContentManager.getFile(dicoArchive, null));
					XmlDocument dicoDocXML = XmlUtil.loadFromFile(dicoXml);
					dico.importXmlData(dicoDocXML.getRootXmlNode(), false, true, false);

					dicoName = dicoArchive.getDictionaryName();

				} finally {
					if(dicoXml != null) {
						FileUtil.deleteQuietly(dicoXml);
					}
				}

				//put version name in audit
				DfAuditTrailEx.create((IDfPersistentObject) dico, "d2_dictionary_restore", dicoArchive.getVersionLabels().getVersionLabel(0), null, null, (String) null, (String) null, null);


				if (dico.isVersioned()) {
					//Inform the UI that the dictionary is versioned
					root.setAttribute("result", "versioned");
				}

				//refresh the cache for the dictionary
				Map<String, String> args = new HashMap<String, String>();
				String webappURL = context.getWebAppURL();
				args.put("-callerUrl", webappURL);
				args.put("-dictionary", dico.getObjectName());            
				D2Method.start(context.getSession(), D2RefreshCacheMethod.class, args);

			}

		}

		return  root;
	}

}
