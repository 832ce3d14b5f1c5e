/*
 * An absolute-positioning layout whose touch listener consumes every touch it receives, so that
 * touch is not passed on to views beneath.
 */
package br.com.evridor.ereader.andr;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

public class LayerContent extends AbsoluteLayout
{
    public LayerContent(Context context)
    {
        super(context);
        
        setOnTouchListener(new OnTouchListener() 
    	 {
			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) 
			{
				// Returning true marks the touch as handled.
				return true;
			}
        });
    }
}
