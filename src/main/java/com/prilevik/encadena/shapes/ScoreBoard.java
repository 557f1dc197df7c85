/*
 * A View that shows the player's hit count, a game clock and a countdown bar that refills on each
 * hit, and notifies listeners when the bar runs out or the game time is used up. Each frame,
 * onDraw advances the clock from timeFirstFrame and rebuilds the countdown bar from timeLastHit.
 * It rebuilds the text layer only when the hits or the clock have changed, then draws both layers.
 * start must run before the clock and bar move; pause and resume shift both reference times so the
 * paused span is not counted.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.View;

import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.events.LevelCompletedEvent;
import com.prilevik.encadena.events.TimeCompletedEvent;
import com.prilevik.encadena.events.TimeOutEvent;
import com.prilevik.encadena.utils.Formater;
import com.prilevik.rubberbands.R;

import java.util.Enumeration;
import java.util.Vector;

@SuppressLint("ViewConstructor")
public class ScoreBoard extends View {
	
	private boolean useExtendedPrecision;
	private Context context;
		
	private boolean deactivateTimer;	
	public int width;
	public int height;	
	private int hits;
	private int hitsGoal;
	private int timeUnits;
	private int timeGoal;	
	private int timeUnitsGameTotal;
	public int countDownMilliseconds;
	private boolean remainingTimeCount;
	private int timeUnitsRemaining;
	
	private Paint paintText;	
	private Paint paintCountDown;
	private long timeFirstFrame;
	private boolean running;
	private long pausedMilliseconds;
	private long countBeforePausedMilliseconds;
	private long timeLastHit;	

	private int currentX;
	private int currentY;	
	private int drawedHits;	
	private Canvas bufferCanvas;
	private Bitmap bufferBitmap;
	float barWidth = 0;
	private Canvas countdownCanvas;
	private Bitmap countdownBitmap;

	public ScoreBoard(Context context, int currentX, int currentY, int width,
			int height, int hits, int hitsGoal, int timeGoal,
			int timeUnitsGameTotal, int countDownMilliseconds,
			boolean deactivateTimer, boolean remainingTimeCount,
			boolean useExtendedPrecision) {
		super(context);		
		this.context = context;
		// With extended precision the caller's total is scaled by 10, so 60 gives 60 units of 100
		// ms or 600 units of 10 ms: 6 seconds either way.
		int timeMulti = 1; 
		if(useExtendedPrecision)
			timeMulti = 10; 
		this.running = false;
		this.deactivateTimer = deactivateTimer;
		this.currentX = currentX;
		this.currentY = currentY;
		this.width = width;
		this.height = height;
		this.hits = hits;
		this.hitsGoal = hitsGoal;		
		this.timeUnits = 0;
		this.timeGoal = timeGoal;
		this.timeUnitsGameTotal = timeUnitsGameTotal*timeMulti;
		this.useExtendedPrecision = useExtendedPrecision;	
		this.countDownMilliseconds = countDownMilliseconds;
		this.remainingTimeCount = remainingTimeCount;
		this.timeUnitsRemaining = 0;
		this.timeFirstFrame = System.currentTimeMillis();
		
		// text
		paintText = new Paint();
		// 20 dp is converted to pixels for the screen density, and a stroke of one twentieth of
		// that size thickens the glyphs.
		float textSize = TypedValue.applyDimension(
		        TypedValue.COMPLEX_UNIT_DIP, 20,
		        getResources().getDisplayMetrics());		
		paintText.setTextSize(textSize);
		paintText.setColor(ColorConstants.SCORE_BOARD);
		paintText.setStyle(Paint.Style.FILL_AND_STROKE);
		paintText.setStrokeWidth(textSize/20);
		paintText.setAntiAlias(true);
				
		// contador
		paintCountDown = new Paint();		
		paintCountDown.setAntiAlias(true);
		// The gradient spans the same box the countdown bar is drawn in, so a shorter bar shows
		// less of the green end.
		Shader textShader=new LinearGradient(10, (int)(height*0.75), width-20, (int)(height*0.9),
		        new int[]{Color.YELLOW,Color.GREEN},
		        null, Shader.TileMode.CLAMP);
		paintCountDown.setShader(textShader);
		
		//dibujar por primera vez
		reDraw();
	}

	@Override
	public void onDraw(Canvas canvas) {
		boolean mustRedraw = false;
		
		// procesamos los hits
		int timeDivider = 100;
		// One time unit is 100 ms, or 10 ms with extended precision, matching the scaling of
		// timeUnitsGameTotal.
		if(useExtendedPrecision)
			timeDivider = 10;
		
		if(drawedHits != hits)
		{	
			mustRedraw = true;			
		}
		long timeNow = System.currentTimeMillis();
		long timeDeltaMili = timeNow-timeLastHit;

		// procesamos el tiempo
		if(running)
		{					
			// Elapsed units are taken from the paused-adjusted start, and timeUnits only ever
			// grows.
			int timeDeltaUnits = (int)((timeNow - timeFirstFrame)/timeDivider);
			if(timeDeltaUnits > timeUnits)
			{
				timeUnits = timeDeltaUnits;
				mustRedraw = true;
			}				
			
			//Si el reloj se pone a cero, estamos en tiempo muerto dibujamos el contador de tiempo muerto.
			if(timeUnitsGameTotal > 0)
			{			
				if(timeUnits>=timeUnitsGameTotal && remainingTimeCount)
				{
					// This converts what is left of the countdown since the last hit into units,
					// clamped at zero: with 3000 ms, 1200 ms since the hit and 100 ms units, it is
					// 18. While this condition holds, the event fires on every frame.
					timeUnitsRemaining = (int)(Math.max(countDownMilliseconds - timeDeltaMili, 0)/timeDivider);
					mustRedraw = true;
					fireTimeCompletedEvent();
				}
			}				
		}
		
		// Example: with 5000 ms and 2000 ms since the last hit, 0.6 is passed and the bar fills
		// 60% of its track.
		reDrawCountDown(1 - (float)timeDeltaMili/(float)countDownMilliseconds);
		
		if(mustRedraw)			
			reDraw();
		
		// The bar layer is drawn first, so the translucent text layer lies over it.
		canvas.drawBitmap(countdownBitmap, currentX, currentY, null);
		canvas.drawBitmap(bufferBitmap, currentX, currentY, null);
	}	
	
	public void hitShape()
	{		
		hits++;
		// Moving this stamp refills the countdown bar on the next frame.
		timeLastHit = System.currentTimeMillis();
	}
	
	public int getHits()
	{
		return hits;
	}
	
	public int getTimeUnits()
	{
		// In remaining-time mode, this returns the countdown units left after game time ran out,
		// not the elapsed clock.
		if(remainingTimeCount)
			return timeUnitsRemaining;
		else
			return timeUnits;
	}
	
	public void start()
	{
		timeFirstFrame = System.currentTimeMillis();
		// Starting the last hit at the start time begins the countdown bar full.
		timeLastHit = timeFirstFrame;
		running = true;
	}
	
	public void resume()
	{
		// Shifting the start by the length of the pause keeps paused time out of the clock.
		timeFirstFrame += System.currentTimeMillis() - countBeforePausedMilliseconds;
		// This restores the time since the last hit that was saved by pause, so the bar continues
		// where it stopped.
		timeLastHit = System.currentTimeMillis() - pausedMilliseconds;
		running = true;
	}
	
	public void pause()
	{
		running = false;
		// Both values are captured together so resume can rebuild the two reference times.
		pausedMilliseconds = System.currentTimeMillis() - timeLastHit;
		countBeforePausedMilliseconds = System.currentTimeMillis();
	}
	
	/**
	 * Frees both off-screen bitmaps and drops their references; onDraw draws bufferBitmap, which
	 * is rebuilt only by reDraw.
	 */
	public void recycle()
	{
		bufferCanvas = null;
		bufferBitmap.recycle();		
		bufferBitmap = null;
		countdownCanvas = null;
		countdownBitmap.recycle();		
		countdownBitmap = null;
	}
	
	public boolean IsRunning()
	{
		return this.running;
	}
	
	@SuppressLint("SimpleDateFormat")
	private void reDraw() {	
		// A new bitmap is allocated on every redraw; 0x80 alpha makes the white panel half
		// transparent.
		bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(bufferBitmap);
		bufferCanvas.drawColor(Color.parseColor("#80FFFFFF"));
		
		String hitsText = context.getText(R.string.score_hits) + " " + hits;
				
	    // The goal is shown as "/goal" only when it is positive.
	    if(hitsGoal > 0)
	    	hitsText += "/" + hitsGoal;
	    
	    bufferCanvas.drawText(hitsText, (float) (width*0.05), height*0.4f,paintText);	
	    
	    String timeText; 
	       
	    // In remaining mode this shows the game time left, clamped so it never goes below zero.
	    if(remainingTimeCount)        	
    		timeText = Formater.getTime(Math.max(timeUnitsGameTotal - timeUnits, 0), useExtendedPrecision);           	
	    else        	
        	timeText = Formater.getTime(timeUnits, useExtendedPrecision);
	    
	    timeText += "/" + Formater.getTime(timeGoal, useExtendedPrecision);
	    bufferCanvas.drawText(timeText, (float) (width*0.65), height*0.4f,paintText);	 
	    
	    String remainingText; 
	    // The bottom line appears only after game time has run out and the countdown still has
	    // units left.
	    if(remainingTimeCount && timeUnitsRemaining > 0)
	    {	    	
	    	remainingText = Formater.getTime(timeUnitsRemaining, useExtendedPrecision);        				
    		bufferCanvas.drawText(remainingText, (float) (width*0.05), (int)(height*0.9),paintText);
	    }        		
		
        // Recording the drawn count lets onDraw skip the rebuild until hitShape changes hits.
        drawedHits = hits;
    }
	
	private void reDrawCountDown(float countDownPerc)
	{
		countdownBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		countdownCanvas = new Canvas(countdownBitmap);
		
		// When the view is not running or the timer is deactivated, barWidth keeps its last value,
		// so the bar stays frozen.
		if(running && !deactivateTimer)
		{
			barWidth = (width-20)*countDownPerc;
			// The time-out event fires on each frame while the bar is empty.
			if(barWidth<=0)
		        fireTimeOutEvent();
		}
		
		if(barWidth < 0)
			barWidth = 0;
		
		countdownCanvas.drawRect(10, (int)(height*0.75), 10+barWidth, (int)(height*0.9), paintCountDown);	
		
	}
	
	/**
	 * The list is created on the first registration; listeners are called in registration order,
	 * and a listener added twice is called twice.
	 */
	public void addTimeOutEventListener(TimeOutEvent listener) {
		if (_timeout_listeners == null)
			_timeout_listeners = new Vector<TimeOutEvent>();

		_timeout_listeners.addElement(listener);
	}
	protected Vector<TimeOutEvent> _timeout_listeners;
	
	/**
	 * Does nothing when no listener has been added.
	 */
	protected void fireTimeOutEvent() {
		if (_timeout_listeners == null) {
			return;
		} else if (_timeout_listeners.isEmpty()) {
			return;
		}

		Enumeration<TimeOutEvent> e = _timeout_listeners.elements();
		while (e.hasMoreElements()) {
			TimeOutEvent listener = e.nextElement();
			listener.TimeOut();
		}
	}
	
	public void addLevelCompletedEventListener(LevelCompletedEvent listener) {
		if (_levelCompleted_listeners == null)
			_levelCompleted_listeners = new Vector<LevelCompletedEvent>();

		_levelCompleted_listeners.addElement(listener);
	}
	protected Vector<LevelCompletedEvent> _levelCompleted_listeners;
	
	protected void fireLevelCompletedEvent() {
		if (_levelCompleted_listeners == null) {
			return;
		} else if (_levelCompleted_listeners.isEmpty()) {
			return;
		}

		Enumeration<LevelCompletedEvent> e = _levelCompleted_listeners.elements();
		while (e.hasMoreElements()) {
			LevelCompletedEvent listener = e.nextElement();
			listener.LevelCompleted();
		}
	}

	public void addTimeCompletedEventListener(TimeCompletedEvent listener) {
		if (_timeCompleted_listeners == null)
			_timeCompleted_listeners = new Vector<TimeCompletedEvent>();

		_timeCompleted_listeners.addElement(listener);
	}
	protected Vector<TimeCompletedEvent> _timeCompleted_listeners;
	
	protected void fireTimeCompletedEvent() {
		if (_timeCompleted_listeners == null) {
			return;
		} else if (_timeCompleted_listeners.isEmpty()) {
			return;
		}

		Enumeration<TimeCompletedEvent> e = _timeCompleted_listeners.elements();
		while (e.hasMoreElements()) {
			TimeCompletedEvent listener = e.nextElement();
			listener.TimeCompleted();
		}
	}
}
