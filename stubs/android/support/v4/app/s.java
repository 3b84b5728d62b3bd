// Stand-in for the obfuscated support library FragmentPagerAdapter (android.support.v4.app.s):
// hands on to android.support.v4.app.FragmentPagerAdapter of support library 28.0.0.
package android.support.v4.app;

public abstract class s extends FragmentPagerAdapter {

    public s(FragmentManager manager) {
        super(manager);
    }

    // getItem
    public abstract Fragment a(int position);

    // getCount
    public abstract int b();

    // getPageTitle
    public CharSequence c(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return c(position);
    }
}
