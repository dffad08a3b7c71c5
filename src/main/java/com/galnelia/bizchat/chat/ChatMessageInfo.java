/*
 * Shows one chat message handed over in the intent extras: its text or mention markup, any
 * attachment, a URL preview and the message it replies to. When the current user created the
 * message, it also asks the backend for per-receiver delivery and read details. onCreate reads the
 * extras and fills the views. It then calls SendMessage with this activity as the RequestCallback.
 * onSuccess or onFailure broadcasts "RefreshMessageInfo" with code 100 or 200, and
 * MyResultReceiver turns that into an UpdateUI run on the UI thread, where setAdapter splits the
 * receivers into read and delivered lists. Fields filled in onCreate are shared by the listeners,
 * both receivers and the attachment download path. While the loading wheel is visible, all touches
 * and key presses are swallowed.
 */
package com.galnelia.bizchat.chat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageModelDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatParentMessage;
import com.galnelia.bizchat.chatbackend.model.MessageUserDetail;
import com.galnelia.bizchat.chatbackend.model.ThreadInfo;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.imageloader.ThumbnailLoader;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.Employee;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.UploadAttachmentService;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Shows a chat message together with its delivery and read receipts.
 * 
 *
 */
public class ChatMessageInfo extends AppCompatActivity implements RequestCallback {
	/**
	 * Registered for "RefreshMessageInfo" in onCreate and unregistered in onDestroy. It reacts to
	 * result codes 100, 200 and 5555.
	 */
	private MyResultReceiver resultReceiver;
	/**
	 * Re-labels the sent time when the device clock or time zone changes. It stays null only if
	 * construction fails, and onDestroy tolerates that.
	 */
	private TimeChangedReceiver timeChangedReceiver = null;
	/**
	 * Mention data from the extras. setData passes it to MentionHelper, and the long-press dialog
	 * passes it on too.
	 */
	String MentionJson;
	BezelImageView image;
	String senderName;
	String msgTime;
	String id;
	TextView txtMsg;
	TextView txtReplyOnMessage, txtReplyOnTime, txtReplyOnSenderName;
	private TextView txt_read, txt_delivered;
	ListView lvReadBy, lvDeliveredTo;
	TextView txtMe;
	View divider;
	View dividerforSpace;
	String msgUuid;
	private ChatMessageReadByAdapter chatReadAdapter;
	private ChatMessageDeliveredToAdapter chatDeliveredAdapter;
	String ThreadId;
	public ProgressWheel loading;
	ScrollView scrollView;
	/**
	 * Null until onSuccess parses a backend response. setAdapter builds no lists while it is null.
	 */
	MessageUserDetail.MessageReceiverDetail[] msgReciver = null;
	/**
	 * Rebuilt from msgReciver on every setAdapter call, so repeated responses never append
	 * duplicates.
	 */
	List<MessageUserDetail.MessageReceiverDetail> delivered;
	List<MessageUserDetail.MessageReceiverDetail> read;
	/**
	 * Null until a response arrives. setAdapter treats null as "no sender detail" and only adjusts
	 * visibility.
	 */
	MessageUserDetail.MessageSenderDetail msgSender;
	TextView txttime;
	/**
	 * Raw message text from the extras. showChatAttachment and the option dialog use it
	 * unformatted.
	 */
	String txtMessage;
	Bundle extras;
	ImageView imageAttach;
	ImageView replyOnProfilePic, replyOnDocAttachment;
	ImageView ivReplyOnThumbNail, ivReplyOnThumbNailPlay, replyOnClose;
	private RelativeLayout layout_attachment;
	private RelativeLayout otherMediaLayout;
	ImageView attachPlay;
	RelativeLayout msgLayout, layoutReplyOn;
	TextView txtReplyStaticMsg, replyAttachSize, replyAttachName;
	TextView tvReplyMsgCount;
	RelativeLayout replyOnDocFileLayout, replyOnAttachmentLayout, ivReplyOnThumbNailLayout;
	TextView attachment_name;
	TextView attachment_size;
	/**
	 * Thumbnail id from the extras. It is compared with the empty UUID string to decide whether
	 * the attachment block is shown at all.
	 */
	private String thumbnailId;
	private String fileName, documentFilename;
	/**
	 * Message type id from the extras. It is compared with ChatMessageType ids to pick plain-text
	 * or attachment handling.
	 */
	int messageType;
	/**
	 * Deserialized from the extras. Nearly every later step in onCreate, the listeners and the
	 * download path read from it.
	 */
	ChatMessageModel messageModel;
	ImageView attachment_image;
	/**
	 * Set on long press so that a storage permission granted later can resume the download for
	 * this message.
	 */
	public ChatMessageModel clickedItem = null;
	ImageView imgStarIcon;
	private String firstName;
	private String lastName;
	private String userFileName;
	/**
	 * When true, setData renders the text through MentionHelper as HTML instead of as plain text.
	 */
	private boolean isMention=false;
	private String picture;
	ImageView image_post_set;
	LinearLayout llUrlPreview,title_wrap,info_wrap;
	TextView url;
	ImageView close;
	private RelativeLayout imageSetLayout;
	/**
	 * Decoded once in onCreate. showChatAttachment resizes it to 200 by 200 as the placeholder for
	 * images and videos.
	 */
	private Bitmap placeHolderBitmap;
	static Employee employee;
	TextView title, description;
	private int thumbAndIconWidthInPx = 0;

	/**
	 * Sets up the screen in a fixed order. Receivers are registered and views are looked up by
	 * init before any extras are read, because setData writes into those views. All extras are
	 * read inside one try block. If any read throws, such as when the bundle is missing, the rest
	 * are skipped and later steps see null or zero fields. After the extras, it chooses between
	 * the own-message path, which requests receipts, and the other-sender path, which hides the
	 * receipt sections. Finally it wires the long-press options, the URL preview and the
	 * attachment view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_message_info_layout);
		ContextHelper.setContext(this);
		Singleton.setOncreateFlag(1);
        TextDrawable.builder().beginConfig();
		Singleton.setResultReceiver(new MessageResultReceiver(null));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this,R.drawable.ic_arrow_back));
		getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.ChatMessageInfoMob)));
		// Decoded here, before showChatAttachment runs further down, so the placeholder already
		// exists when the attachment is drawn.
		placeHolderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_video_place_holder);

		timeChangedReceiver = new TimeChangedReceiver();
		try {
			// Time and time-zone broadcasts let TimeChangedReceiver rebuild the Today, Yesterday
			// or weekday label. A registration failure is only printed.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.ACTION_TIME_CHANGED");
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			registerReceiver(timeChangedReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		resultReceiver = new MyResultReceiver();
		// Registered before the backend call further down, so the broadcast that onSuccess or
		// onFailure sends always has a listener.
		registerReceiver(resultReceiver,new IntentFilter("RefreshMessageInfo"));
		init();

		try {
		extras = getIntent().getExtras();
		id=extras.getString("MessageId");
		msgTime=extras.getString("MessageTime");
		txtMessage = extras.getString("TxtMessage");
		senderName=extras.getString("SenderName");
		thumbnailId = extras.getString("ThumbnailId");
		fileName = extras.getString("Filename");
		documentFilename = extras.getString("documentFilename");
		isMention = extras.getBoolean("isMention");
		MentionJson = extras.getString("MentionJson");
			// The message id doubles as the uuid that the receipt request uses and that setData
			// stores as the text view's tag.
			msgUuid=id;
			ThreadId=extras.getString("ThreadId");
			// Must be read before setData below, because the mention path converts it with
			// ChatMessageStatus.getType.
			status=extras.getInt("MessageStatus");
			firstName=extras.getString("FirstName");
			lastName=extras.getString("LastName");
			userFileName=extras.getString("UserFileName");
			picture=extras.getString("UserThumbnailId");
			messageType = extras.getInt("MessageType");
			messageModel = (ChatMessageModel) extras.getSerializable("ChatMessageModel");

			// Without a thumbnail, width and height stay 0 and fileSizeInKB stays null.
			// showChatAttachment receives those values as they are.
			if(messageModel.getChatThumbnail()!=null) {
				width = messageModel.getChatThumbnail().getWidth();
				height = messageModel.getChatThumbnail().getHeight();
				fileSizeInKB = messageModel.getChatThumbnail().getFileSizeinKB();
			}
		 // The first and last name from the extras are shown until a backend response supplies the
		 // sender name through setAdapter.
		 messageSenderName=firstName+" "+lastName;
		 setData(messageSenderName,txtMessage,msgTime);
			ChatThreadData chatThreadData = new ChatThreadData();
		 // The thread type is copied onto the model so the long-press option dialog receives a
		 // model that carries it.
		 threadInfo = chatThreadData.getThreadInfo(messageModel.getChatThreadId());
			messageModel.setChatThreadType(ChatThreadType.keyToEnum(threadInfo.getThreadType()));
		}catch(Exception e){
			e.printStackTrace();
		}


		if(messageModel.getChatParentMessage() != null) {
			setReplyMsgPreview(messageModel.getChatParentMessage());
		} else {
			layoutReplyOn.setVisibility(View.GONE);
		}
		// Only the creator of the message gets receipt details. For anyone else the receipt
		// headers, read list and spacer are hidden and the sender's picture is loaded instead.
		if(messageModel.getCreatedBy().equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())){
			divider.setVisibility(View.VISIBLE);

			try {
				// When offline, the wheel is hidden and an alert is shown. Nothing retries the
				// request later.
				if (ChatSystemMessages.isConnectingToInternet(ChatMessageInfo.this)) {
					loading.setVisibility(View.VISIBLE);
					// Its result comes back through onSuccess or onFailure, because this activity
					// is passed as the callback.
					new SendMessage().callChatReadAndDelievery(msgUuid,ChatMessageInfo.this);
				} else {
					if(loading!=null) {
						loading.setVisibility(View.INVISIBLE);
					}
					Utils.alertDialog(ChatMessageInfo.this,"",Utils.actionBarTitle(getString(R.string.ServerNoNetworkConnectionMob)).toString());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			divider.setVisibility(View.GONE);
			txt_delivered.setVisibility(View.GONE);
			lvReadBy.setVisibility(View.GONE);
			txt_read.setVisibility(View.GONE);
			dividerforSpace.setVisibility(View.GONE);


			final Handler handler2 = new Handler();

			// Posting with zero delay runs the thumbnail load after the current pass of the main
			// looper. An empty picture id is replaced by the empty UUID string before the helper
			// is called.
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
					if (TextUtils.isEmpty(picture)) {
						picture = com.pelnevio.platform.utils.Utils.emptyUUID().toString();
					}
						Utils.setThumbnailOfEntity(ChatMessageInfo.this, firstName, lastName, picture, userFileName, image, "AllEmployee");
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}, 0);


			if(loading!=null) {
				loading.setVisibility(View.INVISIBLE);
			}
		}

		// The star shows whenever the marker id differs from the empty UUID string, ignoring case.
		// A null marker id also compares unequal, so it shows the star as well.
		if(messageModel != null && !com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(messageModel.chatMessageMarkerId)){
			imgStarIcon.setVisibility(View.VISIBLE);
		}
		else{
			imgStarIcon.setVisibility(View.INVISIBLE);
		}

		// Starts at the top. Letting the ScrollView take focus before its descendants keeps a
		// child, such as a list, from taking focus first.
		scrollView.fullScroll(View.FOCUS_UP);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

		// Builds the option list in a fixed order. Forward is added only for a successfully sent
		// message, and for attachments only when the original file exists on the device. Reply is
		// added when the message succeeded and Singleton.isActive() holds. Copy is always added.
		msgLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// Uses the raw time string from the extras, not the formatted label, because
				// getDate never writes back to the field.
				String msgTime = ChatMessageInfo.this.msgTime;

				clickedItem = messageModel;
				if (messageModel.getMessageStatus() == ChatMessageStatus.SUCCESS) {
					if (messageModel.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
						String thumbnailId = messageModel.getChatThumbnail().getThumbnailId();
						String fileName = messageModel.getChatThumbnail().getDocumentFileName();
						File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, thumbnailId, fileName));
						if (file != null && file.exists())
							list.add(getResources().getString(R.string.ChatForward));
					} else
						list.add(getResources().getString(R.string.ChatForward));
				}
				if (messageModel.getMessageStatus() == ChatMessageStatus.SUCCESS && Singleton.isActive())
					list.add(getResources().getString(R.string.ChatReply));
				list.add(getResources().getString(R.string.ChatCopy));

				// Attachments pass their real thumbnail id and file names. Every other type passes
				// the empty UUID string and empty names in those positions.
				if (messageType == ChatMessageType.ATTACHMENT.getId()) {
					AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo(ChatMessageInfo.this, id, messageModel.getChatThreadId(), messageModel.getChatMessageMarkerId(), txtMessage, messageModel.getCreatedBy(), msgTime, thumbnailId, fileName, documentFilename, isMention,MentionJson, firstName, lastName, picture, fileName, list, "", messageType, messageModel);
				} else
					AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo(ChatMessageInfo.this, id, messageModel.getChatThreadId(), messageModel.getChatMessageMarkerId(), txtMessage, messageModel.getCreatedBy(), msgTime, com.pelnevio.platform.utils.Utils.emptyUUIDString(), "", "", isMention,MentionJson, firstName, lastName, picture, fileName, list, "", messageType, messageModel);
				return true;
			}
		});
		// The preview card and its image both open the model's redirect URL with ACTION_VIEW.
		llUrlPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageModel.getRedirectUrl()));
				startActivity(intent);
			}
		});

		image_post_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageModel.getRedirectUrl()));
                startActivity(intent);
            }
        });
		// The preview appears only when the model flags it. Without an image URL, showHideImage
		// hides the image part, and a failed Picasso load shows the error drawable.
		if(messageModel.isUrlPreview()){
			llUrlPreview.setVisibility(View.VISIBLE);
			title.setText(messageModel.getUrlPreviewTitle());
            description.setText(messageModel.getUrlPreviewDescription());
            url.setText(messageModel.getUrl());
            if(!TextUtils.isEmpty(messageModel.getUrlPreviewImage())) {
				Utils.showHideImage(imageSetLayout, info_wrap, true);
                Picasso.get().load(messageModel.getUrlPreviewImage())
                    .error(R.drawable.url_preview_error_icon)//for technical error
                    .into(image_post_set);
            } else {
				Utils.showHideImage(imageSetLayout, info_wrap, false);
			}
		}
		else{
			llUrlPreview.setVisibility(View.GONE);
		}
		// Any thumbnail id other than the empty UUID string, compared ignoring case, is treated as
		// an attachment.
		if(!thumbnailId.equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())){
			showChatAttachment(thumbnailId, documentFilename, width, height, fileSizeInKB);
		} else{
			layout_attachment.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view and applies the app font. It must run before setData or any preview code
	 * writes into these views. The close icons of both the URL preview and the reply preview are
	 * hidden, and no code in this class shows them again.
	 */
	private void init(){
		layout_attachment = (RelativeLayout) findViewById(R.id.layout_attachment);
		msgLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		divider = findViewById(R.id.divider);

		image = (BezelImageView) findViewById(R.id.profile_image_view);
		
		txtMe = (TextView) findViewById(R.id.tvMe);
		txtMe.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
		imageAttach = (ImageView) findViewById(R.id.ivThumbNail);
		attachPlay = (ImageView) findViewById(R.id.ivPLay);

		txtMsg= (TextView) findViewById(R.id.tvMessage);
		txtMsg = (TextView) findViewById(R.id.tvMessage);
		txtMsg.setTypeface(EdApplication.HELVETICA_NEUE);


		txttime= (TextView) findViewById(R.id.txtvwTime);
		txttime.setTypeface(EdApplication.HELVETICA_NEUE);


		lvReadBy = (ListView) findViewById(R.id.lvReadBy);
		lvDeliveredTo = (ListView) findViewById(R.id.lvDeliveredTo);

		txt_delivered= (TextView) findViewById(R.id.txtDeliveredBy);
		txt_delivered.setTypeface(EdApplication.HELVETICA_NEUE);


		txt_read= (TextView) findViewById(R.id.txtReadBy);
		txt_read.setTypeface(EdApplication.HELVETICA_NEUE);


		loading=(ProgressWheel) findViewById(R.id.loading);
		dividerforSpace=findViewById(R.id.dividerforSpace);

		scrollView=(ScrollView) findViewById(R.id.scrl);
		otherMediaLayout = (RelativeLayout) findViewById(R.id.otherMediaLayout);
		attachment_name = (TextView) findViewById(R.id.attachment_name);
		attachment_name.setTypeface(EdApplication.HELVETICA_NEUE);

		attachment_size = (TextView) findViewById(R.id.attachment_size);
		attachment_size.setTypeface(EdApplication.HELVETICA_NEUE);

		attachment_image = (ImageView) findViewById(R.id.attachment_image);
		imgStarIcon=(ImageView)findViewById(R.id.imgStarIcon);

		llUrlPreview = (LinearLayout) findViewById(R.id.urlPreviewLayout);
		info_wrap = (LinearLayout)findViewById(R.id.info_wrap);
		// title_wrap is looked up inside info_wrap rather than in the whole layout.
		title_wrap = (LinearLayout)info_wrap.findViewById(R.id.title_wrap);
		imageSetLayout = (RelativeLayout) findViewById(R.id.image_post_setLayout);
		image_post_set = (ImageView) findViewById(R.id.image_post_set);
		tvReplyMsgCount = (TextView) findViewById(R.id.tvReplyMsgCount);
		tvReplyMsgCount.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
		close = (ImageView) findViewById(R.id.close);
		close.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setTypeface(EdApplication.HELVETICA_NEUE);
		url = (TextView)findViewById(R.id.url);
		url.setTypeface(EdApplication.HELVETICA_NEUE);

		layoutReplyOn = (RelativeLayout) findViewById(R.id.replyOnPreviewLayout);
		txtReplyStaticMsg = (TextView) findViewById(R.id.txtRepliedStaticMsg);
		txtReplyStaticMsg.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
		replyOnProfilePic = (ImageView) findViewById(R.id.replyOnProfilePic);
		txtReplyOnSenderName = (TextView) findViewById(R.id.txtReplyOnSenderName);
		txtReplyOnSenderName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
		txtReplyOnTime = (TextView) findViewById(R.id.txtReplyOnTime);
		txtReplyOnTime.setTypeface(EdApplication.HELVETICA_NEUE);
		txtReplyOnMessage = (TextView) findViewById(R.id.txtReplyOnMessage);
		txtReplyOnMessage.setTypeface(EdApplication.HELVETICA_NEUE);
		replyOnAttachmentLayout = (RelativeLayout) findViewById(R.id.replyOnAttachmentLayout);
		ivReplyOnThumbNail = (ImageView) findViewById(R.id.ivReplyOnThumbNail);
		replyOnDocFileLayout = (RelativeLayout) findViewById(R.id.replyOnDocFileLayout);
		replyOnDocAttachment = (ImageView) findViewById(R.id.replyOnDocAttachment);
		replyAttachName = (TextView) findViewById(R.id.replyAttachName);
		replyAttachName.setTypeface(EdApplication.HELVETICA_NEUE);
		replyAttachSize = (TextView) findViewById(R.id.replyAttachSize);
		replyAttachSize.setTypeface(EdApplication.HELVETICA_NEUE);
		ivReplyOnThumbNailPlay = (ImageView) findViewById(R.id.ivReplyOnThumbNailPlay);
		ivReplyOnThumbNailLayout = (RelativeLayout) findViewById(R.id.ivReplyOnThumbNailLayout);
		replyOnClose = (ImageView) findViewById(R.id.replyOnClose);
		replyOnClose.setVisibility(View.GONE);
		description = (TextView)findViewById(R.id.description);
		description.setTypeface(EdApplication.HELVETICA_NEUE);
	}
	
	/**
	 * Turns a UTC time string into a relative label. The string is parsed, mapped to device time
	 * by TimeMapper, and compared as a short date string with today, then yesterday, then each of
	 * the five days before that. Each of those five earlier days gives a weekday name; anything
	 * older gives the plain short date. For example, a message sent 3 days ago fails the today and
	 * yesterday checks and matches at the second loop pass, giving "weekday, time". A message 7
	 * days old falls through to the date. If parsing fails, the input comes back unchanged.
	 */
	public String getDate(String msgTime) {
		String newMessageTimeAsString = "";
		String currentDate = Utils.formatDate(ChatMessageInfo.this, Calendar.getInstance().getTime(),DateStyleEnum.StyleType.SHORT);

		try {
			Date timeAsDate = com.pelnevio.platform.utils.Utils.dateFromString(msgTime,true,true);

			TimeMapper timeMapper = TimeMapper.getInstance(ChatMessageInfo.this);
			Date dateTime = timeMapper.getDeviceTimeFromAccurateUTCTime(timeAsDate);
			String msgDate = Utils.formatDate(getApplicationContext(), dateTime,DateStyleEnum.StyleType.SHORT);
			String msgTime1 = Utils.formatTime(getApplicationContext(), dateTime,TimeStyleEnum.StyleType.SHORT);

			if(msgDate.equals(currentDate)){
				newMessageTimeAsString = getString(R.string.PFActivityStreamToday)+", "+msgTime1;
			}
			else{
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -1);

				if(msgDate.equals(Utils.formatDate(ChatMessageInfo.this, cal.getTime(),DateStyleEnum.StyleType.SHORT))){
					newMessageTimeAsString = getString(R.string.ChatYesterday)+", "+msgTime1;
				}
				else{
					// Steps back to two days ago. Each loop pass that fails moves one more day
					// back, so the loop covers two through six days ago.
					cal.add(Calendar.DATE, -1);
					for(int i=0;i<5;i++){
						if(msgDate.equals(Utils.formatDate(ChatMessageInfo.this, cal.getTime(),DateStyleEnum.StyleType.SHORT))){
							int day= cal.get(Calendar.DAY_OF_WEEK);
							Log.d("DayOfWeek", day+"");
							newMessageTimeAsString = ChatSystemMessages.getDayOfWeek(day)+", "+msgTime1;
							break;
						}else if(i==4){
							newMessageTimeAsString = msgDate+", "+msgTime1;
						}else{
							cal.add(Calendar.DATE, -1);
						}
					}
				}
			}
			// Assigns only the parameter, which shadows the field. The field keeps the raw string,
			// so TimeChangedReceiver can format it again later.
			msgTime = newMessageTimeAsString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Falls back to the raw time string if it could not be parsed
		return msgTime;
	} 
	
	/**
	 * Runs from UpdateUI after a successful response. Without sender detail it only hides the
	 * wheel and sets section visibility based on whether the user created the message. With sender
	 * detail it refreshes the header, splits receivers into read and delivered lists, sorts both,
	 * and binds adapters.
	 */
	public void setAdapter(){
		
		if(msgSender==null){
			if(loading!=null) {
				loading.setVisibility(View.INVISIBLE);
			}
			if(messageModel.getCreatedBy().equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())){

				lvDeliveredTo.setVisibility(ListView.VISIBLE);
				txt_delivered.setVisibility(View.VISIBLE);
				lvReadBy.setVisibility(ListView.VISIBLE);
				txt_read.setVisibility(View.VISIBLE);
			}
			else{
				divider.setVisibility(View.GONE);
				lvDeliveredTo.setVisibility(ListView.VISIBLE);
				txt_delivered.setVisibility(View.GONE);
				lvReadBy.setVisibility(ListView.GONE);
				txt_read.setVisibility(View.GONE);
				dividerforSpace.setVisibility(View.GONE);
			}
		}
		else{
			
			// Replaces the name built from the extras with the name the server returned.
			setData(msgSender.getName(),txtMessage,msgTime);
			
			delivered = new ArrayList<>();
			read = new ArrayList<>();
			if(msgReciver!=null){
				for(int i=0; i<msgReciver.length; i++){
					// A receiver counts as delivered only when it has a delivery date other than
					// the fixed no-date value and its read date is missing or still equals that
					// value. Any other read date puts it in the read list instead. A receiver with
					// neither date lands in no list, so it never appears on screen.
					if(msgReciver[i].getDeliveryDate()!=null && !msgReciver[i].getDeliveryDate().equalsIgnoreCase("0001-01-01T00:00:00")   && (msgReciver[i].getReadDate()==null || msgReciver[i].getReadDate().equalsIgnoreCase("0001-01-01T00:00:00"))){
						delivered.add(msgReciver[i]);
					}else if(msgReciver[i].getReadDate()!=null && !msgReciver[i].getReadDate().equalsIgnoreCase("0001-01-01T00:00:00")){
						read.add(msgReciver[i]);
					}
				}
			}

			
			// Orders the read list newest first by comparing the date strings lexically, which
			// matches time order only while all dates share one fixed-width format. Every entry
			// here has a non-null read date because of the split above, so the -1 branch is not
			// reached.
			Collections.sort(read, new Comparator<MessageUserDetail.MessageReceiverDetail>() {

			        public int compare(MessageUserDetail.MessageReceiverDetail v1, MessageUserDetail.MessageReceiverDetail v2) {
				    	if(v2.getReadDate()!=null && v1.getReadDate()!=null){
							return (v2.getReadDate()).compareTo(v1.getReadDate());
						}else{
							return -1;
						}

			            
			        }
			    });
			
			// The same newest-first string ordering, applied to delivery dates. Entries here
			// always have a non-null delivery date.
			Collections.sort(delivered, new Comparator<MessageUserDetail.MessageReceiverDetail>() {

			        public int compare(MessageUserDetail.MessageReceiverDetail v1, MessageUserDetail.MessageReceiverDetail v2) {
			        	if(v2.getDeliveryDate()!=null &&  v1.getDeliveryDate()!=null ){
			        		return (v2.getDeliveryDate()).compareTo(v1.getDeliveryDate());
			        	}else{
			        		return -1;
			        	}


			        }
			    });
			if(read.size()>0){
				chatReadAdapter=new ChatMessageReadByAdapter(ChatMessageInfo.this, read);
				lvReadBy.setAdapter(chatReadAdapter);
				// The list sits inside the ScrollView, so its height is set from its rows through
				// ChatListViewHelper.
				ChatListViewHelper listViewHeight=new ChatListViewHelper();
				listViewHeight.setListViewHeightBasedOnChildren(lvReadBy);
				txt_read.setVisibility(View.VISIBLE);
				lvReadBy.setVisibility(ListView.VISIBLE);
				loading.setVisibility(View.GONE);
				dividerforSpace.setVisibility(View.GONE);
			}else{
				lvReadBy.setVisibility(ListView.GONE);
				txt_read.setVisibility(View.GONE);
			}
			
			if(delivered.size()>0){
				chatDeliveredAdapter=new ChatMessageDeliveredToAdapter(ChatMessageInfo.this, delivered);
				lvDeliveredTo.setAdapter(chatDeliveredAdapter);
				ChatListViewHelper listViewHeight=new ChatListViewHelper();
				listViewHeight.setListViewHeightBasedOnChildren(lvDeliveredTo);
				txt_delivered.setVisibility(View.VISIBLE);
				lvDeliveredTo.setVisibility(ListView.VISIBLE);
				loading.setVisibility(View.GONE);
				dividerforSpace.setVisibility(View.GONE);
			}else{
				lvDeliveredTo.setVisibility(ListView.GONE);
				txt_delivered.setVisibility(View.GONE);
			}
			// When no receiver has a date, both headers and lists stay visible with no rows, and
			// the spacer is shown.
			if(read.size()==0 && delivered.size()==0){
				loading.setVisibility(View.INVISIBLE);
				lvDeliveredTo.setVisibility(ListView.VISIBLE);
				txt_delivered.setVisibility(View.VISIBLE);
				lvReadBy.setVisibility(ListView.VISIBLE);
				txt_read.setVisibility(View.VISIBLE);
				dividerforSpace.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Fills in the sender name, message text and time label. Mention messages become HTML:
	 * newlines are first turned into <br/>, which HTML would otherwise collapse, then
	 * Utils.setTextViewHTML applies the status. Plain CHAT messages are set as text. Any other
	 * type leaves the text view as it was, because attachments fill it in showChatAttachment.
	 */
	private void setData(String sener,String message, String sentTime){
		if (!TextUtils.isEmpty(sener))
			txtMe.setText(sener);
		else
			txtMe.setText(sener);

		if(isMention){
			MentionHelper mentionHelper = new MentionHelper(message,MentionJson);
			String messagMentionHtml = mentionHelper.GenerateDisplayHtmlText();
			messagMentionHtml = messagMentionHtml.replaceAll("\n", "<br/>");

			txtMsg.setText(Html.fromHtml(messagMentionHtml));
			txtMsg.setClickable(true);
			txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
			// The message uuid is stored as the view's tag so the HTML helper can read the message
			// identity from the view.
			txtMsg.setTag(msgUuid);

			Utils.setTextViewHTML(txtMsg, messagMentionHtml, ChatMessageInfo.this, ChatMessageStatus.getType(status));
		}
		else if(messageType == ChatMessageType.CHAT.getId()){
			txtMsg.setText(message);
		}

        // The time label always comes from getDate, so a parse failure shows the raw string.
        txttime.setText(getDate(sentTime));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The home arrow closes the screen. The item is still passed to the superclass.
		if(item.getItemId()==android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles two kinds of result. The download tag carries a map whose values are prefixed with
	 * "ThumbnailId:" and "DocFileName:". Those prefixes are stripped, the document name is saved
	 * to the field, and an AttachmentUtil.DownloadFile task is started with the stream. Any other
	 * tag is taken as the receipt JSON and parsed by Gson into sender and receivers. No view is
	 * touched here; a code 100 broadcast hands the UI work to MyResultReceiver, which runs it on
	 * the UI thread.
	 */
	@Override
	public void onSuccess(String tagName, Object result) {
		if(tagName.equalsIgnoreCase("downloadCopiedAttachmentInByte")) {
			try {
				Map<String, Object> responseMap = (Map<String, Object>) result;
				String thumbnailId = responseMap.get("ThumbnailId").toString().replace("ThumbnailId:", "").trim();
				documentFilename = responseMap.get("DocFileName").toString().replace("DocFileName:", "").trim();
				InputStream fileInputStream = (InputStream) responseMap.get("DocInputStream");

				AttachmentUtil attachmentUtil = new AttachmentUtil();
				attachmentUtil.new DownloadFile().execute(documentFilename, fileInputStream, ChatMessageInfo.this, Utils.getMediaTypeByFileName(documentFilename), Utils.DIR_CHAT, thumbnailId, tagName);
			} catch (Exception e) {
				e.printStackTrace();
				LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageInfo: onSuccess: DOWNLOAD_COPIED_ATTACHMENT: Exception: " + EwpException.toString(e.getStackTrace()));
			}
		} else{
			Gson gson=new Gson();
			MessageUserDetail userDetail= gson.fromJson(result.toString(), MessageUserDetail.class);
			msgSender= userDetail.getMessageSenderDetail();
			msgReciver= userDetail.getMessageReceiverDetail();
			
			Intent intent = new Intent("RefreshMessageInfo");
			intent.putExtra("ResultCode", 100);
			sendBroadcast(intent);
			
		}
		
	}


	@Override
	public void onFailure(String tagName, final Object result) {
		Log.d("Error=",result.toString());
		
		Intent intent = new Intent("RefreshMessageInfo");
		intent.putExtra("ResultCode", 200);
		sendBroadcast(intent);

		if (result instanceof EwpException) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EwpException exception = (EwpException) result;

					ReportingError reportingError = new ReportingError(ChatMessageInfo.this);
					String message = reportingError.checkResponse(exception);

					if (!("INVALID_TOKEN_INFO".equalsIgnoreCase(message))
							&& !("INVALID_LOGIN_TOKEN".equalsIgnoreCase(message))) {
						if (!message.equals("")) {
							Utils.alertDialog(ChatMessageInfo.this,"",Utils.actionBarTitle(message).toString());
						}
					}
				}
			});
		}
	}

	@Override
	public void updateProgress(String requestTag, String message, int progress) {

	}

	/**
	 * Installed into Singleton in onCreate. It only logs on code 100 and does nothing for any
	 * other code.
	 */
	class MessageResultReceiver extends ResultReceiver {

		public MessageResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			if(resultCode==100){
				Log.i("TAG", "Message Info onReceiveResult");
			}
		}
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (null != loading && loading.isShown()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (null != loading && loading.isShown()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(timeChangedReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(resultReceiver);
		} catch (Exception e) {
		}
	}

	public class TimeChangedReceiver extends BroadcastReceiver {
		/**
		 * Rebuilds the label from the raw time string kept in the field, and refreshes the read
		 * list adapter so its rows are redrawn.
		 */
		public void onReceive(Context context, Intent intent) {
			Log.i("CHAT", "onReceive: Time Changed");
			txttime.setText(getDate(msgTime));
			Log.v("onReceive******", getDate(msgTime));
			if(chatReadAdapter!=null){
				chatReadAdapter.notifyDataSetChanged();
			}
		}
	}
	String messageSenderName;
	String fileSizeInKB;
	int width;
	int height;

	/**
	 * Stays 0 until onCreate reads the "MessageStatus" extra.
	 */
	int status = 0;

	/**
	 * Maps a missing or unknown code to 0, which is ignored. Code 100 fills the lists, 200 hides
	 * the wheel, and 5555 starts a copy download of messageModel. All view work goes through
	 * runOnUiThread.
	 */
	class MyResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int result = 0;
				if (intent != null) {
					result = intent.getIntExtra("ResultCode", 0);
				}
				if (result == 100) {
					runOnUiThread(new UpdateUI("Loading"));
				} else	if (result == 200) {
					runOnUiThread(new UpdateUI("Failure"));
				}
				else if(result==5555){
					LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageInfo: MyResultReceiver: onReceiveResult: Copy option is selected for copy attachment. Start downloading when path not busy on device.");

					downloadAttachmentOnClick(messageModel, "copy_attachment");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
		/**
		 * "Loading" runs setAdapter and then reloads the sender's picture on a zero-delay post,
		 * using the same empty-id substitution as onCreate. "Failure" only hides the wheel.
		 */
		class UpdateUI implements Runnable {
		String update;
		public UpdateUI(String str) {
			update = str;
		}
		@Override
		public void run()
		{
			if(update.equalsIgnoreCase("Loading")){
			setAdapter();
				 final Handler handler2 = new Handler();

				 handler2.postDelayed(new Runnable() {
					 @Override
					 public void run() {
						 try {
							 if (TextUtils.isEmpty(picture)) {
								 picture = com.pelnevio.platform.utils.Utils.emptyUUID().toString();
							 }
							 Utils.setThumbnailOfEntity(ChatMessageInfo.this, firstName, lastName, picture, userFileName, image, "AllEmployee");
						 } catch(Exception e){
							 e.printStackTrace();
						 }
					 }
				 }, 0);

			}
			else if(update.equalsIgnoreCase("Failure")){
				loading.setVisibility(ProgressWheel.GONE);

			}
		}

	}

	/**
	 * With storage permission granted, it starts the byte download and records the thread, message
	 * and thumbnail details in Singleton. Without permission it only requests it, using code 128
	 * for "copy_attachment" and 125 for anything else, and onRequestPermissionsResult continues
	 * from there.
	 */
	public void downloadAttachmentOnClick(ChatMessageModel messageModel, String tagname){
		if(PermissionManager.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			showDownloadAttachment(messageModel, tagname);

			Singleton.setThreadId(messageModel.chatThreadId);
			Singleton.setMessageId(messageModel.chatMessageId);
			try {
				ChatMessageModelDataService chatMessageModelDataService = new ChatMessageModelDataService();
				Singleton.setAttachthumbnail(chatMessageModelDataService.getChatThumbnailAttachmentDetails(messageModel.chatMessageId, messageModel.chatThreadId));
			} catch (EwpException e) {
				e.printStackTrace();
			}
		} else{
			if ("copy_attachment".equalsIgnoreCase(tagname)) {
				PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 128);
			}else {
				PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 125);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		String tagNameCopyAttachment = "";
		switch (requestCode) {
			case 125:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (!TextUtils.isEmpty(AttachmentUtil.selectedOption)) {
						AttachmentUtil.selectOption(AttachmentUtil.selectedOption, ChatMessageInfo.this);
					} else {
						if (null != clickedItem) {
							showDownloadAttachment(clickedItem, tagNameCopyAttachment);

							// Clears the text attachments held in Singleton before the thread,
							// message and thumbnail of the clicked item are stored.
							Singleton.setTextattachment(new ArrayList<>());

							Singleton.setThreadId(clickedItem.chatThreadId);
							Singleton.setMessageId(clickedItem.chatMessageId);
							try {
								ChatMessageModelDataService chatMessageModelDataService = new ChatMessageModelDataService();
								Singleton.setAttachthumbnail(chatMessageModelDataService.getChatThumbnailAttachmentDetails(clickedItem.chatMessageId, clickedItem.chatThreadId));
							} catch (EwpException e) {
								e.printStackTrace();
								LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageInfo: onRequestPermissionsResult: Exception: " + EwpException.toString(e.getStackTrace()));
							}
						}
					}
					LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageInfo: onRequestPermissionsResult: write external storage Permission is ALLOW");
				} else {
					LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageInfo: onRequestPermissionsResult: write external storage Permission is DENIED");
				}
				break;
			case 128:
				tagNameCopyAttachment = "copy_attachment";
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if(!TextUtils.isEmpty(AttachmentUtil.selectedOption)) {
						AttachmentUtil.selectOption(AttachmentUtil.selectedOption, ChatMessageInfo.this);
					}else {
						if (null != clickedItem) {
							showDownloadAttachment(clickedItem, tagNameCopyAttachment);

							Singleton.setTextattachment(new ArrayList<>());

							Singleton.setThreadId(clickedItem.chatThreadId);
							Singleton.setMessageId(clickedItem.chatMessageId);
							try {
								ChatMessageModelDataService chatMessageModelDataService = new ChatMessageModelDataService();
								Singleton.setAttachthumbnail(chatMessageModelDataService.getChatThumbnailAttachmentDetails(clickedItem.chatMessageId, clickedItem.chatThreadId));
							} catch (EwpException e) {
								e.printStackTrace();
								LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageInfo: onRequestPermissionsResult: Exception: " + EwpException.toString(e.getStackTrace()));
							}
						}
					}
					LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageInfo: onRequestPermissionsResult: write external storage Permission is ALLOW");
				} else{
					LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageInfo: onRequestPermissionsResult: write external storage Permission is DENIED");
				}
				break;
		}
	}

	/**
	 * Shows the wheel on the UI thread, which blocks input, then requests the attachment bytes by
	 * thumbnail id. UUID.fromString throws if the id is not in UUID form.
	 */
	public void showDownloadAttachment(ChatMessageModel item, String tagName){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loading.setVisibility(ProgressWheel.VISIBLE);
			}
		});
		UploadAttachmentService.getInstance(ChatMessageInfo.this).downloadCopiedAttachmentInByte(UUID.fromString(item.getChatThumbnail().getThumbnailId()), ChatMessageInfo.this, PlatformConstants.CHAT_TAG);
	}
	ThreadInfo threadInfo;
	/**
	 * Shows the attachment, picking the layout from the media type inferred from the file name.
	 * Images and videos get a 200 by 200 placeholder, plus a play icon for video. When the
	 * original file exists locally, a video shows its cached thumbnail and an image is loaded with
	 * Picasso. Otherwise a helper loads the server thumbnail at 200 by 200. Other media show the
	 * name, formatted size and a type icon. Any exception is printed and the remaining steps are
	 * skipped.
	 */
	private void showChatAttachment(String thumbnailId, String fileName, int width, int height, String fileSize){
		try{
			layout_attachment.setVisibility(View.VISIBLE);
			txtMsg.setVisibility(View.GONE);
			imageAttach.setImageBitmap(null);
			int mediaTypeValue = Utils.getMediaTypeByFileNameForOffline(fileName).getId();
			File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, thumbnailId, fileName));
			Uri uri;
			if(mediaTypeValue == MediaType.VIDEO.getId() || mediaTypeValue == MediaType.IMAGE.getId()){
				Drawable placeHolderDrawable = AttachmentUtil.resizeDrawableImage(ChatMessageInfo.this, placeHolderBitmap, 200, 200);
				imageAttach.setImageDrawable(placeHolderDrawable);
				imageAttach.setVisibility(View.VISIBLE);
				otherMediaLayout.setVisibility(View.GONE);

				if(mediaTypeValue == MediaType.VIDEO.getId()) {
					attachPlay.setVisibility(View.VISIBLE);
				}
				else {
					attachPlay.setVisibility(View.GONE);
				}

				if(file != null && file.exists()){
					uri = Uri.fromFile(file);
					if(mediaTypeValue == MediaType.VIDEO.getId()) {
						// The cache is keyed by the lower-cased id, so the id's case in the model
						// does not matter.
						Bitmap thumbnailBitmap = ThumbnailLoader.cacheThumbnails.get(thumbnailId.toLowerCase());
						if(thumbnailBitmap != null) {
							imageAttach.setImageBitmap(thumbnailBitmap);
						}
					} else if (mediaTypeValue == MediaType.IMAGE.getId()) {
						String fileExtension = Utils.getExtensionByFileName(fileName);
						// ico files are loaded as they are, without the resize, crop and
						// placeholder applied to other images.
						if ("ico".equalsIgnoreCase(fileExtension)){
							Picasso.get()
									.load(uri)
									.into(imageAttach);
						} else {
							Picasso.get()
									.load(uri)
									.resize(200, 200)
									.centerCrop()
									.onlyScaleDown()
									.placeholder(placeHolderDrawable)
									.into(imageAttach);
						}
					}
				}else{
					Utils.setOrResizeThumbnailOfEntity(this, imageAttach, thumbnailId, fileName, 200, 200);
				}

			}
			else {
				imageAttach.setVisibility(View.GONE);
				attachPlay.setVisibility(View.GONE);
				otherMediaLayout.setVisibility(View.VISIBLE);

				// The size is a KB string parsed as a double. A non-numeric value throws, which
				// skips everything after it in this method.
				if(!TextUtils.isEmpty(fileSize))
					attachment_size.setText(Utils.getFileSize(Double.parseDouble(fileSize)));
				attachment_name.setText(fileName);
				Utils.showThumbnailFromLocalResource(this, attachment_image, mediaTypeValue);

			}


			// Autolinking is switched off before the raw text is set, so URLs in the text are not
			// turned into links here.
			txtMsg.setAutoLinkMask(0);
			txtMsg.setText(txtMessage);
			txtMsg.setTextColor(getResources().getColor(R.color.lightTeal));
	 	} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the reply preview from the parent message: avatar, relative time, sender name, and
	 * either the text or a thumbnail or document card. The text is underlined only when it looks
	 * like an email, a valid phone number or a URL.
	 */
	private void setReplyMsgPreview(ChatParentMessage chatParentMessage){
		txtReplyStaticMsg.setVisibility(View.VISIBLE);

		layoutReplyOn.setTag(chatParentMessage.getChatMessageId());
		replyOnClose.setVisibility(View.GONE);

		Utils.setThumbnailOfEntity(this,
				chatParentMessage.getFirstName(),
				chatParentMessage.getLastName(),
				chatParentMessage.getPicture(),
				chatParentMessage.getSenderFileName(),
				replyOnProfilePic, "AllEmployee");

		String formattedTime = com.pelnevio.platform.utils.Utils.getFormattedDateTime(chatParentMessage.getCreatedAt());
		txtReplyOnTime.setText(Utils.getDateTime(this, formattedTime));

		// Finds a number with a decimal point at the start or end of the text. For example, "3.14"
		// and "total 5." match and so are never underlined.
		Pattern pattern = Pattern.compile(
				"^\\d*\\.\\d+|\\d+\\.\\d*$");
		Matcher matcher = pattern.matcher(chatParentMessage.getMessage().toLowerCase());
		boolean isPhoneNumber;

		try{
			// Phone parsing runs only when the text contains a digit, using the device country as
			// the region. A parse error counts as not a phone number.
			Pattern phrasePattern = Pattern.compile("\\d+");
			Matcher phoneMatcher = phrasePattern.matcher(chatParentMessage.getMessage());
			if(phoneMatcher.find()){
				PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
				Phonenumber.PhoneNumber phone = phoneUtil.parse(chatParentMessage.getMessage(), com.pelnevio.platform.utils.Utils.getLocalDeviceCountry());

				isPhoneNumber = phoneUtil.isValidNumber(phone);
			}
			else {
				isPhoneNumber = false;
			}
		}catch (NumberParseException e){
			isPhoneNumber = false;
		}
		txtReplyOnMessage.setText(chatParentMessage.getMessage());
		// Text that looks like an email, a valid phone number or a web URL is underlined, keeping
		// the other paint flags. Decimals, IP addresses and attachments are excluded.
		if((Patterns.EMAIL_ADDRESS.matcher(chatParentMessage.getMessage()).matches() || isPhoneNumber|| Patterns.WEB_URL.matcher(chatParentMessage.getMessage()).find())
				&& !matcher.find() && !Patterns.IP_ADDRESS.matcher(chatParentMessage.getMessage()).matches() && chatParentMessage.getMessageType() != ChatMessageType.ATTACHMENT.getId()){
			txtReplyOnMessage.setPaintFlags(txtReplyOnMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		txtReplyOnMessage.setClickable(false);

		// For mentions, the plain text is replaced with the reply-style HTML. The underline flag
		// set above stays on the view.
		if(chatParentMessage.isMention()){
			txtReplyOnMessage.setText(Html.fromHtml(ChatUtils.mentionTextDisplayForReply(chatParentMessage.getMessage(),chatParentMessage.getMentionJson())));
		}

		txtReplyOnSenderName.setText(chatParentMessage.getFullName());

		// CHAT messages show text only. Anything else hides the text and shows either the image or
		// video thumbnail or the document card.
		if(chatParentMessage.getMessageType() == ChatMessageType.CHAT.getId()){
			txtReplyOnMessage.setVisibility(View.VISIBLE);

			replyOnAttachmentLayout.setVisibility(View.GONE);
			replyOnDocFileLayout.setVisibility(View.GONE);
		} else {
			txtReplyOnMessage.setVisibility(View.GONE);

			replyOnAttachmentLayout.setVisibility(View.VISIBLE);

			if(chatParentMessage.getMediaType() == MediaType.IMAGE.getId() || chatParentMessage.getMediaType() == MediaType.VIDEO.getId()) {
				ivReplyOnThumbNailLayout.setVisibility(View.VISIBLE);
				replyOnDocFileLayout.setVisibility(View.GONE);

				if(chatParentMessage.getMediaType() == MediaType.VIDEO.getId()) {
					ivReplyOnThumbNailPlay.setVisibility(View.VISIBLE);
				}
				else {
					ivReplyOnThumbNailPlay.setVisibility(View.GONE);
				}

				File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, chatParentMessage.getThumbnailId(), chatParentMessage.getDocumentFileName()));
				// A local video uses the cached thumbnail under its lower-cased id, and a local
				// image is loaded straight from the file. Without the local file, the server
				// thumbnail is loaded over a bordered background.
				if(file != null && file.exists()){
					if(chatParentMessage.getMediaType() == MediaType.VIDEO.getId()) {
						ivReplyOnThumbNailPlay.setVisibility(View.VISIBLE);
						Bitmap thumbnailBitmap = ThumbnailLoader.cacheThumbnails.get(chatParentMessage.getThumbnailId().toLowerCase());
						if(thumbnailBitmap != null) {
							ivReplyOnThumbNail.setImageBitmap(thumbnailBitmap);
							ivReplyOnThumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
					} else {
						ivReplyOnThumbNailPlay.setVisibility(View.GONE);

						Uri uri = Uri.fromFile(file);
						Picasso.get()
								.load(uri)
								.into(ivReplyOnThumbNail);
					}
				}else{
					ivReplyOnThumbNail.setBackgroundResource(R.drawable.image_border);
					Utils.setOrResizeThumbnailOfEntity(this, ivReplyOnThumbNail, chatParentMessage.getThumbnailId(), chatParentMessage.getThumbnailFileName(), 0, 0);
				}
			}
			else{
				ivReplyOnThumbNailLayout.setVisibility(View.GONE);
				replyOnDocFileLayout.setVisibility(View.VISIBLE);
				replyAttachName.setText(chatParentMessage.getDocumentFileName());
				// Here the size comes from the parent message and is passed to the formatter
				// directly, unlike the KB string parsed in showChatAttachment.
				replyAttachSize.setText(Utils.getFileSize(chatParentMessage.getFileSize()));

				int mediaTypeValue = Utils.getMediaTypeByFileNameForOffline(chatParentMessage.getDocumentFileName()).getId();
				Utils.showThumbnailFromLocalResource(this, replyOnDocAttachment, mediaTypeValue);
			}
		}


	}
}
