/*
 * Handles a linked-document request according to its action: it creates a new document and relates
 * it to a parent object, counts the links defined by the object's configuration, or reads the
 * settings of one link. Creation makes two local service calls that share one service context
 * built from the profile's session. The first call creates the document, and the second creates a
 * relation whose parent is the profile's object identity and whose child is the new object id.
 * Counting and link info both resolve the configuration through getLinkConfig, which returns null
 * when no configuration matches or when the link index is out of range.
 */
package com.emc.d2fs.dctm.api.services.document;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.modules.linkeddocument.D2LinkedDocumentConfig;
import com.emc.d2.api.config.modules.linkeddocument.ID2LinkedDocumentConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.relation.D2CreateRelationProfile;
import com.emc.d2fs.dctm.api.services.relation.D2RelationProfile;
import com.emc.d2fs.dctm.api.services.relation.D2RelationResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;

public class D2LinkedDocumentService extends D2AbstractService implements
      ID2ServiceMethod<D2LinkedDocumentProfile>
{
	/**
	 * Execute a D2LinkedDocumentProfile
	 */
	@Override
	@SuppressWarnings("incomplete-switch") 
	public D2ServiceResult execute(D2LinkedDocumentProfile serviceProfile) throws Exception
	{
	      D2LinkedDocumentResult result = new D2LinkedDocumentResult();
	      D2LinkedDocumentProfile.LinkedDocumentAction linkedDocumentAction = serviceProfile.getAction();
	      // Any action other than these three matches no case and returns an empty result, which
	      // is why the incomplete-switch warning is suppressed.
	      switch (linkedDocumentAction)
	      {
		      case NEW_DOCUMENT:
	
				IDfSession session = serviceProfile.getSession();
				ObjectIdentity<?> objectIdentity = serviceProfile.getObjectIdentity();
				if (objectIdentity == null)
				{
					// Without a parent identity nothing is created, and the caller gets null
					// rather than an empty result.
					return null;
				}
				D2DocumentProfile	documentProfile;
				
				//    Create the document
				documentProfile = new D2DocumentProfile();
				// The linked flag is the only setting that differs from a plain create; the other
				// fields are copied from the incoming profile.
				documentProfile.setLinkedDocument(true);
				documentProfile.setOriginalFileName(serviceProfile.getOriginalFileName());
				documentProfile.setAction(D2DocumentProfile.DocumentAction.NEW_DOCUMENT);
				documentProfile.setMode(serviceProfile.getMode());
				documentProfile.setDataObject(serviceProfile.getDataObject());
				documentProfile.setOperationEntries(serviceProfile.getOperationEntries());
				
				// execute the create doc command
					IServiceContext serviceContext = D2DfsUtil.getServiceContext(session);
					ID2Service service = ServiceFactory.getInstance().getLocalService(ID2Service.class, serviceContext);
					// The cast relies on the local service returning a D2DocumentResult for a
					// document profile.
					D2DocumentResult documentResult = (D2DocumentResult) service.execute(documentProfile);
				if (documentResult != null)
					{
		
	                  // link the newly created object to the parent object
	                  ObjectId parentId = (ObjectId) objectIdentity.getValue();
	                  ObjectId childId = documentResult.getNewObjectId();
	                  D2CreateRelationProfile createRelationProfile = new D2CreateRelationProfile();
	                  createRelationProfile.setAction(D2RelationProfile.RelationAction.CREATE);
	                  createRelationProfile.setParentId(parentId);
	                  createRelationProfile.setChildId(childId);
	                  createRelationProfile.setDescription(serviceProfile.getRelationDescription());
	                  
					// A service is fetched again from the same context, so the relation is created
					// under the same session as the document.
					service = ServiceFactory.getInstance().getLocalService(ID2Service.class, serviceContext);
					D2RelationResult relationResult = (D2RelationResult) service.execute(createRelationProfile);
	                  // The new id is reported only when the relation call returns a successful
	                  // result; otherwise the result carries no new object id.
	                  if ((relationResult != null) && (relationResult.isSucceed()))
	                  {
	                      result.setNewObjectId(childId);
	                  }
	              }

	              break;
	          case COUNT_LINKS:
	              // The count is -1 when no configuration applies, which keeps that case apart
	              // from a configuration that defines zero links.
	              result.setLinksCount(getLinkCount(serviceProfile));
	              break;

	          case GET_LINK_INFO:
	              // This replaces the empty result, so the method returns null when there is no
	              // configuration or no link index.
	              result = getLinkInfo(serviceProfile);
	        	  break;
	        	  
	      }
	      return result;
	}

	/**
	 * Get few information about the link/deliverable document
	 * @param serviceProfile
	 */
	private D2LinkedDocumentResult getLinkInfo(D2LinkedDocumentProfile serviceProfile) throws Exception
	{
	      ID2LinkedDocumentConfig linkedConfig = getLinkConfig(serviceProfile);
	      int index = serviceProfile.getLinkIndex();
	      // An index of -1 means no link was selected, so null is returned even when a
	      // configuration exists.
	      if(linkedConfig != null && index != -1)
	      {
			D2LinkedDocumentResult result = new D2LinkedDocumentResult();
			result.setCreateConfigName(linkedConfig.getCreateConfigName(index));
			result.setRelationName(linkedConfig.getRelationName(index));
			result.setLinkRequired(linkedConfig.isRequired(index));		
			// The warning text is resolved in the locale of the profile's session.
			result.setLinkMessage(linkedConfig.getWarningMessage(index, DfSessionUtil.getLocale(serviceProfile.getSession())));
	         return result;
	      }
	      return null;
	}
	
	/**
	 * Count the linked documents defined by the configuration
	 * @param serviceProfile
	 * @return the number of linked documents, -1 if no configuration applies
	 */
	private int getLinkCount(D2LinkedDocumentProfile serviceProfile) throws Exception
	{
	      ID2LinkedDocumentConfig linkedConfig = getLinkConfig(serviceProfile);
	      if(linkedConfig == null)
				return -1;
	      
	      return linkedConfig.getLinkedDocumentCount();
	}
	

	/**
	 * Find the linked document configuration of the object, null if none or if the link index is out of range
	 */
	protected ID2LinkedDocumentConfig getLinkConfig(D2LinkedDocumentProfile serviceProfile) throws Exception
	{
        int index = serviceProfile.getLinkIndex();
		
		// The cast relies on the persistent object being a sysobject, because the configuration
		// lookup is keyed on it.
		IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();
		ID2LinkedDocumentConfig linkedConfig = null;
		try {
			// A not-found exception is swallowed, so a missing configuration leaves linkedConfig
			// null instead of failing the request.
			linkedConfig =  D2LinkedDocumentConfig.findValidConfig(sysObject);
		}
		catch (C6ObjectNotFoundByNameException de)
		{
			// no configuration found
		}
		
		// For example, with 3 configured links, index 3 yields null and index 2 yields the
		// configuration; index -1 skips the range check, so counting still works.
		if((linkedConfig != null) && (index != -1) && (index >= linkedConfig.getLinkedDocumentCount()))
				return null;
		
		return linkedConfig;
		
	}
}
