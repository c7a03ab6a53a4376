/*
 * Serves the comments attached to a repository object. getComments reads the dmc_comment rows
 * linked to the object through dmc_topic_relation with a DQL read query. It turns each row into a
 * Comment with a formatted date and per-user flags, and nests the comments with
 * insertCommentInTree under a synthetic root. addComment checks the caller's permit and attaches
 * dmc_topic_aspect through the admin session when it is missing and the caller lacks write permit.
 * It then screens and length-checks the body, creates the comment through the collaboration
 * comment service and returns the new id.
 */
package com.emc.d2fs.dctm.web.services.centerstage;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.aspect.IDfAspects;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.ICenterstageService;
import com.emc.d2fs.models.comment.Comment;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.getcomments_result.GetCommentsResult;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.RichText;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;
import com.emc.documentum.fs.services.collaboration.client.ICommentService;

import java.util.Locale;
import java.util.regex.Pattern;

public class D2CenterstageService extends D2fsAbstractService
  implements ICenterstageService
{
  /**
   * Checked in addComment after the insecure-string screen: a body of exactly 2000 characters
   * passes, while 2001 fails with "commentTooLong".
   */
  public static final int MAX_COMMENT_LENGTH = 2000;

  @InjectSession
  public GetCommentsResult getComments(Context context, String id)
    throws Exception
  {
    D2fsContext d2fsContext = (D2fsContext)context;
    Comment commentRoot = new Comment();
    // Top-level comments are matched to this root by a parent id of "0". Only the root's child
    // list is returned, never the root itself.
    commentRoot.setCommentId("0");
    IDfSession session = d2fsContext.getSession();
    StringBuilder dql = new StringBuilder(128);
    dql.append("select r_object_id, comment_id, owner_name, r_creation_date, content_value, comment_parentid, title from dmc_comment where any i_folder_id in (select child_id from dm_relation where relation_name ='dmc_topic_relation' and parent_id = '");
    // Quotes are doubled so the id cannot end the DQL literal
    dql.append(String.valueOf(id).replace("'", "''"));
    dql.append("') order by r_creation_date");
    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    boolean canReply = false;
    // canReply is computed once for the object and copied onto every comment. If the object is not
    // found, it stays false.
    IDfPersistentObject persistentObject = d2fsContext.getObject(id);
    if (persistentObject != null) 
        canReply = ((IDfSysObject)persistentObject).getPermit() >= IDfACL.DF_PERMIT_RELATE;
    String currentUser = session.getLoginUserName();
    try
    {
      query.setDQL(dql.toString());
      // Rows arrive in creation order. This matters because insertCommentInTree can only place a
      // reply after its parent is already in the tree.
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      D2DateFormat dateFormat = d2fsContext.getPreferences().getD2DateFormat();
      Locale locale = d2fsContext.getSessionLocale();
      while (col.next())
      {
        Comment comment = new Comment();
        comment.setId(col.getString("r_object_id"));
        comment.setCommentId(col.getString("comment_id"));
        comment.setOwnerName(col.getString("owner_name"));
        comment.setContentValue(col.getString("content_value"));
        comment.setParentId(col.getString("comment_parentid"));
        // The raw column string is the fallback, kept if formatting throws, since the exception is
        // ignored.
        String value = col.getString("r_creation_date");
        try
        {
          IDfTime time = col.getTime("r_creation_date");
          // The D2 date-format preference wins over the session locale. A null date skips the
          // preference and goes to the locale branch.
          if ((dateFormat != null) && (!time.isNullDate()))
            value = dateFormat.format(time, true);
          else if (locale != null)
            value = DfUtilEx.getLocalizedDfTime(time, true, locale);
        }
        catch (Exception e)
        {
        }
        comment.setModifyDate(value);
        comment.setTitle(col.getString("title"));
        // Delete is offered only when the login user name exactly equals the comment's owner name.
        comment.setCanDelete(currentUser.equals(comment.getOwnerName()));
        comment.setCanReply(canReply);
        insertCommentInTree(commentRoot, comment);
      }
    }
    finally
    {
      if (col != null) 
          col.close();
    }
    GetCommentsResult lr = new GetCommentsResult();
    lr.getComments().addAll(commentRoot.getComments());

    if (persistentObject != null)
    {
      // Uses the same RELATE threshold as canReply.
      lr.setCanComment(((IDfSysObject)persistentObject).getPermit() >= IDfACL.DF_PERMIT_RELATE);
      String objectName = persistentObject.getString("object_name");
      if (objectName != null)
        lr.setObjectName(objectName);
    }
    
   return lr; 
}
  
  /**
   * Searches depth-first for the node whose commentId equals the new comment's parentId and
   * appends the comment there. The match is on comment_id, not r_object_id. A comment whose parent
   * is never found is left out of the tree.
   */
  public void insertCommentInTree(Comment tree, Comment comment) {
    if (comment.getParentId().equals(tree.getCommentId())) {
      tree.getComments().add(comment);
    } else
      for (int i = 0; i < tree.getComments().size(); ++i) {
        insertCommentInTree(tree.getComments().get(i), comment);
      }
  }

  @InjectSession
  public String addComment(Context context, String id, Comment commentData)
		    throws Exception
  {
	D2fsContext d2fsContext = (D2fsContext)context;
   // Get the id and add topic aspect if needed.
    ObjectIdentity objId = D2DfsUtil.getObjectIdentity(new DfId(id));
    IDfSysObject targetObj = (IDfSysObject)d2fsContext.getObject(id);
    int permit = targetObj.getPermit();
    // Callers below RELATE permit get an "insufficientRights" failure before anything is changed.
    if (permit < IDfACL.DF_PERMIT_RELATE)
      D2fsExceptionManager.throwD2FailureException(d2fsContext, "insufficientRights", null);
    String aspects = targetObj.getAllRepeatingStrings("r_aspect_name", null);
    // The aspect test is a substring search on the joined r_aspect_name values. The admin session
    // is used only when the aspect is absent and the caller's permit is below WRITE. At WRITE or
    // above, no aspect is attached here.
    if (((aspects == null) || (aspects.indexOf("dmc_topic_aspect") == -1)) && (permit < IDfACL.DF_PERMIT_WRITE))
    {
      IDfSysObject adminObj = (IDfSysObject)d2fsContext.getAdminSession().getObject(new DfId(id));
      ((IDfAspects)adminObj).attachAspect("dmc_topic_aspect", null);
      adminObj.save();
    }

    // Create the service context
    IServiceContext svcContext = D2DfsUtil.getServiceContext(d2fsContext.getSession());

    // Create the comment service
    ICommentService commentService =
      ServiceFactory.getInstance().getService(ICommentService.class, svcContext);
    
    // Create a Comment
    com.emc.documentum.fs.datamodel.collaboration.Comment dfsComment = new com.emc.documentum.fs.datamodel.collaboration.Comment();
    
    // Create the RichText body
    RichText body = new RichText(commentData.getContentValue(), null);
    // The screen runs before the length check, so an oversized body containing "<script" reports
    // "securityException" rather than "commentTooLong".
    if (containsInsecureString(body.getBodyAsString()))
    	D2fsExceptionManager.throwD2FailureException((D2fsContext) context, "securityException", null);
    if (body.getBodyAsString().length() > MAX_COMMENT_LENGTH )
       D2fsExceptionManager.throwD2FailureException((D2fsContext) context, "commentTooLong", null);

    dfsComment.setBody(body);
    
    // Check if we are responding to another comment
    String parentId = commentData.getParentId();
    // The parent id is treated as a repository object id to build the replyTo identity.
    if (parentId != null)
      dfsComment.setReplyTo(D2DfsUtil.getObjectIdentity(new DfId(parentId)));
    
    // Set the title if we can
    String title = commentData.getTitle();
    // A null or empty title becomes a single space, for example "" becomes " ".
    if ((title == null) || (title.length() == 0))
      title = " ";
    
    dfsComment.setTitle(title);
    // Create the comment.
    com.emc.documentum.fs.datamodel.collaboration.Comment newComment = commentService.createComment(objId, dfsComment);

    // From the result object, get the id of the new comment.
    return newComment.getIdentity().getValue().toString();
  }

  private boolean containsInsecureString(String richText) {
	// Check for javascript:, onerror, script tags and event handler attributes
	String[] insecureStrings = { "javascript:", "onerror", "<script" };
	// Lowercasing makes every check case-insensitive, so "JavaScript:" and "<SCRIPT" are both
	// caught.
	final String testAgainst = richText.toLowerCase();
	for (String insecureString : insecureStrings) {
		if (testAgainst.indexOf(insecureString) != -1) return true;
	}
	// Catches event-handler attributes inside a tag. For example, "<img src=x onload=f()>" matches
	// because a space precedes "onload=", while "<p>online</p>" does not match because no "="
	// follows.
	return Pattern.compile("<[^>]*[\\s/\"']on[a-z]+\\s*=").matcher(testAgainst).find();
  }
}
