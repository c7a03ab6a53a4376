/*
 * Lists the children of the cabinet named 'Spaces', either as flat doclist items or as a tree node
 * with child nodes. getContent and getBrowserContent both look the cabinet up by name and pass a
 * DQL string from getDQL to ContentBuilder, which runs it and turns the rows into items or nodes.
 * getContent stores the selected filter and the show-version flag in instance fields before it
 * calls getDQL, and getDQL reads those fields to choose the version scope, the extra version
 * column and the filter clauses. getBrowserContent does not set them, so its query uses whatever
 * the last getContent call on this instance left, or null and false on a fresh instance.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.filter.D2FilterConfig;
import com.emc.d2.api.config.modules.filter.Filter;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Class SpaceCabinetContent.
 */
public class SpaceCabinetContent extends AbstractContent implements ID2Content {

    /** The selected D2 Filter */
    private Filter m_selectedFilter;

    /** True to display versions in the result. */
    private boolean m_isShowVersion;

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.content.ID2Content#getContent(com.emc.d2fs.dctm.web.services
     * .D2fsContext, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode,
            String checkChildren) throws DfException, D2fsException {
        List<Item> listResult = new ArrayList<Item>();
        IDfSession session = d2fsContext.getSession();
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
        List<String> listColNames;
        ContentBuilder cb;
        Set<String> listSelectedId = new TreeSet<String>();
        // contentId is not used here; the cabinet is always fetched by its fixed name, and if no
        // such cabinet exists the method returns the empty list created above.
        IDfSysObject currentFolder = (IDfSysObject) session
                .getObjectByQualification("dm_cabinet where object_name = 'Spaces'");
        if (currentFolder != null) {
            // Get selected filter and show_version preference
            m_selectedFilter = D2FilterConfig.findSelectedFilter((IDfFolder) currentFolder,
                    d2cPreferences.getFilterName());
            // A filter's all-versions setting takes precedence; the user's show-version preference
            // applies only when no filter is selected for the cabinet.
            if (m_selectedFilter != null) {
                m_isShowVersion = m_selectedFilter.isAllVersions();
            } else {
                m_isShowVersion = d2cPreferences.isShowVersion();
            }

            listColNames = d2cPreferences.getColNames("default");

            // Passing false for onlyForBrowsing keeps every child in the list, not just the kinds
            // the browsing clause allows.
            String pDql = getDQL(d2fsContext, currentFolder.getObjectId().toString(), viewMode,
                    false);

            cb = new ContentBuilder();
            // The same show-version flag that chose the version scope in getDQL tells the builder
            // how to treat the version column.
            listResult = cb.getListItem(d2fsContext, pDql, listColNames, listSelectedId,
                    m_isShowVersion, viewMode, checkChildren);

            // Sort
            DoclistComparator.sortDoclist(d2cPreferences, "default", listResult);
        }

        // Empty when the cabinet lookup returned null.
        return listResult;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.emc.d2fs.dctm.content.ID2Content#getBrowserContent(com.emc.d2fs.dctm.web.services
     * .D2fsContext, java.lang.String, java.lang.String)
     */
    @Override
    public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren)
            throws DfException, D2fsException {
        Node nodeResult = null;

        IDfSession session = d2fsContext.getSession();
        IDfSysObject currentFolder = (IDfSysObject) session
                .getObjectByQualification("dm_cabinet where object_name = 'Spaces'");
        if (currentFolder != null) {
            // The tree label starts as the raw object_name and is replaced by the
            // attribute-mapping value for the cabinet's type when the session has a mapping.
            String objectName = currentFolder.getObjectName();
            IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
            if (mapping != null) {
                objectName = mapping.getMappingValue(session, currentFolder.getTypeName(),
                        DfDocbaseConstants.OBJECT_NAME, objectName);
            }

            // A null view mode and true for onlyForBrowsing add the browsing restriction, so only
            // those rows become child nodes.
            String pDql = getDQL(d2fsContext, currentFolder.getObjectId().toString(), null, true);

            ContentBuilder cb = new ContentBuilder();

            // The node for the cabinet itself is built first, and its children are attached only
            // if the builder returns a node.
            nodeResult = cb.getTreeNode(currentFolder.getObjectId().toString(), "space_cabinet",
                    cb.getLock(currentFolder), "space_cabinet", objectName,
                    cb.isImmutable(currentFolder),
                    cb.hasChildren(currentFolder, checkChildren, d2fsContext.getPreferences()));

            if (nodeResult != null) {
                List<Node> listNode = cb.getListTreeNode(d2fsContext, pDql, checkChildren);
                nodeResult.getNodes().addAll(listNode);
            }
        }
        // Null when the cabinet is missing or the builder returned no node.
        return nodeResult;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.content.ID2Content#getDQL(com.emc.d2fs.dctm.web.services.D2fsContext,
     * java.lang.String, java.lang.String, boolean)
     */
    @Override
    public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode,
            boolean onlyForBrowsing) throws DfException, D2fsException {
        StringBuilder sb = new StringBuilder(128);
        List<String> listColNames;

        // Get preferences
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
        // An empty filter string means no extra condition; the same string is repeated inside the
        // filter subquery further down.
        String additionalFilter = d2cPreferences.getDqlFilter().toString();
        sb.append("select ");

        // used to determine type in the results...
        sb.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,"
                + "r_assembled_from_id,r_immutable_flag,r_frozen_flag");

        // Copying the default attribute list lets the version label be added without changing the
        // shared constant.
        listColNames = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
        if (m_isShowVersion) {
            listColNames.add(DfDocbaseConstants.R_VERSION_LABEL);
            // With versions shown, r_version_label is both passed to the preference column builder
            // and appended as its own column after that fragment.
            sb.append(d2cPreferences.getDQLColNames("default", listColNames));
            sb.append(',');
            sb.append(DfDocbaseConstants.R_VERSION_LABEL);
        } else {
            sb.append(d2cPreferences.getDQLColNames("default", listColNames));
        }

        sb.append(" from dm_sysobject");
        if (m_isShowVersion) {
            // (all) widens the query from current versions to all versions.
            sb.append("(all)");
        }
        // Example: with no filters and versions hidden, the query for folder X reads select
        // r_object_id,... from dm_sysobject where (folder(id('X'))) order by 2, r_object_id.
        sb.append(" where (folder(id('");
        sb.append(contentId);
        sb.append("')))");

        if (additionalFilter.length() != 0) {
            sb.append(" and ");
            sb.append(additionalFilter);
        }
        // Browsing keeps rows whose id starts with one of the two listed prefixes, virtual
        // documents, objects with links, or one of the listed query types.
        if (onlyForBrowsing) {
            sb.append(
                    " and (substr(r_object_id, 1, 2) in ('0c', '0b') or r_is_virtual_doc != 0 or r_link_cnt > 0");
            sb.append(
                    " or r_object_type in ('d2c_query', 'd2_queryform_config', 'd2c_query_wizard', 'd2c_query_dql', 'd2c_query_dql_wizard'))");
        }

        // Additional condition(s)
        if (m_selectedFilter != null) {
            String filterType = m_selectedFilter.getTypeName();
            String filterCond = m_selectedFilter.getDqlFilter();

            // A specific type with a condition adds a subquery, a specific type alone adds a
            // type() predicate, and a blank or dm_sysobject type applies only the condition; a
            // blank type with an empty condition adds nothing.
            if (!filterType.equals("") && !filterType.equals("dm_sysobject")) {
                if ((filterCond != null) && (filterCond.length() != 0)) {
                    // The subquery repeats the folder and user filter so the condition is checked
                    // against the subtype's attributes, while rows with the two listed id prefixes
                    // pass without it.
                    sb.append(
                            " and (substr(r_object_id, 1, 2) in ('0c', '0b') or r_object_id in (select "
                                    + "r_object_id" + " from ");
                    sb.append(filterType);
                    if (m_isShowVersion) {
                        sb.append("(all)");
                    }

                    sb.append(" where (folder(id('");
                    sb.append(contentId);
                    sb.append("')))");
                    if (additionalFilter.length() != 0) {
                        sb.append(" and ");
                        sb.append(additionalFilter);
                    }

                    sb.append(" and (");
                    sb.append(filterCond);
                    sb.append(")");
                    sb.append("))");
                } else {
                    sb.append(" and type(");
                    sb.append(filterType);
                    sb.append(")");
                }
            } else {
                // Here the condition is applied only to rows outside the two listed id prefixes,
                // and rows with those prefixes always pass.
                if ((filterCond != null) && (filterCond.length() != 0)) {
                    sb.append(" and (((");
                    sb.append(filterCond);
                    sb.append(") and substr(r_object_id, 1, 2) not in ('0c', '0b')) or"
                            + " substr(r_object_id, 1, 2) in ('0c', '0b'))");
                }
            }
        }

        // Order by
        sb.append(" order by 2, r_object_id");

        // The query sorts by its second select column, upper(object_name), so rows come in
        // case-insensitive name order, with r_object_id breaking ties.
        return sb.toString();
    }
}
