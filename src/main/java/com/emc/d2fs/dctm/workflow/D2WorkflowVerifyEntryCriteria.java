package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.ID2ConditionReturn;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * This class contains the definition of the method "verifyEntryCriteria": checks that the workflow of the D2 workflow
 * configuration (parameter config) may be launched on each document of the context (parameter id): the entry
 * criteria of the configuration. A failure with the reason given by the configuration when a document does not
 * meet them.
 */
public class D2WorkflowVerifyEntryCriteria extends AbstractWorkflow implements ID2Workflow
{
    public static final String ARG_CONFIG_NAME = "config";

    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        String sConfigName = context.getParameterParser().getStringParameter(ARG_CONFIG_NAME, "");
        if (sConfigName.length() == 0)
        {
            fail(context, "missingParameter", new String[] {ARG_CONFIG_NAME}, "The parameter {0} is missing");
        }
        ID2WorkflowConfig config = D2WorkflowConfig.getInstanceByName(context.getSession(), sConfigName);
        for (int i = 0; i < context.getObjectCount(); i++)
        {
            IDfPersistentObject object = context.getId(i).isNull() ? null : context.getObject(i);
            if (!(object instanceof IDfSysObject))
            {
                fail(context, "notASysObject", null, "The object is not a document");
            }
            verify(context, config, (IDfSysObject) object);
        }
        return XmlFactory.getRootSuccess();
    }

    /** A failure, with the reason given by the configuration, when the document does not meet its entry criteria. */
    static void verify(D2fsContext context, ID2WorkflowConfig config, IDfSysObject sysObject) throws Exception // NOSONAR
    {
        ID2ConditionReturn condition = config.verifyEntryCriteria(sysObject);
        if ((condition != null) && condition.isFailed())
        {
            fail(context, "workflowEntryCriteria", new String[] {sysObject.getObjectName(), condition.getError()},
                "{0}: {1}");
        }
    }
}
