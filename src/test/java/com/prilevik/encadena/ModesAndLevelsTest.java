/*
 * Tests the modes screen, the level grid, and Configurator's level unlocking and mode progress
 * against values stored through Preferences. The tests write level times or records, then cycle
 * the activity through pause, stop, restart, start and resume so it reloads them. Launched Intents
 * are read from Robolectric's activity shadow.
 */
package com.prilevik.encadena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.prilevik.encadena.config.Configurator;
import com.prilevik.encadena.config.GameContext;
import com.prilevik.encadena.config.Level;
import com.prilevik.encadena.config.Mode;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.prilevik.rubberbands.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ModesAndLevelsTest {

    /**
     * The test application, whose default preferences the activities and Configurator read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void modesScreenOpensTheGridOrTheGameAndCountsOnReturn() throws Exception {
        ActivityController<ModesActivity> controller = Robolectric.buildActivity(ModesActivity.class).setup();
        ModesActivity modes = controller.get();
        LinearLayout buttons = (LinearLayout) modes.findViewById(R.id.modes_linear_layout_main);
        // One button per mode, four in all.
        assertEquals(4, buttons.getChildCount());

        // Mode 1's button opens the level grid and passes the Mode itself as the "Mode" extra.
        buttons.getChildAt(0).performClick();
        Intent grid = shadowOf(modes).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(1, ((Mode) grid.getSerializableExtra("Mode")).id);

        // Mode 3's button skips the grid and starts the game directly at level 1.
        buttons.getChildAt(2).performClick();
        GameContext game = (GameContext) shadowOf(modes).getNextStartedActivity().getSerializableExtra("GameContext");
        assertEquals(3, game.mode.id);
        assertEquals(1, game.level.number);

        // After level 1 is stored as done and the activity is cycled, mode 1 counts one completed
        // item, and the button count stays 4, so a refresh adds no duplicate buttons.
        Preferences.setLevelTime(app, 1, 1, 100);
        controller.pause().stop().restart().start().resume();
        Field field = ModesActivity.class.getDeclaredField("modes");
        field.setAccessible(true);
        assertEquals(1, ((Mode[]) field.get(modes))[0].itemsCompleted);
        assertEquals(4, buttons.getChildCount());
    }

    @Test
    public void gridStartsOpenLevelsOnlyAndShowsNewlyOpenedOnesOnReturn() {
        Intent intent = new Intent(app, LevelActivity.class).putExtra("Mode", new Configurator().getAllModes(app)[0]);
        ActivityController<LevelActivity> controller = Robolectric.buildActivity(LevelActivity.class, intent).setup();
        LevelActivity levels = controller.get();
        // The surface goes and comes back on the same grid: it still draws and answers touches.
        Host.surfaceDestroyed((SurfaceView) Host.content(levels));
        ((LevelFramework) Host.content(levels)).onDraw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));

        // (90, 20) is level 2's cell, locked at first, so no game starts; (20, 20) is level 1's.
        Host.tap(Host.content(levels), 90, 20);
        assertNull(shadowOf(levels).getNextStartedActivity());
        Host.tap(Host.content(levels), 20, 20);
        assertEquals(1, ((GameContext) shadowOf(levels).getNextStartedActivity().getSerializableExtra("GameContext")).level.number);

        Preferences.setLevelTime(app, 1, 1, 100);
        // Once level 1 is stored as done and the activity is cycled, the same tap opens level 2.
        controller.pause().stop().restart().start().resume();
        Host.tap(Host.content(levels), 90, 20);
        assertEquals(2, ((GameContext) shadowOf(levels).getNextStartedActivity().getSerializableExtra("GameContext")).level.number);
    }

    @Test
    public void levelsOpenAfterThePreviousOneAndModesCountTheirProgress() {
        Configurator configurator = new Configurator();
        // Level 2 done in 150 and level 5 done in 0; a 0 time still counts, since only the key's
        // presence matters.
        Preferences.setLevelTime(app, 1, 2, 150);
        Preferences.setLevelTime(app, 1, 5, 0);
        // Mode 3's record: 12 hits in 340 time units.
        Preferences.setRecord(app, 3, 12, 340);
        Mode[] modes = configurator.getAllModes(app);

        Level[] levels = configurator.getModeLevels(app, modes[0]);
        // Level 1 is always open, and each later level opens once the one before it is completed:
        // level 3 after level 2, and level 6 after level 5. Levels 2 and 7 stay closed.
        assertTrue(levels[0].enabled);
        assertFalse(levels[1].enabled);
        assertTrue(levels[2].enabled);
        assertTrue(levels[5].enabled);
        assertFalse(levels[6].enabled);
        // A level's stored time appears as its timeDecimes.
        assertEquals(150, levels[1].timeDecimes);
        // Level 10 is harder than level 1 in every measure: more shapes, more hits and a shorter
        // countdown.
        assertTrue(levels[9].shapesNumber > levels[0].shapesNumber && levels[9].hits > levels[0].hits
                && levels[9].countDownMilliseconds < levels[0].countDownMilliseconds);

        // Two completed levels, totalling 150 since level 5 adds 0.
        assertEquals(2, modes[0].itemsCompleted);
        assertEquals(150, modes[0].totalTimeDecimes);
        assertEquals(0, modes[1].itemsCompleted);
        // A mono-level mode counts its record hits as items completed, and its single level
        // carries the record time.
        assertEquals(12, modes[2].itemsCompleted);
        assertEquals(340, configurator.getModeLevels(app, modes[2])[0].timeDecimes);
    }
}
