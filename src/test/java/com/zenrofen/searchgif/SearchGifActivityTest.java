/*
 * Robolectric tests of the search screen. Each test opens SearchGifActivity with a keyword extra
 * through open, then drives it through its fields: edit box, search icon, back icon, recycler view
 * and swipe container. The loaded list is compared with the ids Device.catalog reads for the same
 * keyword. Waits go through Device.waitFor, because answers are only delivered while the main
 * looper is idled.
 */
package com.zenrofen.searchgif;

import static com.zenrofen.searchgif.Device.catalog;
import static com.zenrofen.searchgif.Device.ids;
import static com.zenrofen.searchgif.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.giphy.sdk.core.models.Media;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchGifActivityTest {

    /**
     * The progress bar going GONE marks the first page's arrival. If it never goes, waitFor gives
     * up after about 10 s and the test's asserts then fail.
     */
    static SearchGifActivity open(String keyword) throws Exception {
        Intent intent = new Intent().putExtra("searchKeyWord", keyword);
        SearchGifActivity activity = Robolectric.buildActivity(SearchGifActivity.class, intent).setup().get();
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Takes the edit box's own IME search action, the path the keyboard uses, not the search icon.
     */
    static void searchWithKeyboard(SearchGifActivity activity, String keyword) {
        activity.edit_text_search.setText(keyword);
        activity.edit_text_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void showsTheMatchesForItsKeyword() throws Exception {
        SearchGifActivity activity = open("cat");
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(catalog("cat"), ids(activity.list));
        assertSame(activity.adapter, activity.recyclerView.getAdapter());
    }

    @Test
    public void newSearchReplacesResultsWhenLongEnough() throws Exception {
        List<String> dogs = catalog("dog"), oks = catalog("ok");
        SearchGifActivity activity = open("cat");
        searchWithKeyboard(activity, "dog");
        waitFor(() -> ids(activity.list).equals(dogs));
        assertEquals(dogs, ids(activity.list));

        searchWithKeyboard(activity, "ok");
        // "ok" has two letters, so the keyboard path leaves the dog results unchanged. The icon
        // click below does run that search.
        assertEquals(dogs, ids(activity.list));
        activity.img_search.performClick();
        waitFor(() -> ids(activity.list).equals(oks));
        assertEquals(oks, ids(activity.list));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageOfTheCurrentKeyword() throws Exception {
        SearchGifActivity activity = open("dog");
        searchWithKeyboard(activity, "gif");
        // Waits for a full first page before scrolling far past the end. That scroll should
        // request the next page and turn the swipe spinner on at once.
        waitFor(() -> activity.list.size() >= 25);
        activity.recyclerView.scrollBy(0, 100000);
        assertTrue(activity.swipeContainer.isRefreshing());
        waitFor(() -> !activity.swipeContainer.isRefreshing());
        // After the next page arrives, the list must hold every "gif" match exactly once, in
        // catalog order.
        assertEquals(catalog("gif"), ids(activity.list));
    }

    @Test
    public void aPageThatFailedClearsTheSpinnerAndIsAskedForAgain() throws Exception {
        SearchGifActivity activity = open("gif");
        // Only this scroll runs with the network down. The wait ends when the spinner stops, and
        // the failure toast must have been shown.
        Device.offline(() -> activity.recyclerView.scrollBy(0, 100000), () -> !activity.swipeContainer.isRefreshing());
        assertEquals("Sorry!!, Could not load gifs", ShadowToast.getTextOfLatestToast());
        activity.recyclerView.scrollBy(0, -10);
        // Scrolling back 10 pixels asks for the failed page again. Comparing against the full
        // match list afterwards proves the page was neither skipped nor added twice.
        waitFor(() -> activity.list.size() >= 42);
        assertEquals(catalog("gif"), ids(activity.list));
    }

    @Test
    public void pullingTheResultsDownStartsNoSpinner() throws Exception {
        SearchGifActivity activity = open("cat");
        // A touch drag down from y=100 through 150 to 900, 800 pixels in all, with x fixed at 100.
        // Pull-to-refresh must not start the spinner.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            activity.swipeContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
        }
        assertFalse(activity.swipeContainer.isRefreshing());
    }

    @Test
    public void backIconClosesTheScreen() throws Exception {
        SearchGifActivity activity = open("cat");
        activity.img_back_btn.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * NATIVE graphics mode is needed so the decoded GIF has real pixels to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAGifShowsItInFullView() throws Exception {
        SearchGifActivity activity = open("cat");
        // Position 1 is the second "cat" match; its Media must travel in the "media" extra.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Media media = started.getParcelableExtra("media");
        assertEquals(catalog("cat").get(1), media.getId());

        FullGifViewActivity full = Robolectric.buildActivity(FullGifViewActivity.class, started).setup().get();
        waitFor(() -> full.imageView.getDrawable() instanceof GifDrawable);
        GifDrawable gif = (GifDrawable) full.imageView.getDrawable();
        // Each served GIF is one solid colour, the id read as a hex colour. So the centre pixel of
        // the first frame shows which file Glide loaded.
        assertEquals(Color.parseColor("#" + media.getId()), gif.getFirstFrame().getPixel(50, 50));
    }
}
