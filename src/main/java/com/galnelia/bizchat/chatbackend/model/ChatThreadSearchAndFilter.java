/*
 * Bundles the parameters of a chat-thread query: a target thread id and type, an include-thread
 * flag, an optional search part and an optional filter part. ChatSearch and ChatFilter are
 * non-static inner classes, so creating one needs an enclosing instance, as in outer.new
 * ChatSearch(). Both chatSearch and chatFilter start null, so callers must set them before
 * reaching their members.
 */
package com.galnelia.bizchat.chatbackend.model;

public class ChatThreadSearchAndFilter {
    public class ChatSearch{
        public String getSearchText() {
            return searchText;
        }

        public void setSearchText(String searchText) {
            this.searchText = searchText;
        }

        /**
         * Defaults to "" rather than null, so a ChatSearch that was never set still returns
         * non-null text.
         */
        public String searchText = "";
    }
    public class ChatFilter {
        public String getFromDate() {
            return FromDate;
        }

        public void setFromDate(String fromDate) {
            FromDate = fromDate;
        }

        public int getRowLimitCount() {
            return RowLimitCount;
        }

        public void setRowLimitCount(int rowLimitCount) {
            RowLimitCount = rowLimitCount;
        }

        private String FromDate;

        /**
         * Defaults to 0 until set. FromDate stays null and ReadThread stays false.
         */
        private int RowLimitCount;

        public boolean isReadThread() {
            return ReadThread;
        }

        public void setReadThread(boolean readThread) {
            ReadThread = readThread;
        }

        private boolean ReadThread;
    }
    public String chatThreadId;
    public int chatThreadType;
    /**
     * Boolean.FALSE is unboxed, so the flag simply starts false.
     */
    private boolean IncludeThread = Boolean.FALSE;

    public String getChatThreadId() {
        return chatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        this.chatThreadId = chatThreadId;
    }

    public int getChatThreadType() {
        return chatThreadType;
    }

    public void setChatThreadType(int chatThreadType) {
        this.chatThreadType = chatThreadType;
    }

    public boolean isIncludeThread() {
        return IncludeThread;
    }

    public void setIncludeThread(boolean includeThread) {
        IncludeThread = includeThread;
    }

    public ChatSearch getChatSearch() {
        return chatSearch;
    }

    public void setChatSearch(ChatSearch chatSearch) {
        this.chatSearch = chatSearch;
    }

    public ChatFilter getChatFilter() {
        return chatFilter;
    }

    public void setChatFilter(ChatFilter chatFilter) {
        this.chatFilter = chatFilter;
    }

    public ChatSearch chatSearch;
    private ChatFilter chatFilter;

}
