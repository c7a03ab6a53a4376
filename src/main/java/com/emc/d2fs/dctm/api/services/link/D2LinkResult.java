/*
 * Holds the outcome of link verification: a map from each linked object's id to its LinkState,
 * kept through the superclass bean accessors. Each LinkState constant carries the string the link
 * resolver reports, so resolver output can be mapped back to constants.
 */
package com.emc.d2fs.dctm.api.services.link;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2LinkResult", namespace = "http://link.services.api.dctm.d2fs.emc.com/")
public class D2LinkResult extends D2ServiceResult {

  /**
   * D2LinkState
   */
  public enum LinkState {
    VALID("d2_link_valid"),
    INVALID_VERSION("d2_link_invalid_version"),
    DEAD("d2_link_dead"),
    DELETED("d2_link_deleted"),
    NOT_IN_APPLICATION("d2_link_not_in_application"),
    NOT_LATEST_VERSION("d2_link_not_latest_version"),
    ACTION_TYPE_URL("URL"),
    ACTION_TYPE_LAUNCH("Launch");

    String value;

    LinkState(String s) {
      this.value = s;
    }

    @Override
    public String toString() {
      return this.value.toString();
    }

    /**
     * Checks each constant's carried string first, so "d2_link_dead" gives DEAD. Failing that, it
     * tries the constant name, so "DEAD" also gives DEAD. An unknown string makes Enum.valueOf
     * throw IllegalArgumentException, and a null input throws NullPointerException at equals.
     */
    public static LinkState getState(String input) {
      LinkState[] states = LinkState.values();
      for (int i = 0; i < states.length; i++) {
        LinkState state = states[i];
        if (input.equals(state.toString())) {
          return state;
        }
      }

      return Enum.valueOf(LinkState.class, input);
    }
  };

  private static final long serialVersionUID = -8217133435858046690L;

  /**
   * Constructor.
   */
  public D2LinkResult() {
    super();
  }

  public void setLinkStates(Map<ObjectId, LinkState> linkStates) {
    setBean(linkStates);
  }

  public Map<ObjectId, LinkState> getLinkStates() {
    return (Map<ObjectId, LinkState>) getBean(null);
  }
}
