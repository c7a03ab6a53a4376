/*
 * Builds a mass-update dialog for all selected objects from a named mass update config, and hands
 * validation to MassUpdate. The config names a property page; that page's XML is rendered by
 * DialogProcessor, and its attribute list decides which values are gathered. Each selected object
 * that owns the config adds its values to one shared default map. The first value seen for an
 * attribute becomes its default, and any later value that differs turns it into the "#####"
 * marker.
 */
package com.emc.d2fs.dctm.dialogs.massupdate;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.modules.massupdate.D2MassUpdateConfig;
import com.emc.d2.api.config.modules.massupdate.ID2MassUpdateConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.massupdate.MassUpdate;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MassUpdateDialog extends AbstractDialog implements ID2Dialog {
    private static final Logger LOG    = LoggerFactory.getLogger(MassUpdateDialog.class.getName());

    /**
     * Request parameter naming the mass update config to load.
     */
    public static String        CONFIG = "config_name";

    @Override
    public XmlNode buildDialog(final D2fsContext context, final List<Attribute> attributes) throws Exception {
        IDfSession session = context.getSession();

        // *************** GET D2MASSUPDATE *********************
        String configName = context.getParameterParser().getStringParameter(CONFIG);
        ID2MassUpdateConfig massUpdateConfig = D2MassUpdateConfig.getInstanceByName(session, configName);

        // *************** GET D2PropertyConfig ********************
        String propertyName = massUpdateConfig.getPropertyPage();
        ID2PropertyConfig propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyName);
        // Only these property-page attributes receive default values.
        List<String> displayedAttribs = propertyConfig.getPropertyPageAttributes();
        XmlNode xmlConfigDialog = propertyConfig.getXmlContent();

        xmlConfigDialog.setAttribute("d2_property_config", propertyName);
        LOG.debug(displayedAttribs.toString());

        DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
        dialogProcessor.setLabelsBundle(context.getDialogBundle());
        dialogProcessor.setDctmLabelsBundle(propertyConfig.getForType());

        // The raw map holds, per attribute, a String, an IDfTime or a repeating-value list,
        // depending on what the first contributing object returned.
        Map defaultValues = new HashMap();

        // Check that the selected objects own the mass update config
        // and collect the values shared by all of them ("#####" when they differ)
        int count = context.getObjectCount();
        for (int n = 0; n < count; n++) {
            IDfSysObject sysObject = (IDfSysObject) context.getObject(n);
            List<String> validConfigNames = D2ModuleConfig.findValidConfigNames(sysObject,
                    "d2_mass_update_config");

            // Objects that do not own the config contribute nothing; if none own it, the map stays
            // empty.
            if (validConfigNames.contains(configName)) {
                for (int j = 0; j < displayedAttribs.size(); j++) {
                    String attrName = displayedAttribs.get(j);
                    boolean valueCanBeAdded = true;

                    // if the object has the attribute
                    if (sysObject.hasAttr(attrName)) {
                        // Test immutable
                        if (sysObject.isImmutable()) {
                            // an immutable object only accepts attributes flagged ignore_immutable
                            String typeName = sysObject.getTypeName();
                            // On an immutable object, a value is collected only when the type's
                            // attribute description sets ignore_immutable.
                            IDfTypedObject attrDesc = session.getTypeDescription(typeName, attrName, null, null);
                            valueCanBeAdded = attrDesc.getBoolean("ignore_immutable");
                        }

                        if (valueCanBeAdded) {
                            Object keyValue = defaultValues.get(attrName);
                            Object attrValue = null;
                            if (DfTypeUtil.isAttrRepeating(sysObject, attrName)) {
                                if (sysObject.getAttrDataType(attrName) == IDfAttr.DF_TIME) {
                                    attrValue = DfObjectUtil.getRepeatingTime(sysObject, attrName);
                                } else {
                                    attrValue = DfObjectUtil.getRepeatingString(sysObject, attrName);
                                }
                            } else if (sysObject.getAttrDataType(attrName) == IDfAttr.DF_TIME) {
                                attrValue = sysObject.getTime(attrName);
                                // A null date becomes "", so it compares as a string; for example,
                                // a stored "" followed by a real date turns the default into
                                // "#####".
                                if (((IDfTime) attrValue).isNullDate()) {
                                    attrValue = "";
                                }
                            } else {
                                attrValue = sysObject.getString(attrName);
                            }

                            if (defaultValues.containsKey(attrName)) {
                                // A stored time is kept only when the next value is an equal
                                // IDfTime; anything else, including "", sets the marker.
                                if ((keyValue instanceof IDfTime)) {
                                    IDfTime keyTime = (IDfTime) keyValue;
                                    if (!(attrValue instanceof IDfTime) || !keyTime.equals(attrValue)) {
                                        defaultValues.put(attrName, "#####");
                                    }
                                } else if (((keyValue == null) && (attrValue != null))
                                        || ((keyValue != null) && (!keyValue.equals(attrValue)))) {
                                    // When the stored value is an ArrayList, the marker is wrapped
                                    // in a one-element list so the repeating attribute keeps its
                                    // list shape.
                                    if ((keyValue instanceof ArrayList)) {
                                        ArrayList<String> defaultUnavailableList = new ArrayList<String>(1);
                                        defaultUnavailableList.add("#####");
                                        defaultValues.put(attrName, defaultUnavailableList);
                                    } else {
                                        defaultValues.put(attrName, "#####");
                                    }
                                }
                            } else {
                                // Seeds the default from the first contributing object; with
                                // titles "A", "A", "B" the default goes "A", stays "A", then
                                // becomes "#####".
                                defaultValues.put(attrName, attrValue);
                            }
                        }
                    }
                }
            }
        }
        // add default values
        dialogProcessor.setDefaultValues(defaultValues);

        XmlNode result = dialogProcessor.getDialog();
        result.setAttribute("id", "MassUpdateDialog");
        return result;
    }

    /*
     * validate the updates
     */
    @Override
    public XmlNode validDialog(final D2fsContext context) throws Exception {
        // update the attributes
        return new MassUpdate().process(context);
    }
}
