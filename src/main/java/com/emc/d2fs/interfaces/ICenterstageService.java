package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.comment.Comment;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.getcomments_result.GetCommentsResult;

public interface ICenterstageService extends ID2fsService {
    /**
     * Obtain the comments related to an object
     * 
     * @param context The execution context of the request
     * @param objectId ID of the object to obtain the comments from
     * @throws Exception
     */
	GetCommentsResult getComments(Context context, String objectId) throws Exception;
	
	/**
	 * Add a comment to an object
	 * 
	 * @param context The execution Context of the request
	 * @param objectId ID of the object to annotate
	 * @param comment Comment to add
	 * @throws Exception
	 */
	String addComment(Context context, String objectId, Comment comment) throws Exception;
}
