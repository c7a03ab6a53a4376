/*
 * Answers whether a command name is in the allowed-actions-in-URL list of the D2 options for the
 * caller's session. The public method does not check anything itself. It builds a join point,
 * packs itself and its arguments into a D2CommandService$AjcClosure1 and passes that to
 * InjectSessionAspect.process, which runs the static body through the closure. The boxed result is
 * then unboxed here. The static join point part must exist before any call, so the class
 * initializer builds it.
 */
package com.emc.d2fs.dctm.web.services.command;

import com.emc.d2.api.config.D2Options;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.ICommandService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2CommandService extends D2fsAbstractService implements ICommandService
{
	/**
	 * Set once by ajc$preClinit during class initialization and shared by every join point that
	 * isCommandAllowed creates.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static
	{
		ajc$preClinit();
	}

	/**
	 * Checks whether the command is one of the allowed actions in URL of the D2 options.
	 */
	@InjectSession
	public boolean isCommandAllowed(Context context, String command, List<Attribute> attributes) throws Exception
	{
		try
		{
			// the body runs through InjectSessionAspect
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { context, command, attributes });
			InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
			// This order fixes the slot indexes that D2CommandService$AjcClosure1.run casts back,
			// so both must change together.
			Object[] closureState = new Object[] { this, context, command, attributes, joinPoint };
			return Conversions.booleanValue(aspect.process(new D2CommandService$AjcClosure1(closureState)
					.linkClosureAndJoinPoint(69648)));
		}
		catch (Throwable thrown)
		{
			// Checked exceptions from the aspect or the body leave unwrapped, so callers see the
			// original exception type.
			throw rethrow(thrown);
		}
	}

	static final boolean isCommandAllowed_aroundBody0(D2CommandService target, Context context, String command,
			List attributes, JoinPoint joinPoint)
	{
		try
		{
			// The incoming Context must be a D2fsContext; any other Context fails with
			// ClassCastException, which is passed on unchanged.
			D2fsContext d2fsContext = (D2fsContext) context;

			// we check the allowed actions
			ID2Options d2Options = D2Options.getInstance(d2fsContext.getSession());
			List<String> allowedActions = d2Options.getAllowedActionsInURL();
			// The match is exact and case-sensitive through String.equals: with allowed actions
			// ["export"], "export" gives true and "Export" gives false.
			return allowedActions.contains(command);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	// builds the static join point part of isCommandAllowed
	private static void ajc$preClinit()
	{
		Factory factory = new Factory("D2CommandService.java", D2CommandService.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "isCommandAllowed",
						"com.emc.d2fs.dctm.web.services.command.D2CommandService",
						"com.emc.d2fs.models.context.Context:java.lang.String:java.util.List", "context:command:attributes",
						"java.lang.Exception", "boolean"), 17);
	}

	// throws any throwable unchanged, checked ones included
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is unchecked, so the original throwable leaves as it is. The RuntimeException
		// return type lets callers write throw rethrow(...) to end a method.
		throw (T) thrown;
	}
}
