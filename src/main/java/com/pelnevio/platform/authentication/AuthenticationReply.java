package com.pelnevio.platform.authentication;

import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.tenant.TenantRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login reply: the user's login token and the companies (tenants) the user works for, each
 * with its own token and set-up state.
 */
public class AuthenticationReply {

    private String loginToken = "";
    private List<TenantRegister> tenantList = new ArrayList<TenantRegister>();

    public String getLoginToken() {
        return loginToken;
    }

    public List<TenantRegister> getTenantList() {
        return tenantList;
    }

    /**
     * Reads {"LoginToken", "TenantList": [{"TenantId", "Name", "UserId", "LoginToken",
     * "AccountSetup", "InvitedUser", "TokenId"}]}; a tenant without a token of its own uses the
     * user's.
     */
    public static AuthenticationReply parseJson(JSONObject jsReader) throws JSONException {
        AuthenticationReply reply = new AuthenticationReply();
        reply.loginToken = jsReader.optString("LoginToken");
        JSONArray tenants = jsReader.optJSONArray(Commons.TENANT_LIST);
        for (int i = 0; tenants != null && i < tenants.length(); i++) {
            JSONObject tenant = tenants.getJSONObject(i);
            TenantRegister register = new TenantRegister();
            register.setTenantId(UUID.fromString(tenant.getString(Commons.TENANT_ID)));
            register.setUserId(UUID.fromString(tenant.optString(Commons.USER_ID, jsReader.optString(Commons.USER_ID))));
            register.setName(tenant.optString(Commons.NAME));
            register.setLoginToken(tenant.optString("LoginToken", reply.loginToken));
            register.setIsAccountSetup(tenant.optBoolean("AccountSetup"));
            register.setIsInvitedUSer(tenant.optBoolean("InvitedUser"));
            register.setInvitedEmployeeTokenId(tenant.optString(Commons.TOKEN_ID));
            reply.tenantList.add(register);
        }
        return reply;
    }
}
