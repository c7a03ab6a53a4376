/*
 * Exposes lifecycle state operations under /d2lifecycle. Each handler takes a JSON request and
 * forwards the context, the object id and the relevant mix of target state, event, operation and
 * attributes to the injected ID2LifeCycleService, then wraps the answer in a new response body.
 * Only changeState is mapped to PUT and the rest accept POST, so clients must use the matching
 * method for Spring to route the call. Nothing here enforces an order between the test, next-state
 * and change endpoints. Failures are logged; D2fsException propagates, while other exceptions
 * leave the response as built so far.
 */
package com.emc.d2fs.controllers;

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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class D2LifeCycleServiceController extends AbstractController {

	/* ***** Namespace URI and services URI ***** */
	private final static String NS_URI_D2LC = "/d2lifecycle";

	// service URIs
	private final static String CHANGE_STATE = NS_URI_D2LC + "/changeState";
	private final static String TEST_CHANGE_STATE_CONDITION = NS_URI_D2LC
			+ "/tesChangeState";
	private final static String CHANGE_STATE_ON_EVENT = NS_URI_D2LC
			+ "/changeStateOnEvent";
	private final static String NEXT_STATE_ON_EVENT = NS_URI_D2LC
			+ "/nextStateOnEvent";
	private final static String NEXT_STATES = NS_URI_D2LC + "/nextStates";
	private final static String TEST_NEXT_STATE = NS_URI_D2LC + "/testNextState";
	private final static String TEST_TRANSITION = NS_URI_D2LC + "/testTransition";
	private final static String APPLY = NS_URI_D2LC + "/apply";
	private final static String GET_SIGNOFF_PARAMETERS = NS_URI_D2LC + "/getSignoffParameters";

	/**
	 * Injected once through the constructor and shared by all nine handlers; no other state is
	 * kept between requests.
	 */
	private final ID2LifeCycleService service;

	@Autowired
	public D2LifeCycleServiceController(ID2LifeCycleService lcService) {
		super();
		service = lcService;
	}

	/**
	 * Mapped to PUT, unlike every other endpoint in this controller, so a POST to this path is not
	 * routed here.
	 */
	@RequestMapping(value = CHANGE_STATE, method = RequestMethod.PUT)
	public @ResponseBody
	ChangeStateResponse handleChangeStateRequest(
			@RequestBody ChangeStateRequest request) throws D2fsException {
		ChangeStateResponse response = new ChangeStateResponse();

		try {
			// Forwards all six inputs. This is the only handler in the controller that passes
			// attributes to the service, and one of three that pass an operation.
			response.setResult(service.changeState(request.getContext(),
					request.getId(), request.getTargetState(),
					request.getEvent(), request.getOperation(),
					request.getAttributes()));
		} catch (Exception e) {
			// Failures are logged first. A D2fsException is then rethrown to the client, while
			// anything else ends here and the response goes back with no result set.
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;
	}

	@RequestMapping(value = TEST_CHANGE_STATE_CONDITION, method = RequestMethod.POST)
	public @ResponseBody
	TestChangeStateConditionsResponse handleTestChangeStateConditionsRequest(
			@RequestBody TestChangeStateConditionsRequest request)
			throws D2fsException {
		TestChangeStateConditionsResponse response = new TestChangeStateConditionsResponse();

		try {
			// Takes the same context, id, target state and event as the change-on-event handler,
			// but calls testChangeStateConditions and returns that answer as the result.
			response.setResult(service.testChangeStateConditions(
					request.getContext(), request.getId(),
					request.getTargetState(), request.getEvent()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = CHANGE_STATE_ON_EVENT, method = RequestMethod.POST)
	public @ResponseBody
	ChangeStateOnEventResponse handleChangeStateOneventRequest(
			@RequestBody ChangeStateOnEventRequest request)
			throws D2fsException {
		ChangeStateOnEventResponse response = new ChangeStateOnEventResponse();

		try {
			// Uses context, id, target state and event without operation or attributes; these are
			// the same four inputs the apply handler sends.
			response.setResult(service.changeStateOnEvent(request.getContext(),
					request.getId(), request.getTargetState(),
					request.getEvent()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = NEXT_STATE_ON_EVENT, method = RequestMethod.POST)
	public @ResponseBody
	NextStateOnEventResponse handleNextStateOneventRequest(
			@RequestBody NextStateOnEventRequest request) throws D2fsException {
		NextStateOnEventResponse response = new NextStateOnEventResponse();

		try {
			// Only the event accompanies the id here; the request supplies no target state, and
			// the service works out the result from the event.
			response.setResult(service.nextStateOnEvent(request.getContext(),
					request.getId(), request.getEvent()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = NEXT_STATES, method = RequestMethod.POST)
	public @ResponseBody
	NextStatesResponse handleNextStatesRequest(
			@RequestBody NextStatesRequest request) throws D2fsException {
		NextStatesResponse response = new NextStatesResponse();

		try {
			// Passes the operation along with the id; event and target state play no part in this
			// call.
			response.setResult(service.nextStates(request.getContext(),
					request.getId(), request.getOperation()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = TEST_NEXT_STATE, method = RequestMethod.POST)
	public @ResponseBody
	TestNextStateResponse handleTestNextStateRequest(
			@RequestBody NextStatesRequest request) throws D2fsException {
		TestNextStateResponse response = new TestNextStateResponse();

		try {
			response.setResult(service.testNextState(request.getContext(),
					request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;
	}

	@RequestMapping(value = TEST_TRANSITION, method = RequestMethod.POST)
	public @ResponseBody
	TestTransitionResponse handleTransitionRequest(
			@RequestBody TestTransitionRequest request) throws D2fsException {
		TestTransitionResponse response = new TestTransitionResponse();

		try {
			// Sends the id and operation to testTransition, the same pair nextStates uses, and
			// returns the answer as the result.
			response.setResult(service.testTransition(request.getContext(),
					request.getId(), request.getOperation()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = APPLY, method = RequestMethod.POST)
	public @ResponseBody
	ApplyResponse handleApplyRequest(@RequestBody ApplyRequest request)
			throws D2fsException {
		ApplyResponse response = new ApplyResponse();

		try {
			// Takes the same four inputs as the change-on-event handler but routes them to the
			// service's apply method.
			response.setResult(service.apply(request.getContext(),
					request.getId(), request.getTargetState(),
					request.getEvent()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = GET_SIGNOFF_PARAMETERS, method = RequestMethod.POST)
	public @ResponseBody
	GetSignoffParametersResponse handleGetSignoffParametersRequest(
			@RequestBody GetSignoffParametersRequest request)
			throws D2fsException {
		GetSignoffParametersResponse response = new GetSignoffParametersResponse();

		try {
			// Appends the sign-off parameters into the attribute list the response already holds
			// rather than replacing it. The service is queried with the target state, not an
			// event.
			response.getAttributes().addAll(
					service.getChangeStateSignoffParameters(
							request.getContext(), request.getId(),
							request.getTargetState()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

}
