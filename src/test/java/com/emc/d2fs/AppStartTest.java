package com.emc.d2fs;

import static org.springframework.ws.test.server.RequestCreators.withPayload;
import static org.springframework.ws.test.server.ResponseMatchers.serverOrReceiverFault;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Collections;

import javax.xml.transform.stream.StreamSource;

import org.junit.Assert;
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

    @Test
    public void dfShowVersionPrintsTheVersionOfDfc() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // DfShowVersion is in the default package, as a command-line tool
            Class.forName("DfShowVersion").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(out);
        }
        Assert.assertTrue(printed.toString(), printed.toString().trim().matches("\\d+\\.\\d+\\.\\d{4}\\.\\d{4}"));
    }
}
