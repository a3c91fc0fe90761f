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
import android.content.res.AssetManager;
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

public class Gallery179463 extends MivorioActivity implements ItemClickListener {

	private static final int PERMISSIONS_REQUEST_FILE_SAVE = 2;
	/**
	 * These flags are static, so the nested static holder can read them without holding an
	 * activity.
	 */
	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static NavigationHelper navigationHelper = new NavigationHelper();
	
	int storagePermissionRequestCode;
	
	private int pendingIndex;
	
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	
	int themeColor = -1;
	private int useIntentIndex = -1;
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutMode = 1; //0=List, 1=Grid


	
	/**
	 * Saves the image file identified by {@code index} into the public pictures directory of the device.
	 * 
	 * @param index the index of the image that should be exported to the device gallery.
	 * @param wallpaper whether the saved file should be named as a wallpaper.
	 * @return a file Uri leading to the saved image file, or null if no path could be built.
	 */
	private Uri saveImageToGallery(int index, boolean wallpaper) {
		//The path to the image file inside the assets folder.
		String assetImagePath = getPhotoPath(index);
		//The target Uri to the image file inside the device gallery.
		Uri targetUri = null;
		
		//If the path to the image is not empty
		if (assetImagePath != "") {
			Uri sourceUri = Uri.parse(assetImagePath);
			
			//If the path to the asset image could be parsed into a uri.
			if (sourceUri != null) {
				//Strip filename and extension
				String imageName = sourceUri.getLastPathSegment();
				String imageExt = imageName.substring(imageName.lastIndexOf("."));
				//Choose the file name depending on whether the image is saved as a wallpaper.
				if (wallpaper) {
					if (imageName != null && !"".equals(imageName)) {
						imageExt = imageName.substring(imageName.lastIndexOf("."));
						imageName = "wallpaper";
					} else {
						imageName = "wallpaper";
						imageExt = ".jpg";
					}
				} else {
					if (imageName != null && !"".equals(imageName)) {
					} else {
						imageName = "image";
						imageExt = ".jpg";
					}
				}
				
				//Create the directory (if necessary) where the images will be saved in.
				File saveFolder;
				// From API 8 the public Pictures directory is used, while older versions build the
				// same path under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveFolder = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Moda Masculina 2020");
				} else {
					saveFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Moda Masculina 2020");
				}
				if (!saveFolder.exists()) {
					// Creates any missing parent directories before a file is written there.
					saveFolder.mkdirs();
				}
				String targetPath = saveFolder.getAbsolutePath();
				//Build the path to the image inside the gallery directory.
				if (targetPath != null) {
					targetPath = buildUniqueFilePath(targetPath, imageName, imageExt);
				}
				
				//Create a target uri if a path was created.
				File imageFile = null;
				if (targetPath != null) 
				{ 
					// Parsing the file Uri and reading getPath() gives the plain filesystem path
					// the copy is written to.
					targetUri = Uri.parse(targetPath); 
					if (targetUri != null) {
						imageFile = new File(targetUri.getPath());
					}
				}
				
				//Try to copy the image file
				if (imageFile != null) {
					try {
						AssetManager assetManager = getResources().getAssets();
						AssetFileDescriptor assetFd = assetManager.openFd(assetImagePath);
						
						Uri retVal = targetUri;
						
						//Copy image from assets to target uri.
						copyAsset(assetFd, imageFile);
						
						
						// Asks the media scanner to index the new file so it shows up in the
						// device gallery.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retVal);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						targetUri = null;
					}
				}
			}
		}
		
		// This is null when no target path was built or the copy failed with an IOException.
		return targetUri;
	}
	
	/**
	 * Returns the MediaStore content Uri for a file. It reuses the row whose DATA column matches
	 * the absolute path, inserts a new row if none exists but the file does, and returns null if
	 * the file is missing.
	 */
	private static Uri getMediaStoreUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor
						.getColumnIndex(MediaStore.MediaColumns._ID));
				// The row id is appended to the images collection Uri. For example, id 42 gives
				// .../images/media/42.
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
			} else if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Constructs a unique file path.
	 * @return the full file uri.
	 */
	private static String buildUniqueFilePath(String baseFolderPath, String filename, String fileExt)
	{
		String retVal = null;
		
		int pathNameSuffix = 0;
		File outputFile = new File(baseFolderPath, filename + fileExt);
		// Appends an increasing number until the name is free, so an existing file is never
		// overwritten. For example, wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg.
		while(outputFile.exists()) {
			outputFile = new File(baseFolderPath, filename + (++pathNameSuffix) + fileExt);
		}
		retVal = "file://" + baseFolderPath + File.separator + outputFile.getName();
		
		return retVal;
	}
	
	/**
	 * Streams the asset into the file in 8192-byte chunks. Both streams are closed in finally, and
	 * an IOException is printed and then rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor assetFd, File targetFile) throws IOException {
		//Open the streams.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            //Copy the asset.
            byte[] buffer = new byte[8192];
            int len = 0;
            while((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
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
	 * Returns the path leading to the photo referenced by {@code thumbIndex}.
	 * @param thumbIndex the index of the photo which path should be returned.
	 * @return the path leading to the photo.
	 */
	private String getPhotoPath(int thumbIndex) {
		String photoPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery179463_photo_files);
		// The index must lie within the photo_files array. An empty entry yields "", which every
		// caller checks for before using the path.
		if (!"".equals(photoFiles[thumbIndex])) {
			photoPath = "Gallery179463/gallery_1/" + photoFiles[thumbIndex];
		}
		return photoPath;
	}
	
	/**
	 * Sets the photo at position {@code index} as system wallpaper.
	 * @param index the index of photo which should be set as wallpaper.
	 */
	private void setAsWallpaper(int index) {
		//Check if wallpaper setting is enabled.
		if (wallpaperEnabled) {
			//Check if this version supports the internal wallpaper implementation.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsAttachData()) {
				//Resolve the the wallpaper image path.
				String wallpaperPath = getPhotoPath(index);
				if (wallpaperPath != "") {
					try {
						//Set the pending state so that the wallpaper change event displays a success message.
						wallpaperPending = true;
						//Set the wallpaper.
						AssetManager am = getResources().getAssets();
						InputStream is = am.open(wallpaperPath);
						WallpaperManager wpMgr = WallpaperManager.getInstance(this);
						wpMgr.setStream(is);
						is.close();
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						//Clear the pending flag on error.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				showSetWallpaperChooser(index);
			}
		}
	}
	
	/**
	 * Shows the system "Set as wallpaper" chooser dialog.
	 * @param index the index of the photo which should be set as wallpaper.
	 */
	private void showSetWallpaperChooser(int index) {
		//Check if wallpaper setting is enabled.
		if (wallpaperEnabled) {
			String wallpaperPath = getPhotoPath(index);
			if (wallpaperPath != "") {
				
				// wallpaperEnabled is always true inside this branch, so the copy is saved under
				// the name "wallpaper".
				Uri imageUri = saveImageToGallery(index, wallpaperEnabled);
				if (imageUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				Uri contentUri = getMediaStoreUri(this, new File(imageUri.getPath()));
				
				if (contentUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The receiving app needs these grants to read the content Uri handed to it.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException ex) {
						// If no activity can handle the chooser, a fallback is shown when one is
						// available. Otherwise the asset is written directly as in setAsWallpaper.
						if (WallpaperSupport.hasWallpaperFallback()) {
							WallpaperSupport.launchWallpaperFallback(this);
						} else {
							try {
								if (wallpaperPath != "") {
									try {
										//Set the pending state so that the wallpaper change event displays a success message.
										wallpaperPending = true;
										//Set the wallpaper.
										AssetManager am = getResources().getAssets();
										InputStream is = am.open(wallpaperPath);
										WallpaperManager wpMgr = WallpaperManager.getInstance(this);
										wpMgr.setStream(is);
										is.close();
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										//Clear the pending flag on error.
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {}
						}
					}
				}
			}
		}
	}
	
	@Override
	public final void onItemClick(int i) {
		try {
			// The detail activity is looked up by name. If that class isn't present, the click
			// does nothing.
			Class<?> contentActivityClass = Class.forName("com.mivorio.dev759880.app852471.Gallery179463_Content");
			Intent intent = new Intent(this, contentActivityClass);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // The detail screen opens at the tapped position.
		    intent.putExtra("index_position", i);
		    ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException ignore) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery179463_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	

	
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
		
	@Override
	protected boolean isParentReachable()
	{
		return navigationHelper.isReachable(this, "material");
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy. The two calls must stay paired.
		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
		
		// -1 means the theme color has not been resolved yet.
		if (themeColor == -1) {
			//Resolve current theme color.
			themeColor = ThemeResolver.resolveColor(this);
		}
		
		setToolbarTitle(R.string.Gallery179463_activity_title);
		
		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if (recyclerView != null) {
			//Calculate thumbnail size
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			// Each thumbnail starts as a third of the shorter screen side. For example, a
			// 1000x1920 display gives min(333, 640) = 333.
			thumbnailSize = Math.min(d.getWidth() / 3, d.getHeight() / 3);
			
			//Calculate column count.
			columnCount = d.getWidth() / thumbnailSize;
			// Rounds the column count up whenever the width isn't an exact multiple, so tiles
			// shrink instead of leaving a gap. For example, 1000/333 = 3 but 1000/333.0 is about
			// 3.003, so this gives 4 columns.
			if (columnCount < (double)d.getWidth() / (double)thumbnailSize) {
				columnCount++;
			}
			
			//Recalculate thumbnail size to fill the display width.
			thumbnailSize = d.getWidth() / columnCount;
		
			recyclerView.setHasFixedSize(true);
			
			switch (layoutMode)
			{
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			
			recyclerView.setLayoutManager(layoutManager);
			
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			
			// The spacing decoration applies only to the grid layout.
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
		
			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}
	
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

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		switch (requestCode) {
			case PERMISSIONS_REQUEST_FILE_SAVE: {
				// An empty grantResults array means the request was cancelled, so nothing happens.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//Set the selected photo at index pendingIndex as wallpaper.
					setAsWallpaper(pendingIndex);
				}
			} break;
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}	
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
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position and the group id carries the action, both as
		// set in onCreateContextMenu. A position of -1 falls through to super.
		int index = item.getItemId();
		if (index != -1) {
			switch (item.getGroupId()) {
			case 1: //Set as wallpaper
				if (wallpaperEnabled) {
					// The code and index are stored so the permission dialog and
					// onRequestPermissionsResult can resume with the same photo.
					storagePermissionRequestCode = PERMISSIONS_REQUEST_FILE_SAVE;
					pendingIndex = index;
					//Check for file saving permission.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							//Explain why this permission is requested.
							String permissionGroupLabel = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// OK and Cancel share this listener, and only the positive
									// button requests the permission.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery179463.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
									}
								}
							};
						
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(permissionGroupLabel)
								.setPositiveButton(android.R.string.ok, positiveClick)
								.setNegativeButton(android.R.string.cancel, positiveClick);
						
							AlertDialog dialog = builder.create();
							dialog.show();
						
						} else {
							//Request the file saving permission.
							ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_FILE_SAVE);
						}
					} else {
						//Set the selected photo at index as wallpaper.
						setAsWallpaper(pendingIndex);
					}
				}
				break;
			case 2:
				break;
			case 3: //Share photo
				if (shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						//Prepare intent to share the large photo
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String photoPath = getPhotoPath(index);
						if (photoPath != "") {
							// The asset path is appended to the provider's content Uri, so sharing
							// writes nothing to storage and does no permission check.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev759880.app852471.provider.FileAssetProvider/" + photoPath));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}
					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * WALLPAPER_CHANGED fires for any wallpaper change. The pending flag limits the success
	 * message to changes started by this activity.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//Show a message if the wallpaper was set by this app.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				//Reset wallpaper pending status.
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Rows come from the photo_index_files array, and thumbnails are read from the same asset
	 * folder as the full photos.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		/**
		 * The layout inflater.
		 */
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		private int thumbSize;
		private ItemClickListener clickListener;
		int fileListId = R.array.Gallery179463_photo_index_files;
		
		Resources r;
		String[] photoFiles;
		
		public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
			//Create layout inflater.
			inflater = LayoutInflater.from(context);
			//Get the image cache.
			imageCache = ImageCache.getInstance(context);
			//Resolve resources
			r = context.getResources();
			//Load photo files array
			photoFiles = r.getStringArray(fileListId);
			//Store size of thumbnails
			this.thumbSize = thumbSize;
			
			this.clickListener = clickListener;
			
		}
		
		@Override
		public int getItemCount() {
			return photoFiles.length;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			ThumbnailViewHolder th = (ThumbnailViewHolder) viewHolder;
			
			if (th != null && th.thumbnail != null) {
				String thumbPath = "Gallery179463/gallery_1/" + photoFiles[i];
				ImageLoadTask loadTask = new ImageLoadTask(th.thumbnail, thumbPath);
				// The tag records which path this view is waiting for. It is cleared when the
				// drawable comes straight from the cache.
				th.thumbnail.setTag(thumbPath);
				//Check if image is in the cache.
				BitmapDrawable thumbDrawable = imageCache.getDrawable(thumbPath, loadTask);
				if (thumbDrawable != null)
				{
					//Display the image.
					th.thumbnail.setImageDrawable(thumbDrawable);
					th.thumbnail.setTag(null);
				}
			}
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailViewHolder(view, thumbSize, clickListener);
		}
		
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener clickListener;
			
			public ThumbnailViewHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
				super(itemView);
				this.clickListener=clickListener;
				itemView.setOnClickListener(this);
				
				// The context menu is attached only if at least one of its actions is enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}
			
			@Override
			public final void onClick(View view) {
				if (clickListener != null)
				{
					// getAdapterPosition returns -1 while the holder has no position, and that
					// value is passed on unchanged.
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The group ids 1 and 3 select the action in onContextItemSelected, and the
					// item id is the position.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

}
