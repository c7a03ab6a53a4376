package com.emc.d2fs;

import static org.springframework.ws.test.server.RequestCreators.withPayload;
import static org.springframework.ws.test.server.ResponseMatchers.serverOrReceiverFault;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.io.StringReader;
import java.util.Collections;

import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void soapPayloadThatNoEndpointServesGetsAFaultDocument() throws Exception {
        soap.sendRequest(withPayload(new StreamSource(new StringReader(
                "<unknownRequest xmlns='http://www.emc.com/d2fs/services/unknown'/>"))))
            .andExpect(serverOrReceiverFault())
            .andExpect(xpath("//e:faultDocument/@code",
                    Collections.singletonMap("e", "http://www.emc.com/d2fs/exceptions"))
                    .evaluatesTo("D2-SERVICE-ERR"));
    }
}
