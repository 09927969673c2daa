/*
 * Shows a bitmap fitted with FIT_CENTER and lets a touch drag mark a rectangle in view
 * coordinates, drawn as a red outline 4 pixels wide. A down event anchors one corner, each later
 * event moves the opposite corner, and the view redraws after every event. getCroppedImage maps
 * that rectangle through the inverse image matrix into bitmap pixels and cuts that area out.
 */
package com.bridafen.ekyc_sajag.utils.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted to the view and the rectangle the user drags over it.
 */
public class CropImageView extends ImageView {
    /**
     * Holds the raw drag: left and top are where the finger went down, right and bottom are the
     * latest point, so right can be less than left.
     */
    private final RectF selection = new RectF();
    private final Paint paint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.RED);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new press shrinks the selection to a point, which drops the previous rectangle.
            selection.set(event.getX(), event.getY(), event.getX(), event.getY());
        } else {
            selection.right = event.getX();
            selection.bottom = event.getY();
        }
        invalidate();
        // Returning true keeps the gesture, so the move and up events keep arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(drawn(), paint);
    }

    /** The dragged rectangle with its corners in order. */
    private RectF drawn() {
        // Puts the corners in order, so a drag from (200,150) to (50,40) becomes
        // (50,40)-(200,150).
        return new RectF(Math.min(selection.left, selection.right), Math.min(selection.top, selection.bottom),
                Math.max(selection.left, selection.right), Math.max(selection.top, selection.bottom));
    }

    /** The part of the picture under the rectangle, or the whole picture when none is drawn. */
    public Bitmap getCroppedImage() {
        // The cast needs a BitmapDrawable, which is what setImageBitmap installs.
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        RectF area = drawn();
        Matrix toPicture = new Matrix();
        // The inverse of the image matrix turns view points into bitmap pixels; at half scale with
        // no offset, 100 view pixels become 200 bitmap pixels.
        getImageMatrix().invert(toPicture);
        toPicture.mapRect(area);
        Rect part = new Rect();
        area.round(part);
        // The area is clipped to the bitmap. If it lies wholly outside, or is a bare tap with zero
        // width or height, the whole picture is returned.
        if (!part.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || part.isEmpty()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, part.left, part.top, part.width(), part.height());
    }
}
