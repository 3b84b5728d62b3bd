/*
 * Builds the about screen and fills its version label from the versionName of the app's own
 * package, hiding the label if that lookup fails. Each creation of the view also records a rate
 * attempt.
 */
package mp3player.music.audioplayer.player.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import billy.bambhaniya.vbbambhaniya.R;

import mp3player.music.audioplayer.player.utils.PlayerUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutFragment extends Fragment {

    private void showVersion(View view) {
        PlayerUtils.recordRateAttempt(true);

        TextView version = (TextView) view.findViewById(R.id.app_version_textview);

        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

            version.setText("Version "+versionName);
            version.setVisibility(View.VISIBLE);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version.setVisibility(View.GONE);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);
        showVersion(view);
        return view;
    }

}
