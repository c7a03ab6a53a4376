package com.emc.d2fs;

import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import javax.xml.ws.Endpoint;

import org.junit.Test;

import com.emc.d2fs.dctm.api.services.D2ServiceFactory;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryResult;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryExportProfile;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryExportProfile.DictionaryFormat;
import com.emc.d2fs.dctm.api.services.ws.D2ServicePublishedWebService;
import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.rt.context.ContextFactory;
import com.emc.documentum.fs.rt.context.IServiceContext;

public class D2ApiWebServiceTest extends DocumentTestBase {

    private static final String HEADER = "<ServiceContext xmlns='http://context.core.datamodel.fs.documentum.emc.com/'>"
            + "<Identities repositoryName='d2repo' userName='alice' password='alice123'/></ServiceContext>";

    @Test
    public void aRelationIsCreatedOverSoap() throws Exception {
        String copy = create("Copy of a report"), original = create("Original report");
        String answer = execute(HEADER, "relation", "<serviceProfile xsi:type='p:D2CreateRelationProfile'>"
                + "<repositoryName>d2repo</repositoryName><parentId><id>" + copy + "</id></parentId><childId><id>"
                + original + "</id></childId><action>CREATE</action><relationName>D2_COPY_OF</relationName>"
                + "<linkType>relation</linkType></serviceProfile>");
        assertTrue(answer, answer.matches("(?s).*D2RelationResult.*<objectIds><id>37[0-9a-f]{14}</id>.*"));
    }

    /** The DFS data model travels in XML: the identities of the objects (a set of them) and a data object's properties. */
    @Test
    public void aMassUpdateSentOverSoapSetsThePropertiesOfTheDocumentsItNames() throws Exception {
        String report = create("Report updated in mass");
        String answer = execute(HEADER, "massupdate", "<serviceProfile xsi:type='p:D2MassUpdateProfile'>"
                + "<repositoryName>d2repo</repositoryName><dataObject><properties><property name='subject'><value>"
                + "Contract</value></property></properties></dataObject><action>APPLY</action><configurationName>"
                + "Project mass update</configurationName><inGridAttributes>title</inGridAttributes><objectIds>"
                + "<identity repositoryName='d2repo'><objectId><id>" + report + "</id></objectId></identity>"
                + "</objectIds></serviceProfile>");
        assertTrue(answer, answer.contains("D2MassUpdateResult"));
        String dump = (String) ((java.util.Map<?, ?>) postJson("/property/dump", "{" + ALICE + ",\"id\":\"" + report
                + "\"}").get("dump")).get("dump");
        assertTrue(dump, dump.contains("subject : Contract"));
    }

    @Test
    public void aTemplateProfileWithoutActionGetsAResult() throws Exception {
        String report = create("Report asked no template action");
        String answer = execute(HEADER, "template", "<serviceProfile xsi:type='p:D2TemplateProfile'><repositoryName>"
                + "d2repo</repositoryName><objectIdentity repositoryName='d2repo'><objectId><id>" + report
                + "</id></objectId></objectIdentity></serviceProfile>");
        assertTrue(answer, answer.contains("D2TemplateResult"));
    }

    /** The property page of a document (an XML tree: its fields and their attributes) comes back whole. */
    @Test
    public void thePropertyPageOfADocumentNamedByAQueryComesBackWithItsFields() throws Exception {
        String answer = execute(HEADER, "properties", "<serviceProfile xsi:type='p:D2PropertyProfile'><repositoryName>"
                + "d2repo</repositoryName><objectIdentity><qualification>dm_document where object_name = 'Budget'"
                + "</qualification></objectIdentity></serviceProfile>");
        assertTrue(answer, answer.contains("<name>dialog</name><childNodes><name>text</name><attribute name=\"id\">"
                + "object_name</attribute>"));
    }

    /** D2ServiceFactory's remote path: the service named in d2fs-client.xml (src/test/resources) is called over SOAP. */
    @Test
    public void anExportedDictionaryComesBackWithItsContentFromTheServiceOfTheClientSettings() throws Exception {
        Endpoint endpoint = Endpoint.publish("http://localhost:18931/services/d2/D2Service",
                new D2ServicePublishedWebService());
        try {
            RepositoryIdentity alice = new RepositoryIdentity();
            alice.setRepositoryName("d2repo");
            alice.setUserName("alice");
            alice.setPassword("alice123");
            IServiceContext context = ContextFactory.getInstance().newContext();
            context.addIdentity(alice);
            D2DictionaryExportProfile profile = new D2DictionaryExportProfile();
            profile.setRepositoryName("d2repo");
            profile.setDictionaryName("Countries");
            profile.setFormat(DictionaryFormat.XML);
            profile.setCsvSeparator(';'); // a char: its getter cannot answer an unset value
            D2DictionaryResult result = (D2DictionaryResult) D2ServiceFactory.getInstance()
                    .getRemoteService(ID2Service.class, context).execute(profile);
            String content = new String(Files.readAllBytes(result.getFileContent().getAsFile().toPath()), "UTF-8");
            assertTrue(content, content.contains("Countries"));
        } finally {
            endpoint.stop();
        }
    }

    @Test
    public void aCallWithoutRepositoryIdentityIsRefused() throws Exception {
        String answer = execute("", "dictionary", "<serviceProfile xsi:type='p:D2DictionaryExportProfile'>"
                + "<repositoryName>d2repo</repositoryName><dictionaryName>Countries</dictionaryName></serviceProfile>");
        assertTrue(answer, answer.contains("Fault") && answer.contains("Not authorized"));
    }

    /** Publishes the service on a free local port, sends it a profile (of the package namespace p), reads the answer. */
    private static String execute(String header, String pkg, String profile) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String address = "http://localhost:" + port + "/services/d2/D2Service";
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
                        + " xmlns:p='http://" + pkg + ".services.api.dctm.d2fs.emc.com/'>" + profile
                        + "</ws:execute></s:Body></s:Envelope>").getBytes("UTF-8"));
            }
            return new Scanner(call.getResponseCode() == 200 ? call.getInputStream() : call.getErrorStream(),
                    "UTF-8").useDelimiter("\\A").next();
        } finally {
            endpoint.stop();
        }
    }
}
