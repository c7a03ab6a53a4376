/* Stand-in for the DFS (Documentum Foundation Services) collaboration services: the comment service (served locally by
   com.emc.documentum.fs.services.collaboration.CommentService). */
package com.emc.documentum.fs.services.collaboration.client;

import com.emc.documentum.fs.datamodel.collaboration.Comment;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.rt.ServiceException;
import com.emc.documentum.fs.rt.context.IContextHolder;

public interface ICommentService extends IContextHolder {
    /** Adds a comment to an object (a reply when the comment names the comment it replies to); the comment created. */
    Comment createComment(ObjectIdentity<?> target, Comment comment) throws ServiceException;
}
