package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.Arrays;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.util.NestedServletException;

import com.emc.d2fs.controllers.RestErrorFilter;

public class D2LifeCycleServiceTest extends DocumentTestBase {

    /** PUTs a state change (REST); answers its result, or the message of its error. */
    @SuppressWarnings("unchecked")
    private Object changeState(String id, String targetState) throws Exception {
        try {
            String answer = rest.perform(put("/d2lifecycle/changeState").contentType(MediaType.APPLICATION_JSON).content(
                    "{" + ALICE + ",\"id\":\"" + id + "\",\"targetState\":\"" + targetState + "\"}"))
                    .andReturn().getResponse().getContentAsString();
            return ((Map<String, Object>) new ObjectMapper().readValue(answer, Map.class).get("result")).get("id");
        } catch (NestedServletException e) {
            return e.getCause().getMessage();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lifecycle(String operation, String id, String more) throws Exception {
        return (Map<String, Object>) postJson("/d2lifecycle/" + operation, "{" + ALICE + ",\"id\":\"" + id + "\"" + more
                + "}").get("result");
    }

    private String state(String id) throws Exception {
        return (String) ((Map<?, ?>) ((java.util.List<?>) postJson("/property/getProperties", "{" + ALICE + ",\"id\":\""
                + id + "\",\"attributes\":[\"a_status\"]}").get("attributes")).get(0)).get("value");
    }

    @Test
    public void aDocumentGoesFromDraftToReviewThenToApprovedOnceItHasATitle() throws Exception {
        String id = create("Lifecycle report");
        assertEquals(id, lifecycle("apply", id, "").get("id"));
        assertEquals("Draft", state(id));
        assertEquals(Arrays.asList("Review"), lifecycle("nextStates", id, ",\"operation\":\"promote\"").get("transitionNames"));
        assertEquals(id, changeState(id, "Review"));
        assertEquals("Review", state(id));

        String refused = (String) changeState(id, "Approved");
        assertTrue(refused, refused.contains("Lifecycle report needs a title to be approved."));
        assertEquals("Review", state(id));

        postJson("/property/saveProperties", "{" + ALICE + ",\"id\":\"" + id + "\",\"attributes\":"
                + attrs("title", "Report of the lifecycle") + "}");
        assertEquals(true, lifecycle("tesChangeState", id, ",\"targetState\":\"Approved\"").get("success"));
        assertEquals(id, changeState(id, "Approved"));
        assertEquals("Approved", state(id));
        soap("<testNextStateRequest xmlns='http://www.emc.com/d2fs/services/d2lifecycle_service' xmlns:c="
                + "'http://www.emc.com/d2fs/models/common' c:id='" + id + "'>" + soapContext("alice", "alice123", "lc1")
                + "</testNextStateRequest>").andExpect(xpath("//@success").evaluatesTo("false"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStateChangeThatLeavesTheDocumentInItsFolderReportsNoNewLocation() throws Exception {
        String id = createWithTemplate("Located report");
        lifecycle("apply", id, "");
        String answer = rest.perform(put("/d2lifecycle/changeState").contentType(MediaType.APPLICATION_JSON).content(
                "{" + ALICE + ",\"id\":\"" + id + "\",\"targetState\":\"Review\"}")).andReturn().getResponse()
                .getContentAsString();
        assertEquals(Boolean.FALSE, ((Map<String, Object>) new ObjectMapper().readValue(answer, Map.class).get("result"))
                .get("hasNewLocation"));
    }

    @Test
    public void aTransitionWhoseConditionFailsIsRefusedWhenTested() throws Exception {
        String id = create("Untitled review");
        lifecycle("apply", id, "");
        changeState(id, "Review");
        assertTrue(restError("/d2lifecycle/tesChangeState", "{" + ALICE + ",\"id\":\"" + id
                + "\",\"targetState\":\"Approved\"}").contains("title=\"Untitled review may not change state\""));
    }

    @Test
    public void aRefusedStateChangeIsAnsweredWithItsMessageOverHttp() throws Exception {
        String id = create("Refused report");
        lifecycle("apply", id, "");
        changeState(id, "Review");
        // the REST filter of web.xml: the container writes no error page for a PUT
        MockHttpServletResponse answer = MockMvcBuilders.webAppContextSetup(restContext).addFilters(new RestErrorFilter())
                .build().perform(put("/d2lifecycle/changeState").contentType(MediaType.APPLICATION_JSON).content("{"
                + ALICE + ",\"id\":\"" + id + "\",\"targetState\":\"Approved\"}")).andReturn().getResponse();
        assertEquals(500, answer.getStatus());
        assertTrue(answer.getContentAsString(), answer.getContentAsString().contains("Refused report needs a title"));
    }

    @Test
    public void theApprovalAsksForASignOff() throws Exception {
        String id = create("Signed report");
        lifecycle("apply", id, "");
        changeState(id, "Review");
        soap("<getSignoffParametersRequest xmlns='http://www.emc.com/d2fs/services/d2lifecycle_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + id + "' targetState='Approved'>"
                + soapContext("alice", "alice123", "lc2") + "</getSignoffParametersRequest>")
            .andExpect(xpath("//*[local-name()='attributes'][@name='signoff_required']/@value").evaluatesTo("true"));
    }

    @Test
    public void theCheckinEventTakesADraftToReviewAndNoFurther() throws Exception {
        String id = create("Checked-in report");
        lifecycle("apply", id, "");
        String checkin = ",\"event\":\"checkin\"";
        assertEquals(Arrays.asList("Review"), lifecycle("nextStateOnEvent", id, checkin).get("transitionNames"));
        assertEquals(Arrays.asList(), lifecycle("nextStateOnEvent", id, ",\"event\":\"checkout\"").get("transitionNames"));
        assertEquals(id, lifecycle("changeStateOnEvent", id, checkin).get("id"));
        assertEquals("Review", state(id));
        // no transition from Review on the checkin event: the document stays where it is
        assertEquals(id, lifecycle("changeStateOnEvent", id, checkin).get("id"));
        assertEquals("Review", state(id));
    }
}
