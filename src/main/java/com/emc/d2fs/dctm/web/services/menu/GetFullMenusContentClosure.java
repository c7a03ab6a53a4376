package com.emc.d2fs.dctm.web.services.menu;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/*
 * Aspectj closure for calling the shadow method of getFullMenusContent
 */
public class GetFullMenusContentClosure extends AroundClosure {
	
	public GetFullMenusContentClosure(Object[] state) {
		super(state);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object run(Object[] params) throws Throwable {
		D2MenuService d2MenuService = (D2MenuService) state[0];
		Context context = (Context) state[1];
		String id = (String) state[2];
		String type = (String) state[3];
		List attributes = (List) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		return D2MenuService.getFullMenusContentImpl(d2MenuService, context, id, type, attributes, joinPoint);
	}
}
