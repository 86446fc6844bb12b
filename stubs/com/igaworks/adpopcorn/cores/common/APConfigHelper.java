// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). The user's id and the signatures of what is sent to the ad server.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class APConfigHelper {

    /** This install's user id, made once and kept. */
    public static String getAESPuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("adpopcorn", Context.MODE_PRIVATE);
        String puid = prefs.getString("puid", null);
        if (puid == null) {
            puid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("puid", puid).commit();
        }
        return puid;
    }

    /** HMAC-SHA256 of data under key, as lowercase hex. */
    public static String getHmacParam(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
