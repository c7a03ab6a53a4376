/*
 * Handles relation requests on repository objects: creating a relation and/or a virtual-document
 * link between a parent and a child, destroying a relation, and resolving child, parent or
 * relation ids. execute reads the action from the profile and routes it to one private helper,
 * wrapping single ids in a one-element list on the result. Each helper takes the session from the
 * profile and loads the relation configuration where it needs it, so no state is kept between
 * calls. Children are resolved through their chronicle id with DQL, and the relation's configured
 * child version picks fixed, current or all versions.
 */
package com.emc.d2fs.dctm.api.services.relation;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the service execution entry point.
 * It defines {@link ID2ServiceMethod} method to be implemented using a relation profile as service parameter.
 * 
 * @see ID2ServiceMethod
 * @see D2CreateRelationProfile
 * @see D2RelationProfile
 */
public class D2RelationService extends D2AbstractService implements ID2ServiceMethod<D2RelationProfile>
{
   /* (non-Javadoc)
    * @see com.emc.d2fs.dctm.api.services.ID2ServiceMethod#execute(com.emc.d2fs.dctm.api.services.D2ServiceProfile)
    */
   @Override
   public D2ServiceResult execute(D2RelationProfile serviceProfile) throws Exception
   {
      // Extracts the dedicated execution
      D2RelationResult result = new D2RelationResult();
      // The action alone picks the branch below.
      D2RelationProfile.RelationAction relationAction = serviceProfile.getAction();
      List<ObjectId> ids = new ArrayList<ObjectId>();
      ObjectId objectId = null;

      switch (relationAction)
      {
         case CREATE:
            // A CREATE request whose profile is not a creation profile returns a result with no
            // ids set. When nothing new is created, createRelation returns null and the list holds
            // one null entry.
            if (serviceProfile instanceof D2CreateRelationProfile)
            {
               objectId = createRelation((D2CreateRelationProfile) serviceProfile);
               ids.add(objectId);
               result.setObjectIds(ids);
            }

            break;

         case DESTROY:
            // destroyRelation either returns true or throws, so the flag is never false here.
            result.setSucceed(destroyRelation(serviceProfile));
            break;

         case CHILD_ID:
            objectId = getChildId(serviceProfile);
            ids.add(objectId);
            result.setObjectIds(ids);
            break;

         case CHILDREN_ID:
            ids = getChildIds(serviceProfile);
            result.setObjectIds(ids);
            break;

         case PARENT_ID:
            objectId = getParentId(serviceProfile);
            ids.add(objectId);
            result.setObjectIds(ids);
            break;

         case PARENTS_RELATION:
            ids = getParentRelations(serviceProfile);
            result.setObjectIds(ids);
            break;

         case CHILDREN_RELATION:
            ids = getChildRelations(serviceProfile);
            result.setObjectIds(ids);
            break;

         // Any other action returns the empty result.
         default:
            break;
      }

      return result;
   }

   private ObjectId createRelation(D2CreateRelationProfile creationProfile) throws Exception
   {
      ObjectId result = null;
      IDfSession session = creationProfile.getSession();
      // The configuration answers the control, multiple and child-lookup questions for this
      // relation name.
      ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);

      IDfSysObject parentObject = (IDfSysObject) session.getObject(new DfId(creationProfile.getParentId().getId()));
      IDfSysObject childObject = (IDfSysObject) session.getObject(new DfId(creationProfile.getChildId().getId()));
      String relationName = creationProfile.getRelationName();
      String linkType = creationProfile.getLinkType();

      // Checks first the control mode of the relation to create
      if (relationConfig.isControl(relationName))
      {
         // This throw happens before the parent is checked out or changed, so a controlled
         // relation leaves the repository untouched.
         throw new D2RelationCreationControlledException(DfSessionUtil.getLocale(session), relationName);
      }

      // Checks the configured link type to created
      if (linkType.equals("both") || linkType.equals("vd"))
      {
         // The parent is checked out before being turned into a virtual document. The save near
         // the end of this method keeps both the conversion and the new node.
         parentObject.checkout();
         D2VDUtil.convertToVD(parentObject, true);

         IDfVirtualDocument vDoc = parentObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
         IDfVirtualDocumentNode rootNode = vDoc.getRootNode();
         IDfVirtualDocumentNode insertAfterNode = null;
         // This is the index of the last existing child, so the new node goes at the end. For
         // example, three children give pos 2 and an insert after the third child. With no
         // children pos is -1 and insertAfterNode stays null.
         int pos = rootNode.getChildCount() - 1;

         if (pos != -1)
         {
            insertAfterNode = rootNode.getChild(pos);
         }

         // The child is added by chronicle id, so the node points at its version tree rather than
         // at one version.
         vDoc.addNode(rootNode, insertAfterNode, childObject.getChronicleId(), null, false, false);
      }

      // linkType must be non-null, because equals is called on it. A null relation name skips
      // relation handling even for "both".
      if ((linkType.equals("both") || linkType.equals("relation")) && (relationName != null))
      {
         boolean createRelation = true;

         // Checks first the multiple status of the relation to create
         if (!relationConfig.isMultiple(relationName))
         {
            IDfId parentId = parentObject.getObjectId();
            IDfId childId = childObject.getObjectId();

            // For a non-multiple relation, the children already linked to this parent decide
            // whether an old link is replaced.
            List oldRelationList = relationConfig.getListChildIds(relationName, parentId);

            // Only exactly one existing child is handled. With zero, or with more than one, the
            // new relation is created and nothing is destroyed.
            if (oldRelationList.size() == 1)
            {
               // The configuration returns ids as strings, so they are converted before being
               // compared with the new child's id.
               IDfId oldChildId = DfUtil.toId((String) oldRelationList.get(0));

               // Destroy old relation
               if (!childId.equals(oldChildId))
               {
                  IDfSysObject oldChildObject = (IDfSysObject) session.getObject(oldChildId);

                  relationConfig.destroyRelation(relationName, parentObject, oldChildObject);
               }
               else
               {
                  // The same child is already linked, so no duplicate is made and the method
                  // returns null.
                  createRelation = false;
               }
            }
         }

         // Creates the relation unless it already links the same child
         if (createRelation)
         {
            // New relation
            IDfId id = relationConfig.createRelation(relationName, parentObject, childObject, creationProfile.getDescription());

            // result is set only on this path. A "vd"-only link therefore returns null.
            result = new ObjectId(id.getId());
         }
      }

      if (!linkType.equals("relation"))
      {
         // The save runs for every linkType other than "relation", including values that took
         // neither branch above.
         parentObject.save();
      }

      return result;
   }

   private boolean destroyRelation(D2RelationProfile serviceProfile) throws Exception
   {
      IDfSession session = serviceProfile.getSession();
      ObjectId relationId = serviceProfile.getRelationId();
      // The relation is loaded by the id in the profile, and its name drives the control check.
      IDfRelation relation = (IDfRelation) session.getObject(new DfId(relationId.getId()));
      String relationName = relation.getRelationName();
      ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);

      // Checks first the control mode of the relation to destroy
      if (relationConfig.isControl(relationName))
      {
         throw new D2RelationDestroyControlledException(DfSessionUtil.getLocale(session), relationName);
      }

      /*
       * The case of virtual document links is not relevant for destroy one.
       */
      IDfSysObject parentObject = (IDfSysObject) session.getObject(relation.getParentId());
      // Parent and child are fetched before the relation is destroyed. The audit below records the
      // parent and the child's name.
      IDfSysObject childObject = (IDfSysObject) session.getObject(relation.getChildId());

      relation.destroy();

      // Apply an audit
      D2AuditConfig.apply(parentObject, "d2_relation_destroy", relationName, childObject.getObjectName(), null, null, null);

      return true;
   }
   
   /**
    * Returns one or more ids depending on the child version configured for the relation's name.
    */
   private List<ObjectId> getChildIds(D2RelationProfile serviceProfile) throws Exception
   {
      List<ObjectId> result = new ArrayList<ObjectId>();

      IDfSession session = serviceProfile.getSession();
      ObjectId relationId = serviceProfile.getRelationId();
      IDfRelation relation = (IDfRelation) session.getObject(new DfId(relationId.getId()));
      String relationName = relation.getRelationName();
      ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);
      // "fixed" returns the stored child id. "current" looks up one object by chronicle id. Any
      // other value returns every version. The last two modes treat the relation's child id as a
      // chronicle id.
      String childVersion = relationConfig.getChildVersion(relationName);

      if (childVersion.equals("fixed"))
      {
         IDfId id = relation.getChildId();

         result.add(new ObjectId(id.getId()));
      }
      else
         if (childVersion.equals("current"))
         {
            // Without "(all)" the dm_sysobject qualification matches only current versions, so a
            // single object is expected.
            IDfId id = session.getIdByQualification("dm_sysobject where i_chronicle_id ='" + relation.getChildId() + "'");

            result.add(new ObjectId(id.getId()));
         }
         else
         {
            StringBuilder dql = new StringBuilder(128);

            // "(all)" widens the query to every version in the child's version tree, one id per
            // row.
            dql.append("select r_object_id from dm_sysobject(all) where i_chronicle_id ='");
            dql.append(relation.getChildId());
            dql.append("'");

            IDfQuery query = new DfQuery();
            IDfCollection col = null;

            try
            {
               query.setDQL(dql.toString());
               col = query.execute(session, IDfQuery.READ_QUERY);
               while (col.next())
               {
                  IDfId id = col.getId(DfDocbaseConstants.R_OBJECT_ID);

                  result.add(new ObjectId(id.getId()));
               }
            }
            finally
            {
               // The collection is closed even when the query or iteration throws.
               if (col != null)
               {
                  col.close();
               }
            }
         }

      return result;
   }

   private ObjectId getChildId(D2RelationProfile serviceProfile) throws Exception
   {
      IDfSession session = serviceProfile.getSession();
      ObjectId relationId = serviceProfile.getRelationId();
      IDfRelation relation = (IDfRelation) session.getObject(new DfId(relationId.getId()));
      String relationName = relation.getRelationName();
      ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);
      String childVersion = relationConfig.getChildVersion(relationName);
      IDfId id = null;

      // Unlike getChildIds there are only two modes here: anything other than "fixed" resolves the
      // current version.
      if (childVersion.equals("fixed"))
      {
         id = relation.getChildId();
      }
      else
         {
            id = session.getIdByQualification("dm_sysobject where i_chronicle_id ='" + relation.getChildId() + "'");
         }

      return new ObjectId(id.getId());
   }

   private ObjectId getParentId(D2RelationProfile serviceProfile) throws Exception
   {
      IDfSession session = serviceProfile.getSession();
      ObjectId relationId = serviceProfile.getRelationId();
      IDfRelation relation = (IDfRelation) session.getObject(new DfId(relationId.getId()));
      // The stored parent id is returned as is, with no version lookup.
      IDfId id = relation.getParentId();

      return new ObjectId(id.getId());
   }

   /**
    * Finds the relations that point at the given child object.
    */
   private List<ObjectId> getParentRelations(D2RelationProfile serviceProfile) throws Exception
   {
      List<ObjectId> result = new ArrayList<ObjectId>();
      IDfSession session = serviceProfile.getSession();
      ObjectId childId = serviceProfile.getChildId();

      // The child object supplies its chronicle id and its first version label, which the query
      // matches against.
      IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(childId.getId()));

      StringBuilder dql = new StringBuilder(128);

      // Relations are matched on the child's chronicle id and joined to any version of their
      // parent. A permanent link counts only when some parent version carries CURRENT. The child
      // label must be 'all' or equal to the child's label at index 0. Results are sorted by
      // relation id.
      dql.append("select r.r_object_id from dm_sysobject(all) o, dm_relation r where (r.child_id = '");
      dql.append(sysObject.getChronicleId());
      dql.append("') and (o.r_object_id = r.parent_id)");
      dql.append(" and ((r.permanent_link=false) or (r.permanent_link=true and any o.r_version_label='CURRENT'))");
      dql.append(" and (r.child_label = 'all' or r.child_label in ('");
      dql.append(sysObject.getVersionLabel(0));
      dql.append("')) order by 1");

      IDfQuery query = new DfQuery();
      IDfCollection col = null;

      try
      {
         query.setDQL(dql.toString());
         col = query.execute(session, IDfQuery.READ_QUERY);
         while (col.next())
         {
            IDfId relationId = col.getId(DfDocbaseConstants.R_OBJECT_ID);

            result.add(new ObjectId(relationId.getId()));
         }
      }
      finally
      {
         if (col != null)
         {
            col.close();
         }
      }

      return result;
   }

   /**
    * Finds the relations under the given parent whose child version is present.
    */
   private List<ObjectId> getChildRelations(D2RelationProfile serviceProfile) throws Exception
   {
      List<ObjectId> result = new ArrayList<ObjectId>();
      IDfSession session = serviceProfile.getSession();
      ObjectId parentId = serviceProfile.getParentId();

      StringBuilder dql = new StringBuilder(128);

      dql.append("select r.r_object_id from dm_sysobject(all) o, dm_relation r where (r.parent_id = '");
      // The parent id is quote-escaped before it goes into the DQL.
      dql.append(DfUtil.escapeQuotedString(parentId.getId()));
      // A child label of 'all' matches only the CURRENT child version. Any other label matches the
      // child version that carries that label.
      dql.append("') and (o.i_chronicle_id = r.child_id) and ((r.child_label = 'all' and any o.r_version_label = 'CURRENT') or any o.r_version_label = r.child_label)");

      IDfQuery query = new DfQuery();
      IDfCollection col = null;

      try
      {
         query.setDQL(dql.toString());
         col = query.execute(session, IDfQuery.READ_QUERY);
         while (col.next())
         {
            IDfId relationId = col.getId(DfDocbaseConstants.R_OBJECT_ID);

            result.add(new ObjectId(relationId.getId()));
         }
      }
      finally
      {
         if (col != null)
         {
            col.close();
         }
      }

      return result;
   }
}
