/*
 * Tests the "set as wallpaper" action from a grid's context menu and from a viewer's menu. With
 * the storage permission, the photo is copied into a folder under the public Pictures folder, a
 * media scan is broadcast for the copy, and a chooser wraps an ATTACH_DATA intent on the copy's
 * MediaStore row. Without the permission, it is requested with request code 2, and a later grant
 * carries the action on. A denial does nothing, and a rationale dialog requests the permission
 * only on OK. When no app takes the chooser, the photo is set as the wallpaper directly and a
 * single toast confirms it.
 */
package com.mivorio.dev759880.app852471;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * One array serves both to grant the permission and as the permissions argument of
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Set in setUp after AppDriver.reset, for shadow grants and broadcast checks.
     */
    private Application application;

    /** The MediaStore of the older devices that the app was written for, which take a row by path. */
    public static final class PathMediaStore extends ContentProvider {
        /**
         * A row's id is its 1-based position in this list, so the first insert gets id 1 and the
         * second id 2. A duplicate path is found at its first position.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Looks a row up by the path in the first selection argument, ignoring uri, selection
            // and order. A match adds a row holding only the id, so it fits a one-column
            // projection; no match gives an empty cursor.
            final MatrixCursor cursor = new MatrixCursor(projection);
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[] { paths.indexOf(args[0]) + 1 });
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps only the DATA path and returns uri with the new size as its id, for example
            // EXTERNAL_CONTENT_URI plus 1 on the first insert.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        application = RuntimeEnvironment.getApplication();
        // Robolectric creates the provider and calls onCreate, and registering it under
        // MediaStore's authority sends the app's MediaStore queries and inserts to this list.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.setupContentProvider(PathMediaStore.class));
    }

    private static File picturesFolder() {
        // Copies land in this named subfolder, as wallpaper.jpg and then wallpaper1.jpg.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Moda Masculina 2020");
    }

    /**
     * Opens gallery 0 as a grid and picks the wallpaper item from the long-press menu of the photo
     * at this zero-based position.
     */
    private static Gallery179461 longPressWallpaperOnGrid(int position) {
        final Gallery179461 grid = AppDriver.openGallery(0);
        final RecyclerView recycler = grid.findViewById(R.id.recycler);
        ShareTest.longPressAndPick(grid, recycler.findViewHolderForAdapterPosition(position).itemView,
                R.string.photo_context_menu_wallpaper);
        return grid;
    }

    /** Checks that the screen started the "set as" chooser over the MediaStore row of the copy. */
    private static Uri setAsChooser(Activity screen) {
        final Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser must also carry NEW_TASK.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        final int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking with both grants requires read and write together while letting other flags
        // through.
        assertEquals(grants, attach.getFlags() & grants);
        return attach.getData();
    }

    private void assertScanned(File copy) {
        // Keeps the last scan broadcast, so a test that copies twice checks the newest; get fails
        // the test if no scan was sent.
        final Intent scan = shadowOf(application).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(Uri.fromFile(copy).getPath(), scan.getData().getPath());
    }

    @Test
    public void withThePermissionAPhotoIsCopiedToPicturesAndOfferedToSetAs() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        // Position 2 is photo_3, as grid positions are zero-based and photo names one-based.
        final Gallery179461 grid = longPressWallpaperOnGrid(2);
        final File copy = new File(picturesFolder(), "wallpaper.jpg");
        assertArrayEquals(ShareTest.asset("Gallery179461/gallery_0/photo_3.jpg"), ShareTest.read(new FileInputStream(copy)));
        assertScanned(copy);
        final Uri inserted = setAsChooser(grid);
        // The list was empty, so the app's own insert for the copy got id 1.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), inserted);

        // The viewer's own menu item, for its current page: a new numbered copy, whose row is found.
        ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking position 0 opens the viewer on photo_1, and AppDriver.next returns that started
        // screen.
        final Gallery179461_Content viewer = AppDriver.next(grid);
        final File second = new File(picturesFolder(), "wallpaper1.jpg");
        // Inserting the second copy's path first gives it id 2, so the app must query and reuse
        // that row rather than insert its own, and the chooser must carry exactly this URI.
        final ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, second.getAbsolutePath());
        final Uri found = application.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(ShareTest.asset("Gallery179461/gallery_0/photo_1.jpg"), ShareTest.read(new FileInputStream(second)));
        assertScanned(second);
        assertEquals(found, setAsChooser(viewer));
    }

    @Test
    public void withoutThePermissionItIsRequestedAndAGrantCarriesOn() throws Exception {
        final Gallery179461 grid = longPressWallpaperOnGrid(1);
        // The long press, without the permission, asks for it with request code 2.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        // Consumes the start left by the permission request, so setAsChooser reads the chooser.
        shadowOf(grid).getNextStartedActivity();
        shadowOf(application).grantPermissions(STORAGE);
        // The shadow grant comes first, so any recheck of the permission by the app passes when
        // the result arrives.
        grid.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        setAsChooser(grid);
        assertArrayEquals(ShareTest.asset("Gallery179461/gallery_0/photo_2.jpg"),
                ShareTest.read(new FileInputStream(new File(picturesFolder(), "wallpaper.jpg"))));
    }

    @Test
    public void aDenialOrAnEmptyAnswerDoesNothing() {
        final Gallery179461 grid = longPressWallpaperOnGrid(0);
        shadowOf(grid).getNextStartedActivity();
        // A denial, then an empty answer, must each leave no start and no copy.
        grid.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        grid.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(grid).getNextStartedActivity());
        // The folder may be missing or be left empty.
        assertTrue(!picturesFolder().exists() || picturesFolder().list().length == 0);
    }

    @Test
    public void theRationaleDialogRequestsThePermissionOnOkOnly() {
        // With the rationale flag set, the app shows a dialog before asking.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        final Photogallery_1602820029_aee2486360 viewer = AppDriver.openGallery(4);
        // Cancel is tried first and must request nothing; OK then leads to the request with code
        // 2.
        for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
            shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
            final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(viewer.getString(R.string.file_save_permission_request),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            // Runs the work posted by the button click before the request is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (button == DialogInterface.BUTTON_NEGATIVE) {
                assertNull(shadowOf(viewer).getLastRequestedPermission());
            }
        }
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void whenNoAppTakesTheChooserThePhotoGoesStraightToTheWallpaper() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        // Started intents must now resolve to an installed activity; none handles the chooser, so
        // starting it throws ActivityNotFoundException and the app sets the wallpaper itself.
        shadowOf(application).checkActivities(true);
        final Gallery179461 grid = longPressWallpaperOnGrid(0);
        assertTrue(shadowOf(android.app.WallpaperManager.getInstance(application)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM) != null);
        // The confirming toast appears only on this broadcast, and idleUntil runs the looper until
        // it is shown.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppDriver.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The second broadcast gets its chance to toast, and the count staying at 1 shows the app
        // answers only the first.
        AppDriver.idleUntil(() -> false);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
