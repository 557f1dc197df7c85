/*
 * Builds a logo of a triangle and a square outline side by side, with a circle outline centered
 * below and overlapping them, all composed once into a single bitmap in the constructor. The
 * bottom strip of the triangle and square is then copied back over the circle from a second bitmap
 * that lacks it, so those two appear in front. onDraw only paints that bitmap at currentX and
 * currentY.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;

import com.prilevik.encadena.events.DropEvent;

import java.util.Vector;

@SuppressLint("ViewConstructor")
public class LogoShape extends View {

	protected Vector<DropEvent> _listeners;

	private ShapeDrawable mTriangle;
	private ShapeDrawable mCircle;
	private ShapeDrawable mSquare;
	
	public GameShapeProperties gameShapeProperties;

	public int lineWidth;
	public int currentX;
	public int currentY;

	private Bitmap bufferBitmap;
	private Canvas bufferCanvas;

	public LogoShape(Context context, int locX, int locY, int height, int lineWidth, int colorTriangle, int colorCircle, int colorSquare, float ambient, float specular, float blurRadius) {

		super(context);

		// For height 100 and lineWidth 10 this gives 210 by 145: triangle from 0 to 100, square
		// from 110 to 210, and circle reaching down to 150 minus half the stroke.
		final int LOGO_WIDTH = (int)(height * 2.1);
		final int LOGO_HEIGHT = (int)(height * 1.5) - (lineWidth/2);
	
		bufferBitmap = Bitmap.createBitmap(LOGO_WIDTH, LOGO_HEIGHT, Bitmap.Config.ARGB_8888);
		// Holds only the triangle and square, as the source for the strip copied over the circle.
		Bitmap TempBitmap = Bitmap.createBitmap(LOGO_WIDTH, LOGO_HEIGHT, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(bufferBitmap);
		Canvas TempCanvas = new Canvas(TempBitmap);

		this.lineWidth = lineWidth;

		this.currentX = locX;
		this.currentY = locY;
		
        mTriangle = new ShapeDrawable(new PathShape(getEquilateralTriangle(height), height, height));
        mTriangle.getPaint().setColor(colorTriangle);
        mTriangle.getPaint().setStrokeWidth(lineWidth);
        mTriangle.getPaint().setStrokeJoin(Paint.Join.ROUND);
        mTriangle.getPaint().setStrokeCap(Paint.Cap.ROUND);
        mTriangle.getPaint().setStyle(Paint.Style.STROKE);
        mTriangle.setBounds(0+(lineWidth/2),		0+(lineWidth/2),		(height-(lineWidth/2)),				(height-(lineWidth/2)));
         
        mTriangle.draw(bufferCanvas);
        mTriangle.draw(TempCanvas);
         
		mSquare = new ShapeDrawable(new PathShape(getSquare(height), height, height));
		mSquare.getPaint().setColor(colorSquare);
		mSquare.getPaint().setStrokeWidth(lineWidth);
		mSquare.getPaint().setStrokeJoin(Paint.Join.ROUND);
		mSquare.getPaint().setStrokeCap(Paint.Cap.ROUND);
		mSquare.getPaint().setStyle(Paint.Style.STROKE);
		mSquare.setBounds((int)(height*1.1 + (lineWidth / 2)), (0 + (lineWidth / 2)), (int)(height*2.1 - (lineWidth / 2)), ((height) - (lineWidth / 2)));

		mSquare.draw(bufferCanvas);
		mSquare.draw(TempCanvas);

        mCircle = new ShapeDrawable(new PathShape(getCircle(height), height, height));
        mCircle.getPaint().setColor(colorCircle);
        mTriangle.getPaint().setStrokeWidth(lineWidth);
        mCircle.getPaint().setStrokeWidth(lineWidth);
        mCircle.getPaint().setStrokeJoin(Paint.Join.ROUND);
        mCircle.getPaint().setStrokeCap(Paint.Cap.ROUND);
        mCircle.getPaint().setStyle(Paint.Style.STROKE);
        // The circle runs from half to one and a half heights in both directions; for height 100
        // and lineWidth 10 the bounds are 55, 50, 145, 140.
        mCircle.setBounds((int) (height * 0.5 + (lineWidth / 2)), (height / 2) - (lineWidth / 2) + (lineWidth / 2), (int) (height * 1.5 - (lineWidth / 2)), (height / 2) + height - (lineWidth / 2) - (lineWidth / 2));
        
        mCircle.draw(bufferCanvas);
        
        //Cuidao que son 2 shapes en una sola region han de estar en la misma altura
        //redibujamos la franja inferior del triangulo y el cuadrado por encima del circulo
        Rect rect = new Rect(0, height - lineWidth, LOGO_WIDTH, height);

        // Copies rows height minus lineWidth up to height in place; with a null paint the copy
        // draws over the existing pixels, so the circle stays visible where the triangle and
        // square are transparent.
        bufferCanvas.drawBitmap(TempBitmap, rect, rect, null);

	}

	/*
	 * La forma para un shape triangulo
	 */
	private Path getEquilateralTriangle(int height) {

		Path path = new Path();

		path.moveTo(0,			height);
		path.lineTo(height,		height);
		// The apex is at the top center, so the triangle fills the height-by-height square.
		path.lineTo(height / 2, height - height);
		path.lineTo(0,			height);

		return path;
	}

	/*
	 * La forma para un shape circulo
	 */
	private Path getCircle(int height) {

		Path path = new Path();

		path.moveTo(height / 2, 0);

		path.addCircle(height / 2, height / 2, height / 2, Path.Direction.CW);

		return path;
	}

	/*
	 * La forma para un shape cuadrado
	 */
	private Path getSquare(int height) {

		Path path = new Path();

		path.moveTo(0, 0);
		path.lineTo(height, 0);
		path.lineTo(height, height);
		path.lineTo(0, height);
		path.lineTo(0, 0);

		return path;
	}

	public Bitmap getBitmap() {
		return bufferBitmap;
	}

	/**
	 * Call only once the logo will no longer be drawn, since bufferBitmap is null afterward.
	 */
	public void recycle() {

		this.bufferCanvas = null;

		this.bufferBitmap.recycle();
		this.bufferBitmap = null;

	}

	@Override 
	public void onDraw(Canvas canvas) {

		// No animation; the finished bitmap is drawn at the stored position.
		canvas.drawBitmap(bufferBitmap, currentX, currentY, null);
	}

}
