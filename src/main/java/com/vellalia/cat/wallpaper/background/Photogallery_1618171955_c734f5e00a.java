package com.vellalia.cat.wallpaper.background;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Photo index screen.
 * Implements a RecyclerView to show thumbnails of all the photos; tapping one opens the photo content activity
 */
public class Photogallery_1618171955_c734f5e00a extends AndromoActivity implements ItemClickListener
{
    // Entitlement flags
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private static boolean canShare = true;

    // photoSetIndex: the photo set index supplied by PhotoIndexProvider, or -1 if it has not been determined yet
    int photoSetIndex = -1;

    // pendingAction: the last action that triggered a permissions check; carried forward to onRequestPermissionsResult,
    // so that we can attempt it again if the check is successful
    int pendingAction;

    // pendingPosition: the last position selected prior to a permissions check; carried forward to
    // onRequestPermissionsResult, so that we can attempt it again if the check is successful
    private int pendingPosition;

    // columnWidth and columnCount are intended to be consistent across devices; the goal is to fit at least 3
    // photos across the width of the screen
    private int columnWidth = 0;
    private int columnCount = 0;

    // layoutType drives which type of layout to use for the thumbnails
    private int layoutType = 1;

    // photoAdapter and layoutManager are part of the thumbnail RecyclerView implementation

    PhotoAdapter photoAdapter;
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * WallpaperChangeReceiver is used to determine if a wallpaper was successfully set.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Only react if a wallpaper request started here is outstanding
            if (wallpaperPending)
            {
                // Display a confirmation message, and clear the pending flag
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag means only the first change broadcast after a request shows
                // the toast. Changes made while no request is outstanding are ignored.
                wallpaperPending = false;
            }
        }
    }

    private int lastIndex = -1;

    // WallpaperChangeReceiver specific properties

    // Set while a wallpaper change started by this activity is outstanding
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * createWallpaperUri.
     * Helper routine to copy the image file onto the local store (Pictures/Cats Wallpaper).
     *
     * @param photoIndex ID (index) of the photo to be copied
     * @param asWallpaper whether the copy is named as a wallpaper
     * @return file:// URI of the copied photo file
     */
    private Uri createWallpaperUri(int photoIndex, boolean asWallpaper) {
        final String photoName = getPhotoPath(photoIndex);
        Uri photoUri;
        File destFile = null;

        if (photoName == "") {
            // No photo index == abort
            return null;
        }

        // get extension for output file and name
        String filename = "";
        String extension = "";
        String path = photoName;

        photoUri = Uri.parse(path);
        if (photoUri == null) {
            return null;
        }

        // Derive the output filename and extension from the asset name
        filename = photoUri.getLastPathSegment();
        // The extension keeps its dot: "cat_01.png" gives ".png".
        extension = filename.substring(filename.lastIndexOf("."));
        if (asWallpaper) {
            if (filename != null && !"".equals(filename)) {
                extension = filename.substring(filename.lastIndexOf("."));
                // Wallpaper copies keep the asset's extension but take the fixed name "wallpaper".
                // Through uniqueFileUri, repeated copies become wallpaper.png, wallpaper1.png and
                // so on.
                filename = "wallpaper";
            } else {
                filename = "wallpaper";
                extension = ".jpg";
            }
        } else {
            if (filename == null || "".equals(filename)) {
                filename = "image";
                extension = ".jpg";
            }
        }

        // Determine the containing directory, see if it exists; if not, create it.
        File captureDir;
        // Both branches resolve to a "Cats Wallpaper" folder under the external Pictures
        // directory. The first uses the public-directory API available from SDK 8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            captureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cats Wallpaper");
        } else {
            captureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cats Wallpaper");
        }
        if (!captureDir.exists()) {
            captureDir.mkdirs();
        }

        // Determine a unique capture filename
        path = captureDir.getAbsolutePath();
        if (path != null) {
            path = uniqueFileUri(path, filename, extension);
        }
        if (path != null) {
            photoUri = Uri.parse(path);
            if (photoUri != null) {
                destFile = new File(photoUri.getPath());
            }
        } else {
            photoUri = null;
        }

        if (destFile != null) {
            // Create the capture file in the output directory
            try {
                // If the copy throws, the media-scan broadcast is skipped and the partial file is
                // deleted, so the caller finds no file to publish.
                copyAsset(getResources().getAssets().openFd(photoName), destFile);
                // Notify the media scanner of the new file
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
            } catch (IOException e) {
                e.printStackTrace();
                destFile.delete();
            }
        }

        return photoUri;
    }

    /**
     * Get a mediastore URI associated with the given file.
     *
     * @param context the Context to run against
     * @param file the File to search for
     * @return if the mediastore contains the given File, the URI; publishes the file to MediaStore otherwise; returns
     * null if the file doesn't exist
     */
    private static Uri getMediaStoreUri(Context context, File file)
    {
        // Check whether the media database already contains the given file
        String path = file.getAbsolutePath();
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String[] { path };
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, selection, selectionArgs, null);
        // Matches on the DATA column (absolute path). The first row's _ID is appended to the
        // images URI, so ID 42 gives ".../images/media/42".
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null)
        {
            cursor.close();
        }

        // Otherwise, if there's a file behind this URI, publish it
        if (file.exists())
        {
            ContentValues values = new ContentValues();
            // Only the path is supplied. insert returns the new row's URI, or null if the provider
            // refuses the row.
            values.put(MediaStore.Images.Media.DATA, path);

            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // No file, so no URI
        return null;
    }

    /**
     * uniqueFileUri.
     * Helper routine to determine a unique filename (to avoid clobbering existing files).
     *
     * @param dir directory the file will be saved into
     * @param filename prefix of the filename
     * @param extension suffix of the filename
     */
    private static String uniqueFileUri(String dir, String filename, String extension)
    {
        // start with filename.extension, then use filenameNNN.extension
        String name = filename + extension;
        File captureFile = new File(dir, name);
        int uniqueID = 0;
        // Tries filename+extension first, then counts up from 1 until a name is free. With
        // wallpaper.jpg and wallpaper1.jpg present, the result ends in wallpaper2.jpg.
        while (captureFile.exists())
        {
            uniqueID++;
            name = filename + uniqueID + extension;
            captureFile = new File(dir, name);
        }
        return "file://" + dir + File.separator + name;
    }

    /**
     * copyAsset.
     * Helper routine to read in from assets, and write to a new file.
     *
     * @param source AssetFileDescriptor of source file
     * @param dest File output file
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor source, File dest) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = new byte[8192];
        int size = 0;
        try
        {
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            while ((size = in.read(buffer)) != -1)
            {
                // Writes only the bytes actually read, since the last read usually fills less than
                // the 8 KB buffer.
                out.write(buffer, 0, size);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown after logging so that createWallpaperUri skips the media-scan broadcast.
            throw e;
        } finally
        {
            // Close all the streams regardless
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Indexes photo_files by adapter position, while the adapter lists thumbnails from
     * photo_index_files. Both arrays must have the same length and order so that position N refers
     * to the same photo. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int photoIndex) {
        Resources res = getResources();
        String photoAssets[] = null;

        // build a list of all the available photos by ID
        photoAssets = res.getStringArray(R.array.Photogallery_1618171955_c734f5e00a_photo_files);

        if (photoAssets[photoIndex] != "") {
            return "Photogallery_1618171955_c734f5e00a/gallery_0/" + photoAssets[photoIndex];
        }
        return "";
    }

    /**
     * setWallpaper.
     * Set the wallpaper to the chosen photo
     *
     * @param photoIndex wallpaper to set
     */
    private void setWallpaper(int photoIndex) {
        // Check for entitlement first
        if (!canSetWallpaper) {
            return;
        }

        // On SDK 9 and later, or when WallpaperCompat.supportsAttachData() is true, the photo goes
        // through the copy-and-chooser path. The direct WallpaperManager write below is used only
        // otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.supportsAttachData()) {
            setAsWallpaper(photoIndex);
            return;
        } else {
            // Fall back to legacy wallpaper API
            final String photoName = getPhotoPath(photoIndex);
            if (photoName == "") {
                return;
            }

            // wallpaperPending is raised before setStream because the ACTION_WALLPAPER_CHANGED
            // broadcast that follows a successful set is what shows the toast and clears the flag.
            // On failure it is lowered again, so a later wallpaper change made elsewhere shows no
            // toast.
            try {
                // Mark this as pending, so the WallpaperChangeReceiver can display a confirmation message
                wallpaperPending = true;

                // Write from the asset directly to WallpaperManager
                final InputStream in = getResources().getAssets().open(photoName);
                final WallpaperManager wallpapers = WallpaperManager.getInstance(this);
                wallpapers.setStream(in);

            } catch (IOException e) {
                // Error - can't set wallpaper
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * setAsWallpaper.
     * Set the wallpaper to the chosen photo
     *
     * @param photoIndex wallpaper to set
     */
    private void setAsWallpaper(int photoIndex) {
        // Check for entitlement first
        if (!canSetWallpaper) {
            return;
        }

        final String photoName = getPhotoPath(photoIndex);
        if (photoName == "") {
            return;
        }

        // canSetWallpaper is always true at this point because of the check above, so the copy is
        // always named "wallpaper" plus the asset's extension.
        Uri wallpaperUri = createWallpaperUri(photoIndex, canSetWallpaper);

        // Look up (or publish) the MediaStore URI of the copied file; the chooser is handed that URI
        Uri replacementUri = getMediaStoreUri(this, new File(wallpaperUri.getPath()));
        // If the file is neither in MediaStore nor on disk, the method returns without launching
        // anything or showing a message.
        if (replacementUri == null) {
            return;
        }
        wallpaperUri = replacementUri;

        Intent attachWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
        attachWallpaper.setDataAndType(wallpaperUri, "image/*");
        attachWallpaper.putExtra("mimeType", "image/*");
        // These flags let the app picked in the chooser open the MediaStore content URI.
        attachWallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooser = Intent.createChooser(attachWallpaper, getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(chooser);
        } catch (final ActivityNotFoundException e) {
            // Try the compat wallpaper picker first
            if (WallpaperCompat.isPickerAvailable()) {
                // When no activity can handle the chooser, the compat picker is tried first. The
                // asset is written straight to WallpaperManager only if that picker is
                // unavailable.
                WallpaperCompat.openPicker(this);
            } else {
                try {
                    // Fall back to legacy wallpaper API
                    if (photoName == "") {
                        return;
                    }

                    try {
                        // Mark this as pending, so the WallpaperChangeReceiver can display a confirmation message
                        wallpaperPending = true;

                        // Write from the asset directly to WallpaperManager
                        final InputStream in = getResources().getAssets().open(photoName);
                        final WallpaperManager wallpapers = WallpaperManager.getInstance(this);
                        wallpapers.setStream(in);
                    } catch (IOException e1) {
                        // Error - can't set wallpaper
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                } catch (final NullPointerException ignored) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * PhotoAdapter
     * Implements the adapter used by the RecyclerView, and the managing the contents of the thumbnails
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        /**
         * PhotoViewHolder
         * Implements the view holder used by the RecyclerView, and the managing the contents of the thumbnails
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            // thumbnail: target of an asynchronous call in managing the image; nulled and reused by the adapter
            // where appropriate
            ImageView thumbnail = null;

            // itemListener: used to trigger the open photo actions
            private ItemClickListener itemListener;

            public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener click) {
                // Grab and call up to the superclass
                super(view);

                // Instantiates the item click listener
                itemListener = click;

                // Listen for general click events
                view.setOnClickListener(this);

                // Check for entitlements, and only create a context menu if the user can do something with it
                if (canSetWallpaper || canShare) {
                    // The long-press menu is attached only when at least one action is allowed.
                    // The flags are read once, when the holder is created.
                    view.setOnCreateContextMenuListener(this);
                }

                // Get the image assocated with this item
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Thumbnails are square, sized to the columnWidth computed in onCreate and
                    // passed in as thumbnailSize.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            // Implements OnClickListener
            @Override
            public final void onClick(View v) {
                if (itemListener != null) {
                    // Capture the position when the view was clicked
                    int position = getAdapterPosition();

                    // Synchronously call back to the appropriate ItemClickListener
                    itemListener.onItemClick(position);
                }
                return;
            }

            // Implements OnCreateContextMenuListener
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                // Create the menu
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Add user options
                if (canSetWallpaper) {
                    // The group ID encodes the action (1 = wallpaper, 3 = share) and the item ID
                    // carries the adapter position. onContextItemSelected decodes both, so these
                    // numbers must stay in step with its switch.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
                return;
            }
        }

        // photoNames and photoIndexRes: used for populating the thumbnails
        String photoNames[];
        int photoIndexRes = R.array.Photogallery_1618171955_c734f5e00a_photo_index_files;

        // imageLoader: a helper class that loads the photos in the background
        private ImageLoader imageLoader = null;

        // Resources: used to populate assets and string ids
        Resources resources;

        // Layout management
        private final LayoutInflater inflater;
        private int thumbSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            // Bind the LayoutInflater to the context
            inflater = LayoutInflater.from(context);

            // Instantiate the imageLoader to grab images
            imageLoader = ImageLoader.getInstance(context);

            // Load the list of thumbnail names
            resources = context.getResources();
            photoNames = resources.getStringArray(photoIndexRes);

            thumbSize = size;
            clickListener = listener;
        }

        // RecyclerView.Adapter method
        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        // Helper method used internally to the adapter, used to bind a view in the RecyclerView with an entry in
        // the model

        @Override
        public final void onBindViewHolder(PhotoViewHolder holder, int position) {
            // Shouldn't come in null, but let's be safe
            if (holder != null) {
                if (holder.thumbnail != null) {
                    // Determine the path of the image asset
                    String imageName = "Photogallery_1618171955_c734f5e00a/gallery_0" + '/' + photoNames[position];

                    // Create a new ImageRequest bound to the thumbnail and image to be loaded
                    ImageRequest request = new ImageRequest(holder.thumbnail, imageName);

                    // Bind the thumbnail ImageView to the image name
                    holder.thumbnail.setTag(imageName);

                    // Use the imageLoader to grab the associated thumbnail and attach it to the ImageView; if
                    // it's not immediately available, the request fills it in when loading completes
                    BitmapDrawable image = imageLoader.load(imageName, request);
                    // The tag is cleared only when a cached image is shown at once, so a thumbnail
                    // with a non-null tag is still waiting for its request.
                    if (image != null) {
                        // Cached image found and valid, so just display it
                        holder.thumbnail.setImageDrawable(image);

                        // Release the tag binding
                        holder.thumbnail.setTag(null);
                    }
                }
            }
            return;
        }

        // Helper method used internally to the adapter, used to wrap a view in the RecyclerView with a ViewHolder
        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view and bind it to the layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, thumbSize, clickListener);
        }
    }

    @Override
    protected final boolean isBannerHidden()
    {
        return false;
    }

    /**
     * getActivityClasses
     *
     * @return array of class names that can be scrolled through via swipe controls
     */
    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName()
    {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Photogallery_1618171955_c734f5e00a_activity_title);
    }

    // Implements AndromoActivity; use activity configuration to determine if we should display ads
    private static AdConfig adHelper = new AdConfig();

    @Override
    protected final boolean shouldShowAds()
    {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * loadBannerAd
     * Triggers the actual sequence to load banner ads
     */
    @Override
    public final void loadBannerAd()
    {
        super.loadBannerAd();

        // Hand the ad layout to the AdLoader
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    // Implement ItemClickListener callback
    @Override
    public final void onItemClick(int position) {
        try {
            // The content activity is loaded by name; if the class isn't present, the click is
            // silently ignored.
            Class<?> clazz = Class.forName("com.vellalia.cat.wallpaper.background.Photogallery_1618171955_c734f5e00a_Content");
            Intent photoContent = new Intent(this, clazz);
            // CLEAR_TOP removes any activities above an existing instance of the content activity
            // in the task instead of stacking another instance.
            photoContent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content activity receives the adapter position under "index_position".
            photoContent.putExtra("index_position", position);
            ActivityLauncher.start(this, photoContent);
        } catch (ClassNotFoundException exception) {
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Get the table position from the menu ID
        int index = item.getItemId();

        // An item ID of NO_POSITION means the holder had no adapter position when the menu was
        // built, so there is no photo to act on.
        if (index == RecyclerView.NO_POSITION)
        {
            return super.onContextItemSelected(item);
        }
        Intent intent = null;
        switch (item.getGroupId())
        {
            case 1: // Set as wallpaper
                if (canSetWallpaper)
                {
                    // pendingAction doubles as the permission request code and must stay 2 to
                    // match case 2 in onRequestPermissionsResult. pendingPosition holds the chosen
                    // photo across the asynchronous request.
                    pendingAction = 2;
                    pendingPosition = index;

                    // Check to see if we have permission to set a wallpaper
                    int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasPermission == PackageManager.PERMISSION_GRANTED)
                    {
                        setWallpaper(pendingPosition);
                    }
                    else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                        {
                            // Implements DialogInterface.OnClickListener
                            @Override
                            public final void onClick(DialogInterface dialog, int button)
                            {
                                // Only the positive button requests the permission; any other
                                // button dismisses the dialog and leaves the wallpaper unset.
                                switch (button)
                                {
                                    // OK button
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Photogallery_1618171955_c734f5e00a.this, new String[]
                                                { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                pendingAction);
                                        break;
                                }
                            }
                        };
                        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                    }
                    else
                    {
                        // This request code and pendingAction above must both equal the case in
                        // onRequestPermissionsResult, or the wallpaper is never set after the
                        // grant.
                        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                    }
                }
                break;
            // No menu item in this class uses group 2; such an item is consumed without action.
            case 2:
                break;
            case 3: // Share
                if (canShare)
                {
                    // Sharing streams the asset through FileAssetProvider. Unlike the
                    // wallpaper path, no copy is written and no storage permission is
                    // requested.
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    final String photoName = getPhotoPath(index);
                    if (photoName != "")
                    {
                        // The shared URI is the provider authority followed by the
                        // asset path, i.e.
                        // ".../FileAssetProvider/Photogallery_1618171955_c734f5e00a/gallery_0/"
                        // plus the file name.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.vellalia.cat.wallpaper.background.provider.FileAssetProvider/" + photoName));
                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    }
                    else
                    {
                        intent = null;
                    }
                    // intent stays null when the photo path is empty, so nothing is
                    // started.
                    if (intent != null)
                    {
                        startActivity(intent);
                    }
                }
                break;
            // Items from groups not handled here, such as superclass menus, are passed on.
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a BroadcastReceiver to capture wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, filter);

        // Determine the photo set index, if not already known
        if (photoSetIndex == -1) {
            // -1 marks the index as not yet known, so PhotoIndexProvider is asked at most once per
            // instance.
            photoSetIndex = PhotoIndexProvider.getIndex(this);
        }

        // Configure the action bar
        setActionBarTitle(R.string.Photogallery_1618171955_c734f5e00a_activity_title);

        recycler = findViewById(R.id.recycler);
        if (recycler != null) {
            // Capture the current display
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Column Width determines how many photos are fit across the screen - both calculations
            // work equally well on portrait or landscape
            // Then, column count is trimmed to ensure the screen is filled appropriately
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Worked example: a 1080x1920 portrait screen gives columnWidth min(360, 640) = 360
            // and 1080/360 = 3 columns. A 1920x1080 landscape screen gives columnWidth 360 and
            // 1920/360 = 5 columns before the round-up below.
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width doesn't divide evenly: 1920/360 is 5.33,
            // so the count becomes 6, and columnWidth is then recomputed as 1920/6 = 320. The row
            // is filled with no partial gap on the right.
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }

            // Recalculate columnWidth to make sure it's going to fill the screen
            columnWidth = display.getWidth() / columnCount;

            // Fix recycler size
            recycler.setHasFixedSize(true);

                // Use a LayoutManager (required by RecyclerView) to fit this to the screen
                switch (layoutType) {
                    case 0:
                        // Linear layout
                    default:
                        layoutManager = new LinearLayoutManager(this);
                        break;
                    case 1:
                        // Grid layout
                    {
                        // Uses the column count from the width calculation above; layoutType is 1,
                        // so this grid is the layout used.
                        layoutManager = new GridLayoutManager(this, columnCount);
                    }
                    break;

                }

                recycler.setLayoutManager(layoutManager);
                // Set the adapter
                photoAdapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing is added only for the grid layout.
            if (layoutType == 1) {
                recycler.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            recycler.setAdapter(photoAdapter);
        }

        // Show any ads
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();

        // Tear down WallpaperChangeReceiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Manage menu actions
        switch (item.getItemId())
        {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case 2: // Set as wallpaper
            {
                // If the request was cancelled, the results array is empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Uses the position saved in onContextItemSelected. Nothing is retried when
                    // the permission is denied.
                    setWallpaper(pendingPosition);
                }
                break;
            }
            default:
            {
                // Pass along to the superclass
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
        return;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
