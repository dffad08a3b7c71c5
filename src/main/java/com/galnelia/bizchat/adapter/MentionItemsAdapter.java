/*
 * Binds a list of MentionModel rows into list items inflated from chat_mentioned_item. getView
 * reuses a ViewHolder kept as the view's tag and fills in the sender, date, thread label and name,
 * the message text, an optional URL preview, and an optional preview of the replied-to parent
 * message through setReplyMsgPreview. It also fills a reply-count link that opens the replies
 * screen. setProfileImage chooses either a stored thumbnail or an initials drawable. The fields
 * mentionModel and viewHolder are overwritten on every getView call, so click listeners read their
 * row's data from view tags or captured final locals instead.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chat.ChatMessageRepliesListActivity;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageModelData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatParentMessage;
import com.galnelia.bizchat.chatbackend.entities.ChatStarModel;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.fragment.MentionsFragment;
import com.galnelia.bizchat.imageloader.ThumbnailLoader;
import com.galnelia.bizchat.mentionbackend.entities.MentionModel;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionItemsAdapter extends BaseAdapter {


	private Context ctx;
	private LayoutInflater lInflater;
	MentionsFragment fragment;
	/**
	 * Holds the row currently being bound; it is reassigned at the top of each getView and is not
	 * read by any listener.
	 */
	MentionModel mentionModel;

	public List<MentionModel> mentionItemList;

	/**
	 * Reused across getView calls and left pointing at the holder of the last bound row.
	 */
	ViewHolder viewHolder = null;

	public MentionItemsAdapter(Context context,MentionsFragment chatFragment, List<MentionModel> mentionItemList) {


		ctx = context;
		this.mentionItemList = mentionItemList;
		fragment = chatFragment;
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Only swaps the list reference without calling notifyDataSetChanged, so the list shows the
	 * new rows only after it is notified or redrawn.
	 */
	public void setData(List<MentionModel> allItemsList) {

		this.mentionItemList = allItemsList;

	}

	@Override
	public int getCount() {
		// A null list passed to the constructor or setData makes this throw.
		return mentionItemList.size();
	}

	@Override
	public ChatStarModel getItem(int position) {
		// The declared return type compiles only because each MentionModel is also a
		// ChatStarModel.
		return mentionItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change when rows are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every later step reads this model, so it must be set before the holder is bound.
		mentionModel = mentionItemList.get(position);

		// Views are inflated and looked up only once; a recycled convertView keeps its previous
		// row's texts, visibility and padding, so each step below sets both the shown and hidden
		// states.
		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.chat_mentioned_item,
					parent, false);
			viewHolder = new ViewHolder();

			{
				viewHolder.date = (TextView) convertView.findViewById(R.id.date);
				viewHolder.mCurrentProfileView = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
				viewHolder.firstName = (TextView) convertView.findViewById(R.id.first_name_chat);
				viewHolder.firstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
				viewHolder.first_RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.first_RelativeLayout);
				viewHolder.imgStarred = (ImageView) convertView.findViewById(R.id.starIcon);
				viewHolder.messageOn = (TextView) convertView.findViewById(R.id.messageOn);
				viewHolder.messageOn.setTypeface(EdApplication.HELVETICA_NEUE);
				viewHolder.thread_name = (TextView) convertView.findViewById(R.id.thread_name);
				viewHolder.thread_name.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
				viewHolder.tvChatStarMessage = (TextView) convertView.findViewById(R.id.tvChatStarMessage);
				viewHolder.tvChatStarMessage.setTypeface(EdApplication.HELVETICA_NEUE);
				viewHolder.msgLayout = (LinearLayout)convertView.findViewById(R.id.msgLayout);
				viewHolder.date.setTypeface(EdApplication.HELVETICA_NEUE);


				// URL preview
				viewHolder.llUrlPreview = (LinearLayout) convertView.findViewById(R.id.urlPreviewLayout);
				viewHolder.info_wrap = (LinearLayout) convertView.findViewById(R.id.info_wrap);
				viewHolder.title_wrap = (LinearLayout) viewHolder.info_wrap.findViewById(R.id.title_wrap);
				viewHolder.imageSetLayout = (RelativeLayout) convertView.findViewById(R.id.image_post_setLayout);
				viewHolder.image_post_set = (ImageView) convertView.findViewById(R.id.image_post_set);
				viewHolder.close = (ImageView) convertView.findViewById(R.id.close);
				// The close button is hidden only at inflation, and nothing below shows it again.
				viewHolder.close.setVisibility(View.GONE);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.title.setTypeface(EdApplication.HELVETICA_NEUE);
				viewHolder.url = (TextView) convertView.findViewById(R.id.url);
				viewHolder.url.setTypeface(EdApplication.HELVETICA_NEUE);
				viewHolder.description = (TextView) convertView.findViewById(R.id.description);
				viewHolder.description.setTypeface(EdApplication.HELVETICA_NEUE);

				//Reply Message Preview
				viewHolder.layoutReplyOn = (RelativeLayout)convertView.findViewById(R.id.replyOnPreviewLayout);
				viewHolder.txtReplyStaticMsg = (TextView) convertView.findViewById(R.id.txtRepliedStaticMsg);
				viewHolder.txtReplyStaticMsg.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
				viewHolder.replyOnProfilePic = (ImageView) convertView.findViewById(R.id.replyOnProfilePic);
				viewHolder.txtReplyOnSenderName = (TextView) convertView.findViewById(R.id.txtReplyOnSenderName);
				viewHolder.txtReplyOnSenderName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
				viewHolder.txtReplyOnTime = (TextView)convertView.findViewById(R.id.txtReplyOnTime);
				viewHolder.txtReplyOnTime.setTypeface(EdApplication.HELVETICA_NEUE);
				viewHolder.txtReplyOnMessage = (TextView)convertView.findViewById(R.id.txtReplyOnMessage);
				viewHolder.txtReplyOnMessage.setTypeface(EdApplication.HELVETICA_NEUE);
				viewHolder.replyOnAttachmentLayout = (RelativeLayout) convertView.findViewById(R.id.replyOnAttachmentLayout);
				viewHolder.ivReplyOnThumbNail = (ImageView) convertView.findViewById(R.id.ivReplyOnThumbNail);
				viewHolder.replyOnDocFileLayout = (RelativeLayout) convertView.findViewById(R.id.replyOnDocFileLayout);
				viewHolder.replyOnDocAttachment = (ImageView) convertView.findViewById(R.id.replyOnDocAttachment);
				viewHolder.replyAttachName = (TextView) convertView.findViewById(R.id.replyAttachName);
				viewHolder.replyAttachName.setTypeface(EdApplication.HELVETICA_NEUE);
				viewHolder.replyAttachSize = (TextView) convertView.findViewById(R.id.replyAttachSize);
				viewHolder.replyAttachSize.setTypeface(EdApplication.HELVETICA_NEUE);
				viewHolder.ivReplyOnThumbNailPlay = (ImageView) convertView.findViewById(R.id.ivReplyOnThumbNailPlay);
				viewHolder.ivReplyOnThumbNailLayout = (RelativeLayout) convertView.findViewById(R.id.ivReplyOnThumbNailLayout);

				viewHolder.replyOnClose = (ImageView) convertView.findViewById(R.id.replyOnClose);
				//replies link on text msg
				viewHolder.tvReplyMsgCount = (TextView) convertView.findViewById(R.id.tvReplyMsgCount);
				viewHolder.tvReplyMsgCount.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
			}

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// Hidden explicitly when there is no parent message, so a recycled row does not keep a
		// stale reply preview.
		if (mentionModel.getChatParentMessage() != null) {
			setReplyMsgPreview(viewHolder,mentionModel.getChatParentMessage());
			viewHolder.layoutReplyOn.setVisibility(View.VISIBLE);
		}else {
			viewHolder.layoutReplyOn.setVisibility(View.GONE);
		}

		// Tagging the model makes the click handler act on the row this view shows when clicked,
		// not on whichever row was bound last.
		viewHolder.tvReplyMsgCount.setTag(mentionModel);
		viewHolder.tvReplyMsgCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null){
					try{
						MentionModel  dat = (MentionModel)v.getTag();
						// Loads the full message by id from local data for the replies screen; any
						// exception is printed and the click then does nothing.
						ChatMessageModel messageModel = new ChatMessageModelData().fetchMessageModelForMessageId(dat.getChatMessageId());
						Intent replyIntent = new Intent(ctx, ChatMessageRepliesListActivity.class);
						replyIntent.putExtra("ChatMessageModel",messageModel);
						ctx.startActivity(replyIntent);
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			}
		});

		// Picks singular or plural wording: 3 gives "3 " plus ChatRepliesSmall, 1 gives "1 " plus
		// ChatReplySmall, and 0 or less hides the link.
		if (mentionModel.getParentMessageCount() > 1) {
			viewHolder.tvReplyMsgCount.setVisibility(View.VISIBLE);
			viewHolder.tvReplyMsgCount.setText(String.valueOf(mentionModel.getParentMessageCount()) + " " + ctx.getResources().getString(R.string.ChatRepliesSmall));
		}else if(mentionModel.getParentMessageCount() > 0){
			viewHolder.tvReplyMsgCount.setVisibility(View.VISIBLE);
			viewHolder.tvReplyMsgCount.setText(String.valueOf(mentionModel.getParentMessageCount()) + " " + ctx.getResources().getString(R.string.ChatReplySmall));
		}else{
			viewHolder.tvReplyMsgCount.setVisibility(View.GONE);
		}

		// The preview JSON is parsed for every row, and both click listeners capture this final
		// instance, so each row opens its own redirect URL.
		final Gson gson = new Gson();
		final UrlPreviewJson urlPreviewJson = gson.fromJson(mentionModel.getUrlPreviewJson(),UrlPreviewJson.class);
		viewHolder.llUrlPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(urlPreviewJson.getRedirectUrl()));
				ctx.startActivity(intent);
			}
		});
		viewHolder.image_post_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(urlPreviewJson.getRedirectUrl()));
				ctx.startActivity(intent);
			}
		});
		// Listeners are attached to every row, but the preview layout is visible only when the
		// model flags a URL preview.
		if(mentionModel.isUrlPreview()){
			viewHolder.llUrlPreview.setVisibility(View.VISIBLE);

			viewHolder.title.setText(urlPreviewJson.getTitle());
			viewHolder.description.setText(urlPreviewJson.getDescription());
			viewHolder.url.setText(urlPreviewJson.getOutputUrl());

			//Show Images and Info
			if (!TextUtils.isEmpty(urlPreviewJson.getImage())) {
				// With an image URL, Picasso loads it into image_post_set and shows the error
				// drawable if the load fails; the helper is told whether an image exists.
				Utils.showHideImage(viewHolder.imageSetLayout, viewHolder.info_wrap, true);
				Picasso.get().load(urlPreviewJson.getImage()).error(R.drawable.url_preview_error_icon).into(viewHolder.image_post_set);
			}
			else {
				Utils.showHideImage(viewHolder.imageSetLayout, viewHolder.info_wrap, false);
			}
		}else{
			viewHolder.llUrlPreview.setVisibility(View.GONE);
		}


		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// User font scale, compared against the threshold below.
		float fontMultiplier = Utils.getConfigurationForUser(ctx.getContentResolver(), ctx.getResources().getConfiguration());

		// Converts dp to pixels for this screen and truncates; at density 2.0 this gives 12, 6 and
		// 16 px.
		int padding_six_in_dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, ctx.getResources().getDisplayMetrics());
		int padding_three_in_dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, ctx.getResources().getDisplayMetrics());
		int padding_eight_in_dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, ctx.getResources().getDisplayMetrics());


		// Extra padding for very large user font scales
		if (fontMultiplier > 1.29) {
			// Runs only when the scale exceeds 1.29, so 1.3 gets the extra top and bottom padding
			// and 1.15 does not.
			viewHolder.first_RelativeLayout.setPadding(0, padding_six_in_dp, 0, 0);
			viewHolder.firstName.setPadding(0, padding_three_in_dp, 0, 0);
			viewHolder.imgStarred.setPadding(0, padding_eight_in_dp, 0, 0);
			viewHolder.tvChatStarMessage.setPadding(0, 0, 0, padding_six_in_dp);
		}


		// The creation time goes through the platform helpers in this order: string conversion
		// twice, a fractional-second conversion, then parsing into a Date, before it is formatted.
		String dateAsString = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(mentionModel.getCreatedAt());
		dateAsString = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(dateAsString);
		String milliSecond = com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(dateAsString);
		Date date = com.pelnevio.platform.utils.Utils.dateFromStringAccordingUTCTimeZone(milliSecond);


		// Shown as the trimmed long date, a space, then the short time.
		String formattedDate = Utils.formatDate(ctx, date, DateStyleEnum.StyleType.LONG).trim();
		String formattedTime = Utils.formatTime(ctx, date, TimeStyleEnum.StyleType.SHORT);
		String stardate = formattedDate + " " + formattedTime;
		viewHolder.date.setText(stardate);
		// Avatar choice is delegated to setProfileImage, which needs the ChatStarModel fields the
		// mention inherits.
		setProfileImage(viewHolder.mCurrentProfileView, mentionModel);
		String firstName = mentionModel.getFullName();
		viewHolder.firstName.setText(firstName);
		// Only CHATROOM and ADHOC update the Singleton. The label is chosen from this row's own
		// thread type.
		try{
			// The thread type is looked up from the thread id; if the lookup throws EwpException
			// it is printed, and messageOn keeps whatever text the recycled view already had.
			ChatRoomDataService service = new ChatRoomDataService();
			int threadType = 	service.checkThreadType(mentionModel.getChatThreadId().toString());
			if(threadType == ChatThreadType.CHATROOM.getId()){
				// Singleton is global, so after a scroll it holds the type of the last bound
				// CHATROOM or ADHOC row, not necessarily the row on screen.
				Singleton.setThreadType(ChatThreadType.CHATROOM);
			}
			else if(threadType == ChatThreadType.ADHOC.getId()){
				Singleton.setThreadType(ChatThreadType.ADHOC);
			}
			if (threadType == ChatThreadType.CHATROOM.getId()) { //GroupChat
				// Every thread type other than CHATROOM, including ADHOC, gets the chat label.
				viewHolder.messageOn.setText(ctx.getResources().getString(R.string.StarredRoomLabel));
			}
			else {
				viewHolder.messageOn.setText(ctx.getResources().getString(R.string.StarredChatLabel));
			} }catch(EwpException e){
			e.printStackTrace();
		}

		if(mentionModel.isOneToOne()){
			// Strips the logged-in user's name and the delimiter, so with "userA" + delimiter +
			// "userB" and login "userB" the other person's name "userA" remains. The login name is
			// matched literally, while the delimiter is treated as a regular expression.
			String mChatThreadName = mentionModel.getChatThreadName().trim();

			String loginUserName = EwpSession.getSharedInstance().getUserName();
			String threadName = "";


			// A name that does not contain the login name is shown unchanged.
			if(mChatThreadName.contains(loginUserName)){
				threadName = mChatThreadName.replace(loginUserName, "");
				threadName = threadName.replaceAll(MentionHelper.delimiter, "");
			}
			else{
				threadName = mChatThreadName;
			}
			viewHolder.thread_name.setText(threadName);
		}
		else if (!TextUtils.isEmpty(mentionModel.getChatThreadName().toString().trim())){

			// The all-employees room is matched by id, ignoring case, and shown under its
			// localized name instead of the stored one.
			if (mentionModel.getChatThreadId().toString().equalsIgnoreCase(EwpSession.getSharedInstance().getThreadIdOfAllEmployeeRoom())) {

				viewHolder.thread_name.setText(ctx.getResources().getString(R.string.ChatAllEmployeeRoomName));
			}else {
				viewHolder.thread_name.setText(mentionModel.getChatThreadName());
			}
		}

		// The star icon appears only when the marker id differs, ignoring case, from the empty
		// UUID string.
		if(mentionModel.chatMessageMarkerId.toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())){
			viewHolder.imgStarred.setVisibility(View.GONE);
		}else{
			viewHolder.imgStarred.setVisibility(View.VISIBLE);
		}

		if(mentionModel.getMessage() != null && !TextUtils.isEmpty(mentionModel.getMessage())) {
			// Mentions are rendered to HTML by MentionHelper from the message and its mention
			// JSON; newlines become <br/> so line breaks survive HTML parsing, and the view is
			// tagged with the message id.
			if (mentionModel.isMention) {
				MentionHelper mentionHelper = new MentionHelper(mentionModel.getMessage(), mentionModel.getMentionJson());
				viewHolder.tvChatStarMessage.setClickable(true);
				viewHolder.tvChatStarMessage.setTag(mentionModel.getChatMessageId());
				String formattedString = mentionHelper.GenerateDisplayHtmlText();
				formattedString = formattedString.replaceAll("\n","<br/>");
				viewHolder.tvChatStarMessage.setText(formattedString);
				Utils.setTextViewHTML(viewHolder.tvChatStarMessage, formattedString, ctx, ChatMessageStatus.SUCCESS);
			} else {
				// Plain messages are also parsed as HTML, so markup in the stored text is rendered
				// rather than shown literally.
				viewHolder.tvChatStarMessage.setText((Html.fromHtml(mentionModel.getMessage())));

			}
		}else
			viewHolder.tvChatStarMessage.setText("");

		// Returning true consumes the long press, so no further long-click handling happens on the
		// message text.
		viewHolder.tvChatStarMessage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		return convertView;
	}

	/**
	 * Works on any ChatStarModel; getView passes the mention itself.
	 */
	public void setProfileImage(BezelImageView imageView, ChatStarModel chatMessageModel) {

		String firstName = chatMessageModel.getFirstName();
		String lastName = chatMessageModel.getLastName();
		// A stored picture is used only when the file name is non-null, non-empty and not the
		// empty UUID string; otherwise initials are drawn.
		if (chatMessageModel.getFileName() != null && !"".equals((chatMessageModel.getFileName())) && !com.pelnevio.platform.utils.Utils.emptyUUID().toString().equals(chatMessageModel.getFileName())) {
			Utils.setThumbnailOfEntity(ctx, firstName, lastName, chatMessageModel.getPicture(), chatMessageModel.getFileName(), imageView, "AllEmployee");
		} else {
			// Both names must be non-empty, so first "Ann" with an empty last name falls through
			// to the placeholder.
			if (firstName != null && firstName.length() > 0 && lastName != null && lastName.length() > 0) {
				imageView.setImageDrawable(Utils.getTextDrawableByName(firstName, lastName));
			} else {
				// Fixed "N","A" initials stand in when either name is missing.
				imageView.setImageDrawable(Utils.getTextDrawableByName("N", "A"));
			}
		}
	}

	/**
	 * Caches the child views looked up once at inflation so that rebinding a recycled row needs no
	 * further findViewById calls.
	 */
	public static class ViewHolder {

		public TextView date;
		public BezelImageView mCurrentProfileView;
		public TextView firstName;
		RelativeLayout first_RelativeLayout;
		public TextView thread_name;
		public TextView messageOn;
		public TextView tvChatStarMessage;
		ImageView imgStarred;
		LinearLayout msgLayout;

		// URL preview
		LinearLayout llUrlPreview;
		RelativeLayout imageSetLayout;
		ImageView image_post_set;
		ImageView close;
		public TextView title;
		public TextView url;
		public TextView description;
		LinearLayout info_wrap;
		LinearLayout title_wrap;

		public TextView likeCount;

		//Reply Message Preview
		RelativeLayout layoutReplyOn;
		TextView txtReplyStaticMsg;
		ImageView replyOnProfilePic;
		TextView txtReplyOnSenderName;
		TextView txtReplyOnTime;
		TextView txtReplyOnMessage;
		RelativeLayout replyOnAttachmentLayout;
		ImageView ivReplyOnThumbNail;
		RelativeLayout replyOnDocFileLayout;
		ImageView replyOnDocAttachment;
		TextView replyAttachName;
		TextView replyAttachSize;
		ImageView ivReplyOnThumbNailPlay;
		RelativeLayout ivReplyOnThumbNailLayout;
		ImageView replyOnClose;
		TextView tvReplyMsgCount;
	}
	/**
	 * Fills the reply preview in a fixed order: tag, sender avatar, time, plain text with its
	 * underline decision, mention rendering, sender name, and finally the text-versus-attachment
	 * layout, which depends on the message type.
	 */
	private void setReplyMsgPreview(ViewHolder holder, ChatParentMessage chatParentMessage) {
		holder.txtReplyStaticMsg.setVisibility(View.VISIBLE);
		// The parent's message id is kept on the preview layout as its tag.
		holder.layoutReplyOn.setTag(chatParentMessage.getChatMessageId());

		holder.replyOnClose.setVisibility(View.GONE);

		Utils.setThumbnailOfEntity(ctx, chatParentMessage.getFirstName(), chatParentMessage.getLastName(), chatParentMessage.getPicture() , chatParentMessage.getSenderFileName(),
				holder.replyOnProfilePic, "AllEmployee");

		// Shown as date value, comma, space, time value.
		holder.txtReplyOnTime.setText(chatParentMessage.getDateValue() + ", " + chatParentMessage.getTimeValue());

		// Because the alternation splits the anchors, this matches a decimal at the start ("3.5
		// kg") or one at the end ("total 12."), and any hit blocks the underline below.
		Pattern pattern = Pattern.compile("^\\d*\\.\\d+|\\d+\\.\\d*$");
		Matcher matcher = pattern.matcher(chatParentMessage.getMessage().toLowerCase());

		boolean isValidPhone = false;
		try {

			// Phone parsing is tried only when the text has at least one digit, using the device
			// country as the default region; NumberParseException leaves isValidPhone false.
			Pattern pattern1 = Pattern.compile("\\d+");
			Matcher matcher1 = pattern1.matcher(chatParentMessage.getMessage());
			if (matcher1.find())  {
				PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
				Phonenumber.PhoneNumber numberProto = phoneUtil.parse(chatParentMessage.getMessage(), com.pelnevio.platform.utils.Utils.getLocalDeviceCountry());
				isValidPhone = phoneUtil.isValidNumber(numberProto);
			}
		} catch (NumberParseException e) {
			// Not a phone number

		}

		holder.txtReplyOnMessage.setText(chatParentMessage.getMessage());
		if ((Patterns.EMAIL_ADDRESS.matcher(chatParentMessage.getMessage()).matches() || isValidPhone ||
				Patterns.WEB_URL.matcher(chatParentMessage.getMessage()).find()) && !matcher.find()
				&& !Patterns.IP_ADDRESS.matcher(chatParentMessage.getMessage()).matches() && chatParentMessage.getMessageType() != ChatMessageType.ATTACHMENT.getId()) {
			// The underline flag is added to the existing flags, and cleared again for other
			// text so recycled views do not keep it.
			holder.txtReplyOnMessage.setPaintFlags(holder.txtReplyOnMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			holder.txtReplyOnMessage.setPaintFlags(holder.txtReplyOnMessage.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
		holder.txtReplyOnMessage.setClickable(false);
		// For mentions, the plain text set above is replaced with HTML built from the message and
		// its mention JSON, while the underline decision stays.
		if (chatParentMessage.isMention()) {
			holder.txtReplyOnMessage.setText(Html.fromHtml(ChatUtils.mentionTextDisplayForReply(chatParentMessage.getMessage(), chatParentMessage.getMentionJson())));
		}

		holder.txtReplyOnSenderName.setText(chatParentMessage.getFullName());

		// Only CHAT messages show text; every other type switches to the attachment layout.
		if (chatParentMessage.getMessageType() == ChatMessageType.CHAT.getId()) {
			holder.txtReplyOnMessage.setVisibility(View.VISIBLE);
			holder.replyOnAttachmentLayout.setVisibility(View.GONE);
			holder.replyOnDocFileLayout.setVisibility(View.GONE);

		} else {
			holder.txtReplyOnMessage.setVisibility(View.GONE);
			holder.replyOnAttachmentLayout.setVisibility(View.VISIBLE);

			// Images and videos get the thumbnail area, with the play overlay shown only for
			// video.
			if (chatParentMessage.getMediaType() == MediaType.IMAGE.getId() || chatParentMessage.getMediaType() == MediaType.VIDEO.getId()) {
				holder.ivReplyOnThumbNailLayout.setVisibility(View.VISIBLE);
				holder.replyOnDocFileLayout.setVisibility(View.GONE);
				if (chatParentMessage.getMediaType() == MediaType.VIDEO.getId()) {
					holder.ivReplyOnThumbNailPlay.setVisibility(View.VISIBLE);
				}else {
					holder.ivReplyOnThumbNailPlay.setVisibility(View.GONE);
				}
				// The local copy is located from the thumbnail id and the document file name in
				// the chat directory.
				File file =	new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, chatParentMessage.getThumbnailId(), chatParentMessage.getDocumentFileName()));
				if (file != null && file.exists()) {
					if (chatParentMessage.getMediaType() == MediaType.VIDEO.getId()) {
						holder.ivReplyOnThumbNailPlay.setVisibility(View.VISIBLE);
						// Video thumbnails come only from the memory cache, keyed by lowercase id.
						// On a cache miss the image view is cleared.
						Picasso.get().cancelRequest(holder.ivReplyOnThumbNail);
						// The cancel just above stops an earlier Picasso load bound to this
						// recycled view from later overwriting the cached bitmap.
						Bitmap bitmap = ThumbnailLoader.cacheThumbnails.get(chatParentMessage.getThumbnailId().toLowerCase()); // thumbnail from the memory cache
						if (bitmap != null) {
							holder.ivReplyOnThumbNail.setImageBitmap(bitmap);
							holder.ivReplyOnThumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);
						} else {
							holder.ivReplyOnThumbNail.setImageDrawable(null);
						}
					} else  {
						holder.ivReplyOnThumbNailPlay.setVisibility(View.GONE);
						// Local images are loaded straight from the file through Picasso.
						Uri uri = Uri.fromFile(file);
						Picasso.get().load(uri).into(holder.ivReplyOnThumbNail);
					}
				}else{
					// With no local file, a border background is set and the helper loads the
					// thumbnail by id and file name, passing 0 for both sizes.
					holder.ivReplyOnThumbNail.setBackgroundResource(R.drawable.image_border);
					Utils.setOrResizeThumbnailOfEntity(ctx, holder.ivReplyOnThumbNail, chatParentMessage.getThumbnailId(), chatParentMessage.getThumbnailFileName(), 0, 0);
				}
			} else {
				// All other media types show a document row with the file name, formatted size,
				// and an icon chosen from the type derived from the file name.
				holder.ivReplyOnThumbNailLayout.setVisibility(View.GONE);
				holder.replyOnDocFileLayout.setVisibility(View.VISIBLE);
				holder.replyAttachName.setText(chatParentMessage.getDocumentFileName());
				holder.replyAttachSize.setText(Utils.getFileSize(chatParentMessage.getFileSize()));
				int mediaType = Utils.getMediaTypeByFileNameForOffline(chatParentMessage.getDocumentFileName()).getId();
				Utils.showThumbnailFromLocalResource(ctx, holder.replyOnDocAttachment, mediaType);
			}
		}
	}
}
