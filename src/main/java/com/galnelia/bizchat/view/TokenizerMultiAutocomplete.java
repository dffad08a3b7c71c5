package com.galnelia.bizchat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galnelia.bizchat.mention.MentionTokenizerMultiAutocomplete;

import java.util.List;

/**
 * Token field of the post screen. Token spans, watchers and the TokenListener are the mention
 * field's; subclasses decide where a chosen object's token goes through addObject.
 */
public abstract class TokenizerMultiAutocomplete<T> extends MentionTokenizerMultiAutocomplete<T> {

    public TokenizerMultiAutocomplete(Context context) {
        super(context);
    }

    public TokenizerMultiAutocomplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TokenizerMultiAutocomplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a token for each object, in list order.
     */
    public void addObjectList(List<T> objects) {
        for (T object : objects) {
            addObject(object);
        }
    }
}
