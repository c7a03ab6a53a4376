package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.emc.d2fs.dctm.servlets.caches.RefreshCache;
import com.emc.d2fs.dctm.servlets.init.ReloadOptions;

public class CacheServiceTest extends ServletTestBase {

    private static final String ADMIN = context("dmadmin", "dmadmin", "c1");

    private String id(String type, String name) throws Exception {
        List<?> path = (List<?>) postJson("/locate/getLocationByDql", "{" + ADMIN + ",\"dql\":\"" + type
                + " where object_name='" + name + "'\"}").get("pathItems");
        return (String) path.get(path.size() - 1);
    }

    private static final String SERVLET = "http://localhost:8080/d2fs/servlet/%s?uid=c2&_docbase=d2repo"
            + "&_username=dmadmin&_password=dmadmin&%s";

    @Test
    public void aDictionaryCacheIsRefreshed() throws Exception {
        assertEquals(0, postJson("/cache/dictionary", "{" + ADMIN + ",\"name\":\"" + id("d2_dictionary", "Countries")
                + "\",\"refreshAll\":false}").size());
    }

    @Test
    public void aTaxonomyCacheIsRefreshedOverSoap() throws Exception {
        soap("<refreshTaxonomyCacheRequest xmlns='http://www.emc.com/d2fs/services/d2_cache_service' name='"
                + id("d2_taxonomy", "Countries and cities") + "' refreshAll='true'>" + soapContext("dmadmin", "dmadmin", "c3")
                + "</refreshTaxonomyCacheRequest>").andExpect(noFault());
    }

    @Test
    public void theRefreshCacheServletRefreshesTheNamedCaches() throws Exception {
        MockHttpServletResponse answer = servlet(new RefreshCache(), String.format(SERVLET, "RefreshCache",
                "dictionary=Countries&taxonomies=Countries%20and%20cities"), null, null);
        assertTrue(answer.getContentAsString(), answer.getContentAsString().contains("<success"));
    }

    @Test
    public void theReloadOptionsServletReloadsTheOptions() throws Exception {
        MockHttpServletResponse answer = servlet(new ReloadOptions(), String.format(SERVLET, "ReloadOptions",
                "propagate=false"), null, null);
        assertTrue(answer.getContentAsString(), answer.getContentAsString().contains("<success"));
    }
}
