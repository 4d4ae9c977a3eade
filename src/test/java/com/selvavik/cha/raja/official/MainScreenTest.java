/*
 * Launches SelvavikChaRaja under Robolectric with native graphics, while LocalRoute serves the
 * Graph posts, the YouTube feed and every picture from a local server. Each test registers the
 * bodies it needs before open, then drives the screen through the drawer items, the login button
 * or the list rows. LocalRoute.await lets the background fetches and Glide loads finish.
 * YouTubeFeed.listData is static, so it is cleared before each test, just as the server is started
 * before each test and stopped after it.
 */
package com.selvavik.cha.raja.official;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.selvavik.cha.raja.official.Fragments.Feeds;
import com.selvavik.cha.raja.official.Fragments.YouTubeFeed;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** The main screen as launched, with the Graph API, YouTube and the pictures served locally. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * %1$s becomes a path segment, so "cached" yields /cached/1.png and /cached/3.png on the local
     * server. The second post has no picture, so only two of the three posts are listed.
     */
    private static final String POSTS = "{\"data\":[{\"full_picture\":\"https://pics.test/%1$s/1.png\",\"id\":\"p_1\"},"
            + "{\"id\":\"p_2\"},{\"full_picture\":\"https://pics.test/%1$s/3.png\",\"id\":\"p_3\"}]}";
    /**
     * The path the YouTube fetch requests; bodies are keyed by path alone, so its query does not
     * matter.
     */
    private static final String FEED = "/feeds/videos.xml";
    /**
     * The same "jason" file that Feeds reads and writes and that the cache item deletes.
     */
    private final File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jason");
    private SelvavikChaRaja activity;
    private Menu menu;

    @Before
    public void serve() throws Exception {
        LocalRoute.start();
        // Without this, an earlier test's entries would make YouTubeFeed skip its fetch.
        YouTubeFeed.listData.clear();
    }

    @After
    public void stop() {
        LocalRoute.stop();
    }

    private void open() {
        activity = Robolectric.buildActivity(SelvavikChaRaja.class).setup().get();
        menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private void choose(int item) {
        activity.onNavigationItemSelected(menu.findItem(item));
        // Runs the work the item posts, such as the transactions of the rebuilt pager.
        shadowOf(getMainLooper()).idle();
    }

    private View login() {
        return LocalRoute.fragment(activity, Feeds.class).getView().findViewById(R.id.login_button);
    }

    private RecyclerView list(Class<? extends android.support.v4.app.Fragment> tab) {
        return LocalRoute.fragment(activity, tab).getView().findViewById(R.id.feeds_recycle);
    }

    private static ImageView row(RecyclerView list, int i) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        // null while the row is not yet bound. Each row's view is itself the ImageView.
        return holder == null ? null : (ImageView) holder.itemView;
    }

    private static int pixel(ImageView view) {
        // The served PNGs are one colour throughout, so the top-left pixel is the colour that was
        // served.
        return ((GlideBitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private void cachePosts(String json) throws Exception {
        try (FileWriter out = new FileWriter(cache)) {
            out.write(json);
        }
    }

    private static byte[] feed(String... ids) throws Exception {
        StringBuilder xml = new StringBuilder("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\">");
        for (String id : ids) {
            xml.append("<entry><link rel=\"alternate\" href=\"https://www.youtube.com/watch?v=").append(id)
                    .append("\"/><media:group><media:thumbnail url=\"https://i.ytimg.test/").append(id)
                    .append(".png\"/></media:group></entry>");
        }
        return xml.append("</feed>").toString().getBytes("UTF-8");
    }

    @Test
    public void startShowsBothTabsAndTheDrawer() {
        open();
        TabLayout tabs = activity.findViewById(R.id.htab_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Facebook", tabs.getTabAt(0).getText().toString());
        assertEquals("YouTube", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, login().getVisibility());
        // On this screen all four items are present and visible, in this order.
        String[] titles = {"Marathi", "Aarti", "Clear cache", "Refresh"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
            assertTrue(menu.getItem(i).isVisible());
        }
    }

    @Test
    public void cachedPostsAreListedAndAFailedImageShowsTheErrorDrawable() throws Exception {
        // Written before open so that Feeds finds it at start and hides login.
        cachePosts(String.format(POSTS, "cached"));
        LocalRoute.bodies.put("/cached/1.png", LocalRoute.png(Color.BLUE));
        open();
        RecyclerView list = list(Feeds.class);
        assertEquals(View.GONE, login().getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 loads the blue PNG. Row 1's /cached/3.png has no body, so the server answers 404
        // and Glide shows its error drawable.
        LocalRoute.await(() -> row(list, 0).getDrawable() != null && row(list, 1).getDrawable() != null);
        assertEquals(Color.BLUE, pixel(row(list, 0)));
        int error = pixel(row(list, 1));
        // A loose check that the error drawable is mostly red, rather than an exact colour.
        assertTrue(Color.red(error) > 150 && Color.blue(error) < 100);

        // A view made anew for the same fragment lists the cached posts once.
        Feeds feeds = LocalRoute.fragment(activity, Feeds.class);
        // Detaching and attaching destroys and recreates the view. A count of 2, not 4, shows the
        // cached posts are not appended a second time.
        activity.getSupportFragmentManager().beginTransaction().detach(feeds).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(feeds).commitNow();
        assertEquals(2, list(Feeds.class).getAdapter().getItemCount());
    }

    @Test
    public void loginFetchesThePagePostsAndCachesThem() throws Exception {
        String posts = String.format(POSTS, "page");
        // The Graph request goes to graph.facebook.com plus this path, which the local server
        // answers.
        LocalRoute.bodies.put("/123581054455990/posts", posts.getBytes("UTF-8"));
        open();
        login().performClick();
        LocalRoute.await(() -> list(Feeds.class).getAdapter() != null);
        assertEquals(2, list(Feeds.class).getAdapter().getItemCount());
        assertEquals(View.GONE, login().getVisibility());
        String query = LocalRoute.queries.get("/123581054455990/posts");
        // The query is passed as the message, so a failure shows what was actually sent.
        assertTrue(query, query.contains("fields=full_picture") && query.contains("limit=100") && query.contains("access_token="));
        // JSONObject.toString compacts the served text, and the cache must hold that compact form;
        // trim allows trailing whitespace in the file.
        assertEquals(new JSONObject(posts).toString(), Feeds.getStringFromFile(cache.getPath()).trim());
    }

    @Test
    public void aCancelledOrFailedLoginOrFetchToastsTheError() throws Exception {
        open();
        Feeds feeds = LocalRoute.fragment(activity, Feeds.class);
        // RESULT_CANCELED (0) reaches CallbackManager's onCancel. Result code 1 is neither 0 nor
        // RESULT_OK (-1), so it is reported as an error, making a second toast.
        feeds.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        assertEquals(feeds.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        feeds.onActivityResult(64206, 1, null);
        assertEquals(2, ShadowToast.shownToastCount());

        // A fetch with no body toasts too, and leaves no cache behind, so login stays offered.
        login().performClick();
        // No body is registered for the posts path, so the server answers 404, the request yields
        // no JSON, and a third toast follows.
        LocalRoute.await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(feeds.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login().getVisibility());
        assertFalse(cache.exists());
    }

    @Test
    public void theYouTubeTabListsTheFeedOnceAndATapOpensTheVideo() throws Exception {
        // Three entries, but only b2's thumbnail is served.
        LocalRoute.bodies.put(FEED, feed("a1", "b2", "c3"));
        LocalRoute.bodies.put("/b2.png", LocalRoute.png(Color.GREEN));
        open();
        RecyclerView list = list(YouTubeFeed.class);
        LocalRoute.await(() -> list.getAdapter() != null && row(list, 1) != null && row(list, 1).getDrawable() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(Color.GREEN, pixel(row(list, 1)));

        // A row's tap opens its entry's watch link with ACTION_VIEW.
        row(list, 1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=b2", view.getDataString());

        // A later showing lists the same entries at once, without fetching.
        open();
        assertEquals(3, list(YouTubeFeed.class).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyOrFailedFetchKeepsTheList() throws Exception {
        // The second argument becomes the entry's thumb.
        YouTubeFeed.listData.add(new YouTubeFeed.vid("https://www.youtube.com/watch?v=kept", "kept"));
        LocalRoute.bodies.put(FEED, feed());
        // get blocks until the background work ends. This call sees a feed with no entries, and
        // the next one a 404 once the body is removed.
        new GetYoutube(RuntimeEnvironment.getApplication()).execute().get();
        LocalRoute.bodies.remove(FEED);
        new GetYoutube(RuntimeEnvironment.getApplication()).execute().get();
        // Runs any result still posted to the main looper before the list is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, YouTubeFeed.listData.size());
        assertEquals("kept", YouTubeFeed.listData.get(0).thumb);
    }

    @Test
    public void languageFlipsItsTitleAndIsStored() {
        open();
        choose(R.id.language);
        assertEquals("English", menu.findItem(R.id.language).getTitle().toString());
        assertEquals("Marathi", activity.getSharedPreferences("lang", Context.MODE_PRIVATE).getString("lang_get", ""));
        // A new activity reads the stored Marathi and titles the item "English".
        open();
        assertEquals("English", menu.findItem(R.id.language).getTitle().toString());
    }

    @Test
    public void aartiOpensTheAartiScreenAndFinishes() {
        open();
        choose(R.id.aarti);
        assertEquals(Aarti.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cacheDropsTheCachedPostsAndOffersLoginAgain() throws Exception {
        // Even an empty data array counts as a cache and hides login.
        cachePosts("{\"data\":[]}");
        open();
        assertEquals(View.GONE, login().getVisibility());
        choose(R.id.cache);
        assertFalse(cache.exists());
        assertEquals(View.VISIBLE, login().getVisibility());
    }

    @Test
    public void refreshFetchesTheYouTubeListAnew() throws Exception {
        LocalRoute.bodies.put(FEED, feed("a1"));
        open();
        // Waits for the first fetch to fill the list, so refresh starts from one stored entry.
        LocalRoute.await(() -> YouTubeFeed.listData.size() == 1);
        LocalRoute.bodies.put(FEED, feed("n1", "n2"));
        choose(R.id.refresh);
        LocalRoute.await(() -> list(YouTubeFeed.class).getAdapter() != null);
        assertEquals(2, list(YouTubeFeed.class).getAdapter().getItemCount());
        // The second new entry's thumbnail shows the list came from the new feed.
        assertEquals("https://i.ytimg.test/n2.png", YouTubeFeed.listData.get(1).thumb);
    }
}
