/*
 * Carries the parameters of an archive request: the archive (by name, id or type), the action to
 * run, a log entry, an automatic flag and a checkin version. No fields are declared here; each
 * setter hands its value to the inherited setBean, and each getter reads it back through getBean.
 */
package com.emc.d2fs.dctm.api.services.archive;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

/**
 * The JAXB type name and namespace set how this class appears in the XML schema, so renaming
 * either changes the contract clients see.
 */
@XmlType(name = "D2ArchiveProfile", namespace = "http://archive.services.api.dctm.d2fs.emc.com/")
public class D2ArchiveProfile extends D2ServiceProfile {

  private static final long serialVersionUID = 3866698049984776033L;

  public enum ArchiveType {
    DICTIONARY, TAXONOMY
  }

  public enum ArchiveAction {
    LIST_ARCHIVES, TEST_EXIST, CREATE_VERSION
  }

  public D2ArchiveProfile() {
    super();
  }

  public void setArchiveName(String archiveName) {
    setBean(archiveName);
  }

  public String getArchiveName() {
    return (String) getBean(null);
  }

  public void setArchiveId(ObjectId archiveId) {
    setBean(archiveId);
  }

  public ObjectId getArchiveId() {
    return (ObjectId) getBean(null);
  }

  public void setArchiveType(ArchiveType archiveType) {
    setBean(archiveType);
  }

  public ArchiveType getArchiveType() {
    return (ArchiveType) getBean(null);
  }

  public void setAction(ArchiveAction archiveAction) {
    setBean(archiveAction);
  }

  public ArchiveAction getAction() {
    return (ArchiveAction) getBean(null);
  }

  public void setLogEntry(String value) {
    setBean(value);
  }

  public String getLogEntry() {
    // Because of the typed argument, getBean's generic return type is inferred as String, so no
    // cast is needed, unlike the getters that pass null.
    return getBean("");
  }

  public void setAuto(boolean quick) {
    setBean(quick);
  }

  public boolean isAuto() {
    return getBean(Boolean.FALSE);
  }

  public void setCheckinVersion(D2CheckinProfile.CheckinVersion value) {
    setBean(value);
  }

  public D2CheckinProfile.CheckinVersion getCheckinVersion() {
    return getBean(D2CheckinProfile.CheckinVersion.SAME_VERSION);
  }
}
