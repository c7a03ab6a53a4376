/*
 * Applies a lifecycle action to one repository object: attach, detach, promote, demote, suspend or
 * resume. handleOperation hands its arguments to InjectSessionAspect through a closure, and the
 * aspect runs handleOperation_aroundBody0. That body loads the attributes into the context, picks
 * the static method whose name is the lowercased operation and calls it reflectively on the
 * context's first object. It then starts D2CoreMethod for the object, refetches it and returns its
 * id in a LifeCycleResult. ajc$tjp_0 is set in the static initializer, before any call can use it.
 */
package com.emc.d2fs.dctm.web.services.lifecycle;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StopWatch;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.lifecycle.ID2LifeCycle;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDctmLifeCycleService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.lifecycle.LifeCycleResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DctmLifeCycleService extends D2fsAbstractService implements IDctmLifeCycleService {
   private static final Logger LOG = LoggerFactory.getLogger(DctmLifeCycleService.class);
   /**
    * Parameter that attach reads the policy id from; its value comes from the attributes passed to
    * handleOperation.
    */
   public static final String PARAM_POLICY_ID = "policyId";
   /**
    * Bundle searched for the localized error messages used below.
    */
   private static String DICTIONARY_BUNDLE = "LifeCycleServices";
   public static final String C6_OBJECT_NOT_FOUND_EXCEPTION = "C6ObjectNotFoundException";
   /**
    * Static description of the handleOperation join point; set once by ajc$preClinit and reused to
    * build each call's join point.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;

   @InjectSession
   public LifeCycleResult handleOperation(Context context, String docId, String operation, List<Attribute> attributes) throws Exception {
      try {
         // The join point carries this service and all four arguments, for the aspect to inspect.
         JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{context, docId, operation, attributes});
         return (LifeCycleResult)InjectSessionAspect.aspectOf().process(new DctmLifeCycleService$AjcClosure1(new Object[]{this, context, docId, operation, attributes, point}).linkClosureAndJoinPoint(69648));
      } catch (Throwable undeclared$) {
         // Any throwable, checked or not, leaves unchanged through rethrow$.
         throw rethrow$(undeclared$);
      }
   }

   protected static void attach(D2fsContext context, IDfSysObject object) throws D2fsException, DfException {
      IDfId arch_policy = new DfId(context.getParameterParser().getStringParameter("policyId"));
      object.attachPolicy(arch_policy, "", "");
   }

   protected static void detach(D2fsContext context, IDfSysObject object) throws D2fsException, DfException {
      object.detachPolicy();
   }

   protected static void promote(D2fsContext context, IDfSysObject object) throws D2fsException, DfException {
      // promote, demote, suspend and resume each pass null as their first argument and false for
      // every flag.
      object.promote((String)null, false, false);
   }

   protected static void demote(D2fsContext context, IDfSysObject object) throws D2fsException, DfException {
      object.demote((String)null, false);
   }

   protected static void suspend(D2fsContext context, IDfSysObject object) throws D2fsException, DfException {
      object.suspend((String)null, false, false);
   }

   protected static void resume(D2fsContext context, IDfSysObject object) throws D2fsException, DfException {
      object.resume((String)null, false, false, false);
   }

   // Body of handleOperation, run by the session-injecting aspect; the operation name selects one of the static methods above
   static final LifeCycleResult handleOperation_aroundBody0(DctmLifeCycleService service, Context context, String docId, String operation, List attributes, JoinPoint point) {
      try {
         LOG.info(" ==- {} - Start Service implementation -== ", operation);
         // A null operation is rejected before the context is changed.
         if(operation == null) {
            throw new D2fsException("DCTM Lifecycle Operation is required");
         } else {
            D2fsContext d2fsContext = (D2fsContext)context;
            d2fsContext.setParameterParser(attributes);
            // The id parameter is set after the attributes are loaded, so a non-null docId is
            // written last.
            if(docId != null) {
               d2fsContext.getParameterParser().setParameter("id", docId);
            }

            Class[] parameterTypes = new Class[]{D2fsContext.class, IDfSysObject.class};

            try {
               // Lookup is by lowercased name, so "Promote" and "PROMOTE" both reach promote; a
               // name with no (D2fsContext, IDfSysObject) method here throws
               // NoSuchMethodException, wrapped at the end.
               Method method = DctmLifeCycleService.class.getDeclaredMethod(operation.toLowerCase(), parameterTypes);
               // Started before the session work so the end log times the whole operation.
               StopWatch stopWatch = new StopWatch(true);
               IDfSession session = d2fsContext.getSession();
               MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2LifeCycle.class, DICTIONARY_BUNDLE);
               // Any open transaction is committed before the object is loaded and changed.
               if(session.getSessionManager().isTransactionActive()) {
                  session.getSessionManager().commitTransaction();
               }

               IDfSysObject sysObject;
               try {
                  sysObject = (IDfSysObject)d2fsContext.getFirstObject();
               } catch (C6ObjectNotFoundException e) {
                  // A failed lookup and a null object give the same localized message.
                  throw new D2fsException(dictionary.getString("C6ObjectNotFoundException"));
               }

               if(sysObject == null) {
                  throw new D2fsException(dictionary.getString("C6ObjectNotFoundException"));
               } else {
                  Object[] invocationArgs = new Object[]{d2fsContext, sysObject};

                  try {
                     // The target is null, so the chosen method must be static; an exception
                     // thrown inside it is unwrapped so its cause becomes the cause of the
                     // D2fsException.
                     method.invoke((Object)null, invocationArgs);
                  } catch (InvocationTargetException ite) {
                     throw new D2fsException(ite.getCause());
                  }

                  Map arguments = new HashMap();
                  arguments.put("-id", sysObject.getObjectId());
                  // D2CoreMethod runs only after the transition succeeded, with the object's id
                  // under "-id".
                  D2Method.start(session, D2CoreMethod.class, arguments);
                  // Reloads the object before its id is read for the result.
                  sysObject.fetch((String)null);
                  LifeCycleResult response = new LifeCycleResult();
                  response.setId(sysObject.getObjectId().toString());
                  // Set to true on every successful path.
                  response.setHasNewLocation(true);
                  LOG.info(" ==- {} - End Service implementation in {} -==", operation, stopWatch);
                  return response;
               }
            } catch (NoSuchMethodException nsme) {
               // Reached when the operation names no matching method.
               throw new D2fsException(nsme);
            }
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("DctmLifeCycleService.java", DctmLifeCycleService.class);
      // Records handleOperation's name, owner, parameter types and names, declared exception and
      // return type for ajc$tjp_0.
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "handleOperation", "com.emc.d2fs.dctm.web.services.lifecycle.DctmLifeCycleService", "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.util.List", "context:docId:operation:attributes", "java.lang.Exception", "com.emc.d2fs.models.lifecycle.LifeCycleResult"), 56);
   }

   // Rethrows any throwable, checked ones included, without declaring it
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      // Runs when the class loads, so ajc$tjp_0 is set before handleOperation builds a join point.
      ajc$preClinit();
   }
}
