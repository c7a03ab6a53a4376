/*
 * Serves the content of a named detail for an item. getDetailContent packs its arguments into a
 * closure for InjectSessionAspect, and the closure's run leads to getDetailContent_aroundBody0.
 * That method finds the detail class by reflection, asks it for content and makes sure the result
 * has an upper item. The static join point data is built once at class load.
 */
package com.emc.d2fs.dctm.web.services.details;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.details.ID2Detail;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IDetailsService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.item.DocItems;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class D2DetailsService extends D2fsAbstractService implements IDetailsService {

    /**
     * Static part shared by every getDetailContent call; the static initializer sets it, and
     * Factory.makeJP reads it on each call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private static void ajc$preClinit() {
        Factory Factory = new Factory("D2DetailsService.java", D2DetailsService.class);
        ajc$tjp_0 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1", "getDetailContent", "com.emc.d2fs.dctm.web.services.details.D2DetailsService", "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String", "context:id:detailName", "java.lang.Exception", "com.emc.d2fs.models.item.DocItems"), 44);
    }

    static final DocItems getDetailContent_aroundBody0(D2DetailsService ajc$this, Context context, String id, String detailName, JoinPoint thiz) {
        try {
            DocItems result = new DocItems();
            // Callers must pass a D2fsContext; any other Context implementation fails this cast
            // with ClassCastException.
            D2fsContext d2fsContext = (D2fsContext) context;
            ID2Detail detailInstance = null;
            detailInstance = getD2DetailInstance(context, detailName);
            if (detailInstance != null) {
                result = detailInstance.getDetailContent(d2fsContext, id);
            }
            // Covers an unknown detail name, where result is still the empty DocItems, and also a
            // detail that returned no upper item.
            if (result.getUpperItem() == null) {
                ContentBuilder.addUpperItem(result, d2fsContext, id, detailName, null);
            }
            return result;
        } catch (Throwable th) {
            // Rethrows the original throwable unchanged, checked or not, although this method
            // declares no exceptions.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        ajc$preClinit();
    }

    public D2DetailsService() {
    }

    @InjectSession
    public DocItems getDetailContent(Context context, String id, String detailName) throws Exception {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{context, id, detailName});
            InjectSessionAspect aspectOf = InjectSessionAspect.aspectOf();
            // Slot order must match the casts in D2DetailsService$AjcClosure1.run: receiver,
            // context, id, detail name, join point.
            Object[] closureState = new Object[5];
            closureState[0] = this;
            closureState[1] = context;
            closureState[2] = id;
            closureState[3] = detailName;
            closureState[4] = joinPoint;
            return (DocItems) aspectOf.process(new D2DetailsService$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static ID2Detail getD2DetailInstance(Context context, String detailName) throws Exception {
        ID2Detail detailInstance = null;
        Class<?> detailClass = null;
        try {
            // Example: if getJavaName yields Foo, the class loaded is
            // com.emc.d2fs.dctm.details.Foo.
            detailName = StringUtil.getJavaName(detailName);
            // Detail implementations live in the same package as ID2Detail
            detailClass = Class.forName(new StringBuilder(String.valueOf(ID2Detail.class.getPackage().getName())).append('.').append(detailName).toString());
            // A class that is not an ID2Detail fails this cast, and instantiation errors propagate
            // as the declared Exception.
            detailInstance = (ID2Detail) detailClass.newInstance();
        } catch (ClassNotFoundException e) {
        }
        // Null means no class matched the name, because ClassNotFoundException is swallowed above.
        return detailInstance;
    }
}
