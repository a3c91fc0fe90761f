/*
 * Shows a swipeable gallery of bundled asset images, one PhotoViewerFragment per entry of the
 * photo_files string array, with caption toggling, sharing and setting the wallpaper.
 * PhotoPagerAdapter builds pages from the files, titles and captions arrays and keeps a weak
 * reference to each fragment it hands out; updateFragment and the captions menu item use these to
 * push caption visibility to live pages. Both wallpaper menus go through checkStoragePermission,
 * then setWallpaper, which either streams the asset into WallpaperManager or copies it to the
 * public pictures folder and offers it through an ACTION_ATTACH_DATA chooser. wallpaperPending
 * links a direct wallpaper write to the WALLPAPER_CHANGED receiver, which is registered in
 * onCreate and unregistered in onDestroy.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1602820029_aee2486360 extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares it; isParentReachable is its one use here.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    int selectedIndex = -1;
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    /**
     * Gates reading index_position from the launching intent in onCreate.
     */
    private boolean hasIndexExtra = false;
    /**
     * Read once per instance; it gates the wallpaper menu items, the context menu entry and both
     * wallpaper paths.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * True from a direct WallpaperManager write until the next WALLPAPER_CHANGED broadcast, so the
     * receiver toasts success only for changes this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a starting value: onCreate and onRestoreInstanceState overwrite it, and
     * onSaveInstanceState stores it under CaptionState.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Passed to every fragment getItem builds, so it must be set before the adapter is attached.
     */
    private ImageCache imageCache = null;
    /**
     * Set to 2 in checkStoragePermission, the same value onRequestPermissionsResult switches on.
     */
    private int permissionRequestCode;

    private Uri saveToGallery(int index, boolean forWallpaper) {
        File destFile = null;
        String assetPath = this.getAssetPath(index);
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String lastSegment = assetUri.getLastPathSegment();
                // The extension keeps its dot: a segment of a.png gives .png.
                String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                String baseName;
                if(forWallpaper) {
                    baseName = "wallpaper";
                    if(lastSegment != null && !"".equals(lastSegment)) {
                        extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    baseName = "image";
                    if(lastSegment != null && !"".equals(lastSegment)) {
                        baseName = lastSegment;
                    } else {
                        extension = ".jpg";
                    }
                }

                File pictureDirectory;
                // From FROYO on, Environment supplies the public pictures directory; older
                // releases build the same Pictures path under the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Moda Masculina 2020");
                } else {
                    pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Moda Masculina 2020");
                }

                // The mkdirs result is not checked; if the folder cannot be created, opening the
                // output file below throws and the method returns null.
                if(!pictureDirectory.exists()) {
                    pictureDirectory.mkdirs();
                }

                String filePath = pictureDirectory.getAbsolutePath();
                if(filePath != null) {
                    filePath = uniqueFileUri(filePath, baseName, extension);
                }

                Uri uri = null;
                if(filePath != null) {
                    uri = Uri.parse(filePath);
                    if(uri != null) {
                        destFile = new File(uri.getPath());
                    }
                }

                if(destFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; for a
                        // compressed asset it throws IOException and the method returns null.
                        AssetFileDescriptor descriptor = this.getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(descriptor, destFile);
                        // The scan broadcast makes the new file visible to gallery apps and lets
                        // MediaStore pick it up.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        uri = null;
                    }
                }

                return uri;
            }
        }

        return null;
    }

    /**
     * Returns the MediaStore content Uri of the image row whose DATA column equals the file's
     * absolute path. If no row matches but the file exists, it inserts a row holding only that
     * path and returns the new Uri; otherwise it returns null. The finally block closes the cursor
     * on every path, including both returns.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        try {
            if(cursor != null && cursor.moveToFirst()) {
                // When several rows share the path, only the first one the cursor returns is used.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else {
                if(file.exists()) {
                    ContentValues cv = new ContentValues();
                    cv.put(MediaStore.Images.Media.DATA, path);
                    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                } else {
                    return null;
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    // Returns a file:// URI in the directory for a name that is not taken yet, numbering it if needed.
    private static String uniqueFileUri(String folder, String baseName, String extension) {
        String name = baseName + extension;
        File destFile = new File(folder, name);
        int count = 0;
        // destFile is rebuilt from the new name after each step, so exists() always tests the
        // latest candidate.
        for(; destFile.exists(); destFile = new File(folder, name)) {
            count++;
            name = baseName + count + extension;
        }

        return "file://" + folder + File.separator + name;
    }

    /**
     * With WRITE_EXTERNAL_STORAGE already granted, it sets the current page as wallpaper at once.
     * Otherwise it requests the permission, going through a rationale dialog first when the system
     * says one should be shown. A grant then continues in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons share this listener, so cancel only dismisses.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            ActivityCompat.requestPermissions(Photogallery_1602820029_aee2486360.this, perms, Photogallery_1602820029_aee2486360.this.permissionRequestCode);
                        }

                    }
                };
                // The message is shown in a dialog with OK and cancel buttons before the system
                // permission prompt appears.
                String msg = this.getString(R.string.file_save_permission_request);
                this.showPermissionDialog(msg, okListener);
            } else {
                String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Same request code as the field set above, so the result lands in case 2 of
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, perms, 2);
            }
        } else {
            this.setWallpaper(this.pager.getCurrentItem());
        }

    }

    /**
     * Out-of-range positions are ignored, so callers may pass position + 1 on the last page.
     * instantiateItem returns the existing fragment or builds one, and the adapter records it in
     * fragmentCache.
     */
    private void updateFragment(int position, boolean captionsVisible, boolean animate) {
        if(position >= 0 && position < this.adapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment)this.adapter.instantiateItem(this.pager, position);
            if(f != null) {
                f.setCaptionsVisible(captionsVisible, animate);
            }
        }

    }

    /**
     * Streams the asset into dest in 8 KB chunks, replacing any existing file. Both streams are
     * closed in finally. Any IOException from reading, writing or closing is printed and rethrown,
     * which saveToGallery turns into a null Uri.
     */
    private static void copyAssetToFile(AssetFileDescriptor assets, File dest) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(assets.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(dest));

            int len;
            while((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(inStream != null) {
                    inStream.close();
                }

                if(outStream != null) {
                    // Closing the buffered stream flushes the last partial chunk to disk, so the
                    // copy is only complete after this call.
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }

    }

    /**
     * Tapping outside the dialog or pressing back only dismisses it; neither sends a permission
     * request.
     */
    private void showPermissionDialog(String msg, DialogInterface.OnClickListener ok) {
        (new AlertDialog.Builder(this)).setMessage(msg).setPositiveButton(android.R.string.ok, ok).setNegativeButton(android.R.string.cancel, ok).create().show();
    }

    /**
     * Copies the asset into the app's private files directory and returns an ACTION_SEND intent
     * carrying a content Uri for the copy from FileProviderWrapper, with the authority packageName
     * + .provider. It returns null when sharing is off, when the index has no asset, or when any
     * step throws.
     */
    private Intent createShareIntent(int imgIndex) {
        if(this.shareEnabled) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            String assetPath = this.getAssetPath(imgIndex);
            if(assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                // The name is the current time in milliseconds plus the asset's extension, so each
                // call writes a new file instead of reusing an earlier share's copy.
                String filename = System.currentTimeMillis() + extension;
                File sharedFile = new File(this.getFilesDir(), filename);

                try (InputStream input = this.getAssets().open(assetPath);
                     FileOutputStream fileOutput = new FileOutputStream(sharedFile)) {
                    byte[] buffer = new byte[1024];

                    int bufferLength;
                    // read returns -1 at end of stream, which the > 0 test also stops on.
                    while((bufferLength = input.read(buffer, 0, 1024)) > 0) {
                        fileOutput.write(buffer, 0, bufferLength);
                    }

                    Uri shareUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", sharedFile);
                    // Lets the receiving app open the provider Uri.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, shareUri);
                    return share;
                } catch (Exception ex) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled share_using; a null intent from
     * createShareIntent gives null here as well.
     */
    private Intent createShareChooser(int imgIndex) {
        if(this.shareEnabled) {
            Intent share = this.createShareIntent(imgIndex);
            if(share != null) {
                String title = this.getString(R.string.share_using);
                share = Intent.createChooser(share, title);
                return share;
            }
        }

        return null;
    }

    /**
     * Maps a page index to its asset path under the gallery_4 folder, e.g. index 0 with entry
     * x.jpg gives Photogallery_1602820029_aee2486360/gallery_4/x.jpg. An index outside photo_files
     * or an empty entry gives an empty string, which each caller here checks before using the
     * path.
     */
    private String getAssetPath(int imgIndex) {
        String[] imgFiles = this.getResources().getStringArray(R.array.Photogallery_1602820029_aee2486360_photo_files);
        return imgIndex >= 0 && imgIndex < imgFiles.length && !"".equals(imgFiles[imgIndex])?"Photogallery_1602820029_aee2486360/gallery_4/" + imgFiles[imgIndex]:"";
    }

    /**
     * Required by OnPageChangeListener; nothing depends on the scroll state.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Refreshes captions on the page at position and the next one without animation.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.updateFragment(position, this.captionsVisible, false);
        this.updateFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // The pager's currentView field is reset on each page change before captions on the new
        // page are refreshed.
        this.pager.currentView = null;
        this.updateFragment(position, this.captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Photogallery_1602820029_aee2486360_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Reports whether the parent screen registered under the key material can be reached.
     */
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts; any other style id from
     * the base class is returned unchanged.
     */
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Below GINGERBREAD, and only when WallpaperSupport reports no attach-data support, it writes
     * the asset straight into WallpaperManager. In every other case it hands off to
     * attachAsWallpaper. wallpaperPending is set before the write so that the WALLPAPER_CHANGED
     * broadcast shows the success toast. It is cleared again if opening or writing fails.
     */
    private void setWallpaper(int imgIndex) {
        if(this.wallpaperEnabled) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsAttachData()) {
                String assetPath = this.getAssetPath(imgIndex);
                if(assetPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream input = this.getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(input);
                        input.close();
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                    return;
                }
            } else {
                this.attachAsWallpaper(imgIndex);
            }

        }
    }

    /**
     * Saves the asset into the public pictures folder, turns the saved file into a MediaStore
     * content Uri, and offers it through an ACTION_ATTACH_DATA chooser so the user picks the app
     * that applies it. If no activity can take the chooser, it launches WallpaperSupport's
     * fallback when one exists. Otherwise it writes the asset directly to WallpaperManager, the
     * same way setWallpaper does.
     */
    private void attachAsWallpaper(int imgIndex) {
        if(this.wallpaperEnabled) {
            String assetPath = this.getAssetPath(imgIndex);
            if(assetPath != "") {
                // wallpaperEnabled is true here because of the check above, so the saved file is
                // named wallpaper plus the extension.
                Uri mediaUri = this.saveToGallery(imgIndex, this.wallpaperEnabled);
                if(mediaUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                mediaUri = findOrInsertMediaUri(this, new File(mediaUri.getPath()));
                if(mediaUri != null) {
                    Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
                    attach.setDataAndType(mediaUri, "image/*");
                    attach.putExtra("mimeType", "image/*");
                    // Lets the app chosen from the chooser read and write the MediaStore entry.
                    attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String chooserTitle = this.getString(R.string.set_as_chooser_title);
                    Intent chooser = Intent.createChooser(attach, chooserTitle);
                    // NEW_TASK lets the chosen app run in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();

                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException notFound) {
                        if(WallpaperSupport.hasWallpaperFallback()) {
                            WallpaperSupport.launchWallpaperFallback(this);
                            return;
                        }

                        // No app handles "set as": set the wallpaper directly from the asset.
                        try {
                            if(assetPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    InputStream input = this.getResources().getAssets().open(assetPath);
                                    WallpaperManager.getInstance(this).setStream(input);
                                    input.close();
                                    this.getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }

                                return;
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }

                }
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match the ones added in onCreateContextMenu: 1 runs the wallpaper permission flow
     * and 3 shares the current page. Group 2 is consumed without any action, and every other group
     * goes to the base class.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position = this.pager.getCurrentItem();
        if(position != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if(this.wallpaperEnabled) {
                        this.checkStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if(this.shareEnabled) {
                        Intent chooser = this.createShareChooser(position);
                        if(chooser != null) {
                            this.startActivity(chooser);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * captionsVisible and imageCache must be set before setAdapter, since getItem reads both
     * when pages are built.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Photogallery_1602820029_aee2486360_activity_title);
        // A saved bundle takes priority over the captionsEnabled default; a bundle without the key
        // gives true.
        this.captionsVisible = savedInstanceState != null?savedInstanceState.getBoolean("CaptionState", true):this.captionsEnabled;
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity and unregistered in onDestroy, so
        // wallpaperPending can be answered even while another app is in front.
        this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);
        this.adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // A 16dp gap between pages, converted to pixels, e.g. 32 px at a display density of 2.0.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);
        if(this.hasIndexExtra) {
            int position = -1;
            Bundle extras = this.getIntent().getExtras();
            if(extras != null) {
                position = extras.getInt("index_position", -1);
            }

            if(position != -1) {
                // false jumps straight to the page without the scroll animation.
                this.pager.setCurrentItem(position, false);
            }
        }

        LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
        // The same ad load runs again in onDelayedAdLoad.
        AdLoader.loadAd(this, adLayout, AdConfig.Placement.CONTENT);
    }

    /**
     * The group ids given here are the ones onContextItemSelected switches on; disabled features
     * get no entry.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // The share item is added in code rather than inflated.
        if(this.shareEnabled) {
            // Group 0 with id R.id.share sends taps to the share case in onOptionsItemSelected.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.Placement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Toggling captions animates only the current page. Other pages still referenced in
     * fragmentCache are updated without animation, and pages built later read captionsVisible in
     * getItem.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                this.updateFragment(currentItem, this.captionsVisible, true);

                for(int i = 0; i < this.adapter.getCount(); ++i) {
                    Fragment cached = null;
                    // A position that has no entry, or whose fragment was cleared or collected,
                    // yields null and is skipped.
                    WeakReference<Fragment> reference = this.adapter.fragmentCache.get(i);
                    if(reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    if(i != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }

                return true;
            case R.id.share:
                Intent chooser = this.createShareChooser(this.pager.getCurrentItem());
                if(chooser != null) {
                    this.startActivity(chooser);
                }
                return true;
            case R.id.set_as_wallpaper:
                this.checkStoragePermission();
                return true;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // A denial or an empty result does nothing.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setWallpaper(this.pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Restores the toggle saved by onSaveInstanceState before the base class restores its own
     * state.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Runs on every wallpaper change, whether this app or another one made it. It toasts only when
     * wallpaperPending is set, then clears the flag so the toast appears once. The chooser path in
     * attachAsWallpaper never sets the flag, so a wallpaper applied through another app shows no
     * toast here.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        public final void onReceive(Context context, Intent intent) {
            if(Photogallery_1602820029_aee2486360.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1602820029_aee2486360.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Builds pages on demand and records, per position, a weak reference to the fragment last
     * instantiated there. This lets the activity reach live pages without keeping destroyed ones
     * from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Entries are cleared but never removed, and put replaces by key, so the map holds at most
         * one entry per position.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The position is used on all three arrays, so titles and captions must be at least as
         * long as photo_files.
         */
        public final Fragment getItem(int position) {
            Resources res = Photogallery_1602820029_aee2486360.this.getResources();
            if(res != null) {
                String[] imgFiles = res.getStringArray(R.array.Photogallery_1602820029_aee2486360_photo_files);
                String[] imgTitles = res.getStringArray(R.array.Photogallery_1602820029_aee2486360_photo_titles);
                String[] imgCaptions = res.getStringArray(R.array.Photogallery_1602820029_aee2486360_photo_captions);
                if(imgFiles != null && imgTitles != null && imgCaptions != null) {
                    // Example: entry a.jpg at position 2 gives the path
                    // Photogallery_1602820029_aee2486360/gallery_4/a.jpg, shown with titles[2] and
                    // captions[2].
                    String assetPath = "Photogallery_1602820029_aee2486360/gallery_4/" + imgFiles[position];
                    return PhotoViewerFragment.newInstance(assetPath, imgTitles[position], imgCaptions[position], Photogallery_1602820029_aee2486360.this.captionsVisible, Photogallery_1602820029_aee2486360.this.imageCache);
                }
            }

            return null;
        }

        public final int getCount() {
            // Reads the array on each call, so the page count always equals the length of
            // photo_files.
            return Photogallery_1602820029_aee2486360.this.getResources().getStringArray(R.array.Photogallery_1602820029_aee2486360_photo_files).length;
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if(obj != null) {
                PhotoViewerFragment f = (PhotoViewerFragment)obj;
                WeakReference<Fragment> reference = this.fragmentCache.get(position);
                if(reference != null) {
                    // Clears the earlier reference for this position before it is replaced, so a
                    // stale fragment is no longer reachable through the map.
                    reference.clear();
                }

                this.fragmentCache.put(position, new WeakReference<Fragment>(f));
            }

            return obj;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the referent is cleared and the key stays; the next instantiateItem for this
            // position replaces the entry.
            WeakReference<Fragment> reference = this.fragmentCache.get(position);
            if(reference != null) {
                reference.clear();
            }

        }
    }
}
