/*
 * Checks that the application object is a ContextUtil and that the main screen opens on pager page
 * 0 with a Fragment1 as its first fragment. It then taps four tab layouts in the order 3, 1, 2, 0
 * and checks, after each tap, that the pager moved to that page and that the tab's label took the
 * col_52 colour.
 */
package com.talmevan.vehiclemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.fragment.Fragment1;
import com.talmevan.vehiclemanagement.util.ContextUtil;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    /** The app starts from ContextUtil and MainActivity; each tab tap switches the page. */
    @Test
    public void startsOnHomeAndEachTabSwitchesThePage() {
        assertTrue(app() instanceof ContextUtil);
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.activity_main_viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof Fragment1);

        int[] tabs = {R.id.activity_main_layout1, R.id.activity_main_layout2,
                R.id.activity_main_layout3, R.id.activity_main_layout5};
        int[] labels = {R.id.activity_main_tv1, R.id.activity_main_tv2,
                R.id.activity_main_tv3, R.id.activity_main_tv5};
        int selected = main.getResources().getColor(R.color.col_52);
        // The same index picks the tab, the label and the expected pager item, so both id arrays
        // must list their tabs in page order.
        for (int page : new int[]{3, 1, 2, 0}) {
            tap(main.findViewById(tabs[page]));
            assertEquals(page, pager.getCurrentItem());
            assertEquals(selected, ((TextView) main.findViewById(labels[page])).getCurrentTextColor());
        }
    }
}
