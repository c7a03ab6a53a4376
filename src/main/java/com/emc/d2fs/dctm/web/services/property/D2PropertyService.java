/*
 * Serves property requests for one repository object. dump builds an HTML-ready text dump of the
 * object and a padded listing of the configuration and document-set context each module type
 * resolves to for it. getProperties turns the object's attributes, plus four computed
 * pseudo-attributes, into Attribute models. saveProperties puts a parameter list on the context
 * and runs the Save action on it. Every public method casts the incoming Context to D2fsContext,
 * so callers must pass that type. The save methods request a transactional injected session.
 */
package com.emc.d2fs.dctm.web.services.property;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.bundles.DfTypeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitch;
import com.emc.d2.api.config.documentset.ID2DocumentSetSwitch;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2fs.dctm.actions.property.Save;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IPropertyService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dump.Dump;
import com.emc.d2fs.utils.AttributeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class provides service for retrieving dump of object, its configuration and  affecting its attributes.
 */
public class D2PropertyService extends D2fsAbstractService implements IPropertyService {

    /**
     * The constant representing IS_VIRTUAL_DOCUMENT_GETTER attr.
     */
    public static final String _IS_VD = "_is_vd";

    /**
     * The constant representing IS_CHECKOUT_BY_YOU attr.
     */
    public static final String _IS_CHECKOUT_BY_YOU = "_is_checkout_by_you";

    /**
     * The constant representing CONTENT_AVAILABLE attr.
     */
    public static final String _CONTENT_AVAILABLE = "_content_available";

    /**
     * The constant representing IS_XML_APPLICATION attr.
     */
    public static final String _IS_XML_APPLICATION = "_is_xml_application";


    /**
     * Gets object dump and its configuration
     *
     * @param context - {@link Context}
     * @param objectId - {@link String}
     * @return {@link Dump}
     * @throws Exception
     */
    @InjectSession
    public Dump dump(Context context, String objectId) throws Exception {
        // The cast throws ClassCastException for any Context that is not a D2fsContext.
        D2fsContext d2fsContext = (D2fsContext) context;
        // get the session
        IDfSession sessionDelegate = d2fsContext.getSession();
        ID2DocumentSetSwitch documentSetSwitch;
        // get object
        
        IDfPersistentObject dctmObject;
        // The literal id "node_last_search" selects the session's last search object through
        // D2cQuery instead of an id lookup.
        if (objectId.toString().equals("node_last_search")) {
            dctmObject = (IDfPersistentObject) D2cQuery.getLastSearch(sessionDelegate);
        } else {
            dctmObject = d2fsContext.getObject(objectId);
        }

        // When no object is found, the Dump is returned with neither dump nor config set.
        Dump dump = new Dump();
        // test if object exists
        if (dctmObject != null) {
            // get internal dump
            String dctmDump = escapeHtml(dctmObject.dump());
            // Escaping runs before newlines become "<br/>", so the inserted tags are not
            // themselves escaped into "&lt;br/&gt;".
            dctmDump = dctmDump.replaceAll(String.valueOf((char) 0x0A), "<br/>");
            dump.setDump(dctmDump);

            // get configuration
            StringBuilder strBufObjectConfig = new StringBuilder();
            // One block of lines is written for each module type, in the order D2ModuleConfig
            // returns them.
            List<String> arrayModules = D2ModuleConfig.getOrderedTypes(sessionDelegate);
            IDfBundle bundle = DfTypeBundle.getBundle(sessionDelegate);
            for (String config : arrayModules) {
                strBufObjectConfig.append("  ");
                String label = bundle.getLabel(config, config);
                if (!label.equals(config)) {
                    strBufObjectConfig.append(label);
                } else {
                    strBufObjectConfig.append(label);
                }

                // Multiple modules can match several configurations. A failing lookup is treated
                // as an empty list, so one bad module does not abort the whole dump.
                if (D2ModuleConfig.isModuleMultiple(config)) {
                    List<String> lstConfigNames = null;
                    try {
                        lstConfigNames = D2ModuleConfig.findValidConfigNames(dctmObject, config);
                    } catch (Exception e) {
                        lstConfigNames = new ArrayList<String>();
                    }

                    // The switch arguments do not depend on the index, so every row of this module
                    // shows the same context name.
                    documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(sessionDelegate, config, false);
                    if (lstConfigNames.size() != 0) {
                        for (int idx = 0; idx < lstConfigNames.size(); idx++) {
                            if (idx != 0) {
                                strBufObjectConfig.append("  ");
                            }
                            // The label column is padded to 31 characters. For example, "Creation"
                            // (8 characters) gets 23 spaces before "[0]:  ".
                            for (int len = label.length(); len < 31; len++) {
                                strBufObjectConfig.append(" ");
                            }
                            strBufObjectConfig.append("[");
                            strBufObjectConfig.append(idx);

                            strBufObjectConfig.append("]:  ");
                            strBufObjectConfig.append(lstConfigNames.get(idx));
                            strBufObjectConfig.append(" (context: ");
                            strBufObjectConfig.append(documentSetSwitch.findValidDocumentSetName(dctmObject, null, D2fsContext.APP_NAME));
                            strBufObjectConfig.append(")\n");
                            // Clearing the label means later rows get the full 31 spaces after the
                            // two leading spaces, aligning "[1]", "[2]" under "[0]".
                            label = "";
                        }
                    } else {
                        for (int len = label.length(); len < 31; len++) {
                            strBufObjectConfig.append(" ");
                        }
                        // A multiple module with no matching configuration still gets a row,
                        // ending in an empty "[]:".
                        strBufObjectConfig.append(" []:\n");
                    }
                } else { // that's a single module
                    // Padding to 34 is 31 plus the three characters of "[0]", so a single module's
                    // colon lines up with single-digit multiple rows.
                    for (int len = label.length(); len < 34; len++) {
                        strBufObjectConfig.append(" ");
                    }
                    strBufObjectConfig.append(":  ");
                    String moduleConfig = null;
                    // Lookup exceptions are swallowed and leave moduleConfig null. In that case
                    // only the label and the colon are written.
                    try {
                        moduleConfig = D2ModuleConfig.findValidConfigName(dctmObject, config);
                    } catch (Exception e) {
                    }
                    if (moduleConfig != null) {
                        strBufObjectConfig.append(moduleConfig);
                        strBufObjectConfig.append(" (context: ");
                        // find the context
                        documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(sessionDelegate, config, false);
                        strBufObjectConfig.append(documentSetSwitch.findValidDocumentSetName(dctmObject, null, D2fsContext.APP_NAME));
                        strBufObjectConfig.append(")");
                    }
                    strBufObjectConfig.append("\n");
                }
            }

            String objectConfig = strBufObjectConfig.toString();
            // Unlike the dump text, the config text is not HTML-escaped; only its newlines are
            // converted.
            objectConfig = objectConfig.replaceAll(String.valueOf((char) 0x0A), "<br/>");
            dump.setConfig(objectConfig);
        }
        return dump;
    }

    /**
     * Gets object attributes
     *
     * @param context - {@link Context}
     * @param id - {@link String}
     * @param attrNames - {@link List}
     * @return {@link List} of {@link Attribute}
     * @throws Exception
     */
    @InjectSession
    public List<Attribute> getProperties(Context context, String id, List<String> attrNames) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        List<Attribute> listAttributes = new ArrayList<Attribute>();
        // A missing object yields an empty list rather than an exception.
        IDfPersistentObject dctmObject = d2fsContext.getObject(id);
        // exit if object is null
        if (dctmObject == null) {
            return listAttributes;
        }
        boolean bFilter = false;

        // A non-empty attrNames limits output to the listed names. A null or empty list returns
        // every real attribute and no pseudo-attributes.
        if ((attrNames != null) && !attrNames.isEmpty()) {
            bFilter = true;
            // first: special treatment for internal attributes
            for (String attrName : attrNames) {
                // if we have an internal attribute, compute the flag or find it
                if (!dctmObject.hasAttr(attrName)) {
                    // The value stays null for unknown names or non-sysobjects, and then no entry
                    // is added.
                    Boolean bInternalAttr = null;
                    if (attrName.equals(_IS_VD)) { // is_virtual_document_getter
                        if (dctmObject instanceof IDfSysObject) {
                            IDfSysObject dctmSysObject = (IDfSysObject) dctmObject;
                            // An object counts as virtual when it has links or reports itself as a
                            // virtual document.
                            bInternalAttr = (dctmSysObject.getLinkCount() > 0) || dctmSysObject.isVirtualDocument();
                        }
                    } else if (attrName.equals(_IS_CHECKOUT_BY_YOU)) { // is_checkout_by_you
                        if (dctmObject instanceof IDfSysObject) {
                            IDfSysObject dctmSysObject = (IDfSysObject) dctmObject;
                            bInternalAttr = dctmSysObject.isCheckedOut() && dctmSysObject.isCheckedOutBy(null);
                        }
                    } else if (attrName.equals(_CONTENT_AVAILABLE)) { // content_available
                        if (dctmObject instanceof IDfSysObject) {
                            IDfSysObject dctmSysObject = (IDfSysObject) dctmObject;
                            // Availability is judged for the location id carried by the context.
                            bInternalAttr = D2BocsUtil.isContentAvailable(dctmSysObject, d2fsContext.getLocationId());
                        }
                    } else if (attrName.equals(_IS_XML_APPLICATION)) { // is_xml_application
                        if (dctmObject instanceof IDfSysObject) {
                            IDfSysObject dctmSysObject = (IDfSysObject) dctmObject;
                            // The a_category value is looked up as the object_name of a
                            // dm_xml_application. Quotes are escaped before it is concatenated
                            // into the DQL qualification.
                            String xmlAppName = dctmSysObject.getString("a_category");
                            IDfId xmlAppId = DfId.DF_NULLID;
                            // A null or empty category skips the query and leaves DF_NULLID, so
                            // the flag is false.
                            if ((xmlAppName != null) && (xmlAppName.length() > 0)) {
                                String dql = "dm_xml_application where object_name = '" + StringUtil.escapeQuote(xmlAppName) + "'";
                                xmlAppId = d2fsContext.getSession().getIdByQualification(dql);
                            }
                            bInternalAttr = !xmlAppId.isNull();
                        }
                    }
                    if (bInternalAttr != null) {
                        // Pseudo-attributes are added first, in request order. A name requested
                        // twice is added twice, whereas real attributes appear once each in the
                        // object's own order.
                        listAttributes.add(AttributeUtils.createAttribute(attrName, bInternalAttr.booleanValue()));
                    }
                }
            }
        }

        // Loop that is generating the attributes
        for (int idx = 0; dctmObject != null && idx < dctmObject.getAttrCount(); idx++) {
            IDfAttr dctmAttr = dctmObject.getAttr(idx);
            String attrName = dctmAttr.getName();
            // The filter uses contains, so requested names the object lacks are silently ignored.
            if (!bFilter || attrNames.contains(attrName)) {

                String sValue = null;
                String sFormat = null;
                int attrType = dctmAttr.getDataType();

                if (attrType == IDfAttr.DM_TIME) {
                    if (DfTypeUtil.isAttrRepeating(dctmObject, attrName)) {
                        StringBuilder builder = new StringBuilder(128);
                        int nbrDate = dctmObject.getValueCount(attrName);
                        for (int i = 0; i < nbrDate; i++) {
                            IDfTime date = dctmObject.getRepeatingTime(attrName, i);
                            if (i != 0) {
                                builder.append("\u00AC");
                            }
                            builder.append(DfUtilEx.getLocalizedDfTime(date, true, d2fsContext.getSessionLocale()));
                        }
                        sValue = builder.toString();
                    } else {
                        sValue = DfUtilEx.getLocalizedDfTime(dctmObject.getTime(attrName), true, d2fsContext.getSessionLocale());
                    }
                    // An English session locale gets the English pattern, and every other language
                    // gets the French one. sFormat is set only for time attributes and stays null
                    // for all others.
                    if (d2fsContext.getSessionLocale().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                        sFormat = ((SimpleDateFormat)DfUtilEx.DATETIME_FORMAT_ENGLISH).toPattern();
                    } else {
                        sFormat = ((SimpleDateFormat)DfUtilEx.DATETIME_FORMAT_FRENCH).toPattern();
                    }
                } else if (DfTypeUtil.isAttrRepeating(dctmObject, attrName)) {
                    sValue = dctmObject.getAllRepeatingStrings(attrName, "\u00AC");
                } else {
                    sValue = dctmObject.getValue(attrName).toString();
                }

                // Only attributes with a non-null string value reach the result.
                if (sValue != null) {
                    Attribute attr = AttributeUtils.createAttribute(attrName, sValue, attrType);
                    attr.setFormat(sFormat);
                    listAttributes.add(attr);
                }
            }
        }

        return listAttributes;
    }

    /**
     * Sets object attributes
     *
     * @param context - {@link Context}
     * @param id - {@link String}
     * @param parameters - {@link List}
     * @return {@link String}
     * @throws Exception
     */
    @InjectSession(transaction = true)
    public String saveProperties(Context context, String id, List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        // The parameter parser must be installed before Save runs, because the action reads its
        // input from the context rather than from arguments.
        d2fsContext.setParameterParser(parameters);
        if (id != null) {
            // The id is added after the list is installed, so the Save action can read it from the
            // parser.
            d2fsContext.getParameterParser().setParameter("id", id);
        }
        // Delegates to the context-only overload and serializes the returned XML node to a string.
        XmlNode xmlNode = this.saveProperties(context);
        return xmlNode.toString();

    }

    /**
     * Sets object attributes
     *
     * @param context - {@link Context}
     * @return {@link XmlNode}
     * @throws Exception
     */
    @InjectSession(transaction = true)
    public XmlNode saveProperties(Context context) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        // A new Save instance is created for each call, so no action state is shared between
        // requests.
        Save action = new Save();
        return action.executeAction(d2fsContext);
    }

    /**
     * Escapes HTML special characters of a text.
     *
     * @param text - {@link String}
     * @return {@link String}
     */
    private static String escapeHtml(String text) {
        // "&" is replaced first so the entities produced by later replacements are not escaped
        // again. If it came last, "<" would become "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

}
