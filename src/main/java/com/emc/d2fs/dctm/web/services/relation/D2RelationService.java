/*
 * Performs relation operations by building a D2RelationProfile that names an action and carries
 * optional relation, parent and child object ids. It runs that profile through the ID2Service
 * obtained from the session context and reads object ids back from the D2RelationResult. The
 * lookup methods delegate to getId when they need one id and to getIds when they need a list.
 * createRelation builds its own profile because it also sets a name, description and link type,
 * and destroyRelation loops over several ids. General failures are wrapped in D2fsException, while
 * controlled-relation failures are passed to D2fsExceptionManager with a message key.
 */
package com.emc.d2fs.dctm.web.services.relation;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.relation.D2CreateRelationProfile;
import com.emc.d2fs.dctm.api.services.relation.D2RelationDestroyControlledException;
import com.emc.d2fs.dctm.api.services.relation.D2RelationProfile;
import com.emc.d2fs.dctm.api.services.relation.D2RelationProfile.RelationAction;
import com.emc.d2fs.dctm.api.services.relation.D2RelationResult;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IRelationService;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.ArrayList;
import java.util.List;

/**
 * implementation of IRelationService based on d2-fs
 *
 *
 */
public class D2RelationService extends D2fsAbstractService implements IRelationService {

    /**
     * Builds the profile shared by the lookup and destroy paths. A null id leaves that field
     * unset, so each caller passes only the ids its action uses; for example, CHILDREN_RELATION
     * passes only parentId. The CREATE action gets the D2CreateRelationProfile subclass.
     */
    private D2RelationProfile getProfile(D2fsContext context, RelationAction action, String relationId, String parentId,
            String childrenId) {
        D2RelationProfile profile;
        if (action == RelationAction.CREATE) {
            profile = new D2CreateRelationProfile();
        } else {
            profile = new D2RelationProfile();
        }

        profile.setAction(action);
        // Every profile targets the current docbase of the session context, so lookups never cross
        // repositories.
        profile.setRepositoryName(context.getCurrentDocbase());

        if (relationId != null) {
            profile.setRelationId(new ObjectId(relationId));
        }

        if (parentId != null) {
            profile.setParentId(new ObjectId(parentId));
        }

        if (childrenId != null) {
            profile.setChildId(new ObjectId(childrenId));
        }

        return profile;
    }

    /**
     * Converts each returned ObjectId to its string form. A result with a null id list gives an
     * empty list, so callers never receive null. Any exception, including a failed cast of the
     * result, is rethrown as D2fsException.
     */
    private List<String> getIds(D2fsContext context, RelationAction action, String relationId, String parentId,
            String childrenId) throws D2fsException {
        final com.emc.d2fs.dctm.api.services.relation.D2RelationProfile profile = getProfile(context, action,
                relationId, parentId, childrenId);
        try {
            final ID2Service service = this.getDfsApiService(context);
            final D2RelationResult result = (D2RelationResult) service.execute(profile);

            final List<String> ids = new ArrayList<String>();
            if (result.getObjectIds() != null) {
                for (final ObjectId id : result.getObjectIds()) {
                    ids.add(id.getId());
                }
                return ids;
            } else {
                return ids;
            }

        } catch (final Exception e) {
            throw new D2fsException(e);
        }
    }

    /**
     * Returns only the first id, or null when the result has no ids; any further ids are ignored.
     */
    private String getId(D2fsContext context, RelationAction action, String relationId, String parentId,
            String childrenId) throws D2fsException {

        final com.emc.d2fs.dctm.api.services.relation.D2RelationProfile profile = getProfile(context, action,
                relationId, parentId, childrenId);

        try {
            final ID2Service service = this.getDfsApiService(context);
            final D2RelationResult result = (D2RelationResult) service.execute(profile);

            if ((result.getObjectIds() == null) || (result.getObjectIds().size() == 0)) {
                return null;
            } else {
                return result.getObjectIds().get(0).getId();
            }
        } catch (final Exception e) {
            throw new D2fsException(e);
        }
    }

    @Override
    @InjectSession
    public String createRelation(Context context, String relationName, String linkType, String childId,
            String parentId, String description) throws Exception {
        // Unlike getProfile, this path sets the parent and child ids unconditionally, so both must
        // be given.
        try {
            D2CreateRelationProfile profile = new D2CreateRelationProfile();
            profile.setAction(RelationAction.CREATE);
            profile.setRepositoryName(((D2fsContext) context).getCurrentDocbase());
            profile.setRelationName(relationName);
            profile.setParentId(new ObjectId(parentId));
            profile.setChildId(new ObjectId(childId));
            profile.setDescription(description);
            profile.setLinkType(linkType);

            ID2Service service = getDfsApiService((D2fsContext) context);
            D2RelationResult result = (D2RelationResult) service.execute(profile);

            if ((result.getObjectIds() == null) || (result.getObjectIds().size() == 0)) {
                return null;
            } else {
                // The first list element is checked on its own, so a list holding a single null
                // entry also yields null.
                return (result.getObjectIds().get(0) == null) ? null :

                result.getObjectIds().get(0).getId();
            }
        } catch (D2ServiceException se) {
            // A service rejection is reported under the key cannotCreateControlledRelation with
            // the service message. The return below is reached only if that call returns instead
            // of throwing.
            D2fsExceptionManager.throwD2FailureException((D2fsContext) context, "cannotCreateControlledRelation", new String[] { se.getMessage() });
            return null;
        } catch (Exception e) {
            throw new D2fsException(e);
        }
    }

    @Override
    @InjectSession
    public boolean destroyRelation(Context context, String relationId) throws Exception {

        // One argument may name several relations separated by the U+00AC character; for example,
        // "a¬b" destroys a and then b, each with its own profile and execute call.
        String[] ids = relationId.split("\u00AC");
        List<String> exceptionMessages = new ArrayList<String>();
        for (int i = 0; i < ids.length; i++) {
            com.emc.d2fs.dctm.api.services.relation.D2RelationProfile profile = getProfile((D2fsContext) context,
                    RelationAction.DESTROY, ids[i], null, null);
            try {
                ID2Service service = getDfsApiService((D2fsContext) context);
                service.execute(profile);
            } catch (D2RelationDestroyControlledException rdce) {
                exceptionMessages.add(rdce.getMessage());
            } catch (Exception e) {
                throw new D2fsException(e);
            }
        }
        // Only after every id has been tried are all collected refusals reported together under
        // the key cannotDestroyControlledRelation; otherwise true is returned.
        if (exceptionMessages.size() > 0) {
            String[] messages = new String[exceptionMessages.size()];
            D2fsExceptionManager.throwD2FailureException((D2fsContext) context, "cannotDestroyControlledRelation",
                    exceptionMessages.toArray(messages));
        }
        return true;
    }

    @Override
    @InjectSession
    public String childId(Context context, String relationId) throws D2fsException {

        // Child and parent lookups pass only the relation id; the action selects which end of the
        // relation is returned.
        return getId((D2fsContext) context, RelationAction.CHILD_ID, relationId, null, null);
    }

    @Override
    @InjectSession
    public List<String> childrenId(Context context, String relationId) throws D2fsException {
        return getIds((D2fsContext) context, RelationAction.CHILDREN_ID, relationId, null, null);
    }

    @Override
    @InjectSession
    public String parentId(Context context, String relationId) throws D2fsException {
        return getId((D2fsContext) context, RelationAction.PARENT_ID, relationId, null, null);
    }

    @Override
    @InjectSession
    public List<String> childRelations(Context context, String parentId) throws D2fsException {
        // Finds relations whose parent is the given object, passing it as the parent id.
        return getIds((D2fsContext) context, RelationAction.CHILDREN_RELATION, null, parentId, null);
    }

    @Override
    @InjectSession
    public List<String> parentRelations(Context context, String childId) throws D2fsException {
        // Finds relations whose child is the given object, so the argument fills the child id
        // slot.
        return getIds((D2fsContext) context, RelationAction.PARENTS_RELATION, null, null, childId);
    }
}
