/*
 * Runs the app's screens and plug-in entry points under Robolectric and prints what happens
 * instead of asserting, so it can be read as a walk-through of the app's behaviour. Each public
 * method builds its own scenario from a fresh application: the Android side is played through
 * Robolectric controllers and shadows, and the Unity side through static calls on the plug-in
 * interface. Screens opened for a result are answered by taking their intents from the activity
 * shadow's queue in the order they were started. The two private helpers let the ad campaign
 * scenario poll and search view trees that only fill in once background work is done.
 */
package com.daldavel.acefishing.normal.freefull.google.global.android.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.google.android.gms.games.PlayGamesServer;
import com.google.android.gms.games.multiplayer.Invitation;
import com.talrator.gpgsunity.GPGSActivity;
import com.talrator.gpgsunity.UnityAndroidInterface;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Not a test (its name matches none of surefire's default includes): it plays the Android host's
 * part and prints what the app does. Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // Robolectric creates the manifest's application before the method runs, so its class and
        // label can be read straight away.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("StartExample: application " + app.getClass().getSimpleName()
                + " created, label '" + app.getString(R.string.app_name) + "'");

        Intent splashIntent = new Intent().setClassName(app, SplashActivity.class.getName());
        // setup() drives the activity through create, start and resume; the splash screen finishes
        // itself within that sequence, so its finishing state and transition can be read right
        // after.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // The pending transitions are resource ids, and they are turned into entry names so the
        // output shows the animation names rather than numbers.
        System.out.println("StartExample: splash finished=" + splash.isFinishing()
                + " with transition in=" + app.getResources().getResourceEntryName(shadow.getPendingTransitionEnterAnimationResourceId())
                + " out=" + app.getResources().getResourceEntryName(shadow.getPendingTransitionExitAnimationResourceId()));
    }

    /** Starts the launcher, then calls the Play Games plug-in as Unity's scripts would. */
    @Test
    public void playGames() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is limited to the app's own package, so the query resolves only the launcher
        // entries in this app's manifest.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The first match is taken; if the manifest declared no launcher activity, get(0) would
        // throw before anything is printed.
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // The controller always builds GPGSActivity and only takes the resolved name on the
        // intent, so the printed check is what shows that the launcher really is that singleton.
        Activity activity = Robolectric.buildActivity(GPGSActivity.class, launcher.setClassName(app, name)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        System.out.println("StartExample: launcher " + name + " started, getInstance() is it: "
                + (GPGSActivity.getInstance() == activity));

        System.out.println("StartExample: an invitation from friend6 arrived; the game is opened from it");
        // The invitation exists before sign-in, so any invitation id the plug-in reports later
        // comes from a connection and not from an explicit accept.
        PlayGamesServer.receiveInvitation("friend6");
        // The calls follow the order a Unity script uses: start play, set the progress texts,
        // start the silent connections, then the sign-in the user asked for.
        UnityAndroidInterface.StartPlay(true);
        UnityAndroidInterface.SetSignInMessages("Signing in...", "Signing out...");
        UnityAndroidInterface.StartConnections();
        UnityAndroidInterface.BeginUserInitiatedSignIn();
        System.out.println("StartExample: the sign-in screen is cancelled");
        // Each getNextStartedActivityForResult call removes one entry from the shadow's queue, so
        // the screens have to be answered in the order they were opened.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        UnityAndroidInterface.BeginUserInitiatedSignIn();
        System.out.println("StartExample: the player picks an account on the sign-in screen");
        // The account is chosen before the OK result is delivered, in the same order as on a
        // device: the player picks, then the sign-in screen returns.
        PlayGamesServer.signIn("angler42", "Angler");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        System.out.println("StartExample: IsSignedIn=" + UnityAndroidInterface.IsSignedIn());

        UnityAndroidInterface.UnlockAchievementImmediate("first_catch");
        UnityAndroidInterface.IncrementAchievementImmediate("hundred_catches", 3);
        UnityAndroidInterface.ShowAchievements();
        UnityAndroidInterface.SubmitScoreImmediate("heaviest_fish", 4200);
        UnityAndroidInterface.ShowLeaderboard("heaviest_fish");
        // The two queue reads take the achievements screen first and the leaderboard screen
        // second, matching the order of the Show calls above.
        System.out.println("StartExample: screens opened: " + shadow.getNextStartedActivityForResult().intent.getAction()
                + ", " + shadow.getNextStartedActivityForResult().intent.getAction());

        UnityAndroidInterface.SaveToCloudImmediate(1, "bait=worm");
        UnityAndroidInterface.LoadFromCloud(1, false);
        System.out.println("StartExample: another device saves slot 1");
        // Slot 1 is written outside this client between the load and the next save, so that save
        // runs against data the plug-in has not loaded.
        PlayGamesServer.putState(1, "bait=fly".getBytes());
        UnityAndroidInterface.SaveToCloudImmediate(1, "bait=spinner");
        UnityAndroidInterface.ResolveState(1, "", "bait=fly");

        System.out.println("StartExample: GetInvitationId=" + UnityAndroidInterface.GetInvitationId());
        Invitation invitation = PlayGamesServer.receiveInvitation("friend7");
        UnityAndroidInterface.AcceptInviteToRoom(invitation.getInvitationId());
        Invitation fromInbox = PlayGamesServer.receiveInvitation("friend8");
        UnityAndroidInterface.ShowInvitationInbox();
        System.out.println("StartExample: the player picks an invitation in the inbox");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("invitation", fromInbox));

        UnityAndroidInterface.StartQuickGame(1, 1);
        String roomId = null;
        String peer = null;
        // Each message holds the target method name at index 1 and its JSON payload at index 2;
        // the loop keeps overwriting, so the last OnRoomConnected message decides the room.
        for (String[] m : com.unity3d.player.UnityPlayer.messages) {
            if (m[1].equals("OnRoomConnected")) {
                com.google.gson.JsonObject room = com.google.gson.JsonParser.parseString(m[2]).getAsJsonObject();
                roomId = room.get("roomId").getAsString();
                // Index 1 of the participant list is used as the peer, which takes for granted
                // that the quick game connected at least two participants; otherwise get(1)
                // throws.
                peer = room.getAsJsonArray("participantIds").get(1).getAsString();
            }
        }
        // If no OnRoomConnected message was found, roomId and peer are still null here and are
        // passed on as they are.
        UnityAndroidInterface.SendReliableRealTimeMessage("cast", roomId, peer);
        UnityAndroidInterface.SendUnreliableRealTimeMessage("reel", roomId, "p_angler42");
        PlayGamesServer.sendFromPeer(roomId, peer, "bite".getBytes(), true);
        UnityAndroidInterface.LeaveRoom(roomId);
        UnityAndroidInterface.ShowInvitePlayers(1, 2);
        System.out.println("StartExample: the player picks bob on the select-players screen");
        // The select-players screen answers with a string list under the "players" extra, which is
        // what the plug-in reads as the chosen opponents.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", new ArrayList<String>(Arrays.asList("bob"))));

        UnityAndroidInterface.SignOut();
        System.out.println("StartExample: after SignOut IsSignedIn=" + UnityAndroidInterface.IsSignedIn());
    }

    /** Delivers a push message broadcast to the manifest's receiver as Android would. */
    @Test
    public void push() {
        Application app = RuntimeEnvironment.getApplication();
        // Limiting the broadcast to the app's package means only this app's receivers can get it,
        // just as a push service delivers it.
        Intent message = new Intent("cn.jpush.android.intent.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("", "{\"title\":\"Tournament\",\"text\":\"The bass tournament starts now\"}");
        app.sendOrderedBroadcast(message, null);
        // Ordered broadcasts are delivered through the main looper, so it has to run before the
        // receivers' results can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (cn.jpush.android.data.a received : cn.jpush.android.service.PushService.received) {
            System.out.println("StartExample: the push service got a message: " + received.body);
        }
    }

    /** Sets up the promotion module with the running game activity and plays its video screen. */
    @Test
    public void promotionVideo() {
        Activity game = Robolectric.buildActivity(GPGSActivity.class).setup().get();
        // The promotion module has to hold a running activity before any of its video screens is
        // built.
        com.daldavel.module.mercury.Mercury.initialize(game);
        // The three cases are a video with autoplay and both timers, a video without autoplay, and
        // autoplay with no video id; each array holds key and value pairs.
        String[][] cases = {
                {"videoId", "fishing_promo", "autoplay", "1", "showAfter", "2", "hideAfter", "5"},
                {"videoId", "fishing_promo"},
                {"autoplay", "1"},
        };
        for (String[] extras : cases) {
            Intent intent = new Intent(game, com.daldavel.module.mercury.MercuryWebVideoActivity.class);
            // The step is two, so every odd index is a value; an array of odd length would throw
            // on the last key.
            for (int i = 0; i < extras.length; i += 2) {
                intent.putExtra(extras[i], extras[i + 1]);
            }
            // Robolectric only records the started intent and does not launch it, so the recorded
            // intent is taken back and used to build the screen by hand.
            game.startActivityForResult(intent, 7);
            Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
            Activity screen = Robolectric.buildActivity(com.daldavel.module.mercury.MercuryWebVideoActivity.class, started).setup().get();
            android.view.View close = screen.findViewById(screen.getResources().getIdentifier("close_button", "id", screen.getPackageName()));
            // The looper clock moves one second per pass, for at most 41 passes, and stops early
            // once the screen finishes.
            for (int second = 0; second <= 40 && !screen.isFinishing(); second++) {
                // The state is printed before that second's idle, so the line "at 2 s" shows the
                // button after exactly two seconds of looper time.
                if (second == 0 || second == 2 || second == 7) {
                    System.out.println("StartExample: video " + Arrays.toString(extras) + " at " + second
                            + " s: close button " + (close.getVisibility() == android.view.View.VISIBLE ? "shown" : "hidden"));
                }
                // Only screens that do not autoplay get the tap at ten seconds; the autoplay cases
                // are left to end on their own.
                if (second == 10 && !"1".equals(intent.getStringExtra("autoplay"))) {
                    System.out.println("StartExample: the viewer taps the close button");
                    close.performClick();
                }
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
            // -99 is printed when the result intent carries no "result" extra.
            Intent result = shadowOf(screen).getResultIntent();
            System.out.println("StartExample: video screen finished=" + screen.isFinishing() + " result="
                    + result.getIntExtra("result", -99) + " errorMessage=" + result.getStringExtra("errorMessage"));
        }
    }

    /** Runs the ad campaign bridge screen against the stand-in ad server, tapping as a user would. */
    @Test
    public void adCampaign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ad server listens on port 443 for the bridge screen's requests and records each
        // request it gets in its requests list.
        com.igaworks.adpopcorn.server.AdServer server = new com.igaworks.adpopcorn.server.AdServer(443);
        try {
            // The campaign key and auth that the server hands back are the values the bridge
            // sends, so the intent below takes them from it.
            com.igaworks.adpopcorn.server.AdServer.Campaign campaign = server.register("auth_spring_cup", "spring_secret");
            campaign.redirectUrl = "https://live.adservice.example/landing/spring_cup";
            campaign.itemName = "Golden Lure";
            campaign.itemKey = "lure_gold";
            campaign.itemQuantity = "3";
            ArrayList<com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo> rewards = new ArrayList<>(Arrays.asList(
                    new com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo("https://live.adservice.example/img/gift_box_landscape.png", "Silver Lure", "lure_silver", "1"),
                    new com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo("https://live.adservice.example/img/gift_box_landscape.png", "Golden Lure", "lure_gold", "3")));
            // The bridge takes its reward list, campaign identity, badge type and a JSON
            // description of the title, description and banner images from these extras.
            Intent intent = new Intent(app, com.igaworks.adpopcorn.activity.ApBridgeActivity_NT.class)
                    .putParcelableArrayListExtra("rewardItem", rewards)
                    .putExtra("campaignKey", campaign.campaignKey)
                    .putExtra("auth", campaign.auth)
                    .putExtra("bridgeConstructor", "{\"CampaignTitle\":\"Spring Cup\",\"CampaignDescription\":\"Sign up for the cup\","
                            + "\"BannerImage\":{\"Portrait\":\"https://live.adservice.example/img/item_bg.png\",\"Landscape\":\"\"}}")
                    .putExtra("badgeType", 1);
            Activity bridge = Robolectric.buildActivity(com.igaworks.adpopcorn.activity.ApBridgeActivity_NT.class, intent).setup().get();
            // The button is only clickable once the bridge has loaded, so the loop polls for it;
            // if no ImageButton exists yet, get(0) throws inside the supplier and ends the wait.
            android.widget.ImageButton button = waitFor(() -> findAll(bridge.getWindow().getDecorView(), android.widget.ImageButton.class).get(0), b -> b.isClickable());
            System.out.println("StartExample: bridge shows '" + findAll(bridge.getWindow().getDecorView(), android.widget.TextView.class).get(0).getText()
                    + "', campaign button clickable=" + button.isClickable());
            System.out.println("StartExample: the user taps the campaign button");
            button.performClick();
            // The first tap opens the landing page in the browser, and the next started activity
            // is the browser intent.
            Intent browser = waitFor(() -> shadowOf(app).getNextStartedActivity(), b -> b != null);
            System.out.println("StartExample: the browser opens " + browser.getDataString());
            System.out.println("StartExample: the user signs up on the landing page, comes back and taps again");
            // Marking the action as done on the server is what makes the second tap lead to the
            // reward popup instead of the browser again.
            campaign.actionDone = true;
            button.performClick();
            // Progress dialogs are skipped because one may be the latest dialog while the bridge
            // is still talking to the server.
            android.app.Dialog reward = waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog(),
                    d -> d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog));
            System.out.println("StartExample: the reward popup opens; the user taps its box");
            findAll(reward.getWindow().getDecorView(), android.widget.ImageButton.class).get(0).performClick();
            // The popup's texts appear only after the box is opened, so the wait goes on until the
            // decor view holds at least one TextView.
            android.widget.TextView won = waitFor(() -> findAll(reward.getWindow().getDecorView(), android.widget.TextView.class),
                    t -> !t.isEmpty()).get(0);
            System.out.println("StartExample: the popup says '" + won.getText() + "'; the user closes it");
            // After the box is opened, the first ImageButton in the popup is the one that closes
            // it.
            findAll(reward.getWindow().getDecorView(), android.widget.ImageButton.class).get(0).performClick();
            System.out.println("StartExample: bridge finished=" + bridge.isFinishing() + " result=" + shadowOf(bridge).getResultCode()
                    + " offerWallFinish=" + shadowOf(bridge).getResultIntent().getBooleanExtra("offerWallFinish", false));
            for (String request : server.requests) {
                System.out.println("StartExample: ad server got " + request);
            }
        } finally {
            // The server is stopped even when a step above throws, so its port is not left open
            // for later runs.
            server.stop();
        }
    }

    /** Lets the main looper and the background tasks run until the value passes the check (10 s at most). */
    private static <T> T waitFor(java.util.function.Supplier<T> value, java.util.function.Predicate<T> check) throws InterruptedException {
        // Each pass moves the main looper 100 ms forward and then sleeps 20 ms of real time, so
        // over 500 passes background threads get about 10 s of wall time to answer.
        for (int i = 0; i < 500; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The value is fetched again on every pass, so each check sees the latest state; an
            // exception from the supplier is not caught and ends the wait.
            T found = value.get();
            if (check.test(found)) {
                return found;
            }
            Thread.sleep(20);
        }
        // Reached only when all 500 passes fail the check.
        throw new AssertionError("the screen did not get there");
    }

    /**
     * Walks the tree depth first, checking the root before its children and the children in index
     * order, so get(0) on the result is the first match in that order.
     */
    private static <T extends android.view.View> java.util.List<T> findAll(android.view.View root, Class<T> type) {
        java.util.List<T> found = new ArrayList<>();
        // The root itself counts, so a root that is already of the type is the first entry.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((android.view.ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
