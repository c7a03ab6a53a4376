/*
 * Carries the outcome of an archive operation: a new object's id, an existence flag and a map of
 * archive info keyed by object id, each stored and read through the inherited setBean and getBean.
 */
package com.emc.d2fs.dctm.api.services.archive;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2ArchiveResult", namespace = "http://archive.services.api.dctm.d2fs.emc.com/")
public class D2ArchiveResult extends D2ServiceResult {

  /**
   * This value is fixed so serialized instances stay compatible, and changing it breaks
   * deserializing older data.
   */
  private static final long serialVersionUID = 5529597713433366570L;

  public D2ArchiveResult() {
    super();
  }

  public void setNewObjectId(ObjectId objectId) {
    setBean(objectId);
  }

  public ObjectId getNewObjectId() {
    return (ObjectId) getBean(null);
  }

  public void setExist(boolean exist) {
    setBean(exist);
  }

  public boolean isExist() {
    return getBean(Boolean.FALSE);
  }

  public Map<ObjectId, D2ArchiveInfo> getArchives() {
    return (Map<ObjectId, D2ArchiveInfo>) getBean(null);
  }

  public void setArchives(Map<ObjectId, D2ArchiveInfo> archives) {
    setBean(archives);
  }
}
