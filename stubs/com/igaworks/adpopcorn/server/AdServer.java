// Stand-in for the ad campaign server (no real server): it answers the bridge screen's five
// endpoints from the campaigns its caller registers, so each answer follows from the requests made
// before it, and serves the SDK's placeholder images. Runs point the server's host names at this
// machine (-Djdk.net.hosts.file) and start it on port 443; it serves HTTPS with the key in the
// store that the JVM trusts (-Djavax.net.ssl.trustStore).
package com.igaworks.adpopcorn.server;

import com.igaworks.adpopcorn.cores.common.APConfigHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {

    public static class Campaign {
        public final String auth;
        public final String campaignKey;
        public final String ptid;
        /** 0 not joined, 50 joined. */
        public int status = 0;
        /** The campaign has ended: ResultCode 2000. */
        public boolean ended;
        public String redirectUrl = "https://live.adservice.example/landing";
        public String itemImageUrl = "";
        public String itemName = "";
        public String itemKey = "";
        public String itemQuantity = "";
        /** The user did what the campaign asks (set by the caller, an install report or a purchase check). */
        public boolean actionDone;
        public boolean rewarded;
        public boolean mdnMatches = true;
        public boolean alreadyPurchased;
        public boolean purchaseComplete;
        public boolean cpiCheckComplete;

        Campaign(String auth, String campaignKey) {
            this.auth = auth;
            this.campaignKey = campaignKey;
            this.ptid = "pt_" + auth;
        }
    }

    private final HttpsServer server;
    private final Map<String, Campaign> campaigns = new HashMap<String, Campaign>();
    /** Answer with text that is no JSON, as a broken server would. */
    public volatile boolean brokenReplies;
    /** The path and query of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public AdServer(int port) throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized Campaign register(String auth, String campaignKey) {
        Campaign campaign = new Campaign(auth, campaignKey);
        campaigns.put(campaign.auth, campaign);
        campaigns.put(campaign.ptid, campaign);
        return campaign;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        try {
            if (path.endsWith(".png")) {
                image(exchange, path.substring(path.lastIndexOf('/') + 1));
                return;
            }
            Map<String, String> params = parse(query);
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            String reply;
            synchronized (this) {
                reply = answer(endpoint, params);
            }
            if (brokenReplies)
                reply = "<html>" + endpoint + "</html>";
            send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String endpoint, Map<String, String> params) throws JSONException {
        switch (endpoint) {
            case "getparticipationinfo": {
                Campaign c = campaigns.get(params.get("authKey"));
                if (c == null || c.ended)
                    return failure(c == null ? 1000 : 2000, c == null ? "Unknown campaign" : "Campaign complete", null);
                return reply(true, 0, "OK").put("Auth", c.ptid).put("Status", c.status).toString();
            }
            case "participateevent": {
                Campaign c = campaigns.get(params.get("authKey"));
                if (c == null || c.ended)
                    return failure(c == null ? 1000 : 2000, c == null ? "Unknown participation" : "Campaign complete", "");
                c.status = 50;
                return reply(true, 0, "OK").put("Auth", c.ptid).put("Status", c.status)
                        .put("RedirectURL", c.redirectUrl).toString();
            }
            case "RequestAppSchemeRewardEncode": {
                Map<String, String> report = parse(new String(Base64.getUrlDecoder().decode(params.get("q")), StandardCharsets.UTF_8));
                Campaign c = campaigns.get(report.get("ptid"));
                if (c == null)
                    return failure(1000, "Unknown participation", null);
                if (!signature(c, report.get("puid")).equals(report.get("sign")))
                    return failure(3000, "Invalid signature", null);
                if (c.status != 50)
                    return failure(3100, "Not participating", null);
                c.actionDone = true;
                return reply(true, 0, "OK").toString();
            }
            case "GetRewardedItem": {
                Campaign c = campaigns.get(params.get("tpid"));
                if (c == null || !c.actionDone || c.rewarded)
                    return failure(c == null ? 1000 : c.rewarded ? 4100 : 4000,
                            c == null ? "Unknown participation" : c.rewarded ? "Already rewarded" : "Campaign not completed", null);
                c.rewarded = true;
                JSONObject item = new JSONObject().put("ImageURL", c.itemImageUrl).put("ItemName", c.itemName)
                        .put("ItemKey", c.itemKey).put("Quantity", c.itemQuantity);
                return reply(true, 0, "OK").put("Item", item).toString();
            }
            case "CheckPurchase": {
                Campaign c = campaigns.get(params.get("tid"));
                if (c == null)
                    return failure(1000, "Unknown participation", null);
                if (c.mdnMatches && !c.alreadyPurchased && c.purchaseComplete && c.cpiCheckComplete)
                    c.actionDone = true;
                return reply(true, 0, "OK").put("IsPuidProdIdMatchMdn", c.mdnMatches)
                        .put("IsAlreadyPurchase", c.alreadyPurchased).put("IsPurchaseComplete", c.purchaseComplete)
                        .put("IsCPICheckComplete", c.cpiCheckComplete).toString();
            }
            default:
                return failure(404, "Unknown endpoint " + endpoint, null);
        }
    }

    private static String signature(Campaign c, String puid) {
        try {
            return APConfigHelper.getHmacParam(c.campaignKey, puid + c.ptid);
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject reply(boolean result, int code, String message) throws JSONException {
        return new JSONObject().put("Result", result).put("ResultCode", code).put("ResultMsg", message);
    }

    private static String failure(int code, String message, String redirectUrl) throws JSONException {
        JSONObject reply = reply(false, code, message);
        if (redirectUrl != null)
            reply.put("RedirectURL", redirectUrl);
        return reply.toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null)
            return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private void image(HttpExchange exchange, String name) throws IOException {
        InputStream in = AdServer.class.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/" + name);
        if (in == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] body = in.readAllBytes();
        in.close();
        send(exchange, 200, "image/png", body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
