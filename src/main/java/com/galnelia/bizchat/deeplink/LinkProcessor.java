/*
 * Dispatches a parsed deep link to a processor chosen by its first action segment, then decides
 * whether it may run. processLink builds one subclass per call and keeps it in the static
 * linkProcessor. Subclass constructors overwrite the static model that getValueFromParamters
 * reads, so each new processor replaces the link seen by earlier ones. Account links run at once.
 * Other links must pass BranchDeepLinkUtility.isAllowLinkToProcess and
 * checkShouldProcessDeepLinkOrNot before executeAction; otherwise they either resume the splash
 * screen's normal flow or clear app data and go to login.
 */
package com.galnelia.bizchat.deeplink;

import android.app.Activity;

import com.galnelia.bizchat.SplashScreenActivity;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerFile;

import java.util.Set;

public abstract class LinkProcessor {
    /**
     * Shared by every subclass. Each constructor overwrites it, and getValueFromParamters reads
     * whatever it currently holds.
     */
    public static DeepLinkModel model;
    /**
     * Holds the last processor built. processLink clears it before choosing a new one.
     */
    public static LinkProcessor linkProcessor;

    public static void processLink(DeepLinkModel deepLinkModel) {

        Activity activity = BranchDeepLinkUtility.activity;
        linkProcessor = null;

        // An empty action list or an unknown first segment leaves linkProcessor null, and the call
        // does nothing. "home" and "today" map to the same processor, and matching ignores case.
        if (deepLinkModel.getAction().size() > 0) {
            String firstActionEntity = deepLinkModel.getAction().get(0).toLowerCase();
            switch (firstActionEntity) {
                case "employee":
                    linkProcessor = new EmployeeLinkProcessor(deepLinkModel);
                    break;
                case "account":
                    linkProcessor = new AccountLinkProcessor(deepLinkModel);
                    break;
                case "team":
                    linkProcessor = new TeamLinkProcessor(deepLinkModel);
                    break;
                case "location":
                    linkProcessor = new LocationLinkProcessor(deepLinkModel);
                    break;
                case "department":
                    linkProcessor = new DepartmentLinkProcessor(deepLinkModel);
                    break;
                case "task":
                    linkProcessor = new TaskLinkProcessor(deepLinkModel);
                    break;
                case "post":
                    linkProcessor = new PostLinkProcessor(deepLinkModel);
                    break;
                case "home":
                case "today":
                    linkProcessor = new TodayLinkProcesssor(deepLinkModel);
                    break;
                case "document":
                    linkProcessor = new DocumentLinkProcessor(deepLinkModel);
                    break;
                case "chat":
                    linkProcessor = new ChatLinkProcessor(deepLinkModel);
                    break;
                case "notification":
                    linkProcessor = new NotificationLinkProcessor(deepLinkModel);
                    break;
                case "debug":
                    linkProcessor = new DebugLinkProcessor(deepLinkModel);
                    break;
                default:
                    break;
            }
        }


        if (linkProcessor != null) {
            // Account links are handled without the login/session checks.
            if (linkProcessor instanceof AccountLinkProcessor) {
                linkProcessor.executeAction();
            } else {
                if (BranchDeepLinkUtility.isAllowLinkToProcess(linkProcessor)) {
                    // An allowed link that should not be processed now continues the splash
                    // screen's normal flow. The cast requires the current deep-link activity to be
                    // a SplashScreenActivity, or it throws ClassCastException.
                    if (BranchDeepLinkUtility.checkShouldProcessDeepLinkOrNot()) {
                        linkProcessor.executeAction();
                    } else {
                        SplashScreenActivity splashScreenActivity = (SplashScreenActivity) activity;
                        splashScreenActivity.normalFlow();
                    }
                } else {
                    try {
                        // A disallowed link from a logged-in user, or from one past first launch,
                        // clears application data and redirects to login. A first-time user just
                        // continues the splash flow. If reading the session throws EwpException,
                        // it is logged and nothing else happens.
                        if (EwpSession.getSharedInstance().isUserLoggedIn() || !EwpSession.getSharedInstance().getisForFirstTime()) {
                            Utils.clearApplicationData(BranchDeepLinkUtility.activity, true, true);
                            Utils.redirectToLoginPage(BranchDeepLinkUtility.activity);
                        } else {
                            SplashScreenActivity splashScreenActivity = (SplashScreenActivity) activity;
                            splashScreenActivity.normalFlow();
                        }
                    } catch (EwpException e) {
                        LoggerFile.appendString("DEEPLINK_TAG:    Exception at LinkProcessor when check preference if userloggedIn and come for Firsttime:" + EwpException.toString(e.getStackTrace()));
                    }
                }
            }
        }
    }

    public abstract void executeAction();

    /**
     * Scans the parameter keys and returns the value of the first one whose name matches ignoring
     * case; for example "entityId" or "ENTITYID" both match "entityid". With no parameters or no
     * match it returns an empty string.
     */
    public String getValueFromParamters(String paramName) {
        if (model.getParameter().size() > 0) {
            Set<String> allparameters = model.getParameter().keySet();
            for (String param : allparameters
            ) {
                if (param.equalsIgnoreCase(paramName)) {
                    return model.getParameter().get(param);
                }
            }
        }
        return "";
    }
}
