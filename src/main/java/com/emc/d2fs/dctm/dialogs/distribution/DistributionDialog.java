/*
 * Builds and validates the distribution dialog for the first object in the context. buildDialog
 * picks a distribution config name from the request, from a d2c_distribution_tracker's own
 * attribute, or as the first config valid for the document. It rejects names that are not valid
 * for that document, loads the property page the config names, and relabels the OK button by
 * tracker status. DialogProcessor then renders the page, with recipients pre-filled when a tracker
 * exists. validDialog branches on the button id set here: the update id launches the distribution
 * and anything else runs preparation.
 */
package com.emc.d2fs.dctm.dialogs.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.distribution.DistributionLaunch;
import com.emc.d2fs.dctm.distribution.DistributionPrepare;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DistributionDialog extends AbstractDialog implements ID2Dialog {
    private static final Logger                LOG                       = LoggerFactory.getLogger(DistributionDialog.class
                                                                               .getName());

    /**
     * Request parameter holding the config name; a tracker's own config_name attribute replaces
     * whatever was passed.
     */
    public static final String                 PARAM_CONFIG              = "config_name";

    /**
     * Id given to the OK button when the tracker has status "11"; validDialog compares the
     * submitted buttonId with it to choose launching over preparing.
     */
    public static final String                 BUTTON_UPDATE             = "buttonUpdate";
    public static final String                 BUTTON_PREPARE            = "buttonPrepare";

    @Override
    public XmlNode buildDialog(final D2fsContext context, final List<Attribute> attributes) throws Exception {
        ParameterParser parameterParser = context.getParameterParser();
        // Only the first context object is considered, even when several are selected.
        IDfPersistentObject perObj = context.getFirstObject();
        // retrieve config_name
        String sConfigName = parameterParser.getStringParameter(PARAM_CONFIG, null);
        IDfSysObject sysObject = null;
        ID2DistributionConfig config = null;
        // A null or non-sysobject first object skips this block and ends in the "notASysObject"
        // exception below.
        if (perObj instanceof IDfSysObject) {
            sysObject = (IDfSysObject) perObj;
            ID2cDistributionTracker tracker = null;

            // if the context is launch from a distribution_tracker get name config from atribute
            if (sysObject.getTypeName().equals("d2c_distribution_tracker")) {
                tracker = (ID2cDistributionTracker) sysObject;
                sConfigName = tracker.getString("config_name");
            }

            // if sConfigName is not empty control if it's valid regarding the current document
            if (sConfigName != null) {
                List<String> configNames = null;
                // For a tracker, validity is checked against the document it tracks rather than
                // the tracker object.
                if (sysObject.getTypeName().equals("d2c_distribution_tracker")) {
                    configNames = D2ModuleDocConfig.findValidConfigNames(
                            tracker.getDocument(), "d2_distribution_config");
                } else {
                    configNames = D2ModuleDocConfig.findValidConfigNames(sysObject,
                            "d2_distribution_config");
                }

                // A name that is supplied but not valid for the document fails with
                // "distributionMissing", carrying the object name as the message argument.
                if (!configNames.contains(sConfigName)) {
                    String[] arguments = {
                        sysObject.getObjectName()
                    };
                    throw new DfException("distributionMissing", arguments);
                }

                // retrieve the associated config
                config = D2DistributionConfig.getInstanceByName(context.getSession(), sConfigName);
            } else {
                List<String> configNames = D2ModuleDocConfig.findValidConfigNames(sysObject,
                        "d2_distribution_config");
                // With no name supplied, a null or empty list of valid configs raises the same
                // "distributionMissing" error.
                if ((configNames != null) && (configNames.size() != 0)) {
                    // use the first valid distribution config
                    config = D2DistributionConfig.getInstanceByName(context.getSession(), configNames.get(0).toString());
                } else {
                    String[] arguments = {
                        sysObject.getObjectName()
                    };
                    throw new DfException("distributionMissing", arguments);
                }
            }

            // When not opened from a tracker, this looks up the tracker being prepared for this
            // document and config; the result may be null, which the later checks allow for.
            if (tracker == null) {
                // Retrieves the current object in preparation
                tracker = D2cDistributionTracker.getObjectInPreparation(sysObject, config.getObjectName());
            }

            // The config's property page supplies both the dialog XML and the type used for
            // labels.
            String propertyName = config.getPropertyPage();
            ID2PropertyConfig propertyConfig = D2PropertyConfig.getInstanceByName(context.getSession(), propertyName);

            // gets the associated xml
            XmlNode xmlConfigDialog = propertyConfig.getXmlContent();

            // indicates the d2_property_config to build the properties
            xmlConfigDialog.setAttribute("d2_property_config", propertyName);

            // change id for buttons
            XmlNode buttons = xmlConfigDialog.getFirstXmlNode("buttons");
            // In status "11" the OK button only gets the update id; in all other cases, including
            // no tracker, it gets the prepare id, a localized "Prepare" tip and the
            // prepareDistribution action.
            if ((tracker != null) && (tracker.getStatus().equals("11"))) {
                XmlNode xmlButtonOk = buttons.getFirstXmlNodeByAttribute("id", "buttonOk");
                xmlButtonOk.setAttribute("id", BUTTON_UPDATE);
            } else {
                XmlNode xmlButtonOk = buttons.getFirstXmlNodeByAttribute("id", "buttonOk");
                xmlButtonOk.setAttribute("id", BUTTON_PREPARE);
                MultiResourceBundle mrb = context.getDialogBundle();
                xmlButtonOk.setAttribute("tip", mrb.getString(BUTTON_PREPARE, "Prepare"));
                xmlButtonOk.setAttribute("action", "prepareDistribution");
            }

            DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
            Map<String, List<String>> defaultValues = new HashMap<String, List<String>>();

            // With a tracker, the config's target attribute is pre-filled with the tracker's
            // recipients, and the tracked document backs the form.
            if (tracker != null) {
                defaultValues.put(config.getTargetAttribut(), tracker.getRecipientsList());
                dialogProcessor.setDefaultValues(defaultValues);
                dialogProcessor.setObject(tracker.getDocument());
                dialogProcessor.initValueWithObject(false);
            } else {
                // Without a tracker, the form is bound to the context object and no defaults are
                // set.
                dialogProcessor.setObject(sysObject);
            }
            dialogProcessor.setLabelsBundle(context.getDialogBundle());
            String objectType = propertyConfig.getForType();
            dialogProcessor.setDctmLabelsBundle(objectType);

            // return dialog
            XmlNode result = dialogProcessor.getDialog();
            LOG.debug("Result : {}", result);
            // The returned dialog carries the resolved config's object name, so later requests can
            // see which config was chosen.
            result.setAttribute("id", "D2DistributionDialog");
            result.setAttribute("config", config.getObjectName());
            return result;
        }

        throw new DfException("notASysObject");
    }

    @Override
    public XmlNode validDialog(final D2fsContext context) throws Exception {
        // Putting the constant first in the equals call means a missing buttonId parameter simply
        // falls through to preparation.
        if (BUTTON_UPDATE.equals(context.getParameterParser().getStringParameter("buttonId"))) {
            // launch the distribution
            new DistributionLaunch().process(context);
            return XmlFactory.getRootSuccess();
        }

        // Every other button, including the prepare button, goes to DistributionPrepare, and its
        // XML becomes the response.
        return new DistributionPrepare().process(context);
    }
}
