/*
 * Full-screen pager over the photos and videos listed by FileManager, with buttons to share or
 * delete the current item and a play button that opens videos in an external player.
 * SamplePagerAdapter builds each page on demand from FileManager paths: photos go into zoomable
 * PhotoViews, and videos get a thumbnail with a play icon on top. Deleting a file that is not the
 * last one first scrolls to a neighbour, and the file is removed only when scrolling comes to
 * rest, through the deletePos and needReload pair. The on-screen back button returns the current
 * index as "newPosition" and may show an interstitial.
 */
package com.ixroria.uhdcamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixroria.uhdcamera.Expert.FileManager;

import java.io.File;
import java.util.Locale;

public class Expert_Activity extends AppCompatActivity {

    Admob_Activity admob_activity;
    private ViewPager pager;
    private SamplePagerAdapter adapter;
    private View layBar;
    private TextView txtTitle;

    /**
     * Pending deletion: the Yes handler in delete sets these, and the idle-scroll handler in
     * onCreate uses them and clears them.
     */
    private int deletePos = 0;
    private boolean needReload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photo_view);
        // The ad helper is given the application context rather than the activity.
        admob_activity = new Admob_Activity(getApplication());
        admob_activity.forOnCreate();

        txtTitle = findViewById(R.id.txtTitle);
        layBar = findViewById(R.id.layBar);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes the index being viewed back to the caller through "newPosition", so the
                // caller can return to the same item.
                intent.putExtra("newPosition", pager.getCurrentItem());
                setResult(RESULT_OK, intent);
                admob_activity.displayInterstitial();
                finish();
            }
        });

        pager = findViewById(R.id.viewPager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitleText(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: {
                        // the pending deletion runs once the swipe away from the deleted page has settled
                        if (needReload) {
                            needReload = false;
                            // Indexes shift down by one after the deletion, so going back to
                            // deletePos shows the item the pager had scrolled to, without
                            // animation. Example: with 5 files, deleting index 2 scrolls to 3; old
                            // item 3 is now index 2. If the last item was deleted, the pager
                            // clamps deletePos to the new last index.
                            deleteFile(deletePos);
                            pager.setCurrentItem(deletePos, false);
                            updateTitleText(pager.getCurrentItem());
                        }
                        break;
                    }
                }
            }
        });
        adapter = new SamplePagerAdapter();
        pager.setAdapter(adapter);

        // The start index comes from the "pos" extra and defaults to 0. The title is set directly
        // because onPageSelected does not fire when the pager is already on the requested page, as
        // with 0.
        int startPos = 0;
        if (getIntent() != null) {
            if (null != getIntent().getExtras()) {
                startPos = getIntent().getIntExtra("pos", 0);
            }
        }
        updateTitleText(startPos);
        pager.setCurrentItem(startPos);

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    private void updateTitleText(int pos) {
        // Shows a 1-based position over the total, e.g. index 0 of 5 files gives "1/5"; Locale.US
        // keeps the digits ASCII.
        txtTitle.setText(String.format(Locale.US, "%d/%d", pos + 1, FileManager.getInstance().getFilesCount()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the bars back on return, for example after share hid them to launch the chooser.
        showBars();
    }

    /**
     * The file is exposed through the app's FileProvider authority; any path that does not end in
     * jpg or png is shared as a video.
     */
    private void share() {
        hideBars();
        String path = FileManager.getInstance().getPath(pager.getCurrentItem());
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(
                this,
                "com.ixroria.uhdcamera.provider", file);

        if (path.endsWith("jpg") || path.endsWith("png")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share Image"));
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share Video"));

        }
    }

    private void delete() {
        String path = FileManager.getInstance().getPath(pager.getCurrentItem());

        // Uses the same extension test as share and the adapter to pick the word shown in the
        // dialog.
        String title = path.endsWith("jpg") || path.endsWith("png") ? "photo" : "video";

        new AlertDialog.Builder(this)
                .setTitle("Delete " + title)
                .setMessage("Are you sure you want to delete this " + title + "?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int currentItem = pager.getCurrentItem();
                        // When only one file remains, it is deleted at once and the viewer closes,
                        // since there is no neighbour to scroll to.
                        if (FileManager.getInstance().getFilesCount() == 1) {
                            // this is the last file, close the viewer
                            deleteFile(currentItem);
                            finish();
                        } else {
                            // Otherwise the deletion is deferred: the pager scrolls to a neighbour
                            // first and the idle handler removes the file. Example: with 3 files
                            // on index 2, the last one, the pager moves to 1; on index 0 it moves
                            // to 1.
                            needReload = true;
                            deletePos = currentItem;
                            // display the neighbouring image
                            if (currentItem == FileManager.getInstance().getFilesCount() - 1) {
                                pager.setCurrentItem(currentItem - 1);
                            } else {
                                pager.setCurrentItem(currentItem + 1);
                            }
                        }
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * The steps run in a fixed order: the gallery entry is removed while the path is still known,
     * then the file on disk, then the FileManager entry at the same index. The pages are rebuilt
     * last so they match the shorter list.
     */
    private void deleteFile(int current) {
        File file = new File(FileManager.getInstance().getPath(current));

        // delete from gallery
        deleteFromGallery(file);

        // delete the file
        file.delete();

        // clear from FileManager
        FileManager.getInstance().deleteFile(current);

        // reload pages
        adapter.notifyDataSetChanged();
        // Setting the adapter again, together with getItemPosition returning POSITION_NONE, throws
        // away every page so none keeps showing a deleted or shifted item.
        pager.setAdapter(adapter);
    }

    /**
     * Tapping a page toggles the top bar; with the bar hidden the background turns black for
     * full-screen viewing, and with it shown the background is white.
     */
    private void toggleViewVisible() {
        if (layBar.getVisibility() == View.VISIBLE) {
            hideBars();
        } else {
            showBars();
        }
    }

    private void showBars() {
        layBar.setVisibility(View.VISIBLE);
        pager.setBackgroundColor(Color.WHITE);
    }

    private void hideBars() {
        layBar.setVisibility(View.GONE);
        pager.setBackgroundColor(Color.BLACK);
    }

    /**
     * Delete the picture from Gallery
     *
     */
    private void deleteFromGallery(File file) {
        // Matches rows whose DATA column equals the absolute path; DATA is the same column in the
        // Images and Video tables. An exception is printed and swallowed, so a failed gallery
        // removal does not stop the file from being deleted.
        try {
            // The camera screens add videos to the Video table and photos to the Images table.
            getContentResolver().delete(file.getName().endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The system back key is ignored, so the on-screen back button is the only way out that also
     * sets the result.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reads its count and paths from FileManager on every call, so its size follows deletions once
     * the data set change is announced.
     */
    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return FileManager.getInstance().getFilesCount();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Pages are loaded from getUriForPosition, while the play button and the file actions
            // use getPath for the same index; the photo or video choice is made by the extension
            // of this string.
            String path = FileManager.getInstance().getUriForPosition(position);

            if (path.endsWith("jpg") || path.endsWith("png")) {
                PhotoView photoView = new PhotoView(container.getContext());
                ImageLoader.getInstance().displayImage(path, photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleViewVisible();
                    }
                });
                container.addView(photoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                return photoView;
            } else {
                FrameLayout frameLayout = new FrameLayout(container.getContext());

                ImageView imageView = new ImageView(container.getContext());
                ImageView foregroundImageView = new ImageView(container.getContext());
                foregroundImageView.setImageResource(R.drawable.ic_play);

                frameLayout.addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ImageLoader.getInstance().displayImage(path, imageView);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                foregroundImageView.setLayoutParams(layoutParams);
                frameLayout.addView(foregroundImageView);

                // The file path is stored on the play icon as its tag, so the click handler builds
                // the content Uri from the tapped view.
                foregroundImageView.setTag(FileManager.getInstance().getPath(position));
                foregroundImageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            File file = new File((String) v.getTag());

                            Uri uri = FileProvider.getUriForFile(
                                    Expert_Activity.this,
                                    "com.ixroria.uhdcamera.provider", file);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setDataAndType(uri, "video/*");
                            // Read permission is granted so the external player can open the
                            // FileProvider Uri.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Taps anywhere else on a video page toggle the bars, the same as on a photo page.
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleViewVisible();
                    }
                });

                container.addView(frameLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                return frameLayout;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale on notifyDataSetChanged, so after a deletion
            // each page is recreated instead of keeping a view bound to an old index.
            return POSITION_NONE;
        }
    }
}
