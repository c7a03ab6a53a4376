/*
 * Service endpoint interface that the JAX-WS client proxies implement. It has two wrapped
 * operations: run, with no arguments or result, and execute, which takes a profile and returns a
 * result. Faults arrive as the two checked exception classes declared in this package.
 */
package com.emc.d2fs.dctm.api.services.ws;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The XmlSeeAlso list makes JAXB aware of the types from every listed ObjectFactory, so subtypes
 * from those packages can be marshalled as parameters and results.
 */
@WebService(targetNamespace = "http://ws.services.api.dctm.d2fs.emc.com/", name = "D2ServicePort")
@XmlSeeAlso({com.emc.documentum.fs.datamodel.core.content.ObjectFactory.class, com.emc.d2fs.dctm.api.services.ObjectFactory.class, com.emc.documentum.fs.datamodel.core.properties.ObjectFactory.class, com.emc.documentum.fs.datamodel.core.ObjectFactory.class, com.emc.documentum.fs.rt.ObjectFactory.class, ObjectFactory.class})
public interface D2ServicePort {

    // Run and RunResponse are the wrapper beans that the runtime builds around this call's empty
    // payload.
    @RequestWrapper(localName = "run", targetNamespace = "http://ws.services.api.dctm.d2fs.emc.com/", className = "com.emc.d2fs.dctm.api.services.ws.Run")
    @WebMethod
    @ResponseWrapper(localName = "runResponse", targetNamespace = "http://ws.services.api.dctm.d2fs.emc.com/", className = "com.emc.d2fs.dctm.api.services.ws.RunResponse")
    public void run() throws ServiceException;

    // The empty target namespace leaves the serviceProfile and return elements unqualified inside
    // the wrapper elements.
    @WebMethod
    @RequestWrapper(localName = "execute", targetNamespace = "http://ws.services.api.dctm.d2fs.emc.com/", className = "com.emc.d2fs.dctm.api.services.ws.Execute")
    @WebResult(targetNamespace = "")
    @ResponseWrapper(localName = "executeResponse", targetNamespace = "http://ws.services.api.dctm.d2fs.emc.com/", className = "com.emc.d2fs.dctm.api.services.ws.ExecuteResponse")
    public D2ServiceResult execute(
        @WebParam(name = "serviceProfile", targetNamespace = "")
        D2ServiceProfile serviceProfile
    ) throws D2ServiceException_Exception, ServiceException;
}
