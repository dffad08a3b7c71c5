package com.galnelia.bizchat.mentionbackend.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * A message's mentions read from its own mention list: a second message does not lend its
 * mentions, and a message without mentions shows an id in its text as written.
 */
@RunWith(RobolectricTestRunner.class)
public class MentionHelperTest {

    private static final String ANA = UUID.randomUUID().toString();
    private static final String BEN = UUID.randomUUID().toString();
    private static final String D = MentionHelper.delimiter;

    private static String mentionOf(String mentionId, String name) {
        return "[{\"MentionId\":\"" + mentionId + "\",\"EntityId\":\"" + UUID.randomUUID()
                + "\",\"EntityType\":1,\"EntityName\":\"" + name + "\",\"Deleted\":0}]";
    }

    @Test
    public void eachMessageNamesItsOwnMention() {
        MentionHelper first = new MentionHelper("Hi " + D + ANA + D + ", the deck is up", mentionOf(ANA, "Ana Silva"));
        new MentionHelper("Thanks " + D + BEN + D, mentionOf(BEN, "Ben Carter"));

        assertEquals("Hi Ana Silva, the deck is up", first.GenerateSearchText());
    }

    @Test
    public void anIdInAMessageWithoutMentionsStaysAsWritten() {
        String order = UUID.randomUUID().toString();

        assertEquals("Order " + order + " is ready", new MentionHelper("Order " + D + order + D + " is ready", "[]").GenerateSearchText());
    }
}
