/*
 * Carries a link service request: the id of a context object, the link action to run and an
 * optional version label. Each value is stored and read back through the superclass bean
 * accessors.
 */
package com.emc.d2fs.dctm.api.services.link;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2LinkProfile", namespace = "http://link.services.api.dctm.d2fs.emc.com/")
public class D2LinkProfile extends D2ServiceProfile {

  /**
   * Constructor.
   */
  public D2LinkProfile() {
    super();
  }

  /**
    * Link actions.
    */
  public enum LinkAction {
    VERIFY_LINKS,
    MODIFY_LINK
  }


  private static final long serialVersionUID = -510720738932613564L;

  public void setContextId(ObjectId contextId) {
    setBean(contextId);
  }

  public ObjectId getContextId() {
    return (ObjectId) getBean(null);
  }

  public void setAction(LinkAction linkAction) {
    setBean(linkAction);
  }

  public LinkAction getAction() {
    return (LinkAction) getBean(null);
  }

  /**
   * @return the version label.
   */
  public String getVersionLabel() {
    // Returns null when no label was set; the link service then falls back to the first version
    // label of the source object.
    return (String) getBean(null);
  }

  public void setVersionLabel(String version) {
    setBean(version);
  }

}
