/*
 * Robolectric tests that run MainActivity and the screens it opens in a simulated Android runtime.
 * They cover the first launch, the service rows and toolbar menu, the drawer, shared-link routing
 * through sharedFile, the settings-driven launch notification, the download queue, the video
 * folder, help, and the two Firebase services. Started intents are read back with
 * getNextStartedActivity, which removes each one as it is read, so every click is followed by
 * exactly one read in the same order. The static sharedFile.url and MainActivity.downloadid
 * outlive single activities, so they are reset before each test.
 */
package com.calvodex.videodownloaderpro1;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Application context used for preferences, resource strings and system services such as
     * NotificationManager and DownloadManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test; without it a url left by one test would be routed by the next
     * launch's resume, and download ids from an earlier test would appear in the queue.
     */
    @Before
    public void reset() {
        sharedFile.url = "";
        MainActivity.downloadid.clear();
    }

    /**
     * setup() drives the activity through create, start and resume; idling the main looper then
     * runs anything queued on the main thread during start-up, so preferences, the folder and
     * notifications are in place before assertions.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The same preference file MainActivity writes to on first launch and SettingsActivity
     * changes.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.pref_appname), Context.MODE_PRIVATE);
    }

    /**
     * Expects the group's first child to be a column of TextViews, as the RecyclerView and
     * NavigationView stubs build it; any other row view type fails the cast with
     * ClassCastException.
     */
    private static List<TextView> rows(ViewGroup group) {
        ViewGroup column = (ViewGroup) group.getChildAt(0);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            rows.add((TextView) column.getChildAt(i));
        }
        return rows;
    }

    /**
     * Consumes one started intent and maps its component name to a class; if nothing was started
     * the intent is null and this throws NullPointerException.
     */
    private static Class<?> started(Activity activity) throws ClassNotFoundException {
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A fresh install must clear isFistTime, leave the launch notification off and post none, mark
     * the username saved, create the download folder, and add one ad view; the list shows 12
     * services, and rows 4 and 11 take their backgrounds from R.color.insta and R.color.k.
     */
    @Test
    public void firstLaunchSeedsPreferencesMakesFolderAndListsServicesInTheirColours() {
        MainActivity activity = launch();

        SharedPreferences prefs = prefs();
        assertFalse(prefs.getBoolean("isFistTime", true));
        assertFalse(prefs.getBoolean(app.getString(R.string.pref_notification), true));
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_usernamesaved), false));
        assertTrue(new File(prefs.getString(app.getString(R.string.pref_dir), "")).isDirectory());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.unitads)).getChildCount());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        List<TextView> rows = rows((ViewGroup) activity.findViewById(R.id.my_recycler_view));
        assertEquals(12, rows.size());
        assertEquals("Facebook Downloader", rows.get(0).getText().toString());
        assertEquals("Instagram Repost", rows.get(4).getText().toString());
        assertEquals(app.getColor(R.color.insta), ((ColorDrawable) rows.get(4).getBackground()).getColor());
        assertEquals(app.getColor(R.color.k), ((ColorDrawable) rows.get(11).getBackground()).getColor());
    }

    @Test
    public void rowTapAndToolbarMenuOpenTheServiceScreens() throws Exception {
        MainActivity activity = launch();
        List<TextView> rows = rows((ViewGroup) activity.findViewById(R.id.my_recycler_view));
        // items[i] must be the menu entry for row i, so this order has to match the row order of
        // the list.
        int[] items = {R.id.gofacebook, R.id.gowhatsapp, R.id.goinstagram, R.id.goinstagrams,
                R.id.goinstagramr, R.id.gotwitter, R.id.gopinterest, R.id.godailymotion,
                R.id.gotumblr, R.id.govimeo, R.id.govine, R.id.gokeek};
        for (int i = 0; i < items.length; i++) {
            rows.get(i).performClick();
            Class<?> fromRow = started(activity);
            // clickMenuItem returns true only if the activity handled the item, and it must start
            // the same screen as the row tap.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            assertEquals(fromRow, started(activity));
            // Building the target screen confirms that its action bar title matches the row label;
            // that activity has its own intent queue, so the home screen's queue is unaffected.
            assertEquals(rows.get(i).getText().toString(),
                    Robolectric.buildActivity(fromRow.asSubclass(Activity.class)).setup().get().getActionBar().getTitle().toString());
        }
        assertTrue(shadowOf(activity).clickMenuItem(R.id.gohelp));
        assertEquals(guideapp.class, started(activity));
    }

    @Test
    public void drawerOpensFromToolbarClosesOnBackAndOffersItsItems() throws Exception {
        MainActivity activity = launch();
        View nav = activity.findViewById(R.id.nav_view);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        ArrayList<View> toggle = new ArrayList<>();
        // The toggle button is found by its content description, which the toggle sets to
        // navigation_drawer_open while the drawer is closed.
        toolbar.findViewsWithText(toggle, app.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        assertEquals(View.VISIBLE, nav.getVisibility());
        // Back with the drawer open only closes it; the activity must not finish.
        activity.onBackPressed();
        assertEquals(View.GONE, nav.getVisibility());
        assertFalse(activity.isFinishing());

        // performClick works on hidden views, so the rows are tapped while the drawer stays GONE;
        // items 3, 6 and 7 are not exercised.
        List<TextView> navigation = rows((ViewGroup) nav);
        navigation.get(0).performClick();
        assertEquals(queue.class, started(activity));
        navigation.get(1).performClick();
        assertEquals(recyclerview.class, started(activity));
        navigation.get(2).performClick();
        assertEquals(SettingsActivity.class, started(activity));
        navigation.get(4).performClick();
        // Item 4 opens the Play Store page through the market: scheme.
        assertEquals("market://details?id=com.calvodex.videodownloaderpro1",
                shadowOf(activity).getNextStartedActivity().getDataString());
        navigation.get(5).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Item 5 wraps an ACTION_SEND in a chooser, and the shared text must carry the store link.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("details?id=com.calvodex.videodownloaderpro1"));
        navigation.get(8).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        assertEquals(View.GONE, nav.getVisibility());

        activity.onBackPressed();
        // With the drawer already closed, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateUsFallsBackToTheWebPageWithoutAStore() {
        // With checkActivities on, startActivity throws ActivityNotFoundException for any intent
        // no activity resolves; only the https store page is registered, so the market: intent
        // fails and the rate item must fall back to the web URL.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.calvodex.videodownloaderpro1"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        MainActivity activity = launch();
        rows((ViewGroup) activity.findViewById(R.id.nav_view)).get(4).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void sharedLinkReachesItsSiteScreenThroughMainActivity() throws Exception {
        // An older home screen is kept so the second half can show that its resume also routes a
        // pending sharedFile.url.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look https://twitter.com/a/status/1");
        // sharedFile takes the ACTION_SEND text, finishes, and starts MainActivity with an intent
        // that is then fed to a new MainActivity.
        sharedFile receiver = Robolectric.buildActivity(sharedFile.class, share).setup().get();
        assertTrue(receiver.isFinishing());
        Intent next = shadowOf(receiver).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent routed = shadowOf(activity).getNextStartedActivity();
        assertEquals(tweetapi.class.getName(), routed.getComponent().getClassName());
        // The whole shared text, including the leading word, is passed on as sharedurl, and the
        // static url is emptied so it is not routed twice.
        assertEquals("look https://twitter.com/a/status/1", routed.getStringExtra("sharedurl"));
        assertEquals("", sharedFile.url);

        sharedFile.url = "https://dai.ly/x7";
        // Pausing and resuming the existing screen picks up the url set directly and routes the
        // dai.ly short link to dailymotion.
        home.pause().resume();
        assertEquals(dailymotion.class, started(home.get()));
    }

    @Test
    public void sharedLinksRouteByFirstMatchingSiteAndIgnoreFacebookAndWhatsapp() throws Exception {
        MainActivity activity = launch();
        // Each entry pairs a shared URL with the screen it must open; the first URL contains both
        // twitter.com and instagram.com yet must reach tweetapi, and the capitalised Instagram
        // host must still match.
        String[][] routes = {
                {"https://twitter.com/x?ref=instagram.com", tweetapi.class.getName()},
                {"https://www.Instagram.com/p/1", instaapi.class.getName()},
                {"https://pin.it/2", pinterest.class.getName()},
                {"https://www.dailymotion.com/video/3", dailymotion.class.getName()},
                {"http://www.k.to/4", keek.class.getName()},
                {"https://a.tumblr.com/5", tumblr.class.getName()},
                {"https://vimeo.com/6", vimeo.class.getName()},
                {"https://vine.co/v/7", vine.class.getName()}};
        for (String[] route : routes) {
            activity.sharedURLTransfer(route[0]);
            // The URL is the assertion message, so a failure names the link that was misrouted.
            assertEquals(route[0], route[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.sharedURLTransfer("https://www.facebook.com/v/8");
        activity.sharedURLTransfer("https://chat.whatsapp.com/9");
        // Facebook and WhatsApp links start nothing, so the queue is empty after both calls.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsTurnOnTheLaunchNotificationWhichOpensTheHomeScreen() {
        // The first launch seeds the preferences, turning the notification off, before the
        // settings screen is opened.
        launch();
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.getListView();
        // The settings list has four entries; position 0 toggles the launch notification, and
        // position 3 is titled Download folder.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Download folder", ((android.preference.Preference) list.getAdapter().getItem(3)).getTitle().toString());
        list.performItemClick(null, 0, 0);
        assertTrue(prefs().getBoolean(app.getString(R.string.pref_notification), false));

        // A second launch, now with the preference on, must post exactly one notification whose
        // tap intent reopens MainActivity.
        launch();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void queueMyVideosAndHelpShowTheirContent() throws Exception {
        launch();
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        // Robolectric's DownloadManager stores the request; its id must also go into
        // MainActivity.downloadid for the queue screen to list it.
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/clip.mp4")).setTitle("clip.mp4"));
        MainActivity.downloadid.add(id);
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        queue downloads = Robolectric.buildActivity(queue.class).setup().get();
        // The queue shows each download as its title and a status word on a second line; RUNNING
        // shows as Downloading.
        assertEquals("clip.mp4\nDownloading", downloads.getListAdapter().getItem(0));

        File folder = new File(prefs().getString(app.getString(R.string.pref_dir), ""));
        assertTrue(new File(folder, "b.mp4").createNewFile());
        assertTrue(new File(folder, "a.jpg").createNewFile());
        recyclerview videos = Robolectric.buildActivity(recyclerview.class).setup().get();
        assertEquals(2, videos.getListAdapter().getCount());
        // Both files in the download folder are listed, and a.jpg comes first although it was
        // created second.
        assertEquals("a.jpg", videos.getListAdapter().getItem(0));
        videos.getListView().performItemClick(null, 1, 1);
        Intent open = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        assertEquals(Uri.fromFile(new File(folder, "b.mp4")), open.getData());

        guideapp help = Robolectric.buildActivity(guideapp.class).setup().get();
        assertEquals(app.getString(R.string.guide),
                ((TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void pushWithABodyPostsANotificationThatOpensTheHomeScreenAndDataOnlyPostsNone() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A message with only a sender and no body must post nothing.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent().putExtra("from", "sender")).create().startCommand(0, 1);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent().putExtra("from", "sender").putExtra("body", "New videos")).create().startCommand(0, 2);
        // getNotification(0) finds the notification posted with id 0 and no tag, so the service
        // must post under that id.
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("New videos", shadowOf(posted).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent()).create().startCommand(0, 1);
        // The service's first log under the MyFirebaseIIDService tag must be the current token
        // with this prefix.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
