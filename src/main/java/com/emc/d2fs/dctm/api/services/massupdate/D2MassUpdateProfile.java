/*
 * Carries a mass update request: an action (apply or list configurations), a configuration name,
 * the attribute names shown in the grid and the set of target object identities. Each value is
 * stored and read back through the superclass bean accessors, with an unchecked cast on read.
 */
package com.emc.d2fs.dctm.api.services.massupdate;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.documentum.fs.datamodel.core.ObjectIdentitySet;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2MassUpdateProfile", namespace = "http://massupdate.services.api.dctm.d2fs.emc.com/")
public class D2MassUpdateProfile extends D2ServiceProfile {
  /**
   * Constructor.
   */
  public D2MassUpdateProfile() {
    super();
  }

  private static final long serialVersionUID = 6558384205474621066L;

  /**
   * Mass update actions.
   */
  public enum MassUpdateAction {
    APPLY,
    LIST_CONFIGURATIONS
  }

  public void setAction(MassUpdateAction massUpdateAction) {
    setBean(massUpdateAction);
  }

  public MassUpdateAction getAction() {
    return (MassUpdateAction) getBean(null);
  }

  public void setConfigurationName(String configName) {
    setBean(configName);
  }

  public String getConfigurationName() {
    return (String) getBean(null);
  }

  public void setInGridAttributes(List<String> values) {
    setBean(values);
  }

  public List<String> getInGridAttributes() {
    // The cast is unchecked, so a list holding other element types only fails later, when an
    // element is read as a String.
    return (List<String>) getBean(null);
  }

  public void setObjectIds(ObjectIdentitySet values) {
    setBean(values);
  }

  public ObjectIdentitySet getObjectIds() {
    return (ObjectIdentitySet) getBean(null);
  }
}
