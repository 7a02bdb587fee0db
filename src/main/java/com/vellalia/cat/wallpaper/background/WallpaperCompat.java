/*
 * Answers two platform questions with fixed false values and opens the system wallpaper picker
 * through an ACTION_SET_WALLPAPER intent.
 */
package com.vellalia.cat.wallpaper.background;

import android.app.Activity;
import android.content.Intent;

/*
 * Platform answers for the wallpaper paths of both screens.
 */
public final class WallpaperCompat
{
    // Whether a platform below API 9 is forced onto the "set as" chooser route
    public static boolean supportsAttachData()
    {
        return false;
    }

    // Whether the system picker takes over when no app takes the chooser; without it the photo is
    // written straight through WallpaperManager
    public static boolean isPickerAvailable()
    {
        return false;
    }

    public static void openPicker(Activity activity)
    {
        // startActivity throws ActivityNotFoundException if no activity handles this intent.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
