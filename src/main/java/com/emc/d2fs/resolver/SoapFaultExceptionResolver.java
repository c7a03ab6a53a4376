/*
 * Turns exceptions thrown by Spring Web Services endpoints into SOAP faults whose detail holds a
 * marshalled fault document. The inherited resolver builds the fault and then calls
 * customizeFault. That method builds the document from the exception and writes it into a new
 * detail element through the injected marshaller. setMarshaller must therefore be called before
 * any fault is resolved.
 */
package com.emc.d2fs.resolver;

import com.emc.d2fs.exceptions.FaultDocument;
import com.emc.d2fs.utils.SerializerUtil;

import java.io.IOException;
import java.util.List;

import javax.xml.transform.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.ws.soap.SoapFault;
import org.springframework.ws.soap.server.endpoint.SoapFaultMappingExceptionResolver;

public class SoapFaultExceptionResolver extends SoapFaultMappingExceptionResolver {
    private final static Logger LOG = LoggerFactory.getLogger(SoapFaultExceptionResolver.class);
    
    private Marshaller marshaller;

    public void setMarshaller(Marshaller marshaller) {
            this.marshaller = marshaller;
    }
    
    @Override
    protected void customizeFault(Object endpoint, Exception ex, SoapFault fault) {
            // The reason comes from the thrown exception itself, while the target and stack come
            // from its cause.
            FaultDocument doc = createFaultMessage(ex);
            Result result = fault.addFaultDetail().getResult();
            try {
                marshaller.marshal(doc, result);
            } catch (IOException e) {
                // Marshalling can throw IOException, so it is rethrown unchecked because the
                // overridden method cannot declare it.
                throw new RuntimeException(e);
            }
    }
    
    private FaultDocument createFaultMessage(Throwable throwable) {
        FaultDocument fault = new FaultDocument();
        fault.setCode("D2-SERVICE-ERR");
        fault.setReason(throwable.getMessage());
        
        List<String> details = fault.getDetails();
        
        // Target and stack trace come from the cause when there is one
        Throwable tCause = throwable.getCause();
        if(tCause != null)
        {
            // Only one level is unwrapped, so the cause of a cause is never reached.
            throwable = tCause;
        }
        
        fault.setTarget(throwable.getClass().getSimpleName());
        for( StackTraceElement stackTraceElement : throwable.getStackTrace()) {
            // Each stack frame becomes one detail string, with the innermost frame first.
            details.add(SerializerUtil.serializeObjectToString(stackTraceElement));
        }        
        return fault;
    }
}
