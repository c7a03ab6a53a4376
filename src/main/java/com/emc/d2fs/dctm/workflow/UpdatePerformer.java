/*
 * Updates the performer aliases of a workflow tracker from request parameters. process first
 * resolves a tracker from the selected object: either the object itself, the tracker of a queue
 * item's workitem, or the object named by the tracker id parameter. For each performer alias in
 * the tracker's workflow config, it reads the submitted value and checks the min and max value
 * counts. It then collects the aliases whose value changed, checking that users removed from list
 * aliases are not protected by getNotRemovablePerformers. Collected aliases are written to the
 * tracker, saved, and pushed to the workflow alias set only when at least one changed.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.workflow.D2WorkflowContentService;

import java.util.ArrayList;
import java.util.List;

public class UpdatePerformer extends AbstractWorkflow implements ID2Workflow
{

	/**
	 * Returns the root success node unchanged; every failure surfaces as a DfException carrying a
	 * message key instead of an error node.
	 */
	public XmlNode process(D2fsContext context) throws Exception
	{
		XmlNode result = XmlFactory.getRootSuccess();
		IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();

		// Read up front but only consulted when the selected object is neither a tracker nor a
		// queue item.
		IDfId workflowTrackerId = parameterParser.getIdParameter(
			D2WorkflowContentService.WORKFLOW_TRACKER_ID, true);

		// The selected object
		IDfPersistentObject perObject = context.getFirstObject();

		ID2cWorkflowTracker tracker = null;

		if (perObject instanceof ID2cWorkflowTracker)
		{
			// A tracker already was passed
			tracker = (ID2cWorkflowTracker) perObject;
		}
		else if (perObject instanceof IDfQueueItem)
		{
			IDfQueueItem queueItem = (IDfQueueItem) perObject;
			// A queue item with a null router id is rejected before any workitem is built from it.
			if (queueItem.getRouterId().isNull())
			{
				throw new DfException("taskFailed");
			}
			final ID2Workitem workItem = D2Workitem.getInstance(queueItem);
			tracker = workItem.getWorkflowTracker();
		}
		else if (workflowTrackerId.isNull())
		{
			throw new DfException("taskFailed");
		}
		else
		{
			perObject = session.getObject(workflowTrackerId);
			if (perObject instanceof ID2cWorkflowTracker)
			{
				tracker = (ID2cWorkflowTracker) perObject;
			}
			else
			{
				throw new DfException("taskFailed");
			}
		}

		// Still reachable from the queue item branch, because the workitem may report no tracker.
		if (tracker == null)
		{
			throw new DfException("taskFailed");
		}

		final ID2WorkflowConfig config = tracker.getWorkflowConfig();
		IDfWorkflow workflow = tracker.getWorkflow();

		List listAliasToUpdate = new ArrayList();

		List performers = config.getPerformerAliasNames();
		for (int i = 0; i < performers.size(); i++)
		{
			final String sPerformer = (String) performers.get(i);
			final String sNewValue = parameterParser.getStringParameter(
				sPerformer, "");

			final String sTypeInput = config
				.getAliasTypeForPerformer(sPerformer);
			List lNewValues = new ArrayList();
			if (sNewValue != null)
			{
				if (sTypeInput.equals(D2WorkflowAliasValue.INPUT_TYPE_SINGLE))
				{
					lNewValues = StringUtil.split(sNewValue, "\u00ac");
				}
				else
				{
					// Handling group case
					if (sNewValue.length() > 0)
					{
						// Group names are replaced by the user names computed for those groups, so
						// limits below count users, not groups.
						lNewValues = new ArrayList(DfUserUtil.computeUserNamesInGroups(session,
							StringUtil.split(sNewValue, "\u00ac")));
					}
				}
			}

			// Checking count min
			int iCountValues = config
				.getPerformerRequiredValuesCountMin(sPerformer);
			// A limit of zero disables the check; with a minimum of 2 and one submitted value, the
			// error carries "2" and the alias label.
			if (iCountValues > 0 && lNewValues.size() < iCountValues)
			{
				throw new DfException("requiredValuesCountMinError", new String[] {
					Integer.toString(iCountValues),
					config.getPerformerAliasLabel(sPerformer)});
			}

			// Checking count max
			iCountValues = config.getPerformerRequiredValuesCountMax(sPerformer);
			if (iCountValues > 0 && lNewValues.size() > iCountValues)
			{
				throw new DfException("requiredValuesCountMaxError", new String[] {
					Integer.toString(iCountValues),
					config.getPerformerAliasLabel(sPerformer)});
			}

			// No stored alias with values creates one; a single alias changes when the raw string
			// differs; list aliases are compared by content below.
			D2WorkflowAliasValue alias = tracker.getTrackerAlias(sPerformer);
			if (alias == null && lNewValues.size() > 0)
			{
				alias = new D2WorkflowAliasValue(sPerformer, lNewValues,
					sTypeInput);
				listAliasToUpdate.add(alias);
			}
			else if (alias != null && alias.isSingleValue()
				&& !sNewValue.equals(alias.getSingleValue()))
			{
				alias.setValue(sNewValue);
				listAliasToUpdate.add(alias);
			}
			else if (alias != null && alias.isListValue())
			{
				List currentValues = alias.getListValues();
				// Both differences empty means the same members, possibly in another order:
				// [u1,u2] against [u2,u1] passes here and then fails the equals test below.
				if (ArrayUtil.removeAll(currentValues, lNewValues).size() == 0
					&& ArrayUtil.removeAll(lNewValues, currentValues).size() == 0)
				{
					// We check if a sequential activity needs to update the
					// queue items
					if (workflow != null)
					{
						// Activities are matched on the alias name prefixed with "%", the same
						// form used in getNotRemovablePerformers.
						final List<IDfActivity> activities = D2WorkflowUtils
							.getActivtiesForPerformer(workflow, new StringBuilder("%").append(
								sPerformer).toString());
						boolean bIsSequential = false;
						for (int a = 0; a < activities.size(); a++)
						{
							if (D2WorkflowUtils.isSequentialActivity(activities
								.get(a)))
							{
								bIsSequential = true;
								break;
							}
						}

						// A pure reordering only matters, and is only saved, when one of the
						// alias's activities is sequential.
						if (bIsSequential && !lNewValues.equals(currentValues))
						{

							IDfProcess process = (IDfProcess) session
								.getObject(workflow.getProcessId());

							TaskCheckWorkflowAliases.checkSequentialTask(context,
								config, process, workflow, sPerformer,
								lNewValues);
							alias.setValue(lNewValues);
							listAliasToUpdate.add(alias);
						}
					}
				}
				else
				{
					// A current user is missing from the new list, so removals must be validated.
					if (!lNewValues.containsAll(currentValues))
					{
						// Some elements were removed, check it's possible
						final List notRemovableUsers = getNotRemovablePerformers(tracker, sPerformer);
						// The error lists every protected user of the alias, not only the ones
						// just removed.
						if (notRemovableUsers != null
							&& notRemovableUsers.size() > 0
							&& !lNewValues.containsAll(notRemovableUsers))
						{
							// Some of the removed users cannot be removed
							// from this alias: a, b, c, d, ...
							throw new DfException(
								"requiredPerformerUsersError", new String[] {
									config
										.getPerformerAliasLabel(sPerformer),
									ArrayUtil.join(notRemovableUsers,
										", ")});
						}
					}

					// Without a running workflow the sequential check is skipped, but the new list
					// is still stored.
					if (workflow != null)
					{
						IDfProcess process = (IDfProcess) session
							.getObject(workflow.getProcessId());

						TaskCheckWorkflowAliases.checkSequentialTask(context,
							config, process, workflow, sPerformer,
							lNewValues);
					}

					alias.setValue(lNewValues);
					listAliasToUpdate.add(alias);
				}

			}
		}

		if (listAliasToUpdate.size() > 0)
		{
			// Order matters: tracker values are set and saved before the workflow's alias set is
			// refreshed from them.
			tracker.updateTrackerAliases(listAliasToUpdate);
			tracker.save();
			tracker.updateWorkflowAliasSet();
		}

		return result;
	}

	/**
	 * Get the list of the performers that cannot be removed from the given
	 * alias
	 * 
	 * @param tracker
	 *            ID2cWorkflowTracker
	 * @param aliasName
	 *            String
	 * @return the list of unremovable performer
	 */
	List getNotRemovablePerformers(ID2cWorkflowTracker tracker,
		String aliasName)
	{
		// Returned empty whenever protection does not apply, so callers may skip the check on an
		// empty list.
		final List result = new ArrayList();
		try
		{
			final IDfSession session = tracker.getSession();
			final IDfWorkflow workflow = tracker.getWorkflow();
			final ID2WorkflowConfig config = tracker.getWorkflowConfig();

			// A null config skips the linked attribute test and goes on to inspect the workflow.
			if (config != null)
			{
				String linkedAttribute = config.getLinkedAttribute(aliasName);
				if (linkedAttribute == null || linkedAttribute.length() == 0)
				{
					// No linked attribute, so no performer is protected
					return result;
				}
			}

			if (workflow == null)
			{
				// No workflow yet, so no performer is protected
				return result;
			}

			IDfProcess process = (IDfProcess) session.getObject(workflow
				.getProcessId());
			// Collect the users that already finished their part of a pseudo
			// workitem whose master workitem is still running
			for (int i = 0; i < process.getActivityCount(); i++)
			{
				// Only activities whose performer name equals "%" plus the alias, ignoring case,
				// are inspected.
				IDfActivity activity = (IDfActivity) session.getObject(process
					.getActivityDefId(i));
				if (activity.getPerformerName() != null
					&& activity.getPerformerName().equalsIgnoreCase(
						new StringBuilder("%").append(aliasName).toString()))
				{
					final List workitems = D2WorkflowUtils.getWorkitems(
						workflow, activity);
					if (workitems.size() > 0)
					{
						for (int j = 0; j < workitems.size(); j++)
						{
							final ID2Workitem workitem = D2Workitem
								.getInstance((IDfWorkitem) workitems.get(j));
							if (workitem.isPseudo())
							{
								final ID2Workitem masterWorkitem = workitem
									.getMasterWorkitem();
								// The master must still be below the finished runtime state; once
								// it finishes, its users are no longer protected.
								if (masterWorkitem != null
									&& masterWorkitem
										.getWorkitem()
										.getRuntimeState() < DfQueueItemEx.getRuntimeState("finished"))
								{
									final List queueItems = masterWorkitem
										.getPseudoFinishedQueueItems();
									for (int q = 0; q < queueItems.size(); q++)
									{
										IDfQueueItem queueItem = (IDfQueueItem) queueItems
											.get(q);
										// Names are de-duplicated, so a user with several finished
										// pseudo queue items is listed once.
										if (queueItem != null && !result.contains(queueItem.getName()))
										{
											result.add(queueItem.getName());
										}
									}
								}
							}
						}
					}
				}
			}

			return result;
		}
		catch (DfException e)
		{
			// On a DfException the error is logged and whatever names were already collected are
			// returned instead of throwing.
			LOG.error("{}", e);
		}

		return result;
	}

}
