/*
 * Lists a user's workflow inbox tasks and builds the inbox tree node with unread counts.
 * getContent picks the source of the rows. For a task subfolder id it runs the DQL from getDQL;
 * otherwise it reads the lazily loaded inbox manager. It then sorts the rows and calls
 * setExtraInfoToContent. That method adds blank cells for the columns a row lacks and fills them
 * from the documents in each task's packages, using batched admin-session queries through
 * getDqlResultByGroup and the extract helpers (queue item to work item to package to document),
 * then joins the results back to rows by id. getBrowserContent builds the tree node and its
 * subfolder children.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.workflow.D2InboxManager;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2cTaskFolder;
import com.emc.d2.api.workflows.ID2cTaskFolder;
import com.emc.d2.api.workflows.ID2cTaskUserFolder;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class NodeInboxTasksContent extends AbstractContent implements ID2Content {

	/**
	 * The same literal is used below as the key for column preferences, sorting, dictionary lookup
	 * and the tree node type.
	 */
	public static String[] s_content = new String[] { "node_inbox_tasks" };

	/**
	 * Shared by every call on this instance; getInboxManager fills it on first use and reuses it
	 * afterwards.
	 */
	public D2InboxManager m_inbox = new D2InboxManager();

	/**
	 * Loads the manager only while isLoaded is false, so only the first call pays for the load;
	 * later calls, whatever context they pass, get the already loaded manager back.
	 */
	public D2InboxManager getInboxManager(D2fsContext d2fsContext) throws DfException, D2fsException {
		if (!m_inbox.isLoaded()) {
			LOG.debug("Loading inbox manager ({})", d2fsContext.getSession().getLoginUserName());
			m_inbox.load(d2fsContext.getSession(), null);
			LOG.debug("Inbox manager loaded ({})", d2fsContext.getSession().getLoginUserName());
		}
		return m_inbox;
	}

	@Override
	public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException {
		ContentBuilder builder = new ContentBuilder();

		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();

		// Create selected id item
		Set<String> listSelectedId = new TreeSet<String>();
		// associate_id is appended so every row carries the linked item id; the subfolder query
		// supplies it as item_id under that alias.
		List<String> listColNames = d2cPreferences.getColNames("node_inbox_tasks");

		// Add extra columns (associateId)
		if (!listColNames.contains("associate_id"))
			listColNames.add("associate_id");

		List<Item> items;

		ID2cTaskFolder rootFolder = D2cTaskFolder.getUserTaskFolderRoot(d2fsContext.getSession(),
				d2fsContext.getSession().getLoginUserName(), true);
		// A valid object id other than the user's root task folder means a subfolder, and its rows
		// come from getDQL. Anything else, including the root id or a string that is not an object
		// id, lists the whole inbox from the manager after its task labels are refreshed.
		if (DfId.isObjectId(contentId) && !contentId.equals(rootFolder.getObjectId().toString()))
			items = builder.getListItem(d2fsContext, getDQL(d2fsContext, contentId, viewMode, false), listColNames,
					listSelectedId, d2cPreferences.isShowVersion(), viewMode, checkChildren);
		else {
			D2InboxManager inbox = getInboxManager(d2fsContext);
			D2WorkflowConfig.updateInboxTaskLabels(d2fsContext.getSession(), inbox);
			items = builder.getListItem(d2fsContext, inbox, listColNames, listSelectedId,
					d2cPreferences.isShowVersion(), viewMode, checkChildren);
		}

		// Sort
		DoclistComparator.sortDoclist(d2cPreferences, "node_inbox_tasks", items);

		// Fix item with extra columns (associateId)
		setExtraInfoToContent(d2fsContext, items, listColNames);

		return items;
	}

	@Override
	public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowser)
			throws DfException, D2fsException {
		StringBuilder result = new StringBuilder(128);
		ID2cPreferences preferences = d2fsContext.getPreferences();
		String rootFolderId = D2cTaskFolder.getUserTaskFolderRoot(d2fsContext.getSession(),
				d2fsContext.getSession().getLoginUserName(), true).getObjectId().toString();

		// Subfolder branch: only queue items linked to contentId by one of the two task-folder
		// relations. Deleted, dequeued and finished tasks are excluded, as are tasks whose
		// workflow has a runtime state of 4 or above.
		if (DfId.isObjectId(contentId) && !contentId.equals(rootFolderId)) {
			// stamp is returned under the r_object_id name, so each row's id is the queue item
			// stamp; the user's default preference columns follow the fixed ones.
			result.append("select stamp as r_object_id, ");
			result.append("task_state, item_type, priority, item_name, item_id as associate_id, ");
			result.append("instruction_page");
			result.append(", ");

			String sAttrNames = ArrayUtil.join(preferences.getDefaultColNames("node_inbox_tasks"), ", ");
			result.append(sAttrNames);

			// Add constraint (delete, disabled and no-folder)
			result.append(" from dmi_queue_item where  delete_flag=");
			result.append("false");
			result.append(" and dequeued_by is ");
			result.append("nullstring");
			result.append(" and task_state<>'finished' and router_id in (select r_object_id from dm_workflow where r_runtime_state<4) and r_object_id in (select parent_id from dm_relation where relation_name in ('");
			result.append("D2_TASK_AUTO_FOLDER");
			result.append("', '");
			result.append("D2_TASK_USER_FOLDER");
			result.append("') and child_id='");
			result.append(contentId);
			result.append("')");
			// Add constraint to not show acquired task not acquired by current
			// user
			result.append(" and (task_state <> 'acquired' or (task_state='acquired' and name=USER))");
		} else {
			// Collect the groups of the current user having queue items
			List<String> groupNames = new ArrayList<String>();
			// Finds the groups the user belongs to that have undeleted queue items; the root query
			// then matches tasks queued to the user or to any of these groups.
			String dqlGroupNames = "select distinct name from dmi_queue_item, dm_group where delete_flag = false and name = group_name and any users_names = USER";
			IDfQuery query = new DfQuery();
			IDfCollection col = null;
			try {
				query.setDQL(dqlGroupNames.toString());
				col = query.execute(d2fsContext.getSession(), DfQuery.DF_READ_QUERY);

				while (col.next())
					groupNames.add(new StringBuilder("'").append(col.getString("name").replace("'", "''")).append("'")
							.toString());
			} finally {
				// col stays null if setDQL or execute throws, hence the check before closing.
				if (col != null)
					col.close();
			}

			result.append(
					"select stamp as r_object_id, ");
			result.append("task_state, item_type, priority, item_name, item_id as associate_id, ");
			result.append("instruction_page");
			result.append(", ");
			String sAttrNames = ArrayUtil.join(preferences.getDefaultColNames("node_inbox_tasks"), ", ");
			result.append(sAttrNames);
			// Add constraint (delete, disabled, acquired-un-acquired)
			result.append(
					" from dmi_queue_item where delete_flag=false and dequeued_by is nullstring and task_state<>'finished' and router_id in (select r_object_id from dm_workflow where r_runtime_state<4) and ");
			// With no groups an empty IN () would be produced, so the condition falls back to the
			// user's own tasks alone.
			if (groupNames.size() > 0) {
				String names = ArrayUtil.join(groupNames, ",");
				result.append(" (name = USER or name in (").append(names).append("))");
			} else {
				result.append(" name = USER");
			}

		}
		return result.toString();
	}

	@Override
	public Node getBrowserContent(D2fsContext d2fsContext, String id, String checkChildren) throws DfException,
			D2fsException {
		ContentBuilder builder = new ContentBuilder();
		MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");
		IDfSession session = d2fsContext.getSession();

		// Task labels are refreshed before any count is read; this call also loads the inbox
		// manager if it is not loaded yet.
		D2WorkflowConfig.updateInboxTaskLabels(session, getInboxManager(d2fsContext));

		ID2cTaskFolder rootFolder = D2cTaskFolder.getUserTaskFolderRoot(session, session.getLoginUserName(), true);
		int unread = 0;
		// A null or empty id, or the root id, keeps the root folder and takes the unread count
		// from the inbox manager. Any other id is fetched and cast to a task folder, and the cast
		// throws if the object is not one.
		if (id != null && !id.equals("") && !id.equals(rootFolder.getObjectId().toString())) {
			rootFolder = (ID2cTaskFolder) d2fsContext.getSession().getObject(new DfId(id));
			unread = D2cTaskFolder.getUnreadTasksCount(rootFolder);
		} else
			unread = getInboxManager(d2fsContext).getUnreadTasksCount();

		String label = dictionary.getString("node_inbox_tasks", rootFolder.getObjectName());
		// The count is appended only when nonzero, so 3 unread turns label X into X (3).
		if (unread != 0)
			label += " (" + Integer.toString(unread) + ')';

		Node node = builder.getTreeNode(rootFolder.getObjectId().toString(), "node_inbox_tasks", "None",
				"node_inbox_tasks", label, false,
				builder.hasChildren(rootFolder, checkChildren, d2fsContext.getPreferences()));
		List<Node> children = node.getNodes();

		// Sub folders
		List<ID2cTaskFolder> folders = rootFolder.getTaskFolderChildren();
		if (folders.size() > 0) {
			for (ID2cTaskFolder folder : folders) {
				// Folders implementing ID2cTaskUserFolder get the plain folder icon and the
				// user-folder type; every other task folder gets the task folder icon and type.
				String icon = (folder instanceof ID2cTaskUserFolder) ? "dm_folder" : "d2c_task_folder";

				label = folder.getObjectName();

				unread = D2cTaskFolder.getUnreadTasksCount(folder);
				if (unread != 0)
					label += " (" + Integer.toString(unread) + ')';

				children.add(builder.getTreeNode(folder.getObjectId().toString(),
						folder instanceof ID2cTaskUserFolder ? "d2c_task_user_folder" : "d2c_task_folder",
						"None", icon, StringUtil.replaceByHtmlCharacters(label), false, builder.hasChildren(
								folder, checkChildren, d2fsContext.getPreferences())));
			}
		}

		// The flag follows whether any subfolder node was added, not the hasChildren value passed
		// when the node was created.
		node.setChildren(!children.isEmpty());
		return node;
	}

	/**
	 * Mutates items in place. It first gives every row a cell for each configured column, then,
	 * for the columns that were missing, looks up the documents attached to each task and copies
	 * their values into those cells. An exception during the lookup is logged and leaves the rows
	 * as filled so far.
	 */
	private void setExtraInfoToContent(D2fsContext d2fsContext, List<Item> items, List<String> listColNames)
			throws DfException, D2fsException {
		IDfSession session;
		// Add extra information to the items from the documents in the task
		// packages
		int itemCount = items.size();
		// Index-parallel to listColNames: the column name where the first row lacked that column,
		// null where the row already had it.
		List<String> colNamesExtra = addExtraColumnsToItems(d2fsContext, items, listColNames);

		// Filter documentums columns only
		List<String> colNamesToCompute = new ArrayList<String>();
		boolean findDocColumn = false;
		for (int j = 0; j < colNamesExtra.size(); j++) {
			String colName = colNamesExtra.get(j);
			// Null entries are skipped, so only missing columns are computed; if none are missing,
			// no query runs at all.
			if (colName != null && colName.length() > 0) {
				colNamesToCompute.add(colName);
				findDocColumn = true;
			}
		}

		// It found documentum columns, perform a query to get data
		if (findDocColumn) {
			session = d2fsContext.getSession();

			try {

				// Workflow data is read with the admin session, so that all
				// items are found even without access rights
				IDfSession adminSession = d2fsContext.getAdminSession();

				List<String> queueIds = new ArrayList<String>();
				for (int i = 0; i < itemCount; i++) {
					Item item = items.get(i);
					// Only rows whose id is a valid object id take part; the others keep their
					// blank cells.
					if (item.getId() != null && DfId.isObjectId(item.getId()))
						queueIds.add(item.getId());
				}
				LOG.debug("List of queue IDs : {}", queueIds.size());
				// Every id list below is split into groups of at most 50 values per query.
				int modulo = 50;
				// Step 1 : getting list of workItem for queueIds
				List<Map<String, String>> workItems = getDqlResultByGroup(
						adminSession,
						"select r_object_id,item_id,router_id from dmi_queue_item where r_object_id in ($repeatingvalue(queueIds))",
						"queueIds",
						queueIds, modulo);
				// The map is keyed by work item id (item_id) and holds the queue item ids of that
				// work item, which is the direction the join below walks back along.
				List<String> workItemIds = extractListFromMap(workItems, "item_id");
				Map<String, List<String>> mapQueueIdWorkId = extractRowMapListFromMap(workItems, "item_id",
						"r_object_id");

				// Step 2 : getting a packages for a workItemIds
				List<Map<String, String>> packagedObjects = getDqlResultByGroup(
						adminSession,

						"select ps.r_object_id,"
						// Batch view doesn't know associateId label, so we need
						// to
						// return this label
								+ "wis.r_object_id as " + "associateId".toLowerCase() + ","
								+ "pr.r_package_label,pr.r_component_chron_id,pr.r_component_id "
								+ "from dmi_package_r pr, dmi_package_s ps, dmi_workitem_s wis "
								+ "where wis.r_object_id in ($repeatingvalue(workItemIds)) "
								+ "and wis.r_act_seqno=ps.r_act_seqno "
								+ "and wis.r_workflow_id=ps.r_workflow_id "
								+ "and pr.r_object_id=ps.r_object_id "
								+ "and pr.i_position=-1",
						"workItemIds", workItemIds, modulo);
				// Package ids can repeat across rows; the map sends each package id to the work
				// item ids (the associateid column) that share it.
				List<String> packageIds = extractListFromMap(packagedObjects, "r_object_id");
				Map<String, List<String>> mapWorkIdPackId = extractRowMapListFromMap(packagedObjects, "r_object_id",
						"associateId".toLowerCase());

				// step 3 : getting list of object ids based on package object
				// id
				List<Map<String, String>> foundObjectsByPackageId = getDqlResultByGroup(
						adminSession,
						"select s.i_chronicle_id, s.r_object_id, pr.r_object_id as pack_id from dm_sysobject (all) s,dmi_package_r pr "
								+ "where pr.r_object_id in($repeatingvalue(package_id)) "
								+ "and pr.i_position=-1 "
								+ "and (pr.r_package_label is nullstring and pr.r_component_id=s.r_object_id)",
						"package_id", packageIds, modulo);
				// and the versions matching the package label
				foundObjectsByPackageId
						.addAll(getDqlResultByGroup(
								adminSession,
								"select s.i_chronicle_id, s.r_object_id, pr.r_object_id as pack_id from dm_sysobject (all) s,dmi_package_r pr "
										+ "where pr.r_object_id in($repeatingvalue(package_id)) "
										+ "and pr.i_position=-1 "
										+ "and (pr.r_component_chron_id=s.i_chronicle_id and any s.r_version_label=pr.r_package_label)",
								"package_id", packageIds, modulo));

				// Documents come from two queries over the same packages. A component with an
				// empty package label matches its exact object id; a labelled one matches the
				// version in its chronicle carrying that label. This map sends each document id
				// back to its package ids.
				Map<String, List<String>> mapObjIdPackId = extractRowMapListFromMap(foundObjectsByPackageId,
						"r_object_id", "pack_id");

				// Getting right objectIds according to the user security
				List<String> extraObjectIds = new ArrayList<String>(new HashSet<String>(extractListFromMap(
						foundObjectsByPackageId, "r_object_id")));

				ContentBuilder builder = new ContentBuilder();

				ID2cPreferences preferences = d2fsContext.getPreferences();
				IDfMapping mapping = D2AttributeMappingCache.getMapping(session);

				Map<Integer, String[]> propertyStyles = builder.getPropertyStyles(d2fsContext);
				D2DateFormat dateFormat = d2fsContext.getPreferences().getD2DateFormat();
				// Drains the deduplicated document ids in groups of 50, so 120 ids run as 50, 50
				// and 20. Unlike the lookups above, this query runs with the user's session.
				while (extraObjectIds.size() > 0) {

					List<String> subListIds = new ArrayList<String>();
					// When exactly 50 remain, the else branch takes them all and the loop ends.
					if (extraObjectIds.size() < modulo) {
						// Clone object list
						subListIds = new ArrayList<String>(extraObjectIds.subList(0, extraObjectIds.size()));
						// Empty the working list
						extraObjectIds.clear();
					} else {
						// Clone object list
						subListIds = new ArrayList<String>(extraObjectIds.subList(0, modulo));
						// clear the working list for the next iteration
						extraObjectIds.subList(0, modulo).clear();
					}

					StringBuilder dql = new StringBuilder(128);
					dql.append("select ");

					// Retreive minimal attributes (exclude content)
					dql.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag");

					dql.append(" from dm_sysobject (all) where r_object_id in (");
					dql.append("'").append(ArrayUtil.join(subListIds, "','")).append("')");

					D2Query d2Query = new D2Query(session);
					d2Query.setMapping(mapping);
					d2Query.setDateFormat(dateFormat);

					// Computes colNamesToCompute for each row, applying the mapping and date
					// format set just above, in addition to the fixed attribute list.
					ID2Collection d2Col = d2Query.execute(dql.toString(), colNamesToCompute, true);

					// Retrieve the objects
					while (d2Col.next()) {
						String objectId = d2Col.getString("r_object_id");

						// Retreive the object id (from package) linked to list
						// of item ids (queue Items)
						List<String> listPackId = mapObjIdPackId.get(objectId);
						// Documents not reachable from any package are skipped.
						if (listPackId == null || listPackId.size() == 0)
							continue;

						// Walks back from document to packages to work items to queue items; a
						// document shared by several tasks updates every matching row.
						List<String> listWorkIds = new ArrayList<String>();
						for (String packId : listPackId) {
							if (mapWorkIdPackId.get(packId) != null)
								listWorkIds.addAll(mapWorkIdPackId.get(packId));
						}

						List<String> listQueueIds = new ArrayList<String>();
						for (String workId : listWorkIds) {
							if (mapQueueIdWorkId.get(workId) != null)
								listQueueIds.addAll(mapQueueIdWorkId.get(workId));
						}

						// Create the item from row
						Item itemRow = builder.getItem(d2Col, colNamesToCompute, null, null, preferences, propertyStyles);

						// Join record with items
						for (String queueId : listQueueIds) {
							// Queue ids that match no row in the list are skipped.
							int indexItem = findItemById(items, queueId, -1);
							if (indexItem < 0)
								continue;

							// Replace value by another
							for (int j = 0; j < colNamesExtra.size(); j++) {
								String colName = colNamesExtra.get(j);
								// A null column name means the item already
								// has it.
								if (colName == null)
									continue;
								else {

									// A cell is replaced only when both the task row and the
									// document row carry the column; otherwise the blank cell
									// stays.
									int colNameIndex = findItemAttribute(items.get(indexItem), colName, -1);
									int indexRow = findItemAttribute(itemRow, colName, -1);
									if (colNameIndex >= 0 && indexRow >= 0) {
										List<Attribute> attributes = items.get(indexItem).getAttributes();
										// Fix the list (add attributes per row
										// from queue item)
										attributes.set(colNameIndex, itemRow.getAttributes().get(indexRow));
									}
								}

							}
						}

					}

				}
			} catch (Exception e) {
				// Logged at warn level; the rows are still returned with whatever cells were
				// filled before the failure.
				LOG.warn("{}", e);
			}

		}
	}

	// We need to add extra columns to item attributes (because we get packages)
	private static List<String> addExtraColumnsToItems(D2fsContext d2fsContext, List<Item> items,
			List<String> listColNames) throws DfException, D2fsException {
		// For example, with columns [object_name, associate_id, title] and a first row holding
		// object_name and associate_id, a blank title cell is inserted at index 2 and the result
		// is [null, null, title]. Later rows also get blank cells, but they do not change the
		// result.
		List<String> result = new ArrayList<String>(listColNames.size());

		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			List<Attribute> attributes = item.getAttributes();
			for (int j = 0; j < listColNames.size(); j++) {
				String colName = listColNames.get(j);
				boolean isExtraColumn = true;

				// Determine if it's an extra column
				for (Attribute attribute : attributes) {
					if (attribute.getName().equals(colName)) {
						isExtraColumn = false;
						break;
					}
				}

				if (isExtraColumn) {
					attributes.add(j, AttributeUtils.createAttribute(colName, ""));
					if (i == 0)
						result.add(colName);
				} else if (i == 0)
					result.add(null);
			}
		}

		return result;
	}

	/**
	 * Runs dql once per group of at most modulo values, substituting the group for the named
	 * $repeatingvalue placeholder. Every row comes back as a map of attribute name to string
	 * value. A group whose query throws DfException adds no rows and the next group still runs; an
	 * empty values list runs no query and returns an empty list.
	 */
	public List<Map<String, String>> getDqlResultByGroup(IDfSession session, String dql, String wildcard,
			List<String> values, int modulo) throws DfException {
		// List of rows
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// A copy, so the draining below leaves the caller's list intact.
		List<String> workList = new ArrayList<String>(values);
		// Run the query by groups of values
		while (workList.size() > 0) {
			List<String> subListIds = new ArrayList<String>();
			if (workList.size() < modulo) {
				// Clone object list
				subListIds = new ArrayList<String>(workList);
				// Empty the working list
				workList.clear();
			} else {
				// Clone object list
				subListIds = new ArrayList<String>(workList.subList(0, modulo));
				// clear the working list for the next iteration
				workList.subList(0, modulo).clear();
			}

			IDfQuery query = new DfQuery();
			IDfCollection col = null;
			Map<String, List> dqlValues = new HashMap<String, List>();
			dqlValues.put(wildcard, subListIds);
			try {
				String dqlWithValues = D2DollarReplace.getStringForDql(dql, (Object) dqlValues);
				query.setDQL(dqlWithValues);
				LOG.info("getDqlResultByGroup dql : {}", dqlWithValues);
				col = query.execute(session, DfQuery.DF_READ_QUERY);
				while (col.next()) {
					Map<String, String> row = new HashMap<String, String>();
					for (int i = 0; i < col.getAttrCount(); i++) {
						String attrName = col.getAttr(i).getName();
						row.put(attrName, col.getString(attrName));
					}
					result.add(row);
				}

				LOG.info("getDqlResultByGroup found : {}", result.size());
			} catch (DfException e) {
				// Donothing
			} finally {
				if (col != null)
					col.close();
			}
		}

		return result;
	}

	// Get list of object for the attribute
	public static List<String> extractListFromMap(List<Map<String, String>> values, String key) {
		List<String> result = new ArrayList<String>();
		for (Map<String, String> row : values) {
			String value = row.get(key);
			if (value != null)
				result.add(value);
		}
		return result;
	}

	/**
	 * Groups attrForValue under attrKey, so rows {a=1,b=x} and {a=1,b=y} give {1=[x,y]}. Rows with
	 * a null value are dropped, while a null key is kept as a HashMap key.
	 */
	public static Map<String, List<String>> extractRowMapListFromMap(List<Map<String, String>> values,
			String attrKey, String attrForValue) {
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		for (Map<String, String> row : values) {
			String key = row.get(attrKey);
			String value = row.get(attrForValue);
			if (value != null) {
				if (result.containsKey(key))
					result.get(key).add(value);
				else {
					List<String> newList = new ArrayList<String>();
					newList.add(value);
					result.put(key, newList);
				}
			}
		}
		return result;
	}

	/**
	 * Linear scan for the first item whose id equals attrValue; returns defaultValue for a null or
	 * empty list, a null value or no match.
	 */
	public static int findItemById(List<Item> items, String attrValue, int defaultValue) {
		int result = defaultValue;
		// Size ?
		if (items == null || items.size() == 0 || attrValue == null)
			return result;
		// Compare
		for (int i = 0; i < items.size(); i++) {
			if (attrValue.equals(items.get(i).getId())) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Index of the first non-null attribute named attrName, or defaultValue when the item, its
	 * list or the name is null or nothing matches.
	 */
	public static int findItemAttribute(Item item, String attrName, int defaultValue) {
		int result = defaultValue;
		// Size ?
		if (item == null || item.getAttributes() == null || attrName == null)
			return result;
		// Compare
		List<Attribute> attributes = item.getAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			if (attributes.get(i) != null && attrName.equals(attributes.get(i).getName())) {
				result = i;
				break;
			}
		}
		return result;
	}
}
