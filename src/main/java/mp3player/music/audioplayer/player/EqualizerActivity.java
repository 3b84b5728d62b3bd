/*
 * Lets the user shape playback sound with seven equalizer band levels, virtualizer and bass-boost
 * strength, a reverb preset, the music stream volume and, from API 23, playback speed. onCreate
 * picks the layout, attaches each effect to the MusicService player's audio session, or to session
 * 0 when no player exists, and restores saved values; after that, the seek-bar and click callbacks
 * drive the effects. Element 0 of MainApplication's preset list holds the current band levels, and
 * the saved presets follow it. applyPreset, the preset dialogs and onStopTrackingTouch keep that
 * element in step with PlaylistDatabase. In applyPreset and onProgressChanged, a band bar's
 * progress p becomes p*100-1500 millibels.
 */
package mp3player.music.audioplayer.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import billy.bambhaniya.vbbambhaniya.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import mp3player.music.audioplayer.player.model.EqualizerPreset;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;
import mp3player.music.audioplayer.player.utils.PlaylistDatabase;

/**
 * One listener instance serves every bar on the screen, and onProgressChanged and
 * onStopTrackingTouch tell the bars apart by identity, so a new bar needs its own branch in both.
 */
public class EqualizerActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener {


	/**
	 * Stays null when creating or fetching the equalizer throws; the band bars then change no
	 * levels. The virtualizer and bass boost likewise stay null when the device refuses them.
	 */
	private Equalizer equalizer = null;

	/**
	 * The seven band bars, ordered from lowest to highest band. Progress 15 is flat, each step
	 * below or above it cuts or boosts by 100 millibels, and the progress values are what gets
	 * stored in EqualizerPreset.
	 */
	private VerticalSeekBar band50HzSeekBar = null;
	private VerticalSeekBar band130HzSeekBar = null;
	private VerticalSeekBar band320HzSeekBar = null;
	private VerticalSeekBar band800HzSeekBar = null;
	private VerticalSeekBar band2kHzSeekBar = null;
	private VerticalSeekBar band5kHzSeekBar = null;
	private VerticalSeekBar band125kHzSeekBar = null;
	
	/**
	 * Volume progress is a 0-100 share of the music stream's maximum. Virtualizer and bass
	 * progress go straight to setStrength as a short.
	 */
	private SeekBar volumeSeekBar = null;
	private SeekBar virtualizerSeekBar = null;
	private SeekBar bassSeekBar = null;
	/**
	 * Assigned only on API 23 and up; below that it stays null, so the speed branches in
	 * onProgressChanged and onStopTrackingTouch never match there.
	 */
	private SeekBar speedSeekBar = null;
	
	private LinearLayout volumeLayout = null;
	private LinearLayout resetLinearLayout = null;
	private TextView mEqualizerViewTextView = null;
	private TextView mVolumeViewTextView = null;
	private TextView currentPresetTextView = null;
	/**
	 * Like speedSeekBar, found only on API 23 and up.
	 */
	private TextView currentSpeedTextView = null;
	private RelativeLayout equalizerRelativeLayout = null;
	private Virtualizer virtualizer;
	private BassBoost bassBoost;
	/**
	 * Made on session 0 at priority 1. When a player exists it is attached to that player as an
	 * auxiliary effect; otherwise it is simply enabled.
	 */
	private PresetReverb presetReverb;
	/**
	 * Filled in onCreate in PresetReverb constant order, so index i holds the button for reverb
	 * preset i.
	 */
	private List<TextView> reverbPresetViews = null;

	/**
	 * Asks for a name and stores the current levels as a new preset. The levels and the preset
	 * number are copied from element 0, and the new preset has id -1 until the database returns
	 * its row id.
	 */
	private void showNewPresetDialog(final LinearLayout layout,
			final Dialog parentDialog) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_create_playlist_folder_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		TextView titleTextView = (TextView) dialog
				.findViewById(R.id.title_textview);
		titleTextView.setText(getString(R.string.new_preset));

		final EditText text = (EditText) dialog
				.findViewById(R.id.folder_name_edittext);
		final Button saveBtn = (Button) dialog.findViewById(R.id.save_button);
		Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String presetName = text.getText().toString();
				List<EqualizerPreset> modelList = MainApplication.getEqualizerPresets();
				// With a null or empty list the save does nothing and the name dialog stays open.
				if (modelList != null && modelList.size() > 0) {
					EqualizerPreset model = modelList.get(0);

					EqualizerPreset preset = new EqualizerPreset(-1, model
							.getPresetNumber(), presetName, model.getBand50Hz(), model.getBand130Hz(), model.getBand320Hz(), model.getBand800Hz(), model.getBand2kHz(), model.getBand5kHz(), model.getBand125kHz());
					long result = PlaylistDatabase.addEqualizerPreset(preset, getApplicationContext());
					// Only a positive result counts as stored. Otherwise the dialog stays open and
					// nothing in memory changes.
					if (result > 0) {
						dialog.dismiss();
						preset.setName(presetName);
						// Renaming element 0 makes the current levels appear under the new name
						// when refreshSeekBars next runs.
						model.setName(presetName);
						showAlertDialog(getString(R.string.preset_added_successfully));
						currentPresetTextView.setText(presetName);
						// The preset list dialog lists the presets in memory, so the new one goes there
						// too, with its row id.
						preset.setId((int) result);
						modelList.add(preset);
					}
				}
			}

		});
		dialog.show();
	}

	/**
	 * A one-button message dialog; its OK button only closes it.
	 */
	private void showAlertDialog(String message) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.setCanceledOnTouchOutside(false);
		TextView alertMessage = (TextView) dialog
				.findViewById(R.id.alert_message_textview);
		Button closeButton = (Button) dialog.findViewById(R.id.ok_button);
		alertMessage.setText(message);
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks for confirmation, then hands the chosen preset to
	 * PlaylistDatabase.overwriteEqualizerPreset. A null preset shows no dialog at all.
	 */
	private void showOverwritePresetDialog(final EqualizerPreset preset) {
		if (preset != null) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_option_alert_dialog);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			TextView alertMessage = (TextView) dialog
					.findViewById(R.id.alert_message_textview);
			alertMessage.setText(getResources().getString(
					R.string.preset_overwite, preset.getName()));
			Button yesButton = (Button) dialog.findViewById(R.id.yes_button);
			Button noButton = (Button) dialog.findViewById(R.id.no_button);
			noButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			yesButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The confirmation closes before the write, so it also closes when the write
					// fails; then neither the label nor the list changes.
					dialog.dismiss();
					long updateResult = PlaylistDatabase.overwriteEqualizerPreset(
							preset, getApplicationContext());
					if (updateResult > 0) {
						// The update changed only the row: read the presets back, so choosing this preset
						// again applies its new levels.
						MainApplication.loadEqualizerPresets(getApplicationContext());
						if (MainApplication.getEqualizerPresets() != null
								&& MainApplication.getEqualizerPresets().size() > 0) {
							EqualizerPreset model = MainApplication
									.getEqualizerPresets().get(0);
							// The reloaded element 0 takes the overwritten preset's name, so the
							// label set next and later refreshes agree.
							model.setName(preset.getName());
						}
						currentPresetTextView.setText(preset.getName());
						showAlertDialog(getString(R.string.preset_overwritten_successfully));
					}
				}
			});
		}
	}



	/**
	 * Adds one tappable row to a preset dialog, with the row's tag carrying the preset, or null
	 * for the add-new row. In mode Default a tap applies the preset and shows its name. In any
	 * other mode a null tag opens the name dialog and a preset opens the overwrite confirmation.
	 * The list dialog is dismissed before either path runs.
	 */
	private void addPresetRow(final EqualizerPreset preset,
			final LinearLayout linearLayout, final Dialog dialog,
			final String mode) {
		LinearLayout layout = (LinearLayout) View.inflate(this,
				R.layout.custom_equalizer_preset_row, null);
		TextView title = (TextView) layout.findViewById(R.id.title_textview);
		title.setTextColor(Color.BLACK);
		if (preset == null) {
			title.setText(getString(R.string.add_new_preset));
			title.setTextColor(Color.parseColor("#ff3d00"));
		} else {
			title.setText(preset.getName());
		}
		title.setTextSize(20);
		layout.setTag(preset);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				EqualizerPreset clickedPreset = (EqualizerPreset) v
						.getTag();
				// The mode is compared ignoring case, so any string other than Default, such as
				// Save, takes the saving branch.
				if (mode.equalsIgnoreCase("Default")) {
					applyPreset(clickedPreset);
					currentPresetTextView.setText(clickedPreset.getName());
				} else {
					if (clickedPreset == null) {
						showNewPresetDialog(linearLayout, dialog);
					} else {
						showOverwritePresetDialog(clickedPreset);
					}
				}
			}
		});
		linearLayout.addView(layout);
	}

	/**
	 * Loads a banner into ad_view. The listener hides the view when loading fails and shows it
	 * once an ad arrives.
	 */
	private void setupAdView() {
		MobileAds.initialize(this, getResources().getString(R.string.interstitial_key));
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
		final AdView ad = (AdView) findViewById(R.id.ad_view);
		ad.loadAd(adRequest);
		ad.setAdListener(new AdListener() {
			public void onAdFailedToLoad(int errorCode) {
				ad.setVisibility(View.GONE);
			}

			public void onAdLoaded() {
				ad.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Saves the reverb choice under equalizer_reverb, applies it to presetReverb and highlights
	 * its button. It also runs from onCreate, which is how the saved choice is restored.
	 */
	private void applyReverbPreset(int preset) {
		PlayerUtils.savePreference("equalizer_reverb", preset,
				getApplicationContext());
		if (equalizer != null) {
			presetReverb.setPreset( (short) preset);
		}
		
		if (reverbPresetViews != null) {
			// Index matches preset value: PRESET_NONE is 0 through PRESET_PLATE at 6, so for
			// example PRESET_LARGEROOM, 3, gives the fourth view the selected background with
			// black text and resets the other six to the border with white text.
			for (int i = 0; i < reverbPresetViews.size(); i++) {
				TextView view = reverbPresetViews.get(i);
				if (i == preset) {
					Drawable bgd = ContextCompat.getDrawable(this,
							R.drawable.equalizer_selected_reverb);
					// setBackground exists only from API 16; older devices fall back to
					// setBackgroundDrawable with the same drawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						view.setBackground(bgd);
					} else {
						view.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.equalizer_selected_reverb));
					}
					view.setTextColor(Color.BLACK);
				} else {
					Drawable bgd = ContextCompat.getDrawable(this,
							R.drawable.equalizer_reverb_border);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						view.setBackground(bgd);
					} else {
						view.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.equalizer_reverb_border));
					}
					view.setTextColor(Color.WHITE);
				}
			}
		}
	}

	/**
	 * Applies a preset to four places in order: the equalizer, the seven bars, the database as the
	 * current preset, then element 0. The bars move even when the equalizer is null. For example,
	 * a stored 20 on a band becomes 20*100-1500 = 500 millibels.
	 */
	private void applyPreset(EqualizerPreset preset) {
		if (equalizer != null) {
			// usePreset selects one of the device's built-in presets by number. The explicit band
			// levels set below then override whatever it set.
			equalizer.usePreset(preset.getPresetNumber());
			// Progress 15 is flat; each step is 100 millibels
			short band1 = equalizer.getBand(50000);
			equalizer.setBandLevel(band1, (short) (preset.getBand50Hz() * 100 - 1500));
			// getBand takes a frequency in milliHertz and returns the index of the device band
			// whose range holds it, so each bar finds its band however the device splits the
			// spectrum.
			short band2 = equalizer.getBand(130000);
			equalizer.setBandLevel(band2, (short) (preset.getBand130Hz() * 100 - 1500));
			short band3 = equalizer.getBand(320000);
			equalizer.setBandLevel(band3, (short) (preset.getBand320Hz() * 100 - 1500));
			short band4 = equalizer.getBand(800000);
			equalizer.setBandLevel(band4, (short) (preset.getBand800Hz() * 100 - 1500));
			short band5 = equalizer.getBand(2000000);
			equalizer.setBandLevel(band5, (short) (preset.getBand2kHz() * 100 - 1500));
			short band6 = equalizer.getBand(5000000);
			equalizer.setBandLevel(band6, (short) (preset.getBand5kHz() * 100 - 1500));
			short band7 = equalizer.getBand(9000000);
			equalizer.setBandLevel(band7, (short) (preset.getBand125kHz() * 100 - 1500));
		}
		band50HzSeekBar.setProgress(preset.getBand50Hz());
		band50HzSeekBar.updateThumb();
		band130HzSeekBar.setProgress(preset.getBand130Hz());
		band130HzSeekBar.updateThumb();
		band320HzSeekBar.setProgress(preset.getBand320Hz());
		band320HzSeekBar.updateThumb();
		band800HzSeekBar.setProgress(preset.getBand800Hz());
		band800HzSeekBar.updateThumb();
		band2kHzSeekBar.setProgress(preset.getBand2kHz());
		band2kHzSeekBar.updateThumb();
		band5kHzSeekBar.setProgress(preset.getBand5kHz());
		band5kHzSeekBar.updateThumb();
		band125kHzSeekBar.setProgress(preset.getBand125kHz());
		band125kHzSeekBar.updateThumb();

		// Element 0 is overwritten only after the database accepts the preset as current, so the
		// in-memory copy follows storage.
		long result = PlaylistDatabase.setCurrentEqualizerPreset(preset, getApplicationContext());
		if (result > 0) {
			List<EqualizerPreset> modelList = MainApplication
					.getEqualizerPresets();
			if (modelList != null && modelList.size() > 0) {
				EqualizerPreset presetModel = modelList.get(0);
				if (presetModel != null) {
					presetModel.setName(preset.getName());
					presetModel.setPresetNumber(preset.getPresetNumber());
					presetModel.setBand50Hz(preset.getBand50Hz());
					presetModel.setBand130Hz(preset.getBand130Hz());
					presetModel.setBand320Hz(preset.getBand320Hz());
					presetModel.setBand800Hz(preset.getBand800Hz());
					presetModel.setBand2kHz(preset.getBand2kHz());
					presetModel.setBand5kHz(preset.getBand5kHz());
					presetModel.setBand125kHz(preset.getBand125kHz());
				}
			}
		}
	}

	/**
	 * Lists the saved presets, index 1 onward, for applying; index 0 holds the current levels and
	 * gets no row.
	 */
	private void showPresetListDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_equalizer_preset_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.equalizer_linearlayout);
		List<EqualizerPreset> presetList = MainApplication.getEqualizerPresets();
		if (presetList != null) {
			// An empty list asks MainApplication to load the presets from the database before rows
			// are built.
			if (presetList.size() == 0) {
				MainApplication.loadEqualizerPresets(getApplicationContext());
			}
			for (int i = 0; i < presetList.size(); i++) {
				if (i > 0) {
					addPresetRow(presetList.get(i), layout, dialog, "Default");
				}
			}
		}
		LinearLayout closeLayout = (LinearLayout) dialog
				.findViewById(R.id.close_linearlayout);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * On yes, clears the label and applies a preset of all 15s with preset number 3. applyPreset
	 * runs usePreset(3), then sets every band to 15*100-1500 = 0 millibels and stores the result
	 * as current.
	 */
	private void showResetDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_option_alert_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView alertMessage = (TextView) dialog
				.findViewById(R.id.alert_message_textview);
		alertMessage.setText(getResources().getString(
				R.string.reset_equalizer));
		Button yesButton = (Button) dialog.findViewById(R.id.yes_button);
		Button noButton = (Button) dialog.findViewById(R.id.no_button);
		noButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				currentPresetTextView.setText("");
				EqualizerPreset model = new EqualizerPreset(1, (short) 3,
						"", 15, 15, 15, 15, 15, 15, 15);
				applyPreset(model);
			}
		});
	}

	/**
	 * Shows element 0, the current levels, on the bars. With a null or empty list nothing changes
	 * and the bars keep the layout's progress 15, the flat level.
	 */
	private void refreshSeekBars() {
		List<EqualizerPreset> list = MainApplication.getEqualizerPresets();
		PlayerUtils.logTrace("Equalizer Model List size : " + (list != null ? list.size() : 0));
		if (list != null && list.size() > 0) {
			EqualizerPreset preset = list.get(0);
			// Shows element 0's name, which onStopTrackingTouch sets empty after a hand-made
			// change.
			currentPresetTextView.setText(preset.getName());
			PlayerUtils
					.logTrace("===============================================================================");
			PlayerUtils.logTrace("sixtyHertzBand : "
					+ (short) (preset.getBand50Hz() * 100 - 1500));
			PlayerUtils.logTrace("twoThirtyHertzBand : "
					+ (short) (preset.getBand130Hz() * 100 - 1500));
			PlayerUtils.logTrace("nineTenHertzBand : "
					+ (short) (preset.getBand320Hz() * 100 - 1500));
			PlayerUtils.logTrace("threeKiloHertzBand : "
					+ (short) (preset.getBand800Hz() * 100 - 1500));
			PlayerUtils.logTrace("fourteenKiloHertzBand : "
					+ (short) (preset.getBand2kHz() * 100 - 1500));
			PlayerUtils.logTrace("fiveKiloHertzBand : "
					+ (short) (preset.getBand5kHz() * 100 - 1500));
			PlayerUtils.logTrace("twelvePointFiveKiloHertzBand : "
					+ (short) (preset.getBand125kHz() * 100 - 1500));
			PlayerUtils
					.logTrace("===============================================================================");

			band50HzSeekBar.setProgress(preset.getBand50Hz());
			band50HzSeekBar.updateThumb();
			band130HzSeekBar.setProgress(preset.getBand130Hz());
			band130HzSeekBar.updateThumb();
			band320HzSeekBar.setProgress(preset.getBand320Hz());
			band320HzSeekBar.updateThumb();
			band800HzSeekBar.setProgress(preset.getBand800Hz());
			band800HzSeekBar.updateThumb();

			band2kHzSeekBar.setProgress(preset.getBand2kHz());
			band2kHzSeekBar.updateThumb();
			band5kHzSeekBar.setProgress(preset.getBand5kHz());
			band5kHzSeekBar.updateThumb();
			band125kHzSeekBar.setProgress(preset.getBand125kHz());
			band125kHzSeekBar.updateThumb();
		}
	}

	/**
	 * Lists the same presets as showPresetListDialog, index 1 onward, in Save mode. An add-new row
	 * from a null preset comes first, and tapping a saved preset offers to overwrite it with the
	 * current levels.
	 */
	private void showSavePresetListDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_equalizer_preset_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.equalizer_linearlayout);
		addPresetRow(null, layout, dialog, "Save");
		List<EqualizerPreset> modelList = MainApplication.getEqualizerPresets();
		if (modelList != null) {
			for (int i = 0; i < modelList.size(); i++) {
				if (i > 0) {
					addPresetRow(modelList.get(i), layout, dialog, "Save");
				}
			}
		}
		LinearLayout closeLayout = (LinearLayout) dialog
				.findViewById(R.id.close_linearlayout);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Linear map from speed-bar progress to a playback speed factor. For example 0 gives 0.5, 50
	 * gives 0.5 + 0.75 = 1.25 and 100 gives 2.0.
	 */
	public float progressToSpeed(int progress) {
	    return 0.5f + progress * 0.015f;
	}

	/**
	 * Reads the saved speed progress, shows it with two decimals and moves the bar there; a saved
	 * 34 shows 0.5 + 0.51 = 1.01. It relies on currentSpeedTextView and speedSeekBar, which
	 * onCreate sets up only on API 23 and up.
	 */
	public void updateSpeedLabel() {		
		int progress = PlayerUtils.getSongSpeed(getApplicationContext());
		PlayerUtils.logTrace("getProgressSpeedValue : "
				+ progress);
		String value = String.format("%.2f", progressToSpeed(progress));
		currentSpeedTextView.setText(getString(R.string.current_speed, value));

		speedSeekBar.setProgress(progress);
	}

	/**
	 * Handles the tab switch between the equalizer and volume panes, the seven reverb buttons and
	 * the preset, save and reset actions.
	 */
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// The chosen tab gets a white background and its pane shown, while the other tab gets the
		// selector back and its pane hidden.
		case R.id.equlizer_textview_linearlayout:
			mEqualizerViewTextView.setBackgroundColor(Color.WHITE);			
			equalizerRelativeLayout.setVisibility(View.VISIBLE);
			mVolumeViewTextView
					.setBackgroundResource(R.drawable.custom_layout_selector);
			volumeLayout.setVisibility(View.GONE);
			break;
		case R.id.volume_textview_linearlayout:
			mEqualizerViewTextView
					.setBackgroundResource(R.drawable.custom_layout_selector);
			equalizerRelativeLayout.setVisibility(View.GONE);
			mVolumeViewTextView.setBackgroundColor(Color.WHITE);
			volumeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.none_textview:
			applyReverbPreset(PresetReverb.PRESET_NONE);
			break;
		case R.id.small_room_textview:
			applyReverbPreset(PresetReverb.PRESET_SMALLROOM);
			break;
		case R.id.medium_room_textview:
			applyReverbPreset(PresetReverb.PRESET_MEDIUMROOM);
			break;
		case R.id.large_room_textview:
			applyReverbPreset(PresetReverb.PRESET_LARGEROOM);
			break;
		case R.id.medium_hall_textview:
			applyReverbPreset(PresetReverb.PRESET_MEDIUMHALL);
			break;
		case R.id.large_hall_textview:
			applyReverbPreset(PresetReverb.PRESET_LARGEHALL);
			break;
		case R.id.plate_textview:
			applyReverbPreset(PresetReverb.PRESET_PLATE);
			break;
		case R.id.preset_textview:
			showPresetListDialog();
			break;
		case R.id.save_textview:
			showSavePresetListDialog();
			break;
		// Both reset ids open the same dialog; onCreate shows mm_reset_textview from API 23 and
		// the reset layout below it.
		case R.id.mm_reset_textview:
			showResetDialog();
			break;
		case R.id.reset_textview:
			showResetDialog();
			break;
		}
	}

	/**
	 * Order matters here. The views are found before refreshSeekBars and updateSpeedLabel fill
	 * them, each effect exists before its saved strength goes onto its bar, and reverbPresetViews
	 * is filled before applyReverbPreset highlights the saved preset.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The speed layout is used only from API 23, where MediaPlayer.setPlaybackParams is
		// available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			setContentView(R.layout.activity_equalizer_with_speed);
		} else {
			setContentView(R.layout.activity_equalizer);
		}
		String skin = PlayerUtils.getBackground(getApplicationContext());
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.equalizer_relativelayout);
		// skin_6 takes its background from a Base64 image read through PlayerUtils, falling back
		// to skin_1 when there is none. Any other skin name is looked up as a drawable resource of
		// that name.
		if (skin.equalsIgnoreCase("skin_6")) {
			String base64Encoding = PlayerUtils
					.getBackgroundBase64(getApplicationContext());
			if (base64Encoding != null) {
				byte[] decodedString = Base64
						.decode(base64Encoding, Base64.DEFAULT);
				Bitmap image = BitmapFactory.decodeByteArray(decodedString, 0,
						decodedString.length);
				BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), image);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					layout.setBackground(bgDrawable);
				} else {
					layout.setBackgroundDrawable(bgDrawable);
				}
			} else {
				layout.setBackgroundResource(R.drawable.skin_1);
			}
		} else {
			// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
			// leaves the layout with no background.
			int id = getResources().getIdentifier(skin, "drawable",
					getPackageName());
			layout.setBackgroundResource(id);
		}
		band50HzSeekBar = (VerticalSeekBar) findViewById(R.id.equalizer50Hz);
		band50HzSeekBar.setOnSeekBarChangeListener(this);

		band130HzSeekBar = (VerticalSeekBar) findViewById(R.id.equalizer130Hz);
		band130HzSeekBar.setOnSeekBarChangeListener(this);

		band320HzSeekBar = (VerticalSeekBar) findViewById(R.id.equalizer320Hz);
		band320HzSeekBar.setOnSeekBarChangeListener(this);

		band800HzSeekBar = (VerticalSeekBar) findViewById(R.id.equalizer800Hz);
		band800HzSeekBar.setOnSeekBarChangeListener(this);

		band2kHzSeekBar = (VerticalSeekBar) findViewById(R.id.equalizer2kHz);
		band2kHzSeekBar.setOnSeekBarChangeListener(this);

		band5kHzSeekBar = (VerticalSeekBar) findViewById(R.id.equalizer5kHz);
		band5kHzSeekBar.setOnSeekBarChangeListener(this);

		band125kHzSeekBar = (VerticalSeekBar) findViewById(R.id.equalizer125kHz);
		band125kHzSeekBar.setOnSeekBarChangeListener(this);

		// With a player, the equalizer comes from MusicService, so band changes reach the playing
		// session. Without one, an equalizer is made at priority 0 on session 0, the global output
		// mix. A failure in either branch leaves equalizer null and shows a toast.
		if (MusicService.getMediaPlayer() != null) {
			try {
				equalizer = MusicService.getEqualizer();
			} catch (Exception exception) {
				Toast.makeText(getApplicationContext(),
						"Device not support equalizer", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			try {
				equalizer = new Equalizer(0, 0);
				equalizer.setEnabled(true);
			} catch (Exception exception) {
				Toast.makeText(getApplicationContext(),
						"Device not support equalizer", Toast.LENGTH_LONG)
						.show();
			}
		}

		PlayerUtils.logTrace("Enabled : " + (equalizer != null && equalizer.getEnabled()));

		mEqualizerViewTextView = (TextView) findViewById(R.id.equalizer_view_textview);
		equalizerRelativeLayout = (RelativeLayout) findViewById(R.id.equalizer_relative_layout);
		volumeLayout = (LinearLayout) findViewById(R.id.volume_linearlayout);
		TextView extraResetView = (TextView) findViewById(R.id.mm_reset_textview);
		LinearLayout resetview = (LinearLayout) findViewById(R.id.reset_linearlayout);
		// From API 23 the speed controls and mm_reset_textview are shown and the reset layout is
		// hidden; below that, the reverse.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			LinearLayout speedlayout = (LinearLayout) findViewById(R.id.speed_linearlayout);
			speedlayout.setVisibility(View.VISIBLE);
			extraResetView.setVisibility(View.VISIBLE);
			resetview.setVisibility(View.GONE);
			currentSpeedTextView = (TextView) findViewById(R.id.current_speed_textview);
			speedSeekBar = (SeekBar) findViewById(R.id.speed_seekbar);
			// The listener is set before updateSpeedLabel moves the bar, so a changed progress
			// runs onProgressChanged, which refreshes the label and, while music plays, the speed.
			speedSeekBar.setOnSeekBarChangeListener(this);
			updateSpeedLabel();
		} else {
			extraResetView.setVisibility(View.GONE);
			resetview.setVisibility(View.VISIBLE);
		}
		mVolumeViewTextView = (TextView) findViewById(R.id.volume_view_textview);
		currentPresetTextView = (TextView) findViewById(R.id.current_preset_textview);
		setupAdView();
		mEqualizerViewTextView.setBackgroundColor(Color.WHITE);
		equalizerRelativeLayout.setVisibility(View.VISIBLE);
		volumeLayout.setVisibility(View.GONE);
		mVolumeViewTextView
				.setBackgroundResource(R.drawable.custom_layout_selector);
		// Needs currentPresetTextView, which is found just above, since it writes element 0's name
		// there.
		refreshSeekBars();
		
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		PlayerUtils.logTrace("Current Volume : " + currentVolume);
		volumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar);
		virtualizerSeekBar = (SeekBar) findViewById(R.id.virtualizer_seekbar);
		bassSeekBar = (SeekBar) findViewById(R.id.bass_seekbar);
		// Maps the music stream's volume, 0 to its maximum, onto a 0-100 bar. For example, 15 of 15
		// gives 100, and 7 of 15 gives 47.
		int progress = Math.round(currentVolume * 100f
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// The volume listener is attached only after this setProgress, so the initial sync from
		// the stream does not write the volume back.
		volumeSeekBar.setProgress(progress);
		volumeSeekBar.setOnSeekBarChangeListener(this);
		virtualizerSeekBar.setOnSeekBarChangeListener(this);
		try {
			if (MusicService.getMediaPlayer() != null) {
				virtualizer = new Virtualizer(0, MusicService.getMediaPlayer()
						.getAudioSessionId());
				virtualizer.setEnabled(true);
			} else {
				virtualizer = new Virtualizer(0, 0);
				virtualizer.setEnabled(true);
			}
		} catch (Exception exception) {
			Toast.makeText(getApplicationContext(),
					"Device not support virtualizer", Toast.LENGTH_LONG)
					.show();
		}
		// getRoundedStrength and setStrength re-apply the effect's present strength. The saved
		// strength then reaches the effect through setProgress: the listener is already attached,
		// and a changed progress runs onProgressChanged, which also saves it again.
		if (virtualizer != null && virtualizer.getStrengthSupported()) {
			short strength = virtualizer.getRoundedStrength();
			virtualizer.setStrength(strength);
			int savedStrength = PlayerUtils.getEqualizerVirtualizer(
					getApplicationContext());
			virtualizerSeekBar.setProgress(savedStrength);
		}
		bassSeekBar.setOnSeekBarChangeListener(this);
		try {
			if (MusicService.getMediaPlayer() != null) {
				bassBoost = new BassBoost(0, MusicService.getMediaPlayer()
						.getAudioSessionId());
				bassBoost.setEnabled(true);
			} else {
				bassBoost = new BassBoost(0, 0);
				bassBoost.setEnabled(true);
			}
		} catch (Exception exception) {
			Toast.makeText(getApplicationContext(),
					"Device not support Bass", Toast.LENGTH_LONG).show();
		}
		// Same pattern as the virtualizer: re-apply the current strength, then let setProgress
		// push the saved bass strength through onProgressChanged.
		if (bassBoost != null && bassBoost.getStrengthSupported()) {
			short strength = bassBoost.getRoundedStrength();
			bassBoost.setStrength(strength);
			int savedStrength = PlayerUtils.getBassBoost(getApplicationContext());
			bassSeekBar.setProgress(savedStrength);
		}
		int preset = PlayerUtils.getEqualizerReverb(getApplicationContext());
		// PresetReverb is an auxiliary effect, so it is made on session 0 and attached to the
		// player by its id. A player's send level is 0 by default, so setAuxEffectSendLevel(1.0f)
		// is needed before any reverb can be heard.
		if (MusicService.getMediaPlayer() != null) {
			presetReverb = new PresetReverb(1, 0);
			MusicService.getMediaPlayer().attachAuxEffect(presetReverb.getId());
			presetReverb.setPreset((short) preset);			
			MusicService.getMediaPlayer().setAuxEffectSendLevel(1.0f);
			presetReverb.setEnabled(true);
		} else {
			presetReverb = new PresetReverb(1, 0);
			presetReverb.setPreset((short) preset);
			presetReverb.setEnabled(true);
		}
		// Order must follow the PresetReverb constants, none through plate, because
		// applyReverbPreset highlights by index.
		reverbPresetViews = new ArrayList<TextView>();
		TextView none = (TextView) findViewById(R.id.none_textview);
		TextView smallRoom = (TextView) findViewById(R.id.small_room_textview);
		TextView mediumRoom = (TextView) findViewById(R.id.medium_room_textview);
		TextView largeRoom = (TextView) findViewById(R.id.large_room_textview);
		TextView mediumHall = (TextView) findViewById(R.id.medium_hall_textview);
		TextView largeHall = (TextView) findViewById(R.id.large_hall_textview);
		TextView plate = (TextView) findViewById(R.id.plate_textview);
		reverbPresetViews.add(none);
		reverbPresetViews.add(smallRoom);
		reverbPresetViews.add(mediumRoom);
		reverbPresetViews.add(largeRoom);
		reverbPresetViews.add(mediumHall);
		reverbPresetViews.add(largeHall);
		reverbPresetViews.add(plate);
		// Highlights the saved preset's button and stores and applies that preset once more.
		applyReverbPreset(preset);
	}

	/**
	 * Routes each bar change by identity. Each band branch turns progress p into a level through
	 * separate flat, cut and boost cases; for example 10 gives -(15-10)*100 = -500, 22 gives
	 * (22-15)*100 = 700, and 0 gives -1500, all equal to p*100-1500. fromUser is not checked, so
	 * progress set from code applies the effect too.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// A bar whose effect the device refused moves but changes nothing. The band bars are the
		// only vertical ones.
		if ((equalizer == null && seekBar instanceof VerticalSeekBar)
				|| (virtualizer == null && seekBar == virtualizerSeekBar)
				|| (bassBoost == null && seekBar == bassSeekBar)) {
			return;
		}
		if (seekBar == band50HzSeekBar) {
			PlayerUtils.logTrace("onProgressChanged m50HzSB");
			short band = equalizer.getBand(50000);
			if (progress == 15) {
				equalizer.setBandLevel(band, (short) 0);
			} else if (progress < 15) {
				if (progress == 0) {
					equalizer.setBandLevel(band, (short) -1500);
				} else {
					equalizer.setBandLevel(band,
							(short) -((15 - progress) * 100));
				}
			} else if (progress > 15) {
				equalizer.setBandLevel(band, (short) ((progress - 15) * 100));
			}
			// The log uses the single formula p*100-1500, which matches the level set just above
			// for every p.
			PlayerUtils
					.logTrace("sixtyHertzBand : " + (short) (progress * 100 - 1500));
		} else if (seekBar == band130HzSeekBar) {
			PlayerUtils.logTrace("onProgressChanged m130HzSB");
			short band2 = equalizer.getBand(130000);
			if (progress == 15) {
				equalizer.setBandLevel(band2, (short) 0);
			} else if (progress < 15) {
				if (progress == 0) {
					equalizer.setBandLevel(band2, (short) -1500);
				} else {
					equalizer.setBandLevel(band2,
							(short) -((15 - progress) * 100));
				}
			} else if (progress > 15) {
				equalizer.setBandLevel(band2, (short) ((progress - 15) * 100));
			}
			PlayerUtils.logTrace("twoThirtyHertzBand : "
					+ (short) (progress * 100 - 1500));
		} else if (seekBar == band320HzSeekBar) {
			PlayerUtils.logTrace("onProgressChanged m320HzSB");
			short band3 = equalizer.getBand(320000);
			if (progress == 15) {
				equalizer.setBandLevel(band3, (short) 0);
			} else if (progress < 15) {
				if (progress == 0) {
					equalizer.setBandLevel(band3, (short) -1500);
				} else {
					equalizer.setBandLevel(band3,
							(short) -((15 - progress) * 100));
				}
			} else if (progress > 15) {
				equalizer.setBandLevel(band3, (short) ((progress - 15) * 100));
			}
			PlayerUtils.logTrace("nineTenHertzBand : "
					+ (short) (progress * 100 - 1500));
		} else if (seekBar == band800HzSeekBar) {
			PlayerUtils.logTrace("onProgressChanged m800HzSB");
			short band4 = equalizer.getBand(800000);
			if (progress == 15) {
				equalizer.setBandLevel(band4, (short) 0);
			} else if (progress < 15) {
				if (progress == 0) {
					equalizer.setBandLevel(band4, (short) -1500);
				} else {
					equalizer.setBandLevel(band4,
							(short) -((15 - progress) * 100));
				}
			} else if (progress > 15) {
				equalizer.setBandLevel(band4, (short) ((progress - 15) * 100));
			}
			PlayerUtils.logTrace("threeKiloHertzBand : "
					+ (short) (progress * 100 - 1500));
		} else if (seekBar == band2kHzSeekBar) {
			PlayerUtils.logTrace("onProgressChanged m2KhzSB");
			short band5 = equalizer.getBand(2000000);
			if (progress == 15) {
				equalizer.setBandLevel(band5, (short) 0);
			} else if (progress < 15) {
				if (progress == 0) {
					equalizer.setBandLevel(band5, (short) -1500);
				} else {
					equalizer.setBandLevel(band5,
							(short) -((15 - progress) * 100));
				}
			} else if (progress > 15) {
				equalizer.setBandLevel(band5, (short) ((progress - 15) * 100));
			}
			PlayerUtils.logTrace("fourteenKiloHertzBand : "
					+ (short) (progress * 100 - 1500));
		} else if (seekBar == band5kHzSeekBar) {
			PlayerUtils.logTrace("onProgressChanged m5KhzSB");
			short band6 = equalizer.getBand(5000000);
			if (progress == 15) {
				equalizer.setBandLevel(band6, (short) 0);
			} else if (progress < 15) {
				if (progress == 0) {
					equalizer.setBandLevel(band6, (short) -1500);
				} else {
					equalizer.setBandLevel(band6,
							(short) -((15 - progress) * 100));
				}
			} else if (progress > 15) {
				equalizer.setBandLevel(band6, (short) ((progress - 15) * 100));
			}
			PlayerUtils.logTrace("fiveKiloHertzBand : "
					+ (short) (progress * 100 - 1500));
		} else if (seekBar == band125kHzSeekBar) {
			PlayerUtils.logTrace("onProgressChanged m125KhzSB");
			// The last band is found with getBand(9000000), the band holding 9000000 milliHertz.
			short band7 = equalizer.getBand(9000000);
			if (progress == 15) {
				equalizer.setBandLevel(band7, (short) 0);
			} else if (progress < 15) {
				if (progress == 0) {
					equalizer.setBandLevel(band7, (short) -1500);
				} else {
					equalizer.setBandLevel(band7,
							(short) -((15 - progress) * 100));
				}
			} else if (progress > 15) {
				equalizer.setBandLevel(band7, (short) ((progress - 15) * 100));
			}
			PlayerUtils.logTrace("twelvePointFiveKiloHertzBand : "
					+ (short) (progress * 100 - 1500));
		} else if (seekBar == volumeSeekBar) {
			PlayerUtils.logTrace("onProgressChanged mVolumeSB");
			AudioManager audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			// This is the inverse of the onCreate mapping: with a maximum of 15, 100 gives 15 and
			// 47 gives 7. The clamp keeps the result at most the stream's maximum.
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int volumeInNumber = Math.round(progress * maxVolume / 100f);
			if (volumeInNumber > maxVolume) {
				volumeInNumber = maxVolume;
			}
			PlayerUtils.logTrace("Volume In Number : " + volumeInNumber);
			// The flags argument 0 changes the stream without showing the system volume panel.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					volumeInNumber, 0);
		} else if (seekBar == virtualizerSeekBar) {
			PlayerUtils.logTrace("onProgressChanged mVirtualizerSB");
			// The virtualizer strength is saved on every change rather than on release, so the
			// stored value always follows the bar.
			virtualizer.setStrength((short) progress);
			PlayerUtils.savePreference("equalizer_virtualizer", progress,
					getApplicationContext());
		} else if (seekBar == bassSeekBar) {
			PlayerUtils.logTrace("onProgressChanged mBassSB");
			// Bass strength is applied and saved the same way, on every change.
			bassBoost.setStrength((short) progress);
			PlayerUtils.savePreference("bass_boost", progress,
					getApplicationContext());
		} else if (seekBar == speedSeekBar) {
			PlayerUtils.logTrace("onProgressChanged mSpeedSB");
			float speed = progressToSpeed(progress);
			String value = String.format("%.2f", speed);
			currentSpeedTextView.setText(getString(R.string.current_speed, value));
			// setPlaybackParams with a nonzero speed starts a player, so a paused or stopped
			// player is left alone here. The chosen speed is saved in onStopTrackingTouch.
			if (MusicService.getMediaPlayer() != null
					&& MusicService.getMediaPlayer().isPlaying()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					MusicService.getMediaPlayer().setPlaybackParams(
							MusicService.getMediaPlayer().getPlaybackParams()
									.setSpeed(speed));
				}
			}
		}
	}

	/**
	 * When the screen comes back, loads the presets if the list is null or empty, so the dialogs
	 * and element 0 have data.
	 */
	protected void onResume() {
		super.onResume();
		List<EqualizerPreset> list = MainApplication.getEqualizerPresets();
		if (list != null) {
			if (list.size() == 0) {
				MainApplication.loadEqualizerPresets(getApplicationContext());
			}
		} else {
			MainApplication.loadEqualizerPresets(getApplicationContext());
		}
	}

	/**
	 * The effects made for this screen go with it. The equalizer is the service's while a song is
	 * loaded, and stays with the service then.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (virtualizer != null) {
			virtualizer.release();
		}
		if (bassBoost != null) {
			bassBoost.release();
		}
		// presetReverb is released without a check because onCreate creates it in both branches.
		presetReverb.release();
		if (equalizer != null && MusicService.getMediaPlayer() == null) {
			equalizer.release();
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Saves on release. The speed bar writes song_speed, and a band bar stores a snapshot of all
	 * seven bars. Volume, virtualizer and bass saves happen in onProgressChanged, or not at all.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == speedSeekBar) {
			PlayerUtils.savePreference("song_speed",
					seekBar.getProgress(), getApplicationContext());
		} else if (seekBar != virtualizerSeekBar && seekBar != volumeSeekBar && seekBar != bassSeekBar && seekBar != speedSeekBar) {
			// Levels set by hand match no named preset, so the label is cleared and element 0
			// loses its name below.
			currentPresetTextView.setText("");
			int band50Hz = band50HzSeekBar.getProgress();
			int band130Hz = band130HzSeekBar.getProgress();
			int band320Hz = band320HzSeekBar.getProgress();
			int band800Hz = band800HzSeekBar.getProgress();
			int band2kHz = band2kHzSeekBar.getProgress();
			int band5kHz = band5kHzSeekBar.getProgress();
			int band125kHz = band125kHzSeekBar.getProgress();
			PlayerUtils.logTrace("Progress : " + band50Hz + ","
					+ band130Hz + "," + band320Hz + ","
					+ band800Hz + "," + band2kHz + ","
					+ band5kHz + "," + band125kHz);
			// The snapshot gets id 1 and preset number 1. For example, bars at 15, 18, 15, 15, 12,
			// 15, 15 store those progress values, which stand for 0, 300, 0, 0, -300, 0 and 0
			// millibels.
			EqualizerPreset model = new EqualizerPreset(
					1, (short) 1, "", band50Hz, band130Hz,
					band320Hz, band800Hz, band2kHz,
					band5kHz, band125kHz);
			long result = PlaylistDatabase.saveCustomEqualizerLevels(model,
					getApplicationContext());
			// Element 0 takes the new values only after the database accepts them, so a failed
			// save leaves memory at the previous levels while the equalizer keeps the new ones.
			if (result > 0) {
				List<EqualizerPreset> modelList = MainApplication
						.getEqualizerPresets();
				if (modelList != null && modelList.size() > 0) {
					EqualizerPreset presetModel = modelList.get(0);
					presetModel.setName("");
					presetModel.setPresetNumber((short) 1);
					presetModel.setBand50Hz(band50Hz);
					presetModel.setBand130Hz(band130Hz);
					presetModel.setBand320Hz(band320Hz);
					presetModel.setBand800Hz(band800Hz);
					presetModel.setBand2kHz(band2kHz);
					presetModel.setBand5kHz(band5kHz);
					presetModel.setBand125kHz(band125kHz);
				}
			}
		}
	}
}
