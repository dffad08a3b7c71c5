package com.galnelia.bizchat.chat;

import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.SelectRecipientsAdapter;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.ReceiverType;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lets the user pick chat recipients by employee, team, department or location.
 */
public class ChatSelectContactNewActivity extends BaseAppCompatActivity implements
		CompoundButton.OnCheckedChangeListener,View.OnTouchListener, RequestCallback, UpdateUICallback {


	private EditText mSearchView;
	private ImageView imgDone;
	private FrameLayout selectContactFrameLayout;

	private TextView textNoSearchDataMsg;

	private MenuItem done;
	/**
	 * Key passed to callAsyncTaskToLoadData: "AllEmployee", "Team", "Department" or "Location".
	 */
	private String selectedType = "AllEmployee";


	private List<BaseModel> selectedTeam;
	private List<BaseModel> selectedDepartment;
	private List<BaseModel> selectedLocation;
	private List<BaseModel> selectedEmployees;
	private List<BaseModel> deptLocTeamList = null;
	private List<BaseModel> employeeList = null;
	private ListView mListView;

	private LinearLayout searchWidgetLayout;


	private SelectRecipientsAdapter selectRecipientsAdapter;
	private ToggleButton employeeButton, teamButton , departmentButton , locationButton;
	/**
	 * Ids of employees and departments selected from existing members when not opened from
	 * ChatAddRoom.
	 */
	ArrayList<UUID> AlreadyDpt ;
	ArrayList<UUID> AlreadyEmp ;
	private List<BaseModel> unCheckedUserList = null;
	ArrayList<ChatContacts> copyOfContactList;
	private boolean onceAdded = false;
	private boolean isCrossClick = false;
	private boolean isFromNewRoom = false;
	private boolean isContactUpdated = false;


	List<ChatContacts> memberList;
	String fromWhere;
	ArrayList<ChatContacts> contactList;
	private ReceiverType receiverType;

	/**
	 * Marks existing members as selected. recType 1 members are matched against employeeList and
	 * their rows are checked. recType 3, 5, 6 and 7 members are only copied into contactList, and
	 * only when opened from ChatAddRoom. Requires fromWhere, employeeList and selectedEmployees to
	 * be set, and every recuuId to parse as a UUID. Any exception stops the whole pass, so earlier
	 * members stay applied and later ones are skipped.
	 */
	public void getIntentData(){
		try {
			if (memberList != null) {
				for (int i = 0; i < memberList.size(); i++) {
					if (memberList.get(i).recType == 1) {
						for (int j = 0; j < employeeList.size(); j++) {
							if (unCheckedUserList != null && unCheckedUserList.size() > 0) {
								// unCheckedUserList is indexed with the employee index j, so
								// whenever it is non-empty it must be at least as long as
								// employeeList. A shorter list throws, and the catch below then
								// ends the pass for all remaining members.
								if (unCheckedUserList.get(j).getEntityId().equals(UUID.fromString(memberList.get(i).recuuId))) {
									continue;
								}
							}
							if (employeeList.get(j).getEntityId().equals(UUID.fromString(memberList.get(i).recuuId))) {
								if (!isItemContains(selectedEmployees, employeeList.get(j).getEntityId().toString())) {
									selectedEmployees.add(employeeList.get(j));
									mListView.setItemChecked(j, true);
									// From ChatAddRoom the employee goes into contactList as an
									// internal user. From any other screen its id is kept in
									// AlreadyEmp instead.
									if ((fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName()))) {
										contactList.add(new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId(),
												employeeList.get(j).getEntityId().toString(),
												employeeList.get(j).getFullName(),
												employeeList.get(j).getEmpId().toString(),
												employeeList.get(j).getFileName(),
												employeeList.get(j).getThumbnailId().toString(),
												employeeList.get(j).getName(),
												employeeList.get(j).getName2()));
									} else {
										AlreadyEmp.add(employeeList.get(j).getEntityId());
									}
								}
								// Row 0 carries the header entry from getHeaderModel. If row 0 is
								// checked while members are still being applied, the header is
								// dropped from selectedEmployees and row 0 is unchecked. Otherwise
								// the header is added once selectedEmployees is as large as
								// employeeList.
								if (mListView.isItemChecked(0)) {
									if (isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
										removeItem(selectedEmployees, getHeaderModel().getEntityId().toString());
										mListView.setItemChecked(0, false);
									}
									mListView.setItemChecked(0, false);
								} else if (!mListView.isItemChecked(0)) {
									if (selectedEmployees.size() == employeeList.size()) {
										if (!isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
											selectedEmployees.add(getHeaderModel());
											mListView.setItemChecked(0, true);
										}
										mListView.setItemChecked(0, true);
									}
								}
								// Re-checks row j when the employee was already in
								// selectedEmployees, because the add above is skipped for it.
								for (int k = 0; k < selectedEmployees.size(); k++) {
									if (selectedEmployees.get(k).getEntityId().equals(employeeList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}

								// Only the first employee with a matching id is handled.
								break;
							}
						}
						// Final header state after each member. With 5 entries in employeeList, 5
						// selected checks row 0 and 4 unchecks it.
						if (selectedEmployees.size() == employeeList.size()) {
							mListView.setItemChecked(0, true);
						} else {
							mListView.setItemChecked(0, false);
						}
						selectRecipientsAdapter.setCheckedEmployeeList(selectedEmployees);
						selectRecipientsAdapter.notifyDataSetChanged();
					} else if (memberList.get(i).recType == 3 || memberList.get(i).recType == 5 || memberList.get(i).recType == 6 || memberList.get(i).recType == 7) {
						if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {

							// ContainData keeps contactList free of duplicate recuuId values for
							// these receiver types.
							if(!ContainData(memberList.get(i).recuuId)){

								contactList.add(new ChatContacts(memberList.get(i).recType,
										memberList.get(i).recuuId,
										memberList.get(i).memberName,
										memberList.get(i).empuserId,
										memberList.get(i).filename,
										memberList.get(i).thumbnailId,
										memberList.get(i).firstName,
										memberList.get(i).lastName));

							}

						}
					}
				}

				// onceAdded is a one-shot flag. contactList is copied into copyOfContactList once,
				// and the flag is cleared. menuBack from ChatAddRoom returns this copy, so later
				// additions to contactList are not in it, though both lists hold the same
				// ChatContacts objects.
				if (onceAdded) {
					for (ChatContacts item : contactList) {
						copyOfContactList.add(item);
					}
					onceAdded = false;
				}

			}
		}catch (Exception e){
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: getIntentData: Exception: " + EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * Case-insensitive match on recuuId. A null contactList, or an entry with a null recuuId,
	 * counts as no match.
	 */
	public boolean ContainData(String uuid){
		if (contactList != null) {
			for (int i = 0; i < contactList.size(); i++) {
				if (contactList.get(i).recuuId != null && contactList.get(i).recuuId.toString().equalsIgnoreCase(uuid)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_recipient, menu);
		done = menu.findItem(R.id.add_contact_done);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getItemId() == R.id.add_contact_done) {

				// A non-empty memberList alone keeps Done enabled, even with nothing selected in
				// the current tab.
				if ((memberList != null && memberList.size() > 0) || (selectedEmployees != null && selectedEmployees.size() > 0) || (selectedTeam != null && selectedTeam.size() > 0) || (selectedDepartment != null && selectedDepartment.size() > 0) || (selectedLocation != null && selectedLocation.size() > 0)) {
					menu.getItem(i).setIcon(R.drawable.ic_action_accept);
					menu.getItem(i).setEnabled(true);
					if (imgDone != null) {
						imgDone.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_accept));
						imgDone.setEnabled(true);
					}
				} else {

					// With nothing selected, Done stays enabled only for a new room after
					// isCrossClick is set. imgDone is disabled in this branch either way.
					if (isFromNewRoom) {
						if (isCrossClick) {
							menu.getItem(i).setIcon(R.drawable.ic_action_accept);
							menu.getItem(i).setEnabled(true);
						} else {
							menu.getItem(i).setIcon(R.drawable.ic_action_accept_disable);
							menu.getItem(i).setEnabled(false);
						}
					} else {
						menu.getItem(i).setIcon(R.drawable.ic_action_accept_disable);
						menu.getItem(i).setEnabled(false);
					}

					if (imgDone != null) {
						imgDone.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_accept_disable));
						imgDone.setEnabled(false);
					}
				}
			}
		}
		return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		switch (id) {
			case R.id.action_search:
				// Only on API 19 exactly, the frame's margins are cleared and the status bar
				// background is recoloured before search opens.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0, 0, 0, 0);
					selectContactFrameLayout.setLayoutParams(params);
					com.galnelia.bizchat.utils.Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), false);
				}
				// Clearing the text first means search always opens empty.
				mSearchView.setText("");
				searchIconPressed();
				return true;
			case android.R.id.home:
				menuBack();
				finish();
				return true;
			case R.id.add_contact_done:
				com.galnelia.bizchat.utils.Utils.hideKeyboard(this);
				menuDone();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Result code 1 goes back to ChatMessageGroupDetails, and code 5 to ChatAddRoom and
	 * ChatManageRoomActivity. The two room branches read getIntent().getExtras() and need it to be
	 * non-null. Extra keys, including the spelling "MakeMeMeber", and the DetailFlag values must
	 * stay as the caller reads them.
	 */
	public void menuBack(){
		if (fromWhere.equalsIgnoreCase(ChatMessageGroupDetails.class.getSimpleName())) {
			Intent intentBack = new Intent();
			intentBack.putExtra("DetailFlag", "no");
			intentBack.putExtra("isContactUpdated", isContactUpdated);
			setResult(1, intentBack);
			finish();

		} else if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
			Intent iExtras = new Intent();
			iExtras.putExtra("MakeMeMeber", getIntent().getExtras().getBoolean("MakeMeMeber"));
			iExtras.putExtra("RoomPrivate", getIntent().getExtras().getBoolean("RoomPrivate"));
			iExtras.putExtra("NewRoomName", getIntent().getExtras().getString("NewRoomName"));
			iExtras.putExtra("NewRoomDesc", getIntent().getExtras().getString("NewRoomDesc"));
			iExtras.putParcelableArrayListExtra("SelectedList", copyOfContactList);
			iExtras.putExtra("DetailFlag", "No");
			setResult(5, iExtras);
			finish();

		} else if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
			Intent iExtras = new Intent();
			iExtras.putExtra("MakeMeMeber", getIntent().getExtras().getBoolean("MakeMeMeber"));
			iExtras.putExtra("RoomPrivate", getIntent().getExtras().getBoolean("RoomPrivate"));
			iExtras.putExtra("NewRoomName", getIntent().getExtras().getString("NewRoomName"));
			iExtras.putExtra("NewRoomDesc", getIntent().getExtras().getString("NewRoomDesc"));
			iExtras.putExtra("ThreadID", getIntent().getExtras().getString("ThreadID"));
			iExtras.putExtra("RoomID", getIntent().getExtras().getString("RoomID"));
			// The manage-room result always carries a null SelectedList.
			iExtras.putParcelableArrayListExtra("SelectedList", null);
			iExtras.putExtra("DetailFlag", "Yes");
			iExtras.putExtra("isContactUpdated", isContactUpdated);
			setResult(5, iExtras);
			finish();

		} else if (fromWhere.equalsIgnoreCase(ChatFragmentNew.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatForwardActivity.class.getSimpleName())) {
			// Opened from the chat list or the forward screen: just close this activity
			finish();
		} else {
			// Any other caller is notified through the Singleton result receiver with code 2001
			// and no data, if one is registered.
			Singleton.getInstance();
			if (Singleton.getResultReceiver() != null) {
				Singleton.getResultReceiver().send(2001, null);
			}
			finish();
		}
	}

	private void searchIconPressed() {
		textNoSearchDataMsg.setVisibility(View.GONE);
		com.galnelia.bizchat.utils.Utils.disableABCShowHideAnimation(getSupportActionBar());
		// The action bar is hidden with its animation disabled, so the search layout replaces it
		// without a transition.
		getSupportActionBar().hide();
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		searchWidgetLayout.setVisibility(View.VISIBLE);
		com.galnelia.bizchat.utils.Utils.showSoftKeyboard(ChatSelectContactNewActivity.this, mSearchView);

	}

	private void searchBackPressed() {
		setActionBar();
		textNoSearchDataMsg.setVisibility(View.GONE);
		mSearchView.setText("");
		mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
		searchWidgetLayout.setVisibility(View.GONE);
		com.galnelia.bizchat.utils.Utils.hideSoftKeyboard(ChatSelectContactNewActivity.this, mSearchView);
		com.galnelia.bizchat.utils.Utils.disableABCShowHideAnimation(getSupportActionBar());
		// Restores the cancel icon as the home indicator when leaving search.
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
		getSupportActionBar().show();
	}




	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The four toggles act as one radio group. Checking one unchecks the other three, whose
		// callbacks then arrive with isChecked false and do nothing. invalidateOptionsMenu re-runs
		// onPrepareOptionsMenu so Done reflects the new tab.
		switch (buttonView.getId()) {

			case R.id.teamBtn:
				if (isChecked) {
					employeeButton.setChecked(false);
					locationButton.setChecked(false);
					departmentButton.setChecked(false);

					teamButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.lightTeal));

					// refresh the menu
					invalidateOptionsMenu();
					// off toggle
					employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));

					//off toggle
					locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					//off toggle
					departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));

					selectedType = "Team";
					receiverType = ReceiverType.TEAM;
					// A fresh list for the chosen type before loading. The employee tab does not
					// reset anything here; it works from employeeList.
					deptLocTeamList = new ArrayList<>();
					callAsyncTaskToLoadData(true, "Team");
				}
				break;
			case R.id.locationBtn:
				if (isChecked) {
					departmentButton.setChecked(false);
					employeeButton.setChecked(false);
					teamButton.setChecked(false);

					locationButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.lightTeal));

					// off toggle
					departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));

					//off toggle
					employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));

					//off toggle
					teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					invalidateOptionsMenu();
					selectedType = "Location";
					receiverType = ReceiverType.LOCATION;
					deptLocTeamList = new ArrayList<>();
					callAsyncTaskToLoadData(true, "Location");
				}
				break;
			case R.id.employeeBtn:
				if (isChecked) {
					departmentButton.setChecked(false);
					locationButton.setChecked(false);
					teamButton.setChecked(false);

					employeeButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.lightTeal));
					//off toggle

					departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					//off toggle
					locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					//off toggle
					teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					invalidateOptionsMenu();
					selectedType = "AllEmployee";
					receiverType = ReceiverType.INTERNAL_USER;
					callAsyncTaskToLoadData(true, "AllEmployee");
				}
				break;
			case R.id.departmentBtn:
				if (isChecked) {
					employeeButton.setChecked(false);
					locationButton.setChecked(false);
					teamButton.setChecked(false);

					departmentButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.lightTeal));

					// refresh the menu
					invalidateOptionsMenu();
					// off toggle
					employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					//off toggle
					locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					//off toggle
					teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));

					selectedType = "Department";
					receiverType = ReceiverType.DEPARTMENT;
					deptLocTeamList = new ArrayList<>();
					callAsyncTaskToLoadData(true, "Department");
				}
				break;
		}
	}

	/**
	 * Checks department rows (recType 5). From ChatMessageGroupDetails (exact case) or
	 * ChatManageRoomActivity, the source is memberList and newly selected ids also go into
	 * AlreadyDpt. Otherwise the source is contactList. Row j maps directly to deptLocTeamList
	 * index j.
	 */
	public void setViewForDpt(){

		try {
			if(fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())){
				if (memberList != null) {
					for (int i = 0; i < memberList.size(); i++) {
						if (memberList.get(i).recType == 5) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.get(j).getEntityId().equals(UUID.fromString(memberList.get(i).recuuId))) {
									if (!isItemContains(selectedDepartment, deptLocTeamList.get(j).getEntityId().toString())) {
										selectedDepartment.add(deptLocTeamList.get(j));
										AlreadyDpt.add(deptLocTeamList.get(j).getEntityId());
									}
								}
								// Checks every row whose entity is already in selectedDepartment,
								// not only the current match.
								for (int k = 0; k < selectedDepartment.size(); k++) {
									if (selectedDepartment.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}

							}
							selectRecipientsAdapter.setCheckedEmployeeList(selectedDepartment);
							selectRecipientsAdapter.notifyDataSetChanged();
						}
					}
				}
			}else {
				if (contactList != null) {
					for (int i = 0; i < contactList.size(); i++) {

						if(contactList.get(i).recType == 5) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.get(j).getEntityId().equals(UUID.fromString(contactList.get(i).recuuId))) {
									if (!isItemContains(selectedDepartment, deptLocTeamList.get(j).getEntityId().toString())) {
										selectedDepartment.add(deptLocTeamList.get(j));

									}
								}
								for (int k = 0; k < selectedDepartment.size(); k++) {
									if (selectedDepartment.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);

									}
								}

							}

							selectRecipientsAdapter.setCheckedEmployeeList(selectedDepartment);
							selectRecipientsAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: setViewForDpt: Exception: " + EwpException.toString(e.getStackTrace()));

		}
	}



}
