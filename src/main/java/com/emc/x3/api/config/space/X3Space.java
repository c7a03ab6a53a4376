package com.emc.x3.api.config.space;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.exceptions.C6ObjectNotUniqueException;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2SysObjectConfig;

import java.util.List;

/**
 * Implementation of the object type <code>x3_space</code>
 */
public class X3Space extends D2SysObjectConfig implements IX3Space
{
    /**
     * Returns the instance of {@link IX3Space} with the given name.
     * 
     * @param session
     *        the session to manage the instance.
     * @param objectName
     *        the name of the space.
     * @return the instance of object.
     * @exception C6ObjectNotFoundByNameException
     *            if <code>objectName</code> parameter does not identify anything.
     * @exception DfException
     *            if an error was encountered with session.
     */
    public static IX3Space getInstanceByName(IDfSession session, String objectName) throws C6ObjectNotFoundByNameException, DfException
    {
        return ((IX3Space) DfSessionUtil.getObjectByName(session, X3_SPACE, objectName));
    }

    /**
     * Creates a new instance of {@link IX3Space} object.
     * 
     * @param session
     *        the session to manage the instance.
     * @param objectName
     *        the name of the space to create.
     * @return new instance of {@link IX3Space} object.
     * @throws DfException
     *         if an error was encountered with session.
     */
    public static IX3Space newObject(IDfSession session, String objectName) throws DfException
    {
        IX3Space result = (IX3Space) session.newObject(X3_SPACE);
        ((IDfSysObject) result).setObjectName(objectName);
        return result;
    }

    @Override
    public void save() throws DfException
    {
        // if the object is new, we should check if it is unique
        if (isNew() && !isUnique())
        {
            throw new C6ObjectNotUniqueException(getSession(), X3_SPACE, getObjectName());
        }
        // build the ACL path used for the folders of the default path

        String defaultAcls = "";
        List<String> folders = StringUtil.split(DEFAULT_PATH, '/');
        // Builds one ACL segment for each folder of DEFAULT_PATH. The first segment is left empty
        // and the rest get d2_acl_public. For example, three folder names give
        // "//d2_acl_public/d2_acl_public".
        for (int i = 0; i < folders.size(); i++)
        {
            defaultAcls += '/';
            // by default apply the public access to sub folders
            if (i != 0)
            {
                defaultAcls += "d2_acl_public";
            }
        }
        // Linking happens before super.save so that the new object is stored already in the
        // default folder.
        if (isNew())
        {
            // link the new object to the default folder
            DfObjectUtil.forceLink(this, DEFAULT_PATH, null, defaultAcls, true);
        }
        // And save the object
        super.save();
        // apply the default ACL
        D2Config.setDefaultACL(this);
    }

    /**
     * Return true if this {@link IX3Space} does not already exist.
     * 
     * @return
     * @throws DfException
     */
    private boolean isUnique() throws DfException
    {
        StringBuilder sbQualif = new StringBuilder(X3_SPACE);
        // The name is quote-escaped because it is placed inside a quoted string in the
        // qualification.
        sbQualif.append(" where ").append(DfDocbaseConstants.OBJECT_NAME).append(" = '").append(StringUtil.escapeQuote(getObjectName())).append("' ");
        IDfId objectId = getSession().getIdByQualification(sbQualif.toString());
        // A null id means that no object of this type has the name yet.
        return objectId.isNull();
    }
}
