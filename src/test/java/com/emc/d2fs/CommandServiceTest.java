package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import org.junit.Test;

public class CommandServiceTest extends BrowsingTestBase {

    @Test
    public void onlyTheCommandsOfTheD2OptionsAreAllowedInAnUrl() throws Exception {
        assertEquals(true, call(ALICE, "/command/isCommandAllowed", "\"command\":\"D2_ACTION_CONTENT_VIEW\"")
                .get("commandAllowed"));
        assertEquals(false, call(ALICE, "/command/isCommandAllowed", "\"command\":\"D2_ACTION_COPY\"")
                .get("commandAllowed"));
    }

    @Test
    public void commandIsCheckedOverSoap() throws Exception {
        soap("<isCommandAllowedRequest xmlns='http://www.emc.com/d2fs/services/command_service' command='D2_ACTION_EXPORT'>"
                + soapContext("bob", "bob123", "c1") + "</isCommandAllowedRequest>")
            .andExpect(noFault())
            .andExpect(xpath("//*[local-name()='isCommandAllowedResponse']/@commandAllowed").evaluatesTo(true));
    }
}
