package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.ChatSystemMessages;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.model.TodayChatThreadQuickViewModel;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Adapter for the quick list of today's chat threads. Each row shows the thread name, last sender,
 * message preview, time, thumbnail, mute icon and unread badge; tapping a row opens
 * ChatGroupMessageThread.
 */
public class ChatWidgetAdapter extends ParentAdapter {


	Context context;
	private LayoutInflater inflaterThreadList;
	private List<TodayChatThreadQuickViewModel> recentChatList;
	private String currentDate;
	private Fragment fragment;

	public ChatWidgetAdapter(Context context,
			List<TodayChatThreadQuickViewModel> recentChatList, Fragment fragment) {
		this.context = context;
		inflaterThreadList = LayoutInflater.from(context);
		this.recentChatList = recentChatList;
		// getDate compares each post's formatted date to this string to decide whether to show
		// only the time of day.
		this.currentDate = Utils.formatDate(
				this.context,
				Calendar.getInstance().getTime(),
				DateStyleEnum.StyleType.SHORT);
		this.fragment = fragment;
	}


	/**
	 * Replaces the list and re-reads today's date so a day change shows up on reload. This does
	 * not call notifyDataSetChanged; the caller must.
	 */
	public void setData(List<TodayChatThreadQuickViewModel> recentChatList) {
		this.recentChatList = recentChatList;
		this.currentDate = Utils.formatDate(
				this.context,
				Calendar.getInstance().getTime(),
				DateStyleEnum.StyleType.SHORT);
	}


	@Override
	public int getCount() {
		return recentChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return recentChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TextDrawable.builder().beginConfig();
		ViewHolder holder;
		// Typefaces are set only on inflate, since recycled rows keep them.
		if (convertView == null) {


			convertView = inflaterThreadList.inflate(R.layout.chat_widget_item_layout, null);
			holder = new ViewHolder();


			holder.divider = convertView.findViewById(R.id.divider);
			holder.txtThreadName = (TextView) convertView
					.findViewById(R.id.txtthreadName);
			holder.txtThreadName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

			holder.txtPersonName = (TextView) convertView
					.findViewById(R.id.txtpersonName);
			holder.txtPersonName.setTypeface(EdApplication.HELVETICA_NEUE);

			holder.txtMessage = (TextView) convertView
					.findViewById(R.id.txtMessage);
			holder.txtMessage.setTypeface(EdApplication.HELVETICA_NEUE);

			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txttime);
			holder.txtTime.setTypeface(EdApplication.HELVETICA_NEUE);

			holder.image = (BezelImageView) convertView
					.findViewById(R.id.profile_image_view);

			holder.txtunreadcount = (TextView) convertView
					.findViewById(R.id.txt_unreadcount);
			holder.txtunreadcount.setTypeface(EdApplication.HELVETICA_NEUE);

			holder.chatMute = (ImageView) convertView
					.findViewById(R.id.chatMute);

			holder.ivThreadType = (ImageView) convertView.findViewById(R.id.ivThreadType);

			holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rlContainer);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// A position at or past the list end returns the row unbound.
		if (recentChatList.size() <= position) {
			return convertView;
		}

		final TodayChatThreadQuickViewModel todayChatThreadQuickViewModel = recentChatList.get(position);

		{
			// The last row never shows a divider. When Utils.chatWidget is false, the row at index
			// 3 (the fourth) also hides it.
			if (recentChatList != null && position == recentChatList.size() - 1 ) {

				holder.divider.setVisibility(View.GONE);
			}
			else {
				holder.divider.setVisibility(View.VISIBLE);
				if (!Utils.chatWidget && position == 3) {
					holder.divider.setVisibility(View.GONE);
				}
				else
					holder.divider.setVisibility(View.VISIBLE);
			}
			// threadType 1 gets the thread icon; every other type gets the room icon.
			if (todayChatThreadQuickViewModel.threadType == ChatThreadType.ADHOC.getId()) {
				holder.ivThreadType.setImageResource(R.drawable.ic_thread);
			} else {
				holder.ivThreadType.setImageResource(R.drawable.ic_room);
			}


			try {
				// The "Name:" prefix appears only in group chats with a known sender. The sender
				// id is compared case-insensitively with the session user, whose own messages read
				// "You:".
				if (todayChatThreadQuickViewModel != null && todayChatThreadQuickViewModel.senderName != null && !todayChatThreadQuickViewModel.oneToOneChat) {
					if (todayChatThreadQuickViewModel.senderId.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
						holder.txtPersonName.setText(context.getString(R.string.ChatYou) + ":");
					} else
						holder.txtPersonName.setText(todayChatThreadQuickViewModel.senderName + ":");

					holder.txtPersonName.setVisibility(View.VISIBLE);
				} else
					holder.txtPersonName.setVisibility(View.GONE);

				String threadName = todayChatThreadQuickViewModel.threadName;

				// An empty name leaves the text the recycled row already had.
				if (!TextUtils.isEmpty(threadName)) {
					SpannableString text = new SpannableString(threadName.trim());

					holder.txtThreadName.setText(Html.fromHtml(Html.toHtml(text)));

				}

				// A one-to-one name joins both participants with MentionHelper.delimiter.
				// Pattern.quote keeps the delimiter literal, because split takes a regex. The last
				// part not equal to the current user's name wins: "X"+delimiter+"Y" seen by X
				// gives "Y". If every part matches, the joined name set above stays.
				if (todayChatThreadQuickViewModel.oneToOneChat) {


					String[] s = threadName.split(Pattern.quote(MentionHelper.delimiter));

					String name = "";
					for (int i = 0; i < s.length; i++) {

						if (!s[i].equalsIgnoreCase(EwpSession.getSharedInstance().getUserName()))
							name = s[i];

					}

					if (!TextUtils.isEmpty(name)) {
						// Angle brackets are escaped so fromHtml shows them as text; other
						// entities such as &amp; are still decoded.
						name = name.replace("<", "&lt;").replace(">", "&gt;");
						holder.txtThreadName.setText(Html.fromHtml(name.trim()));

					}
				}


				if (!TextUtils.isEmpty(todayChatThreadQuickViewModel.message)) {
					int reviewNum = todayChatThreadQuickViewModel.messageType;


					// Both min and max lines are set because recycled rows keep the earlier
					// values. There is one line when a sender prefix is shown, otherwise two.
					if (reviewNum == ChatMessageType.CHAT.getId() || reviewNum == ChatMessageType.ATTACHMENT.getId()) {

						if (todayChatThreadQuickViewModel != null && todayChatThreadQuickViewModel.senderName != null && !todayChatThreadQuickViewModel.oneToOneChat) {
							holder.txtMessage.setMaxLines(1);
							holder.txtMessage.setMinLines(0);
						} else {
							holder.txtMessage.setMinLines(2);
							holder.txtMessage.setMaxLines(2);

						}
						holder.txtMessage.setText(todayChatThreadQuickViewModel.message);

					} else {
						// System message types are rendered through ChatSystemMessages and never
						// show a sender prefix.
						holder.txtMessage.setMinLines(2);
						holder.txtMessage.setMaxLines(2);

						holder.txtMessage.setText(ChatSystemMessages.GetSysMsg(reviewNum,
								todayChatThreadQuickViewModel.message, todayChatThreadQuickViewModel.firstName, todayChatThreadQuickViewModel.senderId));
						holder.txtPersonName.setVisibility(View.GONE);
					}

					// For attachments, the message holds a file name. Images and videos show a
					// localized label; other files show the name.
					if (reviewNum == ChatMessageType.ATTACHMENT.getId()) {

						if (todayChatThreadQuickViewModel != null && todayChatThreadQuickViewModel.senderName != null && !todayChatThreadQuickViewModel.oneToOneChat) {
							holder.txtMessage.setMaxLines(1);
							holder.txtMessage.setMinLines(0);
						} else {
							holder.txtMessage.setMinLines(2);
							holder.txtMessage.setMaxLines(2);

						}

						int mediaType = Utils.getMediaTypeByFileName(todayChatThreadQuickViewModel.message).getId();
						if (mediaType == MediaType.IMAGE.getId()) {
							holder.txtMessage.setText(R.string.CommonAttachmentImage);
						} else if (mediaType == MediaType.VIDEO.getId()) {
							holder.txtMessage.setText(R.string.CommonAttachmentVideo);
						} else {
							holder.txtMessage.setText(todayChatThreadQuickViewModel.message);
						}
					}
				}


				// updatedAt is preferred over createdAt. If both are null, the recycled row's time
				// stays.
				if (todayChatThreadQuickViewModel.getUpdatedAt() != null)
					holder.txtTime.setText(getDate(todayChatThreadQuickViewModel
							.getUpdatedAt()));
				else if (todayChatThreadQuickViewModel.getCreatedAt() != null)
					holder.txtTime.setText(getDate(todayChatThreadQuickViewModel
							.getCreatedAt()));


				String firstName = todayChatThreadQuickViewModel.firstName;

				String lastName = todayChatThreadQuickViewModel.lastName;

				// By default the thumbnail uses person initials from "AllEmployee". Group threads
				// (type 1, not one-to-one) and rooms (type 5) use their own source with blank
				// names.
				String fileSource = "AllEmployee";

				switch (todayChatThreadQuickViewModel.threadType) {
					case 1:
						if (!todayChatThreadQuickViewModel.oneToOneChat) {
							fileSource = "CHATTHREADTHUMBNAIL";
							firstName = "";
							lastName = "";
						}
						break;
					case 5:
						fileSource = "CHATROOMTHUMBNAIL";
						firstName = "";
						lastName = "";
						break;

				}
				Utils.setThumbnailOfEntity(context, firstName, lastName, todayChatThreadQuickViewModel.thumbnailId, todayChatThreadQuickViewModel.fileName, holder.image, fileSource);

				if (todayChatThreadQuickViewModel.chatMute) {
					holder.chatMute.setVisibility(View.VISIBLE);
				} else {
					holder.chatMute.setVisibility(View.INVISIBLE);
				}


				// An empty or "0" count hides the badge. INVISIBLE keeps its layout space. Counts
				// above 99 show "99+", so "150" shows as "99+".
				if (TextUtils.isEmpty(todayChatThreadQuickViewModel.unreadCount) || todayChatThreadQuickViewModel.unreadCount.equals("0")) {
					holder.txtunreadcount.setVisibility(View.INVISIBLE);
				} else {

					holder.txtunreadcount.setVisibility(View.VISIBLE);
					if (Integer.parseInt(todayChatThreadQuickViewModel.unreadCount) <= 99)
						holder.txtunreadcount.setText(todayChatThreadQuickViewModel.unreadCount);
					else
						holder.txtunreadcount.setText("99+");
				}

			} catch (Exception ex) {
				// Any failure is only logged, and the row keeps whatever was bound before it.
				LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "ChatWidgetAdapter: getView: Exception: " + EwpException.toString(ex.getStackTrace()));
			}
		}


		holder.rlContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The item is re-read by position at click time, not captured at bind time.
				TodayChatThreadQuickViewModel todayChatThreadQuickViewModel = recentChatList.get(position);

				String chatRoomId = "";
				String SourceEntityType = "";
				String SourceEntityId = "";

				int threadType = todayChatThreadQuickViewModel.threadType;
				String threadID = todayChatThreadQuickViewModel.threadId.toString();
				boolean active = todayChatThreadQuickViewModel.active;
				boolean oneToOne = todayChatThreadQuickViewModel.oneToOneChat;
				String newMsgPos = todayChatThreadQuickViewModel.unreadCount;
				String threadName = todayChatThreadQuickViewModel.threadName;
				boolean isCustom = todayChatThreadQuickViewModel.customThreadName;
				ChatRoomDataService chatRoomDataService = null;
				Tuple.Tuple2<String, String, String> chatRoomOrNot;
				try {
					// Only rooms (type 5) resolve a room id and source entity from the thread id.
					// A failure leaves empty strings in the extras.
					if (threadType == ChatThreadType.CHATROOM.getId()) {
						chatRoomDataService = new ChatRoomDataService();
						chatRoomOrNot = chatRoomDataService.taskChatRoomOrNot(threadID);
						chatRoomId = chatRoomOrNot.getT1();
						SourceEntityId = chatRoomOrNot.getT2();
						SourceEntityType = chatRoomOrNot.getT3();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


				Intent intent = new Intent(context, ChatGroupMessageThread.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ThreadName", threadName);
				intent.putExtra("ThreadType", threadType);
				intent.putExtra("ThreadID", threadID);
				intent.putExtra("IsActive", active);
				intent.putExtra("IsOneToOne", oneToOne);
				intent.putExtra("IsCustom", isCustom);
				intent.putExtra("NewMsgPos", newMsgPos);
				intent.putExtra("ChatRoomId", chatRoomId);
				intent.putExtra("SourceEntityType", SourceEntityType);
				intent.putExtra("SourceEntityId", SourceEntityId);
				intent.putExtra("ThreadDate", ChatUtils.getDate());

				intent.putExtra("FROM", "ChatWidgetAdapter");


				Singleton.setActive(active);

				// Request code 1 comes back to the hosting fragment's onActivityResult.
				fragment.startActivityForResult(intent, 1);

				// The unread count is cleared locally. The Handler is bound to the looper running
				// onClick, so the refresh 1000 ms later clears the badge there.
				todayChatThreadQuickViewModel.unreadCount = "0";
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						notifyDataSetChanged();
					}
				}, 1000);

			}
		});


		return convertView;
	}


	/**
	 * Label for a post time. Today shows the time, one day back "Yesterday", and 2 to 6 days back
	 * the weekday name; older posts show the short date. For example, on a Friday a Tuesday post
	 * shows its weekday, found at i=1. On exception this returns "".
	 */
	public String getDate(Date date) {
		String formattedDate = "";
		try {
			// Server UTC is mapped to device time before formatting, since currentDate comes from
			// the device clock.
			Date deviceTimeFromAccurateUTCTime = TimeMapper.getInstance(context).getDeviceTimeFromAccurateUTCTime(date);
			String formatDate = Utils.formatDate(
					context,
					deviceTimeFromAccurateUTCTime,
					DateStyleEnum.StyleType.SHORT);

			String formatTime = Utils.formatTime(
					context,
					deviceTimeFromAccurateUTCTime,
					TimeStyleEnum.StyleType.SHORT);


			String postDate = formatDate;

			// Days are matched by comparing formatted SHORT strings, not calendar fields.
			if (!postDate.equals(currentDate)) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, -1);


				String yesterday = Utils.formatDate(context, cal.getTime(),
						DateStyleEnum.StyleType.SHORT);

				if (postDate.equals(yesterday)) {
					formattedDate = context.getString(R.string.ChatYesterday);
				} else {
					cal.add(Calendar.DAY_OF_MONTH, -1);

					for (int i = 0; i < 5; i++) {
						String pastdate = Utils.formatDate(context, cal.getTime(),
								DateStyleEnum.StyleType.SHORT);

						if (postDate.equals(pastdate)) {
							int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
							formattedDate = ChatSystemMessages.getDayOfWeek(dayOfWeek);
							break;
						} else {
							// At i=4 the check has reached six days back, so any older post falls
							// back to the date.
							if (i != 4) {
								cal.add(Calendar.DAY_OF_MONTH, -1);
							} else {
								formattedDate = formatDate;
							}
						}
					}
				}
			} else {
				formattedDate = formatTime;
			}
		} catch (Exception ex) {
			LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "ChatWidgetAdapter: getDate: Exception: " + EwpException.toString(ex.getStackTrace()));
		}
		return formattedDate;
	}


	class ViewHolder {

		public View divider;
		TextView txtThreadName;
		TextView txtPersonName;
		TextView txtMessage;
		TextView txtTime;
		BezelImageView image;
		TextView txtunreadcount;
		ImageView chatMute;
		ImageView ivThreadType;
		RelativeLayout rlContainer;

	}

}
