/*
 * Builds one square bitmap, filled with the stored background colour and tiled with a LogoShape
 * image, and keeps it in static fields shared by every instance. Each constructor call replaces
 * that buffer, getBitmap builds it from the display size when absent, onDraw paints it with a
 * looping offset, and recycle frees it so the next getBitmap rebuilds it.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.utils.preferences.Preferences;

/**
 * Multiple logos in background painted as a bitmap in the internal buffer
 */
@SuppressLint("ViewConstructor")
public class BackgroundLogo extends View {


	// Internal buffer for background
	private static Bitmap bufferBitmap;
	private static Canvas bufferCanvas;
	// Animation
	private long timeAnimationDuration = 0; // msegs to reproduce animation
	private long timeAnimationStart;
	private int currentX = 0;
	private int currentY = 0;
	private int distanceX;
	private int distanceY;

	/**
	 * Constructor
	 */
	public BackgroundLogo(Context context, int width, int height,
			int margenSup, int margenLat, int tamanyo, int thickness,
			int colorTriang, int colorCirc, int colorCuad, int colorFondo,
			float attenuation, float brightness, float resolution,
			long timeAnimation) 
	{
		super(context);

		// Initialize parameters
		this.timeAnimationDuration = timeAnimation; 
		this.timeAnimationStart = System.currentTimeMillis();

		// The square side is 1.2 times the larger dimension, so 1080 by 1920 gives 2304.
		int bufferSize = (int) (Math.max(width,height) * 1.2);
		
		// Internal buffer
		bufferBitmap = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(bufferBitmap);

		// Background color
		bufferCanvas.drawColor(colorFondo);

		// Logo
		distanceX = (int)(tamanyo * 2.5);
		// Tile steps from the logo size: a size of 108 gives 270 by 194 pixels; onDraw shifts by
		// at most one step.
		distanceY = (int)(tamanyo * 1.8);
		LogoShape logo = new LogoShape(context,0,0,tamanyo,thickness,colorTriang,colorCirc,colorCuad,
				attenuation,brightness,resolution);

		// Tile difuminado
		for(int x=0;x<width*1.5;x=x+distanceX) {
			for(int y=0;y<height*1.5;y=y+distanceY) {
				bufferCanvas.drawBitmap(logo.getBitmap(), x, y, null); 
			}
		}
		
	}


	/**
	 * @return Current bitmap to use as background
	 */
	public static Bitmap getBitmap(Context context) {
		try {
			// Only the first call, or the first after recycle, pays for building the buffer.
			if (bufferBitmap==null) {
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);
				int ancho = metrics.widthPixels;
				int alto = metrics.heightPixels;
				createBackgroundLogo(context,ancho,alto);
			}
			return bufferBitmap;
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// A zero duration keeps the offsets at 0 and avoids a modulo by zero.
		if (timeAnimationDuration > 0) {
			// How mutch time passed
			long timeNow = System.currentTimeMillis();
			// With 3000 ms and 4500 ms elapsed, delta is 1500 and perc 0.5, so the image shifts
			// half a tile.
			float timeDelta = (timeNow - timeAnimationStart) % timeAnimationDuration;
			float perc = timeDelta / timeAnimationDuration;
			// Spatial increment
			currentX = (int) (distanceX * perc);
			currentY = (int) (distanceY * perc);
		}

		// Draw
		canvas.drawBitmap(bufferBitmap,-currentX,-currentY,null);

	}

	/**
	 * Let system free the memory related to the background image
	 */
	public static void recycle() {

		bufferCanvas = null;
		if (bufferBitmap != null) {
			bufferBitmap.recycle();
		}
		bufferBitmap = null;

	}

		
	/**
	 * Logo size and line thickness scale with width: 1080 gives 108 and 21.
	 */
	public static BackgroundLogo createBackgroundLogo(Context context,int ancho,int alto) {
		return new BackgroundLogo(context,
				ancho,alto,10,200,ancho/10,ancho/50,
				ColorConstants.PURPLE_TRANSPA,
				ColorConstants.BLUE_TRANSPA,
				ColorConstants.GREEN_TRANSPA,
				Preferences.getBackgoundColor(context),
				0.9f,1.2f,24.1f,3000);
	}


}
