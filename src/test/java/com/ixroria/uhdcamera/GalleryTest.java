/*
 * Runs the gallery grid (Ke_Gallary) and the viewer (Expert_Activity) under Robolectric, against
 * real files written into the app's Pictures folder. FileManager lists those files before each
 * screen is built. The tests start at the camera screen's gallery button and go through the grid
 * to the viewer, checking paging, bars, sharing, video playback and deletion through its
 * confirmation dialog. FileManager is a singleton, so its list and its fileDeleted flag carry
 * state between the viewer and the grid within one test. The main looper runs posted work only
 * when the test idles it, so each step that posts work is followed by an idle.
 */
package com.ixroria.uhdcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixroria.uhdcamera.Expert.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void setUp() {
        // Two cameras and every permission let the camera screen open in the first test. The
        // folder is the public Pictures directory joined with the folder_name string.
        Device.setUp(2, MainActivityTest.ALL);
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.folder_name));
    }

    /** Writes the files into the app's folder and lists them, as the camera screen does on resume. */
    private void makeFiles(String... names) throws IOException {
        // The storage is set up fresh for each test, so the folder has to be created before any
        // file is written. Each file holds a single byte, because these tests check only names,
        // extensions and existence.
        folder.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(1);
            }
        }
        // Without this refresh FileManager would still list what it found before the writes.
        FileManager.getInstance().initPhotosPaths();
    }

    private static void idle() {
        // Idling for a full second also runs tasks posted with a delay of up to one second, not
        // only those that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * The "pos" extra matches what the grid passes. setup() runs create, start and resume before
     * the pages are inspected.
     */
    private Expert_Activity viewer(int pos) {
        Expert_Activity viewer = Robolectric.buildActivity(Expert_Activity.class,
                new Intent(app, Expert_Activity.class).putExtra("pos", pos)).setup().get();
        idle();
        return viewer;
    }

    private static String title(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString();
    }

    /**
     * The pager keeps its neighbouring pages as children as well. The page returned is the first
     * child of the requested type, so the type picks between a photo page and a video page.
     */
    private static <T extends View> T page(Activity viewer, Class<T> type) {
        ViewGroup pager = viewer.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError("no page of " + type);
    }

    /**
     * The latest dialog is the delete confirmation opened by the click just before.
     */
    private static void answerDelete(Activity viewer, int button) {
        viewer.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Robolectric draws no frames, so the pager's swipe to the neighbour is stepped as frames would.
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // 60 steps of 20 ms cover 1.2 s of simulated time. computeScroll moves the pager's
        // scroller forward one step each time.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
        idle();
    }

    /**
     * With no files, the button opens only the grid, and the null check proves that nothing else
     * started. Once a file exists, one click starts the viewer at position 0 and then the grid, in
     * that order.
     */
    @Test
    public void galleryButtonOpensTheGridAndTheViewerAtTheNewestFile() throws IOException {
        ActivityController<MainActivity> camera = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity shadow = shadowOf(camera.get());
        camera.get().findViewById(R.id.imgGallery).performClick();
        assertEquals(Ke_Gallary.class.getName(), className(shadow.getNextStartedActivity()));
        assertNull(shadow.getNextStartedActivity());

        makeFiles("IMG_1.jpg");
        camera.get().findViewById(R.id.imgGallery).performClick();
        Intent viewer = shadow.getNextStartedActivity();
        assertEquals(Expert_Activity.class.getName(), className(viewer));
        assertEquals(0, viewer.getIntExtra("pos", -1));
        assertEquals(Ke_Gallary.class.getName(), className(shadow.getNextStartedActivity()));
        camera.pause().stop().destroy();
    }

    @Test
    public void gridShowsNewestFirstOpensTheTappedFileAndScrollsToTheReturnedOne() throws IOException {
        // Thirty photos named IMG_00 to IMG_29, plus one video: more cells than fit on one screen,
        // so scrolling to the last one can be observed.
        String[] names = new String[31];
        for (int i = 0; i < 30; i++) {
            names[i] = String.format("IMG_%02d.jpg", i);
        }
        names[30] = "VID_99.mp4";
        makeFiles(names);
        Ke_Gallary gallery = Robolectric.buildActivity(Ke_Gallary.class).setup().get();
        idle();
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        assertEquals(31, grid.getAdapter().getItemCount());
        ImageView newest = (ImageView) grid.getLayoutManager().findViewByPosition(0);
        // Position 0 shows the play icon, so in FileManager's order the video comes before the
        // photos.
        assertEquals(R.drawable.ic_play, shadowOf(newest.getDrawable()).getCreatedFromResId());

        grid.getLayoutManager().findViewByPosition(1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Expert_Activity.class.getName(), className(opened.intent));
        assertEquals(1, opened.intent.getIntExtra("pos", -1));

        // receiveResult delivers the reply to the grid's onActivityResult, just as the viewer's
        // back button would.
        shadowOf(gallery).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("newPosition", 30));
        idle();
        assertEquals(30, ((GridLayoutManager) grid.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void viewerPagesTogglesBarsSharesAndReturnsItsPosition() throws IOException {
        makeFiles("IMG_1.jpg", "IMG_2.jpg", "VID_3.mp4");
        // Titles count from 1, so position 1 of three files reads "2/3".
        Expert_Activity viewer = viewer(1);
        assertEquals("2/3", title(viewer));
        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        assertEquals("3/3", title(viewer));

        View bar = viewer.findViewById(R.id.layBar);
        // Tapping a photo page hides the bar, and a second tap brings it back.
        page(viewer, PhotoView.class).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        page(viewer, PhotoView.class).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The current item is 2, which holds IMG_1.jpg, so the list runs opposite to the order of
        // the names. The shared file goes out as a content URI from the app's FileProvider, not as
        // a file path.
        viewer.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.ixroria.uhdcamera.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/IMG_1.jpg"));

        // The system back key leaves the viewer open. Only the on-screen back button finishes it,
        // returning the current position as "newPosition".
        viewer.onBackPressed();
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.btnBack).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(2, shadowOf(viewer).getResultIntent().getIntExtra("newPosition", -1));
    }

    @Test
    public void videoPagePlaysAndSharesAsVideo() throws IOException {
        // With these two files, position 0 is the video. Its page is a FrameLayout, and tapping
        // its second child starts the player.
        makeFiles("IMG_1.jpg", "VID_3.mp4");
        Expert_Activity viewer = viewer(0);
        FrameLayout video = page(viewer, FrameLayout.class);
        video.getChildAt(1).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("com.ixroria.uhdcamera.provider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("/VID_3.mp4"));

        viewer.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
    }

    @Test
    public void deleteAsksThenRemovesTheFileUpdatesTheGridAndClosesOnTheLast() throws IOException {
        makeFiles("IMG_1.jpg", "IMG_2.jpg", "VID_3.mp4");
        ActivityController<Ke_Gallary> gallery = Robolectric.buildActivity(Ke_Gallary.class).setup();
        idle();
        Expert_Activity viewer = viewer(0);
        // Answering no keeps both the file and the title as they were.
        answerDelete(viewer, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(folder, "VID_3.mp4").exists());
        assertEquals("1/3", title(viewer));

        // Once the video at position 0 is deleted, the list shrinks to two and IMG_2.jpg moves
        // into position 0.
        answerDelete(viewer, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(folder, "VID_3.mp4").exists());
        assertEquals(2, FileManager.getInstance().getFilesCount());
        assertEquals("1/2", title(viewer));
        assertTrue(FileManager.getInstance().getPath(0).endsWith("IMG_2.jpg"));

        // Back in the grid, the deleted video's cell shows the next photo.
        gallery.pause().resume();
        // The pause and resume run the grid's onResume, which reloads because fileDeleted was set,
        // and then clears the flag.
        idle();
        RecyclerView grid = gallery.get().findViewById(R.id.recyclerView);
        ImageView first = (ImageView) grid.getLayoutManager().findViewByPosition(0);
        // ImageLoader may not have delivered the photo yet, so an empty cell also passes. The
        // check is only that the play icon has gone.
        assertTrue(first.getDrawable() == null || shadowOf(first.getDrawable()).getCreatedFromResId() != R.drawable.ic_play);
        assertFalse(FileManager.getInstance().fileDeleted);

        // Deleting with two files left keeps the viewer open. Deleting the last file closes it.
        answerDelete(viewer, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, FileManager.getInstance().getFilesCount());
        assertFalse(viewer.isFinishing());
        answerDelete(viewer, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, FileManager.getInstance().getFilesCount());
        assertTrue(viewer.isFinishing());
    }
}
