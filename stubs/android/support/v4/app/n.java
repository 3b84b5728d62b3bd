// Stand-in for the obfuscated support library fragment manager handle (android.support.v4.app.n):
// hands on to android.support.v4.app.FragmentManager of support library 28.0.0.
package android.support.v4.app;

public class n {
    private final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    // beginTransaction
    public t a() {
        return new t(manager.beginTransaction());
    }

    // popBackStack
    public void c() {
        manager.popBackStack();
    }
}
