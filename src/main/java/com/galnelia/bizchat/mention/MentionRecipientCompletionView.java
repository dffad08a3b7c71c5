/*
 * Compose-field token view for mention recipients. Its three constructors defer to the base class,
 * and getViewForObject inflates the mention token layout for a Participants entry. The token shows
 * the trimmed receiver name, which can be selected and long-pressed.
 */
package com.galnelia.bizchat.mention;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.pelnevio.employeedirectory.Participants;

public class MentionRecipientCompletionView extends MentionTokenizerMultiAutocomplete<Participants> {

    public MentionRecipientCompletionView(Context context) {
        super(context);
    }

    public MentionRecipientCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionRecipientCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Participants receipent) {
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against this view's parent with attachToRoot false, so the parent type shapes
        // the layout params without the token being added to the parent.
        LinearLayout view = (LinearLayout) l.inflate(R.layout.mention_recepiant_token, (ViewGroup) MentionRecipientCompletionView.this.getParent(), false);
        ((TextView) view.findViewById(R.id.name)).setText(receipent.getReceiverName().trim());
        ((TextView) view.findViewById(R.id.name)).setTextIsSelectable(true);
        ((TextView) view.findViewById(R.id.name)).setTypeface(EdApplication.HELVETICA_NEUE);
        // Long clicks are enabled on the name so that its selectable text can be long-pressed.
        view.findViewById(R.id.name).setLongClickable(true);
        return view;
    }

}
