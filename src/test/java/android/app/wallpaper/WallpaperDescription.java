package android.app.wallpaper;

/*
 * Host stand-in: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class in its signatures,
 * and SDK 35, the one the tests run on, lacks it. Nothing calls it.
 */
public final class WallpaperDescription
{
}
