/*
 * A color picker dialog that draws a hue ring, a center preview circle and a
 * black-to-color-to-white bar below them, all around one translated origin. Dragging on the ring
 * picks a hue by angle, and dragging on the bar blends the current color toward black or white.
 * Every press or drag writes the preview color back into the dialog's initialColor field.
 * Releasing over the center circle, when the press started there, dismisses the dialog. dismiss
 * then applies initialColor to the drawing view and color state of the activity reached through
 * colorHolder.
 */
package app.drawing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.soldevio.MainActivity;
import com.soldevio.R;

public final class ColorPickerDialog extends Dialog {
    private MainActivity activity;
    private ColorHolder colorHolder;
    private int initialColor;

    /**
     * initialColor is both the starting color and the result slot: the wheel view reads it when it
     * is built in onCreate and overwrites it on each touch, and dismiss applies whatever it holds.
     */
    public ColorPickerDialog(final MainActivity activity,
            final int initialColor, final ColorHolder colorHolder) {
        super(activity, R.style.Dialog_Color);
        this.activity = activity;
        this.colorHolder = colorHolder;
        this.initialColor = initialColor;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view gets half the display height and 70% of its width; for example, a 1080x1920
        // portrait display gives height 960 and width 756.
        int height = (int) (getWindow().getWindowManager()
                .getDefaultDisplay().getHeight() * 0.5F);
        int width = (int) (getWindow().getWindowManager()
                .getDefaultDisplay().getWidth() * 0.7F);
        setContentView(new ColorWheelView(activity, height, width));
    }

    /**
     * Applies the selected color to the drawing view and closes the dialog
     */
    @Override
    public final void dismiss() {
        // Without a holder nothing is applied. If the user never touched the picker, the untouched
        // initialColor is reapplied.
        if (colorHolder != null) {
            MainActivity.getDrawView(MainActivityClickListener.getActivity(colorHolder.target)).setPaintColor(initialColor);
            MainActivity.setColor(MainActivityClickListener.getActivity(colorHolder.target), initialColor);
        }
        super.dismiss();
    }

    final class ColorWheelView extends View {
        private int height;
        private int width;
        private Paint wheelPaint;
        private Paint centerPaint;
        private Paint squarePaint;
        private Paint borderPaint;
        private float wheelRadius;
        private float centerRadius;
        private float squareLeft;
        private float squareTop;
        private float squareRight;
        private float squareBottom;
        private boolean insideCircle;
        private boolean dimmed;
        private boolean updateCenterColor = true;
        private boolean touchInSquare;
        private LinearGradient valueGradient;

        private final int[] wheelColors = { Color.RED, Color.MAGENTA, Color.BLUE,
                Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };
        private final int[] squareColors;
        private ColorPickerDialog owner;

        /**
         * The origin for drawing and hit testing is (width/2, height/2 - 50), with the reduced
         * height. With 756x960 passed in, that is (378, 412).
         */
        public ColorWheelView(final MainActivity activity, final int height, final int width) {
            super(activity);
            owner = ColorPickerDialog.this;
            // The stored height is 36 pixels less than the height passed in, and it is used both
            // for centering and as the minimum height.
            this.height = height - 36;
            this.width = width;
            SweepGradient wheelGradient;
            setMinimumHeight(height - 36);
            setMinimumWidth(width);
            // The gradient is centered at 0,0 because onDraw moves the canvas origin to the wheel
            // center. Red at both ends makes the sweep meet without a seam.
            wheelGradient = new SweepGradient(0F, 0F, wheelColors, null);
            wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            wheelPaint.setShader(wheelGradient);
            wheelPaint.setStyle(Paint.Style.STROKE);
            wheelPaint.setStrokeWidth(50);
            // width / 2 is integer division before scaling. The stroke is centered on this radius,
            // so it is the ring's centerline. With width 756 it is 378*0.7 - 25 = 239.6, which
            // puts the outer edge at 264.6.
            wheelRadius = (width / 2 * 0.7f) - (wheelPaint.getStrokeWidth() * 0.5f);
            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            centerPaint.setColor(initialColor);
            centerPaint.setStrokeWidth(5);
            // The preview circle sits inside the ring's inner edge: (239.6 - 25) * 0.7 ≈ 150.2.
            centerRadius = (wheelRadius - wheelPaint.getStrokeWidth() / 2) * 0.7F;
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.parseColor("#72A1D1"));
            borderPaint.setStrokeWidth(4);
            // The middle stop holds the current color. onDraw refreshes it only while a ring drag
            // is active.
            squareColors = new int[] { Color.BLACK, centerPaint.getColor(),
                    Color.WHITE };
            squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            squarePaint.setStrokeWidth(5);
            // The bar is as wide as the ring's outer diameter, -264.6 to 264.6 in the example. Its
            // left and right edges are mirror images, which the bar blending below relies on.
            squareLeft = -wheelRadius - wheelPaint.getStrokeWidth() * 0.5f;
            squareTop = wheelRadius + wheelPaint.getStrokeWidth() * 0.5f
                    + borderPaint.getStrokeMiter() * 0.5f + 15;
            squareRight = wheelRadius + wheelPaint.getStrokeWidth() * 0.5f;
            squareBottom = squareTop + 50;
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected final void onDraw(Canvas canvas) {
            // onTouchEvent subtracts the same offsets, so any change here must be matched there.
            canvas.translate(width / 2, height / 2 - 50);
            canvas.drawCircle(0, 0, centerRadius, centerPaint);
            // The outline ring is drawn at full alpha while the finger is over the circle it
            // pressed, and at alpha 0x90 once dragged off. setAlpha changes the paint's color,
            // which is why the color is saved first and restored afterwards.
            if (insideCircle || dimmed) {
                int color = centerPaint.getColor();
                centerPaint.setStyle(Paint.Style.STROKE);
                if (insideCircle) {
                    centerPaint.setAlpha(0xFF);
                } else if (dimmed) {
                    centerPaint.setAlpha(0x90);
                }
                canvas.drawCircle(0, 0, centerRadius
                        + centerPaint.getStrokeWidth(), centerPaint);
                centerPaint.setStyle(Paint.Style.FILL);
                centerPaint.setColor(color);
            }
            canvas.drawOval(new RectF(-wheelRadius, -wheelRadius, wheelRadius, wheelRadius), wheelPaint);

            // During a bar drag the middle stop stays fixed, so the bar's own gradient does not
            // shift while it is being picked from.
            if (updateCenterColor) {
                squareColors[1] = centerPaint.getColor();
            }
            // The gradient is rebuilt on each draw because squareColors[1] may have changed. It
            // spans exactly the bar's width.
            valueGradient = new LinearGradient(squareLeft, 0, squareRight, 0,
                    squareColors, null, Shader.TileMode.MIRROR);
            squarePaint.setShader(valueGradient);
            canvas.drawRect(squareLeft, squareTop, squareRight, squareBottom,
                    squarePaint);
            // Each border line is offset by half the stroke width outside the bar and extended a
            // further half at each end, so the corners close.
            float coordinate = borderPaint.getStrokeWidth() / 2;
            canvas.drawLine(squareLeft - coordinate,
                    squareTop - coordinate * 2, squareLeft - coordinate,
                    squareBottom + coordinate * 2, borderPaint);
            canvas.drawLine(squareLeft - coordinate * 2, squareTop
                    - coordinate, squareRight + coordinate * 2, squareTop
                    - coordinate, borderPaint);
            canvas.drawLine(squareRight + coordinate, squareTop - coordinate
                    * 2, squareRight + coordinate, squareBottom + coordinate
                    * 2, borderPaint);
            canvas.drawLine(squareLeft - coordinate * 2, squareBottom
                    + coordinate, squareRight + coordinate * 2, squareBottom
                    + coordinate, borderPaint);
            super.onDraw(canvas);
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(width, height);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            boolean inWheel, inCircle, inSquare;
            // Touch coordinates are mapped into the translated drawing space. With width 756 and
            // height 924, a touch at (378, 412) gives dx = 0 and dy = 0, the wheel center.
            float dx = event.getX() - width / 2, dy = event.getY() - height / 2 + 50, outerRadius = wheelRadius
                    + wheelPaint.getStrokeWidth() / 2;
            // Hit tests compare circle areas: wheel ring, center circle and value bar
            inWheel = (dx * dx + dy * dy) * Math.PI < outerRadius * Math.PI
                    * outerRadius
                    && (dx * dx + dy * dy) * Math.PI > (wheelRadius - wheelPaint.getStrokeWidth() / 2)
                    * Math.PI
                    * (wheelRadius - wheelPaint.getStrokeWidth() / 2);
            inCircle = (dx * dx + dy * dy) * Math.PI < centerRadius
                    * Math.PI * centerRadius;
            // This uses the same bar bounds as onDraw, in the same shifted coordinates.
            inSquare = dx <= squareRight && dx >= squareLeft
                    && dy <= squareBottom && dy >= squareTop;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The mode is fixed at press time: ring drag, bar drag, or a press on the circle.
                // Dragging off the ring or bar then stops color updates instead of switching mode.
                updateCenterColor = inWheel;
                touchInSquare = inSquare;
                insideCircle = inCircle;
                // falls through to pick the color under the finger
            case MotionEvent.ACTION_MOVE:
                int[] colors;
                Paint paint;
                if (updateCenterColor && inWheel) {
                    // atan2 divided by 2π gives -0.5 to 0.5 turns, and negatives are wrapped into
                    // 0 to 1. Both this and the SweepGradient measure from the positive x axis in
                    // screen coordinates, so the picked hue matches the drawn one.
                    float angle = (float) ((float) Math.atan2(dy, dx) / (2 * Math.PI));
                    if (angle < 0) {
                        angle = 1 + angle;
                    }
                    colors = wheelColors;
                    paint = centerPaint;
                    // A tiny negative angle can wrap to exactly 1F in float, and that case would
                    // otherwise read past the end of the array.
                    if (angle <= 0F) {
                        paint.setColor(colors[0]);
                    } else if (angle >= 1F) {
                        paint.setColor(colors[colors.length - 1]);
                    } else {
                        // For example, angle 0.25 gives coordinate 1.5, so index0 is 1 and the
                        // fraction is 0.5. Blending MAGENTA with BLUE gives red 255 +
                        // round(-127.5) = 128, so the result is argb(255, 128, 0, 255).
                        float coordinate = angle * (colors.length - 1);
                        int index0 = (int) coordinate;
                        coordinate -= index0;
                        int c0 = colors[index0];
                        int c1 = colors[index0 + 1];
                        int blendAlpha = Color.alpha(c0)
                                + Math.round(coordinate
                                        * (Color.alpha(c1) - Color.alpha(c0)));
                        int blendRed = Color.red(c0)
                                + Math.round(coordinate
                                        * (Color.red(c1) - Color.red(c0)));
                        int blendGreen = Color.green(c0)
                                + Math.round(coordinate
                                        * (Color.green(c1) - Color.green(c0)));
                        int blendBlue = Color.blue(c0)
                                + Math.round(coordinate
                                        * (Color.blue(c1) - Color.blue(c0)));
                        paint.setColor(Color.argb(blendAlpha, blendRed,
                                blendGreen, blendBlue));
                    }
                } else if (touchInSquare && inSquare) {
                    colors = squareColors;
                    paint = centerPaint;

                    float coordinate;
                    int c0, c1, blendAlpha, blendRed, blendGreen, blendBlue;

                    // The left half blends black toward the current color and the right half
                    // blends the current color toward white. Because squareLeft = -squareRight,
                    // (dx + squareRight) / squareRight maps the left half onto 0 to 1. For
                    // example, dx = -132.3 with squareRight 264.6 gives 0.5.
                    if (dx < 0) {
                        c0 = colors[0];
                        c1 = colors[1];
                        coordinate = (dx + squareRight) / squareRight;
                    } else {
                        c0 = colors[1];
                        c1 = colors[2];
                        coordinate = dx / squareRight;
                    }
                    blendAlpha = Color.alpha(c0)
                            + Math.round(coordinate *
                                    (Color.alpha(c1) - Color.alpha(c0)));
                    blendRed = Color.red(c0)
                            + Math.round(coordinate *
                                    (Color.red(c1) - Color.red(c0)));
                    blendGreen = Color.green(c0)
                            + Math.round(coordinate *
                                    (Color.green(c1) - Color.green(c0)));
                    blendBlue = Color.blue(c0)
                            + Math.round(coordinate *
                                    (Color.blue(c1) - Color.blue(c0)));
                    paint.setColor(Color.argb(blendAlpha, blendRed,
                            blendGreen, blendBlue));
                }
                // The highlight stays on while over the circle if the press began there or the
                // highlight was dimmed. If neither flag was set, both stay off. Otherwise, pressed
                // in the circle and now outside it, the highlight dims.
                if (insideCircle && inCircle || dimmed && inCircle) {
                    insideCircle = true;
                    dimmed = false;
                } else if (!insideCircle && !dimmed) {
                    insideCircle = false;
                    dimmed = false;
                } else {
                    insideCircle = false;
                    dimmed = true;
                }
                invalidate();
                // The result is written back on every press and move, so dismiss applies the most
                // recently previewed color.
                owner.initialColor = centerPaint.getColor();
                break;
            case MotionEvent.ACTION_UP:
                // Confirmation needs both a press that started on the circle (or re-entered it)
                // and a release over it.
                if (insideCircle && inCircle) {
                    owner.dismiss();
                }
                // All modes are cleared so the next press starts fresh. Clearing updateCenterColor
                // also freezes the bar's middle stop until the ring is dragged again.
                if (updateCenterColor) {
                    updateCenterColor = false;
                }
                if (touchInSquare) {
                    touchInSquare = false;
                }
                if (insideCircle) {
                    insideCircle = false;
                }
                if (dimmed) {
                    dimmed = false;
                }
                invalidate();
                break;
            }
            // Returning true for every event keeps the move and up events of the gesture coming to
            // this view.
            return true;
        }
    }

    /**
     * dismiss uses this to reach the activity through its target listener; a null holder makes
     * dismiss skip applying the color.
     */
    public static final class ColorHolder {
        public MainActivityClickListener target;

        public ColorHolder(MainActivityClickListener target) {
            this.target = target;
        }
    }
}
