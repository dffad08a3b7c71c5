/*
 * Turns activity-stream search results into a list of entities, one per matching post.
 * getASSearchResultList asks ASGlobalSearchData for a cursor. It copies each row's named columns
 * into a fresh instance and keeps the constructor defaults for any column that comes back null or
 * empty. The instance the method is called on is only an entry point, and its own fields are
 * neither read nor changed. Rows keep the cursor's order, which the query sets to newest post
 * first.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ASGlobalSearch extends BaseEntity {
    private static final String AS_GLOBAL_SEARCH_ENTITY_NAME = "ASGlobalSearch";

    private String SenderFirstName;
    private String SenderLastName;
    private String SenderFullName;
    private String SenderFileName;
    private String textMessage;
    private String AttachmentFiles;
    private UUID SenderThumbnailId;
    /**
     * The constructor leaves this unset, so it stays null unless the row supplies a non-empty
     * value; the same holds for PostCreatedDate.
     */
    private String SenderThumbnailModifiedDate;
    private String PostCreatedDate;
    private String receiverNameList;
    private UUID PostMessageId;
    private boolean MatchPostText;
    private boolean AllEmployee;
    private String flowUpID;
    private boolean adminPost;


    /**
     * Every field except the two date strings gets an empty value, so a result whose column was
     * blank reads as "" or the empty UUID rather than null.
     */
    public ASGlobalSearch() {
        super(AS_GLOBAL_SEARCH_ENTITY_NAME);
        SenderFirstName = "";
        SenderLastName = "";
        SenderFullName = "";
        SenderFileName = "";
        textMessage = "";
        AttachmentFiles = "";
        SenderThumbnailId = Utils.emptyUUID();
        PostMessageId = Utils.emptyUUID();
        receiverNameList = "";
        MatchPostText = false;
        AllEmployee = false;
        flowUpID= "";
        // Boolean.FALSE is auto-unboxed into the primitive field, which is the same as assigning
        // false.
        adminPost= Boolean.FALSE;
    }

    public static ASGlobalSearch createEntity() {
        return new ASGlobalSearch();
    }

    public String getSenderFirstName() {
        return SenderFirstName;
    }

    public void setSenderFirstName(String SenderFirstName) {
        this.SenderFirstName = SenderFirstName;
    }

    public String getSenderLastName() {
        return SenderLastName;
    }

    public void setSenderLastName(String SenderLastName) {
        this.SenderLastName = SenderLastName;
    }

    public String getSenderFullName() {
        return SenderFullName;
    }

    public void setSenderFullName(String SenderFullName) {
        this.SenderFullName = SenderFullName;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String TextMessage) {
        this.textMessage = TextMessage;
    }

    public String getAttachmentFiles() {
        return AttachmentFiles;
    }

    public void setAttachmentFiles(String AttachmentFiles) {
        this.AttachmentFiles = AttachmentFiles;
    }

    public String getSenderThumbnailModifiedDate() {
        return SenderThumbnailModifiedDate;
    }

    public void setSenderThumbnailModifiedDate(String SenderThumbnailModifiedDate) {
        this.SenderThumbnailModifiedDate = SenderThumbnailModifiedDate;
    }

    public UUID getSenderThumbnailId() {
        return SenderThumbnailId;
    }

    public void setSenderThumbnailId(UUID SenderThumbnailId) {
        this.SenderThumbnailId = SenderThumbnailId;
    }

    public String getPostCreatedDate() {
        return PostCreatedDate;
    }

    public void setPostCreatedDate(String PostCreatedDate) {
        this.PostCreatedDate = PostCreatedDate;
    }

    public UUID getPostMessageId() {
        return PostMessageId;
    }

    public void setPostMessageId(UUID postMessageId) {
        this.PostMessageId = postMessageId;
    }

    public String getReceiverNameList() {
        return receiverNameList;
    }

    public void setReceiverNameList(String receiverNameList) {
        this.receiverNameList = receiverNameList;
    }

    public boolean isMatchPostText() {
        return MatchPostText;
    }

    public void setMatchPostText(boolean matchPostText) {
        this.MatchPostText = matchPostText;
    }

    public boolean isAllEmployee() {
        return AllEmployee;
    }

    public void setAllEmployee(boolean allEmployee) {
        this.AllEmployee = allEmployee;
    }

    public String getSenderFileName() {
        return SenderFileName;
    }

    public void setSenderFileName(String senderFileName) {
        SenderFileName = senderFileName;
    }

    public String getFlowUpID() {
        return flowUpID;
    }

    public void setFlowUpID(String flowUpID) {
        this.flowUpID = flowUpID;
    }

    public boolean isAdminPost() {
        return adminPost;
    }

    public void setAdminPost(boolean adminPost) {
        this.adminPost = adminPost;
    }

    /**
     * searchText is the raw search text, searchKeyword is turned into LIKE patterns, and
     * subModuleId may narrow the results (see ASGlobalSearchData.getASSearchResultSet). The method
     * returns an empty list, never null, when the cursor is null or has no rows. EwpException
     * comes from building or running the query.
     */
    public List<ASGlobalSearch> getASSearchResultList(String searchText, String searchKeyword, int subModuleId) throws EwpException {

        ASGlobalSearchData ASGlobalSearchData = new ASGlobalSearchData();

        Cursor cursor = ASGlobalSearchData.getASSearchResultSet(searchText, searchKeyword,subModuleId);
        List<ASGlobalSearch> ASSearchResultList = new ArrayList<ASGlobalSearch>();
        String str;



        // A null cursor skips straight to returning the empty list.
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {

                // Each row gets a new instance, so an empty column keeps that field's default
                // instead of carrying over the previous row's value.
                ASGlobalSearch ASSearchResult = new ASGlobalSearch();
                str = cursor.getString(cursor.getColumnIndex("PostMessageId"));
                if (TextUtils.isEmpty(str) == false) {
                    // UUID.fromString throws IllegalArgumentException for text that is not in UUID
                    // form, which aborts the whole list; the finally block still closes the
                    // cursor.
                    ASSearchResult.setPostMessageId(UUID.fromString(str));
                }
                str = cursor.getString(cursor.getColumnIndex("TextMessage"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setTextMessage(str);
                }
                str = cursor.getString(cursor.getColumnIndex("SenderFirstName"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setSenderFirstName(str);
                }
                str = cursor.getString(cursor.getColumnIndex("SenderLastName"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setSenderLastName(str);
                }

                str = cursor.getString(cursor.getColumnIndex("SenderFullName"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setSenderFullName(str);
                }

                str = cursor.getString(cursor.getColumnIndex("SenderFileName"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setSenderFileName(str);
                }

                // Same parsing as PostMessageId; an empty column leaves the empty UUID set by the
                // constructor.
                str = cursor.getString(cursor.getColumnIndex("SenderThumbnailId"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setSenderThumbnailId(UUID.fromString(str));
                }

                str = cursor.getString(cursor.getColumnIndex("SenderThumbnailModifiedDate"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setSenderThumbnailModifiedDate(str);
                }

                str = cursor.getString(cursor.getColumnIndex("ReceiverNameList"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setReceiverNameList(str);
                }

                // Only the exact text "1" gives true, any other non-empty value such as "0" gives
                // false, and an empty column keeps the default false. Example: the query emits 1
                // when HtmlMessage matches the pattern, so this becomes true.
                str = cursor.getString(cursor.getColumnIndex("MatchPostText"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setMatchPostText(str.toLowerCase().equalsIgnoreCase("1"));
                }

                // AllEmployee and AdminPost below follow the same "1" rule as MatchPostText.
                str = cursor.getString(cursor.getColumnIndex("AllEmployee"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setAllEmployee(str.toLowerCase().equalsIgnoreCase("1"));
                }
                // This holds the post's matching attachment file names joined by group_concat,
                // which SQLite separates with commas by default. It stays "" when no attachment
                // matched.
                str = cursor.getString(cursor.getColumnIndex("AttachmentFiles"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setAttachmentFiles(str);
                }

                str = cursor.getString(cursor.getColumnIndex("PostCreatedDate"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setPostCreatedDate(str);
                }
                str = cursor.getString(cursor.getColumnIndex("AdminPost"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setAdminPost(str.toLowerCase().equalsIgnoreCase("1"));
                }
                // The query always selects NULL as Follow, so this branch is skipped and flowUpID
                // keeps "".
                str = cursor.getString(cursor.getColumnIndex("Follow"));
                if (TextUtils.isEmpty(str) == false) {
                    ASSearchResult.setFlowUpID(str);
                }



                ASSearchResultList.add(ASSearchResult);
            }
            } finally {
                // Closing in finally releases the cursor even when parsing a row throws.
                cursor.close();
            }
        }
        // List order follows the cursor, which is ordered by CreatedDate descending.
        return ASSearchResultList;

    }
}
