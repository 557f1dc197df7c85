/*
 * Shows one tappable button per game mode, each an image from ShapesFactory with the mode's name,
 * colours and progress count. onCreate wraps the inflated layout through getLayout for the banner,
 * reads the display size, sets the background and renders the buttons. onRestart renders them
 * again so the counts reflect progress made in the meantime. Tapping a multi-level mode opens
 * LevelActivity, and tapping a single-level mode plays its first level directly.
 */
package com.prilevik.encadena;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilevik.encadena.config.Configurator;
import com.prilevik.encadena.config.Level;
import com.prilevik.encadena.config.Mode;
import com.prilevik.encadena.shapes.BackgroundLogo;
import com.prilevik.encadena.shapes.ModeShape;
import com.prilevik.encadena.utils.Formater;
import com.prilevik.encadena.utils.ShapesFactory;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.prilevik.rubberbands.R;

/**
 * Activity hosting the different modes (planets) layout
 */
public class ModesActivity extends ActivityAdsBase {
    /**
     * Reloaded on every render; click handlers look modes up here by index, so the array must
     * match the order of the buttons in the layout.
     */
    private Mode[] modes;
    private ModeShape[] modeShapes;

    /**
     * Display size in pixels, used to size the mode shapes and the gap between buttons.
     */
    private int screenW;
    private int screenH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rubberView = inflater.inflate(R.layout.activity_modes, null);

        setContentView(getLayout(rubberView));

        // Get screen size
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;

        // Set background
        setBackground();

        // Render modes
        renderModes();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Render modes
        renderModes();
    }

    /**
     * Uses the texture cropped to screen size when enabled, otherwise the flat preferred colour;
     * no alpha is applied here.
     */
    private void setBackground() {
        if (Preferences.isBackgoundTextureEnabled(this)) {
            // Texture
            ImageView background = (ImageView) findViewById(R.id.modes_imageView_Background);
            background.setImageBitmap(Bitmap.createBitmap(BackgroundLogo
                    .getBitmap(this), 0, 0, screenW, screenH));

        } else {
            // Flatcolor
            FrameLayout mainLayout = (FrameLayout) findViewById(R.id.modes_framelayaout_main);
            mainLayout.setBackgroundColor(Preferences.getBackgoundColor(this));
        }
    }

    /**
     * Rebuilds every button from fresh mode data; removeAllViews comes first so a call from
     * onRestart replaces the buttons instead of adding a second set.
     */
    private void renderModes() {
        Configurator configurator = new Configurator();
        String count = "";
        ShapesFactory shapesFactory = new ShapesFactory();

        modes = configurator.getAllModes(this);
        modeShapes = new ModeShape[modes.length];

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.modes_linear_layout_main);
        mainLayout.removeAllViews();

        // Create mode shapes
        for (int index = 0; index < modes.length; index++) {
            Mode mode = modes[index];

            // Multi-level modes show completed over total, so 3 of 20 reads "3/20"; single-level
            // modes show only the completed count, such as "5".
            if (!mode.monoLevel) {
                count = mode.itemsCompleted + "/" + mode.levelsCount;

                if (mode.itemsCompleted == mode.levelsCount) {
                    Formater.getTime(mode.totalTimeDecimes, mode.useExtendedPrecision);
                }
            } else {
                count = String.valueOf(mode.itemsCompleted);

                if (mode.itemsCompleted > 0) {
                    Formater.getTime(mode.totalTimeDecimes, mode.useExtendedPrecision);
                }
            }

            modeShapes[index] = shapesFactory.getMode(
                    mode.name,
                    mode.mainColor,
                    mode.auxColor,
                    Color.WHITE,
                    count,
                    0,
                    screenW,
                    screenH,
                    0.03f,
                    0.125f, this);
            // The index lets the click handler find the same mode in modes.
            createMode(mainLayout, modeShapes[index], index);
        }
    }

    /**
     * Appends the mode image to parent as an ImageButton with a transparent background and a top
     * gap of 3% of screen width, which is 32 pixels at 1080.
     */
    private void createMode(LinearLayout parent, ModeShape modeShape,
                            final int modeIndex) {
        ImageButton button = new ImageButton(this);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setImageBitmap(modeShape.getBitmap());
        button.setPadding(0, (int) (screenW * 0.03f), 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeClick(modeIndex);
            }
        });

        parent.addView(button);
    }

    /**
     * A multi-level mode opens LevelActivity with the Mode serialized under "Mode", the key
     * LevelFramework reads back. A single-level mode skips level selection and starts the first
     * level that getModeLevels returns.
     */
    private void modeClick(int modeIndex) {
        Mode mode = modes[modeIndex];

        if (!mode.monoLevel) {
            Intent intent = new Intent(this, LevelActivity.class);
            intent.putExtra("Mode", mode);
            startActivity(intent);
        } else {
            Configurator configurator = new Configurator();
            Level level = configurator.getModeLevels(this, mode)[0];
            configurator.gotoPlayLevel(this, mode, level);
        }
    }
}
