/*
 * Answers audit questions about a repository object, and applies audit messages to it, by sending
 * a D2AuditProfile to the DFS API service. Each public method packs its arguments and a join point
 * into a state array and wraps them in a closure. It passes the closure to
 * InjectSessionAspect.process, and the closure's run calls the matching static body. The boxed
 * result is then turned back into a boolean. All three bodies share getProfile, which builds the
 * profile from the action, audit name, object id and session docbase. The static join-point parts
 * must exist before any public call, and the static initializer ensures this.
 */
package com.emc.d2fs.dctm.web.services.audit;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.audit.D2AuditProfile;
import com.emc.d2fs.dctm.api.services.audit.D2AuditProfile.AuditAction;
import com.emc.d2fs.dctm.api.services.audit.D2AuditResult;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IAuditService;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2AuditService extends D2fsAbstractService implements IAuditService {
    /**
     * Static join-point descriptions, one per public method, built once by initJoinPoints and
     * reused for every call's join point.
     */
    private static JoinPoint.StaticPart isPropertyAuditedPart;
    private static JoinPoint.StaticPart isEventAuditedPart;
    private static JoinPoint.StaticPart applyAuditMessagesPart;

    static {
        // Must run at class load, because the public methods pass these static parts to
        // Factory.makeJP and need them set first.
        initJoinPoints();
    }

    /**
     * Builds the request for one audit query or update. The action and audit name are set first.
     * The object identity pairs the given id with the docbase of the context's current session, so
     * a session must be present. Any failure here, whether from getting the session or from
     * building the ObjectId, is rethrown wrapped in D2fsException.
     */
    private D2AuditProfile getProfile(final D2fsContext context, final AuditAction action, final String objectId,
            final String auditName) throws D2fsException {
        final D2AuditProfile profile = new D2AuditProfile();
        profile.setAction(action);
        profile.setAuditName(auditName);

        try {
            final String docbase = context.getSession().getDocbaseName();
            final ObjectIdentity<ObjectId> objectIdentity = new ObjectIdentity<>(new ObjectId(objectId), docbase);
            profile.setObjectIdentity(objectIdentity);

        } catch (final Exception e) {
            throw new D2fsException(e);
        }

        return profile;
    }

    @InjectSession
    @Override
    public boolean isPropertyAudited(final Context context, final String objectId, final String auditName)
            throws D2fsException {
        try {
            // The join point records this object as both this and target, plus the original
            // arguments, so the aspect can inspect them.
            final JoinPoint joinPoint = Factory.makeJP(isPropertyAuditedPart, this, this,
                    new Object[] { context, objectId, auditName });
            final InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // Five slots in parameter order, with the service first and the join point last; the
            // closure receives this array as its state.
            final Object[] state = new Object[] { this, context, objectId, auditName, joinPoint };
            // the session is injected around the body by the aspect
            return Conversions.booleanValue(
                    aspect.process(new IsPropertyAuditedClosure(state).linkClosureAndJoinPoint(69648)));
        } catch (final Throwable t) {
            // Rethrows whatever the aspect or body threw, checked exceptions included, without
            // wrapping it.
            throw sneakyThrow(t);
        }
    }

    @InjectSession
    @Override
    public boolean isEventAudited(final Context context, final String objectId, final String auditName)
            throws D2fsException {
        try {
            final JoinPoint joinPoint = Factory.makeJP(isEventAuditedPart, this, this,
                    new Object[] { context, objectId, auditName });
            final InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // Same five-slot layout that IsEventAuditedClosure.run reads back by index.
            final Object[] state = new Object[] { this, context, objectId, auditName, joinPoint };
            return Conversions.booleanValue(
                    aspect.process(new IsEventAuditedClosure(state).linkClosureAndJoinPoint(69648)));
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @InjectSession
    @Override
    public boolean applyAuditMessages(final Context context, final String objectId, final String auditName,
            final List<String> messages) throws D2fsException {
        try {
            final JoinPoint joinPoint = Factory.makeJP(applyAuditMessagesPart, this, this,
                    new Object[] { context, objectId, auditName, messages });
            final InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // Six slots, with messages at index 4 and the join point at 5, as
            // ApplyAuditMessagesClosure.run casts them.
            final Object[] state = new Object[] { this, context, objectId, auditName, messages, joinPoint };
            return Conversions.booleanValue(
                    aspect.process(new ApplyAuditMessagesClosure(state).linkClosureAndJoinPoint(69648)));
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs inside the aspect. It builds a PROPERTY profile, executes it through the context's DFS
     * API service and reports the result's success flag. The context is cast to D2fsContext inside
     * the inner try. Cast, build and execute failures are therefore wrapped in D2fsException, and
     * the outer catch passes them on unchanged.
     */
    static final boolean isPropertyAuditedBody(final D2AuditService service, final Context context,
            final String objectId, final String auditName, final JoinPoint joinPoint) {
        try {
            D2AuditResult result = null;

            try {
                final D2AuditProfile profile = service.getProfile((D2fsContext) context, AuditAction.PROPERTY,
                        objectId, auditName);
                final ID2Service dfsApiService = service.getDfsApiService((D2fsContext) context);
                result = (D2AuditResult) dfsApiService.execute(profile);
            } catch (final Exception e) {
                throw new D2fsException(e);
            }

            // This read sits outside the inner try, so an error here is not wrapped in
            // D2fsException.
            return result.isSuccess();
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static final boolean isEventAuditedBody(final D2AuditService service, final Context context,
            final String objectId, final String auditName, final JoinPoint joinPoint) {
        try {
            D2AuditResult result = null;

            try {
                final D2AuditProfile profile = service.getProfile((D2fsContext) context, AuditAction.EVENT,
                        objectId, auditName);
                final ID2Service dfsApiService = service.getDfsApiService((D2fsContext) context);
                result = (D2AuditResult) dfsApiService.execute(profile);
                // Here the success flag is read inside the inner try, so an error while reading it
                // is also wrapped in D2fsException.
                return result.isSuccess();
            } catch (final Exception e) {
                throw new D2fsException(e);
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same flow as the property check, but with the APPLY action. The caller's messages are
     * attached to the profile before it is executed.
     */
    static final boolean applyAuditMessagesBody(final D2AuditService service, final Context context,
            final String objectId, final String auditName, final List messages, final JoinPoint joinPoint) {
        try {
            D2AuditResult result = null;

            try {
                final D2AuditProfile profile = service.getProfile((D2fsContext) context, AuditAction.APPLY,
                        objectId, auditName);
                // Set after getProfile, so the messages travel in the same request as the object
                // identity.
                profile.setAuditMessages(messages);
                final ID2Service dfsApiService = service.getDfsApiService((D2fsContext) context);
                result = (D2AuditResult) dfsApiService.execute(profile);
            } catch (final Exception e) {
                throw new D2fsException(e);
            }

            return result.isSuccess();
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Describes each public method's signature: colon-separated parameter types and names, the
     * declared exception and the return type. Join points created at call time then carry this
     * metadata.
     */
    private static void initJoinPoints() {
        final Factory factory = new Factory("D2AuditService.java", D2AuditService.class);
        isPropertyAuditedPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "isPropertyAudited", "com.emc.d2fs.dctm.web.services.audit.D2AuditService",
                        "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String",
                        "context:objectId:auditName", "com.emc.d2fs.exceptions.D2fsException", "boolean"),
                39);
        isEventAuditedPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "isEventAudited", "com.emc.d2fs.dctm.web.services.audit.D2AuditService",
                        "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String",
                        "context:objectId:auditName", "com.emc.d2fs.exceptions.D2fsException", "boolean"),
                56);
        applyAuditMessagesPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "applyAuditMessages", "com.emc.d2fs.dctm.web.services.audit.D2AuditService",
                        "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.util.List",
                        "context:objectId:auditName:messages", "com.emc.d2fs.exceptions.D2fsException", "boolean"),
                71);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is.
        // The RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
