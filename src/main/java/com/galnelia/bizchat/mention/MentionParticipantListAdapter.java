/*
 * Backs the mention suggestion drop-down. It keeps every candidate in mentionParticipantsList and
 * the rows currently shown in suggestionParticipantsList. CustomFilter reduces the typed text to
 * the part from its last "@" when that "@" starts a mention, then keeps the candidates whose
 * receiver name starts with that text, ignoring case. publishResults swaps the match list in and
 * asks the host screen to resize the drop-down. getView groups the rows by receiver type and shows
 * a header on the first row of each group.
 */
package com.galnelia.bizchat.mention;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.PostCommentActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.pelnevio.employeedirectory.Participants;
import com.pelnevio.platform.utils.Utils;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.List;

public class MentionParticipantListAdapter extends ParentAdapter implements Filterable {
    public static final float THRESHOLD_TIME = 1000;
    private final int PARTICIPANT_SECTION = 0;
    private final int PARTICIPANT_ROW = 1;
    private LayoutInflater inflaterMentionRow;
    private Context context;
    private List<Participants> mentionParticipantsList;
    /**
     * Scratch buffer cleared and refilled on each filter run; the results carry a copy of it, so
     * the next clear leaves published suggestions untouched.
     */
    private List<Participants> finalMentionParticipantsList = new ArrayList<>();
    private Filter filter = new CustomFilter();
    /* Intended items for suggestions selection  */
    private List<Participants> suggestionParticipantsList = new ArrayList<>();

    public MentionParticipantListAdapter(Context context, List<Participants> mentionParticipantsList) {
        this.context = context;
        this.mentionParticipantsList = mentionParticipantsList;
        // Both fields point at the same list object, so every candidate is shown until a filter
        // result or setSuggestionData replaces the suggestions.
        this.suggestionParticipantsList = mentionParticipantsList;
        inflaterMentionRow = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces only the list that filtering searches; the visible suggestions change at the next
     * filter run.
     */
    public void setData(List<Participants> mentionParticipantsList) {
        this.mentionParticipantsList = mentionParticipantsList;
    }

    public void setSuggestionData(List<Participants> suggestionParticipantsList) {
        this.suggestionParticipantsList = suggestionParticipantsList;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching PARTICIPANT_SECTION and PARTICIPANT_ROW.
        return 2;
    }

    @Override
    public int getCount() {
        return suggestionParticipantsList.size();
    }

    @Override
    public Participants getItem(int position) {
        // A position past the end is served by the last suggestion instead of throwing.
        if (suggestionParticipantsList.size() > position)
            return suggestionParticipantsList.get(position);
        return suggestionParticipantsList.get(suggestionParticipantsList.size() - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position 0, and any row whose receiver type differs from the row before it, is a section row
     * that shows a header; other rows are plain rows. For example, receiver types people, people,
     * team give section, row, section. Positions past the end give -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (suggestionParticipantsList.size() <= position) {
            return -1;
        }

        Participants currentParticipant = suggestionParticipantsList.get(position);
        Participants previousParticipant = position == 0 ? currentParticipant : suggestionParticipantsList.get(position - 1);

        if (position == 0) {
            return PARTICIPANT_SECTION;
        }
        if (suggestionParticipantsList.size() > 1) {
            if (currentParticipant.getReceiverType() != previousParticipant.getReceiverType()) {
                return PARTICIPANT_SECTION;
            } else {
                return PARTICIPANT_ROW;
            }
        }

        return PARTICIPANT_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        View rowView;
        // A recycled row reuses the holder stored in its tag, so the child views are looked up
        // only when a row is first inflated.
        if (convertView == null) {
            rowView = inflaterMentionRow.inflate(R.layout.mention_row_item, null);
            holder = new ViewHolder();
            holder.memberName = (TextView) rowView.findViewById(R.id.memberName);
            holder.memberName.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.profileImage = (BezelImageView) rowView.findViewById(R.id.profileImage);

            holder.dividerLine = rowView.findViewById(R.id.divider);
            holder.headerView = (TextView) rowView.findViewById(R.id.headerView);
            holder.headerView.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

            holder.atMemberLayout = (LinearLayout) rowView.findViewById(R.id.memberLayout);
            holder.atActiveLayout = (LinearLayout) rowView.findViewById(R.id.activeLayout);
            holder.txtFirst = (TextView) rowView.findViewById(R.id.firstName);
            holder.txtFirst.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.txtSecond = (TextView) rowView.findViewById(R.id.lastName);
            holder.txtSecond.setTypeface(EdApplication.HELVETICA_NEUE);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }
        try {
            Participants participants = suggestionParticipantsList.get(position);
            // Only a first row of type ACTIVE uses the active layout, showing the first name plain
            // and the last name in italics through Html.fromHtml; every other row uses the member
            // layout.
            if (position == 0 && participants.getReceiverType() == ReceiverType.ACTIVE.getId()) {
                holder.atActiveLayout.setVisibility(View.VISIBLE);
                holder.atMemberLayout.setVisibility(View.GONE);
                holder.txtFirst.setText(participants.getFirstName());
                String lastName = "<i>" + participants.getLastName() + "</i>";
                holder.txtSecond.setText(Html.fromHtml(lastName));
            } else {
                holder.atActiveLayout.setVisibility(View.GONE);
                holder.atMemberLayout.setVisibility(View.VISIBLE);
                if(type == 0) {
                    holder.headerView.setVisibility(View.VISIBLE);
                    // The header defaults to the people title, so receiver types not listed below
                    // keep it.
                    String headerTitle = context.getResources().getString(R.string.PFPeople);
                    if(participants.getReceiverType() == ReceiverType.INTERNALUSER.getId()) {
                        headerTitle = context.getResources().getString(R.string.PFPeople);
                    }else if(participants.getReceiverType() == ReceiverType.TEAM.getId()) {
                        headerTitle = context.getResources().getString(R.string.CommonTeams);
                    } else if(participants.getReceiverType() == ReceiverType.DEPARTMENT.getId()) {
                        headerTitle = context.getResources().getString(R.string.CommonDepartments);
                    } else if(participants.getReceiverType() == ReceiverType.LOCATION.getId()) {
                        headerTitle = context.getResources().getString(R.string.CommonLocations);
                    }
                    holder.headerView.setText(headerTitle);
                } else if(type == 1) {
                    holder.headerView.setVisibility(View.GONE);
                }

                // The first row gets the header drawable. Other rows clear any drawable left by
                // recycling and then use a light grey colour.
                if (position == 0) {
                    holder.headerView.setBackgroundResource(R.drawable.mention_header_background);
                } else {
                    holder.headerView.setBackgroundResource(0);
                    holder.headerView.setBackgroundColor(context.getResources().getColor(R.color.lightGrey));
                }

                // An empty thumbnail is replaced with the empty UUID string on the participant
                // object itself, so the shared list entry is changed.
                if (TextUtils.isEmpty(participants.getThumbnail())) {
                    participants.setThumbnail(Utils.emptyUUIDString());
                }
                // Only internal users pass their first and last names to the thumbnail helper;
                // teams, departments and locations pass empty names with their category label.
                if (participants.getReceiverType() == ReceiverType.INTERNALUSER.getId()) {
                    String firstName = participants.getFirstName();
                    String lastName = participants.getLastName();
                    com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(context, firstName, lastName, participants.getThumbnail(), participants.getFileName(), holder.profileImage, "AllEmployee");
                } else if (participants.getReceiverType() == ReceiverType.TEAM.getId()) {
                    com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(context, "", "", participants.getThumbnail(), participants.getFileName(), holder.profileImage, "Team");
                } else if (participants.getReceiverType() == ReceiverType.DEPARTMENT.getId()) {
                    com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(context, "", "", participants.getThumbnail(), participants.getFileName(), holder.profileImage, "Department");
                } else if (participants.getReceiverType() == ReceiverType.LOCATION.getId()) {
                    com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(context, "", "", participants.getThumbnail(), participants.getFileName(), holder.profileImage, "Location");
                }
                // Drops the first character of the receiver name. A name that matched a constraint
                // starting with "@" begins with that "@", and this hides it.
                holder.memberName.setText(participants.getReceiverName().substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    class ViewHolder {
        TextView memberName;
        BezelImageView profileImage;
        View dividerLine;
        TextView headerView;
        LinearLayout atMemberLayout;
        LinearLayout atActiveLayout;
        TextView txtFirst;
        TextView txtSecond;
    }

    /**
     * Following android.widget.Filter, performFiltering runs on a worker thread and publishResults
     * runs on the UI thread.
     */
    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with null values, so publishResults keeps
            // the current suggestions and invalidates the list.
            if (constraint != null) {
                if (finalMentionParticipantsList == null) {
                    finalMentionParticipantsList = new ArrayList<Participants>();
                } else {
                    finalMentionParticipantsList.clear();
                }
                String strConstraint = constraint.toString();
                // The text is cut to start at its last "@" only when that "@" is at index 0, or
                // follows a space or newline. At index 2 or later, a space before it also needs
                // the character before that space to differ from MentionHelper.charDelimiter; a
                // newline is accepted on its own, since && binds tighter than ||. For example, "
                // @jo" becomes "@jo", while "a@jo" stays whole.
                if (strConstraint.contains("@")) {
                    if (strConstraint.lastIndexOf("@") == 0) {//@ first text
                        constraint = strConstraint.substring(strConstraint.lastIndexOf("@"), strConstraint.length());
                    } else if (strConstraint.lastIndexOf("@") > 0 && strConstraint.lastIndexOf("@") < 2) {
                        if (strConstraint.charAt(strConstraint.lastIndexOf("@") - 1) == ' ' ||
                                strConstraint.charAt(strConstraint.lastIndexOf("@") - 1) == '\n') {//@ pos 1
                            constraint = strConstraint.substring(strConstraint.lastIndexOf("@"), strConstraint.length());
                        }
                    } else if (strConstraint.lastIndexOf("@") >= 2) {
                        if (strConstraint.charAt(strConstraint.lastIndexOf("@") - 1) == ' ' &&
                                strConstraint.charAt(strConstraint.lastIndexOf("@") - 2) != MentionHelper.charDelimiter ||
                                strConstraint.charAt(strConstraint.lastIndexOf("@") - 1) == '\n') {//@ from pos 2
                            constraint = strConstraint.substring(strConstraint.lastIndexOf("@"), strConstraint.length());
                        }

                        // This part runs only when the context is a ChatGroupMessageThread.
                        if (context instanceof ChatGroupMessageThread) {
                        // Collects the token spans that end up to the cursor and sorts them
                        // through the host, so the last element is the token nearest the cursor.
                        MentionRecipientCompletionView recipientCompletionView = ((ChatGroupMessageThread) context).getComposeBarObject();
                        Editable editable = recipientCompletionView.getText();
                        MentionTokenizerMultiAutocomplete.TokenImageSpan[] spansList = editable.getSpans(0, recipientCompletionView.getSelectionEnd(), MentionTokenizerMultiAutocomplete.TokenImageSpan.class);
                        ((ChatGroupMessageThread) context).sortSpan(spansList, editable);

                        String originalMsg = recipientCompletionView.getText().toString();
                        if (spansList.length > 0) {
                            int lastSpanEnd = editable.getSpanEnd(spansList[spansList.length - 1]);
                            int cursorIndex = recipientCompletionView.getSelectionEnd();
                            // When the cursor sits exactly one character after the last token and
                            // that character is "@", the constraint is rebuilt from the raw text
                            // with a leading space. Checking cursorIndex > lastSpanEnd first keeps
                            // lastSpanEnd + 1 within the text.
                            if (cursorIndex > lastSpanEnd && originalMsg.substring(lastSpanEnd, lastSpanEnd + 1).equalsIgnoreCase("@") && (cursorIndex == lastSpanEnd + 1)) {   //an @ typed directly after the last token
                                constraint = " " + strConstraint.substring(strConstraint.lastIndexOf("@"), strConstraint.length());
                            }
                        }
                        }
                    }
                }

                // Matching runs only while the thread screen's static eligibleToShowPopUp flag is
                // set; otherwise the results are empty.
                if (ChatGroupMessageThread.eligibleToShowPopUp
                        && mentionParticipantsList != null && constraint != null) {
                    for (int i = 0; i < mentionParticipantsList.size(); i++) {
                        if (mentionParticipantsList.get(i).getReceiverName().toLowerCase()
                                .startsWith(constraint.toString().toLowerCase()))
                            finalMentionParticipantsList.add(mentionParticipantsList.get(i));
                    }
                }
                FilterResults filterResults = new FilterResults();
                // A copy, so clearing the scratch buffer on the next run leaves the published list
                // unchanged.
                filterResults.values = new ArrayList<>(finalMentionParticipantsList);
                filterResults.count = finalMentionParticipantsList.size();
                return filterResults;
            }
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Values are null only for a null constraint, and the current suggestions are then
            // kept.
            if (results.values != null) {
                suggestionParticipantsList = (List<Participants>) results.values;
            }
            if (results.count > 0) {
                // Any context that is not a ChatGroupMessageThread is treated as a
                // PostCommentActivity when resizing the drop-down to the match count.
                if (context instanceof ChatGroupMessageThread) {
                    ((ChatGroupMessageThread) context).refreshDropDownHeight(results.count);
                } else {
                    ((PostCommentActivity) context).refreshDropDownHeight(results.count);
                }
                notifyDataSetChanged();
            } else {
                // With no matches the suggestions are already an empty list, and the view is told
                // its data is invalid.
                notifyDataSetInvalidated();
            }
        }
    }
}
