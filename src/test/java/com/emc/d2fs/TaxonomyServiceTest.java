package com.emc.d2fs;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.ws.test.server.ResponseMatchers;

import com.emc.d2fs.dctm.servlets.taxonomy.ExportTaxonomy;

public class TaxonomyServiceTest extends ServletTestBase {

    private static final String ADMIN = context("dmadmin", "dmadmin", "t1");

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> operate(String taxonomy, String operations) throws Exception {
        return (List<Map<String, Object>>) postJson("/taxonomy/operation", "{" + ADMIN + ",\"taxonomyName\":\""
                + taxonomy + "\",\"operations\":[" + operations + "]}").get("results");
    }

    /** The servlet URL a service operation builds (SOAP: the REST controller serves only the operations). */
    private String url(String request, String more) throws Exception {
        final String[] url = new String[1];
        soap("<" + request + " xmlns='http://www.emc.com/d2fs/services/d2_taxonomy_service' baseUrl='http://localhost:8080/d2fs'"
                + " taxonomyName='Countries and cities' " + more + ">" + soapContext("dmadmin", "dmadmin", "t2") + "</"
                + request + ">").andExpect(ResponseMatchers.noFault()).andExpect(new org.springframework.ws.test.server.ResponseMatcher() {
                    public void match(org.springframework.ws.WebServiceMessage req, org.springframework.ws.WebServiceMessage res) {
                        try {
                            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                            res.writeTo(out);
                            url[0] = out.toString("UTF-8");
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
        String url = url("getExportTaxonomyUrlRequest", "format='csv'").replaceAll("(?s).* result=\"([^\"]*)\".*", "$1")
                .replace("&amp;", "&");
        MockHttpServletResponse answer = servlet(new ExportTaxonomy(), url, null, null);
        assertEquals("Countries;Cities\nFR;Paris\nFR;Lyon\nDE;Berlin\nIT;Rome\nIT;Turin",
                answer.getContentAsString().trim().replace("\r", ""));
    }
}
