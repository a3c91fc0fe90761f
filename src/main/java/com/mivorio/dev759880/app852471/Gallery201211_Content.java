/*
 * Shows a swipeable pager of photos stored as packaged assets, with captions that can be toggled,
 * sharing, and setting a photo as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per
 * entry of the photo file array. The page-change callbacks and the captions menu item push the
 * shared captionsVisible flag into live fragments through applyCaptionState. Sharing copies the
 * asset into the app's files directory and hands a provider URI to a chooser. Setting a wallpaper
 * first checks the storage permission, then copies the asset into the public Pictures folder,
 * looks up its media URI and offers an attach-data chooser, with direct WallpaperManager writes as
 * a fallback after which wallpaperReceiver confirms success with a toast. Caption state survives
 * recreation under the "CaptionState" key.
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
 * The activity is its own ViewPager listener so page changes can reapply the caption state; the
 * boolean flags below decide which menu entries and actions are offered.
 */
public class Gallery201211_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper is shared by every instance of this activity; only isParentReachable
     * consults it.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Request code for the storage permission; it is set to 2 before each request, matching the
     * case handled in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    int lastIndex = -1;
    /**
     * When true, onCreate jumps to the page given by the launching intent's "index_position"
     * extra.
     */
    private boolean restorePosition = true;
    /**
     * Read from the build flags once per instance; false removes the wallpaper menu entries and
     * makes setWallpaper and setAsImage return early.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared by wallpaperReceiver on the next
     * wallpaper-changed broadcast, so the success toast follows a write started here; an
     * IOException during the write resets it.
     */
    private boolean wallpaperPending = false;

    /**
     * Starts from captionsEnabled and is overwritten in onCreate from saved state; getItem passes
     * the current value to each new fragment.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Obtained in onCreate and passed to every fragment the adapter creates.
     */
    private ImageCache imageCache = null;

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy; it shows
     * the toast once and resets the flag, so later wallpaper changes stay silent.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Applies the caption state without animation to the page at position and the page after it;
     * applyCaptionState ignores a position past the last page.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        applyCaptionState(position, this.captionsVisible, false);
        applyCaptionState(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.viewPager.currentView = null;
        // The animate argument is false, so the page gets the caption state without the fade the
        // toggle applies to the current page.
        applyCaptionState(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Pages come from three parallel string arrays indexed by position (file names, titles and
     * captions), so titles and captions must hold at least as many entries as the file array,
     * whose length is the page count. The weak map lets the activity reach fragments that are
     * still alive without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Weak references to the fragments created so far, keyed by page position.
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns null both for a position never instantiated and for one whose fragment was
         * destroyed or garbage-collected.
         */
        private Fragment getFragment(int position) {
            WeakReference<Fragment> reference = this.fragments.get(position);
            return reference != null ? reference.get() : null;
        }

        /**
         * The reference is cleared but the map entry stays, so getFragment yields null for this
         * position until instantiateItem records a new fragment.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = this.fragments.get(position);
            if (null != reference) {
                reference.clear();
            }
        }

        public final int getCount() {
            // Re-reads the array on each call; titles and captions do not affect the count.
            return getResources().getStringArray(R.array.Gallery201211_photo_files).length;
        }

        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources == null)
                return null;
            String[] photoFilenames = resources.getStringArray(R.array.Gallery201211_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery201211_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery201211_photo_captions);
            if ((photoFilenames == null) || (photoTitles == null) || (photoCaptions == null))
                return null;
            // Asset paths are relative to the assets folder, e.g. file name a.jpg becomes
            // Gallery201211/gallery_3/a.jpg. Passing the current captionsVisible means a page
            // created after a toggle starts in the new state.
            return PhotoViewerFragment.newInstance("Gallery201211/gallery_3/" + photoFilenames[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment for this position when it has one and
            // otherwise calls getItem, which is why applyCaptionState can use this method as a
            // lookup.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> reference = this.fragments.get(position);
                if (reference != null)
                    reference.clear();
                // Replaces any earlier reference for this position with the fragment now in use.
                this.fragments.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return fragment;
        }
    }

    /**
     * Returns the empty string for a position outside the file array or for an empty file name;
     * callers check for that result and skip their work.
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        String[] photoFilenames = getResources().getStringArray(R.array.Gallery201211_photo_files);
        if ((position >= 0) && (position < photoFilenames.length) && (!"".equals(photoFilenames[position])))
            assetPath = "Gallery201211/gallery_3/" + photoFilenames[position];
        return assetPath;
    }

    /**
     * Copies the whole asset in 8 KB chunks until read returns -1. Both streams are closed in
     * finally, and any IOException is printed and rethrown to copyAssetToGallery.
     */
    private static void copyStream(AssetFileDescriptor assetFd, File file) throws IOException {

        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        int count;
        byte[] buffer;
        try {
            buffer = new byte[8192];
            input = new BufferedInputStream(assetFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                count = input.read(buffer);
                if (count == -1)
                    break;
                output.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Wraps the send intent in a chooser titled with the share_using string. It returns null when
     * sharing is off or the intent could not be built, and both callers check for null before
     * startActivity.
     */
    private Intent createShareChooser(int position) {
        if (!this.shareEnabled)
            return null;
        Intent shareIntent = createShareIntent(position);
        if (shareIntent != null)
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        return shareIntent;
    }

    /**
     * Each call writes a fresh copy of the asset into the app's private files directory, named
     * with the current time in milliseconds plus the asset's extension. A content URI for that
     * copy is then built through FileProviderWrapper with the authority package name +
     * ".provider".
     */
    private Intent createShareIntent(int position) {
        if (!this.shareEnabled)
            return null;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            // The extension keeps its dot, e.g. an asset ending in a.png gives ".png".
            String extension = assetPath.substring(assetPath.lastIndexOf("."));
            File copyFile = new File(getFilesDir(), System.currentTimeMillis() + extension);
            try (InputStream input = getAssets().open(assetPath);
                 FileOutputStream output = new FileOutputStream(copyFile)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    // Copies in 1 KB chunks; a read of zero or less ends the loop.
                    int count = input.read(buffer, 0, 1024);
                    if (count <= 0)
                        break;
                    output.write(buffer, 0, count);
                }
                Uri providerUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", copyFile);
                // The receiving app gets read access to the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, providerUri);
                return shareIntent;
            } catch (Exception e) {
                // A failure while opening, copying or building the URI yields null, which callers
                // treat as nothing to share.
                return null;
            }
        }
        return null;
    }

    /**
     * Copies the asset into the public Pictures folder, resolves its MediaStore content URI and
     * offers it through an ACTION_ATTACH_DATA chooser so the user picks the app that applies it.
     * When no activity handles the chooser, WallpaperSupport's fallback runs if there is one;
     * otherwise the asset stream is written to WallpaperManager directly.
     */
    private void setAsImage(int position) {
        if (!wallpaperEnabled)
            return;
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            // wallpaperEnabled is true here because of the early return above, so the copy is
            // named wallpaper, wallpaper1 and so on.
            Uri fileUri = copyAssetToGallery(position, wallpaperEnabled);
            if (fileUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(fileUri.getPath());
            Uri mediaUri = findMediaUri(this, file);
            // Without a media URI the method ends quietly, with no chooser and no toast.
            if (mediaUri != null) {
                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(mediaUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // Both read and write access to the media URI are granted.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                attachIntent = Intent.createChooser(attachIntent, Gallery201211_Content.this.getString(R.string.set_as_chooser_title));
                attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    Gallery201211_Content.this.startActivity(attachIntent);
                } catch (ActivityNotFoundException anfe) {

                    if (WallpaperSupport.hasWallpaperFallback()) {
                        WallpaperSupport.launchWallpaperFallback(Gallery201211_Content.this);
                    }
                    else {
                        try {
                            if (assetPath != "") {
                                try {
                                    // Set before the write so the wallpaper-changed broadcast the
                                    // write triggers finds the flag and shows the success toast;
                                    // the catch resets it.
                                    wallpaperPending = true;
                                    InputStream input = getResources().getAssets().open(assetPath);
                                    WallpaperManager.getInstance(this).setStream(input);
                                    input.close();
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(Gallery201211_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // Ignored: the wallpaper simply stays unchanged.
                        }
                    }
                }

            }
        }
    }

    /**
     * From Gingerbread on, or where WallpaperSupport reports attach-data support, this delegates
     * to setAsImage. Otherwise it writes the asset straight to WallpaperManager, using the same
     * wallpaperPending handshake with the receiver.
     */
    private void setWallpaper(int position) {
        if (!this.wallpaperEnabled)
            return;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperSupport.supportsAttachData())) {
            setAsImage(position);
            return;
        }
        String assetPath = getAssetPath(position);
        if (assetPath != "")
            try {
                this.wallpaperPending = true;
                InputStream input = getResources().getAssets().open(assetPath);
                WallpaperManager.getInstance(this).setStream(input);
                input.close();
                getActivityTitleForAnalytics();
                return;
            } catch (IOException e) {
                this.wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
    }

    /**
     * Ignores positions outside 0..count-1, which covers -1 and position + 1 on the last page.
     * instantiateItem returns the live fragment or builds one, so the state reaches a page even
     * before the pager has shown it.
     */
    private void applyCaptionState(int position, boolean visible, boolean animate) {
        if ((position < 0) || (position >= this.pagerAdapter.getCount()))
            return;
        PhotoViewerFragment photoFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
        if (null != photoFragment)
            photoFragment.setCaptionsVisible(visible, animate);
    }

    // Copies the photo asset into the public Pictures folder and asks the media scanner to index it.
    private Uri copyAssetToGallery(int position, boolean useWallpaperName) {

        String assetPath = getAssetPath(position);

        if (assetPath == "")
            return null;

        Uri imageUri = Uri.parse(assetPath);
        if (imageUri == null)
        {
            return null;
        }

        // Example: asset Gallery201211/gallery_3/a.jpg gives the last segment a.jpg and the
        // extension ".jpg"; with useWallpaperName the target becomes wallpaper.jpg in the Pictures
        // subfolder, or wallpaper1.jpg, wallpaper2.jpg when earlier ones exist.
        String fileName = imageUri.getLastPathSegment();

        String extension = fileName.substring(fileName.lastIndexOf("."));
        String fileDesc = fileName;

        if (useWallpaperName) {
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

        File folder;
        File file;
        // The public-directory API is used from Froyo on; before that, the Pictures path is
        // assembled under the external storage root. Both branches end in the same subfolder name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Moda Masculina 2020");
        else
            folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Moda Masculina 2020");

        // If the folders cannot be created, the copy below fails with an IOException and the
        // method returns null.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String filePath = folder.getAbsolutePath();
        if (filePath != null)
            filePath = uniqueFilePath(filePath, fileDesc, extension);

        Uri fileUri;
        if (filePath != null) {
            fileUri = Uri.parse(filePath);
            if (fileUri != null)
                file = new File(fileUri.getPath());
            else
                file = null;
        } else {
            file = null;
            fileUri = null;
        }

        try {

            if ((assetPath != null) && (imageUri != null) && (file != null)) {

                AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                copyStream(assetFileDescriptor, file);
                // The scan broadcast is asynchronous, so the file may not be in the media store
                // yet when findMediaUri runs; findMediaUri inserts a row itself in that case.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                sendBroadcast(mediaScanIntent);

            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from opening or copying makes the result null, which setAsImage
            // reports with a failure toast.
            fileUri = null;
        }

        // Null comes back when no target path was built or the copy threw.
        return fileUri;
    }

    /**
     * Both buttons share one listener, which must check which button was pressed.
     */
    private void showPermissionRationale(String msg, DialogInterface.OnClickListener onClick) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).create().show();
    }

    /**
     * Request code 2 must match the case in onRequestPermissionsResult, where a grant continues
     * with setWallpaper on whichever page is current at that moment.
     */
    private void requestStoragePermissionAndSet() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            setWallpaper(viewPager.getCurrentItem());

        } else {

            // After an earlier denial a rationale dialog is shown first; the permission is
            // requested again only when the user presses OK, and Cancel leaves everything
            // unchanged.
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

    private static String uniqueFilePath(String directory, String baseName, String extension) {
        int n = 0;
        String fileName;
        for (fileName = baseName + extension; new File(directory, fileName).exists(); fileName = baseName + n + extension)
            n++;
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path and returns its
     * content URI built from the row id. With no row and an existing file, it inserts a row
     * holding only the path and returns the insert's URI, which may be null; a missing file gives
     * null. The finally closes the cursor on every return path.
     */
    private static Uri findMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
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
     * Maps the two unpinned detail styles to their pinned counterparts; any other style from the
     * superclass passes through unchanged.
     */
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;
        return resId;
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

    /**
     * Group ids match those added in onCreateContextMenu: 1 for wallpaper, 3 for share. After
     * starting the share chooser, case 3 falls through to case 2 and returns true. A disabled
     * share breaks out and also returns true, as does case 1 after the permission request.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position = this.viewPager.getCurrentItem();
        if (position != -1)
            switch (item.getGroupId()) {
                default:
                    return super.onContextItemSelected(item);
                case 3:
                    if (!shareEnabled) {
                        break;
                    }
                    Intent shareIntent = createShareChooser(position);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                case 2:
                    return true;
                case 1:
                    if (wallpaperEnabled) {
                        requestStoragePermissionAndSet();
                    }
            }
        else
            return super.onContextItemSelected(item);
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery201211_activity_title);
        // A saved bundle takes priority over the default, so captions hidden before rotation stay
        // hidden; a bundle without the key gives true.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        // The cache must exist before the adapter is attached, because getItem passes it to each
        // fragment.
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole activity lifetime.
        registerReceiver(this.wallpaperReceiver, wallpaperFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = ((PhotoViewPager) findViewById(R.id.pager));
        // The 16 dp page margin becomes 32 px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        int position = -1;
        // A value of -1 means no starting page was passed. Otherwise the pager jumps to that page
        // without smooth scrolling, after the adapter is set.
        if (this.restorePosition) {
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                position = extras.getInt("index_position", -1);
            if (position != -1)
                this.viewPager.setCurrentItem(position, false);
        }
        // The same layout is loaded again when onDelayedAdLoad runs.
        LinearLayout adLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, adLayout, AdConfig.Placement.CONTENT);
    }

    /**
     * Group ids 1 and 3 are the values onContextItemSelected switches on; each entry appears only
     * when its feature is enabled.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (this.shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Inflated items for disabled features are removed. The share item is added in code with id
     * R.id.share, which onOptionsItemSelected handles.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled)
                menu.removeItem(R.id.captions);
            if (!this.wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // The share item is always shown in the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.Placement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Handled ids return true and unknown ids go to the superclass; the wallpaper item goes
     * through the storage permission check first.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case R.id.set_as_wallpaper:
                requestStoragePermissionAndSet();
                break;
            case R.id.share:
                Intent shareIntent = createShareChooser(this.viewPager.getCurrentItem());
                if (shareIntent != null)
                    startActivity(shareIntent);
                break;
            case R.id.captions:
                // The current page changes with animation; other live pages are updated without,
                // and pages created later read captionsVisible in getItem.
                this.captionsVisible = (!this.captionsVisible);

                int currentItem = this.viewPager.getCurrentItem();
                applyCaptionState(currentItem, this.captionsVisible, true);
                // Visits every position, but only fragments still held in the weak map are
                // updated; the current item was already handled with animation above.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) this.pagerAdapter.getFragment(i);
                    if ((i == currentItem) || (photoFragment == null))
                        continue;
                    photoFragment.setCaptionsVisible(this.captionsVisible, false);
                }
                break;
        }
        return true;
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the storage request. Without a grant nothing happens, and an empty result array,
     * as when the request is interrupted, counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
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

    /**
     * Reads the same key as onCreate and onSaveInstanceState, defaulting to true.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the flag that onCreate and onRestoreInstanceState read back.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean("CaptionState", this.captionsVisible);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * The layout must contain the pager and contentAdLayout ids that onCreate looks up.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
}
