/*
 * Fills a three-column grid with every image path in the device's external media store, newest
 * first, and sends a tapped cell to the screen that fits the adapter's mode. Both constructors
 * size each square cell to a third of the display width. When storage read permission is already
 * granted, they start a LoadImages task that queries the store off the UI thread and returns each
 * path to the UI thread to append and refresh. setShowCamera(true) puts a camera tile at index 0.
 * The showCamera, sendDirectToPostscreen and coverImage flags then decide where a tap goes.
 */
package com.tallavex.consumer.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallavex.R;
import com.tallavex.consumer.ui.activities.PhotoGridActivity;
import com.tallavex.consumer.ui.activities.PostScreenActivity;
import com.tallavex.virtualmakeovertool.listener.CloseComposerListener;
import com.tallavex.virtualmakeovertool.squarecamera.CameraActivity;
import com.tallavex.virtualmakeovertool.ui.activities.PreviewActivity;
import com.tallavex.virtualmakeovertool.utils.L;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as both a Context and an Activity. The casts here require an Activity, and the
     * two-argument constructor requires a PhotoGridActivity.
     */
    private Context main2Activity;
    /**
     * Mixes an Integer drawable id for the camera tile with String file paths; Glide is handed
     * whichever object sits at the position.
     */
    private List<Object> imageList;
    private boolean showCamera = false;
    /**
     * Edge length in pixels of each square cell, one third of the display width; a 1080-pixel-wide
     * display gives 360.
     */
    private int imageSize;
    private boolean coverImage;
    private boolean fromComposer;
    private boolean sendDirectToPostscreen;
    private CloseComposerListener listener;

    /**
     * Copies the host's sendDirectToPostScreen flag, so taps go to the post screen even when the
     * camera tile is off.
     */
    public GridAdapter(Context main2Activity, RecyclerView mRv) {
        if (((PhotoGridActivity) main2Activity).sendDirectToPostScreen) {
            sendDirectToPostscreen = true;
        }
        this.main2Activity = main2Activity;
        this.imageList = new ArrayList<>();
        Display display = ((Activity) main2Activity).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        imageSize = width / 3;
        // Without read permission nothing is queried and the list stays empty apart from any
        // camera tile. Posting through the RecyclerView starts the task on the UI thread.
        if (ContextCompat.checkSelfPermission(main2Activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            mRv.post(() -> new LoadImages().execute());

    }

    /**
     * Composer variant: it does not read the host's direct-post flag, and a non-null listener is
     * told to close the composer after a tap that opens the post screen.
     */
    public GridAdapter(Context main2Activity, RecyclerView mRv, boolean fromComposer, CloseComposerListener listener) {
        this.main2Activity = main2Activity;
        this.fromComposer = fromComposer;
        this.imageList = new ArrayList<>();
        Display display = ((Activity) main2Activity).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.listener = listener;
        int width = size.x;

        imageSize = width / 3;
        if (ContextCompat.checkSelfPermission(main2Activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            mRv.post(() -> new LoadImages().execute());

    }

    /**
     * Inserting at index 0 shifts loaded paths down by one, so the camera tile comes first whether
     * this runs before or after loading. Passing false clears the flag but leaves an existing tile
     * in the list.
     */
    public void setShowCamera(boolean bool) {

        this.showCamera = bool;
        if (showCamera) {
            imageList.add(0, R.drawable.camera_button);

            notifyDataSetChanged();
        }

    }

    public boolean isShowCamera() {
        return this.showCamera;
    }

    public void setCoverImage(boolean coverImage) {
        this.coverImage = coverImage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new GridAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_items, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position <= 0 || position < imageList.size())

            Glide.with(main2Activity).load(imageList.get(position)).placeholder(R.drawable.image_placeholder_square).override(imageSize, imageSize).centerCrop().into(((ItemViewHolder) holder).imageView);

    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.image_view);
        }

        @Override
        public void onClick(View v) {
            // Position 0 counts as the camera tile only while showCamera is set; the extras ask
            // the camera to continue to the post screen.
            if (showCamera && getLayoutPosition() == 0) {
                Intent intent = new Intent(main2Activity, CameraActivity.class);
                intent.putExtra("sendDirectToPostScreen", true);
                intent.putExtra("uploadPhoto", true);
                main2Activity.startActivity(intent);

            } else {
                // The post-screen route is taken when the camera tile is shown or direct posting
                // was requested; the path is the entry's string form.
                if (showCamera || sendDirectToPostscreen) {
                    // The handler runs the close 400 ms later, so the startActivity call below
                    // always happens first.
                    if (listener != null)
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.closeComposer();
                            }
                        }, 400l);


                    Intent intent = new Intent(main2Activity, PostScreenActivity.class);
                    intent.putExtra("imagePath", imageList.get(getLayoutPosition()).toString());
                    intent.putExtra("fromGallery", true);
                    intent.putExtra("uploadPhoto", true);
                    main2Activity.startActivity(intent);
                } else {
                    if (coverImage) {

                        Intent intent = new Intent();
                        // Cover images go through an implicit action intent, and the result
                        // returns to the host's onActivityResult with request code 4001.
                        intent.setAction("com.tallavex.consumer.MyScreen.RepositionActivity");
                        intent.putExtra("type", "file");
                        intent.putExtra("src", imageList.get(getLayoutPosition()).toString());
                        intent.putExtra("image_change", true);
                        ((Activity) main2Activity).startActivityForResult(intent,
                                4001);

                    } else {
                        // Default route, a preview of the tapped image.
                        Intent intent = new Intent(main2Activity, PreviewActivity.class);
                        intent.putExtra("imagePath", imageList.get(getLayoutPosition()).toString());
                        main2Activity.startActivity(intent);
                    }
                }


            }
        }
    }

    /**
     * Any failure while loading is caught and logged, so the grid keeps whatever paths were added
     * before it.
     */
    private class LoadImages extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {


                getAllShownImagesPath();
            } catch (
                    InterruptedException e) {
                e.printStackTrace();
            } catch (Exception | Error e) {
                L.wtf(e);
            }

            return null;
        }


        private void getAllShownImagesPath() throws InterruptedException {
            Uri uri;

            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            Cursor cursor;
            int column_index_data;
            String absolutePathOfImage = null;

            // DATE_ADDED descending puts the most recently added images first.
            String orderRule = MediaStore.Images.Media.DATE_ADDED + " DESC";

            // Only the DATA column is requested, with no selection, so every image in external
            // storage is returned.
            cursor = main2Activity.getContentResolver().query(
                    uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null,
                    orderRule
            );


            column_index_data = cursor.getColumnIndexOrThrow(
                    MediaStore.Images.Media.DATA);
            // Rows are read on the background thread; each row is appended and notified on
            // the UI thread.
            while (cursor.moveToNext()) {
                absolutePathOfImage = cursor.getString(column_index_data);
                // A final copy is captured by the lambda, because absolutePathOfImage is
                // reassigned on every row.
                final String path = absolutePathOfImage;
                ((Activity) main2Activity).runOnUiThread(() -> {
                    imageList.add(path);
                    notifyDataSetChanged();
                });
            }
            // Queued UI-thread appends may still run after this, since they use only captured
            // strings and not the cursor.
            cursor.close();
        }
    }

}
