/*
 * Builds a cache-refresh request and sends it to the DFS API service, for dictionary caches or for
 * taxonomy caches. Both public methods share getProfile, which fills the profile with cache type,
 * name, refresh-all flag and an object identity. Each method then runs the profile and treats a
 * null result as a failure. Any error is wrapped in D2fsException.
 */
package com.emc.d2fs.dctm.web.services.cache;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.cache.D2CacheProfile;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICacheService;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

public class D2CacheService extends D2fsAbstractService implements
		ICacheService
{
	private D2CacheProfile getProfile(D2fsContext context,
			D2CacheProfile.CacheType cacheType, String cacheName,
			boolean refreshAll) throws D2fsException
	{
		D2CacheProfile profile = new D2CacheProfile();
		profile.setCacheType(cacheType);
		profile.setCacheName(cacheName);
		profile.setRefreshAll(refreshAll);
		try
		{
			// The docbase is read from the context's session, so a session must be present before
			// either refresh; any failure here surfaces as D2fsException.
			String docbase = context.getSession().getDocbaseName();
			// The cache name doubles as the object id, paired with the docbase to form the
			// identity sent to the service.
			ObjectIdentity<ObjectId> objectIdentity = new ObjectIdentity(
					new ObjectId(cacheName), docbase);
			profile.setObjectIdentity(objectIdentity);
		} catch (Exception e)
		{
			throw new D2fsException(e);
		}
		return profile;
	}

	@InjectSession
	public void refreshDictionaryCache(Context context, String name, boolean refreshAll)
			throws D2fsException
	{
		D2CacheProfile profile = getProfile((D2fsContext) context,
				D2CacheProfile.CacheType.DICO, name, refreshAll);
		ID2Service service = getDfsApiService((D2fsContext) context);
		try
		{
			// The failure raised for a null result is thrown inside this try, so it is caught and
			// rewrapped in D2fsException below.
			D2ServiceResult svcResult = service.execute(profile);
			if (svcResult == null)
				D2fsExceptionManager.throwD2FailureException(
						(D2fsContext) context, "cacheResfreshException", null);
		} catch (Exception e)
		{
			throw new D2fsException(e);
		}

	}

	@InjectSession
	public void refreshTaxomomyCache(Context context, String name, boolean refreshAll)
			throws D2fsException
	{
		D2CacheProfile profile = getProfile((D2fsContext) context,
				D2CacheProfile.CacheType.TAXO, name, refreshAll);

		ID2Service service = getDfsApiService((D2fsContext) context);
		try
		{
			D2ServiceResult svcResult = service.execute(profile);
			if (svcResult == null)
				D2fsExceptionManager.throwD2FailureException(
						(D2fsContext) context, "cacheResfreshException", null);
		} catch (Exception e)
		{
			throw new D2fsException(e);
		}
	}

	/**
	 * Holds the same message key as the literal passed by both refresh methods.
	 */
	static final String cacheRefreshException = "cacheResfreshException";
}
