/*
 * Lets an AspectJ around advice proceed into canDelegateTask_aroundBody8 by reading the receiver,
 * context, task id and join point from the stored state array.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2WorkflowService$AjcClosure9 extends AroundClosure {

	public D2WorkflowService$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		D2WorkflowService ajc$this = (D2WorkflowService) state[0];
		Context context = (Context) state[1];
		String taskId = (String) state[2];
		JoinPoint jp = (JoinPoint) state[3];

		// The primitive boolean result is boxed because run must return an Object.
		return Conversions
				.booleanObject(D2WorkflowService.canDelegateTask_aroundBody8(ajc$this, context, taskId, jp));
	}
}
