// Stand-in for Play services' client base: connects when the signed-in account allows it and
// reports through the connection callbacks. No real service is reached.
package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.PlayGamesServer;

public abstract class GooglePlayServicesClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onDisconnected();
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** The action of the sign-in screen that resolves SIGN_IN_REQUIRED. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    protected final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;

    protected GooglePlayServicesClient(Context context, ConnectionCallbacks callbacks,
            OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /**
     * Connects at once and calls onConnected before returning, unlike Play services, where
     * connect() returns first and the callbacks come later; success depends only on
     * PlayGamesServer having a signed-in player.
     */
    public void connect() {
        if (connected) {
            return;
        }
        if (PlayGamesServer.getPlayerId() == null) {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName())));
            return;
        }
        connected = true;
        callbacks.onConnected(connectionHint());
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            callbacks.onDisconnected();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    protected Bundle connectionHint() {
        return null;
    }

    protected void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }
}
