/*
 * Builds the tree of rows that shows the workflow trackers linked to one document, the activities
 * of each tracker and the audit entries under each activity. getWorkflowContent passes this
 * instance to the static getWorkflowContentBody. That method loads the object and stores the
 * column names, locale, label bundle and date format in instance fields, which the row builders
 * read later. It then runs the tracker query from getDql and, for each tracker row, syncs the
 * stored state with the runtime workflow, collects queue dates and adds activity and audit child
 * nodes. getTrackerDetails groups audit trail entries into nested maps by tracker, task and
 * performer. getTaskState turns one such group into a state code and performer text, and
 * getTaskRow and getAuditRow turn the results into Node objects.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.utils.DateUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowContentService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.AttributeOptions;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeTimeUtils;
import com.emc.d2fs.utils.AttributeUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * The instance fields below are written by getWorkflowContentBody for each request, so one
 * instance carries state from that method into the row builders it calls.
 */
public class D2WorkflowContentService extends D2fsAbstractService implements
		IWorkflowContentService {

	/**
	 * id
	 */
	public static final String ID = "id";

	/**
	 * label
	 */
	public static final String LABEL = "label";
	/**
	 * type
	 */
	public static final String TYPE = "type";
	/**
	 * version
	 */
	public static final String VERSION = "version";
	/**
	 * icon
	 */
	public static final String ICON = "icon";
	/**
	 * locked
	 */
	public static final String LOCKED = "locked";

	/**
	 * immutable
	 */
	public static final String IMMUTABLE = "immutable";

	/**
	 * children
	 */
	public static final String CHILDREN = "children";

	/**
	 * workflowTrackerId
	 */
	public static String WORKFLOW_TRACKER_ID = "workflowTrackerId";
	/** TASK_STATE_VALUE = "taskStateValue"; */
	public static String TASK_STATE_VALUE = "taskStateValue";

	/** EXPANDEDIDS = "expandedIds"; */
	public static String EXPANDEDIDS = "expandedIds";

	/**
	 * OBJECT_TYPE
	 */
	public static String OBJECT_TYPE = "objectType";

	/**
	 * ICON_CLASS
	 */
	public static String ICON_CLASS = "icon_class";

	private static final Logger LOG = LoggerFactory
			.getLogger(D2WorkflowContentService.class.getName());

	/**
	 * Assigned from the user's preferences in getWorkflowContentBody, and used to format every
	 * Date placed in task rows, audit rows and the scheduled start date.
	 */
	private D2DateFormat m_dateFormat = null;

	/**
	 * Supplies display labels such as running, late or finished, looked up under
	 * getBaseObjectType(). It must be set before setXmlWfTrackerState or getTaskRow run.
	 */
	private IDfBundle m_attributeBundle = null;

	/**
	 * Columns of the detail_workflow_overview preference. getTaskRow and getAuditRow loop over
	 * this list without a null check, so it must be assigned before either is called.
	 */
	private List<String> m_listColNames = null;

	/**
	 * Incremented once per tracker row and never reset in this class. Its value starts the dotted
	 * numbers handed to the row builders: the second activity of the third tracker gives "3.2",
	 * and its first audit entry gives "3.2.1".
	 */
	private int m_previousDepth = 0;

	/** userLocale */
	private Locale m_locale = null;

	/**
	 * 
	 * Gets the workflow task details for a given node
	 * 
	 * @param context
	 *            The context
	 * @param id
	 *            of the node
	 * @throws Exception
	 */
	@InjectSession
	public List<Node> getWorkflowContent(Context context, String id)
			throws Exception {
		// Passing this lets the static body fill this instance's fields before the row builders
		// read them.
		return getWorkflowContentBody(this, context, id);
	}

	/**
	 * Synchronizes the tracker state with the runtime state of its workflow
	 */
	private int updateTrackerState(int iwfState, ID2cWorkflowTracker tracker)
			throws DfException {
		// Only tracker states below 2, which setXmlWfTrackerState labels as scheduled (0) and
		// running (1), are checked against the runtime. A value of 2 or more comes back unchanged.
		if (iwfState < 2) {
			IDfWorkflow workflow = tracker.getWorkflow();
			// With no workflow object left, the tracker is treated as finished. The new state is
			// saved and refetched so later reads of the tracker see the stored value.
			if (workflow == null) {
				iwfState = 2;
				tracker.setInt("tracker_state", iwfState);
				tracker.save();
				tracker.fetch(null);
			} else {
				int runTimeState = workflow.getRuntimeState();
				// Runtime state 2 maps to tracker state 2 (finished). Runtime state 4 maps to
				// tracker state 3 (aborted), so a running tracker whose workflow has runtime 4
				// returns 3. Any other runtime state leaves the tracker untouched.
				if (runTimeState == 2) {
					iwfState = 2;
					tracker.setInt("tracker_state", iwfState);
					tracker.save();
					tracker.fetch(null);

				} else if (runTimeState == 4) {
					iwfState = 3;
					tracker.setInt("tracker_state", iwfState);
					tracker.save();
					tracker.fetch(null);
				}
			}

		}
		return iwfState;
	}

	/**
	 * build a Map that describes a workflow task
	 */
	private List<Node> getWorkflowDetailRow(IDfSysObject sysObject,
			String itemID, Map taskMap, int iwfState, Map overDueDateTask,
			ID2WorkflowConfig config, List<Node> activityListWithoutNoOp,
			ID2cWorkflowTracker tracker) throws DfException {

		// Counts the rows emitted across all activities. It gives each row a distinct activityId
		// and its position in the dotted number.
		int id = 0;

		List<Node> result = new ArrayList<Node>();

		// Activities come out in the order the workflow config lists them, already filtered by
		// display_task.
		for (int i = 0; i < activityListWithoutNoOp.size(); i++) {
			Node activityNode = activityListWithoutNoOp.get(i);
			String activityName = activityNode.getLabel();
			// A config node without a label falls back to its "value" attribute as the activity
			// name.
			if (activityName == null) {
				activityName = AttributeUtils.getValueFromList(
						activityNode.getAttributes(), "value");
			}

			// Keys have the form "k.activityName", as built by getTrackerDetails. The extra k == 0
			// test gives each activity one row even when it has no audit group. Keys "0.Review"
			// and "1.Review" yield two rows, while an activity with no key yields one row in state
			// 0.
			for (int k = 0; taskMap.containsKey(Integer.toString(k) + "."
					+ activityName) || k == 0; k++) {

				String activityId = Integer.toString(id);

				Map taskDetailMap = (Map) taskMap.get(Integer.toString(k) + "."
						+ activityName);
				List taskList = null;
				List<IDfSysObject> persysObject = new ArrayList<IDfSysObject>();
				persysObject.add(sysObject);
				// The subject is evaluated against the master document and user locale. An empty
				// result falls back to the raw activity name.
				String activityResolvedName = config
						.getEvalLabelForActivityAndLocale(activityName,
								"task_subject", persysObject, m_locale);
				if (activityResolvedName.length() == 0) {
					activityResolvedName = activityName;
				}
				// The state comes first from the group's stored task_state string. getTaskState
				// overrides it whenever the group has entries.
				int iTaskState = 0;
				if (taskDetailMap != null) {
					iTaskState = Integer.parseInt((String) taskDetailMap
							.get("task_state"));
					taskList = (List) taskDetailMap.get("task_detail");
				}
				String sPerformers = "";
				String sPerformersTitle = "";
				String sPerformersDetails = "";
				if (taskList != null) {
					Map temp = getTaskState(taskList, iwfState, tracker,
							activityName);
					iTaskState = Integer.parseInt(temp.get("taskState")
							.toString());
					sPerformers = temp.get("performers").toString();
					sPerformersTitle = temp.get("performersTitle").toString();
					sPerformersDetails = temp.get("performersDetails")
							.toString();

				}

				// getTaskRow returns a new Node. The config node is passed only so its method
				// attribute can choose the icon, and the local reference now points at the new
				// row.
				activityNode = getTaskRow(
						activityNode,
						1,
						Integer.toString(m_previousDepth) + "."
								+ Integer.toString(id + 1), taskList,
						activityName, activityResolvedName, iTaskState,
						sPerformers, sPerformersTitle, sPerformersDetails,
						overDueDateTask, itemID, activityId.toString());
				if (taskList != null) {
					for (int j = 0; j < taskList.size(); j++) {
						Map valueMapRow = (Map) taskList.get(j);
						if (valueMapRow.containsKey("user_name")) {
							String userNameValue = (String) valueMapRow
									.get("user_name");
							userNameValue.contains("d2_mail_manager");
							// The user_name of every entry in the group is overwritten with the
							// performer title computed for the whole group, so audit children show
							// the resolved performer. This changes the maps held in taskMap as
							// well.
							valueMapRow.remove("user_name");
							valueMapRow.put("user_name", sPerformersTitle);
						}
						Node tasknode = getAuditRow(
								valueMapRow,
								2,
								Integer.toString(m_previousDepth)
										+ "."
										+ Integer.toString(id + 1)
										+ "."
										+ Integer.toString(j + 1), itemID,
								activityId);
						activityNode.getNodes().add(tasknode);
					}

				}

				// The children flag follows whether any audit rows were attached.
				activityNode.setChildren(activityNode.getNodes().size() > 0);
				result.add(activityNode);
				id++;
			}

		}

		return result;

	}

	private List<Node> getWorkflowDetailRow(IDfSysObject sysObject,
			String wfTrackerId, Map taskMap, int iwfState,
			Map overDueDateTask, ID2cWorkflowTracker tracker) throws DfException {

		// Used when the tracker has no workflow config. Rows follow the iteration order of the
		// HashMap built by getTrackerDetails, which is not the order of the workflow.
		Map.Entry pairs;
		Map taskDetailMap;

		Node tasknode;
		String activityName;
		int i = 0;
		String activityId;
		int iTaskState;
		List taskList;
		int j;

		Iterator it = taskMap.entrySet().iterator();
		List<Node> result = new ArrayList<Node>();
		while (it.hasNext()) {
			pairs = (Map.Entry) it.next();
			activityName = pairs.getKey().toString();
			// Strips the "k." prefix, so "1.Approve" becomes "Approve". Groups named d2_default,
			// made from entries without a task name, are skipped.
			activityName = activityName.substring(activityName.indexOf('.') + 1);

			if (activityName.equals("d2_default") == false) {
				taskDetailMap = (Map) pairs.getValue();
				taskList = null;
				iTaskState = 0;
				if (taskDetailMap != null) {
					iTaskState = Integer.parseInt((String) taskDetailMap
							.get("task_state"));
					taskList = (List) taskDetailMap.get("task_detail");
				}
				activityId = Integer.toString(i);
				String sPerformers = "";
				String sPerformersTitle = "";
				String sPerformersDetails = "";
				if (taskList != null) {
					Map temp = getTaskState(taskList, iwfState, tracker,
							activityName);
					iTaskState = Integer.parseInt(temp.get("taskState")
							.toString());
					sPerformers = temp.get("performers").toString();
					sPerformersTitle = temp.get("performersTitle").toString();
					sPerformersDetails = temp.get("performersDetails")
							.toString();
				}
				// No config node is passed, so getTaskRow picks the icon from whether the
				// performers string is empty. The raw name also serves as the displayed subject.
				Node activityNode = getTaskRow(
						null,
						1,
						Integer.toString(m_previousDepth) + "."
								+ Integer.toString(i + 1), taskList,
						activityName, activityName, iTaskState, sPerformers,
						sPerformersTitle, sPerformersDetails, overDueDateTask,
						wfTrackerId, activityId);
				if (taskList != null) {
					for (j = 0; j < taskList.size(); j++) {
						Map valueMapRow = (Map) taskList.get(j);
						if (valueMapRow.containsKey("user_name")) {
							String userNameValue = (String) valueMapRow
									.get("user_name");
							userNameValue.contains("d2_mail_manager");
							valueMapRow.remove("user_name");
							valueMapRow.put("user_name", sPerformersTitle);
						}
						tasknode = getAuditRow(
								valueMapRow,
								2,
								Integer.toString(m_previousDepth)
										+ "."
										+ Integer.toString(i + 1)
										+ "."
										+ Integer.toString(j + 1),
								wfTrackerId, activityId);
						activityNode.getNodes().add(tasknode);
					}

				}
				result.add(activityNode);
				i++;
			}
		}
		return result;
	}

	/**
	 * Get the displayed workflow activities from the workflow configuration
	 * 
	 * @throws SAXException
	 *             , DfException
	 */
	@SuppressWarnings("unchecked")
	private List<Node> getDisplayActivityList(ID2WorkflowConfig config)
			throws DfException, SAXException {

		List<Node> result = new ArrayList<Node>();

		// A null config yields an empty list.
		if (config != null) {
			List<XmlNode> activityList = config.getActivityNodes();
			for (int i = 0; i < activityList.size(); i++) {
				XmlNode temp = activityList.get(i);
				// An activity is shown when it has no display_task attribute or when the attribute
				// is exactly "true". Any other value hides it.
				if (!temp.hasAttribute("display_task")
						|| temp.getStringAttribute("display_task")
								.equals("true")) {
					result.add(transformXmlNodeToNode(temp));

				}
			}

			return result;
		} else {
			return result;
		}
	}

	/**
	 * This method transform an XmlNode object into a Node object
	 * 
	 * @param xmlNode
	 *            {@link XmlNode}
	 * @return node an instance of {@link Node}
	 */
	private Node transformXmlNodeToNode(XmlNode xmlNode) {
		Node node = new Node();
		Map<String, Object> attributes = xmlNode.getAttributes();
		Iterator<Map.Entry<String, Object>> iterator = attributes.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			String key = entry.getKey();

			// The eight known keys map onto Node properties. immutable and children go through
			// Boolean.valueOf, so any value other than a case-insensitive "true" becomes false.
			// All other keys, such as method, become plain attributes. Each value is cast to
			// String.
			if (ID.equals(key)) {
				node.setId((String) entry.getValue());
			} else if (LABEL.equals(key)) {
				node.setLabel((String) entry.getValue());
			} else if (TYPE.equals(key)) {
				node.setType((String) entry.getValue());
			} else if (VERSION.equals(key)) {
				node.setVersion((String) entry.getValue());
			} else if (ICON.equals(key)) {
				node.setIcon((String) entry.getValue());
			} else if (LOCKED.equals(key)) {
				node.setLocked((String) entry.getValue());
			} else if (IMMUTABLE.equals(key)) {
				node.setImmutable(Boolean.valueOf((String) entry.getValue()));
			} else if (CHILDREN.equals(key)) {
				node.setChildren(Boolean.valueOf((String) entry.getValue()));
			} else {
				// Set other attributes
				AttributeUtils.updateListWithAttribute(node.getAttributes(),
						AttributeUtils
								.createAttribute(key, (String) entry.getValue()));
			}
		}
		return node;
	}

	/**
	 * set the icon class and label for tracker record
	 * 
	 * @param nodeWFTracker
	 *            tracker row as Node element
	 * @param iTrackerState
	 *            tracker state (as int)
	 */
	private void setXmlWfTrackerState(Node nodeWFTracker, int iTrackerState) {
		Attribute attribute;
		Attribute attributeTmp;
		String icon_class = null;
		String label = null;
		// Codes: 0 scheduled, 1 running, 2 finished, 3 aborted, 4 late. The caller sets 4 when a
		// tracker that has not ended is past its due date. Any other code adds nothing to the
		// node.
		switch (iTrackerState) {
		case 0:
			icon_class = "d2_calendar";
			label = m_attributeBundle.getLabel(getBaseObjectType(), "schedule",
					"schedule");
			break;
		case 1:
			icon_class = "d2_running_workflow";
			label = m_attributeBundle.getLabel(getBaseObjectType(), "running",
					"running");
			break;
		case 2:
			icon_class = "d2_check_ok";
			label = m_attributeBundle.getLabel(getBaseObjectType(), "finished",
					"finished");
			break;
		case 3:
			icon_class = "d2_aborted_workflow";
			label = m_attributeBundle.getLabel(getBaseObjectType(), "aborted",
					"aborted");
			break;
		case 4:
			icon_class = "d2_late_workflow";
			label = m_attributeBundle.getLabel(getBaseObjectType(), "late",
					"late");
			break;

		default:
			break;
		}

		// The label becomes the task_state attribute, and the icon class goes into an
		// AttributeOptions entry for the task_state column.
		if (icon_class != null && label != null) {
			attribute = AttributeUtils
					.createAttribute("task_state", String.valueOf(label));
			AttributeUtils.updateListWithAttribute(
					nodeWFTracker.getAttributes(), attribute);
			AttributeOptions options = new AttributeOptions();
			options.setAttributeName("task_state");
			attributeTmp = AttributeUtils.createAttribute(ICON_CLASS, icon_class);
			AttributeUtils.updateListWithAttribute(options.getAttributes(),
					attributeTmp);
			nodeWFTracker.getAttributeOptions().add(options);

		}
	}

	/**
	 * getTaskNameAndDueDate
	 * 
	 * @throws DfException
	 */
	private Map getTaskNameAndDueDate(IDfSession session,
			ID2cWorkflowTracker tracker) throws DfException {

		Map result = new HashMap();

		// With no workflow object the map stays empty, so getTaskRow finds no dates and shows
		// running rather than late.
		IDfWorkflow dmWorkflow = tracker.getWorkflow();
		if (dmWorkflow != null) {

			StringBuilder dql = new StringBuilder(128);
			// Reads the workflow's queue items that are not deleted. The query also fetches
			// date(now), so lateness is judged against the repository's clock rather than this
			// server's.
			dql.append("select r_object_id,name,task_name,date_sent ,due_date,date(now) as date_now from dmi_queue_item where router_id='");
			dql.append(dmWorkflow.getObjectId());
			dql.append("' and delete_flag=0");
			D2Query d2Query = new D2Query(session);
			ID2Collection d2Col = d2Query.execute(dql.toString(), null);

			// Iterate over all queues
			List taskDate = null;
			while (d2Col.next()) {

				// The order of this list is fixed: date_sent, due_date, date_now. getTaskRow reads
				// indexes 0, 1 and 2.
				taskDate = new ArrayList();
				taskDate.add(d2Col.getValue("date_sent"));
				taskDate.add(d2Col.getValue("due_date"));
				taskDate.add(d2Col.getValue("date_now"));
				// The key is task name and queue name joined by "_", for example
				// "Review_reviewer". This matches the activityName + "_" + performer title lookups
				// in getTaskRow. A later row with the same key replaces an earlier one.
				result.put(d2Col.getString("task_name") + "_"
						+ d2Col.getString("name"), taskDate);

			}

			return result;
		} else {
			return result;
		}
	}

	/**
	 * getTaskState
	 * 
	 * @param taskList
	 *            the task details
	 * @param iwfState
	 *            the state of the workflow tracker
	 * @param tracker
	 *            ID2cWorkflowTracker
	 * @param activityName
	 *            activity name
	 * @throws DfException
	 */
	@SuppressWarnings("unchecked")
	private Map getTaskState(List taskList, int iwfState,
			ID2cWorkflowTracker tracker, String activityName)
			throws DfException {

		List eventNameList = new ArrayList();
		Map result = new HashMap();
		String user_name = "";
		String user_nameTitle = "";
		String performer_details = "";
		// Walks the entries from last to first, and each recognised event overwrites taskState.
		// The entry at index 0, the newest given getTrackerDetails' time_stamp desc ordering,
		// therefore decides, unless it is a note. user_name is also taken from each entry, so
		// index 0 supplies it.
		for (int j = taskList.size() - 1; j != -1; j--) {
			Map valueMapRow = (Map) taskList.get(j);
			String eventName = (String) valueMapRow.get("event_name");
			user_name = valueMapRow.get("user_name").toString();
			user_nameTitle = user_name;
			// State codes: 6 removed, 4 rejected or failed, 3 forwarded, signed off or state
			// changed, 5 delegated, 2 sent, acquired or delegation undone, 0 anything else. Notes
			// leave the state as it was.
			if (eventName.equals("d2_workflow_removed_pseudo_task")) {
				result.put("taskState", "6");
			} else if (eventName.equals("d2_workflow_rejected_task")
					|| eventName.equals("d2_workflow_auto_rejected_task")
					|| eventName.equals("d2_workflow_change_state_task_failed")
					|| eventName.equals("d2_workflow_send_mail_failed")) {
				result.put("taskState", "4");
			} else if (eventName.equals("d2_workflow_forwarded_task")
					|| eventName.equals("d2_workflow_auto_forwarded_task")
					|| eventName.equals("d2_workflow_change_state_task")
					|| eventName.equals("d2_workflow_signoff")) {
				result.put("taskState", "3");
			} else if (eventName.equals("d2_delegation_delegated_task")
					|| eventName.equals("d2_workflow_delegated_task")) {
				result.put("taskState", "5");
			} else if (eventName.equals("d2_workflow_auto_delegated_task")) {
				result.put("taskState", "5");
				// For automatic delegation the performer shown is the one in string_3, not the
				// audit user.
				user_name = valueMapRow.get("string_3").toString();
				user_nameTitle = user_name;
			} else if (eventName.equals("d2_delegation_undo_delegated_task")) {
				result.put("taskState", "2");
				// While the tracker is still running, the pending performer is wrapped in <I>
				// markup for display. user_nameTitle keeps the plain name for lookups.
				if (iwfState == 2 || iwfState == 3) {
				} else
					user_name = "<I>" + user_name + "</I>";
			} else if (eventName.equals("d2_workflow_sent_task")
					|| eventName.equals("d2_workflow_acquired_task")
					|| eventName.equals("d2_workflow_added_pseudo_task")
					|| eventName.equals("d2_workflow_sent_mail")) {
				result.put("taskState", "2");
				if (iwfState == 2 || iwfState == 3) {
				} else
					user_name = "<I>" + user_name + "</I>";

			} else if (eventName.equals("d2_workflow_added_note")

			) {

			} else {
				result.put("taskState", "0");
			}
			eventNameList.add(eventName);

		}
		// Covers an empty list, or a list made only of notes.
		if (eventNameList.size() == 0 || result.get("taskState") == null) {
			result.put("taskState", "0");
		}
		// Once the tracker is finished (2) or aborted (3), a pending task is shown as finished
		// (3).
		if ((iwfState == 2 || iwfState == 3)
				&& result.get("taskState").toString().equals("2")) {
			result.put("taskState", "3");
		} else if (iwfState < 2
				&& result.get("taskState").toString().equals("2")
				&& tracker.getWorkflowTemplate().findString("r_act_name", activityName) < 0) {
			// the activity is no longer in the template: its workitem no longer exists
			result.put("taskState", "3");
		} else if (iwfState < 2
				&& result.get("taskState").toString().equals("2")) {

			// In the remaining case the task is pending on a running tracker. The newest matching
			// workitem's runtime state decides whether it is really still open.
			IDfProcess dmProcess = tracker.getWorkflowTemplate();
			IDfId wkfId = tracker.getWorkflow().getObjectId();

			int posAct = dmProcess.findString("r_act_name", activityName);
			IDfId activityId = dmProcess.getRepeatingId("r_act_def_id", posAct);
			IDfActivity dmActivity = (IDfActivity) tracker.getSession()
					.getObject(activityId);

			ID2WorkflowConfig config = tracker.getWorkflowConfig();
			int iRuntimeState = -1;
			if (config != null && config.isPseudoActivity(dmActivity)) {
				// pseudo activity
				if (user_nameTitle.startsWith("grp_wf_")) {

					IDfWorkitem workItem = (IDfWorkitem) tracker
							.getSession()
							.getObjectByQualification(
									"dmi_workitem where r_workflow_id ='"
											+ wkfId + "' and r_act_def_id='"
											+ activityId
											+ "' and r_performer_name='"
											+ StringUtil.escapeQuote(user_nameTitle)
											+ "' order by r_object_id desc");
					if (workItem != null) {
						iRuntimeState = workItem
								.getRuntimeState();
					}

				} else {
					IDfWorkitem workItem = (IDfWorkitem) tracker
							.getSession()
							.getObjectByQualification(
									"dmi_workitem where r_workflow_id ='"
											+ wkfId
											+ "' and r_act_def_id='"
											+ activityId
											+ "' and r_performer_name='"
											+ "d2_pseudo_user"
											+ "' order by r_object_id desc");
					if (workItem != null) {

						ID2Workitem d2Workitem = D2Workitem
								.getInstance(workItem);
						if (d2Workitem != null) {
							IDfQueueItem queueItem = d2Workitem
									.getPseudoQueueItem(user_nameTitle);
							if (queueItem != null) {
								iRuntimeState = DfQueueItemEx
										.getRuntimeState(queueItem
												.getTaskState());
							}

						}
					}
				}

			} else {
				// Performer names are quote-escaped before being placed in the qualification.
				IDfWorkitem workItem = (IDfWorkitem) tracker
						.getSession()
						.getObjectByQualification(
								"dmi_workitem where r_workflow_id ='" + wkfId
										+ "' and r_act_def_id='" + activityId
										+ "' and r_performer_name='"
										+ StringUtil.escapeQuote(user_nameTitle)
										+ "' order by r_object_id desc");
				if (workItem != null) {
					iRuntimeState = workItem.getRuntimeState();
				}
				// For a sequential activity that is not yet finished, the performers after the
				// current one are listed, for example "[...,b, c]".
				if (tracker != null
						&& D2WorkflowUtils.isSequentialActivity(dmActivity)
						&& iRuntimeState < DfQueueItemEx
								.getRuntimeState("finished")) {

					String user_nextNames = null;
					user_nextNames = getPerformer(activityName, tracker,
							user_nameTitle, user_nameTitle);
					if (user_nextNames != null && user_nextNames.length() > 0) {
						performer_details = "[...," + user_nextNames + "]";
					}

				}
			}

			// No workitem found (-1) or runtime state 2 turns the pending task into finished (3).
			// Any other runtime state keeps 2, and getTaskRow then shows running or late.
			if (iRuntimeState < 0) {
				// the workitem no longer exists
				result.put("taskState", "3");
			} else if (iRuntimeState == 2 || iRuntimeState == -1) {
				result.put("taskState", "3");
			}

		}
		// Mail manager and group performers are replaced by the alias values from getPerformer,
		// keeping the <I> markup when it was applied.
		if (user_name.contains("d2_mail_manager")
				|| user_name.contains("grp_wf_")) {

			user_nameTitle = getPerformer(activityName, tracker,
					user_nameTitle, null);

			if (user_name.contains("<I>")) {
				user_name = "<I>" + user_nameTitle + "</I>";
			} else {
				user_name = user_nameTitle;
			}

		}
		// All values are strings. performers may contain markup, performersTitle is the plain name
		// used as a lookup key, and performersDetails is empty unless the sequential case filled
		// it.
		result.put("performers", user_name);
		result.put("performersTitle", user_nameTitle);
		result.put("performersDetails", performer_details);
		return result;
	}

	/**
	 * 
	 * getPerformer
	 * 
	 * @throws DfException
	 */
	private String getPerformer(String activityName,
			ID2cWorkflowTracker tracker, String user_name, String startFromUser)
			throws DfException {

		IDfProcess dmProcess = tracker.getWorkflowTemplate();
		// An activity missing from the template yields an empty performer.
		int posAct = dmProcess.findString("r_act_name", activityName);
		if (posAct < 0)// task no longer exists
		{
			return "";
		}
		IDfId activityId = dmProcess.getRepeatingId("r_act_def_id", posAct);
		IDfActivity activity = (IDfActivity) tracker.getSession().getObject(
				activityId);

		String performer = "";
		String sPerformer = activity.getPerformerName();
		// The first character of the activity's performer name is dropped, and the rest is used as
		// the tracker alias name.
		sPerformer = sPerformer.substring(1);

		D2WorkflowAliasValue aliasValue = tracker.getTrackerAlias(sPerformer);

		// With startFromUser null, values are joined until the index j whose name
		// "d2_mail_manager_j" equals user_name, and then only that value is returned. For [a, b,
		// c] and "d2_mail_manager_1" the result is "b", and with no match it is "a, b, c". With
		// startFromUser "a", the values after a are joined, giving "b, c".
		if (aliasValue.isSingleValue() == false) {
			List<String> listValues = aliasValue.getListValues();
			String userName;
			boolean bFound = startFromUser == null;
			String aliasPerformerValue;
			for (int j = 0; j < listValues.size(); j++) {
				aliasPerformerValue = listValues.get(j);
				userName = "d2_mail_manager_" + j;
				if (userName.equals(user_name) && bFound) {
					performer = aliasPerformerValue;
					break;
				} else if (bFound) {
					if (performer.length() > 0)
						performer += ", " + aliasPerformerValue;
					else
						performer = aliasPerformerValue;
				} else if (startFromUser != null) {
					bFound = aliasPerformerValue.equals(startFromUser);
				}
			}
		} else {
			// A single-valued alias returns its value whatever the user arguments are.
			performer = aliasValue.getSingleValue();
		}

		return performer;
	}

	/*
	 * build a Node element for an activity row
	 */
	private Node getTaskRow(Node node, int depth, String vd_number,
			List child_count, String activityName, String activityResolvedName,
			int iTaskState, String sPerformers, String sPerformersTitle,
			String sPerformersDetails, Map overDueDateTask,
			String wfTrackerId, String activityId) {
		// Always builds a fresh node. The id is the tracker id with the activity index appended,
		// so it stays distinct within one tracker.
		Node activityNode = new Node();
		Attribute attributeTmp;
		List<Attribute> activityAttributes = activityNode.getAttributes();
		Attribute attribute;
		activityNode.setType("dm_activity");

		attributeTmp = AttributeUtils
				.createAttribute(OBJECT_TYPE, "dm_activity");
		AttributeUtils.updateListWithAttribute(activityAttributes,
				attributeTmp);

		activityNode.setId(wfTrackerId + activityId);
		attribute = AttributeUtils.createAttribute(WORKFLOW_TRACKER_ID,
				wfTrackerId);
		AttributeUtils.updateListWithAttribute(activityAttributes, attribute);
		attribute = AttributeUtils.createAttribute(TASK_STATE_VALUE,
				iTaskState);
		AttributeUtils.updateListWithAttribute(activityAttributes, attribute);
		attribute = AttributeUtils.createAttribute("contextType", activityName);
		AttributeUtils.updateListWithAttribute(activityAttributes, attribute);
		// A config node with a method attribute is an automatic task. Without a config node, an
		// empty performers string marks the task automatic.
		if (node != null) {

			if (AttributeUtils.getValueFromList(node.getAttributes(),
					"method") != null) {
				activityNode.setIcon("d2_auto_task");
			} else
				activityNode.setIcon("d2_manual_task");
		} else if (sPerformers.length() == 0) {
			activityNode.setIcon("d2_auto_task");
		} else {
			activityNode.setIcon("d2_manual_task");
		}

		String colName;

		// Each configured column gets its own AttributeOptions. It is attached only if something
		// was put into it (see the size check at the end of the loop).
		for (int i = 0; i < m_listColNames.size(); i++) {
			colName = m_listColNames.get(i);
			List<Attribute> options;
			AttributeOptions attributeOption = new AttributeOptions();
			attributeOption.setAttributeName(colName);
			options = attributeOption.getAttributes();

			// The label may carry <I> markup, the tooltip holds the plain name, and the escape
			// flag travels with both.
			if (colName.equals("user_name")) {

				AttributeUtils.updateListWithAttribute(
						activityAttributes,
						AttributeUtils
								.createAttribute("user_name", sPerformers));

				AttributeUtils.updateListWithAttribute(options, AttributeUtils
						.createAttribute(LABEL, sPerformers));
				AttributeUtils.updateListWithAttribute(options, AttributeUtils
						.createAttribute("tooltip", sPerformersTitle));

				AttributeUtils.updateListWithAttribute(options, AttributeUtils
						.createAttribute("escape", Boolean.TRUE));

			}
			if (colName.equals("task_subject")) {
				AttributeUtils.updateListWithAttribute(activityAttributes,
						AttributeUtils.createAttribute("task_subject",
								activityResolvedName));
				AttributeUtils.updateListWithAttribute(options, AttributeUtils
						.createAttribute("task_subject", activityResolvedName));

			}

			// Queue dates are found under activity name plus "_" plus performer title, the same
			// key getTaskNameAndDueDate builds. Index 1 is the due date and index 0 is the date
			// sent.
			if (colName.equals("due_date") && overDueDateTask != null
					&& overDueDateTask.containsKey(activityName + "_"
							+ sPerformersTitle)) {
				List taskDate = (List) overDueDateTask.get(activityName + "_"
						+ sPerformersTitle);
				Object value = taskDate.get(1);
				if (value != null && value instanceof Date) {
					Date date = (Date) value;
					AttributeUtils.updateListWithAttribute(
							activityAttributes,
							AttributeTimeUtils.createAttribute("due_date",
									date, m_dateFormat.getDateFormat(Boolean.FALSE),
									m_locale));
					AttributeUtils.updateListWithAttribute(
							options,
							AttributeTimeUtils.createAttribute(LABEL, date,
									m_dateFormat.getDateFormat(Boolean.FALSE), m_locale));
				}
			}
			if (colName.equals("date_sent")
					&& overDueDateTask != null
					&& overDueDateTask.containsKey(activityName + "_"
							+ sPerformersTitle)) {
				List taskDate = (List) overDueDateTask.get(activityName + "_"
						+ sPerformersTitle);
				Object value = taskDate.get(0);
				if (value != null && value instanceof Date) {
					Date date = (Date) value;
					AttributeUtils.updateListWithAttribute(
							activityAttributes,
							AttributeTimeUtils.createAttribute("date_sent",
									date, m_dateFormat.getDateFormat(Boolean.FALSE),
									m_locale));
					AttributeUtils.updateListWithAttribute(
							options,
							AttributeTimeUtils.createAttribute(LABEL, date,
									m_dateFormat.getDateFormat(Boolean.FALSE), m_locale));
				}
			}

			if (colName.equals("task_state")) {
				// Codes 1 and 2 show late when the queue due date is before the repository's now,
				// for example due 10:00 with now 11:00. Otherwise, or when no dates exist, they
				// show running. Unknown codes get only a small icon class.
				switch (iTaskState) {
				case 0:

					AttributeUtils.updateListWithAttribute(
							options,
							AttributeUtils.createAttribute(ICON_CLASS,
									"d2_next_task"));
					AttributeUtils.updateListWithAttribute(
							options,
							AttributeUtils.createAttribute(LABEL,
									m_attributeBundle.getLabel(
											getBaseObjectType(), "next", "next")));
					AttributeUtils.updateListWithAttribute(
							activityAttributes,
							AttributeUtils.createAttribute("task_state",
									m_attributeBundle.getLabel(
											getBaseObjectType(), "next", "next")));

					break;
				case 1:
				case 2:
					if (overDueDateTask != null
							&& overDueDateTask.containsKey(activityName + "_"
									+ sPerformersTitle)) {
						List taskDate = (List) overDueDateTask
								.get(activityName + "_" + sPerformersTitle);
						Object value = taskDate.get(1);
						Object value1 = taskDate.get(2);

						if (value != null && value1 != null
								&& value instanceof Date
								&& value1 instanceof Date) {

							Date dueDate = (Date) value;
							Date dateNow = (Date) value1;
							if (dueDate.before(dateNow)) {

								AttributeUtils.updateListWithAttribute(
										options,
										AttributeUtils.createAttribute(
												ICON_CLASS, "d2_late_task"));
								AttributeUtils.updateListWithAttribute(
										options,
										AttributeUtils.createAttribute(LABEL,
												m_attributeBundle.getLabel(
														getBaseObjectType(),
														"late", "late")));
								AttributeUtils.updateListWithAttribute(
										activityAttributes,
										AttributeUtils.createAttribute(
												"task_state",
												m_attributeBundle.getLabel(
														getBaseObjectType(),
														"late", "late")));

							} else {

								AttributeUtils.updateListWithAttribute(
										options,
										AttributeUtils.createAttribute(
												ICON_CLASS, "d2_running_task"));
								AttributeUtils.updateListWithAttribute(
										options,
										AttributeUtils
												.createAttribute(
														LABEL,
														m_attributeBundle
																.getLabel(
																		getBaseObjectType(),
																		"running",
																		"running")));
								AttributeUtils.updateListWithAttribute(
										activityAttributes,
										AttributeUtils.createAttribute(
												"task_state",
												m_attributeBundle.getLabel(
														getBaseObjectType(),
														"running", "running")));

							}
						} else {

							AttributeUtils.updateListWithAttribute(
									options,
									AttributeUtils.createAttribute(ICON_CLASS,
											"d2_running_task"));
							AttributeUtils.updateListWithAttribute(
									options,
									AttributeUtils.createAttribute(LABEL,
											m_attributeBundle.getLabel(
													getBaseObjectType(),
													"running", "running")));
							AttributeUtils.updateListWithAttribute(
									activityAttributes,
									AttributeUtils.createAttribute(
											"task_state",
											m_attributeBundle.getLabel(
													getBaseObjectType(),
													"running", "running")));

						}
					} else {

						AttributeUtils.updateListWithAttribute(
								options,
								AttributeUtils.createAttribute(ICON_CLASS,
										"d2_running_task"));
						AttributeUtils.updateListWithAttribute(
								options,
								AttributeUtils.createAttribute(LABEL,
										m_attributeBundle.getLabel(
												getBaseObjectType(), "running",
												"running")));
						AttributeUtils.updateListWithAttribute(
								activityAttributes,
								AttributeUtils.createAttribute(
										"task_state",
										m_attributeBundle
												.getLabel(getBaseObjectType(),
														"running", "running")));

					}

					break;
				case 3:

					AttributeUtils.updateListWithAttribute(
							options,
							AttributeUtils.createAttribute(ICON_CLASS,
									"d2_finished_task"));
					AttributeUtils.updateListWithAttribute(
							options,
							AttributeUtils.createAttribute(LABEL,
									m_attributeBundle.getLabel(
											getBaseObjectType(), "finished",
											"finished")));
					AttributeUtils.updateListWithAttribute(
							activityAttributes,
							AttributeUtils.createAttribute("task_state",
									m_attributeBundle.getLabel(
											getBaseObjectType(), "finished",
											"finished")));

					break;
				case 4:

					AttributeUtils.updateListWithAttribute(
							options,
							AttributeUtils.createAttribute(ICON_CLASS,
									"d2_rejected_task"));
					AttributeUtils.updateListWithAttribute(
							options,
							AttributeUtils.createAttribute(LABEL,
									m_attributeBundle.getLabel(
											getBaseObjectType(), "rejected",
											"rejected")));
					AttributeUtils.updateListWithAttribute(
							activityAttributes,
							AttributeUtils.createAttribute("task_state",
									m_attributeBundle.getLabel(
											getBaseObjectType(), "rejected",
											"rejected")));

					break;
				case 5:

					AttributeUtils.updateListWithAttribute(
							options,
							AttributeUtils.createAttribute(ICON_CLASS,
									"d2_delegated_task"));
					AttributeUtils.updateListWithAttribute(
							options,
							AttributeUtils.createAttribute(LABEL,
									m_attributeBundle.getLabel(
											getBaseObjectType(), "delegated",
											"delegated")));
					AttributeUtils.updateListWithAttribute(
							activityAttributes,
							AttributeUtils.createAttribute("task_state",
									m_attributeBundle.getLabel(
											getBaseObjectType(), "delegated",
											"delegated")));

					break;
				case 6:

					AttributeUtils.updateListWithAttribute(
							options,
							AttributeUtils.createAttribute(ICON_CLASS,
									"d2_removed_task"));
					AttributeUtils.updateListWithAttribute(
							options,
							AttributeUtils.createAttribute(LABEL,
									m_attributeBundle.getLabel(
											getBaseObjectType(), "removed",
											"removed")));
					AttributeUtils.updateListWithAttribute(
							activityAttributes,
							AttributeUtils.createAttribute("task_state",
									m_attributeBundle.getLabel(
											getBaseObjectType(), "removed",
											"removed")));

					break;
				default:

					AttributeUtils.updateListWithAttribute(options,
							AttributeUtils.createAttribute("class", "IconSmall"));

					break;
				}

			}
			// Details are added only when non-empty, so most activities carry no task_details
			// option.
			if (colName.equals("task_details")) {
				if (sPerformersDetails != null
						&& sPerformersDetails.length() > 0) {
					AttributeUtils
							.updateListWithAttribute(options,
									AttributeUtils.createAttribute(LABEL,
											sPerformersDetails));

					AttributeUtils.updateListWithAttribute(activityAttributes,
							AttributeUtils.createAttribute("task_details",
									sPerformersDetails));
				}

			}
			if (attributeOption.getAttributes().size() > 0)
				activityNode.getAttributeOptions().add(attributeOption);
		}

		return activityNode;
	}

	/*
	 * build a Node element for an Audit row
	 */
	private Node getAuditRow(Map valueMap, int depth, String vd_number,
			String wfTrackerId, String activityId) {

		// The node id is the audit entry's r_object_id, so getTrackerDetails must put it in every
		// entry map.
		Node result = new Node();
		Attribute attrTmp;
		result.setType("dm_audit_row");
		result.setChildren(false);
		result.setIcon("dm_audittrail");
		result.setId(valueMap.get("r_object_id").toString());

		attrTmp = AttributeUtils
				.createAttribute("border_visible", Boolean.valueOf(true));
		AttributeUtils.updateListWithAttribute(result.getAttributes(), attrTmp);

		attrTmp = AttributeUtils.createAttribute(WORKFLOW_TRACKER_ID,
				wfTrackerId);
		AttributeUtils.updateListWithAttribute(result.getAttributes(), attrTmp);

		List<Attribute> attributes;

		attributes = result.getAttributes();

		String colName;

		// Only configured columns with a non-null value in the entry map become attributes. The
		// empty strings getTrackerDetails stores, such as due_date, still produce empty
		// attributes.
		for (int i = 0; i < m_listColNames.size(); i++) {
			colName = m_listColNames.get(i);

			Object value = valueMap.get(colName);
			if (value != null) {
				Attribute attribute = new Attribute();

				attribute.setName(colName);

				// Date values are formatted with the preference format. Everything else uses
				// toString.
				if (value instanceof Date) {
					DateFormat dateFormat = m_dateFormat.getDateFormat(Boolean.FALSE);
					attribute = AttributeTimeUtils.createAttribute(colName,
							(Date) value, dateFormat, m_locale);
				} else {
					attribute = AttributeUtils.createAttribute(colName,
							value.toString());
				}
				attributes.add(attribute);

			}
		}

		return result;
	}

	/**
	 * getTrackerDetails
	 * 
	 * @throws DfException
	 */
	private Map getTrackerDetails(IDfSession session, IDfSysObject sysObject)
			throws DfException {
		Map result = new HashMap();

		StringBuilder dql = new StringBuilder(128);
		// The first branch covers non-delegation events with the audit user as user_name. The
		// delegation branch uses string_3 as user_name instead. Both read only d2 events of
		// trackers related to this document's chronicle through D2_WF_TRACKER_DOCUMENT.
		dql.append("select r_object_id,audited_obj_id,event_source,user_name,time_stamp,event_name,string_1,string_2,string_3,string_4,user_name as audited_name from dm_audittrail");
		dql.append(" where audited_obj_id in ");
		dql.append("(select distinct parent_id from dm_relation where relation_name='D2_WF_TRACKER_DOCUMENT' and child_id='");
		dql.append(sysObject.getChronicleId());
		dql.append("') and event_name like 'd2%' and event_source is not NULLSTRING and event_name not like '%delegat%'");
		// get all entry workflow task generating by delegation (d2 scope)
		dql.append(" union select r_object_id,audited_obj_id,event_source,string_3 as user_name,time_stamp,event_name,string_1,string_2,string_3,string_4,user_name as audited_name from dm_audittrail");
		dql.append(" where audited_obj_id in ");
		dql.append("(select distinct parent_id from dm_relation where relation_name='D2_WF_TRACKER_DOCUMENT' and child_id='");
		dql.append(sysObject.getChronicleId());
		dql.append("') and event_name like 'd2%' and event_source is not NULLSTRING and event_name like '%delegat%'");
		// Sorts by tracker, task name and user ascending, then time_stamp descending. The entries
		// of one tracker, task and user therefore arrive together, newest first.
		dql.append(" order by 2,3,4,5 desc");

		IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
		D2Query d2Query = new D2Query(session);
		d2Query.setMapping(mapping);
		d2Query.setDateFormat(m_dateFormat);
		ID2Collection d2Col = d2Query.execute(dql.toString(), null);

		String trackerIdOld = "";
		String taskNameOld = "";
		String computetaskNameOld = "";
		String trackerId;
		String taskName;
		String sDetails;
		String eventName;
		String userName;
		String computetaskName;

		List<Map<String, Object>> taskList = new ArrayList<Map<String, Object>>();
		Map globalTaskMap = new HashMap();
		int iState = 0;
		int numTask = 0;

		// Iterate over all audit entries
		while (d2Col.next()) {
			trackerId = d2Col.getString("audited_obj_id");
			taskName = d2Col.getString("event_source");
			userName = d2Col.getString("user_name");
			eventName = d2Col.getString("event_name");
			computetaskName = "";
			// The grouping key is task name plus "¬" plus user. An empty task name groups under
			// d2_default, which the config-less path later skips.
			if (taskName.length() != 0)
				computetaskName = taskName + "¬" + userName;

			if (computetaskName.length() == 0) {
				computetaskName = "d2_default";
			}

			if (computetaskNameOld.length() != 0) {

				// A change of group or tracker flushes the current list under
				// "numTask.taskNameOld". numTask counts groups of the same task name, so Review by
				// A, then Review by B, then Approve give "0.Review", "1.Review" and "0.Approve".
				if (!computetaskName.equals(computetaskNameOld)
						|| !trackerIdOld.equals(trackerId)) {
					Map taskMap = new HashMap();
					taskMap.put("task_detail", taskList);
					taskMap.put("task_state", Integer.toString(iState));
					globalTaskMap.put(
							Integer.toString(numTask) + "." + taskNameOld,
							taskMap);
					if (taskName.equals(taskNameOld)) {
						numTask++;
					} else
						numTask = 0;
					iState = 0;
					taskList = new ArrayList<Map<String, Object>>();
					taskNameOld = taskName;
					computetaskNameOld = computetaskName;
				}
			} else {
				taskNameOld = taskName;
				computetaskNameOld = computetaskName;
			}
			// This runs after the group flush above, so the old tracker's last group is already in
			// globalTaskMap when it is stored. numTask restarts at 0 for the new tracker.
			if (trackerIdOld.length() != 0) {
				if (!trackerId.equals(trackerIdOld)) {
					result.put(trackerIdOld, globalTaskMap);
					numTask = 0;
					globalTaskMap = new HashMap();
					taskList = new ArrayList<Map<String, Object>>();
					iState = 0;

					trackerIdOld = trackerId;

				}
			} else {
				trackerIdOld = trackerId;
			}

			// The entry map uses column names as keys so getAuditRow can pick values by column.
			// event_name, string_3 and string_4 are kept for getTaskState and the caller.
			Map<String, Object> attrCell = new HashMap<String, Object>();
			attrCell.put("task_details", "");

			attrCell.put("task_subject", d2Col.getLabel("event_name"));
			attrCell.put("task_state", "");
			attrCell.put("date_sent", d2Col.getValue("time_stamp"));
			attrCell.put("due_date", "");
			attrCell.put("event_name", d2Col.getString("event_name"));
			attrCell.put("string_4", d2Col.getString("string_4"));
			attrCell.put("string_3", d2Col.getString("string_3"));
			attrCell.put("r_object_id", d2Col.getString("r_object_id"));

			if (eventName.equals("d2_delegation_delegated_task")
					|| eventName.equals("d2_delegation_undo_delegated_task")
					|| eventName.equals("d2_workflow_delegated_task")
					|| eventName.equals("d2_workflow_auto_delegated_task"))
			{

				// Delegation entries show the handover as "string_3->string_4".
				sDetails = d2Col.getString("string_3") + "->"
						+ d2Col.getString("string_4");
				attrCell.put("task_details", sDetails);
			} else if (eventName.equals("d2_workflow_signoff")) {

				sDetails = d2Col.getString("string_2");

				attrCell.put("task_details", sDetails);

			} else if (eventName.equals("d2_workflow_added_note")) {
				sDetails = d2Col.getString("string_2");
				// get full workflow comment

				try {

					// A note of 200 or more UTF-8 bytes is taken as cut off. The tracker's notes
					// are searched for one by the same user whose text, with line breaks removed,
					// starts with the stored text, and that full note is used. Lookup errors keep
					// the shorter text.
					if (sDetails != null
							&& sDetails.getBytes("UTF-8").length >= 200)// string
																		// overflow
					{

						try {
							ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) session
									.getObject(new DfId(trackerId));
							int iCount = tracker.getTrackerNoteCount();

							String tmpDetails = StringUtil.replaceAll(
									sDetails, "\r", "");

							tmpDetails = StringUtil.replaceAll(tmpDetails, "\n",
									"");
							String noteText;
							String tmpNote;
							String noteBy;
							for (int i = 0; i < iCount; i++) {

								tracker.getTrackerNoteDate(i);
								noteText = tracker.getTrackerNoteText(i);
								tmpNote = StringUtil.replaceAll(noteText, "\r",
										"");
								tmpNote = StringUtil.replaceAll(tmpNote, "\n", "");
								noteBy = tracker.getTrackerNoteOwner(i);

								if (noteBy.equals(userName)
										&& tmpNote.startsWith(tmpDetails)) {
									sDetails = noteText;
									break;
								}

							}
						} catch (DfException e) {

						}
					}
				} catch (UnsupportedEncodingException e) {

				}

				attrCell.put("task_details", sDetails);
			} else if (eventName.equals("d2_workflow_auto_sent_mail")) {

				// Automatic mail entries show the recipient from string_2 after an arrow.
				sDetails = "-> " + d2Col.getString("string_2");
				attrCell.put("task_details", sDetails);
			} else if (eventName.equals("d2_workflow_sent_mail")) {

			}

			// Notes and sent mail take their user from string_1. Other events use the display
			// label of the audit user.
			if (eventName.equals("d2_workflow_added_note")
					|| eventName.equals("d2_workflow_sent_mail")) {
				attrCell.put("user_name", d2Col.getString("string_1"));
			} else
				attrCell.put("user_name", d2Col.getLabel("audited_name"));

			// Delegation, rejection and forwarding set the group state outright. Acquired and sent
			// only raise it, so forwarded followed by an older sent stays 3. getTaskState later
			// recomputes the state from the entries anyway.
			if (eventName.equals("d2_delegation_delegated_task")
					|| eventName.equals("d2_delegation_undo_delegated_task")
					|| eventName.equals("d2_workflow_delegated_task")
					|| eventName.equals("d2_workflow_auto_delegated_task")) {
				iState = 5;
			}
			if (eventName.equals("d2_workflow_rejected_task")
					|| eventName.equals("d2_workflow_auto_rejected_task")) {
				iState = 4;
			}
			if (eventName.equals("d2_workflow_forwarded_task")
					|| eventName.equals("d2_workflow_auto_forwarded_task")) {
				iState = 3;
			}
			if (eventName.equals("d2_workflow_acquired_task") && iState < 2) {
				iState = 2;
			}
			if (eventName.equals("d2_workflow_sent_task") && iState < 1) {
				iState = 1;
			}

			taskList.add(attrCell);
		}

		// Flushes the last group and tracker. With no audit rows at all, the map holds only an
		// empty tracker id key, so looking up a real tracker id finds nothing.
		Map TaskMap = new HashMap();
		TaskMap.put("task_detail", taskList);
		TaskMap.put("task_state", Integer.toString(iState));
		globalTaskMap.put(Integer.toString(numTask) + "." + taskNameOld,
				TaskMap);

		result.put(trackerIdOld, globalTaskMap);

		return result;

	}

	/**
	 * Key under which every state label is looked up in the attribute bundle.
	 */
	public String getBaseObjectType() {
		return "d2c_wfmanager";
	}

	public String getDql(D2fsContext context) throws DfException,
			D2fsException {

		String result = null;

		IDfId objectId = context.getFirstId();

		// Check if first context id is an object id
		if (objectId.isObjectId()) {

			IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();

			if (sysObject != null) {

				// Build dql query
				D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager
						.getInstance(D2fsDqlManager.class);

				// The tracker query is keyed on the chronicle id, so every version of the document
				// shares the same trackers.
				result = dqlManager.getDetailWorkflowManager(sysObject
						.getChronicleId());
			}
		}

		return result;
	}

	static final List getWorkflowContentBody(
			D2WorkflowContentService d2fsService, Context context, String id)
			throws Exception {

		D2fsContext d2fsContext = (D2fsContext) context;

		IDfSession session = d2fsContext.getSession();

		List result = new ArrayList();
		IDfPersistentObject perObject = null;
		IDfSysObject sysObject = null;
		String dql = null;

		// Parse parameter into q query parser
		List parameters = new ArrayList();

		parameters.add(AttributeUtils.createAttribute("id", id));

		// Perform query parsing
		d2fsContext.setParameterParser(parameters);

		// Retrieve the object
		if (id != null) {
			// An explicit id takes priority. Otherwise the first object of the context is used.
			perObject = session.getObject(new DfId(id));
		} else {
			perObject = d2fsContext.getFirstObject();
		}

		// Anything that is not a sysobject yields an empty list.
		if (perObject != null && perObject instanceof IDfSysObject) {

			sysObject = (IDfSysObject) perObject;

			// Obtain a query parser from d2fs context
			d2fsContext.getParameterParser();

			// All queries and tracker objects below go through the admin session, not the user's
			// own session.
			IDfSession adminSession = d2fsContext.getAdminSession();

			// Retrieve the user preferences
			ID2cPreferences preferences = d2fsContext.getPreferences();

			// These fields are written on the service instance before any row builder runs.
			d2fsService.m_listColNames = preferences
					.getColNames("detail_workflow_overview");
			d2fsService.m_locale = d2fsContext.getSessionLocale();

			d2fsService.m_attributeBundle = DfAttributeBundle.getBundle(adminSession);

			// Build dql query
			dql = d2fsService.getDql(d2fsContext);

			ContentBuilder builder = new ContentBuilder();

			// Check if dql is not null
			if (dql != null) {
				Date dueDate;

				// getTrackerDetails runs before m_dateFormat is assigned a few lines below, so for
				// that query it sees whatever value the field already holds.
				Map rowMap = d2fsService.getTrackerDetails(adminSession, sysObject);

				IDfMapping mapping = D2AttributeMappingCache
						.getMapping(adminSession);

				d2fsService.m_dateFormat = preferences.getD2DateFormat();

				// Execute query
				D2Query d2Query = new D2Query(adminSession);
				d2Query.setMapping(mapping);
				d2Query.setDateFormat(d2fsService.m_dateFormat);
				// Column names are passed so the tracker rows carry the same columns as the
				// activity and audit rows.
				ID2Collection d2Col = d2Query.execute(dql, d2fsService.m_listColNames);

				// Iterate over all workflow trackers
				while (d2Col.next()) {

					// The counter advances before the row is built, so the first tracker's
					// children are numbered from 1.
					d2fsService.m_previousDepth++;
					Node nodeWFTracker = builder.getTreeNode(d2Col,
							d2fsService.m_listColNames, Boolean.TRUE, null, preferences);

					// Adds the tracker node type
					nodeWFTracker.setIcon("d2c_workflow_tracker");
					nodeWFTracker.setType("d2c_workflow_tracker");
					List nodeAttributes = nodeWFTracker.getAttributes();
					Attribute attributeTmp = AttributeUtils.createAttribute(
							OBJECT_TYPE, "d2c_workflow_tracker");
					AttributeUtils.updateListWithAttribute(nodeAttributes,
							attributeTmp);

					// Update the node with workflow content

					String wfTrackerId = nodeWFTracker.getId();

					// Null when no audit group exists for this tracker, and then no children are
					// built.
					Map taskMap = (Map) rowMap.get(wfTrackerId);
					Date dateNow = new Date();

					dueDate = null;
					IDfValue dueDateValue = (IDfValue) d2Col.getValue("due_date");
					if (dueDateValue != null)
						dueDate = dueDateValue.asTime().getDate();
					// The tracker row's task_state column must hold a number, or parseInt throws.
					int iwfState = Integer.parseInt(AttributeUtils
							.getValueFromList(nodeAttributes, "task_state"));

					ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) adminSession
							.getObject(new DfId(wfTrackerId));

					IDfSysObject masterDocument = tracker.getAttachmentMaster();

					iwfState = d2fsService.updateTrackerState(iwfState, tracker);
					// A scheduled or running tracker whose due date has passed is shown as late:
					// state 1 with a due date of yesterday becomes 4. The value 4 is used for
					// display only and is not saved on the tracker.
					if (iwfState < 2
							&& dueDate != null && dueDate.before(dateNow)) {
						iwfState = 4;
					}

					// modify node to take into account the tracker state
					AttributeUtils.updateListWithAttribute(nodeAttributes,
							AttributeUtils.createAttribute(TASK_STATE_VALUE,
									Integer.toString(iwfState)));
					d2fsService.setXmlWfTrackerState(nodeWFTracker, iwfState);

					// For a scheduled tracker, date_sent shows the planned start date. A null date
					// leaves the text empty and the time unset.
					if (iwfState == 0) {
						IDfTime time = tracker
								.getTime("scheduled_start_date");
						String sTime = "";
						if (time.isNullDate() == false)
							sTime = DateUtil.toString(time.getDate(),
									d2fsService.m_dateFormat.getDateFormat(Boolean.TRUE));
						Attribute dateSent = AttributeUtils.createAttribute(
								"date_sent", sTime, 4);
						dateSent.setFormat(((SimpleDateFormat) (d2fsService.m_dateFormat
								.getDateFormat(Boolean.TRUE))).toPattern());
						if (!time.isNullDate())
							dateSent.setTime(time.getDate().getTime());
						AttributeUtils.updateListWithAttribute(nodeAttributes, dateSent);

					}
					AttributeUtils.updateListWithAttribute(nodeAttributes,
							AttributeUtils.createAttribute("hidden", Boolean.valueOf(false)));

					// collect the task dates of a tracker that is not finished
					// or aborted
					Map overDueDateTask = null;
					// Queue dates are fetched only for trackers that are not finished or aborted,
					// including late ones. For the others no row can show late.
					if (iwfState < 2 || iwfState == 4)
					{
						overDueDateTask = d2fsService
								.getTaskNameAndDueDate(adminSession, tracker);
					}
					// With a config, activities follow the config and labels are evaluated on the
					// master attachment. Without one, the audit groups drive the rows and the
					// viewed document is passed.
					ID2WorkflowConfig config = tracker.getWorkflowConfig();
					List activityListWithoutNoOp = null;
					if (config != null) {

						activityListWithoutNoOp = d2fsService.getDisplayActivityList(config);
						if (taskMap != null) {

							List nodes = d2fsService.getWorkflowDetailRow(masterDocument,
									wfTrackerId, taskMap, iwfState,
									overDueDateTask, config, activityListWithoutNoOp,
									tracker);
							nodeWFTracker.setChildren(nodes.size() > 0);
							nodeWFTracker.getNodes().addAll(nodes);

							// The group named after the config object itself is not an activity.
							// The string_3 of its first entry that has that key becomes the
							// tracker's task_details, and the search stops at that entry even when
							// the value is empty.
							if (taskMap.containsKey("0." + config.getObjectName())) {
								Map taskDetailMap = (Map) taskMap.get("0."
										+ config.getObjectName());
								if (taskDetailMap != null
										&& taskDetailMap.get("task_detail") != null) {
									if (taskDetailMap.get("task_detail") instanceof List) {

										List taskListMapValue = (List) taskDetailMap
												.get("task_detail");
										for (int iTaskValues = 0; iTaskValues < taskListMapValue
												.size(); iTaskValues++) {
											if (taskListMapValue.get(iTaskValues) instanceof Map) {
												if (((Map) taskListMapValue
														.get(iTaskValues))
														.containsKey("string_3") == true) {
													String string3 = (String) ((Map) taskListMapValue
															.get(iTaskValues))
															.get("string_3");
													if (string3 != null
															&& string3.length() > 0) {
														AttributeUtils
																.updateListWithAttribute(
																		nodeAttributes,
																		AttributeUtils
																				.createAttribute(
																						"task_details",
																						string3));
													}
													break;
												}
											}
										}

									}
								}
							}

						} else
							nodeWFTracker.setChildren(false);

					} else
						// go by default mechanism
						if (taskMap != null) {
							List rows = d2fsService.getWorkflowDetailRow(sysObject,
									wfTrackerId, taskMap, iwfState,
									overDueDateTask, tracker);
							nodeWFTracker.setChildren(rows.size() > 0);
							nodeWFTracker.getNodes().addAll(rows);

						}

					result.add(nodeWFTracker);
				}
			}
		}

		return result;
	}
}
