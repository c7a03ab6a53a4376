/*
 * Applies a named template to a virtual document, or lists its templates, by sending a
 * D2VDTemplateProfile to the ID2Service from getDfsApiService. Each public method wraps its
 * arguments and a join point in a closure for InjectSessionAspect.process. The closure's run calls
 * the static aroundBody method, which builds the profile through getProfile, executes it and reads
 * the D2VDTemplateResult. ajc$preClinit fills the static join point parts when the class loads.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.vd.D2VDTemplateProfile;
import com.emc.d2fs.dctm.api.services.vd.D2VDTemplateResult;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDTemplateService;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2VDTemplateService extends D2fsAbstractService implements IVDTemplateService
{
	/**
	 * Static join point parts for setTemplate and getTemplates, set once in ajc$preClinit.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static
	{
		ajc$preClinit();
	}

	/**
	 * Builds a profile for one action on the object with the given id, addressed in the context's
	 * current docbase. Callers add any fields specific to the action afterwards.
	 */
	private D2VDTemplateProfile getProfile(D2fsContext ctx, D2VDTemplateProfile.VDTemplateAction action, String id)
	{
		D2VDTemplateProfile profile = new D2VDTemplateProfile();
		profile.setAction(action);
		profile.setObjectIdentity(new ObjectIdentity(new ObjectId(id), ctx.getCurrentDocbase()));

		return profile;
	}

	@Override
	@InjectSession
	public boolean setTemplate(Context context, String id, String templateName) throws D2fsException
	{
		try
		{
			// With three arguments, the join point receives them as an Object array. The aspect's
			// result is unboxed to boolean, and any Throwable leaves unchanged through rethrow$.
			return Conversions.booleanValue(InjectSessionAspect.aspectOf().process(new D2VDTemplateService$AjcClosure1(new Object[] { this, context, id, templateName, Factory.makeJP(ajc$tjp_0, this, this, new Object[] { context, id, templateName }) }).linkClosureAndJoinPoint(69648)));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	@Override
	@InjectSession
	public List<String> getTemplates(Context context, String id) throws D2fsException
	{
		try
		{
			// The aspect returns Object, which is cast back to List without checking its element
			// type.
			return (List)InjectSessionAspect.aspectOf().process(new D2VDTemplateService$AjcClosure3(new Object[] { this, context, id, Factory.makeJP(ajc$tjp_1, this, this, context, id) }).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	static final boolean setTemplate_aroundBody0(D2VDTemplateService ajc$this, Context context, String id, String templateName, JoinPoint ajc$thisJoinPoint)
	{
		try
		{
			// An APPLY profile, where the template name is the only field set beyond what
			// getProfile fills.
			D2VDTemplateProfile profile = ajc$this.getProfile((D2fsContext)context, D2VDTemplateProfile.VDTemplateAction.APPLY, id);
			profile.setTemplateName(templateName);

			ID2Service service = ajc$this.getDfsApiService((D2fsContext)context);
			try
			{
				D2VDTemplateResult result = (D2VDTemplateResult)service.execute(profile);
				// A false result comes from the service's own report, not from an exception.
				return result.isSucceed();
			}
			catch (Exception e)
			{
				// Any exception from execute or from the result cast is wrapped in D2fsException,
				// the type both public methods declare.
				throw new D2fsException(e);
			}
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	static final List getTemplates_aroundBody2(D2VDTemplateService ajc$this, Context context, String id, JoinPoint ajc$thisJoinPoint)
	{
		try
		{
			// A LIST profile needs no template name, and the names come back in the result.
			D2VDTemplateProfile profile = ajc$this.getProfile((D2fsContext)context, D2VDTemplateProfile.VDTemplateAction.LIST, id);

			ID2Service service = ajc$this.getDfsApiService((D2fsContext)context);
			try
			{
				D2VDTemplateResult result = (D2VDTemplateResult)service.execute(profile);
				return result.getTemplateNames();
			}
			catch (Exception e)
			{
				throw new D2fsException(e);
			}
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	private static void ajc$preClinit()
	{
		Factory localFactory = new Factory("D2VDTemplateService.java", D2VDTemplateService.class);

		// Signature strings give the modifiers, declaring type, colon-separated parameter types
		// and names, declared exception and return type.
		ajc$tjp_0 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "setTemplate", "com.emc.d2fs.dctm.web.services.vd.D2VDTemplateService", "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String", "context:id:templateName", "com.emc.d2fs.exceptions.D2fsException", "boolean"), 30);

		ajc$tjp_1 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getTemplates", "com.emc.d2fs.dctm.web.services.vd.D2VDTemplateService", "com.emc.d2fs.models.context.Context:java.lang.String", "context:id", "com.emc.d2fs.exceptions.D2fsException", "java.util.List"), 47);
	}

	// Rethrows any throwable without wrapping it, bypassing checked-exception declarations
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
