/*
 * Binds one "posted" entry of an activity list. It loads the author's photo, builds a sentence
 * saying how many photos or videos were posted, and fills a nested grid with at most six of them.
 * The constructor wires that grid once with a flow layout, 15-pixel cell spacing and a
 * PostImageAdapter. setData then refills the adapter with the capped lists and a flag telling it
 * whether the entry holds photos. The photo, the name link and the whole name view all lead to
 * openUserProfile, which starts the profile screen with the entry's user id and profile fields.
 */
package com.tallavex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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

public class PostHolder extends ViewHolderR {

    private ImageView user_pic;
    private TextView name;
    private TextView time;
    private RecyclerView flex_box;
    private FlowLayoutManager flowLayoutManager;
    private View flexItem;
    PostImageAdapter postImageAdapter;
    private Context context;
    /**
     * Replaced on every setData call; only the entry at getLayoutPosition is read.
     */
    private List<ModelActivity.ResultBean> resultBean;

    public PostHolder(View itemView, final Context context) {
        super(itemView);
        this.context = context;
        user_pic = (ImageView) findViewById(R.id.user_pic);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);

        flex_box = (RecyclerView) findViewById(R.id.flex_box);
        // The flow layout with no per-line limit wraps thumbnails onto new rows as width runs out.
        // Auto-measure lets the nested list take its content's height.
        flowLayoutManager = new FlowLayoutManager().removeItemPerLineLimit();
        flowLayoutManager.setAutoMeasureEnabled(true);
        flex_box.setLayoutManager(flowLayoutManager);
        flex_box.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 15 pixels on all four sides, so adjacent cells sit 30 pixels
                // apart.
                outRect.set(15, 15, 15, 15);
            }
        });
        // A single adapter serves this holder for its whole life, and binds only change its data.
        postImageAdapter = new PostImageAdapter(context);
        flex_box.setAdapter(postImageAdapter);
    }


    @Override
    void setData(Object... anything) {
        // Expects the full entry list as the first argument, indexed by this holder's layout
        // position.
        resultBean = (List<ModelActivity.ResultBean>) anything[0];
        ModelActivity.ResultBean result = resultBean.get(getLayoutPosition());
        // The base address, the constant and the stored photo path are joined as they are.
        String imageURL = "https://images.example/users/" + MeteorConstants.AUTO_x106 + result.getUserProfile().getUserPhoto();
        L.d(imageURL);
        Picasso.with(itemView.getContext()).load(imageURL).placeholder(R.drawable.user_image).error(R.drawable.user_image).into(user_pic);
        // An absent first name becomes an empty string, so the text is a space plus the last name
        // before capitalizeFully runs.
        String user_name = StringUtils.capitalizeFully((result.getUserProfile().getFirstName() != null ? result.getUserProfile().getFirstName() : "") + " " + result.getUserProfile().getLastName());
        SpannableString ss;
        // Only the exact type "photo" is worded as photos; every other type is worded as videos.
        if (result.getType().equals("photo")) {
            if (result.getPostContent().size() == 1)
                ss = new SpannableString(user_name + " posted a photo.");
            else
                ss = new SpannableString(user_name + " posted " + (result.getPostContent().size() > 6 ? 6 : result.getPostContent().size()) + " photos.");
        } else {
            if (result.getPostContent().size() == 1)
                ss = new SpannableString(user_name + " posted a video.");
            else
                ss = new SpannableString(user_name + " posted " + (result.getPostContent().size() > 6 ? 6 : result.getPostContent().size()) + " videos.");
        }
        // Removes the underline from the name link while keeping the rest of the link drawing from
        // super.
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
        // The name range gets the link, the bold face and #313131. The rest of the sentence gets
        // the regular face in the same colour.
        ss.setSpan(clickableSpan, 0, user_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomTypefaceSpan("", boldFont), 0, user_name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), 0, user_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomTypefaceSpan("", regularFont), user_name.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), user_name.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setText(ss);
        // LinkMovementMethod routes taps to the ClickableSpan. The transparent highlight keeps the
        // name from flashing when it is pressed.
        name.setMovementMethod(LinkMovementMethod.getInstance());
        name.setHighlightColor(Color.TRANSPARENT);
        // Both lists are cut to their first six places as views of the entry's data. The last
        // argument tells the grid whether to hide the video badge.
        postImageAdapter.setData(result.getPostContent().size() > 6 ? result.getPostContent().subList(0, 6) : result.getPostContent(), result.getPostId().size() > 6 ? result.getPostId().subList(0, 6) : result.getPostId(),
                result.getUserId(), result.getType().equals("photo"));

        L.d("POST" + result.getDate() + "  " + Utility.formatTimeTwo(result.getDate()));
        // Only the text before the first "GMT" is formatted for display.
        time.setText(Utility.formatTimeTwo(result.getDate().split("GMT")[0]));

        user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(result.getUserProfile(), result.getUserId());
            }
        });

        // Listens on the whole TextView as well as on the span over the name. Both paths call
        // openUserProfile with the same entry.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(result.getUserProfile(), result.getUserId());
            }
        });
    }

    /**
     * Sends the first and last name joined raw, not the capitalised text shown in the row.
     */
    private void openUserProfile(ModelActivity.ResultBean.UserProfileBean userProfile, String user_id) {
        Intent mIntent = new Intent(context, ViewProfileNew.class);
        mIntent.putExtra("user_id", user_id);
        mIntent.putExtra("app_name", userProfile.getAppName());
        mIntent.putExtra("user_name", userProfile.getFirstName() + " " + userProfile.getLastName());
        mIntent.putExtra("user_photo", userProfile.getUserPhoto());
        context.startActivity(mIntent);
    }
}
