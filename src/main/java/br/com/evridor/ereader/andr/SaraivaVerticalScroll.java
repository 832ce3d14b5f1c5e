/*
 * Vertical scroller over the three stacked page images of the attached PaginaFlow. ScrollView
 * first handles each touch to scroll, then scrollTouch decides whether the event counts as
 * consumed and, on move events, checks both ends. The bottom limit is the sum of the three image
 * heights minus the screen height. At the very start or end of the book, the outer image's height
 * is set to zero and the page is recentred. Setting locked stops all touch handling.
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
import android.widget.ScrollView;

import br.com.evridor.ereader.andr.tools.Configuration;

/**
 * ScrollView vertical que troca de página ao chegar ao início ou ao fim do conteúdo.
 */
public class SaraivaVerticalScroll extends ScrollView {

    private static final String TAG = "Touch";
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    public boolean locked = false;
    boolean isTouching = false;
    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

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
    int realScrollY;
    int startY;

    private GestureDetector mGestureDetector;
    private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;

    public PaginaFlow pagina;

    public SaraivaVerticalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // pagina must be set before the view is first sized, since resized is called on it.
        Configuration.screenHeight = yNew;
        Configuration.screenWidth = xNew;
        pagina.resized();
    }

    public boolean scrollTouch(View v, MotionEvent me) {
        boolean value = false;
        Log.i("ST", "Scroll Touch");
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            startY = (int) me.getY();
            isTouching = true;
        } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
            // The end of a touch is reported as consumed.
            isTouching = false;
            value = true;
        } else {
            realScrollY = getScrollY();
            // ultima pagina do livro, não da scroll
            if (pagina.nextBookmark == null && realScrollY >= (pagina.image01.imageHeight + pagina.image02.imageHeight + pagina.image03.imageHeight) - Configuration.screenHeight) {
                pagina.image03.imageHeight = 0;
                pagina.recenter();
            }
            // Fim do capitulo, não da scroll
            if (pagina.image03.nextBookmark == null && realScrollY >= (pagina.image01.imageHeight + pagina.image02.imageHeight + pagina.image03.imageHeight) - Configuration.screenHeight) {
                value = true;
                Log.i("SCROOL", "BLOCK1");
            } else {
                // primeira pagina do livro, não da scroll
                if (pagina.previousBookmark == null && realScrollY == 0) {
                    // Mirrors the bottom case: the first image collapses and the view returns to
                    // the top.
                    pagina.image01.imageHeight = 0;
                    pagina.recenter();
                    scrollTo(0, 0);
                }
                // Inicio do capitulo, não da scroll
                if (pagina.image01.previousBookmark == null && realScrollY == 0) {
                    value = true;
                    Log.i("SCROOL", "BLOCK2");
                } else {
                    Log.i("realScrollY", realScrollY + " / " + ((pagina.image01.imageHeight + pagina.image02.imageHeight + pagina.image03.imageHeight) - Configuration.screenHeight));
                    // Page turns need exact equality with the limit or with 0, and they pass the
                    // current scroll offset to the page.
                    if (realScrollY == (pagina.image01.imageHeight + pagina.image02.imageHeight + pagina.image03.imageHeight) - Configuration.screenHeight) {
                        Log.i("SCROLL", "GOTORIGHT" + pagina.nextBookmark);
                        pagina.gotoRight(realScrollY);
                    }
                    if (realScrollY == 0) {
                        Log.i("SCROLL", "GOTOLEFT" + " " + pagina.previousBookmark);
                        pagina.gotoLeft(realScrollY);
                    }
                }
            }
        }
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean value = false;
        // While locked, the event is neither scrolled nor consumed.
        if (locked) {
            value = false;
        } else {
            try {
                value = super.onTouchEvent(motionEvent);
                // The return value comes from scrollTouch and replaces the ScrollView's; any
                // exception leaves it false.
                value = scrollTouch(this, motionEvent);
            } catch (Exception e) {
            }

        }
        return value;
    }
}
