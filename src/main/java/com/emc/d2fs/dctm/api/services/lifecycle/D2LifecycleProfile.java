package com.emc.d2fs.dctm.api.services.lifecycle;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2LifecycleProfile", namespace = "http://lifecycle.services.api.dctm.d2fs.emc.com/")
public class D2LifecycleProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 5182070590911003945L;
	
	public enum LifecycleOperation {
		START("start"), PROMOTE("promote"), SUSPEND("suspend"), RESUME("resume"), DEMOTE("demote");
		private String operation = null;
		private static final Map<String, LifecycleOperation> lookup = new HashMap<String, LifecycleOperation>();
		static {
		    for (LifecycleOperation op : LifecycleOperation.values()) {
		         lookup.put(op.toString(), op);
		    }
		}
		
		private LifecycleOperation(String op) {
			this.operation = op;
		}
		
		public boolean equalsToOperation(String op) {
			return this.operation.equals(op);
		}
		
		public String toString() {
			return this.operation.toString();
		}

		public static LifecycleOperation get(String val) {
			return lookup.get(val);
		}
	}

	public enum LifecycleEvent {
		CHECKIN("checkin"), CHECKOUT("checkout"), CANCEL_CHECKOUT("cancelCheckout");
		private String event = null;
		private static final Map<String, LifecycleEvent> lookup = new HashMap<String, LifecycleEvent>();
		static {
			for (LifecycleEvent e : LifecycleEvent.values()) {
				lookup.put(e.toString(), e);
			}
		}
		
		private LifecycleEvent(String e) {
			this.event = e;
		}
		
		public boolean equalsToEvent(String e) {
			return this.event.equals(e);
		}
		
		public String toString() {
			return this.event.toString();
		}
		
		public static LifecycleEvent get(String val) {
			return lookup.get(val);
		}
	}
	
	public enum LifecycleAction {
		APPLY, // Try putting to a lifecycle
		TEST_TRANSITION, // Check if the transition is available for the object  
		TEST_NEXT_STATE, // Check if a next state is available for the object
		TEST_CHANGE_STATE, // Check if modify the state of the object is possible
		CHANGE_STATE, // Move the object to the target state
		CHANGE_STATE_ON_EVENT, // Move the object to the next state for the given event
		NEXT_STATES, // Return the list of possible next states for the given operation
		NEXT_STATE_ON_EVENT // Return the list of possible next states for the given event
	}
	

	public D2LifecycleProfile() {
		super();
	}

	public void setLifecycleName(String lifecycleName) {
		this.setBean(lifecycleName);
	}
	
	public String getLifecycleName() {
		return (String) this.getBean(null);
	}
	
	public void setAction(LifecycleAction oLifecycleAction) {
		this.setBean(oLifecycleAction);
	}
	
	public LifecycleAction getAction() {
		return (LifecycleAction) this.getBean(null);
	}
	
	public void setOperation(LifecycleOperation oLifecycleOperation) {
		this.setBean(oLifecycleOperation);
	}
	
	public LifecycleOperation getOperation() {
		return (LifecycleOperation) this.getBean(null);
	}

	public void setEvent(LifecycleEvent oLifecycleEvent) {
		this.setBean(oLifecycleEvent);
	}
	
	public LifecycleEvent getEvent() {
		return (LifecycleEvent) this.getBean(null);
	}
	
	public void setTargetState(String sStateName) {
		this.setBean(sStateName);
	}
	
	public String getTargetState() {
		return (String) this.getBean(null);
	}
	
	public void setArguments(Map<String, String> arguments) {
		this.setBean(arguments);
	}
	
	public Map<String, String> getArguments() {
		return (Map<String, String>) this.getBean(null);
	}
}
