/*
 * Builds the top of the browsing hierarchy. getContent returns one item standing for the current
 * repository. getBrowserContent returns a fixed Root_Repository node that holds exactly one
 * starting node. When startId is an object id, that node is the object it names, labeled with its
 * attribute-mapped name; otherwise it is a repository node labeled with the docbase, the login
 * user and an optional location.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;

public class RootContent extends AbstractContent implements ID2Content
{
    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException
    {
        ContentBuilder contentBuilder = new ContentBuilder();

        List<Item> listItem = new ArrayList<Item>();
        // Same lowercase "repository" icon name that the tree nodes use.
        String docbaseImage = "Repository".toLowerCase();

        listItem.add(contentBuilder.getItem(d2fsContext.getCurrentDocbase(), "Repository", null, docbaseImage, false, false, true));
        return listItem;
    }

    @Override
    public Node getBrowserContent(D2fsContext d2fsContext, String startId, String checkChildren) throws DfException, D2fsException
    {
        // Root node holding the starting node
        Node rootNode = new Node();
        rootNode.setId("Root_Repository");
        rootNode.setLabel("Root_Repository");

        // if startId is not an object id, return the docbase node
        Node startingNode = new Node();
        if (DfUtil.isObjectId(startId))
        {
            IDfSysObject folder = (IDfSysObject) d2fsContext.getObject(startId);
            if (folder != null)
            {
                IDfSession session = d2fsContext.getSession();
                String objectName = folder.getObjectName();
                IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
                if (mapping != null)
                {
                    // The attribute mapping may replace the displayed name, looked up by the
                    // object's type name and its object_name attribute.
                    objectName = mapping.getMappingValue(session, folder.getTypeName(), DfDocbaseConstants.OBJECT_NAME, objectName);
                }
                ContentBuilder contentBuilder = new ContentBuilder();

                // The node type is always the folder constant, whatever the object's actual type.
                startingNode = contentBuilder.getTreeNode(folder.getObjectId().toString(), DfDocbaseConstants.DM_FOLDER, contentBuilder.getLock(folder),
                        IconUtils.getIcon(folder, false, null), objectName, contentBuilder.isImmutable(folder), false);

                // The expander is forced on without checking for content, so the children are only
                // loaded when the node is opened.
                startingNode.setChildren(true);
            }
        }
        else
        {
            // fall back to the repository node
            startId = "Repository";
        }

        if ((StringUtil.isNullOrEmpty(startId)) || (startId.equals("Repository")))
        {
            // get docbase name
            String docbaseName = d2fsContext.getCurrentDocbase() + " (" + d2fsContext.getSession().getLoginUserName();
            String location = d2fsContext.getLocationName();
            if (location != null)
            {
                docbaseName += " - " + location;
            }
            docbaseName += ')';
            // The label format matches RepositoryContent: for example, "R (U - L)", or "R (U)"
            // when there is no location.
            startingNode.setLabel(docbaseName);
            startingNode.setId(d2fsContext.getCurrentDocbase());
            startingNode.setType("Repository");
            startingNode.setIcon("Repository".toLowerCase());

            // Display Repository Node
            startingNode.setChildren(true);
        }

        rootNode.getNodes().add(startingNode);

        return rootNode;
    }
}
