/*
 * Tests HomePageAdapter without any activity: tiles made by tile() are rendered with getView into
 * a bare FrameLayout, and then the adapter's filter narrows the list and brings it back. The
 * checks cover the label, the count badge, the icon chosen from the tile's name, and filtering on
 * the shown label.
 */
package com.norvodex.preshithacmi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomePageAdapterTest {

    /**
     * The name is also passed as the image key, so the icon the adapter shows depends on the name.
     */
    private static HomeEventModel tile(String name, String label, int count) {
        HomeEventModel m = new HomeEventModel();
        m.setName(name);
        m.setDisplay_menu(label);
        m.setImage(name);
        m.setCount(count);
        return m;
    }

    @Test
    public void gridShowsLabelsBadgesIconsAndFilters() {
        ArrayList<HomeEventModel> list = new ArrayList<>();
        list.add(tile("Quiz", "Bible Quiz", 3));
        list.add(tile("Holy Mass", "Holy Mass", 0));
        // The counts of 0 and -1 both expect a hidden badge, and only the positive count of 3
        // shows one.
        list.add(tile("Parish Timings & Locations", "Mass Timings", -1));
        HomePageAdapter adapter = new HomePageAdapter(RuntimeEnvironment.getApplication(), list);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View quiz = adapter.getView(0, null, parent);
        assertEquals("Bible Quiz", ((TextView) quiz.findViewById(R.id.title_lbl)).getText().toString());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.tv_count).getVisibility());
        assertEquals("3", ((TextView) quiz.findViewById(R.id.tv_count)).getText().toString());
        // The name "Quiz" gives the quiz drawable, and "Parish Timings & Locations" below gives
        // the timing drawable.
        assertEquals(R.drawable.quiz, shadowOf(((ImageView) quiz.findViewById(R.id.thumbicon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.tv_count).getVisibility());
        View timings = adapter.getView(2, null, parent);
        assertEquals(View.GONE, timings.findViewById(R.id.tv_count).getVisibility());
        assertEquals(R.drawable.timing, shadowOf(((ImageView) timings.findViewById(R.id.thumbicon)).getDrawable()).getCreatedFromResId());

        // Filter results are published through the main looper, so it must be idled before the
        // count is read. "MASS" keeps "Holy Mass" and the label "Mass Timings", whose name does
        // not contain the word, so matching ignores case and covers the label.
        adapter.getFilter().filter("MASS");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getCount());
        assertEquals("Mass Timings", adapter.getFinalNavigationList().get(1).getDisplay_menu());
        // An empty query brings back all three tiles.
        adapter.getFilter().filter("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, adapter.getCount());
    }
}
