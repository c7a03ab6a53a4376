package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;

import java.util.Map;

import org.junit.Test;

public class SubscriptionsServiceTest extends BrowsingTestBase {

    private static final String BOB = context("bob", "bob123", "s1");

    private int subscriptions(String id) throws Exception {
        Map<String, Object> answer = call(BOB, "/content/getDQLContent", "\"id\":\"q\",\"dql\":\"select r_object_id,"
                + " object_name from d2c_subscription where user_name='bob' and object_id='" + id + "'\"");
        return ((java.util.List<?>) ((Map<?, ?>) answer.get("docItems")).get("items")).size();
    }

    @Test
    public void aSubscriptionToADocumentIsKeptUntilUnsubscribed() throws Exception {
        String notes = idOf("Meeting notes");
        assertEquals(true, call(BOB, "/subscribe/subscribe", "\"id\":\"" + notes + "\",\"configname\":\"Document changes\"")
                .get("success"));
        assertEquals(1, subscriptions(notes));
        soap("<unsubscribeAllRequest xmlns='http://www.emc.com/d2fs/services/subscriptions_service' "
                + "xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + notes + "'>"
                + soapContext("bob", "bob123", "s2") + "</unsubscribeAllRequest>").andExpect(noFault());
        assertEquals(0, subscriptions(notes));
    }

    @Test
    public void anUnknownConfigurationIsRefused() throws Exception {
        assertTrue(errorOf(BOB, "/subscribe/subscribe", "\"id\":\"" + idOf("Budget") + "\",\"configname\":\"Nope\"")
                .contains("d2_subscription_config 'Nope' not found"));
    }

    @Test
    public void theSubscriptionsChosenInTheDialogAreKept() throws Exception {
        String budget = idOf("Budget");
        String option = "<o v=\"Document changes\" l=\"Changes of the document\"";
        assertTrue(dialog(BOB, "getDialog", "ContentSubscriptionDialog", budget, "[]").contains(option + "/>"));
        assertEquals("<success/>", dialog(BOB, "validDialog", "ContentSubscriptionDialog", budget,
                DocumentTestBase.attrs("subscriptions", "Document changes")));
        assertEquals(1, subscriptions(budget));
        assertTrue(dialog(BOB, "getDialog", "ContentSubscriptionDialog", budget, "[]").contains(option + " s=\"true\"/>"));
    }
}
