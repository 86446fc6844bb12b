// Stand-in for Play services' cloud-save client: states per key kept by the stand-in service
// (PlayGamesServer) with a version each; a save over a version this device has not seen is a
// conflict, which a resolve settles as long as no other save came after the conflict was reported.
package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.PlayGamesServer;

import java.util.HashMap;
import java.util.Map;

public class AppStateClient extends GooglePlayServicesClient {

    public static final int STATUS_OK = 0;
    public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

    private final Map<Integer, Integer> conflictVersions = new HashMap<Integer, Integer>();

    public AppStateClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, callbacks, failedListener);
    }

    public void loadState(OnStateLoadedListener listener, int stateKey) {
        checkConnected();
        byte[] data = PlayGamesServer.getState(stateKey);
        if (data == null) {
            listener.onStateLoaded(STATUS_STATE_KEY_NOT_FOUND, stateKey, null);
            return;
        }
        PlayGamesServer.seenVersions.put(stateKey, PlayGamesServer.getStateVersion(stateKey));
        listener.onStateLoaded(STATUS_OK, stateKey, data.clone());
    }

    public void updateState(int stateKey, byte[] data) {
        write(stateKey, data);
    }

    public void updateStateImmediate(OnStateLoadedListener listener, int stateKey, byte[] data) {
        answer(listener, stateKey, data, write(stateKey, data));
    }

    public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] data) {
        checkConnected();
        // resolvedVersion is ignored. The check is only against the version this client recorded
        // when it last reported a conflict, so a resolve with no conflict reported first gets a
        // new conflict back, and a later save on the key makes it conflict again.
        Integer conflictVersion = conflictVersions.remove(stateKey);
        boolean current = conflictVersion != null && conflictVersion == PlayGamesServer.getStateVersion(stateKey);
        if (current) {
            PlayGamesServer.seenVersions.put(stateKey, PlayGamesServer.getStateVersion(stateKey));
        }
        answer(listener, stateKey, data, current && write(stateKey, data));
    }

    private void answer(OnStateLoadedListener listener, int stateKey, byte[] data, boolean written) {
        if (written) {
            listener.onStateLoaded(STATUS_OK, stateKey, data);
        } else {
            conflictVersions.put(stateKey, PlayGamesServer.getStateVersion(stateKey));
            listener.onStateConflict(stateKey, String.valueOf(PlayGamesServer.getStateVersion(stateKey)),
                    data, PlayGamesServer.getState(stateKey).clone());
        }
    }

    private boolean write(int stateKey, byte[] data) {
        checkConnected();
        int version = PlayGamesServer.getStateVersion(stateKey);
        Integer seen = PlayGamesServer.seenVersions.get(stateKey);
        if (version != 0 && (seen == null || seen != version)) {
            return false;
        }
        PlayGamesServer.seenVersions.put(stateKey, PlayGamesServer.putState(stateKey, data));
        return true;
    }
}
