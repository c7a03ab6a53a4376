package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;

import java.util.Arrays;

import org.junit.Test;

public class ActionServiceTest extends BrowsingTestBase {

    private static String attribute(String name, String value) {
        return "{\"name\":\"" + name + "\",\"value\":\"" + value + "\",\"type\":2}";
    }

    @Test
    public void aPluginActionIsFoundByNameAndRunInTheUsersSession() throws Exception {
        Object answer = call(context("bob", "bob123", "a1"), "/action/handlePluginAction", "\"attributes\":["
                + attribute("eService", "WhoAmIAction") + "," + attribute("eMethod", "whoAmI") + "]").get("attributes");
        assertEquals(Arrays.asList("user"), each(answer, "name"));
        assertEquals(Arrays.asList("bob"), each(answer, "value"));
    }

    @Test
    public void withoutServiceTheAttributesComeBackOverSoap() throws Exception {
        soap("<handlePluginActionRequest xmlns='http://www.emc.com/d2fs/services/action_service'>"
                + soapContext("alice", "alice123", "a2") + "<attributes xmlns='http://www.emc.com/d2fs/models/attribute' "
                + "name='id' value='x' type='2'/></handlePluginActionRequest>")
            .andExpect(noFault());
    }
}
