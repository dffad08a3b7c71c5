package com.pelnevio.employeedirectory.employee;

import android.os.AsyncTask;

import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.enums.ServiceName;

import java.util.UUID;

import org.json.JSONException;

/**
 * Employee changes that go straight to the server: saving a profile from the edit screen or the
 * first-login setup, and deleting an employee. Each reply (an array of sync transactions) comes
 * back to the callback under the request name: UpdateEmployeeUser, UpdateEmployeeUserProfile or
 * DeleteEmployee. The calls go to the employee directory service.
 */
public class EmployeeOnLineActionService extends BaseService {

    /**
     * PUT employees with the whole edited profile.
     */
    public void updateEmployee(EmployeeModel employeeModel, RequestCallback callback) throws JSONException {
        send(getServerUrl(ServiceName.ED) + Commons.EMPLOYEES, "PUT", Commons.UPDATE_EMPLOYEE_USER,
                employeeModel.toJsonObject().toString(), callback);
    }

    /**
     * PUT employeesprofile with the profile the user set up at first login.
     */
    public void updateEmployeeUserProfile(EmployeeModel employeeModel, RequestCallback callback) throws JSONException {
        send(getServerUrl(ServiceName.ED) + Commons.EMPLOYEES_PROFILE, "PUT", Commons.UPDATE_EMPLOYEE_USER_PROFILE,
                employeeModel.toJsonObject().toString(), callback);
    }

    /**
     * DELETE employees/{employeeId}/{deviceId}/{new uuid}, the last two so the server can echo the
     * deletion back to this device through sync.
     */
    public void deleteEmployee(UUID employeeId, RequestCallback callback) throws EwpException {
        send(getServerUrl(ServiceName.ED) + Commons.EMPLOYEES + "/" + employeeId + "/" + EwpSession.getSharedInstance().getDeviceId()
                + "/" + UUID.randomUUID(), "DELETE", Commons.DELETE_EMPLOYEE, null, callback);
    }

    private void send(String url, String httpMethod, String requestName, String body, RequestCallback callback) {
        NetworkAsyncTask task = new NetworkAsyncTask(url, httpMethod, requestName, body, PlatformConstants.PEOPLE_TAG);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }
}
