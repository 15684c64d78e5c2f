/*
 * Robolectric tests of the home screen's trending grid and search box. Before each test, the app
 * is launched through Device.launch, the TrendingFragment is taken from the container, and the
 * test waits for a first page of 25 entries. Expected ids come from Device.catalog(""), which
 * selects every entry in catalog order. Cell clicks and search actions are checked through the
 * intents the activity started.
 */
package com.zenrofen.searchgif;

import static com.zenrofen.searchgif.Device.catalog;
import static com.zenrofen.searchgif.Device.ids;
import static com.zenrofen.searchgif.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.giphy.sdk.core.models.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrendingFragmentTest {
    MainActivity activity;
    TrendingFragment fragment;

    @Before
    public void launch() throws Exception {
        activity = (MainActivity) Device.launch();
        fragment = (TrendingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> fragment.list.size() >= 25);
    }

    @Test
    public void showsFirstTrendingPageInColouredCells() throws Exception {
        // The first 25 catalog entries are the first trending page.
        assertEquals(catalog("").subList(0, 25), ids(fragment.list));
        ColorDrawable cell = (ColorDrawable) fragment.recyclerView.findViewHolderForAdapterPosition(5).itemView.getBackground();
        // The cell at position 5 must use colorlist[0]; changing how cells pick colours from
        // colorlist breaks this.
        assertEquals(fragment.colorlist[0], cell.getColor());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        fragment.recyclerView.scrollBy(0, 100000);
        fragment.recyclerView.scrollBy(0, -10);
        waitFor(() -> fragment.list.size() >= 42);
        assertEquals(catalog(""), ids(fragment.list));
        // offset is a static field of TrendingFragment. After one appended page this test expects
        // it to be 1.
        assertEquals(1, TrendingFragment.offset);
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        // Only the first scroll runs offline, and the wait ends once a toast appears. The scroll
        // back with the network restored must request the same page again, so the list ends with
        // every entry exactly once.
        Device.offline(() -> fragment.recyclerView.scrollBy(0, 100000), () -> ShadowToast.getTextOfLatestToast() != null);
        fragment.recyclerView.scrollBy(0, -10);
        waitFor(() -> fragment.list.size() >= 42);
        assertEquals(catalog(""), ids(fragment.list));
    }

    @Test
    public void searchBoxOpensSearchScreenForKeywordsOfThreeOrMoreCharacters() {
        EditText search = activity.findViewById(R.id.edit_text_search);
        search.setText("ca");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "ca" has two characters, below MainActivity's minimum of three, so no activity may
        // start.
        assertNull(shadowOf(activity).getNextStartedActivity());

        search.setText("cat");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchGifActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("cat", started.getStringExtra("searchKeyWord"));
    }

    @Test
    public void tappingAGifOpensItsFullView() throws Exception {
        fragment.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullGifViewActivity.class.getName(), started.getComponent().getClassName());
        // Position 3 must carry the fourth catalog entry, the order in which trending is listed.
        assertEquals(catalog("").get(3), started.<Media>getParcelableExtra("media").getId());
    }
}
