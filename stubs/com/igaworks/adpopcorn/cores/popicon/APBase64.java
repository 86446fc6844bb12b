// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). Base64 for a query value: URL-safe, one line.
package com.igaworks.adpopcorn.cores.popicon;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class APBase64 {

    public static String encodeString(String plain) {
        return Base64.getUrlEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }
}
