// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. A push entity: its id and whether it is a download.
package cn.jpush.android.data;

import java.io.Serializable;

public class d implements Serializable {

    public String c;

    public boolean a() {
        return false;
    }
}
