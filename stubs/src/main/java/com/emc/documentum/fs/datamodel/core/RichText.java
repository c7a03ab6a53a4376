/* Stand-in for the DFS (Documentum Foundation Services) data model: a rich text (the body of a comment): its text
   (HTML) and the format of that text (null: HTML). */
package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;

public class RichText implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String DEFAULT_FORMAT = "html";
    private String body;
    private String format;

    public RichText() {
    }

    public RichText(String body, String format) {
        this.body = body;
        this.format = format;
    }

    public String getBodyAsString() {
        return body == null ? "" : body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFormat() {
        return format == null ? DEFAULT_FORMAT : format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
