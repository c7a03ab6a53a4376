package com.emc.d2fs.dctm.web.services.workflow;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfList;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cTaskFolder;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cTaskFolder;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.content.NodeInboxTasksContent;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.workflow.AbortWorkflow;
import com.emc.d2fs.dctm.workflow.AddTaskNote;
import com.emc.d2fs.dctm.workflow.D2WorkflowLaunch;
import com.emc.d2fs.dctm.workflow.D2WorkflowVerifyEntryCriteria;
import com.emc.d2fs.dctm.workflow.GetTaskMode;
import com.emc.d2fs.dctm.workflow.LaunchScheduledWorkflow;
import com.emc.d2fs.dctm.workflow.QueueItemAcquire;
import com.emc.d2fs.dctm.workflow.QueueItemChangePriority;
import com.emc.d2fs.dctm.workflow.QueueItemChangeReadState;
import com.emc.d2fs.dctm.workflow.TaskCheckLifecycle;
import com.emc.d2fs.dctm.workflow.TaskCheckPropertyPage;
import com.emc.d2fs.dctm.workflow.TaskCheckWorkflowAliases;
import com.emc.d2fs.dctm.workflow.TaskDelegate;
import com.emc.d2fs.dctm.workflow.TaskDelegateOnError;
import com.emc.d2fs.dctm.workflow.TaskProcess;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;

public class D2WorkflowService extends D2fsAbstractService implements IWorkflowService
{

	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#isTaskAcquired(com.emc.d2fs.models.context.Context, java.lang.String)
	 */
	@InjectSession
	@Override
	public boolean isTaskAcquired(final Context context, final String taskId) throws Exception
	{
		boolean result = false;

		final D2fsContext d2fsContext = (D2fsContext) context;
		final IDfSession session = d2fsContext.getSession();
		final IDfQueueItem queueItem  = (IDfQueueItem) session.getObject(new DfId(taskId));
		if (queueItem != null)
		{
			try
			{
				final IDfWorkitem workItem = queueItem.getWorkitem();
				result = (workItem!=null) && queueItem.getTaskState().equalsIgnoreCase("acquired");
			}
			catch(final Exception e)
			{
				this.LOG.warn("** Error : WorkItem Not Found **" );
			}
		}

		return result;
	}

	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#isManualAcquisitionTask(com.emc.d2fs.models.context.Context, java.lang.String)
	 */
	@InjectSession
	@Override
	public boolean isManualAcquisitionTask(final Context context, final String taskId) throws Exception
	{
		boolean result = false;

		final D2fsContext d2fsContext = (D2fsContext) context;
		final IDfSession session = d2fsContext.getSession();
		final IDfQueueItem queueItem  = (IDfQueueItem) session.getObject(new DfId(taskId));
		if (queueItem != null)
		{
			ID2Workitem workItem = null;
			IDfWorkflow workflow = null;
			IDfActivity activity = null;
			try
			{
				workItem = D2Workitem.getInstance(queueItem);
				workflow = (IDfWorkflow)session.getObject(workItem.getWorkflowId());
				activity = workItem.getActivity();
			}
			catch(final Exception e)
			{
				this.LOG.warn("** Error : WorkItem Not Found **" );
			}

			ID2WorkflowConfig config = null;
			final ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
			if (tracker != null)
			{
				config = tracker.getWorkflowConfig();
			}
			result  = (config != null) && (config.getStringActivityConfigOption(activity.getObjectName(), "task_manual_acquisition", "").length() > 0) ;
		}
		return result;
	}


	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#canForwardTask(com.emc.d2fs.models.context.Context, java.lang.String)
	 */
	@InjectSession
	@Override
	public boolean canForwardTask(final Context context, final String taskId) throws Exception
	{
		boolean result = false;

		final D2fsContext d2fsContext = (D2fsContext) context;
		final IDfSession session = d2fsContext.getSession();
		final IDfQueueItem queueItem  = (IDfQueueItem) session.getObject(new DfId(taskId));
		if (queueItem != null)
		{
			if (queueItem.getTaskState().equalsIgnoreCase("acquired"))
			{
				try
				{
					final IDfWorkitem workItem = queueItem.getWorkitem();
					if (workItem != null)
					{
						IDfList lstAct = workItem.getForwardActivities();
						result = (lstAct != null) && lstAct.getCount() > 0;

						//No forward activity: forwarding is still allowed when there is no reject activity either
						if (!result)
						{
							lstAct = workItem.getRejectActivities();
							result = (lstAct == null) || lstAct.getCount() == 0;
						}
					}
				}
				catch (final Exception e)
				{
					this.LOG.warn("** Error : WorkItem Not Found **" );
				}
			}
		}
		return result;
	}

	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#canRejectTask(com.emc.d2fs.models.context.Context, java.lang.String)
	 */
	@InjectSession
	@Override
	public boolean canRejectTask(final Context context, final String taskId) throws Exception
	{
		boolean result = false;

		final D2fsContext d2fsContext = (D2fsContext) context;
		final IDfSession session = d2fsContext.getSession();
		final IDfQueueItem queueItem  = (IDfQueueItem) session.getObject(new DfId(taskId));
		if (queueItem != null)
		{
			if (queueItem.getTaskState().equalsIgnoreCase("acquired"))
			{
				try
				{
					final IDfWorkitem workItem = queueItem.getWorkitem();
					if (workItem != null)
					{
						final IDfList lstAct = workItem.getRejectActivities();
						result = (lstAct != null) && lstAct.getCount() > 0;
					}
				}
				catch (final Exception e)
				{
					this.LOG.warn("** Error : WorkItem Not Found **" );
				}
			}
		}
		return result;
	}

	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#canDelegateTask(com.emc.d2fs.models.context.Context, java.lang.String)
	 */
	@InjectSession
	@Override
	public boolean canDelegateTask(final Context context, final String taskId) throws Exception
	{
		boolean result = false;

		final D2fsContext d2fsContext = (D2fsContext) context;
		final IDfSession session = d2fsContext.getSession();
		final IDfQueueItem queueItem  = (IDfQueueItem) session.getObject(new DfId(taskId));

		if (queueItem != null)
		{
			try
			{
				final IDfWorkitem workItem = queueItem.getWorkitem();
				if (workItem != null)
				{
					result = workItem.isDelegatable();
				}
			}
			catch (final Exception e)
			{
				this.LOG.warn("** Error : WorkItem Not Found **" );
			}
		}

		return result;
	}

	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#canAddTaskNote(com.emc.d2fs.models.context.Context, java.lang.String)
	 */
	@InjectSession
	@Override
	public boolean canAddTaskNote(final Context context, final String taskId) throws Exception
	{
		boolean result = false;

		final D2fsContext d2fsContext = (D2fsContext) context;
		final IDfSession session = d2fsContext.getSession();
		final IDfQueueItem queueItem  = (IDfQueueItem) session.getObject(new DfId(taskId));

		if (queueItem != null)
		{
			if (queueItem.getTaskState().equalsIgnoreCase("acquired"))
			{
				try
				{
					final IDfWorkitem workItem = queueItem.getWorkitem();
					result = workItem != null;
				}
				catch (final Exception e)
				{
					this.LOG.warn("** Error : WorkItem Not Found **" );
				}
			}
		}

		return result;
	}

	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#canAbortWorkflow(com.emc.d2fs.models.context.Context, java.lang.String)
	 */
	@InjectSession
	@Override
	public boolean canAbortWorkflow(final Context context, final String id) throws Exception
	{
		boolean result = false;
		final D2fsContext d2fsContext = (D2fsContext) context;
		final List parameters = new ArrayList();

		d2fsContext.setParameterParser(parameters);
		if (id != null)
		{
			d2fsContext.getParameterParser().setParameter("id", id);
		}

		final IDfSession session = d2fsContext.getSession();
		final int count = d2fsContext.getObjectCount();

		for (int i=0; i< count; i++)
		{
			final IDfQueueItem queueItem = (IDfQueueItem) d2fsContext.getObject(i);

			if (queueItem != null && queueItem.getTaskState().equalsIgnoreCase("acquired"))
			{
				try
				{
					final IDfWorkitem workItem = queueItem.getWorkitem();
					if (workItem != null)
					{
						if (!workItem.getWorkflowId().isNull())
						{
							final IDfWorkflow workflow  = (IDfWorkflow) session.getObject(workItem.getWorkflowId());

							final IDfUser user = session.getUser(null);

							result = user.getUserName().equals(workflow.getSupervisorName()) || user.isSuperUser() || user.isSystemAdmin();
							if (!result)
							{
								break;
							}
						}
					}
				}
				catch (final Exception e)
				{
					this.LOG.warn("** Error : WorkItem Not Found **" );
				}
			}
		}
		return result;
	}


	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#acquireTask(com.emc.d2fs.models.context.Context, java.lang.String, boolean, boolean)
	 */
	@InjectSession
	@Override
	public boolean acquireTask(final Context context, final String taskId, final boolean forceAcquire, final boolean forceRead) throws Exception
	{
		boolean result = false;

		final List parameters = new ArrayList();
		parameters.add(AttributeUtils.createAttribute("forceAcquire", Boolean.valueOf(forceAcquire)));
		parameters.add(AttributeUtils.createAttribute("forceRead", Boolean.valueOf(forceRead)));

		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);
		if (taskId != null)
		{
			d2fsContext.getParameterParser().setParameter("id", taskId);
		}

		final XmlNode xnResult = new QueueItemAcquire().process(d2fsContext);

		result = xnResult.getBooleanAttribute("no_refresh", false);

		return result;
	}


	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#setTaskReadState(com.emc.d2fs.models.context.Context, java.lang.String, boolean)
	 */
	@InjectSession
	@Override
	public boolean setTaskReadState(final Context context, final String taskId, final boolean read) throws Exception
	{
		boolean result = false;

		final List parameters = new ArrayList();
		parameters.add(AttributeUtils.createAttribute("read", Boolean.valueOf(read)));

		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);
		if (taskId != null)
		{
			d2fsContext.getParameterParser().setParameter("id", taskId);
		}

		final XmlNode xnResult = new QueueItemChangeReadState().process(d2fsContext);

		result = xnResult.getBooleanAttribute("no_refresh", false);

		return result;
	}


	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#setTaskPriority(com.emc.d2fs.models.context.Context, java.lang.String, int)
	 */
	@InjectSession
	@Override
	public boolean setTaskPriority(final Context context, final String taskId, final int priority) throws Exception
	{
		boolean result = false;

		final List parameters = new ArrayList();
		parameters.add(AttributeUtils.createAttribute("priority", Integer.valueOf(priority)));

		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);
		if (taskId != null)
		{
			d2fsContext.getParameterParser().setParameter("id", taskId);
		}

		final XmlNode xnResult = new QueueItemChangePriority().process(d2fsContext);

		result = xnResult.getName().equals("success");

		return result;
	}

	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#getTaskFolderLabel(com.emc.d2fs.models.context.Context, java.lang.String)
	 */
	@InjectSession
	@Override
	public String getTaskFolderLabel(final Context context, final String sTaskFolderId) throws DfException, D2fsException {
		String result = "";
		final int unread;
		ID2cTaskFolder taskFolder;

		final D2fsContext d2fsContext = (D2fsContext) context;
		final IDfSession session = d2fsContext.getSession();

		//root of the user's inbox folder
		taskFolder = D2cTaskFolder.getUserTaskFolderRoot(session, session.getLoginUserName(), true);

		if ( ((sTaskFolderId==null) || sTaskFolderId.equals("")) ||
				(sTaskFolderId.equals(taskFolder.getObjectId().toString()))){
			final NodeInboxTasksContent nodeInboxTasks = new NodeInboxTasksContent();
			unread = nodeInboxTasks.getInboxManager(d2fsContext).getUnreadTasksCount();

			final MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");
			result = dictionary.getString("node_inbox_tasks", taskFolder.getObjectName());

		}else{
			taskFolder=(ID2cTaskFolder) session.getObject(new DfId(sTaskFolderId));
			unread = D2cTaskFolder.getUnreadTasksCount(taskFolder);
			result = taskFolder.getObjectName();
		}

		if (unread != 0)
		{
			result = result + " ("+Integer.toString(unread)+')';
		}

		return result;
	}

	/**
	 * Counts the unread tasks of the current user and of its workflow groups.
	 */
	@Deprecated
	public int getUnreadTasks(final D2fsContext d2fsContext) throws DfException, D2fsException
	{
		int result = 0;
		final StringBuilder sbDql = new StringBuilder(128);
		final List<String> lstGrp = new ArrayList<String>();
		final String sGrp = "select distinct name from dmi_queue_item, dm_group where group_name like 'grp_wf%' and delete_flag = false and"
				+ " name = group_name and any users_names = USER";

		IDfCollection col = null;
		IDfQuery query = new DfQuery();

		try
		{
			query.setDQL(sGrp.toString());
			col = query.execute(d2fsContext.getSession(), IDfQuery.DF_READ_QUERY);
			while (col.next())
			{
				lstGrp.add("'" + col.getString("name").replace("'", "''") + "'");
			}
		}
		finally
		{
			if (col != null)
			{
				col.close();
			}
		}

		sbDql.append("select stamp as r_object_id, task_state, ");
		sbDql.append("instruction_page");
		sbDql.append(" from dmi_queue_item where delete_flag = false and router_id in"
				+ " (select r_object_id from dm_workflow where r_runtime_state<4) and dequeued_by is nullstring and task_state not in ('finished') and");
		if (lstGrp.size() > 0)
		{
			final String sGroups = ArrayUtil.join(lstGrp, ",");
			sbDql.append(" (name = USER or name in ("+sGroups+"))");
		}
		else
		{
			sbDql.append(" name = USER");
		}

		query = new DfQuery();
		col = null;
		try
		{
			query.setDQL(sbDql.toString());
			col = query.execute(d2fsContext.getSession(), IDfQuery.DF_READ_QUERY);

			while (col.next())
			{
				// flag 1 of instruction_page marks the task as read
				if (!col.getString("task_state").equals("acquired") || !DfQueueItemEx.isFlagOn(1, col.getInt("instruction_page")))
				{
					result++;
				}
			}
		}
		finally
		{
			if (col != null)
			{
				col.close();
			}
		}

		return result;
	}

	public static boolean isTaskQueueItemRead(final IDfQueueItem queueItemToTest) throws DfException
	{
		boolean read = false;
		if (queueItemToTest != null)
		{
			// flag 1 of instruction_page marks the task as read
			read = DfQueueItemEx.isFlagOn(1, queueItemToTest.getInt("instruction_page"));
		}
		return read;
	}
	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#checkLifeCycle(com.emc.d2fs.models.context.Context, java.lang.String, java.util.List)
	 */
	@InjectSession
	@Override
	public boolean checkLifeCycle(final Context context, final String id, final List<Attribute> parameters) throws Exception
	{
		boolean result = false;
		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);

		if (id != null)
		{
			d2fsContext.getParameterParser().setParameter("id", id);
		}

		final XmlNode xnResult = new TaskCheckLifecycle().process(d2fsContext);

		result = xnResult.getName().equals("success");

		return result;
	}

	/**
	 * Check the property page of the task for the given operation
	 * @param context : context of the request
	 * @param id : id of the task
	 * @param operation: type of operation
	 * @return : the result attribute of the check
	 * @throws Exception
	 */
	@InjectSession
	@Override
	public String checkPropertyPage(final Context context, final String id, final String operation) throws Exception
	{
		String result = "";
		final List<Attribute> parameters = new ArrayList<Attribute>();
		parameters.add(AttributeUtils.createAttribute(TaskProcess.PARAM_OPERATION, operation));

		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);

		if (id != null)
		{
			d2fsContext.setFirstObject(d2fsContext.getObject(id));
		}

		final XmlNode xnResult = new TaskCheckPropertyPage().process(d2fsContext);

		result = xnResult.getStringAttribute("result", "");

		return result;
	}

	/**
	 * Check aliases for current workflow
	 * @param context : the context
	 * @param id : the ID
	 * @param parameters : the parameters
	 * @return : true/false
	 * @throws Exception
	 */
	@InjectSession
	@Override
	public boolean checkWorkflowAliases(final Context context, final String id, final List<Attribute> parameters) throws Exception
	{
		boolean result = false;
		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);

		if (id != null)
		{
			d2fsContext.setFirstObject(d2fsContext.getObject(id));
		}

		final XmlNode xnResult = new TaskCheckWorkflowAliases().process(d2fsContext);

		result = xnResult.getName().equals("success");

		return result;
	}

	/**
	 * Process the task
	 * @param context : the context
	 * @param id : the id
	 * @param parameters : the parameters
	 * @return : true/false
	 * @throws Exception
	 * @throws DfException
	 */
	@InjectSession
	@Override
	public boolean processTask(final Context context, final String id, final List<Attribute> parameters) throws Exception, DfException
	{
		boolean result = false;
		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);

		if (id != null)
		{
			d2fsContext.getParameterParser().setParameter("id", id);
		}

		final XmlNode xnResult = new TaskProcess().process(d2fsContext);

		result = xnResult.getName().equals("success");

		return result;
	}
	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#addNoteToTask(com.emc.d2fs.models.context.Context, java.lang.String, java.lang.String)
	 */
	@InjectSession
	@Override
	public boolean addNoteToTask(final Context context, final String taskId, final String comment) throws Exception
	{
		boolean result = false;

		final List parameters = new ArrayList();
		parameters.add(AttributeUtils.createAttribute("note", comment));

		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);

		if (taskId != null)
		{
			d2fsContext.getParameterParser().setParameter("id", taskId);
		}

		final XmlNode xnResult = new AddTaskNote().process(d2fsContext);

		result = xnResult.getName().equals("success");

		return result;
	}

	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#delegateTask(com.emc.d2fs.models.context.Context, java.lang.String, java.lang.String)
	 */
	@InjectSession
	@Override
	public boolean delegateTask(final Context context, final String taskId, final String user) throws Exception
	{
		boolean result = false;

		final List parameters = new ArrayList();
		parameters.add(AttributeUtils.createAttribute("delegate_to", user));

		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);

		if (taskId != null)
		{
			d2fsContext.getParameterParser().setParameter("id", taskId);
		}

		final XmlNode xnResult = new TaskDelegate().process(d2fsContext);

		result = xnResult.getName().equals("success");

		return result;
	}

	/**
	 * Delegate the task in error
	 * @param context : current context
	 * @param id : correct parameter for task selection
	 * @return : true on success
	 * @throws Exception
	 */
	@InjectSession
	@Override
	public boolean delegateTaskOnError(final Context context, final String id) throws Exception
	{
		boolean result = false;
		final D2fsContext d2fsContext = (D2fsContext) context;

		if (id != null)
		{
			d2fsContext.setFirstObject(d2fsContext.getObject(id));
		}

		final XmlNode xnResult = new TaskDelegateOnError().process(d2fsContext);

		result = xnResult.getName().equals("success");

		return result;
	}


	/**
	 * Verify the entry criteria of the current workflow
	 * @param context : the context
	 * @param id : the ID
	 * @param config : the configuration name
	 * @return : true/false
	 * @throws Exception
	 */
	@InjectSession
	@Override
	public boolean verifyEntryCriteria(final Context context, final String id, final String config) throws Exception
	{
		boolean result = false;
		final List parameters = new ArrayList();
		parameters.add(AttributeUtils.createAttribute(D2WorkflowVerifyEntryCriteria.ARG_CONFIG_NAME, config));

		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);

		if (id != null)
		{
			d2fsContext.getParameterParser().setParameter("id", id);
		}

		final XmlNode xnResult = new D2WorkflowVerifyEntryCriteria().process(d2fsContext);

		result = xnResult.getName().equals("success");

		return result;
	}
	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#launchWorkflow(com.emc.d2fs.models.context.Context, java.util.List)
	 */
	@InjectSession
	@Override
	public String launchWorkflow(final Context context, final List<Attribute> parameters) throws Exception
	{
		String result = "";
		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);

		final XmlNode xnResult = new D2WorkflowLaunch().process(d2fsContext);
		result = xnResult.toString(true);

		return result;
	}

	/**
	 * @see com.emc.d2fs.interfaces.IWorkflowService#abortWorkflow(com.emc.d2fs.models.context.Context, java.lang.String)
	 */
	@InjectSession
	@Override
	public String abortWorkflow(final Context context, final String id) throws Exception
	{
		String result = "";
		final D2fsContext d2fsContext = (D2fsContext) context;

		final List parameters = new ArrayList();
		d2fsContext.setParameterParser(parameters);
		if (id != null)
		{
			d2fsContext.getParameterParser().setParameter("id", id);
		}

		result = new AbortWorkflow().process(d2fsContext);
		return result;
	}

	/**
	 * Launch the workflow previously scheduled
	 * @param context : the context
	 * @param id : the id
	 * @return : true/false
	 * @throws Exception
	 */
	@InjectSession
	@Override
	public boolean launchScheduledWorkflow(final Context context, final String id) throws Exception
	{
		boolean result = false;
		final D2fsContext d2fsContext = (D2fsContext) context;

		final List parameters = new ArrayList();
		d2fsContext.setParameterParser(parameters);
		if (id != null)
		{
			d2fsContext.getParameterParser().setParameter("id", id);
		}

		final XmlNode xnResult = new LaunchScheduledWorkflow().process(d2fsContext);
		result = xnResult.getName().equals("success");
		return result;
	}


	/**
	 * Get task mode for the correct operation
	 * @param context : the context
	 * @param id : the ID
	 * @param operation: the operation type
	 * @return : the task mode result as XML
	 * @throws Exception
	 */
	@InjectSession
	@Override
	public String getTaskMode(final Context context, final String id, final String operation) throws Exception
	{
		final List<Attribute> parameters = new ArrayList<Attribute>();
		parameters.add(AttributeUtils.createAttribute(GetTaskMode.PARAM_OPERATION, operation));

		final D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);

		if (id != null)
		{
			d2fsContext.getParameterParser().setParameter("id", id);
		}

		final XmlNode xnResult = new GetTaskMode().process(d2fsContext);

		return xnResult.toString(true);
	}

	/**
	 * Get the names of the workflow configurations available for the object
	 * @param context : the context
	 * @param id : the ID
	 * @return : the list containing the config names
	 * @throws Exception
	 */
	@InjectSession
	@Override
	public List<String> getConfigurationsNames(final Context context, final String id) throws Exception
	{
		final D2fsContext d2fsContext = (D2fsContext) context;
		final IDfSysObject dfsysObject = (IDfSysObject) d2fsContext.getObject(id);
		final List listConfig = D2WorkflowConfig.getInstancesForObject(dfsysObject);
		final List<String> result = new ArrayList<String>();
		for (int i=0; i < listConfig.size(); i++ )
		{
			final ID2WorkflowConfig config = (ID2WorkflowConfig)listConfig.get(i);
			result.add(config.getObjectName());
		}
		return result;

	}

}
