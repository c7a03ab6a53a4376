/*
 * Serves three archive actions on dictionary or taxonomy configuration objects, chosen by the
 * profile's action: create a new archived version, list every archived version for a name, or test
 * whether an archive exists. getArchiveObject resolves the archive by id or name and is reused by
 * createVersionArchive. Creating a version exports the live object's XML to a temporary file, then
 * either creates and links a new archive object or checks out and checks in the existing one, and
 * finally writes an audit entry. The profile's archive type picks the type names, attributes and
 * casts in every switch, and all repository calls use the profile's session.
 */
package com.emc.d2fs.dctm.api.services.archive;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.operations.IDfCheckinNode;
import com.seldevia.operations.IDfCheckinOperation;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.d2.api.config.dictionary.D2DictionaryArchive;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2.api.config.taxonomy.D2TaxonomyArchive;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class D2ArchiveService extends D2AbstractService implements
    ID2ServiceMethod<D2ArchiveProfile> {

  @Override
  public D2ServiceResult execute(final D2ArchiveProfile serviceProfile)
      throws Exception {
    // Only the result field matching the action is filled; an action with no case here returns the
    // result untouched.
    D2ArchiveResult result = new D2ArchiveResult();

    final D2ArchiveProfile.ArchiveAction archiveAction = serviceProfile.getAction();
    switch (archiveAction) {
      case CREATE_VERSION:
        result.setNewObjectId(createVersionArchive(serviceProfile));
        break;
      case LIST_ARCHIVES:
        result.setArchives(listArchiveObjects(serviceProfile));
        break;
      case TEST_EXIST:
        // True when an archive is found by id or by name; a name with no matching archive yields
        // null and so false.
        IDfPersistentObject perObject = getArchiveObject(serviceProfile);
        result.setExist(perObject != null);
        break;
    }
    return result;
  }

  /**
   * Runs one read query and returns a map keyed by object id; it is a HashMap, so iteration order
   * does not follow the query's date order.
   */
  private Map<ObjectId, D2ArchiveInfo> listArchiveObjects(
      D2ArchiveProfile serviceProfile) throws Exception {
    Map<ObjectId, D2ArchiveInfo> archiveIds = new HashMap<ObjectId, D2ArchiveInfo>();
    final String archiveName = serviceProfile.getArchiveName();

    // build type name
    StringBuilder sb = new StringBuilder(
        "select r_object_id,r_version_label,r_creation_date,log_entry from ");
    // A null archive type makes this switch throw NullPointerException before any query runs.
    D2ArchiveProfile.ArchiveType type = serviceProfile.getArchiveType();
    switch (type) {
      case DICTIONARY:
        sb.append("d2_dictionary_archive");
        break;
      case TAXONOMY:
        sb.append("d2_taxonomy_archive");
        break;
    }

    // build name qualification
    sb.append(" (all) where ");
    switch (type) {
      case DICTIONARY:
        sb.append("d2_dictionary_name");
        break;
      case TAXONOMY:
        sb.append("d2_taxonomy_name");
        break;
    }
    // The name goes through StringUtil.escapeQuote before being placed between single quotes;
    // "order by 3" sorts on the third selected column, r_creation_date, newest first.
    sb.append("='")
        .append(archiveName == null ? null : StringUtil.escapeQuote(archiveName))
        .append("' order by 3 desc");

    final String dql = sb.toString();

    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try {
      query.setDQL(dql);
      col = query.execute(serviceProfile.getSession(), IDfQuery.DF_READ_QUERY);
      while (col.next()) {
        List<String> versions = new ArrayList<String>();
        String version;
        // count is the index of the last label and the loop runs down to 0, so stored labels
        // ["1.2", "CURRENT"] become the list ["CURRENT", "1.2"].
        final int count = col.getValueCount(DfDocbaseConstants.R_VERSION_LABEL) - 1;
        for (int i = count; i >= 0; i--) {
          version = col.getRepeatingString(DfDocbaseConstants.R_VERSION_LABEL,
              i);
          if (!version.equals(DfDocbaseConstants.CURRENT)) {
            sb.append(version);
          }
          versions.add(version);
        }

        final String creationDate = col.getString("r_creation_date");
        final String logEntry = col.getString("log_entry");
        // Each entry takes the profile's archive name rather than a value read from the row.
        ObjectId archiveId = new ObjectId(col.getString(DfDocbaseConstants.R_OBJECT_ID));
        archiveIds.put(archiveId, new D2ArchiveInfo(archiveId, archiveName,
            creationDate, logEntry, versions));
      }
    } finally {
      // The collection is closed even when reading a row throws.
      if (col != null) {
        col.close();
      }
    }
    return archiveIds;
  }

  /**
   * Tries the id only when no name is given, reading the name off the fetched archive; otherwise
   * looks up by name. Returns null when neither is given or the name has no archive. The casts
   * expect the fetched object to match the profile's type, else ClassCastException.
   */
  private IDfPersistentObject getArchiveObject(
      final D2ArchiveProfile serviceProfile) throws Exception {
    final IDfSession session = serviceProfile.getSession();
    final D2ArchiveProfile.ArchiveType type = serviceProfile.getArchiveType();

    String objectName = serviceProfile.getArchiveName();
    ObjectId archiveId = serviceProfile.getArchiveId();
    IDfPersistentObject d2Archive = null;
    if (objectName == null && archiveId != null) {
      d2Archive = session.getObject(new DfId(archiveId.getId()));
      switch (type) {
        case DICTIONARY:
          objectName = ((ID2DictionaryArchive) d2Archive).getDictionaryName();
          break;
        case TAXONOMY:
          objectName = ((ID2TaxonomyArchive) d2Archive).getTaxonomyName();
          break;
      }
    }

    // The name lookup is skipped when the id lookup already produced an object; a not-found
    // exception is swallowed so the caller sees null.
    if (objectName != null && d2Archive == null) {
      try {
        switch (type) {
          case DICTIONARY:
            d2Archive = D2DictionaryArchive.getInstanceByDictionaryName(
                session, StringUtil.escapeQuote(objectName));
            break;
          case TAXONOMY:
            d2Archive = D2TaxonomyArchive.getInstanceByTaxonomyName(session,
                StringUtil.escapeQuote(objectName));
            break;
        }
      } catch (C6ObjectNotFoundException nfe) {
        // Nothing to do the object is not present.
      }
    }
    return d2Archive;
  }

  private ObjectId createVersionArchive(D2ArchiveProfile serviceProfile)
      throws Exception {
    final IDfSession session = serviceProfile.getSession();
    final D2ArchiveProfile.ArchiveType type = serviceProfile.getArchiveType();

    String objectName = serviceProfile.getArchiveName();
    IDfPersistentObject d2Archive = getArchiveObject(serviceProfile);

    // When the profile gave only an id, the name is taken from the archive found by that id.
    if (objectName == null && d2Archive != null) {
      switch (type) {
        case DICTIONARY:
          objectName = ((ID2DictionaryArchive) d2Archive).getDictionaryName();
          break;
        case TAXONOMY:
          objectName = ((ID2TaxonomyArchive) d2Archive).getTaxonomyName();
          break;
      }
    }

    if (objectName != null) {
      String logEntry = serviceProfile.getLogEntry();
      int checkinVersion = serviceProfile.getCheckinVersion().getIntValue();
      final boolean isAuto = serviceProfile.isAuto();

      // Auto mode overrides the profile with check-in version 1 and a log entry naming the
      // session's user.
      if (isAuto) {
        checkinVersion = 1;
        logEntry = "Auto Versionning made by "
            + session.getLoginInfo().getUser();
      }

      // The live object is found by its object_name, quoted the same way as the archive lookups.
      IDfPersistentObject d2Object2Archive = null;
      switch (type) {
        case DICTIONARY:
          d2Object2Archive = session
              .getObjectByQualification("d2_dictionary where object_name='"
                  + StringUtil.escapeQuote(objectName) + "'");
          break;
        case TAXONOMY:
          d2Object2Archive = session
              .getObjectByQualification("d2_taxonomy where object_name='"
                  + StringUtil.escapeQuote(objectName) + "'");
          break;
      }
      // With no live object nothing is exported or archived, and the caller receives a null id.
      if (d2Object2Archive == null) {
        return null;
      }

      XmlDocument xmlExport = new XmlDocument();
      switch (type) {
        case DICTIONARY:
          xmlExport.setRootXmlNode(((ID2Dictionary) d2Object2Archive).getXmlExport());
          break;
        case TAXONOMY:
          xmlExport.setRootXmlNode(((ID2Taxonomy) d2Object2Archive).getXmlExport());
          break;
      }
      // File.createTempFile with a null suffix uses ".tmp"; deleteOnExit removes the file only
      // when the JVM exits.
      File fileToCheckin = File.createTempFile("tmp_archive_export.xml", null);
      fileToCheckin.deleteOnExit();
      xmlExport.save(fileToCheckin);

      // First archive for this name: a new object is named, given xml content from the temporary
      // file and the log entry, linked under the type's System/D2 folder through
      // DfObjectUtil.forceLink, then saved.
      if (d2Archive == null) {
        String linkLocation = "";
        switch (type) {
          case DICTIONARY:
            d2Archive = D2DictionaryArchive.newObject(session);
            ((ID2DictionaryArchive) d2Archive).setDictionnaryName(objectName);
            linkLocation = "/System/D2/Dictionary";
            break;
          case TAXONOMY:
            d2Archive = D2TaxonomyArchive.newObject(session);
            ((ID2TaxonomyArchive) d2Archive).setTaxonomyName(objectName);
            linkLocation = "/System/D2/Taxonomy";
            break;
        }
        ((IDfSysObject) d2Archive).setObjectName(objectName);
        ((IDfSysObject) d2Archive).setContentType("xml");
        ((IDfSysObject) d2Archive).setFile(fileToCheckin.getPath());
        ((IDfSysObject) d2Archive).setLogEntry(logEntry);
        DfObjectUtil.forceLink((IDfSysObject) d2Archive, linkLocation, null,
            null, true);
        ((IDfSysObject) d2Archive).save();
      } else {
        ((IDfSysObject) d2Archive).checkout();

        final IDfClientX clientX = new DfClientX();
        IDfCheckinOperation operation = clientX.getCheckinOperation();
        IDfCheckinNode checkinNode = (IDfCheckinNode) operation.add(d2Archive);
        checkinNode.getObject().setLogEntry(logEntry);
        checkinNode.setFilePath(fileToCheckin.getPath());
        checkinNode.setFormat(((IDfSysObject) d2Archive).getContentType());
        // Keeping the local file leaves the temporary export in place after check-in.
        checkinNode.setKeepLocalFile(true);
        checkinNode.setCheckinVersion(checkinVersion);
        checkinNode.setVersionLabels(DfDocbaseConstants.CURRENT);
        operation.execute();

        // The archive is fetched again by name so the returned id and labels come from the object
        // found after the check-in, not from the checked-out reference.
        switch (type) {
          case DICTIONARY:
            d2Archive = D2DictionaryArchive.getInstanceByDictionaryName(
                session, StringUtil.escapeQuote(objectName));
            break;
          case TAXONOMY:
            d2Archive = D2TaxonomyArchive.getInstanceByTaxonomyName(session,
                StringUtil.escapeQuote(objectName));
            break;
        }
      }

      // The audit message key follows type and mode, e.g. a taxonomy saved with isAuto false gives
      // "d2_taxonomy_save_manual".
      String message = "";
      switch (type) {
        case DICTIONARY:
          message = isAuto ? "d2_dictionary_save_auto"
              : "d2_dictionary_save_manual";
          break;
        case TAXONOMY:
          message = isAuto ? "d2_taxonomy_save_auto"
              : "d2_taxonomy_save_manual";
          break;
      }

      // The audit entry is recorded on the live object, carrying the archive's first version label
      // and the log entry used for this version.
      DfAuditTrailEx.create(d2Object2Archive, message,
          ((IDfSysObject) d2Archive).getVersionLabels().getVersionLabel(0),
          logEntry, null, null, null, null);
    }
    // Returns the id of the newly created archive or of the one fetched again after check-in.
    return new ObjectId(d2Archive.getObjectId().getId());
  }
}
