/*
 * A Gallery whose selected ImageView can be pinch-zoomed and panned by changing its image matrix.
 * Dragging past an edge of the page turns into a gallery scroll toward the neighbouring page.
 * m_savedMatrix snapshots m_matrix at the start of each gesture, and moves rebuild m_matrix from
 * it. m_mode tracks the gesture as TAP, DRAG or ZOOM. Except for the page-switch early return,
 * each touch ends by applying m_matrix to the selected view.
 */
package br.com.evridor.ereader.andr;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryEx extends Gallery {
	static final int NONE = 0;
	static final int DRAG = 2;
	static final int ZOOM = 3;
	static final int TAP = 1;

	private Context m_Context;
	/**
	 * Scratch buffer reused by Matrix.getValues to read translation and scale.
	 */
	private float[] m_matrixValues = new float[9];
	private int m_verticalMargin;
	private int m_horizontalMargin;
	/**
	 * Bounds on the total scale reached while zooming.
	 */
	private float m_maxZoom = 20.0f;
	private float m_minZoom = 0.1f;
	private RectF m_viewRect;

	private Matrix m_matrix = new Matrix();
	private Matrix m_savedMatrix = new Matrix();

	MotionEvent m_startEvent;
	int m_mode = NONE;

	private PointF m_start = new PointF();
	private PointF m_mid = new PointF();
	private float m_oldDist = 1f;

	/**
	 * Id of the view under the finger at ACTION_DOWN. A move whose selected view has a different
	 * id counts as a page switch.
	 */
	private int m_eventPageIndex = 0;

	public GalleryEx(Context context) {
		super(context);
		m_Context = context;
	}

	public GalleryEx(Context context, AttributeSet attribute) {
		super(context, attribute);
		m_Context = context;
	}

	public void setImageHorizontalMargin(int margin) {
		m_horizontalMargin = margin;
	}

	public void setImageVerticalMargin(int margin) {
		m_verticalMargin = margin;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The selected child must be an ImageView. m_viewRect is rebuilt from its size on every
		// event.
		ImageView myImageView = (ImageView) super.getSelectedView();

		m_viewRect = new RectF(0.0f, 0.0f, myImageView.getWidth(),
				myImageView.getHeight());

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			m_savedMatrix.set(m_matrix);
			m_start.set(event.getX(), event.getY());
			// The framework reuses MotionEvent objects, so a copy is kept to serve as the first
			// event for the onScroll calls below.
			m_startEvent = MotionEvent.obtain(event);
			m_mode = TAP;
			m_eventPageIndex = myImageView.getId();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			m_oldDist = spacing(event);
			// Fingers closer than 10 px do not start zoom, which also keeps m_oldDist away from
			// zero when it later divides newDist.
			if (m_oldDist > 10f) {
				m_savedMatrix.set(m_matrix);
				midPoint(m_mid, event);
				m_mode = ZOOM;
			}
			break;

		case MotionEvent.ACTION_UP:
			// A touch that never moved resets the zoom.
			if ((m_mode == TAP)) {
				m_matrix.reset();
				m_mode = NONE;
			}
			// Each release asks the gallery to scroll by the view's left offset minus 25.
			onScroll(m_startEvent, event, (myImageView.getLeft() //
					- 25), 0);

			break;

		case MotionEvent.ACTION_POINTER_UP:
			m_mode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:
			if (m_mode == TAP || m_mode == DRAG) {

				// The finger has crossed onto another page, so the zoom is reset and that page is
				// selected. The early return skips setImageMatrix.
				if (m_eventPageIndex != myImageView.getId()) {

					m_matrix.reset();
					int index = myImageView.getId();

					setSelection(index);

					return true;

				}

				m_mode = DRAG;

				// Moves restart from the snapshot, so dx and dy are the total offset since
				// ACTION_DOWN rather than a per-event increment.
				m_matrix.set(m_savedMatrix);
				m_matrix.getValues(m_matrixValues);

				float top = m_matrixValues[Matrix.MTRANS_Y];
				float left = m_matrixValues[Matrix.MTRANS_X];
				float scale = m_matrixValues[Matrix.MSCALE_X];

				float currentHeight = myImageView.getHeight() * scale;
				float currentWidth = myImageView.getWidth() * scale;

				float dx = event.getX() - m_start.x;
				float dy = event.getY() - m_start.y;

				float newLeft = left + dx;
				float newTop = top + dy;

				RectF currentRect = new RectF(newLeft, newTop, newLeft
						+ currentWidth, newTop + currentHeight);

				// These four distances clamp the pan so a larger image keeps covering the view and
				// a smaller one stays inside it. Example: view height 1000, scaled height 2000 and
				// newTop -1200 give top -1200 and bottom 800, so DistanceToTop = min(200, 1200) =
				// 200 and dy grows by 200 to put the bottom at 1000.
				float currentDistanceToTop = Math.min(m_viewRect.bottom
						- currentRect.bottom, m_viewRect.top - currentRect.top);
				float currentDistanceToBottom = Math.max(m_viewRect.bottom
						- currentRect.bottom, m_viewRect.top - currentRect.top);
				float currentDistanceToLeft = Math.min(m_viewRect.left
						- currentRect.left, m_viewRect.right - currentRect.right);
				float currentDistanceToRight = Math.max(m_viewRect.left
						- currentRect.left, m_viewRect.right - currentRect.right);

				if (currentDistanceToTop > 0) {
					dy = dy + currentDistanceToTop;
				}

				if (currentDistanceToBottom < 0) {
					dy = dy + currentDistanceToBottom;
				}

				if (currentDistanceToLeft > 0) {
					dx = dx + currentDistanceToLeft;
				}

				if (currentDistanceToRight < 0) {
					dx = dx + currentDistanceToRight;
				}

				// The clamped offset is applied, but the unclamped newLeft drives the scroll
				// choices below.
				m_matrix.postTranslate(dx, dy);

				// If the scaled image is narrower than the view, overshoot beyond the horizontal
				// margin on either side becomes a gallery scroll. Otherwise the gallery is held at
				// the view's left minus the margin.
				if (currentWidth < myImageView.getWidth()) {

					if (newLeft < -m_horizontalMargin) {

						int r = (myImageView.getRight());
						float secondHalf = -newLeft - (getWidth() - r);
						onScroll(m_startEvent, event, secondHalf, 0);

					} else if (newLeft + currentWidth > myImageView.getWidth()
							+ m_horizontalMargin) {

						float secondHalf = -(newLeft + currentWidth - myImageView
								.getWidth())
								- (0 - myImageView.getLeft());
						onScroll(m_startEvent, event, secondHalf, 0);

					} else {

						onScroll(m_startEvent, event, (myImageView.getLeft() //
								- m_horizontalMargin), 0);

					}

				} else if (newLeft + currentWidth <= myImageView.getWidth()) {

					// If the image is wider than the view, its right edge reaching the view's
					// right side, or its left edge moving past 0, scrolls the gallery by the
					// excess.
					float firstHalf = -(newLeft + currentWidth - myImageView
							.getWidth()) - (getWidth() - myImageView.getRight());
					onScroll(m_startEvent, event, firstHalf, 0);

				} else if (newLeft > 0) {

					float firstHalf = -newLeft - (0 - myImageView.getLeft());
					onScroll(m_startEvent, event, firstHalf, 0);

				} else {

					// current image is larger than the imageView
					onScroll(m_startEvent, event, (myImageView.getLeft() //
							- m_horizontalMargin), 0);

				}

			} else if (m_mode == ZOOM) {

				// The zoom ratio is the current finger spacing over the spacing at
				// ACTION_POINTER_DOWN, applied to the snapshot.
				float newDist = spacing(event);
				if (newDist > 10f) {
					m_matrix.set(m_savedMatrix);
					float scale = newDist / m_oldDist;
					m_matrix.getValues(m_matrixValues);
					float currentScale = m_matrixValues[Matrix.MSCALE_X];
					// limit zoom
					if ((scale * currentScale) > m_maxZoom) {
						// The ratio is capped so the total scale stays in range. Example: current
						// scale 10 and ratio 3 give 30 > 20, so the ratio becomes 2 and the total
						// becomes 20.
						scale = m_maxZoom / currentScale;
					} else if ((scale * currentScale) < m_minZoom) {
						scale = m_minZoom / currentScale;
					}

					// Scaling is centred on the finger midpoint saved at ACTION_POINTER_DOWN.
					m_matrix.postScale(scale, scale, m_mid.x, m_mid.y);
				}
			}

			break;

		}

		myImageView.setImageMatrix(m_matrix);

		return true;
	}

	/**
	 * Reads pointers 0 and 1, so it is only called while two fingers are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

}
