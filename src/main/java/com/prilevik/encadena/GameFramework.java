/*
 * Runs a shape-matching game on a SurfaceView: a row of randomly typed and colored shapes is dealt
 * across the middle of the screen, and tapping one sends it to a target slot at the bottom centre.
 * When a shape lands, Dropped compares it with the target. A shared color or shape type scores a
 * hit, makes the dropped shape the new target and deals a fresh row; any other outcome ends the
 * game. A WorkingThread, started in surfaceCreated and joined in surfaceDestroyed, drives the
 * drawing through the Workable interface. The scoreBoard reports timeouts, level completion and
 * time completion back through the event listener methods. The flags gaming, creatingShapes and
 * pause decide when touches and drawing reach the shapes, and every start, pause and end screen is
 * a Dialog built from R.layout.dialog.
 */
package com.prilevik.encadena;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prilevik.encadena.config.GameContext;
import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.enums.TypeButton;
import com.prilevik.encadena.enums.TypeShape;
import com.prilevik.encadena.enums.TypeSoundFX;
import com.prilevik.encadena.events.DropEvent;
import com.prilevik.encadena.events.LevelCompletedEvent;
import com.prilevik.encadena.events.TimeCompletedEvent;
import com.prilevik.encadena.events.TimeOutEvent;
import com.prilevik.encadena.interfaces.Workable;
import com.prilevik.encadena.shapes.BackgroundLogo;
import com.prilevik.encadena.shapes.ButtonImage;
import com.prilevik.encadena.shapes.GameShape;
import com.prilevik.encadena.shapes.GameShapeProperties;
import com.prilevik.encadena.shapes.ScoreBoard;
import com.prilevik.encadena.shapes.TargetShape;
import com.prilevik.encadena.threads.WorkingThread;
import com.prilevik.encadena.utils.AudioUtils;
import com.prilevik.encadena.utils.Formater;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.prilevik.rubberbands.R;

import java.util.Random;

/**
 * Suppresses the WrongCall lint warning, which concerns direct calls to methods named onDraw; this
 * class draws its scoreboard, pause button and shapes by calling their onDraw itself.
 */
@SuppressLint("WrongCall")
class GameFramework extends SurfaceView implements SurfaceHolder.Callback, Workable, DropEvent, TimeOutEvent, LevelCompletedEvent, TimeCompletedEvent{

	
    /**
     * True while shapes accept touches and the pause button is drawn; it is cleared during board
     * creation, by gameOver and by LevelCompleted.
     */
    private boolean gaming=true;
    /** Creating the things **/
    private boolean creatingShapes=false;
    /** Game paused **/
    private boolean pause=false;
    boolean loaded = false;

    /**
     * Replaced with a new instance on every surfaceCreated, because a Java Thread that has
     * finished cannot be started again.
     */
    private WorkingThread thread;


    /** Images and Button properties **/
    private ButtonImage buttonPause;

    /** Game Shapes **/
    private GameShape[] gameShape;
    /**
     * Bottom-centre slot that tapped shapes travel to; until its gameShapeProperties is set,
     * Dropped treats a landing as the opening move rather than a scored match.
     */
    private TargetShape targetShape;
    private int shapesNumber;
    /**
     * Shapes are square, so shapeHeight is always assigned the same value as this width.
     */
    private int shapeWidht;
    private int shapeHeight;
    
    /** Game Context Settings **/    
    private GameContext gameContext;
        
    /** Screen Measures **/
    private int screenW;
    private int screenH;
    /**
     * Side of the dialog button bitmaps, 20% of the shorter screen side; on a 1080x1920 display
     * that is 216 pixels.
     */
    private int dialogButtonSize;

    /** Score board **/
    private ScoreBoard scoreBoard;
    
	
	
	/**
	 * Requires that context is a GameActivity whose intent extras carry a serialized GameContext
	 * under the key "GameContext"; almost every later method reads gameContext.
	 */
	public GameFramework(Context context) {
        super(context);

        /** Game context settings **/
        Bundle b = ((GameActivity)context).getIntent().getExtras();
        if(b != null){
        	gameContext=(GameContext)b.getSerializable("GameContext");
        }

    	/** Get screen dimensions **/
    	DisplayMetrics metrics = new DisplayMetrics();
    	// The full display size is used because the view has no size yet at construction;
    	// onSizeChanged later replaces it with the view's real size.
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(metrics);
    	this.screenW=metrics.widthPixels;
    	this.screenH=metrics.heightPixels;
        this.dialogButtonSize=(int)(Math.min(this.screenW,this.screenH)*0.2);
        
        
        // Builds the board before the surface exists, so the shapes, scoreboard and pause button
        // are ready by the time the drawing thread first calls onDraw.
        newGame(true);
        // Registers the surfaceCreated and surfaceDestroyed callbacks, which start and stop the
        // drawing thread.
        getHolder().addCallback(this);
        setFocusable(true);

	}

    /**
     * Only stores the new size. Shapes already placed keep their positions, and the new values
     * take effect at the next createGameShapes or newGame.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.screenW = w;
        this.screenH = h;
    }

    /**
     * Only ACTION_DOWN and ACTION_MOVE get past the switch, so dragging a finger across a shape
     * triggers it just as a tap does. The event is always reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
        int x=(int)ev.getX();
        float y=ev.getY();
        
        int actionPerformed=ev.getAction(); 
    	try {
    		
    		
    	    switch (actionPerformed) {
		        case (MotionEvent.ACTION_DOWN) :
			        	// Bounds are inclusive on both edges. If the tap starts a pause, the shape
			        	// loop below is skipped because pause is now true.
			        	if (
			        		x>=buttonPause.x && x<=buttonPause.x+buttonPause.width 
			        		&& (int)y>=buttonPause.y && (int)y<=buttonPause.y+buttonPause.height
		        		) { 
			        		pauseGame();
			        	}
	                break;
	            case (MotionEvent.ACTION_MOVE) :
	                break;
	            default:
	                return true;
	    	}
    		
    		/** touches for game shapes only when gaming and no dialog is on top **/
    		if(gaming && !creatingShapes && !pause){
			    	// Shapes are ignored while they are animating, and also while any shape is
			    	// rotating, so one flip must finish before another shape can be touched.
			    	for(GameShape s : gameShape) {
			    		if (
			    				x>=s.currentX && x<=s.currentX+s.width
			    				&& (int)y>=s.currentY && (int)y<=s.currentY+s.height
			    				&& !s.isAnimating()
			    				&& !isAnyShapeRotating()
			    		) { 
			    			/** upside down shape turn shape's side **/
			    			 if(s.upsideDown){
			    				// Flipping an upside-down shape is allowed only when no visible
			    				// shape already matches the target. For example, with a red circle
			    				// as target and a visible blue circle on the board, tapping the
			    				// upside-down shape ends the game with the game_chip_valid
			    				// message.
			    				AudioUtils.playSound(this.getContext(),TypeSoundFX.SHAPE_TWIST);
			    				boolean isPreviousMatchPossible=false;
			    				if(targetShape != null && targetShape.gameShapeProperties != null){
			    				    for(GameShape ss : gameShape) {
			    				    	if(!ss.isHidden() && matchShapes(ss.gameShapeProperties,targetShape.gameShapeProperties)){
			    				    		isPreviousMatchPossible=true;
			    				    	}
			    				    }
			    				}
			    				if(isPreviousMatchPossible){
			    					gameOver(getContext().getString(R.string.game_chip_valid),false);
			    				}else{
			    					// Rotates from 0 to 180 degrees over 300 ms and clears
			    					// upsideDown, so the next tap moves this shape instead of
			    					// flipping it.
			    					s.rotate(0,180,300L);
			    					s.upsideDown = false;
			    					
			    				}
			    			 }else{
			    				 if(!s.isHidden()){
			    					AudioUtils.playSound(this.getContext(),TypeSoundFX.SHAPE_TOUCH);
			    					// The destination uses the same formula as the target slot's
			    					// position in createGameBoard. The comparison happens later in
			    					// Dropped, the listener each shape receives in
			    					// createGameShapes.
			    					s.move((this.screenW/2)-s.width/2, this.screenH-s.height,150L);
				    			}
			    			 }
			    		} 
			    	}
	    	}
    		
    	}catch (Exception e){
    		
    	}
    	
        return true;
    }

    /* Drawing */
    @Override
    public void onDraw(Canvas canvas) {
        // Drawing order: background, then scoreboard, then the pause button while gaming, then the
        // target and shapes. The target and shapes are skipped while paused, so the board stays
        // hidden behind the pause dialog.
        super.onDraw(canvas);
    	try {  
	        //Draw background
	    	if(Preferences.isBackgoundTextureEnabled(this.getContext())){
		    	canvas.drawBitmap(BackgroundLogo.getBitmap(this.getContext()),0f,0f,  null);
	    	}else{
		    	canvas.drawColor(Preferences.getBackgoundColor(this.getContext()));
	    	}
	        scoreBoard.onDraw(canvas);
	        if(gaming) {
		    	buttonPause.onDraw(canvas);
	        }
	    	//Draw shapes
	        if(!pause){
	        	// The target is drawn only after the first drop has given it properties.
	        	if(targetShape != null && targetShape.gameShapeProperties != null){
	    		    targetShape.onDraw(canvas);
	        	}
			    for(GameShape s : gameShape) {
			    	s.onDraw(canvas);
			    }	        	
	        }

        		
        }catch (Exception e){
        	
        }

    }

    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

    @Override
	public void surfaceCreated(SurfaceHolder holder) {
        thread = new WorkingThread(getHolder(), this);
        thread.setRunning(true);
        thread.start();
	}

    @Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // Signals the loop to stop, then joins, retrying on interruption, so this method returns
        // only after the thread has ended and no longer draws on the surface.
        boolean retry = true;
        thread.setRunning(false);
        while (retry) {
            try {
                thread.join();
                retry = false;
            }catch (InterruptedException e) {}
        }        
	}
    
    //Making the game stop
    public boolean pauseGame(){
    	// Pauses only when scoreBoard reports that it is running, and only that case returns true.
    	// Otherwise an already-paused game is resumed, and if neither applies nothing changes.
    	boolean paused=false;
    	if(gaming){
    		if(this.scoreBoard.IsRunning()){
    			pause=true;
    			scoreBoard.pause();
    			showPauseDialog();
    			paused=true;
    		}else if(pause) {
    			pause=false;
    			scoreBoard.resume();
    		}
    	}
    	
    	return paused;
    }

    /** Randomized my own versions **/
    private int getRandomColor(int colorCount){
    	// Counts outside 1..7 become 7, so the index from nextInt always falls in 0..6 and the
    	// BLACK default cannot be reached. A count of 3, for example, picks among RED, BLUE and
    	// ORANGE.
    	int color=0;
    	if(0>=colorCount || colorCount > 7){        		
    		colorCount=7;
    	}
    	
        Random rand = new Random();

        int cc=rand.nextInt(colorCount);  
    	switch(cc){
    		case 0:color=ColorConstants.RED;break;
    		case 1:color=ColorConstants.BLUE;break;
    		case 2:color=ColorConstants.ORANGE;break;
    		case 3:color=ColorConstants.GREEN;break;
    		case 4:color=ColorConstants.PURPLE;break;
    		case 5:color=ColorConstants.YELLOW;break;
    		case 6:color=ColorConstants.BROWN;break;
    		
    		default:color=Color.BLACK;
    	}
    	
    	return color;  
    }
    
    private TypeShape getRandomTypeShape(int typeShapeCount){
    	// Clamps like getRandomColor, but to the number of TypeShape constants; a count of N picks
    	// among the first N constants in declaration order.
    	if(0>=typeShapeCount || typeShapeCount > TypeShape.values().length){        		
    		typeShapeCount=TypeShape.values().length;
    	}
    	
        Random rand = new Random();
        int s=rand.nextInt(typeShapeCount);

    	return TypeShape.values()[s];
    }
    
    /**
     * Shared by the constructor and by the Retry and Play buttons of the final dialog. The intro
     * dialog is shown first and the board is rebuilt behind it, with the clock left to start on
     * the first drop.
     */
    private void newGame(boolean showInitialMessage){
    	AudioUtils.playSound(this.getContext(),TypeSoundFX.GAME_INTRO);
    	pause=false;
    	//creating game level
    	showInitialDialog();
    	createGameBoard();
    }

    /**
     * Deals a fresh row after a successful hit; gaming is set back to true once the new row
     * exists.
     */
    private void newShapes(){
    	createGameShapes();
    	gaming=true;
    }
    
    private void createGameBoard(){
    	// Cleared while building so that Dropped and the touch handler ignore input until the
    	// board is complete.
    	gaming=false;
    	
        float shapeTotalMargin=0.2f;
        
    	try{
    		
            //Shapes
            shapeWidht=(int)(Math.min(this.screenW, this.screenH) * (1-shapeTotalMargin)/ gameContext.level.shapesNumber);
            shapeHeight=shapeWidht;
            // Centred at the bottom edge: with the numbers above, x = 540-108 = 432 and y =
            // 1920-216 = 1704. It is created before createGameShapes so the property generator can
            // consult it.
            targetShape = new TargetShape(getContext(),(this.screenW/2)-shapeWidht/2, this.screenH-shapeHeight, shapeWidht, shapeHeight);

            createGameShapes();
            //ScoreBoard
            createScoreBoard();
            //Buttons
            createButtons();
            
    	}catch (Exception e){
    		
    	}    	

    	gaming=true;
    }

    private void createButtons(){
        //Buttons
        int buttonImageHeight=(int)(Math.min(this.screenW, this.screenH) * 0.16);
        // The button side is half of 16% of the shorter side, and x puts its right edge on the
        // screen edge. With 1080 wide, the side is 86, x = 994 and y = 55-43 = 12.
        buttonPause = new ButtonImage(this.getContext(),this.screenW-buttonImageHeight/2, 55-buttonImageHeight/4, buttonImageHeight/2, buttonImageHeight/2, TypeButton.PAUSE, ColorConstants.BLUE, Color.WHITE, "");
    }
    
    private void createGameShapes(){
    	float shapeTotalMargin=0.2f;
    	
    	// Raised while the array is being replaced, so onTouchEvent does not walk a half-built
    	// row.
    	creatingShapes=true;
        shapesNumber= gameContext.level.shapesNumber;
        gameShape = new GameShape[shapesNumber];
        shapeWidht=(int)(Math.min(this.screenW, this.screenH) * (1-shapeTotalMargin)/ gameContext.level.shapesNumber);
        shapeHeight=shapeWidht;
        // Splits the leftover width into n+1 equal gaps. With 1080 wide, 4 shapes and width 216,
        // the gap is (1080-864)/5 = 43, giving x positions 43, 302, 561 and 820.
        int shapeMargin=(this.screenW-shapeWidht*gameShape.length)/(gameShape.length+1);
        GameShapeProperties[] gameShapeProperties = createGameShapesProperties();
        
        for (int i=0;i<gameShape.length;i++){
        	int posX=(i+1)*shapeMargin+shapeWidht*i;
        	// Vertically centred: (1920-216)/2 = 852 on a 1920-pixel-tall screen.
        	int posY=(this.screenH-shapeHeight)/2;       
        	gameShape[i] = new GameShape(getContext(),posX, posY, shapeWidht, shapeHeight, gameShapeProperties[i].typeShape, gameShapeProperties[i].color, gameContext.mode.useUpsideDownShapes);
        	// Each new shape reports its landing to this view's Dropped method.
        	gameShape[i].addDropEventListener(this);
        }
    	creatingShapes=false;
    }

    
    private void createScoreBoard(){
    	int hitsGoal=0; 
    	int scoreWidht=this.screenW;
        // The scoreboard fills the full width and the top 15% of the height.
        int scoreHeight=(int)(this.screenH*0.15);
        
        // Level play targets the level's hit count. In monoLevel modes, the goal shown is the
        // stored best count, mode.itemsCompleted.
        if(!gameContext.mode.monoLevel){
        	hitsGoal= gameContext.level.hits;
        }else{
        	hitsGoal=gameContext.mode.itemsCompleted;
        }
        // The board starts from the level's countdown; Dropped later shortens
        // scoreBoard.countDownMilliseconds after each hit.
        scoreBoard = new ScoreBoard(getContext(),0, 0, scoreWidht, scoreHeight, 0, hitsGoal, gameContext.level.timeDecimes, gameContext.level.timeDecimesTarget, gameContext.level.countDownMilliseconds, Preferences.isDeactivateTimer(this.getContext()) , gameContext.mode.remainingTimeCount, gameContext.mode.useExtendedPrecision);
        scoreBoard.addTimeOutEventListener(this);
        scoreBoard.addLevelCompletedEventListener(this);
        scoreBoard.addTimeCompletedEventListener(this);
        
    }
    
    /**
     * Gives each slot a random type and color, then checks whether any slot shares a color or type
     * with the current target.
     */
    private GameShapeProperties[] createGameShapesProperties() {     
    	boolean isMatchPossible=false;
    	
        GameShapeProperties[] gameShapeProperties= new GameShapeProperties[shapesNumber];
        
        for (int i=0;i<shapesNumber;i++){
        	gameShapeProperties[i]=new GameShapeProperties();
        	gameShapeProperties[i].typeShape=getRandomTypeShape(gameContext.mode.typeShapesCount);
	       	gameShapeProperties[i].color=getRandomColor(gameContext.mode.colorsCount);
	       	if(targetShape != null && targetShape.gameShapeProperties != null){
	       		// Once one match has been found, the remaining slots skip the comparison.
	       		if(isMatchPossible || matchShapes(gameShapeProperties[i],targetShape.gameShapeProperties)){
	       			isMatchPossible=true;
	       			
	       		}	       		
	       	}
        }
        
        if(targetShape != null && targetShape.gameShapeProperties != null){
        	/** if no match yet, change a random shape using one of the target shape properties **/
        	if(!isMatchPossible){
                Random rand = new Random();
                int s=rand.nextInt(shapesNumber);
            	// p chooses which target property to copy into one random slot: 0 copies the type
            	// and 1 copies the color. Any other value, possible when propertiesCount exceeds
            	// 2, leaves the row unchanged.
            	int p=rand.nextInt(targetShape.gameShapeProperties.propertiesCount);  
            	switch(p){
	        		case 0:gameShapeProperties[s].typeShape=targetShape.gameShapeProperties.typeShape;break;
	        		case 1:gameShapeProperties[s].color=targetShape.gameShapeProperties.color;break;
	        		
	        		default:;
            	}
        		
        	}
        }
        
        return gameShapeProperties;
    }
    
	private boolean matchShapes(GameShapeProperties shapePropertiesA,GameShapeProperties shapePropertiesB) {
		// A match needs only one property in common: a red square matches a red circle or a blue
		// circle, while a blue square does not match a red circle.
		return (shapePropertiesA.color==shapePropertiesB.color || shapePropertiesA.typeShape==shapePropertiesB.typeShape);
	}

	private boolean isAnyShapeRotating(){
		boolean result=false;
		
		// Reports false while the target has no properties yet, whatever the shapes are doing.
		if(targetShape != null && targetShape.gameShapeProperties != null){
		    for(GameShape s : gameShape) {
		    	if(s.isRotating()){
		    		result=true;
		    	}
		    }
		}
		
		return result;
	}

	
    //Game Over
    private void gameOver(final String msg, boolean timeCompleted){
		// Stops play and the clock before the outcome is judged, so the scoreboard values read
		// below do not change during the check.
		gaming=false;
		pause=false;
		scoreBoard.pause();
		
		boolean newRecord=false;
		if(gameContext.mode.monoLevel){
			if(!gameContext.mode.inverseHitsCount){
				// Applies to monoLevel modes only. It is a record if there are more hits than the
				// stored best, or equal hits in fewer time units. For example, with a best of 12
				// hits in 300 units, 12 hits in 280 is a record.
				if(scoreBoard.getHits()> gameContext.mode.itemsCompleted || (scoreBoard.getHits()== gameContext.mode.itemsCompleted) && (scoreBoard.getTimeUnits()< gameContext.mode.totalTimeDecimes)){
					newRecord=true;
				}
			}else{
				// Inverse counting needs the time to have run out in a remaining-time mode, and
				// then fewer hits than stored, equal hits with more time units, or no stored value
				// (0).
				if(timeCompleted && gameContext.mode.remainingTimeCount && (gameContext.mode.itemsCompleted==0 || (scoreBoard.getHits() < gameContext.mode.itemsCompleted || (scoreBoard.getHits()==gameContext.mode.itemsCompleted) && (scoreBoard.getTimeUnits()> gameContext.mode.totalTimeDecimes )))){
					newRecord=true;
				}
			}
		}		    	    	
		
		// A non-record saves nothing and offers retry. A record is saved through
		// gameContext.levelCompleted before its dialog is posted.
		if(!newRecord){		
			AudioUtils.playSound(this.getContext(),TypeSoundFX.SHAPE_FAIL);

	    	((GameActivity)getContext()).runOnUiThread(new Runnable() {
			    public void run() {
			    	showFinalDialog(msg,getContext().getString(R.string.game_retry), Color.RED,true,false);
			    }
			});

		}else{
			gameContext.levelCompleted(this.getContext(),scoreBoard.getHits(),scoreBoard.getTimeUnits(),false,Preferences.isDeactivateTimer(this.getContext()));
			AudioUtils.playSound(this.getContext(),TypeSoundFX.SHAPE_HIT);

	    	((GameActivity)getContext()).runOnUiThread(new Runnable() {
			    public void run() {
			    	showFinalDialog(getContext().getString(R.string.game_new_best_record),String.format(getContext().getString(R.string.game_new_best_record_description),scoreBoard.getHits())+" "+Formater.getTime(scoreBoard.getTimeUnits(), gameContext.mode.useExtendedPrecision),Color.GREEN,true,false);
			    }
			});
		}
    }

    //Final Dialog
    private void showFinalDialog(String tittle, String msg, int messageColor, boolean buttonsEnabled, boolean levelCompleted){
    	// Each call builds a new Dialog from the same layout used by the intro and pause screens.
    	final Dialog dialog = new Dialog(getContext());
    	dialog.setContentView(R.layout.dialog);
    	dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
    	
    	TextView textViewTittle = (TextView) dialog.findViewById(R.id.dialog_textView_tittle);
    	textViewTittle.setText(tittle);
    	textViewTittle.setTextColor(messageColor);
    	TextView textView = (TextView) dialog.findViewById(R.id.dialog_textView_message);
    	ImageButton imgButtonBack = (ImageButton) dialog.findViewById(R.id.imageButtonBack);
    	ImageButton imgButtonRetry = (ImageButton) dialog.findViewById(R.id.imageButtonReplay);
    	ImageButton imgButtonPlay = (ImageButton) dialog.findViewById(R.id.imageButtonPlay);
    	
    	if(buttonsEnabled){
        	textView.setText(Preferences.isDeactivateTimer(getContext()) ? msg + "\n\n" + getContext().getString(R.string.game_deactivate_timer) : msg);

        	// The Play button exists only for a completed level that has a next level. Otherwise
        	// it is removed from its parent so it takes no space.
        	if(levelCompleted){
    	        ButtonImage buttonPlay = new ButtonImage(this.getContext(),0,0, dialogButtonSize,  dialogButtonSize ,TypeButton.PLAY,ColorConstants.BLUE,Color.WHITE,"");
	        	imgButtonPlay.setBackgroundColor(Color.TRANSPARENT);
	        	imgButtonPlay.setImageBitmap(buttonPlay.getBitmap());
	        	imgButtonPlay.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	dialog.dismiss();
		            	// Unlike the other save calls, this one passes the dialog's levelCompleted
		            	// flag, which is true here, as the fourth argument before restarting
		            	// through newGame.
		            	gameContext.levelCompleted(getContext(),scoreBoard.getHits(),scoreBoard.getTimeUnits(),levelCompleted,Preferences.isDeactivateTimer(getContext()));
		                newGame(false);
		            }
		        });
        	}else{
        		ViewGroup layout = (ViewGroup) imgButtonPlay.getParent();
                if(null!=layout)
                    layout.removeView(imgButtonPlay);	        		
        	}

	        ButtonImage buttonRetry = new ButtonImage(this.getContext(),0,0, dialogButtonSize,  dialogButtonSize ,TypeButton.RETRY,ColorConstants.BLUE,Color.WHITE,"");
        	imgButtonRetry.setBackgroundColor(Color.TRANSPARENT);
        	imgButtonRetry.setImageBitmap(buttonRetry.getBitmap());
        	imgButtonRetry.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	dialog.dismiss();
	                // Retry restarts with the same gameContext and saves nothing.
	                newGame(false);
	            }
	        });

	        ButtonImage buttonBack = new ButtonImage(this.getContext(),0,0, dialogButtonSize,  dialogButtonSize ,TypeButton.BACK,ColorConstants.BLUE,Color.WHITE,"");
        	imgButtonBack.setBackgroundColor(Color.TRANSPARENT);
        	imgButtonBack.setImageBitmap(buttonBack.getBitmap());
        	imgButtonBack.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	dialog.dismiss();
	            	((GameActivity)getContext()).finish();
	            }
	        });
    	}else{
        	// Without buttons the message is cleared and all three buttons are hidden, leaving
        	// only the title.
        	textView.setText("");
    		imgButtonPlay.setVisibility(View.GONE);
    		imgButtonRetry.setVisibility(View.GONE);
    		imgButtonBack.setVisibility(View.GONE);
    	}
    	dialog.show();
    }

    // Initial Dialog  
    private void showInitialDialog(){

    	String msg="";
    	
    	final Dialog dialog = new Dialog(getContext());
    	dialog.setContentView(R.layout.dialog);
    	dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
    	
    	TextView textViewTittle = (TextView) dialog.findViewById(R.id.dialog_textView_tittle);

        // Level modes show the level number, an optional target description, the hit goal and any
        // stored best time. monoLevel modes show the mode description and any stored best score.
        if(!gameContext.mode.monoLevel){
        	textViewTittle.setText(String.format(getContext().getString(R.string.game_level), gameContext.level.number));
        	msg= ( !"".equals(gameContext.mode.targetDescription)?gameContext.mode.targetDescription+"\n\n":"");
        	msg+=String.format(getContext().getString(R.string.game_target), gameContext.level.hits);
        	if(gameContext.level.timeDecimes>0){
        		msg+="\n\n"+String.format(getContext().getString(R.string.game_best_time), Formater.getTime(gameContext.level.timeDecimes, gameContext.mode.useExtendedPrecision));
        	}
        }else{
        	textViewTittle.setText(gameContext.mode.description);
        	msg= gameContext.mode.targetDescription;
        	if(gameContext.mode.itemsCompleted>0){
        		msg+="\n\n"+String.format(getContext().getString(R.string.game_best_score), (gameContext.mode.itemsCompleted));
        	}
        }
    	msg= Preferences.isDeactivateTimer(getContext()) ? msg + "\n\n" + getContext().getString(R.string.game_deactivate_timer) : msg;
    	textViewTittle.setTextColor(gameContext.mode.mainColor);
    	
    	TextView textView = (TextView) dialog.findViewById(R.id.dialog_textView_message);
    	textView.setText(msg);
    	textView.setTextColor(gameContext.mode.auxColor);
    	ImageButton imgButton = (ImageButton) dialog.findViewById(R.id.imageButtonPlay);

        ButtonImage button = new ButtonImage(this.getContext(),0,0, dialogButtonSize,  dialogButtonSize ,TypeButton.PLAY,ColorConstants.BLUE,Color.WHITE,"");
    	imgButton.setBackgroundColor(Color.TRANSPARENT);
    	imgButton.setImageBitmap(button.getBitmap());
    	imgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Play only dismisses the dialog; the clock starts later, on the first drop in
            	// Dropped.
            	dialog.dismiss();
            }
        });
    	ImageButton imgButtonBack = (ImageButton) dialog.findViewById(R.id.imageButtonBack);
    	ViewGroup layout = (ViewGroup) imgButtonBack.getParent();
        // The retry button is removed through the back button's parent, so this relies on both
        // buttons sharing one parent.
        if(null!=layout)
            layout.removeView(imgButtonBack);

        ImageButton imgButtonRetry = (ImageButton) dialog.findViewById(R.id.imageButtonReplay);
    	if(null!=layout)
    		layout.removeView(imgButtonRetry);
    	dialog.show();

    }

    //Pause Dialog  
    private void showPauseDialog(){
    	final Dialog dialog = new Dialog(getContext());
    	dialog.setContentView(R.layout.dialog);
    	dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
    	
    	TextView textViewTittle = (TextView) dialog.findViewById(R.id.dialog_textView_tittle);
    	textViewTittle.setText(getContext().getString(R.string.game_paused));
    	textViewTittle.setTextColor(gameContext.mode.mainColor);
    	String msg= getContext().getString(R.string.game_paused_msg);
    	msg= Preferences.isDeactivateTimer(getContext()) ? msg + "\n\n" + getContext().getString(R.string.game_deactivate_timer) : msg;
    	
    	TextView textView = (TextView) dialog.findViewById(R.id.dialog_textView_message);
    	textView.setText(msg);
    	textView.setTextColor(gameContext.mode.auxColor);
    	ImageButton imgButton = (ImageButton) dialog.findViewById(R.id.imageButtonPlay);

        ButtonImage button = new ButtonImage(this.getContext(),0,0, dialogButtonSize,  dialogButtonSize ,TypeButton.PLAY,ColorConstants.BLUE,Color.WHITE,"");
    	imgButton.setBackgroundColor(Color.TRANSPARENT);
    	imgButton.setImageBitmap(button.getBitmap());
    	// Resuming clears pause and restarts the scoreboard clock, which makes the board drawn and
    	// touchable again.
    	imgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause=false;
            	scoreBoard.resume();
            	dialog.dismiss();
            }
        });
    	ImageButton imgButtonBack = (ImageButton) dialog.findViewById(R.id.imageButtonBack);
        ButtonImage buttonBack = new ButtonImage(this.getContext(),0,0, dialogButtonSize,  dialogButtonSize ,TypeButton.BACK,ColorConstants.BLUE,Color.WHITE,"");
    	imgButtonBack.setBackgroundColor(Color.TRANSPARENT);
    	imgButtonBack.setImageBitmap(buttonBack.getBitmap());
    	imgButtonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dialog.dismiss();
            	((GameActivity)getContext()).finish();
            }
        });
    	ImageButton imgButtonRetry = (ImageButton) dialog.findViewById(R.id.imageButtonReplay);
    	ViewGroup layout = (ViewGroup) imgButtonRetry.getParent();
        if(null!=layout)
            layout.removeView(imgButtonRetry);
        // The back key leaves the game entirely. Returning false leaves the event for the dialog's
        // default handling as well.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                	((GameActivity)getContext()).finish();                	
                }
               return false;
            }
        });

    	dialog.show();

    }
    
    @Override
    public void Dropped(GameShape shape){
    	//Checking if both shapes are equals
    	if(gaming){
	        if(targetShape != null && targetShape.gameShapeProperties != null){
		        if(matchShapes(shape.gameShapeProperties, targetShape.gameShapeProperties)){
		    		AudioUtils.playSound(this.getContext(),TypeSoundFX.SHAPE_HIT);
		        	scoreBoard.hitShape();
		        	
		    	    // A level hit goal of 0 means the level never completes by hits.
		    	    if (gameContext.level.hits!=0 && scoreBoard.getHits()==gameContext.level.hits){
		    	    	LevelCompleted();
			        } else {
			        	if(gaming){
				        	// Shrinks the countdown geometrically with hits. For example, 3000 ms
				        	// with a factor of 0.9 after 2 hits gives 3000*0.81 = 2430 ms.
				        	scoreBoard.countDownMilliseconds=(int)(gameContext.level.countDownMilliseconds*Math.pow(gameContext.level.countDownMillisecondsNextHitPerc,scoreBoard.getHits()));
				        	// The dropped shape's properties become the new target before the next
				        	// row is dealt, so createGameShapesProperties can bias the new row
				        	// towards it.
				        	targetShape.changeShapeAddingTrail(shape.gameShapeProperties);
				        	newShapes();
			        	}
		        	}
		        }else{
			    	gameOver(getContext().getString(R.string.game_no_match),false);
		        }
	        }else{
	        	targetShape.changeShapeAddingTrail(shape.gameShapeProperties);
	        	newShapes();
	        	scoreBoard.start();	        	
	        }
    	}
    	
    }

	@Override
	public void TimeOut(){
        // A timeout does nothing while any shape is still animating, so a shape already travelling
        // to the target can still land.
        boolean anyShapeMoving=false;
        for(GameShape s : gameShape) {
	    	if(anyShapeMoving || s.isAnimating()){
	    		anyShapeMoving=true;
	    	}
        }
        
        
        if(!anyShapeMoving){
        	//Game Over
        	gameOver(getContext().getString(R.string.game_time_over),false);
        }
	}

	@Override
	public void LevelCompleted(){
		//stop the game and the counter
		this.gaming=false;
		this.scoreBoard.pause();
		
		AudioUtils.playSound(this.getContext(),TypeSoundFX.LEVEL_COMPLETED);
		
		final String msg=String.format(getContext().getString(R.string.game_new_best_time),Formater.getTime(scoreBoard.getTimeUnits(), gameContext.mode.useExtendedPrecision));
		final int completedLevel= gameContext.level.number;
		// Enables the Play button only when there is a higher level in this mode.
		final boolean nextEnabled= gameContext.level.number< gameContext.mode.levelsCount;

		// Counts as a new best only when a best time is stored (above 0) and the run beat it, so a
		// first completion never does.
		final boolean newBestTime= gameContext.level.timeDecimes>0 && gameContext.level.timeDecimes> scoreBoard.getTimeUnits();
		//Save level info
		gameContext.levelCompleted(this.getContext(),scoreBoard.getHits(),scoreBoard.getTimeUnits(),false,Preferences.isDeactivateTimer(this.getContext()));
		if(newBestTime){
			AudioUtils.playSound(this.getContext(),TypeSoundFX.SHAPE_HIT);
		}
			
    	((GameActivity)getContext()).runOnUiThread(new Runnable() {
		    public void run() {
                // The time message is shown only for a new best time; otherwise the dialog has the
                // title alone.
                if(!newBestTime){
                        	showFinalDialog(String.format(getContext().getString(R.string.game_level_completed),completedLevel),"",Color.GREEN,true,nextEnabled);
                }else{
                	showFinalDialog(String.format(getContext().getString(R.string.game_level_completed),completedLevel),msg,Color.GREEN,true,nextEnabled);
                }
		    }
		});

	}

	@Override
	public void TimeCompleted(){
		// Passes true so that gameOver's inverse-count record check, the only place that reads the
		// flag, can consider this run.
		gameOver(getContext().getString(R.string.game_time_completed),true);
		
	}
}
