/*
 * Draws the last few target shapes as a horizontal trail. changeShapeAddingTrail appends a new
 * GameShape to a FIFO queue capped at 8 and drops the oldest. onDraw walks the queue from oldest
 * to newest, shifting each older shape left by 30% of the width and passing a per-position alpha.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.prilevik.encadena.events.DropEvent;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

@SuppressLint("ViewConstructor")
public class TargetShape extends View {

	protected Vector<DropEvent> _listeners;
	private Context context;	
	public Bitmap bufferBitmap;
	
	public int width;
	public int height;
	public float currentX;
	public float currentY;
	
	private PointF shapeSpd = new PointF();
	Queue<GameShape> trailObjects =  new LinkedList<GameShape>();
	
	public GameShapeProperties gameShapeProperties;
	
	private boolean visible = false;
	
	public TargetShape(Context context, int currentX, int currentY, int width,
			int height) {
		super(context);	
		this.context = context;
		
		this.width = width;
		this.height = height;
		this.currentX = currentX;
		this.currentY = currentY;
	}

	@Override
	public void onDraw(Canvas canvas) {		
		
		// The 5% border moves each bitmap up and left, keeping the shape's padding off the anchor
		// point.
		int border = (int)(width*0.05);
		int alphaSubs = 10;
		
		// newest shape is drawn last, at currentX; older ones trail to the left
		int i = trailObjects.size()-1;
		for (GameShape trailObject : trailObjects) 
		{		 
			// Example: with 8 shapes, the oldest (i = 7) gets 210, and the newest (i = 0) gets 0.
			int alpha = i==0? 0:i*alphaSubs + 140;
			canvas.drawBitmap(trailObject.getBitmap(alpha), (int) (currentX - i*(width*0.3f)) - border, 
					(int) (currentY + i*(height*0.0f)) - border, null);
			
			i--;
		}		
	}
	
	public void changeShapeAddingTrail(GameShapeProperties newGameShapeProperties)
	{
		// A single properties object is reused and overwritten on each change.
		if (gameShapeProperties == null)
			gameShapeProperties = new GameShapeProperties();
		
		gameShapeProperties.typeShape = newGameShapeProperties.typeShape;	
		gameShapeProperties.color = newGameShapeProperties.color;
		GameShape newObjectTrail = new GameShape(getContext(), 0,0,width, height, gameShapeProperties.typeShape,
				gameShapeProperties.color, false);
	
		trailObjects.add(newObjectTrail);
		// Removing the head discards the oldest shape, so at most 8 are drawn.
		if(trailObjects.size()>8)
			trailObjects.remove();
		
	}
}
