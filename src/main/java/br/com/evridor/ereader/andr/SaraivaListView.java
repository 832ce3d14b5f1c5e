/*
 * A ListView that, after each size change, passes its own id and its new and old width and height
 * to onResizeListener when one is set.
 */
package br.com.evridor.ereader.andr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that reports its size changes to onResizeListener.
 */
public class SaraivaListView extends ListView {

	public SaraivaResizeListener onResizeListener;

	public SaraivaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		if (onResizeListener != null) {
			onResizeListener.OnResize(getId(), xNew, yNew, xOld, yOld);
		}
	}
}
