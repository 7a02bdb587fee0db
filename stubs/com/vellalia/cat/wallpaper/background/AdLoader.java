package com.vellalia.cat.wallpaper.background;

import android.app.Activity;
import android.widget.LinearLayout;

/*
 * Stand-in for the ad network, compiled with the app: it serves no ad and leaves the banner slot
 * empty.
 */
public final class AdLoader
{
    public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.Placement placement)
    {
    }
}
