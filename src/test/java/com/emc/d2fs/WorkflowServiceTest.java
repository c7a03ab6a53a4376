package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.ws.test.server.ResponseMatchers.serverOrReceiverFault;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;

import com.emc.d2fs.dctm.servlets.export.ExportContent;

/** Workflows: launch, the task in the performer's inbox and in the overview, acquire, note, forward; abort; the checks
    before a task is forwarded (property page, lifecycle), a task acquired by hand only, a task in error; the dialogs of
    workflows (launch, task, performers, delegation, note) and of the sign-off. */
public class WorkflowServiceTest extends DocumentTestBase {

    private static final String BOB = context("bob", "bob123", "w2");

    private String launch(String doc) throws Exception {
        return launch(doc, "Review", "Reviewer");
    }

    /** Launches the workflow of the configuration on the document, its performer alias given to bob. */
    private String launch(String doc, String config, String alias) throws Exception {
        String xml = (String) postJson("/workflow/launchWorkflow", "{" + ALICE + ",\"attributes\":"
                + attrs("id", doc, "config", config, alias, "bob") + "}").get("xmlContent");
        assertTrue(xml, xml.contains("workflow_id=\"4d"));
        return xml.replaceAll("(?s).* id=\"([0-9a-f]{16})\".*", "$1");
    }

    /** The task of bob's inbox on the document named. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> task(String name) throws Exception {
        return task(BOB, name);
    }

    /** The task of the user's inbox on the document named. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> task(String login, String name) throws Exception {
        Map<String, Object> docItems = (Map<String, Object>) postJson("/content/getContent", "{" + login
                + ",\"id\":\"node_inbox_tasks\",\"contentTypeName\":\"node_inbox_tasks\"}").get("docItems");
        for (Map<String, Object> item : (List<Map<String, Object>>) docItems.get("items"))
            if (item.get("attributes").toString().contains("value=" + name + ","))
                return item;
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> tracker(String login, String doc) throws Exception {
        return ((List<Map<String, Object>>) postJson("/workflowContent/getWorkflowContent",
                "{" + login + ",\"id\":\"" + doc + "\"}").get("nodes")).get(0);
    }

    private Object call(String operation, String login, String parameters) throws Exception {
        Map<String, Object> answer = postJson("/workflow/" + operation, "{" + login + "," + parameters + "}");
        return answer.isEmpty() ? null : answer.values().iterator().next();
    }

    @Test
    public void bobReviewsTheDocumentAliceSent() throws Exception {
        String doc = create("Workflow spec");
        String trackerId = launch(doc);
        Map<String, Object> overview = tracker(BOB, doc);
        assertEquals(trackerId, overview.get("id"));
        String review = ((List<?>) overview.get("nodes")).get(0).toString();
        assertTrue(review, review.contains("value=Review Workflow spec") && review.contains("tooltip, value=bob"));

        Map<String, Object> task = task("Workflow spec");
        assertTrue(task.toString(), task.toString().contains("task_subject, value=Review Workflow spec,"));
        String taskId = "\"id\":\"" + task.get("id") + "\"";
        assertEquals(false, call("canForwardTask", BOB, taskId));
        call("acquireTask", BOB, taskId + ",\"forceAcquire\":false,\"forceRead\":true");
        assertEquals(true, call("isTaskAcquired", BOB, taskId));
        assertEquals(true, call("canForwardTask", BOB, taskId));
        assertEquals(false, call("canAbortWorkflow", BOB, taskId));
        assertEquals(true, call("addNoteToTask", BOB, taskId + ",\"comment\":\"Looks good\""));
        assertEquals(true, call("processTask", BOB, taskId + ",\"attributes\":" + attrs("operation", "forward")));
        assertEquals(null, task("Workflow spec"));
        String ended = tracker(ALICE, doc).toString();
        assertTrue(ended, ended.contains("taskStateValue, value=2,") && ended.contains("d2_workflow_added_note"));
    }

    @Test
    public void theWorkflowOverviewOfADocumentIsExported() throws Exception {
        String doc = create("Workflow exported");
        launch(doc);
        String folder = folder("/Projects/Alpha");
        String url = ((String) postJson("/export/exportUrl", "{" + ALICE + ",\"id\":\"" + folder + "\",\"contentType\":"
                + "\"Folder\",\"columnType\":\"default\",\"exportType\":\"excel\",\"baseUrl\":\"http://localhost:8080/d2fs\"}")
                .get("url")).replace(folder, doc).replace("colType=default", "colType=detail_workflow_overview");
        MockHttpServletResponse sheet = ServletTestBase.servlet(new ExportContent(), url, null, null);
        assertEquals(200, sheet.getStatus());
        String cells = new String(sheet.getContentAsByteArray(), "ISO-8859-1").replace("\u0000", "");
        assertTrue(cells.contains("task_subject") && cells.contains("running"));
    }

    @Test
    public void aNoteOfAnAdministratorOnBobsTaskIsInTheOverview() throws Exception {
        String doc = create("Workflow annotated");
        launch(doc);
        String taskId = "\"id\":\"" + task("Workflow annotated").get("id") + "\"";
        call("acquireTask", BOB, taskId + ",\"forceAcquire\":false,\"forceRead\":true");
        assertEquals(true, call("addNoteToTask", context("dmadmin", "dmadmin", "w9"), taskId + ",\"comment\":\"Checked\""));
        String overview = tracker(ALICE, doc).toString();
        assertTrue(overview, overview.contains("d2_workflow_added_note"));
    }

    @Test
    public void onlyTheSupervisorAbortsAWorkflow() throws Exception {
        String doc = create("Workflow aborted");
        String trackerId = launch(doc);
        String abort = "<abortWorkflowRequest xmlns='http://www.emc.com/d2fs/services/workflow_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + trackerId + "'>";
        soap(abort + soapContext("bob", "bob123", "w3") + "</abortWorkflowRequest>").andExpect(serverOrReceiverFault(
                "<failure title=\"Error\" message=\"Only the supervisor of the workflow (alice) may do it\"/>"));
        String aborted = (String) call("abortWorkflow", ALICE, "\"id\":\"" + trackerId + "\"");
        assertTrue(aborted, aborted.contains("id=\"4d"));
        assertTrue(tracker(ALICE, doc).toString().contains("taskStateValue, value=3,"));
        assertEquals(null, task("Workflow aborted"));
    }

    @Test
    public void aLaunchWithTwoReviewersIsRefused() throws Exception {
        String doc = create("Workflow with two reviewers");
        assertTrue(restError("/workflow/launchWorkflow", "{"
                + ALICE + ",\"attributes\":" + attrs("id", doc, "config", "Review", "Reviewer", "bob\u00acdmadmin") + "}").contains("At most 1 performer(s) are allowed for Reviewer"));
    }

    @Test
    public void theReviewIsOfferedForAProjectDocumentCheckedIn() throws Exception {
        String doc = "\"id\":\"" + create("Workflow offered") + "\"";
        assertEquals("[Review, Approval]", String.valueOf(call("getConfigurationsNames", ALICE, doc)));
        assertEquals(true, call("verifyEntryCriteria", ALICE, doc + ",\"config\":\"Review\""));
    }

    @Test
    public void bobRejectsToReworkThenTheReviewIsForwarded() throws Exception {
        String doc = create("Workflow rejected");
        launch(doc);
        String taskId = "\"id\":\"" + task("Workflow rejected").get("id") + "\"";
        assertEquals(false, call("canRejectTask", BOB, taskId));
        call("acquireTask", BOB, taskId + ",\"forceAcquire\":false,\"forceRead\":true");
        assertEquals(true, call("canRejectTask", BOB, taskId));
        assertEquals(true, call("canAddTaskNote", BOB, taskId));
        assertEquals(true, call("processTask", BOB, taskId + ",\"attributes\":" + attrs("operation", "reject", "comment", "Needs work")));
        assertEquals(null, task("Workflow rejected"));
        Map<String, Object> rework = task(ALICE, "Workflow rejected");
        assertTrue(rework.toString(), rework.toString().contains("value=Rework Workflow rejected,"));
        String reworkId = "\"id\":\"" + rework.get("id") + "\"";
        assertEquals(true, call("processTask", ALICE, reworkId + ",\"attributes\":" + attrs("operation", "forward")));
        assertTrue(task("Workflow rejected").toString().contains("value=Review Workflow rejected,"));
        String review = ((List<?>) tracker(ALICE, doc).get("nodes")).get(0).toString();
        assertTrue(review, review.contains("taskStateValue, value=2,") && review.contains("tooltip, value=bob"));
    }

    @Test
    public void bobDelegatesHisTaskToAlice() throws Exception {
        String doc = create("Workflow delegated");
        launch(doc);
        String taskId = "\"id\":\"" + task("Workflow delegated").get("id") + "\"";
        assertEquals(true, call("canDelegateTask", BOB, taskId));
        assertEquals(false, call("setTaskReadState", BOB, taskId + ",\"read\":true"));
        assertEquals(true, call("setTaskReadState", BOB, taskId + ",\"read\":true"));
        assertTrue(String.valueOf(call("getTaskFolderLabel", BOB, "\"id\":\"\"")).startsWith("bob"));
        String mode = (String) call("getTaskMode", BOB, taskId + ",\"operation\":\"forward\"");
        assertTrue(mode, mode.contains("mode=\"direct\"") && mode.contains("comment_required=\"false\""));
        soap("<setTaskPriorityRequest xmlns='http://www.emc.com/d2fs/services/workflow_service' priority='5'"
            + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + task("Workflow delegated").get("id") + "'>"
            + soapContext("bob", "bob123", "w4") + "</setTaskPriorityRequest>").andExpect(xpath("//@result").evaluatesTo("true"));
        assertTrue(task("Workflow delegated").toString().contains("name=priority, value=5,"));
        assertEquals(true, call("delegateTask", BOB, taskId + ",\"user\":\"alice\""));
        assertEquals(null, task("Workflow delegated"));
        assertTrue(task(ALICE, "Workflow delegated").toString().contains("value=Review Workflow delegated,"));
    }

    @Test
    public void aScheduledWorkflowIsStartedNow() throws Exception {
        String doc = create("Workflow scheduled");
        String xml = (String) postJson("/workflow/launchWorkflow", "{" + ALICE + ",\"attributes\":" + attrs("id", doc,
            "config", "Review", "Reviewer", "bob", "start_date", "12/31/30") + "}").get("xmlContent");
        assertTrue(xml, xml.contains("scheduled=\"true\""));
        assertEquals(null, task("Workflow scheduled"));
        assertTrue(tracker(ALICE, doc).toString().contains("taskStateValue, value=0,"));
        String trackerId = xml.replaceAll("(?s).* id=\"([0-9a-f]{16})\".*", "$1");
        assertEquals(true, call("checkWorkflowAliases", ALICE, "\"id\":\"" + trackerId + "\",\"attributes\":[]"));
        soap("<launchScheduledWorkflowRequest xmlns='http://www.emc.com/d2fs/services/workflow_service'"
            + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + trackerId + "'>"
            + soapContext("alice", "alice123", "w5") + "</launchScheduledWorkflowRequest>")
            .andExpect(xpath("//@result").evaluatesTo("true"));
        assertTrue(task("Workflow scheduled").toString().contains("value=Review Workflow scheduled,"));
    }

    /** Launches the Approval of a document (the task of bob); answers the task's id as a JSON field. */
    private String approvalTask(String name) throws Exception {
        launch(create(name), "Approval", "Approver");
        return "\"id\":\"" + task(name).get("id") + "\"";
    }

    @Test
    public void theApprovalTaskIsAcquiredByHandOnly() throws Exception {
        String taskId = approvalTask("Approval by hand");
        assertEquals(true, call("isManualAcquisitionTask", BOB, taskId));
        call("acquireTask", BOB, taskId + ",\"forceAcquire\":false,\"forceRead\":false");
        assertEquals(false, call("isTaskAcquired", BOB, taskId));
        call("acquireTask", BOB, taskId + ",\"forceAcquire\":true,\"forceRead\":false");
        assertEquals(true, call("isTaskAcquired", BOB, taskId));
    }

    @Test
    public void theApprovalAsksForItsPropertyPageWhenForwarded() throws Exception {
        String taskId = approvalTask("Approval with a page");
        assertEquals("Approval properties", call("checkPropertyPage", BOB, taskId + ",\"operation\":\"forward\""));
        assertEquals("", call("checkPropertyPage", BOB, taskId + ",\"operation\":\"reject\""));
    }

    /** Applies the lifecycle of the document: it enters Draft; then to the state given, if any (PUT changeState). */
    private void lifecycleState(String doc, String state) throws Exception {
        postJson("/d2lifecycle/apply", "{" + ALICE + ",\"id\":\"" + doc + "\"}");
        if (state != null)
            rest.perform(put("/d2lifecycle/changeState").contentType(MediaType.APPLICATION_JSON).content("{" + ALICE
                    + ",\"id\":\"" + doc + "\",\"targetState\":\"" + state + "\"}")).andExpect(status().isOk());
    }

    @Test
    public void aDocumentUnderReviewWithATitleMayBeApprovedByTheWorkflow() throws Exception {
        String doc = create("Approval checked");
        lifecycleState(doc, "Review");
        postJson("/property/saveProperties", "{" + ALICE + ",\"id\":\"" + doc + "\",\"attributes\":"
                + attrs("title", "Checked for approval") + "}");
        launch(doc, "Approval", "Approver");
        String taskId = "\"id\":\"" + task("Approval checked").get("id") + "\"";
        assertEquals(true, call("checkLifeCycle", BOB, taskId + ",\"attributes\":" + attrs("operation", "forward")));
    }

    @Test
    public void aDraftIsNotForwardedToItsApproval() throws Exception {
        String doc = create("Approval of a draft");
        lifecycleState(doc, null);
        launch(doc, "Approval", "Approver");
        String taskId = "\"id\":\"" + task("Approval of a draft").get("id") + "\"";
        String refused = restError("/workflow/checkLifeCycle", "{" + BOB + "," + taskId + ",\"attributes\":"
                + attrs("operation", "forward") + "}");
        assertTrue(refused, refused.contains("Approval of a draft cannot change to the state Approved: No transition"
                + " of the lifecycles of Approval of a draft from its state to Approved"));
        assertEquals(true, call("checkLifeCycle", BOB, taskId + ",\"attributes\":" + attrs("operation", "reject")));
    }

    @Test
    public void aTaskInErrorGoesToTheSupervisorThoughItsActivityIsNotDelegatable() throws Exception {
        String taskId = approvalTask("Approval in error");
        assertEquals(false, call("canDelegateTask", BOB, taskId));
        assertEquals(true, call("delegateTaskOnError", BOB, taskId));
        assertEquals(null, task("Approval in error"));
        assertTrue(task(ALICE, "Approval in error").toString().contains("value=Approval of Approval in error,"));
    }

    @Test
    public void theLaunchDialogStartsTheWorkflowOfItsConfiguration() throws Exception {
        String doc = create("Dialog launch");
        String form = dialog(ALICE, "getDialog", "D2WorkflowLaunchDialog", doc, attrs("config", "Review"));
        assertTrue(form, form.contains("id=\"workflow_label\" label=\"Workflow\" value=\"Review\"")
                && form.contains("id=\"Reviewer\"") && form.contains("value=\"alice\""));
        String launched = dialog(ALICE, "validDialog", "D2WorkflowLaunchDialog", doc,
                attrs("config", "Review", "name", "Review from the dialog", "Reviewer", "bob", "note", "Please read"));
        assertTrue(launched, launched.contains("workflow_id=\"4d"));
        assertTrue(task("Dialog launch").toString().contains("value=Review Dialog launch,"));
        String refused = dialog(ALICE, "validDialog", "D2WorkflowLaunchDialog", create("Dialog launch refused"),
                attrs("config", "Approval"));
        assertTrue(refused, refused.contains("message=\"A performer is required for Approver\""));
        assertEquals(null, task("Dialog launch refused"));
    }

    @Test
    public void theTaskAndNoteDialogsShowTheTaskAndTheNote() throws Exception {
        String doc = create("Dialog task");
        dialog(ALICE, "validDialog", "D2WorkflowLaunchDialog", doc, attrs("config", "Review", "Reviewer", "bob", "note", "Read it"));
        String taskId = (String) task("Dialog task").get("id");
        String form = dialog(BOB, "getDialog", "TaskDialog", taskId, attrs("operation", "forward"));
        assertTrue(form, form.contains("<list-checkbox id=\"next_task\" required=\"true\" label=\"Send to\">")
                && form.contains("l=\"End\" s=\"true\""));
        Map<?, ?> note = (Map<?, ?>) ((List<?>) ((Map<?, ?>) postJson("/details/getDetailContent", "{" + BOB + ",\"id\":\""
                + taskId + "\",\"detailName\":\"WorkflowNotes\"}").get("docItems")).get("items")).get(0);
        String shown = dialog(BOB, "getDialog", "D2WorkflowNoteDialog", (String) note.get("id"), "[]");
        assertTrue(shown, shown.contains("id=\"note\" readonly=\"true\" label=\"Note\" value=\"Read it\""));
    }

    @Test
    public void theDelegateDialogGivesTheTaskToTheUserChosen() throws Exception {
        launch(create("Dialog delegated"));
        String taskId = (String) task("Dialog delegated").get("id");
        String form = dialog(BOB, "getDialog", "TaskDelegateDialog", taskId, "[]");
        assertTrue(form, form.contains("<combo id=\"delegate_to\" required=\"true\" assistance_type=\"dql\""));
        assertEquals("<success/>", dialog(BOB, "validDialog", "TaskDelegateDialog", taskId, attrs("delegate_to", "alice")));
        assertEquals(null, task("Dialog delegated"));
        assertTrue(task(ALICE, "Dialog delegated").toString().contains("value=Review Dialog delegated,"));
        String approval = approvalTask("Dialog not delegated").replaceAll(".*:\"(.*)\"", "$1");
        assertEquals("<success/>", dialog(BOB, "validDialog", "TaskDelegateDialog", approval, attrs("delegate_to", "alice")));
        assertEquals(approval, task("Dialog not delegated").get("id"));
    }

    @Test
    public void theSupervisorDelegatesATaskOfHisWorkflow() throws Exception {
        String trackerId = launch(create("Dialog managed"));
        String taskId = (String) task("Dialog managed").get("id");
        String form = dialog(ALICE, "getDialog", "TaskDelegateWfManagerDialog", null,
                attrs("workflowTrackerId", trackerId, "contextType", "Review"));
        assertTrue(form, form.contains("<o title=\"bob\" v=\"" + taskId + "\" l=\"bob\"/>"));
        assertEquals("<success/>", dialog(ALICE, "validDialog", "TaskDelegateWfManagerDialog", null,
                attrs("workflowTrackerId", trackerId, "contextType", "Review", "from_user", taskId, "delegate_to", "dmadmin")));
        assertEquals(null, task("Dialog managed"));
        assertTrue(task(context("dmadmin", "dmadmin", "w6"), "Dialog managed").toString().contains("value=Review Dialog managed,"));
        String approval = launch(create("Dialog managed approval"), "Approval", "Approver");
        assertTrue(dialog(ALICE, "getDialog", "TaskDelegateWfManagerDialog", null, attrs("workflowTrackerId", approval,
                "contextType", "Approve")).contains("<combo id=\"from_user\" required=\"true\" label=\"Task of\"/>"));
    }

    @Test
    public void theSupervisorChangesTheReviewerWhileReworking() throws Exception {
        launch(create("Dialog performers"));
        call("processTask", BOB, "\"id\":\"" + task("Dialog performers").get("id") + "\",\"attributes\":"
                + attrs("operation", "reject", "comment", "Needs work"));
        String rework = (String) task(ALICE, "Dialog performers").get("id");
        String form = dialog(ALICE, "getDialog", "TaskPerformerDialog", rework, "[]");
        assertTrue(form, form.contains("id=\"Reviewer\"") && form.contains("condition_enabled=\"true\" value=\"bob\""));
        assertTrue(restError("/dialog/validDialog", "{" + ALICE + ",\"id\":\"" + rework + "\",\"dialogName\":"
                + "\"TaskPerformerDialog\",\"attributes\":" + attrs("Reviewer", "bob\u00acdmadmin") + "}")
                .contains("requiredValuesCountMaxError"));
        assertEquals("<success/>", dialog(ALICE, "validDialog", "TaskPerformerDialog", rework, attrs("Reviewer", "dmadmin")));
        assertEquals(true, call("processTask", ALICE, "\"id\":\"" + rework + "\",\"attributes\":" + attrs("operation", "forward")));
        assertTrue(task(context("dmadmin", "dmadmin", "w7"), "Dialog performers").toString()
                .contains("value=Review Dialog performers,"));
    }

    @Test
    public void theSignOffOfADocumentIsAuditedWithTheUsersPassword() throws Exception {
        String doc = create("Dialog signed");
        assertTrue(dialog(ALICE, "getDialog", "SignOffDialog", doc, "[]")
                .contains("<label id=\"object_name\" label=\"Signed\" value=\"Dialog signed\"/>"));
        assertTrue(dialog(ALICE, "validDialog", "SignOffDialog", doc, attrs("signoff_login", "alice", "signoff_password", "bob123"))
                .contains("message=\"Authentication failed for user alice on repository d2repo\""));
        assertEquals("<success/>", dialog(ALICE, "validDialog", "SignOffDialog", doc,
                attrs("signoff_login", "alice", "signoff_password", "alice123", "signoff_intention", "Approved")));
        String audits = String.valueOf(postJson("/details/getDetailContent", "{" + context("dmadmin", "dmadmin", "w8")
                + ",\"id\":\"" + doc + "\",\"detailName\":\"Audits\"}"));
        assertTrue(audits, audits.contains("name=event_name, value=dm_signoff"));
    }
}
