/*
 * Exposes workflow and task operations as Spring-WS SOAP handlers, each mapped by the namespace
 * and local name of the request's root element. Every handler follows the same path: the
 * unmarshalled request's context and identifying fields go to the single injected
 * IWorkflowService, and the returned value is copied into a freshly built response object. The
 * only shared state is that service reference, set once at construction. Any D2fsException leaves
 * the handler to the framework; any other exception is logged and the response is still returned,
 * without the value the service call would have supplied.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowService;
import com.emc.d2fs.services.workflow_service.AbortWorkflowRequest;
import com.emc.d2fs.services.workflow_service.AbortWorkflowResponse;
import com.emc.d2fs.services.workflow_service.AcquireTaskRequest;
import com.emc.d2fs.services.workflow_service.AcquireTaskResponse;
import com.emc.d2fs.services.workflow_service.AddNoteToTaskRequest;
import com.emc.d2fs.services.workflow_service.AddNoteToTaskResponse;
import com.emc.d2fs.services.workflow_service.CanAbortWorkflowRequest;
import com.emc.d2fs.services.workflow_service.CanAbortWorkflowResponse;
import com.emc.d2fs.services.workflow_service.CanAddTaskNoteRequest;
import com.emc.d2fs.services.workflow_service.CanAddTaskNoteResponse;
import com.emc.d2fs.services.workflow_service.CanDelegateTaskRequest;
import com.emc.d2fs.services.workflow_service.CanDelegateTaskResponse;
import com.emc.d2fs.services.workflow_service.CanForwardTaskRequest;
import com.emc.d2fs.services.workflow_service.CanForwardTaskResponse;
import com.emc.d2fs.services.workflow_service.CanRejectTaskRequest;
import com.emc.d2fs.services.workflow_service.CanRejectTaskResponse;
import com.emc.d2fs.services.workflow_service.CheckLifeCycleRequest;
import com.emc.d2fs.services.workflow_service.CheckLifeCycleResponse;
import com.emc.d2fs.services.workflow_service.CheckPropertyPageRequest;
import com.emc.d2fs.services.workflow_service.CheckPropertyPageResponse;
import com.emc.d2fs.services.workflow_service.CheckWorkflowAliasesRequest;
import com.emc.d2fs.services.workflow_service.CheckWorkflowAliasesResponse;
import com.emc.d2fs.services.workflow_service.DelegateTaskOnErrorRequest;
import com.emc.d2fs.services.workflow_service.DelegateTaskOnErrorResponse;
import com.emc.d2fs.services.workflow_service.DelegateTaskRequest;
import com.emc.d2fs.services.workflow_service.DelegateTaskResponse;
import com.emc.d2fs.services.workflow_service.GetConfigurationsNamesRequest;
import com.emc.d2fs.services.workflow_service.GetConfigurationsNamesResponse;
import com.emc.d2fs.services.workflow_service.GetTaskFolderLabelRequest;
import com.emc.d2fs.services.workflow_service.GetTaskFolderLabelResponse;
import com.emc.d2fs.services.workflow_service.GetTaskModeRequest;
import com.emc.d2fs.services.workflow_service.GetTaskModeResponse;
import com.emc.d2fs.services.workflow_service.IsManualAcquisitionTaskRequest;
import com.emc.d2fs.services.workflow_service.IsManualAcquisitionTaskResponse;
import com.emc.d2fs.services.workflow_service.IsTaskAcquiredRequest;
import com.emc.d2fs.services.workflow_service.IsTaskAcquiredResponse;
import com.emc.d2fs.services.workflow_service.LaunchScheduledWorkflowRequest;
import com.emc.d2fs.services.workflow_service.LaunchScheduledWorkflowResponse;
import com.emc.d2fs.services.workflow_service.LaunchWorkflowRequest;
import com.emc.d2fs.services.workflow_service.LaunchWorkflowResponse;
import com.emc.d2fs.services.workflow_service.ProcessTaskRequest;
import com.emc.d2fs.services.workflow_service.ProcessTaskResponse;
import com.emc.d2fs.services.workflow_service.SetTaskPriorityRequest;
import com.emc.d2fs.services.workflow_service.SetTaskPriorityResponse;
import com.emc.d2fs.services.workflow_service.SetTaskReadStateRequest;
import com.emc.d2fs.services.workflow_service.SetTaskReadStateResponse;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriaRequest;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriaResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class WorkflowServiceEndpoint extends AbstractEndpoint {

	/**
	 * Every mapping below combines this namespace with a local part, so a payload whose root
	 * element is in any other namespace matches none of these handlers.
	 */
	private static final String NS_URI_WORKFLOW = "http://www.emc.com/d2fs/services/workflow_service";
	/**
	 * Each local-part constant must match the incoming root element name exactly, case and the
	 * trailing "Request" included; changing one changes the wire contract for that operation.
	 */
	private static final String IS_TASK_ACQUIRED = "isTaskAcquiredRequest";
	private static final String IS_MANUAL_ACQUISITION_TASK = "isManualAcquisitionTaskRequest";
	private static final String CAN_FORWARD_TASK = "canForwardTaskRequest";
	private static final String CAN_REJECT_TASK = "canRejectTaskRequest";
	private static final String CAN_DELEGATE_TASK = "canDelegateTaskRequest";
	private static final String CAN_ADD_TASK_NOTE = "canAddTaskNoteRequest";
	private static final String CAN_ABORT_WORKFLOW = "canAbortWorkflowRequest";
	private static final String ACQUIRE_TASK = "acquireTaskRequest";
	private static final String CHECK_LIFECYCLE = "checkLifeCycleRequest";
	private static final String CHECK_PROPERTY_PAGE = "checkPropertyPageRequest";
	private static final String CHECK_WORKFLOW_ALIASES = "checkWorkflowAliasesRequest";
	private static final String PROCESS_TASK = "processTaskRequest";
	private static final String ADD_NOTE_TO_TASK = "addNoteToTaskRequest";
	private static final String DELEGATE_TASK = "delegateTaskRequest";
	private static final String DELEGATE_TASK_ON_ERROR = "delegateTaskOnErrorRequest";
	private static final String SET_TASK_READ_STATE = "setTaskReadStateRequest";
	private static final String SET_TASK_PRIORITY = "setTaskPriorityRequest";
	private static final String GET_TASK_FOLDER_LABEL = "getTaskFolderLabelRequest";
	private static final String VERIFY_ENTRY_CRITERIA = "verifyEntryCriteriaRequest";
	private static final String LAUNCH_WORKFLOW = "launchWorkflowRequest";
	private static final String ABORT_WORKFLOW = "abortWorkflowRequest";
	private static final String LAUNCH_SCHEDULED_WORKFLOW = "launchScheduledWorkflowRequest";
	private static final String GET_TASK_MODE = "getTaskModeRequest";
	private static final String GET_CONFIG_NAMES = "getConfigurationsNamesRequest";
	
	/**
	 * The single collaborator shared by all handlers. The endpoint keeps no per-request fields, so
	 * concurrent requests share only this reference.
	 */
	private final IWorkflowService service;

	/**
	 * Constructor injection needs exactly one IWorkflowService bean to resolve; the final field is
	 * assigned once here and never reassigned.
	 */
	@Autowired
	public WorkflowServiceEndpoint(IWorkflowService workflowService) {
		this.service = workflowService;
	}

	/**
	 * Answers whether the task with the request's id is acquired, forwarding only the context and
	 * id.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = IS_TASK_ACQUIRED)
	@ResponsePayload
	public IsTaskAcquiredResponse handleIsTaskAcquiredRootRequest(
			@RequestPayload IsTaskAcquiredRequest request) throws D2fsException {
		// The response is built before the try so there is still an object to return when the
		// service call throws something other than a D2fsException.
		IsTaskAcquiredResponse response = new IsTaskAcquiredResponse();
		try {
			response.setResult(service.isTaskAcquired(request.getContext(),
					request.getId()));
		}  catch (Exception e1) {
			// Every exception is logged through the inherited LOG before the type check, so
			// D2fsExceptions are logged here and then rethrown.
			LOG.error("{}", e1);
			// Only a D2fsException is rethrown and reaches Spring-WS's exception handling. A
			// runtime failure or any other checked exception stops here and the handler falls
			// through to the return.
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		// Reached after success or after a non-D2fsException; in the second case setResult never
		// ran, so the caller receives a response without the result.
		return response;
	}

	/**
	 * Same delegate-and-wrap pattern, forwarding context and id to isManualAcquisitionTask.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW,localPart = IS_MANUAL_ACQUISITION_TASK)
	@ResponsePayload
	public IsManualAcquisitionTaskResponse handleIsManualAcquisitionTaskRootRequest(
			@RequestPayload IsManualAcquisitionTaskRequest request ) throws D2fsException {
		IsManualAcquisitionTaskResponse response = new IsManualAcquisitionTaskResponse();

		try {
			response.setResult(service.isManualAcquisitionTask(
					request.getContext(), request.getId()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}

		return response;
	}
	
	
	/**
	 * Capability check for forwarding the identified task. Only context and id are forwarded; the
	 * answer is whatever the service computes.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CAN_FORWARD_TASK)
	@ResponsePayload
	public CanForwardTaskResponse handleCanForwardTaskRootRequest(
			@RequestPayload CanForwardTaskRequest request) throws D2fsException {
		CanForwardTaskResponse response = new CanForwardTaskResponse();
		try {
			response.setResult(service.canForwardTask(request.getContext(),
					request.getId()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Capability check for rejecting the identified task, built exactly like the forward check
	 * above.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CAN_REJECT_TASK)
	@ResponsePayload
	public CanRejectTaskResponse handleCanRejectTaskRootRequest(
			@RequestPayload CanRejectTaskRequest request) throws D2fsException {
		CanRejectTaskResponse response = new CanRejectTaskResponse();
		try {
			response.setResult(service.canRejectTask(request.getContext(),
					request.getId()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	
	/**
	 * Capability check for delegation. It takes no target user, unlike the delegate operation
	 * further down, which also forwards request.getUser().
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CAN_DELEGATE_TASK)
	@ResponsePayload
	public CanDelegateTaskResponse handleCanDelegateTaskRootRequest(
			@RequestPayload CanDelegateTaskRequest request) throws D2fsException {
		CanDelegateTaskResponse response = new CanDelegateTaskResponse();
		try {
			response.setResult(service.canDelegateTask(request.getContext(),
					request.getId()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Capability check for adding a note, paired with the add-note handler that carries the
	 * comment text.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CAN_ADD_TASK_NOTE)
	@ResponsePayload
	public CanAddTaskNoteResponse handleCanAddTaskNoteRootRequest(
			@RequestPayload CanAddTaskNoteRequest request) throws D2fsException {
		CanAddTaskNoteResponse response = new CanAddTaskNoteResponse();
		try {
			response.setResult(service.canAddTaskNote(request.getContext(),
					request.getId()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Capability check for aborting the workflow identified by the request's id. The abort itself
	 * is a separate operation mapped to ABORT_WORKFLOW.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CAN_ABORT_WORKFLOW)
	@ResponsePayload
	public CanAbortWorkflowResponse handleCanAbortWorkflowRootRequest(
			@RequestPayload CanAbortWorkflowRequest request) throws D2fsException {
		CanAbortWorkflowResponse response = new CanAbortWorkflowResponse();
		try {
			response.setResult(service.canAbortWorkflow(request.getContext(),
					request.getId()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Acquires the task. The two boolean flags are read from the request and forwarded as they
	 * are, in the order force-acquire then force-read; swapping them would change the meaning of
	 * the service call.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = ACQUIRE_TASK)
	@ResponsePayload
	public AcquireTaskResponse handleAcquireTaskRootRequest(
			@RequestPayload AcquireTaskRequest request) throws D2fsException {
		AcquireTaskResponse response = new AcquireTaskResponse();
		try {
			// Request order passed to the service is context, id, isForceAcquire, isForceRead,
			// matching the argument order of acquireTask.
			response.setResult(service.acquireTask(request.getContext(),
					request.getId(), request.isForceAcquire(), request.isForceRead()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Lifecycle check that forwards the request's attributes along with context and id, so the
	 * service sees the values the client sent with the request.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CHECK_LIFECYCLE)
	@ResponsePayload
	public CheckLifeCycleResponse handleCheckLifeCycleRootRequest(
			@RequestPayload CheckLifeCycleRequest request) throws D2fsException {
		CheckLifeCycleResponse response = new CheckLifeCycleResponse();
		try {
			response.setResult(service.checkLifeCycle(request.getContext(),
					request.getId(), request.getAttributes()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Property-page check whose third argument is the operation string from the request rather
	 * than an attribute set.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CHECK_PROPERTY_PAGE)
	@ResponsePayload
	public CheckPropertyPageResponse handleCheckPropertyPageRootRequest(
			@RequestPayload CheckPropertyPageRequest request) throws D2fsException {
		CheckPropertyPageResponse response = new CheckPropertyPageResponse();
		try {
			response.setResult(service.checkPropertyPage(request.getContext(),
					request.getId(),request.getOperation()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Alias check forwarding context, id and the request's attributes, the same argument shape as
	 * the lifecycle check.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CHECK_WORKFLOW_ALIASES)
	@ResponsePayload
	public CheckWorkflowAliasesResponse handleCheckWorkflowAliasesRootRequest(
			@RequestPayload CheckWorkflowAliasesRequest request) throws D2fsException {
		CheckWorkflowAliasesResponse response = new CheckWorkflowAliasesResponse();
		try {
			response.setResult(service.checkWorkflowAliases(request.getContext(),
					request.getId(),request.getAttributes()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Processes the identified task with the client-supplied attributes. Whatever the service
	 * returns becomes the response result.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = PROCESS_TASK)
	@ResponsePayload
	public ProcessTaskResponse handleProcessTaskRootRequest(
			@RequestPayload ProcessTaskRequest request) throws D2fsException {
		ProcessTaskResponse response = new ProcessTaskResponse();
		try {
			response.setResult(service.processTask(request.getContext(),
					request.getId(),request.getAttributes()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Attaches a note: the third argument is the comment text from the request, passed to the
	 * service unchanged.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = ADD_NOTE_TO_TASK)
	@ResponsePayload
	public AddNoteToTaskResponse handleAddNoteToTaskRootRequest(
			@RequestPayload AddNoteToTaskRequest request) throws D2fsException {
		AddNoteToTaskResponse response = new AddNoteToTaskResponse();
		try {
			response.setResult(service.addNoteToTask(request.getContext(),
					request.getId(),request.getComment()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Delegates the task to the user named in the request. Context, id and user are forwarded in
	 * that order.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = DELEGATE_TASK)
	@ResponsePayload
	public DelegateTaskResponse handleDelegateTaskRootRequest(
			@RequestPayload DelegateTaskRequest request) throws D2fsException {
		DelegateTaskResponse response = new DelegateTaskResponse();
		try {
			response.setResult(service.delegateTask(request.getContext(),
					request.getId(),request.getUser()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Delegation variant that takes no target user, only context and id; which user receives the
	 * task is decided by the service.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = DELEGATE_TASK_ON_ERROR)
	@ResponsePayload
	public DelegateTaskOnErrorResponse handleDelegateTaskOnErrorRootRequest(
			@RequestPayload DelegateTaskOnErrorRequest request) throws D2fsException {
		DelegateTaskOnErrorResponse response = new DelegateTaskOnErrorResponse();
		try {
			response.setResult(service.delegateTaskOnError(request.getContext(),
					request.getId()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Sets the read state from request.isRead(), so the same operation marks a task read or unread
	 * depending on the flag.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = SET_TASK_READ_STATE)
	@ResponsePayload
	public SetTaskReadStateResponse handleSetTaskReadStateRootRequest(
			@RequestPayload SetTaskReadStateRequest request) throws D2fsException {
		SetTaskReadStateResponse response = new SetTaskReadStateResponse();
		try {
			response.setResult(service.setTaskReadState(request.getContext(),
					request.getId(), request.isRead()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	
	/**
	 * Forwards the priority value from the request unchanged; any range checking happens in the
	 * service, not in this endpoint.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = SET_TASK_PRIORITY)
	@ResponsePayload
	public SetTaskPriorityResponse handleSetTaskPriorityRootRequest(
			@RequestPayload SetTaskPriorityRequest request) throws D2fsException {
		SetTaskPriorityResponse response = new SetTaskPriorityResponse();
		
		try {
			response.setResult(service.setTaskPriority(request.getContext(),
					request.getId(), request.getPriority()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		
		return response;
	}
	
	/**
	 * Fetches a label for the identified task and places the service's answer in the response
	 * result.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = GET_TASK_FOLDER_LABEL)
	@ResponsePayload
	public GetTaskFolderLabelResponse handleGetTaskFolderLabelRootRequest(
			@RequestPayload GetTaskFolderLabelRequest request) throws D2fsException {
		GetTaskFolderLabelResponse response = new GetTaskFolderLabelResponse();
		
		try {
			response.setResult(service.getTaskFolderLabel(request.getContext(),
					request.getId()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Entry-criteria verification forwards the request's config value as the third argument next
	 * to context and id.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = VERIFY_ENTRY_CRITERIA)
	@ResponsePayload
	public VerifyEntryCriteriaResponse handleVerifyEntryCriteriaRootRequest(
			@RequestPayload VerifyEntryCriteriaRequest request) throws D2fsException {
		VerifyEntryCriteriaResponse response = new VerifyEntryCriteriaResponse();
		try {
			response.setResult(service.verifyEntryCriteria(request.getContext(),
					request.getId(), request.getConfig()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Starts a workflow from the request's attributes. No id is forwarded here, unlike the other
	 * handlers.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = LAUNCH_WORKFLOW)
	@ResponsePayload
	public LaunchWorkflowResponse handleLaunchWorkflowRootRequest(
			@RequestPayload LaunchWorkflowRequest request) throws D2fsException {
		LaunchWorkflowResponse response = new LaunchWorkflowResponse();
		try {
			// The service output goes into the XmlContent field rather than a result field, so on
			// success clients read the launch outcome from XmlContent.
			response.setXmlContent(
					service.launchWorkflow(request.getContext(), request.getAttributes()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Aborts the identified workflow. A D2fsException from the service still reaches the caller
	 * through the rethrow below.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = ABORT_WORKFLOW)
	@ResponsePayload
	public AbortWorkflowResponse handleAbortWorkflowRootRequest(
			@RequestPayload AbortWorkflowRequest request) throws D2fsException {
		AbortWorkflowResponse response = new AbortWorkflowResponse();
		try {
			response.setResult(
					service.abortWorkflow(request.getContext(), request.getId()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	/**
	 * Launches the scheduled workflow identified by the request's id and returns the service's
	 * answer as the result.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = LAUNCH_SCHEDULED_WORKFLOW)
	@ResponsePayload
	public LaunchScheduledWorkflowResponse handleLaunchScheduledWorkflowRootRequest(
			@RequestPayload LaunchScheduledWorkflowRequest request) throws D2fsException {
		LaunchScheduledWorkflowResponse response = new LaunchScheduledWorkflowResponse();
		try {
			response.setResult(
					service.launchScheduledWorkflow(request.getContext(), request.getId()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}
	
	
	/**
	 * Returns the task mode for the id and operation from the request; like the launch handler, it
	 * writes into XmlContent instead of a result field.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = GET_TASK_MODE)
	@ResponsePayload
	public GetTaskModeResponse handleGetTaskModeRootRequest(
			@RequestPayload GetTaskModeRequest request) throws D2fsException {
		GetTaskModeResponse response = new GetTaskModeResponse();
		try {
			response.setXmlContent(
					service.getTaskMode(request.getContext(), request.getId(), request.getOperation()));
		}  catch (Exception e1) {
			LOG.error("{}", e1);
			if (e1 instanceof D2fsException){
				throw (D2fsException) e1;
			}
		}
		return response;
	}

	/**
	 * Lists configuration names for the id in the request. Its Java name lacks the "Root" used by
	 * the other handlers, which has no effect because dispatch goes by the annotation.
	 */
	@PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = GET_CONFIG_NAMES)
	@ResponsePayload
	public GetConfigurationsNamesResponse handleGetConfigurationsNamesRequest(
			@RequestPayload GetConfigurationsNamesRequest request)
			throws D2fsException {
		GetConfigurationsNamesResponse response = new GetConfigurationsNamesResponse();
		try {
			// The names are appended to the list returned by getWorkflows() instead of being set.
			// If the service returns null, addAll throws a NullPointerException, which is caught
			// below, logged and not rethrown, so the response goes back with nothing added by this
			// call.
			response.getWorkflows().addAll(service.getConfigurationsNames(
					request.getContext(), request.getId()));
		} catch (Exception e1) {
			LOG.error("{}", e1);
			// Same rule as the other handlers: only a D2fsException leaves the method. Any other
			// failure produces a normal response whose workflow list contains no names from this
			// call.
			if (e1 instanceof D2fsException) {
				throw (D2fsException) e1;
			}
		}

		return response;
	}

}
