/*
 * Runs the link action named in the profile. VERIFY_LINKS builds a context-aware resolver from the
 * session, asks it for the validity of every link from the source document's chronicle and version
 * label, and fills the result map. MODIFY_LINK copies the profile's data-object properties onto
 * the link object and saves it, then returns a result with no link states.
 */
package com.emc.d2fs.dctm.api.services.link;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2.api.d2link.resolvers.D2LinkResolvers;
import com.emc.d2.api.d2link.resolvers.ID2linkResolvers;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class D2LinkService extends D2AbstractService implements ID2ServiceMethod<D2LinkProfile> {

  /**
   * Executes the link action requested by the profile.
   */
  @Override
  public D2ServiceResult execute(D2LinkProfile serviceProfile) throws Exception {
    D2LinkResult result = new D2LinkResult();

    D2LinkProfile.LinkAction linkAction = serviceProfile.getAction();
    // Switching on a null action throws NullPointerException, so the profile must have an action
    // set.
    switch (linkAction) {
      case VERIFY_LINKS:
        // get links of linked document and return it
        result.setLinkStates(getLinksStates(serviceProfile));
        break;
      case MODIFY_LINK:
        // modify link
        modifyLink(serviceProfile);
      default:
        break;
    }

    return result;
  }


  /**
   * @param serviceProfile
   * @throws Exception
   */
  private void modifyLink(D2LinkProfile serviceProfile) throws Exception {
    // A null persistent object makes this a no-op with no error.
    ID2Link link = (ID2Link) serviceProfile.getPersistentObject();

    if (link != null) {
      Locale locale = DfSessionUtil.getLocale(serviceProfile.getSession());
      
      PropertySet properties = serviceProfile.getDataObject().getProperties();
      Iterator<Property> it = properties.iterator();

      boolean modified = false;
      // Iterate on properties to update
      while (it.hasNext()) {

        Property property = it.next();
        String attrName = property.getName();

        // Apply modifications
        if (link.hasAttr(attrName)) {

          modified = true;

          if (DfTypeUtil.isAttrRepeating(link, attrName)) {

            // Remove existing value in case we want to pass an empty list
            link.removeAll(attrName);
            String tmpValue = D2DfsUtil.getStringProperty(property, "");
            // A repeating value arrives as one string joined by the ¬ character; "a¬b" becomes two
            // values appended in that order.
            List<String> listValues = StringUtil.split(tmpValue, "\u00ac");
            int listValuesSize = listValues.size();

            // get datatype by attribute name instead of values
            int dataType = link.getAttrDataType(attrName);

            for (int v = 0; v < listValuesSize; ++v) {
              String strValue = listValues.get(v);

              switch (dataType) {
                case IDfType.DF_BOOLEAN:
                  boolean bool = DfUtil.toBoolean(strValue);
                  link.appendBoolean(attrName, bool);
                  break;
                case IDfType.DF_TIME:
                  IDfTime time = DfUtilEx.getDfTime(strValue, locale);
                  link.appendTime(attrName, time);
                  break;
                default:
                  IDfValue value = new DfValue(strValue);
                  link.appendValue(attrName, value);
              }
            }

          } else {
            // Single-valued attributes get the whole property string, converted by the same type
            // rules as repeating ones.
            String strValue = D2DfsUtil.getStringProperty(property, "");
            switch (link.getAttrDataType(attrName)) {
              case IDfType.DF_BOOLEAN:
                boolean bool = DfUtil.toBoolean(strValue);
                link.setBoolean(attrName, bool);
                break;
              case IDfType.DF_TIME:
                IDfTime tmpTime = DfUtilEx.getDfTime(strValue, locale);
                link.setTime(attrName, tmpTime);
                break;
              default:
                IDfValue tmpValue = new DfValue(strValue);
                link.setValue(attrName, tmpValue);
            }
          }
        }
      }

      // Saving only after a matching attribute avoids a repository write when nothing applied.
      if (modified) {
        // Save
        link.save();
      }
    }
  }

  /**
   * @param serviceProfile
   * @return
   * @throws Exception
   */
  private Map<ObjectId, D2LinkResult.LinkState> getLinksStates(D2LinkProfile serviceProfile) throws Exception {
    IDfSession session = serviceProfile.getSession();
    IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();
    ObjectId contextId = serviceProfile.getContextId();
    // With no context id, the resolver gets the null id as its context.
    IDfId context = DfId.DF_NULLID;
    if (contextId != null) {
      context = new DfId(contextId.getId());
    }
    ID2linkResolvers d2LinkResolvers = new D2LinkResolvers(session, context);

    String versionLabel = serviceProfile.getVersionLabel();
    if (versionLabel == null) {
      // Use the object's implicit version label
      versionLabel = sysObject.getVersionLabel(0);
    }

    // The resolver returns object id strings mapped to state strings; both are converted below,
    // and an unrecognised state string makes getState throw.
    Map<String, String> validityMap = d2LinkResolvers.getLinkValidityForSrcDoc(sysObject.getChronicleId(), versionLabel);
    Map<ObjectId, D2LinkResult.LinkState> result = new HashMap<ObjectId, D2LinkResult.LinkState>();
    for (Map.Entry<String, String> entry : validityMap.entrySet()) {
      String id = entry.getKey();
      String state = entry.getValue();
      result.put(new ObjectId(id), D2LinkResult.LinkState.getState(state));
    }
    return result;
  }
}
