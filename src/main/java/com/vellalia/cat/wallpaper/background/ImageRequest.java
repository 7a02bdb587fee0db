/*
 * Carries a view and the image name it waits for. onLoaded fills the view only while the view's
 * tag still equals that name, then clears the tag, so any later result for the same view is
 * ignored.
 */
package com.vellalia.cat.wallpaper.background;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/*
 * A view waiting for an image: filled only while the view's tag still names that image, so a
 * recycled view shows no stale photo.
 */
public final class ImageRequest
{
    private final ImageView view;
    private final String imageName;

    public ImageRequest(ImageView view, String imageName)
    {
        this.view = view;
        this.imageName = imageName;
    }

    void onLoaded(BitmapDrawable image)
    {
        if (imageName.equals(view.getTag()))
        {
            view.setImageDrawable(image);
            view.setTag(null);
        }
    }
}
