/*
 * Reads the second action of the link model in lower case and maps it to an account screen.
 * Sign-up, login, forgotten password and invitations start an activity and finish the current one,
 * while the two set-password actions call the splash's performSetPassword with the token from the
 * link. The screen used comes from BranchDeepLinkUtility.activity, which must be set before
 * executeAction runs. A model with fewer than two actions, or an unknown second action, does
 * nothing.
 */
package com.galnelia.bizchat.deeplink;

import android.app.Activity;
import android.content.Intent;

import com.galnelia.bizchat.ForgetPasswordActivity;
import com.galnelia.bizchat.LoginActivity;
import com.galnelia.bizchat.ManageInvitesActivity;
import com.galnelia.bizchat.SignupCompanyActivity;
import com.galnelia.bizchat.SplashScreenActivity;
import com.galnelia.bizchat.utils.Constants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.enums.AuthenticationType;

/**
 * Handles account links (sign up, log in, forgotten password, invitations, setting a password).
 * They run before any login, so the link activity is the splash.
 */
public class AccountLinkProcessor extends LinkProcessor {

    public AccountLinkProcessor(DeepLinkModel deepLinkModel) {
        model = deepLinkModel;
    }

    @Override
    public void executeAction() {
        // Only the second action chooses the screen; the first is not read here.
        if (model.getAction().size() > 1) {
            Activity activity = BranchDeepLinkUtility.activity;
            // Read once before the switch, though only the two set-password cases use it.
            String tokenId = getValueFromParamters(Constants.DL_PARAM_TOKEN_ID);
            switch (model.getAction().get(1).toLowerCase()) {
                case Constants.DL_ACTION_SIGNUP:
                    open(activity, new Intent(activity, SignupCompanyActivity.class));
                    break;
                case Constants.DL_ACTION_LOGIN:
                    open(activity, new Intent(activity, LoginActivity.class));
                    break;
                case Constants.DL_ACTION_FORGOT_PASSWORD:
                    Intent forgot = new Intent(activity, ForgetPasswordActivity.class);
                    // The tenant named in the link is handed to the forgot-password screen under
                    // the extra TENANTID.
                    forgot.putExtra("TENANTID", getValueFromParamters(Constants.DL_PARAM_TENANT_ID));
                    open(activity, forgot);
                    break;
                case Constants.DL_ACTION_MANAGE_INVITIES:
                    // Invitations need a session: a user not signed in is sent to login instead,
                    // and a failed session check counts as signed out.
                    open(activity, new Intent(activity, isLoggedIn() ? ManageInvitesActivity.class : LoginActivity.class));
                    break;
                case Constants.DL_ACTION_SET_EMPLOYEE_PASSWORD:
                    ((SplashScreenActivity) activity).performSetPassword(AuthenticationType.EmailCommandType.InvitedEmployeeAccountSetup.getId(), tokenId);
                    break;
                // Like the employee case above, this needs the link activity to be the
                // SplashScreenActivity and starts or finishes nothing itself; only the command
                // type passed differs.
                case Constants.DL_ACTION_SET_PRIMARY_PASSWORD:
                    ((SplashScreenActivity) activity).performSetPassword(AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId(), tokenId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finishing the current screen after starting the new one keeps it off the back stack.
     */
    private void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A failed session lookup is written to the file log and treated as not signed in.
     */
    private boolean isLoggedIn() {
        try {
            return EwpSession.getSharedInstance().isUserLoggedIn();
        } catch (EwpException e) {
            LoggerFile.appendString(Constants.DEEPLINK_TAG + ": AccountLinkProcessor: " + EwpException.toString(e.getStackTrace()));
            return false;
        }
    }
}
