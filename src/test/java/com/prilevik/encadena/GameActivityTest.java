/*
 * Drives GameActivity under Robolectric through whole games. start() launches it from an Intent
 * carrying a GameContext and presses Play in the opening dialog. Shapes are then tapped on the
 * GameFramework, and frames are drawn by hand after real sleeps, so motion and countdowns advance
 * between frames. Private game state (shapes, target, score board, context) is read and changed by
 * reflection, which lets a test force the next drop to match or miss the target. Outcomes are read
 * from the latest dialog's title and message and from Preferences.
 */
package com.prilevik.encadena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;



import com.prilevik.encadena.config.Configurator;
import com.prilevik.encadena.config.GameContext;
import com.prilevik.encadena.config.Level;
import com.prilevik.encadena.config.Mode;
import com.prilevik.encadena.enums.TypeShape;
import com.prilevik.encadena.shapes.GameShape;
import com.prilevik.encadena.shapes.GameShapeProperties;
import com.prilevik.encadena.shapes.ScoreBoard;
import com.prilevik.encadena.shapes.TargetShape;
import com.prilevik.encadena.utils.Formater;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.prilevik.rubberbands.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Set by start() for each game; the helpers read the game's private fields through game.
     */
    private GameActivity activity;
    private GameFramework game;

    /** Classic level 1, from the modes screen through the level grid, won and moved on. */
    @Test
    public void levelIsPlayedWonAndTheNextOneOpens() throws Exception {
        // Mode button 0 opens the level grid, and the tap at (20, 20) picks level 1's cell.
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        ((LinearLayout) modes.findViewById(R.id.modes_linear_layout_main)).getChildAt(0).performClick();
        LevelActivity levels = Robolectric.buildActivity(LevelActivity.class, shadowOf(modes).getNextStartedActivity()).setup().get();
        Host.tap(Host.content(levels), 20, 20);
        start(shadowOf(levels).getNextStartedActivity());

        assertEquals("Level 1", title());
        click(R.id.imageButtonPlay);
        GameShape first = shapes()[0];
        int[] landedY = new int[1];
        // Records where the shape stood when its drop was reported.
        first.addDropEventListener(shape -> landedY[0] = shape.currentY);
        // The first drop only fills the target slot: the loop below expects 1 hit after the next
        // drop.
        drop(0);
        // The drop is reported once the shape stands on the target slot.
        assertEquals(first.currentY, landedY[0]);
        assertTrue(scoreBoard().IsRunning());
        // Level 1 is won after five hits, and each matching drop adds one.
        for (int hit = 1; hit <= 5; hit++) {
            drop(matching(true));
            assertEquals(hit, scoreBoard().getHits());
        }
        assertEquals("Level 1 completed", title());
        assertTrue(Preferences.isLevelCompleted(activity, 1, 1));
        // Index 1 is level 2, opened by finishing level 1.
        assertTrue(new Configurator().getModeLevels(activity, gameContext().mode)[1].enabled);

        // On the win dialog, Play moves to the next level inside the same activity.
        click(R.id.imageButtonPlay);
        assertEquals(2, gameContext().level.number);
        assertEquals("Level 2", title());
    }

    /** The last level has no next one: its dialog keeps the message, Retry and Back. */
    @Test
    public void lastLevelCompletedOffersRetryAndBack() throws Exception {
        // Level number 10 is set on the extra before start, and the game then offers no next
        // level.
        Intent intent = intent(1, 5000);
        ((GameContext) intent.getSerializableExtra("GameContext")).level.number = 10;
        start(intent);
        drop(0);
        for (int hit = 1; hit <= 5; hit++) {
            drop(matching(true));
        }
        assertEquals("Level 10 completed", title());
        // The dialog has no Play button, so findViewById gives null.
        assertNull(dialog().findViewById(R.id.imageButtonPlay));
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.imageButtonReplay).getVisibility());
        click(R.id.imageButtonBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mismatchTimeoutAndFlipRules() throws Exception {
        // A shape that shares neither colour nor type ends the game, with a retry.
        start(intent(1, 5000));
        drop(0);
        // matching(false) makes shape 0 differ in both colour and type.
        drop(matching(false));
        assertEquals(activity.getString(R.string.game_no_match), title());
        // Replay still has a parent, so it is part of the shown dialog.
        assertNotNull(dialog().findViewById(R.id.imageButtonReplay).getParent());
        click(R.id.imageButtonReplay);
        assertEquals("Level 1", title());

        // An empty countdown bar ends it too.
        start(intent(1, 100));
        drop(0);
        Thread.sleep(150);
        Host.frame(game);
        assertEquals(activity.getString(R.string.game_time_over), title());

        // A face-down shape turns while no visible one fits, and ends the game once one does.
        start(intent(2, 5000));
        GameShape first = shapes()[0];
        assertTrue(first.isHidden());
        // Shapes in mode 2 start face down; a tap turns one over, and the 350 ms sleep lets the
        // turn play out before the frame.
        tapShape(0);
        Thread.sleep(350);
        Host.frame(game);
        assertFalse(first.isHidden());
        drop(0);
        tapShape(1);
        Thread.sleep(350);
        Host.frame(game);
        // Shape 1, turned over just before, is given the target's colour, so a fitting visible
        // shape exists when shape 2 is tapped.
        shapes()[1].gameShapeProperties.color = target().color;
        tapShape(2);
        assertEquals(activity.getString(R.string.game_chip_valid), title());
    }

    @Test
    public void pauseDialogResumesOrLeaves() throws Exception {
        start(intent(1, 5000));
        drop(0);
        // The tap at (310, 50) opens the pause dialog, and pausing stops the score board's clock.
        Host.tap(game, 310, 50);
        assertEquals(activity.getString(R.string.game_paused), title());
        assertFalse(scoreBoard().IsRunning());
        click(R.id.imageButtonPlay);
        assertTrue(scoreBoard().IsRunning());
        Host.tap(game, 310, 50);
        click(R.id.imageButtonBack);
        assertTrue(activity.isFinishing());

        // Leaving and coming back makes the surface again, and a new drawing thread with it.
        Host.surfaceCreated(game);
        Host.surfaceDestroyed(game);
        Host.surfaceCreated(game);
        assertTrue(((Thread) field("thread")).isAlive());
        Host.surfaceDestroyed(game);
    }

    /** The endless mode keeps the most hits as its record and shows it the next time. */
    @Test
    public void monoLevelRecordIsStoredAndShown() throws Exception {
        // Mode 3 keeps its record in hits: two matching drops and then a miss store 2.
        start(intent(3, 5000));
        drop(0);
        drop(matching(true));
        drop(matching(true));
        drop(matching(false));
        assertEquals(activity.getString(R.string.game_new_best_record), title());
        assertEquals(2, Preferences.getRecord(activity, 3)[0]);

        start(intent(3, 5000));
        // The opening dialog of the next game reports the stored best.
        assertTrue(message().contains("Best score: 2"));
        drop(0);
        drop(matching(true));
        drop(matching(false));
        // Only 1 hit this time, below the record of 2, so the retry message shows and the record
        // stays 2.
        assertEquals(activity.getString(R.string.game_retry), message());
        assertEquals(2, Preferences.getRecord(activity, 3)[0]);
    }

    /** The inverse mode's record is made only when its clock runs out. */
    @Test
    public void inverseRecordNeedsTheClockToRunOut() throws Exception {
        start(intent(4, 5000));
        // In mode 4 a miss before the clock runs out gives only a retry, with no record.
        drop(0);
        drop(matching(false));
        assertEquals(activity.getString(R.string.game_retry), message());

        // A small timeDecimesTarget of 3 lets the 350 ms sleep reach it, so the next frame ends
        // the game with a new record.
        Intent intent = intent(4, 5000);
        ((GameContext) intent.getSerializableExtra("GameContext")).level.timeDecimesTarget = 3;
        start(intent);
        drop(0);
        Thread.sleep(350);
        Host.frame(game);
        assertEquals(activity.getString(R.string.game_new_best_record), title());
        assertTrue(Preferences.getRecord(activity, 4)[1] > 0);
    }

    @Test
    public void levelTimesKeepTheBestAndTimerOffStoresNothing() {
        GameContext context = new GameContext();
        context.mode = new Configurator().getAllModes(RuntimeEnvironment.getApplication())[0];
        context.level = new Configurator().getModeLevels(RuntimeEnvironment.getApplication(), context.mode)[0];
        // With the last argument true, nothing is stored, so mode 1's level 1 is still not
        // completed.
        context.levelCompleted(RuntimeEnvironment.getApplication(), 5, 120, false, true);
        assertFalse(Preferences.isLevelCompleted(RuntimeEnvironment.getApplication(), 1, 1));
        context.levelCompleted(RuntimeEnvironment.getApplication(), 5, 120, false, false);
        // A slower 150 leaves the stored 120, while 90 replaces it and also updates the level
        // object.
        context.levelCompleted(RuntimeEnvironment.getApplication(), 5, 150, false, false);
        assertEquals(120, Preferences.getLevelTime(RuntimeEnvironment.getApplication(), 1, 1));
        context.levelCompleted(RuntimeEnvironment.getApplication(), 5, 90, false, false);
        assertEquals(90, context.level.timeDecimes);
        assertEquals(90, Preferences.getLevelTime(RuntimeEnvironment.getApplication(), 1, 1));
    }

    @Test
    public void timesAreFormattedInTenthsOrHundredths() {
        assertEquals("12.3", Formater.getTime(123, false));
        assertEquals("0.5", Formater.getTime(5, false));
        assertEquals("12.34", Formater.getTime(1234, true));
        // Seven hundredths is padded to two digits after the point.
        assertEquals("0.07", Formater.getTime(7, true));
    }

    /**
     * modeId is 1-based while the mode array is 0-based; every game starts at that mode's first
     * level with the given countdown.
     */
    private Intent intent(int modeId, int countDownMilliseconds) {
        Mode mode = new Configurator().getAllModes(RuntimeEnvironment.getApplication())[modeId - 1];
        Level level = new Configurator().getModeLevels(RuntimeEnvironment.getApplication(), mode)[0];
        level.countDownMilliseconds = countDownMilliseconds;
        GameContext context = new GameContext();
        context.mode = mode;
        context.level = level;
        return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("GameContext", context);
    }

    private void start(Intent intent) {
        // setup() runs create, start and resume; the content view is the GameFramework.
        activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        game = (GameFramework) Host.content(activity);
        // Every game opens with a dialog, and play begins only after its Play button.
        click(R.id.imageButtonPlay);
    }

    /** Taps a shape and draws frames until it has landed on the target. */
    private void drop(int index) throws Exception {
        tapShape(index);
        // The 200 ms lets the drop run its course before the single frame that moves the shape and
        // reports the drop.
        Thread.sleep(200);
        Host.frame(game);
    }

    private void tapShape(int index) throws Exception {
        GameShape shape = shapes()[index];
        // Taps the shape's centre, from its current position and size.
        Host.tap(game, shape.currentX + shape.width / 2f, shape.currentY + shape.height / 2f);
    }

    /** The first shape, made to share the target's colour, or to share nothing with it. */
    private int matching(boolean match) throws Exception {
        GameShapeProperties properties = shapes()[0].gameShapeProperties;
        properties.color = match ? target().color : 0xFF000001;
        // For a miss, the type becomes whichever of CIRCLE and SQUARE the target is not, so the
        // type never matches either.
        properties.typeShape = match ? target().typeShape : (target().typeShape == TypeShape.CIRCLE ? TypeShape.SQUARE : TypeShape.CIRCLE);
        // Always returns 0, so drop(matching(...)) drops the first shape that was just changed.
        return 0;
    }

    private GameShapeProperties target() throws Exception {
        return ((TargetShape) field("targetShape")).gameShapeProperties;
    }

    private GameShape[] shapes() throws Exception {
        return (GameShape[]) field("gameShape");
    }

    private ScoreBoard scoreBoard() throws Exception {
        return (ScoreBoard) field("scoreBoard");
    }

    private GameContext gameContext() throws Exception {
        return (GameContext) field("gameContext");
    }

    /**
     * Every read of game state goes through reflection on GameFramework's private fields, so
     * renaming one breaks these tests at run time, not at compile time.
     */
    private Object field(String name) throws Exception {
        Field field = GameFramework.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    private Dialog dialog() {
        // The most recently shown dialog, so title(), message() and click() act on whichever
        // dialog the game showed last.
        return ShadowDialog.getLatestDialog();
    }

    private String title() {
        return ((TextView) dialog().findViewById(R.id.dialog_textView_tittle)).getText().toString();
    }

    private String message() {
        return ((TextView) dialog().findViewById(R.id.dialog_textView_message)).getText().toString();
    }

    private void click(int id) {
        dialog().findViewById(id).performClick();
    }
}
