/*
 * Builds a settings screen with one labelled switch per log flag reported by AppLoggerController,
 * and keeps each switch in step with where that flag is stored. onCreate sets up the status bar
 * and action bar, then setView inflates a row for every map entry and sets its initial state from
 * the session's per-area values, or from Singleton for the ChatXmpp flag. Toggling a switch writes
 * the flag back to AppLoggerController and to the matching session setter, and for ChatXmpp-Debug
 * it also starts or stops the chat listener service.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.chat.ChatMessageReceivedListenerService;
import com.galnelia.bizchat.chat.ChatXMPPConnect;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.logger.AppLoggerController;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.SwitchButton;
import com.pelnevio.platform.helper.EwpSession;

import java.util.Map;

public class ApplicationLogger extends BaseAppCompatActivity{
    public LinearLayout contain;
    public SwitchButton switchfilebtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_logger);

        // Publishes this screen through the static Utils.activity; BaseAppCompatActivity.onDestroy
        // clears it again only if it still points here.
        Utils.activity=this;
        // Only on API 19 exactly is the statusBarBackground view tinted with the primary dark
        // colour; on every other level that view is hidden.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        }
        else
        {
            View statusBarBackground = findViewById(R.id.statusBarBackground);
            statusBarBackground.setVisibility(View.GONE);

        }


        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFHelpAndSupportAppLogFilesMob)));
        setView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        try
        {
            // If no view has focus, getCurrentFocus returns null and the resulting exception is
            // caught and printed, so the Up handling below still runs.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(id==android.R.id.home)
            finish();

        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the action bar offers only the Up button.
        return true;
    }

    void setView() {
        contain=(LinearLayout)findViewById(R.id.contain);
        Map<String, Boolean> map = AppLoggerController.getInstance().getAllLogFlags();
        Log.d("size","size"+map.size());
        int i=0;
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            View    itemView = getLayoutInflater().inflate(
                    R.layout.item_applogger, null);
            TextView tvLog = (TextView) itemView.findViewById(R.id.tvlog);
            tvLog.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            // The label is the key's text before its first hyphen, for example ChatXmpp-Debug
            // shows ChatXmpp; a key with no hyphen is shown whole.
            String[] str=entry.getKey().toString().split("-");
            tvLog.setText(str[0]);
            // The field is overwritten on every pass and ends up holding the last row's switch;
            // the listener uses its buttonView argument instead, so each callback acts on the
            // switch that fired.
            switchfilebtn=(SwitchButton) itemView.findViewById(R.id.switchfilebtn);
            // The full key is kept as the tag so the listener can tell which flag this switch
            // controls.
            switchfilebtn.setTag(entry.getKey().toString());
            // The initial state comes from where each flag is stored rather than from the map's
            // Boolean value; keys are compared ignoring case, and a key matching none of these
            // branches, such as PushSync-Debug, leaves the switch's state unchanged.
            if(entry.getKey().toString().equalsIgnoreCase("ChatXmpp-Debug"))
            {
                if(Singleton.isChatXMPPDebugOn)
                    switchfilebtn.setChecked(true);
                else
                    switchfilebtn.setChecked(false);
            }else if(entry.getKey().toString().equalsIgnoreCase("Analytics-Debug"))
                switchfilebtn.setChecked(EwpSession.getSharedInstance().isAnalyticsValue());
            else if(entry.getKey().toString().equalsIgnoreCase("Chat-Debug"))
                switchfilebtn.setChecked(EwpSession.getSharedInstance().isChatValue());
            else if(entry.getKey().toString().equalsIgnoreCase("Login-Debug"))
                switchfilebtn.setChecked(EwpSession.getSharedInstance().isLoginValue());
            else if(entry.getKey().toString().equalsIgnoreCase("People-Debug"))
                switchfilebtn.setChecked(EwpSession.getSharedInstance().isPeopleValue());
            else if(entry.getKey().toString().equalsIgnoreCase("Post-Debug"))
                switchfilebtn.setChecked(EwpSession.getSharedInstance().isPostValue());
            else if(entry.getKey().toString().equalsIgnoreCase("Push-Debug"))
                switchfilebtn.setChecked(EwpSession.getSharedInstance().isPushValue());
            else if(entry.getKey().toString().equalsIgnoreCase("Sync-Debug"))
                switchfilebtn.setChecked(EwpSession.getSharedInstance().isSyncValue());
            else if(entry.getKey().toString().equalsIgnoreCase("Task-Debug"))
                switchfilebtn.setChecked(EwpSession.getSharedInstance().isTaskValue());
            // Rows get sequential view ids 0, 1, 2 and so on in map iteration order.
            switchfilebtn.setId(i);

            // The listener is attached only after setChecked above, so setting the initial state
            // does not fire it and cannot start or stop the service or rewrite any flag during
            // setup.
            switchfilebtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is always saved in AppLoggerController first; the branches below
                    // then update the matching session or Singleton value.
                    AppLoggerController.getInstance().setLogFlag(buttonView.getTag().toString(), isChecked);
                    if(buttonView.getTag().toString().equalsIgnoreCase("ChatXmpp-Debug"))
                    {
                        if(isChecked)
                        {
                            Singleton.setIsChatXMPPDebugOn(true);
                            ChatXMPPConnect.Flag="true";
                            // The listener service is started only when no service intent is
                            // stored or Singleton has no connection; the intent is saved so the
                            // off branch can stop that same service.
                            if(Singleton.getServiceintent()==null||Singleton.getCon()==null)
                            {
                                Intent intent = new Intent(ApplicationLogger.this,ChatMessageReceivedListenerService.class);
                                Singleton.setServiceintent(intent);
                                startService(intent);
                            }

                        }

                        else {
                            ChatXMPPConnect.Flag="false";
                            Singleton.setIsChatXMPPDebugOn(false);
                            // Stopping is skipped when no intent was ever stored in Singleton.
                            if(Singleton.getServiceintent()!=null)
                                stopService(Singleton.getServiceintent());
                        }


                    }
                    else if(buttonView.getTag().toString().equalsIgnoreCase("PushSync-Debug"))
                        EwpSession.getSharedInstance().setPushSyncValue(isChecked);
                    else if(buttonView.getTag().toString().equalsIgnoreCase("Analytics-Debug"))
                        EwpSession.getSharedInstance().setAnalyticsValue(isChecked);
                    else if(buttonView.getTag().toString().equalsIgnoreCase("Chat-Debug"))
                        EwpSession.getSharedInstance().setChatValue(isChecked);
                    else if(buttonView.getTag().toString().equalsIgnoreCase("Login-Debug"))
                        EwpSession.getSharedInstance().setLoginValue(isChecked);
                    else if(buttonView.getTag().toString().equalsIgnoreCase("People-Debug"))
                        EwpSession.getSharedInstance().setPeopleValue(isChecked);
                    else if(buttonView.getTag().toString().equalsIgnoreCase("Post-Debug"))
                        EwpSession.getSharedInstance().setPostValue(isChecked);
                    else if(buttonView.getTag().toString().equalsIgnoreCase("Push-Debug"))
                        EwpSession.getSharedInstance().setPushValue(isChecked);
                    else if(buttonView.getTag().toString().equalsIgnoreCase("Sync-Debug"))
                        EwpSession.getSharedInstance().setSyncValue(isChecked);
                    else if(buttonView.getTag().toString().equalsIgnoreCase("task-Debug"))
                        EwpSession.getSharedInstance().setTaskValue(isChecked);
                }
            });
            contain.addView(itemView);
            i++;
        }
    }
}
