/*
 * Routes each incoming broadcast by comparing its action with entries of a string table that is
 * decoded once at class load, and returns early unless a_2.a accepts the application context. The
 * branches start or schedule the push service, report message status codes to ServiceInterface
 * when a package appears in the intent data, open a downloaded file, parse and hand on pushed
 * messages, show styled toasts or forward the intent under a permission, and react to connectivity
 * changes. Shared static state is the flag a.b, set false or true as the network comes and goes,
 * and pendingMessage, which is handed on after a connection is made.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.a_2;
import cn.jpush.android.util.ae;
import cn.jpush.android.util.ai;
import cn.jpush.android.util.x;

import java.io.File;

public class PushReceiver extends BroadcastReceiver
{
    /**
     * Decoded strings, looked up by index throughout onReceive, so their order must not change.
     */
    private static final String[] strings;
    /**
     * Read on every connected-network broadcast and passed to cn.jpush.android.api.m.b when not
     * null.
     */
    public static cn.jpush.android.data.d pendingMessage = null;

    static
    {
        // Encoded string table, decoded once when the class is loaded
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // Decodes into a fresh array and assigns it to the final field only after every entry is
        // done.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
            decoded[index] = decode(encoded[index]);
        strings = decoded;
    }

    /**
     * XORs each character with a key that cycles every five positions; for example, position 7
     * uses keyAt(2), which is 14.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int position = 0;
        while (position < chars.length)
        {
            chars[position] = (char) (chars[position] ^ keyAt(position % 5));
            position++;
        }
        // Interning returns one shared instance for equal decoded strings.
        return new String(chars).intern();
    }

    /**
     * Callers pass position % 5, so the default case covers index 4.
     */
    private static int keyAt(int position)
    {
        switch (position)
        {
        case 0:
            return 91;
        case 1:
            return 67;
        case 2:
            return 14;
        case 3:
            return 48;
        default:
            return 103;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        new StringBuilder(strings[25]).append(action).toString();
        x.c();
        // Nothing is handled, not even a null action, unless a_2.a approves the application
        // context.
        if (!a_2.a(context.getApplicationContext()))
            return;
        if (action == null)
            return;
        if (action.equals(strings[1]))
        {
            ae.a(context);
            cn.jpush.android.util.k.d(context);
            // When PushService.a() is true the service call gets the value 500; otherwise only a
            // log call happens.
            if (PushService.a())
            {
                ServiceInterface.c(context, 500);
                return;
            }
            x.d();
            return;
        }
        if (action.equals(strings[3]))
        {
            // The intent's data string, with a prefix removed, is used as the key for the stored
            // record and the later checks.
            String packageName = intent.getDataString().replace(strings[0], "");
            String record = cn.jpush.android.data.c.a(context, packageName);
            // This call runs before the try block, so its exceptions are not caught below.
            ServiceInterface.a(context, q.a(packageName));
            try
            {
                if (!TextUtils.isEmpty(record))
                {
                    String[] parts = record.split("");
                    if (parts.length <= 0)
                        return;
                    // The first part is the message id, the second an optional flag, and the third
                    // an optional target id; missing parts become empty strings.
                    String messageId = parts[0];
                    ServiceInterface.a(messageId, 1002, context);
                    String flag;
                    if (parts.length >= 2)
                        flag = parts[1];
                    else
                        flag = "";
                    String targetId = "";
                    if (parts.length >= 3)
                        targetId = parts[2];
                    x.f();
                    // Status 1100 is reported only when the flag differs from the table entry and
                    // cn.jpush.android.util.a.a returns false for this key and flag.
                    if (!flag.equals(strings[31]) && !cn.jpush.android.util.a.a(context, packageName, flag))
                    {
                        x.c();
                        ServiceInterface.a(messageId, 1100, context);
                    }
                    // Uses the target id unless ai.a returns true for it, in which case it falls
                    // back to the message id.
                    cn.jpush.android.api.m.a(context, !ai.a(targetId) ? targetId : messageId);
                }
            }
            catch (Exception exception)
            {
                exception.getMessage();
                x.f();
            }
            return;
        }
        if (action.equals(strings[21]))
        {
            ServiceInterface.a(context, q.b(intent.getDataString().replace(strings[0], "")));
            return;
        }
        if (action.equals(strings[33]))
        {
            if ((PushService.r_2) && (PushService.a()))
                ServiceInterface.c(context);
            return;
        }
        if (action.equals(strings[22]))
        {
            cn.jpush.android.data.d entity = (cn.jpush.android.data.d)intent.getSerializableExtra(strings[12]);
            // The cast below assumes that an entity with a() true is a cn.jpush.android.data.l,
            // and fails otherwise.
            if ((entity != null) && (entity.a()))
            {
                ServiceInterface.a(entity.c, 1015, context);
                cn.jpush.android.data.l download = (cn.jpush.android.data.l)entity;
                Intent installIntent = new Intent();
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, which Android requires for starting an
                // activity from a receiver context.
                installIntent.addFlags(268435456);
                installIntent.setAction(strings[17]);
                installIntent.setDataAndType(Uri.fromFile(new File(download.ah)), strings[29]);
                context.startActivity(installIntent);
            }
            return;
        }
        if (action.startsWith(strings[44]))
        {
            int messageSource = intent.getIntExtra(strings[26], 0);
            new StringBuilder(strings[8]).append(messageSource).toString();
            x.c();
            // A source of 0, which is also the default, must pass two checks: ServiceInterface.j
            // must be false and cn.jpush.android.util.a.n must be true.
            if (messageSource == 0)
            {
                if (ServiceInterface.j(context))
                {
                    x.d();
                    return;
                }
                if (!cn.jpush.android.util.a.n(context))
                {
                    x.d();
                    return;
                }
            }
            String body = intent.getStringExtra(strings[7]);
            if (ai.a(body))
                return;
            String contentType = intent.getStringExtra(strings[35]);
            cn.jpush.android.data.a message = cn.jpush.android.data.p.a(context, body, intent.getStringExtra(strings[18]), contentType, intent.getStringExtra(strings[43]));
            if (message == null)
            {
                x.e();
                return;
            }
            // Only messages with e set are marked h_3 and handed back to the parser class.
            if (message.e)
            {
                message.h_3 = true;
                cn.jpush.android.data.p.a(context, message);
            }
            // Runs for every parsed message, whatever e holds, and stops lower-priority receivers
            // of an ordered broadcast.
            abortBroadcast();
            return;
        }
        if (action.startsWith(strings[16]))
        {
            if (intent.getBooleanExtra(strings[10], false))
            {
                String text = intent.getStringExtra(strings[23]);
                int color = intent.getIntExtra(strings[42], -1);
                // A color extra of -1, the default, means a plain long toast whose text may be
                // replaced by the title extra.
                if (color == -1)
                {
                    String title = intent.getStringExtra(strings[46]);
                    Toast toast = Toast.makeText(context, text, 1);
                    View toastView = toast.getView();
                    // Styling is applied only if the toast view is a LinearLayout whose first
                    // child is a TextView; a null view fails instanceof and the toast is shown
                    // unchanged.
                    if ((toastView instanceof LinearLayout))
                    {
                        View child = ((LinearLayout)toastView).getChildAt(0);
                        if ((child instanceof TextView))
                        {
                            TextView textView = (TextView)child;
                            if (!ai.a(title))
                                textView.setText(title);
                            textView.setTextSize(13.0F);
                        }
                    }
                    toast.show();
                    return;
                }
                if (ai.a(text))
                    return;
                String prefix = strings[40];
                String firstLabel = strings[41];
                String separator = strings[13];
                String secondLabel = strings[6];
                // Colors 1 and 2 swap in their own label pair; any other value keeps the defaults,
                // and the separator is the same in all cases.
                switch (color)
                {
                case 1:
                    firstLabel = strings[24];
                    separator = strings[13];
                    secondLabel = strings[28];
                    break;
                case 2:
                    firstLabel = strings[14];
                    separator = strings[13];
                    secondLabel = strings[30];
                    break;
                default:
                    break;
                }
                String combined = prefix + text + firstLabel + separator + secondLabel + strings[5];
                SpannableStringBuilder styledText = new SpannableStringBuilder(combined);
                // Spans cover the text, the first label without its first two characters, and the
                // second label; with prefix 3, text 4, first label 6 and separator 1 characters
                // long, they are 3–7, 9–13 and 14–18 plus the second label's length.
                int textStart = prefix.length();
                int textEnd = textStart + text.length();
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, and all three spans use the same color
                // value.
                styledText.setSpan(new ForegroundColorSpan(-13527041), textStart, textEnd, 33);
                int firstStart = textEnd + 2;
                int firstEnd = firstStart + firstLabel.length() - 2;
                styledText.setSpan(new ForegroundColorSpan(-13527041), firstStart, firstEnd, 33);
                int secondStart = firstEnd + separator.length();
                int secondEnd = secondStart + secondLabel.length();
                styledText.setSpan(new ForegroundColorSpan(-13527041), secondStart, secondEnd, 33);
                Toast toast = Toast.makeText(context, text, 1);
                View toastView = toast.getView();
                if ((toastView instanceof LinearLayout))
                {
                    View child = ((LinearLayout)toastView).getChildAt(0);
                    if ((child instanceof TextView))
                    {
                        TextView textView = (TextView)child;
                        textView.setText(styledText);
                        textView.setTextSize(13.0F);
                    }
                }
                toast.show();
                return;
            }
            String messageId = intent.getStringExtra(strings[11]);
            if (!ai.a(messageId))
            {
                String debug = intent.getStringExtra(strings[4]);
                new StringBuilder(strings[39]).append(debug).toString();
                x.c();
                // Status 1000 is reported unless the debug extra is present and empty.
                if (1 != ((debug != null) && ("".equals(debug)) ? 1 : 0))
                    ServiceInterface.a(messageId, 1000, context);
            }
            // If the check passes, a copy of the intent is broadcast; otherwise a log line is
            // written and cn.jpush.android.util.a.f runs.
            if (cn.jpush.android.util.a.a(context, strings[15], true))
            {
                Intent forwardIntent = new Intent(strings[15]);
                forwardIntent.putExtras(intent.getExtras());
                String category = intent.getStringExtra(strings[27]);
                // Falls back to this app's package name when the category extra fails ai.a.
                if (ai.a(category))
                    category = context.getPackageName();
                forwardIntent.addCategory(category);
                new StringBuilder(strings[37]).append(category).toString();
                x.d();
                // Receivers must hold the permission formed from the category plus a fixed suffix.
                context.sendBroadcast(forwardIntent, category + strings[9]);
                return;
            }
            x.b(strings[2], strings[36]);
            cn.jpush.android.util.a.f(context);
            return;
        }
        // Unlike the other branches, this action is compared without regard to case.
        if (action.equalsIgnoreCase(strings[38]))
        {
            NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(strings[19]);
            if (networkInfo == null)
                return;
            new StringBuilder(strings[20]).append(networkInfo.toString()).toString();
            x.c();
            // When this boolean extra is true, the network is treated as lost whatever the
            // reported state.
            if (intent.getBooleanExtra(strings[32], false))
            {
                x.b();
                a.b = false;
                ServiceInterface.b(context);
            }
            else if (NetworkInfo.State.CONNECTED == networkInfo.getState())
            {
                ServiceInterface.f(context);
                x.b();
                a.b = true;
                // After reconnecting, downloads resume if DownloadService.a() is true, the service
                // call gets 3000 if PushService.s is set, and any pending message is handed on.
                if (DownloadService.a())
                    DownloadService.a(context);
                if (PushService.s)
                    ServiceInterface.c(context, 3000);
                cn.jpush.android.data.d pending = pendingMessage;
                if (pending != null)
                    cn.jpush.android.api.m.b(context, pending);
            }
            else if (NetworkInfo.State.DISCONNECTED == networkInfo.getState())
            {
                x.b();
                a.b = false;
                ServiceInterface.b(context);
            }
            else
            {
                // States other than connected or disconnected are only logged and change no state.
                new StringBuilder(strings[34]).append(networkInfo.getState()).append(strings[45]).toString();
                x.b();
            }
        }
    }
}
