/* Stand-in for the DFS (Documentum Foundation Services) collaboration services: the local comment service. The comments
   of an object live in its topic: a dmc_topic folder related to the object by a dm_relation "dmc_topic_relation"
   (parent: the object, child: the topic), created with the first comment. A comment is a dmc_comment linked into the
   topic: its comment_id (its object id), comment_parentid (the comment_id it replies to, "0" for a first-level
   comment), title, content_value (the body) and owner (the caller). Sessions come from the service context. */
package com.emc.documentum.fs.services.collaboration;

import com.emc.documentum.fs.datamodel.collaboration.Comment;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.rt.ServiceException;
import com.emc.documentum.fs.rt.context.DfcSessionManager;
import com.emc.documentum.fs.rt.impl.ResourceLookupException;
import com.emc.documentum.fs.services.collaboration.client.ICommentService;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

public class CommentService implements ICommentService {
    public static final String TOPIC_RELATION = "dmc_topic_relation";

    public Comment createComment(ObjectIdentity<?> target, Comment comment) throws ServiceException {
        IDfSessionManager manager;
        try {
            manager = DfcSessionManager.getSessionManager();
        } catch (ResourceLookupException e) {
            throw new ServiceException(e.getMessage(), e);
        }
        IDfSession session = null;
        try {
            session = manager.getSession(target.getRepositoryName());
            String targetId = target.getValueAsString();
            IDfPersistentObject object = session.getObject(new DfId(targetId));
            if (!(object instanceof IDfSysObject)) {
                throw new ServiceException("Cannot comment " + targetId + ": not a sysobject");
            }
            String topicId = getOrCreateTopic(session, (IDfSysObject) object);
            String parentCommentId = "0";
            if (comment.getReplyTo() != null) {
                IDfPersistentObject parent = session.getObject(new DfId(comment.getReplyTo().getValueAsString()));
                if (parent == null || !"dmc_comment".equals(parent.getType().getName())) {
                    throw new ServiceException("Not a comment: " + comment.getReplyTo().getValueAsString());
                }
                parentCommentId = parent.getString("comment_id");
            }
            IDfSysObject created = (IDfSysObject) session.newObject("dmc_comment");
            String title = comment.getTitle() == null ? "" : comment.getTitle();
            created.setObjectName(title.trim().length() == 0 ? "comment" : title);
            created.setTitle(title);
            created.setString("content_value", comment.getBody() == null ? "" : comment.getBody().getBodyAsString());
            created.setString("comment_parentid", parentCommentId);
            created.link(topicId);
            created.save();
            created.setString("comment_id", created.getObjectId().getId());
            created.save();
            Comment result = new Comment();
            result.setIdentity(new ObjectIdentity<ObjectId>(new ObjectId(created.getObjectId().getId()),
                target.getRepositoryName()));
            result.setTitle(title);
            result.setBody(comment.getBody());
            result.setReplyTo(comment.getReplyTo());
            result.setOwnerName(created.getOwnerName());
            return result;
        } catch (DfException e) {
            throw new ServiceException("Cannot comment " + target + ": " + e.getMessage(), e);
        } finally {
            if (session != null) {
                manager.release(session);
            }
        }
    }

    /** The id of the topic folder of the object (created and related to it when it has none). */
    private static String getOrCreateTopic(IDfSession session, IDfSysObject object) throws DfException {
        String id = object.getObjectId().getId();
        IDfPersistentObject relation = session.getObjectByQualification("dm_relation where relation_name = '"
            + TOPIC_RELATION + "' and parent_id = '" + id + "'");
        if (relation != null) {
            return relation.getId("child_id").getId();
        }
        IDfSysObject topic = (IDfSysObject) session.newObject("dmc_topic");
        topic.setObjectName("Topic " + id);
        topic.save();
        IDfPersistentObject newRelation = session.newObject("dm_relation");
        newRelation.setString("relation_name", TOPIC_RELATION);
        newRelation.setId("parent_id", object.getObjectId());
        newRelation.setId("child_id", topic.getObjectId());
        newRelation.save();
        return topic.getObjectId().getId();
    }
}
