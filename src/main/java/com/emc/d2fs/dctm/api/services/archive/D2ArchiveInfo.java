/*
 * Serializable holder for one archived version of a dictionary or taxonomy, as built by the
 * archive service's listing from one query row: its object id, the archived name, creation date
 * and log entry as strings, and its version labels, all set once in the constructor.
 */
package com.emc.d2fs.dctm.api.services.archive;

import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.io.Serializable;
import java.util.List;

public class D2ArchiveInfo implements Serializable {

  private static final long    serialVersionUID = 3502700607180578628L;

  private final ObjectId       m_objectId;
  private final String         m_name;
  private final String         m_creationDate;
  private final String         m_logEntry;
  /**
   * Labels are kept in reverse of their stored order; the list reference is stored as passed, so
   * later changes by the caller show through getVersions.
   */
  private final List<String>   m_versions;

  public D2ArchiveInfo(ObjectId objectId, String name, String creationDate,
      String logEntry, List<String> versions) {
    m_objectId = objectId;
    m_name = name;
    m_creationDate = creationDate;
    m_logEntry = logEntry;
    m_versions = versions;
  }

  public ObjectId getObjectId() {
    return m_objectId;
  }

  public String getName() {
    return m_name;
  }

  public String getCreationDate() {
    return m_creationDate;
  }

  public String getLogEntry() {
    return m_logEntry;
  }

  public List<String> getVersions() {
    return m_versions;
  }
}
