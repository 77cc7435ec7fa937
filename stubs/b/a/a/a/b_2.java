// Stand-in for b.a.a.a.b_2, the purchase-state check of an unidentified library (its obfuscated
// name is kept as called). This is a stand-in, not the library: it always answers "not
// purchased", later on the main looper and never during the call.
package b.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    private b_2() {
    }

    public static void a(Context context, final c callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(false);
            }
        });
    }
}
