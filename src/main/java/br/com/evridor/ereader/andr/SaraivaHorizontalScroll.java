/*
 * Horizontal scroller holding three screen-width pages, with the middle one at scroll offset
 * screenWidth, that turns pages on the attached PaginaNormal. onTouchEvent records the raw x of
 * the first and latest drag moves. The gesture detector's fling handler compares these to pick a
 * direction, scrolls, and calls gotoRight or gotoLeft. scrollTouch2 snaps a released drag to the
 * nearest page and triggers the same turns, or pulls back to the middle when that side has no
 * page. Resizing updates the global screen size and tells the page to relayout.
 */
package br.com.evridor.ereader.andr;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import br.com.evridor.ereader.andr.tools.Configuration;

public class SaraivaHorizontalScroll extends HorizontalScrollView {

    private static final String TAG = "Touch";
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    int firstXDown = 0;
    int lastX = 0;

    // Remember some things for zooming
    PointF start = new PointF();
    PointF mid = new PointF();

    int totalX = 0;
    int totalY = 0;
    Matrix sourceMatrix = new Matrix();
    float oldDist = 1f;
    boolean zoomed = false;
    double totalScale = 1.0;
    double lastSale = 1.0;

    public PaginaNormal pagina;

    public SaraivaHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        // start() builds the gesture detector that scrollTouch2 and flings rely on.
        start();
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // pagina must be set before the view is first sized, since resized is called on it here.
        Configuration.screenHeight = yNew;
        Configuration.screenWidth = xNew;
        pagina.resized();
    }

    public boolean scrollTouch2(View v, MotionEvent event) {
        // A fling recognised by the detector takes priority over the other rules.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        } else if (pagina.canScroll == false) {
            scrollTo(Configuration.screenWidth, 0);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            int scrollX = getScrollX();
            int featureWidth = Configuration.screenWidth;
            // Rounds to the nearest page. With width 800, scrollX 1250 gives (1250 + 400) / 800 =
            // 2, a target of 1600. scrollX 900 gives 1, the middle page at 800, which turns no
            // page.
            int activeFeature = ((scrollX + (featureWidth / 2)) / featureWidth);
            int scrollTo = (featureWidth * activeFeature);

            Log.e("SCROLL", "ACTION UP/CANCEL");

            smoothScrollTo(scrollTo, 0);

            /**
             * Regra para o Lado Direito
             */

            if (scrollTo > featureWidth && (pagina.nextBookmark != null || scrollX <= Configuration.screenWidth)) {
                Log.e("SCROLL", "GOTORIGHT" + " " + scrollX + "/" + Configuration.screenWidth);
                pagina.canScroll = false;
                pagina.gotoRight();
            }

            /**
             * Regra para o Lado Esquerdo
             */

            if (scrollTo < featureWidth && (pagina.previousBookmark != null || scrollX >= Configuration.screenWidth)) {
                Log.e("SCROLL", "GOTOLEFT");
                pagina.canScroll = false;
                pagina.gotoLeft();
            }
            return true;
        } else {
            int scrollX = getScrollX();
            // During a drag, scrolling toward a side with no page is pulled back to the middle;
            // returning false leaves the event unconsumed.
            if(pagina.previousBookmark == null && scrollX < Configuration.screenWidth){
                Log.i("SCROLL","SV1");
                smoothScrollTo(Configuration.screenWidth,0);
            }
            if(pagina.nextBookmark == null && scrollX > Configuration.screenWidth){
                Log.i("SCROLL","SV2");
                smoothScrollTo(Configuration.screenWidth, 0);
            }
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean value = false;
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Positions are zeroed on touch-down; zero means no move has been seen yet.
            firstXDown = 0;
            lastX = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // Guarda a posição inicial e a última posição do arrasto
            if (firstXDown == 0) {
                firstXDown = (int) motionEvent.getRawX();
            } else {
                lastX = (int) motionEvent.getRawX();
            }

            break;
        default:
            break;
        }

        // Exceptions from the base scroll handling are discarded, and the event is then reported
        // as unconsumed.
        try {
            value = super.onTouchEvent(motionEvent);
        } catch (Exception e) {
        }
        Log.i("TOUCH EVENT", "" + value);

        return value;
    }

    public void start() {
        mGestureDetector = new GestureDetector(new MyGestureDetector());
    }

    private GestureDetector mGestureDetector;
    private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // right to left swipe
            if (lastX < firstXDown) {
                Log.i("TAG1", lastX + " | " + firstXDown);
                if (pagina.nextBookmark != null) {
                    int featureWidth = getMeasuredWidth();

                    // featureWidth * 2 is the third page and 0 the first, matching the turn
                    // direction.
                    smoothScrollTo(featureWidth * 2, 0);
                    pagina.gotoRight();

                }
                // left to right swipe
            } else {
                Log.i("TAG2", lastX + " | " + firstXDown);
                if (pagina.previousBookmark != null) {

                    smoothScrollTo(0, 0);

                    pagina.gotoLeft();

                }
            }

            // Positions are reset after a fling and again on the next touch-down.
            lastX = 0;
            firstXDown = 0;

            return true;
        }
    }
}
