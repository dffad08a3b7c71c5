package com.galnelia.bizchat.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelia.bizchat.R;
import com.pelnevio.platform.commons.BaseModel;

/**
 * Recipient field of a new post: each chosen person, team, department or location becomes a chip
 * followed by ", ", so the text reads as comma separated names and the comma tokenizer finds the
 * name being typed after the last chip.
 */
public class RecipientCompletionView extends TokenizerMultiAutocomplete<BaseModel> {

    public RecipientCompletionView(Context context) {
        super(context);
    }

    public RecipientCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecipientCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the name typed before the cursor with the recipient's chip. Posted, like the
     * mention field's, so the chip goes in after the current text change has finished.
     */
    @Override
    public void addObject(final BaseModel object) {
        post(new Runnable() {
            @Override
            public void run() {
                if (object == null) {
                    return;
                }
                Editable text = getText();
                int cursor = getSelectionEnd() < 0 ? text.length() : getSelectionEnd();
                int start = new CommaTokenizer().findTokenStart(text, cursor);
                text.delete(start, cursor);
                insertSpanForPersist(object, object.getFullName().trim() + ",", start);
            }
        });
    }

    @Override
    protected View getViewForObject(BaseModel recipient) {
        TextView view = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.recipient_token, (ViewGroup) getParent(), false);
        view.setText(recipient.getFullName().trim());
        return view;
    }
}
