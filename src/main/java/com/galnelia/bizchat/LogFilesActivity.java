/*
 * Lists the log file names supplied by LoggerFile and lets the user open one, or switch into an
 * edit mode where several can be checked and then deleted or attached to an email. The list, its
 * adapter and the action bar items share state: isEditMode picks which menu items show,
 * Selcteditms enables or disables Email and Delete, and filelist is the backing data that deletion
 * shrinks in place. Any change to these is followed by invalidating the options menu so that
 * onCreateOptionsMenu rebuilds the items from the current state. Email sending is prepared on a
 * background thread, with the progress wheel shown before it starts and hidden when it ends.
 */
package com.galnelia.bizchat;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.LogFilesAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.utils.LoggerFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/*===================================================================================

          LogFilesActivity.java - logfiles Activity
 
 ====================================================================================*/
public class LogFilesActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private final Logger log  = Logger.getLogger(LogFilesActivity.class);
    /**
     * Intent extra keys read by SyncDetailActivity: the chosen file name and the class name of the
     * activity that opened it.
     */
    static final String FILEPATH = "filepath";
    static final String FROMACTIVIY = "fromactivity";
    TextView TvEdit;
    private ListView lvLogFiles;
    private LogFilesAdapter  logFilesAdapter;
    /**
     * True while rows can be checked; it decides whether a row tap opens the file or changes the
     * selection, and whether Home and Back leave the screen or only leave edit mode.
     */
    boolean isEditMode = false;
    public SparseBooleanArray checkedItemPosition;
    /**
     * Number of rows currently checked, recounted on each row tap in edit mode; Email and Delete
     * are enabled only when it is above zero.
     */
    int Selcteditms = 0;
    MenuItem menuEdit,menuEmail,menuDelete;
    /**
     * Set to false when the menu is built with no files, so onPrepareOptionsMenu keeps Edit
     * hidden.
     */
    boolean isShowEdit  = true;
    TextView tvNoDataMsg;
    public ProgressWheel loading;
    /**
     * Mutable copy of the log file names; deletion removes entries here, and row positions in the
     * list index into it.
     */
    List<String> filelist;
    LoggerFile loggerFile;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_files);
        // Shares this activity through a static field in Utils.
        Utils.activity  = LogFilesActivity.this;

          // The status bar view is tinted only on KitKat; on every other version it is hidden.
          if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT) {
              Utils.setStatusBarColor(this,findViewById(R.id.statusbar),getResources().getColor(R.color.colorPrimaryDark),true);
         }else {
              findViewById(R.id.statusbar).setVisibility(View.GONE);
          }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFHelpAndSupportLogFilesMob)));
        lvLogFiles  = (ListView) findViewById(R.id.lvLogFiles);
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsg);
        loading     = (ProgressWheel) findViewById(R.id.progressWheel);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvNoDataMsg.setText(getResources().getString(R.string.PFLogNoLogFilesMob));
        loggerFile  = new LoggerFile();
        // The array is wrapped in a new ArrayList so entries can be removed later; Arrays.asList
        // alone would reject removal.
        filelist = new ArrayList<String>(Arrays.asList(loggerFile.getLogFileNameList()));
        // Drops every null entry, so a null name never reaches the adapter. For example, {a, null,
        // b} becomes [a, b].
        filelist.removeAll(Collections.singleton(null));
        // The adapter is created only when there are files; otherwise logFilesAdapter stays null,
        // the list is hidden, and the no-files message is shown.
        if(filelist.size()>0){
            logFilesAdapter = new LogFilesAdapter(LogFilesActivity.this,filelist);
        }else{
            lvLogFiles.setVisibility(View.GONE);
            tvNoDataMsg.setVisibility(View.VISIBLE);
        }
        lvLogFiles.setAdapter(logFilesAdapter);
        lvLogFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Outside edit mode a tap opens the file in SyncDetailActivity.
                        if (!isEditMode) {
                        Intent activityIntent = new Intent(LogFilesActivity.this,SyncDetailActivity.class);
                        activityIntent.putExtra(FILEPATH, logFilesAdapter.getItem(position));
                        activityIntent.putExtra(FROMACTIVIY, LogFilesActivity.class.getName());
                        startActivity(activityIntent);
                        }else {
                        // In edit mode the ListView has already toggled the tapped row, so the
                        // count is rebuilt from scratch. Unchecked rows can stay in the array with
                        // a false value, which is why each entry is tested: {0:false, 2:true}
                        // gives 1.
                        Selcteditms = 0;
                        checkedItemPosition = lvLogFiles.getCheckedItemPositions();
                        for (int i = 0; i < checkedItemPosition.size(); i++) {
                            if (checkedItemPosition.valueAt(i) == true) {
                                Selcteditms = Selcteditms + 1;
                            }
                        }
                        // Rebuilds the menu so Email and Delete pick up the new enabled state.
                        invalidateOptionsMenu();
                        supportInvalidateOptionsMenu();
                    }
                    }
                });
        Log.d("File List: ", filelist.toString());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        // The Edit item is shown as a custom white text view rather than an icon, and tapping that
        // text does the same as selecting the item.
        menuEdit    = menu.findItem(R.id.edit_Item);
        menuEdit.setIcon(0);
        ViewGroup.LayoutParams  params  = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        TvEdit = new TextView(LogFilesActivity.this);
        TvEdit.setLayoutParams(params);
        TvEdit.setTextColor(getResources().getColor(R.color.white));
        TvEdit.setText(getString(R.string.CommonEdit));
        TvEdit.setPadding(0, 0, 30, 0);
        TvEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dim_done_textsize));
        TvEdit.setTypeface(EdApplication.HELVETICA_NEUE);
        MenuItemCompat.setActionView(menuEdit, TvEdit);
        TvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no files the Edit text does nothing.
                if (filelist.size() > 0) {
                    if (!isEditMode) {
                        editLogfiles();
                    } else
                        finishEditmode();
                }
            }
        });
        if(filelist.size()==0) {
            isShowEdit  = false;
        }
        menuDelete  = menu.findItem(R.id.action_delete);
        menuEmail   = menu.findItem(R.id.action_email);
        menuDelete.setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonDeleteBtn)));
        menuEmail.setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonEmail)));
        // Edit mode shows Email and Delete in place of Edit; normal mode shows only Edit.
        if (!isEditMode) {
            menuEmail.setVisible(false);
            menuDelete.setVisible(false);
            menuEdit.setVisible(true);
        } else {
            menuEmail.setVisible(true);
            menuDelete.setVisible(true);
            menuEdit.setVisible(false);
        }
        if(Selcteditms > 0) {
            menuEmail.setEnabled(true);
            menuDelete.setEnabled(true);
        }else {
            menuEmail.setEnabled(false);
            menuDelete.setEnabled(false);
        }
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs after onCreateOptionsMenu, so once there were no files at menu creation, this hides
        // Edit again even though onCreateOptionsMenu just made it visible.
        if(!isShowEdit) {
            menuEdit.setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read on every menu selection; the email thread below uses this same array.
        checkedItemPosition = lvLogFiles.getCheckedItemPositions();//getting selected items
        // Home acts as Cancel in edit mode, matching the cancel icon set by editLogfiles.
        if (item.getItemId() == android.R.id.home) {
            if (!isEditMode) {
                LogFilesActivity.this.finish();
            } else
                finishEditmode();
        } else if (item.getItemId() == R.id.edit_Item) {
            if (!isEditMode) {
                editLogfiles();
            } else
                finishEditmode();
        }else if (item.getItemId() == R.id.action_delete) {
            // Counts only entries whose value is true, so a selection that was checked and then
            // unchecked does not open the dialog.
            int count = 0;
            if(checkedItemPosition.size()>0) {
                for (int i = 0; i < checkedItemPosition.size(); i++) {
                    if (checkedItemPosition.valueAt(i) == true) {
                        count  = count + 1;
                    }
                }
                if(count>0){
                    confirmationAlertDialog(getResources().getString(R.string.CommonDeleteBtn),getResources().getString(R.string.PFLogDoYouWantToDeleteMob)+"?");
                }
            }
        }else if (item.getItemId() == R.id.action_email) {
            try{
                // The progress wheel is shown on the UI thread before the work moves to a
                // background thread.
                if(loading!=null)
                if (!loading.isShown()) {
                    loading.setVisibility(View.VISIBLE);
                }
                Thread eamilThread  = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty selection array skips the intent work, but the wheel is still
                        // hidden below.
                        if (checkedItemPosition.size() > 0) {
                            final List<Intent> emailIntents = new ArrayList<Intent>();
                            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            emailIntent.setType("text/plain");
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            // Walks every list position and asks the array for it; a position
                            // missing from the array reads as false, so only checked files become
                            // attachments.
                            for (int  i = 0; i < filelist.size(); i++) {
                                if (checkedItemPosition.get(i)) {
                                    // Each attachment is the log directory path joined with the
                                    // stored file name.
                                    File syncFile = new File(LoggerFile.getLogDirectoryPath() + File.separator + filelist.get(i));
                                    uris.add(Uri.fromFile(syncFile));
                                }
                            }
                            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            PackageManager manager = getPackageManager();
                            Intent In = Intent.createChooser(emailIntent,LogFilesActivity.this.getString(R.string.PFLogEmailVia));
                            // Finds the apps that accept the plain multi-send intent, then keeps
                            // only those whose ResolveInfo text contains "mail", compared in lower
                            // case.
                            final List<ResolveInfo> list = manager.queryIntentActivities(emailIntent, 0);
                            for (int i = 0; i < list.size(); i++) {
                                ResolveInfo info = list.get(i);
                                String packageName = info.activityInfo.packageName;
                                if (info.toString().toLowerCase().contains("mail")) {
                                    // Each matching app gets its own explicit intent carrying the
                                    // subject, the support address, the body text built by Utils
                                    // and the same attachments, wrapped in a LabeledIntent with
                                    // that app's label and icon.
                                    Intent emailIntentChooser = new Intent();
                                    emailIntentChooser.setComponent(new ComponentName(packageName,info.activityInfo.name));
                                    emailIntentChooser.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    emailIntentChooser.setType("text/plain");
                                    emailIntentChooser.putExtra(Intent.EXTRA_SUBJECT, LogFilesActivity.this.getString(R.string.PFLogLogFileToSupportMob));
                                    emailIntentChooser.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
                                    emailIntentChooser.putExtra(Intent.EXTRA_TEXT, Utils.prePareLogFileMailContent(LogFilesActivity.this));
                                    emailIntentChooser.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                    emailIntents.add(new LabeledIntent(emailIntentChooser, packageName, info.loadLabel(manager), info.icon));
                                }
                            }
                            // no mail app found: nothing to offer
                            if (!emailIntents.isEmpty()) {
                                // The first mail intent becomes the chooser's main target and the
                                // rest are added as initial intents, so the chooser lists only the
                                // mail apps found. With three matches, one is the target and two
                                // are extras.
                                In = Intent.createChooser(emailIntents.remove(0),LogFilesActivity.this.getString(R.string.PFLogEmailVia));
                                In.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailIntents.toArray(new Parcelable[]{}));
                                startActivity(In);
                            }
                        }
                        // The wheel belongs to the UI, so it is hidden on the UI thread after the
                        // intent work, whether or not a chooser was started.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                eamilThread.start();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Every branch falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void onBackPressed() {
        // Back behaves like Home: it leaves edit mode first and only finishes the activity from
        // normal mode.
        if (!isEditMode)
            LogFilesActivity.this.finish();
        else
            finishEditmode();
    }

    /**
     * this method calls when click on edit
     */
    private void editLogfiles() {
        // Hides the Edit text and turns the Home arrow into a cancel icon while edit mode is on.
        TvEdit.setVisibility(View.GONE);
        Drawable yourdrawable = ContextCompat.getDrawable(LogFilesActivity.this,R.drawable.ic_action_cancel);
        getSupportActionBar().setHomeAsUpIndicator(yourdrawable);
        isEditMode = true;
        // Without an adapter, meaning no files, only the flag and icons change.
        if (logFilesAdapter != null) {
            if(filelist.size()>0){
                logFilesAdapter.setIsEdit(true);
                logFilesAdapter.notifyDataSetChanged();
                // Clears any checks left from an earlier edit session. finishEditmode does not
                // clear them, so this keeps stale selections from counting.
                int count = lvLogFiles.getCount();
                SparseBooleanArray checked = lvLogFiles.getCheckedItemPositions();
                for (int i = 0; i < count; i++) {
                    if (checked.get(i)) {
                        lvLogFiles.setItemChecked(i, false);
                    }
                }
                // Rebuilds the menu so Email and Delete appear.
                invalidateOptionsMenu();
                supportInvalidateOptionsMenu();
            }
        }
    }

    /**
     * want to come out of edit mode
     */
    private void finishEditmode() {
        TvEdit.setVisibility(View.VISIBLE);
        isEditMode = false;
        // Resetting the count keeps Email and Delete disabled on the next entry into edit mode
        // until a row is tapped.
        Selcteditms = 0;
        Drawable yourdrawable = ContextCompat.getDrawable(LogFilesActivity.this,R.drawable.ic_arrow_back);
        getSupportActionBar().setHomeAsUpIndicator(yourdrawable);
        // The adapter can be null when there were no files at start-up, and this method is also
        // called after every file has been deleted.
        if (logFilesAdapter != null) {
            logFilesAdapter.setIsEdit(false);
            logFilesAdapter.notifyDataSetChanged();
        }
        invalidateOptionsMenu();
        supportInvalidateOptionsMenu();
    }


    /**
     * This is helper design for all popups in this class
     *
     * @param title
     * @param msg
     */
    public void confirmationAlertDialog(String title, String msg) {
        // Title and message get the same styled text as the action bar title.
        SpannableString spannableMsg = Utils.actionBarTitle(msg);
        SpannableString spannableTitle  = Utils.actionBarTitle(title);
        final AlertDialog.Builder builder = new AlertDialog.Builder(LogFilesActivity.this);
        builder.setTitle(spannableTitle);
        builder.setMessage(spannableMsg)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonDeleteBtn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,final int id) {
                                dialog.cancel();
                                // The checked positions are read again when Delete is confirmed,
                                // not when the dialog opened.
                                SparseBooleanArray checkedItemPositions = lvLogFiles.getCheckedItemPositions();
                                try{
                                    if(checkedItemPositions.size()>0) {
                                        int count = 0;
                                        // Keys come in ascending order, and each removal shifts
                                        // later rows down by one, so the key is reduced by the
                                        // number already removed. Checked rows 1 and 3: row 1 is
                                        // deleted, then key 3 minus 1 gives index 2, which is the
                                        // file that was at row 3.
                                        for (int i = 0; i < checkedItemPositions.size(); i++) {
                                            if (checkedItemPositions.valueAt(i) == true) {
                                                // The file is deleted through LoggerFile before its
                                                // name is removed from the list, so both use the
                                                // same index.
                                                loggerFile.deleteFile(filelist.get(checkedItemPositions.keyAt(i) - count));
                                                filelist.remove(checkedItemPositions.keyAt(i) - count);
                                                count = count + 1;
                                            }
                                        }
                                        // Clears the selection so no removed position stays
                                        // checked against the shorter list.
                                        checkedItemPositions.clear();
                                        // The adapter stays in edit mode and gets the shortened
                                        // list.
                                        logFilesAdapter.setIsEdit(true);
                                        logFilesAdapter.setData(filelist);
                                        logFilesAdapter.notifyDataSetChanged();
                                        // Once the last file is gone, edit mode ends, the no-files
                                        // message appears, and Edit is hidden, since there is
                                        // nothing left to edit.
                                        if(filelist.size()==0) {
                                            finishEditmode();
                                            tvNoDataMsg.setVisibility(View.VISIBLE);
                                            TvEdit.setVisibility(View.GONE);
                                        }
                                    }
                             }catch(Exception e){
                                    // A failure during deletion is recorded through Utils, the
                                    // log4j logger and LoggerFile; files deleted before it stay
                                    // deleted.
                                    Utils.log(LogFilesActivity.this, "Delete Log Exception-> " + e);
                                    log.error("Delete Exception-> " + e);
                                    LoggerFile.appendString("LogFilesActivity Sync Exception-> " +"" + e);
                                }
                            }
                        });
        builder.setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.CommonCancelBtn) ,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
        // The buttons exist only after show(), so their colour and typeface are set after it;
        // Delete is shown in dark red.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_dark_red));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }

}
