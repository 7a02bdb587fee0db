/*
 * Helpers shared by the screen tests and Launch. They start the app from its launch intent, pump
 * the main looper while images decode on the loader's thread, and pick long-press menu entries.
 * They also set the storage permission, unwrap chooser intents, and read files and assets as
 * bytes. Everything they touch lives in Robolectric's application, its shadows and emulated
 * storage.
 */
package com.vellalia.cat.wallpaper.background;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/*
 * What the screen tests share: the app's start, waiting for decoded images, the long-press menu,
 * and the files the screens write.
 */
final class Screens
{
    /**
     * The only permission the tests grant or deny.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    // Opens the launcher screen as a launcher would
    static Activity launch() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // The intent a launcher would use, so the test follows the manifest's launcher entry
        // instead of naming a class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and visible before it is returned.
        return Robolectric.buildActivity(screen, launch).setup().get();
    }

    // Images decode off the main thread: run the main looper until they are in, or 3 s have passed
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException
    {
        // Each round sleeps 10 ms so the decode thread can work, then idles the main looper so
        // posted callbacks run; 300 rounds bound the wait.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition met during the last idle still counts.
        return done.getAsBoolean();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        assertTrue(idleUntil(done));
    }

    static ImageView thumbnail(RecyclerView grid, int cell)
    {
        return grid.getChildAt(cell).findViewById(R.id.thumbnail);
    }

    static boolean thumbnailsShowing(RecyclerView grid)
    {
        // A grid with no children counts as showing.
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            if (thumbnail(grid, i).getDrawable() == null) return false;
        }
        return true;
    }

    // Long-presses the view and picks the given entry of the context menu that it opens
    static void longPressAndChoose(View view, int entry)
    {
        // performLongClick is false when nothing handled the press, which fails the test before
        // any dialog lookup.
        assertTrue(view.performLongClick());
        // The context menu appears as the most recent alert dialog.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(entry);
    }

    static void storagePermission(boolean granted)
    {
        if (granted)
        {
            // Set on the application shadow, so the grant or denial applies to every activity.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        else
        {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        }
    }

    // The intent that the chooser started from the activity wraps
    static Intent chosen(Activity activity)
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Fails unless the next started activity is a chooser; the wrapped request sits in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static File wallpaperCopy(String name)
    {
        // Copies are expected in the public Pictures folder, under Cats Wallpaper.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cats Wallpaper/" + name);
    }

    static byte[] photo(String file) throws IOException
    {
        // Photos are read from the gallery_0 folder of the index's assets.
        return read(RuntimeEnvironment.getApplication().getAssets().open("Photogallery_1618171955_c734f5e00a/gallery_0/" + file));
    }

    static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream; only the n bytes actually read are written each round.
        for (int n; (n = in.read(buffer)) != -1; )
        {
            out.write(buffer, 0, n);
        }
        // Closes the stream it was given, so callers never close it themselves.
        in.close();
        return out.toByteArray();
    }

    static byte[] read(File file) throws IOException
    {
        // The stream opened here is closed by read.
        return read(new FileInputStream(file));
    }
}
