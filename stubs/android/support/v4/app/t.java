// Stand-in for the obfuscated support library FragmentTransaction (android.support.v4.app.t):
// hands on to android.support.v4.app.FragmentTransaction of support library 28.0.0.
package android.support.v4.app;

public class t {
    private final FragmentTransaction transaction;

    public t(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    // setCustomAnimations
    public t a(int enter, int exit) {
        transaction.setCustomAnimations(enter, exit);
        return this;
    }

    // replace
    public t b(int containerId, l fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
        return this;
    }

    // addToBackStack
    public t a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    // commit
    public int a() {
        return transaction.commit();
    }
}
