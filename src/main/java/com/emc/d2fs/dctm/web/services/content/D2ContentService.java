/*
 * Builds document-list content for a client view by resolving a content implementation class from
 * a type name, asking it for items, adding an upper item through ContentBuilder and, for
 * query-style content, attaching column preferences. The facet variant stores its arguments on the
 * context's parameter parser and then delegates to getContent. The filter variant calls the
 * implementation's filtered lookup and falls back to getContent when that returns null. The
 * multi-context variant runs getContent once per context.
 */
package com.emc.d2fs.dctm.web.services.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.content.AbstractQueryCommonContent;
import com.emc.d2fs.dctm.content.DQLContent;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.content.NodeLastSearchContent;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.interfaces.IContentService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.util.ArrayList;
import java.util.List;

public class D2ContentService extends D2fsAbstractService implements
		IContentService {

	/**
	 * A failing context is logged and skipped, so three contexts with the second failing give two
	 * results and no exception. The last exception is rethrown only when exactly one context was
	 * passed, and an empty list gives an empty result.
	 */
	@Override
	public List<DocItems> getMultiContent(List<Context> contexts,
			String contentTypeName, String viewMode) throws Exception {
		List<DocItems> result = new ArrayList<DocItems>();
		DocItems contentItems;
		Exception eToThrow = null;
		for (Context context : contexts) {
			try {
				// With contentId null, getD2ContentInstance skips the repository-name check and
				// resolves by contentTypeName alone.
				contentItems = getContent(context, null, contentTypeName,
						viewMode, null);
				// Tagging each result with its repository and uid lets a caller match results to
				// contexts, since failed contexts leave no entry.
				contentItems.setRepository(context.getRepository());
				contentItems.setUid(context.getUid());
				result.add(contentItems);
			} catch (Exception e) {
				LOG.error("MultiContent for context id: {} failed",
						context.getUid());
				LOG.error("{}", e);
				eToThrow = e;
			}
		}

		if ((eToThrow != null) && (contexts.size() == 1))
			throw eToThrow;

		return result;
	}

	/**
	 * The upper item is added before the implementation's items are appended. If no class matches
	 * the type name, the result holds only what addUpperItem put there.
	 */
	@InjectSession
	public DocItems getContent(Context context, String contentId,
			String contentTypeName, String viewMode, String checkChildren)
			throws Exception {
		DocItems result = new DocItems();
		D2fsContext d2fsContext = (D2fsContext) context;
		ID2Content contentInst = getD2ContentInstance(d2fsContext, contentId,
				contentTypeName);
		ContentBuilder.addUpperItem(result, d2fsContext, contentId,
				contentTypeName, checkChildren);
		if (contentInst != null) {
			result.getItems().addAll(
					contentInst.getContent(d2fsContext, contentId, viewMode,
							checkChildren));
			// Column preferences are looked up only for query-based and last-search content, and a
			// null preference leaves the result's default untouched.
			if ((contentInst instanceof AbstractQueryCommonContent)
					|| ((contentInst instanceof NodeLastSearchContent))) {
				ColumnPreference columnProperties = contentInst
						.getColumnsPreference(d2fsContext, contentId, null);
				if (columnProperties != null)
					result.setColumnPreference(columnProperties);
			}
		}
		return result;
	}

	@InjectSession
	public DocItems getFacetContent(Context context, String contentId,
			String contentTypeName, String facetName, String facetValue,
			String resetFacetName, String viewMode, String checkChildren)
			throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		// Each facet parameter is set only when its argument is non-empty, so a null argument
		// leaves any value already on the parser.
		if (!StringUtil.isNullOrEmpty(facetName)) {
			d2fsContext.getParameterParser().setParameter("facet_attr_name",
					facetName);
		}
		if (!StringUtil.isNullOrEmpty(facetValue)) {
			d2fsContext.getParameterParser().setParameter("facet_attr_value",
					facetValue);
		}
		if (!StringUtil.isNullOrEmpty(resetFacetName)) {
			d2fsContext.getParameterParser().setParameter(
					"reset_facet_attr_name", resetFacetName);
		}
		return getContent(context, contentId, contentTypeName, viewMode,
				checkChildren);
	}

	@InjectSession
	public List<Option> getDoclistFilterOptions(Context context)
			throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IDfBundle bundle = DfAttributeBundle.getBundle(session);
		List<String> filterPropNames = D2fsOptions.getInstance()
				.getDoclistFilterPropertyNames();
		List<Option> result = new ArrayList<Option>();
		for (String propName : filterPropNames) {
			Option option = new Option();
			// The key shown to the user is the bundle label of the dm_sysobject attribute, while
			// the value keeps the raw property name for filtering.
			option.setKey(bundle.getLabel("dm_sysobject", propName, propName));
			option.setValue(propName);
			result.add(option);
		}
		return result;
	}

	@InjectSession
	public DocItems getFilteredContent(Context context, String contentId,
			String contentTypeName, String viewMode, String checkChildren,
			String filter, String filterPropName, String locateId)
			throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		ID2Content contentInst = getD2ContentInstance(d2fsContext, contentId,
				contentTypeName);
		DocItems result;
		if (contentInst != null) {
			result = contentInst.getFilteredContent(d2fsContext, contentId,
					viewMode, checkChildren, filter, filterPropName, locateId);
			// A null filtered result means the implementation does not filter, so the unfiltered
			// content is returned instead, with its own upper item.
			if (result == null) {
				return getContent(D2fsContext.revertToContext(context),
						contentId, contentTypeName, viewMode, checkChildren);
			}
			if ((contentInst instanceof AbstractQueryCommonContent)
					|| ((contentInst instanceof NodeLastSearchContent))) {
				ColumnPreference columnProperties = contentInst
						.getColumnsPreference(d2fsContext, contentId, null);
				if (columnProperties != null)
					result.setColumnPreference(columnProperties);
			}
		} else {
			result = new DocItems();
		}
		// Unlike getContent, the upper item is added here after the filtered items are built.
		ContentBuilder.addUpperItem(result, d2fsContext, contentId,
				contentTypeName, checkChildren);
		return result;
	}

	/**
	 * A contentId equal to the repository name maps to "Repository", and a Folder id whose object
	 * type is a dmc_room subtype maps to "dmc_room". The name then passes through getJavaName and
	 * gets "Content" appended in ID2Content's package, so "Folder" with a plain folder id loads
	 * FolderContent there. An unknown class yields null because ClassNotFoundException is
	 * swallowed.
	 */
	public static ID2Content getD2ContentInstance(D2fsContext context,
			String contentId, String contentTypeName) throws Exception {
		ID2Content result = null;
		Class<?> contentClass = null;
		try {
			if ((!StringUtil.isNullOrEmpty(contentId))
					&& (contentId.equals(context.getRepository()
							.getRepositoryName()))) {
				contentTypeName = "Repository";
			} else if (contentTypeName.equals("Folder")) {
				IDfId objectId = new DfId(contentId);
				// The id check keeps the session from being queried for a contentId that is not a
				// usable object id.
				if (!objectId.isNull() && objectId.isObjectId()) {
					IDfSession session = context.getSession();
					IDfSysObject sysObject = (IDfSysObject) session
							.getObject(objectId);
					if (DfTypeUtil.isSubType(session, sysObject.getTypeName(),
							"dmc_room")) {
						contentTypeName = "dmc_room";
					}
				}
			}
			// The implementation class is looked up by name in the package of ID2Content
			contentTypeName = StringUtil.getJavaName(contentTypeName);
			contentClass = Class.forName(ID2Content.class.getPackage()
					.getName()
					+ '.'
					+ contentTypeName
					+ "Content");
			// The class needs an accessible no-argument constructor, and instantiation errors
			// other than a missing class propagate to the caller.
			result = (ID2Content) contentClass.newInstance();
		} catch (ClassNotFoundException e) {
		}
		return result;
	}

	@InjectSession
	public DocItems getDQLContent(Context context, String id, String query,
			String viewMode) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		// DQL requests always use DQLContent, skipping name-based resolution, and the upper item
		// gets the fixed type "DQL".
		ID2Content contentInst = new DQLContent();
		DocItems result = contentInst
				.getDQLContent(d2fsContext, id, query, viewMode);
		ContentBuilder.addUpperItem(result, d2fsContext, id, "DQL", "");
		return result;
	}
}
