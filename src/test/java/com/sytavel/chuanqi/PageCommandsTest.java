/*
 * Exercises MainActivity's game WebView: commands answered through app.prompt, the JS alert hook,
 * onReceivedError handling, shouldInterceptRequest serving files from the app's assets, and
 * GameWebView's cache clearing. firebaseNames reads back the Firebase events the app has logged,
 * so each test can check what was tracked. addAssets adds files to the running app's AssetManager,
 * which lets interception be tried with and without local copies. assertRetryDialogReloads checks
 * the retry dialog that failed loads open and that its OK button reloads the game URL with a v=
 * part appended.
 */
package com.sytavel.chuanqi;

import static com.sytavel.chuanqi.TestApp.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sytavel.chuanqi.gameweb.GameWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game page's commands, alert, failed loads, local assets and the cache. */
@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {

    @Rule
    public TestApp app = new TestApp();

    @Test
    public void versionCommandsAnswerAndGoToUrlOpensTheUrl() {
        app.launch();
        // Both version commands answer with strings, not numbers.
        assertEquals("1", app.prompt("getVersionCode", ""));
        assertEquals("1.0", app.prompt("getVersionName", ""));

        // GoToUrl answers with an empty string, opens the URL in an ACTION_VIEW intent and logs
        // go_update.
        assertEquals("", app.prompt("GoToUrl", "https://store.example/chuanqi"));
        Intent opened = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example/chuanqi", opened.getDataString());
        assertTrue(firebaseNames().contains("go_update"));
        // An empty URL starts no activity.
        app.prompt("GoToUrl", "");
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void reportCommandsLogEventsAndMalformedOnesAreStillAnswered() {
        app.launch();
        // Cleared so the final list holds only the events from this test's commands.
        FirebaseAnalytics.clearLoggedEvents();
        assertEquals("", app.prompt("SDKReport", "{\"eventName\":\"role_create\"}"));
        assertEquals("", app.prompt("SDKLogAnalytics", "enter_map_3"));
        // Broken JSON, an object without eventName, plain text and a JSON array each still get an
        // empty answer rather than an error.
        assertEquals("", app.prompt("SDKReport", "{eventName:"));
        assertEquals("", app.prompt("SDKReport", "{}"));
        assertEquals("", app.prompt("SDKStatistics", "not json"));
        assertEquals("", app.prompt("SDKPayOrder", "[1]"));
        // SDKReport took the name from its eventName field and SDKLogAnalytics took its raw text;
        // none of the malformed reports added an event.
        assertEquals(List.of("role_create", "enter_map_3"), firebaseNames());
    }

    @Test
    public void alertAndFailedLoadsShowDialogsAndOkReloads() {
        app.launch();
        WebView web = app.activity.findViewById(R.id.game_web_view);
        // An array so the JsResult lambda can record that the alert was confirmed.
        boolean[] confirmed = {false};
        // onJsAlert returns true, so the app handles the alert itself by showing the message in an
        // AlertDialog.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "", "Server is full",
                new JsResult(r -> confirmed[0] = true)));
        app.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Server is full", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertTrue(confirmed[0]);
        // button1 is the dialog's positive button; clicking it closes the alert.
        app.click("button1");

        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = shadowOf(web).getLastLoadedUrl();
        // An image failing to load does not open the retry dialog; the latest dialog is still the
        // alert that was just closed.
        client.onReceivedError(web, request("https://h5.gamehost.example/chuanqi/img/a.png"), null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The page's own URL failing does open the retry dialog.
        client.onReceivedError(web, request(page), null);
        assertRetryDialogReloads(web);
        // With a network available, no toast comes with the dialog.
        assertNull(ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the next failure show the net-fail toast as well as
        // the dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The main script's URL with a query string still counts as a main-script failure.
        client.onReceivedError(web, request("https://cdn.gamehost.example/js/main.min.js?v=7"), null);
        assertEquals(app.activity.getString(R.string.app_net_fail_text), ShadowToast.getTextOfLatestToast());
        assertRetryDialogReloads(web);
        List<String> events = firebaseNames();
        // Page and main-script failures are logged under separate event names.
        assertTrue(events.contains("load_fail_index_html") && events.contains("load_fail_main_code"));
    }

    @Test
    public void scriptsAndResourcesAreServedFromAssetsOnlyWhenPresent() throws Exception {
        app.launch();
        WebView web = app.activity.findViewById(R.id.game_web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String js = "https://cdn.gamehost.example/js/main.min.js?v=3";
        // src/main/assets holds none of the game's files: the request goes to the network.
        assertNull(client.shouldInterceptRequest(web, request(js)));

        // Once local copies exist, the script is served from assets with a JavaScript MIME type,
        // and its body is the asset's bytes.
        addAssets("js/main.min.js", "resource/ui/a.png");
        WebResourceResponse script = client.shouldInterceptRequest(web, request(js));
        assertEquals("application/x-javascript", script.getMimeType());
        assertEquals("js/main.min.js", new String(script.getData().readAllBytes()));
        assertEquals("image/png", client.shouldInterceptRequest(web,
                request("https://cdn.gamehost.example/resource/ui/a.png?v=5")).getMimeType());
        // A resource with no local copy returns null, so the WebView fetches it from the network.
        assertNull(client.shouldInterceptRequest(web, request("https://cdn.gamehost.example/resource/ui/b.png")));
        // The same script path with v=1700000000 is not served from the asset.
        assertNull(client.shouldInterceptRequest(web, request(js.replace("v=3", "v=1700000000"))));
        assertTrue(firebaseNames().contains("load_main_code"));
    }

    @Test
    public void clearWebViewCacheRemovesTheCacheFolders() throws Exception {
        app.launch();
        // The two cache folders are given nested files, so the cleaner has to delete non-empty
        // folders.
        File appCache = new File(app.activity.getFilesDir(), "webcache");
        File webviewCache = new File(app.activity.getCacheDir(), "webviewCache");
        // A file beside them in the cache directory must survive, showing that the cleaner does
        // not wipe the whole directory.
        File kept = new File(app.activity.getCacheDir(), "other.txt");
        assertTrue(new File(appCache, "db").mkdirs() && new File(appCache, "db/a.db").createNewFile());
        assertTrue(webviewCache.mkdirs() && new File(webviewCache, "b.bin").createNewFile());
        assertTrue(kept.createNewFile());

        ((GameWebView) app.activity.findViewById(R.id.game_web_view)).clearWebViewCache();
        assertFalse(appCache.exists());
        assertFalse(webviewCache.exists());
        assertTrue(kept.exists());
    }

    private void assertRetryDialogReloads(WebView web) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.activity.getString(R.string.app_net_fail_text2), shadowOf(dialog).getMessage());
        // Loading about:blank first means the URL checked after OK can only come from the dialog's
        // reload.
        web.loadUrl("about:blank");
        app.click("button1");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(MainActivity.getGameUrl() + "&v="));
    }

    /** Adds files (content: their own path) to the app's assets, as a build bundling them would. */
    private void addAssets(String... paths) throws Exception {
        // A temporary zip with an .apk suffix, whose assets/ entries the AssetManager can read
        // once its path is added.
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String path : paths) {
                zip.putNextEntry(new ZipEntry("assets/" + path));
                zip.write(path.getBytes());
            }
        }
        // Adding the path to the running application's AssetManager makes the files visible to the
        // WebViewClient without relaunching.
        app.activity.getApplicationContext().getAssets().addAssetPath(apk.getPath());
    }

    static List<String> firebaseNames() {
        // Names of every event logged so far, in logging order.
        return FirebaseAnalytics.getLoggedEvents().stream().map(e -> e.name()).collect(Collectors.toList());
    }
}
