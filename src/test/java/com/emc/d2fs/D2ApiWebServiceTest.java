package com.emc.d2fs;

import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import javax.xml.ws.Endpoint;

import org.junit.Test;

import com.emc.d2fs.dctm.api.services.ws.D2ServicePublishedWebService;

public class D2ApiWebServiceTest extends AppTestBase {

    private static final String HEADER = "<ServiceContext xmlns='http://context.core.datamodel.fs.documentum.emc.com/'>"
            + "<Identities repositoryName='d2repo' userName='dmadmin' password='dmadmin'/></ServiceContext>";

    @Test
    public void aDictionaryExportProfileIsExecutedOverSoap() throws Exception {
        String answer = execute(HEADER);
        assertTrue(answer, answer.contains("executeResponse") && answer.contains("D2DictionaryResult"));
    }

    @Test
    public void aCallWithoutRepositoryIdentityIsRefused() throws Exception {
        String answer = execute("");
        assertTrue(answer, answer.contains("Fault") && answer.contains("Not authorized"));
    }

    /** Publishes the service on a free local port, sends it a dictionary export profile, and reads the answer. */
    private static String execute(String header) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port + "/services/d2/D2Service";
        Endpoint endpoint = Endpoint.publish(address, new D2ServicePublishedWebService());
        try {
            HttpURLConnection call = (HttpURLConnection) new URL(address).openConnection();
            call.setDoOutput(true);
            call.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            call.setRequestProperty("SOAPAction", "\"\"");
            try (OutputStream out = call.getOutputStream()) {
                out.write(("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Header>" + header
                        + "</s:Header><s:Body><ws:execute xmlns:ws='http://ws.services.api.dctm.d2fs.emc.com/'"
                        + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
                        + " xmlns:p='http://dictionary.services.api.dctm.d2fs.emc.com/'>"
                        + "<serviceProfile xsi:type='p:D2DictionaryExportProfile'><repositoryName>d2repo</repositoryName>"
                        + "<dictionaryName>Countries</dictionaryName><format>XML</format></serviceProfile>"
                        + "</ws:execute></s:Body></s:Envelope>").getBytes("UTF-8"));
            }
            return new Scanner(call.getResponseCode() == 200 ? call.getInputStream() : call.getErrorStream(),
                    "UTF-8").useDelimiter("\\A").next();
        } finally {
            endpoint.stop();
        }
    }
}
