/*
 * Runs a method class named in a parameter map inside a repository session and turns its outcome
 * into a D2MethodResult. execute parses the profile's parameters, opens a transaction only when
 * none is already active, and gets a session for the named docbase. It then optionally loads a job
 * object, instantiates the class and passes it the session, job, locale and the same parser. A
 * transaction opened here is aborted on failure, and the session is released once it has been
 * obtained.
 */
package com.emc.d2fs.dctm.api.services.methods;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.ArgumentParser;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.methods.D2methodBean;
import com.emc.d2.api.methods.ID2Method;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.rt.context.DfcSessionManager;

import java.util.Locale;
import java.util.Map;

/**
 * 
 * <p>
 * This class represents the execute of a D2 method service.
 * </p>
 * 
 * 
 */
public class D2MethodService extends D2AbstractService implements
        ID2ServiceMethod<D2MethodProfile> {
    /**
     * Initialize a new instance of D2MethodService.
     */
    public D2MethodService() { }

    /**
     * Retrieve the method and return their result
     * @see com.emc.d2fs.dctm.api.services.ID2ServiceMethod#execute(
     * com.emc.d2fs.dctm.api.services.D2ServiceProfile)
     */
    public D2ServiceResult execute(D2MethodProfile serviceProfile)
            throws Exception {
        D2methodBean methodBean;
        D2MethodResult result = null;
        Map<String, Object> parameters = serviceProfile.getParameters();
        // The same parser is handed to the method when it runs, so the method can read further
        // arguments from this map beyond the four read here.
        ArgumentParser argumentParser = new ArgumentParser(parameters);

        // Get the required parameters
        String className = argumentParser.getStringArgument("-class_name");
        String docbase = argumentParser.getStringArgument("-docbase_name");

        // Get the optional parameters
        IDfId jobId = argumentParser.getIdArgument("-job_id", DfId.DF_NULLID);
        // When -locale is absent, this falls back to the JVM default locale's string form, for
        // example en_US, which LocaleUtil then turns back into a Locale.
        String strLocale = argumentParser.getStringArgument("-locale",
                Locale.getDefault().toString());

        // Get the locale
        Locale locale = LocaleUtil.getLocale(strLocale);

        // Get the session manager
        IDfSessionManager sessionManager = DfcSessionManager
                .getSessionManager();

        IDfSession session = null;
        // Records whether this call owns the transaction; a transaction that was already active is
        // left for its owner to commit or abort.
        boolean transactionStarted = false;

        try {
            // Start a new transaction
            if (!sessionManager.isTransactionActive()) {
                sessionManager.beginTransaction();
                transactionStarted = true;
            }

            // Get the session
            session = sessionManager.getSession(docbase);
            D2Session.initTBO(session);

            // Get Job (if any)
            IDfSysObject job = null;
            // Without -job_id the default is the null id, so job stays null and the method
            // receives null.
            if (!jobId.isNull()) {
                job = (IDfSysObject) session.getObject(jobId);
            }

            // get the method class
            Class<?> methodClass = ClassUtil.getMigrateClass(className);

            // Create New instance of the method
            ID2Method method = (ID2Method) methodClass.newInstance();
            // The class must have an accessible no-argument constructor and implement ID2Method;
            // otherwise newInstance or the cast throws and the catch path runs.
            methodBean = method.execute(session, job, locale, argumentParser);

            // A null bean leaves result null, so callers can get null back rather than an empty
            // result.
            if (methodBean != null) {
                result = new D2MethodResult();
                result.setCode(methodBean.getCode());
                result.setMessage(methodBean.getMessage());
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            // Only a transaction begun here is aborted, and the exception is then rethrown
            // unchanged after logging.
            if (transactionStarted && sessionManager != null && sessionManager.isTransactionActive()) {
                sessionManager.abortTransaction();
            }
            throw e;
        } finally {
            // This runs on both paths: on the normal path it commits the transaction begun here,
            // and after a failure it commits only if the transaction is still reported active.
            if (transactionStarted && sessionManager != null && sessionManager.isTransactionActive()) {
                sessionManager.commitTransaction();
            }
            // session is still null if beginTransaction or getSession failed, so in that case
            // there is nothing to release.
            if (sessionManager != null && session != null) {
                sessionManager.release(session);
            }
        }

        return result;
    }
}
