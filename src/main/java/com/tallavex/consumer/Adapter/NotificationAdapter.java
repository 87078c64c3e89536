/*
 * Shows a list of social notifications in a RecyclerView, where each list entry is either a DDP
 * Document or a parsed ResultBean. onBindViewHolder checks which kind an entry is and reads its
 * type, date, user profiles, user ids and post id. Document entries pass through
 * followNotification, which turns the raw fields into the same lists that ResultBean entries
 * already have. Both paths then end in setStringSpans, which builds the clickable actor sentence
 * and sets where a tap on the row goes. setData must run before any rows appear, because
 * getItemCount reports zero while the list is unset.
 */
package com.tallavex.consumer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Trending.CommentSystemActivity;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.consumer.model.NotificationItem.ResultBean;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter keeps no per-row state of its own: it sets every click target and text again on each
 * bind, because RecyclerView reuses ViewHolder instances across positions.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    /**
     * Used to start every activity the rows open, including from span and row click callbacks that
     * fire long after binding.
     */
    private Context context;
    /**
     * Holds a mix of Document and ResultBean entries; onBindViewHolder treats anything that is not
     * a Document as a ResultBean and casts it. Stays null until setData is called.
     */
    private ArrayList<Object> notificationItems;

    /**
     * Only stores the context; the list arrives later through setData.
     */
    public NotificationAdapter(Context context){
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView can attach and lay out the row
        // itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false));
    }

    /**
     * Opens ViewProfileNew with user_id, user_name and user_photo passed as plain string extras.
     * It carries no app_name extra, unlike the UserProfileBean overload.
     */
    private void openUserProfile(String user_name, String user_photo, String user_id){
        Intent mIntent = new Intent(context, ViewProfileNew.class);
        mIntent.putExtra("user_id", user_id);
        mIntent.putExtra("user_name", user_name);
        mIntent.putExtra("user_photo", user_photo);
        context.startActivity(mIntent);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The follow toggle is hidden on every row, so it never shows in this list.
        holder.followUnfollow.setVisibility(View.GONE);
        if (notificationItems.get(position) instanceof Document) {
            Document document = (Document) notificationItems.get(position);
            // The ResultBean branch sets a profile click listener on this image. Clearing it here
            // stops a reused holder from keeping the previous row's listener, so Document rows
            // have no image click.
            holder.userImage.setOnClickListener(null);
            String type = (String) document.getField("type");
            String date = (String) document.getField("date");
            // Keeps only the text before the first "GMT". For example, "Tue Mar 05 10:00:00
            // GMT+0530 2024" becomes "Tue Mar 05 10:00:00 ". A date without "GMT" passes through
            // whole, since split then returns the full string as parts[0].
            String[] parts = date.split("GMT");
            date = parts[0];
            holder.noOfFollowers.setText(Utility.formatTimeTwo(date));
            // Each type sends its sentence ending and a screen code from 1 to 9 to
            // followNotification; setStringSpans uses that code to choose the row's tap target. A
            // follow has no post, so it passes null for postId.
            switch (type) {
                case "follow": {
                    // Code 1 makes a row tap open the first follower's profile instead of a post.
                    followNotification(document, holder.userName, holder.userImage, " started following you.", 1, holder.itemView, null);
                    holder.iconImage.setImageResource(R.drawable.following_notificaiton);
                    break;
                }
                case "photoComment": {
                    // Codes 2 to 4 send row taps to the comment screen, so the post id read here
                    // becomes that screen's post_id extra.
                    followNotification(document, holder.userName, holder.userImage, " commented on your photo.", 2, holder.itemView, (String) document.getField("post_id"));
                    holder.iconImage.setImageResource(R.drawable.comment_notification);
                    break;
                }
                case "videoComment": {
                    followNotification(document, holder.userName, holder.userImage, " commented on your video.", 3, holder.itemView, (String) document.getField("post_id"));
                    holder.iconImage.setImageResource(R.drawable.comment_notification);
                    break;
                }
                case "repliedOnComment": {
                    followNotification(document, holder.userName, holder.userImage, " replied on your comment.", 4, holder.itemView, (String) document.getField("post_id"));
                    holder.iconImage.setImageResource(R.drawable.comment_notification);
                    break;
                }
                case "photoLike": {
                    // Codes 5 to 9 send row taps to HashTagDetailActivity with this post id.
                    followNotification(document, holder.userName, holder.userImage, " liked your photo.", 5, holder.itemView, (String) document.getField("post_id"));
                    holder.iconImage.setImageResource(R.drawable.like_notification);
                    break;
                }
                case "videoLike": {
                    followNotification(document, holder.userName, holder.userImage, " liked your video.", 6, holder.itemView, (String) document.getField("post_id"));
                    holder.iconImage.setImageResource(R.drawable.like_notification);
                    break;
                }

                case "replyLike": {
                    followNotification(document, holder.userName, holder.userImage, " liked your reply.", 7, holder.itemView, (String) document.getField("post_id"));
                    holder.iconImage.setImageResource(R.drawable.like_notification);
                    break;
                }
                case "commentLike": {
                    followNotification(document, holder.userName, holder.userImage, " liked your comment.", 8, holder.itemView, (String) document.getField("post_id"));
                    holder.iconImage.setImageResource(R.drawable.like_notification);
                    break;
                }
                // Although it is shown with the comment icon, code 9 falls outside the 1 to 4
                // range, so a tap opens the post detail and not the comment screen.
                case "commentTaggedUser": {
                    followNotification(document, holder.userName, holder.userImage, " mentioned you in comment.", 9, holder.itemView, (String) document.getField("post_id"));
                    holder.iconImage.setImageResource(R.drawable.comment_notification);
                    break;
                }
            }
        } else {
            // Any entry that is not a Document is cast to ResultBean here; any other object type
            // would fail at this cast.
            ResultBean resultBean = (ResultBean) notificationItems.get(position);
            String date = resultBean.getDate();
            String[] parts = date.split("GMT");
            date = parts[0];
            holder.noOfFollowers.setText(Utility.formatTimeTwo(date));
            // Both lists are final so the anonymous click listener below can capture them. Index i
            // of user_profile pairs with index i of user_id.
            final  List<ResultBean.UserProfileBean> user_profile = resultBean.getUser_profile();
            final  List<String> user_id = resultBean.getUser_id();
            holder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs at tap time and needs both lists non-empty. Only the first
                    // actor opens, through the UserProfileBean overload.
                    if(user_profile != null && !user_profile.isEmpty()&& user_id !=null && !user_id.isEmpty())
                        openUserProfile(user_profile.get(0), user_id.get(0));
                }
            });
            // With no profiles, the switch below does not run at all, so this row's photo, icon
            // and name text are not set during this bind.
            if (user_profile != null && !user_profile.isEmpty()) {
                // The URL is the image host, then MeteorConstants.AUTO_x210, then the first
                // actor's photo path. The photo shown always comes from the first profile, even
                // when several users are listed.
                String url = "https://images.example/users/" + MeteorConstants.AUTO_x210 + user_profile.get(0).getUser_photo();
                // The cases match the Document branch one for one, with the same icon, sentence
                // ending and screen code, but here the photo is loaded in each case instead of in
                // a shared helper.
                switch (resultBean.getType()) {
                    case "follow": {
                        Picasso.with(holder.itemView.getContext())
                                .load(url)
                                .placeholder(R.drawable.user_image)
                                .into(holder.userImage);
                        holder.iconImage.setImageResource(R.drawable.following_notificaiton);
                        // Follow rows pass null for postId, because a tap on them opens a profile
                        // and never reads the post id.
                        setStringSpans(user_profile, user_id, holder.userName, " started following you.", 1, holder.itemView, null);
                        break;
                    }
                    case "photoComment": {
                        Picasso.with(holder.itemView.getContext())
                                .load(url)
                                .placeholder(R.drawable.user_image)
                                .into(holder.userImage);
                        holder.iconImage.setImageResource(R.drawable.comment_notification);
                        setStringSpans(user_profile, user_id, holder.userName, " commented on your photo.", 2, holder.itemView, resultBean.getPostId());
                        break;
                    }
                    case "videoComment": {
                        Picasso.with(holder.itemView.getContext())
                                .load(url)
                                .placeholder(R.drawable.user_image)
                                .into(holder.userImage);
                        holder.iconImage.setImageResource(R.drawable.comment_notification);
                        setStringSpans(user_profile, user_id, holder.userName, " commented on your video.", 3, holder.itemView, resultBean.getPostId());
                        break;
                    }
                    case "repliedOnComment": {
                        Picasso.with(holder.itemView.getContext())
                                .load(url)
                                .placeholder(R.drawable.user_image)
                                .into(holder.userImage);
                        holder.iconImage.setImageResource(R.drawable.comment_notification);
                        setStringSpans(user_profile, user_id, holder.userName, " replied on your comment.", 4, holder.itemView, resultBean.getPostId());
                        break;
                    }
                    case "photoLike": {
                        Picasso.with(holder.itemView.getContext())
                                .load(url)
                                .placeholder(R.drawable.user_image)
                                .into(holder.userImage);
                        holder.iconImage.setImageResource(R.drawable.like_notification);
                        setStringSpans(user_profile, user_id, holder.userName, " liked your photo.", 5, holder.itemView, resultBean.getPostId());
                        break;
                    }
                    case "videoLike": {
                        Picasso.with(holder.itemView.getContext())
                                .load(url)
                                .placeholder(R.drawable.user_image)
                                .into(holder.userImage);
                        holder.iconImage.setImageResource(R.drawable.like_notification);
                        setStringSpans(user_profile, user_id, holder.userName, " liked your video.", 6, holder.itemView, resultBean.getPostId());
                        break;
                    }

                    case "replyLike": {
                        Picasso.with(holder.itemView.getContext())
                                .load(url)
                                .placeholder(R.drawable.user_image)
                                .into(holder.userImage);
                        holder.iconImage.setImageResource(R.drawable.like_notification);
                        setStringSpans(user_profile, user_id, holder.userName, " liked your reply.", 7, holder.itemView, resultBean.getPostId());
                        break;
                    }
                    case "commentLike": {
                        Picasso.with(holder.itemView.getContext())
                                .load(url)
                                .placeholder(R.drawable.user_image)
                                .into(holder.userImage);
                        holder.iconImage.setImageResource(R.drawable.like_notification);
                        setStringSpans(user_profile, user_id, holder.userName, " liked your comment.", 8, holder.itemView, resultBean.getPostId());
                        break;
                    }
                    case "commentTaggedUser": {
                        Picasso.with(holder.itemView.getContext())
                                .load(url)
                                .placeholder(R.drawable.user_image)
                                .into(holder.userImage);
                        holder.iconImage.setImageResource(R.drawable.comment_notification);
                        setStringSpans(user_profile, user_id, holder.userName, " mentioned you in comment.", 9, holder.itemView, resultBean.getPostId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the display name with StringUtils.capitalizeFully on "first last", so "ann LEE"
     * becomes "Ann Lee". It also forwards app_name and the photo path with the user id.
     */
    private void openUserProfile(ResultBean.UserProfileBean userProfileBean, String user_id){
        Intent mIntent = new Intent(context, ViewProfileNew.class);
        mIntent.putExtra("user_id", user_id);
        mIntent.putExtra("app_name", userProfileBean.getApp_name());
        mIntent.putExtra("user_name", StringUtils.capitalizeFully(userProfileBean.getFirst_name() + " " + userProfileBean.getLast_name()));
        mIntent.putExtra("user_photo", userProfileBean.getUser_photo());
        context.startActivity(mIntent);
    }
    /**
     * Adapts a raw Document to the ResultBean shape. It parses the user_profile and user_id fields
     * into lists with ResultBean helpers, loads the first actor's photo, and then hands off to
     * setStringSpans so both entry kinds share one text and click path.
     */
    private void followNotification(Document document, TextView resultString, PolygonImageView followingUserImage, String endString, final int screenCount, final View view, final String postId) {
        Object userProfileField = document.getField("user_profile");
        final List<ResultBean.UserProfileBean> userProfile = ResultBean.parseProfileBean(userProfileField);
        // If the profile list is null or empty, an empty photo path is appended, so Picasso gets
        // the bare base URL and the placeholder stays in place until that load resolves.
        String url = "https://images.example/users/" + MeteorConstants.AUTO_x210 + (userProfile != null && !userProfile.isEmpty() ? userProfile.get(0).getUser_photo() : "");
        Picasso.with(followingUserImage.getContext())
                .load(url)
                .placeholder(R.drawable.user_image)
                .into(followingUserImage);
        Object userIdField = document.getField("user_id");
        // The ids are parsed separately from the profiles, and setStringSpans relies on index 0
        // and index 1 of both lists referring to the same users.
        final List<String> userIds = ResultBean.parseUserIDs(userIdField);
        setStringSpans(userProfile, userIds, resultString, endString, screenCount, view, postId);

    }

    /**
     * Builds the actor sentence from the profile count: one name, "A and B", or "A, B and N
     * others". Each name becomes a span that opens its own profile, and the whole row gets a click
     * that depends on openingScreen. userProfile must not be null, because size() is called on it
     * directly.
     */
    private void setStringSpans(final List<ResultBean.UserProfileBean> userProfile, final List<String> userIds, TextView resultString, String endString, final int openingScreen, final View view, final String postId) {
        // With an empty profile list no branch below matches, so this stays null when handed to
        // setText.
        SpannableStringBuilder ssBuilder = null;
        if (userProfile.size() == 1) {
            String firstUserName = userProfile.get(0).getFirst_name() + " " + userProfile.get(0).getLast_name();
            ClickableSpan firstUserClick = new ClickableSpan() {
                public void onClick(View widget) {
                    // Opens the first actor's profile, which relies on userIds having an element
                    // at index 0.
                    openUserProfile(userProfile.get(0), userIds.get(0));
                }

                public void updateDrawState(TextPaint ds) {
                    // The super call applies the standard link styling; only the underline is then
                    // turned off, so names look bold and coloured but not underlined.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            String fullString = StringUtils.capitalizeFully(firstUserName) + endString;
            // The capitalized name starts the string, so this index is 0. The span end uses the
            // length of the name before capitalizing, which matches as long as capitalizeFully
            // keeps the character count.
            int startIndex = fullString.indexOf(StringUtils.capitalizeFully(firstUserName));
            ssBuilder = new SpannableStringBuilder(fullString);
            // All three spans cover the same range, so the name is clickable, uses the bold
            // typeface and takes the fixed dark colour, while the sentence ending stays plain.
            ssBuilder.setSpan(firstUserClick, startIndex, firstUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new TypefaceSpan("fonts/OpenSans-Bold.ttf"), startIndex, firstUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), startIndex, firstUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (userProfile.size() > 1 && userProfile.size() == 2) {
            // For "ann lee" and "bo kim" with " liked your photo.", this builds "Ann Lee and Bo
            // Kim liked your photo.".
            String fullString = StringUtils.capitalizeFully(userProfile.get(0).getFirst_name() + " " + userProfile.get(0).getLast_name()) + " and " + StringUtils.capitalizeFully(userProfile.get(1).getFirst_name() + " " + userProfile.get(1).getLast_name()) + endString;
            String firstUserName = StringUtils.capitalizeFully(userProfile.get(0).getFirst_name() + " " + userProfile.get(0).getLast_name());
            String secondUserName = StringUtils.capitalizeFully(userProfile.get(1).getFirst_name() + " " + userProfile.get(1).getLast_name());

            ClickableSpan firstUserClick = new ClickableSpan() {
                public void onClick(View widget) {
                    openUserProfile(userProfile.get(0), userIds.get(0));
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan secondUserClick = new ClickableSpan() {
                public void onClick(View widget) {
                    // The second name opens the second profile, so userIds must hold at least two
                    // entries here.
                    openUserProfile(userProfile.get(1), userIds.get(1));
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };


            int startIndex = fullString.indexOf(firstUserName);
            ssBuilder = new SpannableStringBuilder(fullString);
            ssBuilder.setSpan(firstUserClick, startIndex, firstUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new TypefaceSpan("fonts/OpenSans-Bold.ttf"), startIndex, firstUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), startIndex, firstUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // indexOf returns the first match, so if the second name is the same as the first, or
            // appears inside it, this range lands on the first name again.
            startIndex = fullString.indexOf(secondUserName);
            ssBuilder.setSpan(secondUserClick, startIndex, secondUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new TypefaceSpan("fonts/OpenSans-Bold.ttf"), startIndex, secondUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), startIndex, secondUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        } else if (userProfile.size() > 2) {
            // N is the count minus two. With five profiles, "Ann Lee, Bo Kim and 3 others" puts
            // Ann Lee at 0 to 7, Bo Kim at 9 to 15 and "3 others" at 20 to 28, followed by the
            // sentence ending.
            String fullString = StringUtils.capitalizeFully(userProfile.get(0).getFirst_name() + " " + userProfile.get(0).getLast_name()) + ", " + StringUtils.capitalizeFully(userProfile.get(1).getFirst_name() + " " + userProfile.get(1).getLast_name()) + " and " + (userProfile.size() - 2) + " others" + endString;
            String firstUserName = StringUtils.capitalizeFully(userProfile.get(0).getFirst_name() + " " + userProfile.get(0).getLast_name());
            String secondUserName = StringUtils.capitalizeFully(userProfile.get(1).getFirst_name() + " " + userProfile.get(1).getLast_name());
            // This has to match the text built into fullString exactly, or the indexOf below does
            // not find it.
            String thirdString = (userProfile.size() - 2) + " others";

            ClickableSpan firstUserClick = new ClickableSpan() {
                public void onClick(View widget) {
                    openUserProfile(userProfile.get(0), userIds.get(0));
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan secondUserClick = new ClickableSpan() {
                public void onClick(View widget) {
                    openUserProfile(userProfile.get(1), userIds.get(1));
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            // The "N others" part is styled like the names so it reads as one more link, but its
            // click does nothing.
            ClickableSpan thirdClick = new ClickableSpan() {
                public void onClick(View widget) {

                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            int startIndex = fullString.indexOf(firstUserName);
            ssBuilder = new SpannableStringBuilder(fullString);
            ssBuilder.setSpan(firstUserClick, startIndex, firstUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new TypefaceSpan("fonts/OpenSans-Bold.ttf"), startIndex, firstUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), startIndex, firstUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            startIndex = fullString.indexOf(secondUserName);
            ssBuilder.setSpan(secondUserClick, startIndex, secondUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new TypefaceSpan("fonts/OpenSans-Bold.ttf"), startIndex, secondUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), startIndex, secondUserName.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // Searching for "3 others" from the start works because the names come first. A name
            // that contains this same text would move the span onto it.
            startIndex = fullString.indexOf(thirdString);
            ssBuilder.setSpan(thirdClick, startIndex, thirdString.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new TypefaceSpan("fonts/OpenSans-Bold.ttf"), startIndex, thirdString.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), startIndex, thirdString.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        resultString.setText(ssBuilder);

        // ClickableSpan callbacks fire only when a LinkMovementMethod is set on the TextView.
        // Without this line, taps on a name would fall through to the row listener instead.
        resultString.setMovementMethod(LinkMovementMethod.getInstance());
        // The listener is set again on every bind and replaces the one from the row's previous
        // item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow opens the follower's profile, comment notifications open the comments, all others open the post
                if (openingScreen == 1 || openingScreen == 2 || openingScreen == 3 || openingScreen == 4) {
                    // Inside the 1 to 4 group, codes 2 to 4 open the comment screen with
                    // fromNotification set to true, and code 1 is left to open the first actor's
                    // profile.
                    if(openingScreen == 3 || openingScreen == 4 || openingScreen == 2){
                        Intent intent = new Intent(context, CommentSystemActivity.class);
                        intent.putExtra("post_id", postId);
                        intent.putExtra("fromNotification", true);
                        context.startActivity(intent);
                    } else
                        openUserProfile(userProfile.get(0), userIds.get(0));
                } else {
                    // Codes 5 to 9, and any other value, open the post detail with post_id only,
                    // without the fromNotification extra.
                    Intent intent = new Intent(context, HashTagDetailActivity.class);
                    intent.putExtra("post_id", postId);
                    context.startActivity(intent);
                }
            }
        });
        // Logs the final spanned text through the project logger after the text has been set.
        L.d(resultString.getText());
    }

    /**
     * Stores the caller's list reference and then redraws every row, so later changes the caller
     * makes to the same list show up on the next bind or refresh.
     */
    public void setData(ArrayList<Object> notificationItems) {
        this.notificationItems = notificationItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns zero before setData has run, so no bind reads the null list.
        return notificationItems == null ? 0 : notificationItems.size();
    }

    /**
     * Finds each child view once per inflated row, so binding only updates content and does not
     * search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private PolygonImageView userImage;
        private TextView userName;
        /**
         * onBindViewHolder puts the formatted notification date here, not a follower count.
         */
        private TextView noOfFollowers;
        private ImageView followUnfollow;
        private ImageView iconImage;

        public ViewHolder(View itemView) {
            super(itemView);
            userImage = (PolygonImageView) itemView.findViewById(R.id.user_image);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            noOfFollowers = (TextView) itemView.findViewById(R.id.no_of_followers);
            followUnfollow = (ImageView) itemView.findViewById(R.id.follow);
            // Shows the type icon (follow, comment or like) that onBindViewHolder picks from the
            // notification type.
            iconImage = (ImageView) itemView.findViewById(R.id.image_above_user_image);
        }
    }
}
