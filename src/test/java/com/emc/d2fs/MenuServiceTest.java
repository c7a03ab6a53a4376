package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.lang.reflect.Field;
import java.util.List;

import com.emc.d2fs.service.D2fsConstants;

import org.junit.Test;

public class MenuServiceTest extends BrowsingTestBase {

    @SuppressWarnings("unchecked")
    @Test
    public void contextMenuOfAProjectDocumentHasItsConfiguredItem() throws Exception {
        List<Object> menus = (List<Object>) call(ALICE, "/menu/getMenusType", "\"id\":\"" + idOf("Specification")
                + "\",\"type\":\"MenuContext\"").get("menus");
        assertEquals("Properties", each(menus, "name").get(0));
        assertTrue(each(menus, "id").contains("separator"));
        int configured = each(menus, "id").indexOf("menuContextProjectView");
        assertEquals("View project document", each(menus, "name").get(configured));
        assertEquals("D2_ACTION_CONTENT_VIEW", each(menus, "action").get(configured));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void everyMenuTypeTheCodeNamesAnswersLabelledItems() throws Exception {
        for (Field field : D2fsConstants.class.getFields()) {
            if (!field.getName().startsWith("MENU_"))
                continue;
            List<Object> menus = (List<Object>) call(context("bob", "bob123", "m2"), "/menu/getMenusType", "\"id\":\""
                    + idOf("Budget") + "\",\"type\":\"" + field.get(null) + "\"").get("menus");
            assertTrue(field.getName(), menus.size() > 1);
            Object label = each(menus, "name").get(0);
            assertTrue(field.getName(), label != null && !label.equals(each(menus, "id").get(0)));
        }
    }

    @Test
    public void fullContextMenuAnswersOverSoap() throws Exception {
        soap("<getFullMenusTypeRequest xmlns='http://www.emc.com/d2fs/services/menu_service' "
                + "xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + idOf("Budget") + "' type='MenuContext'>"
                + soapContext("alice", "alice123", "m1") + "</getFullMenusTypeRequest>")
            .andExpect(noFault())
            .andExpect(xpath("count(//*[@*[local-name()='id']='menuContextExport'])").evaluatesTo(1));
    }

    @Test
    public void aMenuThatNoFileDefinesIsAnError() throws Exception {
        errorOf(ALICE, "/menu/getMenusType", "\"id\":\"" + idOf("Budget") + "\",\"type\":\"MenuNowhere\"");
    }
}
