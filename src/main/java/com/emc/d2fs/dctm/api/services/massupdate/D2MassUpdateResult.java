/*
 * Result of a mass update request; its only payload is the list of configuration names, kept in
 * the inherited bean of the base result.
 */
package com.emc.d2fs.dctm.api.services.massupdate;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2MassUpdateResult", namespace = "http://massupdate.services.api.dctm.d2fs.emc.com/")
public class D2MassUpdateResult extends D2ServiceResult {
  /**
   * Constructor.
   */
  public D2MassUpdateResult() {
    super();
  }

  private static final long serialVersionUID = -8270893238081127186L;

  public List<String> getConfigurationList() {
    // Casts the bean stored by setConfigurationList back to a list of names.
    return (List<String>) getBean(null);
  }

  public void setConfigurationList(List<String> massConfigsList) {
    setBean(massConfigsList);
  }
}
