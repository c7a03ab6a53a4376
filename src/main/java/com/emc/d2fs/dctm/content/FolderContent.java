/*
 * Builds the children of a repository folder as flat item lists, counted item lists or a tree
 * node, by composing a DQL query in getDQLHelper and handing it to ContentBuilder. The list
 * entries first resolve the folder and set the shared filter and show-version state, which
 * getDQLHelper then reads, so those setters must run before the query is built. The tree entries
 * do not set that state and use whatever the instance already holds. The filtered variants ask for
 * one row beyond the configured limit, drop it, and may swap the last entry for a document the
 * caller wants located. Tree results also report to FolderCache whether the folder has children.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.filter.D2FilterConfig;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.doclist.FolderCache;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.syncplicity.SyncplicityUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implementation of the interface for returning folders entries
 */
public class FolderContent extends AbstractContent implements ID2Content {

    public FolderContent() {
    }

    /**
     * Returns every entry of the folder with no size cap, because getDQL passes a limit of 0 so no
     * return_top clause is added. The filter found for the folder under the user's filter name
     * decides the show-version flag; the user preference applies only when no such filter exists.
     * The cast to IDfFolder requires contentObjectId to name a folder.
     */
    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentObjectId, String sortType, String checkChildren) throws DfException, D2fsException {
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();

        // An empty set handed to ContentBuilder; nothing in this method adds to it.
        Set<String> listSelectedId = new TreeSet<String>();

        IDfSysObject object = (IDfSysObject) d2fsContext.getObject(contentObjectId);

        setFilter(D2FilterConfig.findSelectedFilter((IDfFolder)object, d2cPreferences.getFilterName()));
        if(getFilter()!=null)
            setShowVersion(getFilter().isAllVersions());
        else
            setShowVersion(d2cPreferences.isShowVersion());

        // The "default" column preference drives both the item columns here and the sort at the
        // end, which uses the same preference name.
        List<String> listColNames = d2cPreferences.getColNames("default");
        String queryObject = getDQL(d2fsContext, contentObjectId, sortType, false);
        ContentBuilder contentBuilder = new ContentBuilder();
        List<Item> listItem = contentBuilder.getListItem(d2fsContext, queryObject, listColNames, listSelectedId, isShowVersion(), sortType, checkChildren);
        DoclistComparator.sortDoclist(d2cPreferences, "default", listItem);

        SyncplicityUtil.addDecorators(d2fsContext, contentObjectId, listItem);
        return listItem;
    }

    /**
     * Like getContent, but capped, optionally narrowed by a name prefix on propName, and returned
     * as DocItems whose count is -1 when the cap was hit. sortType must not be null, since it is
     * compared directly.
     */
    @Override
    public DocItems getFilteredContent(D2fsContext d2fsContext, String contentObjectId, String sortType, String checkChildren, String filter, String propName, String locateDocId) throws DfException, D2fsException {
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();

        Set<String> listSelectedId = new TreeSet<String>();

        IDfSysObject object = (IDfSysObject) d2fsContext.getObject(contentObjectId);

        setFilter(D2FilterConfig.findSelectedFilter((IDfFolder)object, d2cPreferences.getFilterName()));
        if(getFilter()!=null)
            setShowVersion(getFilter().isAllVersions());
        else
            setShowVersion(d2cPreferences.isShowVersion());

        List<String> listColNames = d2cPreferences.getColNames("default");

        int maxListSize = 0;
        if(sortType.compareTo("thumbnails")==0) {
            maxListSize = D2fsOptions.getInstance().getDocgalleryWidgetMaxResultSetSize();
        } else {
            maxListSize = D2fsOptions.getInstance().getDoclistWidgetMaxResultSetSize();
        }

        // One extra row is requested to detect that the limit was exceeded
        int maxResultSetSize = maxListSize>0 ? maxListSize + 1 : 0;
        // For example, a limit of 50 requests 51 rows; a limit of 0 or less gives 0, which leaves
        // the query uncapped.
        String queryObject = getDQLHelper(d2fsContext, contentObjectId, sortType, false, filter, propName, maxResultSetSize);
        ContentBuilder contentBuilder = new ContentBuilder();
        List<Item> listItem = contentBuilder.getListItem(d2fsContext, queryObject, listColNames, listSelectedId, d2cPreferences.isShowVersion(), sortType, checkChildren);

        int count = listItem.size();
        int itemCount = count;
        DocItems docItems = new DocItems();
        // Example: with a limit of 50 and 51 rows back, the count becomes -1 and the extra 51st
        // row is dropped, leaving 50.
        if(maxResultSetSize>0) {
            if(count>maxListSize) {
                itemCount = -1;
                listItem.remove(count - 1);
                // When a document must be located and it is not among the kept rows, it is fetched
                // on its own and put in place of the last kept row.
                if (locateDocId != null && !locateDocId.isEmpty()) {
                    boolean found = false;
                    for (Item item : listItem) {
                        if (locateDocId.equals(item.getId())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // Replace the last item with the document to locate
                        String where = "where";
                        // Finds the first "where" case-insensitively; in the query built by
                        // getDQLHelper this is the folder condition.
                        int index = queryObject.toLowerCase().indexOf(where);
                        if (index != -1) {
                            // Keeps the query up to and including "where" and replaces every
                            // condition, the order by and the return_top clause with a single id
                            // match, so the same columns come back for just that object.
                            String queryLocate = queryObject.substring(0, index + where.length()) + " r_object_id='" + StringUtil.escapeQuote(locateDocId) + "'";
                            List<Item> locateListItem = contentBuilder.getListItem(d2fsContext, queryLocate, listColNames, listSelectedId, d2cPreferences.isShowVersion(), sortType, checkChildren);
                            // Only an exact single hit is used. After the earlier removal, index
                            // count - 2 is the last remaining row (for 51 rows, index 49 of the 50
                            // left), so the list stays at the limit.
                            if (locateListItem.size() == 1) {
                                listItem.remove(count - 2);
                                listItem.add(locateListItem.get(0));
                            }
                        }
                    }
                }
            }
        }

        // Sorting after the swap puts the located document in its sorted place instead of at the
        // end.
        DoclistComparator.sortDoclist(d2cPreferences, "default", listItem);

        // The count is the full list size when no cap applies or the cap was not reached, and -1
        // when rows were cut.
        docItems.setCount(itemCount);
        docItems.getItems().addAll(listItem);

        SyncplicityUtil.addDecorators(d2fsContext, contentObjectId, docItems.getItems());

        return docItems;
    }

    /**
     * Builds the folder's tree node with capped children. When rows are cut, a warning node is
     * appended after the kept rows. The located-document swap works as in getFilteredContent.
     */
    @Override
    public Node getFilteredBrowserContent(D2fsContext d2fsContext, String contentObjectId, String checkChildren, String locateDocId) throws DfException, D2fsException {
        IDfSession session = d2fsContext.getSession();

        IDfSysObject object = (IDfSysObject) d2fsContext.getObject( contentObjectId );
        String objectName = object.getObjectName();
        // The node label is the mapped value of object_name when the session has a cached
        // attribute mapping, and the raw name otherwise.
        IDfMapping mapping = D2AttributeMappingCache.getMapping( session );
        if (mapping != null) {
            objectName = mapping.getMappingValue( session, object.getTypeName(), DfDocbaseConstants.OBJECT_NAME, objectName );
        }

        int maxListSize = D2fsOptions.getInstance().getBrowserWidgetMaxResultSetSize();
        int maxResultSetSize = maxListSize>0 ? maxListSize + 1 : 0;
        // Browser mode limits rows to those the browser clause admits; getDQLHelper does not read
        // sortType.
        String queryObject = getDQLHelper(d2fsContext, contentObjectId, null, true, null, null, maxResultSetSize);
        ContentBuilder contentBuilder = new ContentBuilder();
        Node result = contentBuilder.getTreeNode( object.getObjectId().toString(),
                DfDocbaseConstants.DM_FOLDER,
                contentBuilder.getLock( object ),
                IconUtils.getIcon( object, false, null ),
                objectName,
                contentBuilder.isImmutable(object),
                false);
        // If ContentBuilder returns no node, null is returned and the folder cache is left
        // untouched.
        if( result != null) {
            List<Node> listTreeNode = contentBuilder.getListTreeNode(d2fsContext, queryObject, checkChildren);

            int count = listTreeNode.size();
            if(maxResultSetSize>0) {
                if (count > maxListSize) {
                    listTreeNode.remove(count - 1);
                    if (locateDocId != null && !locateDocId.isEmpty()) {
                        boolean found = false;
                        for (Node node : listTreeNode) {
                            if (locateDocId.equals(node.getId())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            String where = "where";
                            int index = queryObject.toLowerCase().indexOf(where);
                            if (index != -1) {
                                String queryLocate = queryObject.substring(0, index + where.length()) + " r_object_id='" + StringUtil.escapeQuote(locateDocId) + "'";
                                List<Node> locateListNode = contentBuilder.getListTreeNode(d2fsContext, queryLocate, checkChildren);
                                if (locateListNode.size() == 1) {
                                    // As in the list variant, this removes the last kept node so
                                    // that adding the located one keeps the size at the limit.
                                    listTreeNode.remove(count - 2);
                                    listTreeNode.add(locateListNode.get(0));
                                }
                            }
                        }
                    }

                    // The message comes from the "Contents" dictionary bundle, with the English
                    // text as the fallback.
                    MultiResourceBundle dicBundle = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");
                    String msg = dicBundle.getString("warningBrowserLimitExceeded",
                            "Limit exceeded. Filter documents list for more.");
                    Node warningNode = new Node();
                    warningNode.setIcon("x3-filter-warning");
                    // A fixed id for the warning entry, so it never matches a located document id.
                    warningNode.setId("0000000000000000");
                    warningNode.setLabel(msg);
                    // Marked as having no children so the tree offers no expansion for it.
                    warningNode.setChildren(false);
                    listTreeNode.add(warningNode);
                }
            }

            result.getNodes().addAll(listTreeNode);

            // The warning node counts too, so a truncated folder always reports children.
            boolean hasChildren = result.getNodes().size() != 0;
            result.setChildren(hasChildren);
            // Records the result in FolderCache under this folder id and checkChildren value.
            FolderCache.setChildren(session, new DfId(contentObjectId), checkChildren, hasChildren);
        }
        return result;
    }

    /**
     * Uncapped tree version: all children from getDQL are attached under the folder node and the
     * folder cache is updated. Unlike the filtered tree call, it also runs the decorator step on
     * the returned node.
     */
    @Override
    public Node getBrowserContent(D2fsContext d2fsContext, String contentObjectId, String checkChildren) throws DfException, D2fsException {
        IDfSession session = d2fsContext.getSession();

        IDfSysObject object = (IDfSysObject) d2fsContext.getObject( contentObjectId );
        String objectName = object.getObjectName();
        IDfMapping mapping = D2AttributeMappingCache.getMapping( session );
        if (mapping != null) {
            objectName = mapping.getMappingValue( session, object.getTypeName(), DfDocbaseConstants.OBJECT_NAME, objectName );
        }

        String queryObject = getDQL( d2fsContext, contentObjectId, null, true );
        ContentBuilder contentBuilder = new ContentBuilder();
        Node result = contentBuilder.getTreeNode( object.getObjectId().toString(),
                DfDocbaseConstants.DM_FOLDER,
                contentBuilder.getLock( object ),
                IconUtils.getIcon( object, false, null ),
                objectName,
                contentBuilder.isImmutable(object),
                false);
        if( result != null) {
            result.getNodes().addAll(contentBuilder.getListTreeNode(d2fsContext, queryObject, checkChildren));
            boolean hasChildren = result.getNodes().size() != 0;
            result.setChildren(hasChildren);
            FolderCache.setChildren(session, new DfId(contentObjectId), checkChildren, hasChildren);
        }

        SyncplicityUtil.addDecorators(d2fsContext, contentObjectId, result);

        return result;
    }

    /**
     * Composes the children query in a fixed order: fixed columns, preference columns, the source
     * with "(all)" when versions are shown, the folder condition, the user DQL filter, the browser
     * clause, the selected filter, the name prefix, ordering and an optional row cap.
     */
    protected String getDQLHelper(D2fsContext d2fsContext, String contentObjectId, String sortType, boolean browser, String filter, String filterProperty, int maxResultSetSize) throws DfException, D2fsException {
        StringBuilder query = new StringBuilder( 128 );
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
        // The user-level DQL filter; an empty string adds no condition here or inside the type
        // subquery.
        String dqlFilter = d2cPreferences.getDqlFilter().toString();

        query.append( "select " );
        // Column 2 is upper(object_name), which the later "order by 2" uses for case-insensitive
        // name order.
        query.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag");
        List<String> attrList = new ArrayList<String>( IColTypes.LIST_DEFAULT_ATTRIBUTES );
        // With versions shown, r_version_label is both passed in the list given to getDQLColNames
        // and appended as an explicit column.
        if( isShowVersion() == true ) {
            attrList.add(DfDocbaseConstants.R_VERSION_LABEL);
            query.append( d2cPreferences.getDQLColNames( "default", attrList ) );
            query.append(',');
            query.append(DfDocbaseConstants.R_VERSION_LABEL);
        }
        else {
            query.append( d2cPreferences.getDQLColNames( "default", attrList ) );
        }
        query.append( " from dm_sysobject" );

        if( isShowVersion() == true ) {
            query.append( " (all)" );
        }
        // Restricts rows to objects linked directly into the given folder, with the id
        // quote-escaped.
        query.append( " where (folder(id('" );
        query.append( StringUtil.escapeQuote(contentObjectId) );
        query.append( "')))" );
        if( dqlFilter.length() != 0 ) {
            query.append( " and " );
            query.append( dqlFilter );
        }
        // Browser mode keeps only rows whose object id starts with one of the two listed prefixes,
        // or whose type is one of the listed query types.
        if( browser == true ) {
            query.append( " and (substr(r_object_id, 1, 2) in ('0c', '0b')" );
            query.append( " or r_object_type in ('d2c_query', 'd2_queryform_config', 'd2c_query_wizard', 'd2c_query_dql', 'd2c_query_dql_wizard'))" );
        }
        if (getFilter() != null) {
            String filterTypeName = getFilter().getTypeName();
            String dqlFilterSelected = getFilter().getDqlFilter();
            // An empty type or dm_sysobject means the filter's DQL applies only to rows outside
            // the two id prefixes; rows with those prefixes always pass.
            if (filterTypeName.equals("") || filterTypeName.equals("dm_sysobject")) {
                if (dqlFilterSelected != null && dqlFilterSelected.length() != 0) {
                    query.append(" and (((");
                    query.append(dqlFilterSelected);
                    query.append(") and substr(r_object_id, 1, 2) not in ('0c', '0b')) or substr(r_object_id, 1, 2) in ('0c', '0b'))");
                }
            } else {
                // A type with no DQL narrows the whole result to that type.
                if (dqlFilterSelected == null || dqlFilterSelected.length() == 0) {
                    query.append( " and type(" );
                    query.append( filterTypeName);
                    query.append( ")" );
                }
                else {
                    // A type with DQL is applied through a subquery over that type that repeats
                    // the folder and user filter conditions; rows with the two id prefixes still
                    // pass.
                    query.append(" and (substr(r_object_id, 1, 2) in ('0c', '0b') or r_object_id in (select r_object_id from ");
                    query.append( filterTypeName );
                    if (isShowVersion() == true) {
                        query.append("(all)");
                    }
                    query.append( " where (folder(id('" );
                    query.append(StringUtil.escapeQuote(contentObjectId));
                    query.append( "')))" );
                    if (dqlFilter.length() != 0) {
                        query.append(" and ");
                        query.append(dqlFilter);
                    }
                    query.append(" and (");
                    query.append(dqlFilterSelected);
                    query.append(")" );
                    query.append( "))" );
                }
            }
        }
        // The filter is a name prefix: for example "a_b%" becomes "a/_b/%", then "A/_B/%", and the
        // clause reads like 'A/_B/%%' escape '/'.
        if( filter != null ) {
            // Escape LIKE wildcards with '/' as the escape character
            filter = StringUtil.replaceAll(filter, "/", "//");
            filter = StringUtil.replaceAll(filter, "_", "/_");
            filter = StringUtil.replaceAll(filter, "%", "/%");
            String filterBy = "object_name";
            // The property is used only when it holds nothing but letters, digits and underscores;
            // otherwise object_name is matched.
            if (filterProperty != null && !filterProperty.isEmpty() && isAttributeName(filterProperty))
                filterBy = filterProperty;
            query.append(" and UPPER("+filterBy+") like '");

            query.append( StringUtil.escapeQuote(filter.toUpperCase()));

            query.append( "%' escape '/'" );
        }
        // r_object_id breaks ties between equal names so the order is stable, which the cap relies
        // on.
        query.append( " order by 2, r_object_id" );

        if(maxResultSetSize>0) {
            // For example, 51 yields "enable (return_top 51)".
            query.append(" enable (return_top " + maxResultSetSize + ")");
        }

        return query.toString();
    }

    /**
     * Uncapped query with no name prefix, built from the instance's current filter and
     * show-version state.
     */
    @Override
    public String getDQL(D2fsContext d2fsContext, String contentObjectId, String sortType, boolean browser) throws DfException, D2fsException {
        return getDQLHelper(d2fsContext, contentObjectId, sortType, browser, null, null, 0);
    }

    /**
     * Accepts names made only of letters, digits and underscores, such as "r_version_label"; "a b"
     * or "x;y" fail. An empty string passes, but the only caller rejects it first.
     */
    private static boolean isAttributeName(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') {
                return false;
            }
        }
        return true;
    }
}
