/*
 * Turns a server-side EwpException into a user-facing message, or into a side effect when nothing
 * should be returned. checkResponse hands the exception to processEwpException, which switches on
 * its error type. Validation, authentication, reference and network types go to makeMessageString,
 * which walks every key of the exception's dataList and picks a localized string, and reference
 * cases go on to GetErrorMessageValue. Unmapped cases build a support report with
 * generateSystemErrorMessage, show it in a dialog through showSysetmErrorMessage and return an
 * empty string. Token errors clear app data and post a dialog on the UI thread, so the dialog
 * paths need mContext to be an Activity.
 */
package com.galnelia.bizchat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.SplashScreenActivity;
import com.galnelia.bizchat.pushnotification.PushInstallationManager;
import com.galnelia.bizchat.pushnotification.PushUtils;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions.ErrorDataType;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * Class is used to turn errors which are coming from server into human readable messages.
 * mContext param is the Activity from which the process is called
 * employeeQuickViews is list of EmployeeQuickView used to look up employee names by id
 * */
public class ReportingError {
  /**
   * Used for resource lookups and dialogs, and cast to Activity for runOnUiThread; a non-Activity
   * context makes that cast throw, and the surrounding catch only prints it, so no dialog appears.
   */
  private Context mContext;
  /**
   * Static, so it is shared by every instance. It is true from when the session-expired dialog is
   * built on the UI thread until any of its buttons is clicked.
   */
  public static  boolean isSessionDialogShowing=false;
  /**
   * Lookup list for GetEmployeeFullName; while it is null, every name lookup returns an empty
   * string.
   */
  private List<EmployeeQuickView> employeeQuickViews;

  public ReportingError(Context context) {
    mContext = context;
  }

  /**
   * Keeps the caller's list reference as given, so later changes the caller makes to that list
   * show up in lookups.
   */
  public void setEmployeeQuickViews(List<EmployeeQuickView> employeeQuickViewsSetter) {
    this.employeeQuickViews = employeeQuickViewsSetter;
  }
  /****
   *
   * @param ewpException exception which is got in response from server
   * @return human readable error string
   */

  public String checkResponse(EwpException ewpException) {
    // An empty result means the error was already handled by a dialog, a redirect, or the version
    // or downtime helpers, so the caller should show nothing more.
    return processEwpException(ewpException);
  }

  /****
   *
   * @param ewpException exception which is got in response from server
   * @return human readable error string
   * if system error exception then generating email
   */

  private String processEwpException(EwpException ewpException) {

    // Stays empty for every branch that handles the error itself rather than returning text.
    String errorMsg = "";
    switch (ewpException.errorType) {
      case SYSTEM_ERROR:
        // Only the first entry of message is compared, case-insensitively; message must be
        // non-null and non-empty, or get(0) throws.
        if ((ewpException.message).get(0).equalsIgnoreCase("open file issue")) {
          errorMsg = mContext.getResources().getString(R.string.PFActivityStreamUnableToShare);
        } else {
          errorMsg = generateSystemErrorMessage(ewpException, ErrorDataType.NONE);
          // The report text is shown in the dialog, and errorMsg is then reset so the caller does
          // not display the same text a second time; every system-style branch below follows this
          // pattern.
          showSysetmErrorMessage(errorMsg);
          errorMsg = "";
        }

        break;
      case VALIDATION_ERROR:
        errorMsg = makeMessageString(ewpException);
        break;
      case DUPLICATE:
        // Reads the sub type stored under NONE; equalsIgnoreCase lets a value such as "location"
        // match "Location".
        String duplicateFieldType = getDataFieldFromErrorSubType(ewpException.dataSubTypeList, ErrorDataType.NONE);
        if (duplicateFieldType.equalsIgnoreCase("Location")) {
          errorMsg = mContext.getResources().getString(R.string.EDLocationAlreadyExist);
        } else if (duplicateFieldType.equalsIgnoreCase("Department")) {
          errorMsg = mContext.getResources().getString(R.string.EDDepartmentAlreadyExist);
        } else if (duplicateFieldType.equalsIgnoreCase("TEAM")) {
          // no message for duplicate team
        } else if (duplicateFieldType.equalsIgnoreCase("invitedEmployee")) {
          errorMsg = mContext.getResources().getString(R.string.PFManageInviteAlreadyAccept);
        } else if (duplicateFieldType.equalsIgnoreCase("Tag")) {
          errorMsg = mContext.getResources().getString(R.string.PFTaskTagAlreadyExist);
        } else if (duplicateFieldType.equalsIgnoreCase("TenantUser")) {
          errorMsg = mContext.getResources().getString(R.string.PFEmailAlreadyExist);
        }else if (duplicateFieldType.equalsIgnoreCase("Restore folder")) {
          errorMsg = mContext.getResources().getString(R.string.DMRestoreFileErrorMsg);
        }else if (duplicateFieldType.equalsIgnoreCase("Update folder")) {
          errorMsg = mContext.getResources().getString(R.string.DMRenameFolderErrorMsg);
        }else if (duplicateFieldType.equalsIgnoreCase("Add folder")) {
          errorMsg = mContext.getResources().getString(R.string.DMDuplicateNewFolderErrorMsg);
        }else if (duplicateFieldType.equalsIgnoreCase("Move folder")) {
          errorMsg = mContext.getResources().getString(R.string.DMMoveFolderErrorMsg);
        }
        else {
          // Any duplicate field not listed above gets the support report dialog. A "TEAM"
          // duplicate leaves errorMsg empty and opens no dialog.
          errorMsg = generateSystemErrorMessage(ewpException, ErrorDataType.NONE);
          showSysetmErrorMessage(errorMsg);
          errorMsg = "";
        }
        break;
      case DATABASE_ERROR:
        errorMsg = generateSystemErrorMessage(ewpException, ErrorDataType.NONE);
        showSysetmErrorMessage(errorMsg);
        errorMsg = "";
        break;
      case CONCURRENCY_ERROR:
        errorMsg = mContext.getResources().getString(R.string.CommonConcurrencyError);
        break;
      case INVALID_VERSION:
        // A version mismatch is handed to Utils.versionHasChanged, and the empty result tells the
        // caller to show nothing.
        Utils.versionHasChanged(mContext, ewpException);
        errorMsg = "";
        break;
      case SECURITY_ERROR:
        Map<ErrorDataType, Map<String, String[]>> dataListErrorType = ewpException.dataList;
        // With no dataList detail, the generic concurrency text is the fallback.
        if (dataListErrorType == null || dataListErrorType.size() == 0) {
          errorMsg = mContext.getResources().getString(R.string.CommonConcurrencyError);
        }
        if (dataListErrorType != null) {
          // Every key is visited, and each one may overwrite errorMsg, so with several keys the
          // last one iterated decides the result. An UPDATE_FIELD key whose sub type is not
          // EmployeeRole keeps the previous value, which is the empty string if it comes first.
          for (ErrorDataType errorTypes : dataListErrorType.keySet()) {
            switch (errorTypes) {
              case UPDATE_FIELD:
                String updateFieldType = getDataFieldFromErrorSubType(ewpException.dataSubTypeList, ErrorDataType.UPDATE_FIELD);
                if (updateFieldType.equalsIgnoreCase("EmployeeRole")) {
                  errorMsg = mContext.getResources().getString(R.string.PFAtleastOneAdminRequired);

                }
                break;
              default:
                errorMsg = mContext.getResources().getString(R.string.CommonConcurrencyError);
            }
          }
        }
        break;
      case AUTHENTICATION_ERROR:
        errorMsg = makeMessageString(ewpException);
        break;

      case INVALID_REFERENCE:
        errorMsg = makeMessageString(ewpException);

      break;

      case INVALID_OPERATION_EXCEPTION:
      errorMsg = makeMessageString(ewpException);
      break;

      case NETWORK_ERROR:
          errorMsg = makeMessageString(ewpException);
          break;
      case DOWNTIME_ERROR:
        // Downtime is shown by Utils.downtimeDialog instead of returned text.
        Utils.downtimeDialog(mContext, ewpException);
        errorMsg = "";
        break;
      case DOWNTIME_EXCEPTION:
        errorMsg = makeMessageString(ewpException);
        break;
      case OPEN_FIRE_EXCEPTION:
        errorMsg = mContext.getResources().getString(R.string.CommonGeneralError);
        break;
      default:
        // Error types without a case of their own get the support report dialog and an empty
        // result.
        errorMsg = generateSystemErrorMessage(ewpException, ErrorDataType.NONE);
        showSysetmErrorMessage(errorMsg);
        errorMsg = "";
        break;
    }

    return errorMsg;
  }

  /**
   * @param ewpException error object is used to get human readable reason.
   * @return generated error message
   */
  public String makeMessageString(EwpException ewpException) {
    String errorMsg = "";
    String errorValue = "";
    Map<ErrorDataType, Map<String, String[]>> dataListErrorType = ewpException.dataList;
    Map<ErrorDataType, Map<String, String[]>> dataSubTypeErrorType = ewpException.dataSubTypeList;
    int sizeOfSubTypeError = 0;
    if (dataSubTypeErrorType != null) {
      sizeOfSubTypeError = dataSubTypeErrorType.size();
    }
    // With no dataList there is nothing to map, so the report dialog is shown; the loop below then
    // runs zero times for an empty map and skips entirely for null.
    if (dataListErrorType == null || dataListErrorType.size() == 0) {
      errorMsg = generateSystemErrorMessage(ewpException, ErrorDataType.NONE);
      showSysetmErrorMessage(errorMsg);
      errorMsg = "";
    }
    if (dataListErrorType != null) {
      // Each key overwrites errorMsg, so the value from the last key iterated is returned. For
      // example, a dataList holding both INVALID_EMAIL and NO_NETWORK returns whichever text the
      // map yields last.
      for (ErrorDataType errorTypes : dataListErrorType.keySet()) {
        switch (errorTypes) {
          case INVALID_LOGIN_TOKEN:
            // Returns the enum name as a marker string rather than localized text, so callers can
            // compare it instead of displaying it.
            errorMsg = "INVALID_LOGIN_TOKEN";
            try {
              // There are three outcomes. A logged-in user gets the session-expired dialog. A
              // stored user name for a version update gets the social-token dialog. Otherwise the
              // app goes straight to the login page and the update-version preference is cleared.
              // Session failures are only logged, and the marker is still returned.
              if (EwpSession.getSharedInstance().isUserLoggedIn()) {
                showSessionErrorMessage();
              } else if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getUserNameForUpdateVersion())) {
                // coming from update version
                showSocialTokenErrorMessage();
              } else {
                Utils.redirectToLoginPage(mContext);
                EwpSession.getSharedInstance().clearUpdateVersionPreference();
              }
            } catch (Exception e) {
              Log.e("exception", e.toString());
            }
            break;
          case INVALID_TOKEN_INFO:
            // Same branching as INVALID_LOGIN_TOKEN, with a different marker string.
            errorMsg = "INVALID_TOKEN_INFO";
            try {
              if (EwpSession.getSharedInstance().isUserLoggedIn()) {
                showSessionErrorMessage();
              } else if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getUserNameForUpdateVersion())) {
                //Invalid token coming from social login not normal login session expire
                showSocialTokenErrorMessage();
              } else {
                Utils.redirectToLoginPage(mContext);
                EwpSession.getSharedInstance().clearUpdateVersionPreference();
              }
            } catch (Exception e) {
              Log.e("exception", e.toString());
            }

            break;
          case REQUIRED:
            // dataSubTypeList must hold a REQUIRED entry; otherwise getDataFieldFromErrorSubType
            // throws a NullPointerException that is not caught here.
            errorValue = getDataFieldFromErrorSubType(dataSubTypeErrorType, ErrorDataType.REQUIRED);
            if (errorValue.equalsIgnoreCase("PostMessage")) {
              errorMsg = mContext.getResources().getString(R.string.PFPostMsgReqError);
            } else {
              errorMsg = generateSystemErrorMessage(ewpException, errorTypes);
              showSysetmErrorMessage(errorMsg);
              errorMsg = "";
            }
            break;
          case INVALID_FIELD_VALUE:
            errorValue = getDataFieldFromErrorSubType(dataSubTypeErrorType, ErrorDataType.INVALID_FIELD_VALUE);
            if (errorValue.equalsIgnoreCase("DeleteManager") || errorValue.equalsIgnoreCase("ChangeManagerDepartment")
                || errorValue.equalsIgnoreCase("ChangeManagerLocation") || errorValue.equalsIgnoreCase("ChangeManagerTeam")) {
              errorMsg = mContext.getResources().getString(R.string.EDEmployeeRemoveManagerMsg);
            } else if (errorValue.equalsIgnoreCase("DocumentNotFound")) {
              errorMsg = mContext.getResources().getString(R.string.CommonDocumentNotFoundMsg);
            } else if (errorValue.equalsIgnoreCase("ThreadId")) {
              // Returned as a marker string, like the token cases, rather than as localized text.
              errorMsg = "ThreadId";
            } else {
              errorMsg = generateSystemErrorMessage(ewpException, errorTypes);
              showSysetmErrorMessage(errorMsg);
              errorMsg = "";
            }

            break;
          case INVALID_DATA_TYPE:
            errorValue = getDataFieldFromErrorSubType(dataSubTypeErrorType, ErrorDataType.INVALID_DATA_TYPE);
            if (errorValue.equalsIgnoreCase("EmergencyContact")) {
              errorMsg = mContext.getResources().getString(R.string.CommonConcurrencyError);
            } else {
              errorMsg = generateSystemErrorMessage(ewpException, errorTypes);
              showSysetmErrorMessage(errorMsg);
              errorMsg = "";
            }
            break;
          case INVALID_EMAIL:
            // Utils.ScreenName is a static screen tag; it is cleared after use, so the
            // invite-specific text applies only to the next matching error.
            if (Utils.ScreenName.equalsIgnoreCase("SetupInvitedEmployeeAccount")) {
              errorMsg = mContext.getResources().getString(R.string.PFNotInviteUser);
              Utils.ScreenName = "";
            } else {
              errorMsg = mContext.getResources().getString(R.string.CommonInvalidEmail);
            }
            break;
          case INVALID_DOMAIN_NAME:
            errorMsg = mContext.getResources().getString(R.string.CommonInvalidEmail);
            break;

          case INVALID_PASSWORD:
            // Same one-shot screen check as INVALID_EMAIL, switching to the current-password
            // message on the change-password screen.
            if (Utils.ScreenName.equalsIgnoreCase("ChangePassword")) {
              errorMsg = mContext.getResources().getString(R.string.PFChangePasswordInvalidCurrentPassword);
              Utils.ScreenName = "";
            } else {
              errorMsg = mContext.getResources().getString(R.string.CommonInvalidPassword);
            }
            break;
          case REFERENCE_EXISTS:
            // errorValue holds whatever an earlier iteration left, which is empty if this key
            // comes first. GetErrorMessageValue uses it only as the fallback name when no "Name"
            // sub-type entry exists.
            errorMsg = GetErrorMessageValue(ewpException, dataSubTypeErrorType, errorValue);
            break;
          case REFERENCE_DELETED:
            errorMsg = GetErrorMessageValue(ewpException, dataSubTypeErrorType, errorValue);
            break;
          case BUSINESS_RULE_VIOLATION:
            // Any business rule other than "Move Folder" returns an empty string and opens no
            // dialog.
            errorValue = getDataFieldFromErrorSubType(dataSubTypeErrorType, ErrorDataType.BUSINESS_RULE_VIOLATION);
            if (errorValue.equalsIgnoreCase("Move Folder")) {
              errorMsg = mContext.getResources().getString(R.string.DMDestinationFolderSameErrorMsg);
            }
            else{
              errorMsg = "";
            }
            break;
          case INACTIVE_USER:
            errorMsg = mContext.getResources().getString(R.string.CommonConcurrencyError);
            break;
          case CIRCULAR_REFERENCE:
            errorMsg = mContext.getResources().getString(R.string.EDInvalidParentDepartment);
            break;
          case SELF_REFERENCE:
            errorMsg = mContext.getResources().getString(R.string.EDInvalidParentDepartment);
            break;
          case DOWNTIME_ERROR:
            Utils.downtimeDialog(mContext, ewpException);
            errorMsg = "";
            break;
          case NO_NETWORK:
            errorMsg = mContext.getResources().getString(R.string.CommonSlowNetworkConnectionMob);
            break;
          case CUSTOM_ERROR:
            // CUSTOM_ERROR reuses the slow-network text.
            errorMsg = mContext.getResources().getString(R.string.CommonSlowNetworkConnectionMob);
            break;
          default:
            errorMsg = generateSystemErrorMessage(ewpException, errorTypes);
            showSysetmErrorMessage(errorMsg);
            errorMsg = "";
            break;
        }
      }
    }
    return errorMsg;
  }


  /**
   * @param employeeId This will get full name of employee from the specified id passed.
   * @return returns the full name of employee.
   */
  public String GetEmployeeFullName(String employeeId) {
    String fullName = "";
    try {
      // A probe object carrying only the id. contains and indexOf find the stored view through
      // equals, so a match happens only if EmployeeQuickView equality compares employee ids.
      EmployeeQuickView employeeIdObj = new EmployeeQuickView();
      // UUID.fromString throws on a malformed or null id; the catch turns that into an empty name.
      employeeIdObj.setEmployeeId(UUID.fromString(employeeId));
      if (employeeQuickViews != null) {
        if (employeeQuickViews.contains(employeeIdObj)) {
          EmployeeQuickView employeeQuickView = employeeQuickViews.get(employeeQuickViews.indexOf(employeeIdObj));
          // For example, first name "Ana" and last name "Ruiz" give "Ana Ruiz". A null part is
          // concatenated as the text "null".
          fullName = employeeQuickView.getFirstName() + " " + employeeQuickView.getLastName();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return fullName;
  }

  /**
   * @param dataSubTypeError holds user friendly name of fields
   * @param errorType        name used when the sub type carries no "Name" entry
   * @return generated message from calling function
   */
  public String GetErrorMessageValue(EwpException ewpException, Map<ErrorDataType, Map<String, String[]>> dataSubTypeError, String errorType) {
    String ErrorValue = "";
    // Starts as the caller's fallback name and is replaced by any "Name" sub-type entry found
    // below.
    String nameValue = errorType;
    String erroDescription = "";
    Map<String, String[]> errorContentList = new HashMap<>();
    // dataSubTypeError must be non-null, or this loop throws. nameValue and erroDescription carry
    // over between iterations, so a later type without its own Name entry reuses an earlier one.
    // The result from the last type iterated wins.
    for (ErrorDataType eType : dataSubTypeError.keySet()) {
      Map<String, String[]> errorSubTypes = dataSubTypeError.get(eType);
      for (Map.Entry<String, String[]> entry : errorSubTypes.entrySet()) {
        // Keys are trimmed and compared case-insensitively, so " name " matches. Only the first
        // element of each value array is read, and an empty array would throw.
        String keyValue = entry.getKey().toString().trim();
        if (keyValue.equalsIgnoreCase("Name")) {
          nameValue = entry.getValue()[0];
        }
        if (keyValue.equalsIgnoreCase("Value")) {
          erroDescription = entry.getValue()[0];
        }
      }
      switch (eType) {
        case REFERENCE_EXISTS:
          if (nameValue.equalsIgnoreCase("EMPLOYEE")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("Teams")) {
            // no message for team references
          } else if (nameValue.equalsIgnoreCase("Location")) {
            if (erroDescription != null && erroDescription.contains(",")) {
              ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
            } else {
              ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
            }
          } else if (nameValue.equalsIgnoreCase("Department")) {
            if (erroDescription != null && erroDescription.contains(",")) {
              ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
            } else {
              ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
            }
          } else if (nameValue.equalsIgnoreCase("manager")) {
            ErrorValue = mContext.getResources().getString(R.string.EDEmployeeDeleteManagerMsg);
          } else if (nameValue.equalsIgnoreCase("invitedEmployee")) {
            ErrorValue = mContext.getResources().getString(R.string.PFManageInviteAlreadyAccept);
          } else if (nameValue.equalsIgnoreCase("Thumbnail")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("Member")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("User")) {
            ErrorValue = mContext.getResources().getString(R.string.PFInvitedUerAlreadySetPassword);
          } else if (!TextUtils.isEmpty(nameValue)) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else {
            // Here the generated report is returned as the message text and no dialog is opened,
            // although generateSystemErrorMessage still calls sendEmail.
            ErrorValue = generateSystemErrorMessage(ewpException, eType);
          }

          break;

        case REFERENCE_DELETED:
          if (nameValue.equalsIgnoreCase("EMPLOYEE")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("User")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("Teams")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("Location")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("Department")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("manager")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("ReportsTo")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("invitedEmployee")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("StatusConfig")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("Thumbnail")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("EmployeeContact")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("Receiver")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else if (nameValue.equalsIgnoreCase("RoomId")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);

          } else if (nameValue.equalsIgnoreCase("TaskRemoveAssignee")) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);

          } else if (!TextUtils.isEmpty(nameValue)) {
            ErrorValue = mContext.getResources().getString(R.string.CommonConcurrencyError);
          } else {
            ErrorValue = generateSystemErrorMessage(ewpException, eType);
          }
          break;
        default:
          // Sub types other than the two reference kinds show the report dialog and reset the
          // result, so an earlier iteration's message is lost.
          ErrorValue = generateSystemErrorMessage(ewpException, eType);
          showSysetmErrorMessage(ErrorValue);
          ErrorValue = "";
          break;
      }
    }

    return ErrorValue;
  }

  /**
   * @param dataSubTypeErrorList sub type details of the error, by error data type
   * @param errorObject          to search the required field form errordatatype
   * @return converting the message using response from server
   */

  public String getDataFieldFromErrorSubType(Map<ErrorDataType, Map<String, String[]>> dataSubTypeErrorList, ErrorDataType errorObject) {
    Map<String, String[]> errorContentList = new HashMap<>();
    // If dataSubTypeErrorList is null or has no entry for errorObject, the loop below throws a
    // NullPointerException.
    errorContentList = dataSubTypeErrorList.get(errorObject);
    String fieldValue = "";
    // Each key overwrites fieldValue, so with several keys the last one iterated wins, and an
    // empty inner map yields "". For example, {"Field": ["PostMessage"]} returns "PostMessage".
    for (String key : errorContentList.keySet()) {
      fieldValue = errorContentList.get(key)[0];
    }
    return fieldValue;
  }

  /**
   * generating email body from exception
   */
  private String generateSystemErrorMessage(EwpException ewpException, ErrorDataType errorTypes) {
    try {
      // The return value is discarded; an EwpException thrown here is printed and does not stop
      // the report from being built.
      EwpSession.getSharedInstance().isUserLoggedIn();
    } catch (EwpException e) {
      e.printStackTrace();
    }
    String errorMsg = "";
    // The report is assembled step by step on one SupportAlertEmail, and ewpErrorMessage is read
    // after every append call and before sendEmail.
    SupportAlertEmail supportAlertEmail = new SupportAlertEmail(mContext);
    supportAlertEmail.appendIdentificationData();
    supportAlertEmail.appendEwpError(ewpException, errorTypes);
    supportAlertEmail.appendStackTraceString(ewpException.toString());
    supportAlertEmail.appendUrlString(ewpException.getUrl());
    supportAlertEmail.appendMethodName(ewpException.getMethodName());
    supportAlertEmail.appendClassName(ewpException.getClassName());
    supportAlertEmail.appendRequestBody(ewpException.getRequestBody());
    errorMsg = supportAlertEmail.ewpErrorMessage;
    try {
      EwpSession.getSharedInstance().isUserLoggedIn();
    } catch (EwpException e) {
      e.printStackTrace();
    }
    // Called after the message is captured, with an empty string argument.
    supportAlertEmail.sendEmail("");
    return errorMsg;
  }

  private void showSessionErrorMessage() {
    try {
      // Clearing the push tray and queuing the DELETE operation happen on the calling thread,
      // before the dialog is posted to the UI thread.
      PushUtils.clearPushTray(mContext);
      PushInstallationManager.getInstance(mContext).performOperationInBackground("DELETE");
      ((Activity) mContext).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Set on the UI thread before app data is cleared, and reset in the click handler
          // whichever button is pressed.
          isSessionDialogShowing = true;
          Utils.clearApplicationData(mContext, true, true);
          Utils.showAlertDialog(mContext, "", mContext.getString(R.string.CommonLoginSessionExpired), mContext.getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Only the positive button redirects to login and clears the update-version
              // preference; any click resets the flag and dismisses the dialog.
              if (which == DialogInterface.BUTTON_POSITIVE) {
                Utils.redirectToLoginPage(mContext);
                EwpSession.getSharedInstance().clearUpdateVersionPreference();
              }
              isSessionDialogShowing = false;
              dialog.dismiss();
            }
          }, 0);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void showSocialTokenErrorMessage() {
    try {
      ((Activity) mContext).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Utils.clearApplicationData(mContext, true, true);
          // Resets the splash-screen authentication flag after clearing data and before the dialog
          // is shown.
          SplashScreenActivity.isAuthenticationCallFromSplash = false;
          Utils.showAlertDialog(mContext, "", mContext.getString(R.string.PFSocialTokenExpireMsg), mContext.getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (which == DialogInterface.BUTTON_POSITIVE) {
                Utils.redirectToLoginPage(mContext);
              }
              dialog.dismiss();
            }
          }, 0);
        }
      });
    } catch (Exception e) {
      // Logs the stack trace through the online logger as well as printing it.
      LoggerOnlineOps.printLog("[Login]: ", "Exception at SocialTokenExpire Dialog" + EwpException.toString(e.getStackTrace()));
      e.printStackTrace();
    }
  }

  private void showSysetmErrorMessage(final String systemError) {
    try {
      // Skips the dialog when the Activity is finishing, and only writes a log line instead.
      if (mContext != null && !((Activity) mContext).isFinishing()) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The positive button opens the support email flow through
            // Utils.sendEmailForUnhandledException with a fixed recipient; the cancel button only
            // dismisses.
            Utils.showAlertDialogAndHandle(mContext, "", systemError, mContext.getString(R.string.PFShareMore), mContext.getString(R.string.CommonCancelBtn), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                  Utils.sendEmailForUnhandledException(new String[]{"support@helpdesk.example"}, mContext);
                }
                dialog.dismiss();
              }
            }, 0);
          }
        });
      } else {
        Log.i(getClass().getSimpleName(), "Activity Context Finished !");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
