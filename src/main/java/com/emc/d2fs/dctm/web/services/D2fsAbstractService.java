/*
 * Base for plugin services that builds servlet URLs and remote service clients from a context's
 * repository session, and holds the state a plugin chain passes along. getBaseUrl resolves one
 * base URL per instance and caches it in m_baseUrl; buildServletUrl appends a servlet path and
 * query parameters to it. getDfsApiService turns the session into a repository identity for the
 * service factory. The remote flag, the following plugin class names and the core join point are
 * stored for callers through plain setters and getters.
 */
package com.emc.d2fs.dctm.web.services;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceFactory;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ID2fsService;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.rt.context.ContextFactory;
import com.emc.documentum.fs.rt.context.IServiceContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for plugin services.
 * You'll find several functions for dealing with contexts and repository sessions
 *
 */

public abstract class D2fsAbstractService implements ID2fsService, ID2fsPluggableService
{

	public static final String CHARSET_UTF8 = "UTF-8";
    /**
     * Not static, so each instance logs under the name of its concrete subclass.
     */
    protected Logger LOG = LoggerFactory.getLogger(this.getClass());
	
	// To indicate if this is a service accessed via remote
	private boolean m_isRemote;
	// Plugin service classes following this one
	private List<String> m_nextPluginClassNames; 
	private ProceedingJoinPoint m_coreJoinPoint;
	
	
    /**
     * Resolved on first use and then reused; setBaseUrl overrides it, and setting null makes the
     * next getBaseUrl resolve it again.
     */
    private String m_baseUrl = null;

    /**
     * Get the D2fs base url context
     * It is calculated from the settings property file, or from the context's webAppUrl
     */
    public String getBaseUrl(Context context)
    {
    	return getBaseUrl(context, true);
    }
    /**
     * The lookup runs only while m_baseUrl is null, so an empty value found here is kept and not
     * looked up again; logIfNoUrl only controls the error log.
     */
    public String getBaseUrl(Context context, boolean logIfNoUrl) {
        
        if (m_baseUrl == null) {
            try
            {
                // A missing bundle or key throws, so the catch below logs at debug level and falls
                // back to the context's web app URL.
                ResourceBundle bundle = ResourceBundle.getBundle("settings");
                m_baseUrl = bundle.getString("connection.remote.url");                
            }
            catch (Exception e) {
                LOG.debug("settings.properties not found !");
            }
            if (StringUtil.isNullOrEmpty(m_baseUrl) && context!=null) {
                m_baseUrl = context.getWebAppURL();
            }
            
            if (StringUtil.isNullOrEmpty(m_baseUrl))
            {
            	if (logIfNoUrl) LOG.error("Any Service's GetURL won't be able to work without BaseUrl");
            }
            else 
            {
	            if (m_baseUrl.endsWith("/"))
	            { // remove the ending /
	            	m_baseUrl = m_baseUrl.substring(0, m_baseUrl.length() - 1);
	            }
            }
             
        }

        return m_baseUrl;
    }

    public void setBaseUrl(String url)
    {
        m_baseUrl = url;
    }

    /**
     * Wraps any failure, including session or factory errors, in a D2fsException.
     */
    protected ID2Service getDfsApiService(D2fsContext context) throws D2fsException {
        ID2Service coreRemoteService;

        try
        {
	        IDfSession session = context.getSession();

	        String docbase = session.getDocbaseName();			
			String username = context.getLogin();
			
			// The login ticket from the session stands in for the password in the repository
			// identity, with "server" scope and the largest int as timeout argument.
			String password = session.getLoginTicketEx(null, "server", Integer.MAX_VALUE, false, null);
	        RepositoryIdentity repoId = new RepositoryIdentity();
	        repoId.setRepositoryName(docbase);
	        repoId.setUserName(username);
	        repoId.setPassword(password);
	        IServiceContext serviceContext = ContextFactory.getInstance().newContext();
	        serviceContext.addIdentity(repoId);
	
	        // now we extract the service pointed by the currentContext (through the use of the identities)
	        coreRemoteService = D2ServiceFactory.getInstance().getService(ID2Service.class, serviceContext);
        }
        catch (Exception e)
        {
        	throw new D2fsException(e);
        }
		return coreRemoteService;
        
    }
  	
	/**
	 * The two-argument form passes a ticket timeout of 0 to getLoginTicketEx.
	 */
	public String buildServletUrlWithCredential(Context c_, String servletName) throws DfException, D2fsException, UnsupportedEncodingException
	{
        return buildServletUrl(c_, servletName, true, 0);
	}

    public String buildServletUrlWithCredential(Context c_, String servletName, int ticketTimeout) throws DfException, D2fsException, UnsupportedEncodingException
    {
        return buildServletUrl(c_, servletName, true, ticketTimeout);

    }

	private final String buildServletUrl(Context c_, String servletName, boolean withCredential, int ticketTimeout) throws DfException, D2fsException, UnsupportedEncodingException
	{
        StringBuilder url = new StringBuilder();
		// c_ must be a D2fsContext, otherwise the cast throws ClassCastException.
		D2fsContext context = (D2fsContext)c_;
		   
		IDfSession session = context.getSession();
		
        String baseUrl = getBaseUrl(c_);
        // Only a null base URL yields an empty string; an empty base URL still gets the path and
        // parameters.
        if (baseUrl == null)
        {
        	return url.toString();
        }
        url.append(baseUrl);
        
        url.append( "/servlet/" );
        url.append(servletName);
        url.append("?");
        url.append("uid");
        url.append("=");
        url.append(URLEncoder.encode(c_.getUid(), CHARSET_UTF8));
        url.append("&");
        url.append("_docbase");
        url.append("=");
        url.append(URLEncoder.encode(session.getDocbaseName(), CHARSET_UTF8));

        if (withCredential)
        {
		    String username = session.getLoginInfo().getUser();
    	    // With credentials, _password carries a "global" scope login ticket, not the user's
    	    // password, alongside the session's user name.
    	    String ticket = session.getLoginTicketEx(null, "global", ticketTimeout, false, null);
            url.append("&");
            url.append("_username");
            url.append("=");
            url.append(URLEncoder.encode(username, CHARSET_UTF8));

            url.append("&");
            url.append("_password");
            url.append("=");
            url.append(URLEncoder.encode(ticket, CHARSET_UTF8));

        }
        url.append("&");
        url.append("_locale");
        url.append("=");
		// Only the language part of the session locale is sent, so a French Canadian locale yields
		// "fr".
		Locale locale = DfSessionUtil.getLocale(session);
		String language = locale.getLanguage();
        url.append(URLEncoder.encode(language, CHARSET_UTF8));
        return url.toString();
      
	}

	public String buildServletUrlWithoutCredential(Context c_, String servletName) throws DfException, D2fsException, UnsupportedEncodingException
	{
		return buildServletUrl(c_, servletName, false, 0);
	}

	public boolean isRemote()
	{
		return m_isRemote;
	}
	
	public void setRemote(boolean isRemote)
	{
		m_isRemote = isRemote;
	}

	
	/**
	 * Stores the plugin service class names to call after this one.
	 * @param pluginClassNames
	 */
	public final void setNextPluginClassNames(List<String> pluginClassNames) {
		// The input is copied and the first item removed.
		m_nextPluginClassNames = new ArrayList<>(pluginClassNames);
		// The list must hold at least one name, or remove(0) throws IndexOutOfBoundsException; the
		// caller's list is left unchanged.
		m_nextPluginClassNames.remove(0);
	}

	/**
	 * Plugin service class names to call after this one; null if none were set.
	 */
	public final List<String> getNextPluginClassNames() {
		// Returns the stored copy itself, so changes made through it affect
		// getNextPluginClassName.
		return m_nextPluginClassNames;
	}

	public final String getNextPluginClassName() {
		String result = null;
		// Gives the head of the stored list, or null when none was set or the list is empty; after
		// setNextPluginClassNames(["A","B","C"]) it returns "B".
		if (m_nextPluginClassNames != null && m_nextPluginClassNames.size()>0)
		{
			result = m_nextPluginClassNames.get(0);
		}
		return result;
	}
	
	/*
	 * Join point of the core service call
	 */
	public final void setCoreJoinPoint(ProceedingJoinPoint joinPoint)
	{
		m_coreJoinPoint = joinPoint;
	}

	/*
	 * Join point of the core service call
	 */
	public final ProceedingJoinPoint getCoreJoinPoint()
	{
		return m_coreJoinPoint;
	}

}
