/*
 * Draws a grid of level buttons for one mode on a SurfaceView and starts the level the user taps.
 * The constructor reads the Mode from the hosting LevelActivity's intent and loads its levels
 * after applying the user's goals. It then lays out one LevelShape per level in five columns sized
 * from the display width. The grid is drawn when the surface is created, and touches are matched
 * against the shapes' bounds, with only enabled levels reacting. When the view leaves the window,
 * the shapes are recycled and the arrays cleared.
 */
package com.prilevik.encadena;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.prilevik.encadena.config.Configurator;
import com.prilevik.encadena.config.Level;
import com.prilevik.encadena.config.Mode;
import com.prilevik.encadena.shapes.BackgroundLogo;
import com.prilevik.encadena.shapes.LevelShape;
import com.prilevik.encadena.utils.preferences.Preferences;

/**
 * Surface View which hosts the level selectors for a given mode/planet
 */
public class LevelFramework extends SurfaceView implements
        SurfaceHolder.Callback {
    private Context context;

    /**
     * Number of buttons per row; the button size and every button position are derived from it.
     */
    private int levelsDisplayColumns = 5;

    /**
     * Display size in pixels, set in the constructor and updated by onSizeChanged.
     */
    int screenW;
    int screenH;

    /**
     * shapeLevels[i] is the button for levels[i]; drawing and the touch test index both arrays
     * together.
     */
    private LevelShape[] shapeLevels;
    private Level[] levels;
    private Mode mode;

    public LevelFramework(Context context) {
        super(context);
        this.context = context;

        // The context must be a LevelActivity whose intent carries a serializable Mode under
        // "Mode", the key ModesActivity writes; the layout below uses both mode and levels.
        Bundle extras = ((LevelActivity) context).getIntent().getExtras();
        if (extras != null) {
            this.mode = (Mode) extras.getSerializable("Mode");
            Configurator configurator = new Configurator();

            configurator.fillUserGoals(context, new Mode[]{mode});
            this.levels = configurator.getModeLevels(getContext(), mode);
        }

        // Get screen dimensions
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;

        // Margins
        float levelMarginPercentX = 0.02f;
        float levelsExtenalMarginPercentX = 0.04f;
        // Both margins scale with screen width: 2% between buttons and 4% around the grid.
        float levelMarginX = screenW * levelMarginPercentX;
        float levelsExternalMarginX = screenW * levelsExtenalMarginPercentX;

        // Auto sizes
        int levelSize = (int) (((screenW - 2 * levelsExternalMarginX) + (levelMarginX)) / levelsDisplayColumns - levelMarginX);

        // Create level shapes
        shapeLevels = new LevelShape[mode.levelsCount];
        // Button size is the width left after the outer margins, shared among five buttons and
        // four gaps. At 1080 pixels the margins are 21.6 and 43.2, so size = (1080 - 86.4 + 21.6)
        // / 5 - 21.6 = 181. Rows fill left to right, so index 7 sits in column 2, row 1, at x = 2
        // * 202.6 + 43.2 = 448 and y = 202.6 + 43.2 = 245. levels must hold at least
        // mode.levelsCount entries.
        for (int index = 0; index < mode.levelsCount; index++) {
            Level level = levels[index];

            int column = index % levelsDisplayColumns;
            int row = index / levelsDisplayColumns;
            int x = (int) (column * (levelSize + levelMarginX) + levelsExternalMarginX);
            int y = (int) (row * (levelSize + levelMarginX) + levelsExternalMarginX);

            shapeLevels[index] = new LevelShape(
                    context,
                    x,
                    y,
                    24,
                    levelSize,
                    levelSize,
                    Integer.toString(level.number),
                    0,
                    mode.mainColor,
                    mode.auxColor,
                    level.enabled);
        }

        setFocusable(true);
        // Registers for surface callbacks; the grid is drawn in surfaceCreated.
        getHolder().addCallback(this);
    }

    /**
     * Only the stored dimensions change; the button positions computed in the constructor are not
     * recomputed.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenW = w;
        screenH = h;

    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, so a level starts on the first touch rather than on
        // release.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Detect touch
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Hit test with inclusive edges against each shape's current position and size; a
                // touch on a disabled level or between buttons does nothing.
                for (int index = 0; index < shapeLevels.length; index++) {
                    LevelShape shape = shapeLevels[index];
                    Level level = levels[index];

                    if (level.enabled) {
                        if (x >= shape.currentX
                                && x <= shape.currentX + shape.width) {
                            if (y >= shape.currentY
                                    && y <= shape.currentY + shape.height) {
                                Configurator configurator = new Configurator();
                                configurator.gotoPlayLevel(context, mode, level);
                            }
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
    }


    @Override
    @SuppressLint({"DrawAllocation", "WrongCall"})
    protected void onDraw(Canvas canvas) {
        // Repaints the whole surface: first the texture bitmap at the top-left corner or a flat
        // preferred colour, then every level shape on top.
        super.onDraw(canvas);

        // Set background
        if (Preferences.isBackgoundTextureEnabled(getContext())) {
            Bitmap background = BackgroundLogo.getBitmap(getContext());
            canvas.drawBitmap(background, 0, 0, null);
        } else {
            canvas.drawColor(Preferences.getBackgoundColor(getContext()));
        }

        // Render levels shapes
        for (int index = 0; index < mode.levelsCount; index++) {
            shapeLevels[index].onDraw(canvas);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * Draws the grid once when the surface appears; the locked canvas must go back through
     * unlockCanvasAndPost for the frame to show.
     */
    @Override
    @SuppressLint("WrongCall")
    public void surfaceCreated(SurfaceHolder holder) {
        Canvas canvas = holder.lockCanvas(null);
        // onDraw is called directly with the holder's canvas, which is why WrongCall is
        // suppressed.
        onDraw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Release all native resources once the grid leaves the window; a surface that is only
        // destroyed may be created again on this same view.
        mode = null;

        // Each shape's recycle runs before its reference is dropped.
        for (int index = 0; index < shapeLevels.length; index++) {
            shapeLevels[index].recycle();
            shapeLevels[index] = null;
        }

        // Only the entries are cleared; both arrays stay allocated.
        for (int index = 0; index < levels.length; index++) {
            levels[index] = null;
        }
    }
}
