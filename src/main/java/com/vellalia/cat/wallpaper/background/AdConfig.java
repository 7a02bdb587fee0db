/*
 * Decides from the ad type alone whether a screen shows ads, and never reads the context; a null
 * ad type counts as enabled, because equals on the literal returns false for null.
 */
package com.vellalia.cat.wallpaper.background;

import android.content.Context;

/*
 * Ad configuration: a screen shows ads unless its ad type is "none".
 */
public final class AdConfig
{
    public enum Placement
    {
        CONTENT
    }

    public boolean isEnabled(Context context, String adType)
    {
        return !"none".equals(adType);
    }
}
