/*
 * Request profile for workflow service calls: it carries the action, configuration and workflow
 * names, a performer alias and a list of operation entries, each stored and read through the
 * inherited setBean and getBean.
 */
package com.emc.d2fs.dctm.api.services.workflow;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2WorkflowProfile", namespace = "http://workflow.services.api.dctm.d2fs.emc.com/")
public class D2WorkflowProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1176517476907017709L;

	/**
	 * Each constant names the arguments an entry of that type fills; the single-string constructor
	 * wraps its name in a one-element array, so every constant holds one or two names, for example
	 * PERFORMER holds alias and value.
	 */
	public enum Type {
		NOTE("value"),
		PERFORMER(new String[]{"alias", "value"}),
		PERFORMERS(new String[]{"alias", "values"}),
		NOTIFY("condition"),
		LAUNCH("date"),
		END("date"),
		ATTACHMENTS("objectIds")
		;

		private String[] args;

		private Type(String args) {
			this.args = new String[]{args};
		}

		private Type(String[] args) {
			this.args = args;
		}

		/**
		 * Returns the constant's own array, so a caller that changes it changes it for every later
		 * caller.
		 */
		public String[] getArgumentsToFill() {
			return this.args;
		}
	}

	public enum WorkflowAction {
		VERIFY_CRITERIA,
		LAUNCH_WORKFLOW,
		GET_CONFIGURATIONS,
		VERIFY_PERFORMER,
		GET_PERFORMERS
	}

	public void setConfigurationName(String configurationName) {

		setBean(configurationName);

	}

	public String getConfigurationName() {

		return (String) getBean(null);

	}

	public void setWorkflowName(String workflowName) {

		setBean(workflowName);

	}

	public String getWorkflowName() {

		return (String) getBean(null);

	}

	public void setAction(WorkflowAction workflowAction) {

		setBean(workflowAction);

	}

	public WorkflowAction getAction() {

		return (WorkflowAction) getBean(null);

	}

	public void setOperationEntries(List<D2OperationEntry> entries) {
		setBean(entries);
	}

	public List<D2OperationEntry> getOperationEntries() {
		return (List<D2OperationEntry>) getBean(null);
	}

	public void setPerformerAlias(String performerAlias) {
		setBean(performerAlias);
	}

	public String getPerformerAlias() {
		return (String) getBean(null);
	}
}
