/*
 * Declares how relations between objects are created, removed and looked up under a Context.
 * Creation and removal may throw any Exception, while the lookups declare only D2fsException.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IRelationService extends ID2fsService {
    String createRelation(Context context, String sourceId, String targetId, String label, String type, String description)
            throws Exception;

    boolean destroyRelation(Context context, String relationId) throws Exception;

    /**
     * The single-result lookups take a relationId and return one String; the list lookups take an
     * objectId instead.
     */
    String childId(Context context, String relationId) throws D2fsException;

    List<String> childrenId(Context context, String objectId) throws D2fsException;

    String parentId(Context context, String relationId) throws D2fsException;

    List<String> childRelations(Context context, String objectId) throws D2fsException;

    List<String> parentRelations(Context context, String objectId) throws D2fsException;
}
