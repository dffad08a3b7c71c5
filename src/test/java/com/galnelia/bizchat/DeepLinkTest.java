/*
 * Opens app links through the splash screen with a signed-in user and checks which screen is shown
 * at the end. A team link with a known id must open the group info screen listing the team and its
 * members. Links with an unknown, malformed or empty id must end on the dialog screen.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelnevio.platform.helper.EwpSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * An app link tapped on a signed-in device: it opens what it names from the data on the device,
 * or says the item is not there.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends AuthSteps {

    /**
     * Id of a team held in the signed-in user's data; opening it must show Launch crew with Ana
     * Silva and Dev Patel.
     */
    private static final String TEAM = "6b985210-6d74-4a40-accf-c447b2b6c14f";

    private static Activity openLink(String link) throws Exception {
        // The session's tenant id is appended as "&tenantid=...", so every link passed in must
        // already carry a query string, which is why each one here ends in an entityid parameter.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link + "&tenantid=" + EwpSession.getSharedInstance().getStringTenantId()));
        // The link reaches SplashScreenActivity as an ACTION_VIEW intent, and the screen returned
        // is whatever that screen leads to.
        return AppStart.follow(Robolectric.buildActivity(SplashScreenActivity.class, view).setup().get());
    }

    @Test
    public void aTeamLinkOpensItsMembersAndALinkToNothingSaysSo() throws Exception {
        login("ben@northwind.example", "Harbor#22");

        Activity team = openLink("bizchat://team/memberlist?entityid=" + TEAM);
        assertEquals(GroupInfoActivityNew.class, team.getClass());
        String shown = AppStart.shownText(team);
        assertTrue(shown, shown.contains("Launch crew") && shown.contains("Ana Silva") && shown.contains("Dev Patel"));

        // A random UUID is well formed but matches nothing on the device, which separates the
        // not-found case from the malformed ones.
        Activity missing = openLink("bizchat://task/detail?entityid=" + UUID.randomUUID());
        assertEquals(DialogActivity.class, missing.getClass());
    }

    @Test
    public void aLinkWithAMalformedOrEmptyIdSaysTheItemIsNotThere() throws Exception {
        login("ben@northwind.example", "Harbor#22");

        // A non-UUID id and an empty id must both lead to the same dialog screen as a missing
        // item.
        assertEquals(DialogActivity.class, openLink("bizchat://department/profile?entityid=not-an-id").getClass());
        assertEquals(DialogActivity.class, openLink("bizchat://task/detail?entityid=").getClass());
    }
}
