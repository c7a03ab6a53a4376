package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ID2LifeCycleService;
import com.emc.d2fs.services.d2lifecycle_service.ApplyRequest;
import com.emc.d2fs.services.d2lifecycle_service.ApplyResponse;
import com.emc.d2fs.services.d2lifecycle_service.ChangeStateOnEventRequest;
import com.emc.d2fs.services.d2lifecycle_service.ChangeStateOnEventResponse;
import com.emc.d2fs.services.d2lifecycle_service.ChangeStateRequest;
import com.emc.d2fs.services.d2lifecycle_service.ChangeStateResponse;
import com.emc.d2fs.services.d2lifecycle_service.GetSignoffParametersRequest;
import com.emc.d2fs.services.d2lifecycle_service.GetSignoffParametersResponse;
import com.emc.d2fs.services.d2lifecycle_service.NextStateOnEventRequest;
import com.emc.d2fs.services.d2lifecycle_service.NextStateOnEventResponse;
import com.emc.d2fs.services.d2lifecycle_service.NextStatesRequest;
import com.emc.d2fs.services.d2lifecycle_service.NextStatesResponse;
import com.emc.d2fs.services.d2lifecycle_service.TestChangeStateConditionsRequest;
import com.emc.d2fs.services.d2lifecycle_service.TestChangeStateConditionsResponse;
import com.emc.d2fs.services.d2lifecycle_service.TestNextStateResponse;
import com.emc.d2fs.services.d2lifecycle_service.TestTransitionRequest;
import com.emc.d2fs.services.d2lifecycle_service.TestTransitionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Class: D2LifeCycleServiceEndPoint
 * 
 * Description: the spring endpoint class for d2 life cycle service, which handle 
 * 				the xml request and send response back to the client.
 */
@Endpoint
public class D2LifeCycleServiceEndPoint extends AbstractEndpoint {
	private static final String NS_URI_D2LC = "http://www.emc.com/d2fs/services/d2lifecycle_service";
    private static final String CHANGE_STATE = "changeStateRequest";
    private static final String TEST_CHANGE_STATE_CONDITION = "testChangeStateConditionsRequest";
    private static final String CHANGE_STATE_ON_EVENT = "changeStateOnEventRequest";
    private static final String NEXT_STATE_ON_EVENT = "nextStateOnEventRequest";
    private static final String NEXT_STATES = "nextStatesRequest";
    private static final String TEST_NEXT_STATE = "testNextStateRequest";
    private static final String TEST_TRANSITION = "testTransitionRequest";
    private static final String APPLY = "applyRequest";
    private static final String GET_SIGNOFF_PARAMETERS = "getSignoffParametersRequest";
    
    private final ID2LifeCycleService service;

    /**
     * Function: D2LifeCycleServiceEndPoint
     * Description: the constructor of the endpoint. autowired means during the 
     * 				initializing stage, avoiding create a new one when needed.
     * 
     * @param lcService the instance of ID2LifeCycleService.
     */
    @Autowired
    public D2LifeCycleServiceEndPoint(ID2LifeCycleService lcService) {
        this.service = lcService;
    }
    
    /**
     * Function: handleChangeStateRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the ChangeStateRequest needed.
     * @return the ChangeStateResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_D2LC, localPart = CHANGE_STATE)
    @ResponsePayload
    public ChangeStateResponse handleChangeStateRequest(
    		@RequestPayload ChangeStateRequest request) throws D2fsException {

        ChangeStateResponse response = new ChangeStateResponse();
        try {
        	response.setResult(this.service.changeState(request.getContext(), request.getId(),
        			request.getTargetState(), request.getEvent(), request.getOperation(), request.getAttributes()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleTestChangeStateConditionsRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the TestChangeStateConditionsRequest needed.
     * @return the TestChangeStateConditionsResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_D2LC, localPart = TEST_CHANGE_STATE_CONDITION)
    @ResponsePayload
    public TestChangeStateConditionsResponse handleTestChangeStateConditionsRequest(
    		@RequestPayload TestChangeStateConditionsRequest request) throws D2fsException {

        TestChangeStateConditionsResponse response = new TestChangeStateConditionsResponse();
        try {
        	response.setResult(this.service.testChangeStateConditions(request.getContext(), 
        			request.getId(), request.getTargetState(), request.getEvent()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleChangeStateOneventRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the ChangeStateOnEventRequest needed.
     * @return the ChangeStateOnEventResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_D2LC, localPart = CHANGE_STATE_ON_EVENT)
    @ResponsePayload
    public ChangeStateOnEventResponse handleChangeStateOneventRequest(
    		@RequestPayload ChangeStateOnEventRequest request) throws D2fsException {

        ChangeStateOnEventResponse response = new ChangeStateOnEventResponse();
        try {
        	response.setResult(this.service.changeStateOnEvent(request.getContext(), request.getId(),
        			request.getTargetState(), request.getEvent()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleNextStateOneventRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the NextStateOnEventRequest needed.
     * @return the NextStateOnEventResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_D2LC, localPart = NEXT_STATE_ON_EVENT)
    @ResponsePayload
    public NextStateOnEventResponse handleNextStateOneventRequest(
    		@RequestPayload NextStateOnEventRequest request) throws D2fsException {

        NextStateOnEventResponse response = new NextStateOnEventResponse();
        try {
        	response.setResult(this.service.nextStateOnEvent(request.getContext(), request.getId(), 
        			request.getEvent()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleNextStatesRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the NextStatesRequest needed.
     * @return the NextStatesResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_D2LC, localPart = NEXT_STATES)
    @ResponsePayload
    public NextStatesResponse handleNextStatesRequest(
    		@RequestPayload NextStatesRequest request) throws D2fsException {

    	NextStatesResponse response = new NextStatesResponse();
        try {
        	response.setResult(this.service.nextStates(request.getContext(), request.getId(), 
					request.getOperation()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleTestNextStateRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the NextStatesRequest needed.
     * @return the TestNextStateResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_D2LC, localPart = TEST_NEXT_STATE)
    @ResponsePayload
    public TestNextStateResponse handleTestNextStateRequest(
    		@RequestPayload NextStatesRequest request) throws D2fsException {

        TestNextStateResponse response = new TestNextStateResponse();
        try {
        	response.setResult(this.service.testNextState(request.getContext(), request.getId()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleTransitionRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the TestTransitionRequest needed.
     * @return the TestTransitionResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_D2LC, localPart = TEST_TRANSITION)
    @ResponsePayload
    public TestTransitionResponse  handleTransitionRequest(
    		@RequestPayload TestTransitionRequest request) throws D2fsException {

        TestTransitionResponse response = new TestTransitionResponse();
        try {
        	response.setResult(this.service.testTransition(request.getContext(), request.getId(), 
					request.getOperation()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleApplyRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the ApplyRequest needed.
     * @return the ApplyResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_D2LC, localPart = APPLY)
    @ResponsePayload
    public ApplyResponse handleApplyRequest(
    		@RequestPayload ApplyRequest request) throws D2fsException {

    	ApplyResponse response = new ApplyResponse();
        try {
        	response.setResult(this.service.apply(request.getContext(), request.getId(),
        			request.getTargetState(), request.getEvent()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleGetSignoffParametersRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the GetSignoffParametersRequest needed.
     * @return the GetSignoffParametersResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_D2LC, localPart = GET_SIGNOFF_PARAMETERS)
    @ResponsePayload
    public GetSignoffParametersResponse handleGetSignoffParametersRequest(
    		@RequestPayload GetSignoffParametersRequest request) throws D2fsException {

    	GetSignoffParametersResponse response = new GetSignoffParametersResponse();
        try {
        	response.getAttributes().addAll(this.service.getChangeStateSignoffParameters(request.getContext(), request.getId(), 
					request.getTargetState()));
        	
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
}
