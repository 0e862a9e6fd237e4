/*
 * Builds the other-apps page before each test, idles the looper so the list binds its rows, and
 * checks those rows against AppCatalog's titles and packages. Rows are read as the list's
 * children, so the checks need all three to be laid out at once.
 */
package com.solmevel.crossword_it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import catalog.AppCatalog;

/** The other-apps page as the side menu opens it: its rows, a row's store link and the back arrow. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsPageTest {

    private OtherAppsPage page;
    private RecyclerView list;

    @Before
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherAppsPage.class);
        page = Robolectric.buildActivity(OtherAppsPage.class, intent).setup().get();
        // Idling lets the list lay out its rows before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        list = page.findViewById(R.id.other_apps_list);
    }

    @Test
    public void listsTheThreeApps() {
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; ++i) {
            TextView title = list.getChildAt(i).findViewById(R.id.app_title);
            // Titles are string resources, so each row is compared with the text the page resolves
            // for AppCatalog.titles[i].
            assertEquals(page.getString(AppCatalog.titles[i]), title.getText().toString());
        }
    }

    @Test
    public void rowClickOpensThatAppsStorePage() {
        list.getChildAt(1).performClick();
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The row at index 1 leads to the store page built from the package at the same index.
        assertEquals(Uri.parse("market://details?id=" + AppCatalog.packages[1]), sent.getData());
    }

    @Test
    public void backArrowClosesThePage() {
        page.findViewById(R.id.hac_back_arrow).performClick();
        assertTrue(page.isFinishing());
    }
}
