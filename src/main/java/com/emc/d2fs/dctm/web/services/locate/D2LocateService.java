/*
 * Resolves one target object, found by id, name, DQL qualification, folder path or version, into
 * an ordered list of object ids running from its cabinet down to the object itself, for navigation
 * in a repository UI. Each lookup finds a single sysobject and hands it to getRecursiveLocateIds,
 * which walks parent folders upward and prepends ancestor ids. It then hands the object to
 * changePreference, which switches the user's filter to show all versions when the object is not
 * the CURRENT version. locateByType and locateForBreadCrumb first load the request attributes into
 * the context's parameter parser and then dispatch on the location type. The version and path
 * lookups read their extra inputs from that shared parser, so it must be set before they run.
 * locateForBreadCrumb also renders the id list as three separated strings of ids, labels and
 * icons.
 */
package com.emc.d2fs.dctm.web.services.locate;

import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ILocateService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every public lookup returns null, or throws, when the target cannot be found; only locateByType
 * returns an empty list, for an unrecognised type.
 */
public class D2LocateService extends D2fsAbstractService implements ILocateService {

	// Logger
	private static final Logger LOG = LoggerFactory.getLogger(D2LocateService.class);
	/**
	 * Accepted values of the location type, matched exactly and case-sensitively; any other value
	 * selects no lookup.
	 */
	private static final String TYPE_ID = "id";
	private static final String TYPE_NAME = "name";
	private static final String TYPE_DQL = "dql";
	private static final String TYPE_PATH = "path";
	private static final String TYPE_VERSION = "version";
	
	/**
	 * Parameter names read from the context's ParameterParser, which is filled from the request
	 * attributes.
	 */
	private static final String LOCATE_ID = "locateId";
	private static final String LOCATE_NAME = "locateName";
	private static final String LOCATION_TYPE = "locationType";
	private static final String CHRONICLE_ID = "chronicleId";
	private static final String VERSION = "version";

	/**
	 * A path equal to this skips the existence check and segment resolution in locateByPath.
	 */
	private static final String ROOT_PATH = "/";

	@InjectSession
	public String locateForBreadCrumb(Context context, String id, List<Attribute> attributes)
			throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		// Must run before the type is read and before locateByVersion, which pulls version,
		// chronicleId and locateId from this same parser.
		d2fsContext.setParameterParser(attributes);
		String type = ((D2fsContext) context).getParameterParser()
				.getStringParameter(LOCATION_TYPE);

		// Stays null for an unknown type, so the breadcrumb returns null rather than an empty
		// path.
		List<String> ids = null;
		if (D2LocateService.TYPE_ID.equals(type)) {
			ids = locateById(D2fsContext.revertToContext(context), id);
		} else if (D2LocateService.TYPE_NAME.equals(type)) {
			ids = locateByName(D2fsContext.revertToContext(context), id);
		} else if (D2LocateService.TYPE_DQL.equals(type)) {
			ids = locateByDql(D2fsContext.revertToContext(context), id);
		} else if (D2LocateService.TYPE_PATH.equals(type)) {
			ids = locateByPath(D2fsContext.revertToContext(context), id, attributes);
		} else if (D2LocateService.TYPE_VERSION.equals(type)) {
			ids = locateByVersion(context, id);
		}
		if (ids == null)
			return null;

		IDfSession session = ((D2fsContext) context).getSession();
		final StringBuilder pathId = new StringBuilder();
		final StringBuilder pathName = new StringBuilder();
		final StringBuilder pathIcon = new StringBuilder();

		// pathId starts with the repository name, and each cabinet or folder id appended below
		// adds a trailing slash.
		pathId.append(d2fsContext.getCurrentDocbase() + "/");
		// Same label format as the String branch of getLabelFromObject; for example, repository
		// "docA", user "u1" and no location give "docA (u1)".
		String repositoryLabel = d2fsContext.getCurrentDocbase() + " ("
				+ d2fsContext.getSession().getLoginUserName();
		String location = d2fsContext.getLocationName();
		if (location != null) {
			repositoryLabel += " - " + location;
		}
		repositoryLabel += ')';
		pathName.append(repositoryLabel + "\u00ac");
		pathIcon.append("Repository".toLowerCase() + "\u00ac");
		for (final String objectId : ids) {
			IDfId objectid = new DfId(objectId);
			// The type part is the tag carried inside the object id, so containers are recognised
			// without fetching every object.
			final int typePart = objectid.getTypePart();
			// Cabinet or folder
			if (typePart == 12 || typePart == 11) {
				final IDfPersistentObject object = session.getObject(objectid);
				final String label = getLabelFromObject(d2fsContext, object);
				// The cast relies on ids with these type parts being sysobjects.
				final String icon = IconUtils.getIcon((IDfSysObject) object, false, null);
				pathId.append(objectId + "/");
				// A null label or icon appends nothing, so pathName and pathIcon can hold fewer
				// segments than pathId.
				pathName.append((label == null) ? "" : (label + "\u00ac"));
				pathIcon.append((icon == null) ? "" : (icon + "\u00ac"));
			} else if (typePart == 8 ||
					typePart == 9) {
				// Do not insert the current document (last id) of the list
				if (!objectId.toString().equals(id))
						pathId.append(objectId);
			}
		}
		return (pathId.toString() + "\u00a6" + pathName.toString() + "\u00a6" + pathIcon
				.toString());
	}

	/**
	 * Compute the label of an object.
	 * For the repository name: "Docbase_Name (Login_user_name[ - Location])".
	 * For cabinets and folders: the (mapped) object name.
	 * For other sysobjects: the object name.
	 *
	 * @param d2fsContext
	 *            the current context
	 * @param object
	 *            a repository name, a cabinet, a folder or a document
	 * @return the label, or null for any other object
	 * @throws DfException
	 * @throws D2fsException
	 */
	private String getLabelFromObject(D2fsContext d2fsContext, Object object) throws DfException, D2fsException {
		String label = null;
		if (object instanceof String) {
			label = (String) object;
			// Only the current repository name is decorated; any other string is returned
			// unchanged.
			if (d2fsContext.getCurrentDocbase().equals(label)) {
				label += " (" + d2fsContext.getSession().getLoginUserName();
				String location = d2fsContext.getLocationName();
				if (location != null) {
					label += " - " + location;
				}
				label += ')';
			}
		} else if (object instanceof IDfFolder) {//Cabinet and folder
			IDfSession session = d2fsContext.getSession();
			IDfFolder folder = (IDfFolder) object;
			String objectName = folder.getObjectName();
			// When a mapping exists it may replace the raw object_name with a mapped display value
			// for this folder type; with no mapping the raw name is kept.
			IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
			if (mapping != null) {
				objectName = mapping.getMappingValue(session, folder.getTypeName(),
						DfDocbaseConstants.OBJECT_NAME, objectName);
			}
			label = objectName;
		} else if (object instanceof IDfSysObject) {// Document
			label = ((IDfSysObject) object).getObjectName();
		}
		return label;
	}

	/**
	 * Kept as an alias of locateById without partial paths.
	 */
	@Deprecated
	@InjectSession
	public List<String> locate(Context context, String id) throws Exception {
		return locateById(context, id);
	}

	/**
	 * Same dispatch as locateForBreadCrumb, but the type comes as an argument and an unknown type
	 * yields an empty list instead of null.
	 */
	@InjectSession
	public List<String> locateByType(Context context, String type, String value,
			List<Attribute> attributes) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(attributes);
		if (D2LocateService.TYPE_ID.equals(type)) {
			return locateById(D2fsContext.revertToContext(context), value);
		} else if (D2LocateService.TYPE_NAME.equals(type)) {
			return locateByName(D2fsContext.revertToContext(context), value);
		} else if (D2LocateService.TYPE_DQL.equals(type)) {
			return locateByDql(D2fsContext.revertToContext(context), value);
		} else if (D2LocateService.TYPE_PATH.equals(type)) {
			return locateByPath(D2fsContext.revertToContext(context), value, attributes);
		} else if (D2LocateService.TYPE_VERSION.equals(type)) {
			return locateByVersion(context, value);
		}
		return new ArrayList<String>();
	}

	/**
	 * Delegates with includePartialPaths false, so an unreachable private cabinet or a missing
	 * parent makes the whole result null.
	 */
	@InjectSession
	public List<String> locateById(Context context, String id) throws Exception {
		return locateById(D2fsContext.revertToContext(context), id, false);
	}

	@InjectSession
	public List<String> locateById(Context context, String id, boolean includePartialPaths)
			throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSysObject sysObject = null;
		// A link object is not located itself; its destination document is located instead.
		IDfPersistentObject perSysObject = d2fsContext.getObject(id);
		List<String> locate = null;
		if (perSysObject instanceof ID2Link) {
			// Locate from D2 Link
			ID2Link d2link = (ID2Link) perSysObject;
			// Searches all versions for the one whose chronicle id and version label match the
			// link's destination fields.
			sysObject = (IDfSysObject) d2fsContext.getSession().getObjectByQualification(
					"dm_sysobject (all) where i_chronicle_id='"
							+ d2link.getId("dest_doc_chron_id") + "' and any r_version_label = '"
							+ d2link.getString("dest_doc_version") + "'");
		} else if (perSysObject instanceof IDfSysObject) {
			// Locate from regular IDfSysObject
			sysObject = (IDfSysObject) perSysObject;
		}// End of ID2Link/IDfSysObject
		// The preference is changed only when an object was resolved; a non-sysobject, non-link id
		// leaves locate null.
		if (sysObject != null) {
			locate = getRecursiveLocateIds(sysObject, includePartialPaths);
			changePreference(d2fsContext, sysObject);
		}
		LOG.debug("Computed location : {}", locate);
		return locate;
	}

	/**
	 * Resolves the path one segment at a time: the first segment as a cabinet by name, each later
	 * segment as a folder inside the path built so far; for "/Cab/Sub", Cab is queried as a
	 * cabinet, then Sub inside Folder('/Cab'). Unresolved segments are skipped without error.
	 */
	@InjectSession
	public List<String> locateByPath(Context context, String path, List<Attribute> attributes)
			throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		// Null attributes keep whatever parser the context already holds, so the locateId and
		// locateName checks use earlier values.
		if (attributes != null) {
			d2fsContext.setParameterParser(attributes);
		}
		ParameterParser parameterParser = d2fsContext.getParameterParser();
		List<String> locate = new ArrayList<String>();
		boolean isRoot = ROOT_PATH.equals(path);
		if (!StringUtil.isNullOrEmpty(path)) {
			//make sure the path exists
			String qualification = "dm_folder where any r_folder_path = ('" + StringUtil.escapeQuote(path) + "')";
			if (!isRoot) {
				// A null id from the qualification means no folder has this path, and a
				// locatePathNotFound failure is raised with the path.
				if (d2fsContext.getSession().getIdByQualification(qualification).isNull()) {
					// Throw an error overriding value
					D2fsExceptionManager.throwD2FailureException(d2fsContext, "locatePathNotFound",
							new String[] { path });
				}
			}
			// Split path
			path = path.substring(1);
			List<String> paths = StringUtil.split(path, '/');
			// Compute paths and folders to browse
			String computedPath = "";
			// For the root path no segment is resolved, so only a locateId or locateName can add
			// entries.
			if (!isRoot && paths.size() > 0) {
				//Retrieve cabinet id
				qualification = "dm_cabinet where object_name='" + StringUtil.escapeQuote(paths.get(0)) + "'";
				IDfId cabinetId = d2fsContext.getSession().getIdByQualification(qualification);
				if (!cabinetId.isNull()) {
					locate.add(cabinetId.toString());
				}
				computedPath += '/' + paths.get(0);
				paths.remove(0);
				for (int i = 0; i < paths.size(); i++) {
					//retrieve folder id
					String pathElement = paths.get(i);
					qualification = "dm_folder where Folder('" + StringUtil.escapeQuote(computedPath)
							+ "') and object_name='" + StringUtil.escapeQuote(pathElement) + "'";
					IDfId folderId = d2fsContext.getSession().getIdByQualification(qualification);
					if (!folderId.isNull()) {
						locate.add(folderId.toString());
					}
					computedPath += '/' + pathElement;
				}
			}
			IDfId objectId = null;
			// locateId takes precedence over locateName and is appended after only a format check,
			// not a check that it lies in the path.
			if (parameterParser.hasParameter(LOCATE_ID)) {
				String id = parameterParser.getStringParameter(LOCATE_ID);
				if (DfId.isObjectId(id)) {
					locate.add(id);
					objectId = new DfId(id);
				}
			} else if (parameterParser.hasParameter(LOCATE_NAME)) {
				String objectName = parameterParser.getStringParameter(LOCATE_NAME);
				// The (all) form matches any version in the final folder, not just the current
				// one.
				qualification = "dm_sysobject(all) where Folder('" + StringUtil.escapeQuote(computedPath)
						+ "') and object_name='" + StringUtil.escapeQuote(objectName) + "'";
				objectId = d2fsContext.getSession().getIdByQualification(qualification);
				if (!objectId.isNull()) {
					locate.add(objectId.toString());
				}
			}
			//Set default preference to showing older versions if needed
			if (objectId != null) {
				IDfPersistentObject perSysObject = d2fsContext.getSession().getObject(objectId);
				if (perSysObject instanceof IDfSysObject) {
					IDfSysObject sysObject = (IDfSysObject) perSysObject;
					changePreference(d2fsContext, sysObject);
				} // IDfSysObject/IDfFolder/IDfCabinet
			} //End of Set default preference to showing older versions
		}
		// An empty non-root result becomes null so callers treat it as not found, while the root
		// path may return an empty list.
		if (!isRoot && locate.isEmpty()) {
			locate = null;
		}
		LOG.debug("Computed location : {}", locate);
		return locate;
	}
	
	private void changePreference(D2fsContext d2fsContext, IDfSysObject sysObject) throws Exception {
		// findString returns -1 when CURRENT is not among the version labels, that is, for a
		// non-current version.
		if (sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL, DfDocbaseConstants.CURRENT) == -1) {
			ID2cPreferences preferences = d2fsContext.getPreferences();
			try {
				// Switching to the "All" filter makes non-current versions visible in the user's
				// lists.
				preferences.setFilterName("All");
				// Without a session the preference cannot be saved, and the located ids are still
				// returned.
				preferences.save();
			} catch (D2MissingSessionException e) {
				// No session to save the preferences with
			} catch (C6ObjectNotFoundByNameException nfe) {
				LOG.warn("Filter not found !", nfe);
				// Falls back to the show-version flag when no filter named "All" exists.
				preferences.setShowVersion(true);
				preferences.save();
			}
		}
	}

	@InjectSession
	public List<String> locateByName(Context context, String objectName) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		StringBuilder qualificationName = new StringBuilder();
		// Exact object_name match with quotes escaped, queried without (all), unlike the version
		// and path lookups.
		qualificationName.append("dm_sysobject where object_name = '");
		qualificationName.append(StringUtil.escapeQuote(objectName));
		qualificationName.append("'");

		IDfSysObject sysObject = null;
		List<String> locate = null;
		sysObject = (IDfSysObject) d2fsContext.getSession().getObjectByQualification(
				qualificationName.toString());
		if (sysObject != null) {
			locate = getRecursiveLocateIds(sysObject, false);
			changePreference(d2fsContext, sysObject);
			LOG.debug("Computed location : {}", locate);
			return locate;
		} else {
			// Unlike the other lookups, a missing object raises an exception instead of returning
			// null.
			throw new C6ObjectNotFoundByNameException(d2fsContext.getSession(), "", objectName);
		}
	}

	@InjectSession
	public List<String> locateByDql(Context context, String dql) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		List<String> locate = null;
		IDfSysObject sysObject = null;
		// The argument is used as the whole qualification as given; a null result or a
		// non-sysobject leaves locate null.
		IDfPersistentObject perSysObject = d2fsContext.getSession().getObjectByQualification(dql);
		if (perSysObject != null && perSysObject instanceof IDfSysObject) {
			// Locate from regular IDfSysObject
			sysObject = (IDfSysObject) perSysObject;
			locate = getRecursiveLocateIds(sysObject, false);
			changePreference(d2fsContext, sysObject);
		}
		LOG.debug("Computed location : {}", locate);
		return locate;
	}

	private List<String> locateByVersion(Context context, String id) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		ParameterParser pp = d2fsContext.getParameterParser();
		String version = pp.getStringParameter(VERSION);
		// The version parameter is required, and its absence is reported as a missingParameter
		// failure.
		if (version == null) {
			// Throw an error
			D2fsExceptionManager.throwD2FailureException(d2fsContext, "missingParameter", new String[] {
					VERSION });
		}
		String chronicleId = pp.getStringParameter(CHRONICLE_ID);
		String locateId = pp.getStringParameter(LOCATE_ID);
		String qualification = null;
		// chronicleId wins when both chronicleId and locateId are given; for version "1.0" the
		// query matches the sysobject in that chronicle labelled "1.0".
		if (chronicleId != null) {
			qualification = "dm_sysobject(all) where any r_version_label='" + StringUtil.escapeQuote(version) + "' and i_chronicle_id ='" + StringUtil.escapeQuote(chronicleId) + "'";
		} else if (locateId != null) {
			// The subquery maps locateId to its chronicle, so any version's id can be used to
			// reach the requested version.
			qualification = "dm_sysobject(all) where any r_version_label='" + StringUtil.escapeQuote(version) + "' and i_chronicle_id =(select i_chronicle_id from dm_sysobject(all) where r_object_id = '" + StringUtil.escapeQuote(locateId) +"')";
		} else {
			// Neither identifier was given, so a missingORParameters failure names both options.
			D2fsExceptionManager.throwD2FailureException(d2fsContext, "missingORParameters", new String[] {
					LOCATE_ID + ", " + CHRONICLE_ID });
		}
		List<String> locate = null;
		IDfSysObject sysObject = null;
		sysObject = (IDfSysObject) d2fsContext.getSession().getObjectByQualification(qualification);
		if (sysObject != null) {
			locate = getRecursiveLocateIds(sysObject, false);
			changePreference(d2fsContext, sysObject);
		}
		LOG.debug("Computed location : {}", locate);
		return locate;
	}

	/**
	 * Recursive method to compute the locate ids used in the "cab1 -> folderA -> docA -> docA2"
	 * like feature. It also handle the fact the the link can be broken by use of Alias on "Public
	 * searches" or "Private searches"
	 *
	 * @throws DfException
	 */
	private List<String> getRecursiveLocateIds(IDfSysObject sysObject, boolean includePartialPath)
			throws DfException {
		List<String> result = new ArrayList<String>();
		boolean error = false;
		// The object itself is the last entry; ancestors are inserted before it as the recursion
		// returns.
		result.add(sysObject.getObjectId().getId());
		LOG.debug("Adding Current objectId : {}", sysObject.getObjectId().getId());
		// A cabinet has no parent folders, so the loop does not run and [cabinetId] is returned,
		// which ends the recursion; for doc D in folder F in cabinet C the result is [C, F, D].
		for (int i = 0; i < sysObject.getFolderIdCount(); i++) {
			try {
				IDfId parentId = sysObject.getFolderId(i);
				LOG.debug("Parent ID : {}", parentId);
				IDfSysObject parentObject = (IDfSysObject) sysObject.getSession().getObject(parentId);
				// A saved search under these folders gets an alias node id placed first instead of
				// a folder chain, and the walk stops there.
				if (parentObject.getObjectName().equals("Public searches")) {
					//Aliases
					result.add(0, "node_saved_public_searches");
					return result;
				}
				if (parentObject.getObjectName().equals("Private searches")) {
					//Aliases
					result.add(0, "node_saved_searches");
					return result;
				}
				// Private cabinet not owned by the current user
				if (parentId.getTypePart() == 12
						&& parentObject.getBoolean("is_private")
						&& !parentObject.getOwnerName().equals(
								sysObject.getSession().getLoginUserName())) {
					LOG.debug("Parent Cabinet is Private and User is not the owner : {} "
							+ "with Owner set to {}", parentId, parentObject.getOwnerName());
					if (!includePartialPath) {
						error = true;
					}
					continue;
				}
				// Recursive call
				List<String> parentIds = getRecursiveLocateIds(parentObject, includePartialPath);
				// The first parent whose chain resolves wins, and the other parents are not
				// examined.
				if (parentIds != null && parentIds.size() != 0) {
					// Insert the parents before the child
					LOG.debug("Inserting at index 0 into {} with returned {}", result, parentIds);
					result.addAll(0, parentIds);
					LOG.debug("Recursive return if found: {}", result);
					return result;
				} else {
					// A null chain from this parent marks an error, but the loop still tries the
					// next parent.
					error = true;
				}
			} catch (DfIdNotFoundException e) {
				// A parent id that no longer exists is skipped; it fails the result only without
				// partial paths.
				if (!includePartialPath) {
					error = true;
				}
			}
		} // End of foreach parents

		// Reached only when no parent produced a chain; the flag turns the result null, otherwise
		// the lone object id, or the ids gathered so far, is returned.
		if (error) {
			result = null;
		}
		LOG.debug("Recursive return if error or not found: {}", result);
		return result;
	}

}
