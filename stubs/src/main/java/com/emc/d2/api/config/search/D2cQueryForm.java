/* Stand-in for the D2 core library: the class DFC serves the d2c_query_form objects with: a search made with a query
   form, holding its conditions as any d2c_query; its DQL selects the default attributes and the columns of the
   session's user. */
package com.emc.d2.api.config.search;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.config.modules.search.ID2QueryFormConfig;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.IColTypes;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class D2cQueryForm extends D2cQuery implements ID2cQueryForm {
    public static final String D2C_QUERY_FORM = "d2c_query_form";

    public String getDql() throws DfException {
        return getDql(IColTypes.LIST_DEFAULT_ATTRIBUTES, D2cPreferences.getInstance(getSession()));
    }

    /** query_form_config: the name of the form configuration the search was made with. */
    public static final String QUERY_FORM_CONFIG = "query_form_config";

    public String getConfigName() throws DfException {
        return hasAttr(QUERY_FORM_CONFIG) ? getString(QUERY_FORM_CONFIG) : "";
    }

    /**
     * Saves the search made with the query form configName (sName "" or null: the user's last search): the values of
     * the form by attribute (a List: several values), kept as its parameters and turned into its conditions: an
     * attribute equals its value (one of its values), empty values left out; the searched type is the type of the form's
     * property page. The id of the search.
     */
    public static IDfId saveD2QueryForm(IDfSession session, String sName, String configName, Map<String, Object> values)
            throws DfException {
        D2cQueryForm query = (D2cQueryForm) findOrCreate(session, D2C_QUERY_FORM, sName, true);
        List<String> attrs = new ArrayList<String>();
        List<String> operators = new ArrayList<String>();
        List<String> logicals = new ArrayList<String>();
        List<String> condValues = new ArrayList<String>();
        List<String> opens = new ArrayList<String>();
        List<String> closes = new ArrayList<String>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            List<String> list = new ArrayList<String>();
            if (e.getValue() instanceof List<?>) {
                for (Object v : (List<?>) e.getValue()) {
                    if (v != null && v.toString().length() > 0) {
                        list.add(v.toString());
                    }
                }
            } else if (e.getValue() != null && e.getValue().toString().length() > 0) {
                list.add(e.getValue().toString());
            }
            for (int i = 0; i < list.size(); i++) {
                attrs.add(e.getKey());
                operators.add("equals");
                logicals.add(i == 0 ? "and" : "or");
                condValues.add(list.get(i));
                opens.add(i == 0 && list.size() > 1 ? "(" : "");
                closes.add(i == list.size() - 1 && list.size() > 1 ? ")" : "");
            }
        }
        query.setSavedConditions(attrs, operators, logicals, condValues, opens, closes);
        String type = "dm_sysobject";
        ID2QueryFormConfig formConfig = (ID2QueryFormConfig) D2ConfigReader.getByName(session,
                ID2QueryFormConfig.D2_QUERYFORM_CONFIG, configName);
        if (formConfig != null && formConfig.getPropertyPage().length() > 0) {
            IDfPersistentObject page = D2ConfigReader.getByName(session, ID2PropertyConfig.D2_PROPERTY_CONFIG,
                    formConfig.getPropertyPage());
            if (page instanceof ID2PropertyConfig && ((ID2PropertyConfig) page).getForType().length() > 0) {
                type = ((ID2PropertyConfig) page).getForType();
            }
        }
        query.setList(SEARCHED_TYPES, java.util.Collections.singletonList(type));
        query.setString(WHERE_CLAUSE, "");
        if (query.hasAttr(QUERY_FORM_CONFIG)) {
            query.setString(QUERY_FORM_CONFIG, configName == null ? "" : configName);
        }
        query.setQueryParameters(values);
        query.save();
        return query.getObjectId();
    }
}
