/*
 * Drives the instarepost_1 screen under Robolectric against a local HttpServer that serves sample
 * post pages, a PNG and a short video body. The tests cover preview loading, error toasts,
 * redirects, lifecycle handling, saving, reposting and copying. The @Before method starts the
 * server on a free port, builds MainActivity so its static sharedPref can name the download
 * folder, and resets the static state that lasts from one test to the next: the download id list
 * and pageWaiting. Each test opens the screen, gives it a link through the clipboard or by typing,
 * and polls with waitFor until the result appears.
 */
package com.calvodex.videodownloaderpro1;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Instagram repost screen against post pages served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaRepostTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Scheme, loopback host and chosen port; every served page points its links back here.
     */
    private String base;
    /**
     * The download folder, where the save and repost tests look for files.
     */
    private File folder;

    @Before
    public void serveAndLaunchTheApp() throws Exception {
        // A solid blue 200 by 200 PNG, so the save test can tell the picture's pixels from the
        // strip colour.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Port 0 lets the system pick a free port, which is read back on the next line. A backlog
        // of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String image = "<meta property=\"og:image\" content=\"" + base + "/pic.png\" />\n";
        serve("/video", image + "<meta property=\"og:video\" content=\"" + base + "/clip.mp4\" />\n"
                + "<meta property=\"og:description\" content=\"5 Likes - Jane (@jane_doe) on Instagram: Hi\" />\n"
                + "{\"profile_pic_url\": \"" + base + "/pic.png\", \"username\": \"jane_doe\", \"text\": \"Caf\\u00e9 time\\nnow\"}");
        // /photo has no video tag and no JSON fragment. The tests expect the player icon hidden
        // and "@unknowen" as the name.
        serve("/photo", image + "<meta property=\"og:description\" content=\"Likes - (@j) x\" />");
        // /smile has an emoticon's parenthesis after the handle, and /frown has one before it.
        // Both check that the handle is still found. /smile's JSON fragment is left unclosed.
        serve("/smile", image + "<meta property=\"og:description\" content=\"Jane (@jane_doe) on Instagram: Hi :) ok\" />\n"
                + "{\"profile_pic_url\": \"" + base + "/pic.png\", \"username\": \"jane_doe\"");
        serve("/frown", image + "<meta property=\"og:description\" content=\"Jane :( (@jane_doe) on Instagram: Hi\" />");
        // No tags at all, so loading it should end in the retry toast.
        serve("/empty", "<html></html>");
        serve("/pic.png", png.toByteArray());
        serve("/clip.mp4", "video bytes".getBytes(StandardCharsets.UTF_8));
        // Answers with a 302 to /video; a length of -1 sends no body.
        server.createContext("/r", exchange -> {
            exchange.getResponseHeaders().add("Location", base + "/video");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();

        Robolectric.buildActivity(MainActivity.class).setup();
        folder = new File(MainActivity.sharedPref.getString(app.getString(R.string.pref_dir), ""));
        MainActivity.downloadid.clear();
        instarepost_1.pageWaiting = false;
    }

    private void serve(String path, String page) {
        serve(path, page.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // The length is known in advance, so the response goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void stopServing() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void setClipboard(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    /**
     * Assumes the clipboard holds a clip with at least one item.
     */
    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds. Each round moves the main looper's clock on by 20 ms and sleeps 10 ms
        // of real time so other threads can progress. That is about 5 s of real time and 10 s of
        // looper time before giving up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the screen, types link into its field and presses the keyboard's action. */
    private ActivityController<instarepost_1> openAndType(String link) {
        ActivityController<instarepost_1> controller = Robolectric.buildActivity(instarepost_1.class).setup();
        EditText field = (EditText) controller.get().findViewById(R.id.edittext);
        field.setText(link);
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        return controller;
    }

    private instarepost_1 loaded(String link) throws InterruptedException {
        instarepost_1 screen = openAndType(link).get();
        // The preview frame becoming visible shows that the page was fetched and displayed.
        waitFor(() -> screen.findViewById(R.id.framelayout).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static boolean hasBitmap(ImageView view) {
        // True once a decoded bitmap has been set on the view.
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /** Records each thread that draws the username strip, which keeps its colour. */
    private List<Thread> recordStripDrawing(instarepost_1 screen) {
        List<Thread> threads = new CopyOnWriteArrayList<>();
        // Swaps the strip's background for one of the same colour whose draw records the calling
        // thread, so a test can check where and how often the strip is rendered.
        screen.findViewById(R.id.screenframe).setBackground(new ColorDrawable(app.getColor(R.color.insta)) {
            @Override
            public void draw(Canvas canvas) {
                threads.add(Thread.currentThread());
                super.draw(canvas);
            }
        });
        return threads;
    }

    @Test
    public void clipboardLinkLoadsThePreviewOnOpenAndOnComingBack() throws Exception {
        // The link sits inside other text, and its query names instagram.com. With it on the
        // clipboard, opening the screen alone should load the preview.
        setClipboard("see " + base + "/video?from=instagram.com");
        ActivityController<instarepost_1> controller = Robolectric.buildActivity(instarepost_1.class).setup();
        instarepost_1 screen = controller.get();
        assertEquals("Instagram Repost", screen.getActionBar().getTitle().toString());
        waitFor(() -> hasBitmap((ImageView) screen.findViewById(R.id.imageshow))
                && hasBitmap((ImageView) screen.findViewById(R.id.userprofilei)));

        assertEquals(View.GONE, screen.findViewById(R.id.guide).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.playericon).getVisibility());
        assertEquals("Caf\u00e9 time\nnow", ((TextView) screen.findViewById(R.id.textview)).getText().toString());
        assertEquals("@jane_doe", ((TextView) screen.findViewById(R.id.userprofilen)).getText().toString());
        // Taking the link from the clipboard is expected to empty the clipboard.
        assertEquals("", clipboard());

        setClipboard(base + "/photo?from=instagram.com");
        // Cycling back to resume should pick up the new clipboard link and reload.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "@unknowen".equals(((TextView) screen.findViewById(R.id.userprofilen)).getText().toString()));
        assertEquals(View.GONE, screen.findViewById(R.id.playericon).getVisibility());
    }

    @Test
    public void wrongInputAndEmptyPagesGiveTheirToasts() throws Exception {
        setClipboard("https://example.com/p/1");
        instarepost_1 screen = Robolectric.buildActivity(instarepost_1.class).setup().get();
        // This clipboard link has no instagram.com, and the screen refuses it with this toast as
        // soon as it opens.
        assertEquals("PLease Check URL is Correct.", ShadowToast.getTextOfLatestToast());

        setClipboard("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.findViewById(R.id.paste).performClick();
        // An empty field and an empty clipboard give the hint toast.
        assertEquals("Sorry, try to copy share post from Instagram and back.", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edittext)).setText("no link here");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.findViewById(R.id.paste).performClick();
        // Text holding no link gives the incorrect URL toast.
        assertEquals("Incorrect URL. please try to type Correct URL", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edittext)).setText(base + "/empty");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.findViewById(R.id.paste).performClick();
        // A fetched page with no tags gives the retry toast and leaves the preview hidden.
        waitForToast("please try again!");
        assertEquals(View.GONE, screen.findViewById(R.id.framelayout).getVisibility());
    }

    @Test
    public void aRedirectedLinkIsFollowedToThePage() throws Exception {
        // /r only redirects, so seeing the handle shows that the fetch followed the 302 to /video.
        instarepost_1 screen = loaded(base + "/r");
        assertEquals("@jane_doe", ((TextView) screen.findViewById(R.id.userprofilen)).getText().toString());
    }

    @Test
    public void parenthesesInTheDescriptionKeepTheHandle() throws Exception {
        instarepost_1 screen = loaded(base + "/smile");
        assertEquals("@jane_doe", ((TextView) screen.findViewById(R.id.userprofilen)).getText().toString());
        // The profile picture is expected to load from /smile's unclosed JSON fragment.
        waitFor(() -> hasBitmap((ImageView) screen.findViewById(R.id.userprofilei)));

        // /frown only has to reach a visible preview.
        loaded(base + "/frown");
    }

    @Test
    public void aFetchThatEndsWhileStoppedIsShownOnceOnResume() throws Exception {
        ActivityController<instarepost_1> controller = openAndType(base + "/video");
        // Stopping the screen before the fetch ends is expected to set pageWaiting and keep the
        // preview hidden.
        controller.pause().stop();
        waitFor(() -> instarepost_1.pageWaiting);
        assertEquals(View.GONE, controller.get().findViewById(R.id.framelayout).getVisibility());

        // On resume, the held result is shown once and the flag is cleared.
        controller.restart().start().resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.framelayout).getVisibility());
        assertFalse(instarepost_1.pageWaiting);
    }

    @Test
    public void saveAsksForStorageThenHandsTheVideoToDownloadManager() throws Exception {
        // With the username option off, saving /video is expected to hand the clip to
        // DownloadManager.
        MainActivity.sharedPref.edit().putBoolean(app.getString(R.string.pref_usernamesaved), false).apply();
        instarepost_1 screen = loaded(base + "/video");
        screen.findViewById(R.id.save).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The permission is not granted yet, so save must first ask for storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The permission is granted and its result is then delivered by hand, since Robolectric
        // does not answer the request by itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForToast("Download started ...");

        assertEquals(1, MainActivity.downloadid.size());
        DownloadManager.Request download = shadowOf(app.getSystemService(DownloadManager.class))
                .getRequest(MainActivity.downloadid.get(0));
        // The request fetches the og:video address and writes into the download folder, under a
        // name ending in the clip's name.
        assertEquals(Uri.parse(base + "/clip.mp4"), shadowOf(download).getUri());
        String saved = shadowOf(download).getDestination().getPath();
        assertTrue(saved, saved.startsWith(folder.getPath() + "/") && saved.endsWith("clip.mp4"));

        queue downloads = Robolectric.buildActivity(queue.class).setup().get();
        // The queue's first row starts with the download's title, which is the saved file's name.
        assertTrue(((String) downloads.getListAdapter().getItem(0)).startsWith(new File(saved).getName()));
    }

    @Test
    public void saveWithTheUsernameOptionStampsTheStripOntoThePicture() throws Exception {
        // Granted beforehand, so save goes ahead without a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        instarepost_1 screen = loaded(base + "/photo");
        List<Thread> drawing = recordStripDrawing(screen);
        screen.findViewById(R.id.save).performClick();
        waitForToast("Saved successful.");
        // The strip is drawn exactly once, and only on the main thread.
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), drawing);

        File[] files = folder.listFiles((dir, name) -> name.endsWith("pic.png"));
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        int strip = app.getColor(R.color.insta);
        // Three pixels above the bottom, the colour should be within 40 of the strip colour in red
        // and blue, while a pixel near the top stays the picture's blue.
        int bottom = saved.getPixel(100, saved.getHeight() - 3);
        assertTrue(Math.abs(Color.red(bottom) - Color.red(strip)) < 40 && Math.abs(Color.blue(bottom) - Color.blue(strip)) < 40);
        assertTrue(Color.blue(saved.getPixel(100, 10)) > 200);
        // The stamped picture is written directly, so no DownloadManager id is recorded.
        assertTrue(MainActivity.downloadid.isEmpty());
    }

    @Test
    public void aRefusedPermissionShowsTheDeniedMessage() throws Exception {
        instarepost_1 screen = loaded(base + "/photo");
        screen.findViewById(R.id.save).performClick();
        // A denial is delivered with this request code, and PermissionRequester's denied message
        // is expected.
        screen.onRequestPermissionsResult(1988, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("Permission denied: the file can not be saved.");
        // Nothing is written to the folder after a denial.
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void repostSharesATemporaryFileToInstagramAndRemovesOnlyEarlierOnes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One file with the tempfile@ prefix and one without, to check that only the prefixed file
        // is removed.
        assertTrue(new File(folder, "tempfile@old.mp4").createNewFile());
        assertTrue(new File(folder, "kept.mp4").createNewFile());
        instarepost_1 screen = loaded(base + "/video");
        screen.findViewById(R.id.repost).performClick();
        // The share starts only after the temporary copy is written, so the test polls for it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals("video/*", share.getType());
        // The shared stream points to the new temporary file, which holds the served video bytes.
        File temp = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(temp.getName().startsWith("tempfile@") && temp.getName().endsWith("clip.mp4"));
        assertEquals("video bytes", new String(java.nio.file.Files.readAllBytes(temp.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(folder, "tempfile@old.mp4").exists());
        assertTrue(new File(folder, "kept.mp4").exists());
    }

    @Test
    public void repostWithoutInstagramSaysSo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With this on, startActivity throws when no activity resolves, so the share aimed at the
        // Instagram package finds no handler.
        shadowOf(app).checkActivities(true);
        instarepost_1 screen = loaded(base + "/photo");
        List<Thread> drawing = recordStripDrawing(screen);
        screen.findViewById(R.id.repost).performClick();
        waitForToast("please make sure you have instagram in your phone.");
        // Reposting a picture also draws the strip, once, on the main thread.
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), drawing);
    }

    @Test
    public void copyCaptionAndTheInstagramItem() throws Exception {
        instarepost_1 screen = loaded(base + "/video");
        screen.findViewById(R.id.copycaption).performClick();
        assertEquals("Caf\u00e9 time\nnow", clipboard());
        assertEquals("Text Copied!", ShadowToast.getTextOfLatestToast());

        // With no Instagram app installed, the go menu item starts the market details page for its
        // package.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.go));
        assertEquals("market://details?id=com.instagram.android",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
