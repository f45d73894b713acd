/*
 * Main screen of the downloader. onCreate reads the ads string resource ("1", "2" or "3") to
 * choose one ad network. It fills the unitads banner, prepares an interstitial, seeds default
 * preferences on first launch, wires the navigation drawer, and lists each service whose resource
 * flag reads "on". The same flags hide matching action-bar items in onCreateOptionsMenu. Both
 * onCreate and onResume take a link left in sharedFile.url, clear it, and pass it to
 * sharedURLTransfer, which matches its host and starts that service's activity with a sharedurl
 * extra. Preferences, ad objects and the active flag are static, so any code in the package can
 * reach them.
 */
package com.calvodex.videodownloaderpro1;

import app.util.MediaUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import ads.AdLoader;
import ads.AdPlacementIds;
import ads.StartAppIds;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the drawer's item listener; onCreate registers this activity so drawer clicks reach
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener  {

    /**
     * Assigned in onCreate from the private file named by pref_appname, so it is null until the
     * first onCreate runs and is replaced on each later one.
     */
    static SharedPreferences sharedPref;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Created only when ads is "2"; onBackPressed touches it only under that same check.
     */
    static StartAppAd startAppAd;

    /**
     * Public static list of download ids; this class itself never reads or writes it.
     */
    public static ArrayList<Long> downloadid = new ArrayList<>();

    private RecyclerView mRecyclerView;


    /**
     * True between onStart and onStop, so it tells whether this activity is currently visible.
     */
    static boolean active = false;

    static int counter = 5;
    static int adsInterDisplay = 5;

    //Ad TYPE ONE
    static com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    //Ad TYPE THREE
    static InterstitialAd interstitialAdFB;

    /**
     * Loads a default ad request into the AdMob interstitial; mInterstitialAd must already exist,
     * as onCreate ensures when ads is "1", otherwise the call throws NullPointerException.
     */
    static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Builds the home list from twelve service flags: a row is added only when its lower-cased
     * flag equals "on", so "ON" passes but "yes" does not. Ids 0 to 11 stay fixed per service even
     * when others are skipped; with only the whatsapp and twitter flags on, the list holds ids 1
     * and 5. mRecyclerView must be set first, which is why onCreate calls this last.
     */
    void loadMedia() {
        ArrayList< subLayoutMap > list = new ArrayList<>();
        if ( getResources().getString(R.string.service_facebook).toLowerCase().equals("on") ) list.add(new subLayoutMap(0, "Facebook Downloader", ContextCompat.getColor(this, R.color.face)));
        if ( getResources().getString(R.string.service_whatsapp).toLowerCase().equals("on") ) list.add(new subLayoutMap(1, "Whatsapp Downloader", ContextCompat.getColor(this, R.color.whatsapp)));
        if ( getResources().getString(R.string.service_instagram).toLowerCase().equals("on") ) list.add(new subLayoutMap(2, "Instagram Downloader", ContextCompat.getColor(this, R.color.insta)));
        if ( getResources().getString(R.string.service_instagramstory).toLowerCase().equals("on") ) list.add(new subLayoutMap(3, "Instagram Story Downloader", ContextCompat.getColor(this, R.color.insta)));
        if ( getResources().getString(R.string.service_instagramrepost).toLowerCase().equals("on") ) list.add(new subLayoutMap(4, "Instagram Repost", ContextCompat.getColor(this, R.color.insta)));
        if ( getResources().getString(R.string.service_twitter).toLowerCase().equals("on") ) list.add(new subLayoutMap(5, "Twitter Downloader", ContextCompat.getColor(this, R.color.tweet)));
        if ( getResources().getString(R.string.service_pinterest).toLowerCase().equals("on") ) list.add(new subLayoutMap(6, "Pinterest Downloader", ContextCompat.getColor(this, R.color.pin)));
        if ( getResources().getString(R.string.service_dailymotion).toLowerCase().equals("on") ) list.add(new subLayoutMap(7, "Dailymotion Downloader", ContextCompat.getColor(this, R.color.daily)));
        if ( getResources().getString(R.string.service_tumblr).toLowerCase().equals("on") ) list.add(new subLayoutMap(8, "Tumblr Downloader", ContextCompat.getColor(this, R.color.tumb)));
        if ( getResources().getString(R.string.service_vimeo).toLowerCase().equals("on") ) list.add(new subLayoutMap(9, "Vimeo Downloader", ContextCompat.getColor(this, R.color.vim)));
        if ( getResources().getString(R.string.service_vine).toLowerCase().equals("on") ) list.add(new subLayoutMap(10, "Vine Downloader", ContextCompat.getColor(this, R.color.vin)));
        if ( getResources().getString(R.string.service_keek).toLowerCase().equals("on") ) list.add(new subLayoutMap(11, "Keek Downloader", ContextCompat.getColor(this, R.color.k)));

        // A new adapter is built on every call, so calling loadMedia again replaces the whole list
        // rather than appending to it.
        RecyclerView.Adapter adapter = new subLayoutClass(this, list);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * An open drawer is closed and nothing else happens; only with the drawer closed does the
     * press reach the StartApp hook (ads "2") and then the default handling, which finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
                startAppAd.onBackPressed();
            }
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // With AdMob, one of two banner layouts is picked at random: case 0 or 1, because
        // nextInt(2) returns a value in [0, 2).
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            // If loading the chosen banner throws, the catch retries with a plain default banner,
            // itself guarded so a second failure leaves the ad slot empty.
            try {
                Random r = new Random();
                switch (r.nextInt(2)) {
                    case 0:
                        AdLoader.loadBanner(this,findViewById(R.id.unitads));
                        break;
                    case 1:
                        // The larger 280 by 150 size is used only when admobNative is on and the
                        // screen is wide enough; every other path uses the default banner.
                        if ( getResources().getString(R.string.admobNative).toLowerCase().equals("on") ) {
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int pixels = displayMetrics.widthPixels;

                            // The width from pxToDp, minus 70, must reach 280: a result of 360
                            // leaves 290 and picks the 280 by 150 size, while 320 leaves 250 and
                            // falls back to the default banner.
                            if ( (MediaUtils.pxToDp(pixels, this) - 70) >= 280)
                                AdLoader.loadBanner(this, findViewById(R.id.unitads), new AdSize(280, 150));
                            else AdLoader.loadBanner(this, findViewById(R.id.unitads));
                        }
                        else AdLoader.loadBanner(this, findViewById(R.id.unitads));

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                try {
                    AdLoader.loadBanner(this, findViewById(R.id.unitads));
                } catch (Exception ex) {
                    ex.getStackTrace();
                }
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            try {
                // StartApp mode: the SDK is initialised with the app id before a Banner view is
                // added to unitads.
                StartAppSDK.init(this, StartAppIds.APP_ID, true);
                LinearLayout bannerLayout = findViewById(R.id.unitads);
                Banner startAppBanner = new Banner(this);
                bannerLayout.addView(startAppBanner);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {
            try {
                LinearLayout bannerLayout = findViewById(R.id.unitads);
                // Audience Network mode: a 320 by 50 banner is added to unitads first and then
                // loaded.
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, AdPlacementIds.BANNER_PLACEMENT_ID, com.facebook.ads.AdSize.BANNER_320_50);
                bannerLayout.addView(adView);
                adView.loadAd();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        sharedPref = this.getSharedPreferences(
                getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        // isFistTime defaults to true, so this block runs until the editor below stores false,
        // normally once per install or after the app's data is cleared.
        if (sharedPref.getBoolean("isFistTime",true)) {
            //First Time APP started, Here some initialization
            String foldername = getResources().getString(R.string.foldername); //your folder name.

            SharedPreferences.Editor editor = sharedPref.edit();
            // The folder is created and its path stored under pref_dir only on API 23 and above;
            // on older versions no pref_dir value is written here, and an exception skips only the
            // path while the defaults below are still saved.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                try {
                    String path = Environment.getExternalStorageDirectory() + File.separator + foldername;
                    if (!(new File(path).exists())) {
                        new File(path).mkdir();
                    }
                    editor.putString(getResources().getString(R.string.pref_dir), path);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // Seeds defaults: the pref_notification flag starts false, downloader notifications
            // on, login and session strings empty, and the username-saved flag on. apply() updates
            // the in-memory preferences at once, so reads right after see these values.
            editor.putBoolean("isFistTime", false)
                    .putBoolean(getResources().getString(R.string.pref_notification), false)
                    .putBoolean(getResources().getString(R.string.pref_notificationdownloader), true)

                    .putString("user_id", "")
                    .putString("sessionID", "")

                    .putString("cookies", "")
                    .putString("csrf", "")

                    .putString("uname", "")
                    .putString("passwd", "")
                    .putBoolean("intro", false)
                    .putBoolean(getResources().getString(R.string.pref_usernamesaved), true);
            editor.apply();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with whether the drawer is currently open.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The interstitial follows the same ads choice as the banner: AdMob for "1", StartApp in
        // automatic mode for "2", Audience Network with the application context for "3". Any other
        // value creates no interstitial.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            // Create an ad.
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

            // Set the adUnitId on the interstitial.
            mInterstitialAd.setAdUnitId(AdLoader.INTERSTITIAL_AD_UNIT_ID);

            // Each close starts a new request, so another ad is loading before the next time one
            // is shown.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });

            // Load ads into Interstitial Ads
            requestNewInterstitial();
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            startAppAd = new StartAppAd(this);
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {
            interstitialAdFB = new InterstitialAd(getApplicationContext(),AdPlacementIds.INTERSTITIAL_PLACEMENT_ID);
            interstitialAdFB.loadAd();
        }

        // The default here is true, but first launch has just stored false, so the notification
        // appears only after that value is later set to true.
        if ( sharedPref.getBoolean(getResources().getString(R.string.pref_notification),true)) {
            try {
                MediaUtils.showNotification(getResources().getString(R.string.app_name),
                        "Click here to start download video!",
                        R.mipmap.ic_launcher, this, MainActivity.class);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // The link is cleared before it is routed, so onResume does not route the same link again;
        // any exception here, such as from a null url, is swallowed.
        try {
            if ( !sharedFile.url.isEmpty() ) {
                String url = sharedFile.url;
                sharedFile.url = "";
                sharedURLTransfer(url);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        // The list is set up last because loadMedia needs mRecyclerView to be non-null.
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadMedia();
    }

    /**
     * Applies the same "on" flags as loadMedia, hiding each action-bar item whose service is off,
     * so the menu and the list offer the same services; returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        if (!getResources().getString(R.string.service_facebook).toLowerCase().equals("on")) menu.findItem(R.id.gofacebook).setVisible(false);
        if (!getResources().getString(R.string.service_whatsapp).toLowerCase().equals("on"))  menu.findItem(R.id.gowhatsapp).setVisible(false);
        if (!getResources().getString(R.string.service_instagram).toLowerCase().equals("on"))  menu.findItem(R.id.goinstagram).setVisible(false);
        if (!getResources().getString(R.string.service_instagramstory).toLowerCase().equals("on"))  menu.findItem(R.id.goinstagrams).setVisible(false);
        if (!getResources().getString(R.string.service_instagramrepost).toLowerCase().equals("on"))  menu.findItem(R.id.goinstagramr).setVisible(false);
        if (!getResources().getString(R.string.service_twitter).toLowerCase().equals("on"))  menu.findItem(R.id.gotwitter).setVisible(false);
        if (!getResources().getString(R.string.service_pinterest).toLowerCase().equals("on"))  menu.findItem(R.id.gopinterest).setVisible(false);
        if (!getResources().getString(R.string.service_dailymotion).toLowerCase().equals("on"))  menu.findItem(R.id.godailymotion).setVisible(false);
        if (!getResources().getString(R.string.service_tumblr).toLowerCase().equals("on"))  menu.findItem(R.id.gotumblr).setVisible(false);
        if (!getResources().getString(R.string.service_vimeo).toLowerCase().equals("on"))  menu.findItem(R.id.govimeo).setVisible(false);
        if (!getResources().getString(R.string.service_vine).toLowerCase().equals("on"))  menu.findItem(R.id.govine).setVisible(false);
        if (!getResources().getString(R.string.service_keek).toLowerCase().equals("on"))  menu.findItem(R.id.gokeek).setVisible(false);

        return true;
    }

    /**
     * Opens internal screens, store pages, sharing, quit, privacy page or feedback mail. After any
     * item, even one no branch matches, the drawer closes and true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.queue) {
            startActivity(new Intent(this, queue.class));

        } else if (id == R.id.myvideo) {
            startActivity(new Intent(this, recyclerview.class));
        } else if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.help) {
            startActivity(new Intent(this, guideapp.class));
        } else if (id == R.id.rateus) {
            try {
                // Tries the store app's market scheme first; if no activity handles it,
                // ActivityNotFoundException falls back to the store's web page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (id == R.id.sharethisapp) {
            MediaUtils.shareText("Best Video Downloader Pro for Facebook, Instagram," +
                    " Whatsapp, Twitter and Many More...\nhttps://play.google.com/store/apps/details?id=" +
                    this.getPackageName() + " \n", this);
        } else if (id == R.id.moreapp) {
            try {
                // Same fallback for the publisher search, using the publisher name from the
                // developer resource.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:" +
                                getResources().getString(R.string.developer))));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/search?q=pub:" +
                                getResources().getString(R.string.developer))));
            }
        } else if (id == R.id.quit) {
            finish();
            // Ends the whole process, not just this screen, so all static fields start from their
            // defaults on the next launch.
            System.exit(0);
        } else if (id == R.id.privacy) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.videoapps.example/privacy-policy"));
                startActivity(intent);
            } catch(Exception e) {
                e.getStackTrace();
            }
        } else if (id == R.id.feedback) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // The package name is URI-encoded before it goes into the subject; ACTION_SENDTO
                // with a mailto address lets only mail apps handle it.
                intent.setData(Uri.parse("mailto:feedback@videoapps.example"
                        + "?subject=" + "Android App: Video Downloader Pro (" + Uri.encode(getPackageName()) + ")"));
                startActivity(intent);
            } catch(Exception e) {
                e.getStackTrace();
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Each action-bar item opens its service's screen, and gohelp opens the same guide as the
     * drawer's help item. Handled ids return true; any other id returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.gofacebook:
                startActivity(new Intent(this, faceapi.class));
                break;
            case R.id.gowhatsapp:
                startActivity(new Intent(this, whatsappapi.class));
                break;
            case R.id.goinstagram:
                startActivity(new Intent(this, instaapi.class));
                break;
            case R.id.goinstagrams:
                startActivity(new Intent(this, getaway.class));
                break;
            case R.id.goinstagramr:
                startActivity(new Intent(this, instarepost_1.class));
                break;
            case R.id.gotwitter:
                startActivity(new Intent(this, tweetapi.class));
                break;
            case R.id.gopinterest:
                startActivity(new Intent(this, pinterest.class));
                break;
            case R.id.godailymotion:
                startActivity(new Intent(this, dailymotion.class));
                break;
            case R.id.govine:
                startActivity(new Intent(this, vine.class));
                break;
            case R.id.gokeek:
                startActivity(new Intent(this, keek.class));
                break;
            case R.id.gotumblr:
                startActivity(new Intent(this, tumblr.class));
                break;
            case R.id.govimeo:
                startActivity(new Intent(this, vimeo.class));
                break;
            case R.id.gohelp:
                startActivity(new Intent(this, guideapp.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Repeats onCreate's link check so a link set while this activity sat in the back stack is
     * still routed when it returns; on a fresh start onCreate has already cleared it, so nothing
     * is routed twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if ( !sharedFile.url.isEmpty() ) {
                String url = sharedFile.url;
                sharedFile.url = "";
                sharedURLTransfer(url);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    void sharedURLTransfer(String link) {

        Intent intent2;

        if ( link.toLowerCase().contains("twitter.com") ) {
            intent2 = new Intent(this, tweetapi.class);
        } else if ( link.toLowerCase().contains("instagram.com") ) {
            intent2 = new Intent(this, instaapi.class);
        } else if ( link.toLowerCase().contains("pinterest.com") ||
                link.toLowerCase().contains("pin.it") ) {
            intent2 = new Intent(this, pinterest.class);
        } else if ( link.toLowerCase().contains("dailymotion.com") ||
                link.toLowerCase().contains("dai.ly")) {
            intent2 = new Intent(this, dailymotion.class);
        } else if ( link.toLowerCase().contains("keek.com") ||
                link.toLowerCase().contains("www.k.to")) {
            intent2 = new Intent(this, keek.class);
        } else if ( link.toLowerCase().contains("tumblr.com") ) {
            intent2 = new Intent(this, tumblr.class);
        } else if ( link.toLowerCase().contains("vimeo.com") ) {
            intent2 = new Intent(this, vimeo.class);
        } else if ( link.toLowerCase().contains("vine.co") ) {
            intent2 = new Intent(this, vine.class);
        } else return;

        // The link goes to the chosen screen under the sharedurl extra key.
        intent2.putExtra("sharedurl", link);
        startActivity(intent2);
    }

}
