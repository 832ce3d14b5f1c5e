/*
 * Gallery subclass whose constructors pass straight to Gallery. Its only override, onFling, does
 * not call super, so Gallery's own fling handling never runs, while drags and taps still go
 * through Gallery.
 */
package br.com.evridor.ereader.andr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that consumes fling gestures without scrolling.
 */
public class SaraivaGallery extends Gallery {

    public SaraivaGallery(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public SaraivaGallery(Context ctx) {
        super(ctx);
    }
    
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY  ) {
		return true;
	}

}
