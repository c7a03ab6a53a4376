/* Stand-in for the DFS (Documentum Foundation Services) runtime: creates local service contexts and keeps the one of the
   service call running on the current thread (inherited by threads the call starts). */
package com.emc.documentum.fs.rt.context;

import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.datamodel.core.profiles.Profile;
import com.seldevia.fc.client.IDfSessionManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContextFactory {
    private static final ContextFactory INSTANCE = new ContextFactory();
    private static final InheritableThreadLocal<LocalServiceContext> CURRENT = new InheritableThreadLocal<LocalServiceContext>();

    public static ContextFactory getInstance() {
        return INSTANCE;
    }

    public IServiceContext newContext() {
        return new LocalServiceContext();
    }

    static LocalServiceContext getCurrentContext() {
        return CURRENT.get();
    }

    static void setCurrentContext(LocalServiceContext context) {
        if (context == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(context);
        }
    }

    /** A context of this JVM: its identities, locale and profiles, and the DFC session manager built from them on first
        use. */
    static final class LocalServiceContext implements IServiceContext {
        private final List<RepositoryIdentity> identities = new ArrayList<RepositoryIdentity>();
        private final Map<Class<?>, Profile> profiles = new LinkedHashMap<Class<?>, Profile>();
        private String locale;
        private IDfSessionManager sessionManager;

        public synchronized void addIdentity(RepositoryIdentity identity) {
            for (int i = 0; i < identities.size(); i++) {
                if (identities.get(i).getRepositoryName().equals(identity.getRepositoryName())) {
                    identities.remove(i);
                    break;
                }
            }
            identities.add(identity);
            sessionManager = null;
        }

        public synchronized void setLocale(String locale) {
            this.locale = locale;
            if (sessionManager != null && locale != null) {
                sessionManager.setLocale(locale);
            }
        }

        synchronized String getLocale() {
            return locale;
        }

        public synchronized void setProfile(Profile profile) {
            if (profile != null) {
                profiles.put(profile.getClass(), profile);
            }
        }

        synchronized List<RepositoryIdentity> getIdentities() {
            return new ArrayList<RepositoryIdentity>(identities);
        }

        synchronized IDfSessionManager getSessionManager() {
            return sessionManager;
        }

        synchronized void setSessionManager(IDfSessionManager manager) {
            sessionManager = manager;
        }
    }
}
