package com.pelnevio.platform.authentication;

import android.os.AsyncTask;

import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.enums.AuthenticationType;
import com.pelnevio.platform.utils.enums.ServiceName;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account calls of the authentication service: login, passwords, sign-up, e-mail change and
 * the company's rename and deletion. Each reply reaches the callback under the request name the
 * screens dispatch on; only the login reply is parsed, into an AuthenticationReply.
 */
public class Authentication extends BaseService {

    public Authentication() {
        tagName = PlatformConstants.LOGIN_TAG;
    }

    /**
     * Logs in with e-mail and password, or with a Google or Facebook token (authenticationType,
     * AuthenticationType ids), from the given place.
     */
    public void authenticateUser(String email, String password, double latitude, double longitude, int authenticationType,
                                 String oAuthAccessToken, final RequestCallback callback)
            throws EwpException, JSONException, UnsupportedEncodingException {
        JSONObject body = new JSONObject();
        body.put(Commons.LOGIN_EMAIL, email);
        body.put(Commons.PASSWORD, password);
        body.put(Commons.AUTHENTICATION_TYPE, authenticationType);
        body.put(Commons.OAUTH_ACCESS_TOKEN, oAuthAccessToken);
        body.put(Commons.LATITUDE, latitude);
        body.put(Commons.LONGITUDE, longitude);
        new NetworkAsyncTask(getServerUrl(ServiceName.AUTHENTICATION) + Commons.TENANT_USERS_AUTHENTICATE_USER, Commons.PUT,
                Commons.AUTH_USER_A, body.toString(), tagName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticationReplyParser(callback));
    }

    /**
     * Checks the password (or social token) again before the account is changed or deleted; the
     * reply holds the OpAccessToken for that one change.
     */
    public void authenticationForDeleteTenant(String email, String password, int authenticationType, String oAuthAccessToken,
                                              RequestCallback callback) throws EwpException {
        send("tenantusers/authenticateuserfordeletetenant", Commons.PUT, Commons.AUTH_USER_DELETE_TENANT, callback,
                Commons.LOGIN_EMAIL, email, Commons.PASSWORD, password, Commons.AUTHENTICATION_TYPE, authenticationType,
                Commons.OAUTH_ACCESS_TOKEN, oAuthAccessToken);
    }

    /**
     * Whether the user of the company already has a password of their own; the reply holds
     * Success. It answers under the name of requiredSetPassword.
     */
    public void canChangePassword(UUID tenantId, String email, RequestCallback callback) {
        send(Commons.TENANT_USERS_CAN_CHANGE_PASSWORD, Commons.PUT, Commons.REQUIRED_SET_PASSWORD, callback,
                Commons.TENANT_ID, String.valueOf(tenantId), Commons.LOGIN_EMAIL, email);
    }

    /**
     * The details of the token of a set-password e-mail link; commandType (EmailCommandType id)
     * tells an invitation, a sign-up and a password reset apart.
     */
    public void requiredSetPassword(String tokenId, int commandType, RequestCallback callback) {
        String path = commandType == AuthenticationType.EmailCommandType.ResetPassword.getId() ? Commons.EMPLOYEE_RESET_PASSWORD_TOKEN
                : commandType == AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId() ? Commons.EMPLOYEES_PRIMARY_USER_TOKENS
                : Commons.INVITED_EMPLOYEES_TOKEN;
        send(path + tokenId, Commons.GET, Commons.REQUIRED_SET_PASSWORD, callback);
    }

    /**
     * Makes a company with its first user; the reply holds LoginEmail, SystemPassword and the
     * TokenId that sets the user's own password.
     */
    public void signUp(String tenantName, String firstName, String lastName, String email, RequestCallback callback) {
        send(Commons.EMPLOYEE_SIGN_UP_TENANT, Commons.POST, Commons.SIGN_UP_USER_A, callback, Commons.TENANT_NAME, tenantName,
                Commons.FIRST_NAME, firstName, Commons.LAST_NAME, lastName, Commons.LOGIN_EMAIL, email);
    }

    /**
     * Sets the first password through the token of a sign-up (PrimaryUserAccountSetup) or of an
     * invitation (any other command type).
     */
    public void setupPrimaryUserOrInvitedEmployeePassword(String email, String password, String tokenId, int authenticationType,
                                                          int commandType, RequestCallback callback) {
        boolean primaryUser = commandType == AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId();
        send(primaryUser ? Commons.EMPLOYEES_SET_UP_PRIMARY_USER_ACCOUNT : Commons.EMPLOYEE_SET_UP_INVITED_EMPLOYEE_ACCOUNT, Commons.PUT,
                primaryUser ? Commons.SET_PRIMARY_USER_PASSWORD : Commons.SET_INVITED_EMPLOYEE_PASSWORD, callback,
                Commons.LOGIN_EMAIL, email, Commons.PASSWORD, password, Commons.TOKEN_ID, tokenId, Commons.AUTHENTICATION_TYPE, authenticationType);
    }

    /**
     * Sets a new password through the token of a reset link.
     */
    public void resetPassword(String email, String password, String tokenId, String tenantId, RequestCallback callback) {
        send(Commons.EMPLOYEES_RESET_PASSWORD, Commons.PUT, Commons.RESET_PASSWORD, callback, Commons.LOGIN_EMAIL, email,
                Commons.PASSWORD, password, Commons.TOKEN_ID, tokenId, Commons.TENANT_ID, tenantId);
    }

    /**
     * The companies of an e-mail, in the reply's TenantList.
     */
    public void getEmployeeList(String email, boolean includePrimaryUser, boolean includeInvitedUser, RequestCallback callback) {
        send("employees/tenantlist", Commons.PUT, Commons.GET_EMPLOYEE_List, callback, Commons.LOGIN_EMAIL, email,
                Commons.INCLUDE_PRIMARY_USER, includePrimaryUser, Commons.INCLUDE_INVITED_USER, includeInvitedUser);
    }

    /**
     * Mails a password reset link; the reply holds Success.
     */
    public void forgotPassword(String email, String tenantId, RequestCallback callback) {
        send(Commons.EMPLOYEE_REQUEST_RESET_PASSWORD, Commons.PUT, Commons.FORGOT_PASSWORD, callback, Commons.LOGIN_EMAIL, email,
                Commons.TENANT_ID, tenantId);
    }

    public void changePassword(String email, String newPassword, String oldPassword, RequestCallback callback) {
        send(Commons.USERS_CHANGE_PASSWORD, Commons.PUT, Commons.CHANGE_PASSWORD, callback, Commons.LOGIN_EMAIL, email,
                Commons.OLD_PASSWORD, oldPassword, Commons.NEW_PASSWORD, newPassword);
    }

    /**
     * Moves the login to a new e-mail, with the OpAccessToken of authenticationForDeleteTenant.
     */
    public void changeEmail(String email, String newEmail, String opAccessToken, RequestCallback callback) {
        send("employees/changeemail", Commons.PUT, Commons.CHANGE_EMAIL, callback, Commons.LOGIN_EMAIL, email, "NewEmail", newEmail,
                "OpAccessToken", opAccessToken);
    }

    /**
     * Deletes the company, with the OpAccessToken of authenticationForDeleteTenant.
     */
    public void deleteTenant(String tenantId, String opAccessToken, RequestCallback callback) {
        send("employees/deletetenant", Commons.PUT, Commons.DELETE_TENANT, callback, Commons.TENANT_ID, tenantId, "OpAccessToken", opAccessToken);
    }

    public void updateTenant(UUID tenantId, String name, RequestCallback callback) {
        send(Commons.EMPLOYEES_UPDATE_TENANT, Commons.PUT, Commons.UPDATE_TENANT, callback, Commons.TENANT_ID, String.valueOf(tenantId),
                Commons.NAME, name);
    }

    /**
     * Sends a JSON object of the name, value pairs to the path of the authentication service.
     */
    private void send(String path, String httpMethod, String requestName, RequestCallback callback, Object... pairs) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        new NetworkAsyncTask(getServerUrl(ServiceName.AUTHENTICATION) + path, httpMethod, requestName,
                pairs.length == 0 ? "" : new JSONObject(body).toString(), tagName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }
}
