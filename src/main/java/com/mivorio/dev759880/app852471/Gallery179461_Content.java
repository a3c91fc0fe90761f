/*
 * Shows a swipeable pager of photos that are bundled as assets. Each photo's file name, title and
 * caption come from three parallel string arrays, indexed by page position. The adapter builds one
 * PhotoViewerFragment per position and keeps weak references to them, so that a caption toggle can
 * reach the pages that are still alive. Sharing copies the asset into private storage and sends it
 * through a file provider. Setting a wallpaper first checks write-storage permission, then copies
 * the asset into the public Pictures folder and offers a "set as" chooser, with WallpaperManager
 * as a fallback. Caption visibility is saved across recreation.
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
import android.util.DisplayMetrics;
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

public class Gallery179461_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
/**
 * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy.
 */
final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent){
			// The flag is set only just before a direct WallpaperManager.setStream call, so the
			// toast appears only for those paths. Clearing it here means later wallpaper changes
			// made elsewhere show nothing.
			if( wallpaperPending){
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
    
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    	/**
    	 * Keyed by page position. The weak references leave fragment lifetime to the fragment
    	 * manager. The caption toggle in onOptionsItemSelected reads this map to update pages
    	 * without instantiating new ones.
    	 */
    	Map< Integer, WeakReference<Fragment> > fragmentRefs = new HashMap< Integer,
    			WeakReference<Fragment> >();
    	
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Re-read from resources on each call. The titles and captions arrays must be at least
            // this long, because getItem indexes all three with the same position.
            return getResources().getStringArray( R.array.Gallery179461_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
        	Resources resources = Gallery179461_Content.this.getResources();
        	if( resources != null) {
		        String[] photoFilenames = resources.getStringArray( R.array.Gallery179461_photo_files );
		        String[] photoTitles = resources.getStringArray( R.array.Gallery179461_photo_titles );
		        String[] photoCaptions = resources.getStringArray( R.array.Gallery179461_photo_captions );
		        
		        if( photoFilenames != null && photoTitles != null && photoCaptions != null ) {
		        	String assetPath = "Gallery179461/gallery_0/" + 
		        			photoFilenames[ position];
					// The new page starts in the activity's current caption state and shares the
					// activity-wide image cache.
					return PhotoViewerFragment.newInstance( 
							assetPath, photoTitles[ position], 
		        		photoCaptions[ position], captionsVisible, imageCache);
		        }
        	}
			return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Super returns the fragment the manager already holds for this position, or else
            // calls getItem. The cast below assumes every page is a PhotoViewerFragment.
            final Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                final PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                // Any earlier reference for this position is cleared before being replaced, so the
                // map holds one live reference per position.
                if (ref != null) {
                	ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays in place but its referent is cleared, so later lookups get null
            // and the caption loop skips that position.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
            	ref.clear();
            }
        }
    }
    
	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static NavigationHelper navigationHelper = new NavigationHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    /**
     * Gates reading the starting page from the launching intent in onCreate.
     */
    private boolean applyIntentIndex = true;
    /**
     * Decided once from the build flag. It hides the menu entries and also guards every wallpaper
     * method.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled and is overwritten from saved state in onCreate and
     * onRestoreInstanceState.
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageCache imageCache = null;

    /**
     * Set to 2 in ensureStoragePermission; onRequestPermissionsResult matches that same literal.
     */
    private int permissionRequestCode;
    
	
	@Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle( R.string.Gallery179461_activity_title);
        
        // Read before the adapter exists, so the first fragments it creates get the restored
        // caption state. The default is true.
        if( savedInstanceState != null) {
	        captionsVisible = savedInstanceState.getBoolean( "CaptionState", true);
        }
        
        // Must run before the adapter is attached, because getItem passes this cache to every
        // fragment.
        imageCache = ImageCache.getInstance( this);
        
        final IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver( wallpaperReceiver, filter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sixteen density-independent pixels converted to pixels. For example, a density of 2.0
        // gives 32.0, cast to 32.
        final int margin = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 
        		16, metrics);
        viewPager.setPageMargin( margin);
        viewPager.setAdapter( pagerAdapter);
        viewPager.setOnPageChangeListener( this);
        
        if( applyIntentIndex) {
	        int index = -1;
	        
	        final Bundle extras = getIntent().getExtras();
	        if( extras != null) {
	        	// The "index_position" extra picks the first page shown. A value of -1, or no
	        	// extras at all, keeps the pager on page 0. Passing false jumps there without a
	        	// scroll animation.
	        	index = extras.getInt( "index_position", -1);
	        } 
	        
	        if( index != -1) {
	        	viewPager.setCurrentItem( index, false);
	        }
        }
        
        // Loads an ad into contentAdLayout; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
	
	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver( wallpaperReceiver);
		
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState) {
		super.onSaveInstanceState(outState);
		if( outState != null) {
			// The same "CaptionState" key is read back in onCreate and onRestoreInstanceState.
			outState.putBoolean( "CaptionState", captionsVisible);
		}
		
	}
	
	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState) {
		if( savedInstanceState != null) {
			// Uses the same key and default as onCreate, so both reads agree.
			captionsVisible = savedInstanceState.getBoolean( "CaptionState", true);
		}
		
		super.onRestoreInstanceState( savedInstanceState);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        
        if( menu != null) {
	        // Removes entries from the inflated menu for features that are turned off in this
	        // build.
	        if( !captionsEnabled) {
	        	menu.removeItem( R.id.captions);
	        }
	        
	        if( !wallpaperEnabled) {
	        	menu.removeItem( R.id.set_as_wallpaper);
	        }
        }
        
        if( shareEnabled) {
        	// The share entry is added in code rather than inflated, and it is always shown as an
        	// action with an icon.
        	MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
        			R.string.options_menu_share);
        	if( shareItem != null) {
        		shareItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS);
        		shareItem.setIcon( R.drawable.ic_share_black_24dp);
        	}
        } 
        
        return super.onCreateOptionsMenu( menu);
    }
	
	@Override
    public void onCreateContextMenu( ContextMenu menu, View view,
        	ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        if( wallpaperEnabled) {
	        // The context entries are told apart only by group id (1 = wallpaper, 3 = share),
	        // since each item id is Menu.NONE. onContextItemSelected switches on these groups.
	        menu.add( 1, Menu.NONE, 
	        		Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if( shareEnabled) {
			menu.add( 3, Menu.NONE,
				Menu.NONE, R.string.photo_context_menu_share);
        }
    }
	
	/**
	 * Streams the asset into the file in 8 KB chunks. Any IOException is printed and rethrown to
	 * the caller, and the finally block closes whichever streams were opened.
	 */
	private static void copyAssetToFile( AssetFileDescriptor assetFd, File realFile) 
			throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(assetFd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(realFile));
			int count;
		    while( (count = inputStream.read( buffer)) != -1) {
		    	outputStream.write(buffer, 0, count);
		    }
		} catch( IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if( inputStream != null) {
					inputStream.close();
				}
				if( outputStream != null) {
					outputStream.close();
				}
			} catch( IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}
	
	private Uri saveImageToGallery( int currentItem, boolean useWallpaperName) {
		final String assetPath = getPhotoAssetPath(currentItem);
		Uri uri = null;
		if( assetPath != "") {
			uri = Uri.parse( assetPath);
			File realFile = null;
			if( uri != null) {
				// The asset path is relative, so its last segment is just the file name.
				String assetFileName = uri.getLastPathSegment();
				String destSuffix = assetFileName.substring( assetFileName.lastIndexOf("."));
				String destPrefix;
				if( useWallpaperName) {
					if ((assetFileName == null) || "".equals(assetFileName)) {
						assetFileName = "wallpaper";
						destSuffix = ".jpg";
					} else {
						destSuffix = assetFileName.substring(assetFileName
								.lastIndexOf("."));
						assetFileName = "wallpaper";
					}
					destPrefix = assetFileName;
				} else {
					if ((assetFileName == null) || "".equals(assetFileName)) {
						assetFileName = "image";
						destSuffix = ".jpg";
					} else {
						destSuffix = assetFileName.substring(assetFileName
								.lastIndexOf("."));
					}
					destPrefix = assetFileName;
				}
                File imageDirectory;
                // From FROYO on, the public Pictures directory comes from the platform. Older
                // builds build the same path by hand. Both append the same fixed subfolder.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imageDirectory = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Moda Masculina 2020");
                } else {
                    imageDirectory = new File(Environment
                        .getExternalStorageDirectory() + File.separator + "Pictures" 
                        + File.separator + "Moda Masculina 2020");
                }
				if (!imageDirectory.exists()) {
					// Created on the first save; later saves reuse it.
					imageDirectory.mkdirs();
				}
				String imagesDir = imageDirectory.getAbsolutePath();
				String photoFileUri = null;
				if( imagesDir != null) {
					photoFileUri = buildUniqueFileName( imagesDir, destPrefix, destSuffix);
				}
				
				if( photoFileUri != null) {
					uri = Uri.parse( photoFileUri);
					if( uri != null) {
						realFile = new File( uri.getPath());
					}
				} else {
					uri = null;
				}
				
				if( realFile != null) {
					try {
						final AssetFileDescriptor assetFd = 
							getResources().getAssets().openFd( assetPath);
						copyAssetToFile( assetFd, realFile);
						
						final Intent scanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast( scanIntent);
					} catch( IOException ioe) {
						ioe.printStackTrace();
						// A null result makes the wallpaper caller show a failure toast.
						uri = null;
					} 
				}
			}
		}
		return uri;
	}
	
	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
	 * its content Uri. If there is no row but the file exists, it inserts a row holding only the
	 * path. Otherwise it returns null. The cursor is closed before returning.
	 */
	private static Uri findOrInsertMediaUri(Context context, File aFile) {

		Uri retUri = null;

		String imagePath = aFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID },
						MediaStore.Images.Media.DATA + "=? ",
						new String[] { imagePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			// For example, row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
			retUri = Uri
					.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(id));
		} else if (aFile.exists()) {
			ContentValues values = new ContentValues();

			values.put(MediaStore.Images.Media.DATA, imagePath);
			retUri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}
		return retUri;
	}
	
	private static String buildUniqueFileName( String imagesDir, String destPrefix, String destSuffix) {
		String result = destPrefix + destSuffix;
        File testFile = new File( imagesDir, result);
        int sequence = 0;
        while( testFile.exists()) {
        	++sequence;
        	result = destPrefix + sequence + destSuffix;
        	testFile = new File( imagesDir, result);
        }
        return "file://" + imagesDir + File.separator + result;
	}
	
	/**
	 * If write permission is already held, the wallpaper is applied at once. Otherwise a request
	 * is made, after a rationale dialog if the platform asks for one, and the wallpaper is applied
	 * later from onRequestPermissionsResult.
	 */
	private void ensureStoragePermission() {
		permissionRequestCode = 2;
		if ( android.support.v4.content.ContextCompat.checkSelfPermission(Gallery179461_Content.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery179461_Content.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final String message = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener(){
					@Override
					public final void onClick( DialogInterface dialog, int which) {
						// Both dialog buttons share this listener. Only the positive button
						// requests the permission, so cancelling ends the flow.
						if( which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions( Gallery179461_Content.this, 
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
								permissionRequestCode);
						}
					}
				};
				showPermissionRationale(message, alertListener);
			} else {
				// No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(Gallery179461_Content.this,
	                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                permissionRequestCode);
			}
		} else {
			applyWallpaper( viewPager.getCurrentItem());
		}
	}
	
	@Override
	public void onRequestPermissionsResult(
			int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Matches the request code set in ensureStoragePermission. The page used is the one
			// current when the result arrives, which may differ from the one current at request
			// time.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper( viewPager.getCurrentItem());
				}
				return;
			}

			default: {
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
				break;
			}
		}
	}

    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	// Every handled group returns true. Group 2 is never added to the menu and does nothing.
    	final int currentItem = viewPager.getCurrentItem();
        if (currentItem != -1) {
       		switch (item.getGroupId()) {
        		case 1:
        		{
	        		if( wallpaperEnabled) {
	        			ensureStoragePermission();
	        		}
        		}
        		break;
        		case 2:
        		{
        		}
        		break;
        		case 3:
        		{
	        		if( shareEnabled) {
		        		final Intent shareIntent = createShareChooser( currentItem);
		        		if( shareIntent != null) {
		                	startActivity( shareIntent);
		                }
	        		}
        		}
        		break;
        		default:
        		{
        			return super.onContextItemSelected( item);
        		}
        	}
       	
        } else
        	return super.onContextItemSelected(item);
        return true;
    }
    
    private void applyWallpaper( int currentItem) {
    	if( wallpaperEnabled) {
	        // The chooser path is used on GINGERBREAD and later, or wherever attach-data is
	        // supported. Otherwise the asset stream goes straight to WallpaperManager, with
	        // wallpaperPending set so the receiver can confirm.
	        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
	        		WallpaperSupport.supportsAttachData()) {
				setWallpaperWithChooser( currentItem);
			} else {
				final String assetPath = getPhotoAssetPath(currentItem);
				if( assetPath != "") {
					try {
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open( assetPath);
						WallpaperManager wallpaperManager = 
							WallpaperManager.getInstance( this);
						wallpaperManager.setStream( in);
						in.close();
						
						getActivityTitleForAnalytics();
					} catch( IOException ioe) {
						// On failure, the flag is cleared so a later unrelated wallpaper change
						// shows no success toast.
						wallpaperPending = false;
						Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
										.show();
					}
				}
			}
		}
	}
	
    private void setWallpaperWithChooser( int currentItem) {
        if( wallpaperEnabled) {
	    	final String assetPath = getPhotoAssetPath(currentItem);
	    	if( assetPath != "") {
	    		// wallpaperEnabled is true at this point, so the copy is always named wallpaper*,
	    		// keeping the asset's extension.
	    		final Uri saveUri = saveImageToGallery( currentItem, wallpaperEnabled);
	    		if( saveUri == null) {
	    			Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    			return;
	    		}
	    		// The chooser targets get a content Uri from the media store rather than the raw
	    		// file Uri.
	    		final Uri mediaUri = 
	    				findOrInsertMediaUri( this, new File(saveUri.getPath()));
	    		
	    		if( mediaUri != null) {
		    		Intent attachIntent = new Intent( Intent.ACTION_ATTACH_DATA);
		    		attachIntent.setDataAndType( mediaUri, "image/*");
		    		attachIntent.putExtra( "mimeType", "image/*");
		    		// Grants read and write access to the media Uri to the activity that handles
		    		// it. NEW_TASK starts the chooser in its own task.
		    		attachIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | 
		    				Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		    		Intent attachChooserIntent = Intent.createChooser( attachIntent, 
		    				getString(R.string.set_as_chooser_title));
		    		attachChooserIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		            getActivityTitleForAnalytics();
		            
		    		try {
		    			startActivity( attachChooserIntent);
		    		} catch( ActivityNotFoundException anf) {
		    			// When no activity accepts ACTION_ATTACH_DATA, the platform fallback is
		    			// tried first. Otherwise the asset is applied directly, as in
		    			// applyWallpaper.
		    			if( WallpaperSupport.hasWallpaperFallback()) {
		    				WallpaperSupport.launchWallpaperFallback( this);
		    			} else {
				    		if( assetPath != "") {
								try {
									wallpaperPending = true;
									InputStream in = getResources().getAssets().open( assetPath);
									WallpaperManager wallpaperManager = 
										WallpaperManager.getInstance( this);
									wallpaperManager.setStream( in);
									in.close();
									
									getActivityTitleForAnalytics();
								} catch( IOException ioe) {
									wallpaperPending = false;
									Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
													.show();
								} catch( NullPointerException npe) {
									//Just prevent crash
								}
					        }
		    			}
		    		}
		    		
		    		return;
	    		}
	    	}
        }
    }
    
    /**
     * Returns null when sharing is off or no share intent could be built. Both callers check for
     * null before startActivity.
     */
    private Intent createShareChooser( int currentItem) {
    	if( shareEnabled) {
	        final Intent shareIntent = buildShareIntent( currentItem);
	        if( shareIntent != null) {
		        final String shareChooserTitle = getString( R.string.share_using);
		        final Intent shareChooserIntent = Intent.createChooser( shareIntent, 
		        		shareChooserTitle);
	        	return shareChooserIntent;
	        } else {
	        	return null;
	        }
    	} else {
    		return null;
    	}
    }
    
    /**
     * Copies the asset into the app's private files directory under the current time in
     * milliseconds plus the asset's extension (for example 123456.jpg). It then shares that copy
     * through the "<package>.provider" file provider with read access granted. Any exception
     * during the copy or the Uri lookup returns null.
     */
    private Intent buildShareIntent( int currentItem) {
    	if( shareEnabled) {
    		final Intent shareIntent = new Intent( Intent.ACTION_SEND);
	        shareIntent.setType( "image/*");
	        
			final String assetPath = getPhotoAssetPath(currentItem);
			if( assetPath != "") {
				String destSuffix = 
						assetPath.substring( assetPath.lastIndexOf("."));
				String destPrefix = System.currentTimeMillis() + destSuffix;
		
				File copyFile = new File( getFilesDir(), destPrefix);
		
				try( InputStream input = getAssets().open( assetPath);
						FileOutputStream output = new FileOutputStream( copyFile)) {
		            byte[] buffer = new byte[1024];
		            int length;
		                  
		            // Copies up to 1024 bytes per read and stops at end of stream.
		            while ( (length = input.read(buffer, 0, 1024)) > 0) { 
		            	output.write( buffer, 0, length); 
		            }
		    		
	        		final Uri providerUri = 
	        				FileProviderWrapper.getUriForFile( getApplicationContext(), 
	        						getPackageName() + ".provider", copyFile);
		        	shareIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        	shareIntent.putExtra( Intent.EXTRA_STREAM, providerUri);
		        
	        		return shareIntent;
		        } catch( Exception ex) {
		            return null;
		        }
			}
    	}
        
        return null;
    }
    
    /**
     * Returns "" for an index outside the array or for an empty file name. Every caller treats ""
     * as "no photo" and does nothing.
     */
    private String getPhotoAssetPath( int index) {
    	String assetPath = "";
    	
    	String[] photoFilenames = 
            	getResources().getStringArray( R.array.Gallery179461_photo_files);
    	if( index >= 0 && index < photoFilenames.length &&
    			!"".equals( photoFilenames[ index])) {
    		assetPath = "Gallery179461/gallery_0/" + photoFilenames[ index];
    	}
    	
    	return assetPath;
    }

	@Override
	public void onPageScrollStateChanged( int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe both this page and the next can be visible, so both get the caption
		// state. refreshFragment ignores position + 1 past the last page.
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		viewPager.currentView = null;
		// Reapplies the caption state to the newly selected page without animation.
		refreshFragment(position, captionsVisible, false);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	final int itemId = item.getItemId();
    	
        switch (itemId) {
            case R.id.captions:
            	// The current page is refreshed with animation. The loop below then updates the
            	// other live pages without animation.
            	captionsVisible = !captionsVisible;
            	final int currentItem = viewPager.getCurrentItem();
            	refreshFragment(currentItem, captionsVisible, true);
            	
            	// Update the fragments that are still alive without creating new ones
            	for( int i=0; i<pagerAdapter.getCount(); ++i) {
            		Fragment fragment = null;
            		// Reads the weak references directly instead of going through refreshFragment,
            		// which could create fragments through instantiateItem. Cleared or missing
            		// references give null and are skipped.
            		final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get( i);
            		if( ref != null) {
            			fragment = ref.get();
            		}
            		final PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
            		if( i != currentItem && photoFragment != null) {
            			photoFragment.setCaptionsVisible( captionsVisible, false);
            		}
            	}
            	return true;
            case R.id.set_as_wallpaper:
            	// The wallpaper is applied only after the storage permission check passes.
            	ensureStoragePermission();
			    return true;
			case R.id.share:
				final Intent shareIntent = createShareChooser( viewPager.getCurrentItem());
				if( shareIntent != null) {
					startActivity( shareIntent);
				}
				return true;
            default:
                return super.onOptionsItemSelected( item);
        }
    }
   
	/**
	 * instantiateItem returns the page's existing fragment, or has getItem build one. The bounds
	 * check keeps neighbour indexes such as position + 1 from reaching the adapter.
	 */
	private void refreshFragment( int index, boolean show, boolean animate) {
		if( index >= 0 && index < pagerAdapter.getCount()) {
			final Object fragment = pagerAdapter.instantiateItem( viewPager, index);
			final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
    		if( photoViewerFragment != null) {
    			photoViewerFragment.setCaptionsVisible( show, animate);
    		}
		}
	}

	private void showPermissionRationale( 
			String message, DialogInterface.OnClickListener alertListener) {
        final android.support.v7.app.AlertDialog.Builder builder = 
       		new android.support.v7.app.AlertDialog.Builder(this);
       
       // The same listener serves both buttons; it tells them apart by the which argument.
       builder.setMessage(message).setPositiveButton( android.R.string.ok, alertListener)
       		.setNegativeButton( android.R.string.cancel, alertListener);
       builder.create().show();
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString( R.string.Gallery179461_activity_title);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray( R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isReachable(this, "material");
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
    
    @Override
    protected void setContentView() {
		setContentView( R.layout.photo_main);
	}
    
	@Override
    protected int getDetailOverridesResId() {
		// Maps each unpinned detail style to its pinned counterpart and leaves any other style
		// unchanged.
		int resId = super.getDetailOverridesResId();

		if( resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if( resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		
		return resId;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
