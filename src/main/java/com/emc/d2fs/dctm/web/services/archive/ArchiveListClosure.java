/*
 * Connects the session aspect to D2ArchiveService.listArchivesBody by reading the state array by
 * index: 0 the service, 1 the context, 2 to 4 id, type and name, 5 the join point.
 */
package com.emc.d2fs.dctm.web.services.archive;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArchiveListClosure extends AroundClosure {
	public ArchiveListClosure(final Object[] state) {
		super(state);
	}

	public Object run(final Object[] args) {
		final Object[] state = this.state;
		return D2ArchiveService.listArchivesBody((D2ArchiveService) state[0], (Context) state[1], (String) state[2],
				(String) state[3], (String) state[4], (JoinPoint) state[5]);
	}
}
