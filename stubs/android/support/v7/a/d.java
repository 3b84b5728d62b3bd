// Stand-in for the obfuscated support library AppCompatActivity (android.support.v7.a.d): hands on
// to android.support.v7.app.AppCompatActivity of support library 28.0.0.
package android.support.v7.a;

import android.support.v4.app.n;
import android.support.v7.app.AppCompatActivity;

public class d extends AppCompatActivity {

    // getSupportFragmentManager
    public n f() {
        return new n(getSupportFragmentManager());
    }
}
