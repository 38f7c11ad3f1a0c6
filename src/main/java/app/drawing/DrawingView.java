package app.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.soldevio.R;
import com.soldevio.tools.MApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageView that paints finger strokes into a screen-sized bitmap and shows a brush image that
 * follows the finger. Each finished stroke is recorded in history and saved to cache under a
 * timestamp name.
 */
public class DrawingView extends ImageView {
    private final float offsetFactor = 0.01F; // Offset factor for moving image to the correct place
    public List<String> history = new ArrayList<String>();
    public int historyIndex = 0;

    private float lastX,  // Last X position, of finger
                  lastY;  // Last Y position, of finger

    private Paint bitmapPaint,  // Paint object for the bitmap
                  strokePaint;  // Paint object for the stroke

    private Bitmap overlayBitmap;  // Bitmap to be overlaid onto the stroke

    private float overlayLeft,     // X position of top left corner of overlay
                  overlayTop;      // Y position of top left corner of overlay

    private boolean overlayHidden; // If the overlay is hidden or not

    private int overlayWidth,
                 overlayHeight;

    public Canvas canvas;
    public Bitmap bitmap;
    private Path currentPath;

    public DrawingView(Context context) {
        super(context);
        initialize();
    }

    public DrawingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public DrawingView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initialize();
    }

    /**
     * Called when the view is invalidated
     *
     * @param canvas The canvas to perform the drawing on
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Dibuja bitmap de lienzo
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        // Dibuja bitmap de trazo
        if (currentPath != null) {
            // The stroke in progress is drawn live over the bitmap and is only committed into it
            // on release.
            canvas.drawPath(currentPath, strokePaint);
        }

        if (!overlayHidden)
            canvas.drawBitmap(overlayBitmap, overlayLeft, overlayTop, null);
    }

    /**
     * Called when the user touches the view
     *
     * @param event The event that was called
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordenadas objetivo
        float targetX = event.getX();
        float targetY = event.getY();

        switch (event.getAction()) {
            // El usuario toca la pantalla
            case MotionEvent.ACTION_DOWN:
                overlayHidden = false;

                currentPath = new Path();

                // The brush image's top-left corner sits 1% of its size above and left of the
                // finger. For example, a 200 px wide image sits 2 px to the left.
                overlayLeft = targetX - (overlayWidth * offsetFactor);
                overlayTop = targetY - (overlayHeight * offsetFactor);

                currentPath.moveTo(targetX, targetY);

                lastX = targetX;
                lastY = targetY;

                // Lienzo para dibujar un punto
                canvas.drawPoint(targetX, targetY, strokePaint);
                invalidate();
                break;
            // El usuario mueve el dedo por la pantalla
            case MotionEvent.ACTION_MOVE:
                // DX y DY
                float deltaX = Math.abs(targetX - lastX);
                float deltaY = Math.abs(lastY - targetY);

                // Moves under 4 px on both axes are skipped. lastX and lastY stay unchanged, so
                // small moves add up until they pass the threshold.
                if (deltaX >= 4 || deltaY >= 4) {
                    // Using the previous point as control and the midpoint as end smooths the
                    // curve.
                    currentPath.quadTo(lastX, lastY, (lastX + targetX) / 2, (lastY + targetY) / 2);

                    lastX = targetX;
                    lastY = targetY;
                }
                overlayLeft = targetX - (overlayWidth * offsetFactor);
                overlayTop = targetY - (overlayHeight * offsetFactor);
                // Redibuja la vista
                invalidate();
                break;
            // El usuario deja de tocar la pantalla
            case MotionEvent.ACTION_UP:
                overlayHidden = true;

                // Ends the path at the last accepted point, so movement below the threshold after
                // it is dropped.
                currentPath.lineTo(lastX, lastY);

                // Lienzo para dibujar el trazo
                canvas.drawPath(currentPath, strokePaint);

                currentPath = null;
                invalidate();

                String name = System.currentTimeMillis()+"";
                // historia para el boton deshacer hacia atrás
                if(historyIndex < history.size()){
                    if(historyIndex == 0)
                        history.clear();
                    else
                        history = history.subList(0, historyIndex);
                }
                history.add(name);
                historyIndex++;
                // The save runs on a separate thread, so the UI thread is not blocked by file
                // writing.
                new Thread(new CacheSaveTask(this, name)).start();
                break;
            default:
                break;
        }
        // Every event is consumed so that move and up events keep arriving.
        return true;
    }

    /**
     * Sets the size for the paint brush
     * @param newSize
     */
    public void setPaintSize(int newSize) {
        strokePaint.setStrokeWidth(newSize);
    }

    /**
     * Sets the color for the paint brush
     * @param color
     */
    public void setPaintColor(int color) {
        strokePaint.setColor(color);
    }

    /**
     * Initializes the view
     */
    private void initialize() {
        // Crea el bitmap vacio para crear el lienzo
        bitmap = Bitmap.createBitmap(MApplication.instance.screenWidth, MApplication.instance.screenHeight, Bitmap.Config.ARGB_8888);

        // Decodifica el bitmap
        overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint);

        // The brush image is shown only while a finger is down.
        overlayHidden = true;

        // Almacena el tamaño del bitmap
        overlayWidth = overlayBitmap.getWidth();
        overlayHeight = overlayBitmap.getHeight();

        // Crea el lienzo (Canvas), utilizando el bitmap
        canvas = new Canvas(bitmap);

        // Crea el pintor (Paint)
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        // Crea el trazo (Path)
        // Estilo del trazo
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(10);
    }
}
