/* Stand-in for the DFS (Documentum Foundation Services) collaboration data model: a comment on an object: title, body,
   the comment it replies to, and its identity once created. */
package com.emc.documentum.fs.datamodel.collaboration;

import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.RichText;

import java.io.Serializable;

public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;
    private ObjectIdentity<?> identity;
    private String title;
    private RichText body;
    private ObjectIdentity<?> replyTo;
    private String ownerName;

    public ObjectIdentity<?> getIdentity() {
        return identity;
    }

    public void setIdentity(ObjectIdentity<?> identity) {
        this.identity = identity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RichText getBody() {
        return body;
    }

    public void setBody(RichText body) {
        this.body = body;
    }

    public ObjectIdentity<?> getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(ObjectIdentity<?> replyTo) {
        this.replyTo = replyTo;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
}
