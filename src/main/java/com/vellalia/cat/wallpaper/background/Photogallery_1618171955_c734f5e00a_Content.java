/*
 * Shows the bundled gallery photos as swipeable pages and lets the user set the current photo as
 * wallpaper, share it, or toggle captions. onCreate builds a PhotoPagerAdapter over three parallel
 * string-array resources and may jump to a page given in the launching intent. A wallpaper request
 * checks storage permission, then either hands a copy saved under Pictures to an ATTACH_DATA
 * chooser or streams the asset straight to WallpaperManager. The wallpaperPending flag links those
 * calls to the wallpaper-changed receiver, which then shows a success toast. The caption state is
 * saved and restored across recreation, and is pushed to live pages through the adapter's
 * weak-reference cache.
 */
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1618171955_c734f5e00a_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
	int pendingIndex = -1;
	/**
	 * When true, onCreate reads the "index_position" extra to pick the starting page.
	 */
	private boolean useIntentIndex = true;

	/**
	 * Read once when the activity is constructed; it gates both menus, setWallpaper and
	 * attachAsWallpaper.
	 */
	private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set just before a direct setStream call and cleared on failure or after the toast, so a
	 * wallpaper-changed broadcast arriving while it is false shows nothing.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Only a starting value; onCreate and onRestoreInstanceState overwrite it.
	 */
	private boolean captionsShown = captionsEnabled;
	private ImageLoader imageLoader = null;

	/**
	 * Set to 2 before each request, matching case 2 in onRequestPermissionsResult; the rationale
	 * dialog's listener reads it.
	 */
	private int permissionRequestCode;
	private static AdConfig adHelper = new AdConfig();

	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	// Copies the photo asset into the public Pictures folder and returns its file uri.
	private Uri saveToPictures(int index, boolean isWallpaper)
	{
		final String assetPath = getPhotoPath(index);
		Uri assetUri = null;
		if(assetPath != "")
		{
			assetUri = Uri.parse(assetPath);
		}
		else { return null; }

		if(assetUri != null)
		{
			String path = assetUri.getLastPathSegment();
			// The extension keeps its dot, so a segment "cat.png" gives ".png".
			String extension = path.substring(path.lastIndexOf("."));

			String fileNameBase = path;
			// For wallpaper copies the base becomes "wallpaper", so "cat.png" is saved as
			// wallpaper.png, or wallpaper1.png when that name is taken.
			if(isWallpaper)
			{
				if(path == null || "".equals(path))
				{
					extension = ".jpg";
					fileNameBase = "wallpaper";
				}
				else
				{
					extension = path.substring(path.lastIndexOf("."));
					fileNameBase = "wallpaper";
				}
			}
			else
			{
				if(path == null || "".equals(path))
				{
					extension = ".jpg";
					fileNameBase = "image";
				}
			}

			final File destDir;
			String albumName = "Cats Wallpaper";
			// FROYO (API 8) added the public Pictures directory call; older builds build the same
			// Pictures/album path by hand.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + albumName);
			}
			else
			{
				destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + albumName);
			}

			if(!destDir.exists())
			{
				destDir.mkdirs();
			}

			String destDirectory = destDir.getAbsolutePath();
			String destUri = null;
			if(destDirectory != null)
			{
				destUri = uniqueFileUri(destDirectory, fileNameBase, extension);
			}

			Uri photoUri = null;
			File outFile;
			if(destUri != null)
			{
				photoUri = Uri.parse(destUri);
				if(photoUri != null)
				{
					outFile = new File(photoUri.getPath());
					if(outFile != null)
					{
						AssetFileDescriptor assetFd = null;
						try
						{
							// openFd reads the asset through a descriptor, and copyAsset streams
							// from it.
							assetFd = getResources().getAssets().openFd(assetPath);
							copyAsset(assetFd, outFile);
							// Sent only after copyAsset returned, so gallery apps index a fully
							// written file; an IOException skips the broadcast and deletes the
							// partial file, which getMediaStoreUri then does not publish.
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
							sendBroadcast(intent);
						}
						catch (IOException e)
						{
							e.printStackTrace();
							outFile.delete();
						}
					}
				}
			}
			return photoUri;
		}
		return null;
	}

	// Looks the file up in the media store, inserting it when it is not indexed yet.
	private static Uri getMediaStoreUri(Context context, File imageFile)
	{
		Uri imageUri = null;
		String filePath = imageFile.getAbsolutePath();
		// Matches rows whose DATA column equals the absolute path; a hit with _ID 42 gives
		// EXTERNAL_CONTENT_URI with "/42" appended.
		Cursor cursor= context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
		if(cursor != null && cursor.moveToFirst())
		{
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else if(imageFile.exists())
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		// The cursor is closed on both branches before returning.
		if(cursor != null)
		{
			cursor.close();
		}
		return imageUri;
	}

	/**
	 * Probes names until one is free: with wallpaper.jpg and wallpaper1.jpg present, the counter
	 * reaches 2 and the result ends in wallpaper2.jpg.
	 */
	private static String uniqueFileUri(String destDirectory, String fileNameBase, String extension) {
		String fileName = fileNameBase + extension;
		File file = new File(destDirectory, fileName);
		int collisionCounter = 0;
		while (file.exists()) {
			collisionCounter++;
			fileName = fileNameBase + collisionCounter + extension;
			file = new File(destDirectory, fileName);
		}
		return "file://" + destDirectory + File.separator + fileName;
	}

	/**
	 * fragmentCache maps page position to a weak reference, so the caption toggle can reach live
	 * fragments without keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Builds a page from the three arrays at the same position, so photo_titles and
			// photo_captions need at least as many entries as photo_files. The folder prefix is
			// the same one getPhotoPath adds.
			Resources res = getResources();
			if (res != null)
			{
				String[] photoFiles = res.getStringArray(R.array.Photogallery_1618171955_c734f5e00a_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Photogallery_1618171955_c734f5e00a_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Photogallery_1618171955_c734f5e00a_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null)
				{
					return PhotoViewerFragment.newInstance("Photogallery_1618171955_c734f5e00a/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, imageLoader);
				}
			}
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns the fragment the FragmentManager still holds for this position, or
			// calls getItem. The old reference is cleared and replaced, so the cache points at the
			// newest instance.
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				WeakReference<Fragment> fragmentWeakReference = fragmentCache.get(position);
				if (fragmentWeakReference != null) {
					fragmentWeakReference.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(fragment));
			}
			return obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Only the reference is cleared and the map entry stays, so later lookups get null
			// from reference.get().
			WeakReference<Fragment> fragmentWeakReference = fragmentCache.get(position);
			if (fragmentWeakReference != null) {
				fragmentWeakReference.clear();
			}
		}

		@Override
		public int getCount()
		{
			// The page count comes only from photo_files.
			Resources res = getResources();
			String[] files = res.getStringArray(R.array.Photogallery_1618171955_c734f5e00a_photo_files);
			return files.length;
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. IOExceptions are rethrown so saveToPictures can
	 * delete the partial file, and both streams are closed in finally.
	 */
	private static void copyAsset(AssetFileDescriptor assetFd, File outFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));

			int readBytes;
			while ((readBytes = in.read(buffer)) != -1) {
				out.write(buffer, 0, readBytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * OK and Cancel share the listener, so it must check which to tell them apart.
	 */
	private void showDialog(String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();
	}

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels)
	{
		// During a drag both visible pages get the caption state again; refreshPage ignores
		// position + 1 past the last page.
		refreshPage(position, captionsShown, false);
		refreshPage(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		refreshPage(position, captionsShown, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	private void refreshPage(int position, boolean captionsVisible, boolean forceCaptionImageRefresh) {
		// Out-of-range positions, such as -1 or getCount(), are ignored.
		if (position < 0 || position >= pagerAdapter.getCount()) {
			return;
		}

		// instantiateItem returns the live fragment for this position or creates one, and also
		// refreshes the cache entry.
		PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);

		if (fragment != null) {

			// forceCaptionImageRefresh is true only when it comes from the captions menu toggle.
			fragment.setCaptionsVisible(captionsVisible, forceCaptionImageRefresh);
		}
	}

	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	protected int getThemeStyle()
	{
		// The two unpinned detail themes are swapped for their pinned versions; any other theme
		// passes through unchanged.
		int themeId = super.getThemeStyle();

		if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
			themeId = R.style.DetailOverrides_PinnedNoImage;
		} else if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}

		return themeId;
	}

	@Override
	protected final boolean shouldShowHeader()
	{
		return true;
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Photogallery_1618171955_c734f5e00a_activity_title);
	}

	@Override
	protected final String getScreenName()
	{
			return "Photo";
	}

	@Override
	protected final boolean shouldShowAds()
	{
		return adHelper.isEnabled(this, "none");
	}

	@Override
	public final String[] getActivityClasses() { return getResources().getStringArray(R.array.activity_000_classes); }

	@Override
	public void loadBannerAd() {
		super.loadBannerAd();
		// Loads the CONTENT placement banner into contentAdLayout after the base class has loaded
		// its own.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Items are told apart by group id (1 wallpaper, 3 share, set in onCreateContextMenu)
		// because every item uses Menu.NONE as its item id.
		int pageId = pager.getCurrentItem();
		if(pageId == -1)
			return super.onContextItemSelected(item);

		int actionId = item.getGroupId();
		switch(actionId)
		{
			case 1:
			{
				if(wallpaperSupported)
				{
					requestStoragePermissionAndSet();
				}
			}
			break;

			case 2:
			break;

			case 3:
			{
				if(shareEnabled)
				{
					Intent chooserShare = createChooserIntent(pageId);
					if(chooserShare != null)
					{
						startActivity(chooserShare);
					}
				}
			}
			break;

			default:
				return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setActionBarTitle(R.string.Photogallery_1618171955_c734f5e00a_activity_title);

		// With a saved bundle a missing "CaptionState" key defaults to true; on a fresh start
		// captionsEnabled (false) is used.
		captionsShown = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

		imageLoader = ImageLoader.getInstance(this);

		IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);

		// 16 dp converted to pixels; on a screen with density 2.0 this is 32 px.
		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(margin);

		// The adapter is set before setCurrentItem so the pager knows the page count when it
		// jumps.
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if(useIntentIndex)
		{
			Bundle b = getIntent().getExtras();
			int photoIndex = -1;

			if(b != null)
			{
				// -1 means no extra was given, and the pager then stays on page 0.
				photoIndex = b.getInt("index_position", -1);
			}

			if (photoIndex != -1)
			{
				pager.setCurrentItem(photoIndex, false);
			}
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		int menuId = Menu.NONE;
		if (wallpaperSupported)
		{
			// The group id, not the item id, carries the action read in onContextItemSelected.
			menu.add(1, menuId, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled)
		{
			menu.add(3, menuId, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if(menu != null)
		{
			// Items that are turned off are removed from the inflated menu rather than hidden.
			if(!captionsEnabled)
			{
				menu.removeItem(R.id.captions);
			}

			if(!wallpaperSupported)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if(shareEnabled)
		{
			// Added in code with id R.id.share, so onOptionsItemSelected routes it like an
			// inflated item.
			MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if(shareMenuItem != null)
			{
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int actionId = item.getItemId();
		switch(actionId)
		{
			case R.id.set_as_wallpaper:
				requestStoragePermissionAndSet();
				return true;

			case R.id.share:
				Intent chooserIntent = createChooserIntent(pager.getCurrentItem());
				if(chooserIntent != null)
				{
					startActivity(chooserIntent);
				}
				return true;

			case R.id.captions: {
				// The current page is refreshed with a forced image refresh; the loop below only
				// updates other cached pages.
				captionsShown = !captionsShown;

				int activePage = pager.getCurrentItem();
				refreshPage(activePage, captionsShown, true);

				// Only pages that are still alive in the cache get their captions updated.
				for (int i = 0; i < pagerAdapter.getCount(); ++i) {
					Fragment cached = null;
					WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
					if (reference != null) {
						cached = reference.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
					if (i != activePage && fragment != null) {

						fragment.setCaptionsVisible(captionsShown, false);
					}
				}
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Both request paths use code 2. On a grant, the page current when the result arrives
			// is set; a denial or empty results (a cancelled request) does nothing.
			case 2:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					int pageId = pager.getCurrentItem();
					setWallpaper(pageId);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (state != null) {
			// Same key and default as onCreate, read before super restores the rest of the state.
			captionsShown = state.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(state);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		if(state != null) {
			// Saved under "CaptionState", the key onCreate and onRestoreInstanceState read.
			state.putBoolean("CaptionState", captionsShown);
		}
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

	private Intent createChooserIntent(int pagerIndex)
	{
		// Returns null when sharing is off or the share intent could not be built, and callers
		// skip startActivity then.
		if(shareEnabled)
		{
			Intent shareIntent = createShareIntent(pagerIndex);
			if(shareIntent != null)
			{
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}

		return null;
	}

	// Copies the asset into internal storage and shares it through the file provider.
	private Intent createShareIntent(int pagerIndex)
	{
		if(shareEnabled)
		{
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("image/*");

			final String assetPath = getPhotoPath(pagerIndex);
			if(assetPath != "")
			{
				// The file name is the current time in milliseconds plus the asset's extension,
				// e.g. "12345.png", written to the app's private files directory.
				String extension = assetPath.substring(assetPath.lastIndexOf("."));
				String fileName = System.currentTimeMillis() + extension;
				File f = new File(getFilesDir(), fileName);

				InputStream is = null;
				FileOutputStream fos = null;
				try
				{
					is = getAssets().open(assetPath);
					byte[] buffer = new byte[1024];
					fos = new FileOutputStream(f);
					while(true)
					{
						// A read count of 0 or -1 ends the copy.
						int readCount = is.read(buffer, 0, buffer.length);
						if(readCount <= 0)
							break;

						fos.write(buffer, 0, readCount);
					}

					fos.close();
					is.close();

					// The authority is the package name plus ".provider", which has to match the
					// FileProvider declared in the manifest.
					Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", f);
					// The read grant lets the receiving app open the content uri without storage
					// permission.
					sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

					return sharingIntent;

				}
				catch (Exception e)
				{
					// Any failure while copying or building the uri makes the method return null.
					e.printStackTrace();
				}
				finally
				{
					try
					{
						if(is != null)
							is.close();
						if(fos != null)
							fos.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}

		return null;

	}

	private String getPhotoPath(int id)
	{
		final Resources res = getResources();
		final String[] photoFiles = res.getStringArray(R.array.Photogallery_1618171955_c734f5e00a_photo_files);
		// An id outside the array gives "", which every caller treats as "no photo"; a valid id
		// gets the gallery folder prefix.
		final String photoFile = (id >= 0 && id < photoFiles.length) ? photoFiles[id] : "";
		return photoFile != ""? "Photogallery_1618171955_c734f5e00a/gallery_0/" + photoFile : "";
	}

	private void requestStoragePermissionAndSet()
	{
		String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		permissionRequestCode = 2;

		int permCheckResult = ContextCompat.checkSelfPermission(this, perm);
		// When permission is already held the current page is set at once; otherwise the result
		// comes back through onRequestPermissionsResult.
		if(permCheckResult != PackageManager.PERMISSION_GRANTED)
		{
			// After an earlier denial the rationale dialog comes first; only its positive button
			// requests again.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm))
			{
				showDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Photogallery_1618171955_c734f5e00a_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				});
			}
			else
			{
				// Same request as the dialog's, but made directly when no rationale is due.
				ActivityCompat.requestPermissions(this, new String[]{ perm }, 2);
			}
		}
		else
		{
			int pageId = pager.getCurrentItem();
			setWallpaper(pageId);
		}
	}

	private void setWallpaper(int id)
	{
		if(wallpaperSupported)
		{
			// From GINGERBREAD on, or when WallpaperCompat reports attach support, the photo goes
			// through the ATTACH_DATA chooser; otherwise it is streamed straight into
			// WallpaperManager.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.supportsAttachData()) {
				attachAsWallpaper(id);
			} else {
				final String assetPath = getPhotoPath(id);
				if(assetPath != "")
				{
					try
					{
						// Set before setStream so the receiver sees it when the change broadcast
						// arrives.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(assetPath);
						WallpaperManager.getInstance(this).setStream(is);
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	// Saves the photo and offers it to "set as" handlers, falling back to setting it directly.
	private void attachAsWallpaper(int id)
	{
		if(wallpaperSupported)
		{
			final String assetPath = getPhotoPath(id);
			if(assetPath != "")
			{
				// wallpaperSupported is true here, so the copy gets the "wallpaper" base name.
				Uri photoUri = saveToPictures(id, wallpaperSupported);
				// Other apps get a media store content uri for the saved file.
				Uri imageUri = getMediaStoreUri(this, new File(photoUri.getPath()));
				if (imageUri != null) {
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);

					setAsIntent.setDataAndType(imageUri, "image/*");

					setAsIntent.putExtra("mimeType", "image/*");

					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chosen app start in its own task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException anfe) {
						// If nothing handles ATTACH_DATA, the system picker is opened when
						// available; otherwise the asset is streamed directly as setWallpaper
						// does.
						if (WallpaperCompat.isPickerAvailable()) {
							WallpaperCompat.openPicker(this);
						} else
							try {
								if (assetPath != "")
								{
									try
									{
										wallpaperPending = true;
										InputStream is = getResources().getAssets().open(assetPath);
										WallpaperManager.getInstance(this).setStream(is);
									}
									catch (IOException e)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}
					}
				}
			}
		}
	}
}
