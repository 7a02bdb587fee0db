/*
 * Checks the photo viewer screen, opened the way a user reaches it: launch the grid, tap the third
 * thumbnail, then build the viewer from the intent that tap started. Tests reach into the viewer's
 * pager and its adapter's fragment cache to find pages, and drive the options menu through a
 * RoboMenu. They cover paging, caption visibility across recreation, set-as-wallpaper with and
 * without storage permission, and sharing through FileProvider.
 */
package com.vellalia.cat.wallpaper.background;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerScreenTest
{
    /**
     * Kept so that a test can recreate the viewer through the same lifecycle controller.
     */
    private ActivityController<Photogallery_1618171955_c734f5e00a_Content> controller;
    private Photogallery_1618171955_c734f5e00a_Content viewer;

    // The app's start, then a tap on the third thumbnail
    @Before
    public void openThirdPhoto() throws Exception
    {
        // FileProvider keeps each authority's roots in a static cache that outlives a test, while
        // every test gets a new files folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        RecyclerView grid = Screens.launch().findViewById(R.id.recycler);
        grid.getChildAt(2).performClick();
        // The grid activity is not kept, so the started intent is read from the application
        // shadow.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup drives the viewer through create, start, resume and visible, so the pager has
        // created its pages.
        controller = Robolectric.buildActivity(Photogallery_1618171955_c734f5e00a_Content.class, open).setup();
        viewer = controller.get();
    }

    private View page(int position)
    {
        // Pages are found through the adapter's fragment cache, so only positions the pager has
        // already created can be read.
        return viewer.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    private void selectMenuEntry(int id)
    {
        // A fresh menu is filled through onCreateOptionsMenu on each call, and assertTrue confirms
        // the activity handled the chosen item.
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertTrue(viewer.onOptionsItemSelected(menu.findItem(id)));
    }

    @Test
    public void opensAtTheTappedPhotoAndSwipesToTheNext() throws Exception
    {
        // Four pages, and the pager starts at the tapped position 2.
        assertEquals(4, viewer.pagerAdapter.getCount());
        assertEquals(2, viewer.pager.getCurrentItem());
        final ImageView photo = page(2).findViewById(R.id.photo);
        Screens.waitFor(() -> photo.getDrawable() != null);
        // The full-size decode is 640 px wide, compared with the grid thumbnail's 120 px.
        assertEquals(640, photo.getDrawable().getIntrinsicWidth());

        // A negative drag moves the content left, which turns from page 2 to page 3.
        viewer.pager.beginFakeDrag();
        viewer.pager.fakeDragBy(-200);
        viewer.pager.endFakeDrag();
        assertEquals(3, viewer.pager.getCurrentItem());
    }

    @Test
    public void hiddenCaptionsStayHiddenWhenTheScreenIsRecreated()
    {
        // Captions start hidden on the viewer.
        assertEquals(View.GONE, page(2).findViewById(R.id.title).getVisibility());

        // Recreation rebuilds the activity and its fragments; moving to page 0 checks that a page
        // shown after recreation still reads hidden.
        viewer = controller.recreate().get();
        viewer.pager.setCurrentItem(0, false);
        assertEquals(View.GONE, page(0).findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, page(0).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void menuSetAsWallpaperCopiesTheCurrentPhotoAndOffersTheChooser() throws Exception
    {
        Screens.storagePermission(true);
        selectMenuEntry(R.id.set_as_wallpaper);

        // The current page is position 2, whose photo is cat_03.jpg.
        assertArrayEquals(Screens.photo("cat_03.jpg"), Screens.read(Screens.wallpaperCopy("wallpaper.jpg")));
        // Exactly one media store row per copy.
        assertEquals(1, shadowOf(viewer.getContentResolver()).getInsertStatements().size());
        assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(viewer).getAction());

        selectMenuEntry(R.id.set_as_wallpaper);
        // A second set-as request writes wallpaper1.jpg instead of overwriting the first copy.
        assertTrue(Screens.wallpaperCopy("wallpaper1.jpg").exists());
    }

    @Test
    public void menuSetAsWallpaperAsksForStorageAndAGrantSetsTheCurrentPhoto() throws Exception
    {
        Screens.storagePermission(false);
        selectMenuEntry(R.id.set_as_wallpaper);

        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        // Same request code as on the grid screen, and no copy is made until the grant arrives.
        assertEquals(2, request.requestCode);
        Screens.storagePermission(true);
        // The result is delivered by hand; the current photo, cat_03.jpg, is then copied.
        viewer.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertArrayEquals(Screens.photo("cat_03.jpg"), Screens.read(Screens.wallpaperCopy("wallpaper.jpg")));
    }

    @Test
    public void afterADenialTheRationaleComesFirstAndOkAsksAgain()
    {
        Screens.storagePermission(false);
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(Screens.STORAGE, true);
        selectMenuEntry(R.id.set_as_wallpaper);

        // While a rationale is due, no request is made until the dialog's OK is pressed.
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK click queued before the request is checked.
        shadowOf(viewer.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws Exception
    {
        selectMenuEntry(R.id.share);

        Intent send = Screens.chosen(viewer);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read-grant flag lets the receiving app open the FileProvider URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The FileProvider's authority, not the asset provider that the grid's share uses.
        assertEquals("com.vellalia.cat.wallpaper.background.provider", stream.getAuthority());
        // Reading the shared URI back must give cat_03.jpg's bytes.
        assertArrayEquals(Screens.photo("cat_03.jpg"), Screens.read(viewer.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void shareThatCannotCopyThePhotoStartsNothing() throws Exception
    {
        // A plain file where the files folder should be makes the copy fail
        File files = viewer.getFilesDir();
        // Both the delete and the create must succeed, or the test fails before sharing.
        assertTrue(files.delete() && files.createNewFile());
        selectMenuEntry(R.id.share);

        // A failed copy starts no chooser and no other activity.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() throws Exception
    {
        Screens.storagePermission(true);
        // Page 2's photo has a long-press menu with the same two entries as the grid.
        View photo = page(2).findViewById(R.id.photo);

        Screens.longPressAndChoose(photo, 0);
        // Entry 0 wraps ACTION_ATTACH_DATA and writes the copy.
        assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(viewer).getAction());
        assertTrue(Screens.wallpaperCopy("wallpaper.jpg").exists());

        Screens.longPressAndChoose(photo, 1);
        // Entry 1 wraps ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, Screens.chosen(viewer).getAction());
    }

    @Test
    public void withNoSetAsAppThePhotoIsWrittenDirectlyAndConfirmedOnce() throws Exception
    {
        // A wallpaper change the app did not ask for shows no toast.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(viewer.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        Screens.storagePermission(true);
        // With activity checking on, no set-as app resolves, so the photo is written directly
        // through WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        selectMenuEntry(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(viewer.getMainLooper()).idle();
        // Two change broadcasts after one request give exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
