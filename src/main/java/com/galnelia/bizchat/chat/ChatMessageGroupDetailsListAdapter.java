/*
 * Backs a list of a chat thread's members, one row per Participants entry. Each row shows a
 * thumbnail picked by receiver type, a call icon that is greyed out unless the employee has a
 * phone or mobile number, and a remove button revealed by swiping the row. A remove click builds a
 * one-member ThreadMembers list, starts the server request through AddRemoveMember with the
 * context as callback, and hands the same list to the ChatMessageGroupDetails screen. Releasing a
 * touch over the call icon checks the CALL_PHONE permission and then runs phoneCallListener.
 * phoneCallListener dials at once when the employee has exactly one number, and otherwise fills
 * callerCommunicationList and opens a chooser sheet through chooseFrom, whose click listener later
 * reads that list by position.
 */
package com.galnelia.bizchat.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.CallOptionDialogAdapter;
import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.chatbackend.AddRemoveMember;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.galnelia.bizchat.fragment.BaseFragment;
import com.galnelia.bizchat.swipelayout.SwipeLayout;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.Participants;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.PhoneNumberHelper;
import com.pelnevio.platform.utils.Tuple;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Used to show ChatMessageGroupDetailsList.
 */
public class ChatMessageGroupDetailsListAdapter extends ParentAdapter {

    /**
     * Used for inflation, resources and starting activities; it is also cast to Activity for the
     * permission request and to RequestCallback in removeMember, so on those paths it must be an
     * Activity implementing RequestCallback.
     */
    private Context context;
    /**
     * Milliseconds, compared with the difference of two SystemClock.elapsedRealtime readings in
     * phoneCallListener.
     */
    public static final float THRESHOLD_TIME = 1000;
    /**
     * Set to true when the call icon is hit and back to false only by the chooser's dismiss
     * listener; cancelling the sheet leaves it true.
     */
    protected boolean panelActionPerformed = false;
    /**
     * Set to false before a direct call or a chooser pick; nothing in this adapter sets it back to
     * true.
     */
    protected boolean isStatusResume = true;
    /**
     * When false, getView turns off swiping on every row, so the remove button can never be
     * revealed.
     */
    private boolean isRemovedAllow = false;
    /**
     * Unformatted numbers from the employee service. The chooser dials the value at the picked
     * position from this list, not from displayCommunicationList, which works because both lists
     * are filled index by index in the same order.
     */
    private List<Communication> callerCommunicationList;
    /**
     * Formatted copies of callerCommunicationList, rebuilt on each call and shown in the chooser
     * sheet.
     */
    private List<Communication> displayCommunicationList;
    Dialog dialog;
    int count=0;
    private LayoutInflater inflaterDailyAtt;
    private LayoutInflater dialogInflator;
    /**
     * The members shown by this adapter instance.
     */
    private List<Participants> threadData;
    /**
     * prevSwipedLayout holds the row that opened last and is shared by the swipe listeners of all
     * rows.
     */
    public SwipeLayout swipeLayout, prevSwipedLayout;
    private TextDrawable.IBuilder mDrawableBuilder;
    String threadUUID;
    /**
     * Replaced by a fresh one-element list on each remove click.
     */
    List<ThreadMembers> chatThreadMembersList;
    /**
     * A remove click reaches the server and the screen only when this is a
     * ChatMessageGroupDetails.
     */
    Context chatMsgdetails;
    /**
     * Formats displayed numbers using the country code derived from the context.
     */
    private PhoneNumberHelper phoneNumberHelper;
    EmployeeDataService employeeDataService;
    /**
     * Static, so the tap guard spans every instance of this adapter; since it starts at 0, a first
     * tap passes once the device has been up longer than THRESHOLD_TIME.
     */
    private static long mLastClickTime = 0;
    /**
     * Instantiates a new chat message group details list adapter.
     *
     * @param context the context
     */
    public ChatMessageGroupDetailsListAdapter(Context context, List<Participants> objects, String threadUUID, Context chatMsgdetails, boolean isRemovedAllowed) {
        this.context = context;

        // Kept by reference, so changes the caller makes to this list show up here once the list
        // is redrawn.
        threadData = objects;
        swipeLayout = null;
        inflaterDailyAtt = LayoutInflater.from(context);
        dialogInflator = LayoutInflater.from(context);
        count++;
        prevSwipedLayout = null;
        this.threadUUID = threadUUID;
        chatThreadMembersList = new ArrayList<ThreadMembers>();
        this.chatMsgdetails = chatMsgdetails;
        phoneNumberHelper = new PhoneNumberHelper(com.galnelia.bizchat.utils.Utils.getCountryCode(context));
        isRemovedAllow = isRemovedAllowed;
        employeeDataService = new EmployeeDataService();
    }


    /**
     * Sets the data.
     *
     * @param threadData the new data
     */
    public void setData(List<Participants> threadData) {
        // Only swaps the reference; the adapter does not notify its observers, so the caller has
        // to trigger a refresh.
        this.threadData = threadData;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // threadData must not be null, or this throws.
        return threadData.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int i) {
        return threadData.get(i);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever the list is reordered or shrunk.
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // Rows are never recycled (see getItemViewType), so each view is only used for the
        // position it was inflated for. This keeps per-inflation state valid, such as the
        // phoneCall tag set once at inflation.
        return 1;
    }

    /*
          * (non-Javadoc)
          *
          * @see android.widget.Adapter#getItemViewType(int)
          */
    @Override
    public int getItemViewType(int position) {
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    /*
    * (non-Javadoc)
    *
    * @see android.widget.Adapter#getView(int,
    * android.view.View, android.view.ViewGroup)
    */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TextDrawable.builder().beginConfig();
        mDrawableBuilder = TextDrawable.builder().round();

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflaterDailyAtt.inflate(R.layout.chat_message_group_details_list_layout, null);
            holder = new ViewHolder();
            holder.txtThreadName = (TextView) convertView.findViewById(R.id.txtthreadName);
            holder.txtThreadName.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.image = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipeLayout);
            holder.trashTread = (TextView) convertView.findViewById(R.id.trash);
            holder.trashTread.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.phoneCall=(ImageView) convertView.findViewById(R.id.id_phone_call);
            holder.phoneCall.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        context.getResources().getDrawable(R.drawable.icon_call);


        // With removal not allowed the swipe stays off, so the remove button stays hidden; deleted
        // members are blocked the same way below.
        if(!isRemovedAllow){
            holder.swipeLayout.setSwipeEnabled(false);

        }

        if(holder.swipeLayout.isShown()){
            Utils.log(context,"Status of Swipe Layout  "+holder.swipeLayout.isShown());
        }
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // bottom_wrapper is attached at the right edge and pulled out with the row; with left
        // swipes disabled, this is the only drag that reveals the remove button.
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.bottom_wrapper));
        holder.swipeLayout.setLeftSwipeEnabled(false);

        holder.swipeLayout.mViewBoundCache.clear();

        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {

                // Only one row may stay swiped open at a time
                if (prevSwipedLayout != null
                        && layout != prevSwipedLayout) {
                    prevSwipedLayout.close();
                }
                // Remembered so that the next row to open closes this one; onClose does not clear
                // it.
                prevSwipedLayout = layout;

            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset,
                                 int topOffset) {
            }
        });


        // A deleted member keeps its name, but in dark grey with the text disabled. Swiping is off
        // so it cannot be removed, and its compound drawables are cleared; the call-icon block
        // below skips it when it has an employee id.
        if (threadData.get(position).isDeleted) {
            holder.txtThreadName.setText(threadData.get(position).getReceiverName());
            holder.txtThreadName.setTextColor(context.getResources().getColor(R.color.darkGrey));
            holder.swipeLayout.setSwipeEnabled(false);
            holder.txtThreadName.setCompoundDrawables(null, null, null, null);
            holder.txtThreadName.setEnabled(false);
        } else {
            holder.txtThreadName.setText(threadData.get(position).getReceiverName());
        }
        try {
            // Only internal users pass first and last name to the thumbnail helper. Teams,
            // departments and locations pass empty names, and any other receiver type leaves the
            // image as inflated.
            if (threadData.get(position).getReceiverType() == ReceiverType.INTERNALUSER.getId()) {
                String firstName = null, lastName = null;
                // Each name read is guarded on its own, so a failure leaves only that name null
                // while the other is still used.
                try {
                    firstName = threadData.get(position).getFirstName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    lastName = threadData.get(position).getLastName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Utils.setThumbnailOfEntity(context, firstName, lastName, threadData.get(position).getThumbnail(), threadData.get(position).getFileName(), holder.image, "AllEmployee");
            } else if (threadData.get(position).getReceiverType() == ReceiverType.TEAM.getId()) {
               Utils.setThumbnailOfEntity(context, "", "", threadData.get(position).getThumbnail(), threadData.get(position).getFileName(), holder.image, "Team");
            } else if (threadData.get(position).getReceiverType() == ReceiverType.DEPARTMENT.getId()) {
                Utils.setThumbnailOfEntity(context, "", "", threadData.get(position).getThumbnail(), threadData.get(position).getFileName(), holder.image, "Department");
            } else if (threadData.get(position).getReceiverType() == ReceiverType.LOCATION.getId()) {
                Utils.setThumbnailOfEntity(context, "", "", threadData.get(position).getThumbnail(), threadData.get(position).getFileName(), holder.image, "Location");

            }


        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // The call icon is greyed and disabled only when both flags from
            // isEmployeePhoneAndMobileExist are false, and one true flag is enough to enable it. A
            // null result, or a deleted member, leaves the icon as it was.
            if(threadData.get(position).getEmployeeId()!=null) {
                EmployeeDataService employeeDataService = new EmployeeDataService();
                Tuple.Tuple2<Boolean,Boolean,String> statusOfEmployee = employeeDataService.isEmployeePhoneAndMobileExist(UUID.fromString(threadData.get(position).getEmployeeId()));
                if(statusOfEmployee!=null && !threadData.get(position).isDeleted) {
                    if(!statusOfEmployee.getT1().booleanValue()&&!statusOfEmployee.getT2().booleanValue()){
                        Drawable drawableleft = context. getResources().getDrawable(R.drawable.icon_call_lightgray);
                        holder.phoneCall.setEnabled(false);
                        holder.txtThreadName. setEnabled(false);
                        holder.txtThreadName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableleft, null);

                    }else{
                        Drawable drawableleft = context. getResources().getDrawable(R.drawable.icon_call);
                        holder.phoneCall.setEnabled(true);
                        holder.txtThreadName. setEnabled(true);
                        holder.txtThreadName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableleft, null);
                    }
                }
            }else{
                // Rows without an employee id cannot be called, so they get the grey, disabled
                // icon; this includes deleted members.
                Drawable drawableleft = context. getResources().getDrawable(R.drawable.icon_call_lightgray);
                holder.phoneCall.setEnabled(false);
                holder.txtThreadName. setEnabled(false);
                holder.txtThreadName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableleft, null);
            }
        } catch (EwpException e) {
            e.printStackTrace();
        }
        // Works only online. When the member list holds a single entry the click is ignored, so
        // the last member cannot be removed. The server request starts before the list is handed
        // to the screen, and both happen only for a ChatMessageGroupDetails.
        holder.trashTread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (ChatSystemMessages.isConnectingToInternet(context)) {
                    if (threadData.size() != 1) {
                        chatThreadMembersList = new ArrayList<ThreadMembers>();
                        ThreadMembers chatThreadMembers = new ThreadMembers();
                        chatThreadMembers.setReceiverId(threadData.get(position).getReceiverId());
                        chatThreadMembers.setReceiverType(threadData.get(position).getReceiverType());
                        chatThreadMembersList.add(chatThreadMembers);
                        if(chatMsgdetails instanceof ChatMessageGroupDetails) {
                            removeMember(chatThreadMembersList, threadUUID);
                            ((ChatMessageGroupDetails) chatMsgdetails).setRemoveMember(chatThreadMembersList);
                        }
                    }
                } else {
                    Utils.alertDialog(context, "", Utils.actionBarTitle(context.getString(R.string.ServerNoNetworkConnectionMob)).toString());
                }

            }
        });
        // Opens the member's profile only when the member is not deleted, has an employee id, and
        // the context is not a ChatAddRoom.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    if(!threadData.get(position).isDeleted) {
                        try {
                            if(!(context instanceof  ChatAddRoom)) {
                                if (threadData.get(position).getEmployeeId() != null) {
                                    Intent intent = new Intent(context, ProfileActivity.class);
                                    // An existing ProfileActivity in the task is brought to the
                                    // front and the activities above it are finished, instead of
                                    // another copy being stacked.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("type", "refreshAllEmployees");
                                    intent.putExtra("employeeData", threadData.get(position).getEmployeeId());
                                    context.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

            }
        });
        final ViewHolder holder1 = holder;
        // Returns true for every event, so all touches on the name are consumed; only an ACTION_UP
        // over the icon region does anything.
        holder.txtThreadName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Touch released over the right-hand call icon
                    if (event.getRawX() >= (holder1.txtThreadName.getRight() - holder1.txtThreadName.getCompoundDrawables()[2].getBounds().width())) {
                        panelActionPerformed = true;
                        // Recorded before the permission check, so it is set even when the
                        // permission request runs instead of the call.
                        ChatMessageGroupDetails.position = position;
                        if (PermissionManager.checkPermission(context,
                                Manifest.permission.CALL_PHONE)) {
                            phoneCallListener(context,employeeDataService,threadData.get(position).getEmployeeId());
                        } else {
                            // When permission is missing the call is not placed here; the result
                            // for request code 123 goes to the Activity, and context must be an
                            // Activity for this cast.
                            PermissionManager.requestPermission((Activity) context,
                                    Manifest.permission.CALL_PHONE,
                                    123);
                        }
                        return true;
                    } else {
                        return true;
                    }
                }
                return true;
            }
        });

        return convertView;
    }

    /**
     * The user removes a member from the chat thread.
     *
     *
     */
    public void removeMember(List<ThreadMembers> chatThreadMembersList, String threadUUID) {

        // The static loading view on ChatMessageGroupDetails is shown before the request starts;
        // this adapter never hides it.
        ChatMessageGroupDetails.loading.setVisibility(View.VISIBLE);
        AddRemoveMember addRomoveMember = new AddRemoveMember();
        // The context must implement RequestCallback, and the removal result is delivered to it.
        addRomoveMember.callRemoveMember(threadUUID, chatThreadMembersList, (RequestCallback) context);
    }


    /**
     * This is sub class. It is used for holding the ChatMessageGroupDetails list item.
     */
    class ViewHolder {
        BezelImageView image;
        TextView txtThreadName,trashTread;
        SwipeLayout swipeLayout;
        ImageView phoneCall;

    }

    /**
     * Phone call listener.
     *
     * @param context         the context
     * @param employeeService the employee service
     * @param referEntityID   the refer entity id
     */
    protected void phoneCallListener(
            final Context context,
            EmployeeDataService employeeService, String referEntityID) {

        try {
            // Empties the previous result before the reference is replaced by the new lookup.
            if (callerCommunicationList != null)
                callerCommunicationList.clear();
            callerCommunicationList = employeeService
                    .getEmployeePhoneList(UUID.fromString(referEntityID), null);
            displayCommunicationList = new ArrayList<Communication>();
            if (callerCommunicationList != null) {
                for (int i = 0; i < callerCommunicationList.size(); i++) {
                    Communication comm = new Communication();

                    // Each display entry carries the number formatted by phoneNumberHelper, plus
                    // the original type and subtype; the raw list keeps the unformatted value that
                    // is actually dialed.
                    comm.setValue(Utils.getFormattedNumber(callerCommunicationList
                            .get(i).getValue(), phoneNumberHelper));
                    comm.setCommunicationType(callerCommunicationList.get(i)
                            .getCommunicationType());
                    comm.setCommunicationSubType(callerCommunicationList.get(i)
                            .getCommunicationSubType());
                    displayCommunicationList.add(comm);
                }

                // Exactly one number is dialed at once. Any other count, including zero, opens the
                // chooser, so an employee with no numbers gets an empty sheet.
                if (callerCommunicationList.size() == 1) {
                    isStatusResume = false;
                    // Ignore repeated taps within the threshold
                    if (!(SystemClock.elapsedRealtime() - mLastClickTime < THRESHOLD_TIME)) {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an
                            // Activity. If no app handles the call intent, a store listing is
                            // opened instead.
                            context.startActivity(Utils.makeAChatCall(
                                    callerCommunicationList.get(0).getValue(),
                                    context).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ActivityNotFoundException anfe) {
                            Utils.log(context, "Skype Exception-> "
                                    + anfe);
                            context.startActivity(new Intent(
                                    Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.skype.raider")));
                        }
                    }
                    // Updated even when the tap was ignored, so a run of taps each less than a
                    // second apart keeps being ignored.
                    mLastClickTime = SystemClock.elapsedRealtime();
                } else
                    chooseFrom(context, displayCommunicationList, "CALL");

            }
        } catch (EwpException e) {
            e.printStackTrace();
        }

    }

    /**
     * Choose from.
     *
     * @param TheActivity                 the activity
     * @param theCommunicationList the communication list
     */
    public void chooseFrom(final Context TheActivity,
                           List<Communication> theCommunicationList, final String WhereFrom) {
        // Reads the number from callerCommunicationList at the picked position, not from
        // theCommunicationList. It passes that number with WhereFrom, which is "CALL" when coming
        // from phoneCallListener, to BaseFragment.dialogActions.
        AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                String selectedItem = callerCommunicationList.get(pos)
                        .getValue();
                isStatusResume = false;
                new BaseFragment();
                BaseFragment.dialogActions(TheActivity, selectedItem,
                        WhereFrom);
            }
        };
        // Dismiss resets panelActionPerformed and closes the shared Utils.alertDialog.
        View.OnClickListener dismissListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                panelActionPerformed = false;
                Utils.alertDialog.dismiss();
            }
        };
        // Cancel does nothing, so panelActionPerformed stays true after the sheet is cancelled.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {

            }
        };
        // The sheet lists theCommunicationList, which holds the formatted numbers when called from
        // phoneCallListener.
        Utils.openDialogSheet(TheActivity, new CallOptionDialogAdapter(
                        TheActivity, theCommunicationList, "all"), listItemClickListener,
                cancelListener, dismissListener);

    }

}
