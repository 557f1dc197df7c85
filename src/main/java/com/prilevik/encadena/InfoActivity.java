/*
 * Builds the instructions screen: it inflates the layout, wraps it through getLayout so it also
 * gets the banner ad, and fills the views with generated images. The display size read in onCreate
 * is stored in screenW and screenH, and every image is sized as a fraction of it, so those fields
 * must be set before the create methods run. The background is either a half-transparent texture
 * cropped to the screen or a flat preferred colour. The version label is filled from package info,
 * and two text blocks get clickable links.
 */
package com.prilevik.encadena;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.enums.TypeButton;
import com.prilevik.encadena.enums.TypeShape;
import com.prilevik.encadena.shapes.BackgroundLogo;
import com.prilevik.encadena.shapes.ButtonImage;
import com.prilevik.encadena.shapes.GameShape;
import com.prilevik.encadena.shapes.TextShape;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.prilevik.rubberbands.R;

/**
 * Activity responsible of host the instructions and also fill its control
 */
public class InfoActivity extends ActivityAdsBase {

    /**
     * Display size in pixels, read once in onCreate and used for every image size below.
     */
    private int screenW;
    private int screenH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rubberView = inflater.inflate(R.layout.activity_info, null);

        // This must come before findViewById, because the views can only be found once the wrapped
        // layout is the content view.
        setContentView(getLayout(rubberView));

        //Screen info
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Reads the full display size, not the size of this view, so images scale with the screen.
        wm.getDefaultDisplay().getMetrics(metrics);
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;

        // Set background
        if (Preferences.isBackgoundTextureEnabled(this)) {
            // Texture
            ImageView background = (ImageView) findViewById(R.id.info_imageView_Background);
            // An alpha of 128 out of 255 draws the texture at about half opacity.
            background.setAlpha(128);

            // Crops the texture from its top-left corner to exactly screenW by screenH;
            // Bitmap.createBitmap throws IllegalArgumentException if the source bitmap is smaller
            // than that.
            background.setImageBitmap(Bitmap.createBitmap(BackgroundLogo
                    .getBitmap(this), 0, 0, screenW, screenH));

        } else {
            // Flatcolor
            FrameLayout mainLayout = (FrameLayout) findViewById(R.id.info_framelayaout_main);
            mainLayout.setBackgroundColor(Preferences.getBackgoundColor(this));
        }

        // Version
        TextView version = (TextView) findViewById(R.id.info_textView_Version);

        try {
            // Shows the package version name after "v "; if the lookup fails, the label keeps its
            // layout text.
            version.setText("v " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // set links
        TextView info1 = (TextView) findViewById(R.id.info_TextView_1);
        TextView info6 = (TextView) findViewById(R.id.info_TextView_6);

        // Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in
        // these texts tappable.
        Linkify.addLinks(info1, Linkify.ALL);
        Linkify.addLinks(info6, Linkify.ALL);

        // Create title
        createTitle();

        // Create samples
        createSample2();
        createSample1();
        createSample3();

        // Create button
        createButtons();
    }

    /**
     * Renders the app name as a TextShape bitmap half the screen wide and 13% of its height, in
     * red, green and blue. On a 1080 by 1920 screen that gives 540 by 249 pixels, since 1920 *
     * 0.13 = 249.6 truncates to 249.
     */
    private void createTitle() {
        ImageView logo = (ImageView) findViewById(R.id.info_imageView_Encadena);
        int[] colors = new int[]{ColorConstants.RED, ColorConstants.GREEN, ColorConstants.BLUE};

        TextShape textShape = new TextShape(
                this,
                0,
                0,
                Color.WHITE,
                (int) (screenW * 0.5),
                (int) (screenH * 0.13),
                getString(R.string.app_name),
                0f,
                colors,
                true,
                false,
                true,
                (int) (screenW * 0.1), false);
        // The transparent background lets only the drawn bitmap show over the screen background.
        logo.setBackgroundColor(Color.TRANSPARENT);
        logo.setImageBitmap(textShape.getBitmap());
    }

    /**
     * Sample images are squares with sides of 15% of the screen width, for example 162 pixels on a
     * 1080-pixel-wide screen; this one fills the first two views with a red triangle and a red
     * circle.
     */
    private void createSample1() {
        ImageView sample1 = (ImageView) findViewById(R.id.info_imageView_1);
        ImageView sample2 = (ImageView) findViewById(R.id.info_imageView_2);

        GameShape shape1 = new GameShape(this, 0, 0, (int) (screenW * 0.15),
                (int) (screenW * 0.15), TypeShape.TRIANGLE,
                ColorConstants.RED, false);
        GameShape shape2 = new GameShape(this, 0, 0, (int) (screenW * 0.15),
                (int) (screenW * 0.15), TypeShape.CIRCLE,
                ColorConstants.RED, false);

        sample1.setBackgroundColor(Color.TRANSPARENT);
        sample1.setImageBitmap(shape1.getBitmap());
        sample2.setBackgroundColor(Color.TRANSPARENT);
        sample2.setImageBitmap(shape2.getBitmap());

    }

    /**
     * Fills the third and fourth image views with blue and orange squares at the same sample size.
     */
    private void createSample2() {
        ImageView sample3 = (ImageView) findViewById(R.id.info_imageView_3);
        ImageView sample4 = (ImageView) findViewById(R.id.info_imageView_4);

        GameShape shape3 = new GameShape(this, 0, 0, (int) (screenW * 0.15),
                (int) (screenW * 0.15), TypeShape.SQUARE, ColorConstants.BLUE, false);
        GameShape shape4 = new GameShape(this, 0, 0, (int) (screenW * 0.15),
                (int) (screenW * 0.15), TypeShape.SQUARE, ColorConstants.ORANGE, false);

        sample3.setBackgroundColor(Color.TRANSPARENT);
        sample3.setImageBitmap(shape3.getBitmap());
        sample4.setBackgroundColor(Color.TRANSPARENT);
        sample4.setImageBitmap(shape4.getBitmap());
    }


    /**
     * Fills the fifth and sixth image views with a yellow diamond and a green leaf at the same
     * sample size.
     */
    private void createSample3() {
        ImageView sample5 = (ImageView) findViewById(R.id.info_imageView_5);
        ImageView sample6 = (ImageView) findViewById(R.id.info_imageView_6);

        GameShape shape5 = new GameShape(this, 0, 0, (int) (screenW * 0.15),
                (int) (screenW * 0.15), TypeShape.DIAMOND,
                ColorConstants.YELLOW, false);
        GameShape shape6 = new GameShape(this, 0, 0, (int) (screenW * 0.15),
                (int) (screenW * 0.15), TypeShape.LEAF, ColorConstants.GREEN,
                false);

        sample5.setBackgroundColor(Color.TRANSPARENT);
        sample5.setImageBitmap(shape5.getBitmap());
        sample6.setBackgroundColor(Color.TRANSPARENT);
        sample6.setImageBitmap(shape6.getBitmap());
    }

    /**
     * Draws the ranking button image into the seventh image view, using blue and white and an
     * empty text. Its size is 16% of the shorter screen side, so it is the same in either
     * orientation: 1080 by 1920 gives 172 pixels.
     */
    private void createButtons() {
        int size = (int) (Math.min(screenW, screenH) * 0.16);
        ImageView ranking = (ImageView) findViewById(R.id.info_imageView_7);

        ButtonImage rankingButton = new ButtonImage(this, 0, 0, size, size, TypeButton.RANKING, ColorConstants.BLUE, Color.WHITE,
                "");
        ranking.setBackgroundColor(Color.TRANSPARENT);
        ranking.setImageBitmap(rankingButton.getBitmap());
    }

}
