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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen that pages through the photos listed in the gallery's string arrays and offers
 * caption toggling, sharing and setting a photo as wallpaper.
 */
public class Gallery201211_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    private int permissionRequestCode;
    int lastIndex = -1;
    private boolean restorePosition = true;
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set only just before a direct WallpaperManager.setStream call, so the receiver shows its
     * toast for wallpaper changes this screen started, not for others.
     */
    private boolean wallpaperPending = false;

    /**
     * Starting value only; onCreate and onRestoreInstanceState overwrite it from saved state when
     * there is one.
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageCache imageCache = null;

    /**
     * Shows the success toast at most once per pending change, then clears the flag so later
     * wallpaper changes stay silent.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, 1).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Applies the caption state without animation to page paramInt and the page after it;
     * applyCaptionState ignores a position past the last page.
     */
    @Override
    public final void onPageScrolled(int paramInt1, float paramFloat, int positionOffsetPixels) {
        applyCaptionState(paramInt1, this.captionsVisible, false);
        applyCaptionState(paramInt1 + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int paramInt) {
        this.viewPager.currentView = null;
        // The second argument is false, so the page gets the caption state without the effect the
        // toggle applies to the current page.
        applyCaptionState(paramInt, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int paramInt) {
    }

    /**
     * Fragments are held only weakly, so this map never keeps a destroyed page alive; lookups can
     * therefore return null.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Weak references to the fragments created so far, keyed by page position.
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager paramFragmentManager) {
            super(paramFragmentManager);
        }

        /**
         * Null when the page was never created, was destroyed, or its fragment has been collected.
         */
        private Fragment getFragment(int paramInt) {
            WeakReference<Fragment> reference = this.fragments.get(Integer.valueOf(paramInt));
            return reference != null ? reference.get() : null;
        }

        public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
            super.destroyItem(paramViewGroup, paramInt, paramObject);
            // The key is kept and only the reference is cleared, so getFragment returns null for
            // this page afterwards.
            WeakReference<Fragment> localObject = this.fragments.get(Integer.valueOf(paramInt));
            if (null != localObject) {
                localObject.clear();
            }
        }

        /**
         * The count comes from the file list alone; the titles and captions arrays must be at
         * least as long, or getItem indexes past their end.
         */
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery201211_photo_files).length;
        }

        public final Fragment getItem(int paramInt) {
            Resources localResources = getResources();
            if (localResources == null)
                return null;
            String[] arrayOfString1 = localResources.getStringArray(R.array.Gallery201211_photo_files);
            String[] arrayOfString2 = localResources.getStringArray(R.array.Gallery201211_photo_titles);
            String[] arrayOfString3 = localResources.getStringArray(R.array.Gallery201211_photo_captions);
            if ((arrayOfString1 == null) || (arrayOfString2 == null) || (arrayOfString3 == null))
                return null;
            // New pages take captionsVisible at creation time, so pages built after a toggle
            // already match it. The path prefix must match getAssetPath.
            return PhotoViewerFragment.newInstance("Gallery201211/gallery_3/" + arrayOfString1[paramInt], arrayOfString2[paramInt], arrayOfString3[paramInt], captionsVisible, imageCache);
        }

        /**
         * Also used by applyCaptionState to reach a page's fragment; the base class may return an
         * existing fragment or create one, and either way the map entry is replaced with a fresh
         * reference.
         */
        public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
            Object localObject = super.instantiateItem(paramViewGroup, paramInt);
            if (localObject != null) {
                // Every item is assumed to be a PhotoViewerFragment; any other fragment type fails
                // the cast.
                localObject = (PhotoViewerFragment) localObject;
                WeakReference<Fragment> r = this.fragments.get(Integer.valueOf(paramInt));
                if (r != null)
                    r.clear();
                this.fragments.put(Integer.valueOf(paramInt), new WeakReference<Fragment>((Fragment) localObject));
            }
            return localObject;
        }
    }

    /**
     * Returns the asset-relative path of the photo, or an empty string when the position is
     * outside the photo list.
     */
    private String getAssetPath(int paramInt) {
        String str1 = "";
        String[] arrayOfString = getResources().getStringArray(R.array.Gallery201211_photo_files);
        if ((paramInt >= 0) && (paramInt < arrayOfString.length) && (!str1.equals(arrayOfString[paramInt])))
            str1 = "Gallery201211/gallery_3/" + arrayOfString[paramInt];
        return str1;
    }

    /**
     * Copies the whole asset into the file and closes both streams; an IOException is logged and
     * rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor paramAssetFileDescriptor, File paramFile) throws IOException {

        BufferedInputStream localObject1 = null;
        BufferedOutputStream localObject2 = null;
        int i;
        byte[] arrayOfByte;
        try {
            arrayOfByte = new byte[8192];
            localObject1 = new BufferedInputStream(paramAssetFileDescriptor.createInputStream());
            localObject2 = new BufferedOutputStream(new FileOutputStream(paramFile));
            while (true) {
                i = localObject1.read(arrayOfByte);
                if (i == -1)
                    break;
                localObject2.write(arrayOfByte, 0, i);
            }
        } catch (IOException paramException) {
            paramException.printStackTrace();
            throw paramException;
        } finally {
            try {
                if (localObject1 != null)
                    localObject1.close();
                if (localObject2 != null)
                    localObject2.close();
            } catch (IOException localIOException2) {
                localIOException2.printStackTrace();
                throw localIOException2;
            }
        }
    }

    private Intent createShareChooser(int paramInt) {
        if (!this.shareEnabled)
            return null;
        Intent localIntent = createShareIntent(paramInt);
        if (localIntent != null)
            localIntent = Intent.createChooser(localIntent, getString(R.string.share_using));
        return localIntent;
    }

    /**
     * Copies the asset into private storage under a timestamp name that keeps its extension, for
     * example "photo.jpg" at time 12345 becomes "12345.jpg", then shares it through a content URI.
     */
    private Intent createShareIntent(int paramInt) {
        if (!this.shareEnabled)
            return null;
        Intent localIntent = new Intent("android.intent.action.SEND");
        localIntent.setType("image/*");
        String str2 = getAssetPath(paramInt);
        String str3 = "";
        if (str2 != str3) {
            // Every photo file name must contain a dot; without one lastIndexOf returns -1 and
            // substring throws outside the try block.
            String str1 = str2.substring(str2.lastIndexOf("."));
            File localFile = new File(getFilesDir(), System.currentTimeMillis() + str1);
            try (InputStream str4 = getAssets().open(str2);
                 FileOutputStream localFileOutputStream = new FileOutputStream(localFile)) {
                byte[] arrayOfByte = new byte[1024];
                while (true) {
                    int i = str4.read(arrayOfByte, 0, 1024);
                    if (i <= 0)
                        break;
                    localFileOutputStream.write(arrayOfByte, 0, i);
                }
                // The authority is the package name plus ".provider"; receivers get a content URI
                // instead of a private file path.
                Uri localUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", localFile);
                // Flag 1 grants the receiving app read access to the content URI.
                localIntent.addFlags(1);
                localIntent.putExtra("android.intent.extra.STREAM", localUri);
                return localIntent;
            } catch (Exception localException) {
                return null;
            }
        }
        return null;
    }

    /**
     * Copies the photo into public Pictures, looks up its media-store URI and offers a "set as"
     * chooser; if no activity can handle that, falls back to the wallpaper chooser or to setting
     * the wallpaper directly.
     */
    private void setAsImage(int paramInt) {
        if (!wallpaperEnabled)
            return;
        String str1 = getAssetPath(paramInt);
        if (str1 != "") {
            Uri localUri = copyAssetToGallery(paramInt, wallpaperEnabled);
            if (localUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File localFile = new File(localUri.getPath());
            Uri localObject3 = findMediaUri(this, localFile);
            if (localObject3 != null) {
                Intent localIntent = new Intent("android.intent.action.ATTACH_DATA");
                localIntent.setDataAndType((Uri) localObject3, "image/*");
                localIntent.putExtra("mimeType", "image/*");
                // Flags 3 grant both read and write access to the media URI.
                localIntent.addFlags(3);
                localIntent = Intent.createChooser(localIntent, Gallery201211_Content.this.getString(R.string.set_as_chooser_title));
                // The chooser is started as a new task.
                localIntent.addFlags(268435456);
                getActivityTitleForAnalytics();
                try {
                    Gallery201211_Content.this.startActivity(localIntent);
                } catch (ActivityNotFoundException localActivityNotFoundException) {

                    if (WallpaperSupport.hasWallpaperFallback()) {
                        WallpaperSupport.launchWallpaperFallback(Gallery201211_Content.this);
                    }
                    else {
                        try {
                            if (str1 != "") {
                                try {
                                    // Raised before setStream so the WALLPAPER_CHANGED broadcast
                                    // finds it and shows the success toast; an IOException lowers
                                    // it again.
                                    wallpaperPending = true;
                                    InputStream localInputStream = getResources().getAssets().open(str1);
                                    WallpaperManager.getInstance(this).setStream(localInputStream);
                                    localInputStream.close();
                                    getActivityTitleForAnalytics();
                                } catch (IOException localIOException) {
                                    wallpaperPending = false;
                                    Toast.makeText(Gallery201211_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException localNullPointerException) {
                            // Ignored: the wallpaper simply stays unchanged.
                        }
                    }
                }

            }
        }
    }

    /**
     * SDK 9 and later, or devices with stream support, go through the "set as" flow; otherwise the
     * asset stream is handed straight to WallpaperManager.
     */
    private void setWallpaper(int paramInt) {
        if (!this.wallpaperEnabled)
            return;
        if ((Build.VERSION.SDK_INT >= 9) || (WallpaperSupport.supportsAttachData())) {
            setAsImage(paramInt);
            return;
        }
        String str = getAssetPath(paramInt);
        if (str != "")
            try {
                this.wallpaperPending = true;
                InputStream localInputStream = getResources().getAssets().open(str);
                WallpaperManager.getInstance(this).setStream(localInputStream);
                localInputStream.close();
                getActivityTitleForAnalytics();
                return;
            } catch (IOException localIOException) {
                this.wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
                return;
            }
    }

    /**
     * Positions outside the pager are ignored. Fetching the fragment via instantiateItem may
     * create it, which also registers it in the adapter's map.
     */
    private void applyCaptionState(int paramInt, boolean paramBoolean1, boolean paramBoolean2) {
        if ((paramInt < 0) || (paramInt >= this.pagerAdapter.getCount()))
            return;
        PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, paramInt);
        if (null != localPhotoViewerFragment)
            localPhotoViewerFragment.setCaptionsVisible(paramBoolean1, paramBoolean2);
    }

    // Copies the photo asset into the public Pictures folder and asks the media scanner to index it.
    private Uri copyAssetToGallery(int paramInt, boolean paramBoolean) {

        String assetPath = "";

        assetPath = getAssetPath(paramInt);

        if (assetPath == "")
            return null;

        Uri imageUri = Uri.parse(assetPath);
        if (imageUri == null)
        {
            return null;
        }

        String fileName = imageUri.getLastPathSegment();

        // The extension includes the dot; the asset name must contain one.
        String extension = fileName.substring(fileName.lastIndexOf("."));
        String fileDesc = fileName;

        // Wallpaper copies are always named "wallpaper" plus the extension, so repeated sets
        // become wallpaper.jpg, wallpaper1.jpg and so on.
        if (paramBoolean) {
            fileDesc = "wallpaper";
            if ((fileName == null) || ("".equals(fileName)))
            {
                fileDesc = "wallpaper";
                extension = ".jpg";
            } else {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileDesc = "wallpaper";
            }
        }
        else if ((fileName == null) || ("".equals(fileName)))
        {
            fileDesc = "image";
            extension = ".jpg";
        }

        Object localObject4;
        Object localObject6;
        // getExternalStoragePublicDirectory exists only from API 8; older devices build the
        // Pictures path by hand.
        if (Build.VERSION.SDK_INT >= 8)
            localObject4 = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "Moda Masculina 2020");
        else
            localObject4 = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Moda Masculina 2020");

        if (!((File) localObject4).exists()) {
            ((File) localObject4).mkdirs();
        }
        localObject4 = ((File) localObject4).getAbsolutePath();
        if (localObject4 != null)
            localObject4 = uniqueFilePath((String) localObject4, fileDesc, extension);

        Object localObject5;
        if (localObject4 != null) {
            localObject5 = Uri.parse((String) localObject4);
            if (localObject5 != null)
                localObject6 = new File(((Uri) localObject5).getPath());
            else
                localObject6 = null;
        } else {
            localObject6 = null;
            localObject5 = null;
        }

        try {

            if ((assetPath != null) && (imageUri != null) && (localObject6 != null)) {

                AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                copyStream(assetFileDescriptor, (File) localObject6);
                // Asks the media scanner to index the copy; findMediaUri may still find no row if
                // the scan has not finished yet.
                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", (Uri) localObject5);
                sendBroadcast(localIntent);

            }
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            localObject5 = null;
        }

        // Null comes back when no target path was built or the copy threw.
        return (Uri) localObject5;
    }

    /**
     * Both buttons share one listener, so the listener must check which button was pressed.
     */
    private void showPermissionRationale(String msg, DialogInterface.OnClickListener onClick) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).create().show();
    }

    private void requestStoragePermissionAndSet() {
        // Request code 2 is the one onRequestPermissionsResult handles; with permission already
        // granted, the wallpaper is set at once.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            setWallpaper(viewPager.getCurrentItem());

        } else {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery201211_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });

            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

            }
        }
    }

    private static String uniqueFilePath(String directory, String furtherSuffix, String suffix) {
        int n = 0;
        String fileName;
        for (fileName = furtherSuffix + suffix; new File(directory, fileName).exists(); fileName = furtherSuffix + n + suffix)
            n++;
        String absPath = "file://" + directory + File.separator + fileName;
        return absPath;
    }

    /**
     * Finds the media-store row whose DATA column equals the file path; if none exists and the
     * file is on disk, inserts one. Returns null only when both fail.
     */
    private static Uri findMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID.toString()},  MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    return uri;
                }
            }
            Uri ret = null;

            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                ret = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return ret;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery201211_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style is
     * returned unchanged.
     */
    protected int getDetailOverridesResId() {
        int i = super.getDetailOverridesResId();
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            i = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (i == R.style.DetailOverrides_UnpinnedNoImage)
            i = R.style.DetailOverrides_PinnedNoImage;
        return i;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onContextItemSelected(MenuItem paramMenuItem) {
        int i = this.viewPager.getCurrentItem();
        if (i != -1)
            switch (paramMenuItem.getGroupId()) {
                default:
                    return super.onContextItemSelected(paramMenuItem);
                // Group ids here match those added in onCreateContextMenu: 1 for wallpaper, 3 for
                // share.
                case 3:
                    if (!shareEnabled) {
                        break;
                    }
                    Intent localIntent = createShareChooser(i);
                    if (localIntent != null) {
                        startActivity(localIntent);
                    }
                case 2:
                    return true;
                case 1:
                    if (wallpaperEnabled) {
                        requestStoragePermissionAndSet();
                    }
            }
        else
            return super.onContextItemSelected(paramMenuItem);
        return true;
    }

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setToolbarTitle(R.string.Gallery201211_activity_title);
        // Saved state wins over the default; a bundle without the key yields true.
        this.captionsVisible = paramBundle != null ? paramBundle.getBoolean("CaptionState", true) : captionsEnabled;
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter paramIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered for the whole activity lifetime; onDestroy must keep the matching unregister.
        registerReceiver(this.wallpaperReceiver, paramIntentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = ((PhotoViewPager) findViewById(R.id.pager));
        // Unit 1 is dip, so the 16 dp page margin becomes 32 px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(1, 16.0F, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        int position = -1;
        // An "index_position" extra selects the starting page; -1 or a missing extra leaves the
        // pager on its first page.
        if (this.restorePosition) {
            Bundle localBundle = getIntent().getExtras();
            if (localBundle != null)
                position = localBundle.getInt("index_position", -1);
            if (position != -1)
                this.viewPager.setCurrentItem(position, false);
        }
        LinearLayout localLinearLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, localLinearLayout, AdConfig.Placement.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo) {
        super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
        paramContextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled)
            paramContextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (this.shareEnabled)
            paramContextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, paramMenu);
        if (paramMenu != null) {
            if (!this.captionsEnabled)
                paramMenu.removeItem(R.id.captions);
            if (!this.wallpaperEnabled)
                paramMenu.removeItem(R.id.set_as_wallpaper);
        }

        if (this.shareEnabled) {
            MenuItem localMenuItem = paramMenu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (localMenuItem != null) {
                // Action mode 2 keeps the share item always shown in the toolbar.
                localMenuItem.setShowAsAction(2);
                if (localMenuItem != null) {
                    localMenuItem.setShowAsAction(2);
                    localMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(paramMenu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout localLinearLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, localLinearLayout, AdConfig.Placement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {

        switch (paramMenuItem.getItemId()) {
            default:
                return super.onOptionsItemSelected(paramMenuItem);
            case R.id.set_as_wallpaper:
                requestStoragePermissionAndSet();
                break;
            case R.id.share:
                Intent localIntent = createShareChooser(this.viewPager.getCurrentItem());
                if (localIntent != null)
                    startActivity(localIntent);
                break;
            case R.id.captions:
                // The current page gets true as its second flag; other live pages are updated with
                // false, and pages created later read captionsVisible in getItem.
                this.captionsVisible = (!this.captionsVisible);

                int i = this.viewPager.getCurrentItem();
                applyCaptionState(i, this.captionsVisible, true);
                for (int j = 0; j < this.pagerAdapter.getCount(); j++) {
                    PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.getFragment(j);
                    if ((j == i) || (localPhotoViewerFragment == null))
                        continue;
                    localPhotoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
                }
                break;
        }
        return true;
    }

    public void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // A denied or cancelled request, which gives an empty grantResults array, does
                // nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(viewPager.getCurrentItem());
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    protected void onRestoreInstanceState(Bundle paramBundle) {
        if (paramBundle != null)
            this.captionsVisible = paramBundle.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(paramBundle);
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        // The key must match the one read in onCreate and onRestoreInstanceState.
        if (paramBundle != null)
            paramBundle.putBoolean("CaptionState", this.captionsVisible);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
}
