/*
 * Shows the settings screen built from R.xml.preferences and reacts to every change in the default
 * shared preferences. When background music is enabled it binds to BackgroundSoundService in
 * onStart or when the setting is switched on, starts playback once the connection arrives, and
 * unbinds in onStop or when the setting is switched off; mBound carries the binding state across
 * these paths. A change to "BackgoundColor" rebuilds the cached BackgroundLogo at the current
 * display size, and alias or country changes refresh their summaries. The listener is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.prilevik.encadena;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.prilevik.encadena.services.BackgroundSoundService;
import com.prilevik.encadena.shapes.BackgroundLogo;
import com.prilevik.encadena.utils.CountryUtils;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.prilevik.rubberbands.R;

public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private BackgroundSoundService mService;
    private boolean mBound = false;
    
    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // We've bound to the sound service, cast the IBinder and get the service instance
            BackgroundSoundService.LocalBinder binder = (BackgroundSoundService.LocalBinder) service;
            // mBound is already true from bindService, so a stop before this point still unbinds.
            mService = binder.getService();
            mBound = true;
            // start() runs on every connection, so each new binding from onStart or from switching
            // the setting on resumes playback.
            mService.start();     	
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The framework calls this when the connection is lost unexpectedly, not after
            // unbindService; clearing the flag keeps onStop from unbinding a connection that is
            // gone.
            mBound = false;
        }
    };
    
	 @Override
	    protected void onStart() {
	        super.onStart();        	
	   	    // With music disabled no bind is made, mBound stays false and onStop skips the unbind.
	   	    if(Preferences.isBackGroundMusicEnabled(this)) {
		            // Bind to the sound service
		            Intent intent = new Intent(this, BackgroundSoundService.class);
		            mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	   	    }
	    }
	 
	 @Override
	    protected void onStop() {
	        super.onStop();

	        // Unbind from the service
	        if (mBound) {
	        	// Pairs with the bind in onStart so the activity does not keep its hold on the
	        	// service while it is not visible.
	        	unbindService(mConnection);
	            mBound = false;
	        }

	    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Registered before setPreferencesProperties so the default values written there also
		// reach onSharedPreferenceChanged.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(
	    this);
		setPreferencesProperties();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key.equals("BackgroundMusic")) {
	   	    if(Preferences.isBackGroundMusicEnabled(this)) {
	            // Bind to the sound service
	            Intent intent = new Intent(this, BackgroundSoundService.class);
	            mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	   	    } else {
	            if (mBound) {
	            	unbindService(mConnection);
	                mBound = false;
	            }
	   	    }
		}
		// delete cached Logo
		if(key.equals("BackgoundColor")) {
			// The old cached logo is released before a new one is built, so other screens pick up
			// the new colour the next time they draw it.
			BackgroundLogo.recycle();
			// deploy new logo
        	DisplayMetrics dm = new DisplayMetrics();
        	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        	// The logo is sized to the full display in pixels, for example 1080 by 1920.
        	wm.getDefaultDisplay().getMetrics(dm);
        	int screenW = dm.widthPixels;
        	int screenH = dm.heightPixels; 
        	BackgroundLogo.createBackgroundLogo(this, screenW, screenH);
		}
		// refresh the user alias and country summaries
		if(key.equals("UserAlias")|| key.equals("UserCountry")) {
			// Writing a default inside setPreferencesProperties can fire this listener again and
			// re-enter that method.
			setPreferencesProperties();
		}
	}
	
	private void setPreferencesProperties() {
		EditTextPreference userAliasPref = (EditTextPreference) findPreference("UserAlias");
		ListPreference userCountryPref = (ListPreference) findPreference("UserCountry");

		  /* sets the current value of the preference */
		  SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
		  // An empty string covers both a missing key (the default passed here) and a stored empty
		  // value, and either one gets a default.
		  if("".equals(sp.getString("UserCountry", ""))) {
			  userCountryPref.setValue(Preferences.getDefaultUserCountry(this));
		  }
		  if("".equals(sp.getString("UserAlias", ""))) {
			  userAliasPref.setText(getString(R.string.app_name)); 
		  }
		  
		  // The values are read after the defaults are written, so a default just set shows up in
		  // the summary.
		  String userAlias = sp.getString("UserAlias", "");
		  String userCountry = sp.getString("UserCountry", "");
		  
		  /* sets the summary field to show the current value */
		  userAliasPref.setSummary(userAlias);
		  // The summary shows the country name looked up from the stored code, not the code
		  // itself.
		  userCountryPref.setSummary(CountryUtils.getCountryName(this, userCountry));
	}

}
