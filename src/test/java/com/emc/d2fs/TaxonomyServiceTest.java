package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.ws.test.server.ResponseMatchers;

import com.emc.d2fs.dctm.servlets.taxonomy.ExportTaxonomy;
import com.emc.d2fs.dctm.servlets.taxonomy.ImportTaxonomy;

public class TaxonomyServiceTest extends ServletTestBase {

    private static final String ADMIN = context("dmadmin", "dmadmin", "t1");

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> operate(String taxonomy, String operations) throws Exception {
        return (List<Map<String, Object>>) postJson("/taxonomy/operation", "{" + ADMIN + ",\"taxonomyName\":\""
                + taxonomy + "\",\"operations\":[" + operations + "]}").get("results");
    }

    private Object paths(String taxonomy) throws Exception {
        return operate(taxonomy, "{\"path\":\"\",\"operationType\":\"PATHS\"}").get(0).get("valueList");
    }

    private static String soapAttrs(String... nameValues) {
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2)
            xml.append("<attributes xmlns='http://www.emc.com/d2fs/models/attribute' name='").append(nameValues[i])
                .append("' value='").append(nameValues[i + 1].replace("<", "&lt;").replace("\"", "&quot;")).append("' type='2'/>");
        return xml.toString();
    }

    private MockHttpServletResponse importFile(String file) throws Exception {
        String url = url("getImportTaxonomyUrlRequest", "objectId='Countries and cities' overwrite='true'")
                .replaceAll("(?s).* result=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
        return servlet(new ImportTaxonomy(), url, "taxonomy.csv", file.getBytes("UTF-8"));
    }

    /** The servlet URL a service operation builds (SOAP: the REST controller serves only the operations). */
    private String url(String request, String more) throws Exception {
        return call(request, more, "");
    }

    /** Calls a SOAP operation; answers the response message. */
    private String call(String request, String more, String body) throws Exception {
        final String[] url = new String[1];
        soap("<" + request + " xmlns='http://www.emc.com/d2fs/services/d2_taxonomy_service' baseUrl='http://localhost:8080/d2fs'"
                + " " + more + ">" + soapContext("dmadmin", "dmadmin", "t2") + body + "</"
                + request + ">").andExpect(ResponseMatchers.noFault()).andExpect(new org.springframework.ws.test.server.ResponseMatcher() {
                    public void match(org.springframework.ws.WebServiceMessage req, org.springframework.ws.WebServiceMessage res) {
                        try {
                            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                            res.writeTo(out);
                            url[0] = out.toString("UTF-8").replace("&lt;", "<").replace("&quot;", "\"");
                        } catch (java.io.IOException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
        return url[0];
    }

    @Test
    public void thePathsAndLevelsAreRead() throws Exception {
        List<Map<String, Object>> results = operate("Countries and cities", "{\"path\":\"\",\"operationType\":\"PATHS\"},"
                + "{\"path\":\"\",\"operationType\":\"GET\",\"type\":\"LEVEL\"}");
        assertEquals(Arrays.asList("FR/Paris", "FR/Lyon", "DE/Berlin", "IT/Rome"), results.get(0).get("valueList"));
        assertEquals("2", results.get(1).get("value"));
    }

    @Test
    public void theTaxonomyIsExportedThroughItsUrl() throws Exception {
        String url = url("getExportTaxonomyUrlRequest", "taxonomyName='Countries and cities' format='csv'").replaceAll("(?s).* result=\"([^\"]*)\".*", "$1")
                .replace("&amp;", "&");
        MockHttpServletResponse answer = servlet(new ExportTaxonomy(), url, null, null);
        assertTrue(answer.getHeader("Content-Disposition").endsWith("filename*=utf-8''Countries%20and%20cities.csv"));
        assertEquals("Countries;Cities\nFR;Paris\nFR;Lyon\nDE;Berlin\nIT;Rome\nIT;Turin",
                answer.getContentAsString().trim().replace("\r", ""));
    }

    @Test
    public void aPathIsRemovedAndAddedBackAndEachChangeIsArchived() throws Exception {
        Object archive = lastArchive();
        assertEquals(Boolean.TRUE, operate("Countries and cities", "{\"path\":\"FR/Lyon\",\"operationType\":\"REMOVE\"}")
                .get(0).get("success"));
        assertEquals(Arrays.asList("FR/Paris", "DE/Berlin", "IT/Rome"), paths("Countries and cities"));
        operate("Countries and cities", "{\"path\":\"FR/Lyon\",\"operationType\":\"ADD\"}");
        assertEquals(Arrays.asList("FR/Paris", "FR/Lyon", "DE/Berlin", "IT/Rome"), paths("Countries and cities"));
        assertTrue(lastArchive() != null && !lastArchive().equals(archive));
    }

    /** The id of the last archive of the taxonomy (null when there is none). */
    private Object lastArchive() throws Exception {
        List<?> path = (List<?>) postJson("/locate/getLocationByDql", "{" + ADMIN
                + ",\"dql\":\"d2_taxonomy_archive where object_name='Countries and cities'\"}").get("pathItems");
        return path == null ? null : path.get(path.size() - 1);
    }

    @Test
    public void aFileIsImportedAndASavedVersionBroughtBack() throws Exception {
        String saved = call("saveVersionTaxonomyRequest", "", soapAttrs("object_name", "Countries and cities", "quick", "true"));
        assertTrue(saved, saved.contains("result=\"<success/>\""));
        Object archive = lastArchive();
        MockHttpServletResponse answer = importFile("Countries;Cities\nFR;Paris\nDE;Berlin\nDE;Lyon\nIT;Rome\n");
        assertTrue(answer.getContentAsString(), answer.getContentAsString().contains("<success"));
        assertEquals(Arrays.asList("FR/Paris", "DE/Berlin", "DE/Lyon", "IT/Rome"), paths("Countries and cities"));
        String back = call("importVersionTaxonomyRequest", "", soapAttrs("object_name", "Countries and cities",
                "taxo_version", (String) archive));
        assertTrue(back, back.contains("<success result=\"versioned\"/>"));
        assertEquals(Arrays.asList("FR/Paris", "FR/Lyon", "DE/Berlin", "IT/Rome"), paths("Countries and cities"));
    }

    @Test
    public void aFileNamingNoDictionaryIsRefused() throws Exception {
        MockHttpServletResponse answer = importFile("\u0001\u0002;x\nFR;Paris\n");
        assertEquals(500, answer.getStatus());
        assertTrue(answer.getHeader("error_message"), answer.getHeader("error_message").contains("d2_dictionary"));
        assertEquals(Arrays.asList("FR/Paris", "FR/Lyon", "DE/Berlin", "IT/Rome"), paths("Countries and cities"));
    }

    @Test
    public void aNewTaxonomyIsSaved() throws Exception {
        String saved = call("saveTaxonomyRequest", "", soapAttrs("object_name", "Capitals", "nodes-list",
                "<taxonomy levels=\"Countries\u00acCities\"><node value=\"FR\"><node value=\"Paris\"/></node></taxonomy>"));
        assertTrue(saved, saved.contains("<success id=\"08"));
        assertEquals(Arrays.asList("FR/Paris"), paths("Capitals"));
    }
}
