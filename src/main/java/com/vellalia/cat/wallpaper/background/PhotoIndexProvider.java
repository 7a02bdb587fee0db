/*
 * Always returns index 0; the context is never read.
 */
package com.vellalia.cat.wallpaper.background;

import android.content.Context;

/*
 * Supplies the index of the photo set the app shows: its one set, gallery_0.
 */
public final class PhotoIndexProvider
{
    public static int getIndex(Context context)
    {
        return 0;
    }
}
