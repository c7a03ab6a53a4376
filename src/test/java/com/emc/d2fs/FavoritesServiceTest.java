package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;

import java.util.Collections;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class FavoritesServiceTest extends BrowsingTestBase {

    private static final String DMADMIN = context("dmadmin", "dmadmin", "f1");

    private void send(MockHttpServletRequestBuilder request, String id) throws Exception {
        rest.perform(request.contentType(MediaType.APPLICATION_JSON).content("{" + DMADMIN + ",\"ids\":[\"" + id + "\"]}"))
                .andExpect(status().isOk());
    }

    @Test
    public void aFavoriteIsListedInTheFavoritesNodeUntilRemoved() throws Exception {
        String budget = idOf("Budget");
        send(put("/favorites/addToFavorites"), budget);
        assertEquals(Collections.singletonList("Budget"),
                names(call(DMADMIN, "/content/getContent", "\"contentTypeName\":\"NodeFavorites\"")));
        send(delete("/favorites/removeFromFavorites"), budget);
        assertTrue(names(call(DMADMIN, "/content/getContent", "\"contentTypeName\":\"NodeFavorites\"")).isEmpty());
    }

    @Test
    public void favoritesAreAddedOverSoap() throws Exception {
        soap("<addToFavoritesRequest xmlns='http://www.emc.com/d2fs/services/favorites_service'>"
                + soapContext("bob", "bob123", "f2") + "<ids>" + idOf("Meeting notes") + "</ids></addToFavoritesRequest>")
            .andExpect(noFault());
        assertEquals(Collections.singletonList("Meeting notes"), names(call(context("bob", "bob123", "f3"),
                "/content/getContent", "\"contentTypeName\":\"NodeFavorites\"")));
    }
}
