/*
 * Shows the members of a chat room as swipeable list rows and handles the actions each row offers.
 * getView binds a member's name, a thumbnail picked by member type, and a call icon whose colour
 * depends on whether the employee has a phone or mobile number. Swiping a row left reveals a trash
 * button that calls removeMember, which drops the member from the shared list and asks the server
 * to delete them from the room. Tapping the thumbnail opens a profile or group screen, and tapping
 * the call icon goes through phoneCallListener. That method dials a single number directly, or
 * opens chooseFrom's sheet when the employee has any other count of numbers.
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
import com.galnelia.bizchat.GroupInfoActivityNew;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.CallOptionDialogAdapter;
import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.model.ChatRoomQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.galnelia.bizchat.fragment.BaseFragment;
import com.galnelia.bizchat.swipelayout.SwipeLayout;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.PhoneNumberHelper;
import com.pelnevio.platform.utils.Tuple;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatManageRoomMemberListAdapter extends ParentAdapter {
    /**
     * Formatted copies of callerCommunicationList, rebuilt on each phoneCallListener call and
     * handed to the chooser sheet for display.
     */
    private List<Communication> displayCommunicationList;
    /**
     * Debounce window in milliseconds, compared against SystemClock.elapsedRealtime() differences.
     */
    public static final float THRESHOLD_TIME = 1000;
    /**
     * Static, so the debounce window is shared by every instance of this adapter, not just the
     * current one.
     */
    private static long mLastClickTime;
    protected boolean panelActionPerformed = false;
    /**
     * Set to false just before a call or dialog action is started from a row.
     */
    protected boolean isStatusResume = true;
    private Context context;
    public SwipeLayout swipeLayout;
    private LayoutInflater inflaterDailyAtt, dialogInflator;
    int count = 0;
    /**
     * The row that was last swiped open, used so that opening another row closes it.
     */
    public SwipeLayout prevSwipedLayout;
    String roomUUID;
    Dialog dialog;
    private List<ChatRoomQuickViewModel.ChatRoomMemberViewModel> roomMemberList;
    List<ThreadMembers> chatThreadMembersList;
    /**
     * Static alias of the list passed to the constructor, so removing an entry here also removes
     * it from roomMemberList.
     */
    public static List<ChatRoomQuickViewModel.ChatRoomMemberViewModel> roomMemberUpdatedList;
    Context chatMsgdetails;
    /**
     * Raw numbers from the employee service; chooseFrom reads values from this list by the index
     * the user picked in the formatted list.
     */
    private List<Communication> callerCommunicationList;
    private PhoneNumberHelper phoneNumberHelper;
    private boolean isRemovedAllow=false;
    EmployeeDataService employeeDataService;
    private TextDrawable.IBuilder mDrawableBuilder;

    /**
     * The context is later cast to Activity to start screens and ask for permissions, and cast to
     * RequestCallback for the delete request, so it must be both. isRemovedAllow decides whether
     * rows can be swiped to reveal the trash button.
     */
    public ChatManageRoomMemberListAdapter(Context context,
                                           List<ChatRoomQuickViewModel.ChatRoomMemberViewModel> roomMemberList,String roomUUID,Context chatMsgdetail,boolean isRemovedAllow) {
        this.context = context;
        this.roomMemberList = roomMemberList;
        swipeLayout = null;
        inflaterDailyAtt = LayoutInflater.from(context);
        dialogInflator = LayoutInflater.from(context);
        count++;
        prevSwipedLayout = null;
        this.roomUUID=roomUUID;
        chatThreadMembersList = new ArrayList<ThreadMembers>();
        // Assigns the same list object rather than a copy, so removeMember and the adapter always
        // see the same entries.
        roomMemberUpdatedList=roomMemberList;
        this.chatMsgdetails=chatMsgdetail;
        // The formatter is built once from the device's country code and reused for every number
        // shown in the chooser.
        phoneNumberHelper = new PhoneNumberHelper(Utils.getCountryCode(context));
        this.isRemovedAllow=isRemovedAllow;
        employeeDataService = new EmployeeDataService();

    }

    public int getCount() {
        return roomMemberList.size();
    }

    public Object getItem(int position) {
        return roomMemberList.get(position);
    }

    public long getItemId(int position) {
        return position;

    }

    /**
     * Each position is its own view type, so a recycled convertView only ever comes back for the
     * same position. Row state set once, such as disabled swipe, is never carried over to another
     * member.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Returns at least 1 because ListView needs one or more view types even when the list is
     * empty.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, roomMemberList.size());
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        TextDrawable.builder().beginConfig();
        mDrawableBuilder = TextDrawable.builder().round();
        // A holder is created only for a freshly inflated row. Recycled rows reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            convertView = inflaterDailyAtt.inflate(R.layout.chat_message_group_details_list_layout, null);
            holder = new ViewHolder();
            holder.txtThreadName = (TextView) convertView.findViewById(R.id.txtthreadName);
            holder.txtThreadName.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.image = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipeLayout);
            holder.trashTread = (TextView) convertView.findViewById(R.id.trash);
            holder.trashTread.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.phoneCall = (ImageView) convertView.findViewById(R.id.id_phone_call);
            // The tag holds the position at inflation time. Because view types are per position,
            // it stays correct for this row.
            holder.phoneCall.setTag(position);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Owners, the current user, or rooms where removal isn't allowed can't be swiped to delete
   if(!isRemovedAllow || roomMemberList.get(position).isOwner() ||
           roomMemberList.get(position).getMemberId().equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId()))
 holder.swipeLayout.setSwipeEnabled(false);
        if (holder.swipeLayout.isShown())
            Utils.log(context, "Status of Swipe Layout  " + holder.swipeLayout.isShown());
        // Rows reveal only the right-hand bottom_wrapper, which holds the trash button, pulled out
        // from the right edge. Left swipes are turned off.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.bottom_wrapper));
        holder.swipeLayout.setLeftSwipeEnabled(false);
        // Clears the swipe layout's cached child bounds so the next layout pass measures the row
        // again.
        holder.swipeLayout.mViewBoundCache.clear();
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {

                // Only one row stays swiped open at a time
                if (prevSwipedLayout != null) {
                    if (layout != prevSwipedLayout)
                        prevSwipedLayout.close();
                }

                // Remembered whether or not it differs, so the next row that opens can close this
                // one.
                prevSwipedLayout = layout;

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });


        // Both branches show the name. A deleted user's row is also greyed out, cannot be swiped,
        // loses its compound drawables and has its name disabled. The phone block below still runs
        // afterwards and can set the icon again when an employee id is present.
        if (!roomMemberList.get(position).isUserDeleted()) {

            holder.txtThreadName.setText(roomMemberList.get(position).getRoomMemberName());
        } else {
            holder.txtThreadName.setText(roomMemberList.get(position).getRoomMemberName());
            holder.txtThreadName.setTextColor(context.getResources().getColor(R.color.darkGrey));
            holder.swipeLayout.setSwipeEnabled(false);
            holder.txtThreadName.setCompoundDrawables(null, null, null, null);
            holder.txtThreadName.setEnabled(false);
        }

        String fName = null;
        String lName = null;
        try {

            // Member type picks the thumbnail: 1 uses the first and last name with "AllEmployee",
            // 3 uses "Team", 5 "Department", 6 "Location", and 8 gets the fixed roomgroup
            // drawable. Any other type leaves the image unchanged.
            if (roomMemberList.get(position).getRoomMemberType() == 1) {
                // Each name getter sits in its own try, so a failing first name still lets the
                // last name load. Either one may stay null when passed on.
                try {
                    fName = roomMemberList.get(position).getFirstName();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    lName = roomMemberList.get(position).getLastName();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Utils.setThumbnailOfEntity(context, fName, lName, roomMemberList.get(position).getThumbnailId(),
                        roomMemberList.get(position).getThumbnailFileName(), holder.image, "AllEmployee");

            } else if (roomMemberList.get(position).getRoomMemberType() == 3) {
                Utils.setThumbnailOfEntity(context, "", "", roomMemberList.get(position).getThumbnailId(),
                        roomMemberList.get(position).getThumbnailFileName(), holder.image, "Team");

            } else if (roomMemberList.get(position).getRoomMemberType() == 5) {
                Utils.setThumbnailOfEntity(context, "", "", roomMemberList.get(position).getThumbnailId(),
                        roomMemberList.get(position).getThumbnailFileName(), holder.image, "Department");
            } else if (roomMemberList.get(position).getRoomMemberType() == 6) {
                Utils.setThumbnailOfEntity(context, "", "", roomMemberList.get(position).getThumbnailId(),
                        roomMemberList.get(position).getThumbnailFileName(), holder.image, "Location");

            } else if (roomMemberList.get(position).getRoomMemberType() == 8) {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.roomgroup));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try{
            // The call icon is drawn as the name's right-hand compound drawable. It is active when
            // either flag in the returned tuple is true and light grey otherwise. A null tuple
            // leaves the row's drawable as it was.
            if (roomMemberList.get(position).getEmployeeId() != null) {
                Tuple.Tuple2<Boolean, Boolean, String> employeePhoneAndMobileExist = new EmployeeDataService().isEmployeePhoneAndMobileExist(UUID.fromString(roomMemberList.get(position).getEmployeeId()));
                if (employeePhoneAndMobileExist != null) {
                    if (employeePhoneAndMobileExist.getT1() || employeePhoneAndMobileExist.getT2()) {

                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_call);
                        holder.phoneCall.setEnabled(true);
                        holder.txtThreadName.setEnabled(true);
                        holder.txtThreadName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_call_lightgray);
                        holder.phoneCall.setEnabled(false);
                        holder.txtThreadName.setEnabled(false);
                        holder.txtThreadName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                    }
                }
            }else{
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_call_lightgray);
                holder.phoneCall.setEnabled(false);
                holder.txtThreadName.setEnabled(false);

                holder.txtThreadName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        }catch (EwpException e){
            e.printStackTrace();
        }



        holder.trashTread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal needs a known room id and a live network connection. Without a network
                // the user gets an alert instead. The position is stored in
                // ChatManageRoomActivity.index before the member is removed.
                if (roomUUID != null) {
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        ChatManageRoomActivity.index = position;
                        removeMember(roomMemberList.get(position).getRoomMemberType(), roomMemberList.get(position).getMemberId(), roomUUID, position);
                    } else {
                        Utils.alertDialog(context, "", Utils.actionBarTitle(context.getString(R.string.ServerNoNetworkConnectionMob)).toString());


                    }

                }
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Deleted users do nothing on tap. Types 5, 3 and 6 open the group screen with the
                // member id passed as "teamName", and type 1 opens the employee profile. Any other
                // type builds no intent, so nothing starts.
                if (!roomMemberList.get(position).isUserDeleted()) {
                    Intent intentMember = null;
                    if (roomMemberList.get(position).getRoomMemberType() == 5) {

                        intentMember = new Intent(context, GroupInfoActivityNew.class);
                        intentMember.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentMember.putExtra("type", "Department");
                        intentMember.putExtra("from", "byDepartment");
                        intentMember.putExtra("teamName", roomMemberList.get(position).getMemberId().toString());

                    } else if (roomMemberList.get(position).getRoomMemberType() == 3) {
                        intentMember = new Intent(context, GroupInfoActivityNew.class);
                        intentMember.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentMember.putExtra("type", "Team");
                        intentMember.putExtra("from", "byTeam");
                        intentMember.putExtra("teamName", roomMemberList.get(position).getMemberId().toString());

                    } else if (roomMemberList.get(position).getRoomMemberType() == 6) {

                        intentMember = new Intent(context, GroupInfoActivityNew.class);
                        intentMember.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentMember.putExtra("type", "Location");
                        intentMember.putExtra("from", "byLocation");
                        intentMember.putExtra("teamName", roomMemberList.get(position).getMemberId().toString());
                    } else if (roomMemberList.get(position).getRoomMemberType() == 1) {
                        intentMember = new Intent(context, ProfileActivity.class);
                        intentMember.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentMember.putExtra("type", "refreshAllEmployees");
                        intentMember.putExtra("employeeData", roomMemberList.get(position).getEmployeeId().toString());
                    }
                    if (roomMemberList.get(position).getRoomMemberType() != 8 && intentMember != null) {
                        ((Activity) context).startActivityForResult(intentMember, 4);
                    }
                }
            }
        });
        final ViewHolder finalHolder = holder;
        // The listener returns true for every event, so it consumes all touches on the name and
        // only reacts on ACTION_UP.
        holder.txtThreadName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A tap on the trailing call icon starts a call
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. It is null after
                    // a deleted user's drawables were cleared and no call icon was set again.
                    Drawable callIcon = finalHolder.txtThreadName.getCompoundDrawables()[2];
                    // A tap counts as a tap on the icon when its screen x lies within the icon's
                    // width of the view's right edge. For example, with getRight 700 and an icon
                    // 48 wide, x values of 652 or more qualify.
                    if (callIcon != null && event.getRawX() >= (finalHolder.txtThreadName.getRight() - callIcon.getBounds().width())) {
                        panelActionPerformed = true;
                        ChatRoomDetailsActivity.position = position;
                        // Without CALL_PHONE the tap only asks for the permission with request
                        // code 123, and the user must tap again after granting it.
                        if (PermissionManager.checkPermission(context, Manifest.permission.CALL_PHONE)) {
                            phoneCallListener(context, employeeDataService, UUID.fromString(roomMemberList.get(position).getEmployeeId()));
                        } else {
                            PermissionManager.requestPermission((Activity) context, Manifest.permission.CALL_PHONE, 123);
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

    class ViewHolder {

        TextView txtThreadName, trashTread;
        BezelImageView image;
        SwipeLayout swipeLayout;
        ImageView phoneCall;

    }

    /**
     * Removes the row locally before the server answers. The callback result arrives on the
     * context, which must implement RequestCallback. Showing the activity's static loading view
     * assumes that activity has set it.
     */
    public void removeMember(int type, String roomMemberId, String roomUUId, int position1) {

        ChatManageRoomActivity.loading.setVisibility(View.VISIBLE);
        // roomMemberUpdatedList is the adapter's own list, so getCount drops by one straight away.
        // No notifyDataSetChanged is called here.
        roomMemberUpdatedList.remove(position1);
        new ChatRoom().callDeleteMembersFromRoom(roomUUId,roomMemberId,type,(RequestCallback)context);
    }


    /**
     * Each formatted entry keeps its source's type and subtype, so the display list stays
     * index-aligned with callerCommunicationList. A null result from the service skips both the
     * direct call and the chooser.
     */
    protected void phoneCallListener(Context context, EmployeeDataService employeeDataService, UUID employeeId) {
        try {
            if (callerCommunicationList != null) {
                callerCommunicationList.clear();
            }
            callerCommunicationList = employeeDataService.getEmployeePhoneList(employeeId, null);
            displayCommunicationList = new ArrayList<Communication>();
            if (callerCommunicationList != null) {

                for (int i = 0; i < callerCommunicationList.size(); i++) {
                    Communication communication = new Communication();
                    communication.setValue(Utils.getFormattedNumber(callerCommunicationList.get(i).getValue(), phoneNumberHelper));
                    communication.setCommunicationType(callerCommunicationList.get(i).getCommunicationType());
                    communication.setCommunicationSubType(callerCommunicationList.get(i).getCommunicationSubType());

                    displayCommunicationList.add(communication);
                }
                // Exactly one number dials at once. Any other count, including zero, opens the
                // chooser sheet.
                if (callerCommunicationList.size() == 1) {
                    isStatusResume = false;
                    // Ignore repeated taps within the threshold
                    if (!(SystemClock.elapsedRealtime() - mLastClickTime < THRESHOLD_TIME)) {
                        try {
                            context.startActivity(Utils.makeAChatCall(callerCommunicationList.get(0).getValue(), context).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ActivityNotFoundException e) {
                            Utils.log(context, "Skype Exception-> " + e);
                            // Runs when no app can handle the call intent, and opens a store page
                            // instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.skype.raider")));


                        }
                    }
                    // Updated whether or not the call started, so repeated quick taps keep pushing
                    // the window forward.
                    mLastClickTime = SystemClock.elapsedRealtime();
                } else {
                    chooseFrom(context, displayCommunicationList, "CALL");
                }


            }

        } catch (EwpException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the listeners for the call options sheet and opens it through Utils.openDialogSheet,
     * with the display list shown through CallOptionDialogAdapter.
     */
    public void chooseFrom(final Context context, List<Communication> displayList, final String from) {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the raw number at the chosen index from callerCommunicationList, not the
                // formatted display value. This relies on both lists having the same order.
                String temp = callerCommunicationList.get(position).getValue();
                isStatusResume = false;
                new BaseFragment().dialogActions(context, temp, from);

            }
        };

        View.OnClickListener dismissListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing resets panelActionPerformed, which the touch handler set when the
                // icon was tapped. It closes the dialog through the static Utils.alertDialog.
                panelActionPerformed = false;
                Utils.alertDialog.dismiss();

            }
        };

        DialogInterface.OnCancelListener canceListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };

        Utils.openDialogSheet(context, new CallOptionDialogAdapter(context, displayList, "all"), itemClickListener, canceListener, dismissListener);
    }


}
