/*
 * Renders one "is now following" feed entry. It shows the follower's photo, a sentence whose bold
 * name is clickable, a relative time, and up to four followed profiles in a nested flow-layout
 * list driven by FollowAvtivityAdapter. ExploreActivityAdapter hands setData the full result list,
 * and the holder picks its item by layout position. Taps on the photo, the name text or the name
 * span all open the follower's profile.
 */
package com.tallavex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.model.ModelActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.consumer.Utils.CustomTypefaceSpan;
import com.squareup.picasso.Picasso;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import im.delight.android.ddp.MeteorConstants;

import java.util.List;

public class FollowHolder extends ViewHolderR {

    private Context context;
    private ImageView user_pic;
    private TextView name;
    private TextView time;
    private View flexItem;
    private RecyclerView flex_box;
    private FollowAvtivityAdapter followAvtivityAdapter;
    private List< ModelActivity.ResultBean > resultBean;
    private FlowLayoutManager flowLayoutManager;

    public FollowHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        user_pic = (ImageView) findViewById(R.id.user_pic);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        flex_box = (RecyclerView) findViewById(R.id.flex_box);
        // Removing the per-line limit lets items wrap by available width. Auto-measure lets the
        // nested list size itself to its content inside the outer row.
        flowLayoutManager = new FlowLayoutManager().removeItemPerLineLimit();
        flowLayoutManager.setAutoMeasureEnabled(true);
        flex_box.setLayoutManager(flowLayoutManager);
        // Adds 15 px on every side of each child, so two neighbouring items end up 30 px apart.
        flex_box.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childWidthSpace = 15;
                int childHeightSpace = 15;
                outRect.set(childWidthSpace, childHeightSpace, childWidthSpace, childHeightSpace);
            }
        });
        // Created once per holder and refilled through setList on every bind.
        followAvtivityAdapter = new FollowAvtivityAdapter(context);
        flex_box.setAdapter(followAvtivityAdapter);
    }

    @Override
    void setData(Object... anything) {
        // anything[0] must be the List<ModelActivity.ResultBean> passed from
        // ExploreActivityAdapter. The cast is unchecked.
        resultBean = (List< ModelActivity.ResultBean >) anything[0];
        // Picks the entry by this holder's layout position within the full list.
        ModelActivity.ResultBean result = resultBean.get(getLayoutPosition());
        String imageURL2 = "https://cdn.example/users/" + MeteorConstants.AUTO_x106 + result.getUserProfile().getUserPhoto();
        L.d(imageURL2);
        Picasso.with(itemView.getContext()).load(imageURL2).placeholder(R.drawable.user_image).error(R.drawable.user_image).into(user_pic);
        // A null first name becomes an empty string. The last name is appended as returned.
        String user_name = StringUtils.capitalizeFully((result.getUserProfile().getFirstName() != null ? result.getUserProfile().getFirstName() : "") + " " + result.getUserProfile().getLastName());
        // The name occupies [0, user_name.length()) and the rest is the fixed suffix. For example,
        // "Ann Lee" covers 0–7 and " is now following:" runs from 7 to the end.
        SpannableString ss = new SpannableString(user_name + " is now following:");
        // A clickable span on the name only, with the underline turned off in updateDrawState.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openUserProfile(result.getUserProfile(), result.getUserId());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        Typeface boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        // The bold and regular typeface spans split at the end of the name. Both halves get the
        // same foreground color.
        ss.setSpan(clickableSpan, 0, user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomTypefaceSpan("", boldFont), 0, user_name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), 0, user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomTypefaceSpan("", regularFont), user_name.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), user_name.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setText(ss);
        // LinkMovementMethod is required for the ClickableSpan to receive taps. The transparent
        // highlight suppresses the press tint.
        name.setMovementMethod(LinkMovementMethod.getInstance());
        name.setHighlightColor(Color.TRANSPARENT);

        // Passes at most the first four profiles and the first four ids, so the two lists stay
        // aligned. For example, six followed users show only the first four. subList returns views
        // backed by the original lists.
        followAvtivityAdapter.setList(result.getFollowingProfile().size() > 4 ? result.getFollowingProfile().subList(0, 4) : result.getFollowingProfile(), result.getFollowingId().size() > 4 ? result.getFollowingId().subList(0, 4) : result.getFollowingId());
        followAvtivityAdapter.setAppName(result.getUserProfile().getAppName());
        L.d("FOLLOW" + result.getDate() + "  " + Utility.formatTimeTwo(result.getDate()));
        // The date text is cut at its first "GMT" before formatting. The log line above formats
        // the uncut string.
        time.setText(Utility.formatTimeTwo(result.getDate().split("GMT")[0]));

        user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(result.getUserProfile(), result.getUserId());
            }
        });

        // Gives the whole name view a click listener as well, and it opens the same profile as the
        // span.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(result.getUserProfile(), result.getUserId());
            }
        });
    }

    /**
     * user_name joins first and last name with a space, unlike the capitalized text shown in the
     * row.
     */
    private void openUserProfile(ModelActivity.ResultBean.UserProfileBean userProfile, String userId) {
        Intent mIntent = new Intent(context, ViewProfileNew.class);
        mIntent.putExtra("user_id", userId);
        mIntent.putExtra("app_name", userProfile.getAppName());
        mIntent.putExtra("user_name", userProfile.getFirstName() + " " + userProfile.getLastName());
        mIntent.putExtra("user_photo", userProfile.getUserPhoto());
        context.startActivity(mIntent);
    }

}
