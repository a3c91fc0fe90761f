/*
 * Shows a grid of photo thumbnails read from the app's assets and offers a long-press menu to set
 * a photo as wallpaper or share it. Tapping a thumbnail starts a detail activity with the tapped
 * index. Choosing "wallpaper" first makes sure storage write permission is granted, then calls
 * setWallpaper. That method either streams the asset straight into WallpaperManager or copies it
 * into the public Pictures folder, looks up its MediaStore URI and opens the "set as" chooser. The
 * wallpaperPending flag is shared with a broadcast receiver registered in onCreate and
 * unregistered in onDestroy; the receiver shows a success toast only for wallpaper changes started
 * here.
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

public class Gallery201211
extends MivorioActivity
implements ItemClickListener {

	/**
	 * Static so the nested static ThumbnailViewHolder can read it; it gates the wallpaper menu
	 * entry, setWallpaper, setAsImage and the context-menu handler.
	 */
	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    /**
     * Gates the share menu entry, the share branch of onContextItemSelected and getShareIntent.
     */
    private static boolean shareEnabled = true;
	
	/**
	 * Shared by every instance; isParentReachable asks it whether the parent screen can be
	 * reached.
	 */
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /*default*/GridAdapter adapter;

    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver only while it still holds
     * -1.
     */
    int themeColor = -1;
    private int lastIndex = -1;
    /**
     * Holds the grid index across the asynchronous permission request, so
     * onRequestPermissionsResult can act on the photo the user picked.
     */
    private int selectedPosition;
    /*default*/int pendingPermissionCode;
    /**
     * Set to true just before a stream is handed to WallpaperManager and cleared on failure or by
     * the receiver, so wallpaper changes made elsewhere produce no toast.
     */
    private boolean wallpaperPending = false;

    /**
     * The same instance must be passed to both registerReceiver in onCreate and unregisterReceiver
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * Non-static inner class, so it reads and clears the enclosing activity's wallpaperPending
     * flag.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver()
        {

        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only reacts once per wallpaper request started here; clearing the flag keeps a
            // later, unrelated change from repeating the toast.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri copyAssetToGallery(int index, boolean useWallpaperName) {
        Uri imageUri = null;
    	File dstFile = null;
    	
    	String assetPath = getAssetPath(index);
    	if (assetPath != "")
		{
	    	imageUri = Uri.parse(assetPath);
	    	if (imageUri != null)
	    	{
		    	String name = imageUri.getLastPathSegment();
		    	// The suffix keeps the dot, so "a.jpg" gives ".jpg".
		    	String imageSuffix = name.substring(name.lastIndexOf("."));
		    	if (useWallpaperName)
		    	{
		    		if (name != null && !"".equals(name))
		    		{
		    			imageSuffix = name.substring(name.lastIndexOf("."));
		    			name = "wallpaper";
		    		}
		    		else
		    		{
		    			name = "wallpaper";
		    			imageSuffix = ".jpg";
		    		}
		    	}
		    	else
		    	{
		    		if (name == null || "".equals(name))
		    		{
		    			name = "image";
		    			imageSuffix = ".jpg";
		    		}
		    	}

		    	String dstDir;
		    	File dirFile;
		    	// getExternalStoragePublicDirectory exists only from API 8 (Froyo); older releases
		    	// get the same Pictures path assembled by hand.
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		    	{
		    		dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Moda Masculina 2020");
		    	}
		    	else
		    	{
		            dstDir = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Moda Masculina 2020";
		    		dirFile = new File(dstDir);
		    	}
		    	if (!dirFile.exists())
		    	{
		    		// Creates any missing parent folders as well; its boolean result is not
		    		// examined.
		    		dirFile.mkdirs();
		    	}
		        dstDir = dirFile.getAbsolutePath();
		
		        if (dstDir != null)
		    	{
		    		dstDir = uniqueFilePath(dstDir, name, imageSuffix);
		    	}
		
		        if (dstDir != null)
		    	{
		    		imageUri = Uri.parse(dstDir);
		    		if (imageUri != null)
		    		{
		    			dstFile = new File(imageUri.getPath());
		    		}
		    	}
		        else
		        {
		            imageUri = null;
		        }
		
		        if (dstFile != null)
		    	{
		    		try {
			    		copyStream(getResources().getAssets().openFd(assetPath), dstFile);
			    		// Asks the media scanner to index the new file so it can appear in
			    		// MediaStore, which findMediaUri queries next.
			    		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
			    		sendBroadcast(mediaScanIntent);
		    		} catch (IOException e) {
						e.printStackTrace();
						// Returning null tells setAsImage the copy failed, and it then shows the
						// failure toast.
						imageUri = null;
					}
		    	}
	    	}
		}
    	
        return imageUri;
	}

    /**
     * Turns a file path into a MediaStore content URI. It first looks for a row whose DATA column
     * equals the absolute path and builds EXTERNAL_CONTENT_URI/<id> from it. If there is no row
     * yet, as can happen because the scan broadcast is asynchronous, but the file exists, it
     * inserts a row with that path. It returns null when the file does not exist, and the finally
     * block closes the cursor on every path.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        final String absolutePath = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { absolutePath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
	
	private static String uniqueFilePath(String path, String name, String suffix)
	{
		String filename = name + suffix;
		
	    {
		    File file = new File(path, filename);
		
		    int count = 0;
		    while (file.exists())
		    {
		    	count++;
		    	filename = name + count + suffix;
		    	file = new File(path, filename);
		    }
	    }
	    
	    return "file://" + path + File.separator + filename;
	}
    /**
     * Copies the asset in 8 KB chunks through buffered streams. It logs and rethrows any
     * IOException, so the caller learns of the failure. Input is closed before output, and closing
     * the output stream flushes its buffer to the file.
     */
    private static void copyStream(AssetFileDescriptor src, File dstFile) throws IOException {
    	InputStream input = null;
    	OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(src.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dstFile));
            
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally
        {
        	try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
            }
        }
    }
    
    /**
     * Maps a grid index to its asset path inside the Gallery201211/gallery_3 folder and returns an
     * empty string for an empty array entry. This reads photo_files, while the adapter reads
     * photo_index_files, so positions are used as indexes into both arrays.
     */
    private String getAssetPath(int index)
    {
		String[] files = getResources()
				.getStringArray(R.array.Gallery201211_photo_files);
        String result = "";

        if (!"".equals(files[index]))
        {
            result = "Gallery201211/gallery_3/" + files[index];
        }

		return result;
    }
    
    /**
     * Sets the photo at the given index as wallpaper, directly on old devices
     * and through the "set as" chooser otherwise.
     */
    private void setWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
	    	// The direct stream path is taken only on releases before Gingerbread when
	    	// WallpaperSupport reports no attach-data support; in every other case the chooser
	    	// flow in setAsImage is used.
	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperSupport.supportsAttachData())
	    	{
	            String assetPath = getAssetPath(index);
	            if (assetPath != "")
	            {
	    	    	try {
	                    // The flag must already be true when ACTION_WALLPAPER_CHANGED arrives
	                    // after setStream, or the receiver would skip the toast.
	                    this.wallpaperPending = true;
	                    InputStream is = getResources().getAssets().open(assetPath);
	    				WallpaperManager.getInstance(this).setStream(is);
	    				is.close();
	                    getActivityTitleForAnalytics();
	    			} catch (IOException e) {
	                    this.wallpaperPending = false;
	                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    			}
	            }
	    	}
	    	else
	    	{
	    		setAsImage(index);
	    	}
        }
    }
    
    /**
     * Copies the photo at the given index to the gallery and offers it to
     * other apps through the "set as" chooser.
     */
    private void setAsImage(int index)
    {
        if (wallpaperEnabled)
        {
            String assetPath = getAssetPath(index);
            if (assetPath != "")
            {
            	// Passes wallpaperEnabled, which is true inside this branch, so the copy is always
            	// saved under the "wallpaper" base name.
            	Uri uri = copyAssetToGallery(index, wallpaperEnabled);
                if (uri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // Apps that receive ATTACH_DATA get a MediaStore content URI with granted read and
                // write access rather than a raw file path.
                uri = findMediaUri(this, new File(uri.getPath()));
                if (uri != null) {
	                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	
	                intent.setDataAndType(uri, "image/*");
	                // Repeats the type as a "mimeType" extra for receivers that read it from the
	                // extras instead of the intent type.
	                intent.putExtra("mimeType", "image/*");
	                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	
	                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	                // NEW_TASK lets the chooser start in its own task.
	                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
	                getActivityTitleForAnalytics();
	                try {
	                	startActivity(chooser);
	                } catch (ActivityNotFoundException anfe) {
	                    // If no app can take the chooser, a fallback from WallpaperSupport is
	                    // tried first; otherwise the asset is streamed into WallpaperManager
	                    // directly, as in setWallpaper.
	                    if ( WallpaperSupport.hasWallpaperFallback())
                        {
                            WallpaperSupport.launchWallpaperFallback(this);
                        }
                        else
                        {
		                    try {
		                        if (assetPath != "")
		                        {
		                            this.wallpaperPending = true;
		                            InputStream is = getResources().getAssets().open(assetPath);
		                            WallpaperManager.getInstance(this).setStream(is);
		                            is.close();
		                            getActivityTitleForAnalytics();
		                        }
		                    } catch (IOException e) {
		                        this.wallpaperPending = false;
		                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		                    } catch (NullPointerException e) {
		                    }
                        }
	                }
                }
            }
        }
    }

	/**
	 * Supplies one square thumbnail per entry of the photo_index_files array; the item count is
	 * that array's length. Each bind asks the shared ImageCache for the drawable and also hands it
	 * an ImageLoadTask.
	 */
	public static final class GridAdapter 
		extends RecyclerView.Adapter<GridAdapter.ThumbnailViewHolder> 
	{
		private final LayoutInflater inflater;
		Resources resources;
		/*default*/String[] photoFiles;
		private ImageCache imageCache = null;
        private ItemClickListener itemClickListener;
		/**
		 * Side length in pixels of each square thumbnail, computed by the activity in onCreate.
		 */
		private int thumbSize;
        /*default*/int photoFilesResId = R.array.Gallery201211_photo_index_files;

		
		public GridAdapter(Context context, int thumbSize, ItemClickListener listener)
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(this.photoFilesResId);
            this.thumbSize = thumbSize;
            this.itemClickListener = listener;
		}

        @Override
        public final ThumbnailViewHolder onCreateViewHolder(ViewGroup v, int viewType) {
			View view = LayoutInflater.from(v.getContext())
					.inflate(R.layout.index_grid_entry, v, false);
            return new ThumbnailViewHolder(view, this.thumbSize, this
					.itemClickListener);
		}

		@Override
		public final int getItemCount() {
            return photoFiles.length; 
		}

		@Override
		public final void onBindViewHolder(ThumbnailViewHolder viewHolder, int index) {
            if (viewHolder != null && viewHolder.thumbnail != null)
            {
                // Uses the same asset folder prefix as getAssetPath.
                String assetPath = "Gallery201211/gallery_3/" + this.photoFiles[index];

                ImageLoadTask imageLoadTask = new ImageLoadTask(viewHolder.thumbnail, assetPath);
                // Tags the view with the path it is waiting for, so a recycled holder carries the
                // path of its most recent bind.
                viewHolder.thumbnail.setTag(assetPath);
                // A non-null result from the cache is shown at once; on null the image is left to
                // imageLoadTask, which was given the view and the path.
                BitmapDrawable bmd = this.imageCache.getDrawable(assetPath, imageLoadTask);
                if (bmd != null)
                {
                    viewHolder.thumbnail.setImageDrawable(bmd);
                    viewHolder.thumbnail.setTag(null); // Flag that it's been loaded
                }
            }
		}

	    /**
	     * Sends taps to the listener as adapter positions and builds the long-press menu from the
	     * two static flags.
	     */
	    public static final class ThumbnailViewHolder
	        extends RecyclerView.ViewHolder
	        implements View.OnClickListener, View.OnCreateContextMenuListener
	    {
	        ImageView thumbnail = null;

	        private ItemClickListener clickListener;
					
			public ThumbnailViewHolder(View v, int thumbSize, ItemClickListener listener)
			{
	            super(v);
				this.clickListener = listener;
				v.setOnClickListener(this);
				// The context menu is registered only when at least one of its entries can appear.
				if (wallpaperEnabled || Gallery201211.shareEnabled)
				{
					v.setOnCreateContextMenuListener(this);
				}
				
				this.thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
							
				if (thumbnail != null)
				{
					// Forces a square thumbnailSize by thumbnailSize cell.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}
			
			@Override
			public final void onClick(View v)
			{
	            if (clickListener != null)
				{
	                // The position can be RecyclerView.NO_POSITION (-1) while the holder is being
	                // removed; it is passed on as is.
	                int position = getAdapterPosition();
	                clickListener.onItemClick(position);
				}
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
	            // The adapter position becomes the menu item id, and the group id (1 for
	            // wallpaper, 3 for share) tells onContextItemSelected which action to take; an id
	            // of -1 is turned away there.
	            int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
    
    @Override
    public final void onItemClick(int index)
    {
        try {
            // The detail class is loaded by name; if the class cannot be found the exception is
            // swallowed and the tap does nothing. The detail activity reads the tapped index from
            // the "index_position" extra.
            Class<?> cls = Class.forName("com.mivorio.dev759880.app852471.Gallery201211_Content");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // Also called by both wallpaper methods, which discard the returned title.
        return getString(R.string.Gallery201211_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
	protected boolean isParentReachable()
    {
    	// Delegates to the shared helper with the fixed key "material".
    	return navigationHelper.isReachable(this, "material");
    }

    @Override
	public String[] getParentClassNamesArray()
    {
    	return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * thumbnailSize and columnCount are worked out in onCreate from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 and any other value select a single-column list.
     */
    private int layoutStyle = 1;
	
	@Override
	protected void setContentView()
    {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	protected boolean isToolbarEnabled()
    {
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
    {
		return false;
	}
	
	@Override
	protected boolean isDetailActivity()
    {
		return false;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        
        final IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the grid is built, so a wallpaper change started from this screen is
        // seen; onDestroy unregisters it.
        registerReceiver(this.wallpaperReceiver, wallpaperChangedFilter);
    
        if (this.themeColor == -1)
            this.themeColor = ThemeResolver.resolveColor(this);
    
        setToolbarTitle(R.string.Gallery201211_activity_title);
    
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // One third of the shorter screen side is the starting cell size. For 1080x1920:
            // min(360, 640) = 360, which gives 1080/360 = 3 columns of 360. For 1920x1080:
            // min(640, 360) = 360, and 1920/360 = 5 with a remainder, so the next line rounds up
            // to 6 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (((double)columnCount) < ((double)display.getWidth()) / ((double)thumbnailSize))
                columnCount++;
            // Recomputes the cell size from the final column count so the columns span the width,
            // up to integer rounding; 1920/6 = 320.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager;
            switch (layoutStyle) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            this.layoutManager = layoutManager;
            recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new GridAdapter(this, thumbnailSize, this);
            if (this.layoutStyle == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(this.adapter);
        }
      
		// Called again from onDelayedAdLoad, so the ad container is filled either at creation or
		// on the delayed signal.
		AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
	}
	    
    @Override
    public void onDelayedAdLoad() {
    	super.onDelayedAdLoad();
    	
		AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
    {
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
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
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the destroyed activity would keep
        // receiving broadcasts.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
    	
    	// The item id carries the adapter position set in onCreateContextMenu, so -1 means the
    	// holder had no valid position.
    	int index = item.getItemId();
    	if (index != -1)
    	{
            switch (item.getGroupId()) {
                case 1: // Wallpaper
                    if ( wallpaperEnabled)
                    {
                        // Request code 2 is the one onRequestPermissionsResult checks; the
                        // rationale dialog reads it from this field when OK is pressed.
                        this.pendingPermissionCode = 2;
                        this.selectedPosition = index;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // If the user denied before, a rationale dialog is shown first: OK
                            // repeats the request and Cancel does nothing. Otherwise the request
                            // is made at once.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String prompt = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener rationaleOnDialogClickListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int actionId) {
                                                switch (actionId) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(Gallery201211.this,
                                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                pendingPermissionCode);
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        break;
                                                }
                                            }
                                        };
                                (new AlertDialog.Builder(this)).setMessage(prompt)
                                        .setPositiveButton(android.R.string.ok, rationaleOnDialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, rationaleOnDialogClickListener)
                                        .create().show();
                            } else
                                ActivityCompat.requestPermissions(this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                        } else
                            setWallpaper(this.selectedPosition);
                    }
                    // The item counts as handled even when wallpaper is disabled, so it never
                    // reaches the superclass.
                    result = true;
                    break;
                // Group 2 is consumed without any action.
                case 2:
                    result = true;
                    break;
                case 3: // Share
                    if (shareEnabled)
                    {
                        Intent shareIntent = getShareIntent(index);
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
    	}
    	else
    	{
    		result = super.onContextItemSelected(item);
    	}
    	
    	return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 is handled here. A grant runs setWallpaper on the stored position, and a
        // denial or an empty result, as when the request is cancelled, does nothing.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(this.selectedPosition);
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a share chooser whose stream points at the app's FileAssetProvider authority followed
     * by the asset path, so the photo is served straight from assets without being copied. The
     * type is always "image/jpeg". It returns null when sharing is disabled or the array entry is
     * empty, and the caller then starts nothing.
     */
    Intent getShareIntent(int index)
	{
    	Intent shareIntent = null;
    	
       	if (shareEnabled)
       	{
    		Intent share = new Intent(android.content.Intent.ACTION_SEND);
    		share.setType("image/jpeg");
    		
    		String assetPath = this.getAssetPath(index);

    		if (assetPath != "")
			{
        		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev759880.app852471.provider.FileAssetProvider/" + String.valueOf(assetPath)));
	    		
		        shareIntent = Intent.createChooser(share, getString(R.string.share_using));
			}
       	}
    	
    	return shareIntent;
	}
	
}
