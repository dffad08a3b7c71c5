/*
 * Carries one comment's id and text together with an operation code, and AddUpdateDocumentModel
 * holds a list of these. Fields are public and are also exposed through getters and setters.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.utils.enums.DatabaseOperationType;

public class AddCommentModel {
    public String CommentId;
    public String CommentText;
    /**
     * Starts as the id of DatabaseOperationType.NONE; callers set another type's id to choose a
     * different database operation for this comment.
     */
    public int OperationType = DatabaseOperationType.NONE.getId();

    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String commentId) {
        CommentId = commentId;
    }

    public String getCommentText() {
        return CommentText;
    }

    public void setCommentText(String commentText) {
        CommentText = commentText;
    }

    public int getOperationType() {
        return OperationType;
    }

    public void setOperationType(int operationType) {
        OperationType = operationType;
    }
}
