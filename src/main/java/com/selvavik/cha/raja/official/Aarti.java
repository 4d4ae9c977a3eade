/*
 * Shows three aarti texts as tabs in a ViewPager, in English or Marathi, reusing the main screen's
 * layout with some drawer entries renamed or hidden. The language is read from the "lang_get"
 * value in the private "lang" preferences and kept in the static language field. The drawer's
 * language item shows the other language as the one to switch to. Picking it stores the new
 * choice, updates the field and rebuilds the pager, while the aarti item (relabelled "Main") goes
 * back to SelvavikChaRaja and finishes this activity.
 */
package com.selvavik.cha.raja.official;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selvavik.cha.raja.official.Adapter.ViewPagerAdapter;
import com.selvavik.cha.raja.official.Fragments.Aarti_Fragment;

public class Aarti extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so it can be read without an instance; it is set in onCreate and again on each
     * language switch.
     */
    public static String language;
    ViewPager viewPager;
    TabLayout tabLayout;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selvavik_cha_raja);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tabLayout = findViewById(R.id.htab_tabs);
        viewPager = findViewById(R.id.htab_viewpager);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu nv = navigationView.getMenu();
        MenuItem item = nv.findItem(R.id.language);
        sharedpreferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        // A stored "English" makes the item offer Marathi; any other stored value makes it offer
        // English.
        if (sharedpreferences.contains("lang_get")) {
            language = sharedpreferences.getString("lang_get", "");
            if (language.equals("English")) {
                item.setTitle("Marathi");
            } else {
                item.setTitle("English");
            }
        } else {
            // With nothing stored, English is used and the item keeps the title defined by the
            // menu resource.
            language = "English";
        }
        // The layout is shared with the main screen, so its entries are repurposed: the aarti item
        // becomes the way back to "Main", and cache and refresh have no use here.
        nv.findItem(R.id.aarti).setTitle("Main");
        nv.findItem(R.id.cache).setVisible(false);
        nv.findItem(R.id.refresh).setVisible(false);

        // Must run after tabLayout is assigned, since setupViewPager links the tabs to the pager.
        setupViewPager(viewPager, language);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setVisibility(View.GONE);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle hears drawer open and close events; syncState makes the toolbar icon match
        // the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

    }

    /**
     * Builds a fresh adapter on every call, replacing the old one. Only the exact string "Marathi"
     * picks Marathi; any other value, "English" included, gives English. Both branches add the
     * same three keys in the same order, so each tab keeps its position across a switch, and
     * setupWithViewPager rebuilds the tabs from the adapter's titles.
     */
    private void setupViewPager(ViewPager viewPager, String lang) {
        if (lang.equals("Marathi")) {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFrag(getFrag("ganpati", "Marathi"), getResources().getString(R.string.ganpati_name_marathi));
            adapter.addFrag(getFrag("shankarachi", "Marathi"), getResources().getString(R.string.shankar_name_marathi));
            adapter.addFrag(getFrag("durga", "Marathi"), getResources().getString(R.string.durga_name_marathi));

            viewPager.setAdapter(adapter);
        } else {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFrag(getFrag("ganpati", "English"), getResources().getString(R.string.ganpati_name_english));
            adapter.addFrag(getFrag("shankarachi", "English"), getResources().getString(R.string.shankar_name_english));
            adapter.addFrag(getFrag("durga", "English"), getResources().getString(R.string.durga_name_english));

            viewPager.setAdapter(adapter);
        }
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Passes the aarti key under "aarti" and the language under "lang" as the arguments of a new
     * Aarti_Fragment.
     */
    Fragment getFrag(String value, String eng_mar) {
        Aarti_Fragment aarti_fragment = new Aarti_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("aarti", value);
        bundle.putString("lang", eng_mar);
        aarti_fragment.setArguments(bundle);
        return aarti_fragment;
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when it is closed does the default back handling
        // run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.language) {
            // The title names the target language: a tap on "English" stores and shows English,
            // then retitles the item "Marathi" so the next tap switches back.
            if (item.getTitle().equals("English")) {
                item.setTitle("Marathi");
                store("English");
                language = "English";
                setupViewPager(viewPager, "English");
            } else {
                item.setTitle("English");
                store("Marathi");
                language = "Marathi";
                setupViewPager(viewPager, "Marathi");
            }

        } else if (id == R.id.aarti) {
            Intent main = new Intent(this, SelvavikChaRaja.class);
            startActivity(main);
            // Finishing here keeps back on the main screen from returning to this activity.
            finish();
        }

        // The drawer closes after any item, and true marks the selection as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Stores the language selected by the user.
     *
     * @param lang the selected language
     */
    public void store(String lang) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("lang_get", lang);
        // apply writes in the background; onCreate reads the value on the next start.
        editor.apply();
    }
}
