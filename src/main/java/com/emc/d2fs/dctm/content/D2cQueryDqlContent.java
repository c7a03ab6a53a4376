package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.config.search.ID2cQueryDql;
import com.emc.d2.api.config.search.ID2cQueryForm;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Content of a saved search defined by a DQL statement: a DQL query (d2c_query_dql) or a query form
 * (d2c_query_form), whose statement is stored on the query. The items are the rows of the statement, the columns
 * those of the query (or the default ones) plus the columns the statement selects.
 */
public class D2cQueryDqlContent extends AbstractQueryCommonContent implements ID2Content {

    /** Node type of the DQL searches in the browser. */
    public static final String NODE_TYPE = "d2c_query_dql";

    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
            throws DfException, D2fsException {
        List<Item> items = new ArrayList<Item>();
        IDfPersistentObject query = d2fsContext.getObject(contentId);
        String dql = getDQL(d2fsContext, contentId, viewMode, false);
        if (!(query instanceof ID2cQueryCommon) || dql == null || dql.trim().length() == 0) {
            return items;
        }
        ID2cPreferences preferences = d2fsContext.getPreferences();
        List<String> listColNames = new ArrayList<String>(getColNames(d2fsContext, (ID2cQueryCommon) query));
        ContentBuilder builder = new ContentBuilder();
        items.addAll(builder.getListItem(d2fsContext, dql, listColNames, new TreeSet<String>(), preferences.isShowVersion(),
                viewMode, checkChildren, true));
        return items;
    }

    @Override
    public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren) throws DfException, D2fsException {
        IDfPersistentObject object = d2fsContext.getObject(contentId);
        if (!(object instanceof IDfSysObject)) {
            return null;
        }
        IDfSysObject query = (IDfSysObject) object;
        IDfSession session = d2fsContext.getSession();
        String objectName = query.getObjectName();
        IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
        if (mapping != null) {
            objectName = mapping.getMappingValue(session, query.getTypeName(), DfDocbaseConstants.OBJECT_NAME, objectName);
        }
        // A DQL search has no sub-nodes (no facets)
        ContentBuilder builder = new ContentBuilder();
        return builder.getTreeNode(query.getObjectId().toString(), NODE_TYPE, builder.getLock(query), IconUtils.getIcon(query, false, null),
                objectName, builder.isImmutable(query), false);
    }

    @Override
    public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowsing) throws DfException, D2fsException {
        IDfPersistentObject query = d2fsContext.getObject(contentId);
        String result = null;
        if (query instanceof ID2cQueryDql) {
            result = ((ID2cQueryDql) query).getDql();
        } else if (query instanceof ID2cQueryForm) {
            result = ((ID2cQueryForm) query).getDql();
        }
        return result;
    }
}
