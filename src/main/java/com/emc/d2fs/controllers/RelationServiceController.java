/*
 * Maps POST endpoints under /relation onto IRelationService. They create and remove relations
 * between objects and look up child ids, parent ids and the relations linking them. Each handler
 * copies request fields into a single service call and puts the returned id, flag or list into a
 * fresh response that Spring writes back. Unlike the preference and property controllers there is
 * no try/catch, so any exception from the service leaves the handler without being logged here.
 * The injected service is the only state, and no call order is required.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IRelationService;
import com.emc.d2fs.services.d2_relation_service.ChildIdRequest;
import com.emc.d2fs.services.d2_relation_service.ChildIdResponse;
import com.emc.d2fs.services.d2_relation_service.ChildrenIdRequest;
import com.emc.d2fs.services.d2_relation_service.ChildrenIdResponse;
import com.emc.d2fs.services.d2_relation_service.ChildrenRelationRequest;
import com.emc.d2fs.services.d2_relation_service.ChildrenRelationResponse;
import com.emc.d2fs.services.d2_relation_service.CreateRelationRequest;
import com.emc.d2fs.services.d2_relation_service.CreateRelationResponse;
import com.emc.d2fs.services.d2_relation_service.DestroyRelationRequest;
import com.emc.d2fs.services.d2_relation_service.DestroyRelationResponse;
import com.emc.d2fs.services.d2_relation_service.ParentIdRequest;
import com.emc.d2fs.services.d2_relation_service.ParentIdResponse;
import com.emc.d2fs.services.d2_relation_service.ParentsRelationRequest;
import com.emc.d2fs.services.d2_relation_service.ParentsRelationResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class RelationServiceController extends AbstractController {

	/**
	 * Each path below appends to this prefix; for example, CHILDREN_RELATIONS resolves to
	 * "/relation/childrenRelations".
	 */
	private static final String   NS_URI_RELATION      = "/relation";

	private static final String   CREATE   		  	   = NS_URI_RELATION + "/create";
	private static final String   DESTROY   		   = NS_URI_RELATION + "/destroy";
	private static final String   CHILD_ID			   = NS_URI_RELATION + "/child";
	private static final String   CHILDREN_ID		   = NS_URI_RELATION + "/children";
	private static final String   PARENT_ID			   = NS_URI_RELATION + "/parent";
	private static final String   CHILDREN_RELATIONS   = NS_URI_RELATION + "/childrenRelations";
	private static final String   PARENT_RELATIONS	   = NS_URI_RELATION + "/parentRelations";
	
	/**
	 * Final and set once through constructor injection, so every request uses the same service.
	 */
	private final IRelationService service;

	@Autowired
	public RelationServiceController(IRelationService relationService) {
		this.service = relationService;
	}
	
	/**
	 * Declared to throw any Exception, so checked exceptions from createRelation pass straight
	 * through to Spring.
	 */
	@RequestMapping(value = CREATE, method = RequestMethod.POST)
	@ResponseBody
	public CreateRelationResponse createRelationRequest(@RequestBody CreateRelationRequest request) throws Exception {

		CreateRelationResponse response = new CreateRelationResponse();
		// Arguments are positional: the relation name and link type come first, then the child id
		// before the parent id, then the description. The id the service returns becomes the
		// response id.
		response.setId(this.service.createRelation(request.getContext(),
												   request.getRelationName(),
												   request.getLinkType(),
												   request.getChildId(),
												   request.getParentId(),
												   request.getDescription()));

        return response;
	}

	@RequestMapping(value = DESTROY, method = RequestMethod.POST)
	@ResponseBody
	public DestroyRelationResponse destroyRelationRequest(@RequestBody DestroyRelationRequest request) throws Exception {

		DestroyRelationResponse response = new DestroyRelationResponse();
		// The request id names the relation to remove; the success flag is whatever
		// destroyRelation returns.
		response.setSuccess(this.service.destroyRelation(request.getContext(), request.getId()));

        return response;
	}

	/**
	 * /child returns a single id, while /children below returns a list for the same kind of
	 * request id.
	 */
	@RequestMapping(value = CHILD_ID, method = RequestMethod.POST)
	@ResponseBody
	public ChildIdResponse childIdRequest(@RequestBody ChildIdRequest request) throws D2fsException {

		ChildIdResponse response = new ChildIdResponse();
		response.setId(this.service.childId(request.getContext(), request.getId()));

        return response;
	}

	@RequestMapping(value = CHILDREN_ID, method = RequestMethod.POST)
	@ResponseBody
	public ChildrenIdResponse childrenIdRequest(@RequestBody ChildrenIdRequest request) throws D2fsException {

		ChildrenIdResponse response = new ChildrenIdResponse();
		// Appended to the response's list. If childrenId throws, no response is built at all,
		// because nothing here catches the exception.
		response.getChildrenId().addAll(this.service.childrenId(request.getContext(), request.getId()));

        return response;
	}
	
	@RequestMapping(value = PARENT_ID, method = RequestMethod.POST)
	@ResponseBody
	public ParentIdResponse parentIdRequest(@RequestBody ParentIdRequest request) throws D2fsException {

		ParentIdResponse response = new ParentIdResponse();
		response.setId(this.service.parentId(request.getContext(), request.getId()));

        return response;
	}
	
	@RequestMapping(value = CHILDREN_RELATIONS, method = RequestMethod.POST)
	@ResponseBody
	public ChildrenRelationResponse childrenRelationsRequest(@RequestBody ChildrenRelationRequest request) throws D2fsException {

		ChildrenRelationResponse response = new ChildrenRelationResponse();
		// The path says childrenRelations, but the service method called is childRelations; the
		// returned relations are appended to the response list.
		response.getChildrenRelations().addAll(this.service.childRelations(request.getContext(), request.getId()));

        return response;
	}
	
	@RequestMapping(value = PARENT_RELATIONS, method = RequestMethod.POST)
	@ResponseBody
	public ParentsRelationResponse parentRelationsRequest(@RequestBody ParentsRelationRequest request) throws D2fsException {

		ParentsRelationResponse response = new ParentsRelationResponse();
		// The parent-side counterpart of the handler above, filling the response's parent-relation
		// list for the given id.
		response.getParentRelations().addAll(this.service.parentRelations(request.getContext(), request.getId()));

        return response;
	}
}
