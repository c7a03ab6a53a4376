package com.emc.d2fs.controllers;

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
import com.emc.d2fs.services.workflow_service.LaunchWorkflowRequest;
import com.emc.d2fs.services.workflow_service.LaunchWorkflowResponse;
import com.emc.d2fs.services.workflow_service.ProcessTaskRequest;
import com.emc.d2fs.services.workflow_service.ProcessTaskResponse;
import com.emc.d2fs.services.workflow_service.SetTaskReadStateRequest;
import com.emc.d2fs.services.workflow_service.SetTaskReadStateResponse;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriaRequest;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriaResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The server-side controller takes a server-side service interface as a constructor argument.  That service 
 * is then used to serve the server-side application logic (by delegating to a back-end implementation of the service).
 * 
 * Failures are logged; a D2fsException is rethrown as a business fault, any other exception leaves
 * the response empty.
 * 
 * The basic pattern is simple: take the XML payload, unmarshal, invoke the underlying service implementation,
 * and marshal the response.
 * 
 * @see AbstractController
 */
@Controller
public class WorkflowServiceController extends AbstractController {
    
    /** The service namespace. */
    private static final String NS_URI_WORKFLOW = "/workflow";

	private static final String IS_TASK_ACQUIRED = NS_URI_WORKFLOW + "/isTaskAcquired";
	
	private static final String IS_MANUAL_ACQUISITION_TASK = NS_URI_WORKFLOW + "/isManualAcquisitionTask";

	private static final String CAN_FORWARD_TASK = NS_URI_WORKFLOW + "/canForwardTask";
	
	private static final String CAN_REJECT_TASK = NS_URI_WORKFLOW + "/canRejectTask";

	private static final String CAN_DELEGATE_TASK = NS_URI_WORKFLOW + "/canDelegateTask";

	private static final String CAN_ADD_TASK_NOTE = NS_URI_WORKFLOW + "/canAddTaskNote";

	private static final String CAN_ABORT_WORKFLOW = NS_URI_WORKFLOW + "/canAbortWorkflow";

	private static final String ACQUIRE_TASK = NS_URI_WORKFLOW + "/acquireTask";
	
	private static final String CHECK_LIFECYCLE = NS_URI_WORKFLOW + "/checkLifeCycle";
	
	private static final String CHECK_PROPERTY_PAGE = NS_URI_WORKFLOW + "/checkPropertyPage";
	
	private static final String CHECK_WORKFLOW_ALIASES = NS_URI_WORKFLOW + "/checkWorkflowAliases";
	
	private static final String PROCESS_TASK = NS_URI_WORKFLOW + "/processTask";
	
	private static final String ADD_NOTE_TO_TASK = NS_URI_WORKFLOW + "/addNoteToTask";
	
	private static final String DELEGATE_TASK = NS_URI_WORKFLOW + "/delegateTask";
	
	private static final String DELEGATE_TASK_ON_ERROR = NS_URI_WORKFLOW + "/delegateTaskOnError";
	
	private static final String SET_TASK_READ_STATE = NS_URI_WORKFLOW + "/setTaskReadState";

	private static final String GET_TASK_FOLDER_LABEL = NS_URI_WORKFLOW + "/getTaskFolderLabel";

	private static final String VERIFY_ENTRY_CRITERIA = NS_URI_WORKFLOW + "/verifyEntryCriteria";

	private static final String LAUNCH_WORKFLOW = NS_URI_WORKFLOW + "/launchWorkflow";

	private static final String ABORT_WORKFLOW = NS_URI_WORKFLOW + "/abortWorkflow";

	private static final String GET_TASK_MODE = NS_URI_WORKFLOW + "/getTaskMode";

	private static final String GET_CONFIG_NAMES = NS_URI_WORKFLOW + "/getConfigurationsNames";

	/** The workflow service implementation. */
    private final IWorkflowService service;
    
    /**
     * Constructor.
     * 
     * @param workflowService
     *            An instance of our workflow service implementation. This is required.
     */
    @Autowired
    public WorkflowServiceController(final IWorkflowService workflowService) {
        
        this.service = workflowService;
    }
        
    /**
     * The service endpoint for the IsTaskAcquired request.
     * 
     * @param request
     *            An XML document containing an <code>IsTaskAcquiredRequest</code>
     * @return a <code>IsTaskAcquiredResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = IS_TASK_ACQUIRED, method = RequestMethod.POST)
    @ResponseBody
    public IsTaskAcquiredResponse handleIsTaskAcquiredRootRequest(@RequestBody final IsTaskAcquiredRequest request)
        throws D2fsException {
        
        final IsTaskAcquiredResponse response = new IsTaskAcquiredResponse();

        try {
            
            response.setResult(this.service.isTaskAcquired(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }

    /**
     * The service endpoint for the IsManualAcquisitionTask request.
     * 
     * @param request
     *            An XML document containing an <code>IsManualAcquisitionTaskRequest</code>
     * @return a <code>IsManualAcquisitionTaskResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = IS_MANUAL_ACQUISITION_TASK, method = RequestMethod.POST)
    @ResponseBody
    public IsManualAcquisitionTaskResponse handleIsManualAcquisitionTaskRootRequest(@RequestBody final IsManualAcquisitionTaskRequest request)
        throws D2fsException {
        
        final IsManualAcquisitionTaskResponse response = new IsManualAcquisitionTaskResponse();

        try {
            
            response.setResult(this.service.isManualAcquisitionTask(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the CanForwardTask request.
     * 
     * @param request
     *            An XML document containing an <code>CanForwardTaskRequest</code>
     * @return a <code>CanForwardTaskResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = CAN_FORWARD_TASK, method = RequestMethod.POST)
    @ResponseBody
    public CanForwardTaskResponse handleCanForwardTaskRootRequest(@RequestBody final CanForwardTaskRequest request)
        throws D2fsException {
        
        final CanForwardTaskResponse response = new CanForwardTaskResponse();

        try {
            
            response.setResult(this.service.canForwardTask(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }

    /**
     * The service endpoint for the CanRejectTask request.
     * 
     * @param request
     *            An XML document containing an <code>CanRejectTaskRequest</code>
     * @return a <code>CanRejectTaskResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = CAN_REJECT_TASK, method = RequestMethod.POST)
    @ResponseBody
    public CanRejectTaskResponse handleCanRejectTaskRootRequest(@RequestBody final CanRejectTaskRequest request)
        throws D2fsException {
        
        final CanRejectTaskResponse response = new CanRejectTaskResponse();

        try {
            
            response.setResult(this.service.canRejectTask(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the CanDelegateTask request.
     * 
     * @param request
     *            An XML document containing an <code>CanDelegateTaskRequest</code>
     * @return a <code>CanDelegateTaskResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = CAN_DELEGATE_TASK, method = RequestMethod.POST)
    @ResponseBody
    public CanDelegateTaskResponse handleCanDelegateTaskRootRequest(@RequestBody final CanDelegateTaskRequest request)
        throws D2fsException {
        
        final CanDelegateTaskResponse response = new CanDelegateTaskResponse();

        try {
            
            response.setResult(this.service.canDelegateTask(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the CanAddTaskNote request.
     * 
     * @param request
     *            An XML document containing an <code>CanAddTaskNoteRequest</code>
     * @return a <code>CanAddTaskNoteResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = CAN_ADD_TASK_NOTE, method = RequestMethod.POST)
    @ResponseBody
    public CanAddTaskNoteResponse handleCanAddTaskNoteRootRequest(@RequestBody final CanAddTaskNoteRequest request)
        throws D2fsException {
        
        final CanAddTaskNoteResponse response = new CanAddTaskNoteResponse();

        try {
            
            response.setResult(this.service.canAddTaskNote(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the CanAbortWorkflow request.
     * 
     * @param request
     *            An XML document containing an <code>CanAbortWorkflowRequest</code>
     * @return a <code>CanAbortWorkflowResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = CAN_ABORT_WORKFLOW, method = RequestMethod.POST)
    @ResponseBody
    public CanAbortWorkflowResponse handleCanAbortWorkflowRootRequest(@RequestBody final CanAbortWorkflowRequest request)
        throws D2fsException {
        
        final CanAbortWorkflowResponse response = new CanAbortWorkflowResponse();

        try {
            
            response.setResult(this.service.canAbortWorkflow(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the AcquireTask request.
     * 
     * @param request
     *            An XML document containing an <code>AcquireTaskRequest</code>
     * @return a <code>AcquireTaskResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = ACQUIRE_TASK, method = RequestMethod.POST)
    @ResponseBody
    public AcquireTaskResponse handleAcquireTaskRootRequest(@RequestBody final AcquireTaskRequest request)
        throws D2fsException {
        
        final AcquireTaskResponse response = new AcquireTaskResponse();

        try {
            
            response.setResult(this.service.acquireTask(request.getContext(), request.getId(), request.isForceAcquire(), request.isForceRead()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the CheckLifeCycle request.
     * 
     * @param request
     *            An XML document containing an <code>CheckLifeCycleRequest</code>
     * @return a <code>CheckLifeCycleResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = CHECK_LIFECYCLE, method = RequestMethod.POST)
    @ResponseBody
    public CheckLifeCycleResponse handleCheckLifeCycleRootRequest(@RequestBody final CheckLifeCycleRequest request)
        throws D2fsException {
        
        final CheckLifeCycleResponse response = new CheckLifeCycleResponse();

        try {
            
            response.setResult(this.service.checkLifeCycle(request.getContext(), request.getId(), request.getAttributes()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the CheckPropertyPage request.
     * 
     * @param request
     *            An XML document containing an <code>CheckPropertyPageRequest</code>
     * @return a <code>CheckPropertyPageResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = CHECK_PROPERTY_PAGE, method = RequestMethod.POST)
    @ResponseBody
    public CheckPropertyPageResponse handleCheckPropertyPageRootRequest(@RequestBody final CheckPropertyPageRequest request)
        throws D2fsException {
        
        final CheckPropertyPageResponse response = new CheckPropertyPageResponse();

        try {
            
            response.setResult(this.service.checkPropertyPage(request.getContext(), request.getId(), request.getOperation()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the CheckWorkflowAliases request.
     * 
     * @param request
     *            An XML document containing an <code>CheckWorkflowAliasesRequest</code>
     * @return a <code>CheckWorkflowAliasesResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = CHECK_WORKFLOW_ALIASES, method = RequestMethod.POST)
    @ResponseBody
    public CheckWorkflowAliasesResponse handleCheckWorkflowAliasesRootRequest(@RequestBody final CheckWorkflowAliasesRequest request)
        throws D2fsException {
        
        final CheckWorkflowAliasesResponse response = new CheckWorkflowAliasesResponse();

        try {
            
            response.setResult(this.service.checkWorkflowAliases(request.getContext(), request.getId(), request.getAttributes()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the ProcessTask request.
     * 
     * @param request
     *            An XML document containing an <code>ProcessTaskRequest</code>
     * @return a <code>ProcessTaskResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = PROCESS_TASK, method = RequestMethod.POST)
    @ResponseBody
    public ProcessTaskResponse handleProcessTaskRootRequest(@RequestBody final ProcessTaskRequest request)
        throws D2fsException {
        
        final ProcessTaskResponse response = new ProcessTaskResponse();

        try {
            
            response.setResult(this.service.processTask(request.getContext(), request.getId(), request.getAttributes()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the AddNoteToTask request.
     * 
     * @param request
     *            An XML document containing an <code>AddNoteToTaskRequest</code>
     * @return a <code>AddNoteToTaskResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = ADD_NOTE_TO_TASK, method = RequestMethod.POST)
    @ResponseBody
    public AddNoteToTaskResponse handleAddNoteToTaskRootRequest(@RequestBody final AddNoteToTaskRequest request)
        throws D2fsException {
        
        final AddNoteToTaskResponse response = new AddNoteToTaskResponse();

        try {
            
            response.setResult(this.service.addNoteToTask(request.getContext(), request.getId(), request.getComment()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the DelegateTask request.
     * 
     * @param request
     *            An XML document containing an <code>DelegateTaskRequest</code>
     * @return a <code>DelegateTaskResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = DELEGATE_TASK, method = RequestMethod.POST)
    @ResponseBody
    public DelegateTaskResponse handleDelegateTaskRootRequest(@RequestBody final DelegateTaskRequest request)
        throws D2fsException {
        
        final DelegateTaskResponse response = new DelegateTaskResponse();

        try {
            
            response.setResult(this.service.delegateTask(request.getContext(), request.getId(), request.getUser()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the DelegateTaskOnError request.
     * 
     * @param request
     *            An XML document containing an <code>DelegateTaskOnErrorRequest</code>
     * @return a <code>DelegateTaskOnErrorResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = DELEGATE_TASK_ON_ERROR, method = RequestMethod.POST)
    @ResponseBody
    public DelegateTaskOnErrorResponse handleDelegateTaskOnErrorRootRequest(@RequestBody final DelegateTaskOnErrorRequest request)
        throws D2fsException {
        
        final DelegateTaskOnErrorResponse response = new DelegateTaskOnErrorResponse();

        try {
            
            response.setResult(this.service.delegateTaskOnError(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the SetTaskReadState request.
     * 
     * @param request
     *            An XML document containing an <code>SetTaskReadStateRequest</code>
     * @return a <code>SetTaskReadStateResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = SET_TASK_READ_STATE, method = RequestMethod.POST)
    @ResponseBody
    public SetTaskReadStateResponse handleSetTaskReadStateRootRequest(@RequestBody final SetTaskReadStateRequest request)
        throws D2fsException {
        
        final SetTaskReadStateResponse response = new SetTaskReadStateResponse();

        try {
            
            response.setResult(this.service.setTaskReadState(request.getContext(), request.getId(), request.isRead()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
	
    /**
     * The service endpoint for the GetTaskFolderLabel request.
     * 
     * @param request
     *            An XML document containing an <code>GetTaskFolderLabelRequest</code>
     * @return a <code>GetTaskFolderLabelResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = GET_TASK_FOLDER_LABEL, method = RequestMethod.POST)
    @ResponseBody
    public GetTaskFolderLabelResponse handleGetTaskFolderLabelRootRequest(@RequestBody final GetTaskFolderLabelRequest request)
        throws D2fsException {
        
        final GetTaskFolderLabelResponse response = new GetTaskFolderLabelResponse();

        try {
            
            response.setResult(this.service.getTaskFolderLabel(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the VerifyEntryCriteria request.
     * 
     * @param request
     *            An XML document containing an <code>VerifyEntryCriteriaRequest</code>
     * @return a <code>VerifyEntryCriteriaResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = VERIFY_ENTRY_CRITERIA, method = RequestMethod.POST)
    @ResponseBody
    public VerifyEntryCriteriaResponse handleVerifyEntryCriteriaRootRequest(@RequestBody final VerifyEntryCriteriaRequest request)
        throws D2fsException {
        
        final VerifyEntryCriteriaResponse response = new VerifyEntryCriteriaResponse();

        try {
            
            response.setResult(this.service.verifyEntryCriteria(request.getContext(), request.getId(), request.getConfig()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the LaunchWorkflow request.
     * 
     * @param request
     *            An XML document containing an <code>LaunchWorkflowRequest</code>
     * @return a <code>LaunchWorkflowResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = LAUNCH_WORKFLOW, method = RequestMethod.POST)
    @ResponseBody
    public LaunchWorkflowResponse handleLaunchWorkflowRootRequest(@RequestBody final LaunchWorkflowRequest request)
        throws D2fsException {

        final LaunchWorkflowResponse response = new LaunchWorkflowResponse();

        try {

            response.setXmlContent(this.service.launchWorkflow(request.getContext(), request.getAttributes()));
            
        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the AbortWorkflow request.
     * 
     * @param request
     *            An XML document containing an <code>AbortWorkflowRequest</code>
     * @return a <code>AbortWorkflowResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = ABORT_WORKFLOW, method = RequestMethod.POST)
    @ResponseBody
    public AbortWorkflowResponse handleAbortWorkflowRootRequest(@RequestBody final AbortWorkflowRequest request)
        throws D2fsException {
        
        final AbortWorkflowResponse response = new AbortWorkflowResponse();

        try {
            
            response.setResult(this.service.abortWorkflow(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
	/**
     * The service endpoint for the GetTaskMode request.
     * 
     * @param request
     *            An XML document containing an <code>GetTaskModeRequest</code>
     * @return a <code>GetTaskModeResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = GET_TASK_MODE, method = RequestMethod.POST)
    @ResponseBody
    public GetTaskModeResponse handleGetTaskModeRootRequest(@RequestBody final GetTaskModeRequest request)
        throws D2fsException {

        final GetTaskModeResponse response = new GetTaskModeResponse();

        try {

            response.setXmlContent(this.service.getTaskMode(request.getContext(),request.getId(),request.getOperation()));
            
        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
    
    /**
     * The service endpoint for the GetConfigurationsNames request.
     * 
     * @param request
     *            An XML document containing an <code>GetConfigurationsNamesRequest</code>
     * @return a <code>GetConfigurationsNamesResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = GET_CONFIG_NAMES, method = RequestMethod.POST)
    @ResponseBody
    public GetConfigurationsNamesResponse handleGetConfigurationsNamesRequest(@RequestBody final GetConfigurationsNamesRequest request)
        throws D2fsException {
        
        final GetConfigurationsNamesResponse response = new GetConfigurationsNamesResponse();

        try {
            
            response.getWorkflows().addAll(this.service.getConfigurationsNames(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
}
