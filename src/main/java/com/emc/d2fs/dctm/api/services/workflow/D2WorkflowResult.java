/*
 * Result type holding a workflow object id, a list of string values and a success flag, each
 * written with the inherited setBean and read back with getBean.
 */
package com.emc.d2fs.dctm.api.services.workflow;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2WorkflowResult", namespace = "http://workflow.services.api.dctm.d2fs.emc.com/")
public class D2WorkflowResult extends D2ServiceResult {

	private static final long serialVersionUID = 8454556649746459425L;

	public void setWorkflowId(ObjectId workflowId) {
		setBean(workflowId);
	}

	public ObjectId getWorkflowId() {
		// getBean is called with null and its result is cast to ObjectId.
		return (ObjectId) getBean(null);
	}

	public void setValues(List<String> values) {
		setBean(values);
	}

	public List<String> getValues() {
		// The value is cast to a list of strings without any check on its element type.
		return (List<String>) getBean(null);
	}

	public void setSucceed(boolean succeed) {
		setBean(succeed);
	}

	public boolean isSucceed() {
		// Boolean.FALSE is passed here, where the other getters pass null.
		return getBean(Boolean.FALSE);
	}

}
