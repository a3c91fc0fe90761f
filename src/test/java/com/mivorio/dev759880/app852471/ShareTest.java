/*
 * Robolectric tests that share a photo from a viewer screen and from a gallery grid, then inspect
 * the chooser intent the screen started and read the shared stream back through the content
 * resolver. Each stream is compared byte for byte with the bundled asset. The viewer shares a
 * numbered copy through the file provider, while the grid shares the asset itself through the
 * asset provider. The last two tests query the asset provider directly, with no screen, for its
 * type, its OpenableColumns row and its failure on a missing path. Every test starts from
 * AppDriver.reset, and WallpaperTest reuses read, asset and longPressAndPick.
 */
package com.mivorio.dev759880.app852471;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * An asset path relative to the assets folder: appended to the asset provider's authority it
     * forms the content URI, and passed to asset() it gives the bytes that URI must serve.
     */
    private static final String GRID_PHOTO = "Gallery201211/gallery_3/photo_2.jpg";

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    /**
     * Drains the stream into memory and closes it; an empty stream gives an empty array.
     */
    static byte[] read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        // read may fill only part of the buffer, so only the n bytes it reports are written; -1
        // marks the end.
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Opens the file from the app's assets through the Robolectric application, giving the
     * reference bytes that shared streams are checked against.
     */
    static byte[] asset(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /** Long-presses the view and picks the menu item with this title, as a user would. */
    static void longPressAndPick(Activity screen, View view, int title) {
        // Builds the menu as the framework would on a long press: createContextMenu lets the view
        // and its registered listener add their items. Items are matched by their resolved,
        // visible title, the first match is selected, and the test fails if no title matches.
        final ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (item.getTitle().equals(screen.getString(title))) {
                screen.onContextItemSelected(item);
                return;
            }
        }
        fail("no menu item " + screen.getString(title));
    }

    /**
     * Takes the next recorded activity start off the shadow's queue, so each call consumes one
     * start. If nothing was started, chooser is null and the test fails on getAction.
     */
    private static Intent chosen(Activity screen) {
        final Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aViewerSharesACopyOfTheCurrentPhotoThroughItsFileProvider() throws Exception {
        // Index 4 opens straight as a viewer; page 1 (zero-based) shows photo_2, as the asset
        // compared below shows.
        final Photogallery_1602820029_aee2486360 viewer = AppDriver.openGallery(4);
        final PhotoViewPager pager = viewer.findViewById(R.id.pager);
        // Without smooth scrolling the current item changes at once, before the menu click.
        pager.setCurrentItem(1, false);
        shadowOf(viewer).clickMenuItem(R.id.share);
        final Intent send = chosen(viewer);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant lets the receiving app open the provider URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev759880.app852471.provider", stream.getAuthority());
        // A name such as "1234.jpg" shows a numbered copy is shared, not the asset path itself.
        assertTrue(stream.getLastPathSegment().matches("\\d+\\.jpg"));
        assertArrayEquals(asset("Photogallery_1602820029_aee2486360/gallery_4/photo_2.jpg"),
                read(viewer.getContentResolver().openInputStream(stream)));

        // Takes the fragment for page 1 from the adapter, so the long press reaches the photo view
        // actually on screen; this second share path only has its action checked.
        final View photo = ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, 1)).getView()
                .findViewById(R.id.photo);
        longPressAndPick(viewer, photo, R.string.photo_context_menu_share);
        assertEquals(Intent.ACTION_SEND, chosen(viewer).getAction());
    }

    @Test
    public void aViewerWhoseShareCopyFailsStartsNothing() throws Exception {
        // A file where the private files folder should be makes every share copy fail.
        final File files = RuntimeEnvironment.getApplication().getFilesDir();
        // delete succeeds only on an empty folder; the plain file left in its place makes every
        // copy into it fail, and the assertion stops the test if either step did not happen.
        assertTrue(files.delete() && files.createNewFile());
        for (int gallery = 0; gallery < 5; gallery++) {
            Activity viewer = AppDriver.openGallery(gallery);
            // Galleries 0 to 3 open as grids, so a photo is clicked and AppDriver.next gives the
            // viewer it opened; gallery 4 is already a viewer.
            if (gallery < 4) {
                ((RecyclerView) viewer.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
                viewer = AppDriver.next(viewer);
            }
            shadowOf(viewer).clickMenuItem(R.id.share);
            // Null means the failed copy led to no activity start, neither a chooser nor anything
            // else.
            assertNull(shadowOf(viewer).getNextStartedActivity());
        }
    }

    @Test
    public void aGridSharesTheLongPressedPhotoThroughTheAssetProvider() throws Exception {
        // Grid position 1 holds photo_2, so the shared URI must point at GRID_PHOTO.
        final Gallery201211 grid = AppDriver.openGallery(3);
        final RecyclerView recycler = grid.findViewById(R.id.recycler);
        longPressAndPick(grid, recycler.findViewHolderForAdapterPosition(1).itemView, R.string.photo_context_menu_share);
        final Intent send = chosen(grid);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The asset path is appended unchanged after the provider authority, so no copy is made.
        assertEquals(Uri.parse("content://com.mivorio.dev759880.app852471.provider.FileAssetProvider/" + GRID_PHOTO), stream);
        assertArrayEquals(asset(GRID_PHOTO), read(grid.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void theAssetProviderDescribesAPhotoAsTheReceivingAppAsksForIt() throws Exception {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final Uri uri = Uri.parse("content://com.mivorio.dev759880.app852471.provider.FileAssetProvider/" + GRID_PHOTO);
        assertEquals("image/jpeg", resolver.getType(uri));
        // A null projection asks for every column the provider offers.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(GRID_PHOTO).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // The DATA column holds only the file name, the last path segment, not a full path.
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
    }

    @Test
    public void aMissingAssetFailsToOpenAndIsQueriedWithoutASize() {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // This path names no asset in the folder.
        final Uri uri = Uri.parse("content://com.mivorio.dev759880.app852471.provider.FileAssetProvider/Gallery201211/none.jpg");
        try {
            resolver.openInputStream(uri);
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The provider's message carries the whole URI after "Unable to open ".
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // With no file to measure, the SIZE column is left out entirely (index -1), yet a row
            // with the display name is still returned.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(cursor.moveToFirst());
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }
}
