package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ValidationServiceTest extends DocumentTestBase {

    @Test
    public void aMandatoryPropertyLeftEmptyIsNamed() throws Exception {
        String id = createWithTemplate("To validate");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> broken = (List<Map<String, Object>>) postJson("/validation/attributeConstraints",
                "{" + ALICE + ",\"id\":\"" + id + "\",\"attributes\":" + attrs("subject", "", "title", "") + "}")
                .get("attributes");
        assertEquals(1, broken.size());
        assertEquals("subject", broken.get(0).get("name"));
        assertEquals(0, ((List<?>) postJson("/validation/objectConstraints",
                "{" + ALICE + ",\"id\":\"" + id + "\"}").get("attributes")).size());
    }

    @Test
    public void aUniqueNameIsAcceptedAndAClashRefused() throws Exception {
        String id = createWithTemplate("Only once");
        soap("<checkUniquenessRequest xmlns='http://www.emc.com/d2fs/services/d2_validation_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + id + "' configurationName='Unique name in folder'>"
                + soapContext("alice", "alice123", "v1") + "</checkUniquenessRequest>")
            .andExpect(xpath("//*[local-name()='checkUniquenessResponse']/@success").evaluatesTo("true"));
        String twin = createWithTemplate("Only once");
        assertEquals("The value is not unique: Only once already exists", restError("/validation/uniqueness",
                "{" + ALICE + ",\"id\":\"" + twin + "\",\"configurationName\":\"Unique name in folder\"}"));
    }

    @Test
    public void anUnknownUniquenessConfigurationIsAnError() throws Exception {
        String id = createWithTemplate("Checked by no rule");
        restError("/validation/uniqueness", "{" + ALICE + ",\"id\":\"" + id + "\",\"configurationName\":\"No such rule\"}");
    }
}
