/*
 * Launches the app's start screen and waits until every visible grid cell has a decoded thumbnail.
 * It then prints the screen title and, for each cell, the photo file name taken from the index
 * resource and whether that photo shows.
 */
package com.vellalia.cat.wallpaper.background;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Activity screen = Screens.launch();
        final RecyclerView grid = screen.findViewById(R.id.recycler);
        String[] thumbnails = screen.getResources().getStringArray(R.array.Photogallery_1618171955_c734f5e00a_photo_index_files);
        // idleUntil rather than waitFor, so a slow decode still prints its cells as not showing
        // instead of failing the run.
        Screens.idleUntil(() -> Screens.thumbnailsShowing(grid));

        System.out.println("Screen: " + screen.getTitle());
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            // Each child is mapped back to its adapter position before the file list is indexed,
            // because child order need not equal position once the grid scrolls.
            System.out.println("Cell " + i + ": " + thumbnails[grid.getChildAdapterPosition(grid.getChildAt(i))]
                    + (Screens.thumbnail(grid, i).getDrawable() != null ? " (showing)" : " (not showing)"));
        }
    }
}
