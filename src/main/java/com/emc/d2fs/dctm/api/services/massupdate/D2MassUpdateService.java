/*
 * Runs a mass update request in one of two modes chosen by the profile's action: listing the mass
 * update configuration names valid for the profile's object, or writing one set of property values
 * to many objects. For each object ID in the profile, apply loads the object, checks that the
 * chosen configuration is valid for it, and then writes each property that the object has as an
 * attribute. Writing respects immutability and the "#####" marker, which keeps existing values.
 * Each object that passes the configuration check is then saved with its lock kept, passed to
 * uniqueness and audit configuration, and handed to the save properties service. The profile holds
 * one property set, so every matching object gets the same values.
 */
package com.emc.d2fs.dctm.api.services.massupdate;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.uniqueness.D2UniquenessConfig;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.properties.D2SavePropertiesService;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.ObjectIdentitySet;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Declares no fields of its own, so everything it uses comes from the profile passed to each call.
 */
public final class D2MassUpdateService extends D2AbstractService implements ID2ServiceMethod<D2MassUpdateProfile> {


  /**
   * Executes the mass update action requested by the profile.
   */
  @Override
  public D2ServiceResult execute(D2MassUpdateProfile serviceProfile) throws Exception {
    // Only LIST_CONFIGURATIONS sets a payload; after APPLY or any other action the result goes
    // back with no configuration list set.
    D2MassUpdateResult result = new D2MassUpdateResult();

    D2MassUpdateProfile.MassUpdateAction massUpdateAction = serviceProfile.getAction();

    switch (massUpdateAction) {
      case APPLY:
        apply(serviceProfile);
        break;
      case LIST_CONFIGURATIONS:
        // get list of mass update configurations and return it
        result.setConfigurationList(getListConfiguration(serviceProfile));

        break;
      default:
        break;
    }

    return (result);
  }

  /**
   * @param serviceProfile
   * @return
   * @throws Exception
   */
  private List<String> getListConfiguration(D2MassUpdateProfile serviceProfile) throws Exception {

    // The cast requires the profile's persistent object to be a sys object; names are looked up
    // under the mass update config type.
    IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();

    return D2ModuleConfig.findValidConfigNames(sysObject, "d2_mass_update_config");
  }


  /**
   * @param serviceProfile
   * @throws Exception 
   */
  public void apply(D2MassUpdateProfile serviceProfile) throws Exception {


    // The property set is read once and applied unchanged to every object in the loop below.
    DataObject dataObject = serviceProfile.getDataObject();
    PropertySet properties = dataObject.getProperties();


    IDfSession session = serviceProfile.getSession();

    // The session locale is used later to parse time strings.
    Locale locale = DfSessionUtil.getLocale(session);

    String configName = serviceProfile.getConfigurationName();

    // For attributes in this list, repeating values are added even when the object already holds
    // them.
    List<String> inGridAttributes = serviceProfile.getInGridAttributes();

    // Get objectIds
    ObjectIdentitySet objectIds = serviceProfile.getObjectIds();

    List<ObjectIdentity> listObject = objectIds.getIdentities();
    int count = listObject.size();

    for (int i = 0; i < count; ++i) {

      // Each identity's string value is used as an object ID and fetched in the profile's session.
      IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(listObject.get(i).getValueAsString()));


      DfAuditDump.add(sysObject);

      // An object for which the chosen configuration is not valid is left unchanged and is not
      // saved.
      List<String> validConfigNames = D2ModuleConfig.findValidConfigNames(sysObject, "d2_mass_update_config");

      // Only update documents for which the configuration is valid
      if (validConfigNames.contains(configName)) {

        // Iterate on properties to update
        Iterator<Property> it = properties.iterator();
        // Every property is tried against each object; a property naming an attribute the object
        // lacks is skipped.
        while (it.hasNext()) {

          Property property = it.next();
          String attrName = property.getName();

          // Apply modifications if property is available for sysObject
          if (sysObject.hasAttr(attrName)) {

            // Do not modify content of an immutable document
            if (sysObject.isImmutable()) {

              // Check if it is configured to ignore immutable flag
              IDfTypedObject attrDesc = session.getTypeDescription(sysObject.getTypeName(), attrName, null, null);
              // On an immutable object, an attribute is written only if its type description sets
              // ignore_immutable; otherwise the loop moves on to the next property.
              if (!attrDesc.getBoolean("ignore_immutable")) {
                continue;
              }
            }

            // System attributes (r_*) are handled separately below
            if (!attrName.startsWith("r_")) {

              // A repeating attribute takes several values joined by a separator character, while
              // a single-valued one takes one string.
              if (DfTypeUtil.isAttrRepeating(sysObject, attrName)) {

                String tmpValue = D2DfsUtil.getStringProperty(property, null);
                // if the whole value is "#####" the attribute must not be deleted nor updated
                if (tmpValue != null && tmpValue.equals("#####")) {
                  // Skips to the next property, so the attribute keeps all its current values.
                  continue;
                }

                List<String> listAttrValues = StringUtil.split(tmpValue, "\u00ac");

                LOG.debug("{} (id : {} ) {} update : {} => {}",
                    new Object[] {sysObject.getObjectName(), sysObject.getObjectId(), attrName, sysObject.getValue(attrName),
                        listAttrValues});

                // Remove all existing values unless one of them is "#####"
                if (!listAttrValues.contains("#####")) {
                  // Without the marker, the new list replaces the attribute entirely; with it, the
                  // existing values stay and the new ones are placed around them.
                  sysObject.removeAll(attrName);
                }

                // get index of "#####" if any
                int indexUnavailableValue = listAttrValues.indexOf("#####");
                // Example: values "a", "#####", "c" with existing [x, y] give index 1, so nothing
                // is removed, "a" is inserted at 0, the marker is skipped and "c" is appended,
                // giving [a, x, y, c]; "a", "b" with no marker clear the attribute and append a
                // then b.
                int listValuesSize = listAttrValues.size();
                // get datatype by attribute name instead of values
                int dataType = sysObject.getAttrDataType(attrName);
                for (int v = 0; v < listValuesSize; ++v) {

                  // preserve "#####"
                  if (v == indexUnavailableValue) {
                    continue;
                  }

                  String strValue = listAttrValues.get(v);
                  switch (dataType) {

                    case IDfType.DF_BOOLEAN:
                      boolean bool = DfUtil.toBoolean(strValue);
                      // values before "#####" are inserted at their position
                      if (indexUnavailableValue != -1 && v < indexUnavailableValue) {
                        sysObject.insertBoolean(attrName, v, bool);
                      } else {
                        sysObject.appendBoolean(attrName, bool);
                      }
                      break;

                    case IDfType.DF_TIME:
                      // Time strings are parsed with the session locale.
                      IDfTime time = DfUtilEx.getDfTime(strValue, locale);
                      // values before "#####" are inserted at their position
                      if (indexUnavailableValue != -1 && v < indexUnavailableValue) {
                        sysObject.insertTime(attrName, v, time);
                      } else {
                        sysObject.appendTime(attrName, time);
                      }
                      break;

                    default:
                      IDfValue value = new DfValue(strValue);
                      // attributes not in the grid skip values already present
                      if (!inGridAttributes.contains(attrName)) {
                        // For attributes outside the grid, a value already present is not added
                        // again; this break leaves only the switch, so the loop goes on with the
                        // next value.
                        if (sysObject.findValue(attrName, value) != -1) {
                          break;
                        }
                      }
                      // values before "#####" are inserted at their position
                      if (indexUnavailableValue != -1 && v < indexUnavailableValue) {
                        sysObject.insertValue(attrName, v, value);
                      } else {
                        sysObject.appendValue(attrName, value);
                      }
                  }
                }

              } else {
                // A missing single value becomes the empty string and is written as such, except
                // for owner_name.
                String strValue = D2DfsUtil.getStringProperty(property, "");

                // if value is "#####" the attribute must not be updated
                if (strValue.equals("#####")) {
                  continue;
                }

                LOG.debug("{} (id : {} ) {} update : {} => {}",
                    new Object[] {sysObject.getObjectName(), sysObject.getObjectId(), attrName, sysObject.getValue(attrName),
                        strValue});

                if (attrName.equals("owner_name")) {

                  // An empty owner name is ignored, and an unchanged one is not set again.
                  if (strValue.length() != 0 && !sysObject.getOwnerName().equals(strValue)) {
                    sysObject.setOwnerName(strValue);
                  }
                } else {

                  // Booleans and times are converted from the string first; any other type is set
                  // from a value built directly from the string.
                  switch (sysObject.getAttrDataType(attrName)) {
                    case IDfType.DF_BOOLEAN:
                      boolean bool = DfUtil.toBoolean(strValue);
                      sysObject.setBoolean(attrName, bool);
                      break;

                    case IDfType.DF_TIME:
                      IDfTime time = DfUtilEx.getDfTime(strValue, locale);
                      sysObject.setTime(attrName, time);
                      break;

                    default:
                      IDfValue value = new DfValue(strValue);
                      sysObject.setValue(attrName, value);
                  }
                }
              }


            } else {
              // Only a few system attributes are supported
              if (attrName.equals("r_is_virtual_doc")) {

                String tmpValue = D2DfsUtil.getStringProperty(property, null);
                // A missing value or the marker leaves the virtual document state unchanged;
                // otherwise the call is told whether the integer value is nonzero.
                if (tmpValue != null && !tmpValue.equals("#####")) {

                  int value = D2DfsUtil.getIntProperty(property, 0);
                  D2VDUtil.convertToVD(sysObject, value != 0);
                }

              } else if (attrName.equals("r_frozen_flag")) {

                // Freezes or unfreezes only when the requested state differs from the current
                // frozen state.
                boolean state = D2DfsUtil.getBooleanProperty(property);
                if (state && !sysObject.isFrozen()) {
                  sysObject.freeze(false);
                } else if (!state && sysObject.isFrozen()) {
                  sysObject.unfreeze(false);
                }

              } else if (attrName.equals("r_immutable_flag")) {

                boolean state = D2DfsUtil.getBooleanProperty(property);
                if (state && !sysObject.isImmutable()) {
                  sysObject.freeze(false);
                } else if (!state && sysObject.isImmutable()) {
                  sysObject.unfreeze(false);
                }
              }
            }
          }
        }

        // Saved with the lock kept, before uniqueness, audit and the save properties service are
        // applied to the same object.
        sysObject.saveLock();

        // Apply uniqueness constraint before going to the savePropertiesService
        D2UniquenessConfig.apply(sysObject);

        // Audit if necessary
        D2AuditConfig.apply(sysObject, "d2_mass_update", configName, null, null, null, null);

        // Delegate the remaining save handling to the save properties service
        new D2SavePropertiesService().callCoreMethod(serviceProfile, sysObject, null, false, null);

      }
    }
  }
}
