/*
 * Keeps one session manager per context uid in a shared concurrent map, so requests that carry the
 * same uid reuse one manager. getSessionManager first looks the uid up without locking, then takes
 * the map's monitor, checks again and creates a manager on a miss. Each new manager comes from the
 * local client after a fresh D2fsTrustManager has been installed as its principal support. release
 * removes an entry only when the manager has no active sessions, flushing its sessions first. A
 * null or empty uid gives a manager that is never stored and therefore can never be released.
 */
package com.emc.d2fs.dctm.web.services;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfDefaultPrincipalSupport;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.emc.d2fs.models.context.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D2fsSessionManager
{
    private static final Logger LOG = LoggerFactory.getLogger(D2fsSessionManager.class);

    /**
     * Entries are added only by getSessionManager and removed only by release, keyed by the value
     * of getKey.
     */
    private static final ConcurrentMap<String, IDfSessionManager> s_sessionManagers =
        new ConcurrentHashMap<String, IDfSessionManager>();

    private D2fsSessionManager()
    {

    }

    /**
     * Both callers treat a null or empty uid as having no key.
     */
    private static String getKey(Context context)
    {
        return context.getUid();
    }

    public static IDfSessionManager getSessionManager(Context context) throws DfException
    {
        IDfSessionManager result = null;
        String key = getKey(context);
        // An empty uid is turned into null so that nothing is ever cached under the empty string.
        if ((key != null) && (key.isEmpty()))
        {
            LOG.warn("Context has empty key");
            key = null;
        }

        // Lock-free fast path for the common case where a manager already exists for this uid.
        if (key != null)
        {
            result = s_sessionManagers.get(key);
            if (result != null)
                return result;
        }

        synchronized (s_sessionManagers)
        {
            // The second lookup is needed because another thread may have stored a manager between
            // the fast lookup and taking the lock; without it, two managers would be built and the
            // later put would replace the first.
            if (key != null)
            {
                result = s_sessionManagers.get(key);
                if (result != null)
                {
                    LOG.debug("Session manager already created for {}", key);
                    return result;
                }
            }

            IDfClient client = DfClient.getLocalClient();
            // Principal support is set on the local client before each creation, so credentials
            // come from a trust manager that has just reloaded the trust properties.
            client.setPrincipalSupport(new DfDefaultPrincipalSupport(client, new D2fsTrustManager()));

            result = client.newSessionManager();

            if (key != null)
            {
                LOG.debug("Created new session manager for {}", key);
                s_sessionManagers.put(key, result);
            }
            else
            {
                // The keyless manager is returned but not stored, so every keyless call builds a
                // new one.
                LOG.warn("Created new session manager without key, release might not be possible");
            }

            return result;
        }
    }

    public static boolean release(Context context)
    {
        List<Context> contexts = new ArrayList<Context>();
        contexts.add(context);
        return release(contexts);
    }

    /**
     * Returns true if at least one manager was flushed and dropped. It returns false for an empty
     * list, for all-keyless or unknown uids, or when every manager still has active sessions. For
     * example, one busy context and one idle context give true.
     */
    public static boolean release(List<Context> contexts)
    {
        boolean result = false;

        for (Context context : contexts)
        {
            String key = getKey(context);
            if ((key == null) || key.isEmpty())
            {
                LOG.warn("Release session manager without key will not be possible");
                continue;
            }

            IDfSessionManager sessionManager = s_sessionManagers.remove(key);
            if (sessionManager != null)
            {
                // A manager that still has active sessions is put back under the same uid, so a
                // later release can try again.
                if (sessionManager.getStatistics().hasActiveSessions())
                {
                    s_sessionManagers.put(key, sessionManager);
                    LOG.debug("Re-put session manager for {} because some sessions are still active", key);
                }
                else
                {
                    sessionManager.flushSessions();
                    LOG.debug("Remove session manager for {}", key);

                    result = true;
                }
            }
        }

        return result;
    }
}
