/*
 * Shows a grid of photo thumbnails read from app assets and lets the user open one, share it, or
 * set it as wallpaper. onCreate sizes square thumbnails from the display and gives them to
 * PhotoAdapter. The adapter's view holders report taps to onItemClick and build a context menu
 * whose group ids (1 wallpaper, 3 share) and item ids (adapter positions) drive
 * onContextItemSelected. Setting a wallpaper first needs write-storage permission, then either
 * streams the asset into WallpaperManager or copies it to the public Pictures folder, registers it
 * in MediaStore and offers an attach-data chooser. The wallpaperPending flag links those paths to
 * WallpaperChangeReceiver, which onCreate registers and onDestroy unregisters.
 */
package com.mivorio.dev759880.app852471;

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

/**
 * Implements ItemClickListener so that PhotoAdapter's view holders can route thumbnail taps back
 * to this activity.
 */
public class Gallery179461 extends MivorioActivity implements ItemClickListener {

    /**
     * Read once when the class loads. When false, the wallpaper menu entry is never added and both
     * setWallpaper and setImageAsWallpaper return without doing anything.
     */
    private static boolean canSetWallpaper = !BuildFlags.isWallpaperDisabled();
    /**
     * Nothing in this class assigns it, so the share entry is always offered.
     */
    private static boolean canShare = true;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code for the storage permission. It is set to 2 before prompting, so a request sent
     * from the rationale dialog reaches the requestCode == 2 branch of onRequestPermissionsResult.
     */
    int pendingPermissionRequest;
    /** The navigation helper. */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    /**
     * Adapter position picked from the context menu. It is kept so that setWallpaper can still use
     * it after the permission result comes back.
     */
    private int selectedPosition;
    PhotoAdapter adapter;
    
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver on first creation.
     */
    int themeColor = -1;    
    private int pendingIndex = -1;
    /**
     * Set just before a wallpaper is applied or handed off, and cleared on failure or when the
     * receiver reports a change. A wallpaper-changed broadcast shows the success toast only while
     * this is true.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * thumbnailSize and spanCount stay 0 until onCreate computes them from the display.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column list.
     */
    private int layoutMode = 1;
    


    private Uri copyAssetToPictures(int index, boolean isWallpaper) {
        String path = getAssetPath(index);

        Uri uri = null;
        if ((path != "") && (uri = Uri.parse(path)) != null) {
            String filename = uri.getLastPathSegment();
            String extension = filename.substring(filename.lastIndexOf("."));
            if (isWallpaper) {
                if ((filename == null) || ("".equals(filename))) {
                    filename = "wallpaper";
                    extension = ".jpg";
                }
                else {
                    extension = filename.substring(filename.lastIndexOf("."));
                    filename = "wallpaper";
                }
            }
            else {
                if ((filename == null) || ("".equals(filename))) {
                    filename = "image";
                    extension = ".jpg";
                }
            }

            File picturesFolder;
            // From Froyo on, the platform's public Pictures directory is used; older versions
            // build the same location by hand from the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Moda Masculina 2020");
            }
            else {
                picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Moda Masculina 2020");
            }

            // mkdirs also creates any missing parent folders before the copy is written.
            if (!picturesFolder.exists()) {
                picturesFolder.mkdirs();
            }
            String filePath = picturesFolder.getAbsolutePath();

            if (filePath != null) {
                filePath = uniqueFilePath(filePath, filename, extension);
            }

            Uri fileUri = null;
            File file = null;
            if (filePath != null) {
                fileUri = Uri.parse(filePath);
                if (fileUri != null) {
                    file = new File(fileUri.getPath());
                }
            }

            if (file != null) {
                try {
                    copyAssetToFile(getResources().getAssets().openFd(path), file);
                    // The media-scanner broadcast asks the system to index the new file. It is
                    // sent only after the copy succeeds.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                    // A null result makes setImageAsWallpaper show the failure toast.
                    fileUri = null;
                }
            }
            return fileUri;
        }
        return null;
    }

    /**
     * Returns a MediaStore content Uri for file. If a row whose DATA column equals the file's
     * absolute path already exists, that row's Uri is reused; if not, and the file exists, a new
     * row is inserted. The result is null when there is no row and no file.
     */
    private static Uri insertImageIntoMediaStore(Context context, File file) {
        String path = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, 
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The row id is appended to the external images content URI, so id 42 yields a Uri
                // ending in /42.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, String.valueOf(id));
            } else if (file.exists()) {
                // Only the DATA column is written, so MediaStore gets the path and nothing else.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            // Closing in finally releases the cursor on every return path above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFilePath(String path, String basename, String extension) {
        String filename = basename + extension;
        File file = new File(path, filename);
        int fileIndex = 0;
        while (file.exists() == true) {
            fileIndex++;
            filename = basename + fileIndex + extension;
            file = new File(path, filename);
        }
        return "file://" + path + File.separator + filename;
    }

    /**
     * Copies the whole asset into file, overwriting it. Errors are printed and then rethrown, so
     * callers such as copyAssetToPictures still see the failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
        InputStream  in   = null;
        OutputStream out  = null;
        try {
            byte[] buf = new byte[8192];

            in  = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 only at end of stream. Each pass writes exactly the bytes read,
            // which may be fewer than 8192.
            while (true) {
                int len = in.read(buf);
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        }
        finally {
            // Input is closed before output. Closing the buffered output also flushes its last
            // bytes to the file, so an error here can still mean an incomplete copy.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Maps a position to an asset path under Gallery179461/gallery_0/, or to "" when that array
     * entry is empty. index must lie within the array, or the array access throws.
     */
    private String getAssetPath(int index) {
         String[] photoFiles =
                getResources().getStringArray(R.array.Gallery179461_photo_files);
        if (!"".equals(photoFiles[index])) {
            return "Gallery179461/gallery_0/" + photoFiles[index];
        }
        else {
            return "";
        }
    }

    /**
     * Below Gingerbread, when attach-data is not supported, streams the asset straight into
     * WallpaperManager. Otherwise it hands off to setImageAsWallpaper and the chooser flow.
     */
    private void setWallpaper(int index) {
        if (canSetWallpaper) {
            if ((Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && (!WallpaperSupport.supportsAttachData())) {
                String path = getAssetPath(index);
                if (path != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast that
                        // follows is recognised as this activity's request.
                        wallpaperPending = true;
                        InputStream bmpStream = getResources().getAssets().open(path);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(bmpStream);
                        // If setStream throws, this close is skipped and the catch clears the
                        // pending flag and shows a toast instead.
                        bmpStream.close();
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                setImageAsWallpaper(index);
            }
        }
    }

    /**
     * Copies the asset to storage, gets a MediaStore Uri for it and offers an ACTION_ATTACH_DATA
     * chooser so that another app can apply it. canSetWallpaper is always true at the copy call,
     * so the copy is named "wallpaper".
     */
    private void setImageAsWallpaper(int index) {
        if (canSetWallpaper) {
            String path = getAssetPath(index);
            if (path != "") {
                Uri fileUri = copyAssetToPictures(index, canSetWallpaper);
                if (fileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // The copy is passed to the attach-data target as a MediaStore content Uri,
                // together with the read and write grant flags added below.
                Uri contentUri = insertImageIntoMediaStore(this, new File(fileUri.getPath()));
                if (contentUri != null) {
                    final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(contentUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | (Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    String title = getString(R.string.set_as_chooser_title);
                    final Intent chooser = Intent.createChooser(attachIntent, title);
                    // NEW_TASK lets the chooser start in a task of its own.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    }
                    catch (final ActivityNotFoundException anfe) {
                        // When no app accepts attach-data, WallpaperSupport's fallback is tried
                        // first. Without one, the asset is streamed into WallpaperManager, as in
                        // setWallpaper.
                        if (WallpaperSupport.hasWallpaperFallback()) {
                            WallpaperSupport.launchWallpaperFallback(this);
                        }
                        else {
                            try {
                                if (path != "") {
                                    try {
                                        // Marked pending before setStream, so the receiver can
                                        // report the change.
                                        wallpaperPending = true;
                                        InputStream bmpStream = getResources().getAssets().open(path);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(bmpStream);
                                        bmpStream.close();
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (final NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity for the tapped position. The class is looked up by name at run
     * time, and if it cannot be found the tap is ignored. CLEAR_TOP brings an existing instance
     * forward instead of stacking a new one.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> clazz = Class.forName("com.mivorio.dev759880.app852471.Gallery179461_Content");
            Intent activityIntent = new Intent(this, clazz);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, activityIntent);
        }
        catch (ClassNotFoundException cnfe) {
            /* nop */
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179461_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    public String[] getParentClassNamesArray() {
    	return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Whether or not the activity is enabled to display a parent page/button.
     */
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

    /**
     * Dispatches on the group ids set in onCreateContextMenu, using the item id as the adapter
     * position. Group 1 sets the wallpaper after a storage-permission check, and group 3 shares
     * the asset.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int index = item.getItemId();
        // -1 is the id a holder uses when getAdapterPosition had no position; such items are left
        // to the superclass.
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
           case 1:
               if (canSetWallpaper) {
                    pendingPermissionRequest = 2;
                    selectedPosition = index;
                    // Without WRITE_EXTERNAL_STORAGE the copy to Pictures cannot be made, so the
                    // permission is asked for first. The wallpaper is then set from
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) 
                            != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                         if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                             final String message = getString(R.string.file_save_permission_request);
                             final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                 @Override
                                 public final void onClick(DialogInterface dialog, int which) {
                                     if (which == DialogInterface.BUTTON_POSITIVE) {
                                         // The positive button sends the request using
                                         // pendingPermissionRequest, which is 2 here, like the
                                         // direct request below; cancel only closes the dialog.
                                         ActivityCompat.requestPermissions(Gallery179461.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
                                     }
                                 }
                             };
                             new android.support.v7.app.AlertDialog.Builder(this)
                             .setMessage(message)
                             .setPositiveButton(android.R.string.ok, listener)
                             .setNegativeButton(android.R.string.cancel, listener)
                             .create()
                             .show();
                         }
                         else {
                             ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                         }
                    }
                    else {
                        // Permission is already held, so the wallpaper is set at once.
                        setWallpaper(selectedPosition);
                    }
               }
               // Returns true whether or not wallpapers are enabled, so the event counts as
               // handled either way.
               return true;
            // onCreateContextMenu never adds group 2; such an item is handled without any action.
            case 2:
                break;
            case 3:
                if (canShare) {
                    Intent shareIntent = canShare ? new Intent(Intent.ACTION_SEND) : null;
                    if (shareIntent != null) {
                        shareIntent.setType("image/jpeg");
                        String path = getAssetPath(index);
                        if (path != "") {
                            // The stream Uri is a content Uri whose path is the asset path itself,
                            // so the share makes no copy to storage.
                            Uri shareUri = Uri.parse("content://com.mivorio.dev759880.app852471.provider.FileAssetProvider/".concat(String.valueOf(path)));
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else {
                            /* not going to work */
                            shareIntent = null;
                        }
                    }

                    // A null intent, which comes from an empty asset entry, means nothing is
                    // started.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Registers the wallpaper receiver, resolves the theme colour, sets up the thumbnail grid, and
     * loads the ad. If the layout has no recycler view, the list setup is skipped.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolveColor(this);
        }

        setToolbarTitle(R.string.Gallery179461_activity_title);
        
        recyclerView = (RecyclerView)findViewById(R.id.recycler);

        if (recyclerView != null) {
            final WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);

            final Display display = windowManager.getDefaultDisplay();
            // At least three thumbnails fit across. Worked example: a 1000x1800 display gives
            // min(333, 600) = 333; 1000 / 333 = 3; 3 < 3.003 rounds up to 4 columns; width 1000 /
            // 4 = 250. A 1080-wide display gives 360, exactly 3 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if ((double)spanCount < ((double)display.getWidth() / (double)thumbnailSize)) {
                spanCount++;
            }

            // Recomputing from the final column count makes the columns fill the width, apart from
            // integer remainder.
            thumbnailSize = display.getWidth() / spanCount;

            // Fixed size lets RecyclerView skip re-measuring itself when the adapter's content
            // changes.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // Spacing decoration is added only for the grid layout.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // The ad goes into contentAdLayout; onDelayedAdLoad loads into the same layout again.
        final LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    /**
     * Unregistering matches the registration in onCreate; without it the receiver would leak with
     * the destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles only request code 2, the storage request from the wallpaper menu. On grant the
     * wallpaper is set for selectedPosition; on denial nothing happens. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                setWallpaper(selectedPosition);
           }
           else {
               /* permission denied */
           }
       }
       else {
           super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       }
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

    /**
     * Supplies the layout in which onCreate looks for the recycler and ad views.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds one square thumbnail per entry of the index array. Images come through the shared
     * ImageCache, and holders get the column width and click listener given at construction.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        /**
         * Thumbnails come from this index array. getAssetPath reads a separate photo array, and
         * the two are matched by position.
         */
        int photoFilesArrayId = R.array.Gallery179461_photo_index_files;
        private ImageCache imageCache = null;
        private int columnWidth;
        private ItemClickListener clickListener;
        Resources resources;
        String[] photoFiles;

        public PhotoAdapter(Context context, int width, ItemClickListener listener) {
            inflater     = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId); 

            columnWidth = width;
            clickListener = listener;
        }


        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder)viewHolder;
            if ((photoViewHolder != null) && (photoViewHolder.thumbnail != null)) {
                // The same asset prefix as getAssetPath, but applied to the thumbnail index array.
                final String path = "Gallery179461/gallery_0/" + photoFiles[position];
                final ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, path);
                // The view is tagged with its path before the cache is asked.
                photoViewHolder.thumbnail.setTag(path);
                final BitmapDrawable drawable = imageCache.getDrawable(path, imageLoadTask);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    // A cached drawable is shown at once and the tag is cleared. Otherwise the tag
                    // stays as the path and the image is left to imageLoadTask.
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each entry inflates index_grid_entry and is sized to columnWidth by the holder.
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, columnWidth, clickListener);
        }

        /**
         * Holds one thumbnail and forwards its click and long-press menu to the activity by
         * adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int width, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The context menu is attached only when at least one of its two entries would be
                // shown.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is made square, width by width, matching the grid column.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            }
            
            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be -1 while an item is being removed or rebound; that
                    // value is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            /**
             * Group ids 1 and 3 select the action in onContextItemSelected, and the item id
             * carries the adapter position.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
    
    /**
     * Inner class so it can read and clear the activity's wallpaperPending. Any wallpaper change
     * while the flag is set produces a single success toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
 
        @Override
        public final void onReceive(Context context,Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
