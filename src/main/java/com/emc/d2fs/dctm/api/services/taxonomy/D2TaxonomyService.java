package com.emc.d2fs.dctm.api.services.taxonomy;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoValue;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryValue;
import com.emc.d2.api.config.taxonomy.D2Taxonomy;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.archive.D2ArchiveProfile;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyExportProfile;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyImportProfile;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyOperationProfile;
import com.emc.documentum.fs.datamodel.core.content.FileContent;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes a taxonomy profile to import, export, or a batch of per-entry operations on one taxonomy.
 */
public class D2TaxonomyService extends D2AbstractService implements
		ID2ServiceMethod<D2TaxonomyProfile> {

	private final static String PATH_SEPARATOR = "/";

	@Override
	public D2ServiceResult execute(D2TaxonomyProfile serviceProfile)
			throws Exception {
		D2ServiceResult result = null;

		// A profile of any other type makes execute return null.
		if (serviceProfile instanceof D2TaxonomyImportProfile) {
			result = this.importAction((D2TaxonomyImportProfile) serviceProfile);
		} else if (serviceProfile instanceof D2TaxonomyExportProfile) {
			result = this.exportAction((D2TaxonomyExportProfile) serviceProfile);
		} else if (serviceProfile instanceof D2TaxonomyOperationProfile) {
			result = this
					.operationAction((D2TaxonomyOperationProfile) serviceProfile);
		}
		return result;
	}

	private D2TaxonomyResult exportAction(D2TaxonomyExportProfile exportProfile)
			throws Exception {

		D2TaxonomyResult result = new D2TaxonomyResult();

		// Creating the instance of the taxonomy where to export
		ID2Taxonomy taxonomy = D2Taxonomy.getInstanceByName(
				exportProfile.getSession(), exportProfile.getTaxonomyName());

		File file = null;

		D2TaxonomyExportProfile.TaxonomyFormat taxonomyFormat = exportProfile
				.getFormat();


		switch (taxonomyFormat) {
		case CSV: {
			file = taxonomy.exportCsv(exportProfile.getCsvSeparator());
			break;
		}
		case EXCEL: {
			file = taxonomy.exportExcel();
			break;
		}
		case XML: {
			file = taxonomy.exportXml();
			break;
		}
		}

		// A format with no matching case leaves file null, so the result carries no content.
		if (file != null) {
			result.setFileContent(new FileContent(file.toString(), null));
		}

		// Finally return the result of the operation
		return result;
	}

	private D2TaxonomyResult importAction(D2TaxonomyImportProfile importProfile)
			throws Exception {

		// Creating the instance of the taxonomy where to import
		ID2Taxonomy taxonomy = null;
		// A missing taxonomy is created under the requested name, and the file is then imported
		// into it.
		try {
			taxonomy = D2Taxonomy.getInstanceByName(
					importProfile.getSession(), importProfile.getTaxonomyName());
		} catch (C6ObjectNotFoundByNameException onfbnex) {
			// Creating it if it doesn't exists
			taxonomy = D2Taxonomy.newObject(importProfile.getSession(),
					importProfile.getTaxonomyName());
		}

		// Only the first file that is present is imported, checked in the order CSV, Excel, then
		// XML.
		if (importProfile.getImportCsvFile() != null) { // CSV Case
			taxonomy.importCsv(importProfile.getImportCsvFile(),
					importProfile.getSeparator());
		} else if (importProfile.getImportExcelFile() != null) { // Excel Case
			taxonomy.importExcel(importProfile.getImportExcelFile());
		} else if (importProfile.getImportXmlFile() != null) { // XML Case
			taxonomy.importXml(importProfile.getImportXmlFile(), false);
		} else { // Unknown Case
			// Thrown when the profile carries no file to import.
			throw new D2TaxonomyInvalidFileException(
					DfSessionUtil.getLocale(importProfile.getSession()));
		}

		// Finally return the result of the operation
		return new D2TaxonomyResult();
	}

	/**
	 * Runs each entry with the operator at the same index. Any change triggers one save and, for a
	 * versioned taxonomy, one new version.
	 */
	private D2TaxonomyResult operationAction(
			D2TaxonomyOperationProfile operationProfile) throws Exception {

		D2TaxonomyResult result = new D2TaxonomyResult();

		// Creating the instance of the taxonomy to be managed
		ID2Taxonomy taxonomy = D2Taxonomy.getInstanceByName(
				operationProfile.getSession(),
				operationProfile.getTaxonomyName());
		// A missing taxonomy gives a result with no operation results set.
		if (taxonomy == null) {
			return result;
		}
		// Get entries and required operations
		List<D2OperationEntry> entries = operationProfile.getEntries();
		List<D2TaxonomyOperationProfile.Operation> operations = operationProfile.getOperations();

		List<D2OperationResult> returnValues = new ArrayList<D2OperationResult>();

		boolean refreshNeeded = false;
		// Entries and operations are paired by index, and any extra items in the longer list are
		// ignored.
		for (int i = 0; i < entries.size() && i < operations.size(); i++) {

			// Gathering information
			D2OperationEntry entry = entries.get(i);
			D2TaxonomyOperationProfile.Operation operator = operations.get(i);

			D2OperationResult returnResult = null;

			switch (operator) {
			case ADD:
				returnResult = new D2OperationResult(D2TaxonomyOperationProfile.Operation.ADD,
						addPath(taxonomy, entry));
				break;
			case REMOVE:
				returnResult = new D2OperationResult(D2TaxonomyOperationProfile.Operation.REMOVE,
						removePath(taxonomy, entry));
				break;
			case GET:
				returnResult = new D2OperationResult(D2TaxonomyOperationProfile.Operation.GET, getInfo(
						taxonomy, entry));
				break;
			case PATHS:
				returnResult = new D2OperationResult(D2TaxonomyOperationProfile.Operation.PATHS,
						listPaths(operationProfile.getSession(), taxonomy,
								entry));
				break;
			case KEYS:
				returnResult = new D2OperationResult(D2TaxonomyOperationProfile.Operation.KEYS,
						listKeys(operationProfile.getSession(), taxonomy, entry));
				break;
			case PARENTS:
				returnResult = new D2OperationResult(D2TaxonomyOperationProfile.Operation.PARENTS,
						listParents(operationProfile.getSession(), taxonomy,
								entry));
				break;
			default:
				break;
			}
			
			// Write operators only set a flag here. Saving and versioning happen once, after the
			// whole batch has run.
			if ( ! operator.isReadOnly() ) {
				refreshNeeded = true;
			}
			// A null result is still added for an operator that has no case, so position i of the
			// results matches entry i.
			returnValues.add(returnResult);
		}
		result.setOperationResults(returnValues);

		if ( refreshNeeded ) {

			// The taxonomy is saved once, and only if at least one operation was not read-only.
			taxonomy.save();

			// Create a new version of the taxonomy when it is versioned
			if (taxonomy.isVersioned()) {
				D2ArchiveProfile archiveProfile = new D2ArchiveProfile();
				archiveProfile.setArchiveType(D2ArchiveProfile.ArchiveType.TAXONOMY);
				archiveProfile
						.setAction(D2ArchiveProfile.ArchiveAction.CREATE_VERSION);
				archiveProfile.setAuto(true);
				// The archive service finds the taxonomy by its object name.
				archiveProfile.setArchiveName(taxonomy.getObjectName());
	
				IServiceContext serviceContext = D2DfsUtil
						.getServiceContext(operationProfile.getSession());
				ID2Service service = ServiceFactory.getInstance()
						.getLocalService(ID2Service.class, serviceContext);
				service.execute(archiveProfile);
			}
		}

		// Finally return
		return result;
	}

	private boolean addPath(ID2Taxonomy taxonomy, D2OperationEntry entry)
			throws DfException {
		return taxonomy.addPath(entry.getPath());
	}

	private boolean removePath(ID2Taxonomy taxonomy, D2OperationEntry entry)
			throws DfException {
		taxonomy.removePath(entry.getPath());
		// Always reports true; the return value of the removal is not used.
		return true;
	}

	private String getInfo(ID2Taxonomy taxonomy, D2OperationEntry entry)
			throws DfException {
		String result = null;

		D2TaxonomyOperationProfile.Type type = entry.getType();

		switch (type) {
		case LEVEL: {
			// LEVEL answers with the number of levels as a string.
			result = Integer.toString(taxonomy.getLevelCount());
			break;
		}
		case DICO: {
			Integer level = entry.getLevel();
			if (level != null) {
				// Levels are zero-based. A level at or beyond the level count yields null.
				if (level < taxonomy.getLevelCount()) {
					result = taxonomy.getLevelName(level);
				}
			}
			break;
		}
		default: {
			break;
		}
		}

		return result;
	}

	/**
	 * Returns keys either for a level (the values of its dictionary) or under a path (the children
	 * of its last key), dropping disabled values unless the status is ALL.
	 */
	private List<String> listKeys(IDfSession session, ID2Taxonomy taxonomy,
			D2OperationEntry entry) throws DfException {
		List<String> result = new ArrayList<String>();

		D2TaxonomyOperationProfile.Type type = entry.getType();
		D2TaxonomyOperationProfile.Status status = entry.getStatus();

		switch (type) {
		// Get Keys by level
		case LEVEL: {
			Integer level = entry.getLevel();

			// Perform the check
			if (level != null) {
				// A level at or beyond the level count returns an empty list.
				if (level < taxonomy.getLevelCount()) {

					// Getting the name of the related dictionary
					String dicoName = taxonomy.getLevelName(level);
					ID2Dictionary dictionary = D2Dictionary.getInstanceByName(
							session, dicoName);

					// Getting values
					// A missing or DQL dictionary leaves an empty list
					if (dictionary == null || dictionary.isDql()) {
						break;
					}

					// Getting from cache
					@SuppressWarnings("unchecked")
					Set<String> values = D2TaxonomyCache.getCacheValues(
							session, taxonomy.getObjectName(),
							dictionary.getObjectName());

					// Adding values
					if (values != null) {
						if (values.size() > 0) {
							result.addAll(values);
						}
					}

					// Run only if we need to remove disabled values
					// Disabled values are kept only when a disabled ALL
					// status was specified
					if ((status == null)
							|| ((status != null) && (status.isEnabled()))
							|| (!status.equals(D2TaxonomyOperationProfile.Status.ALL))) {

						// Removing disabled elements
						for (int i = result.size() - 1; i >= 0; i--) {
							String key = result.get(i);

							// If it is disabled we don't put it in
							ID2DictionaryValue value = dictionary
									.getValueByName(key);
							if ((value != null) && (!value.isEnabled())) {
								result.remove(i);
							}
						}
					}
				}
			}
			break;
		}
		// Get keys by path
		case PATH: {
			String path = entry.getPath();

			if (path != null) {

				// Recovering path
				List<String> pathKeys = new ArrayList<String>();
				// The path is only split when a slash appears after the first character. A path
				// that starts with "/" or has no slash is taken whole as a single key.
				if (path.indexOf("/") > 0) {
					pathKeys = StringUtil.split(path, "/");
					if ((pathKeys.get(0) == null)
							|| (pathKeys.get(0).length() == 0)) {
						pathKeys.remove(0);
					}
				} else
					pathKeys.add(path);

				// Get Cache for taxonomy
				@SuppressWarnings("unchecked")
				Map<D2DictionaryInfoValue, Object> taxoLevel = D2TaxonomyCache
						.getCacheValues(session, taxonomy.getObjectName());

				// Run
				boolean bFoundPath = true;

				// Each matched key replaces taxoLevel with the nested map stored under it. For
				// "A/B", the walk finds A at the top, then B under A, and ends holding the
				// children of B.
				for (int iLevel = 0; (iLevel < pathKeys.size())
						&& (bFoundPath == true); iLevel++) {

					// Default is that we didn't find the path
					bFoundPath = false;

					// Get the key
					String key = pathKeys.get(iLevel);

					// Iterate
					for (D2DictionaryInfoValue value : taxoLevel.keySet()) {

						// Null, we didn't find anything
						if (value == null) {
							break;
						}

						// We've found the value
						if (value.equals(key)) {
							// If it's disabled and we don't respect the status,
							// we consider we didn't find it so bFoundPath stays
							// at false
							if (((!value.isEnabled()))
									&& ((status == null) || (status
											.isEnabled())
									|| (!status.equals(D2TaxonomyOperationProfile.Status.ALL)))) {
								bFoundPath = false;
								// We found it so we put it in taxoLevel so we
								// can continue to iterate
							} else {
								taxoLevel = (Map<D2DictionaryInfoValue, Object>) taxoLevel
										.get(value);
								bFoundPath = true;
							}

							break;
						}
					}
				}

				// Retrieving values
				if ((bFoundPath) && (taxoLevel != null)) {
					for (D2DictionaryInfoValue value : taxoLevel.keySet()) {
						if (((value != null) && (value.isEnabled()))
								|| ((status != null)
										&& (status.equals(D2TaxonomyOperationProfile.Status.ALL)))) {
							result.add(value.getName());
						}
					}
				}
			}
			break;
		}
		default: {
			break;
		}
		}

		// Finally returning
		return result;
	}

	/**
	 * Returns the keys one level above a given key or path, based on every path in the taxonomy.
	 */
	private List<String> listParents(IDfSession session, ID2Taxonomy taxonomy,
			D2OperationEntry entry) throws DfException {
		List<String> result = new ArrayList<String>();

		D2TaxonomyOperationProfile.Type type = entry.getType();
		D2TaxonomyOperationProfile.Status status = entry.getStatus();

		switch (type) {
		// Get parents by level method
		case LEVEL: {
			Integer level = entry.getLevel();

			if (level != null) {
				// A level at or beyond the level count returns an empty list.
				if (level < taxonomy.getLevelCount()) {

					// If we ask for level 0, we return the list of keys in the
					// level one
					if (level == 0) {
						// The same entry is passed on, so the level 0 keys follow the same status
						// filtering.
						return listKeys(session, taxonomy, entry);
					}

					String keyName = entry.getTypeName();
					// Parents come from the level above. For level 2, the parent dictionary is the
					// one at level 1.
					int parentLevel = level.intValue() - 1;

					// Getting the name of the related dictionary
					String parentDicoName = taxonomy.getLevelName(parentLevel);
					ID2Dictionary parentDictionary = D2Dictionary
							.getInstanceByName(session, parentDicoName);

					// Getting values
					// A missing or DQL dictionary leaves an empty list
					if (parentDictionary == null
							|| parentDictionary.isDql()) {
						break;
					}

					// Getting all paths
					List<String> allpaths = taxonomy.getAllPaths();

					// Checking paths
					for (String paths : allpaths) {
						if ((paths != null) && (paths.length() > 0)) {
							List<String> pathList = StringUtil.split(paths,
									PATH_SEPARATOR);
							if ((pathList != null)
									&& (pathList.size() > level)) {
								// Segments are indexed by level. For "A/B/C" at level 2 with type
								// name "C", the parent key is "B".
								String keyFromPath = pathList.get(level);
								if ((keyFromPath != null)
										&& (keyName != null)
										&& (keyName.equals(keyFromPath))) {
									String parentkey = pathList
											.get(parentLevel);

									// Get the value if it is enabled or if it
									// exists this value is set for the status,
									// return it
									ID2DictionaryValue value = parentDictionary
											.getValueByName(parentkey);

									if (((value != null) && (value.isEnabled()))
											|| ((status != null) && (status
													.equals(D2TaxonomyOperationProfile.Status.ALL)))) {
										// A parent shared by several paths is added once for each
										// matching path, so the list can hold duplicates.
										result.add(parentkey);
									}
								}
							}
						}
					}
				}
			}

			break;
		}
		// Get parents method by path
		case PATH: {
			String path = entry.getPath();

			if (path != null) {
				// If we ask for level 0, we return the list of keys in the
				// level one
				if (path.length() == 0) {
					return listKeys(session, taxonomy, entry);
				}

				// Path
				List<String> pathKeys = new ArrayList<String>();
				if (path.indexOf("/") > 0) {
					pathKeys = StringUtil.split(path, "/");
					if ((pathKeys.get(0) == null)
							|| (pathKeys.get(0).length() == 0)) {
						pathKeys.remove(0);
					}
				} else {
					pathKeys.add(path);
				}

				// The given path is taken as the trailing segments of a full path. With 4 levels
				// and path "C/D" (2 keys), the parent level is 4 - 2 - 1 = 1.
				int parentLevel = taxonomy.getLevelCount() - pathKeys.size()
						- 1;

				// Getting the name of the related dictionary
				String parentDicoName = taxonomy.getLevelName(parentLevel);
				ID2Dictionary parentDictionary = D2Dictionary.getInstanceByName(
						session, parentDicoName);

				// Getting values
				// A missing or DQL dictionary leaves an empty list
				if (parentDictionary == null
						|| parentDictionary.isDql()) {
					break;
				}

				// Getting all paths
				List<String> allpaths = taxonomy.getAllPaths();

				// Paths
				for (String paths : allpaths) {
					if ((paths != null) && (paths.length() > 0)
							&& (paths.endsWith(path))) {
						List<String> pathList = StringUtil.split(paths,
								PATH_SEPARATOR);
						if ((pathList != null)
								&& (pathList.size() > parentLevel)) {
							String parentKey = pathList.get(parentLevel);

							// Get the value if it is enabled or if it exists
							// this value is set for the status, return it
							ID2DictionaryValue value = parentDictionary
									.getValueByName(parentKey);

							if (((value != null) && (value.isEnabled()))
									|| ((status != null) && (status
											.equals(D2TaxonomyOperationProfile.Status.ALL)))) {
								result.add(parentKey);
							}
						}
					}
				}
			}

			break;
		}
		default:
			break;
		}

		// Finally returning
		return result;
	}

	/**
	 * Returns every full path that matches the start and end bounds. Unless the status is ALL and
	 * not enabled, a path is kept only when each of its keys is enabled.
	 */
	private List<String> listPaths(IDfSession session, ID2Taxonomy taxonomy,
			D2OperationEntry entry) throws DfException {
		List<String> result = new ArrayList<String>();

		D2TaxonomyOperationProfile.Status status = entry.getStatus();

		// Getting what's beginning the path
		String startPath = entry.getPath();
		// Here the type name is a suffix that each returned path must end with.
		String endPath = entry.getTypeName();

		// Putting null values to empty
		if (endPath == null) {
			endPath = "";
		}
		if (startPath == null) {
			startPath = "";
		}

		// Getting the dictionaries for the taxonomy
		ID2Dictionary[] dictionaries = new ID2Dictionary[taxonomy
				.getLevelCount()];

		// Getting dictionaries used in the taxonomy. If we asked for only
		// enabled stuff, we can use the dictionary method to iterate. On the
		// other hand, we need to take only the path with enabled values.
		if ((status == null) || (status.isEnabled())
				|| (!status.equals(D2TaxonomyOperationProfile.Status.ALL))) {
			for (int i = 0; i < taxonomy.getLevelCount(); i++) {
				ID2Dictionary dictionary = D2Dictionary.getInstanceByName(
						session, taxonomy.getLevelName(i));

				// A missing or DQL dictionary leaves a null value in the
				// array
				if (dictionary == null || dictionary.isDql()) {
					continue;
				}

				dictionaries[i] = dictionary;
			}
		}

		// Temporarily cache enabled keys for a dictionary
		Map<String, List<String>> tmpCacheEnabledKeys = new HashMap<String, List<String>>();

		// Getting all paths
		List<String> allpaths = taxonomy.getAllPaths();

		for (int i = 0; i < allpaths.size(); i++) {

			// Output everything if status disabled
			String path = allpaths.get(i);
			// startPath and endPath both default to "", which every path starts and ends with, so
			// an unset bound filters nothing.
			if ((path != null) && (path.length() > 0)
					&& (path.startsWith(startPath)) && (path.endsWith(endPath))) {

				// We take everything regardless of the status
				if ((status != null) && (!status.isEnabled())
						&& (status.equals(D2TaxonomyOperationProfile.Status.ALL))) {
					result.add(path);
				}
				// We get only enabled keys. This could be very long if the
				// dictionaries had not been cached.
				else {

					// We recover the path to check if disabled at any level
					List<String> pathList = StringUtil.split(path, "/");
					boolean bFound = true;
					// The list of keys enable for this level
					List<String> listKeys = null;
					// The update clause runs before the increment, so bFound is tested against the
					// key at the level just handled. A level whose dictionary is null leaves
					// listKeys null, which makes bFound false and drops the path.
					for (int iLevel = 0; iLevel < pathList.size()
							&& bFound == true; bFound = (listKeys != null && listKeys
							.contains(pathList.get(iLevel))), iLevel++) {

						// A level without a usable dictionary cannot be checked
						if (dictionaries[iLevel] == null) {
							listKeys = null;
							continue;
						}

						String dictionaryName = dictionaries[iLevel]
								.getObjectName();
						// If this dictionary had not been cached, we do it
						if (!tmpCacheEnabledKeys.containsKey(dictionaryName)) {
							List<String> keys = new ArrayList<String>();
							IDfCollection col = dictionaries[iLevel]
									.getCollectionValues();
							// The collection is closed even when reading a row throws.
							try {
								while (col.next()) {
									// Only rows flagged is_enabled become keys that a path may
									// use.
									if (col.getBoolean("is_enabled")) {
										keys.add(col
												.getString(DfDocbaseConstants.OBJECT_NAME));
									}
								}
							} finally {
								col.close();
							}

							tmpCacheEnabledKeys.put(dictionaryName, keys);
						}

						// Set the list of keys to work on
						listKeys = tmpCacheEnabledKeys.get(dictionaryName);
					}

					// If we found a path that is only composed of enable
					// paths, we add it
					if (bFound) {
						result.add(path);
					}
				}
			}
		}

		tmpCacheEnabledKeys = null;

		// Finally returning
		return result;
	}
}
