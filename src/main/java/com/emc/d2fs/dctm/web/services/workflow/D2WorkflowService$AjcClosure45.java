/*
 * Holds the receiver, context, workflow name, task and join point for an AspectJ around advice,
 * and passes them to getTaskMode_aroundBody44 when the advice proceeds.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2WorkflowService$AjcClosure45 extends AroundClosure {

	public D2WorkflowService$AjcClosure45(Object[] args) {
		super(args);
	}

	/**
	 * The args parameter is not read; every value comes from the array given to the constructor,
	 * in fixed slot order.
	 */
	public Object run(Object[] args) {
		Object[] state = this.state;
		D2WorkflowService ajc$this = (D2WorkflowService) state[0];
		Context context = (Context) state[1];
		String workflowName = (String) state[2];
		String task = (String) state[3];
		JoinPoint jp = (JoinPoint) state[4];

		return D2WorkflowService.getTaskMode_aroundBody44(ajc$this, context, workflowName, task, jp);
	}
}
