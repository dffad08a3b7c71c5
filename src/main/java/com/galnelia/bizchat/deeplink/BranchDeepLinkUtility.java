package com.galnelia.bizchat.deeplink;

import android.app.Activity;
import android.net.Uri;

import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.SplashScreenActivity;
import com.galnelia.bizchat.chatbackend.chatenum.ChatEntityType;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.common.EDNotificationLog;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.DeviceInfo;
import com.pelnevio.platform.helper.DeviceInfoData;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.enums.EDEntityType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds deep-link models from push data, from links that open the app and from in-app targets,
 * and decides whether a link may run now.
 */
public class BranchDeepLinkUtility {
    /**
     * The screen that handles the link: the splash for links that open the app, else the screen
     * in front.
     */
    public static Activity activity;

    /**
     * Reads {desktop_url, action:[…], parameters:[{Key, Value}]}. Missing parts stay empty.
     */
    public static DeepLinkModel prepareDeepLinkModel(JSONObject jsonObject) {
        DeepLinkModel model = new DeepLinkModel();
        JSONArray actions = jsonObject.optJSONArray(Constants.DL_ACTION);
        for (int i = 0; actions != null && i < actions.length(); i++) {
            model.getAction().add(actions.optString(i));
        }
        JSONArray parameters = jsonObject.optJSONArray(Constants.DL_PARAMS);
        for (int i = 0; parameters != null && i < parameters.length(); i++) {
            JSONObject parameter = parameters.optJSONObject(i);
            if (parameter != null) {
                model.getParameter().put(parameter.optString(Constants.DL_KEY), parameter.optString(Constants.DL_VALUE));
            }
        }
        return model;
    }

    /**
     * Reads a link that opened the app: bizchat://task/detail?entityid=… or
     * https://host/task/detail?entityid=…. The path gives the actions, the query the parameters.
     */
    public static DeepLinkModel prepareDeepLinkModel(Uri uri) {
        DeepLinkModel model = new DeepLinkModel();
        if ("bizchat".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null) {
            model.getAction().add(uri.getHost());
        }
        model.getAction().addAll(uri.getPathSegments());
        for (String name : uri.getQueryParameterNames()) {
            model.getParameter().put(name, uri.getQueryParameter(name));
        }
        return model;
    }

    /**
     * Opens an entity from inside the app (a notification row, a search result) through the same
     * processors as a link. notificationLogType picks the member list for member changes;
     * chatMessageId is the message to show in a chat.
     */
    public static void createModelAndRedirect(int entityType, String entityId, int notificationLogType, String chatMessageId) {
        DeepLinkModel model = new DeepLinkModel();
        String module;
        String next = Constants.DL_ACTION_PROFILE;
        if (entityType == EDEntityType.EMPLOYEE.getId()) {
            module = Constants.DL_ACTION_EMPLOYEE;
        } else if (entityType == EDEntityType.DEPARTMENT.getId()) {
            module = Constants.DL_ACTION_DEPARTMENT;
            next = notificationLogType == EDNotificationLog.ON_MY_DEPARTMENT_MEMBERS_CHANGE.getId() ? Constants.DL_ACTION_MEMBER_LIST : next;
        } else if (entityType == EDEntityType.LOCATION.getId()) {
            module = Constants.DL_ACTION_LOCATION;
            next = notificationLogType == EDNotificationLog.ON_MY_LOCATION_MEMBERS_CHANGE.getId() ? Constants.DL_ACTION_MEMBER_LIST : next;
        } else if (entityType == EDEntityType.EMPLOYEE_GROUP.getId()) {
            module = Constants.DL_ACTION_TEAM;
            next = notificationLogType == EDNotificationLog.ON_MY_TEAM_MEMBERS_CHANGE.getId() ? Constants.DL_ACTION_MEMBER_LIST : next;
        } else if (entityType == EDEntityType.POST_MESSAGE.getId() || entityType == EDEntityType.LIKE_POST_MESSAGE.getId()) {
            module = Constants.DL_ACTION_POST;
            next = Constants.DL_ACTION_DETAIL;
        } else if (entityType == EDEntityType.TASKS.getId() || entityType == EDEntityType.NEW_TASK.getId()) {
            module = Constants.DL_ACTION_TASK;
            next = Constants.DL_ACTION_DETAIL;
        } else if (entityType == EDEntityType.DM_DOCUMENT.getId()) {
            module = Constants.DL_ACTION_DOCUMENT;
            next = Constants.DL_ACTION_DETAIL;
            model.getParameter().put(Constants.DL_PARAM_DOCUMENT_ID, entityId);
        } else if (entityType == ChatEntityType.CHAT_THREAD.getId() || entityType == ChatEntityType.CHAT_ROOM.getId()) {
            module = Constants.DL_ACTION_CHAT;
            next = entityType == ChatEntityType.CHAT_ROOM.getId() ? Constants.DL_ACTION_ROOM : Constants.DL_ACTION_THREAD;
            model.getParameter().put(Constants.THREAD_ID, entityId);
            model.getParameter().put(Constants.MESSAGE_ID, chatMessageId);
        } else {
            return;
        }
        model.getAction().add(module);
        model.getAction().add(next);
        model.getParameter().put(Constants.DL_PARAM_ENTITY_ID, entityId);
        model.getParameter().put(Constants.DL_PARAM_TENANT_ID, EwpSession.getSharedInstance().getStringTenantId());
        activity = Utils.activity != null && !Utils.activity.isFinishing() ? Utils.activity : HomeActivity.activity;
        LinkProcessor.processLink(model);
    }

    /**
     * Handles the link the splash was opened with: an e-mail link (ctype and tid) goes to the
     * set-password flow, any other link to its processor; a link naming nothing goes on with the
     * normal start.
     */
    public static void checkAndProcessBranchDeepLink() {
        SplashScreenActivity splash = (SplashScreenActivity) activity;
        Uri data = splash.getIntent().getData();
        if (data != null && data.getQueryParameter("ctype") != null) {
            splash.processEmailClick();
            return;
        }
        DeepLinkModel model = data == null ? null : prepareDeepLinkModel(data);
        if (model == null || model.getAction().isEmpty()) {
            splash.normalFlow();
            return;
        }
        LoggerFile.appendString(Constants.DEEPLINK_E_TAG + " link " + model.getAction());
        LinkProcessor.processLink(model);
    }

    /**
     * A link may open its screen now only for a signed-in user whose device is set up; else the
     * start goes on as without a link.
     */
    public static boolean checkShouldProcessDeepLinkOrNot() {
        try {
            DeviceInfo deviceInfo = new DeviceInfoData().getUserInfoAsEntity();
            return deviceInfo != null && deviceInfo.isInitialized() && EwpSession.getSharedInstance().isUserLoggedIn();
        } catch (EwpException e) {
            LoggerFile.appendString(Constants.DEEPLINK_TAG + ": checkShouldProcessDeepLinkOrNot: " + EwpException.toString(e.getStackTrace()));
            return false;
        }
    }

    /**
     * A link addressed to another company, or to another user, must not open here. Links that
     * name neither are allowed.
     */
    public static boolean isAllowLinkToProcess(LinkProcessor linkProcessor) {
        String tenantId = linkProcessor.getValueFromParamters(Constants.DL_PARAM_TENANT_ID);
        String userId = linkProcessor.getValueFromParamters(Constants.DL_PARAM_RECIPIENT_USER_ID);
        EwpSession session = EwpSession.getSharedInstance();
        return (tenantId.isEmpty() || tenantId.equalsIgnoreCase(session.getStringTenantId()))
                && (userId.isEmpty() || userId.equalsIgnoreCase(session.getStringUserId()));
    }
}
