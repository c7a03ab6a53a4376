/*
 * Serves linked-document requests: each public method builds a join point from a static part,
 * packs the service, context, objectId and join point into a state array, and hands a closure to
 * InjectSessionAspect.process, which runs the matching static aroundBody method. getLinkInfo's
 * body reads the target object and builds one LinkInfo per configured link, and getLinksCount
 * returns that list's size. The static parts must be set by ajc$preClinit before any public method
 * runs. Checked exceptions from any step pass through rethrow$ unwrapped.
 */
package com.emc.d2fs.dctm.web.services.document;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.modules.linkeddocument.D2LinkedDocumentConfig;
import com.emc.d2.api.config.modules.linkeddocument.ID2LinkedDocumentConfig;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ILinkedDocumentService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.link_info.LinkInfo;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * D2FS service to manage linked document
 */
public class D2LinkedDocumentService extends D2fsAbstractService implements ILinkedDocumentService {
    /**
     * One static part per public method, indexed 0 to 3 in declaration order; written once by
     * ajc$preClinit and read by Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        // Runs at class initialization, so the four static parts are non-null before any public
        // method can build its join point.
        ajc$preClinit();
    }

    /**
     * Import of a linked document, run through the session injection aspect.
     *
     * @param context    DFC session wrapper
     * @param objectId   base object id
     * @return currently always null.
     * @throws D2fsException General D2FS exception
     */
    @InjectSession
    public String importLinkedDocument(Context context, String objectId) throws D2fsException {
        try {
            // The service is recorded as both the executing object and the target, followed by the
            // two arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, context, objectId);
            InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // Slot order must match the casts in the closure's run method: 0 service, 1 context, 2
            // objectId, 3 join point.
            Object[] state = new Object[] { this, context, objectId, joinPoint };
            // 69648: AspectJ closure flags
            return (String) aspect.process(new D2LinkedDocumentService$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any Throwable, checked or not, leaves unchanged; the throw lets the method end
            // without a return, because rethrow$ throws and never returns.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Creation of a linked document, run through the session injection aspect.
     *
     * @param context    DFC session wrapper
     * @param objectId   base object id
     * @return currently always null.
     * @throws D2fsException General D2FS exception
     */
    @InjectSession
    public String createLinkedDocument(Context context, String objectId) throws D2fsException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, context, objectId);
            InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            Object[] state = new Object[] { this, context, objectId, joinPoint };
            // Same flow as importLinkedDocument, using static part 1 and
            // D2LinkedDocumentService$AjcClosure3.
            return (String) aspect.process(new D2LinkedDocumentService$AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * @param context    DFC session wrapper
     * @param objectId   base object id
     * @return linked document counts
     */
    @InjectSession
    public Integer getLinksCount(Context context, String objectId) throws Exception {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, context, objectId);
            InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            Object[] state = new Object[] { this, context, objectId, joinPoint };
            // D2LinkedDocumentService$AjcClosure5 returns the Integer from
            // getLinksCount_aroundBody4, so this cast matches.
            return (Integer) aspect.process(new D2LinkedDocumentService$AjcClosure5(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * @param context    DFC session wrapper
     * @param objectId   base object id
     * @return list of {@link LinkInfo} object
     * @throws DfException If there is DFC error
     * @throws D2WarningException If the object cannot be read
     * @throws D2fsException General D2FS exception
     * @see ID2LinkedDocumentConfig#getLinkedDocumentCount()
     * @see ID2LinkedDocumentConfig#getCreateConfigName(int)
     * @see ID2LinkedDocumentConfig#getLinkType(int)
     * @see ID2LinkedDocumentConfig#getWarningMessage
     * @see ID2LinkedDocumentConfig#isRequired(int)
     * @see ID2LinkedDocumentConfig#isSilent(int)
     */
    @InjectSession
    @SuppressWarnings("unchecked")
    public List<LinkInfo> getLinkInfo(Context context, String objectId) throws D2fsException, D2WarningException, DfException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, context, objectId);
            InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            Object[] state = new Object[] { this, context, objectId, joinPoint };
            // The aspect returns Object, so this cast to a generic list is unchecked, which is why
            // the warning is suppressed.
            return (List<LinkInfo>) aspect.process(new D2LinkedDocumentService$AjcClosure7(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final String importLinkedDocument_aroundBody0(D2LinkedDocumentService ajc$this, Context context,
            String objectId, JoinPoint joinPoint) {
        return null;
    }

    static final String createLinkedDocument_aroundBody2(D2LinkedDocumentService ajc$this, Context context,
            String objectId, JoinPoint joinPoint) {
        return null;
    }

    static final Integer getLinksCount_aroundBody4(D2LinkedDocumentService ajc$this, Context context, String objectId,
            JoinPoint joinPoint) {
        try {
            // Calls the public getLinkInfo, so the count passes through the session aspect a
            // second time; with three configured links the result is 3, and with no valid
            // configuration it is 0.
            return ajc$this.getLinkInfo(D2fsContext.revertToContext(context), objectId).size();
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List<LinkInfo> getLinkInfo_aroundBody6(D2LinkedDocumentService ajc$this, Context context,
            String objectId, JoinPoint joinPoint) {
        try {
            // Stays empty and is returned as is when the object has no valid linked-document
            // configuration.
            List<LinkInfo> list = new ArrayList<>();
            // Assumes the aspect supplied a D2fsContext; any other Context type raises
            // ClassCastException, which the catch rethrows.
            D2fsContext d2fsContext = (D2fsContext) context;

            // Overriding
            if (objectId != null) {
                // A non-null objectId is written into the context's "id" parameter before
                // getFirstObject is called; a null one leaves the existing parameter unchanged.
                d2fsContext.getParameterParser().setParameter("id", objectId);
            }

            // Reading object
            IDfSysObject object = (IDfSysObject) d2fsContext.getFirstObject();
            // A missing object is reported as a warning under the
            // "ConfigurationConsistencyException" key.
            if (object == null) {
                D2fsExceptionManager.throwD2WarningException(d2fsContext, "ConfigurationConsistencyException",
                        new String[1]);
            }

            // Checking linked document configuration
            ID2LinkedDocumentConfig linkedDocConfig = D2LinkedDocumentConfig.findValidConfig(object);

            // No configuration -> no link
            if (linkedDocConfig != null) {
                // Fill information
                int count = linkedDocConfig.getLinkedDocumentCount();
                // Builds one entry per index from 0 to count - 1, so a count of 2 yields entries 0
                // and 1, and a count of 0 or less yields an empty list.
                for (int i = 0; i < count; i++) {
                    LinkInfo li = new LinkInfo();
                    li.setLinkType(linkedDocConfig.getLinkType(i));
                    li.setRelationName(linkedDocConfig.getRelationName(i));
                    li.setCreationProfile(linkedDocConfig.getCreateConfigName(i));
                    // The warning text is chosen using the session locale, so each user gets it in
                    // their own language.
                    li.setWarningMessage(linkedDocConfig.getWarningMessage(i, d2fsContext.getSessionLocale()));
                    li.setLinkRequired(linkedDocConfig.isRequired(i));
                    li.setLinkSilent(linkedDocConfig.isSilent(i));
                    list.add(li);
                }
            }

            // Entries follow the configuration's index order.
            return list;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Each static part describes a method-execution join point with the method name, declaring
     * type, parameter types and names, declared exceptions and return type, using colon-separated
     * lists; these must stay in step with the public methods' real signatures.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("D2LinkedDocumentService.java", D2LinkedDocumentService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "importLinkedDocument",
                "com.emc.d2fs.dctm.web.services.document.D2LinkedDocumentService",
                "com.emc.d2fs.models.context.Context:java.lang.String", "context:objectId",
                "com.emc.d2fs.exceptions.D2fsException", "java.lang.String"), 24);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createLinkedDocument",
                "com.emc.d2fs.dctm.web.services.document.D2LinkedDocumentService",
                "com.emc.d2fs.models.context.Context:java.lang.String", "context:objectId",
                "com.emc.d2fs.exceptions.D2fsException", "java.lang.String"), 43);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getLinksCount",
                "com.emc.d2fs.dctm.web.services.document.D2LinkedDocumentService",
                "com.emc.d2fs.models.context.Context:java.lang.String", "context:objectId", "java.lang.Exception",
                "java.lang.Integer"), 62);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getLinkInfo",
                "com.emc.d2fs.dctm.web.services.document.D2LinkedDocumentService",
                "com.emc.d2fs.models.context.Context:java.lang.String", "context:objectId",
                "com.emc.d2fs.exceptions.D2fsException:com.emc.d2fs.dctm.exceptions.D2WarningException:com.seldevia.fc.common.DfException",
                "java.util.List"), 69);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Generic erasure removes the cast to T, so any Throwable is thrown without wrapping; the
        // RuntimeException return type lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
