/*
 * Serves two requests for a repository object: reading its checkin options and checking it in.
 * Each public method first builds a join point and a state array. It wraps them in a closure,
 * passes the closure to InjectSessionAspect.process and returns that call's result. The closure
 * then calls the matching static body, getCheckinConfigBody or checkinBody. The static join point
 * descriptions are built once by the static initializer and shared by every instance. Failures
 * from any step go through rethrow, which passes them on unchanged.
 */
package com.emc.d2fs.dctm.web.services.checkin;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfUtil;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2.api.config.modules.checkin.D2CheckinConfig;
import com.emc.d2.api.config.modules.checkin.ID2CheckinConfig;
import com.emc.d2.api.config.modules.workoffline.D2WorkOfflineConfig;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceFactory;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinResult;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.checkout.GetCheckoutMachine;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.ICheckinService;
import com.emc.d2fs.models.checkin_config.CheckinConfig;
import com.emc.d2fs.models.checkin_parameters.CheckinParameters;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.rt.context.IServiceContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2CheckinService extends D2fsAbstractService implements
		ICheckinService {
	/**
	 * Filled by initJoinPoints when the class loads, before any call can run, and reused for every
	 * call's join point.
	 */
	private static JoinPoint.StaticPart getCheckinConfigJoinPoint;
	private static JoinPoint.StaticPart checkinJoinPoint;

	static {
		initJoinPoints();
	}

	@InjectSession
	public CheckinConfig getCheckinConfig(Context context, String id,
			boolean force) throws Exception {
		try {
			// force is boxed because the join point keeps its arguments as an Object array,
			// matching the values the body later receives.
			JoinPoint point = Factory.makeJP(getCheckinConfigJoinPoint, this,
					this, new Object[] { context, id,
							Conversions.booleanObject(force) });
			// Runs the body through the session-injecting aspect
			InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
			// This order fixes the indexes GetCheckinConfigClosure reads: service 0, context 1, id
			// 2, boxed force 3, join point 4.
			Object[] state = new Object[] { this, context, id,
					Conversions.booleanObject(force), point };
			return (CheckinConfig) aspect.process(new GetCheckinConfigClosure(
					state).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// rethrow always throws, so this statement never completes; the throw form only lets
			// the method end without returning a value.
			throw rethrow(t);
		}
	}

	@InjectSession
	public String checkin(Context context, String id,
			CheckinParameters checkinParameters) throws Exception {
		try {
			JoinPoint point = Factory.makeJP(checkinJoinPoint, this, this,
					new Object[] { context, id, checkinParameters });
			// Runs the body through the session-injecting aspect
			InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
			// This order fixes the indexes CheckinClosure reads: service 0, context 1, id 2,
			// parameters 3, join point 4.
			Object[] state = new Object[] { this, context, id,
					checkinParameters, point };
			return (String) aspect.process(new CheckinClosure(state)
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Object name and checked-out flag are always set. The lock, version, rendition and log fields
	 * are filled only when the object is checked out or force is true; otherwise they keep
	 * CheckinConfig's defaults.
	 */
	static final CheckinConfig getCheckinConfigBody(D2CheckinService service,
			Context context, String id, boolean force, JoinPoint point) {
		try {
			CheckinConfig config = new CheckinConfig();
			D2fsContext ctx = (D2fsContext) context;
			ctx.getParameterParser().setParameter("id", id);

			IDfSession session = ctx.getSession();
			IDfSysObject object = (IDfSysObject) ctx.getFirstObject();

			config.setObjectName(object.getObjectName());

			// Starts true, so the lock counts as this machine's unless all three host names are
			// known and neither the session host nor the client host matches.
			boolean bRLockMachine = true;
			String curSessionHost = session.getSessionConfig().getString(
					"r_host_name");
			String clientHostName = ctx.getClientHostName();
			String objectHostName = object.getLockMachine();
			// A checkout machine recorded for id, when non-null, replaces the client host name in
			// the comparison below.
			String rlockHostName = new GetCheckoutMachine().process(ctx, id);
			if (rlockHostName != null)
				clientHostName = rlockHostName;

			boolean bCheckedOut = object.isCheckedOut();
			config.setCheckedOut(bCheckedOut);

			if (bCheckedOut || force) {
				ID2CheckinConfig cfg = D2CheckinConfig.findValidConfig(object);

				boolean bVDCheckedOut = false;
				if (curSessionHost != null && clientHostName != null
						&& objectHostName != null) {
					// This is a case-insensitive prefix test. For example, session host "WS12"
					// matches lock machine "ws1" because "WS12" starts with "WS1".
					if (!curSessionHost.toUpperCase().startsWith(
							objectHostName.toUpperCase())
							&& !clientHostName.toUpperCase().startsWith(
									objectHostName.toUpperCase())) {
						bRLockMachine = false;
						// findString gives -1 when "_VD_" is not among the version labels, so the
						// flag is true only for a version carrying that label.
						bVDCheckedOut = object.findString(
								DfDocbaseConstants.R_VERSION_LABEL, "_VD_") != -1;
						if (bVDCheckedOut) {
							// For a "_VD_" version whose lock machine equals the docbase name, the
							// lock is treated as this machine's again.
							if (objectHostName.equals(session.getDocbaseName())) {
								bRLockMachine = true;
							}
						}
					} else {
						bRLockMachine = true;
						bVDCheckedOut = false;
					}
				}

				config.setRLockMachine(bRLockMachine);

				config.setCheckoutVd(bVDCheckedOut);

				config.setLockedByUser(object.isCheckedOutBy(null));

				// With no valid checkin configuration (cfg null), the defaults apply. File
				// checkin, log entries and major versions are allowed. Rendition queueing, silent
				// checkins, symbolic-label keeping and required log entry are off, and the config
				// name is empty.
				config.setCheckinFromFileAllowed(cfg == null ? true : cfg
						.canCheckinFromFile());

				config.setQueueRendition(cfg == null ? false : cfg
						.isQueueRendition());

				config.setSilentMinor(cfg == null ? false : cfg
						.isSilentCheckinMinor());
				config.setSilentSame(cfg == null ? false : cfg.isSilentCheckinSame());

				// The log entry is kept exactly when silent same-version checkin is on.
				config.setKeepLogEntry(config.isSilentSame());

				config.setKeepSymbolicLabel(cfg == null ? false : cfg
						.keepSymbolicLabel());

				config.setOffline(D2WorkOfflineConfig.isOffline(object));

				config.setConfigName(cfg == null ? "" : cfg.getObjectName());

				config.setHasContent(!object.getContentsId().isNull());

				config.setCanLogEntry(cfg == null ? true : cfg.canLogEntry());
				config.setLogEntryRequired(cfg == null ? false : cfg
						.isLogEntryRequired());
				config.setCanMajorVersion(cfg == null ? true : cfg
						.canMajorVersion());
			}
			
			// This runs after the branch, so a note is silent even when it is not checked out and
			// force is false. keepLogEntry, copied earlier, is not updated to match.
			if(object instanceof ID2cNote) {
				config.setSilentSame(true);
			}

			return config;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Turns the client's parameters into a D2CheckinProfile for object id. It executes the profile
	 * with the D2 service bound to the DFS context of the injected session and returns the new
	 * version's object id as text.
	 */
	static final String checkinBody(D2CheckinService service, Context context,
			String id, CheckinParameters checkinParameters, JoinPoint point) {
		try {
			D2fsContext ctx = (D2fsContext) context;
			IServiceContext dfsContext = D2DfsUtil.getServiceContext(ctx
					.getSession());

			D2CheckinProfile profile = new D2CheckinProfile();

			ObjectIdentity identity = D2DfsUtil.getObjectIdentity(DfUtil.toId(id));
			profile.setObjectIdentity(identity);

			DataObject dataObject = new DataObject(identity);
			profile.setDataObject(dataObject);

			// The version choice arrives as a string and is parsed as an int. A non-numeric value
			// throws NumberFormatException, which rethrow passes on unchanged.
			D2CheckinProfile.CheckinVersion version = D2CheckinProfile.CheckinVersion
					.getCheckinVersion(Integer.parseInt(checkinParameters
							.getCheckinVersion()));
			profile.setCheckinVersion(version);

			profile.setLogEntry(checkinParameters.getLogEntry());

			profile.setRetainLock(checkinParameters.isRetainLock());

			profile.setKeepSymbolicLabel(checkinParameters.isKeepSymbolicLabel());

			profile.setKeepLogEntry(checkinParameters.isKeepLogEntry());

			profile.setMakeCurrent(checkinParameters.isMakeCurrent());

			profile.setQueueRendition(checkinParameters.isQueueRendition());

			ID2Service d2sService = D2ServiceFactory.getInstance().getService(
					ID2Service.class, dfsContext);
			// The cast assumes execute answers a checkin profile with a D2CheckinResult; any other
			// type fails with ClassCastException.
			D2CheckinResult result = (D2CheckinResult) d2sService
					.execute(profile);

			return result.getNewObjectId().toString();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Each description lists modifiers, method name, declaring type, parameter types, parameter
	 * names, declared exception and return type, in that order.
	 */
	private static void initJoinPoints() {
		Factory jpf = new Factory("D2CheckinService.java", D2CheckinService.class);

		getCheckinConfigJoinPoint = jpf
				.makeSJP(
						"method-execution",
						jpf.makeMethodSig(
								"1",
								"getCheckinConfig",
								"com.emc.d2fs.dctm.web.services.checkin.D2CheckinService",
								"com.emc.d2fs.models.context.Context:java.lang.String:boolean",
								"context:id:force", "java.lang.Exception",
								"com.emc.d2fs.models.checkin_config.CheckinConfig"),
						61);

		checkinJoinPoint = jpf
				.makeSJP(
						"method-execution",
						jpf.makeMethodSig(
								"1",
								"checkin",
								"com.emc.d2fs.dctm.web.services.checkin.D2CheckinService",
								"com.emc.d2fs.models.context.Context:java.lang.String:com.emc.d2fs.models.checkin_parameters.CheckinParameters",
								"context:id:checkinParameters",
								"java.lang.Exception", "java.lang.String"), 151);
	}

	// Rethrows any throwable unchecked, keeping its original type
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable propagates unchecked. The
		// declared RuntimeException is never returned; it only lets callers write throw
		// rethrow(t).
		throw (T) thrown;
	}

}
