/* Stand-in for the D2 core library: a template configuration (d2_template_config object): the templates a new document
   may take its content from: a list (list_selection_mode: parallel repeating template_name / template_condition, a
   DQL condition on the new document) or the documents a DQL qualification gives (template_query, with $value()). */
package com.emc.d2.api.config.modules.template;

import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2TemplateConfig {
    String D2_TEMPLATE_CONFIG = "d2_template_config";
    String LIST_SELECTION_MODE = "list_selection_mode";
    String NO_CONTENT_AUTHORIZED = "no_content_authorized";
    String TEMPLATE_NAME = "template_name";
    String TEMPLATE_CONDITION = "template_condition";
    String TEMPLATE_QUERY = "template_query";

    boolean isNoContentAuthorized() throws DfException;

    boolean isListSelectionMode() throws DfException;

    int getTemplateCount() throws DfException;

    String getTemplateName(int index) throws DfException;

    /** The DQL condition of the template, "" when none. */
    String getTemplateCondition(int index) throws DfException;

    /** The DQL qualification of the templates, e.g. dm_document where folder('/Templates'). */
    String getTemplateQuery() throws DfException;

    /**
     * The names of the templates: the listed ones (list mode), else the documents of the template query (a query
     * whose $-values need the new document gives none here).
     */
    List<String> getListTemplates() throws DfException;
}
