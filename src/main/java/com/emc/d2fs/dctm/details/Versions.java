/*
 * Builds the version-history detail list for one repository object. getDetailContent checks the
 * id, asks getDQL for a query, runs it through ContentBuilder with the columns configured for the
 * "detail_versions" view, then sorts the rows by that view's preferences. getDQL finds the
 * chronicle id that ties the versions together. It reads that id straight from a sysobject, or,
 * for a D2 dictionary or taxonomy, from the archive found by its object name. When no chronicle id
 * is found, getDQL returns null instead of a query.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.d2.api.config.dictionary.D2DictionaryArchive;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2.api.config.taxonomy.D2TaxonomyArchive;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class is responsible for retrieving the versions detail of an item.
 */
public class Versions
        extends AbstractDetail
        implements ID2Detail {

    /**
     * {@inheritDoc}
     */
    @Override
    public DocItems getDetailContent(
            final D2fsContext d2fsContext, final String id)
            throws DfException, D2fsException {

        // A malformed id skips every lookup and returns this empty container rather than throwing.
        DocItems result = new DocItems();
        // We check if the id is a correct object id.
        if (DfId.isObjectId(id)) {
            final ID2cPreferences d2cPreferences = d2fsContext.getPreferences();

            // Handed to the builder empty, so no row of the versions list is marked as selected.
            final Set<String> listSelectedId = new TreeSet<>();

            // The columns come from the "detail_versions" view preferences; the sort below uses
            // the same key, so what is shown and how it is ordered follow one configuration.
            final List<String> listColNames =
                    d2cPreferences.getColNames("detail_versions");

            // May be null when getDQL finds no chronicle id; the builder receives it as it is.
            final String dql = getDQL(d2fsContext, id);
            final ContentBuilder builder = new ContentBuilder();
            result.getItems().addAll(builder.getListItem(
                    d2fsContext, dql, listColNames, listSelectedId,
                    d2cPreferences.isShowVersion(),
                    null, null));
            // Too bad we have to sort the list of items here!
            DoclistComparator.sortDoclist(
                    d2cPreferences, "detail_versions",
                    result.getItems());
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDQL(
            final D2fsContext d2fsContext, final String objId)
            throws DfException, D2fsException {

        IDfId chronicleId;
        String result = null;
        IDfId id = new DfId(objId);
        chronicleId = null;
        // The id is checked again here because getDQL is public and can be reached without
        // getDetailContent's check; a malformed id gives a null query.
        if (id.isObjectId()) {
            int type = id.getTypePart();
            // only type tags 8 and 9 are read as sysobjects; any other
            // object is checked for a D2 dictionary or taxonomy
            if (type != 8 &&
                    type != 9) {

                // Objects with other type tags are loaded through the context and tested against
                // the D2 config interfaces; an object that is neither a dictionary nor a taxonomy
                // leaves chronicleId null.
                IDfPersistentObject persistentObject =
                        d2fsContext.getObject(id.getId());
                if (persistentObject != null) {
                    if (persistentObject instanceof ID2Dictionary) {
                        // The archive is found by the dictionary's object name, so the chronicle
                        // id comes from that archive and not from the loaded object.
                        final String dictionaryName = ((ID2Dictionary)
                                persistentObject).getObjectName();
                        final ID2DictionaryArchive d2dDictionaryArchive =
                                D2DictionaryArchive
                                .getInstanceByDictionaryName(
                                        d2fsContext.getSession(),
                                        dictionaryName);
                        if (d2dDictionaryArchive != null) {
                            chronicleId = d2dDictionaryArchive
                                    .getChronicleId();
                        }
                    } else if (persistentObject instanceof ID2Taxonomy) {

                        final String taxonomyName = ((ID2Taxonomy)
                                persistentObject).getObjectName();
                        final ID2TaxonomyArchive d2TaxonomyArchive =
                                D2TaxonomyArchive.getInstanceByTaxonomyName(
                                        d2fsContext.getSession(), taxonomyName);
                        if (d2TaxonomyArchive != null) {
                            chronicleId = d2TaxonomyArchive.getChronicleId();
                        }
                    }
                }
            } else {
                // The cast relies on the type tag: objects carrying these two tags are read as
                // sysobjects, whose chronicle id is what the version query is keyed on.
                IDfSysObject sysObject = (IDfSysObject) d2fsContext
                        .getSession().getObject(id);
                if (sysObject != null) {
                    chronicleId = sysObject.getChronicleId();
                }
            }

            // A null chronicle id means there is nothing to list, and the method returns null.
            if (chronicleId != null) {
                final ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
                final D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager
                        .getInstance(D2fsDqlManager.class);
                // The fixed attribute list is requested together with the user's DQL columns for
                // the "detail_versions" view, so those base attributes are part of the query
                // whatever columns the user configured.
                result = dqlManager.getDetailVersions(chronicleId,
                        "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag",
                        d2cPreferences.getDQLColNames(
                                "detail_versions",
                                IColTypes.LIST_DEFAULT_ATTRIBUTES));
            }
        }
        return result;
    }
}
