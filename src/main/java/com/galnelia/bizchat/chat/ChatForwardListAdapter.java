/*
 * Turns a list of chat thread summaries into rows for picking where to forward a message. Each row
 * shows the thread title, an optional sender prefix, a preview of the last message, a thumbnail,
 * and a check box. The box is ticked when the thread's id appears in the selection list. Both the
 * row list and the selection list are handed in from outside through the constructor, setData and
 * setSelectedData. Filtering is left to a filter class owned by the hosting activity, so the
 * context given must be that activity.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.model.ChatThreadQuickViewModel;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.InertCheckBox;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.enums.MediaType;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatForwardListAdapter extends ParentAdapter implements Filterable {

    /**
     * Rows are drawn from this list by position; getCount, getItem and getView all index into it,
     * so it must not be null.
     */
    private List<ChatThreadQuickViewModel> allChatList;
    /**
     * Threads that count as selected, matched by threadId; it starts empty and may be replaced
     * with null, which isItemSelected treats as nothing selected.
     */
    private List<ChatThreadQuickViewModel> selectedForwardChatList;
    private LayoutInflater inflaterThreadList;
    Context context;
    /**
     * Holds the computed title between steps of getView and is overwritten on each row that has no
     * custom thread name.
     */
    String name = "";

    /**
     * Points at the holder of the row most recently bound; it is reassigned on every getView call.
     */
    private ViewHolder holder = null;

    public ChatForwardListAdapter(Context c, List<ChatThreadQuickViewModel> chatThreadQuickViewModels) {
        this.allChatList = chatThreadQuickViewModels;
        this.selectedForwardChatList = new ArrayList<>();
        this.context = c;
        inflaterThreadList = LayoutInflater.from(c);
    }

    public void setData(List<ChatThreadQuickViewModel> allChatList) {
        this.allChatList = allChatList;
    }

    public void setSelectedData(List<ChatThreadQuickViewModel> selectedForwardChatList) {
        this.selectedForwardChatList = selectedForwardChatList;
    }

    @Override
    public int getCount() {
        return allChatList.size();
    }

    @Override
    public Object getItem(int position) {
        return allChatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; its holder is then stored
            // as the view's tag so later calls skip the findViewById lookups.
            convertView = inflaterThreadList.inflate(R.layout.share_thread_list_layout, null);
            holder = new ChatForwardListAdapter.ViewHolder();
            holder.txtThreadName = convertView.findViewById(R.id.txtthreadName);
            holder.txtThreadName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            holder.txtPersonName = convertView.findViewById(R.id.txtpersonName);
            holder.txtPersonName.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.txtMessage = convertView.findViewById(R.id.txtMessage);
            holder.txtMessage.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.image = convertView.findViewById(R.id.profile_image_view);
            holder.checkBox = convertView.findViewById(R.id.select_Contact_checkbox);
            // This tag is set only at inflation, so a recycled row keeps the position it was first
            // created for.
            holder.checkBox.setTag(position);
            holder.rlContainer = convertView.findViewById(R.id.rlContainer);
            convertView.setTag(holder);
        } else {
            holder = (ChatForwardListAdapter.ViewHolder) convertView.getTag();
        }

        final ChatThreadQuickViewModel model = allChatList.get(position);

        try {
            // The sender prefix appears only in group threads; a sender equal to the session user,
            // ignoring case, is shown as the localized "You" string.
            if (model != null && model.senderName != null && !model.oneToOneChat) {
                if (model.senderName.equalsIgnoreCase(EwpSession.getSharedInstance().getUserName()))
                    holder.txtPersonName.setText(context.getString(R.string.ChatYou) + ":");
                else
                    holder.txtPersonName.setText(model.senderName + ":");
                holder.txtPersonName.setVisibility(View.VISIBLE);
            } else {
                holder.txtPersonName.setVisibility(View.GONE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A custom name goes through Html.toHtml then Html.fromHtml, which escapes and then
        // restores markup characters so they are shown as literal text.
        if (model.isCustomThreadName) {
            String _text = model.threadName;
            if (!TextUtils.isEmpty(_text)) {
                SpannableString spanString = new SpannableString(_text);
                holder.txtThreadName.setText(Html.fromHtml(Html.toHtml(spanString)));
            }
        } else {
            if (model.oneToOneChat && !model.isCustomThreadName) {
                name = ChatUtils.getThreadDisplayName(model.threadName);
            }
            else {
                name = model.threadName;
            }
            if (!TextUtils.isEmpty(name)) {
                // Angle brackets are escaped so fromHtml shows them as text, for example "<Sales>"
                // becomes "&lt;Sales&gt;" and displays as "<Sales>"; an ampersand is not escaped,
                // so entities inside a name are still decoded.
                String _text = (name.replace("<", "&lt;"));
                _text = _text.replace(">", "&gt;");
                holder.txtThreadName.setText(Html.fromHtml(_text));
            }
            else if (!TextUtils.isEmpty(Html.fromHtml(model.threadName))) {
                String _text = (model.threadName.replace("<", "&lt;"));
                _text = _text.replace(">", "&gt;");
                holder.txtThreadName.setText(Html.fromHtml(_text));
            } else {
                String _text = (model.systemThreadName.replace("<", "&lt;"));
                _text = _text.replace(">", "&gt;");
                holder.txtThreadName.setText(Html.fromHtml(_text));
            }
        }

        try {
            if (!TextUtils.isEmpty(model.message)) {
                int itemMessageType = model.messageType;
                // Chat and attachment messages keep one line when a sender prefix is shown and two
                // lines otherwise.
                if (itemMessageType == ChatMessageType.CHAT.getId() || itemMessageType == ChatMessageType.ATTACHMENT.getId()) {

                    if (model != null && model.senderName != null && (!model.oneToOneChat)) {
                        holder.txtMessage.setMaxLines(1);
                        holder.txtMessage.setMinLines(0);
                    } else {
                        holder.txtMessage.setMinLines(2);
                        holder.txtMessage.setMaxLines(2);
                    }
                    if (model.isMention) {
                        // A message with mentions gets its display text from MentionHelper, built
                        // from the message and its mention JSON.
                        MentionHelper msgTmp = new MentionHelper(model.message, model.mentionJson);
                        holder.txtMessage.setText(msgTmp.GenerateSearchText());
                    } else {
                        holder.txtMessage.setText(model.message);
                    }
                } else {
                    // Any other message type is a system message whose text comes from
                    // ChatSystemMessages, and the sender prefix is hidden for it.
                    holder.txtMessage.setMinLines(2);
                    holder.txtMessage.setMaxLines(2);
                    holder.txtMessage.setText(ChatSystemMessages.GetSysMsg(itemMessageType, model.message, "", ""));
                    holder.txtPersonName.setVisibility(View.GONE);
                }

                // For attachments the message holds a file name; its media type picks a localized
                // image or video label, and any other type shows the file name itself.
                if (itemMessageType == ChatMessageType.ATTACHMENT.getId()) {
                    if (model != null && model.senderName != null && !model.oneToOneChat) {
                        holder.txtMessage.setMaxLines(1);
                        holder.txtMessage.setMinLines(0);
                    } else {
                        holder.txtMessage.setMinLines(2);
                        holder.txtMessage.setMaxLines(2);
                    }
                    String fileName = model.message;
                    int type = Utils.getMediaTypeByFileName(fileName).getId();
                    if (type == MediaType.IMAGE.getId()) {
                        holder.txtMessage.setText(R.string.CommonAttachmentImage);
                    } else if (type == MediaType.VIDEO.getId()) {
                        holder.txtMessage.setText(R.string.CommonAttachmentVideo);
                    } else {
                        holder.txtMessage.setText(model.message);
                    }
                }
            } else {
                // Clearing the text keeps a recycled row from showing an older preview.
                holder.txtMessage.setText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            String fName = model.firstName;
            String lName = model.lastName;
            String entityType = "AllEmployee";
            // Thread type 1 that is not one-to-one and thread type 5 use thread or room thumbnails
            // with blank names; every other case uses an employee thumbnail built from the
            // person's first and last name.
            switch (model.threadType) {
                case 1:
                    if (!model.oneToOneChat) {
                        entityType = "CHATTHREADTHUMBNAIL";
                        fName = "";
                        lName = "";
                    }
                    break;
                case 5:
                    entityType = "CHATROOMTHUMBNAIL";
                    fName = "";
                    lName = "";
                    break;
            }

            Utils.setThumbnailOfEntity(context, fName, lName, model.thumbnailId, model.fileName, holder.image, entityType);

            // The check state is set on every bind because recycled rows would otherwise keep the
            // state of another thread.
            if (isItemSelected(model.threadId)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView txtThreadName;
        TextView txtPersonName;
        TextView txtMessage;
        BezelImageView image;
        InertCheckBox checkBox;
        RelativeLayout rlContainer;
    }

    /**
     * Does a linear, case-insensitive scan of the selection list, so each bound row costs one
     * pass; a null or empty list gives false.
     */
    public boolean isItemSelected(String threadId) {
        boolean selected = false;
        if (selectedForwardChatList != null && selectedForwardChatList.size() > 0) {
            for (int i = 0; i < selectedForwardChatList.size(); i++) {
                if (selectedForwardChatList.get(i).threadId.equalsIgnoreCase(threadId)) {
                    selected = true;
                    break;
                }
            }
        }
        return selected;
    }

    @Override
    public Filter getFilter() {
        // The cast fails with a ClassCastException unless the context is a ChatForwardActivity;
        // ListFilter is an inner class bound to that activity instance.
        return ((ChatForwardActivity) context).new ListFilter();
    }
}
