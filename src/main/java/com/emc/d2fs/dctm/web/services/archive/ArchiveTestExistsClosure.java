/*
 * Connects the session aspect to D2ArchiveService.testExistsBody, reading the state array by the
 * same indexes testExists wrote. It boxes the boolean result because run must return an Object,
 * which testExists unboxes again.
 */
package com.emc.d2fs.dctm.web.services.archive;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ArchiveTestExistsClosure extends AroundClosure {
	public ArchiveTestExistsClosure(final Object[] state) {
		super(state);
	}

	public Object run(final Object[] args) {
		final Object[] state = this.state;
		return Conversions.booleanObject(D2ArchiveService.testExistsBody((D2ArchiveService) state[0], (Context) state[1],
				(String) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]));
	}
}
