/*
 * Serves repository-level requests: listing the configured repositories and finding one by id,
 * testing a user's login, releasing sessions for a batch of contexts, issuing a login ticket with
 * timing attributes, and listing a client's network locations. The repository list, session
 * release and network-location lookups are delegated to static helpers. checkLogin and
 * generateDMTicket cast the incoming Context to D2fsContext and work on the session it supplies.
 * The only state the class holds is its static logger.
 */
package com.emc.d2fs.dctm.web.services.repository;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.servlets.caches.D2X3ImageCache;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsRepositories;
import com.emc.d2fs.dctm.web.services.D2fsSessionManager;
import com.emc.d2fs.interfaces.IRepositoryService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.location.NetworkLocation;
import com.emc.d2fs.models.repository.Repository;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of IRepositoryService
 *
 */
public class D2RepositoryService extends D2fsAbstractService implements IRepositoryService
{
    private final static Logger LOG = LoggerFactory.getLogger(D2RepositoryService.class.getName());

    @Override
    public List<Repository> getRepositories() throws Exception
    {
        // The list comes straight from D2fsRepositories; getRepository scans this same list on
        // every call.
        return D2fsRepositories.getRepositories();
    }

    @Override
    public Repository getRepository(String id) throws Exception
    {
        // Returns null when id is null or no repository matches; with duplicate ids the first
        // match in list order wins.
        Repository found = null;

        if (id != null)
        {
            for (Repository repo : this.getRepositories())
            {
                if (id.equals(repo.getId()))
                {
                    found = repo;
                    break;
                }
            }
        }

        return found;
    }

    @Override
    @InjectSession
    public boolean checkLogin(Context context) throws Exception
    {
        LOG.debug ("testing login");
        D2fsContext d2fsContext = (D2fsContext)context;

            // A context with no parent forces a new session and removes that context's cached
            // images, while a child context reuses its existing session; the result is whatever
            // isConnected reports for that session.
            try {
                IDfSession dfSession;
                boolean isConnected = false;

                //Get Session
                if (context.getParentUid() == null) {
                    //No parent context
                    //Force new session
                    dfSession = d2fsContext.getSession(true);
                    //drop the cached images of this context
                    D2X3ImageCache.remove(context);
                } else {
                    dfSession = d2fsContext.getSession();
                }

                isConnected = dfSession.isConnected();
                return isConnected;
            } catch (DfAuthenticationException e) {
                // An authentication failure is handed to the exception manager with the login and
                // repository name as message arguments; the return false below runs only if that
                // call returns normally.
                D2fsExceptionManager.throwDfFailureException(d2fsContext, 
                		"authenticationFailure", new String[] {context.getLogin(), context.getRepository().getRepositoryName()});
                return false;
            }
            catch (Exception e)
            {
                // Any other exception propagates unchanged.
                throw e;
            }


    }

    @Override
    public boolean release(List<Context> contexts) throws Exception
    {
        // The boolean result is passed through from the session manager as is.
        return D2fsSessionManager.release(contexts);
    }

    @Override
    @InjectSession
    public List<Attribute> generateDMTicket(Context context) throws Exception
    {
        LOG.debug ("generate DM Ticket");

        List<Attribute> attrs = new ArrayList<Attribute>();
        D2fsContext d2fsContext = (D2fsContext)context;
        // The session is obtained before the try block, so a failure here propagates without going
        // through the timeout query.
        IDfSession dfSession = d2fsContext.getSession();

        try
        {
            //Retrieve ticket timeout
            int timeOut = -1;
            IDfQuery query = new DfQuery();
            IDfCollection collection = null;

            try
            {
                query.setDQL("select login_ticket_timeout from dm_server_config");
                //query type 3: exec query
                collection = query.execute(dfSession, IDfQuery.DF_EXEC_QUERY);

                // Only the first row is read, and the stored minutes are converted to
                // milliseconds: 5 minutes gives 5*60*1000 = 300000. Values above 35791 minutes
                // overflow int. With no row, timeOut stays -1.
                if (collection.next())
                {
                    //get ticket timeout in milliseconds
                    timeOut = collection.getInt("login_ticket_timeout") * 60 * 1000;
                }
            }
            finally
            {
                // The null check covers an execute call that threw before a collection was
                // assigned; otherwise the collection is closed even when reading it fails.
                if (collection != null)
                {
                    collection.close();
                }
            }

            //generate attributes for ticket and timeout
            attrs.add(AttributeUtils.createAttribute("ticket",
                    DfSessionUtil.getLoginTicket(dfSession)));

            // A single timestamp feeds both the generated and expiration values, so they differ by
            // exactly the timeout: generated 1000000 with timeout 300000 gives expiration 1300000,
            // and with timeout -1 gives 999999.
            Long time = Long.valueOf(System.currentTimeMillis());

            // The timeout is stored as an Integer, while both times are stored as decimal strings.
            attrs.add(AttributeUtils.createAttribute("ticket_timeout", Integer.valueOf(timeOut)));
            attrs.add(AttributeUtils.createAttribute("ticket_time_generated",
                    Long.toString(time.longValue())));
            attrs.add(AttributeUtils.createAttribute("ticket_time_expiration",
                    Long.toString(time.longValue() + timeOut)));

            return attrs;
        }
        catch (Exception e)
        {
            throw e;
        }

    }

    /*
     * (non-Javadoc)
     * @see com.emc.d2fs.interfaces.IRepositoryService#getNetworkLocations(java.lang.String)
     */
    @Override
    public List<NetworkLocation> getNetworkLocations(String clientIP)
        throws Exception
    {
        List<NetworkLocation> ret = new ArrayList<NetworkLocation>();

        // Only each entry's id and name are copied, in enumeration order; an empty enumeration
        // yields an empty list.
        IDfEnumeration networkLocations = D2BocsUtil.getClientNetworkLocations(clientIP);
        while (networkLocations.hasMoreElements())
        {
            IDfNetworkLocationEntry entry = (IDfNetworkLocationEntry)networkLocations.nextElement();

            NetworkLocation networkLocation = new NetworkLocation();
            networkLocation.setId(entry.getId());
            networkLocation.setName(entry.getName());

            ret.add(networkLocation);
        }
        return ret;
    }
}
