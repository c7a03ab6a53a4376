/*
 * Carries the outcome of a lifecycle call: the id of the resulting object, a success flag and a
 * list of state names, each held through the inherited setBean/getBean pair.
 */
package com.emc.d2fs.dctm.api.services.lifecycle;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2LifecycleResult", namespace = "http://lifecycle.services.api.dctm.d2fs.emc.com/")
public class D2LifecycleResult extends D2ServiceResult {

	private static final long serialVersionUID = 2113965215693906374L;
	
	public D2LifecycleResult() {
	}

	public void setObjectId(ObjectId objectId) {
		setBean(objectId);
	}

	public ObjectId getObjectId() {
		return (ObjectId) getBean(null);
	}
	
	public void setSucceed(boolean bSucceed) {
		setBean(bSucceed);
	}
	
	public boolean isSucceed() {
		// Passes Boolean.FALSE as the fallback, and the returned Boolean is unboxed to the
		// primitive.
		return getBean(Boolean.FALSE);
	}
	
	public List<String> getTransitionNames () {
		return (List<String>) getBean(null);
	}

	public void setTransitionNames(List<String> stateNames) {
		this.setBean(stateNames);
	}
}
