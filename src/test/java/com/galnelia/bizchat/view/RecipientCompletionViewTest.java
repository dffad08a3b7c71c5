/*
 * Drives RecipientCompletionView as a token field of BaseModel recipients. One recipient arrives
 * through addObjectList and another through addObject, which also replaces the text typed after
 * the first chip. The listener records each add and remove in events as +name or -name. The looper
 * is idled after each addition so the field's posted updates land before the text is read.
 */
package com.galnelia.bizchat.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.pelnevio.platform.commons.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecipientCompletionViewTest {

    /**
     * Filled by the listener callbacks in the order they fire and compared as a whole at the end.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * A picked recipient replaces the name typed after the last chip, the chips read as comma
     * separated names, and deleting into a chip removes the whole recipient.
     */
    @Test
    public void recipientsBecomeCommaSeparatedChips() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecipientCompletionView field = new RecipientCompletionView(activity);
        activity.setContentView(field);
        field.setTokenListener(new TokenizerMultiAutocomplete.TokenListener<BaseModel>() {
            @Override
            public void onTokenAdded(BaseModel token) {
                events.add("+" + token.getFullName());
            }

            @Override
            public void onTokenRemoved(BaseModel token) {
                events.add("-" + token.getFullName());
            }
        });

        field.addObjectList(Arrays.asList(recipient("Anna", "Lee")));
        ShadowLooper.idleMainLooper();
        // The partial name Sa sits after the first chip and is expected to vanish when Sales is
        // added.
        field.append("Sa");
        field.addObject(recipient("Sales", ""));
        ShadowLooper.idleMainLooper();
        // Each chip reads as the full name followed by a comma and a space; the empty second name
        // leaves Sales with no space before its comma.
        assertEquals("Anna Lee, Sales, ", field.getText().toString());

        // Offsets 3 to 4 fall inside the Anna Lee chip, so this one-character delete removes the
        // whole chip and fires onTokenRemoved.
        field.getText().delete(3, 4);
        assertEquals("Sales, ", field.getText().toString());
        assertEquals("[+Anna Lee, +Sales, -Anna Lee]", events.toString());
    }

    /**
     * Going by the expected text, getFullName joins name and name2 with a space, or gives name
     * alone when name2 is empty.
     */
    private static BaseModel recipient(String name, String name2) {
        BaseModel model = new BaseModel();
        model.setName(name);
        model.setName2(name2);
        return model;
    }
}
