// Stand-in for the finger-drawing view the app's code names: strokes drawn with the finger in the
// current colour and width over a background colour, with undo, redo and clear.
package com.divyanshu.draw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each finger stroke as a Path with its own Paint in two parallel lists, redrawn in order
 * over the background colour on every onDraw; undo and redo move the last pair between these lists
 * and the undone lists, and starting a new stroke empties the undone lists. setBackgroundColor
 * here only stores the colour for onDraw and does not pass it on to View.
 */
public class DrawView extends View {
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private final List<Path> undonePaths = new ArrayList<>();
    private final List<Paint> undonePaints = new ArrayList<>();
    private int color = Color.BLACK;
    private float strokeWidth = 8f;
    private int background = Color.WHITE;
    private Path current;
    private float lastX, lastY;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    @Override
    public void setBackgroundColor(int color) {
        this.background = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(x, y);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paths.add(current);
                paints.add(paint);
                undonePaths.clear();
                undonePaints.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) current.lineTo(x, y);
                current = null;
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(background);
        for (int i = 0; i < paths.size(); i++) canvas.drawPath(paths.get(i), paints.get(i));
    }

    /** The drawing over its background, at the view's size. */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        onDraw(new Canvas(bitmap));
        return bitmap;
    }

    /** Clears the drawing. */
    public void clearCanvas() {
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        invalidate();
    }

    /** Redoes the last undone stroke. */
    public void redo() {
        move(undonePaths, undonePaints, paths, paints);
    }

    /** Undoes the last stroke. */
    public void undo() {
        move(paths, paints, undonePaths, undonePaints);
    }

    private void move(List<Path> fromPaths, List<Paint> fromPaints, List<Path> toPaths, List<Paint> toPaints) {
        if (fromPaths.isEmpty()) return;
        toPaths.add(fromPaths.remove(fromPaths.size() - 1));
        toPaints.add(fromPaints.remove(fromPaints.size() - 1));
        invalidate();
    }
}
