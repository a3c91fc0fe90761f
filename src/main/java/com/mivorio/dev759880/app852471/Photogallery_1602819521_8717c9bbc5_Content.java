/*
 * Shows a swipeable gallery of photos bundled as assets, one page per entry of a resource string
 * array, and lets the user toggle captions, share the current photo, or set it as wallpaper. A
 * ViewPager fed by PhotoPageAdapter builds PhotoViewerFragment pages, and the adapter records live
 * pages in a map of weak references so that caption changes can reach them. Caption visibility is
 * a single activity flag, saved in the instance state bundle and pushed into pages on scroll,
 * selection and the menu toggle. Sharing copies the asset into app-private storage and exposes it
 * through a provider URI. Wallpaper goes through a storage permission check, then either
 * WallpaperManager directly or a copy in the public Pictures folder offered to an
 * ACTION_ATTACH_DATA chooser.
 */
package com.mivorio.dev759880.app852471;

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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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

public class Photogallery_1602819521_8717c9bbc5_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener {
  int savedIndex = -1;
  /**
   * When true, onCreate jumps the pager to the page given by the "index_position" intent extra.
   */
  private boolean useIntentIndex = true;
  /**
   * Fixed when the activity is constructed; when false the wallpaper menu entries are removed and
   * the wallpaper methods do nothing.
   */
  private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;
  /**
   * Only an initial value; onCreate overwrites it from the saved bundle or from captionsEnabled.
   */
  private boolean captionsVisible = captionsEnabled;
  /**
   * Stays null until onCreate, which must set it before the adapter builds pages, because getItem
   * hands it to every fragment.
   */
  private ImageCache imageCache = null;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  /**
   * Set just before a WallpaperManager.setStream call and cleared on failure or when the change
   * broadcast arrives, so only wallpaper changes started here produce the success toast.
   */
  private boolean wallpaperSetPending = false;
  /**
   * Set to 2 by setWallpaperWithPermission; onRequestPermissionsResult handles only that code.
   */
  private int permissionRequestCode;
  PhotoViewPager pager;
  PhotoPageAdapter pagerAdapter;

  private static NavigationHelper navigationHelper = new NavigationHelper();

	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate; it reacts only while a change started
	 * by this activity is pending, then resets the flag so a later external change shows nothing.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

  /**
   * The page count is the length of the photo files array. Because a state pager adapter can
   * destroy and rebuild fragments, live pages are tracked in fragmentCache rather than held
   * directly.
   */
  public final class PhotoPageAdapter extends FragmentStatePagerAdapter {
    public PhotoPageAdapter(FragmentManager fm) {
      super(fm);
    }
    @Override
    public final int getCount() {
      // Read from resources on every call, so the count always matches the array that getItem
      // indexes.
      return getResources().getStringArray(R.array.Photogallery_1602819521_8717c9bbc5_photo_files).length;
    }
    @Override
    public final Fragment getItem(int position) {
      Fragment item = null;
      Resources res = getResources();
      if (res != null) {
        String[] photoFiles = res.getStringArray(R.array.Photogallery_1602819521_8717c9bbc5_photo_files);
        String[] photoTitles = res.getStringArray(R.array.Photogallery_1602819521_8717c9bbc5_photo_titles);
        String[] photoCaptions = res.getStringArray(R.array.Photogallery_1602819521_8717c9bbc5_photo_captions);
        // If any array is null, no fragment is built and null is returned. Titles and captions are
        // indexed by the same position, so each must have at least as many entries as the files
        // array.
        if (photoFiles != null && photoTitles != null && photoCaptions != null) {
          // Each page gets the asset path under the gallery folder, its title and caption, the
          // current caption state and the shared imageCache.
          item = PhotoViewerFragment.newInstance("Photogallery_1602819521_8717c9bbc5/gallery_2/" + photoFiles[position],
                  photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
        }
      }
      return item;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);

      // Only the weak reference is cleared; the map entry stays, so later lookups for this
      // position get null from get().
      WeakReference<Fragment> fr = fragmentCache.get(position);
      if (fr != null) {
        fr.clear();
      }
    }
    @Override
    public final Object instantiateItem (ViewGroup container, int position) {
      // Returns the fragment the FragmentManager already holds for this position, or builds one
      // through getItem; the cast assumes every page is a PhotoViewerFragment.
      Object object = super.instantiateItem(container, position);
      if (object != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment) object;

        // Any earlier reference for this position is cleared and replaced, so the map always
        // points at the fragment most recently handed out.
        WeakReference<Fragment> fr = fragmentCache.get(position);
        if (fr != null) {
          fr.clear();
        }
        fragmentCache.put(position, new WeakReference<Fragment>(fragment));
      }
      return object;
    }

    /**
     * Keyed by page position; weak references let destroyed fragments be collected. Read by the
     * captions toggle in onOptionsItemSelected.
     */
    Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
  }

  // Page scrolled: update the current and the next page.
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // While dragging, position is the left page and position + 1 may also be visible; on the last
    // page position + 1 equals the count and refreshFragment ignores it.
    refreshFragment(position, captionsVisible, false);
    refreshFragment(position + 1, captionsVisible, false);
  }

  // Page selected.
  @Override
  public final void onPageSelected(int position) {
    pager.currentView = null;
    refreshFragment(position, captionsVisible, false);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
      // Loads the content ad into the same container that onCreate fills.
      LinearLayout contentContainer = (LinearLayout)findViewById(R.id.contentAdLayout);
      AdLoader.loadAd(this, contentContainer,
              AdConfig.Placement.CONTENT);
  }

  private Uri saveImageToPictures(int index, boolean forWallpaper) {
    Uri result = null;
    String assetLocation = getPhotoAssetPath(index);
    if (assetLocation != "") {
      File target = null;
      Uri source = Uri.parse(assetLocation);
      if (source != null) {
        String fileName = source.getLastPathSegment();
        String ext = fileName.substring(fileName.lastIndexOf("."));
        if (forWallpaper) {
          if (fileName == null || "".equals(fileName)) {
            fileName = "wallpaper";
            ext = ".jpg";
          } else {
            ext = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        } else {
          if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            ext = ".jpg";
          }
        }

        File dir;
        // From API 8 the public Pictures directory comes from the platform; older builds assemble
        // the same path by hand under external storage.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          dir = new File(
                  Environment.getExternalStoragePublicDirectory(
                          Environment.DIRECTORY_PICTURES),
                  File.separator
                          + "Moda Masculina 2020");
        }
        else {
          dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Moda Masculina 2020");
        }
        // If the folder cannot be created, the later FileOutputStream throws, and the method
        // returns null.
        if(!dir.exists()) {
          dir.mkdirs();
        }

        String dirName = dir.getAbsolutePath();
        if (dirName != null) {
          String fName = uniqueFileUri(dirName, fileName, ext);
          if (fName != null) {
            result = Uri.parse(fName);
            if (result != null) {
              target = new File(result.getPath());
            }
          }
        }
      }

      if (target != null) {
        try {
          copyAssetToFile(getResources().getAssets().openFd(assetLocation), target);
          // The scan broadcast lets the copy appear in MediaStore, where findOrInsertMediaUri
          // later looks it up by path.
          Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
          sendBroadcast(mediaScanIntent);
        } catch (IOException e) {
          e.printStackTrace();
          result = null;
        }
      }
    }

    return result;
  }

  /**
   * Streams the asset through an 8 KB buffer into the output file. Both streams are closed in the
   * finally block, and any IOException is printed and rethrown to the caller.
   */
  private static void copyAssetToFile(AssetFileDescriptor afd, File output) throws IOException {
    InputStream is = null;
    OutputStream os = null;
    try {
      byte[] buffer = new byte[8192];
      is = new BufferedInputStream(afd.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(output));

      int read;
      while ((read = is.read(buffer)) != -1) {
        os.write(buffer, 0, read);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (is != null) {
          is.close();
        }
        if (os != null) {
          os.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  private static String uniqueFileUri(String folder, String fileName, String extension)
  {
    String result = fileName + extension;
    File aFile = new File(folder, result);
    int counter = 0;
    while(aFile.exists()) {
      counter++;
      result = fileName + counter + extension;
      aFile = new File(folder, result);
    }
    return "file://" + folder + File.separator + result;
  }

  /**
   * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
   * its content Uri built from the _ID. If there is no row but the file exists, it inserts a row
   * holding only DATA and returns the new Uri; otherwise it returns null. The cursor is closed on
   * every path.
   */
  private static Uri findOrInsertMediaUri(Context context, File imageFile) {
    String dataFileName = imageFile.getAbsolutePath();
    Cursor c = context.getContentResolver ().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] {MediaStore.Images.Media._ID},
            MediaStore.Images.Media.DATA + "=? ",
            new String[] {dataFileName}, null);
    try {
      if (c != null && c.moveToFirst()) {
        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      }
      else if (imageFile.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, dataFileName);
        return context.getContentResolver ().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }
      return null;
    } finally {
      if (c != null) {
        c.close();
      }
    }
  }

  /**
   * Returns the asset path under the gallery folder, or the empty string for an index outside the
   * array or an empty entry; callers treat the empty string as no photo.
   */
  private String getPhotoAssetPath(int index)
  {
    String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1602819521_8717c9bbc5_photo_files);
    return (index >= 0 && index < photoFiles.length
        && !"".equals(photoFiles[index])) ? ("Photogallery_1602819521_8717c9bbc5/gallery_2/" + photoFiles[index]) : "";
  }

  /**
   * Copies the asset into getFilesDir under a name made of the current time in milliseconds plus
   * the original extension. It then builds a content Uri for authority packageName + ".provider"
   * and grants read access to the receiving app. Any exception returns null, and sharing is then
   * skipped.
   */
  private Intent buildShareIntent(int index) {
    if (shareEnabled) {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/*");

      String imageName = getPhotoAssetPath(index);
      if (imageName != "") {
        String extension = imageName.substring(imageName.lastIndexOf("."));
        String fileName = (System.currentTimeMillis()) + extension;
        File file = new File(getFilesDir(), fileName);
        try (InputStream ims = getAssets().open(imageName);
             FileOutputStream fos = new FileOutputStream(file)) {
          byte[] buffer = new byte[1024];
          int length;

          // A read of 0 or -1 ends the copy.
          while ((length = ims.read(buffer,0,1024)) > 0) {
            fos.write(buffer,0,length);
          }

          Uri providedImageUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                  getPackageName() + ".provider", file);

          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.putExtra(Intent.EXTRA_STREAM, providedImageUri);

          return shareIntent;
        }
        catch (Exception e)
        {
          return null;
        }
      }
    }

    return null;
  }

  /**
   * Wraps the send intent in a chooser titled share_using; a null intent passes through as null.
   */
  private Intent createShareChooser(int index) {
    if (shareEnabled) {
      Intent result = buildShareIntent(index);
      if (result != null) {
        result = Intent.createChooser(result, getString(R.string.share_using));
      }
      return result;
    }

    return null;
  }

  /**
   * Writes the wallpaper directly only below API 9 when attaching data is not supported; every
   * other case goes through attachAsWallpaper.
   */
  private void setWallpaperAt(int index) {
    if (wallpaperEnabled) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsAttachData()) {
        String imageName = getPhotoAssetPath(index);
        if (imageName != "") {
          try {
            // The flag is set before setStream so the change broadcast that follows is recognized
            // as ours.
            wallpaperSetPending = true;
            InputStream ims = getResources().getAssets().open(imageName);
            WallpaperManager wmgr = WallpaperManager.getInstance(this);
            wmgr.setStream(ims);
            ims.close();
						getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      } else {
        attachAsWallpaper(index);
      }
    }
  }

  /**
   * Saves a named copy, resolves it to a MediaStore content Uri and offers an ACTION_ATTACH_DATA
   * chooser. If no activity can handle it, it uses the WallpaperSupport fallback when available,
   * else writes the asset directly with WallpaperManager.
   */
  private void attachAsWallpaper(int index) {
    if (wallpaperEnabled) {
      String imageName = getPhotoAssetPath(index);
      if (imageName != "") {
        // wallpaperEnabled is true inside this guard, so the copy is always saved under the
        // "wallpaper" name.
        Uri location = saveImageToPictures(index, wallpaperEnabled);
        if (location == null) {
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          return;
        }
        // The file path is swapped for a MediaStore content Uri; if neither lookup nor insert
        // gives one, nothing further happens.
        location = findOrInsertMediaUri(this, new File(location.getPath()));
        if (location != null) {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(location, "image/*");
          intent.putExtra("mimeType", "image/*");
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          // Added after the chooser is created so the flag applies to the chooser intent that is
          // actually started.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException ex) {
            if (WallpaperSupport.hasWallpaperFallback()) {
              WallpaperSupport.launchWallpaperFallback(this);
            }
            else {
              try {
                if (imageName != "") {
                  try {
                    wallpaperSetPending = true;
                    InputStream ims = getResources().getAssets().open(imageName);
                    WallpaperManager wmgr = WallpaperManager.getInstance(this);
                    wmgr.setStream(ims);
                    ims.close();
										getActivityTitleForAnalytics();
                  } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException e) {
              }
            }
          }
        }
      }
    }
  }

  /**
   * The wallpaper path can write into public Pictures, so WRITE_EXTERNAL_STORAGE is needed first.
   * If it is already granted, the current page is used at once. Otherwise the permission is
   * requested, with a rationale dialog first when the system suggests one, and
   * onRequestPermissionsResult continues with code 2.
   */
  private void setWallpaperWithPermission() {
    permissionRequestCode = 2;
    if (android.support.v4.content.ContextCompat.checkSelfPermission(this
            , Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        showConfirmDialog(getString(R.string.file_save_permission_request),
                new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                    // The same listener serves OK and Cancel, so only the positive button leads to
                    // the request.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                      ActivityCompat.requestPermissions(Photogallery_1602819521_8717c9bbc5_Content.this,
                              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                              permissionRequestCode);
                    }
                  }
                });
      } else {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                2);
      }
    } else {
      setWallpaperAt(pager.getCurrentItem());
    }
  }

  /**
   * Shows a two-button dialog whose OK and Cancel both call the given listener with their button
   * id.
   */
  private void showConfirmDialog(String message, DialogInterface.OnClickListener callback) {
    new android.support.v7.app.AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, callback)
            .setNegativeButton(android.R.string.cancel, callback)
            .create().show();
  }

  // Page scroll state changed; nothing to do.
  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Photogallery_1602819521_8717c9bbc5_activity_title);

    // "CaptionState" is the key written in onSaveInstanceState; a missing key defaults to visible.
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    else {
      captionsVisible = captionsEnabled;
    }

    imageCache = ImageCache.getInstance(this);
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    registerReceiver(wallpaperReceiver, intentFilter);

    pagerAdapter = new PhotoPageAdapter(getSupportFragmentManager());
    pager = (PhotoViewPager)findViewById(R.id.pager);
    // 16 dp between pages, converted to pixels for the current screen density.
    pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);

    if (useIntentIndex) {
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        // -1 means no extra was given; ViewPager clamps an index beyond the last page.
        int index = extras.getInt("index_position", -1);
        if (index != -1) {
          pager.setCurrentItem(index, false);
        }
      }
    }
		LinearLayout contentContainer = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentContainer,
        AdConfig.Placement.CONTENT);
  }

	/**
	 * Positions outside 0..count-1 are ignored. instantiateItem returns the existing fragment or
	 * builds one, and records it in fragmentCache.
	 */
	private void refreshFragment(final int position, boolean visible, boolean animate) {
    if (position >= 0 && position < pagerAdapter.getCount()) {
      // This returns the existing fragment for a live page, or builds one.
      final PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
      if (f != null) {
        // animate is true only for the current page when the captions menu item is toggled.
        f.setCaptionsVisible(visible, animate);
      }
    }
  }

  @Override
  public void onSaveInstanceState (Bundle outState){
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // Read back under the same key in onCreate and onRestoreInstanceState.
      outState.putBoolean("CaptionState", captionsVisible);
    }
  }

  @Override
  protected void onRestoreInstanceState (Bundle savedInstanceState){
    // Runs after onCreate has already read the same key, and applies the same default of true.
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The XML menu is trimmed by the feature flags; the share item is added in code and always
    // shown as an icon.
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      if (!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (shareEnabled) {
      MenuItem mi = menu.add(Menu.NONE, R.id.share, 0,
              R.string.options_menu_share);
      if (mi != null) {
        mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mi.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.captions:
        captionsVisible = !captionsVisible;
        int index = pager.getCurrentItem();
        // The current page changes with animation; other live cached pages are updated without
        // it.
        refreshFragment(index, captionsVisible, true);
        // Walks every position but updates only pages whose weak reference still holds a fragment.
        // Destroyed pages pick up the new flag when getItem rebuilds them, since it passes
        // captionsVisible.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          Fragment cached = null;
          WeakReference<Fragment> fr = pagerAdapter.fragmentCache.get(i);
          if (fr != null) {
            cached = fr.get();
          }
          PhotoViewerFragment f = (PhotoViewerFragment) cached;
          if (i != index && f != null) {
            f.setCaptionsVisible(captionsVisible, false);
          }
        }
        return true;
      case R.id.share:
        // Nothing starts if the share intent could not be built, for example when the asset copy
        // fails.
        Intent chooser = createShareChooser(pager.getCurrentItem());
        if (chooser != null) {
          startActivity(chooser);
        }
        return true;
      case R.id.set_as_wallpaper:
        setWallpaperWithPermission();
        return true;
			default:
				return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy (){
    super.onDestroy();
    // Pairs with the registration in onCreate; skipping it would leak the receiver.
    unregisterReceiver(wallpaperReceiver);
 }

  /**
   * Code 2 comes from setWallpaperWithPermission; on grant the wallpaper flow runs again for
   * whichever page is current now.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setWallpaperAt(pager.getCurrentItem());
        }
      }
      break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  /**
   * Actions are told apart by group id, 1 for wallpaper and 3 for share, and every item id is 0.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean result = false;
    int position = pager.getCurrentItem();
    if (position != -1) {
			// Switches on the group id, as set in onCreateContextMenu.
			switch (item.getGroupId()) {
				case 1:
					result = true;
					if (wallpaperEnabled) {
						setWallpaperWithPermission();
					}
					break;
				case 2:
					result = true;
					break;
				case 3:
					result = true;
					if (shareEnabled) {
						Intent chooser = createShareChooser(position);
						if (chooser != null) {
							Photogallery_1602819521_8717c9bbc5_Content.this.startActivity(chooser);
						}
					}
					break;
				default:
					result = super.onContextItemSelected(item);
			}
    }
    else {
      result = super.onContextItemSelected(item);
    }
    return result;
  }

  @Override
  public String[] getParentClassNamesArray() {
    Resources res = getResources();
		// Supplies the parent activity class names from a resource array.
		return res.getStringArray(R.array.activity_000_classes);
  }

	@Override
	protected boolean isParentReachable() {
		// navigationHelper is static and shared by every instance of this activity.
		return navigationHelper.isReachable(this, "material");
	}

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

  /**
   * Maps the two unpinned detail styles to their pinned counterparts, so this screen always uses a
   * pinned style; any other style id passes through unchanged.
   */
  @Override
  protected int getDetailOverridesResId() {
    int result = super.getDetailOverridesResId();
    if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      result = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
      result = R.style.DetailOverrides_PinnedNoImage;
    }
    return result;
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    // Fixed type label reported to analytics for this screen.
    return "Photo";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Photogallery_1602819521_8717c9bbc5_activity_title);
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
