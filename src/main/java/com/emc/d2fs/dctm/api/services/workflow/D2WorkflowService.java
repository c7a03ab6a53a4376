/*
 * Handles workflow requests described by a profile: launching a workflow, listing configuration
 * names for an object, listing performer aliases, checking whether an alias is required at
 * startup, and checking entry criteria. Each helper loads the workflow configuration by name
 * through the profile's session, and execute puts the helper's output into a D2WorkflowResult.
 * Launching reads the operation entries into local variables and checks each supplied performer
 * value against the configuration. It then enforces required aliases and value counts and
 * re-checks entry criteria. Only after all these checks does it create, save and schedule or start
 * a tracker.
 */
package com.emc.d2fs.dctm.api.services.workflow;

import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.ID2ConditionReturn;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class D2WorkflowService extends D2AbstractService implements ID2ServiceMethod<D2WorkflowProfile> {

	@Override
	public D2ServiceResult execute(D2WorkflowProfile serviceProfile) throws Exception {
		D2WorkflowResult result = new D2WorkflowResult();
		D2WorkflowProfile.WorkflowAction workflowAction = serviceProfile.getAction();

		// A null action makes this switch throw NullPointerException, and an action without a case
		// returns the result with nothing set.
		switch (workflowAction) {
			case LAUNCH_WORKFLOW:
				result.setWorkflowId(startWorkflow(serviceProfile));
				break;
			case GET_CONFIGURATIONS:
				result.setValues(getConfigNames(serviceProfile));
				break;
			case GET_PERFORMERS:
				result.setValues(getPerformerAliasNames(serviceProfile));
				break;
			case VERIFY_PERFORMER:
				result.setSucceed(verifyPerformerRequired(serviceProfile));
				break;
			case VERIFY_CRITERIA:
				result.setSucceed(verifyEntryCriteria(serviceProfile));
				break;
		}
		return result;
	}

	/**
	 * Internal aliases come first and external ones last; removeAll before addAll moves an alias
	 * listed in both to the external tail, so internal [A,B] and external [B,C] give [A,B,C].
	 */
	private List<String> getPerformerAliasNames(D2WorkflowProfile serviceProfile) throws Exception {
		ID2WorkflowConfig config = D2WorkflowConfig.getInstanceByName(serviceProfile.getSession(), serviceProfile.getConfigurationName());
		List<String> result = new ArrayList<String>();
		result.addAll(config.getPerformerAliasNames());
		List<String> externals = config.getExternalPerformerAliasNames();
		result.removeAll(externals);
		result.addAll(externals);
		return result;
	}

	private boolean verifyPerformerRequired(D2WorkflowProfile serviceProfile) throws Exception {
		ID2WorkflowConfig config = D2WorkflowConfig.getInstanceByName(serviceProfile.getSession(), serviceProfile.getConfigurationName());
		String performerAlias = serviceProfile.getPerformerAlias();
		return isRequired(config, performerAlias);
	}

	/**
	 * Looks up the dialog XML node whose id equals the alias; XML that fails to parse or has no
	 * matching node counts as not required, as does a node without requiredOnStartup.
	 */
	private boolean isRequired(ID2WorkflowConfig config, String performerAlias) throws DfException {
		XmlNode performer = null;
		try {
			performer = D2WorkflowConfig.getMatchingXmlNode(config.getXmlForDialog(), "id", performerAlias);
		} catch (SAXException e) {
			return false;
		}
		if (performer == null) return false;
		return performer.getBooleanAttribute("requiredOnStartup", false);
	}

	/**
	 * Either returns true or throws with the condition's error in the session locale, so callers
	 * never see false.
	 */
	private boolean verifyEntryCriteria(D2WorkflowProfile serviceProfile) throws D2WorkflowNotValidDocumentException, Exception {
		IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();
		ID2WorkflowConfig config = D2WorkflowConfig.getInstanceByName(serviceProfile.getSession(), serviceProfile.getConfigurationName());
		ID2ConditionReturn condition = config.verifyEntryCriteria(sysObject);
		if (condition.isFailed())
			throw new D2WorkflowNotValidDocumentException(DfSessionUtil.getLocale(serviceProfile.getSession()), condition.getError());
		return true;
	}

	/**
	 * Names keep the order returned by getInstancesForObject; an object with no matching
	 * configuration gives an empty list.
	 */
	private List<String> getConfigNames(D2WorkflowProfile serviceProfile) throws Exception {
		List<String> result = new ArrayList<String>();
		IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();
		List<ID2WorkflowConfig> listConfig = D2WorkflowConfig.getInstancesForObject(sysObject);
		for (int i = 0; i < listConfig.size(); i++) {
			ID2WorkflowConfig config = listConfig.get(i);
			result.add(config.getObjectName());
		}
		return result;
	}

	/**
	 * Any failure while resolving the default becomes null, so callers treat an error the same as
	 * an alias with no default.
	 */
	private D2WorkflowAliasValue getDefaultAliasValue(ID2WorkflowConfig config, String performerAlias, IDfSysObject sysObject) {
		try {
			return config.getDefaultAliasValueForPerformer(performerAlias, sysObject);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * An alias in neither list is rejected, and an external alias is accepted without any lookup.
	 * An internal alias must name an existing user, or failing that a group, in the
	 * configuration's own session. A lookup exception falls through to the next check instead of
	 * propagating.
	 */
	private boolean checkAliasValue(ID2WorkflowConfig config, String aliasName, String aliasValue) {
		List<String> internalAliases = config.getPerformerAliasNames();
		List<String> externalAliases = config.getExternalPerformerAliasNames();
		if ((!internalAliases.contains(aliasName)) && (!externalAliases.contains(aliasName))) return false;
		if (externalAliases.contains(aliasName)) return true;
		try {
			IDfUser user = ((IDfSysObject) config).getSession().getUser(aliasValue);
			if (user != null) return true;
		} catch (DfException e) {
		}
		try {
			IDfGroup group = ((IDfSysObject) config).getSession().getGroup(aliasValue);
			if (group == null) return false;
			return true;
		} catch (DfException e) {
		}
		return false;
	}

	public ObjectId startWorkflow(D2WorkflowProfile serviceProfile) throws Exception {
		IDfSession session = serviceProfile.getSession();
		IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();
		String workflowTrackerName = serviceProfile.getWorkflowName();
		ID2WorkflowConfig config = D2WorkflowConfig.getInstanceByName(serviceProfile.getSession(), serviceProfile.getConfigurationName());
		List<ObjectId> listAttachement = null;
		String note = null;
		// Holds a String for PERFORMER entries and a list for PERFORMERS entries; a later entry
		// for the same alias overwrites the earlier one.
		Map<String, Serializable> performersMap = new HashMap<String, Serializable>();
		boolean nofityOnStart = false;
		IDfTime startDate = null;
		IDfTime endDate = null;
		List<D2OperationEntry> entries = serviceProfile.getOperationEntries();
		// Entries are applied in order, so a repeated ATTACHMENTS, NOTE, LAUNCH, END or NOTIFY
		// entry replaces the earlier value.
		for (D2OperationEntry operationEntry : entries) {
			D2WorkflowProfile.Type type = operationEntry.getType();
			switch (type) {
				case ATTACHMENTS:
					listAttachement = operationEntry.getObjectIds();
					break;
				case NOTE :
					note = operationEntry.getValue();
					break;
				case LAUNCH:
					startDate = new DfTime(operationEntry.getDate());
					break;
				case END:
					endDate = new DfTime(operationEntry.getDate());
					break;
				case NOTIFY:
					nofityOnStart = operationEntry.isCondition();
					break;
				case PERFORMER:
					String alias = operationEntry.getAlias();
					String value = operationEntry.getValue();
					// Each value is checked before it is stored, so the first invalid value aborts
					// the launch before anything is created.
					if (!checkAliasValue(config, alias, value)) throw new D2WorkflowNotValidAliasException(DfSessionUtil.getLocale(serviceProfile.getSession()), alias, value);
					performersMap.put(alias, value);
					break;
				case PERFORMERS:
					String aliasM = operationEntry.getAlias();
					ArrayList<String> values = operationEntry.getValues();
					for (int i = 0; i < values.size(); i++) {
						// Every value in the list must pass, and an empty list passes here; the
						// emptiness is caught later for required aliases.
						if (!checkAliasValue(config, aliasM, values.get(i))) throw new D2WorkflowNotValidAliasException(DfSessionUtil.getLocale(serviceProfile.getSession()), aliasM, values.get(i));
					}
					performersMap.put(aliasM, values);
					break;
			}
		}

		// The process name from the configuration is quote-escaped before it is placed inside the
		// DQL qualification.
		IDfProcess process = (IDfProcess) session.getObjectByQualification("dm_process where object_name='" + DfUtil.escapeQuotedString(config.getAssociatedDmProcess()) + "'");
		List<D2WorkflowAliasValue> aliases = new ArrayList<D2WorkflowAliasValue>();
		List<String> performers = config.getPerformerAliasNames();
		// First pass: a required alias that was supplied must not be null, an empty list or an
		// empty string, and one that was not supplied needs a default value. For example, required
		// alias R with no entry and no resolvable default throws AliasValueRequired.
		for (int i = 0; i < performers.size(); i++) {
			String performer = performers.get(i);
			D2WorkflowAliasValue aliasDefault = getDefaultAliasValue(config, performer, sysObject);
			if (isRequired(config, performer)) {
				if ((performersMap != null) && (performersMap.containsKey(performer))) {
					Serializable obj = performersMap.get(performer);
					if ((obj == null) || ((obj instanceof List) && (((List) obj).size() == 0))
							|| ((obj instanceof String) && (((String) obj).length() == 0))) {
						throw new D2WorkflowAliasValueRequiredException(DfSessionUtil.getLocale(serviceProfile.getSession()), performer);
					}
				} else {
					if (aliasDefault == null) throw new D2WorkflowAliasValueRequiredException(DfSessionUtil.getLocale(serviceProfile.getSession()), performer);
				}
			}
		}
		// Second pass builds the tracker aliases. Supplied values are checked against the minimum
		// and maximum counts, where a limit of zero or less means no limit. For example, a minimum
		// of 2 with one value throws the min-count exception. Aliases that were not supplied use
		// their default, or are left out when it is null.
		for (int i = 0; i < performers.size(); i++) {
			String performer = performers.get(i);
			if ((performersMap != null) && (performersMap.containsKey(performer))) {
				List<String> aliasValues = new ArrayList<String>();
				Serializable obj = performersMap.get(performer);
				if (obj instanceof String)
					aliasValues.add((String) obj);
				else
					aliasValues.addAll((List) obj);
				int iCountValues = config.getPerformerRequiredValuesCountMin(performer);
				if ((iCountValues > 0) && (aliasValues.size() < iCountValues)) throw new D2WorkflowAliasRequiredValuesCountMinException(DfSessionUtil.getLocale(serviceProfile.getSession()), performer, iCountValues);
				iCountValues = config.getPerformerRequiredValuesCountMax(performer);
				if ((iCountValues > 0) && (aliasValues.size() > iCountValues)) throw new D2WorkflowAliasRequiredValuesCountMaxException(DfSessionUtil.getLocale(serviceProfile.getSession()), performer, iCountValues);
				String sTypeInput = config.getAliasTypeForPerformer(performer);
				aliases.add(new D2WorkflowAliasValue(performer, aliasValues, sTypeInput));
			} else {
				D2WorkflowAliasValue alias = getDefaultAliasValue(config, performer, sysObject);
				if (alias != null) aliases.add(alias);
			}
		}
		// Entry criteria are checked after all alias validation and before the tracker is created,
		// so a failure leaves no new object behind.
		ID2ConditionReturn condition = config.verifyEntryCriteria(sysObject);
		if (condition.isFailed())
			throw new D2WorkflowNotValidDocumentException(DfSessionUtil.getLocale(serviceProfile.getSession()), condition.getError());

		ID2cWorkflowTracker workflowTracker = D2cWorkflowTracker.newObject(session, workflowTrackerName);
		workflowTracker.updateTrackerAliases(aliases);
		workflowTracker.setWorkflowConfigName(config.getObjectName());
		workflowTracker.setWorkflowTemplate(process);

		// The document itself is attached with its first version label, while extra attachments
		// are fetched by id and added without a label.
		workflowTracker.addAttachment(sysObject, sysObject.getVersionLabel(0), true);
		for (int i = 0; ((listAttachement != null) && (i < listAttachement.size())); i++) {
			ObjectId id = listAttachement.get(i);
			IDfSysObject attachment = (IDfSysObject) session.getObject(new DfId(id.getId()));
			workflowTracker.addAttachment(attachment, null, false);
		}
		workflowTracker.setBoolean("send_notif_on_start", nofityOnStart);
		// A scheduled end is set only for a non-null end date, and the notify-before-end flag
		// follows whether that end date was set.
		if ((endDate != null) && (!endDate.isNullDate())) {
			workflowTracker.setTime("scheduled_end_date", endDate);
			workflowTracker.setBoolean("send_notif_before_end", true);
		} else {
			workflowTracker.setBoolean("send_notif_before_end", false);
		}
		// The tracker is saved with its aliases, attachments and flags before the workflow is
		// scheduled or started.
		workflowTracker.save();
		if (note == null) note = "";
		// A non-null start date schedules the workflow for later; otherwise it is initialised and
		// started now, with a missing note passed as an empty string.
		if ((startDate != null) && (!startDate.isNullDate()))
			workflowTracker.scheduleWorkflow(startDate, note);
		else {
			workflowTracker.initWorkflow();
			workflowTracker.startWorkflow(note);
		}
		// The returned id is that of the workflow held by the tracker, converted to the service
		// ObjectId type.
		IDfWorkflow workflow = workflowTracker.getWorkflow();
		return new ObjectId(workflow.getObjectId().getId());
	}
}
