/*
 * Gives every screen one creation order: theme, then the subclass's layout, title, header
 * visibility and, on ad screens, a banner. Subclasses supply the layout, title, screen name,
 * activity class list and ad switch. The theme, header and banner-hiding hooks have defaults that
 * subclasses may override.
 */
package com.vellalia.cat.wallpaper.background;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/*
 * Base of the app's screens: applies the theme, lays out the content, titles the screen and asks
 * for a banner when the screen shows ads.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before the window is made
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);

        setContentLayout();
        setTitle(getActivityTitle());

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so a header can only
        // be hidden when one exists.
        if (!shouldShowHeader() && actionBar != null)
        {
            actionBar.hide();
        }

        // By default isBannerHidden is false, so shouldShowAds alone decides whether a banner is
        // requested.
        if (shouldShowAds() && !isBannerHidden())
        {
            loadBannerAd();
        }
    }

    protected int getThemeStyle()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean shouldShowHeader()
    {
        return true;
    }

    protected boolean isBannerHidden()
    {
        return false;
    }

    protected abstract void setContentLayout();

    protected abstract String getActivityTitle();

    protected abstract String getScreenName();

    public abstract String[] getActivityClasses();

    protected abstract boolean shouldShowAds();

    public void loadBannerAd()
    {
    }

    protected void setActionBarTitle(int titleId)
    {
        ActionBar actionBar = getSupportActionBar();
        // Same null guard as in onCreate: a screen whose theme has no action bar keeps no title
        // here.
        if (actionBar != null)
        {
            actionBar.setTitle(titleId);
        }
    }
}
