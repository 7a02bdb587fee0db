package com.vellalia.cat.wallpaper.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/*
 * The app's start under Robolectric, its host here: opens the launcher screen as a launcher would
 * and prints what it shows. Run by the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        String[] thumbnails = context.getResources().getStringArray(R.array.Photogallery_1618171955_c734f5e00a_photo_index_files);
        // Thumbnails decode off the main thread; give them a moment to arrive
        for (int wait = 0; wait < 100 && !allShowing(grid); wait++)
        {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idle();
        }

        System.out.println("Screen: " + activity.getTitle());
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("Cell " + i + ": " + thumbnails[grid.getChildAdapterPosition(grid.getChildAt(i))]
                    + (thumbnail.getDrawable() != null ? " (showing)" : " (not showing)"));
        }
    }

    static boolean allShowing(RecyclerView grid)
    {
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null)
            {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }
}
