/*
 * Serves menu requests by routing each public call through the session-injection aspect, which
 * then runs a static implementation method with the same arguments. Both implementations load the
 * request attributes into the context's parameter parser, add the id as an "id" parameter when
 * given, and build a DefaultMenu from the requested type. getMenusContent returns only the
 * top-level entries, while getFullMenusContent also expands each entry recursively through its src
 * value.
 */
package com.emc.d2fs.dctm.web.services.menu;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.menus.DefaultMenu;
import com.emc.d2fs.dctm.menus.ID2Menu;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IMenuService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.menu.Menu;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class D2MenuService extends D2fsAbstractService implements IMenuService {
	/**
	 * Built once in the static block and reused on every call to create that call's join point.
	 */
	private static JoinPoint.StaticPart getMenusContentPart;
	private static JoinPoint.StaticPart getFullMenusContentPart;

	static {
		// Each signature lists the matching public method's parameter types and names, in the same
		// order as the arguments array.
		Factory factory = new Factory("D2MenuService.java", D2MenuService.class);
		getMenusContentPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getMenusContent", "com.emc.d2fs.dctm.web.services.menu.D2MenuService",
				"com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.util.List",
				"context:id:type:attributes", "java.lang.Exception", "java.util.List"), 46);
		getFullMenusContentPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getFullMenusContent", "com.emc.d2fs.dctm.web.services.menu.D2MenuService",
				"com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.util.List",
				"context:id:type:attributes", "java.lang.Exception", "java.util.List"), 73);
	}

	/* (non-Javadoc)
	 * @see com.emc.d2fs.interfaces.IMenuService#getMenusContent(com.emc.d2fs.models.context.Context, java.lang.String, java.lang.String, java.util.List)
	 */
	@Override
	@InjectSession
	@SuppressWarnings("unchecked")
	public List<Menu> getMenusContent(Context context, final String id, final String type, final List<Attribute> attributes) throws Exception {
		try {
			// Run the body through the session injection aspect
			JoinPoint joinPoint = Factory.makeJP(getMenusContentPart, this, this, new Object[] {context, id, type, attributes});
			InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
			// Packs the service, the arguments and the join point into one array for the closure
			// that the aspect invokes.
			Object[] state = new Object[] {this, context, id, type, attributes, joinPoint};
			return (List<Menu>) aspect.process(new GetMenusContentClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			// Rethrows whatever the aspect raised unchanged, checked or not, without wrapping.
			throw sneakyThrow(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.emc.d2fs.interfaces.IMenuService#getFullMenusContent(com.emc.d2fs.models.context.Context, java.lang.String, java.lang.String, java.util.List)
	 */
	@Override
	@InjectSession
	@SuppressWarnings("unchecked")
	public List<Menu> getFullMenusContent(Context context, final String id, final String type, final List<Attribute> attributes) throws Exception {
		try {
			// Run the body through the session injection aspect
			JoinPoint joinPoint = Factory.makeJP(getFullMenusContentPart, this, this, new Object[] {context, id, type, attributes});
			InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
			Object[] state = new Object[] {this, context, id, type, attributes, joinPoint};
			return (List<Menu>) aspect.process(new GetFullMenusContentClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Appends the menus built from root's src to root, then expands each appended menu in turn,
	 * depth first. A root with a null src is left as is. For example, if root's src yields m1 and
	 * m2, both are added to root.getMenus(), then m1 and m2 are expanded.
	 */
	private static void computeSubMenu(final D2fsContext d2fsContext, final Menu root) throws Exception {		
		if (root.getSrc() != null) {
			List<Menu> subMenus = new ArrayList<Menu>();
			
			final ID2Menu menuInstance = getD2MenuInstance(d2fsContext, root.getSrc());
			if (menuInstance != null) {
				subMenus = menuInstance.getMenu(d2fsContext);
			}

			if (!subMenus.isEmpty()) {
				root.getMenus().addAll(subMenus);
			}
			
			for (Menu subMenu : subMenus) {
				computeSubMenu(d2fsContext, subMenu);
			}
		}		
	}
	
	/**
	 * Converts the name with StringUtil.getJavaName and wraps it in a new DefaultMenu.
	 */
	private static ID2Menu getD2MenuInstance(final D2fsContext d2fsContext, final String className) throws Exception {
		ID2Menu result = null;
		
		final String javaClassName = StringUtil.getJavaName(className);
		result = new DefaultMenu(javaClassName); 
		
		return result;
	}

	/**
	 * Returns only the top-level menu list for the given type, or an empty list when no menu
	 * instance is built.
	 */
	static final List getMenusContentImpl(D2MenuService d2MenuService, Context context, final String id, final String type, final List attributes, JoinPoint joinPoint) throws Exception {
		List<Menu> result = new ArrayList<Menu>();
		final D2fsContext d2fsContext = (D2fsContext) context;
		
		// The attributes become the parser's parameters, and a non-null id is set after them.
		d2fsContext.setParameterParser(attributes);
		if (id != null) {
			d2fsContext.getParameterParser().setParameter("id", id);
		}
		
		// Get menu object		
		final ID2Menu menuInstance = getD2MenuInstance(d2fsContext, type);
		if (menuInstance != null) {
			result = menuInstance.getMenu(d2fsContext);
		}

		return result;
	}

	/**
	 * Same setup as getMenusContentImpl, but each top-level menu is expanded through
	 * computeSubMenu before it is collected.
	 */
	static final List getFullMenusContentImpl(D2MenuService d2MenuService, Context context, final String id, final String type, final List attributes, JoinPoint joinPoint) throws Exception {
		final D2fsContext d2fsContext = (D2fsContext) context;
		
		d2fsContext.setParameterParser(attributes);
		if (id != null) {
			d2fsContext.getParameterParser().setParameter("id", id);
		}
		
		List<Menu> result = new ArrayList<Menu>();
		List<Menu> listResult = new ArrayList<Menu>();
		
		// Get menu object		
		final ID2Menu menuInstance = getD2MenuInstance(d2fsContext, type);
		if (menuInstance != null) {
			listResult = menuInstance.getMenu(d2fsContext);
		}

		for (Menu mainMenu : listResult) {
			computeSubMenu(d2fsContext, mainMenu);
			result.add(mainMenu);
		}
		
		return result;
	}

	/**
	 * Casting to the unchecked type parameter lets any Throwable escape without being declared.
	 * The RuntimeException return type allows callers to write "throw sneakyThrow(e)", but the
	 * method itself never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
