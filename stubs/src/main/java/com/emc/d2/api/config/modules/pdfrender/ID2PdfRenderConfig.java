/* Stand-in for the D2 core library: a PDF rendition configuration (d2_pdf_render_config object): the rendition
   requests of the documents it applies to are queue items (dmi_queue_item, event "rendition") sent to the queue of the
   rendering server (queue_name, default dm_autorender_win31) for the rendition format (rendition_format, default pdf),
   with a priority; replace_rendition tells whether a document having the rendition gets it again. No rendering server
   runs here: the requests stay in the queue until one dequeues them. */
package com.emc.d2.api.config.modules.pdfrender;

import com.emc.d2.api.config.modules.ID2ModuleConfig;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface ID2PdfRenderConfig extends ID2ModuleConfig {
    String D2_PDF_RENDER_CONFIG = "d2_pdf_render_config";
    String QUEUE_NAME = "queue_name";
    String RENDITION_FORMAT = "rendition_format";
    String REPLACE_RENDITION = "replace_rendition";
    String PRIORITY = "priority";
    String DEFAULT_QUEUE_NAME = "dm_autorender_win31";
    String DEFAULT_RENDITION_FORMAT = "pdf";
    String EVENT = "rendition";

    boolean isReplaceRendition() throws DfException;

    /** The pending request of this configuration for the document, or the null id. */
    IDfId isRenditionWorkingInProgress(IDfSysObject sysObject) throws DfException;

    /**
     * Queues a request for the document; the null id when none is made: the document has no content, or has the
     * rendition already and the configuration does not replace it.
     */
    IDfId queue(IDfSysObject sysObject) throws DfException;
}
