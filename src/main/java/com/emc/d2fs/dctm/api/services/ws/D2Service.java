/*
 * Client-side JAX-WS entry point for the D2 web service. It fixes a default WSDL location and
 * service name when the class loads, then hands out typed D2ServicePort proxies through the
 * inherited Service.getPort. Callers either use the no-argument constructor with the built-in
 * localhost WSDL address or pass their own location and service name.
 */
package com.emc.d2fs.dctm.api.services.ws;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "D2Service", 
                  targetNamespace = "http://ws.services.api.dctm.d2fs.emc.com/", 
                  wsdlLocation = "http://localhost:7001/services/d2/D2Service?wsdl")
public class D2Service extends Service {

    /**
     * Assigned once by the static block below and null when the URL could not be built.
     */
    private final static URL D2SERVICE_WSDL_LOCATION;

    private final static Logger logger = Logger.getLogger(D2Service.class.getName());

    static {
        // Starts as null so the final static field is still assigned exactly once even when
        // construction throws.
        URL url = null;
        try {
            URL baseUrl = D2Service.class.getResource(".");
            // The WSDL string is absolute, so it replaces whatever base was resolved from the
            // class location; the base would only matter for a relative spec.
            url = new URL(baseUrl, "http://localhost:7001/services/d2/D2Service?wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://localhost:7001/services/d2/D2Service?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        D2SERVICE_WSDL_LOCATION = url;
    }

    public D2Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public D2Service() {
        // Takes the namespace and local name from the class annotation, so this QName must match
        // the service element in the WSDL.
        super(D2SERVICE_WSDL_LOCATION, new QName("http://ws.services.api.dctm.d2fs.emc.com/", "D2Service"));
    }
    
    /**
     * 
     * @return
     *     returns D2ServicePort
     */
    @WebEndpoint(name = "D2ServicePort")
    public D2ServicePort getD2ServicePort() {
        return super.getPort(new QName("http://ws.services.api.dctm.d2fs.emc.com/", "D2ServicePort"), D2ServicePort.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns D2ServicePort
     */
    @WebEndpoint(name = "D2ServicePort")
    public D2ServicePort getD2ServicePort(WebServiceFeature... features) {
        // Performs the same port lookup as above, but the given features, such as addressing or
        // MTOM, configure the returned proxy.
        return super.getPort(new QName("http://ws.services.api.dctm.d2fs.emc.com/", "D2ServicePort"), D2ServicePort.class, features);
    }

}
