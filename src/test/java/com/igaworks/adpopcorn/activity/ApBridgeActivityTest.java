/*
 * Drives ApBridgeActivity_NT under Robolectric against an AdServer started for each test, walking
 * several badge types through their join, check and reward flows. Setup replaces the AsyncTask
 * executor so background work runs inline, and after each step the main looper is idled so that
 * posted work and dialogs settle. start() launches the screen with one registered campaign's key,
 * auth and a reward list. Helpers then read the campaign button's image colour, the newest dialog
 * and the started intents. The server records each request string, so tests can assert which calls
 * were made and in what order.
 */
package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.igaworks.adpopcorn.cores.AdPOPcornSDK;
import com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo;
import com.igaworks.adpopcorn.server.AdServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ApBridgeActivityTest {

    /**
     * Pixel colours sampled from button bitmaps at (2,2); comparing against them tells which
     * button image the screen currently shows.
     */
    private static final int JOIN = 0xff2e7d32;
    private static final int CHECK = 0xffef6c00;
    private static final int CPI_JOIN = 0xff1565c0;
    private static final int CPI_RUN_CHECK = 0xff6a1b9a;
    private static final int CPI_INSTALL_CHECK = 0xff00695c;
    /**
     * TARGET is the campaign's app package, checked by the install badge types; STORE is the
     * package that badge type 9 needs installed before it proceeds.
     */
    private static final String TARGET = "com.example.partner.app";
    private static final String STORE = "com.skt.skaf.A000Z00040";

    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    private AdServer.Campaign campaign;
    private Activity bridge;
    private org.robolectric.android.controller.ActivityController<ApBridgeActivity_NT> controller;

    @Before
    public void startServer() throws Exception {
        // Runs AsyncTask bodies synchronously on the caller, so a tap's server round trip
        // completes before idle() delivers the results. One test swaps this for a queue to control
        // the order of tasks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The server takes port 443, the same port the last failure case binds directly after
        // stopping it.
        server = new AdServer(443);
        // nanoTime gives each test a distinct auth value for its campaign.
        campaign = server.register("auth_" + System.nanoTime(), "campaign_secret");
        campaign.redirectUrl = "https://live.adservice.example/landing/spring";
        campaign.itemName = "Golden Lure";
        campaign.itemKey = "lure_gold";
        campaign.itemQuantity = "3";
        // Reset here because testCampaignsShowTheTestBadge sets this static flag to true, and it
        // would otherwise carry into later tests.
        AdPOPcornSDK.IS_DEV = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Launches a fresh bridge for the given badge type and replaces the bridge and controller
     * fields, so every helper acts on the newest screen. The campaign is configured with the
     * golden lure's name, key and quantity, so the reward popups below are expected to name that
     * item.
     */
    private Activity start(int badgeType) {
        ArrayList<RewardItemInfo> rewards = new ArrayList<RewardItemInfo>(Arrays.asList(
                new RewardItemInfo("", "Silver Lure", "lure_silver", "1"),
                new RewardItemInfo("", "Golden Lure", "lure_gold", "3")));
        Intent intent = new Intent(app, ApBridgeActivity_NT.class)
                .putParcelableArrayListExtra("rewardItem", rewards)
                .putExtra("campaignKey", campaign.campaignKey)
                .putExtra("auth", campaign.auth)
                .putExtra("bridgeConstructor", "{\"CampaignTitle\":\"Spring Cup\",\"CampaignDescription\":\"Join the<div>cup\","
                        + "\"BannerImage\":{\"Portrait\":\"\",\"Landscape\":\"\"}}")
                .putExtra("badgeType", badgeType)
                .putExtra("packageName", TARGET);
        controller = Robolectric.buildActivity(ApBridgeActivity_NT.class, intent).setup();
        bridge = controller.get();
        idle();
        return bridge;
    }

    /**
     * Advances the paused main looper by two seconds of simulated time, so work posted with delays
     * up to two seconds also runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Pre-order, depth-first list of the root and all of its descendants. Callers pick matches by
     * index, so this layout order matters.
     */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<View>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    /**
     * Keeps the pre-order sequence, so get(0) is the first view of that type in layout order and
     * the last element is the deepest trailing one.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (View v : views(root)) {
            if (type.isInstance(v)) {
                found.add(type.cast(v));
            }
        }
        return found;
    }

    /**
     * Throws ClassCastException if the drawable is not a BitmapDrawable, which is why the badge
     * test checks the drawable type before sampling.
     */
    private static int colour(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(2, 2);
    }

    /**
     * The campaign button is taken as the first ImageButton in the window, so this depends on the
     * layout's order.
     */
    private ImageButton campaignButton() {
        return views(bridge.getWindow().getDecorView(), ImageButton.class).get(0);
    }

    /**
     * Asserting clickability first makes a disabled button fail the test, instead of the click
     * silently doing nothing.
     */
    private void tapCampaign() {
        assertTrue(campaignButton().isClickable());
        campaignButton().performClick();
        idle();
    }

    /**
     * Registers a minimal package with Robolectric's package manager so that the screen's
     * installed-app checks see it; removePackage undoes this.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Takes the most recent AlertDialog and requires it to be showing, so an earlier dismissed
     * popup cannot satisfy later checks.
     */
    private static AlertDialog popup() {
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    private static void assertPopup(String title, String message) {
        AlertDialog popup = popup();
        assertEquals(title, shadowOf(popup).getTitle().toString());
        assertEquals(message, shadowOf(popup).getMessage().toString());
    }

    /**
     * Each call consumes one started intent, so every launch must be checked exactly once and in
     * order.
     */
    private void assertBrowserOpened(String url) {
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    /** Opens the reward popup's box and returns the text it ends with; its close button returns the result. */
    private String openRewardAndClose() {
        // The first ImageButton found before the tap opens the box; the first TextView afterwards
        // holds the result text.
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        views(reward.getWindow().getDecorView(), ImageButton.class).get(0).performClick();
        idle();
        String text = views(reward.getWindow().getDecorView(), TextView.class).get(0).getText().toString();
        List<ImageButton> buttons = views(reward.getWindow().getDecorView(), ImageButton.class);
        buttons.get(0).performClick();
        // Closing must finish the bridge with RESULT_OK and offerWallFinish set to true, which is
        // what the caller of the bridge reads.
        assertTrue(bridge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bridge).getResultCode());
        assertTrue(shadowOf(bridge).getResultIntent().getBooleanExtra("offerWallFinish", false));
        return text;
    }

    @Test
    public void joinAndRewardCampaign() {
        // completedEvents is static and shared across tests, so it is compared relative to its
        // value on entry.
        int completed = AdPOPcornSDK.completedEvents;
        start(1);
        assertEquals(JOIN, colour(campaignButton()));
        tapCampaign();
        assertBrowserOpened("https://live.adservice.example/landing/spring");
        // After the first tap the server records status 50 for the campaign, and the button
        // switches to the check image.
        assertEquals(50, campaign.status);
        assertEquals(CHECK, colour(campaignButton()));

        campaign.actionDone = true;
        tapCampaign();
        assertEquals("You got Golden Lure!", openRewardAndClose());
        assertEquals(completed + 1, AdPOPcornSDK.completedEvents);
        // The third recorded request must be the reward fetch, and it must carry this campaign's
        // ptid.
        assertTrue(server.requests.get(2).contains("GetRewardedItem?tpid=" + campaign.ptid));
    }

    @Test
    public void executeCampaignChecksThePackageFirst() {
        // With the target app already installed, badge type 6 shows a popup instead of the flow;
        // the popup's negative button closes the bridge.
        install(TARGET);
        start(6);
        assertPopup("Participation check", "This app is already installed.");
        popup().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(bridge.isFinishing());

        // Once the package is removed, the same badge type shows the install-join image and
        // follows the join, run-check and reward sequence.
        shadowOf(app.getPackageManager()).removePackage(TARGET);
        start(6);
        assertEquals(CPI_JOIN, colour(campaignButton()));
        tapCampaign();
        assertBrowserOpened(campaign.redirectUrl);
        assertEquals(CPI_RUN_CHECK, colour(campaignButton()));
        campaign.actionDone = true;
        tapCampaign();
        assertEquals("You got Golden Lure!", openRewardAndClose());
    }

    @Test
    public void installCampaignReportsTheSignedInstallThenRewards() throws Exception {
        // The first tap opens the campaign. The second tap finds no install yet, so the retry
        // popup appears and is dismissed.
        start(7);
        tapCampaign();
        assertEquals(CPI_INSTALL_CHECK, colour(campaignButton()));
        tapCampaign();
        assertPopup("Participation check", "No participation found. Finish the campaign, then check again.");
        popup().dismiss();

        install(TARGET);
        tapCampaign();
        // The signed report is taken as the second-to-last request, so exactly one call must
        // follow it. Its q parameter is URL-safe Base64 of puid, ptid and an HMAC over puid plus
        // ptid, keyed by the campaign key and recomputed here with the same helper.
        String report = server.requests.get(server.requests.size() - 2);
        String q = report.substring(report.indexOf("?q=") + 3);
        String plain = new String(java.util.Base64.getUrlDecoder().decode(q), "UTF-8");
        String puid = com.igaworks.adpopcorn.cores.common.APConfigHelper.getAESPuid(app);
        assertEquals("puid=" + puid + "&ptid=" + campaign.ptid + "&sign="
                + com.igaworks.adpopcorn.cores.common.APConfigHelper.getHmacParam(campaign.campaignKey, puid + campaign.ptid), plain);
        // The test never sets actionDone itself, so the server must set it on receiving the
        // report.
        assertTrue(campaign.actionDone);
        assertEquals("You got Golden Lure!", openRewardAndClose());
    }

    @Test
    public void storePurchaseCampaignNeedsTheStoreAppAndACompletePurchase() {
        // Without the store package, badge type 9 first offers the store's download page;
        // accepting opens it without any server call.
        start(9);
        AlertDialog store = popup();
        assertEquals("This needs the T store app. Go to its download page?", shadowOf(store).getMessage().toString());
        store.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertBrowserOpened("http://m.tstore.co.kr");
        assertTrue(server.requests.isEmpty());

        install(STORE);
        // Pausing and resuming reruns the screen's package check, so the newly installed store app
        // is noticed without relaunching the screen.
        controller.pause().resume();
        idle();
        assertEquals(CPI_JOIN, colour(campaignButton()));
        tapCampaign();
        assertBrowserOpened(campaign.redirectUrl);
        tapCampaign();
        // This badge type checks through CheckPurchase; with neither purchase flag set, the check
        // ends in the retry popup, whose positive button checks again.
        assertTrue(server.requests.get(server.requests.size() - 1).endsWith("CheckPurchase?tid=" + campaign.ptid));
        AlertDialog retry = popup();
        assertEquals("No participation found. Finish the campaign, then check again.", shadowOf(retry).getMessage().toString());

        campaign.purchaseComplete = true;
        campaign.cpiCheckComplete = true;
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("You got Golden Lure!", openRewardAndClose());
    }

    @Test
    public void participationInfoIsNotAskedAgainWhileItsAnswerIsPending() {
        // Background tasks are queued and then run by hand in a chosen order: the first one, then
        // the newest one after a pause/resume, then the rest. Only one getparticipationinfo
        // request may result, so a resume while a lookup is still pending must not start another.
        List<Runnable> queued = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        install(STORE);
        start(9);
        queued.remove(0).run();
        idle();
        controller.pause().resume();
        queued.remove(queued.size() - 1).run();
        idle();
        while (!queued.isEmpty()) {
            queued.remove(0).run();
            idle();
        }
        int asked = 0;
        for (String request : server.requests) {
            asked += request.contains("getparticipationinfo") ? 1 : 0;
        }
        assertEquals(1, asked);
    }

    @Test
    public void serverFailuresEndInTheirPopups() throws IOException {
        // An ended campaign yields the error popup and leaves the campaign button unclickable.
        campaign.ended = true;
        start(1);
        assertPopup("Error", "This campaign has ended.");
        assertFalse(campaignButton().isClickable());

        campaign.ended = false;
        // With brokenReplies on, the same launch ends in a Notice popup instead of the flow.
        server.brokenReplies = true;
        start(1);
        assertPopup("Notice", "Error");

        server.brokenReplies = false;
        // The screen is launched with an auth that no campaign was registered under, and that ends
        // in the server-error popup.
        campaign = server.register("auth_unknown_to_the_screen", "k");
        server.register("other", "k");
        Intent unknown = new Intent(app, ApBridgeActivity_NT.class).putExtra("auth", "no_such_auth").putExtra("badgeType", 1);
        bridge = Robolectric.buildActivity(ApBridgeActivity_NT.class, unknown).setup().get();
        idle();
        assertPopup("Error", "A server error has occurred.");

        // With the server stopped, the network popup appears, and its negative button closes the
        // bridge.
        server.stop();
        start(1);
        assertPopup("Notice", "Please check your network connection.");
        popup().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(bridge.isFinishing());

        // A bare socket on the same port accepts connections but never replies, and closes each
        // one after ten seconds. Under that condition the screen must show the generic error
        // popup. Closing the server socket ends the accept loop through IOException, and daemon
        // threads keep the JVM from waiting on either thread.
        try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) {
                        Socket accepted = silent.accept();
                        Thread closer = new Thread(() -> {
                            try (Socket s = accepted) {
                                Thread.sleep(10000);
                            } catch (Exception ignored) {
                            }
                        });
                        closer.setDaemon(true);
                        closer.start();
                    }
                } catch (IOException closed) {
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
            start(1);
            assertPopup("Error", "Something went wrong. Please try again later.");
        }
    }

    @Test
    public void retryPopupGoesBackToTheCampaignOrChecksAgain() {
        // On the retry popup, the negative button reopens the campaign page, while the positive
        // button checks again, which succeeds once actionDone is set.
        start(2);
        tapCampaign();
        assertBrowserOpened(campaign.redirectUrl);
        tapCampaign();
        popup().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertBrowserOpened(campaign.redirectUrl);
        tapCampaign();
        campaign.actionDone = true;
        popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("You got Golden Lure!", openRewardAndClose());
    }

    @Test
    public void olderIntegrationsMatchTheRewardByItemKey() {
        // With quantity 1, both rewards share that quantity, so for version 6 the golden lure can
        // only be matched by its key. The parser is a shared singleton, so the finally block
        // restores version 7 for later tests.
        com.igaworks.adpopcorn.cores.listview.APListJsonParser parser =
                com.igaworks.adpopcorn.cores.listview.APListJsonParser.getAPListJsonParser();
        campaign.itemQuantity = "1";
        try {
            start(1);
            tapCampaign();
            campaign.actionDone = true;
            tapCampaign();
            // The version is switched only after both taps, just before the reward popup is read.
            parser.integrationVersion = 6;
            assertEquals("You got Golden Lure!", openRewardAndClose());
        } finally {
            parser.integrationVersion = 7;
        }
    }

    @Test
    public void landscapeLayoutShowsItsSupportLinkAndSupportCanCloseTheBridge() {
        // The landscape qualifier must be set before start so that the landscape layout is
        // inflated; the support link is the last ImageView in it.
        RuntimeEnvironment.setQualifiers("+land");
        start(1);
        List<ImageView> images = views(bridge.getWindow().getDecorView(), ImageView.class);
        ImageView support = images.get(images.size() - 1);
        assertEquals(0xffbbdefb, colour(support));
        support.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals(ApCSActivity_NT.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(campaign.campaignKey, started.intent.getStringExtra("campaignKey"));
        assertFalse(bridge.isFinishing());
        // The bridge stays open while the support screen is up, and a result carrying bridgeFinish
        // true finishes it.
        shadowOf(bridge).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("bridgeFinish", true));
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void testCampaignsShowTheTestBadge() {
        // In dev mode the screen shows the test badge image, and its first request goes to the
        // participation-info path checked below.
        AdPOPcornSDK.IS_DEV = true;
        start(1);
        boolean badge = false;
        for (ImageView image : views(bridge.getWindow().getDecorView(), ImageView.class)) {
            badge |= image.getDrawable() instanceof BitmapDrawable && colour(image) == 0xffff6f00;
        }
        assertTrue(badge);
        assertTrue(server.requests.get(0).startsWith("/AdPOPcorn/2/api/Media/MediaService.svc/getparticipationinfo"));
    }
}
