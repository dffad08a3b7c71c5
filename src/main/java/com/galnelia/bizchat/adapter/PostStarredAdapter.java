/*
 * Binds a list of post models to rows of a list, showing each post's author, recipients, date,
 * message text, star and like state, attachments and an optional link preview. getView fills a
 * recycled row through its ViewHolder and attaches click handlers that close over that row's
 * position and model. Star, like and delete taps are passed to the hosting fragment through
 * ItemClickListener, and the "more" link calls the fragment directly. A like tap first updates the
 * model and the row itself, then stores the entity id, like count and like flag in the shared
 * session. Star and like taps are debounced through timestamps shared by every row of the adapter.
 */
package com.galnelia.bizchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.LikePostActivity;
import com.galnelia.bizchat.PostRecipientListActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.fragment.StarredPostFragment;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.OauthPermissions;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageModel;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter over a caller-supplied list that it holds by reference, so the caller and this class see
 * the same items.
 */
public class PostStarredAdapter extends BaseAdapter {

    /**
     * Set once in the constructor from the add-employee permission.
     */
    boolean isAdmin = false;

    /**
     * Both ids start as the empty UUID and are replaced in the constructor with the session's
     * tenant and user.
     */
    UUID tenantId = Utils.emptyUUID();
    UUID userId = Utils.emptyUUID();
    private Typeface indexTypeFace = null;
    private Context ctx;
    private List<ASPostMessageModel> asPostMessageModelList;
    private LayoutInflater lInflater;
    Fragment fragment;
    /**
     * Compiled once in the constructor and used by enableLinkify on the lowercased message text.
     */
    private Pattern webURL;
    /**
     * Stays false unless the permission array read in the constructor has exactly five entries and
     * its fourth entry is true.
     */
    private boolean isDeleteButtonShow = false;
    /**
     * Messages longer than this many characters are cut by setDescriptionText and end in a
     * clickable "more" label.
     */
    private int charsLimit = 250;
    /**
     * Each holds only the adapter built for the most recently bound row, because every bind
     * creates a new one.
     */
    private PostAttachItemAdapterNew postAttachItemAdapterNew;
    private PostDocAttachmentAdapter postDocAttachmentAdapter;
    EDServices edServices;
    EwpSession edPreferences;
    ItemClickListener clickListener;
    /**
     * Times from SystemClock.elapsedRealtime in milliseconds, kept separately for star and like
     * taps and shared by all rows, so each kind of tap is debounced per adapter and not per row.
     */
    private long mLastClickTimestar = 0;
    private long mLastClickTimelike = 0;
    /**
     * The value -1 means no tap yet, so the first tap on any position is never ignored.
     */
    private long oldLikeClickPosition = -1;
    private long oldStarClickPosition = -1;
    private TextDrawable.IConfigBuilder mConfigBuilder;
    private TextDrawable.IBuilder mDrawableBuilder;

    /**
     * Callbacks for row actions, implemented by the fragment passed to the constructor; each
     * receives the tapped row's adapter position.
     */
    public interface ItemClickListener {
        void onDeleteClick(int po);

        void onFavoriteClick(int pos);

        void onLikeClick(int pos);
    }

    /**
     * The fragment must implement ItemClickListener, or the cast below throws ClassCastException;
     * setDescriptionText also casts it to StarredPostFragment. The list is kept as given, not
     * copied.
     */
    public PostStarredAdapter(Typeface indexTypeFace, Context ctx, Fragment tabAllEmployee, List<ASPostMessageModel> asPostMessageModelList) {
        this.indexTypeFace = indexTypeFace;
        this.ctx = ctx;
        this.fragment = tabAllEmployee;
        this.clickListener = (ItemClickListener) tabAllEmployee;
        this.asPostMessageModelList = asPostMessageModelList;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        edServices = new EDServices();
        edPreferences = EwpSession.getSharedInstance();
        mConfigBuilder = TextDrawable.builder().beginConfig();
        //Set font type of profile image text
        mConfigBuilder.useFont(EdApplication.HELVETICA_NEUE);
        mDrawableBuilder = TextDrawable.builder().round();
        tenantId = EwpSession.getSharedInstance().getTenantId();
        userId = EwpSession.getSharedInstance().getUserId();
        mLastClickTimestar = 0;
        mLastClickTimelike = 0;

        // OauthPermissions.getInstance is called with null here, so it relies on an instance set
        // up elsewhere.
        isAdmin = OauthPermissions.getInstance(null).isAddEmp();
        //Only show delete button on row list if user has delete permission
        boolean[] perArray = OauthPermissions.checkEntityPermissions(Utils.emptyUUID(), userId, tenantId);
        // Any other shape of result, including null, leaves the delete button hidden.
        if (perArray != null && perArray.length == 5) {
            isDeleteButtonShow = perArray[3];
        }

        webURL = Pattern.compile("(@)?(href=')?(HREF=')?(HREF=\")?(href=\")?(http://)?[a-zA-Z_0-9\\-]+(\\.\\w[a-zA-Z_0-9\\-]+)+(/[#&\\n\\-=?\\+\\%/\\.\\w]+)?");
    }

    /**
     * Replaces the contents of the held list in place, so the caller's original list changes too.
     * It does not redraw anything; the caller still has to call notifyDataSetChanged.
     */
    public void setData(List<ASPostMessageModel> newlist) {
        asPostMessageModelList.clear();
        asPostMessageModelList.addAll(newlist);
    }

    public List<ASPostMessageModel> getListData() {
        return asPostMessageModelList;
    }

    @Override
    public int getCount() {
        return asPostMessageModelList.size();
    }

    @Override
    public ASPostMessageModel getItem(int position) {
        return asPostMessageModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids do not stay stable when the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Viewholder
        View view;
        ViewHolder mViewHolder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag, so everything set below has to be set again for every
        // item.
        if (convertView == null) {
            view = lInflater.inflate(R.layout.row_item_star_post, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.firstName = (TextView) view.findViewById(R.id.first_name);
            mViewHolder.firstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            mViewHolder.first_RelativeLayout = (RelativeLayout) view.findViewById(R.id.first_RelativeLayout);
            mViewHolder.second_RelativeLayout = (RelativeLayout) view.findViewById(R.id.second_RelativeLayout);
            mViewHolder.Description = (TextView) view.findViewById(R.id.post_title);
            mViewHolder.Description.setTypeface(EdApplication.HELVETICA_NEUE);
            mViewHolder.likeCount = (TextView) view.findViewById(R.id.likeCount);
            mViewHolder.imgLike = (ImageView) view.findViewById(R.id.ivLike);
            mViewHolder.imgDelete = (ImageView) view.findViewById(R.id.ivDelete);
            mViewHolder.imgStarred = (ImageView) view.findViewById(R.id.id_stared);
            mViewHolder.rvImages = (GridView) view.findViewById(R.id.rvPostImages);
            mViewHolder.lvPostOtherAttachment = (ListView) view.findViewById(R.id.lvPostOtherAttachment);
            mViewHolder.Description.setTypeface(EdApplication.HELVETICA_NEUE);
            mViewHolder.likeCount.setTypeface(EdApplication.HELVETICA_NEUE);
            mViewHolder.mCurrentProfileView = (BezelImageView) view.findViewById(R.id.profile_image_view);
            // These tags are written only when the row is first inflated, so on a recycled row
            // they still hold the position it was created for; the click handlers below use the
            // captured position instead.
            mViewHolder.imgLike.setTag(position);
            mViewHolder.imgStarred.setTag(position);
            mViewHolder.recepents = (TextView) view.findViewById(R.id.post_recepents);
            mViewHolder.recepents.setTypeface(EdApplication.HELVETICA_NEUE);
            mViewHolder.date = (TextView) view.findViewById(R.id.date);
            mViewHolder.date.setTypeface(EdApplication.HELVETICA_NEUE);
            mViewHolder.urlPreviewRelLayout = (RelativeLayout) view.findViewById(R.id.urlPreviewRelLayout);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }
        final ASPostMessageModel asPostMessageModel = asPostMessageModelList.get(position);
        int topPadding = 0;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int padding = 0;
        // Every extra top padding in this method is tied to this value being above 1.29. For
        // example, 1.3 adds 6dp above the first block and 10dp above the star icon, while 1.0
        // leaves the layout paddings unchanged.
        double fontSize = com.galnelia.bizchat.utils.Utils.getConfigurationForUser(ctx.getContentResolver(), ctx.getResources().getConfiguration());
        if (fontSize > 1.29) {
            // applyDimension turns dp into pixels for the current density, and the int cast drops
            // the fraction; 6dp at density 2.0 gives 12 pixels.
            topPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, ctx.getResources().getDisplayMetrics()));
            padding =  (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, ctx.getResources().getDisplayMetrics()));
            int starpad = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, ctx.getResources().getDisplayMetrics()));
            int desppad = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ctx.getResources().getDisplayMetrics()));
            mViewHolder.first_RelativeLayout.setPadding(0, topPadding, 0, 0);
            mViewHolder.firstName.setPadding(0, padding, 0, 0);
            mViewHolder.imgStarred.setPadding(0, starpad, 0, 0);
            mViewHolder.Description.setPadding(0, desppad, 0, 0);
            mViewHolder.second_RelativeLayout.setPadding(0, topPadding, 0, topPadding);
            mViewHolder.likeCount.setPadding(0, desppad, 0, 0);
        }

        // Loads the author's avatar into the round image from the post's two name parts, thumbnail
        // id and file name.
        com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(ctx, asPostMessageModel.getName(), asPostMessageModel.getName2(), asPostMessageModel.getThumbnailId().toString(), asPostMessageModel.getFileName(), mViewHolder.mCurrentProfileView, "AllEmployee");

        if (!TextUtils.isEmpty(asPostMessageModel.getReceiverNameList())) {

            // Receiver names arrive as one string joined by the shared delimiter and are split
            // back into a list here.
            List<String> strReceiverList = new ArrayList<>(Arrays.asList(asPostMessageModel.getReceiverNameList().split(com.galnelia.bizchat.utils.Utils.delimiter)));

            ArrayList<String> finalList = new ArrayList<>(strReceiverList);
            // For a post to all employees, the all-employee room name is put first so it heads the
            // recipient line.
            if (asPostMessageModel.isAllEmployee()) {
                finalList.add(0, ctx.getResources().getString(R.string.ChatAllEmployeeRoomName));
            }

            // Negative padding pulls the message text up under a long recipient line. For example,
            // two receivers plus the all-employee entry gives three entries; at a value above 1.29
            // the message text gets -5dp top padding, while at a smaller value three entries are
            // not enough and nothing changes.
            int padTop = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -5, ctx.getResources().getDisplayMetrics()));
            if (fontSize > 1.29 && finalList.size() >= 3) {
                mViewHolder.Description.setPadding(0, padTop, 0, 0);
            } else {
                // At a value of 1.29 or below, only four or more entries shift the recipients down
                // by -2dp and the text by -1dp.
                if (finalList.size() > 3) {
                    int paddingTop = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -1, ctx.getResources().getDisplayMetrics()));
                    int paddingBottom = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2, ctx.getResources().getDisplayMetrics()));
                    mViewHolder.recepents.setPadding(0, 0, 0, paddingBottom);
                    mViewHolder.Description.setPadding(0, paddingTop, 0, 0);
                }
            }

            mViewHolder.recepents.setText(Html.fromHtml(com.galnelia.bizchat.utils.Utils.getRecipientString(ctx, finalList)));

        } else if (asPostMessageModel.isAllEmployee()) {
            // With no receiver names but an all-employee post, the line is built by hand as the
            // "to" label in black followed by the room name.
            mViewHolder.recepents.setText(Html.fromHtml("<font color=\"#000000\">" + ctx.getResources().getString(R.string.CommonTo) + " </font>" + ctx.getResources().getString(R.string.ChatAllEmployeeRoomName)));
        } else {
            mViewHolder.recepents.setText("");
        }

        String first_name = asPostMessageModel.getName();
        String last_name = asPostMessageModel.getName2();
        mViewHolder.firstName.setText(first_name + " " + last_name);
        // Auto-linking starts fully on; enableLinkify may switch it off, and it has to be decided
        // before setDescriptionText calls setText, because TextView applies the auto-link mask
        // when text is set.
        mViewHolder.Description.setAutoLinkMask(Linkify.ALL);
        //Set message data
        String html = asPostMessageModel.getHtmlMessage();

        if (html == null) {
            html = "";
        }

        // An empty message hides the text view, turns auto-linking off and gives the image grid
        // its own top padding, 11dp or 5dp depending on the value tested above.
        if (html.equalsIgnoreCase("") || html.length() == 0) {
            mViewHolder.Description.setAutoLinkMask(0);
            mViewHolder.Description.setVisibility(View.GONE);
            if (fontSize > 1.29) {
                padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, ctx.getResources().getDisplayMetrics()));
            } else {
                padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ctx.getResources().getDisplayMetrics()));
            }
            mViewHolder.rvImages.setPadding(0, padding, 0, 0);
        } else {
            // topPadding is 0 unless the value is above 1.29, so the image grid gets either 6dp or
            // no top padding below the message.
            if (fontSize > 1.29) {
                topPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, ctx.getResources().getDisplayMetrics()));
            }
            enableLinkify(html, mViewHolder.Description);
            setDescriptionText(html, mViewHolder.Description, position);
            mViewHolder.rvImages.setPadding(0, topPadding, 0, 0);
        }


        Date post_date = asPostMessageModel.getCreatedDate();
        // The created date is turned into a string, its milliseconds are cut from seven digits to
        // three, and the result is parsed again as UTC before it is formatted.
        String serverTime = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(Utils.dateAsStringWithoutUTC(post_date));
        Date utcPostDate = Utils.dateFromStringAccordingUTCTimeZone(serverTime);
        String strDate = com.galnelia.bizchat.utils.Utils.formatDate(ctx, utcPostDate, DateStyleEnum.StyleType.LONG);
        String strTime = com.galnelia.bizchat.utils.Utils.formatTime(ctx, utcPostDate, TimeStyleEnum.StyleType.SHORT);
        strDate = strDate.trim();
        // The label reads as the long date, then one space, then the short time.
        strDate = strDate + " " + strTime;
        mViewHolder.date.setText(strDate);

        Date deviceDate = TimeMapper.getInstance(ctx).GetDeviceTZTimeFromUTCTime(post_date);

        // Only some posts open the full recipient list: an all-employee post needs more than two
        // receivers, any other post needs more than three. Below those counts a tap does nothing.
        mViewHolder.recepents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (asPostMessageModel.isAllEmployee()) {
                    if (asPostMessageModel.getReceiverCount() > 2) {
                        //open receipient list-activity
                        Intent intent = new Intent(ctx, PostRecipientListActivity.class);
                        intent.putExtra("postMsgId", asPostMessageModel.getEntityId().toString());
                        ctx.startActivity(intent);
                    }

                } else {
                    if (asPostMessageModel.getReceiverCount() > 3) {
                        //open receipient list-activity

                        Intent intent = new Intent(ctx, PostRecipientListActivity.class);
                        intent.putExtra("postMsgId", asPostMessageModel.getEntityId().toString());
                        ctx.startActivity(intent);
                    }
                }

            }
        });

        mViewHolder.imgStarred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second star tap on the same row within 1500 ms of the last one is ignored. For
                // example, taps on row 2 at 10,000 ms and 11,000 ms send only the first, while a
                // tap on row 3 at 11,000 ms goes through because the position differs.
                if (SystemClock.elapsedRealtime() - mLastClickTimestar < 1500.0F && oldStarClickPosition == position) {
                    return;
                }
                // The time and position are stored before the network check, so a tap that ends in
                // the no-network or downtime dialog still starts the 1500 ms window.
                mLastClickTimestar = SystemClock.elapsedRealtime();
                oldStarClickPosition = position;
                boolean isConnected = NetworkConnectivityHandler.IsAnyNetworkConnected();

                if (isConnected) {//if network available
                    // A recorded downtime blocks the action and shows the downtime dialog instead.
                    if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
                        com.galnelia.bizchat.utils.Utils.downtimeDialog(ctx, null);
                    } else {

                        if (asPostMessageModelList.size() > 0) {
                            // Only an unstarred post gets the orange icon right away; a starred
                            // post keeps its icon here and is left to the listener.
                            if (!asPostMessageModel.isStar()) {
                                mViewHolder.imgStarred.setImageResource(R.drawable.ic_starorangenew);
                            }
                            // The entity id and the star flag as it was before the tap are saved
                            // to the session before the listener runs, so the listener can read
                            // them.
                            edPreferences.setOldEntityIDForStar(asPostMessageModel.getEntityId().toString());
                            edPreferences.setOldIsStar(String.valueOf(asPostMessageModel.isStar()));
                        }
                        clickListener.onFavoriteClick(position);
                    }
                } else {
                    com.galnelia.bizchat.utils.Utils.alertDialog(ctx, "", ctx.getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }

            }
        });

        mViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete goes straight to the listener with no debounce, network check or
                // confirmation in this class.
                clickListener.onDeleteClick(position);
            }
        });
        mViewHolder.imgLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Posts that cannot be liked ignore taps before the debounce check, so such taps
                // do not reset the like timer.
                if (!asPostMessageModel.isCanLike()) return;
                if (SystemClock.elapsedRealtime() - mLastClickTimelike < 1500.0F && oldLikeClickPosition == position) {
                    return;
                }
                mLastClickTimelike = SystemClock.elapsedRealtime();
                oldLikeClickPosition = position;
                boolean isConnected = NetworkConnectivityHandler.IsAnyNetworkConnected();

                if (isConnected) {
                    if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
                        com.galnelia.bizchat.utils.Utils.downtimeDialog(ctx, null);
                    } else {
                        // The listener is called before the model is toggled, so anything it reads
                        // from the item at that moment still shows the state before the tap.
                        clickListener.onLikeClick(position);
                        // Likes are updated at once in both the model and the row. For example, an
                        // unliked post with 4 likes becomes liked with 5; tapping again brings it
                        // back to 4, and a count that drops to 0 hides the number.
                        if (!asPostMessageModel.isLike()) {
                            mViewHolder.likeCount.setTextColor(ctx.getResources().getColor(R.color.color_search_widght_hint));
                            mViewHolder.imgLike.setImageResource(R.drawable.ic_thumborangenew);
                            int like_count = asPostMessageModel.getLikeCount() + 1;
                            asPostMessageModel.setLikeCount(like_count);
                            asPostMessageModel.setLike(true);
                            mViewHolder.likeCount.setVisibility(View.VISIBLE);
                            mViewHolder.likeCount.setText(String.valueOf(like_count));
                        } else {
                            mViewHolder.likeCount.setTextColor(ctx.getResources().getColor(R.color.primary_dark));
                            mViewHolder.imgLike.setImageResource(R.drawable.ic_thumbtealnew);
                            int like_count = asPostMessageModel.getLikeCount() - 1;
                            asPostMessageModel.setLikeCount(like_count);
                            asPostMessageModel.setLike(false);
                            if (like_count > 0) {
                                mViewHolder.likeCount.setVisibility(View.VISIBLE);
                                mViewHolder.likeCount.setText(String.valueOf(like_count));
                            } else {
                                mViewHolder.likeCount.setVisibility(View.INVISIBLE);
                            }
                        }

                        // The session gets the entity id together with the like count and like
                        // flag as they are after the toggle above.
                        edPreferences.setOldEntityID(asPostMessageModel.getEntityId().toString());
                        edPreferences.setOldLikeCount(String.valueOf(asPostMessageModel.getLikeCount()));
                        edPreferences.setOldIsLike(String.valueOf(asPostMessageModel.isLike()));
                    }
                } else {
                    com.galnelia.bizchat.utils.Utils.alertDialog(ctx, "", ctx.getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }

            }
        });

        mViewHolder.likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the list of people who liked the post depends on a static flag of
                // StarredPostFragment.
                if (StarredPostFragment.canLikeCountCall) {
                    Intent intent = new Intent(ctx, LikePostActivity.class);
                    intent.putExtra("postMsgId", asPostMessageModel.getEntityId().toString());
                    ctx.startActivity(intent);
                }
            }
        });

        // The star icon is set from the model on every bind, which also undoes any icon a recycled
        // row carried from another item.
        if (asPostMessageModel.isStar()) {
            mViewHolder.imgStarred.setImageResource(R.drawable.ic_starorangenew);
        } else {
            mViewHolder.imgStarred.setImageResource(R.drawable.ic_stargreynew);
        }

        // A post that cannot be liked always shows a grey thumb and grey count, whatever its like
        // flag says.
        if (asPostMessageModel.isCanLike()) {
            if (asPostMessageModel.isLike()) {
                mViewHolder.likeCount.setTextColor(ctx.getResources().getColor(R.color.color_search_widght_hint));
                mViewHolder.imgLike.setImageResource(R.drawable.ic_thumborangenew);
            } else {
                mViewHolder.likeCount.setTextColor(ctx.getResources().getColor(R.color.primary_dark));
                mViewHolder.imgLike.setImageResource(R.drawable.ic_thumbtealnew);
            }
        } else {
            mViewHolder.likeCount.setTextColor(ctx.getResources().getColor(R.color.darkGrey));
            mViewHolder.imgLike.setImageResource(R.drawable.ic_thumbgreynew);
        }

        int like_count = asPostMessageModel.getLikeCount();

        // INVISIBLE rather than GONE keeps the count's space in the layout when there are no
        // likes.
        if (like_count > 0) {
            mViewHolder.likeCount.setVisibility(View.VISIBLE);
            mViewHolder.likeCount.setText(String.valueOf(like_count));

        } else {
            mViewHolder.likeCount.setVisibility(View.INVISIBLE);
        }

        if (isDeleteButtonShow) {
            mViewHolder.imgDelete.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.imgDelete.setVisibility(View.GONE);
        }

        // A long press offers a single copy option for the post's plain description, not for the
        // HTML message. The ctx field must be an Activity for this cast to work.
        mViewHolder.Description.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ArrayList<String> resource = new ArrayList<String>();

                resource.add(ctx.getResources().getString(R.string.ChatCopy));

                AttachmentUtil.showOptionDialogForPost((Activity) ctx, asPostMessageModel.getDescription(), null, "description", resource, com.galnelia.bizchat.utils.Utils.DIR_AS);

                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });

        // Image attachments and other files get separate views, and each is hidden when its list
        // is null or empty.
        if (asPostMessageModel.getMediaFileList() != null && asPostMessageModel.getMediaFileList().size() != 0) {
            mViewHolder.rvImages.setVisibility(View.VISIBLE);
            showMediaAttachments(mViewHolder.rvImages, asPostMessageModel.getMediaFileList());
        } else {
            mViewHolder.rvImages.setVisibility(View.GONE);
        }

        if (asPostMessageModel.getOtherFileList() != null && asPostMessageModel.getOtherFileList().size() != 0) {
            mViewHolder.lvPostOtherAttachment.setVisibility(View.VISIBLE);
            showDocumentAttachment(mViewHolder.lvPostOtherAttachment, asPostMessageModel.getOtherFileList());
        } else {
            mViewHolder.lvPostOtherAttachment.setVisibility(View.GONE);
        }

        // The link preview container is rebuilt from the model on every bind when the flag is set.
        if (!asPostMessageModel.isUrlPreview()) {
            mViewHolder.urlPreviewRelLayout.setVisibility(View.GONE);
        } else {
            mViewHolder.urlPreviewRelLayout.setVisibility(View.VISIBLE);
            showUrlPreview(mViewHolder.urlPreviewRelLayout, asPostMessageModel.getUrlPreviewImage(),
                    asPostMessageModel.getUrlPreviewTitle(), asPostMessageModel.getUrlPreviewDescription(),
                    asPostMessageModel.getRedirectUrl());

        }
        return view;
    }


    /**
     * Can only switch auto-linking off: the mask stays on when the whole text is an email address,
     * the whole text is an IP address, the whole text parses as a valid phone number, or the URL
     * pattern is found anywhere in the lowercased text.
     */
    private void enableLinkify(String value, TextView textView) {
        Matcher m6 = webURL.matcher(value.toLowerCase());
        boolean isPhoneNumber = false;
        try {
            // The phone parser runs only when the text has at least one digit; text with none is
            // never treated as a phone number.
            Pattern pattern1 = Pattern.compile("\\d+");
            Matcher matcher1 = pattern1.matcher(value);
            if (matcher1.find()) {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                PhoneNumber phoneNumber;
                String countryCode = Utils.getLocalDeviceCountry();
                // The whole message is parsed as one number with the device country as the default
                // region, so a number inside longer text usually fails to parse and counts as no
                // phone number.
                phoneNumber = phoneUtil.parse(value, countryCode);
                isPhoneNumber = phoneUtil.isValidNumber(phoneNumber);
            }
        } catch (NumberParseException e) {
            isPhoneNumber = false;
        }

        Matcher matchermail = Patterns.EMAIL_ADDRESS.matcher(value);
        Matcher matcher3 = Patterns.IP_ADDRESS.matcher(value);
        if (!matchermail.matches() && !isPhoneNumber && m6.find() == false && !matcher3.matches()) {
            textView.setAutoLinkMask(0);
        }
    }

    /**
     * The position is passed to the fragment's moreClick when the "more" label is tapped.
     */
    public void setDescriptionText(String description, final TextView textView, final int position) {

        //Set message data with read more functionality
        if (description.length() > charsLimit) {
            ClickableSpan readMoreClickableSpan = new ClickableSpan() {
                public void onClick(View view) {
                    ((StarredPostFragment) fragment).moreClick(position);
                }

                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setUnderlineText(false);
                }
            };
            String more = ctx.getResources().getString(R.string.CommonMore);
            String mContent = description.substring(0, charsLimit) + "..." + more;
            SpannableStringBuilder atDescription = new SpannableStringBuilder(mContent);
            // Both spans cover the 7 characters from index charsLimit, which is the "..." and the
            // first part of the label; with a limit of 250 that is indexes 250 to 256.
            atDescription.setSpan(new ForegroundColorSpan(Color.rgb(255, 201, 14)), charsLimit, charsLimit + 7,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            atDescription.setSpan(readMoreClickableSpan, charsLimit, charsLimit + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for the ClickableSpan to get touch events; the
            // short-text branch does not set it.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(atDescription, TextView.BufferType.SPANNABLE);
        } else {
            textView.setText(description);
        }
        // Visibility is decided here as well, so a recycled view hidden for an earlier empty item
        // shows again.
        if (TextUtils.isEmpty(description)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter for the grid on each call and keeps it in the field.
     */
    private void showMediaAttachments(GridView rvImages, List<FileModel> otherFileList) {
        if (otherFileList != null && otherFileList.size() > 0) {
            postAttachItemAdapterNew = new PostAttachItemAdapterNew(otherFileList, ctx);
            rvImages.setAdapter(postAttachItemAdapterNew);
        } else {
            rvImages.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter for the list on each call and keeps it in the field.
     */
    private void showDocumentAttachment(ListView lvPostOtherAttachment, List<FileModel> otherFileList) {
        if (otherFileList != null && otherFileList.size() > 0) {
            postDocAttachmentAdapter = new PostDocAttachmentAdapter(ctx, otherFileList);
            lvPostOtherAttachment.setAdapter(postDocAttachmentAdapter);
        } else {
            lvPostOtherAttachment.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views so getView looks them up only once, when the row is inflated.
     */
    public static class ViewHolder {
        public BezelImageView mCurrentProfileView;
        RelativeLayout first_RelativeLayout, second_RelativeLayout;
        public TextView firstName, Description;
        public TextView likeCount;
        ImageView imgLike, imgDelete, imgStarred;
        private GridView rvImages;
        private ListView lvPostOtherAttachment;
        LinearLayout otherAttachmentLinLayout;
        public TextView recepents, date;
        RelativeLayout urlPreviewRelLayout;
    }

    /**
     * Builds the preview views in code: the image on the left, and beside it a column holding the
     * title, the description and the link. Tapping the column opens the link.
     */
    private void showUrlPreview(final RelativeLayout urlPreviewRelLayout, String urlImage, String title, String description, final String redirectUrl) {
        // Recycled rows already hold an earlier preview, so the old children are removed first;
        // without this, the views would pile up on each bind.
        urlPreviewRelLayout.removeAllViews();

        RelativeLayout rImageRL = new RelativeLayout(ctx);
        // This id is what the RIGHT_OF rule below uses to place the text column next to the image.
        rImageRL.setId(1111);
        RelativeLayout.LayoutParams rImgRLP = new RelativeLayout.LayoutParams(
                (int) ctx.getResources().getDimension(R.dimen.material_drawer_account_header_compact1),
                (int) ctx.getResources().getDimension(R.dimen.material_drawer_account_header_compact1));
        rImgRLP.addRule(RelativeLayout.CENTER_VERTICAL);
        rImgRLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        imageLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Three times the system display density gives about 3dp of margin on every side.
        imageLayoutParam.setMargins((int) (3 * ctx.getResources().getSystem().getDisplayMetrics().density),
                (int) (3 * ctx.getResources().getSystem().getDisplayMetrics().density),
                (int) (3 * ctx.getResources().getSystem().getDisplayMetrics().density),
                (int) (3 * ctx.getResources().getSystem().getDisplayMetrics().density));
        ImageView imageView = new ImageView(ctx);
        imageView.setId(1112);
        imageView.setMinimumHeight((int) (20 * ctx.getResources().getSystem().getDisplayMetrics().density));
        imageView.setMinimumWidth((int) (20 * ctx.getResources().getSystem().getDisplayMetrics().density));
        imageView.setLayoutParams(imageLayoutParam);
        // The error icon is shown until Picasso loads the image, and stays if loading fails.
        imageView.setImageResource(R.drawable.url_preview_error_icon);
        Picasso.get().load(urlImage).error(R.drawable.url_preview_error_icon).into(imageView);

        rImageRL.setLayoutParams(rImgRLP);
        rImageRL.addView(imageView);
        urlPreviewRelLayout.addView(rImageRL);

        LinearLayout linearLayout = new LinearLayout(ctx);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        //URl Title
        TextView urlTitle = new TextView(ctx);
        urlTitle.setId(2222);
        urlTitle.setText(title);
        urlTitle.setPadding((int) (2 * ctx.getResources().getSystem().getDisplayMetrics().density), 0,
                (int) (2 * ctx.getResources().getSystem().getDisplayMetrics().density), 0);
        urlTitle.setTextColor(ctx.getResources().getColor(R.color.black));
        urlTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        urlTitle.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        urlTitle.setEllipsize(TextUtils.TruncateAt.END);
        urlTitle.setSingleLine(true);
        // Sizes are read as pixel dimensions, so they are passed with COMPLEX_UNIT_PX to avoid
        // scaling them a second time.
        urlTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.standard_text_size));
        linearLayout.addView(urlTitle);

        //URl Description
        TextView urlDesc = new TextView(ctx);
        urlDesc.setId(3333);
        urlDesc.setText(description);
        urlDesc.setPadding((int) (2 * ctx.getResources().getSystem().getDisplayMetrics().density), 0,
                (int) (2 * ctx.getResources().getSystem().getDisplayMetrics().density), 0);
        urlDesc.setTextColor(ctx.getResources().getColor(R.color.black));
        urlDesc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        urlDesc.setTypeface(EdApplication.HELVETICA_NEUE);
        urlDesc.setEllipsize(TextUtils.TruncateAt.END);
        // The description shows at most two lines and ends in an ellipsis, while the title and
        // link stay on one line.
        urlDesc.setMaxLines(2);
        urlDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.medium_text_size));
        linearLayout.addView(urlDesc);

        //URl Link
        TextView url = new TextView(ctx);
        url.setId(3333);
        url.setText(redirectUrl);
        url.setPadding((int) (2 * ctx.getResources().getSystem().getDisplayMetrics().density), 0,
                (int) (2 * ctx.getResources().getSystem().getDisplayMetrics().density), 0);
        url.setTextColor(ctx.getResources().getColor(R.color.darkGrey));
        url.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        url.setTypeface(EdApplication.HELVETICA_NEUE);
        url.setEllipsize(TextUtils.TruncateAt.END);
        url.setSingleLine(true);
        url.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.small_text_size));
        linearLayout.addView(url);

        RelativeLayout.LayoutParams titleRelLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleRelLP.addRule(RelativeLayout.CENTER_VERTICAL);
        titleRelLP.addRule(RelativeLayout.RIGHT_OF, 1111);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link with an ACTION_VIEW intent on the raw redirect string.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                ctx.startActivity(browserIntent);
            }
        });

        // The column is added with the layout params that place it right of the image container
        // and centred vertically.
        urlPreviewRelLayout.addView(linearLayout, titleRelLP);

    }

}
