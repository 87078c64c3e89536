/*
 * Binds one "like" entry of an activity list. It loads the liker's photo, builds a one-line
 * sentence whose name part is a clickable link, and hands up to eight liked items to a nested
 * thumbnail grid. The constructor sets up that grid once: a flow layout, 15-pixel spacing around
 * each cell, and a LikeImageAdapter that every setData call refills. setData picks its entry by
 * the holder's own layout position, so the list it receives must be the one the outer adapter is
 * showing. The photo and the name link both go through openUserProfile, which starts the profile
 * screen with the entry's user id and profile fields.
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

public class LikeHolder extends ViewHolderR {

    private ImageView user_pic;
    private TextView name;
    private TextView time;
    private RecyclerView flex_box;
    private View flexItem;
    FlowLayoutManager flowLayoutManager;
    LikeImageAdapter likeImageAdapter;
    Context context;
    /**
     * Replaced on every setData call; only the entry at this holder's position is read from it.
     */
    private List<ModelActivity.ResultBean> resultBean;

    public LikeHolder(View itemView, final Context context) {
        super(itemView);
        this.context = context;
        user_pic = (ImageView) findViewById(R.id.user_pic);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);

        flex_box = (RecyclerView) findViewById(R.id.flex_box);
        // With the per-line limit removed, a row holds as many thumbnails as fit its width.
        // Auto-measure lets the nested list take the height of its wrapped rows.
        flowLayoutManager = new FlowLayoutManager().removeItemPerLineLimit();
        flowLayoutManager.setAutoMeasureEnabled(true);
        flex_box.setLayoutManager(flowLayoutManager);
        flex_box.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets add up between neighbours, so two adjacent thumbnails end up 30 pixels
                // apart.
                outRect.set(15, 15, 15, 15);
            }
        });
        // Created once per holder. Each bind only swaps the adapter's lists, so no new adapter is
        // attached when a row is recycled.
        likeImageAdapter = new LikeImageAdapter(context);
        flex_box.setAdapter(likeImageAdapter);


    }


    @Override
    void setData(Object... anything) {
        // The first argument must be the whole entry list. The generic cast is unchecked, so an
        // element of the wrong type fails only when it is used below.
        resultBean = (List<ModelActivity.ResultBean>) anything[0];
        ModelActivity.ResultBean result = resultBean.get(getLayoutPosition());
        // Joins the base address, the constant and the stored photo path with no separator added
        // between them.
        String imageURL = "https://images.example/users/" + MeteorConstants.AUTO_x106 + result.getUserProfile().getUserPhoto();
        L.d(imageURL);
        Picasso.with(itemView.getContext()).load(imageURL).placeholder(R.drawable.user_image).error(R.drawable.user_image).into(user_pic);
        // A null first name is replaced by an empty string before the join, so only the last name
        // follows the space. The joined text then goes through capitalizeFully.
        String user_name = StringUtils.capitalizeFully((result.getUserProfile().getFirstName() != null ? result.getUserProfile().getFirstName() : "") + " " + result.getUserProfile().getLastName());
        SpannableString ss;

        // Any type other than "videoLike" is worded as a photo. A size of 0 skips this branch and
        // reads, for example, "liked 0 photos."
        if (result.getPostContent().size() == 1) {
            ss =
                    new SpannableString(user_name + " " +
                            (result.getType().equals("videoLike") ? "liked a video." : "liked a photo."));
        } else
            ss = new SpannableString(user_name + " liked " +
                    (result.getType().equals("videoLike") ? result.getPostContent().size() > 8 ? 8 + " videos." : result.getPostContent().size() + " videos." :
                            (result.getPostContent().size() > 8 ? 8 + " photos." : result.getPostContent().size() + " photos."))
            );
        // Calling super keeps the normal link colouring, and only the underline is removed from
        // the name.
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
        // Spans over [0, name length) style and link the name. The spans from the name's end to
        // the text's end style the rest of the sentence, and both parts use the colour #313131.
        ss.setSpan(clickableSpan, 0, user_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomTypefaceSpan("", boldFont), 0, user_name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), 0, user_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomTypefaceSpan("", regularFont), user_name.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), user_name.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setText(ss);
        // Without LinkMovementMethod the ClickableSpan gets no taps. The transparent highlight
        // hides the pressed-link colour.
        name.setMovementMethod(LinkMovementMethod.getInstance());
        name.setHighlightColor(Color.TRANSPARENT);
        // subList gives views of the entry's own lists, not copies. Content and ids are cut to the
        // same eight places, so a thumbnail's index also indexes its post id.
        likeImageAdapter.setData(result.getPostContent().size() > 8 ? result.getPostContent().subList(0, 8) : result.getPostContent(),
                result.getPostId().size() > 8 ? result.getPostId().subList(0, 8) : result.getPostId(),
                result.getUserId());

        L.d("LIKE" + result.getDate() + "  " + Utility.formatTimeTwo(result.getDate()));
        // Everything from the first "GMT" on is dropped before formatting. A date without "GMT" is
        // passed whole.
        time.setText(Utility.formatTimeTwo(result.getDate().split("GMT")[0]));

        // Set again on every bind, so a recycled holder opens the profile of the entry it now
        // shows.
        user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(result.getUserProfile(), result.getUserId());
            }
        });

    }

    /**
     * The name sent here is built raw, without the null check or capitalizeFully used for the
     * displayed name.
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
