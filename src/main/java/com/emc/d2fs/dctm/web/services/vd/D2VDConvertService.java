/*
 * Turns a repository object into a virtual document or back into a simple document. Each public
 * method packs itself, its arguments and a join point into a closure and passes it to
 * InjectSessionAspect.process, then unboxes the result to boolean. For convertToVD, the closure's
 * run calls convertToVD_aroundBody0. That method reads the session from the D2fsContext, loads the
 * object by id and calls D2VDUtil.convertToVD. The static initializer must fill the join point
 * parts before either method runs.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IVDConvertService;
import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2VDConvertService extends D2fsAbstractService implements IVDConvertService
{
	/**
	 * Static join point parts for convertToVD and convertToSimpleDoc, set once by ajc$preClinit.
	 * Factory.makeJP pairs them with each call's target and arguments.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	/**
	 * Runs at class load, so the static parts are non-null before any public method builds a join
	 * point.
	 */
	static
	{
		ajc$preClinit();
	}

	@InjectSession
	public boolean convertToVD(Context context, String id) throws Exception
	{
		try
		{
			// The aspect's Object result is unboxed here, and any Throwable it raises, checked or
			// not, leaves unchanged through rethrow$.
			return Conversions.booleanValue(InjectSessionAspect.aspectOf().process(new D2VDConvertService$AjcClosure1(new Object[] { this, context, id, Factory.makeJP(ajc$tjp_0, this, this, context, id) }).linkClosureAndJoinPoint(69648)));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	@InjectSession
	public boolean convertToSimpleDoc(Context context, String id) throws Exception
	{
		try
		{
			return Conversions.booleanValue(InjectSessionAspect.aspectOf().process(new D2VDConvertService$AjcClosure3(new Object[] { this, context, id, Factory.makeJP(ajc$tjp_1, this, this, context, id) }).linkClosureAndJoinPoint(69648)));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	static final boolean convertToVD_aroundBody0(D2VDConvertService ajc$this, Context context, String id, JoinPoint ajc$thisJoinPoint)
	{
		try
		{
			D2fsContext ctx = (D2fsContext)context;
			IDfSession session = ctx.getSession();

			// The id string is wrapped in a DfId. The loaded object is cast to IDfSysObject, so an
			// object of another type fails with ClassCastException.
			IDfSysObject sysObject = (IDfSysObject)session.getObject(new DfId(id));

			D2VDUtil.convertToVD(sysObject, true);

			// The method returns true whenever the conversion returns normally, so failures
			// surface only as exceptions.
			return true;
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	static final boolean convertToSimpleDoc_aroundBody2(D2VDConvertService ajc$this, Context context, String id, JoinPoint ajc$thisJoinPoint)
	{
		try
		{
			D2fsContext ctx = (D2fsContext)context;
			IDfSession session = ctx.getSession();

			IDfSysObject sysObject = (IDfSysObject)session.getObject(new DfId(id));

			// The steps match convertToVD_aroundBody0, except that false is passed instead of
			// true.
			D2VDUtil.convertToVD(sysObject, false);

			return true;
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	private static void ajc$preClinit()
	{
		Factory localFactory = new Factory("D2VDConvertService.java", D2VDConvertService.class);

		// Signature strings give the modifiers, declaring type, colon-separated parameter types
		// and names, declared exception and return type.
		ajc$tjp_0 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "convertToVD", "com.emc.d2fs.dctm.web.services.vd.D2VDConvertService", "com.emc.d2fs.models.context.Context:java.lang.String", "context:id", "java.lang.Exception", "boolean"), 44);

		ajc$tjp_1 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "convertToSimpleDoc", "com.emc.d2fs.dctm.web.services.vd.D2VDConvertService", "com.emc.d2fs.models.context.Context:java.lang.String", "context:id", "java.lang.Exception", "boolean"), 66);
	}

	// Rethrows any throwable without wrapping it, bypassing checked-exception declarations
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
