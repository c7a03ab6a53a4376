/* Stand-in for the DFS (Documentum Foundation Services) runtime: the client of a service published as a SOAP web
   service at <context root>/<module>/<Name>. The service interface <pkg>.client.I<Name> is served by the JAX-WS port
   <pkg>.ws.<Name>Port, whose request and response wrappers carry the arguments and the result of each operation. The
   identities and locale of the service context go in a ServiceContext SOAP header; the classes of the values that
   come back are read from their xsi:type (JAXB's default mapping of a namespace to a package); a SOAP fault is raised
   as a ServiceException. */
package com.emc.documentum.fs.rt.context;

import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.rt.ServiceException;
import com.emc.documentum.fs.rt.ServiceInvocationException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class RemoteServiceHandler implements InvocationHandler {
    private static final String CONTEXT_NS = "http://context.core.datamodel.fs.documentum.emc.com/";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    private final Class<?> port;
    private final ContextFactory.LocalServiceContext context;
    private final String address;

    RemoteServiceHandler(Class<?> serviceInterface, ContextFactory.LocalServiceContext context, String module,
            String contextRoot) throws ServiceInvocationException {
        String name = serviceInterface.getSimpleName().replaceFirst("^I(?=[A-Z])", "");
        String pkg = serviceInterface.getPackage().getName().replaceFirst("\\.client$", "");
        try {
            port = Class.forName(pkg + ".ws." + name + "Port", true, serviceInterface.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ServiceInvocationException("No web service port for " + serviceInterface.getName(), e);
        }
        if (contextRoot == null || !contextRoot.matches("https?://.+")) {
            throw new ServiceInvocationException("Not a service address: " + contextRoot);
        }
        this.context = context;
        this.address = contextRoot.replaceAll("/+$", "") + "/" + module + "/" + name;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return "equals".equals(method.getName()) ? (Object) (proxy == args[0])
                    : "hashCode".equals(method.getName()) ? (Object) System.identityHashCode(proxy) : "remote " + address;
        }
        Method operation = port.getMethod(method.getName(), method.getParameterTypes());
        RequestWrapper requestWrapper = operation.getAnnotation(RequestWrapper.class);
        ResponseWrapper responseWrapper = operation.getAnnotation(ResponseWrapper.class);
        Class<?> requestClass = Class.forName(requestWrapper.className(), true, port.getClassLoader());
        Object request = requestClass.newInstance();
        Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
        classes.add(requestClass);
        String[] fields = requestClass.getAnnotation(XmlType.class).propOrder();
        for (int i = 0; args != null && i < args.length; i++) {
            field(requestClass, fields[i]).set(request, args[i]);
            if (args[i] != null) {
                classes.add(args[i].getClass());
            }
        }
        SOAPMessage message = MessageFactory.newInstance().createMessage();
        message.getMimeHeaders().setHeader("SOAPAction", "\"\"");
        SOAPElement header = message.getSOAPHeader().addChildElement(new QName(CONTEXT_NS, "ServiceContext"));
        if (context.getLocale() != null) {
            header.setAttribute("locale", context.getLocale());
        }
        for (RepositoryIdentity identity : context.getIdentities()) {
            SOAPElement element = header.addChildElement(new QName(CONTEXT_NS, "Identities"));
            element.setAttribute("repositoryName", identity.getRepositoryName());
            element.setAttribute("userName", identity.getUserName());
            if (identity.getPassword() != null) {
                element.setAttribute("password", identity.getPassword());
            }
            if (identity.getDomain() != null) {
                element.setAttribute("domain", identity.getDomain());
            }
        }
        JAXBContext.newInstance(classes.toArray(new Class<?>[0])).createMarshaller().marshal(new JAXBElement<Object>(
                new QName(requestWrapper.targetNamespace(), requestWrapper.localName()), Object.class, request),
                message.getSOAPBody());
        message.saveChanges();
        SOAPBody body = call(message).getSOAPBody();
        if (body.hasFault()) {
            throw new ServiceException(body.getFault().getFaultString());
        }
        Element response = firstElement(body);
        if (response == null || method.getReturnType() == void.class) {
            return null;
        }
        Class<?> responseClass = Class.forName(responseWrapper.className(), true, port.getClassLoader());
        classes.clear();
        classes.add(responseClass);
        typesOf(response, classes);
        Object value = JAXBContext.newInstance(classes.toArray(new Class<?>[0])).createUnmarshaller()
                .unmarshal(response, responseClass).getValue();
        return field(responseClass, responseClass.getAnnotation(XmlType.class).propOrder()[0]).get(value);
    }

    private SOAPMessage call(SOAPMessage message) throws ServiceException {
        try {
            SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection();
            try {
                return connection.call(message, address);
            } finally {
                connection.close();
            }
        } catch (SOAPException e) {
            throw new ServiceInvocationException("Cannot reach the service at " + address + ": " + e.getMessage(), e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field result = type.getDeclaredField(name);
        result.setAccessible(true);
        return result;
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    /** Adds the classes named by the xsi:type attributes under the element (namespace http://a.b.c/ -> package c.b.a). */
    private void typesOf(Element element, Set<Class<?>> classes) {
        NodeList all = element.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < all.getLength(); i++) {
            String type = ((Element) all.item(i)).getAttributeNS(XSI_NS, "type");
            int colon = type.indexOf(':');
            String namespace = all.item(i).lookupNamespaceURI(colon < 0 ? null : type.substring(0, colon));
            if (type.length() == 0 || namespace == null) {
                continue;
            }
            try {
                URI uri = URI.create(namespace);
                String[] host = String.valueOf(uri.getHost()).split("\\.");
                StringBuilder pkg = new StringBuilder();
                for (int h = host.length - 1; h >= 0; h--) {
                    pkg.append(pkg.length() == 0 ? "" : ".").append(host[h]);
                }
                for (String segment : String.valueOf(uri.getPath()).split("/")) {
                    pkg.append(segment.length() == 0 ? "" : "." + segment);
                }
                classes.add(Class.forName(pkg + "." + type.substring(colon + 1), true, port.getClassLoader()));
            } catch (ClassNotFoundException e) {
                // a type of the XML schema, or one the message binding knows by itself
            } catch (IllegalArgumentException e) {
                // not a URI
            }
        }
    }
}
