/*
 * Holds fixed switches; as written, the wallpaper feature is always enabled.
 */
package com.vellalia.cat.wallpaper.background;

/*
 * The app's build-time switches.
 */
public final class FeatureFlags
{
    public static boolean isWallpaperDisabled()
    {
        return false;
    }
}
