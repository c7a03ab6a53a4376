/*
 * Builds browser tree nodes for a repository object by delegating to the ID2Content handler that
 * D2ContentService picks for the given id and content type. Each of the three public entry points
 * packs its arguments and a join point into a state array. It wraps that array in a closure and
 * passes it to InjectSessionAspect.process, and the result is cast back to Node. The facet variant
 * first stores facet choices as parameters on the context's parameter parser, where the handler
 * can read them. When no handler is found, each body returns an empty Node rather than null.
 */
package com.emc.d2fs.dctm.web.services.browser;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.content.D2ContentService;
import com.emc.d2fs.interfaces.IBrowserService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class D2BrowserService extends D2fsAbstractService implements IBrowserService {
    /**
     * One static join-point part per public method, filled by initJoinPoints at class load and
     * shared by all calls.
     */
    private static JoinPoint.StaticPart getBrowserContentPart;
    private static JoinPoint.StaticPart getBrowserFacetContentPart;
    private static JoinPoint.StaticPart getFilteredBrowserContentPart;

    static {
        // Runs before any call can build a join point from the static parts above.
        initJoinPoints();
    }

    @InjectSession
    @Override
    public Node getBrowserContent(final Context context, final String id, final String contentTypeName,
            final String checkChildren) throws Exception {
        try {
            // The join point records the call's arguments, with this as both this and target.
            final JoinPoint joinPoint = Factory.makeJP(getBrowserContentPart, this, this,
                    new Object[] { context, id, contentTypeName, checkChildren });
            final InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // Six slots in parameter order, with the service first and the join point last; the
            // closure gets this array as its state.
            final Object[] state = new Object[] { this, context, id, contentTypeName, checkChildren, joinPoint };
            // the session is injected around the body by the aspect
            return (Node) aspect.process(new GetBrowserContentClosure(state).linkClosureAndJoinPoint(69648));
        } catch (final Throwable t) {
            // Propagates any throwable from the aspect or body unchanged, checked ones included.
            throw sneakyThrow(t);
        }
    }

    @InjectSession
    @Override
    public Node getBrowserFacetContent(final Context context, final String id, final String contentTypeName,
            final String facetName, final String facetValue, final String resetFacetName, final String checkChildren)
            throws Exception {
        try {
            final JoinPoint joinPoint = Factory.makeJP(getBrowserFacetContentPart, this, this,
                    new Object[] { context, id, contentTypeName, facetName, facetValue, resetFacetName,
                            checkChildren });
            final InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // Nine slots, with the three facet values placed between contentTypeName and
            // checkChildren in parameter order.
            final Object[] state = new Object[] { this, context, id, contentTypeName, facetName, facetValue,
                    resetFacetName, checkChildren, joinPoint };
            return (Node) aspect.process(new GetBrowserFacetContentClosure(state).linkClosureAndJoinPoint(69648));
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @InjectSession
    @Override
    public Node getFilteredBrowserContent(final Context context, final String id, final String contentTypeName,
            final String checkChildren, final String locateId) throws Exception {
        try {
            final JoinPoint joinPoint = Factory.makeJP(getFilteredBrowserContentPart, this, this,
                    new Object[] { context, id, contentTypeName, checkChildren, locateId });
            final InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // locateId follows checkChildren, as in the parameter list, and the join point comes
            // last.
            final Object[] state = new Object[] { this, context, id, contentTypeName, checkChildren, locateId,
                    joinPoint };
            return (Node) aspect.process(new GetFilteredBrowserContentClosure(state).linkClosureAndJoinPoint(69648));
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Casts the context to D2fsContext, asks D2ContentService for the handler matching id and
     * contentTypeName, and returns that handler's browser node. checkChildren is forwarded as an
     * unchanged string. A null handler yields the fresh empty Node created first, and errors pass
     * through unchanged via sneakyThrow.
     */
    static final Node getBrowserContentBody(final D2BrowserService service, final Context context, final String id,
            final String contentTypeName, final String checkChildren, final JoinPoint joinPoint) {
        try {
            Node nodeParent = new Node();
            final D2fsContext d2fsContext = (D2fsContext) context;
            final ID2Content d2contentInstance = D2ContentService.getD2ContentInstance(d2fsContext, id,
                    contentTypeName);

            if (d2contentInstance != null) {
                nodeParent = d2contentInstance.getBrowserContent(d2fsContext, id, checkChildren);
            }

            return nodeParent;
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same lookup as getBrowserContentBody, except that the facet inputs are first written to the
     * context's parameter parser. The handler's plain getBrowserContent is then called, so any
     * facet filtering depends on the handler reading those parameters.
     */
    static final Node getBrowserFacetContentBody(final D2BrowserService service, final Context context,
            final String id, final String contentTypeName, final String facetName, final String facetValue,
            final String resetFacetName, final String checkChildren, final JoinPoint joinPoint) {
        try {
            Node nodeParent = new Node();
            final D2fsContext d2fsContext = (D2fsContext) context;

            // Each facet parameter is set only when it is non-null and non-empty, so a blank
            // argument leaves any value already on the parser in place. These writes change the
            // shared context and are not undone after the call.
            if (!StringUtil.isNullOrEmpty(facetName)) {
                d2fsContext.getParameterParser().setParameter("facet_attr_name", facetName);
            }

            if (!StringUtil.isNullOrEmpty(facetValue)) {
                d2fsContext.getParameterParser().setParameter("facet_attr_value", facetValue);
            }

            if (!StringUtil.isNullOrEmpty(resetFacetName)) {
                d2fsContext.getParameterParser().setParameter("reset_facet_attr_name", resetFacetName);
            }

            // Looked up only after the parameters are set, so they are already on the context when
            // the handler is created and browsed.
            final ID2Content d2contentInstance = D2ContentService.getD2ContentInstance(d2fsContext, id,
                    contentTypeName);
            if (d2contentInstance != null) {
                nodeParent = d2contentInstance.getBrowserContent(d2fsContext, id, checkChildren);
            }

            return nodeParent;
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Like getBrowserContentBody, but calls the handler's getFilteredBrowserContent and also
     * passes locateId. An empty Node comes back when no handler exists.
     */
    static final Node getFilteredBrowserContentBody(final D2BrowserService service, final Context context,
            final String id, final String contentTypeName, final String checkChildren, final String locateId,
            final JoinPoint joinPoint) {
        try {
            Node nodeParent = new Node();
            final D2fsContext d2fsContext = (D2fsContext) context;
            final ID2Content d2contentInstance = D2ContentService.getD2ContentInstance(d2fsContext, id,
                    contentTypeName);

            if (d2contentInstance != null) {
                nodeParent = d2contentInstance.getFilteredBrowserContent(d2fsContext, id, checkChildren, locateId);
            }

            return nodeParent;
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Registers signature metadata for each public method. The colon-separated parameter type and
     * name lists line up one to one with the method's parameters.
     */
    private static void initJoinPoints() {
        final Factory factory = new Factory("D2BrowserService.java", D2BrowserService.class);
        getBrowserContentPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getBrowserContent",
                        "com.emc.d2fs.dctm.web.services.browser.D2BrowserService",
                        "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String",
                        "context:id:contentTypeName:checkChildren", "java.lang.Exception",
                        "com.emc.d2fs.models.node.Node"),
                45);
        getBrowserFacetContentPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getBrowserFacetContent",
                        "com.emc.d2fs.dctm.web.services.browser.D2BrowserService",
                        "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                        "context:id:contentTypeName:facetName:facetValue:resetFacetName:checkChildren",
                        "java.lang.Exception", "com.emc.d2fs.models.node.Node"),
                75);
        getFilteredBrowserContentPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFilteredBrowserContent",
                        "com.emc.d2fs.dctm.web.services.browser.D2BrowserService",
                        "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                        "context:id:contentTypeName:checkChildren:locateId", "java.lang.Exception",
                        "com.emc.d2fs.models.node.Node"),
                110);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the throwable leaves as it is. Callers write throw
        // sneakyThrow(t) only to satisfy the compiler.
        throw (T) thrown;
    }
}
