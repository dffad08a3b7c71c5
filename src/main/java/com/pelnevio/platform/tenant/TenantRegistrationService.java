package com.pelnevio.platform.tenant;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.enums.RequesterType;
import com.pelnevio.platform.utils.enums.ServiceName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The steps of login after the user is authenticated: a session for the chosen company, the
 * device's registration and the download of the company's database. Until the database is in
 * place the session holds no token, so these calls send the chosen company's.
 */
public class TenantRegistrationService extends BaseService {

    /**
     * The company whose device registration ran last; the login screen opens the session for it
     * once its database is in place.
     */
    public static TenantRegister selectedTenant;

    public TenantRegistrationService() {
        tagName = PlatformConstants.LOGIN_TAG;
    }

    /**
     * A session for one of the user's companies; the callback gets an AuthenticationReply under
     * "AuthenticateUser", as after a login.
     */
    public void setMultiUserSessionUsingTenant(String email, TenantRegister tenant, double latitude, double longitude,
                                               RequestCallback callback) throws EwpException {
        JSONObject body = new JSONObject();
        try {
            body.put(Commons.LOGIN_EMAIL, email);
            body.put(Commons.TENANT_ID, tenant.getTenantId().toString());
            body.put(Commons.LATITUDE, latitude);
            body.put(Commons.LONGITUDE, longitude);
        } catch (JSONException e) {
            throw new EwpException(e);
        }
        NetworkAsyncTask task = new NetworkAsyncTask(getServerUrl(ServiceName.AUTHENTICATION)
                + (tenant.isInvitedUSer() ? Commons.INVITED_EMPLOYEES_TENANTS : Commons.EMPLOYEES_TENANTS), Commons.PUT,
                Commons.AUTH_USER_A, body.toString(), tagName);
        task.setAccessToken(tenant.getLoginToken());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticationReplyParser(callback));
    }

    /**
     * The user's login token as the authentication service sees it, under "GetLoginUserToken".
     */
    public void getUserToken(String email, TenantRegister tenant, RequestCallback callback) {
        NetworkAsyncTask task = new NetworkAsyncTask(getServerUrl(ServiceName.AUTHENTICATION) + Commons.AUTH_CONTROLLER + Commons.LOGIN_USER_TOKEN,
                Commons.GET, Commons.LOGIN_USER_TOKEN_A, "", tagName);
        task.setAccessToken(tenant.getLoginToken());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Registers this device for the company, which becomes the selected one. A device without an
     * id gets one first; the reply's Key/Value list names the device id to use and the server's,
     * both kept in the session, and reaches the callback as a list under "RegisterDevice".
     */
    public void registerDevice(String email, TenantRegister tenant, RequestCallback callback) throws EwpException {
        selectedTenant = tenant;
        final EwpSession session = EwpSession.getSharedInstance();
        if (TextUtils.isEmpty(session.getDeviceId())) {
            session.setDeviceId(UUID.randomUUID().toString());
        }
        JSONObject body = new JSONObject();
        try {
            body.put("DeviceId", session.getDeviceId());
            body.put(Commons.LOGIN_EMAIL, email);
            body.put(Commons.DEVICE_TYPE, Build.MODEL);
            body.put(Commons.OS, "Android " + Build.VERSION.RELEASE);
            body.put(Commons.REQUEST_DEVICE_TYPE, RequesterType.ANDROID.getId());
        } catch (JSONException e) {
            throw new EwpException(e);
        }
        NetworkAsyncTask task = new NetworkAsyncTask(getServerUrl(ServiceName.AUTHENTICATION) + "tenantusers/registerdevice", Commons.PUT,
                Commons.REGISTER_DEVICE_A, body.toString(), tagName);
        task.setAccessToken(tenant.getLoginToken());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ReplyParser(callback) {
            @Override
            protected Object parse(String reply) throws JSONException {
                JSONArray entries = new JSONArray(reply);
                String deviceId = getValueFromKey(entries, "DeviceId");
                String serverDeviceId = getValueFromKey(entries, "ServerDeviceId");
                if (!TextUtils.isEmpty(deviceId)) {
                    session.setDeviceId(deviceId);
                }
                if (!TextUtils.isEmpty(serverDeviceId)) {
                    session.setServerDeviceId(serverDeviceId);
                }
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (int i = 0; i < entries.length(); i++) {
                    list.add(entries.getJSONObject(i));
                }
                return list;
            }
        });
    }

    /**
     * Downloads the selected company's database for this device. The callback gets the gzip
     * stream under "InitTenantAppData" and saves it as ewAppsData.db.
     */
    public void initializeDataForTenant(RequestCallback callback) throws EwpException {
        NetworkAsyncTask task = new NetworkAsyncTask(getServerUrl(ServiceName.AUTHENTICATION) + "tenantusers/initdatafortenant", Commons.GET,
                "InitTenantAppData", "", tagName) {
            @Override
            protected Object readResult(HttpResponse httpResponse) throws IOException {
                return httpResponse.getEntity().getContent();
            }
        };
        task.setAccessToken(selectedTenant.getLoginToken());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }
}
