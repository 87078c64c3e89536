/*
 * Shows a horizontal strip of cover-photo thumbnails and lets the user pick one as their profile
 * cover. During binding, the adapter decides which thumbnail shows the selection overlay. It
 * checks the url passed in first, then the logged-in user's stored cover details. A tap moves the
 * overlay and updates the list items' selected flags. It then sends the choice to the server
 * through the Meteor "updateCoverPhoto" method and, 100 ms later, hands the chosen url and id to
 * the hosting activity. Binding and every holder's click listener share the fields view, url and
 * indexPreviousSelected, which carry the current selection across rows.
 */
package com.tallavex.consumer.MyScreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.model.CoverPageList;
import com.tallavex.virtualmakeovertool.models.CreateProfile;
import com.tallavex.virtualmakeovertool.utils.L;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The hosting context must be a MainTabs or ViewProfileNew activity, because the click handler
 * casts it to one of them.
 */
public class HorizontalAdapterCover extends RecyclerView.Adapter<HorizontalAdapterCover.ViewHolder> {

    List<CoverPageList> list = new ArrayList<>();
    Context context;
    /**
     * Position of the item whose selected flag was last set by a tap. It stays -1 until the first
     * tap's delayed task runs, so the first tap clears no earlier flag.
     */
    int indexPreviousSelected = -1;
    /**
     * The "cover_details" map from the logged-in user's profile. It is null when there is no
     * connected user or no such key, and is consulted only when url is empty.
     */
    HashMap coverDetail;
    /**
     * The overlay view currently shown, kept so the next selection can hide it without rebinding
     * the list.
     */
    View view;
    /**
     * Url of the selected cover; binding matches items against it, and each applied tap overwrites
     * it.
     */
    String url;

    public HorizontalAdapterCover(Activity activity, List<CoverPageList> coverPageLists, String url) {
        this.context = activity;
        this.list = coverPageLists;
        this.url = url;
        // Cover details are read only when a Meteor instance exists and a user is logged in;
        // otherwise coverDetail stays null.
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().getLoggedInUser() != null) {

            HashMap mapProfile = (HashMap) MeteorSingleton.getInstance().getLoggedInUser().getField("profile");
            if (mapProfile != null && mapProfile.containsKey("cover_details")) {
                coverDetail = (HashMap) mapProfile.get("cover_details");

            }

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.coverimage_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The stored item url is a path appended to the image host and the AUTO_x210 size segment.
        String imageURL = "https://images.example/users/" + MeteorConstants.AUTO_x210 + list.get(position).getUrl();
        // Grey is shown while the thumbnail loads and stays if the download fails.
        Picasso.with(context).load(imageURL).placeholder(R.color.grey).error(R.color.grey).into(holder.imageView);
        // A non-empty url takes priority, and coverDetail is only the fallback when no url was
        // given. For example, with url "a.jpg", the item whose url is "a.jpg" and any item flagged
        // selected both show the overlay.
        if (url != null && url.length() > 0) {

            // Matching the url keeps the initial cover marked. The isSelected branch keeps a
            // tapped item marked after its row is recycled and rebound.
            if (url.equals(list.get(position).getUrl())) {
                holder.image_select.setVisibility(View.VISIBLE);
                view = holder.image_select;
            } else if (list.get(position).isSelected()) {
                holder.image_select.setVisibility(View.VISIBLE);
                view = holder.image_select;
            } else {
                // Hiding explicitly matters because holders are reused and may still show the
                // overlay from an earlier item.
                holder.image_select.setVisibility(View.GONE);
            }
        } else {
            if (coverDetail != null) {
                // Compares against the profile's cover_photo value; a missing key yields null and
                // never matches.
                if (list.get(position).getUrl().equals(coverDetail.get("cover_photo"))) {
                    //coverDetail has cover photo
                    holder.image_select.setVisibility(View.VISIBLE);
                    view = holder.image_select;
                } else {
                    holder.image_select.setVisibility(View.GONE);
                }

            } else {
                holder.image_select.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the list wholesale and redraws every row; indexPreviousSelected and url keep their
     * values.
     */
    public void setData(ArrayList<CoverPageList> listItems) {
        this.list = listItems;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Whether the host activity is in reposition mode, refreshed from the host on each tap.
         */
        private boolean isEnable = false;
        private ImageView imageView;
        View image_select;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            image_select = itemView.findViewById(R.id.image_select);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any host that is not MainTabs is cast to ViewProfileNew.
                    if (context instanceof MainTabs) {
                        isEnable = ((MainTabs) context).isReposition();
                    } else {
                        isEnable = ((ViewProfileNew) context).isReposition();
                    }

                    // A tap on an already-selected thumbnail matches neither branch and does
                    // nothing. Outside reposition mode, a new choice is applied at once.
                    if (image_select.getVisibility() == View.GONE && !isEnable) {
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        image_select.setVisibility(View.VISIBLE);
                        view = image_select;
                        // getLayoutPosition gives the row's current position on screen, used to
                        // pick the tapped item from list.
                        final int tappedPosition = getLayoutPosition();
                        final CoverPageList tappedItem = list.get(tappedPosition);
                        url = tappedItem.getUrl();

                        CreateProfile.ProfileBean profileBean = new CreateProfile.ProfileBean();
                        CreateProfile.ProfileBean.CoverDetailsBean bean = new CreateProfile.ProfileBean.CoverDetailsBean();
                        bean.setCoverPhoto(list.get(getLayoutPosition()).getUrl());
                        bean.setCoverId(list.get(getLayoutPosition()).getId());
                        list.get(getLayoutPosition()).setSelected(true);
                        // Clears the flag of the previously tapped item so that one item stays
                        // flagged. The index itself is stored later by the delayed task.
                        if (indexPreviousSelected != -1) {
                            list.get(indexPreviousSelected).setSelected(false);
                        }
                        profileBean.setCoverDetails(bean);
                        Gson gson = new Gson();
                        // Gson serializes a ProfileBean holding only the cover details, which
                        // becomes the single argument of the server call.
                        String json = gson.toJson(profileBean);

                        // The result and any error are only logged; the overlay, url and flags
                        // already changed stay as they are either way.
                        MeteorSingleton.getInstance().call("updateCoverPhoto", new Object[]{json}, new ResultListener() {
                            @Override
                            public void onSuccess(String result) {
                                L.d(result);
                            }

                            @Override
                            public void onError(String error, String reason, String details) {
                                L.d(error);

                            }
                        });

                        // The host is told 100 ms later on the current thread's looper.
                        // The tapped position and item are captured at tap time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (context instanceof MainTabs) {
                                    ((MainTabs) context).setCoverSelected(tappedItem.getUrl(), tappedItem.getId());
                                } else if (context instanceof ViewProfileNew) {
                                    ((ViewProfileNew) context).setCoverSelected(tappedItem.getUrl(), tappedItem.getId());
                                }
                                // Recorded after the host is notified, so the next tap can clear
                                // this item's flag.
                                indexPreviousSelected = tappedPosition;
                            }
                        }, 100);


                    } else if (image_select.getVisibility() == View.GONE && isEnable) {
                        // In reposition mode, changing the cover first asks for confirmation. The
                        // steps under YES repeat the direct path above.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Are you sure? Do you want to change the cover photo?");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (view != null) {
                                    view.setVisibility(View.GONE);
                                }
                                image_select.setVisibility(View.VISIBLE);
                                view = image_select;
                                // Position and item are read when YES is pressed, not at the
                                // original tap.
                                final int tappedPosition = getLayoutPosition();
                                final CoverPageList tappedItem = list.get(tappedPosition);
                                url = tappedItem.getUrl();

                                CreateProfile.ProfileBean profileBean = new CreateProfile.ProfileBean();
                                CreateProfile.ProfileBean.CoverDetailsBean bean = new CreateProfile.ProfileBean.CoverDetailsBean();
                                bean.setCoverPhoto(list.get(getLayoutPosition()).getUrl());
                                bean.setCoverId(list.get(getLayoutPosition()).getId());
                                list.get(getLayoutPosition()).setSelected(true);

                                if (indexPreviousSelected != -1) {
                                    list.get(indexPreviousSelected).setSelected(false);
                                }
                                profileBean.setCoverDetails(bean);
                                Gson gson = new Gson();
                                String json = gson.toJson(profileBean);


                                MeteorSingleton.getInstance().call("updateCoverPhoto", new Object[]{json}, new ResultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        L.d(result);
                                    }

                                    @Override
                                    public void onError(String error, String reason, String details) {
                                        L.d(error);

                                    }
                                });
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (context instanceof MainTabs) {
                                            ((MainTabs) context).setCoverSelected(tappedItem.getUrl(), tappedItem.getId());
                                        } else if (context instanceof ViewProfileNew) {
                                            ((ViewProfileNew) context).setCoverSelected(tappedItem.getUrl(), tappedItem.getId());
                                        }
                                        indexPreviousSelected = tappedPosition;
                                    }
                                }, 100);

                            }
                        });
                        // NO only closes the dialog, leaving the overlay, flags and server state
                        // unchanged.
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            });
        }
    }
}
