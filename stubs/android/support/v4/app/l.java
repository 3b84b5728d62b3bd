// Stand-in for the obfuscated support library Fragment (android.support.v4.app.l): hands on to
// android.support.v4.app.Fragment of support library 28.0.0.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.a.d;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        o();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        q();
    }

    // The view factory.
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    // Called from onResume.
    public void o() {
    }

    // Called from onDestroy.
    public void q() {
    }

    public Bundle g() {
        return getArguments();
    }

    public void g(Bundle bundle) {
        setArguments(bundle);
    }

    public d h() {
        return (d) getActivity();
    }

    public Resources i() {
        return getResources();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }
}
