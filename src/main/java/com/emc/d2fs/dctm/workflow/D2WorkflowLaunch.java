package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class contains the definition of the method "launchWorkflow" (and of the validation of the launch dialog):
 * launches the workflow of a D2 workflow configuration (parameter config) on the documents of the context (parameter
 * id, separated by the character 172): one workflow carrying them all, the first one as its main document, or, with
 * the parameter for_all, one workflow per document.
 * <p>
 * The workflow is named by the parameter name (by default the label of the configuration); its performers are given
 * by a parameter per performer alias of the configuration (users or groups separated by the character 172; the
 * groups of a list alias are replaced by their users), else by the default value of the alias for the document; an
 * alias required on startup must have one. Each document must meet the entry criteria of the configuration. Other
 * documents may be attached (parameter attachments: ids). The note (parameter note) goes with the workflow; a start
 * date to come (parameter start_date) schedules the workflow instead of starting it; an end date (end_date) is the
 * planned end of the workflow, of which the supervisor is warned; send_notif_on_start warns the supervisor of its
 * start. A workflow tracker records each workflow launched (D2cWorkflowTracker), whose supervisor is the user.
 * The result has the ids of the trackers (attribute id) and of the workflows started (attribute workflow_id).
 */
public class D2WorkflowLaunch extends AbstractWorkflow implements ID2Workflow
{
    public static final String PARAM_CONFIG = "config";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_NOTE = "note";
    public static final String PARAM_ATTACHMENTS = "attachments";
    public static final String PARAM_START_DATE = "start_date";
    public static final String PARAM_END_DATE = "end_date";
    public static final String PARAM_NOTIFY_ON_START = "send_notif_on_start";
    public static final String PARAM_FOR_ALL = "for_all";

    /** Definition state of an installed process. */
    private static final int PROCESS_INSTALLED = 2;

    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        IDfSession session = context.getSession();
        ParameterParser parameterParser = context.getParameterParser();

        String sConfigName = parameterParser.getStringParameter(PARAM_CONFIG, "");
        if (sConfigName.length() == 0)
        {
            fail(context, "missingParameter", new String[] {PARAM_CONFIG}, "The parameter {0} is missing");
        }
        ID2WorkflowConfig config = D2WorkflowConfig.getInstanceByName(session, sConfigName);
        IDfProcess process = (IDfProcess) session.getObjectByQualification("dm_process where object_name='"
            + DfUtil.escapeQuotedString(config.getAssociatedDmProcess()) + "'");
        if (process == null)
        {
            fail(context, "processNoRelatePermit", new String[] {config.getAssociatedDmProcess()},
                "The process {0} does not exist or may not be used");
        }
        if (process.getDefinitionState() < PROCESS_INSTALLED)
        {
            fail(context, "processNotInstalled", new String[] {process.getObjectName()},
                "The process {0} is not installed");
        }

        // the documents
        List<IDfSysObject> documents = new ArrayList<IDfSysObject>();
        for (int i = 0; i < context.getObjectCount(); i++)
        {
            IDfPersistentObject object = context.getId(i).isNull() ? null : context.getObject(i);
            if (object == null)
            {
                continue;
            }
            if (!(object instanceof IDfSysObject))
            {
                fail(context, "notASysObject", null, "The object is not a document");
            }
            documents.add((IDfSysObject) object);
        }
        if (documents.isEmpty())
        {
            fail(context, "missingParameter", new String[] {D2fsContext.PARAM_ID}, "The parameter {0} is missing");
        }
        List<IDfSysObject> attachments = new ArrayList<IDfSysObject>();
        for (String id : StringUtil.split(parameterParser.getStringParameter(PARAM_ATTACHMENTS, ""), SEPARATOR))
        {
            if (DfId.isObjectId(id.trim()))
            {
                attachments.add((IDfSysObject) session.getObject(new DfId(id.trim())));
            }
        }

        String sName = parameterParser.getStringParameter(PARAM_NAME, "").trim();
        if (sName.length() == 0)
        {
            sName = getDefaultName(context, config);
        }
        String sNote = parameterParser.getStringParameter(PARAM_NOTE, "");
        IDfTime startDate = getTimeParameter(context, parameterParser.getStringParameter(PARAM_START_DATE, ""));
        IDfTime endDate = getTimeParameter(context, parameterParser.getStringParameter(PARAM_END_DATE, ""));
        boolean bNotifyOnStart = parameterParser.getBooleanParameter(PARAM_NOTIFY_ON_START, false);
        boolean bScheduled = !startDate.isNullDate() && startDate.getDate().after(new Date());

        List<List<IDfSysObject>> launches = new ArrayList<List<IDfSysObject>>();
        if (parameterParser.getBooleanParameter(PARAM_FOR_ALL, false))
        {
            for (IDfSysObject document : documents)
            {
                List<IDfSysObject> one = new ArrayList<IDfSysObject>();
                one.add(document);
                launches.add(one);
            }
        }
        else
        {
            launches.add(documents);
        }

        List<String> trackerIds = new ArrayList<String>();
        List<String> workflowIds = new ArrayList<String>();
        for (List<IDfSysObject> launch : launches)
        {
            IDfSysObject master = launch.get(0);
            for (IDfSysObject document : launch)
            {
                D2WorkflowVerifyEntryCriteria.verify(context, config, document);
            }
            List<D2WorkflowAliasValue> aliases = getAliases(context, config, master);

            ID2cWorkflowTracker tracker = D2cWorkflowTracker.newObject(session, sName);
            tracker.updateTrackerAliases(aliases);
            tracker.setWorkflowConfigName(config.getObjectName());
            tracker.setWorkflowTemplate(process);
            tracker.addAttachment(master, master.getVersionLabel(0), true);
            for (int i = 1; i < launch.size(); i++)
            {
                tracker.addAttachment(launch.get(i), null, false);
            }
            for (IDfSysObject attachment : attachments)
            {
                tracker.addAttachment(attachment, null, false);
            }
            tracker.setBoolean("send_notif_on_start", bNotifyOnStart);
            if (!endDate.isNullDate())
            {
                tracker.setTime("scheduled_end_date", endDate);
                tracker.setBoolean("send_notif_before_end", true);
            }
            else
            {
                tracker.setBoolean("send_notif_before_end", false);
            }
            tracker.save();

            if (bScheduled)
            {
                tracker.scheduleWorkflow(startDate, sNote);
            }
            else
            {
                tracker.initWorkflow();
                tracker.startWorkflow(sNote);
                workflowIds.add(tracker.getWorkflow().getObjectId().getId());
            }
            trackerIds.add(tracker.getObjectId().getId());
            LOG.debug("Workflow {} of {} launched on {}", new Object[] {tracker.getObjectId(), sConfigName,
                master.getObjectId()});
        }

        XmlNode result = XmlFactory.getRootSuccess();
        result.setAttribute("id", join(trackerIds));
        result.setAttribute("workflow_id", join(workflowIds));
        result.setAttribute("scheduled", bScheduled);
        return result;
    }

    /** The label of the configuration, else its subject, else its name. */
    private static String getDefaultName(D2fsContext context, ID2WorkflowConfig config) throws Exception // NOSONAR
    {
        String sName = config.getLabel(context.getSessionLocale());
        if ((sName == null) || (sName.length() == 0))
        {
            sName = config.getSubject();
        }
        if ((sName == null) || (sName.length() == 0))
        {
            sName = config.getObjectName();
        }
        return sName;
    }

    /**
     * The values of the performer aliases of the configuration: given as parameters, else the default values for the
     * main document; a failure when a required alias has none or when a count of values is out of the limits.
     */
    private static List<D2WorkflowAliasValue> getAliases(D2fsContext context, ID2WorkflowConfig config,
        IDfSysObject master) throws Exception // NOSONAR
    {
        ParameterParser parameterParser = context.getParameterParser();
        IDfSession session = context.getSession();
        List<D2WorkflowAliasValue> result = new ArrayList<D2WorkflowAliasValue>();
        List performers = config.getPerformerAliasNames();
        for (int i = 0; (performers != null) && (i < performers.size()); i++)
        {
            String sPerformer = (String) performers.get(i);
            String sTypeInput = config.getAliasTypeForPerformer(sPerformer);
            String sValue = parameterParser.getStringParameter(sPerformer, "");
            D2WorkflowAliasValue alias = null;
            if (sValue.length() > 0)
            {
                List<String> values = StringUtil.split(sValue, SEPARATOR);
                if (!D2WorkflowAliasValue.INPUT_TYPE_SINGLE.equals(sTypeInput))
                {
                    values = new ArrayList<String>(DfUserUtil.computeUserNamesInGroups(session, values));
                }
                int iCountValues = config.getPerformerRequiredValuesCountMin(sPerformer);
                if ((iCountValues > 0) && (values.size() < iCountValues))
                {
                    fail(context, "requiredValuesCountMinError",
                        new String[] {Integer.toString(iCountValues), config.getPerformerAliasLabel(sPerformer)},
                        "At least {0} performer(s) are required for {1}");
                }
                iCountValues = config.getPerformerRequiredValuesCountMax(sPerformer);
                if ((iCountValues > 0) && (values.size() > iCountValues))
                {
                    fail(context, "requiredValuesCountMaxError",
                        new String[] {Integer.toString(iCountValues), config.getPerformerAliasLabel(sPerformer)},
                        "At most {0} performer(s) are allowed for {1}");
                }
                alias = new D2WorkflowAliasValue(sPerformer, values, sTypeInput);
            }
            else
            {
                try
                {
                    alias = config.getDefaultAliasValueForPerformer(sPerformer, master);
                }
                catch (Exception e)
                {
                    alias = null;
                }
            }
            boolean bEmpty = (alias == null) || alias.getListValues().isEmpty();
            if (bEmpty && isRequiredOnStartup(config, sPerformer))
            {
                fail(context, "requiredPerformer", new String[] {config.getPerformerAliasLabel(sPerformer)},
                    "A performer is required for {0}");
            }
            if (!bEmpty)
            {
                result.add(alias);
            }
        }
        return result;
    }

    /** Whether the launch dialog of the configuration requires a value for the alias (requiredOnStartup). */
    private static boolean isRequiredOnStartup(ID2WorkflowConfig config, String sPerformer)
    {
        try
        {
            XmlNode performer = D2WorkflowConfig.getMatchingXmlNode(config.getXmlForDialog(), "id", sPerformer);
            return (performer != null) && performer.getBooleanAttribute("requiredOnStartup", false);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private static String join(List<String> values)
    {
        StringBuilder result = new StringBuilder();
        for (String value : values)
        {
            result.append(result.length() == 0 ? "" : SEPARATOR).append(value);
        }
        return result.toString();
    }
}
