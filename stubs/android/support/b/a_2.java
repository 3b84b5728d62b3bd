// Stand-in for the obfuscated MultiDex (android.support.b.a): hands on to
// android.support.multidex.MultiDex of multidex 1.0.3.
package android.support.b;

import android.content.Context;
import android.support.multidex.MultiDex;

public class a_2 {

    // install
    public static void a(Context context) {
        MultiDex.install(context);
    }
}
