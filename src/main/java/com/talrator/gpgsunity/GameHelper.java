/*
 * Signs the player in to the game services for the Unity plug-in and reports the outcome to a
 * listener. setup must come first: it stores the listener and creates the games, plus and app
 * state clients selected by the bit flags, each with this helper as its connection callbacks.
 * Clients are connected one at a time, with each connection callback moving on to the next, and
 * the helper counts as signed in only once every created client is connected. A failure during a
 * user-started sign-in with a resolution opens the sign-in screen under RC_RESOLVE, whose answer
 * comes back through onActivityResult. Any failure, sign-out or stop disconnects every client and
 * clears the signed-in state and invitation.
 */
package com.talrator.gpgsunity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.plus.PlusClient;

/**
 * Signs the player in to the game services for the Unity plug-in: creates the clients that setup
 * asks for, connects them one after another and tells the listener how it went. A failed
 * user-initiated sign-in is resolved on the sign-in screen (RC_RESOLVE), whose result comes back
 * through onActivityResult.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Exactly one of these is called as each sign-in attempt ends, after any progress dialog has
	 * been dismissed.
	 */
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	/**
	 * The flags are bits that setup combines: CLIENT_GAMES | CLIENT_APPSTATE is 5, which creates
	 * the games and app state clients but not the plus client.
	 */
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_APPSTATE = 4;
	/**
	 * onActivityResult ignores any other request code, so this value must not clash with the
	 * activity's own requests.
	 */
	static final int RC_RESOLVE = 5000;

	/**
	 * Static, so switching logging on affects every helper instance.
	 */
	static boolean mDebugLog = false;

	private final Activity mActivity;
	private GameHelperListener mListener;
	private GamesClient mGamesClient;
	private PlusClient mPlusClient;
	private AppStateClient mAppStateClient;
	private boolean mUserInitiated = false;
	private boolean mSignedIn = false;
	/**
	 * Set from the connection hint of any client that carries an invitation, and cleared by every
	 * disconnectAll.
	 */
	private String mInvitationId = null;
	private String mSigningInMessage = "";
	private String mSigningOutMessage = "";
	/**
	 * At most one dialog is held at a time; showProgress dismisses the previous one first.
	 */
	private ProgressDialog mProgressDialog = null;

	public GameHelper(Activity activity) {
		mActivity = activity;
	}

	public static void EnableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	public void setSigningInMessage(String message) {
		mSigningInMessage = message;
	}

	public void setSigningOutMessage(String message) {
		mSigningOutMessage = message;
	}

	/**
	 * Must be called before any connection starts; until then mListener is null and a finished
	 * connection attempt would fail when it reports.
	 */
	public void setup(GameHelperListener listener, int clientsToUse) {
		mListener = listener;
		if ((clientsToUse & CLIENT_GAMES) != 0)
			mGamesClient = new GamesClient(mActivity, this, this);
		if ((clientsToUse & CLIENT_PLUS) != 0)
			mPlusClient = new PlusClient(mActivity, this, this);
		if ((clientsToUse & CLIENT_APPSTATE) != 0)
			mAppStateClient = new AppStateClient(mActivity, this, this);
	}

	/**
	 * Throws rather than returning null when setup was not asked for this client, so a wrong flag
	 * shows up at the first use.
	 */
	public GamesClient getGamesClient() {
		if (mGamesClient == null)
			throw new IllegalStateException("No GamesClient. Did you request it at setup?");
		return mGamesClient;
	}

	public PlusClient getPlusClient() {
		if (mPlusClient == null)
			throw new IllegalStateException("No PlusClient. Did you request it at setup?");
		return mPlusClient;
	}

	public AppStateClient getAppStateClient() {
		if (mAppStateClient == null)
			throw new IllegalStateException("No AppStateClient. Did you request it at setup?");
		return mAppStateClient;
	}

	public boolean isSignedIn() {
		return mSignedIn;
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	/** The silent sign-in: a failure is only reported, nothing is shown. */
	public void startConnections() {
		// With the flag false, a connection failure goes straight to signInFailed instead of
		// opening the sign-in screen.
		mUserInitiated = false;
		connectNextClient();
	}

	public void beginUserInitiatedSignIn() {
		// When already signed in, success is reported again without reconnecting or showing
		// progress.
		if (mSignedIn) {
			mListener.onSignInSucceeded();
			return;
		}
		mUserInitiated = true;
		// The dialog stays up until a success, a failure, signOut or onStop dismisses it.
		showProgress(mSigningInMessage);
		connectNextClient();
	}

	public void signOut() {
		// Only the games client is signed out, and only when it is connected; every client is then
		// disconnected either way.
		if (mGamesClient != null && mGamesClient.isConnected()) {
			showProgress(mSigningOutMessage);
			mGamesClient.signOut();
		}
		disconnectAll();
		dismissProgress();
	}

	/** Disconnects without signing out, as the activity stops. */
	public void onStop() {
		disconnectAll();
		dismissProgress();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_RESOLVE)
			return;
		debugLog("Sign-in screen answered " + resultCode);
		// RESULT_OK resumes the chain with the first client that is still unconnected; any other
		// code, RESULT_CANCELED included, ends the attempt as failed.
		if (resultCode == Activity.RESULT_OK)
			connectNextClient();
		else
			signInFailed();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (connectionHint != null) {
			// A later hint without an invitation keeps the id already stored.
			Invitation invitation = connectionHint.getParcelable(GamesClient.EXTRA_INVITATION);
			if (invitation != null)
				mInvitationId = invitation.getInvitationId();
		}
		connectNextClient();
	}

	@Override
	public void onDisconnected() {
		// Any one client disconnecting is enough to clear the signed-in state.
		mSignedIn = false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("Connection failed: " + result.getErrorCode());
		// The sign-in screen is only offered during a user-started attempt; a silent attempt just
		// reports the failure.
		if (mUserInitiated && result.hasResolution())
			result.startResolutionForResult(mActivity, RC_RESOLVE);
		else
			signInFailed();
	}

	private GooglePlayServicesClient[] clients() {
		return new GooglePlayServicesClient[] {mGamesClient, mPlusClient, mAppStateClient};
	}

	/**
	 * Connects the first created client that is not connected yet and returns, and its onConnected
	 * calls back here. With games and app state clients this takes three calls: games connects,
	 * then app state, then the third call finds none left and reports success.
	 */
	private void connectNextClient() {
		for (GooglePlayServicesClient client : clients()) {
			if (client != null && !client.isConnected()) {
				client.connect();
				return;
			}
		}
		// When setup created no clients at all, this is reached on the first call and sign-in
		// succeeds at once.
		mSignedIn = true;
		// Clearing the flag keeps later failures, such as a reconnect, from opening the sign-in
		// screen on their own.
		mUserInitiated = false;
		dismissProgress();
		mListener.onSignInSucceeded();
	}

	private void signInFailed() {
		mUserInitiated = false;
		disconnectAll();
		dismissProgress();
		mListener.onSignInFailed();
	}

	private void disconnectAll() {
		// The state is cleared before the clients are told to disconnect.
		mSignedIn = false;
		mInvitationId = null;
		for (GooglePlayServicesClient client : clients()) {
			if (client != null)
				client.disconnect();
		}
	}

	private void showProgress(String message) {
		// A finishing activity gets no dialog, and any dialog already showing is kept.
		if (mActivity.isFinishing())
			return;
		dismissProgress();
		// The dialog has an empty title, is indeterminate and belongs to the helper's activity.
		mProgressDialog = ProgressDialog.show(mActivity, "", message, true);
	}

	private void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private static void debugLog(String message) {
		if (mDebugLog)
			Log.d("GameHelper", message);
	}
}
