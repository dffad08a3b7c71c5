/*
 * Entity named DMComment that holds a comment's id, author id and text; the constructor passes
 * that name to BaseEntity, and DMCommentData builds new instances through createEntity.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

public class DMComment extends BaseEntity {
    private static final String DM_COMMENT_ENTITY_NAME = "DMComment";
    /**
     * Both ids start as Utils.emptyUUIDString() and the text as an empty string, so these values
     * are not null unless a setter is given null.
     */
    private String CommentId = Utils.emptyUUIDString();
    private String AuthorId = Utils.emptyUUIDString();
    private String CommentText = "";


    public DMComment() {
        super(DM_COMMENT_ENTITY_NAME);
    }

    public static DMComment createEntity() {
        return new DMComment();
    }

    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String commentId) {
        CommentId = commentId;
    }

    public String getAuthorId() {
        return AuthorId;
    }

    public void setAuthorId(String authorId) {
        AuthorId = authorId;
    }

    public String getCommentText() {
        return CommentText;
    }

    public void setCommentText(String commentText) {
        CommentText = commentText;
    }


}
