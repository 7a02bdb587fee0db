/*
 * Builds one viewer page from the arguments newInstance stores. It shows the title and caption
 * text, hides both when captions are off, and shows the photo from the shared ImageLoader, either
 * at once from the cache or later through an ImageRequest. The caption flag lives in the arguments
 * bundle, so setCaptionsVisible updates it there and a recreated fragment reads the same value
 * back.
 */
package com.vellalia.cat.wallpaper.background;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * One page of the viewer: a photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment
{
    /**
     * Keys into the arguments bundle, which survives fragment recreation, unlike plain fields.
     */
    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Set by newInstance but not stored in the arguments, so after recreation it is null and
     * onCreateView fetches the shared instance instead.
     */
    private ImageLoader imageLoader;
    /**
     * Null until onCreateView runs; applyCaptionsVisible uses this to tell whether the views exist
     * yet.
     */
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageLoader loader)
    {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageLoader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        titleView = view.findViewById(R.id.title);
        captionView = view.findViewById(R.id.caption);
        titleView.setText(args.getString(TITLE));
        captionView.setText(args.getString(CAPTION));
        applyCaptionsVisible();

        if (imageLoader == null)
        {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // Tagging the view before load lets the ImageRequest confirm, when the decode finishes,
        // that this view still wants this path.
        photo.setTag(assetPath);
        BitmapDrawable image = imageLoader.load(assetPath, new ImageRequest(photo, assetPath));
        // On a cache hit the tag is cleared, so a callback still pending for this view no longer
        // matches and cannot replace the image.
        if (image != null)
        {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
        // A long press on the photo opens a context menu for this fragment's host.
        registerForContextMenu(photo);
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean forceRefresh)
    {
        Bundle args = getArguments();
        // Nothing happens when the stored flag already matches, unless forceRefresh is set; for
        // example, visible=false on a page already hidden returns at once.
        if (forceRefresh || args.getBoolean(CAPTIONS_VISIBLE) != visible)
        {
            args.putBoolean(CAPTIONS_VISIBLE, visible);
            applyCaptionsVisible();
        }
    }

    private void applyCaptionsVisible()
    {
        // Before onCreateView the flag is only stored in the arguments; onCreateView applies it
        // when the views are made.
        if (titleView != null)
        {
            int visibility = getArguments().getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE;
            titleView.setVisibility(visibility);
            captionView.setVisibility(visibility);
        }
    }
}
