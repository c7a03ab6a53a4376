/*
 * Modifies a link object's properties and reads link states, running each request as a
 * D2LinkProfile through the ID2Service from getDfsApiService. Each public method packs its
 * receiver, arguments and a join point into a closure and hands it to InjectSessionAspect.process.
 * The real work is in the matching static aroundBody method, which the closure's run calls. Both
 * bodies use getProfile to pair the object id with the session's docbase name. The static join
 * point parts are built once at class initialization and shared by every call.
 */
package com.emc.d2fs.dctm.web.services.link;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.link.D2LinkProfile;
import com.emc.d2fs.dctm.api.services.link.D2LinkResult;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ILinkService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class D2LinkService extends D2fsAbstractService implements ILinkService {

    // Join points for the session-injecting advice around the public service methods.
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // This runs before any instance exists, so both join point parts are ready for the first
        // call.
        ajc$preClinit();
    }

    /**
     * Builds a profile for the given action whose identity pairs contextId with the current
     * session's docbase. Any failure here, from getSession or ObjectId, surfaces as D2fsException.
     */
    private D2LinkProfile getProfile(D2fsContext context, D2LinkProfile.LinkAction action, String contextId,
                                     String versionLabel) throws D2fsException {
        D2LinkProfile profile = new D2LinkProfile();
        profile.setAction(action);
        try{
            String docbase = context.getSession().getDocbaseName();
            ObjectIdentity<ObjectId> objectIdentity = new ObjectIdentity<ObjectId>(new ObjectId(contextId), docbase);

            profile.setObjectIdentity(objectIdentity);
        } catch (Exception ex){
            throw new D2fsException(ex);
        }
        return profile;
    }


    @Override
    @InjectSession
    public void modifyLink(Context context, String objectId, String versionLabel, List<Attribute> attributes) throws D2fsException {
        try {
            // The closure array must hold this, the arguments and the join point in the exact
            // positions that D2LinkService$AjcClosure1.run reads, 0 to 5.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[] {context, objectId, versionLabel, attributes});
            InjectSessionAspect.aspectOf().process(new D2LinkService$AjcClosure1(
                    new Object[] {this, context, objectId, versionLabel, attributes, joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Checked exceptions such as D2fsException leave unchanged through rethrow$.
            throw rethrow$(thrown);
        }
    }

    @Override
    @InjectSession
    @SuppressWarnings("unchecked")
    public List<Attribute> getLinkStates(Context context, String objectId, String versionLabel) throws D2fsException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this,
                    new Object[] {context, objectId, versionLabel});
            // The aspect returns Object, so the list from getLinkStates_aroundBody2 is cast back
            // here without a check.
            return (List<Attribute>) InjectSessionAspect.aspectOf().process(new D2LinkService$AjcClosure3(
                    new Object[] {this, context, objectId, versionLabel, joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void modifyLink_aroundBody0(D2LinkService ajc$this, Context context, String objectId,
            String versionLabel, List<Attribute> attributes, JoinPoint point) {
        try {
            D2LinkProfile profile = ajc$this.getProfile((D2fsContext) context, D2LinkProfile.LinkAction.MODIFY_LINK, objectId,
                    versionLabel);
            // The data object starts from the profile's identity. Its properties may be absent, so
            // a fresh set is made when they are null.
            DataObject d2LinkObjectToUpdate = new DataObject(profile.getObjectIdentity());

            PropertySet propertySet =  d2LinkObjectToUpdate.getProperties();
            if(propertySet == null){
                propertySet = new PropertySet();
            }

            // Each attribute becomes one name-to-value property. An empty list still sends an
            // empty property set with the MODIFY_LINK action.
            for (Attribute attribute : attributes) {
                propertySet.set(attribute.getName(), attribute.getValue());
            }

            d2LinkObjectToUpdate.setProperties(propertySet);

            profile.setDataObject(d2LinkObjectToUpdate);

            ID2Service service = ajc$this.getDfsApiService((D2fsContext) context);
            try{
                service.execute(profile);
            } catch (Exception ex){
                throw new D2fsException(ex);
            }
        } catch (Throwable thrown) {
            // The body declares no checked exceptions, so rethrow$ lets the wrapped D2fsException
            // escape as it is.
            throw rethrow$(thrown);
        }
    }

    static final List<Attribute> getLinkStates_aroundBody2(D2LinkService ajc$this, Context context, String objectId,
            String versionLabel, JoinPoint point) {
        try {
            D2LinkProfile profile = ajc$this.getProfile((D2fsContext) context, D2LinkProfile.LinkAction.VERIFY_LINKS, objectId,
                    versionLabel);
            // VERIFY_LINKS also needs the version label and the object id as context id, on top of
            // the identity that getProfile set.
            profile.setVersionLabel(versionLabel);
            profile.setContextId(new ObjectId(objectId));
            ID2Service service = ajc$this.getDfsApiService((D2fsContext) context);

            try{

                // A result that is not a D2LinkResult fails this cast and is wrapped as
                // D2fsException below.
                D2LinkResult apiResult = (D2LinkResult) service.execute(profile);

                List<Attribute> result = new ArrayList<Attribute>();
                Map<ObjectId, D2LinkResult.LinkState> apiLinkMap = apiResult.getLinkStates();

                // Each map entry gives one attribute. For example, key id abc with some state
                // becomes name abc, the state's toString text as value, and type 2. An empty map
                // yields an empty list.
                for (Map.Entry<ObjectId, D2LinkResult.LinkState> linkStateEntry : apiLinkMap.entrySet()) {
                    Attribute attribute = new Attribute();
                    attribute.setName(linkStateEntry.getKey().getId());
                    attribute.setValue(linkStateEntry.getValue().toString());
                    attribute.setType(2);
                    result.add(attribute);
                }
                return result;
            } catch (Exception ex){
                throw new D2fsException(ex);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private static void ajc$preClinit() {
        // Describes each public method's signature for the join points created on every call. The
        // colon-separated parameter types and names match modifyLink and getLinkStates.
        Factory factory = new Factory("D2LinkService.java", D2LinkService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "modifyLink", "com.emc.d2fs.dctm.web.services.link.D2LinkService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.util.List",
                "context:objectId:versionLabel:attributes", "com.emc.d2fs.exceptions.D2fsException", "void"), 47);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getLinkStates", "com.emc.d2fs.dctm.web.services.link.D2LinkService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String",
                "context:objectId:versionLabel", "com.emc.d2fs.exceptions.D2fsException", "java.util.List"), 75);
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to a type parameter is erased, so no runtime check happens. Returning
        // RuntimeException lets callers write throw rethrow$(...) to end the path.
        throw (T) thrown;
    }
}
