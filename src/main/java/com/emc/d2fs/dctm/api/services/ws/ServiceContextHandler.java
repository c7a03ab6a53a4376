package com.emc.d2fs.dctm.api.services.ws;

import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.rt.ServiceException;
import com.emc.documentum.fs.rt.context.ContextFactory;
import com.emc.documentum.fs.rt.context.IServiceContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler of the authorized-service chain of {@link D2ServiceWebService}: builds the service context of an incoming
 * call from its SOAP header and hands it to the endpoint in the message context ("service-context"). The header:
 * <pre>
 * &lt;ServiceContext xmlns="http://context.core.datamodel.fs.documentum.emc.com/" locale="en"&gt;
 *   &lt;Identities repositoryName="d2repo" userName="dmadmin" password="..." domain=""/&gt;
 * &lt;/ServiceContext&gt;
 * </pre>
 * (values as attributes or as child elements of the same names). A call without any repository identity is not
 * authorized: the error is handed to the endpoint ("handler-exception"), which answers it as a service exception.
 */
public class ServiceContextHandler implements SOAPHandler<SOAPMessageContext> {
    public static final String NAMESPACE = "http://context.core.datamodel.fs.documentum.emc.com/";
    public static final QName SERVICE_CONTEXT = new QName(NAMESPACE, "ServiceContext");
    public static final String SERVICE_CONTEXT_PROPERTY = "service-context";
    public static final String HANDLER_EXCEPTION_PROPERTY = "handler-exception";

    private static final Logger LOG = LoggerFactory.getLogger(ServiceContextHandler.class);

    public Set<QName> getHeaders() {
        return Collections.singleton(SERVICE_CONTEXT);
    }

    public boolean handleMessage(SOAPMessageContext context) {
        if (Boolean.TRUE.equals(context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY))) {
            return true;
        }
        IServiceContext serviceContext = ContextFactory.getInstance().newContext();
        Throwable error = null;
        try {
            if (readHeader(context.getMessage().getSOAPHeader(), serviceContext) == 0) {
                error = new ServiceException("Not authorized: the request has no repository identity (SOAP header "
                        + SERVICE_CONTEXT.getLocalPart() + " of namespace " + NAMESPACE + ")");
            }
        } catch (SOAPException e) {
            error = new ServiceException("Unreadable SOAP header: " + e.getMessage(), e);
        }
        put(context, SERVICE_CONTEXT_PROPERTY, serviceContext);
        if (error != null) {
            LOG.warn("{}", error.getMessage());
            put(context, HANDLER_EXCEPTION_PROPERTY, error);
        }
        return true;
    }

    public boolean handleFault(SOAPMessageContext context) {
        return true;
    }

    public void close(MessageContext context) {
    }

    /** Adds the identities and locale of the ServiceContext headers to the context; returns the identities count. */
    static int readHeader(SOAPHeader header, IServiceContext serviceContext) {
        int count = 0;
        if (header == null) {
            return count;
        }
        for (Iterator<?> it = header.getChildElements(); it.hasNext();) {
            Object node = it.next();
            if (!(node instanceof SOAPElement) || !"ServiceContext".equals(localName((SOAPElement) node))) {
                continue;
            }
            SOAPElement element = (SOAPElement) node;
            String locale = value(element, "locale");
            if (locale != null) {
                serviceContext.setLocale(locale);
            }
            for (Iterator<?> children = element.getChildElements(); children.hasNext();) {
                Object child = children.next();
                if (!(child instanceof SOAPElement)) {
                    continue;
                }
                String name = localName((SOAPElement) child);
                if (!"Identities".equals(name) && !"Identity".equals(name)) {
                    continue;
                }
                RepositoryIdentity identity = new RepositoryIdentity();
                identity.setRepositoryName(value((SOAPElement) child, "repositoryName"));
                identity.setUserName(value((SOAPElement) child, "userName"));
                identity.setPassword(value((SOAPElement) child, "password"));
                identity.setDomain(value((SOAPElement) child, "domain"));
                if (identity.getRepositoryName() != null && identity.getUserName() != null) {
                    serviceContext.addIdentity(identity);
                    count++;
                }
            }
        }
        return count;
    }

    private static void put(SOAPMessageContext context, String name, Object value) {
        context.put(name, value);
        context.setScope(name, MessageContext.Scope.APPLICATION);
    }

    private static String localName(SOAPElement element) {
        return element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
    }

    /** The attribute of that name, else the text of the child element of that name, else null (empty = null). */
    private static String value(SOAPElement element, String name) {
        String result = element.getAttribute(name);
        if (result == null || result.length() == 0) {
            result = null;
            for (Iterator<?> it = element.getChildElements(); it.hasNext() && result == null;) {
                Object child = it.next();
                if (child instanceof SOAPElement && name.equals(localName((SOAPElement) child))) {
                    result = ((SOAPElement) child).getValue();
                }
            }
        }
        return result == null || result.trim().length() == 0 ? null : result.trim();
    }
}
