/*
 * Full-screen start menu drawn on a SurfaceView. The constructor measures the display and builds
 * the background logo, title, seven buttons and a LogoShape, each sized as a fraction of the
 * screen. surfaceCreated starts a WorkingThread with the holder and this view, and
 * surfaceDestroyed stops it and waits for it to end. onDraw paints either the texture or a plain
 * colour and then every shape on top of it. onTouchEvent hit-tests each press against the button
 * rectangles and either opens another screen, opens a share chooser or a store search, or finishes
 * StartActivity.
 */
package com.prilevik.encadena;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.enums.TypeButton;
import com.prilevik.encadena.interfaces.Workable;
import com.prilevik.encadena.shapes.BackgroundLogo;
import com.prilevik.encadena.shapes.ButtonImage;
import com.prilevik.encadena.shapes.LogoShape;
import com.prilevik.encadena.shapes.TextShape;
import com.prilevik.encadena.threads.WorkingThread;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.prilevik.rubberbands.R;

/**
 * Clase extendida de SurfaceView encargado de mostrar los graficos en cada ciclo de juego
 *
 */
@SuppressLint("WrongCall")
public class StartFramework extends SurfaceView implements SurfaceHolder.Callback, Workable {

	/**
	 * Comes from the static BackgroundLogo.createBackgroundLogo and is drawn only while the
	 * texture preference is enabled.
	 */
	private BackgroundLogo backgroundLogo;
	private TextShape title;
	private ButtonImage buttonConfig;
	private ButtonImage buttonPlay;
	private ButtonImage buttonRanking;
	private ButtonImage buttonInfo;
	private ButtonImage buttonShare;
	private ButtonImage buttonLink;
	private ButtonImage buttonExit;
	private LogoShape logo;
	
	/**
	 * Replaced on every surfaceCreated, so onTouchEvent and surfaceDestroyed always act on the
	 * thread of the current surface.
	 */
	WorkingThread thread;
	int screenW;
	int screenH;
	int shapeWidht, shapeHeight;
	long now; 

	
	/**
	 *  Crea todos los objetos del framework
	 * @param context
	 */
	public StartFramework(Context context) {
		super(context);
		
		// Kept for the touch handler, which starts every other activity through it.
		this.context = context;
    	DisplayMetrics dm = new DisplayMetrics();
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(dm);
    	screenW = dm.widthPixels;
    	// All shape sizes below are computed from these values once, in this constructor.
    	screenH = dm.heightPixels; 

		
		backgroundLogo = BackgroundLogo.createBackgroundLogo(context, screenW, screenH);
		int[] colors = {ColorConstants.RED, ColorConstants.GREEN, ColorConstants.BLUE};
		String textTitle = getContext().getString(R.string.app_name);
		// The title starts at a 5% margin and is 90% wide and 12% tall; on 1080x1920 that gives x
		// 54, y 96, width 972 and height 230.
		title = new TextShape(context, (int)(screenW*0.05), (int)(screenH*0.05), Color.WHITE, (int)(screenW*0.9), (int)(screenH*0.12), textTitle, 0.0f, colors, true, false, true, (int)(screenW*0.1), false);
		// crear boton configuración
		int buttonImageHeight  = (int)(Math.min(screenW, screenH) * 0.16);
		// The four main buttons share the row at 72% height, at x of 3%, 27%, 51% and 75%, each
		// with a side of 16% of the shorter screen side; on 1080x1920 that gives a side of 172 at
		// y 1382 and x 32, 291, 550 and 810, so 259 px steps leave gaps. Share and games sit at
		// 55% height, and exit is half size in the top-right corner.
		buttonConfig = new ButtonImage(getContext(), (int)(screenW*0.03), (int)(screenH*0.72), buttonImageHeight, buttonImageHeight, TypeButton.CONFIG, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_config));
		// crear boton PLAY
		buttonPlay = new ButtonImage(getContext(), (int)(screenW*0.27), (int)(screenH*0.72), buttonImageHeight, buttonImageHeight, TypeButton.PLAY, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_play));
		// crear boton RANKING
		buttonRanking = new ButtonImage(getContext(), (int)(screenW*0.51), (int)(screenH*0.72), buttonImageHeight, buttonImageHeight, TypeButton.RANKING, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_ranking));
		// crear boton INFORMACION
		buttonInfo = new ButtonImage(getContext(), (int)(screenW*0.75), (int)(screenH*0.72), buttonImageHeight, buttonImageHeight, TypeButton.INFORMATION, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_info));
		// crear boton COMPARTIR
		buttonShare = new ButtonImage(getContext(), (int)(screenW*0.75), (int)(screenH*0.55), buttonImageHeight, buttonImageHeight, TypeButton.SHARE, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_share));
		// creat boton MIS JUEGOS
		buttonLink = new ButtonImage(getContext(), (int)(screenW*0.03), (int)(screenH*0.55), buttonImageHeight, buttonImageHeight, TypeButton.LINK, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_games));
		// crear boton EXIT
		buttonExit = new ButtonImage(getContext(), screenW - buttonImageHeight/2, 0, buttonImageHeight/2, buttonImageHeight/2, TypeButton.EXIT, ColorConstants.BLUE, Color.WHITE, "");
		// Crea objeto Logo
		createLogo(context);
		
		// Registering the callback makes the surface lifecycle start and stop the thread.
		getHolder().addCallback(this);
		setFocusable(true);	

	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the stored size changes here; the shapes keep the positions and sizes they were
		// given in the constructor.
		screenW = w;
		screenH = h;
		
	}
	
	/**
	 * Evento para gestionar todas las pusaciones en la pantalla
	 */
	public synchronized boolean onTouchEvent(MotionEvent ev) {
		// gestión según el tipo de botón pulsado
		switch(ev.getAction()) {
		// pulsando
		case MotionEvent.ACTION_DOWN :
			// obtener coordenadas de la presión
			int tx = (int)ev.getX();
			int ty = (int)ev.getY();
			// Each test is inclusive on all four edges, and the first matching button wins in the
			// order play, ranking, share, games, info, config, exit; only ACTION_DOWN is handled.
			if(tx >= buttonPlay.x && tx <= buttonPlay.x + buttonPlay.width && ty >= buttonPlay.y && ty<= buttonPlay.y +buttonPlay.height) {
				// acaba suprocess
				thread.setRunning(false);
				// ir a la selección de modos
				Intent evalIntent = new Intent(context, ModesActivity.class);
			    context.startActivity(evalIntent);
			} else if(tx >= buttonRanking.x && tx <= buttonRanking.x + buttonRanking.width && ty >= buttonRanking.y && ty<= buttonRanking.y +buttonRanking.height) {
				// acaba el process
				thread.setRunning(false);
				// ir al ranking
				Intent evalIntent = new Intent(context, RankingActivity.class);
			    context.startActivity(evalIntent);
			} else if(tx >= buttonShare.x && tx <= buttonShare.x + buttonShare.width && ty >= buttonShare.y && ty<= buttonShare.y +buttonShare.height) {
				// The share and games paths leave the thread running, unlike the paths that open
				// this app's own activities.
				String packageName = context.getPackageName();
				// compartir con Intent
				Intent sendIntent = new Intent();
			    sendIntent.setAction(Intent.ACTION_SEND);
			    // The shared text is the store page address built from this app's package name.
			    String value  = "https://play.google.com/store/apps/details?id="+ packageName;		    
			    sendIntent.putExtra(Intent.EXTRA_TEXT, value);
			    sendIntent.setType("text/plain");
			    context.startActivity(Intent.createChooser(sendIntent, this.getResources().getText(R.string.start_send_to)));
			} else if(tx >= buttonLink.x && tx <= buttonLink.x + buttonLink.width && ty >= buttonLink.y && ty<= buttonLink.y +buttonLink.height) {
				// ir al Market con Intent
			    Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setData(Uri.parse("market://search?q=pub:Sample Publisher"));
			    context.startActivity(i);
			} else if(tx >= buttonInfo.x && tx <= buttonInfo.x + buttonInfo.width && ty >= buttonInfo.y && ty<= buttonInfo.y +buttonInfo.height) {
				// acaba el process
				thread.setRunning(false);
				// ir a la info del juego
				Intent evalIntent = new Intent(context, InfoActivity.class);
			    context.startActivity(evalIntent);
			} else if(tx >= buttonConfig.x && tx <= buttonConfig.x + buttonConfig.width && ty >= buttonConfig.y && ty<= buttonConfig.y +buttonConfig.height) {
				// acaba el process
				thread.setRunning(false);
				// ir a la configuración
				Intent evalIntent = new Intent(context, PreferencesActivity.class);
			    context.startActivity(evalIntent);
			} else if(tx >= buttonExit.x && tx <= buttonExit.x + buttonExit.width && ty >= buttonExit.y && ty<= buttonExit.y +buttonExit.height) {
				// salir de l aplicación
				((StartActivity) getContext()).finish();
			}

		}

		// Returning true for every event keeps the later events of the same gesture coming to this
		// view, where they are ignored.
		return true;
	}
		
    public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      
  	  // The preference is read on every draw, so a change of texture or colour shows without
  	  // rebuilding the view.
  	  if(Preferences.isBackgoundTextureEnabled(getContext())) {
		  backgroundLogo.onDraw(canvas);
	  } else {
		  canvas.drawColor(Preferences.getBackgoundColor(getContext()));
	  }
  	  
  	  // dibujar las figuras
      title.onDraw(canvas);
      // The order sets the layering: the background first, then the title, the logo and the
      // buttons on top.
      logo.onDraw(canvas);
      buttonConfig.onDraw(canvas);
      buttonPlay.onDraw(canvas);
      buttonRanking.onDraw(canvas);
      buttonInfo.onDraw(canvas);
      buttonShare.onDraw(canvas);
      buttonLink.onDraw(canvas);
      buttonExit.onDraw(canvas);
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made for each surface, since a finished Thread cannot be started again;
		// the running flag is set before start().
		thread= new WorkingThread(getHolder(), this);

		thread.setRunning(true);
		thread.start();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop retries join() after any interrupt, so this method returns only once the thread
		// has ended.
		boolean retry = true;
		thread.setRunning(false);
		
		// mientras el hilo esta vivo esperar a que termine
		while(retry) {
			try{
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				
			}
		}
	}
	
	// Creamos Logo
	private void createLogo(Context context) {
	    // Logo geometry on 1080x1920: border 162, width 1080/2.1 - 162 = 352, height 52 (15% of
	    // the width) and y 518 (27% of the height); it must run after the screen size is known.
	    int border = (int) (screenW*0.15);
	    int rectangleWidth = (int) ((screenW / 2.1) - border );
	    int rectangelPossitionY = (int) (screenH * 0.27);
	    int rectangleHeight = (int) (rectangleWidth *0.15);
		logo = new LogoShape(context, border, rectangelPossitionY, rectangleWidth, rectangleHeight, ColorConstants.PURPLE, ColorConstants.BLUE, ColorConstants.GREEN, 0.4f, 10.0f, 4.1f);
	}

	private Context context;
	int framesCount=0;
	int framesCountAvg=0;
	long framesTimer=0;
	long timeNow;
	long timePrev=0;
	long timePrevFrame=0;
	long timeDelta;
	boolean gaming = true;
}
