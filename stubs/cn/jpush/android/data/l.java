// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. A downloaded app to install: its file path.
package cn.jpush.android.data;

public class l extends d {

    public String ah;

    @Override
    public boolean a() {
        return ah != null;
    }
}
