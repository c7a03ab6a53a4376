/*
 * Lists the object types returned by a cabinet-types query when the root_object_type parameter
 * names the cabinet type, or by a folder-types query for that root otherwise. The type names are
 * then mapped to labels through the D2 options. Each becomes an option, and the type matching
 * selected_object_type is selected.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.D2Options;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ListFolderTypes implements IJavaAssistance {
	public ListFolderTypes() {
	}

	public static final String ROOT_OBJECT_TYPE = "root_object_type";  //$NON-NLS-1$
	public static final String SELECTED_OBJECT_TYPE = "selected_object_type";  //$NON-NLS-1$

	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		XmlNode result = new XmlNode();

		IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();

		List<String> typeNames = new ArrayList<String>();
		String rootObjectType = parameterParser.getStringParameter(ROOT_OBJECT_TYPE, null);
		// selected_object_type defaults to the root type, so the root is preselected when it
		// appears in the results.
		String selectedObjectType = parameterParser.getStringParameter(SELECTED_OBJECT_TYPE, rootObjectType);

		D2fsDqlManager dqlManager = (D2fsDqlManager)DqlManager.getInstance(D2fsDqlManager.class);
		String dql;
		// rootObjectType is dereferenced here, so the root_object_type parameter is required. This
		// comparison ignores case.
		if (rootObjectType.equalsIgnoreCase(DfDocbaseConstants.DM_CABINET)) {
			dql = dqlManager.getCabinetTypes();
		} else {
			dql = dqlManager.getFolderTypes(rootObjectType);
		}

		IDfQuery query = new DfQuery();
		IDfCollection col = null;
		try {
			query.setDQL(dql);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				String objectType = col.getString(DfDocbaseConstants.R_OBJECT_TYPE);
				typeNames.add(objectType);
			}
		} finally {
			if (col != null) {
				col.close();
			}
		}

		// getTypeLabels maps label to type name, so keys are labels and values are names. Option
		// order follows that map's iteration.
		Map typeLabels = D2Options.getInstance(session).getTypeLabels(typeNames);
		Iterator iterator = typeLabels.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry e = (Map.Entry) iterator.next();
			String typeLabel = (String) e.getKey();
			String typeName = (String) e.getValue();

			// Unlike the root check, matching for selection is case-sensitive.
			boolean isSelected = selectedObjectType.equals(typeName);
			result.appendXmlNode(new XmlOptionEx(typeName, typeLabel, isSelected));
		}

		return result;
	}
}
