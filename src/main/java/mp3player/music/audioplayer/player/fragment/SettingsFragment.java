/*
 * Builds the settings screen, where each row is a layout whose taps all go through one onClick
 * switch. Taps open the share sheet, start the theme, backup or equalizer activities, place the
 * About or Privacy fragment in the host DetailsActivity, or open a sleep-timer dialog. The dialog
 * reads the saved timer strings through PlayerUtils, lets the user pick a preset or type a value,
 * and on confirm writes preferences and stops or restarts SleepService. A static label, shared
 * with the static updateSleepTimer, shows the countdown carried by intents passed to that method.
 * onResume restyles every row from the saved skin name, so initViews, called from onCreateView,
 * must have filled the row fields first.
 */
package mp3player.music.audioplayer.player.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.ChangeThemeActivity;
import mp3player.music.audioplayer.player.DetailsActivity;
import mp3player.music.audioplayer.player.DropboxActivity;
import mp3player.music.audioplayer.player.EqualizerActivity;
import mp3player.music.audioplayer.player.service.SleepService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

/**
 * A fragment representing application settings. Contains options user can choose
 * from.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * The row layouts are assigned in initViews and restyled in onResume. Because onCreateView
     * runs before onResume, they are set by the time onResume reads them.
     */
    private LinearLayout shareLayout;

    private LinearLayout aboutLayout;
    private LinearLayout backupLayout;
    private LinearLayout equalizerLayout;

    private LinearLayout themeLayout;
    private LinearLayout privacyLayout;
    private LinearLayout sleepLayout;
    /**
     * Static so the static updateSleepTimer can reach the label without a fragment instance. It
     * is null until initViews runs and again once that view is destroyed; each newly created view
     * replaces it, so only the most recently created view gets countdown text.
     */
    private static TextView sleepTextView = null;
    /**
     * Holds the application context rather than the activity and is set in initViews. All
     * preference reads and writes in the sleep dialog go through it.
     */
    private Context appContext;

    /**
     * Start a send intent for giving user an opportunity to share this app
     * with other apps.
     */
    private void shareApp() {
        // The shared text ends with the store listing URL for the host's package name, so the link
        // follows whatever package the app is built under.
        String strAppLink = "i recomended you this must use it \n  https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, strAppLink);
        sendIntent.setType("text/plain");
        // Started directly rather than wrapped in Intent.createChooser, so the system's usual
        // handling for a text/plain ACTION_SEND applies.
        startActivity(sendIntent);
    }

    /**
     * Show the sleep timer dialog; on confirm the chosen timer is saved and
     * SleepService is restarted, or stopped when "off" is chosen.
     */
    private void showSleepDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_sleepmode_dialog);
        // Touching outside does not close the dialog, so it ends only through the close or OK row.
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final ImageView fifteenMinuteImageView = (ImageView) dialog.findViewById(R.id.fiften_minute_imageview);
        final ImageView thirtyMinuteImageView = (ImageView) dialog.findViewById(R.id.thirty_minute_imageview);
        final ImageView fortyFiveMinuteImageView = (ImageView) dialog.findViewById(R.id.fourtyfive_minute_imageview);
        final ImageView sixtyMinuteImageView = (ImageView) dialog.findViewById(R.id.sixty_minute_imageview);
        final ImageView nintyMinuteImageView = (ImageView) dialog.findViewById(R.id.ninty_minute_imageview);
        final ImageView offImageView = (ImageView) dialog.findViewById(R.id.off_minute_imageview);
        final EditText manualTimerEditText = (EditText) dialog.findViewById(R.id.manual_timer_edittext);
        // sleepTimer is the last confirmed choice: a preset label, the off label or typed text.
        // editedSleepTimer is the last non-off value, because only the non-off OK branch writes
        // it. equals is called on sleepTimer below, so it must not be null.
        String sleepTimer = PlayerUtils.getSleepTimer(appContext);
        String editedSleepTimer = PlayerUtils.getEditedSleepTimer(appContext);

        // Orange marks the selected preset icon; every other icon is reset to black in the same
        // step.
        final int orangeColor = getResources().getColor(R.color.orange);
        // Preset labels come from string resources, and those same strings are put in the field
        // and saved. The equality checks below and in the OK handler therefore depend on the saved
        // text matching these resources exactly.
        final String fifteenMinute = getResources().getString(R.string.fifteen_minute);
        final String thirtyMinute = getResources().getString(R.string.thirty_minute);
        final String fortyFiveMinute = getResources().getString(R.string.fortyfive_minute);
        final String sixtyMinute = getResources().getString(R.string.sixty_minute);
        final String nintyMinute = getResources().getString(R.string.ninty_minute);
        final String off = getResources().getString(R.string.off);

        // Restores the highlight from the saved value. A preset highlights its icon and puts its
        // label in the field.
        if (sleepTimer.equals(fifteenMinute)) {
            fifteenMinuteImageView.setColorFilter(orangeColor);
            thirtyMinuteImageView.setColorFilter(Color.BLACK);
            fortyFiveMinuteImageView.setColorFilter(Color.BLACK);
            sixtyMinuteImageView.setColorFilter(Color.BLACK);
            nintyMinuteImageView.setColorFilter(Color.BLACK);
            offImageView.setColorFilter(Color.BLACK);
            manualTimerEditText.setText(fifteenMinute);
            manualTimerEditText.setSelection(manualTimerEditText.getText().length());
        } else if (sleepTimer.equals(thirtyMinute)) {
            fifteenMinuteImageView.setColorFilter(Color.BLACK);
            thirtyMinuteImageView.setColorFilter(orangeColor);
            fortyFiveMinuteImageView.setColorFilter(Color.BLACK);
            sixtyMinuteImageView.setColorFilter(Color.BLACK);
            nintyMinuteImageView.setColorFilter(Color.BLACK);
            offImageView.setColorFilter(Color.BLACK);
            manualTimerEditText.setText(thirtyMinute);
            manualTimerEditText.setSelection(manualTimerEditText.getText().length());
        } else if (sleepTimer.equals(fortyFiveMinute)) {
            fifteenMinuteImageView.setColorFilter(Color.BLACK);
            thirtyMinuteImageView.setColorFilter(Color.BLACK);
            fortyFiveMinuteImageView.setColorFilter(orangeColor);
            sixtyMinuteImageView.setColorFilter(Color.BLACK);
            nintyMinuteImageView.setColorFilter(Color.BLACK);
            offImageView.setColorFilter(Color.BLACK);
            manualTimerEditText.setText(fortyFiveMinute);
            manualTimerEditText.setSelection(manualTimerEditText.getText().length());
        } else if (sleepTimer.equals(sixtyMinute)) {
            fifteenMinuteImageView.setColorFilter(Color.BLACK);
            thirtyMinuteImageView.setColorFilter(Color.BLACK);
            fortyFiveMinuteImageView.setColorFilter(Color.BLACK);
            sixtyMinuteImageView.setColorFilter(orangeColor);
            nintyMinuteImageView.setColorFilter(Color.BLACK);
            offImageView.setColorFilter(Color.BLACK);
            manualTimerEditText.setText(sixtyMinute);
            manualTimerEditText.setSelection(manualTimerEditText.getText().length());
        } else if (sleepTimer.equals(nintyMinute)) {
            fifteenMinuteImageView.setColorFilter(Color.BLACK);
            thirtyMinuteImageView.setColorFilter(Color.BLACK);
            fortyFiveMinuteImageView.setColorFilter(Color.BLACK);
            sixtyMinuteImageView.setColorFilter(Color.BLACK);
            nintyMinuteImageView.setColorFilter(orangeColor);
            offImageView.setColorFilter(Color.BLACK);
            manualTimerEditText.setText(nintyMinute);
            manualTimerEditText.setSelection(manualTimerEditText.getText().length());
        } else if (sleepTimer.equals(off)) {
            fifteenMinuteImageView.setColorFilter(Color.BLACK);
            thirtyMinuteImageView.setColorFilter(Color.BLACK);
            fortyFiveMinuteImageView.setColorFilter(Color.BLACK);
            sixtyMinuteImageView.setColorFilter(Color.BLACK);
            nintyMinuteImageView.setColorFilter(Color.BLACK);
            offImageView.setColorFilter(orangeColor);
            manualTimerEditText.setText(editedSleepTimer);
            manualTimerEditText.setSelection(manualTimerEditText.getText().length());
        } else {
            fifteenMinuteImageView.setColorFilter(Color.BLACK);
            thirtyMinuteImageView.setColorFilter(Color.BLACK);
            fortyFiveMinuteImageView.setColorFilter(Color.BLACK);
            sixtyMinuteImageView.setColorFilter(Color.BLACK);
            nintyMinuteImageView.setColorFilter(Color.BLACK);
            offImageView.setColorFilter(Color.BLACK);
            manualTimerEditText.setText(editedSleepTimer);
            manualTimerEditText.setSelection(manualTimerEditText.getText().length());
        }


        // Each preset listener follows one pattern: highlight itself, blacken the other five,
        // write its label into the field and move the cursor to the end. Nothing is saved until
        // OK. Typing in the field does not change any highlight.
        fifteenMinuteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fifteenMinuteImageView.setColorFilter(orangeColor);
                thirtyMinuteImageView.setColorFilter(Color.BLACK);
                fortyFiveMinuteImageView.setColorFilter(Color.BLACK);
                sixtyMinuteImageView.setColorFilter(Color.BLACK);
                nintyMinuteImageView.setColorFilter(Color.BLACK);
                offImageView.setColorFilter(Color.BLACK);
                manualTimerEditText.setText(fifteenMinute);
                manualTimerEditText.setSelection(manualTimerEditText.getText().length());
            }
        });

        thirtyMinuteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fifteenMinuteImageView.setColorFilter(Color.BLACK);
                thirtyMinuteImageView.setColorFilter(orangeColor);
                fortyFiveMinuteImageView.setColorFilter(Color.BLACK);
                sixtyMinuteImageView.setColorFilter(Color.BLACK);
                nintyMinuteImageView.setColorFilter(Color.BLACK);
                offImageView.setColorFilter(Color.BLACK);
                manualTimerEditText.setText(thirtyMinute);
                manualTimerEditText.setSelection(manualTimerEditText.getText().length());
            }
        });

        fortyFiveMinuteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fifteenMinuteImageView.setColorFilter(Color.BLACK);
                thirtyMinuteImageView.setColorFilter(Color.BLACK);
                fortyFiveMinuteImageView.setColorFilter(orangeColor);
                sixtyMinuteImageView.setColorFilter(Color.BLACK);
                nintyMinuteImageView.setColorFilter(Color.BLACK);
                offImageView.setColorFilter(Color.BLACK);
                manualTimerEditText.setText(fortyFiveMinute);
                manualTimerEditText.setSelection(manualTimerEditText.getText().length());
            }
        });

        sixtyMinuteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fifteenMinuteImageView.setColorFilter(Color.BLACK);
                thirtyMinuteImageView.setColorFilter(Color.BLACK);
                fortyFiveMinuteImageView.setColorFilter(Color.BLACK);
                sixtyMinuteImageView.setColorFilter(orangeColor);
                nintyMinuteImageView.setColorFilter(Color.BLACK);
                offImageView.setColorFilter(Color.BLACK);
                manualTimerEditText.setText(sixtyMinute);
                manualTimerEditText.setSelection(manualTimerEditText.getText().length());
            }
        });
        nintyMinuteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fifteenMinuteImageView.setColorFilter(Color.BLACK);
                thirtyMinuteImageView.setColorFilter(Color.BLACK);
                fortyFiveMinuteImageView.setColorFilter(Color.BLACK);
                sixtyMinuteImageView.setColorFilter(Color.BLACK);
                nintyMinuteImageView.setColorFilter(orangeColor);
                offImageView.setColorFilter(Color.BLACK);
                manualTimerEditText.setText(nintyMinute);
                manualTimerEditText.setSelection(manualTimerEditText.getText().length());
            }
        });

        // Writes the off label itself into the field, which is the exact string the OK handler
        // tests to choose the stop path.
        offImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fifteenMinuteImageView.setColorFilter(Color.BLACK);
                thirtyMinuteImageView.setColorFilter(Color.BLACK);
                fortyFiveMinuteImageView.setColorFilter(Color.BLACK);
                sixtyMinuteImageView.setColorFilter(Color.BLACK);
                nintyMinuteImageView.setColorFilter(Color.BLACK);
                offImageView.setColorFilter(orangeColor);
                manualTimerEditText.setText(off);
                manualTimerEditText.setSelection(manualTimerEditText.getText().length());
            }
        });


        LinearLayout closeLinearLayout = (LinearLayout) dialog.findViewById(R.id.close_linearlayout);
        // Cancelling discards every choice made in the dialog; no preference is written and the
        // service is left as it was.
        closeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LinearLayout okLinearLayout = (LinearLayout) dialog.findViewById(R.id.ok_linearlayout);
        okLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text decides the outcome, not the highlighted icon. A value typed
                // after tapping a preset wins, and since equals is case-sensitive, any text that
                // differs from the off label even in case takes the start path.
                String manualSleepTimer = manualTimerEditText.getText().toString();
                if (manualSleepTimer.equals(off)) {
                    // The off path keeps edited_sleep_timer unchanged, so the next dialog still
                    // offers the previous running value.
                    getActivity().stopService(new Intent(getActivity(), SleepService.class));
                    sleepTextView.setText("Sleep\n" + off);
                    PlayerUtils.savePreference("sleep_timer", manualSleepTimer, appContext);
                } else {
                    // Both keys are written before startService is called, so the new value is
                    // already stored when the service starts.
                    PlayerUtils.savePreference("sleep_timer", manualSleepTimer, appContext);
                    PlayerUtils.savePreference("edited_sleep_timer", manualSleepTimer, appContext);
                    // Stopping first means a running SleepService is ended, not just handed a
                    // second start command while it keeps running.
                    getActivity().stopService(new Intent(getActivity(), SleepService.class));
                    getActivity().startService(new Intent(getActivity(), SleepService.class));
                }
                dialog.cancel();
            }
        });
        manualTimerEditText.setSelection(manualTimerEditText.getText().length());
        dialog.show();
    }

    /**
     * Initialize UI elements.
     *
     * @param view root view of fragment.
     */
    private void initViews(View view) {
        // Must run before the sleep dialog can open, because showSleepDialog reads and writes
        // preferences through appContext.
        appContext = getActivity().getApplicationContext();

        PlayerUtils.recordRateAttempt(true);
        /*
         * Sharing link layout.
		 */
        shareLayout = (LinearLayout) view.findViewById(R.id.share_linearlayout);
        shareLayout.setOnClickListener(this);

        /*
         * Theme selector layout.
		 */
        themeLayout = (LinearLayout) view.findViewById(R.id.theme_linearlayout);
        themeLayout.setOnClickListener(this);

        /*
         * Display about layout.
		 */
        aboutLayout = (LinearLayout) view.findViewById(R.id.about_linearlayout);
        aboutLayout.setOnClickListener(this);

        /*
        * set sleep-timer
        * */
        sleepLayout = (LinearLayout) view.findViewById(R.id.sleep_linearlayout);
        sleepLayout.setOnClickListener(this);

        /*
         * Dropbox backup layout.
		 */
        backupLayout = (LinearLayout) view.findViewById(R.id.backup_linearlayout);
        backupLayout.setOnClickListener(this);

        equalizerLayout = (LinearLayout) view.findViewById(R.id.equalizer_linearlayout);
        equalizerLayout.setOnClickListener(this);
        // Forces the equalizer row visible whatever visibility the layout XML gives it.
        equalizerLayout.setVisibility(View.VISIBLE);

        /*
         * Display privacy policy layout.
		 */
        privacyLayout = (LinearLayout) view.findViewById(R.id.privacy_linearlayout);
        privacyLayout.setOnClickListener(this);

        // Reassigned on every view creation, so after a rotation or re-creation only the newest
        // view's label receives countdown updates.
        sleepTextView = (TextView) view.findViewById(R.id.sleep_textview);

    }

    /**
     * Static, so callers need no fragment instance. It reads the "countdown" extra in milliseconds
     * (default 0) and the "message" extra. A message of "1" shows Off; any other message shows the
     * remaining time as minutes and seconds. equals is called on the message, so an intent with
     * extras must carry "message" whenever a label exists.
     */
    public static void updateSleepTimer(Intent intent) {
        {
            // An intent with no extras is ignored, and the label keeps its last text.
            if (intent.getExtras() != null) {
                long miliSecond = intent.getLongExtra("countdown", 0);
                String msg = intent.getStringExtra("message");
                // Null when no settings view exists, in which case the update is dropped without
                // error.
                if (sleepTextView != null) {
                    if (msg.equals("1"))
                        sleepTextView.setText("Sleep\nOff");
                    else {
                        // Seconds are the total seconds minus whole minutes. For 125000 ms,
                        // toMinutes gives 2 and toSeconds gives 125, so 125 - 120 = 5 and the text
                        // is "02 : 05". Minutes are not wrapped at 60: 5400000 ms gives "90 : 00",
                        // and anything of 100 minutes or more prints three digits.
                        String currentTime = String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(miliSecond), TimeUnit.MILLISECONDS.toSeconds(miliSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliSecond)));
                        sleepTextView.setText("Sleep\n" + currentTime);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Fills the row fields and the static label before the view is returned, which onResume
        // and updateSleepTimer depend on.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference stops updateSleepTimer from writing into a destroyed view
        // and keeps the static field from holding on to the old view tree.
        sleepTextView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null skin name leaves the rows with their layout defaults and skips applySkin as well.
        String skinName = PlayerUtils.getBackground(getActivity());
        if (skinName != null) {
            // The page background takes the skin too, built-in or custom picture.
            DetailsActivity.applySkin();
            // Names are compared ignoring case. skin_1, skin_2 and skin_6 get
            // custom_layout_selector, and every other non-null name gets the _light variant.
            if (skinName.equalsIgnoreCase("skin_1") || skinName.equalsIgnoreCase("skin_2") || skinName.equalsIgnoreCase("skin_6")) {
                // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use
                // the deprecated setBackgroundDrawable with the same drawable resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    shareLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector));
                    themeLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector));
                    aboutLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector));
                    sleepLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector));
                    backupLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector));
                    equalizerLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector));
                    privacyLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector));
                } else {
                    shareLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector));
                    themeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector));
                    aboutLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector));
                    sleepLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector));
                    backupLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector));
                    equalizerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector));
                    privacyLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector));
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    shareLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector_light));
                    themeLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector_light));
                    aboutLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector_light));
                    sleepLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector_light));
                    backupLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector_light));
                    equalizerLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector_light));
                    privacyLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_layout_selector_light));
                } else {
                    shareLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector_light));
                    themeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector_light));
                    aboutLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector_light));
                    sleepLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector_light));
                    backupLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector_light));
                    equalizerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector_light));
                    privacyLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_layout_selector_light));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every row registers this fragment as its listener in initViews, so the view id is the
        // only way to tell which row was tapped.
        switch (view.getId()) {
            case R.id.share_linearlayout:
                shareApp();
                break;
            case R.id.theme_linearlayout:
                Intent themeIntent = new Intent(getActivity(), ChangeThemeActivity.class);
                startActivity(themeIntent);
                break;
            case R.id.about_linearlayout:
                // The About and Privacy rows cast the host to DetailsActivity, so these two cases
                // need the fragment to be hosted by that activity or the cast throws.
                AboutFragment aboutFragment = new AboutFragment();
                ((DetailsActivity) getActivity()).showFragment(aboutFragment, true, "AboutFragment");
                break;
            case R.id.sleep_linearlayout:
                showSleepDialog();
                break;
            case R.id.backup_linearlayout:
                Intent intent = new Intent(getActivity(), DropboxActivity.class);
                startActivity(intent);
                break;
            case R.id.equalizer_linearlayout:
                Intent equalizerActivity = new Intent(getActivity(), EqualizerActivity.class);
                startActivity(equalizerActivity);
                break;
            case R.id.privacy_linearlayout:
                // The privacy page opens only when PlayerUtils.isOnline reports a connection;
                // otherwise the internet_message string is shown in an alert and nothing is
                // navigated.
                if (PlayerUtils.isOnline(getActivity().getApplicationContext())) {
                    PrivacyFragment privacyFragment = new PrivacyFragment();
                    ((DetailsActivity) getActivity()).showFragment(privacyFragment, true, "PrivacyFragment");
                } else {
                    PlayerUtils.showAlertDialog(getActivity(), getResources().getString(R.string.internet_message));
                }
        }
    }
}
