/*
 * Runs the Aarti activity under Robolectric and checks its tabs, the text on each page, the
 * language switch with its font, and the drawer's back and Main behaviour. open builds a fully
 * resumed activity and keeps its drawer menu. tab and text read what the user would see; text
 * first moves the pager and runs the main looper so that the page's fragment is created. The
 * language tests write or read the same "lang" preferences that SelvavikChaRaja uses.
 */
package com.selvavik.cha.raja.official;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.TextView;

import com.selvavik.cha.raja.official.Fragments.Aarti_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AartiTest {
    private Aarti activity;
    private Menu menu;

    private void open() {
        activity = Robolectric.buildActivity(Aarti.class).setup().get();
        menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private String tab(int i) {
        return ((TabLayout) activity.findViewById(R.id.htab_tabs)).getTabAt(i).getText().toString();
    }

    /**
     * Jumps to the page without a smooth scroll, and idle runs the fragment work the jump posts.
     */
    private TextView text(int page) {
        ((ViewPager) activity.findViewById(R.id.htab_viewpager)).setCurrentItem(page, false);
        shadowOf(getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The pager also creates the pages next to the current one, so only the fragment
            // marked user-visible, which is the current page, is taken. If no fragment matches,
            // the result is null.
            if (f instanceof Aarti_Fragment && f.getView() != null && f.getUserVisibleHint()) {
                return f.getView().findViewById(R.id.text);
            }
        }
        return null;
    }

    @Test
    public void opensWithThreeEnglishAartis() {
        open();
        assertEquals("Ganpati", tab(0));
        assertEquals("Shankar", tab(1));
        assertEquals("Durga", tab(2));
        assertEquals(activity.getString(R.string.ganpati_chi_aarti_english), text(0).getText().toString());
        assertEquals(activity.getString(R.string.shri_durga_devichi_aarti_english), text(2).getText().toString());
        // Checks the real resource text, including its embedded newline, rather than only
        // comparing it with itself.
        assertTrue(text(0).getText().toString().startsWith("Sukhakarta Dukhaharta Varta Vighnachi\nNuravi"));
        // On this screen the aarti item is titled "Main", and the cache and refresh items are
        // hidden.
        assertEquals("Main", menu.findItem(R.id.aarti).getTitle().toString());
        assertFalse(menu.findItem(R.id.cache).isVisible());
        assertFalse(menu.findItem(R.id.refresh).isVisible());
    }

    @Test
    public void storedMarathiOpensInMarathiWithTheBundledFont() {
        // commit writes synchronously, so the onCreate in open already reads Marathi.
        RuntimeEnvironment.getApplication().getSharedPreferences("lang", Context.MODE_PRIVATE)
                .edit().putString("lang_get", "Marathi").commit();
        open();
        assertEquals("English", menu.findItem(R.id.language).getTitle().toString());
        assertEquals("गणपती", tab(0));
        TextView text = text(2);
        assertEquals(activity.getString(R.string.shri_durga_devichi_aarti_marathi), text.getText().toString());
        // The Marathi text must be drawn with a font other than the default, meaning the app's own
        // font.
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
    }

    @Test
    public void languageItemRebuildsTheTabsAndIsStored() {
        open();
        // The first call switches English to Marathi: the tabs are rebuilt in Marathi and
        // "Marathi" is stored. The second call switches back.
        activity.onNavigationItemSelected(menu.findItem(R.id.language));
        shadowOf(getMainLooper()).idle();
        assertEquals("शंकर", tab(1));
        assertEquals(activity.getString(R.string.shri_shankarachi_aarti_marathi), text(1).getText().toString());
        // The default "" makes a missing key fail the check instead of passing by default.
        assertEquals("Marathi", activity.getSharedPreferences("lang", Context.MODE_PRIVATE).getString("lang_get", ""));
        activity.onNavigationItemSelected(menu.findItem(R.id.language));
        shadowOf(getMainLooper()).idle();
        assertEquals("Shankar", tab(1));
        assertEquals(activity.getString(R.string.shri_shankarachi_aarti_english), text(1).getText().toString());
    }

    @Test
    public void backClosesTheDrawerFirstAndMainReturnsToTheMainScreen() {
        open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation is immediate, but closing it through back animates.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // 20 passes of 50 ms give the closing slide one second of looper time.
        for (int i = 0; i < 20; i++) {
            // The slide moves on each frame's computeScroll, which nothing draws here.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open must only close the drawer, not leave the screen.
        assertFalse(activity.isFinishing());
        // The Main item starts SelvavikChaRaja and finishes Aarti.
        activity.onNavigationItemSelected(menu.findItem(R.id.aarti));
        assertEquals(SelvavikChaRaja.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
