/*
 * Declares the VD content calls under a Context. One call reads the content of an object as a
 * Node. Others add, move or remove children given as Attribute lists, set binding versions between
 * an old and a new path, and insert an inherited component.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;

import java.util.List;

public interface IVDContentService extends ID2fsService {
    Node getVDContent(Context context, String objectId, List<Attribute> options) throws Exception;

    /**
     * addVDChild and removeVDChild take index as an int, while moveVDChild takes it as a String.
     */
    boolean addVDChild(Context context, String type, int index, String marker, List<Attribute> children) throws Exception;

    boolean moveVDChild(Context context, String oldPath, String newPath, String objectId, String index, String type,
                        List<Attribute> children)
            throws Exception;

    boolean removeVDChild(Context context, String type, int index, List<Attribute> children) throws Exception;

    boolean setVDChildBindingVersions(Context context, String newPath, String oldPath, String binding, List<Attribute> options)
            throws Exception;

    /**
     * Returns a String, where the other changing calls here return a boolean.
     */
    String insertInheritedComponent(Context context, String componentId, String path, String relation, boolean substituable, List<Attribute> parents) throws Exception;
}
