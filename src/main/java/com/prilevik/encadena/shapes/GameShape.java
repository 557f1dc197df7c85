/*
 * Draws one game piece of a given shape type and color into an offscreen bitmap, padded on every
 * side by a border of 5% of the width, and paints that bitmap at its current position whenever
 * onDraw runs. move and rotate only record a start time, a duration and a target; onDraw works out
 * the position and the camera rotation from the elapsed time, and rebuilds the bitmap on each
 * frame of a rotation. A piece built upside down starts hidden and is drawn as a ghost rounded
 * rectangle until a rotation passes 90 degrees or ends. When a move finishes, the registered
 * DropEvent listeners are called with this view.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;

import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.enums.TypeShape;
import com.prilevik.encadena.events.DropEvent;
import com.prilevik.encadena.utils.preferences.Preferences;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The lint warning is suppressed because the only constructor takes game data rather than the
 * standard View constructor arguments.
 */
@SuppressLint("ViewConstructor")
public class GameShape extends View {

    /**
     * Rebuilt on every redraw; its paint is reused for the background overlay in the same pass.
     */
    private ShapeDrawable mDrawable;
    /**
     * Sized width plus two borders by height plus two borders, and replaced with a new bitmap on
     * every redraw.
     */
    public Bitmap bufferBitmap;
    private Canvas bufferCanvas;

    public GameShapeProperties gameShapeProperties;

    public int width;
    public int height;
    /**
     * Top-left of the shape area itself; the bitmap is drawn one border up and to the left of it.
     */
    public int currentX;
    public int currentY;
    public boolean upsideDown;

    /**
     * Truncated to an int, so a width of 100 gives 5 and a bitmap 110 pixels wide.
     */
    private int border;

    private boolean animating = false;
    private boolean rotating = false;
    private boolean hidden = false;

    /**
     * Only positive targets rotate an axis; zero or negative leaves that axis at 0 degrees.
     */
    private int targetAngleX = 0;
    private int targetAngleY = 0;

    private long timeAnimationStart, timeAnimationDuration;
    private long timeRotatingStart, timeRotatingDuration;
    private int sourceX, sourceY, targetX, targetY;

    /**
     * When non-zero, the outline is stroked a second time in the background color at this alpha,
     * which fades the piece toward the background.
     */
    private int bgAlpha = 0; //0-255

    private Context context;

    public GameShape(Context context, int locX, int locY, int width, int height, TypeShape typeShape, int color, boolean upsideDown) {

        super(context);

        this.context = context;

        this.gameShapeProperties = new GameShapeProperties();
        this.gameShapeProperties.typeShape = typeShape;
        this.gameShapeProperties.color = color;

        this.width = width;
        this.height = height;

        this.upsideDown = upsideDown;
        // Upside-down pieces start hidden, so the first redraw below paints the ghost instead of
        // the shape.
        this.hidden = upsideDown;

        this.border = (int) (width * 0.05);

        currentX = locX;
        currentY = locY;

        // The bitmap exists right after construction, so getBitmap can be used before the view is
        // ever drawn.
        redrawBufferBitmap(null);

    }

    @Override
    public void onDraw(Canvas canvas) {

        // With nothing animating, the bitmap is drawn at the stored position.
        int newX = currentX;
        int newY = currentY;

        canvas.save();

        if (animating) {

            long timeNow = System.currentTimeMillis();

            float timeDelta = timeNow - timeAnimationStart;

            if (timeDelta < timeAnimationDuration) {

                //calculamos la nueva posicion de la forma
                long despX = targetX - sourceX;
                long despY = targetY - sourceY;

                // Linear interpolation, for example from 0 to 200 over 400 ms: after 100 ms perc
                // is 0.25 and newX is 50.
                float perc = timeDelta / timeAnimationDuration;

                newX = sourceX + (int) (despX * perc);
                newY = sourceY + (int) (despY * perc);

            } else {

                //la animacion ha terminado devolvemos el valor final
                newX = targetX;
                newY = targetY;

                animating = false;

                // currentX and currentY take the target first, so listeners see where the shape
                // landed. This runs once per move, because animating is cleared just above.
                currentX = newX;
                currentY = newY;
                fireDropEvent();

            }

            // Storing the in-between position each frame lets a new move started mid-animation
            // begin from where the shape was last drawn.
            currentX = newX;
            currentY = newY;

        }

        if (rotating) {

            long timeNow = System.currentTimeMillis();

            float timeDelta = timeNow - timeRotatingStart;

            if (timeDelta < timeRotatingDuration) {

                // The matrix is built before the redraw because building it may clear hidden, so
                // the real shape appears on the same frame that passes 90 degrees.
                Matrix m = getMatrixRotateCamera(timeDelta);
                redrawBufferBitmap(m);

            } else {

                // Ends the ghost state even when neither target angle reached 90 degrees.
                this.hidden = false;

                //la animacion ha terminado devolvemos el valor final
                Matrix m = getMatrixRotateCamera(timeRotatingDuration);
                // Using the full duration makes perc exactly 1, so the last frame lands on the
                // target angles.
                redrawBufferBitmap(m);

                rotating = false;
            }

            currentX = newX;
            currentY = newY;
        }

        // Offsetting by the border places the shape area, not the padded bitmap, at newX and newY.
        canvas.drawBitmap(bufferBitmap, newX - border, newY - border, null);

        //dejamos el canvas como estaba
        canvas.restore();
    }

    /**
     * Turns elapsed time into a 3D rotation about the bitmap center. The Y rotation is applied as
     * 180 minus the current angle, so a Y target of 180 runs from 180 degrees to 0; at half time
     * that is 90, edge-on, and hidden is cleared at that point.
     */
    private Matrix getMatrixRotateCamera(float timeDelta) {
        int angleX;
        int angleY;

        Camera camera = new Camera();
        Matrix m = new Matrix();
        camera.save();

        float perc = timeDelta / timeRotatingDuration;

        //rotamos x si hace falta
        if (targetAngleX > 0) {
            angleX = (int) (targetAngleX * perc);

            if (hidden) {

                if (angleX >= 90) {
                    hidden = false;
                }

            }

        } else {
            angleX = 0;
        }

        camera.rotateX(angleX);

        //rotamos y si hace falta
        if (targetAngleY > 0) {
            angleY = (int) (targetAngleY * perc);

            if (hidden) {

                if (angleY >= 90) {
                    hidden = false;
                }

            }
        } else {
            angleY = 0;
        }

        camera.rotateY(180 - angleY);

        //le decimos a la matrix la informacion de la matrix resultante desde la camara
        camera.getMatrix(m);

        camera.restore();

        //desplazamos para que se rote el bitmap desde el centro
        m.preTranslate(-((width + border * 2) / 2), -((height + border * 2) / 2));
        // With the pre-translation this moves the center to the origin before rotating and back
        // afterward; with width 100 and border 5 both shifts are 55.
        m.postTranslate((width + border * 2) / 2, (height + border * 2) / 2);

        return m;
    }

    /**
     * Replaces any running move and starts from the current position; each finished move fires the
     * drop listeners once, from onDraw.
     */
    public void move(int x, int y, long duration) {

        this.sourceX = this.currentX;
        this.sourceY = this.currentY;

        //ponemos la machina en modo animacion
        this.animating = true;
        this.timeAnimationStart = System.currentTimeMillis();
        this.timeAnimationDuration = duration;

        this.targetX = x;
        this.targetY = y;

    }

    /**
     * Does not change hidden; only the angle reaching 90 or the end of the rotation clears it.
     */
    public void rotate(int angleX, int angleY, long duration) {

        //ponemos la machina en modo animacion
        this.rotating = true;
        this.timeRotatingStart = System.currentTimeMillis();
        this.timeRotatingDuration = duration;

        this.targetAngleX = angleX;
        this.targetAngleY = angleY;

    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isRotating() {
        return rotating;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Call only once the view will no longer be drawn, since bufferBitmap is null afterward.
     */
    public void recycle() {
        this.bufferCanvas = null;
        this.bufferBitmap.recycle();
        this.bufferBitmap = null;
    }

    public Bitmap getBitmap() {
        return bufferBitmap;
    }

    /**
     * Rebuilds the whole bitmap from scratch, applying the optional matrix to everything drawn
     * into it.
     */
    private void redrawBufferBitmap(Matrix m) {

        bufferBitmap = Bitmap.createBitmap(width + (border * 2), height + (border * 2), Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);

        // Stroke width is an eighth of the width, for example 10 for a width of 80.
        int lineWidth = width / 8;

        //aplicamos la transformacion si la hay
        if (m != null) {
            bufferCanvas.concat(m);
        }

        if (hidden) {

            Paint paint = new Paint();
            paint.setColor(ColorConstants.GHOST);
            paint.setStrokeWidth(height / 10);
            paint.setAntiAlias(true);

            RectF rect = new RectF();
            rect.set(border, border, width + border, height + border);

            // Default paint style fills the rectangle inside the border, with corners rounded at
            // 30% of the height.
            bufferCanvas.drawRoundRect(rect, (float) (height * 0.3), (float) (height * 0.3), paint);

        } else {

            //elegimos el tipo de renderizado y color
            switch (gameShapeProperties.typeShape) {

                case CIRCLE:
                    mDrawable = new ShapeDrawable(new PathShape(getCircle(), width, height));
                    break;
                case SQUARE:
                    mDrawable = new ShapeDrawable(new PathShape(getSquare(), width, height));
                    break;
                case TRIANGLE:
                    mDrawable = new ShapeDrawable(new PathShape(getEquilateralTriangle(), width, height));
                    break;
                case CROSS:
                    mDrawable = new ShapeDrawable(new PathShape(getCross(), width, height));
                    break;
                case VERTICAL_CROSS:
                    mDrawable = new ShapeDrawable(new PathShape(getVCross(), width, height));
                    break;
                case LEAF:
                    mDrawable = new ShapeDrawable(new PathShape(getLeaf(), width, height));
                    break;
                case DIAMOND:
                    mDrawable = new ShapeDrawable(new PathShape(getDiamond(), width, height));
                    break;
                default:
                    mDrawable = new ShapeDrawable(new OvalShape());
                    break;

            }

            mDrawable.getPaint().setColor(gameShapeProperties.color);
            mDrawable.getPaint().setAntiAlias(true);
            mDrawable.getPaint().setStrokeWidth(lineWidth);
            mDrawable.getPaint().setStrokeJoin(Paint.Join.ROUND);
            mDrawable.getPaint().setStrokeCap(Paint.Cap.ROUND);
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            // Insetting by half the stroke width plus one pixel keeps the stroke inside the
            // bitmap; for width 80, border 4 and lineWidth 10, left is 8 and right is 78.
            mDrawable.setBounds(border - 1 + (lineWidth / 2), border - 1 + (lineWidth / 2), width + border - 1 - (lineWidth / 2), height + border - 1 - (lineWidth / 2));
            mDrawable.draw(bufferCanvas);

            if (bgAlpha != 0) {

                mDrawable.getPaint().setColor(Preferences.getBackgoundColor(context));
                mDrawable.getPaint().setAntiAlias(true);
                mDrawable.getPaint().setAlpha(bgAlpha);

                // Same path and bounds as the outline, so only the stroke is tinted.
                mDrawable.draw(bufferCanvas);

            }

        }
    }

    /*
     * La forma para un shape circulo
     */
    private Path getCircle() {

        Path path = new Path();

        // Circle, square and path extents all use height, so they stay square when width differs.
        path.moveTo(height / 2, 0);

        path.addCircle(height / 2, height / 2, height / 2, Path.Direction.CW);

        return path;
    }

    /*
     * La forma para un shape cuadrado
     */
    private Path getSquare() {

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(height, 0);
        path.lineTo(height, height);
        path.lineTo(0, height);
        path.lineTo(0, 0);

        return path;
    }

    /*
     * La forma para un shape triangulo
     */
    private Path getEquilateralTriangle() {

        Path path = new Path();

        path.moveTo(0, height);
        path.lineTo(width, height);
        // The apex sits width above the base, so it reaches the top only when width equals height.
        path.lineTo(width / 2, height - width);
        path.lineTo(0, height);

        return path;
    }

    /*
     * La forma para un shape rombo
     */
    private Path getDiamond() {

        Path path = new Path();

        path.moveTo(width / 2, 0);
        path.lineTo(width, height / 2);
        path.lineTo(width / 2, height);
        path.lineTo(0, height / 2);
        path.lineTo(width / 2, 0);

        return path;
    }

    /*
     * La forma para un shape cruz
     */
    private Path getCross() {

        Path path = new Path();

        // Zig-zag outline of an X: each arm ends in a notch a quarter in from the edges.
        path.moveTo(width / 4, 0);
        path.lineTo(width * 2 / 4, height / 4);
        path.lineTo(width * 3 / 4, 0);
        path.lineTo(width, height / 4);
        path.lineTo(width * 3 / 4, height * 2 / 4);
        path.lineTo(width, height * 3 / 4);
        path.lineTo(width * 3 / 4, height);
        path.lineTo(width * 2 / 4, height * 3 / 4);
        path.lineTo(width / 4, height);
        path.lineTo(0, height * 3 / 4);
        path.lineTo(width / 4, height * 2 / 4);
        path.lineTo(0, height / 4);
        path.lineTo(width / 4, 0);

        return path;
    }

    /*
     * La forma para un shape cruz vertical
     */
    private Path getVCross() {

        Path path = new Path();

        path.moveTo(width / 4, 0);
        path.lineTo(width * 3 / 4, 0);
        path.lineTo(width * 3 / 4, height / 4);

        path.lineTo(width, height / 4);
        path.lineTo(width, height * 3 / 4);
        path.lineTo(width * 3 / 4, height * 3 / 4);
        path.lineTo(width * 3 / 4, height);
        path.lineTo(width * 1 / 4, height);
        path.lineTo(width * 1 / 4, height * 3 / 4);
        path.lineTo(0, height * 3 / 4);
        path.lineTo(0, height * 1 / 4);
        path.lineTo(width / 4, height / 4);
        path.lineTo(width / 4, 0);

        return path;
    }

    /*
     * La forma para un shape hoja
     */
    private Path getLeaf() {

        Path path = new Path();

        path.moveTo(0, height);
        // Two quarter arcs joining opposite corners, from (0, height) to (width, 0) and back, form
        // a lens shape.
        path.arcTo(new RectF(0, 0, width * 2, height * 2), 180, 90);
        path.arcTo(new RectF(-width, -height, width, height), 0, 90);
        path.setFillType(Path.FillType.EVEN_ODD);

        return path;
    }

    public Bitmap getBitmap(int bgAlpha) {

        // Redraws only when the alpha changes, and does so without a rotation matrix.
        if (this.bgAlpha != bgAlpha) {

            this.bgAlpha = bgAlpha;
            redrawBufferBitmap(null);

        }

        return bufferBitmap;
    }

    /*
    Eventos
     */
    protected Vector<DropEvent> _listeners;

    /**
     * The list is created lazily; adding the same listener twice means it is called twice.
     */
    public void addDropEventListener(DropEvent listener) {
        if (_listeners == null)
            _listeners = new Vector<DropEvent>();
        _listeners.addElement(listener);
    }

    protected void fireDropEvent() {

        if (_listeners == null || _listeners.isEmpty())
            return;

        Enumeration<DropEvent> e = _listeners.elements();

        while (e.hasMoreElements()) {

            DropEvent listener = e.nextElement();

            // Runs inside onDraw, so listeners execute during drawing.
            listener.Dropped(this);

        }

    }

}
