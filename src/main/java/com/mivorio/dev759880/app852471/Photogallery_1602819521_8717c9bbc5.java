/*
 * Shows bundled photo assets in a RecyclerView grid and offers per-photo actions. Each adapter
 * position indexes two string arrays: one names the thumbnails and one names the full-size files,
 * and both sit under the same asset folder. A tap opens a detail activity with that position. A
 * long press opens a context menu whose Wallpaper entry asks for storage permission and then calls
 * setWallpaper. setWallpaper either copies the asset into public Pictures storage, registers it
 * with MediaStore and launches a "set as" chooser, or streams the asset straight into
 * WallpaperManager. The wallpaperPending flag links that direct path to the receiver registered in
 * onCreate, which confirms the change with a toast.
 */
package com.mivorio.dev759880.app852471;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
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

public class Photogallery_1602819521_8717c9bbc5 extends MivorioActivity implements ItemClickListener {

	private static final int LIST_LAYOUT_MODE = 0;
	private static final int GRID_LAYOUT_MODE = 1;

	/**
	 * Read once at class load. The holder and the context-menu code check it to decide whether the
	 * Wallpaper entry exists at all.
	 */
	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;

	private static NavigationHelper navigationHelper = new NavigationHelper();

	PhotoAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	int permissionRequestCode;
	/**
	 * Keeps the chosen photo across the asynchronous permission request so
	 * onRequestPermissionsResult can act on the same position.
	 */
	private int pendingPhotoPosition;

	/**
	 * -1 marks the colour as unresolved, and onCreate fills it from the theme.
	 */
	int themeColor = -1;

	private int lastIndex = -1;

	/**
	 * Set just before a direct WallpaperManager write and cleared on failure. The receiver uses it
	 * so that only a change started here shows the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * Nothing in this class changes the mode, so onCreate always builds the grid layout and the
	 * spacing decoration.
	 */
	private int layoutMode = GRID_LAYOUT_MODE;

	private Uri saveImageToGallery(int photoIndex, boolean isWallpaper) {

		String photoPath = getPhotoPath(photoIndex);

		Uri wallpaperFileUri = null;
		File wallpaperFile = null;
		if (photoPath != "") {
			Uri photoPathUri = Uri.parse(photoPath);
			if (photoPathUri != null) {
				String fileName = photoPathUri.getLastPathSegment();
				// The extension is everything from the last dot, so "a.b.png" gives ".png".
				String extension = fileName.substring(fileName.lastIndexOf("."));
				if (isWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						extension = fileName
								.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} else if (fileName == null || "".equals(fileName)) {
					extension = ".jpg";
					fileName = "image";
				}

				File picturesDir;
				// Android 2.2 and later use the public Pictures directory, and older releases
				// build the same path by hand from external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDir = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Moda Masculina 2020" );
				} else {
					picturesDir = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator + "Moda Masculina 2020");
				}
				if (!picturesDir.exists()) {
					picturesDir.mkdirs();
				}
				String fileUri = picturesDir.getAbsolutePath();
				if (fileUri != null) {
					// Never overwrites an existing file. A free name is chosen by appending a
					// counter.
					fileUri = uniqueFilePath(fileUri, fileName, extension);
				}
				if (fileUri != null) {
					wallpaperFileUri = Uri.parse(fileUri);
					if (wallpaperFileUri != null) {
						wallpaperFile = new File(wallpaperFileUri.getPath());
					}
				}

				if (wallpaperFile != null) {
					try {
						copyAssetToFile(getResources().getAssets()
								.openFd(photoPath), wallpaperFile);

						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								wallpaperFileUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Returning null on copy failure makes setAsWallpaperOrChooser show the
						// failure toast.
						wallpaperFileUri = null;
					}
				}
			}
		}
		return wallpaperFileUri;
	}

	/**
	 * Turns a file path into a MediaStore content URI. If a row with that DATA path exists, its
	 * _ID is appended to the external images URI. If not, and the file exists, a new row is
	 * inserted. Otherwise the result is null. The cursor is closed in finally after the return
	 * value is computed.
	 */
	private static Uri findMediaUri(Context context, File file) {
		String filePath = file.getAbsolutePath();
		Cursor c = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Images.Media._ID }, 
				Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		try {
			if (c != null && c.moveToFirst()) {
				int mediaId = c.getInt(c.getColumnIndex(Images.Media._ID));
				return Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(mediaId));
			} else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private static String uniqueFilePath(String parentPath, String fileName,
			String extension) {
		String fileUri = "file://";
		String tmpFileName = fileName + extension;
		File file = new File(parentPath, tmpFileName);
		int count = 0;
		while (file.exists()) {
			count++;
			tmpFileName = fileName + count + extension;
			file = new File(parentPath, tmpFileName);
		}
		return fileUri + parentPath + File.separator + tmpFileName;
	}

	/**
	 * Streams the asset through an 8 KB buffer. Errors are logged and rethrown so the caller can
	 * discard the URI. Input is closed before output, and closing the buffered output flushes its
	 * remaining bytes.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File wallpaperFile)
			throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] data = new byte[1024 * 8];
			is = new BufferedInputStream(assetFileDescriptor.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(wallpaperFile));
			int count = 0;
			while ((count = is.read(data)) != -1) {
				os.write(data, 0, count);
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

	/**
	 * Uses the full-size photo array, not the thumbnail array the adapter uses. An empty entry
	 * yields "", which every caller treats as no photo.
	 */
	private String getPhotoPath(int index) {
		Resources r = this.getResources();
		String[] photoFiles = r.getStringArray(R.array.Photogallery_1602819521_8717c9bbc5_photo_files);
		String photoPath = "";
		if (!"".equals(photoFiles[index])) {
			photoPath = "Photogallery_1602819521_8717c9bbc5/gallery_2/" + photoFiles[index];
		}
		return photoPath;
	}

	/**
	 * Shares the asset through a content URI under this app's provider authority instead of a file
	 * path, wrapped in a chooser. The result is null when the entry is empty, and the share case
	 * checks for that.
	 */
	private Intent getShareIntent(int photoIndex) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		String photoPath = getPhotoPath(photoIndex);
		if (photoPath != "") {
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("content://com.mivorio.dev759880.app852471.provider.FileAssetProvider/"
							.concat(String.valueOf(photoPath))));
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return null;
	}

	/**
	 * Devices on Android 2.3+ or reporting attach-data support go through the chooser path. Others
	 * write the asset bytes directly to the system wallpaper.
	 */
	private void setWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachData()) {
				setAsWallpaperOrChooser(photoIndex);
			} else {
				String photoPath = getPhotoPath(photoIndex);
				if (photoPath != "") {
					try {
						wallpaperPending = true;
						InputStream stream = getResources().getAssets()
								.open(photoPath);
						WallpaperManager.getInstance(this).setStream(stream);
						stream.close();
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * The wallpaper copy must be in MediaStore so the ATTACH_DATA target receives a content URI it
	 * can read. The read and write grant flags pass that access on. If no activity handles the
	 * chooser, a platform fallback is launched when available, and otherwise the asset is streamed
	 * directly as in setWallpaper.
	 */
	private void setAsWallpaperOrChooser(int photoIndex) {
		if (wallpaperEnabled) {
			String photoPath = getPhotoPath(photoIndex);
			if (photoPath != "") {
				Uri wallpaperFileUri = saveImageToGallery(photoIndex, wallpaperEnabled);
				if (wallpaperFileUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
					return;
				}
				File wallpaperFile = new File(wallpaperFileUri.getPath());
				Uri mediaUri = findMediaUri(this, wallpaperFile);
				if (mediaUri != null) {
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					String mimeType = "image/*";
					attachIntent.setDataAndType(mediaUri, mimeType);
					attachIntent.putExtra("mimeType", mimeType);
					attachIntent
							.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					attachIntent
							.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(attachIntent,
							getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chosen target start in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (android.content.ActivityNotFoundException ex) {
						if (WallpaperSupport.hasWallpaperFallback()) {
							WallpaperSupport.launchWallpaperFallback(this);
						} else {
							try {
								photoPath = getPhotoPath(photoIndex);
								if (photoPath != "") {
									try {
										wallpaperPending = true;
										InputStream stream = getResources()
												.getAssets()
												.open(photoPath);
										WallpaperManager
												.getInstance(this).setStream(
														stream);
										stream.close();
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(
												this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException ex2) {
								// ignore
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the detail activity class by name. CLEAR_TOP reuses an existing instance in the back
	 * stack. The position travels as "index_position".
	 */
	@Override
	public final void onItemClick(int position) {
		try {
            Class<?> contentClass = Class.forName("com.mivorio.dev759880.app852471.Photogallery_1602819521_8717c9bbc5_Content");

			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e2) {
			// ignore
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1602819521_8717c9bbc5_activity_title);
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
		Resources r = this.getResources();
		return r.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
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
		// Context menu items use the photo position as their item id and the action as their group
		// id: 1 is wallpaper and 3 is share.
		int photoIndex = item.getItemId();
		if (photoIndex != -1) {

			switch (item.getGroupId()) {
			case 1:
				// wallpaper
				if (!wallpaperEnabled) {
					break;
				}
				// Request code 2 is the value onRequestPermissionsResult matches to resume the
				// wallpaper action.
				permissionRequestCode = 2;
				pendingPhotoPosition = photoIndex;
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
					// When the system says a rationale is due, a dialog explains the request
					// first. Only the OK button leads to the actual permission prompt.
					if (ActivityCompat
							.shouldShowRequestPermissionRationale(
									this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public final void onClick(
									DialogInterface dialog,
									int which) {
								// Cancelling the rationale dialog requests nothing.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat
											.requestPermissions(
													Photogallery_1602819521_8717c9bbc5.this,
													new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
													permissionRequestCode);
								}
							}
						};
						new AlertDialog.Builder(this).setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener).create()
								.show();
					} else {
						ActivityCompat.requestPermissions(this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								permissionRequestCode);
					}
				} else {
					// With permission already held, the action runs at once on the position just
					// stored.
					setWallpaper(pendingPhotoPosition);
				}

				break;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent sendIntent = shareEnabled ? getShareIntent(photoIndex) : null;
					if (sendIntent != null) {
						startActivity(sendIntent);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity instance.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, filter);
		if (themeColor == -1) {
			themeColor = ThemeResolver.resolveColor(this);
		}

		setToolbarTitle(R.string.Photogallery_1602819521_8717c9bbc5_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE))
					.getDefaultDisplay();  
			// Targets about a third of the shorter screen side, then rounds the column count up
			// and spreads the full width evenly. For example, on a 1000x1800 screen the width
			// starts at min(333, 600) = 333, and 1000/333 gives 3. Since 3 < 3.003 the count
			// becomes 4 and each column is 1000/4 = 250. On 1080x1920 the count stays 3 at 360
			// each.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;

			if(columnCount < display.getWidth() / (double)columnWidth) {
				columnCount++;
			}

			columnWidth = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutMode) {
	            case GRID_LAYOUT_MODE:  
	                layoutManager = new GridLayoutManager(this, columnCount);
	                break;
	
	            case LIST_LAYOUT_MODE:
	                layoutManager = new LinearLayoutManager(this);
	                break;
	
	            default:
	                layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);

			// The adapter receives the final column width so each thumbnail is a square of that
			// size.
			photoAdapter = new PhotoAdapter(this, columnWidth, this);
			if (layoutMode == GRID_LAYOUT_MODE) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(photoAdapter);
		}
		AdLoader
				.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Repeats the ad load from onCreate when the superclass signals a delayed load.
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, and an unregistered receiver would leak with
		// the activity.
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
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2:
			// An empty result array means the request was cancelled, and nothing happens. Only a
			// grant resumes the stored position.
			if (grantResults.length > 0
					&& grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
				setWallpaper(pendingPhotoPosition);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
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
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Binds one thumbnail per entry of the thumbnail array, with thumbnails loaded through the
	 * shared ImageCache. The item count is the length of that array, so the full-size array must
	 * have an entry at each of its positions.
	 */
	public static final class PhotoAdapter extends
			RecyclerView.Adapter {

		private int columnWidth;
		private ItemClickListener clickListener;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;

		Resources resources;
		String[] photoFiles;

		int photoArrayId = R.array.Photogallery_1602819521_8717c9bbc5_photo_index_files;

		public PhotoAdapter(Context context, int columnWidth, ItemClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoArrayId);
			this.columnWidth = columnWidth;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {

			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

			if (photoHolder != null && photoHolder.thumbnail != null) {

				// Thumbnails live in the same asset folder as the full-size files that
				// getPhotoPath resolves.
				String itemPath = "Photogallery_1602819521_8717c9bbc5/gallery_2/" + photoFiles[position];
				ImageLoadTask itemTask = new ImageLoadTask(
						photoHolder.thumbnail, itemPath);

				// The tag records which path this view is waiting for. It is cleared when the
				// cache returns a drawable at once and the image is set directly.
				photoHolder.thumbnail.setTag(itemPath);

				BitmapDrawable image = imageCache.getDrawable(itemPath,
						itemTask);
				if (image != null) {
					photoHolder.thumbnail.setImageDrawable(image);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, columnWidth, clickListener);
		}

		/**
		 * Forwards taps to the activity through ItemClickListener and builds the per-photo context
		 * menu. The position is read at event time with getAdapterPosition, so it follows later
		 * moves in the list.
		 */
		public final static class PhotoViewHolder extends
				RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {
			ImageView thumbnail;
			private ItemClickListener clickListener;

			public PhotoViewHolder(View itemView, int columnWidth,
					ItemClickListener clickListener) {
				super(itemView);
				thumbnail = null;
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				// With both actions disabled no context menu listener is attached, so a long press
				// opens no menu.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				// Find the thumbnail ImageView
				thumbnail = (ImageView) itemView
						.findViewById(R.id.thumbnail);
				// Set its layout parameters
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
							columnWidth, columnWidth));
				}

			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					int photoIndex = getAdapterPosition();
					clickListener.onItemClick(photoIndex);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				int photoIndex = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The adapter position is the item id, which onContextItemSelected reads back
					// as the photo index.
					menu.add(1, photoIndex, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, photoIndex, 0,
							R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * A non-static inner class, so it reads and clears the outer activity's wallpaperPending flag.
	 * Any wallpaper change broadcast while the flag is set counts as success.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
