/*
 * Unpacks an AspectJ around-advice state array into the arguments of
 * D2WorkflowService.acquireTask_aroundBody14 and calls it when the advice proceeds. The slot order
 * is fixed: receiver, context, task id, two flags, join point.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2WorkflowService$AjcClosure15 extends AroundClosure {

	public D2WorkflowService$AjcClosure15(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		D2WorkflowService ajc$this = (D2WorkflowService) state[0];
		Context context = (Context) state[1];
		String taskId = (String) state[2];
		// Slots 3 and 4 hold boxed Booleans, which Conversions.booleanValue turns back into
		// primitives for the call.
		boolean mustReadBefore = Conversions.booleanValue(state[3]);
		boolean refreshContent = Conversions.booleanValue(state[4]);
		JoinPoint jp = (JoinPoint) state[5];

		// The primitive boolean result is boxed because run must return an Object.
		return Conversions.booleanObject(D2WorkflowService.acquireTask_aroundBody14(ajc$this, context, taskId,
				mustReadBefore, refreshContent, jp));
	}
}
