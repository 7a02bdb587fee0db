/*
 * Checks the photo grid screen: its title and thumbnails, a tap opening the viewer, and the
 * long-press menu's set-as-wallpaper and share entries. Each test starts from a fresh launch and
 * drives the screen through the Screens helpers. It then inspects what Robolectric's shadows
 * recorded: started intents, inserted media rows, written files, permission requests, dialogs and
 * toasts.
 */
package com.vellalia.cat.wallpaper.background;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexScreenTest
{
    private Photogallery_1618171955_c734f5e00a index;
    private RecyclerView grid;

    @Before
    public void start() throws Exception
    {
        // The cast fails every test at once if the launch activity is not the grid screen.
        index = (Photogallery_1618171955_c734f5e00a) Screens.launch();
        grid = index.findViewById(R.id.recycler);
    }

    @Test
    public void showsTitleAndOneDecodedThumbnailPerPhoto() throws Exception
    {
        assertEquals("Cats Wallpaper", index.getTitle().toString());
        // Four photos in the index, and all four cells are laid out at once on the test screen.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, grid.getChildCount());
        // 320 x 470 px screen: a third of the width is 106 px, which fits 3.02 times, so 4 columns
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        Screens.waitFor(() -> Screens.thumbnailsShowing(grid));
        // The decoded thumbnail keeps its bitmap width of 120 px, while the cell's image view is
        // given a width of 80 px.
        assertEquals(120, Screens.thumbnail(grid, 0).getDrawable().getIntrinsicWidth());
        assertEquals(80, Screens.thumbnail(grid, 3).getLayoutParams().width);
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto()
    {
        // Taps the third cell; the started intent must name the viewer class and carry position 2
        // under index_position.
        grid.getChildAt(2).performClick();

        // getNextStartedActivity returns the intent the tap started without running the viewer.
        Intent viewer = shadowOf(index).getNextStartedActivity();
        assertEquals(Photogallery_1618171955_c734f5e00a_Content.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperCopiesPublishesAndOffersTheSetAsChooser() throws Exception
    {
        // With storage granted, menu entry 0 goes straight to copying.
        Screens.storagePermission(true);
        Screens.longPressAndChoose(grid.getChildAt(1), 0);

        // Byte-for-byte comparison of the copy in Pictures/Cats Wallpaper with cat_02.jpg, the
        // second cell's photo.
        assertArrayEquals(Screens.photo("cat_02.jpg"), Screens.read(Screens.wallpaperCopy("wallpaper.jpg")));
        // The copy is registered with the media store under its file path in the DATA column.
        ShadowContentResolver.InsertStatement published = shadowOf(index.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, published.getUri());
        assertEquals(Screens.wallpaperCopy("wallpaper.jpg").getAbsolutePath(), published.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // The real request is wrapped in a chooser; it must be ACTION_ATTACH_DATA with an image
        // type.
        Intent setAs = Screens.chosen(index);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());

        // A second copy does not overwrite the first
        Screens.longPressAndChoose(grid.getChildAt(3), 0);
        // The fourth cell's photo goes to wallpaper1.jpg, leaving wallpaper.jpg as it was.
        assertArrayEquals(Screens.photo("cat_04.jpg"), Screens.read(Screens.wallpaperCopy("wallpaper1.jpg")));
    }

    @Test
    public void setAsWallpaperAsksForStorageAndAGrantSetsTheChosenPhoto() throws Exception
    {
        Screens.storagePermission(false);
        Screens.longPressAndChoose(grid.getChildAt(3), 0);

        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        // Request code 2 is the code the activity's permission callback must be handed back.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { Screens.STORAGE }, request.requestedPermissions);
        // Nothing is written while the request is pending.
        assertFalse(Screens.wallpaperCopy("wallpaper.jpg").exists());

        Screens.storagePermission(true);
        // Robolectric does not answer permission requests, so the test grants storage and delivers
        // the result by hand; the photo chosen before the request, cat_04.jpg, is then copied.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertArrayEquals(Screens.photo("cat_04.jpg"), Screens.read(Screens.wallpaperCopy("wallpaper.jpg")));
    }

    @Test
    public void afterADenialTheRationaleComesFirstAndOkAsksAgain()
    {
        Screens.storagePermission(false);
        // Makes the platform report that a rationale is due, as after an earlier denial.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Screens.STORAGE, true);
        Screens.longPressAndChoose(grid.getChildAt(0), 0);

        // While a rationale is due, no request is made until the dialog's OK is pressed.
        assertNull(shadowOf(index).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click queued before the request is checked.
        shadowOf(index.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppThePhotoIsWrittenDirectlyAndConfirmedOnce() throws Exception
    {
        // A wallpaper change that the app did not ask for shows nothing
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(index.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        Screens.storagePermission(true);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // no set-as app is found and the photo is written through WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.longPressAndChoose(grid.getChildAt(2), 0);
        // A system wallpaper bitmap proves the direct write happened.
        assertNotNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts after one request give exactly one toast.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(index.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws Exception
    {
        // Entry 1 of the long-press menu is share.
        Screens.longPressAndChoose(grid.getChildAt(1), 1);

        Intent send = Screens.chosen(index);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the asset provider's authority followed by the asset path of cat_02.jpg.
        assertEquals("content://com.vellalia.cat.wallpaper.background.provider.FileAssetProvider/Photogallery_1618171955_c734f5e00a/gallery_0/cat_02.jpg", stream.toString());
        // Reading through the content resolver goes through FileAssetProvider.openAssetFile and
        // must return the asset's bytes unchanged.
        assertArrayEquals(Screens.photo("cat_02.jpg"), Screens.read(index.getContentResolver().openInputStream(stream)));
        // getType is answered from the .jpg extension.
        assertEquals("image/jpeg", index.getContentResolver().getType(stream));
    }
}
