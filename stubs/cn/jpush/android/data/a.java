// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. A received message: its body and the extras it came
// with; e: to be handed on, h_3: handed on while the app runs.
package cn.jpush.android.data;

public class a {

    public final String body;
    public final String appId;
    public final String contentType;
    public final String extras;
    public boolean e;
    public boolean h_3;

    public a(String body, String appId, String contentType, String extras) {
        this.body = body;
        this.appId = appId;
        this.contentType = contentType;
        this.extras = extras;
    }
}
