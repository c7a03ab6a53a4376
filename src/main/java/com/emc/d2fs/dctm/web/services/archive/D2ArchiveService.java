/*
 * Provides three archive operations on a repository object: creating a version, listing archives
 * and testing whether an archive exists. Each public method packs its arguments and a join point
 * into a state array and passes it in a closure to the session-injecting aspect. The aspect then
 * reaches the matching static body method. All three bodies call getProfile to build a
 * D2ArchiveProfile with their action, then run it through the D2 API service and convert the
 * D2ArchiveResult. Failures inside a body are wrapped as D2fsException and rethrown undeclared
 * through sneakyThrow. The join point metadata is built once in the static initializer.
 */
package com.emc.d2fs.dctm.web.services.archive;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.archive.D2ArchiveInfo;
import com.emc.d2fs.dctm.api.services.archive.D2ArchiveProfile;
import com.emc.d2fs.dctm.api.services.archive.D2ArchiveResult;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IArchiveService;
import com.emc.d2fs.models.archive_info.ArchiveInfo;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implementation of a d2fs service based on a d2fs client api interface (IArchiveService).
 */
public class D2ArchiveService extends D2fsAbstractService implements IArchiveService {
	/**
	 * Join point metadata of the public methods, handed to the session aspect.
	 */
	private static JoinPoint.StaticPart createVersionPart;
	private static JoinPoint.StaticPart listArchivesPart;
	private static JoinPoint.StaticPart testExistsPart;

	static {
		// Sets all three join point parts before any public method can pass one to Factory.makeJP.
		initJoinPoints();
	}

	/**
	 * This method will prepare the api parameters (D2ArchiveProfile) based on the web parameters
	 */
	private D2ArchiveProfile getProfile(final D2fsContext context,
			final D2ArchiveProfile.ArchiveAction archiveAction, final String id, final String name,
			final String type) throws D2fsException {
		final D2ArchiveProfile archiveProfile = new D2ArchiveProfile();
		archiveProfile.setAction(archiveAction);
		archiveProfile.setArchiveName(name);
		// The same id string becomes both the archive id and, below, the object identity.
		archiveProfile.setArchiveId(new ObjectId(id));
		try {
			// The session must already be present on the context. getProfile is only called from
			// the body methods, which run inside the aspect.
			final String repositoryName = context.getSession().getDocbaseName();
			final ObjectIdentity<ObjectId> oi = new ObjectIdentity<ObjectId>(
					new ObjectId(id), repositoryName);
			archiveProfile.setObjectIdentity(oi);
		} catch (final Exception e) {
			// Only failures while reading the session or building the identity are wrapped here.
			// The setters above run outside this try.
			throw new D2fsException(e);
		}
		// Case-insensitive match against each ArchiveType's toString. If nothing matches, the
		// archive type is left unset. A null type never matches, since equalsIgnoreCase(null) is
		// false.
		for (final D2ArchiveProfile.ArchiveType at : D2ArchiveProfile.ArchiveType.values()) {
			if (at.toString().equalsIgnoreCase(type)) {
				archiveProfile.setArchiveType(at);
				break;
			}
		}
		return archiveProfile;
	}

	/**
	 * {@inheritDoc}
	 */
	@InjectSession
	@Override
	public String createVersion(final Context context, final String id, final String type,
			final String name, final String logEntry, final String checkinVersion, final boolean isAuto)
					throws Exception {
		try {
			final JoinPoint point = Factory.makeJP(createVersionPart, this, this, new Object[] { context, id, type,
					name, logEntry, checkinVersion, Conversions.booleanObject(isAuto) });
			// State order: self, context, id, type, name, logEntry, checkinVersion, boxed isAuto,
			// join point. This matches createVersionBody's parameter list.
			final Object[] state = new Object[] { this, context, id, type, name, logEntry, checkinVersion,
					Conversions.booleanObject(isAuto), point };
			// The aspect injects the session, then runs createVersionBody through the closure
			return (String) InjectSessionAspect.aspectOf()
					.process(new ArchiveCreateVersionClosure(state).linkClosureAndJoinPoint(69648));
		} catch (final Throwable t) {
			// Rethrows the original throwable, so the declared Exception and unchecked errors
			// reach the caller unchanged.
			throw sneakyThrow(t);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@InjectSession
	@Override
	@SuppressWarnings("unchecked")
	public List<ArchiveInfo> listArchives(final Context context, final String id, final String type,
			final String name) throws Exception {
		try {
			final JoinPoint point = Factory.makeJP(listArchivesPart, this, this, new Object[] { context, id, type,
					name });
			// Six entries at the indexes ArchiveListClosure reads: 0 self, 1 context, 2 id, 3
			// type, 4 name, 5 join point.
			final Object[] state = new Object[] { this, context, id, type, name, point };
			// The aspect returns Object, so the list cast is unchecked. The warning is suppressed
			// on the method.
			return (List<ArchiveInfo>) InjectSessionAspect.aspectOf()
					.process(new ArchiveListClosure(state).linkClosureAndJoinPoint(69648));
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@InjectSession
	@Override
	public boolean testExists(final Context context, final String id, final String type,
			final String name) throws Exception {
		try {
			final JoinPoint point = Factory.makeJP(testExistsPart, this, this, new Object[] { context, id, type,
					name });
			final Object[] state = new Object[] { this, context, id, type, name, point };
			// Unboxes the Boolean that ArchiveTestExistsClosure boxed.
			return Conversions.booleanValue(InjectSessionAspect.aspectOf()
					.process(new ArchiveTestExistsClosure(state).linkClosureAndJoinPoint(69648)));
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	static final String createVersionBody(final D2ArchiveService self, final Context context, final String id,
			final String type, final String name, final String logEntry, final String checkinVersion,
			final boolean isAuto, final JoinPoint point) {
		try {
			// If execute throws, the exception is wrapped and rethrown, so the code after the
			// inner try only runs with the result execute returned.
			D2ArchiveResult apiResult = null;
			try {
				final D2fsContext d2fsContext = (D2fsContext) context;
				final D2ArchiveProfile profile = self.getProfile(d2fsContext,
						D2ArchiveProfile.ArchiveAction.CREATE_VERSION, id, name, type);
				// checkinVersion is matched against the enum case-insensitively, like the type in
				// getProfile. With no match, the profile's checkin version stays unset.
				for (final D2CheckinProfile.CheckinVersion v : D2CheckinProfile.CheckinVersion
						.values()) {
					if (v.toString().equalsIgnoreCase(checkinVersion)) {
						profile.setCheckinVersion(v);
						break;
					}
				}
				profile.setLogEntry(logEntry);
				profile.setAuto(isAuto);
				final ID2Service service = self.getDfsApiService(d2fsContext);
				// The generic service result is cast to D2ArchiveResult. A different type fails
				// here and is wrapped as D2fsException.
				apiResult = (D2ArchiveResult) service.execute(profile);
			} catch (final Exception e) {
				throw new D2fsException(e);
			}
			final ObjectId newObjectId = apiResult.getNewObjectId();
			if (newObjectId == null) {
				// A missing new object id is reported through the exception manager under the
				// "archiveServiceCreateVersionException" key.
				D2fsExceptionManager.throwD2FailureException((D2fsContext) context, "archiveServiceCreateVersionException", null);
			}
			// Returns the new id as a string. Null is returned only if newObjectId is null and the
			// failure call above returned normally.
			return newObjectId != null ? newObjectId.getId() : null;
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	static final List<ArchiveInfo> listArchivesBody(final D2ArchiveService self, final Context context,
			final String id, final String type, final String name, final JoinPoint point) {
		try {
			final List<ArchiveInfo> archives = new ArrayList<ArchiveInfo>();
			D2ArchiveResult apiResult = null;
			try {
				final D2fsContext d2fsContext = (D2fsContext) context;
				final D2ArchiveProfile profile = self.getProfile(d2fsContext, D2ArchiveProfile.ArchiveAction.LIST_ARCHIVES, id, name, type);
				final ID2Service service = self.getDfsApiService(d2fsContext);
				apiResult = (D2ArchiveResult) service.execute(profile);
				// Only the map's values are used; the keys are ignored. The output order follows
				// the map's iteration order.
				final Map<?, ?> resultArchives = apiResult.getArchives();
				final Set<? extends Map.Entry<?, ?>> archiveList = resultArchives.entrySet();

				for (final Map.Entry<?, ?> e : archiveList) {
					final D2ArchiveInfo nextArchive = (D2ArchiveInfo) e.getValue();
					final ArchiveInfo nextWebArchive = new ArchiveInfo();
					final ObjectId archiveId = nextArchive.getObjectId();
					// A null object id on an archive throws here. That exception is caught below
					// and wrapped as D2fsException.
					nextWebArchive.setId(archiveId.getId());
					nextWebArchive.setName(nextArchive.getName());
					nextWebArchive.setCreationDate(nextArchive.getCreationDate());
					nextWebArchive.setLogEntry(nextArchive.getLogEntry());
					// Copies the API versions into the web object's own version list rather than
					// assigning the list.
					nextWebArchive.getVersions().addAll(nextArchive.getVersions());
					archives.add(nextWebArchive);
				}
			} catch (final Exception e) {
				// Wraps any failure from the API call or the conversion loop. In that case no
				// partial list is returned.
				throw new D2fsException(e);
			}
			return archives;
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	static final boolean testExistsBody(final D2ArchiveService self, final Context context, final String id,
			final String type, final String name, final JoinPoint point) {
		try {
			D2ArchiveResult apiResult = null;
			try {
				final D2fsContext d2fsContext = (D2fsContext) context;
				final D2ArchiveProfile profile = self.getProfile(d2fsContext, D2ArchiveProfile.ArchiveAction.TEST_EXIST, id, name, type);
				final ID2Service service = self.getDfsApiService(d2fsContext);
				apiResult = (D2ArchiveResult) service.execute(profile);
				// Returns from inside the inner try, so a null result or any API failure is
				// wrapped as D2fsException below.
				return apiResult.isExist();
			} catch (final Exception e) {
				throw new D2fsException(e);
			}
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Builds one static part per public method. Each parameter type and name string lists that
	 * method's parameters in declared order, colon-separated.
	 */
	private static void initJoinPoints() {
		final Factory factory = new Factory("D2ArchiveService.java", D2ArchiveService.class);
		createVersionPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "createVersion", "com.emc.d2fs.dctm.web.services.archive.D2ArchiveService",
				"com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:boolean",
				"context:id:type:name:logEntry:checkinVersion:isAuto", "java.lang.Exception", "java.lang.String"), 57);
		listArchivesPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "listArchives", "com.emc.d2fs.dctm.web.services.archive.D2ArchiveService",
				"com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String",
				"context:id:type:name", "java.lang.Exception", "java.util.List"), 92);
		testExistsPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "testExists", "com.emc.d2fs.dctm.web.services.archive.D2ArchiveService",
				"com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String",
				"context:id:type:name", "java.lang.Exception", "boolean"), 130);
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// Erasure makes the cast to T a no-op at run time, so any Throwable escapes without being
		// declared.
		throw (T) thrown;
	}

}
