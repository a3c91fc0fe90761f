/*
 * Shows a swipeable full-screen gallery of photos bundled as app assets, with captions that can be
 * toggled, sharing, and setting a photo as wallpaper. Three parallel string resource arrays (file
 * names, titles, captions) are indexed by page position. The pager adapter reads them to build one
 * viewer fragment per page, and getPhotoPath builds the same asset path from the file array. The
 * captionState flag is shared by the options menu, the page-change callbacks and the adapter, and
 * it is saved and restored when the activity is recreated. Wallpaper requests pass through a
 * storage permission check before setWallpaper runs, while sharing copies the asset to internal
 * storage and sends it through a file provider URI.
 */
package com.mivorio.dev759880.app852471;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery179463_Content extends MivorioActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Bundle key under which onSaveInstanceState stores captionState and from which onCreate and
     * onRestoreInstanceState read it back.
     */
    private static final String CaptionSetting       = "CaptionState";
    /**
     * Item ids for the two context menu entries. onContextItemSelected tells the entries apart by
     * group id, so dispatch depends on the MENU_GROUP_* values, not on these.
     */
    private static final int MENU_ITEM_WALLPAPER = 0;
    private static final int MENU_ITEM_SHARE     = 0;


    /**
     * Single static helper shared by all instances; isParentReachable asks it whether the parent
     * screen can be reached.
     */
    private static final MivorioActivity.NavigationHelper navigationHelper
            = new MivorioActivity.NavigationHelper();
    PhotoViewPager  pager;
    PhotoPagerAdapter pagerAdapter;
    int             initialIndex = -1;

    /**
     * When true, onCreate opens the pager on the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex    = true;
    /**
     * False when the build flag disables wallpaper. In that case the context and options menus
     * omit the wallpaper entries, and setWallpaper and setAsWallpaper return at once.
     */
    private boolean wallpaperEnabled  = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled      = true;
    private boolean captionsEnabled   = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call. It is cleared by the receiver once
     * the change broadcast arrives, or by the IOException handler, so only wallpaper changes
     * started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Whether captions are shown on every page. It is overwritten in onCreate from the saved
     * bundle or captionsEnabled, and every new fragment is created with the current value.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Holds 2 once ensureStoragePermission runs. The rationale dialog's listener reads it when it
     * requests the permission, and onRequestPermissionsResult handles code 2.
     */
    private int storagePermissionRequestCode;
    /**
     * Obtained in onCreate and handed to each PhotoViewerFragment the adapter creates, so it must
     * be set before the pager asks for its first page.
     */
    private ImageCache imageCache = null;


    /**
     * Group ids given to the context menu entries and matched by onContextItemSelected.
     */
    private final static int MENU_GROUP_WALLPAPER = 1;
    private final static int MENU_GROUP_SHARE     = 3;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * While dragging, position is the page on the left and position + 1 is the page coming into
     * view. Updating both means the incoming page already shows the current caption state before
     * it settles.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This updates the page at position and the one after it, without animation.
        updatePhotoFragment(position, captionState, false);
        updatePhotoFragment(position + 1, captionState, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.currentView = null;
        updatePhotoFragment(position, captionState, false);
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179463_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Replaces the two unpinned detail styles returned by the base class with their pinned
     * counterparts, and passes any other style id through unchanged. For example,
     * DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;
        return resId;
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Class names of the possible parent screens, read from a string array resource.
     */
    @Override public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Falls back to the base class when the pager reports no current page.
        int position = pager.getCurrentItem();
        if (position == -1) return super.onContextItemSelected(item);
        // Entries are dispatched by group id. Group 2 is consumed without any action, and unknown
        // groups go to the base class.
        switch (item.getGroupId()) {
            case MENU_GROUP_SHARE:
                if (shareEnabled) {
                    // The chooser is null when the asset could not be copied or sharing is off; in
                    // that case nothing is started, but the item still counts as handled.
                    Intent shareIntent = createShareChooser(position);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            case MENU_GROUP_WALLPAPER:
                // Setting the wallpaper always starts with the permission check. setWallpaper then
                // runs either right away or later from onRequestPermissionsResult.
                if (wallpaperEnabled) ensureStoragePermission();
                return true;
            case 2:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery179463_activity_title);

        // If the bundle lacks the key, captions default to visible. A fresh start uses
        // captionsEnabled instead.
        if (savedInstanceState != null)
            captionState = savedInstanceState.getBoolean(CaptionSetting, true);
        else
            captionState = captionsEnabled;

        imageCache = ImageCache.getInstance(this);

        // The receiver must be registered here because onDestroy unregisters it unconditionally.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels for the current screen; on a display with
        // density 2.0 this gives 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // The adapter must be attached before setCurrentItem below, or the requested index has no
        // pages to move to.
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // -1 marks "no index given". Both a missing extras bundle and a missing key leave the
            // pager on its default first page.
            int indexPosition = extras != null
                    ? extras.getInt("index_position", -1)
                    : -1;
            if (indexPosition != -1) {
                pager.setCurrentItem(indexPosition, false);
            }
        }
        // An ad is requested here and again from onDelayedAdLoad, both into the same layout slot.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Only enabled features get entries, so the group ids handled in onContextItemSelected
        // cannot appear for disabled ones.
        if (wallpaperEnabled)
            menu.add(MENU_GROUP_WALLPAPER, MENU_ITEM_WALLPAPER, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(MENU_GROUP_SHARE, MENU_ITEM_SHARE, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is trimmed to the enabled features. Share is not removed but added in
        // code, always shown as an action with its own icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled) {
            // Uses the R.id.share id so that onOptionsItemSelected routes a tap on it to
            // createShareChooser.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);


    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Do anything right now that can be delayed right after the first screen appears
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.captions:
                // The current page is updated with animation, and the other live pages below
                // without.
                captionState = !captionState;
                // The visible page is updated with animation first; the loop below then updates
                // the other pages.
                int curPos = pager.getCurrentItem();
                updatePhotoFragment(curPos, captionState, true);
                // Apply the caption state to the other fragments that are still loaded.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // The adapter only holds weak references, so an entry can be missing or
                    // already cleared. Such pages are skipped and will pick up captionState from
                    // getItem when they are rebuilt.
                    WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
                    if (ref != null)
                        fragment = ref.get();
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    if (i != curPos && frag != null)
                        frag.setCaptionsVisible(captionState, false);
                }
                return true;
            case R.id.set_as_wallpaper:
                // No wallpaperEnabled check is needed here because the item is removed from the
                // menu when wallpaper is disabled, and setWallpaper checks the flag again anyway.
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the request code used by ensureStoragePermission. An empty result array
            // means the request was cancelled, and a denial does nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and reapplies the saved caption flag, defaulting to visible when the
        // key is absent.
        if (savedInstanceState != null)
            captionState = savedInstanceState.getBoolean(CaptionSetting, true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written after the base class has saved its own state, under the key read back by
        // onCreate and onRestoreInstanceState.
        if (savedInstanceState != null)
            savedInstanceState.putBoolean(CaptionSetting, captionState);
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
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Shows the success toast only while wallpaperPending is set, so wallpaper changes made
     * outside this activity produce no message.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds a PhotoViewerFragment for each position from the three parallel resource arrays. It
     * keeps a weak reference to each live fragment so the caption toggle can reach the loaded
     * pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to the last fragment instantiated there. Entries are cleared in
         * destroyItem but never removed, so a lookup can return a reference whose target is null.
         */
        Map<Integer, WeakReference<Fragment>> fragments;
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragments.get(position);
            // Clears the reference after the base class has removed the fragment, so later lookups
            // for this position see null.
            if (ref != null) ref.clear();
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file-name array. The title and caption arrays
            // must be at least as long, or getItem indexes past their end.
            String[] filenames = getResources().getStringArray(R.array.Gallery179463_photo_files);
            return filenames.length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            String[] photoFilenames = null;
            String[] photoTitles = null;
            String[] photoCaptions = null;
            String photoFilename = null;
            String photoTitle = null;
            String photoCaption = null;
            if (resources != null) {
                photoFilenames = resources.getStringArray(R.array.Gallery179463_photo_files);
                photoTitles = resources.getStringArray(R.array.Gallery179463_photo_titles);
                photoCaptions = resources.getStringArray(R.array.Gallery179463_photo_captions);
            }
            // A fragment is built only if all three arrays were read; otherwise the adapter gets
            // null for this page.
            boolean success = photoFilenames != null && photoTitles != null && photoCaptions != null;

            if (success) {
                // Uses the same asset folder prefix as getPhotoPath. For example, the entry
                // "a.jpg" becomes "Gallery179463/gallery_1/a.jpg".
                photoFilename = "Gallery179463/gallery_1/" + photoFilenames[position];
                photoTitle = photoTitles[position];
                photoCaption = photoCaptions[position];
                return PhotoViewerFragment.newInstance(photoFilename, photoTitle, photoCaption,
                        captionState, imageCache);
            } else {
                return null;
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the existing fragment for this position or creates one
            // through getItem. Any older reference is cleared and replaced, so the map always
            // points at the current instance.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment)obj;
                WeakReference<Fragment> ref = fragments.get(position);
                if (ref != null) ref.clear();
                fragments.put(position, new WeakReference<Fragment>(frag));
            }
            return obj;
        }

    }

    private Uri saveImageToGallery(int position, boolean forWallpaper) {


        // An empty path comes back when the position is out of range or its array entry is empty.
        String sourceFilename = getPhotoPath(position);

        String destFileName;
        String extension;
        if (sourceFilename != "") {
            Uri sourceUri = Uri.parse(sourceFilename);
            if (sourceUri != null) {
                String sourceFile = sourceUri.getLastPathSegment();
                // The extension keeps its dot and starts at the last one; for example,
                // "photo_3.jpg" gives ".jpg".
                extension = sourceFile.substring(sourceFile.lastIndexOf("."));
                // Wallpaper copies are named from the base "wallpaper", so repeated saves become
                // wallpaper.jpg, wallpaper1.jpg and so on.
                if (forWallpaper) {
                    if (sourceFile != null && !"".equals(sourceFile)) {
                        extension = sourceFile.substring(sourceFile.lastIndexOf("."));
                        destFileName = "wallpaper";
                    } else {
                        destFileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (sourceFile != null && !"".equals(sourceFile)) {
                        destFileName = sourceFile;
                    } else {
                        destFileName = "image";
                        extension = ".jpg";
                    }
                }
                Uri destUri = null;
                File destFile = null;
                File destinationFolder;
                // On API 8 and above the folder is placed under the system's public Pictures
                // directory. Below that, the same folder is built by hand under the external
                // storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) destinationFolder = new File(Environment.
                        getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), File.separator + "Moda Masculina 2020");
                else destinationFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Moda Masculina 2020");
                // Creates the folder on the first save so the existence checks in
                // buildUniqueFilePath run against a real directory.
                if (!destinationFolder.exists()) {
                    destinationFolder.mkdirs();
                }
                String destPath = destinationFolder.getAbsolutePath();
                if (destPath != null) {
                    String uniquePathFilename = buildUniqueFilePath(destPath,
                            destFileName,
                            extension);
                    if (uniquePathFilename != null) {
                        destUri = Uri.parse(uniquePathFilename);
                        if (destUri != null) destFile = new File(destUri.getPath());
                    }
                }
                if (destFile != null) {
                    try {
                        // The asset is copied through its file descriptor. The scan broadcast then
                        // lets the media store and gallery apps list the new image, which
                        // getMediaStoreUri later relies on.
                        copyAsset(getResources().getAssets().openFd(sourceFilename), destFile);
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy yields null so that setAsWallpaper shows its failure
                        // toast.
                        destUri = null;
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    /**
     * Creates an file URI appropriate for the application's needs. This method takes a base path,
     * file name, and extension and builds a unique filename from it by incrementing a counter
     * and testing for existence of the file.
     * @param basePath The full path to the folder in which to store the output file.
     * @param fileName The base filename
     * @param extension The filename extension
     * @return An absolute file uri.
     */
    private static String buildUniqueFilePath(String basePath, String fileName, String extension) {
        // Tries the bare name first and then appends a counter starting at 1. If wallpaper.jpg and
        // wallpaper1.jpg exist, the result is wallpaper2.jpg.
        String candidate = fileName + extension;
        File file = new File(basePath, candidate);
        int counter = 0;
        while (file.exists()) {
            counter++;
            candidate = fileName + counter + extension;
            file = new File(basePath, candidate);
        }

        return ContentResolver.SCHEME_FILE + "://" + basePath + File.separator + candidate;
    }

    /**
     * Checks write access to external storage before any wallpaper work. If access is granted,
     * setWallpaper runs at once for the current page. Otherwise the permission is requested, with
     * a rationale dialog first if the user has declined before, and the result arrives in
     * onRequestPermissionsResult under code 2.
     */
    private void ensureStoragePermission() {
        this.storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // If the user has already declined this permission, display a message before requesting.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message
                        = getString(R.string.file_save_permission_request);
                showPermissionDialog(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int button) {
                                // Only the OK button requests the permission; Cancel closes the
                                // dialog without any further call.
                                if (button == DialogInterface.BUTTON_POSITIVE) {
                                    // Request the permission
                                    ActivityCompat.requestPermissions(Gallery179463_Content.this,
                                            new String[]{Manifest.permission
                                                    .WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this, new String[]
                                {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    private void updatePhotoFragment(int position,
            boolean captionVisibility, boolean animate) {
        // Positions outside the adapter are dropped. onPageScrolled passes position + 1, which
        // equals getCount() on the last page; with 5 photos that is 5, and it is ignored.
        if (position < 0 || position >= pagerAdapter.getCount()) return;
        // instantiateItem returns the page's existing fragment or creates one, and it also
        // refreshes the adapter's weak-reference map for this position.
        PhotoViewerFragment frag
                = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
        if (frag != null)
            frag.setCaptionsVisible(captionVisibility, animate);
    }

    /**
     * Streams the asset into destFile through an 8192-byte buffer. Both streams are closed in the
     * finally block, and closing the buffered output also flushes it. Any IOException is logged
     * and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destFile) throws
            IOException {
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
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
     * One listener serves both buttons, so it must check which button was pressed.
     */
    private void showPermissionDialog(String message,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener);
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Copies the asset into the app's private files directory under a name made of the current
     * time in milliseconds plus the source extension, such as digits followed by ".png". It then
     * attaches a file provider URI with a read grant, so the receiving app can open a file it
     * could not otherwise reach.
     */
    private Intent buildShareIntent(int position) {
        if (!shareEnabled) return null;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String sourceFilename = getPhotoPath(position);

        if (sourceFilename != "") {
            String extension = sourceFilename.substring(sourceFilename.lastIndexOf("."));
            String filenameStamp = String.valueOf(System.currentTimeMillis());
            String destFileName = filenameStamp + extension;
            File destFile = new File(getFilesDir(), destFileName);

            //Copy the attachment to internal storage.

            try (InputStream stream = getAssets().open(sourceFilename);
                 FileOutputStream output = new FileOutputStream(destFile)) {
                int size;
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                while ((size = stream.read(buffer, 0, bufferSize)) > 0) {
                    output.write(buffer, 0, size);
                }
                // The authority is the package name plus ".provider", which must match a provider
                // declared for this package.
                Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                        getPackageName() + ".provider", destFile);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                // Any failure while copying or building the URI yields null, so callers start no
                // chooser.
                shareIntent = null;
            }
        } else shareIntent = null;
        return shareIntent;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using. It returns null when sharing is
     * off or buildShareIntent fails.
     */
    private Intent createShareChooser(int position) {
        Intent shareIntent;
        Intent chooser = null;
        if (!shareEnabled) return null;
        if (null != (shareIntent = buildShareIntent(position))) {
            chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return chooser;
    }

    /**
     * Builds the asset path for a page, using the same folder prefix as the adapter. An
     * out-of-range position or an empty array entry gives an empty path, which callers check
     * before opening anything.
     */
    private String getPhotoPath(int position) {
        String[] photoArray = getResources().getStringArray(
                R.array.Gallery179463_photo_files);
        String sourceFilename = "";
        if (position >= 0 && position < photoArray.length &&
                !"".equals(photoArray[position])) {
            sourceFilename = "Gallery179463/gallery_1/" +
                    photoArray[position];
        }
        return sourceFilename;
    }

    private void setWallpaper(final int position) {
        // Checked again here because the options menu path reaches this method without testing the
        // flag.
        if (!wallpaperEnabled) return;
        // On API 9 and above, or when WallpaperSupport.supportsAttachData() is true, the wallpaper goes
        // through the "set as" chooser. The direct setStream path below runs only otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachData()) {
            setAsWallpaper(position);
            return;
        }
        String sourceFilename = getPhotoPath(position);
        if (sourceFilename != "") {
            try {
                // The flag is set before setStream so that the change broadcast, which may arrive
                // right after the call, finds it set and shows the toast.
                wallpaperPending = true;
                InputStream stream = getResources().getAssets().open(sourceFilename);
                WallpaperManager.getInstance(this).setStream(stream);
                stream.close();
                getActivityTitleForAnalytics();
            } catch (IOException io) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Saves a copy of the photo to public Pictures, finds or creates its media store entry, and
     * offers a "set as" chooser through ACTION_ATTACH_DATA. If no activity can take it, it tries
     * WallpaperSupport's fallback screen and finally a direct setStream.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) return;
        String sourceFilename = getPhotoPath(position);
        if (sourceFilename != "") {
            // wallpaperEnabled is always true at this point because of the early return, so the
            // copy is named from the "wallpaper" base.
            Uri destUri = saveImageToGallery(position, wallpaperEnabled);
            if (destUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
                return;
            }
            Uri uri = getMediaStoreUri(this, new File(destUri.getPath()));
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent picker = Intent.createChooser(intent,
                        getString(R.string.set_as_chooser_title));
                // Needed for the chooser to run in its own task.
                picker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(picker);
                    return;
                } catch (ActivityNotFoundException ignored) {
                    if (WallpaperSupport.hasWallpaperFallback()) {
                        WallpaperSupport.launchWallpaperFallback(this);
                        return;
                    }
                    // No activity can handle the image; set the wallpaper directly.
                    try {
                        if (sourceFilename != "") {
                            try {
                                wallpaperPending = true;
                                InputStream stream = getResources().getAssets().open(sourceFilename);
                                WallpaperManager.getInstance(this).setStream(stream);
                                stream.close();
                                getActivityTitleForAnalytics();
                            } catch (IOException io) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException ignoredNull) { }
                }
            }
        }
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path and returns its
     * content URI, for example EXTERNAL_CONTENT_URI + "/42" for id 42. If there is no row and the
     * file exists, it inserts one and returns the new URI; otherwise it returns null. The cursor
     * is closed in finally on every return path.
     */
    private static Uri getMediaStoreUri(Context ctx, File file) {

        String path = file.getAbsolutePath();
        ContentResolver contentResolver = ctx.getContentResolver();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String[] { path };
        Cursor cursor = contentResolver.query(contentUri, new String[] {
                MediaStore.Images.Media._ID }, selection, selectionArgs, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int id = cursor.getInt(columnIndex);
                return Uri.withAppendedPath(contentUri, String.valueOf(id));
            }

            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return contentResolver.insert(contentUri, values);
            }

            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
