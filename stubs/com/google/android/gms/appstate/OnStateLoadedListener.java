// Stand-in for Play services' cloud-save listener.
package com.google.android.gms.appstate;

public interface OnStateLoadedListener {
    void onStateLoaded(int statusCode, int stateKey, byte[] localData);
    void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
}
