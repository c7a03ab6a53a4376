package com.emc.d2fs.services.workflow_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.workflow_service.
 */
@XmlRegistry
public class ObjectFactory {

    public IsTaskAcquiredRequest createIsTaskAcquiredRequest() {
        return new IsTaskAcquiredRequest();
    }

    public IsTaskAcquiredResponse createIsTaskAcquiredResponse() {
        return new IsTaskAcquiredResponse();
    }

    public IsManualAcquisitionTaskRequest createIsManualAcquisitionTaskRequest() {
        return new IsManualAcquisitionTaskRequest();
    }

    public IsManualAcquisitionTaskResponse createIsManualAcquisitionTaskResponse() {
        return new IsManualAcquisitionTaskResponse();
    }

    public CanForwardTaskRequest createCanForwardTaskRequest() {
        return new CanForwardTaskRequest();
    }

    public CanForwardTaskResponse createCanForwardTaskResponse() {
        return new CanForwardTaskResponse();
    }

    public CanRejectTaskRequest createCanRejectTaskRequest() {
        return new CanRejectTaskRequest();
    }

    public CanRejectTaskResponse createCanRejectTaskResponse() {
        return new CanRejectTaskResponse();
    }

    public CanDelegateTaskRequest createCanDelegateTaskRequest() {
        return new CanDelegateTaskRequest();
    }

    public CanDelegateTaskResponse createCanDelegateTaskResponse() {
        return new CanDelegateTaskResponse();
    }

    public CanAddTaskNoteRequest createCanAddTaskNoteRequest() {
        return new CanAddTaskNoteRequest();
    }

    public CanAddTaskNoteResponse createCanAddTaskNoteResponse() {
        return new CanAddTaskNoteResponse();
    }

    public CanAbortWorkflowRequest createCanAbortWorkflowRequest() {
        return new CanAbortWorkflowRequest();
    }

    public CanAbortWorkflowResponse createCanAbortWorkflowResponse() {
        return new CanAbortWorkflowResponse();
    }

    public AcquireTaskRequest createAcquireTaskRequest() {
        return new AcquireTaskRequest();
    }

    public AcquireTaskResponse createAcquireTaskResponse() {
        return new AcquireTaskResponse();
    }

    public CheckLifeCycleRequest createCheckLifeCycleRequest() {
        return new CheckLifeCycleRequest();
    }

    public CheckLifeCycleResponse createCheckLifeCycleResponse() {
        return new CheckLifeCycleResponse();
    }

    public CheckPropertyPageRequest createCheckPropertyPageRequest() {
        return new CheckPropertyPageRequest();
    }

    public CheckPropertyPageResponse createCheckPropertyPageResponse() {
        return new CheckPropertyPageResponse();
    }

    public CheckWorkflowAliasesRequest createCheckWorkflowAliasesRequest() {
        return new CheckWorkflowAliasesRequest();
    }

    public CheckWorkflowAliasesResponse createCheckWorkflowAliasesResponse() {
        return new CheckWorkflowAliasesResponse();
    }

    public ProcessTaskRequest createProcessTaskRequest() {
        return new ProcessTaskRequest();
    }

    public ProcessTaskResponse createProcessTaskResponse() {
        return new ProcessTaskResponse();
    }

    public AddNoteToTaskRequest createAddNoteToTaskRequest() {
        return new AddNoteToTaskRequest();
    }

    public AddNoteToTaskResponse createAddNoteToTaskResponse() {
        return new AddNoteToTaskResponse();
    }

    public DelegateTaskRequest createDelegateTaskRequest() {
        return new DelegateTaskRequest();
    }

    public DelegateTaskResponse createDelegateTaskResponse() {
        return new DelegateTaskResponse();
    }

    public DelegateTaskOnErrorRequest createDelegateTaskOnErrorRequest() {
        return new DelegateTaskOnErrorRequest();
    }

    public DelegateTaskOnErrorResponse createDelegateTaskOnErrorResponse() {
        return new DelegateTaskOnErrorResponse();
    }

    public SetTaskReadStateRequest createSetTaskReadStateRequest() {
        return new SetTaskReadStateRequest();
    }

    public SetTaskReadStateResponse createSetTaskReadStateResponse() {
        return new SetTaskReadStateResponse();
    }

    public SetTaskPriorityRequest createSetTaskPriorityRequest() {
        return new SetTaskPriorityRequest();
    }

    public SetTaskPriorityResponse createSetTaskPriorityResponse() {
        return new SetTaskPriorityResponse();
    }

    public GetTaskFolderLabelRequest createGetTaskFolderLabelRequest() {
        return new GetTaskFolderLabelRequest();
    }

    public GetTaskFolderLabelResponse createGetTaskFolderLabelResponse() {
        return new GetTaskFolderLabelResponse();
    }

    public VerifyEntryCriteriaRequest createVerifyEntryCriteriaRequest() {
        return new VerifyEntryCriteriaRequest();
    }

    public VerifyEntryCriteriaResponse createVerifyEntryCriteriaResponse() {
        return new VerifyEntryCriteriaResponse();
    }

    public LaunchWorkflowRequest createLaunchWorkflowRequest() {
        return new LaunchWorkflowRequest();
    }

    public LaunchWorkflowResponse createLaunchWorkflowResponse() {
        return new LaunchWorkflowResponse();
    }

    public AbortWorkflowRequest createAbortWorkflowRequest() {
        return new AbortWorkflowRequest();
    }

    public AbortWorkflowResponse createAbortWorkflowResponse() {
        return new AbortWorkflowResponse();
    }

    public LaunchScheduledWorkflowRequest createLaunchScheduledWorkflowRequest() {
        return new LaunchScheduledWorkflowRequest();
    }

    public LaunchScheduledWorkflowResponse createLaunchScheduledWorkflowResponse() {
        return new LaunchScheduledWorkflowResponse();
    }

    public GetTaskModeRequest createGetTaskModeRequest() {
        return new GetTaskModeRequest();
    }

    public GetTaskModeResponse createGetTaskModeResponse() {
        return new GetTaskModeResponse();
    }

    public GetConfigurationsNamesRequest createGetConfigurationsNamesRequest() {
        return new GetConfigurationsNamesRequest();
    }

    public GetConfigurationsNamesResponse createGetConfigurationsNamesResponse() {
        return new GetConfigurationsNamesResponse();
    }
}
