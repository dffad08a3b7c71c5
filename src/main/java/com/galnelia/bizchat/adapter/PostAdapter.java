/*
 * Binds each post in a list of ASPostMessageModel objects to a recycled row view in a feed. Each
 * row shows the author, recipients, text with links, a date, star, like and delete controls, image
 * and document attachments, and an optional link preview. getView caches each row's child views in
 * a ViewHolder. Clicks on like, star and delete go to the hosting fragment through
 * ItemClickListener. The like and star handlers also change the model and the icons at once, and
 * write the new state to the shared EwpSession. Long posts are cut to a fixed length, and a
 * tappable "more" span calls back into PostFragment.
 */
package com.galnelia.bizchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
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
import com.galnelia.bizchat.fragment.PostFragment;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.OauthPermissions;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageModel;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Utils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * List adapter for post rows. The list it renders is the one passed in or set through setData; it
 * reads that list and, on like and star taps, changes its entries in place.
 */
public class PostAdapter extends BaseAdapter {
    Fragment fragment;
    /**
     * The fragment passed to the constructor, cast to this interface, so that fragment must
     * implement ItemClickListener.
     */
    ItemClickListener clickListener;
    boolean isAdmin = false;
    private Context ctx;
    /**
     * The post currently being bound in getView. It is reassigned on every getView call and used
     * for the attachment and preview sections at the end of that call.
     */
    ASPostMessageModel asPostMessageModel = null;
    UUID tenantId = Utils.emptyUUID();
    UUID userId = Utils.emptyUUID();
    private List<ASPostMessageModel> asPostMessageModelList;
    private LayoutInflater lInflater;
    /**
     * Whether the delete icon shows. It is decided once in the constructor from a permission check
     * and applies to every row alike.
     */
    private boolean isDeleteButtonShow = false;
    private PostAttachItemAdapterNew postAttachItemAdapterNew;
    private PostDocAttachmentAdapter postDocAttachmentAdapter;
    /**
     * Posts longer than this many characters are cut in setDescriptionText and get a "more" span.
     */
    private int charsLimit = 250;
    /**
     * URL detector used only by enableLinkify to decide whether the post text should keep
     * auto-linking.
     */
    private Pattern webURL;
    /**
     * Time, from SystemClock.elapsedRealtime, of the last star tap that was accepted. Together
     * with oldStarClickPosition it drops repeat taps on the same row.
     */
    private long mLastClickTimestar = 0;
    private long mLastClickTimelike = 0;
    /**
     * Row of the last accepted like tap. The starting value of -1 matches no row, so the first
     * like tap is never dropped.
     */
    private long oldLikeClickPosition = -1;
    private long oldStarClickPosition = -1;

    EDServices edServices;
    EwpSession edPreferences;

    /**
     * Needs a Fragment that implements ItemClickListener; any other fragment causes a
     * ClassCastException at the cast below. Session ids and permissions are read once here, so a
     * later login change is not picked up by an adapter that already exists.
     */
    public PostAdapter(Context context, Fragment fragment, List<ASPostMessageModel> asPostMessageModelList) {

        // Replaces the shared static map of shown thumbnail ids with an empty one each time an
        // adapter is created.
        com.galnelia.bizchat.utils.Utils.shownThumbIds = new HashMap<>();
        this.ctx = context;
        this.fragment = fragment;
        clickListener = (ItemClickListener) fragment;
        this.asPostMessageModelList = asPostMessageModelList;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        edServices = new EDServices();
        edPreferences = EwpSession.getSharedInstance();
        tenantId = EwpSession.getSharedInstance().getTenantId();
        userId = EwpSession.getSharedInstance().getUserId();
        mLastClickTimestar = 0;
        mLastClickTimelike = 0;


        isAdmin = OauthPermissions.getInstance(null).isAddEmp();
        // Only an array of exactly five flags is used, and its fourth entry decides delete
        // visibility. A null array or one of any other length leaves the delete icon hidden.
        boolean[] status = OauthPermissions.checkEntityPermissions(Utils.emptyUUID(), userId, tenantId);
        if (status != null && status.length == 5) {
            isDeleteButtonShow = status[3];
        }
        // compiling pattern to detect web urls
        webURL = Pattern.compile("(@)?(href=')?(HREF=')?(HREF=\")?(href=\")?(http://)?[a-zA-Z_0-9\\-]+(\\.\\w[a-zA-Z_0-9\\-]+)+(/[#&\\n\\-=?\\+\\%/\\.\\w]+)+[A-Za-z]{2}");
    }

    /**
     * Swaps the backing list. It does not call notifyDataSetChanged, so the caller must do that
     * for the list to redraw.
     */
    public void setData(List<ASPostMessageModel> asPostMessageModelList) {
        this.asPostMessageModelList = asPostMessageModelList;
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

    /**
     * Uses the row position as the id, so ids are not stable across changes to the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one post to a row. A new row is inflated only when convertView is null; otherwise the
     * holder stored in the view tag is reused. For this reason every visual property that can
     * differ between posts (visibility, padding, icons, autolink mask) has to be set again here.
     * The click listeners are replaced on each bind and capture this call's position. Those
     * listeners read the list entry again when clicked, so they act on whatever post is at that
     * position at that moment.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        asPostMessageModel = asPostMessageModelList.get(position);
        ViewHolder viewHolder;
        View view = null;
        // First use of a row: inflate it, look up its child views once, store them in a ViewHolder
        // and attach the holder as the view's tag for later reuse.
        if (convertView == null) {
            view = lInflater.inflate(R.layout.row_item_post_new, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.first_RelativeLayout = (RelativeLayout) view.findViewById(R.id.first_RelativeLayout);
            viewHolder.second_RelativeLayout = (RelativeLayout) view.findViewById(R.id.second_RelativeLayout);
            viewHolder.firstName = (TextView) view.findViewById(R.id.first_name);
            viewHolder.firstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            viewHolder.Description = (TextView) view.findViewById(R.id.post_title);
            viewHolder.Description.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.likeCount = (TextView) view.findViewById(R.id.likeCount);
            viewHolder.imgLike = (ImageView) view.findViewById(R.id.ivLike);
            viewHolder.imgDelete = (ImageView) view.findViewById(R.id.ivDelete);
            viewHolder.imgStarred = (ImageView) view.findViewById(R.id.id_stared);
            viewHolder.rvImages = (GridView) view.findViewById(R.id.rvPostImages);
            viewHolder.lvPostOtherAttachment = (ListView) view.findViewById(R.id.lvPostOtherAttachment);
            viewHolder.Description.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.likeCount.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.mCurrentProfileView = (BezelImageView) view
                    .findViewById(R.id.profile_image_view);
            viewHolder.imgLike.setTag(position);
            viewHolder.imgStarred.setTag(position);
            viewHolder.recepents = (TextView) view.findViewById(R.id.post_receipants);
            viewHolder.recepents.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.date = (TextView) view.findViewById(R.id.date);
            viewHolder.date.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.imgComment = (ImageView) view.findViewById(R.id.imgComment);
            viewHolder.commentCount = (TextView) view.findViewById(R.id.commentCount);
            viewHolder.commentCount.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.urlPreviewRelLayout = (RelativeLayout) view.findViewById(R.id.urlPreviewRelLayout);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Layout tweak driven by a per-user configuration value. When it is above 1.29, the row,
        // name, text and like count get extra top padding in dp, converted to pixels for the
        // current display.
        double height = com.galnelia.bizchat.utils.Utils.getConfigurationForUser(ctx.getContentResolver(), ctx.getResources().getConfiguration());
        if (height > 1.29) {
            int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, ctx.getResources().getDisplayMetrics());
            int paddingTopForTitle = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ctx.getResources().getDisplayMetrics());
            int firstNameTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, ctx.getResources().getDisplayMetrics());
            viewHolder.first_RelativeLayout.setPadding(0, topPadding, 0, 0);
            viewHolder.firstName.setPadding(0, firstNameTop, 0, 0);
            viewHolder.Description.setPadding(0, paddingTopForTitle, 0, 0);
            viewHolder.second_RelativeLayout.setPadding(0, topPadding, 0, topPadding);
            viewHolder.likeCount.setPadding(0, paddingTopForTitle, 0, 0);
        }

        // Loads the author's thumbnail into the round profile view from the name parts, thumbnail
        // id and file name. getThumbnailId must not be null here, because toString is called on
        // it.
        com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(ctx, asPostMessageModelList.get(position).getName(), asPostMessageModelList.get(position).getName2(), asPostMessageModelList.get(position).getThumbnailId().toString(), asPostMessageModelList.get(position).getFileName(), viewHolder.mCurrentProfileView, "AllEmployee");

        // Recipient line. It is built from a delimiter-separated name string when one exists; an
        // all-employee post with no names shows just the "to all employees" text, and any other
        // post clears the line.
        if (!TextUtils.isEmpty(asPostMessageModelList.get(position).getReceiverNameList())) {
            List<String> items = Arrays.asList(asPostMessageModelList.get(position).getReceiverNameList().split(com.galnelia.bizchat.utils.Utils.delimiter));
            // Arrays.asList returns a fixed-size list, so the names are copied into an ArrayList.
            // Without the copy, the add at index 0 below would throw
            // UnsupportedOperationException.
            List<String> list = new ArrayList<String>(items);
            // For all-employee posts, the all-employee room name is put first. For example, names
            // "A|B" give the list [AllEmployees, A, B].
            if (asPostMessageModelList.get(position).isAllEmployee()) {
                list.add(0, ctx.getResources().getString(R.string.ChatAllEmployeeRoomName));
            }
            viewHolder.recepents.setText(Html.fromHtml(com.galnelia.bizchat.utils.Utils.getRecipientString(ctx, list)));

            // A negative top padding of -5 dp pulls the text up when the configuration value is
            // above 1.29 and there are three or more recipients. Otherwise, more than three
            // recipients use -1 dp on the text and -2 dp at the bottom of the recipient line.
            int paddingTopForDescription = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -5, ctx.getResources().getDisplayMetrics());
            if (height > 1.29 && list.size() >= 3) {
                viewHolder.Description.setPadding(0, paddingTopForDescription, 0, 0);
            } else if (list.size() > 3) {
                int paddingTopForTitle = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -1, ctx.getResources().getDisplayMetrics());
                int exceedCountPaddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2, ctx.getResources().getDisplayMetrics());
                viewHolder.recepents.setPadding(0, 0, 0, exceedCountPaddingBottom);
                viewHolder.Description.setPadding(0, paddingTopForTitle, 0, 0);
            }
        } else if (asPostMessageModelList.get(position).isAllEmployee()) {
            viewHolder.recepents.setText(Html.fromHtml("<font color=\"#000000\">" + ctx.getResources().getString(R.string.CommonTo) + " </font>" + ctx.getResources().getString(R.string.ChatAllEmployeeRoomName)));
        } else {
            viewHolder.recepents.setText("");
        }

        // A null name part is shown as the text "null", because the two parts are joined with
        // plain string concatenation.
        String firstName = asPostMessageModelList.get(position).getName();
        String lastName = asPostMessageModelList.get(position).getName2();
        viewHolder.firstName.setText(firstName + " " + lastName);

        String htmlMessage = asPostMessageModelList.get(position).getHtmlMessage();
        // The autolink mask is set to ALL on every bind, before enableLinkify may clear it. A
        // recycled row whose mask was turned off for an earlier post would otherwise keep links
        // off.
        viewHolder.Description.setAutoLinkMask(Linkify.ALL);
        // A null message is treated as empty, so the empty branch below hides the text view.
        if (htmlMessage == null) {
            htmlMessage = "";
        }
        // Set data to view
        if (!htmlMessage.equalsIgnoreCase("") && htmlMessage.length() != 0) {

            // The image grid gets 6 dp of top padding under the text only when the configuration
            // value is above 1.29; otherwise it gets none.
            int paddingForImageGridView = 0;
            if (height > 1.29) {
                paddingForImageGridView = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, ctx.getResources().getDisplayMetrics());
            }
            // enableLinkify must run before setDescriptionText. It only adjusts the autolink mask,
            // and that mask is applied when the text is set.
            enableLinkify(htmlMessage, viewHolder.Description);
            setDescriptionText(htmlMessage, viewHolder.Description, position);
            viewHolder.rvImages.setPadding(0, paddingForImageGridView, 0, 0);
        } else {

            // With no text, the text view is hidden and the image grid takes more top padding
            // instead: 11 dp above the 1.29 threshold, or 5 dp otherwise.
            viewHolder.Description.setVisibility(View.GONE);
            int paddingForImageGridView = 0;
            if (height > 1.29) {
                paddingForImageGridView = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, ctx.getResources().getDisplayMetrics());
            } else {
                paddingForImageGridView = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ctx.getResources().getDisplayMetrics());
            }
            viewHolder.rvImages.setPadding(0, paddingForImageGridView, 0, 0);
            viewHolder.Description.setAutoLinkMask(0);

        }

        String sentDate = asPostMessageModelList.get(position).getFormattedDate();
        viewHolder.date.setText(sentDate);

        // A long press on the text opens an options dialog with a single copy option. It passes
        // the model's getDescription value, not the HTML message shown in the row.
        viewHolder.Description.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ArrayList<String> optionList = new ArrayList<>();
                optionList.add(ctx.getResources().getString(R.string.ChatCopy));
                ASPostMessageModel asPostMsgModel = asPostMessageModelList.get(position);
                AttachmentUtil.showOptionDialogForPost((Activity) ctx, asPostMsgModel.getDescription(), null, "description", optionList, com.galnelia.bizchat.utils.Utils.DIR_AS);
                return true;
            }
        });

        // The full recipient list opens only when the row shows more than it can fit. All-employee
        // posts need more than 2 receivers and others more than 3; for example, 3 receivers open
        // the list only for an all-employee post.
        viewHolder.recepents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (asPostMessageModelList.get(position).isAllEmployee()) {
                    if (asPostMessageModelList.get(position).getReceiverCount() > 2) {
                        Intent intent = new Intent(ctx, PostRecipientListActivity.class);
                        intent.putExtra("postMsgId", asPostMessageModelList.get(position).getEntityId().toString());
                        ctx.startActivity(intent);
                    }
                } else {
                    if (asPostMessageModelList.get(position).getReceiverCount() > 3) {
                        Intent intent = new Intent(ctx, PostRecipientListActivity.class);
                        intent.putExtra("postMsgId", asPostMessageModelList.get(position).getEntityId().toString());
                        ctx.startActivity(intent);
                    }
                }
            }
        });

        // Star toggle. Taps are dropped if they come within 1500 ms of the last accepted star tap
        // on the same row. For example, taps at 1000 ms and 2000 ms on row 4 keep only the first,
        // while a tap on row 5 at 2000 ms goes through.
        viewHolder.imgStarred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((SystemClock.elapsedRealtime() - mLastClickTimestar < 1500) && oldStarClickPosition == position) {
                    return;
                }
                mLastClickTimestar = SystemClock.elapsedRealtime();
                oldStarClickPosition = position;


                // Without a network connection the star state is left unchanged and an alert is
                // shown. If a downtime record exists, a downtime dialog is shown instead of
                // toggling.
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {

                    if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
                        com.galnelia.bizchat.utils.Utils.downtimeDialog(ctx, null);
                    } else {

                        // The fragment is told first, and then the local model and icon are
                        // flipped right away, without waiting for a server reply.
                        clickListener.onFavoriteClick(position);

                        if (!asPostMessageModelList.get(position).isStar()) {
                            asPostMessageModelList.get(position).setStar(true);
                            viewHolder.imgStarred.setImageResource(R.drawable.ic_starorangenew);

                        } else {
                            asPostMessageModelList.get(position).setStar(false);
                            viewHolder.imgStarred.setImageResource(R.drawable.ic_stargreynew);

                        }
                        // Saves the entity id and the new star value in the shared session, so
                        // other code can learn which post last changed and to what.
                        edPreferences.setOldEntityIDForStar(asPostMessageModelList.get(position).getEntityId().toString());
                        edPreferences.setOldIsStar(String.valueOf(asPostMessageModelList.get(position).isStar()));
                    }
                } else {
                    com.galnelia.bizchat.utils.Utils.alertDialog(ctx, "", ctx.getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            }
        });


        // Delete hands the whole model to the fragment; this adapter does not remove the item from
        // the list itself.
        viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onDeleteClick(asPostMessageModelList.get(position));
            }
        });


        // Like toggle. It is ignored when the post can't be liked, and it uses its own 1500 ms
        // per-row repeat guard, separate from the star guard.
        viewHolder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!asPostMessageModelList.get(position).isCanLike()) {
                    return;
                }
                if ((SystemClock.elapsedRealtime() - mLastClickTimelike < 1500) && oldLikeClickPosition == position) {
                    return;
                }
                mLastClickTimelike = SystemClock.elapsedRealtime();
                oldLikeClickPosition = position;

                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
                        com.galnelia.bizchat.utils.Utils.downtimeDialog(ctx, null);
                    } else {

                        clickListener.onLikeClick(position);
                        if (!asPostMessageModelList.get(position).isLike()) {
                            viewHolder.likeCount.setTextColor(ctx.getResources().getColor(R.color.color_search_widght_hint));
                            viewHolder.imgLike.setImageResource(R.drawable.ic_thumborangenew);
                            // Liking raises the stored count by one and shows it. For example, 0
                            // likes becomes 1, and the count becomes visible in the highlight
                            // colour.
                            int currentLikeCount = asPostMessageModelList.get(position).getLikeCount() + 1;
                            asPostMessageModelList.get(position).setLikeCount(currentLikeCount);
                            asPostMessageModelList.get(position).setLike(true);
                            viewHolder.likeCount.setVisibility(View.VISIBLE);
                            viewHolder.likeCount.setText(String.valueOf(currentLikeCount));

                        } else {
                            viewHolder.likeCount.setTextColor(ctx.getResources().getColor(R.color.primary_dark));
                            viewHolder.imgLike.setImageResource(R.drawable.ic_thumbtealnew);
                            // Unliking lowers the count by one. If that leaves 0, the count is
                            // made INVISIBLE rather than GONE, so the like icon keeps its place in
                            // the layout.
                            int currentLikeCount = asPostMessageModelList.get(position).getLikeCount() - 1;
                            asPostMessageModelList.get(position).setLikeCount(currentLikeCount);
                            asPostMessageModelList.get(position).setLike(false);
                            if (currentLikeCount > 0) {
                                viewHolder.likeCount.setVisibility(View.VISIBLE);
                                viewHolder.likeCount.setText(String.valueOf(currentLikeCount));
                            } else {
                                viewHolder.likeCount.setVisibility(View.INVISIBLE);
                            }
                        }
                        // Saves the post id, new count and new like flag in the session, in the
                        // same way the star handler saves star state.
                        edPreferences.setOldEntityID(asPostMessageModelList.get(position).getEntityId().toString());
                        edPreferences.setOldLikeCount(String.valueOf(asPostMessageModelList.get(position).getLikeCount()));
                        edPreferences.setOldIsLike(String.valueOf(asPostMessageModelList.get(position).isLike()));
                    }
                } else {
                    com.galnelia.bizchat.utils.Utils.alertDialog(ctx, "", ctx.getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            }
        });


        // Tapping the count opens the list of users who liked the post, but only while
        // PostFragment's static canLikeCountCall flag is true.
        viewHolder.likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PostFragment.canLikeCountCall) {
                    Intent intent = new Intent(ctx, LikePostActivity.class);
                    intent.putExtra("postMsgId", asPostMessageModelList.get(position).getEntityId().toString());
                    ctx.startActivity(intent);
                }
            }
        });

        // The star icon is set from the model on every bind, so a recycled row does not keep the
        // icon of the post it showed before.
        if (asPostMessageModelList.get(position).isStar()) {
            viewHolder.imgStarred.setImageResource(R.drawable.ic_starorangenew);
        } else {
            viewHolder.imgStarred.setImageResource(R.drawable.ic_stargreynew);
        }


        // Three like states: a liked post gets the highlight colour and icon, and an unliked post
        // the primary colour and icon. A post that can't be liked gets grey, whatever its like
        // flag says.
        if (asPostMessageModelList.get(position).isCanLike()) {
            if (asPostMessageModelList.get(position).isLike()) {
                viewHolder.likeCount.setTextColor(ctx.getResources().getColor(R.color.color_search_widght_hint));
                viewHolder.imgLike.setImageResource(R.drawable.ic_thumborangenew);

            } else {
                viewHolder.likeCount.setTextColor(ctx.getResources().getColor(R.color.primary_dark));
                viewHolder.imgLike.setImageResource(R.drawable.ic_thumbtealnew);

            }
        } else {
            viewHolder.likeCount.setTextColor(ctx.getResources().getColor(R.color.darkGrey));
            viewHolder.imgLike.setImageResource(R.drawable.ic_thumbgreynew);
        }


        // The like count is shown only when it is above zero; zero or a negative value hides it
        // but keeps its space.
        int likeCount = asPostMessageModelList.get(position).getLikeCount();
        if (likeCount > 0) {
            viewHolder.likeCount.setVisibility(View.VISIBLE);
            viewHolder.likeCount.setText(String.valueOf(likeCount));
        } else {
            viewHolder.likeCount.setVisibility(View.INVISIBLE);
        }

        if (isDeleteButtonShow) {
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgDelete.setVisibility(View.GONE);
        }

        // The image grid and the document list each appear only when their file list is non-null
        // and non-empty. Each bind gives them a new adapter.
        if (asPostMessageModel.getMediaFileList() == null || asPostMessageModel.getMediaFileList().size() == 0) {
            viewHolder.rvImages.setVisibility(View.GONE);
        } else {
            viewHolder.rvImages.setVisibility(View.VISIBLE);
            showMediaAttachments(viewHolder.rvImages, asPostMessageModel.getMediaFileList());
        }
        if (asPostMessageModel.getOtherFileList() == null || asPostMessageModel.getOtherFileList().size() == 0) {
            viewHolder.lvPostOtherAttachment.setVisibility(View.GONE);
        } else {
            viewHolder.lvPostOtherAttachment.setVisibility(View.VISIBLE);
            showDocumentAttachment(viewHolder.lvPostOtherAttachment, asPostMessageModel.getOtherFileList());
        }
        // The link preview block is rebuilt from the model's preview fields when isUrlPreview is
        // true, and hidden otherwise.
        if (!asPostMessageModel.isUrlPreview()) {
            viewHolder.urlPreviewRelLayout.setVisibility(View.GONE);
        } else {
            viewHolder.urlPreviewRelLayout.setVisibility(View.VISIBLE);
            showUrlPreview(viewHolder.urlPreviewRelLayout, asPostMessageModel.getUrlPreviewImage(), asPostMessageModel.getUrlPreviewTitle(), asPostMessageModel.getUrlPreviewDescription(), asPostMessageModel.getRedirectUrl());
        }
        return view;
    }

    /**
     * Attaches a new image adapter to the grid. The field keeps only the most recently created
     * one, so it does not refer to any particular row.
     */
    private void showMediaAttachments(GridView rvImages, List<FileModel> lstFiles) {
        if (lstFiles != null && lstFiles.size() > 0) {
            postAttachItemAdapterNew = new PostAttachItemAdapterNew(lstFiles, ctx);
            rvImages.setAdapter(postAttachItemAdapterNew);
        } else {
            rvImages.setVisibility(View.GONE);
        }
    }

    /**
     * Same approach as showMediaAttachments, but for non-media files shown in a ListView.
     */
    private void showDocumentAttachment(ListView rvDocumentList, List<FileModel> lstFiles) {
        if (lstFiles != null && lstFiles.size() > 0) {
            postDocAttachmentAdapter = new PostDocAttachmentAdapter(ctx, lstFiles);
            rvDocumentList.setAdapter(postDocAttachmentAdapter);
        } else {
            rvDocumentList.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the preview by hand: an icon box on the left and, to its right, a column of title,
     * description and link. Tapping the text column opens the link in whatever app handles
     * ACTION_VIEW.
     */
    private void showUrlPreview(RelativeLayout urlPreviewRelLayout, String urlPreviewImage, String urlPreviewTitle, String urlPreviewDescription, String redirectLink) {
        // Clears the previous children first. A recycled row would otherwise stack one preview per
        // bind.
        urlPreviewRelLayout.removeAllViews();

        RelativeLayout imgIconPreviewRelLayout = new RelativeLayout(ctx);
        // Id 1111 is the anchor that the RIGHT_OF rule on the text column refers to later, so the
        // two values must stay the same.
        imgIconPreviewRelLayout.setId(1111);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) ctx.getResources().getDimension(R.dimen.material_drawer_account_header_compact1), (int) ctx.getResources().getDimension(R.dimen.material_drawer_account_header_compact1));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams layoutParamsImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsImg.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParamsImg.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Converts 3 dp to pixels with the system display density. For example, at density 2.0
        // each margin is 6 px.
        int pixX = (int) (Resources.getSystem().getDisplayMetrics().density * 3.0f);
        int pixY = (int) (Resources.getSystem().getDisplayMetrics().density * 3.0f);
        int pixA = (int) (Resources.getSystem().getDisplayMetrics().density * 3.0f);
        int pixB = (int) (Resources.getSystem().getDisplayMetrics().density * 3.0f);
        layoutParamsImg.setMargins(pixX, pixY, pixA, pixB);

        ImageView ivPreview = new ImageView(ctx);
        ivPreview.setId(1112);
        // The icon is at least 20 dp square, for example 40 px at density 2.0. This keeps the box
        // from collapsing before the image loads.
        int height = (int) (Resources.getSystem().getDisplayMetrics().density * 20.0f);
        int with = (int) (Resources.getSystem().getDisplayMetrics().density * 20.0f);
        ivPreview.setMinimumHeight(height);
        ivPreview.setMinimumWidth(with);
        ivPreview.setLayoutParams(layoutParamsImg);
        // The error icon is set first, so an empty image URL or a failed Picasso load both end up
        // showing it.
        ivPreview.setImageResource(R.drawable.url_preview_error_icon);

        if (!TextUtils.isEmpty(urlPreviewImage)) {
            Picasso.get().load(urlPreviewImage).error(R.drawable.url_preview_error_icon).into(ivPreview);
        }

        imgIconPreviewRelLayout.setLayoutParams(layoutParams);
        imgIconPreviewRelLayout.addView(ivPreview);
        urlPreviewRelLayout.addView(imgIconPreviewRelLayout);

        // A vertical column holding a single-line bold title, a description of at most two lines,
        // and a single-line grey link. Each is ellipsized at the end.
        LinearLayout layoutText = new LinearLayout(ctx);
        layoutText.setOrientation(LinearLayout.VERTICAL);

        TextView tvPreviewTitle = new TextView(ctx);
        tvPreviewTitle.setId(2222);
        tvPreviewTitle.setText(urlPreviewTitle);
        tvPreviewTitle.setPadding((int) (Resources.getSystem().getDisplayMetrics().density * 2.0f), 0, (int) (Resources.getSystem().getDisplayMetrics().density * 2.0f), 0);
        tvPreviewTitle.setTextColor(ctx.getResources().getColor(R.color.black));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvPreviewTitle.setLayoutParams(titleParams);
        tvPreviewTitle.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvPreviewTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvPreviewTitle.setSingleLine(true);
        tvPreviewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.standard_text_size));
        layoutText.addView(tvPreviewTitle);

        TextView tvPreviewDes = new TextView(ctx);
        tvPreviewDes.setId(3333);
        tvPreviewDes.setText(urlPreviewDescription);
        tvPreviewDes.setPadding((int) (Resources.getSystem().getDisplayMetrics().density * 2.0f), 0, (int) (Resources.getSystem().getDisplayMetrics().density * 2.0f), 0);
        tvPreviewDes.setTextColor(ctx.getResources().getColor(R.color.black));
        LinearLayout.LayoutParams divTitleParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvPreviewDes.setLayoutParams(divTitleParams);
        tvPreviewDes.setTypeface(EdApplication.HELVETICA_NEUE);
        tvPreviewDes.setEllipsize(TextUtils.TruncateAt.END);
        tvPreviewDes.setMaxLines(2);
        tvPreviewDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.medium_text_size));
        layoutText.addView(tvPreviewDes);

        TextView tvPreviewLink = new TextView(ctx);
        tvPreviewLink.setId(3333);
        tvPreviewLink.setText(redirectLink);

        tvPreviewLink.setPadding((int) (Resources.getSystem().getDisplayMetrics().density * 2.0f), 0, (int) (Resources.getSystem().getDisplayMetrics().density * 2.0f), 0);
        tvPreviewLink.setTextColor(ctx.getResources().getColor(R.color.darkGrey));
        LinearLayout.LayoutParams divLinkParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvPreviewLink.setLayoutParams(divLinkParams);
        tvPreviewLink.setTypeface(EdApplication.HELVETICA_NEUE);
        tvPreviewLink.setEllipsize(TextUtils.TruncateAt.END);
        tvPreviewLink.setSingleLine(true);
        tvPreviewLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.small_text_size));
        layoutText.addView(tvPreviewLink);

        // Fills the rest of the row width and is centred vertically to the right of the icon box
        // that has id 1111.
        RelativeLayout.LayoutParams divRelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        divRelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        divRelLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1111);
        // redirectLink is parsed only when tapped. A value that no app can handle makes
        // startActivity throw at that point.
        layoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(redirectLink));
                ctx.startActivity(i);
            }
        });

        urlPreviewRelLayout.addView(layoutText, divRelLayoutParams);

    }

    /**
     * Keeps or turns off auto-linking for a message. Auto-linking stays on if the text contains a
     * URL matched by webURL, or if the whole text is a valid phone number, an email address or an
     * IP address. Otherwise the mask is set to 0.
     */
    private void enableLinkify(String post, TextView descriptionTxt) {
        // URL matching is done on a lowercased copy, so an upper-case HREF or host still matches.
        Matcher matcher = webURL.matcher(post.toLowerCase());
        boolean isPhoneno = false;
        try {
            // The phone parser runs only if the text has at least one digit. It parses the whole
            // message using the device's country as the default region.
            if (Pattern.compile("\\d+").matcher(post).find()) {

                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(post, Utils.getLocalDeviceCountry());
                isPhoneno = phoneUtil.isValidNumber(swissNumberProto);
            }
        } catch (NumberParseException e) {
            isPhoneno = false;
        }
        // matches() requires the whole message to be an email or IP address; an address inside
        // longer text does not count here.
        boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(post).matches();
        boolean isIpAddress = Patterns.IP_ADDRESS.matcher(post).matches();

        if (!isEmail && !isPhoneno && !matcher.find() && !isIpAddress) {
            descriptionTxt.setAutoLinkMask(0);
        }
    }


    /**
     * Sets the post text and its visibility. Text longer than charsLimit is cut, and a tappable
     * span is added that sends the position to PostFragment.moreClick. That cast needs the
     * adapter's fragment to be a PostFragment.
     */
    public void setDescriptionText(final String Description, TextView mPostContentTxt, final int position) {

        String updatedDesc = Description;
        // For example, a 300-character message becomes its first 250 characters, then "...", then
        // the localized "more" string.
        if (Description.length() > charsLimit) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ((PostFragment) fragment).moreClick(position);
                }

                // Removes the default underline of the clickable span, so only its colour marks
                // it.
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            updatedDesc = Description.substring(0, charsLimit) + "..." + ctx.getResources().getString(R.string.CommonMore);

            SpannableStringBuilder spanString = new SpannableStringBuilder(updatedDesc);
            // Both spans cover 7 characters starting at charsLimit: the three dots plus the first
            // four characters of the "more" string, coloured orange and made tappable.
            spanString.setSpan(new ForegroundColorSpan(Color.rgb(255, 201, 14)), charsLimit, charsLimit + 7, 18);
            spanString.setSpan(clickableSpan, charsLimit, charsLimit + 7, 17);
            // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the span
            // would show but never respond.
            mPostContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
            mPostContentTxt.setText(spanString, TextView.BufferType.SPANNABLE);
        } else {
            mPostContentTxt.setText(Description);
        }
        // Makes the view visible again for non-empty text. A recycled row may have been hidden by
        // the empty-message branch of getView.
        if (TextUtils.isEmpty(updatedDesc)) {
            mPostContentTxt.setVisibility(View.GONE);
        } else {
            mPostContentTxt.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Callbacks to the hosting fragment. The like and favourite callbacks get the row position,
     * while delete gets the model itself.
     */
    public interface ItemClickListener {
        void onDeleteClick(ASPostMessageModel asPostMsgModel);

        void onLikeClick(int position);

        void onFavoriteClick(int position);
    }

    /**
     * Child views cached per row on the first inflate, so rebinding skips findViewById.
     */
    public static class ViewHolder {
        public TextView firstName;
        public TextView Description;
        public TextView likeCount;
        public BezelImageView mCurrentProfileView;
        public TextView recepents;
        public TextView date;
        public TextView commentCount;
        ImageView imgLike, imgDelete, imgStarred, imgComment;
        RelativeLayout first_RelativeLayout;
        RelativeLayout second_RelativeLayout;
        RelativeLayout urlPreviewRelLayout;
        private GridView rvImages;
        private ListView lvPostOtherAttachment;
    }
}
