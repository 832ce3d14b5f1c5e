/*
 * Shows one screen of a book, as a PDF page or as a reflowed EPUB screen, drawn into a bitmap by
 * the NativeLib renderer, and turns touches into taps, long-press text selection, swipes and PDF
 * pinch zoom. A render request stores the bookmark and a render type, then runs run() on a new
 * thread, or on the calling thread in loadInMainThread. run() leaves its result in the bitmap
 * field and posts message 1. The handler then calls set() on its own thread to show the bitmap.
 * Native calls take the NativeLib singleton's monitor, and rendered normal screens are kept in
 * ScreenCache keyed by bookmark.
 */
package br.com.evridor.ereader.andr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.Annotation;
import br.com.evridor.ereader.andr.entity.Highlight;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view is its own Runnable, so each render thread runs run() against this instance's fields.
 * MarkerView and TextActionView receive this view through their constructors, which is how the
 * selection callbacks such as markerPointerUp, addHighLight, createHighlight and markerCancel
 * reach it.
 */
public class PaginaView extends AbsoluteLayout implements Runnable, TextActionInterface {
    /**
     * Colour modes for color_method, applied by the switch near the end of run() after the page is
     * drawn and before it is cached.
     */
    public final static int COLOR_NORMAL = 0;
    public final static int COLOR_SEPHIA = 1;
    public final static int COLOR_INVERSE = 2;

    /**
     * Read by the render thread inside run(), so a change takes effect only on the next render.
     */
    int color_method;

    /**
     * Set just before each render thread starts and read by run() to choose the branch.
     * RENDER_TYPE_NORMAL uses the cache and fits the page to the screen; RENDER_TYPE_ZOOM renders
     * at twice the base scale and is not cached.
     */
    public int type;
    public final int RENDER_TYPE_NORMAL = 1;
    public final int RENDER_TYPE_ZOOM = 2;
    public final int RENDER_TYPE_ZOOMED = 3;

    public Pagina pagina;
    public ImageView imageView;
    ImageView bookmarkImageView;
    /**
     * Set after a pinch ends and a sharper render has been requested; retiraZoom clears it.
     */
    boolean renderedImageIsZoomed = false;
    /**
     * While true, ACTION_DOWN asks the grandparent view not to intercept the gesture. A long press
     * sets it, and closing the link or selection overlay clears it.
     */
    boolean locked = false;
    Object lock;

    /**
     * Kept by overwriteZoom for the handler. The zoom bitmap is already rendered at twice the base
     * scale, so the handler's matrix adds only zoomScale / 2; for zoomScale 3.0 that is a matrix
     * scale of 1.5.
     */
    public double zoomScale;
    /**
     * zoomX and zoomY hold the negated matrix translation after each pinch frame has been clamped,
     * and the pointer-up branch uses them to work out totalX and totalY.
     */
    int zoomX, zoomY, zoomedX, zoomedY;
    float zoomPosY;
    /**
     * Captured only on the first pinch frame that turns zoom on, so later frames keep the size
     * from before zooming.
     */
    int zoomOriginalWidth;
    int zoomOriginalHeight;

    /**
     * A single overlay layer used both for the link boxes (isShowWingLink) and for the selection
     * markers (isShowWingMarker); it is null while neither is shown.
     */
    AbsoluteLayout markerLayout = null;
    MarkerView markerViewStart, markerViewStop;

    /**
     * Values of mode: ACTION_DOWN sets DRAG, and a second finger on a PDF sets ZOOM.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    /**
     * Counts bitmaps actually shown by set().
     */
    int localRenderCount = 0;
    int totalX = 0;
    /**
     * Filled by run() from NativeLib for the bookmark being rendered.
     */
    String previousBookmark = null;
    String nextBookmark = null;
    int totalY = 0;

    /**
     * Marks a gesture as a move rather than a press. It is set once the finger leaves the 20 px
     * click box or a second finger lands, and it stops the long-press message from starting a
     * selection.
     */
    boolean touchmoved = false;
    /**
     * Finger spacing when the pinch started; each ACTION_MOVE divides the current spacing by it to
     * get the pinch ratio.
     */
    float oldDist = 1f;

    /**
     * Set when a second finger lands and cleared at the end of ACTION_UP or ACTION_CANCEL. While
     * it is set, ACTION_UP skips tap handling, so lifting the last finger of a pinch is not read
     * as a tap.
     */
    boolean fromMousePointer = false;

    LineView lineView;
    /**
     * Distance from the top of the screen bitmap to the top of the fitted PDF page, set in run().
     * Link boxes add it so that they sit over the page.
     */
    int upperMargin;
    /**
     * Target of the link that was tapped last; the go-to button's listener reads it later.
     */
    String linkBookmark = null;
    boolean isShowWingLink = false;
    boolean isShowWingMarker = false;
    /**
     * Id returned by NativeLib.addHighlight for the temporary selection highlight on layer 3, or
     * -1 when there is none.
     */
    int lastHighlightId = -1;

    /**
     * Time of the last ACTION_DOWN, or 0 when no long press is pending. UP, CANCEL, a second
     * finger and a drag of more than 30 px reset it to 0.
     */
    long timestampClick = 0;
    int lastDownX = 0;
    int lastDownY = 0;
    /**
     * Raw press position, later used as the start point of a new selection.
     */
    int inicialX = 0;
    int inicialY = 0;

    /**
     * A fling counts as a page turn when it travels more than 5 px horizontally and its horizontal
     * speed exceeds 300 px/s.
     */
    private static final int SWIPE_MIN_DISTANCE = 5;

    private static final int SWIPE_THRESHOLD_VELOCITY = 300;
    private GestureDetector mGestureDetector;
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Snapshot of matrix at the start of a drag or pinch. Each move rebuilds matrix from it, so
     * the offsets do not pile up from frame to frame.
     */
    Matrix savedMatrix = new Matrix();
    Matrix tempMatrix = new Matrix();
    int mode = NONE;

    /**
     * True while the image matrix is scaled above 1. While it is set, swipes are ignored, taps do
     * not turn pages and a long press removes the zoom.
     */
    boolean zoomed = false;
    boolean runned = false;
    /**
     * When false, a second finger only marks the gesture as moved and no zoom starts.
     */
    boolean shouldAllowZoom = true;

    boolean imageIsCroppedHoriz = false;
    float angle;
    float originalScale;

    boolean haveZommedImage = false;
    /**
     * Pinch ratio of the most recent zoom frame, measured against savedMatrix. Pointer-up
     * multiplies it into totalScale.
     */
    double lastSale = 1.0;
    /**
     * When true, PDF pages are scaled to fit inside the screen; otherwise they are scaled to the
     * screen width.
     */
    boolean fitPDFonScreen = true;

    /**
     * Set on ACTION_DOWN when the touch lands within reach of the start or stop marker;
     * ACTION_MOVE then drags that marker.
     */
    boolean marker1selected = false;
    boolean marker2selected = false;

    /**
     * Icon and hit-test passes over linksItems run only while this list is empty. removeIcons
     * takes its ImageButton entries off the layout and empties it.
     */
    ArrayList itemsClickable = new ArrayList();

    /**
     * Selectable-area map for the current PDF page, cached by getPdfHighlight and rebuilt when the
     * page number changes.
     */
    private PaginaPdfHighlight pdfHightlight;

    /**
     * Changes the mode and re-renders the current bookmark through overwrite; setColor below only
     * stores the mode for the next render.
     */
    public void setColorAndReload(int method) {
        this.color_method = method;
        overwrite(bookmark);
    }

    public void setColor(int method) {
        this.color_method = method;
    }


    /**
     * Builds the child views in stacking order: imageView at the bottom, then lineView, then
     * bookmarkImageView, which is added last so it draws on top. It also installs the touch
     * listener that handles every gesture.
     */
    public PaginaView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(new MyGestureDetector());

        imageView = new ImageView(context);

        Log.i("DIR", NativeLib.getInstance().getPath());

        this.setBackgroundColor(0xFF555555);


        // The matrix field initialiser runs before this constructor body, so matrix already exists
        // here.
        matrix.setTranslate(1f, 1f);
        imageView.setImageMatrix(matrix);
        // MATRIX scale type makes imageView draw through matrix, which the pan and pinch code
        // edits directly.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        addView(imageView);

        bookmarkImageView = new ImageView(context);
        bookmarkImageView.setImageResource(R.drawable.tag_marcacao);
        // A 37×220 bookmark ribbon at x 30 along the top edge; drawAnnotations shows or hides it.
        bookmarkImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(37, 220, 30, 0));
        bookmarkImageView.setAlpha(180);
        bookmarkImageView.setVisibility(View.INVISIBLE);

        lineView = new LineView(context);
        addView(lineView);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent rawEvent) {

                // The wrapper supplies the pointer-indexed getX(0)/getX(1) that spacing and
                // midPoint use.
                WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);

                Log.e("MOUSE AAAA", event.getAction() + "");

                // Swipe gestures only while no selection, link or zoom is active
                if (!isShowWingMarker && !isShowWingLink && !zoomed && mGestureDetector.onTouchEvent(rawEvent)) {
                    return true;
                }


                float x;
                float y;

                // Masking drops the pointer-index bits, so a second finger arrives as
                // ACTION_POINTER_DOWN whichever index it has.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        marker1selected = false;
                        marker2selected = false;

                        touchmoved = false;

                        if (livro.isPDF()) {
                            x = (int) event.getX() - (Configuration.screenWidth / 2 - currentImageWidth / 2);
                            y = (int) event.getY() - (Configuration.screenHeight / 2 - currentImageHeight / 2);

                        } else {
                            x = event.getX() - Configuration.epubBorderWidth / 2;
                            y = event.getY() - Configuration.epubBorderHeight / 2 - 10;

                        }


                        if (isShowWingMarker) {


                            // Each marker is 30×30 at lastPosX/lastPosY, and this box adds 10 px
                            // on every side. For example, with lastPosX 100 a press at any x
                            // between 90 and 140 selects the start marker.
                            if (event.getX() > markerViewStart.lastPosX - 10 &&
                                    event.getX() < markerViewStart.lastPosX + 40 &&
                                    event.getY() > markerViewStart.lastPosY - 10 &&
                                    event.getY() < markerViewStart.lastPosY + 40) {

                                marker1selected = true;
                            }

                            if (event.getX() > markerViewStop.lastPosX - 10 &&
                                    event.getX() < markerViewStop.lastPosX + 40 &&
                                    event.getY() > markerViewStop.lastPosY - 10 &&
                                    event.getY() < markerViewStop.lastPosY + 40) {

                                marker2selected = true;
                            }
                        }

                        // Stops an enclosing scroller from taking over the gesture while a
                        // selection or marker drag is active, or while the page is zoomed.
                        if (locked || marker1selected || marker2selected || zoomed) {
                            getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }

                        timestampClick = System.currentTimeMillis();
                        // Starts the long-press timer: message 30 arrives after 1000 ms, and the
                        // handler checks that more than 999 ms have passed since timestampClick. A
                        // newer press resets timestampClick, so a message left over from an older
                        // press sees too little time and does nothing.
                        handler.sendEmptyMessageDelayed(30, 1000);

                        // This is the reference point for checkIfIsClick's 20-px tolerance. It is
                        // compared with raw event positions, so it is stored raw for both formats.
                        lastDownX = (int) event.getX();
                        lastDownY = (int) event.getY();

                        inicialX = (int) event.getX();
                        inicialY = (int) event.getY();

                        // Drag and pinch both work from this snapshot and the press point.
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());

                        mode = DRAG;

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture must not become a long press.
                        timestampClick = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap is handled only when no second finger took part in this gesture;
                        // each return in this branch therefore happens with the flag already
                        // false.
                        if (!fromMousePointer) {
                            Log.i("CLICK2", "MOUSE UP");
                            timestampClick = 0;
                            marker1selected = false;
                            marker2selected = false;

                            Log.i("INFO", "/" + timestampClick);

                            int xDiff = (int) Math.abs(event.getX() - start.x);
                            int yDiff = (int) Math.abs(event.getY() - start.y);
                            float valueX;
                            float valueY;

                            // Converts the tap to page-bitmap coordinates. It removes the centring
                            // offset, then the matrix translation divided by the scale. Example:
                            // screen 800 wide, image 600 wide, so the offset is 100; a tap at 300
                            // gives 200, and with translation -50 at scale 1 the result is 250.
                            if (livro.isPDF()) {
                                valueX = (int) event.getX() - (Configuration.screenWidth / 2 - currentImageWidth / 2);
                                valueY = (int) event.getY() - (Configuration.screenHeight / 2 - currentImageHeight / 2);

                                float[] vf = new float[9];
                                matrix.getValues(vf);
                                if (zoomed == false) {
                                    valueX = valueX - (vf[2] / vf[0]);
                                    valueY = valueY - (vf[5] / vf[0]);
                                } else {
                                    valueX = valueX - (vf[2] / vf[0]);
                                    valueY = valueY - (vf[5] / vf[0]);
                                }
                            } else {
                                // EPUB pages are drawn at half the border width and height, and
                                // taps are also moved 10 px up.
                                valueX = event.getX() - Configuration.epubBorderWidth / 2;
                                valueY = event.getY() - Configuration.epubBorderHeight / 2 - 10;
                            }

                            // The click test compares raw positions with the raw press point, not
                            // the converted coordinates.
                            if (checkIfIsClick((int) event.getX(), (int) event.getY())) {
                                String link;

                                // Holds the NativeLib monitor across the item check, link lookup
                                // and hit test, so a render thread cannot change the native state
                                // in between.
                                synchronized (NativeLib.getInstance()) {


                                    // Media and link icons on a PDF page take priority over text
                                    // links.
                                    if (checkClickableItems((int) valueX, (int) valueY))
                                        return true;

                                    link = NativeLib.getInstance().getLink(bookmark, (int) valueX, (int) valueY);

                                    Log.i("HIGHLIGHT", "ZZ: " + link);

                                    // When there is no link, a tap on highlighted text opens that
                                    // highlight instead.
                                    if (link == null) {
                                        String hitBookmark = NativeLib.getInstance().hitTest(bookmark, (int) valueX, (int) valueY, 0);

                                        Log.i("HIGHLIGHT", "XX: " + hitBookmark);

                                        if (hitBookmark != null) {
                                            Highlight h = pagina.getHighLight(hitBookmark);
                                            if (h != null) {
                                                pagina.openHighlight(h);
                                                return true;
                                            }
                                        }
                                    }

                                    if (link != null) {
                                        Log.e("BOOKMARK", link + "");
                                        // A link string has the target bookmark as its first
                                        // field, then groups of four fields: xMin, yMin, xMax,
                                        // yMax. An incomplete trailing group is dropped. For
                                        // example "bm|10|20|110|40" gives target "bm" and one
                                        // 100×20 box.
                                        String linkP[] = link.split("\\|");
                                        ArrayList<HashMap<String, String>> markers = new ArrayList<HashMap<String, String>>();
                                        if (linkP.length > 0) {
                                            linkBookmark = linkP[0];
                                            System.out.println("Bookmark: " + linkBookmark);
                                            for (int i = 1; i < linkP.length; i += 4) {
                                                if (i + 3 < linkP.length) {
                                                    HashMap<String, String> hm = new HashMap<String, String>();
                                                    System.out.println("" + linkP[i]);
                                                    hm.put("xMin", linkP[i]);
                                                    hm.put("yMin", linkP[i + 1]);
                                                    hm.put("xMax", linkP[i + 2]);
                                                    hm.put("yMax", linkP[i + 3]);
                                                    markers.add(hm);
                                                }
                                            }
                                        }

                                        // A full-screen layer that catches touches. While only a
                                        // link is shown, any touch closes it; while a selection is
                                        // shown, it swallows touches.
                                        markerLayout = new AbsoluteLayout(pagina);
                                        markerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Configuration.screenWidth, Configuration.screenHeight, 0, 0));
                                        markerLayout.setOnTouchListener(new OnTouchListener() {
                                            public boolean onTouch(View v, MotionEvent event) {
                                                if (isShowWingLink && !isShowWingMarker) {
                                                    markerLayout.removeAllViews();
                                                    removeView(markerLayout);
                                                    markerLayout = null;
                                                    locked = false;
                                                    marker1selected = false;
                                                    marker2selected = false;
                                                    isShowWingLink = false;
                                                    return true;
                                                }

                                                if (isShowWingMarker) {
                                                    return true;
                                                }

                                                return false;
                                            }
                                        });

                                        addView(markerLayout);
                                        isShowWingLink = true;

                                        for (int i = 0; i < markers.size(); i++) {
                                            HashMap<String, String> hm = markers.get(i);
                                            View viewMark = new View(pagina);
                                            viewMark.setBackgroundColor(0x6600FF33);

                                            // Integer.parseInt throws NumberFormatException if a
                                            // field is not an integer, and nothing in this
                                            // listener catches it.
                                            int xMin = Integer.parseInt(hm.get("xMin"));
                                            int yMin = Integer.parseInt(hm.get("yMin"));
                                            int xMax = Integer.parseInt(hm.get("xMax"));
                                            int yMax = Integer.parseInt(hm.get("yMax"));

                                            // PDF link boxes are in unscaled page units, so they
                                            // are multiplied by originalScale and moved down by
                                            // upperMargin. Example: with originalScale 0.5, xMin
                                            // 200 lands at x 100. EPUB boxes are only offset by
                                            // half the border.
                                            if (livro.isPDF()) {
                                                xMin = (int) (xMin * originalScale);
                                                yMin = (int) (yMin * originalScale) + upperMargin;
                                                xMax = (int) (xMax * originalScale);
                                                yMax = (int) (yMax * originalScale) + upperMargin;
                                                viewMark.setLayoutParams(new AbsoluteLayout.LayoutParams(xMax - xMin, yMax - yMin, xMin, yMin));
                                            } else {
                                                viewMark.setLayoutParams(new AbsoluteLayout.LayoutParams(xMax - xMin, yMax - yMin, Configuration.epubBorderWidth / 2 + xMin, Configuration.epubBorderHeight / 2 + yMin));
                                            }
                                            markerLayout.addView(viewMark);

                                            // Only the first box gets the go-to button, placed 60
                                            // px left of its right edge and 70 px above it,
                                            // clamped to keep 80 px from the right and at least 40
                                            // from the top. Example on an 800-wide screen: xMax
                                            // 800 gives 740, and since 820 exceeds 800 it becomes
                                            // 720.
                                            if (i == 0) {
                                                int visibleXPos = xMax - 60;
                                                int visibleYPos = yMin - 70;

                                                if (visibleXPos + 80 > Configuration.screenWidth) {
                                                    visibleXPos = Configuration.screenWidth - 80;
                                                }

                                                if (visibleYPos < 40) {
                                                    visibleYPos = 40;
                                                }

                                                ImageView button = new ImageView(pagina);
                                                button.setLayoutParams(new AbsoluteLayout.LayoutParams(128, 68, Configuration.epubBorderWidth / 2 + visibleXPos, Configuration.epubBorderHeight / 2 + visibleYPos));
                                                button.setImageResource(R.drawable.irposicao);
                                                markerLayout.addView(button);
                                                button.setOnClickListener(new OnClickListener() {
                                                    public void onClick(View v) {
                                                        long init = System.currentTimeMillis();
                                                        // Clears the overlay before navigating. A failure is
                                                        // logged, and endProcess in finally logs the process
                                                        // with its start time whether or not navigation
                                                        // worked.
                                                        try {
                                                            markerLayout.removeAllViews();
                                                            pagina.gotoBookmark(linkBookmark);
                                                        } catch (Exception e) {
                                                            LogDigital.error(LogDigital.ProcessType.LEITURA_LINK, e, "idLivro", livro.getId(), "link", linkBookmark);
                                                        } finally {
                                                            LogDigital.endProcess(LogDigital.ProcessType.LEITURA_LINK, init, "idLivro", livro.getId(), "link", linkBookmark);
                                                        }

                                                    }
                                                });
                                            }
                                        }

                                        // The tap is consumed once the link overlay is shown.
                                        return true;
                                    } else {
                                        // A tap on no link first closes an open link overlay.
                                        // Otherwise, when not zoomed on a PAGE_TYPE_NORMAL page, the right 20%
                                        // of the screen goes forward and the left 10% goes back.
                                        // Anywhere else toggles the bottom bar. For example, on an
                                        // 800-wide screen x > 640 goes forward and x < 80 goes
                                        // back.
                                        if (isShowWingLink) {
                                            markerLayout.removeAllViews();
                                            removeView(markerLayout);
                                            isShowWingLink = false;
                                            markerLayout = null;
                                            locked = false;
                                            marker1selected = false;
                                            marker2selected = false;
                                        } else {
                                            if (zoomed == false) {

                                                if (pageType == Pagina.PAGE_TYPE_NORMAL && event.getX() > Configuration.screenWidth - (Configuration.screenWidth * 20 / 100)) {
                                                    pagina.gotoNextScreen();
                                                } else if (pageType == Pagina.PAGE_TYPE_NORMAL && event.getX() < (Configuration.screenWidth * 10 / 100)) {
                                                    pagina.gotoPreviousScreen();
                                                } else {
                                                    if (isShowWingMarker == false) {
                                                        pagina.invertBotton();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            // This is reached only when the release was not a click, because the
                            // click branch leaves the switch with break. The marker that was
                            // dragged has trigguerSDK set; the start marker is checked first, so
                            // at most one prepareUpdate runs per release.
                            if (isShowWingMarker) {
                                if (markerViewStart.trigguerSDK) {
                                    markerViewStart.prepareUpdate();
                                } else if (markerViewStop.trigguerSDK) {
                                    markerViewStop.prepareUpdate();
                                }
                            }
                        }
                        break;
                    // A second finger always cancels a pending long press. Zoom mode starts only
                    // for a PDF with exactly two pointers. savedMatrix is refreshed only when the
                    // fingers are more than 10 px apart.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        touchmoved = true;

                        // A second finger during selection, or while zoom is disallowed, returns
                        // early without setting fromMousePointer.
                        if (!shouldAllowZoom || isShowWingMarker) {
                            return true;
                        }

                        // Only the direct parent is asked here, whereas ACTION_DOWN asks the
                        // grandparent.
                        getParent().requestDisallowInterceptTouchEvent(true);

                        Log.i("ZOOM", "POINTER DOWN");

                        timestampClick = 0;

                        if (livro.isPDF() && event.getPointerCount() == 2) {
                            mode = ZOOM;
                            oldDist = spacing(event);
                            if (oldDist > 10f) {
                                savedMatrix.set(matrix);
                                midPoint(mid, event);
                                Log.i("ZOOM", "SETTING ZOOM MODe");
                            }
                        }
                        fromMousePointer = true;
                        break;
                    // When a pinch ends zoomed and the shown bitmap is not yet a zoom render, a
                    // sharper render is requested. renderedImageIsZoomed stops this from repeating
                    // on each pointer-up until retiraZoom clears it.
                    case MotionEvent.ACTION_POINTER_UP:
                        if (!zoomed || renderedImageIsZoomed) {
                            Log.i("ZOOM", "NOT ZOOMED");
                            break;
                        }

                        Log.i("ZOOM", "ZOOMED");

                        // totalScale is the product of the finished pinch ratios. For example,
                        // totalScale 1.0 and a last ratio of 1.8 give 1.8.
                        totalScale = totalScale * lastSale;

                        // When the zoomed image is wider than the screen, the clamped pinch
                        // offsets give the render origin, and the vertical centring gap is
                        // subtracted from it. Otherwise the horizontal offset is dropped.
                        if (currentImageWidth * totalScale > Configuration.screenWidth) {
                            totalX = -zoomX;
                            totalY = -(zoomY + (Configuration.screenHeight / 2 - currentImageHeight / 2));
                            Log.i("ZOOM", "X2: " + zoomX);
                            Log.i("ZOOM", "Y2: " + zoomY);


                        } else {
                            totalX = 0;
                            zoomX = 0;
                            totalY = -zoomY;

                            Log.i("ZOOM", "X3: " + zoomX);
                            Log.i("ZOOM", "Y3: " + zoomY);
                        }

                        overwriteZoom(bookmark, totalScale, zoomX, zoomY);


                        renderedImageIsZoomed = true;


                        break;
                    case MotionEvent.ACTION_MOVE:
                        int xMoved = (int) Math.abs(event.getX() - start.x);
                        int yMoved = (int) Math.abs(event.getY() - start.y);
                        float valueX;
                        float valueY;

                        if (livro.isPDF()) {
                            valueX = (int) event.getX() - (Configuration.screenWidth / 2 - currentImageWidth / 2);
                            valueY = (int) event.getY() - (Configuration.screenHeight / 2 - currentImageHeight / 2);
                        } else {
                            valueX = event.getX() - Configuration.epubBorderWidth / 2;
                            valueY = event.getY() - Configuration.epubBorderHeight / 2 - 10;
                        }


                        // Moving out of the 20 px click box makes the gesture a move, which blocks
                        // the long press.
                        if (!checkIfIsClick((int) event.getX(), (int) event.getY())) {
                            touchmoved = true;
                        }


                        if (mode == ZOOM && event.getPointerCount() == 2) {
                            touchmoved = true;
                            float newDist = spacing(event);

                            if (newDist > 10f) {
                                float scale = newDist / oldDist;

                                // Pinch limits. The scale is capped at 3.0, and at a scale that
                                // keeps the image within 2048 px. Example: a 800-wide image at
                                // totalScale 2.6 is 2080 px, so totalScale becomes 2.56. A capped
                                // frame leaves matrix as it was.
                                if (totalScale * scale > 3.0) {
                                    totalScale = 3.0;
                                    zoomed = true;
                                } else if (currentImageWidth * totalScale > 2048) {
                                    totalScale = 2048.0 / currentImageWidth;
                                    zoomed = true;
                                } else if (currentImageHeight * totalScale > 2048) {
                                    totalScale = 2048.0 / currentImageHeight;
                                    zoomed = true;
                                } else if (totalScale * scale > 1) {

                                    if (zoomed == false) {
                                        zoomOriginalWidth = getWidth();
                                        zoomOriginalHeight = getHeight();
                                    }

                                    zoomed = true;
                                    pagina.zoomed = true;
                                    Log.i("CLICK2", "MOUSE MOVE ZOOMING " + scale);
                                    matrix.set(savedMatrix);
                                    // The scale is centred on the middle of the screen, not on the
                                    // midpoint between the fingers.
                                    matrix.postScale(scale, scale, Configuration.screenWidth / 2, Configuration.screenHeight / 2);

                                    lastSale = scale;

                                    boolean changed = false;
                                    float[] vf = new float[9];
                                    matrix.getValues(vf);

                                    // A positive translation would leave a gap at the left or top,
                                    // so it is set to 0.
                                    if (vf[5] > 0) {
                                        vf[5] = 0;
                                        changed = true;
                                    }

                                    if (vf[2] > 0) {
                                        vf[2] = 0;
                                        changed = true;
                                    }

                                    // valor is the image x coordinate that falls at the screen's
                                    // right edge. When it passes the screen width, the view is
                                    // re-centred. Example: width 800, scale 2, tx -900: valor =
                                    // 1700/2 = 850, so tx becomes -(1600-800)/2 = -400, and ty is
                                    // set the same way from the height.
                                    double valor = (Math.abs(vf[2]) + Configuration.screenWidth) / Math.abs(vf[0]);
                                    Log.i("CLICK", "A " + valor + " | " + Configuration.screenWidth);

                                    if (valor > Configuration.screenWidth) {
                                        vf[2] = -((Configuration.screenWidth * Math.abs(vf[0]) - Configuration.screenWidth) / 2);
                                        vf[5] = -((Configuration.screenHeight * Math.abs(vf[0]) - Configuration.screenHeight) / 2);
                                        changed = true;
                                        Log.i("CLICK", "VALOR 1 1 1 1");
                                    }

                                    // Recorded after clamping, so pointer-up works from the
                                    // corrected position.
                                    zoomX = (int) -vf[2];
                                    zoomY = (int) -vf[5];
                                    if (changed) {
                                        Log.i("ZOOM", "ZOOMX: " + zoomX);

                                        matrix.setValues(vf);
                                    }



                                    scaledTotalY = (int) (totalY * totalScale);
                                } else {
                                    retiraZoom();
                                }

                                imageView.setImageMatrix(matrix);
                                // Icons are removed while zoomed, and the next render rebuilds
                                // them.
                                if (zoomed) {
                                    removeIcons();
                                }
                            }
                        }

                        if (mode == DRAG) {
                            Log.i("CLICK2", "MOUSE MOVE DRAG");

                            // A zoomed drag pans by the finger's movement from the press point,
                            // starting again from savedMatrix on each frame.
                            if (zoomed) {
                                if (!isShowWingMarker) {
                                    Log.i("CLICK2", "MOUSE MOVE DRAG ZOOMED");
                                    matrix.set(savedMatrix);
                                    matrix.postTranslate(event.getX() - start.x, (event.getY() - start.y));
                                    imageView.setImageMatrix(matrix);
                                }
                            } else {
                                Log.i("MOVE", "DRAGGGGGGGGGGG");


                                // Beyond 30 px the press can no longer become a long press.
                                if (xMoved > 30 || yMoved > 30) {
                                    Log.i("MOVE", "REMOVED MARKER");
                                    timestampClick = 0;
                                }

                                if (isShowWingMarker) {

                                    boolean pointSelecionavel = false;

                                    int realX = (int) event.getX();
                                    int realY = (int) event.getY();

                                    if (marker1selected || marker2selected) {
                                        Log.i("MARK", "MOVING");
                                        pdfHightlight = getPdfHighlight();
                                        // On a PDF, getRectSelecionavel decides whether the finger
                                        // is on selectable text. With an EPUB getPdfHighlight
                                        // returns null, so every point is allowed.
                                        pointSelecionavel = pdfHightlight == null || pdfHightlight.getRectSelecionavel(realX, realY);
                                    }

                                    if (pointSelecionavel && marker1selected) {
                                        // The marker is centred under the finger. trigguerSDK
                                        // marks it for prepareUpdate on release.
                                        markerViewStart.setLayoutParams(new AbsoluteLayout.LayoutParams(30, 30, realX - 15, realY - 15));
                                        markerViewStart.lastPosX = realX - 15;
                                        markerViewStart.lastPosY = realY - 15;
                                        markerViewStart.trigguerSDK = true;

                                        // Only the start marker moves the text action bar along
                                        // with it.
                                        markerPointerUp(markerViewStart, realX - 15, realY - 15);
                                    }

                                    if (pointSelecionavel && marker2selected) {
                                        markerViewStop.setLayoutParams(new AbsoluteLayout.LayoutParams(30, 30, realX - 15, realY - 15));
                                        markerViewStop.lastPosX = realX - 15;
                                        markerViewStop.lastPosY = realY - 15;
                                        markerViewStop.trigguerSDK = true;
                                    }

                                    // Marker drags are consumed here, before the generic return at
                                    // the end.
                                    return true;
                                }
                            }
                        }
                        break;
                }
                // Ends the multi-finger state only when the whole gesture ends, so the next single
                // tap is handled again.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                    fromMousePointer = false;
                }

                return true;
            }
        });

        addView(bookmarkImageView);
    }

    /**
     * Gets the page number from the bookmark under the NativeLib monitor. It rebuilds the
     * selectable-area map only when the page has changed, reusing the same object, and returns
     * null for non-PDF books.
     */
    private PaginaPdfHighlight getPdfHighlight() {
        if (livro.isPDF()) {
            int lastPage = 0;

            synchronized (NativeLib.getInstance()) {
                lastPage = (int) NativeLib.getInstance().getPageLocationFromBookmark(bookmark);
            }

            if (pdfHightlight == null || lastPage != pdfHightlight.numeroPagina) {
                imageView.invalidate();
                if (pdfHightlight == null) {
                    pdfHightlight = new PaginaPdfHighlight();
                }
                pdfHightlight.criaPdfHighlight(this.imageView, lastPage);
            }
            return pdfHightlight;
        }
        return null;
    }

    /**
     * True when both axes are within 20 px of the press point. For example, with lastDownX 100, an
     * x of 121 is not a click, while 120 is.
     */
    public boolean checkIfIsClick(int x, int y) {
        boolean isItClick = false;
        if (Math.abs(lastDownX - x) > 20) {
            Log.i("CLICKED", "FALSE1: " + lastDownX + " | " + x);
        } else if (Math.abs(lastDownY - y) > 20) {
            Log.i("CLICKED", "FALSE2: " + lastDownY + " | " + y);
        } else {
            Log.i("CLICKED", "TRUE");
            isItClick = true;
        }
        return isItClick;
    }

    public boolean click(int x, int y) {
        return false;
    }

    /**
     * Expects markerLayout to exist. Unlike markerCancel, it neither removes the native layer-3
     * highlight nor re-renders.
     */
    public void removeMarker() {
        Log.i("MARKER", "REMOVE MARKER");
        markerLayout.removeAllViews();
        markerViewStart = null;
        markerViewStop = null;
        isShowWingMarker = false;
        removeView(markerLayout);
        locked = false;
        marker1selected = false;
        marker2selected = false;
    }

    @Override
    public void markerCancel() {
        locked = false;
        isShowWingMarker = false;

        if (markerLayout != null) {
            markerLayout.removeAllViews();
        }

        markerViewStart = null;
        markerViewStop = null;

        synchronized (NativeLib.getInstance()) {
            NativeLib.getInstance().removeHighlight(3, lastHighlightId);
        }

        lastHighlightId = -1;
        ScreenCache.getInstance().clear();
        overwrite();
    }

    @Override
    public void addHighLight(String title, String text) {
        long init = System.currentTimeMillis();
        try {
            Highlight h = new Highlight();

            double pagePositionStart;
            double pagePositionStop;
            synchronized (NativeLib.getInstance()) {
                pagePositionStart = NativeLib.getInstance().getPageLocationFromBookmark(this.highlightBookmarkStart);
                pagePositionStop = NativeLib.getInstance().getPageLocationFromBookmark(this.highlightBookmarkStop);
            }

            h.setBookmarkStart(this.highlightBookmarkStart);
            h.setBookmarkStop(this.highlightBookmarkStop);
            h.setUsername(Database.getInstance().user.getLoggedUser().getUsername());
            h.setBookId(livro.getId());
            h.setTitle(title);
            h.setText(text);
            h.setPageStart((float) pagePositionStart);
            h.setPageEnd((float) pagePositionStop);

            Database.getInstance().highlight.insert(h);

            markerLayout.removeAllViews();
            markerViewStart = null;
            markerViewStop = null;
            isShowWingMarker = false;
            lastHighlightId = -1;
            removeView(markerLayout);
            locked = false;
            marker1selected = false;
            marker2selected = false;

            overwrite();
        } catch (Exception e) {
            LogDigital.error(LogDigital.ProcessType.MARCACAO_TEXTO_INSERIR, e, "idLivro", livro.getId());
        } finally {
            LogDigital.endProcess(LogDigital.ProcessType.MARCACAO_TEXTO_INSERIR, init, "idLivro", livro.getId());
        }
    }

    @Override
    public void markerPointerDown(MarkerView view, int currentX, int currentY) {

    }

    @Override
    public void markerPointerUp(MarkerView view, int currentX, int currentY) {
        textActionView.setVisibility(VISIBLE);
        if (view == markerViewStart) {
            if (pageType == Pagina.PAGE_TYPE_NORMAL) {
                if (currentY < 50) {
                    currentY = 150;
                }
                if (currentX < 100) {
                    currentX = 100;
                }
                if (currentY > Configuration.screenHeight - 100) {
                    currentY = Configuration.screenHeight - 100;
                }
                if (currentX > Configuration.screenWidth - 200) {
                    currentX = Configuration.screenWidth - 200;
                }
            } else {
                if (currentX < 100) {
                    currentX = 100;
                }

                if (currentX > Configuration.screenWidth - 200) {
                    currentX = Configuration.screenWidth - 200;
                }
            }

            float scale = pagina.getResources().getDisplayMetrics().density;
            textActionView.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (300 * scale), (int) (30 * scale), currentX - 100, currentY - 70));
        }
    }

    public void markerMoved(MarkerView view, int currentX, int currentY) {

    }

    /**
     * Creates the overlay unless a selection is already shown, then drops a start marker at the
     * press point and a stop marker 100 px right and 20 px down. The handler already holds the
     * NativeLib monitor when it calls this; Java monitors are reentrant, so the nested
     * synchronized does not block. updateMarkers then hit-tests the markers again and draws the
     * temporary highlight.
     */
    public void initMarcacao(int x, int y) {
        if (!isShowWingMarker) {
            markerLayout = new AbsoluteLayout(pagina);
            markerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Configuration.screenWidth, Configuration.screenHeight, 0, 0));
            addView(markerLayout);
        }

        synchronized (NativeLib.getInstance()) {
            highlightBookmarkStart = addMarker(0, x, y);
            highlightBookmarkStop = addMarker(1, x + 100, y + 20);
        }

        updateMarkers();
        getPdfHighlight();
        locked = true;
        isShowWingMarker = true;
    }

    TextActionView textActionView;

    /**
     * Callers hold the NativeLib monitor. The hit test uses x and y unchanged. Type 0 makes the
     * start marker and also creates the text action bar with x clamped to 100..width-250. Type 1
     * makes the stop marker. Any other type only adds a marker view.
     */
    String addMarker(int type, int x, int y) {
        String hitBookmark = NativeLib.getInstance().hitTest(bookmark, x, y, 0);

        MarkerView m = new MarkerView(pagina, x, y, this);
        m.setLayoutParams(new AbsoluteLayout.LayoutParams(30, 30, x, y));
        markerLayout.addView(m);

        if (type == 0) {
            markerViewStart = m;
            m.setImageResource(R.drawable.pinoselecttext);

            if (x < 100) {
                x = 100;
            }

            if (x > Configuration.screenWidth - 250) {
                x = Configuration.screenWidth - 250;
            }


            textActionView = new TextActionView(pagina, x - 50, y - 70, this);
            markerLayout.addView(textActionView);
        }

        if (type == 1) {
            markerViewStop = m;
            m.setImageResource(R.drawable.pinoselecttextupside);
        }

        return hitBookmark;
    }

    /**
     * Shows a blank screen-sized RGB_565 bitmap and zeroes the current image size.
     */
    public void setEmpty() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        currentImageHeight = 0;
        currentImageWidth = 0;

        scaledBitmap = Bitmap.createBitmap(Configuration.screenWidth, Configuration.screenHeight, Bitmap.Config.RGB_565);
        imageView.setImageBitmap(scaledBitmap);
        scaledBitmap = null;
        bitmap = null;
    }

    /**
     * For a non-null bookmark, increments pagina.renderCount, which set() decrements. It blanks
     * the screen at once, drops the cached PDF selectable map, redraws the annotation icons and
     * renders on a new thread.
     */
    public void load(String bookmark) {
        this.bookmark = bookmark;
        if (bookmark == null) {
            setEmpty();
        } else {
            synchronized (pagina) {
                pagina.renderCount++;
            }

            pdfHightlight = null;

            Log.e("RENDER", "RENDER BOOKMARK: " + bookmark);
            scaledBitmap = Bitmap.createBitmap(Configuration.screenWidth, Configuration.screenHeight, Bitmap.Config.RGB_565);
            imageView.setImageBitmap(scaledBitmap);
            scaledBitmap = null;
            drawAnnotations();
            this.type = RENDER_TYPE_NORMAL;
            Thread th = new Thread(this);
            th.start();
        }
    }

    /**
     * Renders on the calling thread. run() still finishes by posting message 1, so set() happens
     * later through the handler. Unlike load, it does not redraw annotations or reset
     * pdfHightlight.
     */
    public void loadInMainThread(String bookmark) {
        this.bookmark = bookmark;
        if (bookmark == null) {
            setEmpty();
        } else {
            synchronized (pagina) {
                pagina.renderCount++;
            }

            Log.e("RENDER", "RENDER BOOKMARK: " + bookmark);
            scaledBitmap = Bitmap.createBitmap(Configuration.screenWidth, Configuration.screenHeight, Bitmap.Config.RGB_565);
            imageView.setImageBitmap(scaledBitmap);
            scaledBitmap = null;
            this.type = RENDER_TYPE_NORMAL;
            this.run();
        }
    }

    /**
     * Re-renders without blanking, so the old image stays on screen until set() replaces it.
     */
    public void overwrite() {
        this.overwrite(bookmark);
    }

    ArrayList annotationsView;

    /**
     * Removes the icons from the previous drawAnnotations; drawAnnotations replaces the list right
     * after.
     */
    void clearAnnotations() {
        AbsoluteLayout layout = (AbsoluteLayout) findViewById(R.id.paginaLayout);
        if (annotationsView != null) {
            for (int i = 0; i < annotationsView.size(); i++) {
                ImageView view = (ImageView) annotationsView.get(i);
                removeView(view);
            }
        }
    }

    /**
     * Finds the page position of the current bookmark, then shows the bookmark ribbon if that
     * position is bookmarked. It adds one icon per annotation on the right edge, 40 px apart: the
     * first at y 20, the next at y 60. Each listener keeps its own index, so it opens its own
     * annotation.
     */
    public void drawAnnotations() {
        clearAnnotations();
        annotationsView = new ArrayList();

        double pos = 0;

        synchronized (NativeLib.getInstance()) {
            pos = NativeLib.getInstance().getPageLocationFromBookmark(this.bookmark);
        }

        List annotations = Database.getInstance().annotation.annotationsForPage(livro.getAnnotations(), (float) pos);

        Log.i("BOOKMARK", "PP: " + pos);

        if (Database.getInstance().bookmark.isBookmark(livro.getBookmarks(), (float) pos)) {
            Log.i("BOOKMARK", "SET ON");
            bookmarkImageView.setVisibility(View.VISIBLE);
        } else {
            Log.i("BOOKMARK", "SET OFF");
            bookmarkImageView.setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < annotations.size(); i++) {
            ImageView v = new ImageView(pagina);
            v.setLayoutParams(new AbsoluteLayout.LayoutParams(28, 25, Configuration.screenWidth - 50, 20 + i * 40));
            v.setImageResource(R.drawable.tag_anotacao);
            addView(v);
            v.setAlpha(180);

            final int value = i;

            v.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    pagina.openAnnotation((Annotation) annotations.get(value));
                }
            });
            annotationsView.add(v);
        }
    }

    /**
     * Unlike load, the current image is not blanked and pdfHightlight is kept.
     */
    public void overwrite(String b) {
        Log.e("RENDER", "RENDER BOOKMARK: " + b);
        this.bookmark = b;
        if (b == null) {
            setEmpty();
        } else {
            synchronized (pagina) {
                pagina.renderCount++;
            }

            drawAnnotations();
            this.type = RENDER_TYPE_NORMAL;
            Thread th = new Thread(this);
            th.start();
        }
    }

    /**
     * Starts a RENDER_TYPE_ZOOM render without touching annotations. zoomScale is later read by
     * the handler.
     */
    public void overwriteZoom(String b, double scale, int x, int y) {
        Log.i("ZOOM", "FIRSTZOOM0 " + x);

        Log.e("RENDER", "RENDER BOOKMARK: " + b);
        this.bookmark = b;
        if (b == null) {
            setEmpty();
        } else {
            synchronized (pagina) {
                pagina.renderCount++;
            }

            this.zoomScale = scale;
            this.type = RENDER_TYPE_ZOOM;
            zoomedX = x;
            zoomedY = y;

            Log.i("ZOOM", "FIRSTZOOMA " + zoomedX);

            Thread th = new Thread(this);
            th.start();
        }
    }

    /**
     * Removes only ImageButton entries from the layout but empties the whole list.
     */
    public void removeIcons() {
        for (int i = 0; i < itemsClickable.size(); i++) {
            if (ImageButton.class.isInstance(itemsClickable.get(i))) {
                this.removeView((View) itemsClickable.get(i));
            }
        }
        itemsClickable.clear();
        itemsClickable.trimToSize();
    }

    /**
     * Tests a point in page-bitmap coordinates against each PDF link, converted to the current
     * image size at scale 0. The first link that contains the point wins, and its type chooses the
     * action. It returns true for a contained link even when its type has no action here, so the
     * tap is still consumed.
     */
    public boolean checkClickableItems(int x, int y) {
        Log.i("ITEM", x + " / " + y);


        if (this.livro.isPDF() && this.linksItems != null && this.linksItems.size() > 0) {
            if (itemsClickable.size() == 0) {
                for (int i = 0; i < this.linksItems.size(); i++) {
                    PDFLinkHandler.VOLink link = (PDFLinkHandler.VOLink) this.linksItems.get(i);
                    PDFLinkHandler.VOLink conv = Database.getInstance().livro.pdfLinkHandler.convertCoord(link, currentImageWidth, currentImageHeight, 0F);

                    Log.i("ITEM", "A: " + x + " / " + conv.x);
                    Log.i("ITEM", "A: " + y + " / " + conv.y);

                    if (x >= conv.x && x <= (conv.x + conv.w) && y >= conv.y && y <= (conv.y + conv.h)) {
                        if (conv.type.equals("VIDEO")) {
                            String filename = Database.getInstance().download.getFileReference(this.livro.getId(), conv.ref);
                            pagina.openVideo(filename);
                        } else if (conv.type.equals("AUDIO")) {
                            String filename = Database.getInstance().download.getFileReference(this.livro.getId(), conv.ref);
                            pagina.openAudio(filename);
                        } else if (conv.type.equals("ATIVIDADE") || conv.type.equals("ANIMACAO")) {
                        } else if (conv.type.equals("IMAGEM")) {
                            String filename = Database.getInstance().download.getFileReference(this.livro.getId(), conv.ref);
                            pagina.openImage(filename);
                        } else if (conv.type.equals("APRESENTACAO")) {
                            pagina.openGallery(conv.links);
                        } else if (conv.type.equals("LEITURA")) {
                        } else if (conv.type.equals("LINK")) {
                            pagina.openLink(conv.ref);
                        } else if (conv.type.equals("MAPA")) {
                        }

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Copies the page and stretches an icon chosen by link type into each converted link
     * rectangle. It returns the copy, or the input bitmap unchanged for an EPUB, a page without
     * links, or a non-empty itemsClickable. Unknown types get no icon.
     */
    public Bitmap addClickableItems(Bitmap bm, float scale) {
        if (this.livro.isPDF() && this.linksItems != null && linksItems.size() > 0) {
            if (itemsClickable.size() == 0) {
                Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.RGB_565);

                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(bm, 0F, 0F, null);

                for (int i = 0; i < this.linksItems.size(); i++) {
                    PDFLinkHandler.VOLink link = (PDFLinkHandler.VOLink) this.linksItems.get(i);
                    PDFLinkHandler.VOLink conv = Database.getInstance().livro.pdfLinkHandler.convertCoord(link, bm.getWidth(), bm.getHeight(), scale);

                    ImageButton testView = new ImageButton(pagina);

                    Log.i("MEDIA", "" + conv.type);
                    Log.i("MEDIA", "" + conv.ref);
                    Log.i("ITEM", "X: " + conv.x);
                    Log.i("ITEM", "Y: " + conv.y);
                    Log.i("ITEM", "W: " + conv.w);
                    Log.i("ITEM", "H: " + conv.h);
                    Log.i("ITEM", "SCALE: " + scale);

                    Bitmap bitmap = null;

                    if (conv.type.equals("VIDEO")) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video);
                    } else if (conv.type.equals("AUDIO")) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio);
                    } else if (conv.type.equals("ATIVIDADE")) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.atividade);
                    } else if (conv.type.equals("ANIMACAO")) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.animacao);
                    } else if (conv.type.equals("IMAGEM")) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imagem);
                    } else if (conv.type.equals("APRESENTACAO")) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apresentacao);
                    } else if (conv.type.equals("LEITURA")) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.leitura);
                    } else if (conv.type.equals("LINK")) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.link);
                    } else if (conv.type.equals("MAPA")) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mapa);
                    }

                    if (bitmap != null) {
                        Rect destRect = new Rect();
                        destRect.set((int) conv.x, (int) conv.y, (int) (conv.x + conv.w), (int) (conv.y + conv.h));

                        Rect srcRect = new Rect();
                        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

                        canvas.drawBitmap(bitmap, srcRect, destRect, null);
                    }

                    testView.setLayoutParams(new AbsoluteLayout.LayoutParams(83, 83, (int) conv.x + (Configuration.screenWidth / 2 - currentImageWidth / 2), (int) conv.y));


                    Log.i("IMAGE", "" + (int) conv.x + (Configuration.screenWidth / 2 - currentImageWidth / 2));
                    Log.i("IMAGE", "" + ((int) conv.y));
                }

                return result;
            }
        }

        return bm;
    }

    /**
     * Runs on the handler's thread with the NativeLib monitor held. It balances the renderCount
     * increment, shows and recentres the new bitmap, then clears the field so the same bitmap is
     * not set twice. A 1 px lineView is placed along the bottom of the image. Because lineView
     * comes to the front, an open selection overlay is brought above it again.
     */
    public void set() {


        if (pagina != null) {
            synchronized (pagina) {
                pagina.renderCount--;
            }

            if (this.bitmap != null) {
                this.imageWidth = bitmap.getWidth();
                this.imageHeight = bitmap.getHeight();
                pagina.rendered();
                imageView.setImageBitmap(bitmap);
                Log.i("IMAGE", "SET2: " + imageWidth + " / " + this.imageHeight);
                pagina.recenter(this, bitmap.getWidth(), bitmap.getHeight());
                bitmap = null;
                this.localRenderCount++;

            } else {
                this.imageHeight = 0;
                this.imageWidth = 0;
            }

            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(this.imageWidth, 1, 0, imageHeight - 1);

            lineView.setLayoutParams(params);
            bringChildToFront(lineView);

            if (isShowWingMarker) {
                this.bringChildToFront(markerLayout);
            }
        }
    }

    /**
     * Returns the smaller of the two ratios, so the image fits inside the view. Example: view
     * 800×1280, image 1000×1000 gives 0.8 and 1.28, so the result is 0.8.
     */
    public float findScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        float sc = 1;
        float heightRatio = (float) viewHeight / (float) imageHeight;
        float widthRatio = (float) viewWidth / (float) imageWidth;
        if (widthRatio < heightRatio) {
            sc = widthRatio;
        } else if (heightRatio <= widthRatio) {
            sc = heightRatio;
        }
        return sc;
    }

    @Override
    public void run() {
        Log.i("NATIVE", "RENDERING BOOKMARK: " + bookmark);
        synchronized (NativeLib.getInstance()) {
            double scale = 1.0;
            double naturalSizeWidth = 0, naturalSizeHeight = 0;

            synchronized (NativeLib.getInstance()) {
                previousBookmark = NativeLib.getInstance().getPreviousScreenBookmark(bookmark);
                if (NativeLib.getInstance().getLastStatusMessage() != 0) {
                    pagina.finish();
                    return;
                }
                nextBookmark = NativeLib.getInstance().getNextScreenBookmark(bookmark);

                if (NativeLib.getInstance().getLastStatusMessage() != 0) {
                    pagina.finish();
                    return;
                }
                Log.i("BM", "P: " + previousBookmark);
                Log.i("BM", "N: " + nextBookmark);
            }


            // PDF scale from the natural page size. Example: a 600×800 page on an 800×1280 screen
            // gives 1.333 with fit on, or 800/600 = 1.333 when scaled by width. The page's link
            // list is reloaded at the same time.
            if (livro.isPDF()) {
                naturalSizeWidth = NativeLib.getInstance().getNaturalSizeWidth(bookmark);
                naturalSizeHeight = NativeLib.getInstance().getNaturalSizeHeight(bookmark);

                if (fitPDFonScreen) {
                    scale = findScale(Configuration.screenWidth, Configuration.screenHeight, (int) naturalSizeWidth, (int) naturalSizeHeight);

                    Log.i("ITEM", "REAL SCALE: " + scale);
                } else {
                    scale = (double) Configuration.screenWidth / naturalSizeWidth;
                }

                if (this.bookmark != null) {
                    this.linksItems = Database.getInstance().livro.pdfLinkHandler.listLinksOfPage((int) NativeLib.getInstance().getPageLocationFromBookmark(bookmark));
                }

                Log.i("RENDER", "NATURAL WIDTH " + naturalSizeWidth);
                Log.i("RENDER", "NATURAL HEIGHT " + naturalSizeHeight);
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;

            boolean ok = false;

            // Only normal renders use the cache. On a hit, bitmap is non-null and the whole
            // drawing block below is skipped. The current size then comes from natural size ×
            // scale, which is 0 for EPUB because the natural sizes stay 0.
            if (type == RENDER_TYPE_NORMAL) {
                bitmap = ScreenCache.getInstance().getBitmap(bookmark);
                currentImageHeight = (int) (naturalSizeHeight * scale);
                currentImageWidth = (int) (naturalSizeWidth * scale);
                ok = true;
            } else {
                bitmap = null;
            }

            if (bitmap == null) {
                byte[] data;

                // A fitted PDF is rendered into a screen-sized target. EPUB gets the screen minus
                // the border and bottom bar.
                if (type == RENDER_TYPE_NORMAL) {
                    Log.i("RENDER", "NORMAL");
                    if (livro.isPDF()) {
                        if (fitPDFonScreen) {
                            Log.i("RENDER", "NORMAL - FITPDF");
                            NativeLib.getInstance().renderPage(bookPath, bookmark, Configuration.screenWidth, Configuration.screenHeight, pagina.fontSize, scale, pagina.reflow);
                        } else {
                            Log.i("RENDER", "NORMAL - NOTFITPDF");
                            NativeLib.getInstance().renderPage(bookPath, bookmark, (int) naturalSizeWidth, (int) naturalSizeHeight, pagina.fontSize, scale, pagina.reflow);
                        }
                    } else {
                        Log.i("RENDER", "NORMAL - NOTPDF");
                        Log.i("RENDER", "SIZEW:" + (Configuration.screenWidth - pagina.borderX - Configuration.epubBorderWidth));
                        Log.i("RENDER", "SIZEH:" + (Configuration.screenHeight - pagina.borderY - Configuration.epubBorderHeight - Configuration.bottonBorderHeight));


                        NativeLib.getInstance().renderPage(bookPath, bookmark, Configuration.screenWidth - pagina.borderX - Configuration.epubBorderWidth, Configuration.screenHeight - pagina.borderY - Configuration.epubBorderHeight - Configuration.bottonBorderHeight, pagina.fontSize, scale, pagina.reflow);
                    }
                    Log.i("DRAW", "" + (Configuration.screenWidth - pagina.borderX - Configuration.epubBorderWidth));

                    renderedZoom = false;

                    // The native data is RGB_565, 2 bytes per pixel; copyPixelsFromBuffer throws
                    // if the buffer holds fewer bytes than the bitmap needs.
                    data = new byte[NativeLib.getInstance().getRenderSize()];
                    NativeLib.getInstance().getRenderData(data);
                    bitmap = Bitmap.createBitmap(NativeLib.getInstance().getRenderedPageWidth(), NativeLib.getInstance().getRenderedPageHeight(), Bitmap.Config.RGB_565);
                    ByteBuffer buf = ByteBuffer.wrap(data);
                    bitmap.copyPixelsFromBuffer(buf);

                    Log.i("ZOOM", "RENDERED WIDTH" + bitmap.getWidth());

                    currentImageWidth = bitmap.getWidth();
                    currentImageHeight = bitmap.getHeight();

                    // Scale from the rendered size to the screen; link boxes use it to map page
                    // units onto the screen.
                    originalScale = findScale(Configuration.screenWidth, Configuration.screenHeight, bitmap.getWidth(), bitmap.getHeight());

                    haveZommedImage = false;
                    ok = true;
                }

                if (type == RENDER_TYPE_ZOOM) {
                    Log.i("RENDER", "ZOOM");

                    // The zoom render uses twice the base scale, and its buffer is sized as width
                    // × height × 2 bytes to match RGB_565.
                    NativeLib.getInstance().renderPage(bookPath, bookmark, (int) naturalSizeWidth, (int) naturalSizeHeight, pagina.fontSize, scale * 2.0, pagina.reflow);

                    int scaledWidth = (int) (naturalSizeWidth * scale * 2.0);
                    int scaledHeight = (int) (naturalSizeHeight * scale * 2.0);

                    data = new byte[NativeLib.getInstance().getRenderedPageWidth() * NativeLib.getInstance().getRenderedPageHeight() * 2];
                    NativeLib.getInstance().getRenderData(data);
                    bitmap = Bitmap.createBitmap(NativeLib.getInstance().getRenderedPageWidth(), NativeLib.getInstance().getRenderedPageHeight(), Bitmap.Config.RGB_565);
                    ByteBuffer buf = ByteBuffer.wrap(data);
                    bitmap.copyPixelsFromBuffer(buf);

                    haveZommedImage = true;

                    currentImageWidth = bitmap.getWidth();
                    currentImageHeight = bitmap.getHeight();

                    // Posted before message 1 on the same handler, so the reset runs first and the
                    // handler's postScale starts from identity.
                    handler.post(new Runnable() {
                        public void run() {
                            matrix.reset();
                        }
                    });
                    ok = true;
                }

                if (ok) {
                    System.gc();
                    bitmap = addClickableItems(bitmap, (float) scale);

                    // EPUB pages are framed on a screen-sized canvas filled with the colour of
                    // pixel (2,2) and drawn at half the border. If this fails, the error is
                    // swallowed and the unframed bitmap is kept.
                    if (livro.isPDF() == false) {

                        try {
                            Bitmap bmOverlay = Bitmap.createBitmap(Configuration.screenWidth, Configuration.screenHeight, Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(bmOverlay);
                            canvas.drawColor(bitmap.getPixel(2, 2));
                            canvas.drawBitmap(bitmap, Configuration.epubBorderWidth / 2, Configuration.epubBorderHeight / 2, null);
                            bitmap.recycle();
                            bitmap = null;
                            bitmap = bmOverlay;
                            bmOverlay = null;
                            System.gc();
                        } catch (Exception ex) {

                        } catch (Throwable th) {

                        }
                    } else if (type == RENDER_TYPE_NORMAL) {
                        // A fitted PDF is scaled to fit and centred on a grey screen-sized canvas.
                        // Example: an 800×1000 render on 800×1280 keeps scale 1 and gets
                        // upperMargin (1280-1000)/2 = 140.
                        if (fitPDFonScreen) {
                            try {
                                float sc = findScale(Configuration.screenWidth, Configuration.screenHeight, bitmap.getWidth(), bitmap.getHeight());

                                Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * sc), (int) (bitmap.getHeight() * sc), false);

                                bitmap.recycle();
                                bitmap = newbitmap;
                                System.gc();

                                Bitmap bmOverlay = Bitmap.createBitmap(Configuration.screenWidth, Configuration.screenHeight, Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bmOverlay);
                                canvas.drawColor(0xFF777777);
                                canvas.drawBitmap(newbitmap, Configuration.screenWidth / 2 - newbitmap.getWidth() / 2, Configuration.screenHeight / 2 - newbitmap.getHeight() / 2, null);

                                upperMargin = Configuration.screenHeight / 2 - newbitmap.getHeight() / 2;

                                newbitmap.recycle();
                                newbitmap = null;

                                bitmap = bmOverlay;
                                bmOverlay = null;

                                System.gc();
                            } catch (java.lang.Exception ex) {

                            } catch (Throwable th) {
                                th.printStackTrace();
                            }

                        }

                        // && binds tighter than ||, so the height test applies on its own; within
                        // this PDF branch the effect is width > W+10 or height > H+10. The rescale
                        // adds the page borders before fitting.
                        if (livro.isPDF() && bitmap.getWidth() > Configuration.screenWidth + 10 || bitmap.getHeight() > Configuration.screenHeight + 10) {
                            if (fitPDFonScreen) {
                                float sc = findScale(Configuration.screenWidth, Configuration.screenHeight, bitmap.getWidth() + pagina.borderX, bitmap.getHeight() + pagina.borderY);

                                Log.i("BITMAP", "RESCALE 2");

                                Log.e("XXXXXXXXXXX", bitmap.getHeight() + " / " + sc);
                                Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * sc), (int) (bitmap.getHeight() * sc), true);
                                bitmap.recycle();
                                bitmap = null;
                                bitmap = newbitmap;
                                System.gc();
                            }
                        }
                    }

                    Paint paint;

                    // Sepia and inverse redraw the bitmap onto itself through a colour filter;
                    // normal leaves it untouched.
                    switch (this.color_method) {
                        case COLOR_NORMAL:
                            break;
                        case COLOR_SEPHIA:
                            paint = new Paint(0xFF000000);
                            ColorFilter filter = new LightingColorFilter(0xF6EAD5, 0x1);
                            paint.setColorFilter(filter);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawBitmap(bitmap, new Matrix(), paint);
                            break;
                        case COLOR_INVERSE:
                            paint = new Paint();
                            float[] mx = {-1, 0, 0, 1, 0, 0, -1, 0, 1, 0, 0, 0, -1, 1, 0, 1, 1, 1, 1, 0};
                            ColorMatrix cm = new ColorMatrix(mx);
                            paint.setColorFilter(new ColorMatrixColorFilter(cm));


                            Canvas canvas1 = new Canvas(bitmap);
                            canvas1.drawBitmap(bitmap, new Matrix(), paint);
                            break;
                    }

                    // Only normal renders are cached, with icons, frame and colour already
                    // applied, so a later cache hit shows them without redrawing.
                    if (type == RENDER_TYPE_NORMAL) {
                        ScreenCache.getInstance().add(this.bookmark, bitmap);
                    }
                }
            }

            // Sent even when nothing was rendered, so set() still runs and balances the render
            // count.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void createHighlight() {

        double pagePositionStart;
        synchronized (NativeLib.getInstance()) {
            pagePositionStart = NativeLib.getInstance().getPageLocationFromBookmark(this.highlightBookmarkStart);
        }

        double pagePositionStop;
        synchronized (NativeLib.getInstance()) {
            pagePositionStop = NativeLib.getInstance().getPageLocationFromBookmark(this.highlightBookmarkStop);
        }

        Highlight h = new Highlight();
        h.setBookmarkStart(this.highlightBookmarkStart);
        h.setBookmarkStop(this.highlightBookmarkStop);

        h.setPageStart((float) pagePositionStart);
        h.setPageEnd((float) pagePositionStop);

        h.setTitle("");
        h.setText("");
        h.setBookId(livro.getId());
        h.setUsername(Database.getInstance().user.loggedUserCached.getUsername());

        pagina.openHighlight(h);



        markerLayout.removeAllViews();
        markerViewStart = null;
        markerViewStop = null;
        isShowWingMarker = false;
        lastHighlightId = -1;
        removeView(markerLayout);
        locked = false;
        marker1selected = false;
        marker2selected = false;
    }

    /**
     * Converts marker screen positions to page coordinates. For PDF the centring offset is
     * subtracted, vertically only for PAGE_TYPE_NORMAL; for EPUB half the border is subtracted. The +15
     * aims at the marker's horizontal centre. Nothing changes unless both ends hit text. The
     * temporary highlight on layer 3 is replaced, and the cache is cleared because its screens
     * still show the old selection.
     */
    public void updateMarkers() {
        if (markerViewStart == null || markerViewStop == null) {
            return;
        }

        int diffX = 0;
        int diffY = 0;

        if (livro.isPDF()) {
            diffX = -(Configuration.screenWidth / 2 - currentImageWidth / 2);
            if (pageType == Pagina.PAGE_TYPE_NORMAL) {
                diffY = -(Configuration.screenHeight / 2 - currentImageHeight / 2);
            }

        } else {
            diffX = -(Configuration.epubBorderWidth / 2);
            diffY = -(Configuration.epubBorderHeight / 2);
        }

        synchronized (NativeLib.getInstance()) {
            highlightBookmarkStart = NativeLib.getInstance().hitTest(bookmark, markerViewStart.lastPosX + diffX + 15, markerViewStart.lastPosY + diffY, 0);
            highlightBookmarkStop = NativeLib.getInstance().hitTest(bookmark, markerViewStop.lastPosX + diffX + 15, markerViewStop.lastPosY + diffY, 0);

            if (highlightBookmarkStart != null && highlightBookmarkStop != null) {
                if (lastHighlightId != -1) {
                    NativeLib.getInstance().removeHighlight(3, lastHighlightId);
                }

                lastHighlightId = NativeLib.getInstance().addHighlight(3, highlightBookmarkStart, highlightBookmarkStop);

                ScreenCache.getInstance().clear();
                // overwrite only starts a thread; that thread's run() waits for the NativeLib
                // monitor until this block exits.
                overwrite();
            }
        }
    }

    /**
     * Resets every zoom field and both matrices, then re-renders the current bookmark at normal
     * scale.
     */
    public void retiraZoom() {
        totalX = 0;
        totalY = 0;
        totalScale = 1.0;
        renderedImageIsZoomed = false;
        savedMatrix.reset();
        matrix.reset();
        zoomed = false;
        pagina.zoomed = false;
        overwrite(bookmark);
    }


    /**
     * A leftward fling goes to the next screen and a rightward one to the previous. Example: from
     * x 400 to x 300 at -800 px/s moves 100 px, past the 300 speed limit, so it turns to the next
     * screen.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    pagina.gotoNextScreen();
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    pagina.gotoPreviousScreen();
                    return true;
                }
            } catch (Exception e) {
                Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }

            return false;
        }
    }


    /**
     * Start and stop positions of the current selection, set by addMarker and updateMarkers and
     * read when a highlight is saved or opened.
     */
    String highlightBookmarkStart, highlightBookmarkStop;

    // what == 1: render finished; what == 30: long press check to start a text selection
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows a finished render. Icons from the previous screen are removed first. When
            // zoomed, the zoom bitmap is scaled by zoomScale / 2 about the screen centre.
            if (msg.what == 1) {
                removeIcons();
                synchronized (NativeLib.getInstance()) {
                    PaginaView.this.set();
                }

                if (PaginaView.this.zoomed) {
                    matrix.postScale((float) PaginaView.this.zoomScale / 2.0f, (float) PaginaView.this.zoomScale / 2.0f, Configuration.screenWidth / 2.0f, Configuration.screenHeight / 2.0f);
                }

                PaginaView.this.imageView.setImageMatrix(matrix);
            }

            // Starts a selection only if the press is still pending, no selection is shown, the
            // finger has not moved and more than 999 ms have passed. On a zoomed page, a long
            // press removes the zoom instead.
            if (msg.what == 30) {
                Log.i("MR", "" + PaginaView.this.isShowWingMarker);
                if (timestampClick != 0 && !isShowWingMarker && touchmoved == false) {
                    Log.i("INIMARK", "MARK " + timestampClick);

                    if (System.currentTimeMillis() > timestampClick + 999) {
                        if (PaginaView.this.zoomed) {
                            retiraZoom();
                            timestampClick = 0;
                        } else {
                            timestampClick = 0;
                            // Locks scrolling, places the markers at the raw press point and hides
                            // the bottom bar. The cache is cleared because cached screens do not
                            // show the selection.
                            synchronized (NativeLib.getInstance()) {
                                pagina.lockScroll(true);
                                locked = true;
                                initMarcacao(inicialX, inicialY);
                                pagina.hideBotton();
                                ScreenCache.getInstance().clear();

                                Log.i("NEW MARKER", "NM");

                            }
                        }
                    } else {
                        Log.i("CLICK ", "******** TOO SHORT " + (System.currentTimeMillis() - (timestampClick + 1000)));
                    }
                }
            }
        }
    };

    /**
     * Hand-off slot between run() and set(): the render thread writes it and set() reads and then
     * clears it.
     */
    Bitmap bitmap;

    private ArrayList linksItems;

    /**
     * Midpoint of the first two pointers, written into point.
     */
    protected void midPoint(PointF point, WrapMotionEvent event) {

        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    Matrix matrix = new Matrix();
    /**
     * Product of the completed pinch ratios; the move branch caps it, and retiraZoom resets it to
     * 1.0.
     */
    double totalScale = 1.0;
    int scaledTotalY;

    boolean renderedZoom = false;

    /**
     * Distance between the first two pointers; for offsets 3 and 4 it returns 5.
     */
    protected float spacing(WrapMotionEvent event) {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }


    /**
     * Static, so all instances share it; it only holds a blank bitmap until imageView takes it.
     */
    static Bitmap scaledBitmap = null;
    LivroCliente livro;
    String bookmark, bookPath;
    int pageSizeWidth;
    int pageType;
    int imageHeight, imageWidth;
    /**
     * Size of the last rendered page before any fit-to-screen scaling. The touch code uses it for
     * the centring offset (screen/2 - image/2).
     */
    int currentImageHeight, currentImageWidth;
}
