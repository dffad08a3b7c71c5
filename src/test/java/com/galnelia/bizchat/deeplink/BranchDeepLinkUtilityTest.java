/*
 * Builds DeepLinkModel values with BranchDeepLinkUtility, from push JSON and from app link URIs.
 * It then checks the resulting actions and parameters, and whether the tenant check accepts a
 * TaskLinkProcessor.
 */
package com.galnelia.bizchat.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BranchDeepLinkUtilityTest {

    @Test
    public void pushDataBecomesActionsAndParameters() throws Exception {
        // The action array becomes the model's action list in order, and each Key/Value pair
        // becomes an entry in the parameter map.
        DeepLinkModel model = BranchDeepLinkUtility.prepareDeepLinkModel(new JSONObject(
                "{\"desktop_url\":\"https://x/task/detail\",\"action\":[\"task\",\"detail\"],"
                        + "\"parameters\":[{\"Key\":\"EntityId\",\"Value\":\"42\"},{\"Key\":\"tenantid\",\"Value\":\"t1\"}]}"));

        assertEquals(Arrays.asList("task", "detail"), model.getAction());
        assertEquals("42", model.getParameter().get("EntityId"));
        // The stored key is "tenantid" but the lookup asks for "TENANTID", so
        // getValueFromParamters must match keys without regard to case.
        assertEquals("t1", new TaskLinkProcessor(model).getValueFromParamters("TENANTID"));
    }

    @Test
    public void anAppLinkNamesItsModuleByHost() {
        // The URI host gives the first action and the path segment the second; the query becomes
        // the parameters, with the key's case unchanged.
        DeepLinkModel model = BranchDeepLinkUtility.prepareDeepLinkModel(Uri.parse("bizchat://team/memberlist?entityid=7"));

        assertEquals(Arrays.asList("team", "memberlist"), model.getAction());
        assertEquals("7", model.getParameter().get("entityid"));
    }

    @Test
    public void aLinkForAnotherCompanyIsRefused() {
        DeepLinkModel own = BranchDeepLinkUtility.prepareDeepLinkModel(Uri.parse("bizchat://task/detail?entityid=1"));
        DeepLinkModel foreign = BranchDeepLinkUtility.prepareDeepLinkModel(Uri.parse("bizchat://task/detail?entityid=1&tenantid=other"));

        // The link with no tenantid passes, while the same link with tenantid=other is refused.
        assertTrue(BranchDeepLinkUtility.isAllowLinkToProcess(new TaskLinkProcessor(own)));
        assertFalse(BranchDeepLinkUtility.isAllowLinkToProcess(new TaskLinkProcessor(foreign)));
    }
}
