// Stand-in for the obfuscated support library ContextCompat (android.support.v4.b.a): hands on to
// android.support.v4.content.ContextCompat of support library 28.0.0.
package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class a_2 {

    // checkSelfPermission
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    // getDrawable
    public static Drawable a(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
