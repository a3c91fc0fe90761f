/*
 * Robolectric tests that walk the app from the home screen into the grids and photo viewers,
 * checking image loading and caching, column counts, captions, Up navigation, the ad container and
 * the detail style. Each test starts from AppDriver.reset so Glide and the image thread are new.
 * The helpers at the top read a grid cell's thumbnail, the pager's current page fragment and that
 * page's caption view.
 */
package com.mivorio.dev759880.app852471;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        // The cell must already be laid out; a position with no bound holder gives null and the
        // test fails there.
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    private static PhotoViewerFragment page(PhotoViewPager pager) {
        // Asks the pager's adapter for the item at the current position, which the tests treat as
        // the visible page.
        return (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static View caption(PhotoViewerFragment page) {
        return page.getView().findViewById(R.id.caption);
    }

    @Test
    public void gridShowsEachThumbnailDecodedThroughGlide() throws Exception {
        // Rows 0 to 3 open grids; row 4 opens a viewer directly, as
        // theLastGalleryOpensOnItsFirstPhotoAndSwipes shows.
        for (int gallery : new int[] { 0, 1, 2, 3 }) {
            final MivorioActivity grid = AppDriver.openGallery(gallery);
            final RecyclerView recycler = grid.findViewById(R.id.recycler);
            assertEquals(3, recycler.getAdapter().getItemCount());
            assertEquals(1, recycler.getItemDecorationCount());
            // Waits on the last cell only; with loads on one worker thread they finish in order,
            // so cells 0 and 1 are filled by then.
            AppDriver.idleUntil(() -> thumbnail(recycler, 2).getDrawable() != null);
            for (int i = 0; i < 3; i++) {
                final Bitmap bitmap = ((BitmapDrawable) thumbnail(recycler, i).getDrawable()).getBitmap();
                // Glide's bitmap decode is expected in ARGB_8888.
                assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
                // A null tag shows that either ImageLoadTask's onPostExecute or a cache hit filled
                // the cell.
                assertNull(thumbnail(recycler, i).getTag());
            }
        }
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void columnCountIsExactWhenTheWidthDividesEvenly() {
        final RecyclerView recycler = AppDriver.<Gallery179461>openGallery(0).findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w1000dp-h1800dp-mdpi")
    public void columnCountRoundsUpWhenTheWidthLeavesARemainder() {
        final RecyclerView recycler = AppDriver.<Gallery201211>openGallery(3).findViewById(R.id.recycler);
        // 1000 px wide gives 4 columns, and each thumbnail gets a fixed width of 1000 / 4 = 250
        // px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(250, thumbnail(recycler, 0).getLayoutParams().width);
    }

    @Test
    public void aViewReboundBeforeItsLoadEndsKeepsTheNewerPhoto() throws Exception {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view's tag names a newer path than the task's, as when a cell was rebound before its
        // load ended.
        final String older = "Gallery179463/gallery_1/photo_1.jpg";
        view.setTag("Gallery179463/gallery_1/photo_2.jpg");
        final ImageLoadTask task = new ImageLoadTask(view, older);
        task.execute();
        // An AsyncTask reports FINISHED only after its onPostExecute has run on the main looper.
        AppDriver.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(view.getDrawable());
        // The finished load must leave the view empty and its tag untouched.
        assertEquals("Gallery179463/gallery_1/photo_2.jpg", view.getTag());
    }

    @Test
    public void aCachedPhotoShowsAtOnce() throws Exception {
        final RecyclerView first = AppDriver.<Gallery179461>openGallery(0).findViewById(R.id.recycler);
        AppDriver.idleUntil(() -> thumbnail(first, 0).getDrawable() != null);
        // The second grid's cell gets the very same drawable object from ImageCache, with no wait.
        final RecyclerView again = AppDriver.<Gallery179461>openGallery(0).findViewById(R.id.recycler);
        assertSame(thumbnail(first, 0).getDrawable(), thumbnail(again, 0).getDrawable());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtThatPhoto() throws Exception {
        final Gallery179463 grid = AppDriver.openGallery(1);
        final RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Clicking position 2 passes it as the index_position extra, read back below.
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        final Gallery179463_Content viewer = AppDriver.next(grid);
        assertEquals(2, viewer.getIntent().getIntExtra("index_position", -1));
        // The viewer's title is the gallery's name; the photo's name is on the page.
        assertEquals("Gallery 179463", viewer.getSupportActionBar().getTitle());
        final PhotoViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        final PhotoViewerFragment page = page(pager);
        assertEquals("Gallery 179463, photo 3", ((TextView) page.getView().findViewById(R.id.title)).getText());
        // The page's title and caption both come from the arguments newInstance stored.
        assertEquals("Caption of photo 3 in gallery 179463", ((TextView) caption(page)).getText());
        final ImageView photo = page.getView().findViewById(R.id.photo);
        AppDriver.idleUntil(() -> photo.getDrawable() != null);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theLastGalleryOpensOnItsFirstPhotoAndSwipes() {
        final Photogallery_1602820029_aee2486360 viewer = AppDriver.openGallery(4);
        assertEquals("Photo gallery 1602820029", viewer.getSupportActionBar().getTitle());
        final PhotoViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // Idling lets the newly selected page finish its creation before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Photo gallery 1602820029, photo 2",
                ((TextView) page(pager).getView().findViewById(R.id.title)).getText());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        final Photogallery_1602819521_8717c9bbc5 grid = AppDriver.openGallery(2);
        ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Built through a controller rather than AppDriver.next, so the same activity can be
        // recreated later.
        final ActivityController<Photogallery_1602819521_8717c9bbc5_Content> controller = Robolectric
                .buildActivity(Photogallery_1602819521_8717c9bbc5_Content.class, shadowOf(grid).getNextStartedActivity())
                .setup();
        final PhotoViewPager pager = controller.get().findViewById(R.id.pager);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // One click hides the captions; the wait covers a hide that ends in a fade's end action.
        AppDriver.idleUntil(() -> caption(page(pager)).getVisibility() == View.GONE);
        for (int i = 0; i < 3; i++) {
            // Every page the adapter holds, not only the visible one, must be hidden.
            assertEquals(View.GONE, caption((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, i)).getVisibility());
        }
        // Recreation rebuilds the pages from their arguments, where setCaptionsVisible saved the
        // choice.
        controller.recreate();
        final PhotoViewPager restored = controller.get().findViewById(R.id.pager);
        assertEquals(View.GONE, caption(page(restored)).getVisibility());
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        AppDriver.idleUntil(() -> caption(page(restored)).getVisibility() == View.VISIBLE);
        // A caption shown again must end fully opaque, whether or not a fade ran.
        assertEquals(1f, caption(page(restored)).getAlpha(), 0f);
    }

    @Test
    public void upReturnsToTheHomeScreen() {
        final Gallery201211 grid = AppDriver.openGallery(3);
        ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        final Gallery201211_Content viewer = AppDriver.next(grid);
        // Both the grid and its viewer go Up straight to the home screen; the viewer does not go
        // back to the grid.
        for (MivorioActivity screen : new MivorioActivity[] { grid, viewer }) {
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            final Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(activity_000.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            // MivorioActivity finishes the screen after starting its parent.
            assertTrue(screen.isFinishing());
        }
        assertTrue(grid.isParentReachable());
        // The home screen has no parent to go to.
        assertFalse(AppDriver.home().isParentReachable());
    }

    @Test
    public void theAdContainerStaysEmptyAndHiddenAfterTheDelayedLoad() {
        final Gallery179461 grid = AppDriver.openGallery(0);
        ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        final ActivityController<Gallery179461_Content> viewer = Robolectric
                .buildActivity(Gallery179461_Content.class, shadowOf(grid).getNextStartedActivity()).create();
        for (MivorioActivity screen : new MivorioActivity[] { grid, viewer.get() }) {
            final LinearLayout ads = screen.findViewById(R.id.contentAdLayout);
            assertEquals(View.GONE, ads.getVisibility());
            assertEquals(0, ads.getChildCount());
        }
        final LinearLayout ads = viewer.get().findViewById(R.id.contentAdLayout);
        // A fake ad view and VISIBLE make sure the delayed load itself empties and hides the
        // container, not just the initial layout.
        ads.addView(new View(viewer.get()));
        ads.setVisibility(View.VISIBLE);
        viewer.start().resume().visible();
        // With the screen now visible, the idle runs the task posted in onCreate.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void theGridDropsItsAdapterWhenItsWindowIsDetached() {
        final ActivityController<Gallery179461> controller = Robolectric.buildActivity(Gallery179461.class).setup();
        final RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        // Destroying the screen detaches its window, and by then the grid must have cleared its
        // adapter.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }

    @Test
    public void viewersPinTheirDetailStyle() {
        final Gallery179461_Content viewer = Robolectric.buildActivity(Gallery179461_Content.class).setup().get();
        // This viewer overrides getDetailOverridesResId with the pinned style in place of the
        // base's unpinned default.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getDetailOverridesResId());
    }
}
