/*
 * Declares one mail-sending call that takes To and Cc recipient lists, a subject, the content with
 * an HTML flag, and one named attachment typed only as Object.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface ISendmailService extends ID2fsService {
    void sendMail(Context context, List<String> recipients, List<String> cc, String subject, String content, boolean asHtml,
                  String attachmentName, Object attachment) throws Exception;
}
