/*
 * Creates a repository object from a create profile and returns its new id. Type, lifecycle and
 * version labels come from the matrix configuration values when they are present, and otherwise
 * the type and version labels come from the data object. The new object is linked to the profile's
 * folder, marked with its labels, given content and saved. Content, virtual document structure and
 * a D2_COPY_OF relation may then be taken from a source object. Properties, lifecycle and mode are
 * applied last by a save-properties profile run through a local ID2Service.
 */
package com.emc.d2fs.dctm.api.services.create;

import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.inheritance.D2InheritanceConfig;
import com.emc.d2.api.config.modules.inheritance.ID2InheritanceConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.properties.D2SavePropertiesProfile;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This service enables creating a document with attributes and relations
 * automatically linked and updated.
 */
public class D2CreateDocumentService extends D2AbstractService implements
   ID2ServiceMethod<D2CreateDocumentProfile> {

   /**
    * Order matters: the object is saved with saveLock before the source object is fetched and
    * content is bound, and it is saved again just before the relation is created.
    */
   @Override
   public D2ServiceResult execute(final D2CreateDocumentProfile serviceProfile)
      throws Exception {
      final DataObject dataObject = serviceProfile.getDataObject();
      final String inheritanceConfigName = serviceProfile.getInheritanceConfigName();
      final ObjectId inheritedObjectId = serviceProfile.getInheritedObjectId();
      final boolean isInheritanceProperties = serviceProfile.isInheritanceProperties();
      final boolean isInheritanceContent = serviceProfile.isInheritanceContent();
      final boolean isInheritanceStructure = serviceProfile.isInheritanceStructure();
      final Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable> matrixConfigValues =
         serviceProfile.getConfigurationValues();
      String lifeCycleName = null;
      String versionLabels = null;
      String versionLabelsFromProp = null;
      String typeName = null;
      // Matrix values take precedence. When they are present, version labels come only from
      // START_VERSION and the data object's version label property is never read. A missing TYPE
      // entry falls back to the data object's type.
      if (matrixConfigValues != null) {
         lifeCycleName =
            (String) matrixConfigValues.get(D2CreateMatrixResult.CreateMatrixEntry.LIFECYCLE);
         versionLabels =
            (String) matrixConfigValues.get(D2CreateMatrixResult.CreateMatrixEntry.START_VERSION);
         typeName =
            (String) matrixConfigValues.get(D2CreateMatrixResult.CreateMatrixEntry.TYPE);
      } else if (dataObject != null) {
         final PropertySet properties = dataObject.getProperties();
         if (properties != null) {
            final Property versionLabelProp = properties.get(DfDocbaseConstants.R_VERSION_LABEL);
            if (versionLabelProp != null) {
               versionLabelsFromProp = versionLabelProp.getValueAsString();
            }
         }
      }
      final boolean isLinkedDocument = serviceProfile.isLinkedDocument();
      Content content = null;
      // Only the first content entry is used; any further entries are ignored.
      final List<Content> contents = (dataObject != null) ? dataObject.getContents() : null;
      if ((contents != null) && (!contents.isEmpty())) {
         content = contents.get(0);
      }
      final IDfSession session = serviceProfile.getSession();
      if (typeName == null) {
         typeName = dataObject.getType();
      }
      final IDfSysObject sysObject = (IDfSysObject) session.newObject(typeName);
      // The type part of the new object's id decides both whether it is linked into a folder and
      // whether its name is set from object_name.
      final int createTypePart = sysObject.getObjectId().getTypePart();
      if (createTypePart != 12) {
         IDfId folderId = new DfId(serviceProfile.getFolderId().getId());
         // Only link into an existing folder or cabinet
         if (folderId.isObjectId()) {
            final int contentTypePart = folderId.getTypePart();
            if ((contentTypePart == 12)
               || (contentTypePart == 11)) {
               IDfFolder folder = null;
               try {
                  folder = (IDfFolder) session.getObject(folderId);
               } catch (DfIdNotFoundException e) {
                  LOG.error(e.getMessage());
                  throw new C6ObjectNotFoundException(session, folderId);
               }
               final boolean isFolderSecurity = DfSessionUtil.isFolderSecurity(session);
               // Without folder security the object is always linked. With it, linking needs at
               // least WRITE permit on the folder; otherwise the object stays unlinked and no
               // error is raised.
               if (isFolderSecurity == false
                  || (isFolderSecurity && (folder.getPermit() >= IDfACL.DF_PERMIT_WRITE))) {
                  sysObject.link(folderId.toString());
               }
            }
         }
      }
      // For type parts 12 or 11, the name is read from the data object's object_name property.
      if ((createTypePart == 12)
         || (createTypePart == 11)) {
         final String objectName =
            dataObject.getProperties().get("object_name").getValueAsString();
         sysObject.setObjectName(objectName);
      }
      List<String> listVersionLabels = null;
      if (versionLabels != null) {
         listVersionLabels = StringUtil.split(versionLabels, ',');
      } else if (versionLabelsFromProp != null) {
         listVersionLabels = StringUtil.split(versionLabelsFromProp, "\u00ac");
      }
      if (listVersionLabels != null) {
         final int versionLabelsSize = listVersionLabels.size();
         for (int i = 0; i < versionLabelsSize; i++) {
            final String versionLabel = listVersionLabels.get(i);
            sysObject.mark(versionLabel);
         }
      }
      sysObject.saveLock();
      IDfSysObject inheritedObject = null;
      // The source object is loaded only when an id is given and at least one inheritance flag is
      // set. Otherwise it stays null, and the content step checks for that.
      if ((inheritedObjectId != null)
         && (isInheritanceContent || isInheritanceProperties || isInheritanceStructure)) {
         inheritedObject = (IDfSysObject) session.
            getObject(new DfId(inheritedObjectId.getId()));
      }
      if (content != null) {
         final String contentType = content.getFormat();
         sysObject.setContentType(contentType);
         sysObject.setFile(content.getAsFile().toString());
      }
      // Content is shared by binding page 0 of the source object. This happens only when the
      // source has content and the session has at least READ permit on it.
      if ((isInheritanceContent) && (inheritedObject != null)
         && (!inheritedObject.getContentsId().isNull())
         && (inheritedObject.getPermit() >= IDfACL.DF_PERMIT_READ)) {
         sysObject.bindFile(0, inheritedObject.getObjectId(), 0);
      }
      if (isInheritanceStructure && inheritanceConfigName != null) {
         final ID2InheritanceConfig inheritanceConfig =
            D2InheritanceConfig.getInstanceByName(session, inheritanceConfigName);
         // Structure is copied only when the named inheritance configuration allows it for the
         // source and the source has no virtual document template instances.
         if (inheritanceConfig.canInheritVdStructure(inheritedObject)
            && (D2VDTemplateConfig.getInstancesForObject(inheritedObject).size() == 0)) {
            D2VDUtil.copyVdChilds(sysObject, inheritedObject);
         }
      }
      // The relation is created only when the D2_COPY_OF relation type exists in the repository
      // and the document is not flagged as linked.
      if ((isInheritanceContent || isInheritanceProperties || isInheritanceStructure)
         && (!session
         .getIdByQualification("dm_relation_type where relation_name = 'D2_COPY_OF'").isNull())
         && (isLinkedDocument == false)) {
         final List<String> descriptionList = new ArrayList<String>();
         if (isInheritanceProperties) {
            descriptionList.add("inheritance_properties");
         }
         if (isInheritanceContent) {
            descriptionList.add("inheritance_content");
         }
         if (isInheritanceStructure) {
            descriptionList.add("inheritance_structure");
         }
         // Flags are listed in a fixed order, so properties plus structure gives
         // "inheritance_properties,inheritance_structure".
         final String description = ArrayUtil.join(descriptionList, ',');
         sysObject.saveLock();
         final ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);
         relationConfig.createRelation("D2_COPY_OF", sysObject, inheritedObject,
            description);
      }
      // The new object's remaining attributes, lifecycle, mode and original file name are applied
      // by a separate save-properties call. That call uses a service context built from the same
      // session, and its result is discarded.
      final D2SavePropertiesProfile saveProfile = new D2SavePropertiesProfile();
      final ObjectId newObjectId = new ObjectId(sysObject.getObjectId().getId());
      saveProfile.setObjectIdentity(
         new ObjectIdentity(newObjectId, serviceProfile.getRepositoryName()));
      saveProfile.setDataObject(serviceProfile.getDataObject());
      saveProfile.setMode(serviceProfile.getMode());
      saveProfile.setLifeCycle(lifeCycleName);
      saveProfile.setOriginalFileName(serviceProfile.getOriginalFileName());
      final IServiceContext serviceContext = D2DfsUtil.getServiceContext(session);
      final ID2Service service =
         ServiceFactory.getInstance().getLocalService(ID2Service.class, serviceContext);
      service.execute(saveProfile);
      // The returned result carries only the new object id.
      final D2CreateDocumentResult result = new D2CreateDocumentResult();
      result.setNewObjectId(newObjectId);
      return result;
   }

}
