/* Stand-in for the D2 core library: a workflow configuration (d2_workflow_config object): the workflow a user may
   launch on documents, with options per activity (parallel repeating activity_name, option_name, option_value). */
package com.emc.d2.api.config.modules.workflow;

import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Locale;

public interface ID2WorkflowConfig {
    String D2_WORKFLOW_CONFIG = "d2_workflow_config";
    String ACTIVITY_NAME = "activity_name";
    String OPTION_NAME = "option_name";
    String OPTION_VALUE = "option_value";
    /** Repeating, parallel: the performer aliases and their labels. */
    String ALIAS_NAME = "alias_name";
    String ALIAS_LABEL = "alias_label";

    String getObjectName() throws DfException;

    String getSubject() throws DfException;

    /** The label for the locale, or null. */
    String getLabel(Locale locale) throws DfException;

    /** The option of the activity, or the default value when the activity does not set it. */
    String getStringActivityConfigOption(String activityName, String optionName, String defaultValue) throws DfException;

    /** The option of the activity (task_subject: else the workflow's subject), its $-values resolved on the first object. */
    String getEvalLabelForActivity(String activityName, String optionName, List<?> objects) throws DfException;

    /** The label of a performer alias in the session's locale, else the alias name. */
    String getPerformerAliasLabel(String aliasName) throws DfException;
}
