/*
 * Shows the splash screen, starts ClearDataService and sets up fonts. It then makes sure storage
 * access is granted before running LoadSplashTask. On Marshmallow and later it asks for the
 * permission first and starts the task only from the grant result; older versions start the task
 * directly. The task runs the library scan on a background thread if MainApplication has not
 * scanned yet. Its result handler on the UI thread opens HomeActivity and closes the splash. A
 * refused permission closes the splash with a message instead.
 */
package mp3player.music.audioplayer.player;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import billy.bambhaniya.vbbambhaniya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.ClearDataService;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

public class SplashActivity extends Activity {

	/**
	 * A compile-time constant, so it can serve as the case label in onRequestPermissionsResult
	 * that matches this request's result.
	 */
	private final int permissionRequestCode=124;

	/**
	 * doInBackground runs prepareData off the UI thread, and onPostExecute hands its result to
	 * startNextScreen on the UI thread.
	 */
	class LoadSplashTask extends AsyncTask<Void,Void,Boolean>{

			protected Boolean prepareData(Void... params){
				// allSongs is only assigned by scanSongs, so null means no scan has run yet, as
				// when permission was missing at launch. The scan then happens here, before the
				// home screen opens.
				if(MainApplication.getAllSongs() == null){
					PlayerUtils.logTrace("SplashCalled");
					((MainApplication) getApplicationContext()).scanSongs();
				}
				// A VIEW intent's path is only written to the log here.
				if(getIntent() != null) {
					String action = getIntent().getAction();

					if (action != null) {
						if (action.equals(Intent.ACTION_VIEW)) {
							Intent appLinkIntent = getIntent();
							if (appLinkIntent != null) {
								Uri appLinkData = appLinkIntent.getData();
								if (appLinkData != null) {
									String path = appLinkData.getPath();
									if(path != null){
										PlayerUtils.logVerbose("Song Path : " + path);
									}
								}
							}
						}
					}
				}
				return false;
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				return prepareData(params);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				startNextScreen(result);
			}

			protected void startNextScreen(Boolean result){
				if(!isCancelled() && result){
					List<Song> songList=PlayerUtils.getSelectedList(getApplicationContext());
					if(songList != null){
						MainApplication.songList=songList;
						int lastSelectedNo=PlayerUtils.getSelectedPosition(getApplicationContext());
						PlayerUtils.logVerbose("last Selected No : " +lastSelectedNo);
						MainApplication.currentIndex=(lastSelectedNo > MainApplication.songList.size() ? 0 : lastSelectedNo);
						MainApplication.isPaused=true;
					}
					
					boolean isServiceRunning=PlayerUtils.isServiceRunning(MusicService.class.getName(), getApplicationContext());
					PlayerUtils.logVerbose("Is Service Running: " + isServiceRunning);
					if(!isServiceRunning){
						Intent musicService=new Intent(getApplicationContext(), MusicService.class);
						getApplicationContext().startService(musicService);
					}else{
						if(MainApplication.musicHandler==null){
							Intent musicService=new Intent(getApplicationContext(), MusicService.class);
							stopService(musicService);
							startService(musicService);
						}else{
							if(MainApplication.musicHandler.obtainMessage() != null){
								MainApplication.musicHandler.sendMessage(MainApplication.musicHandler.obtainMessage());
							}else{
								Intent musicService=new Intent(getApplicationContext(), MusicService.class);
								stopService(musicService);
								startService(musicService);
							}
						}
					}
					MainApplication.isPaused=false;
				}
				// Whatever the result or a cancellation, the home screen is opened and the splash
				// finished, so Back does not return here.
				Intent intent= new Intent(SplashActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlayerUtils.debugMode=true;

		Intent mServiceIntent = new Intent(getApplicationContext(), ClearDataService.class);
		startService(mServiceIntent);
		PlayerUtils.replaceSystemFont(getApplicationContext(), "SERIF", "Verdana.ttf");
		PlayerUtils.loadTypeface(this);
		setContentView(R.layout.activity_splash);
		// Below Marshmallow the permission is granted at install time, so the task can start at
		// once.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestStoragePermission();
		}else{
			new LoadSplashTask().execute();
		}

		
	}

	private void requestStoragePermission(){

		List<String> permissionsNeeded = new ArrayList<String>();

		final List<String> permissionsList = new ArrayList<String>();
		// The boolean result only decides whether permissionsNeeded gets a label; the request
		// below depends only on permissionsList.
		if (!checkPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			permissionsNeeded.add("Write Storage");

		// When nothing is missing the task starts right away; otherwise the result arrives later
		// in onRequestPermissionsResult.
		if (permissionsList.size() > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),permissionRequestCode);
			}
		} else {
			new LoadSplashTask().execute();
		}
	}

	/**
	 * Adds the permission to the list whenever it is not granted, and returns false only when it
	 * is not granted and no rationale is due.
	 */
	private boolean checkPermission(List<String> permissionsList, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission);
				// Check for Rationale Option
				if (!shouldShowRequestPermissionRationale(permission))
					return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		Map<String, Integer> perms = new HashMap<String, Integer>();
		switch (requestCode) {
			case permissionRequestCode: {
				// The pre-filled GRANTED value is replaced by the real result when the arrays
				// contain it. If they come back empty, the pre-filled value stands and the task
				// runs.
				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				// Fill with results
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);


				if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					new LoadSplashTask().execute();

				} else {
					// Permission Denied
					Toast.makeText(SplashActivity.this, "You have to allowed all permission for use this application",
							Toast.LENGTH_SHORT).show();
					// A refusal ends the splash without opening the home screen.
					finish();
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


}
