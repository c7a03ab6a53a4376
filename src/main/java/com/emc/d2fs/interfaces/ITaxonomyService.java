/*
 * Declares the taxonomy calls: batch operations on a repository, file import and export through
 * javax.activation DataHandler, builders for import and export URLs, and saves keyed by objectId.
 * setBaseUrl is the only method that takes no Context.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperation;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperationResult;

import java.util.List;

import javax.activation.DataHandler;

public interface ITaxonomyService extends ID2fsService {
    /**
     * Takes a list of TaxonomyOperation and returns a list of TaxonomyOperationResult. Failures
     * surface only as D2fsException.
     */
    List<TaxonomyOperationResult> performOperations(
            Context context, String repository, List<TaxonomyOperation> operations) throws D2fsException;

    /**
     * Returns nothing, so a failed import can only show up as a D2fsException.
     */
    void importTaxonomy(Context context, String dossierId, String type, String language, DataHandler file)
            throws D2fsException;

    /**
     * Takes the same dossierId, type and language as importTaxonomy, but returns the file as a
     * DataHandler instead of taking one.
     */
    DataHandler exportTaxonomy(Context context, String dossierId, String type, String language) throws D2fsException;

    void setBaseUrl(String baseUrl);

    String getExportTaxonomyUrl(Context context, String templateName, String docbaseName, String taxonomyName)
            throws Exception;

    /**
     * uploadFileType is a plain boolean flag passed along with the destination and the language.
     */
    String getImportTaxonomyUrl(Context context, String destination, String language, boolean uploadFileType)
            throws Exception;

    String saveTaxonomy(Context context, String objectId, List<Attribute> attributes) throws Exception;

    String saveVersionTaxonomy(Context context, String objectId, List<Attribute> attributes) throws Exception;

    String importVersionTaxonomy(Context context, String objectId, List<Attribute> attributes) throws Exception;
}
