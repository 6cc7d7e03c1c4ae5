/*
 * Checks the platform's outward services through TestApp: the targets in the share dialog and the
 * result paths for Facebook, WeChat and Twitter; in-app review with its store fallback; reward
 * video ad reporting; and Play Games achievements and leaderboards. Share tests register packages
 * with the shadow PackageManager to change which targets appear, then use cells, targets and pick
 * to read the dialog's rows and click one by its text. The account-center WebView from openCenter
 * is sent javascript:finishTask() when a task succeeds, so its last loaded URL is the main check
 * for task completion. Recording hooks on the SDK classes (logged events, recorded Adjust events,
 * review launch counts, Play Games scores) supply the other checks.
 */
package com.sytavel.chuanqi;

import static com.sytavel.chuanqi.AccountCenterTest.nextStarted;
import static com.sytavel.chuanqi.AccountCenterTest.openCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sytavel.ads.StubAdsPlugin;
import com.sytavel.chuanqi.wxapi.WXEntryActivity;
import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.PluginFactory;
import com.sytavel.hzplatform.plugin.HZShare;
import com.sytavel.sdk.controller.share.TwitterShareController;
import com.sytavel.sdk.controller.share.WechatShareController;
import com.sytavel.sdkserver.SdkServer;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Share, review, reward video, Play Games achievements and leaderboards. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Share-task JSON; its url and text are the values the Facebook intent is expected to carry
     * below.
     */
    static final String TASK = "{\"name\":\"Chuanqi\",\"text\":\"Join me\",\"icon\":\"https://cdn.example/i.png\","
            + "\"url\":\"https://game.example/invite\"}";

    @Rule
    public TestApp app = new TestApp();

    @Test
    public void shareTaskListsPresentTargetsAndFacebookResultFinishesTask() {
        app.launch();
        app.signUp();
        // finishTask() is loaded into this center WebView when a share task completes.
        WebView center = openCenter(app);

        app.prompt("goShareTask", TASK);
        assertEquals(List.of("Facebook", "Wechat", "Wechat Moments"), targets());
        // Cancels the first dialog, so cells() reads the dialog opened next.
        ShadowDialog.getLatestDialog().cancel();
        // Installing the Twitter app adds Twitter as the last target.
        install("com.twitter.android");
        app.prompt("goShareTask", TASK);
        assertEquals(List.of("Facebook", "Wechat", "Wechat Moments", "Twitter"), targets());

        pick("Facebook");
        Intent share = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(ShareDialog.FACEBOOK_PACKAGE, share.getPackage());
        assertEquals("https://game.example/invite", share.getStringExtra(ShareDialog.EXTRA_URL));
        assertEquals("Join me", share.getStringExtra(ShareDialog.EXTRA_QUOTE));
        // A cancelled Facebook result loads nothing into the center.
        app.activity.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertFalse(shadowOf(center).getLastLoadedUrl().contains("finishTask"));
        // RESULT_OK with no error extra finishes the task.
        app.activity.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertEquals("javascript:finishTask()", shadowOf(center).getLastLoadedUrl());

        // Resets the center's last URL, so the next check can tell whether finishTask was loaded
        // again.
        center.loadUrl("javascript:void(0)");
        app.prompt("goShareTask", TASK);
        pick("Facebook");
        // RESULT_OK with an error extra counts as a failure: the error is shown as a toast and
        // finishTask is not loaded.
        app.activity.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(ShareDialog.EXTRA_ERROR, "Post failed"));
        assertEquals("Post failed", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:void(0)", shadowOf(center).getLastLoadedUrl());
    }

    @Test
    public void wechatAndTwitterSharesReachTheirResults() throws Exception {
        app.launch();
        app.signUp();
        ShareParams params = new ShareParams();
        params.setTitle("Chuanqi");
        params.setText("Join me");
        params.setUrl("https://game.example/invite");
        // Each share's callback adds its boolean result, so the list shows which answers reached
        // the caller.
        List<Boolean> results = new ArrayList<>();

        HZShare.getInstance().share(params, results::add);
        // Without WeChat installed, picking it shows a toast.
        pick("Wechat");
        assertEquals("You haven't installed WeChat yet", ShadowToast.getTextOfLatestToast());

        install(WXAPIFactory.WECHAT_PACKAGE);
        HZShare.getInstance().share(params, results::add);
        pick("Wechat Moments");
        Intent req = nextStarted(app);
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, req.getPackage());
        // Wechat Moments sends the timeline scene to WeChat.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.getIntExtra(WXAPIFactory.EXTRA_SCENE, -1));
        assertEquals("https://game.example/invite", req.getStringExtra(WXAPIFactory.EXTRA_WEBPAGE_URL));
        // Each answer starts WXEntryActivity as WeChat's reply would, and the activity must finish
        // itself after handling it.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        wechatAnswers(BaseResp.ErrCode.ERR_COMM);
        // Across the uninstalled attempt and the three answers, two results arrive: true, then
        // false.
        assertEquals(List.of(true, false), results);

        install("com.twitter.android");
        HZShare.getInstance().share(params, results::add);
        pick("Twitter");
        Intent tweet = nextStarted(app);
        assertEquals(TweetComposer.TWITTER_PACKAGE, tweet.getPackage());
        assertEquals("https://game.example/invite", tweet.getStringExtra(Intent.EXTRA_TEXT));
        // The composer's upload result is reported back to the app; success and failure each show
        // their own toast.
        TweetComposer.sendUploadResult(app.activity, true);
        app.waitUntil(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        TweetComposer.sendUploadResult(app.activity, false);
        app.waitUntil(() -> "分享失败！".equals(ShadowToast.getTextOfLatestToast()));
        TwitterShareController.getInstance().login(app.activity); // its own sign-in opens Twitter's screen
        assertEquals(TwitterAuthClient.REQUEST_CODE, shadowOf(app.activity).getNextStartedActivityForResult().requestCode);

        // A grainy picture still over 35 KB at the lowest JPEG quality is made into bytes all the same.
        int[] squares = new int[1000 * 1000];
        for (int i = 0; i < squares.length; i++) {
            // Grey switches between 200 and 10 in 8-pixel checker squares, plus a 0–45 noise term
            // from i * 7919 % 46. For example, pixel 8 is in the second square column, so its grey
            // is 10 + 63352 % 46 = 10 + 10 = 20. The noise keeps the JPEG large.
            int grey = ((i % 1000 / 8 + i / 1000 / 8) % 2 == 0 ? 200 : 10) + i * 7919 % 46;
            squares[i] = Color.rgb(grey, grey, grey);
        }
        byte[][] bytes = new byte[1][];
        // Runs on a daemon thread joined for at most 20 s, so the test ends even if the conversion
        // takes long; bytes[0] then stays null and the assertion fails.
        Thread thread = new Thread(() -> bytes[0] = WechatShareController.bmpToByteArray(
                Bitmap.createBitmap(squares, 1000, 1000, Bitmap.Config.ARGB_8888)));
        thread.setDaemon(true);
        thread.start();
        thread.join(20000);
        // 35840 is 35 × 1024, the 35 KB named above.
        assertTrue(bytes[0] != null && bytes[0].length > 35840);
    }

    @Test
    public void reviewGoesThroughPlayReviewThenToTheStore() {
        app.launch();
        app.signUp();
        openCenter(app);
        // Read before the command, so the check counts only the launch this command causes.
        int launches = ReviewManager.getLaunchCount();
        assertEquals("success", app.prompt("giftTaskRateView", "https://play.example/store/chuanqi"));
        assertEquals(launches + 1, ReviewManager.getLaunchCount());
        // Right after the review launch no store intent exists yet; it appears only after waiting.
        assertNull("no sheet was seen: the store follows later", shadowOf(app.activity).peekNextStartedActivity());
        app.waitUntil(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        assertEquals("https://play.example/store/chuanqi", nextStarted(app).getDataString());
    }

    @Test
    public void reviewWithoutReviewPluginGoesToTheStoreAtOnce() throws Exception {
        // Removing the review plugin type from PluginFactory's private supportedPlugins map before
        // launch makes the app run without a review plugin.
        Field plugins = PluginFactory.class.getDeclaredField("supportedPlugins");
        plugins.setAccessible(true);
        ((Map<?, ?>) plugins.get(PluginFactory.getInstance())).remove(HZConstants.PLUGIN_TYPE_REVIEW);
        app.launch();
        app.signUp();
        openCenter(app);
        int launches = ReviewManager.getLaunchCount();
        app.prompt("giftTaskRateView", "https://play.example/store/chuanqi");
        assertEquals("https://play.example/store/chuanqi", nextStarted(app).getDataString());
        // The review flow is not launched at all.
        assertEquals(launches, ReviewManager.getLaunchCount());
    }

    @Test
    public void rewardVideoPostsAdRevenueTracksAndFinishesTask() {
        app.launch();
        app.signUp();
        WebView center = openCenter(app);
        // Both recorders are cleared, so the lists below hold only the reward video's events.
        FirebaseAnalytics.clearLoggedEvents();
        Adjust.clearRecorded();

        app.prompt("videoAds", "");
        // Showing the video posts adRevenue/show with the game id, and finishTask is not loaded
        // yet.
        app.waitUntil(() -> app.server.last("adRevenue/show") != null);
        assertEquals("1001", app.server.last("adRevenue/show").param("gameId"));
        assertEquals(List.of("hz_reward_video_open"), firebase());
        assertFalse(shadowOf(center).getLastLoadedUrl().contains("finishTask"));

        // Waiting out the ads plugin's video length lets the video complete and report success.
        app.waitFor(StubAdsPlugin.VIDEO_MILLIS);
        app.waitUntil(() -> app.server.last("adRevenue/success") != null);
        assertEquals("javascript:finishTask()", shadowOf(center).getLastLoadedUrl());
        SdkServer.Request success = app.server.last("adRevenue/success");
        assertEquals("1001", success.param("gameId"));
        // The success post carries a positive id.
        assertTrue("the id the show was given", Integer.parseInt(success.param("id")) > 0);
        assertEquals(List.of("hz_reward_video_open", "hz_reward_video_success"), firebase());
        List<String> adjust = new ArrayList<>();
        for (AdjustEvent e : Adjust.getRecordedEvents()) {
            adjust.add(e.getEventToken());
        }
        // Adjust receives one token for the open and one for the success, in that order.
        assertEquals(List.of("rvo0s6", "rvs0s7"), adjust);
    }

    @Test
    public void achievementsAndLeaderboardsReachPlayGamesOnlyWhenSignedIn() {
        // A signed-in player is set before launch; the restart below shows that the state at start
        // decides whether calls reach Play Games.
        PlayGames.setSignedInPlayer("p1", "Hero");
        app.launch();
        HZPlatform sdk = HZPlatform.getInstance();

        sdk.showAchievements();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, nextForResult().getAction());
        sdk.unlockAchievements("ach_first_kill");
        sdk.incrementAchievements("ach_100_kills", 3);
        // Increments add up (3 + 4 = 7) without unlocking the achievement.
        sdk.incrementAchievements("ach_100_kills", 4);
        assertTrue(AchievementsClient.getUnlocked().contains("ach_first_kill"));
        assertEquals(7, AchievementsClient.getSteps("ach_100_kills"));
        assertFalse("steps do not unlock it", AchievementsClient.getUnlocked().contains("ach_100_kills"));
        sdk.submitLeaderboard("lb_power", 900);
        // A lower second score leaves the best at 900.
        sdk.submitLeaderboard("lb_power", 500);
        assertEquals(Long.valueOf(900), LeaderboardsClient.getBestScore("lb_power"));
        sdk.showLeaderboard("lb_power");
        Intent board = nextForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, board.getAction());
        assertEquals("lb_power", board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));

        // Signed out when the app starts: nothing reaches Play Games.
        PlayGames.setSignedInPlayer(null, null);
        // Restarting with no signed-in player makes the calls below start nothing and unlock
        // nothing.
        app.restart();
        sdk.showAchievements();
        sdk.unlockAchievements("ach_other");
        assertNull(shadowOf(app.activity).getNextStartedActivityForResult());
        assertFalse(AchievementsClient.getUnlocked().contains("ach_other"));
    }

    // ---- helpers ----

    private Intent nextForResult() {
        // Fails the test when nothing was started for a result.
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started.intent;
    }

    private void install(String packageName) {
        // A bare PackageInfo is enough for the app's installed-package checks to find the package.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.activity.getPackageManager()).installPackage(info);
    }

    /** The share targets the open share dialog lists (its cancel row left out). */
    private List<String> targets() {
        List<String> names = new ArrayList<>();
        for (TextView cell : cells()) {
            // Rows with click listeners are the targets; the cancel row is dropped by its text.
            if (cell.hasOnClickListeners() && !cell.getText().toString().equals(app.activity.getString(R.string.cancel))) {
                names.add(cell.getText().toString());
            }
        }
        return names;
    }

    private void pick(String target) {
        for (TextView cell : cells()) {
            if (cell.getText().toString().equals(target)) {
                cell.performClick();
                app.waitUntil(() -> true);
                return;
            }
        }
        // No row has that text, so the test fails with the target's name.
        throw new AssertionError("no share target " + target);
    }

    private List<TextView> cells() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("share dialog showing", dialog != null && dialog.isShowing());
        List<View> views = new ArrayList<>();
        // Gathers every TextView in the dialog's view tree; the traversal order sets the order
        // targets() reports.
        TestApp.collect(dialog.getWindow().getDecorView(), TextView.class, views);
        List<TextView> cells = new ArrayList<>();
        views.forEach(v -> cells.add((TextView) v));
        return cells;
    }

    /** WeChat returns to the app's WXEntryActivity with its answer to the share. */
    private void wechatAnswers(int errCode) {
        // buildResultIntent builds the reply WeChat would send for a send-message command with the
        // given error code.
        Intent answer = WXAPIFactory.buildResultIntent(app.activity, errCode, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // A finishing entry activity shows that it handled the answer and did not stay open.
        assertTrue(entry.get().isFinishing());
    }

    private List<String> firebase() {
        List<String> names = new ArrayList<>();
        FirebaseAnalytics.getLoggedEvents().forEach(e -> names.add(e.name()));
        return names;
    }
}
