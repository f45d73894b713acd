/*
 * Takes an Instagram post link from the clipboard, the paste button or the keyboard action and
 * fetches its page in PageFetchTask. The page's Open Graph tags and embedded JSON are searched
 * with regular expressions for the video, image, caption, user name and profile picture.
 * waitingAction then fills the preview and wires the save, repost and copy-caption buttons, each
 * of which first asks for storage permission and then hands the media URL to downloader. Downloads
 * go either to the system download queue or through one of two AsyncTasks that write the bytes to
 * a file and can stamp a capture of the preview frame onto images. The static active flag and the
 * pageWaiting, shareToInstagram and savedSuccess flags let tasks that finish while the screen is
 * stopped leave their UI work for onResume.
 */
package com.calvodex.videodownloaderpro1;

import app.util.DownloadHelper;
import app.util.MediaUtils;
import app.util.PermissionRequester;
import app.util.UrlHelper;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ads.AdLoader;
import ads.AdPlacementIds;
import ads.StartAppIds;

import com.facebook.ads.AdView;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class instarepost_1 extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this screen; onStart sets it and onStop clears
     * it, and tasks check it to choose between updating the UI now and leaving a flag for
     * onResume.
     */
    static boolean active = false;
    /**
     * Set by PageFetchTask.onPostExecute when the page arrives while the screen is stopped;
     * onResume clears it and runs waitingAction once.
     */
    static boolean pageWaiting = false;

    /**
     * Replaced on every save or repost click with a requester that holds that click's download
     * action; onRequestPermissionsResult reports back through whichever requester was set last.
     */
    PermissionRequester mPermission;

    Uri downloadUri;

    ClipboardManager clipboard;

    /**
     * Starts false so the first onResume, which follows onCreate's own clipboard check, does not
     * load the same link a second time.
     */
    boolean resumedOnce = false;

    /**
     * Holds the cleaned link, which asynReadyToRun then narrows to its first http(s) token before
     * fetching.
     */
    String url = "";

    String html;

    /**
     * Reset to empty before each fetch and refilled from the page; the button handlers prefer
     * video over image when both are set.
     */
    String video;
    String image;
    String caption;

    ImageView guide;
    ImageView imageShow;
    ImageView playericon;
    ImageView userprofilei;
    Button save;
    Button repost;
    Button copyCaption;
    Button paste;
    EditText editText;
    TextView textview;
    TextView userprofilen;
    CardView cardviewtextview;
    LinearLayout framelayout;
    LinearLayout screenframe;
    ProgressDialog prgDialog;

    /**
     * Request code shared by both PermissionRequester instances and matched in
     * onRequestPermissionsResult.
     */
    final int REQUEST_WRITE_STORAGE = 1988;

    /**
     * Target file of asynCdownloaderSaved, set in downloader just before that task starts.
     */
    File savedUserName;
    /**
     * Target of asynCdownloader and the file shared by mediaShare, both right after download and
     * later from onResume.
     */
    File temp;

    /**
     * Elapsed-realtime stamp of the last paste click that was acted on.
     */
    long mLastClickTime = 0;


    /**
     * Each is set when a download ends while the screen is stopped; onResume clears and acts on
     * it.
     */
    boolean shareToInstagram = false;
    boolean savedSuccess = false;

    /**
     * username keeps its leading "@" as parsed; userimg is loaded into the avatar view only when
     * it starts with "http".
     */
    String username = "";
    String userimg = "";


    /**
     * Callers show prgDialog before calling; this method dismisses it on the empty-link path, and
     * waitingAction dismisses it after a fetch.
     */
    void asynReadyToRun() {
        video = "";
        image = "";
        caption = "";
        // getCurrentFocus is null when no view holds focus, so the keyboard is hidden only when
        // there is a focused view whose window token can be used.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (!url.isEmpty()) {
            editText.setText(url);
            url = MediaUtils.findFirstMatch(url, "(http(s)?:\\/\\/[^\\s\"']+)");
            // Task parameters are, in order, the URL, the HTTP method and a request body, which a
            // GET leaves empty.
            new PageFetchTask().execute(url, "get", "");
        } else {
            if (prgDialog != null && prgDialog.isShowing()) {
                prgDialog.dismiss();
            }
            // Reached also when the clipboard held text without "instagram.com", since the callers
            // turn such text into an empty url.
            Toast.makeText(instarepost_1.this, "PLease Check URL is Correct.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Draws overlay onto the bottom edge of picture and writes the result over file as JPEG at
     * quality 40; when picture is null the file is left unchanged.
     */
    public void createImage(Bitmap overlay, Bitmap picture, File file) {
        // The whole JPEG is built in memory first and then written to the file in one piece.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        if (picture != null) {
            Canvas canvas = new Canvas(picture);
            // The overlay's top-left corner goes at x 0 and y = picture height minus overlay
            // height, e.g. a 1080-pixel-high picture with a 200-pixel-high overlay is drawn on
            // from y 880 down.
            canvas.drawBitmap(overlay, 0, canvas.getHeight() - overlay.getHeight(), null);
            picture.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

            try {
                // createNewFile does nothing when the file exists, and FileOutputStream then
                // truncates it, so the stamped JPEG replaces the downloaded bytes; a write failure
                // is only printed.
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
                fo.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Closes the download's streams that were opened, also when a read or write failed; closing
     * one again is harmless, and one that fails to close doesn't keep the next one open.
     */
    static void closeStreams(Closeable... streams) {
        for (Closeable stream : streams) {
            try {
                // Streams are null when the exception came before they were opened, so nulls are
                // skipped.
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type "stored" (any type containing it) keeps the file in the base folder, and "temporary"
     * downloads to a tempfile@ file that is then shared; any other type only does the cleanup.
     */
    void downloader(String url, String type) {
        try {
            // Leftover tempfile@ files from earlier reposts are deleted before every download; a
            // failure here does not stop the download.
            removeTemporary(baseFolderPath());
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        downloadUri = Uri.parse(url);
        if (type.contains("stored")) {
            String baseFolder = baseFolderPath() + File.separator;
            // The timestamp prefix keeps saving the same post twice from producing one name.
            String name = MediaUtils.createTimestampFileName() + UrlHelper.getFileNameFromUrl(url);
            // With the user-name preference on (default off) the app downloads through its own
            // task, which can stamp the overlay on images; otherwise the system download queue
            // takes the file as is.
            if (MainActivity.sharedPref.getBoolean(instarepost_1.this.getResources().getString(R.string.pref_usernamesaved), false)) {
                savedUserName = new File(baseFolder + name);
                new asynCdownloaderSaved().execute(url);
            } else {
                // The notification preference defaults to on; the queue id is kept in
                // MainActivity.downloadid.
                boolean notification = MainActivity.sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
                MainActivity.downloadid.add(DownloadHelper.enqueue(
                        instarepost_1.this, url, baseFolder + name, notification)
                );
            }
            Toast.makeText(instarepost_1.this, "Download started ...", Toast.LENGTH_LONG).show();
        } else if (type.equals("temporary")) {
            // The tempfile@ prefix is what removeTemporary matches, so this file is removed before
            // the next download.
            temp = new File(baseFolderPath() + File.separator + "tempfile@" + MediaUtils.createTimestampFileName() + UrlHelper.getFileNameFromUrl(url));
            new asynCdownloader().execute(url);
        }
    }


    /**
     * Toggling the drawing cache off and on forces a fresh capture of the view rather than an
     * earlier cached bitmap. It runs on the UI thread and gives a copy, so that a later rebuild of
     * the drawing cache can't recycle it while a download runs.
     */
    public Bitmap getBitmapOfView(View v) {
        v.setDrawingCacheEnabled(false);
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Returns the download folder: the pref_dir value when it is not "DEFAULT", else a folder
     * named by R.string.foldername under external storage. mkdir creates only the last folder
     * level, and its result is not checked.
     */
    String baseFolderPath() {
        String baseFolder;
        if (!MainActivity.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            baseFolder = MainActivity.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(baseFolder).exists()) {
                new File(baseFolder).mkdir();
            }
        } else {
            baseFolder = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(baseFolder).exists()) {
                new File(baseFolder).mkdir();
            }
            // Stores the default path, so later calls take the first branch and read it from
            // preferences.
            SharedPreferences.Editor editor = MainActivity.sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), baseFolder);
            editor.apply();
        }
        return baseFolder;
    }

    /**
     * Chooses the MIME type from the file extension; a file that is neither video nor image is not
     * shared at all.
     */
    void mediaShare(Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse(String.valueOf(uri)));
        if (MediaUtils.isVideoFile(uri.getPath())) {
            // setDataAndType replaces the data URI given to the constructor and adds a type.
            shareIntent.setDataAndType(uri, "video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else if (MediaUtils.isImageFile(uri.getPath())) {
            shareIntent.setDataAndType(uri, "image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            return;
        }

        // Limits the intent to the Instagram app; when it is missing startActivity throws
        // ActivityNotFoundException, which both callers catch and report with a toast.
        shareIntent.setPackage("com.instagram.android");
        startActivity(shareIntent);
    }

    /**
     * Sets up the action bar and the ad banner chosen by R.string.ads, finds the views, starts a
     * load when the clipboard holds text, and registers the paste and keyboard listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instarepost_1);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_instarepost));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.insta)));
        }

        // ads "1" uses AdLoader, "2" a StartApp banner and "3" an Audience Network 320x50 banner;
        // any other value shows no banner.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            try {
                Random random = new Random();
                // nextInt(2) returns 0 or 1 with equal chance, so about half the screens get the
                // default banner outright.
                switch (random.nextInt(2)) {
                    case 0:
                        AdLoader.loadBanner(instarepost_1.this, findViewById(R.id.unitads));
                        break;
                    case 1:
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int width = displayMetrics.widthPixels;
                        if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")) {
                            // 70 dp is left for margins; e.g. a 360 dp wide screen gives 290,
                            // which is at least 280, so the 280x150 size is used, while 320 dp
                            // gives 250 and falls back to the default banner.
                            if ((MediaUtils.pxToDp(width, instarepost_1.this) - 70) >= 280) {
                                // Wide enough for the 280x150 native ad
                                AdLoader.loadBanner(instarepost_1.this, findViewById(R.id.unitads), new com.google.android.gms.ads.AdSize(280, 150));
                            } else {
                                AdLoader.loadBanner(instarepost_1.this, findViewById(R.id.unitads));
                            }
                        } else {
                            AdLoader.loadBanner(instarepost_1.this, findViewById(R.id.unitads));
                        }

                        break;
                }

            } catch (Exception e) {
                // Any failure above falls back to the default banner; if that also fails the
                // screen goes on without an ad.
                try {
                    AdLoader.loadBanner(instarepost_1.this, findViewById(R.id.unitads));

                } catch (Exception ex) {
                    ex.getStackTrace();
                }
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            try {
                StartAppSDK.init(instarepost_1.this, StartAppIds.APP_ID, true);
                LinearLayout container = findViewById(R.id.unitads);
                Banner startAppBanner = new Banner(instarepost_1.this);
                container.addView(startAppBanner);
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {
            try {
                LinearLayout adContainer = findViewById(R.id.unitads);
                AdView adView = new AdView(this, AdPlacementIds.BANNER_PLACEMENT_ID, com.facebook.ads.AdSize.BANNER_320_50);
                adContainer.addView(adView);
                adView.loadAd();
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }

        guide = findViewById(R.id.guide);
        imageShow = findViewById(R.id.imageshow);
        playericon = findViewById(R.id.playericon);

        userprofilei = findViewById(R.id.userprofilei);


        save = findViewById(R.id.save);
        repost = findViewById(R.id.repost);
        copyCaption = findViewById(R.id.copycaption);
        paste = findViewById(R.id.paste);
        editText = findViewById(R.id.edittext);
        textview = findViewById(R.id.textview);
        userprofilen = findViewById(R.id.userprofilen);
        cardviewtextview = findViewById(R.id.cardviewtextview);

        framelayout = findViewById(R.id.framelayout);
        screenframe = findViewById(R.id.screenframe);

        // One non-cancelable dialog is shared by the page fetch and both download tasks; the user
        // cannot close it, so each path must dismiss it.
        prgDialog = new ProgressDialog(instarepost_1.this);
        prgDialog.setCancelable(false);

        // Any clipboard text starts a load; text without "instagram.com" becomes an empty url, and
        // asynReadyToRun then dismisses the dialog and shows the URL toast.
        if (!MediaUtils.getClipboardText(instarepost_1.this).isEmpty()) {
            prgDialog.setMessage("Loading ...");
            prgDialog.show();
            url = (MediaUtils.getClipboardText(instarepost_1.this).contains("instagram.com")) ? MediaUtils.getClipboardText(instarepost_1.this) : "";
            url = UrlHelper.cleanUrl(url);
            asynReadyToRun();
        }


        paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 2000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                // Only accepted clicks move the stamp, e.g. after an accepted click at 10000 ms a
                // click at 11500 ms is ignored (1500 < 2000) and one at 12100 ms is handled.
                mLastClickTime = SystemClock.elapsedRealtime();
                // The clipboard is used only when the field is empty, so a link the user typed
                // takes precedence.
                if (editText.getText().toString().isEmpty()) {
                    editText.setText((MediaUtils.getClipboardText(instarepost_1.this).contains("instagram.com")) ? MediaUtils.getClipboardText(instarepost_1.this) : "");
                }
                if (!editText.getText().toString().isEmpty()) {
                    // A link that cleanUrl reduces to empty is rejected with a toast and no load
                    // starts.
                    if (!UrlHelper.cleanUrl(editText.getText().toString()).isEmpty()) {
                        prgDialog.setMessage("Loading ...");
                        prgDialog.show();
                        url = UrlHelper.cleanUrl(editText.getText().toString());
                        asynReadyToRun();

                    } else {
                        Toast.makeText(instarepost_1.this, "Incorrect URL. please try to type Correct URL", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry, try to copy share post from Instagram and back.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Every editor action is handled, not only a particular IME action; returning false lets
        // the framework also apply its default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!v.getText().toString().isEmpty()) {
                    if (!UrlHelper.cleanUrl(v.getText().toString()).isEmpty()) {
                        prgDialog.setMessage("Loading ...");
                        prgDialog.show();
                        url = UrlHelper.cleanUrl(v.getText().toString());
                        asynReadyToRun();
                    } else {
                        Toast.makeText(instarepost_1.this, "Incorrect URL. please try to type Correct URL", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.instagram_menu, menu);
        return true;
    }


    /**
     * Home hides the keyboard before finishing the screen; "go" opens the Instagram app through
     * MediaUtils.openApp.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                return true;
            case R.id.go:
                MediaUtils.openApp("com.instagram.android", getApplicationContext());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only one permission is requested, so only the first result is checked; an empty
            // array means the request was cancelled and counts as denied.
            case REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Both outcomes run 500 ms later on the main thread through the requester
                    // built by the last save or repost click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //notify for granted
                            mPermission.notifyGranted(instarepost_1.this);
                        }
                    }, 500);
                } else {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //show denied message
                            mPermission.showDeniedMessage(instarepost_1.this);
                        }
                    }, 500);
                }
            }
        }

    }

    /**
     * On later resumes, e.g. after the user copies a link elsewhere and returns, the clipboard is
     * read again; waitingAction clears it, so a link that has been handled is not fetched again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resumedOnce) {
            if (!MediaUtils.getClipboardText(instarepost_1.this).isEmpty()) {
                prgDialog.setMessage("Loading ...");
                prgDialog.show();
                url = (MediaUtils.getClipboardText(instarepost_1.this).contains("instagram.com")) ? MediaUtils.getClipboardText(instarepost_1.this) : "";
                url = UrlHelper.cleanUrl(url);
                asynReadyToRun();
            }
        } else {
            resumedOnce = true;
        }

        if (active) {
            // The two flags are handled as if/else: when both are set only the share runs now, and
            // the saved toast waits for the next resume.
            if (shareToInstagram) {
                shareToInstagram = false;
                try {
                    mediaShare(Uri.fromFile(temp));
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "please make sure you have instagram in your phone.", Toast.LENGTH_LONG).show();
                }
            } else if (savedSuccess) {
                savedSuccess = false;
                try {
                    Toast.makeText(getApplicationContext(), "Saved successful.", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Something going wrong.", Toast.LENGTH_LONG).show();
                }
            }


            // Runs here because waitingAction updates views, which the page task skipped while the
            // screen was stopped.
            if (pageWaiting) {
                pageWaiting = false;
                waitingAction();
            }
        }


    }


    /**
     * active is true from onStart to onStop, i.e. while the screen is visible.
     */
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

    /**
     * Deletes only regular files at the top level whose names start with "tempfile@"; listFiles
     * gives null for a missing or unreadable folder, which is then skipped. Failed deletes are
     * ignored.
     */
    void removeTemporary(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith("tempfile@")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Runs on the main thread after a fetch: it dismisses the dialog, empties the clipboard, and
     * either asks for a retry or shows the post and binds its buttons.
     */
    void waitingAction() {
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }

        // Below API 11 only the older text clipboard service exists, so the clipboard is emptied
        // through that API there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", "");
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText("");
        }

        // Both empty means no media tag matched, e.g. a failed fetch that left html empty.
        if (video.isEmpty() && image.isEmpty()) {
            Toast.makeText(getApplicationContext(), "please try again!", Toast.LENGTH_LONG).show();
        } else {
            guide.setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);
            // The og:image is shown for video posts too, as their preview; onPostExecute shows the
            // play icon over it for videos.
            Picasso.with(getApplicationContext()).load(image).into(imageShow);
            cardviewtextview.setVisibility(View.VISIBLE);
            textview.setText(caption);
            if (userimg.startsWith("http")) {
                try {
                    Picasso.with(getApplicationContext()).load(userimg).into(userprofilei);
                } catch (Exception ex) {
                    ex.getStackTrace();
                }
            }


            userprofilen.setText(username);

            // Listeners are rebound on each successful load; they read the video and image fields
            // when clicked, so a click uses the latest parsed post.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Runnable runnableAction = new Runnable() {
                        @Override
                        public void run() {
                            if (!video.isEmpty()) {
                                instarepost_1.this.downloader(video, "stored");
                            } else {
                                instarepost_1.this.downloader(image, "stored");
                            }
                        }
                    };
                    // The download runs only once the storage permission is granted, directly by
                    // the requester or later through onRequestPermissionsResult.
                    mPermission = new PermissionRequester(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, runnableAction, REQUEST_WRITE_STORAGE);
                    mPermission.requestPermissions(instarepost_1.this);

                }
            });


            repost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Runnable runnableAction = new Runnable() {
                        @Override
                        public void run() {
                            if (!video.isEmpty()) {
                                instarepost_1.this.downloader(video, "temporary");
                            } else {
                                instarepost_1.this.downloader(image, "temporary");
                            }
                        }
                    };
                    // Same flow as save, but "temporary" makes downloader share the file after the
                    // download instead of keeping it.
                    mPermission = new PermissionRequester(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, runnableAction, REQUEST_WRITE_STORAGE);
                    mPermission.requestPermissions(instarepost_1.this);
                }
            });

            copyCaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaUtils.copyToClipboard(instarepost_1.this, caption);
                    Toast.makeText(getApplicationContext(), "Text Copied!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Parameters are the URL, "get" or "post" and a body used only for POST. The result is the
     * response text, or an empty string on any failure, since nothing is appended before the
     * reads.
     */
    private class PageFetchTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {


            // The policy is set on this worker thread only and lifts StrictMode checks for the
            // network work below.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder builder = new StringBuilder("");
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod(params[1].toUpperCase());
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);

                // A 301, 302 or 303 is followed once by hand using the Location header, because
                // HttpURLConnection does not follow redirects that switch protocol; a second
                // redirect is not followed.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK &&
                        (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                                || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                                || conn.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER)) {

                    String newUrl = conn.getHeaderField("Location");
                    conn.disconnect();

                    url = new URL(newUrl);
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestMethod(params[1].toUpperCase());
                    // Timeouts of 5.5 s apply to the redirected request.
                    conn.setReadTimeout(5500);
                    conn.setConnectTimeout(5500);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);

                }

                // POST output joins lines with no separator, while GET keeps a newline after each
                // line; asynReadyToRun always asks for GET.
                if (params[1].toLowerCase().equals("post")) {
                    try {


                        // Send post request
                        conn.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();

                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        String line;

                        while ((line = br.readLine()) != null) {
                            builder.append(line);
                        }

                        br.close();

                    } catch (Exception ex) {
                        return "";
                    } finally {
                        conn.disconnect();
                    }
                } else {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line).append("\n");
                        }

                        reader.close();

                    } catch (Exception e) {
                        return "";
                    } finally {
                        conn.disconnect();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return builder.toString();
        }

        /**
         * Runs on the main thread, so it may touch views; every field below is parsed from the
         * page text the task returned.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            html = s;

            video = "";
            image = "";

            // The patterns need the property attribute before content with double quotes, and
            // capture the content value.
            video = MediaUtils.findFirstMatch(html, "property=\"og:video\" content=\"([^\"]+)\"");

            image = MediaUtils.findFirstMatch(html, "property=\"og:image\" content=\"([^\"]+)\"");

            // Captures the text in parentheses inside og:description, e.g. content="Post by A
            // (@abc) hi" gives "@abc".
            username = MediaUtils.findFirstMatch(html, "property=\"og:description\" content=\".+?\\(([^\"]+?)\\).+?\"");
            // A result shorter than 3 characters, including an empty one, becomes "@unknowen", so
            // substring(1) below always has a character to drop.
            if(username.length() < 3){
                username = "@unknowen";
            }
            // Drops the leading "@" to get the bare name used in the JSON below.
            String forreadprofile = username.substring(1);
            // Captures the quoted string just before `, "username": "<name>"`; Pattern.quote makes
            // dots or other regex characters in the name match literally, e.g. `"PIC", "username":
            // "a.b"` gives PIC.
            userimg = MediaUtils.findFirstMatch(html, "\"([^\"]+)\", \"username\": \""+ Pattern.quote(forreadprofile) +"\"");
            caption = MediaUtils.findFirstMatch(html, "\"text\": \"([^\"]+)\"");
            caption = StringEscapeUtils.unescapeJava(caption);
            // Spaces are removed before the check, so a video value of only spaces counts as no
            // video.
            if (video.replaceAll(" ", "").isEmpty()) {
                playericon.setVisibility(View.GONE);
            } else {
                playericon.setVisibility(View.VISIBLE);
            }


            // If the activity has stopped while the page was loading, the UI update is deferred:
            // pageWaiting is set and onResume runs waitingAction once the screen is visible again.
            if (active) {
                // MainActivity.counter counts page loads; when it equals adsInterDisplay and an
                // interstitial is ready it is shown and the count restarts, e.g. with
                // adsInterDisplay 3 and counter 0 the fourth load shows the ad. If no ad is ready
                // one is requested and the counter stays, so the next load tries again.
                if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
                    if (MainActivity.counter == MainActivity.adsInterDisplay) {
                        if (MainActivity.mInterstitialAd.isLoaded()) {
                            MainActivity.counter = 0;
                            MainActivity.mInterstitialAd.show();
                        } else {
                            MainActivity.requestNewInterstitial();
                        }
                    } else {
                        MainActivity.counter++;
                    }
                } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
                    if (MainActivity.counter == MainActivity.adsInterDisplay) {
                        if (MainActivity.startAppAd.isReady()) {
                            MainActivity.counter = 0;
                            MainActivity.startAppAd.showAd();
                        } else {
                            MainActivity.startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                        }
                    } else {
                        MainActivity.counter++;
                    }
                } else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {
                    if (MainActivity.counter == MainActivity.adsInterDisplay) {
                        if (MainActivity.interstitialAdFB.isAdLoaded()) {
                            MainActivity.counter = 0;
                            MainActivity.interstitialAdFB.show();
                        } else {
                            MainActivity.interstitialAdFB.loadAd();
                        }
                    } else {
                        MainActivity.counter++;
                    }
                }
                // Runs only while active because it updates views and the ad may show.
                waitingAction();

            } else {
                pageWaiting = true;
            }
        }
    }

    /**
     * Downloads params[0] for repost: it reads the whole response into memory, writes it to temp,
     * stamps the overlay on images when the user-name preference is on, and returns "done", or ""
     * after an IOException. onPostExecute then shares the file or leaves it for onResume.
     */
    private class asynCdownloader extends AsyncTask<String, String, String> {

        /**
         * Captured in onPreExecute because a view's drawing cache must be read on the main thread.
         */
        Bitmap overlay;

        @Override
        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(params[0]);
                URLConnection conection = url.openConnection();
                is = new BufferedInputStream(url.openStream());


                ByteArrayOutputStream baos = new ByteArrayOutputStream();


                conection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = conection.getContentLength();

                // download the file

                byte data[] = new byte[1024];
                int total = 0;
                int count;
                while ((count = is.read(data)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    total += count;
                    // publishing the progress....
                    baos.write(data, 0, count);
                    // Percent of received bytes, e.g. 51200 of 102400 gives 50.
                    publishProgress(String.valueOf((int) ((double) total / fileLength * 100.0)));
                }

                baos.close();

                is.close();

                byte fileByte[] = baos.toByteArray();
                // The file is created only after the full download, so a failed read leaves no new
                // file at temp.
                fos = new FileOutputStream(temp);
                fos.write(fileByte);
                fos.close();

            } catch (IOException e) {
                return "";
            } finally {
                // Closes the streams again after the normal closes, and also when an exception
                // skipped them.
                closeStreams(is, fos);
            }

            // decodeFile returns an immutable bitmap by default; inMutable is needed because
            // createImage draws on it with a Canvas.
            if (MediaUtils.isImageFile(temp.getPath())) {
                if (MainActivity.sharedPref.getBoolean(instarepost_1.this.getResources().getString(R.string.pref_usernamesaved), false)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inMutable = true;
                    Bitmap bm = BitmapFactory.decodeFile(temp.getAbsolutePath(), options);
                    createImage(overlay, bm, temp);
                }

            }

            return "done";
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (prgDialog != null && prgDialog.isShowing()) {
                prgDialog.dismiss();
            }
            // "" marks a failed download, and then nothing is shared.
            if (s.equals("done")) {
                if (active) {
                    try {
                        mediaShare(Uri.fromFile(temp));
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "please make sure you have instagram in your phone.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // onResume sees this flag and shares temp once the screen is visible again.
                    shareToInstagram = true;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage("Loading...");
            // Captures the preview frame before the download thread starts.
            overlay = getBitmapOfView(screenframe);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Changes the text of the shared dialog.
            prgDialog.setMessage("Loading ... " + values[0] + "%");
        }
    }

    /**
     * Same download steps as asynCdownloader, but the bytes go to savedUserName and the result is
     * a "Saved successful." toast instead of a share. downloader starts it only when the user-name
     * preference is on, and the preference is read again before stamping.
     */
    private class asynCdownloaderSaved extends AsyncTask<String, String, String> {

        /**
         * Captured on the main thread in onPreExecute, as in asynCdownloader.
         */
        Bitmap overlay;

        @Override
        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(params[0]);
                URLConnection conection = url.openConnection();
                is = new BufferedInputStream(url.openStream());


                ByteArrayOutputStream baos = new ByteArrayOutputStream();


                conection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = conection.getContentLength();

                // download the file

                byte data[] = new byte[1024];
                int total = 0;
                int count;
                while ((count = is.read(data)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    total += count;
                    // publishing the progress....
                    baos.write(data, 0, count);
                    // Same percent as in asynCdownloader, e.g. 25600 of 102400 bytes gives 25.
                    publishProgress(String.valueOf((int) ((double) total / fileLength * 100.0)));
                }

                baos.close();

                is.close();

                byte fileByte[] = baos.toByteArray();
                // The kept file gets the timestamped name built in downloader.
                fos = new FileOutputStream(savedUserName);
                fos.write(fileByte);
                fos.close();

            } catch (IOException e) {
                return "";
            } finally {
                closeStreams(is, fos);
            }


            // Only image files get the overlay; videos are kept exactly as downloaded.
            if (MediaUtils.isImageFile(savedUserName.getPath())) {
                if (MainActivity.sharedPref.getBoolean(instarepost_1.this.getResources().getString(R.string.pref_usernamesaved), false)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inMutable = true;
                    Bitmap bm = BitmapFactory.decodeFile(savedUserName.getAbsolutePath(), options);
                    createImage(overlay, bm, savedUserName);
                }
            }

            return "done";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (prgDialog != null && prgDialog.isShowing()) {
                prgDialog.dismiss();
            }
            // Nothing is reported when the download failed.
            if (s.equals("done")) {
                if (active) {
                    try {
                        Toast.makeText(getApplicationContext(), "Saved successful.", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Something going wrong.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // onResume shows the saved toast once the screen is visible again.
                    savedSuccess = true;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage("Loading...");
            // The overlay shows the preview frame as it looks at download start.
            overlay = getBitmapOfView(screenframe);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            prgDialog.setMessage("Loading ... " + values[0] + "%");
        }
    }
}
