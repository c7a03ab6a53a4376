/* Stand-in for the D2 core library: the class DFC serves the d2_template_config objects with; the configuration of a
   document comes from the template switch (d2_documentset_switch named d2_template_config). */
package com.emc.d2.api.config.modules.template;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

public class D2TemplateConfig extends D2ModuleConfig implements ID2TemplateConfig {
    /** The first configuration valid for the document and the user of its session, or null. */
    public static ID2TemplateConfig findValidConfig(IDfSysObject sysObject) throws DfException {
        return D2ConfigReader.findValidConfig(sysObject.getSession(), D2_TEMPLATE_CONFIG, sysObject, ID2TemplateConfig.class);
    }

    public boolean isNoContentAuthorized() throws DfException {
        return D2ConfigReader.getBoolean(this, NO_CONTENT_AUTHORIZED, false);
    }

    public boolean isListSelectionMode() throws DfException {
        return D2ConfigReader.getBoolean(this, LIST_SELECTION_MODE, true);
    }

    public int getTemplateCount() throws DfException {
        return D2ConfigReader.getValues(this, TEMPLATE_NAME).size();
    }

    public String getTemplateName(int index) throws DfException {
        return D2ConfigReader.getValues(this, TEMPLATE_NAME).get(index);
    }

    public String getTemplateCondition(int index) throws DfException {
        return D2ConfigReader.valueAt(D2ConfigReader.getValues(this, TEMPLATE_CONDITION), index);
    }

    public String getTemplateQuery() throws DfException {
        String query = D2ConfigReader.getString(this, TEMPLATE_QUERY);
        return query == null ? "" : query;
    }

    public List<String> getListTemplates() throws DfException {
        List<String> result = new ArrayList<String>();
        if (isListSelectionMode()) {
            for (String name : D2ConfigReader.getValues(this, TEMPLATE_NAME)) {
                if (name.length() > 0 && !result.contains(name)) {
                    result.add(name);
                }
            }
            return result;
        }
        String query = getTemplateQuery().trim();
        if (query.length() == 0 || query.indexOf('$') >= 0) {
            return result;
        }
        for (String[] row : D2ConfigReader.select(getSession(), "select object_name from " + query
                + " order by object_name", "object_name")) {
            if (!result.contains(row[0])) {
                result.add(row[0]);
            }
        }
        return result;
    }
}
