/*
 * onTouchEvent feeds every event to both detectors and then handles one-finger dragging itself.
 * ScaleListener zooms the picture, and FlingListener turns flings into the two FlingAction
 * callbacks. All three share one Matrix, which holds the whole picture transform, and saveScale,
 * the zoom relative to the fitted size that fitImage works out from the drawable and the view
 * size. After every change the matrix goes through fixTranslation and then setImageMatrix, so the
 * picture never leaves its allowed range. The zoom is reset whenever the picture or the view size
 * changes.
 */
package eu.taltarix.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture to the view, zooms it with two fingers up to maxZoom times
 * that size and drags it while zoomed. A horizontal fling at the fitted size runs onLeftFling
 * (finger moving left) or onRightFling.
 */
public class TouchImageView extends ImageView
{
	/**
	 * Either may be null; a matching fling is then consumed and nothing more happens.
	 */
	public FlingAction onLeftFling;
	public FlingAction onRightFling;

	/** Shortest horizontal travel of a fling, in dp. */
	private static final int FLING_MIN_DISTANCE = 50;

	/**
	 * Holds fit scale, zoom and pan together; every change takes effect only once it is passed to
	 * setImageMatrix.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Scratch buffer for Matrix.getValues in fixTranslation.
	 */
	private float[] m = new float[9];

	/** Zoom over the fitted size: 1 is fitted, maxScale the most. */
	private float saveScale = 1f;
	/**
	 * Zoom never goes below the fitted size, and at this value dragging is off and flings are
	 * accepted.
	 */
	private float minScale = 1f;
	private float maxScale = 3f;

	/** Size of the picture when fitted, at saveScale 1. */
	private float origWidth, origHeight;
	/**
	 * Zero until onSizeChanged first runs, and while zero fitImage does nothing.
	 */
	private int viewWidth, viewHeight;

	/**
	 * Pointer position at the previous event; each move pans by the difference from it.
	 */
	private PointF last = new PointF();
	private boolean dragging;
	/** A second finger took part in this gesture, so it is no fling. */
	private boolean multiTouch;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private float flingMinDistance;

	public TouchImageView(Context context)
	{
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		setClickable(true);
		// The MATRIX scale type makes the view draw with the matrix given to setImageMatrix
		// instead of fitting the picture itself.
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		// Converted to pixels once: at density 2, 50 dp is 100 px.
		flingMinDistance = FLING_MIN_DISTANCE * context.getResources().getDisplayMetrics().density;
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		gestureDetector = new GestureDetector(context, new FlingListener());
	}

	public void setMaxZoom(float x)
	{	maxScale = x; }

	/** A new picture is shown fitted, unzoomed. */
	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		fitImage();
	}

	/** Scales the picture to fit the view, keeping its aspect, and centres it. */
	private void fitImage()
	{
		// Zoom is reset even when nothing can be fitted yet, so a later fit starts unzoomed.
		saveScale = 1f;
		Drawable d = getDrawable();
		if (d == null || viewWidth == 0 || viewHeight == 0)
			return;
		int bmWidth = d.getIntrinsicWidth();
		int bmHeight = d.getIntrinsicHeight();
		if (bmWidth <= 0 || bmHeight <= 0)
			return;

		// The smaller ratio makes the whole picture fit: a 2000×1000 bitmap in a 1080×1920 view
		// gives min(0.54, 1.92) = 0.54, so 1080×540, moved down by (1920 − 540) / 2 = 690.
		float scale = Math.min((float) viewWidth / bmWidth, (float) viewHeight / bmHeight);
		origWidth = scale * bmWidth;
		origHeight = scale * bmHeight;
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Both detectors see every event; their return values are ignored and the gesture state
		// below is kept separately.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);

		float x = event.getX(), y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				// A new gesture: remember where it starts and allow dragging and flings again.
				last.set(x, y);
				dragging = true;
				multiTouch = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				multiTouch = true;
				dragging = false;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The remaining finger is elsewhere, so dragging waits for a new touch.
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Pans only while zoomed and not pinching; last is updated on every move anyway,
				// so each pan step is measured from the previous event and never jumps.
				if (dragging && saveScale > minScale && !scaleDetector.isInProgress())
				{
					matrix.postTranslate(x - last.x, y - last.y);
					fixTranslation();
					setImageMatrix(matrix);
				}
				last.set(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		// Always consumes the event, so the view keeps getting the rest of the gesture.
		return true;
	}

	/** Keeps the picture on screen: centred where smaller than the view, edge to edge where larger. */
	private void fixTranslation()
	{
		// Reads back the translation that results from the move or scale just applied.
		matrix.getValues(m);
		float dx = fixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
		float dy = fixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
		if (dx != 0 || dy != 0)
			matrix.postTranslate(dx, dy);
	}

	/**
	 * Returns the shift that puts trans back in range. Content 540 in a view of 1080 is centred at
	 * 270, so trans 200 gives 70. Content 2160 may sit from −1080 to 0: trans 50 gives −50, trans
	 * −1200 gives 120, and anything in between gives 0.
	 */
	private static float fixTrans(float trans, float viewSize, float contentSize)
	{
		if (contentSize <= viewSize)
			return (viewSize - contentSize) / 2 - trans;
		if (trans > 0)
			return -trans;
		if (trans < viewSize - contentSize)
			return viewSize - contentSize - trans;
		return 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// Nothing to zoom before a drawable has been fitted.
			if (getDrawable() == null || origWidth == 0)
				return true;
			float newScale = saveScale * detector.getScaleFactor();
			if (newScale > maxScale)
				newScale = maxScale;
			else if (newScale < minScale)
				newScale = minScale;
			// The matrix takes a relative factor: saveScale 2.5 and a detector factor of 1.5 give
			// 3.75, which is clamped to 3, so the matrix is scaled by 1.2.
			float factor = newScale / saveScale;
			saveScale = newScale;
			// Scaling about the focus keeps the point between the fingers under them;
			// fixTranslation then pulls the picture back into range.
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			setImageMatrix(matrix);
			return true;
		}
	}

	private class FlingListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{	return true; }

		/** Only a mostly horizontal one-finger fling of the unzoomed picture counts. */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// No action when a second finger was used or the picture is zoomed, so a drag while
			// zoomed never fires a callback.
			if (e1 == null || e2 == null || multiTouch || saveScale > minScale)
				return false;
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			// At density 2, a fling 120 px left and 80 px down passes; one 90 px left, or 120 px
			// left and 150 px down, does not.
			if (Math.abs(dx) < flingMinDistance || Math.abs(dx) < Math.abs(dy))
				return false;

			// dx below zero means the finger moved left.
			FlingAction action = (dx < 0) ? onLeftFling : onRightFling;
			if (action != null)
				action.execute();
			return true;
		}
	}
}
