/*
 * Declares a service contract with two calls, both taking a Context and allowed to throw
 * D2fsException: one returns a PdfRenderResult for one object id, the other a PdfQueueResult for a
 * list of ids.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.pdfrender_result.PdfQueueResult;
import com.emc.d2fs.models.pdfrender_result.PdfRenderResult;

import java.util.List;

public interface IPdfRenderService extends ID2fsService {
    PdfRenderResult testPdfRender(Context context, String objectId) throws D2fsException;

    PdfQueueResult queuePdfRender(Context context, List<String> objectIds) throws D2fsException;
}
