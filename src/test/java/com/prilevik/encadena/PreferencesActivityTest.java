/*
 * Robolectric tests for the settings screen. They build PreferencesActivity, change its preference
 * objects directly and read the results back through Preferences. They also check that the
 * background-music checkbox drives a bound BackgroundSoundService, and that Preferences returns
 * plain defaults when nothing is stored. The default Locale is JVM-wide state that the expected
 * country values depend on, so each test that relies on it sets it first. The service's private
 * player field is read by reflection.
 */
package com.prilevik.encadena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;

import com.prilevik.encadena.services.BackgroundSoundService;
import com.prilevik.encadena.shapes.BackgroundLogo;
import com.prilevik.encadena.utils.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so this is read again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsFillDefaultsAndApplyChanges() {
        // Set before the activity is built, because the expected country default and its summary
        // follow the default locale, as the FRANCE case below also expects.
        Locale.setDefault(Locale.US);
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        EditTextPreference alias = (EditTextPreference) activity.findPreference("UserAlias");
        ListPreference country = (ListPreference) activity.findPreference("UserCountry");
        // No alias is stored yet (the default is empty, as settingsHavePlainDefaults checks), and
        // the summary is expected to show Encadena rather than an empty string.
        assertEquals("Encadena", alias.getSummary());
        assertEquals("United States", country.getSummary());
        assertEquals("US", Preferences.getUserCountry(activity));

        // The values are changed on the preference objects, not through the UI. The assertions
        // then expect both the summaries and the stored values to follow, so the activity must
        // react to each change.
        alias.setText("Zoe");
        country.setValue("ES");
        assertEquals("Zoe", alias.getSummary());
        assertEquals("Spain", country.getSummary());
        assertEquals("Zoe", Preferences.getUserAlias(activity));

        // The bitmap is taken before the colour changes so that assertNotSame can prove a new logo
        // bitmap is built once the colour differs. The key spelling BackgoundColor must match the
        // code as it stands.
        Bitmap logo = BackgroundLogo.getBitmap(activity);
        ((ListPreference) activity.findPreference("BackgoundColor")).setValue("#102040");
        // parseColor turns #102040 into the opaque ARGB value 0xFF102040.
        assertEquals(Color.parseColor("#102040"), Preferences.getBackgoundColor(activity));
        assertNotSame(logo, BackgroundLogo.getBitmap(activity));

        ((CheckBoxPreference) activity.findPreference("BackgroundTexture")).setChecked(false);
        ((CheckBoxPreference) activity.findPreference("DeactivateTimer")).setChecked(true);
        ((CheckBoxPreference) activity.findPreference("AutoUpdateRanking")).setChecked(false);
        // Each flag is the opposite of its default checked in settingsHavePlainDefaults, so a
        // change that was not stored would fail here.
        assertFalse(Preferences.isBackgoundTextureEnabled(activity));
        assertTrue(Preferences.isDeactivateTimer(activity));
        assertFalse(Preferences.isAutoUpdateRanking(activity));
    }

    @Test
    public void musicPlaysWhileTurnedOnAndStopsWhenTurnedOff() throws Exception {
        // Every data source reports a 1000 ms duration and no preparation delay, so
        // ShadowMediaPlayer can prepare and play with no real media file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(app, BackgroundSoundService.class);
        BackgroundSoundService service = Robolectric.buildService(BackgroundSoundService.class, intent).create().get();
        // Binds the service's own binder to its component, so a bindService call from the activity
        // connects to this exact instance and the test can inspect its player.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundSoundService.class), service.onBind(intent));

        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // No player exists until music is switched on.
        assertEquals(null, player(service));
        ((CheckBoxPreference) activity.findPreference("BackgroundMusic")).setChecked(true);
        // Runs the pending main-looper work, which has to include the connection callback before
        // playback can be checked.
        Host.idle();
        assertTrue(player(service).isPlaying());
        assertTrue(player(service).isLooping());

        ((CheckBoxPreference) activity.findPreference("BackgroundMusic")).setChecked(false);
        // Robolectric only records the unbind; it does not call onUnbind on the service, so the
        // test calls it itself and then expects the player to be released to null.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        service.onUnbind(intent);
        assertEquals(null, player(service));
    }

    @Test
    public void settingsHavePlainDefaults() {
        // The country default is expected to be the default locale's country, FR here. The locale
        // is set back to US at the end because it outlives the test.
        Locale.setDefault(Locale.FRANCE);
        assertEquals(Color.BLACK, Preferences.getBackgoundColor(app));
        assertTrue(Preferences.isBackgoundTextureEnabled(app));
        assertFalse(Preferences.isBackGroundMusicEnabled(app));
        assertFalse(Preferences.isDeactivateTimer(app));
        assertTrue(Preferences.isAutoUpdateRanking(app));
        // The stored alias defaults to empty even though the settings summary shows Encadena for
        // it.
        assertEquals("", Preferences.getUserAlias(app));
        assertEquals("FR", Preferences.getUserCountry(app));
        assertEquals("", Preferences.getGlobalRanking(app));
        // 0 means the ranking has never been updated.
        assertEquals(0L, Preferences.getRankingLastUpdate(app));
        Locale.setDefault(Locale.US);
    }

    /**
     * Returns null when no player has been made. If the field is renamed, getDeclaredField throws
     * NoSuchFieldException, which fails the calling test.
     */
    private static MediaPlayer player(BackgroundSoundService service) throws Exception {
        Field field = BackgroundSoundService.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }
}
