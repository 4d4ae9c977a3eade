/*
 * Builds the main screen: a ViewPager holding a Feeds page and a YouTubeFeed page, with tabs
 * linked to it, under a toolbar whose toggle opens the navigation drawer. Every drawer item is
 * handled in onNavigationItemSelected, which closes the drawer afterwards. The language item flips
 * its own title and saves the chosen language in the "lang" preferences, and the aarti item starts
 * Aarti and finishes this activity. The cache and refresh items first drop saved data, either the
 * cached posts file or the static YouTubeFeed.listData, and then call setupViewPager again so that
 * fresh fragments load without it.
 */
package com.selvavik.cha.raja.official;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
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
import com.selvavik.cha.raja.official.Fragments.Feeds;
import com.selvavik.cha.raja.official.Fragments.YouTubeFeed;

import java.io.File;

/**
 * Main screen: the Facebook feed and the YouTube feed in two tabs, and the drawer for language,
 * aarti, cache and refresh.
 */
public class SelvavikChaRaja extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set once in onCreate and reused whenever setupViewPager rebuilds the pages after a cache or
     * refresh item.
     */
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Opened in onCreate and used by store, so store must not run before onCreate.
     */
    SharedPreferences sharedpreferences;

    /**
     * A Facebook post's picture url and its id.
     */
    public static class urlNid {
        public String url;
        public String id;

        public urlNid(String url, String id) {
            this.url = url;
            this.id = id;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selvavik_cha_raja);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // tabLayout has to be assigned before setupViewPager runs, because setupViewPager reads
        // this field rather than taking the tabs as a parameter.
        tabLayout = findViewById(R.id.htab_tabs);
        viewPager = findViewById(R.id.htab_viewpager);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu nv = navigationView.getMenu();
        sharedpreferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        // As on the aarti screen, the item names the language it switches to; English is the
        // default, so the menu's own "Marathi" stays when nothing is stored.
        if (sharedpreferences.getString("lang_get", "English").equals("Marathi")) {
            nv.findItem(R.id.language).setTitle("English");
        }

        setupViewPager(viewPager);

        FloatingActionButton fab = findViewById(R.id.fab);
        // The layout's button is hidden on this screen.
        fab.setVisibility(View.GONE);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle tracks the drawer's open and close events, and syncState makes the toolbar
        // icon match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
    }

    private void setupViewPager(ViewPager viewPager) {
        // Each call creates new Feeds and YouTubeFeed instances, so after cache or refresh the
        // pages start over and reread whatever is still saved.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new Feeds(), getResources().getString(R.string.tab_facebook));
        adapter.addFrag(new YouTubeFeed(), getResources().getString(R.string.tab_youtube));
        viewPager.setAdapter(adapter);
        // This rebuilds the tabs from the adapter's page titles, which come from the two string
        // resources.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer and stays on this screen; only with the drawer shut does it
        // leave the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.language) {
            // The title is the only state kept here: "English" means Marathi is stored. For
            // example, with Marathi stored, onCreate sets the title to "English"; a tap then sets
            // it to "Marathi" and stores "English".
            if (item.getTitle().equals("English")) {
                item.setTitle("Marathi");
                store("English");
            } else {
                item.setTitle("English");
                store("Marathi");
            }
        } else if (id == R.id.aarti) {
            Intent aarti = new Intent(this, Aarti.class);
            startActivity(aarti);
            // Finishing removes this screen from the back stack, so back from Aarti does not
            // return to it.
            finish();
        } else if (id == R.id.cache) {
            // The file Feeds reads at start and writes after each fetch.
            new File(getCacheDir(), "jason").delete();
            // The new Feeds finds no cache file, so it offers login again.
            setupViewPager(viewPager);
        } else if (id == R.id.refresh) {
            // The list is static and outlives the fragment, and a YouTubeFeed that finds it filled
            // shows it without fetching, so clearing it forces a new fetch.
            YouTubeFeed.listData.clear();
            setupViewPager(viewPager);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled.
        return true;
    }

    /**
     * Stores the language selected by the user, where Aarti reads it.
     */
    public void store(String lang) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("lang_get", lang);
        // apply saves in the background, but reads of the same preferences in this process see the
        // new value at once.
        editor.apply();
    }
}
