/*
 * Floating bar of three buttons placed at a given position over the page, each forwarding its
 * click to the TextActionInterface delegate. Marcar calls addHighLight with two empty strings,
 * Comentário calls createHighlight and Cancelar calls markerCancel. The bar is 300 by 30 dp, split
 * into buttons 80, 110 and 110 dp wide, side by side. Each button's touch listener, on a press,
 * asks its third ancestor not to intercept the gesture and returns false so the normal click still
 * fires.
 */
package br.com.evridor.ereader.andr;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import br.com.evridor.ereader.andr.tools.Configuration;

public class TextActionView extends AbsoluteLayout {

	/**
	 * Position actually applied to the layout params, after the right-edge clamp.
	 */
	public int lastPosX;
	public int lastPosY;

	public TextActionInterface delegate;

	public TextActionView(Context context, int posX, int posY, TextActionInterface dl) {
		super(context);

		this.delegate = dl;
		// Display density converts the dp sizes below to pixels; at 1.5, for example, the 300 dp
		// bar is 450 px wide.
		float scale = context.getResources().getDisplayMetrics().density;

		lastPosX = posX;
		lastPosY = posY;

		// Only x is clamped, so the whole bar width stays inside the right edge.
		// Configuration.screenWidth must already be set.
		if (lastPosX > Configuration.screenWidth - (int) (300 * scale)) {
			// Example: a screenWidth of 800 px at density 1.5 gives a limit of 350, so a posX of
			// 500 becomes 350 while 200 stays.
			lastPosX = Configuration.screenWidth - (int) (300 * scale);
		}

		setLayoutParams(new AbsoluteLayout.LayoutParams((int) (300 * scale), // width
				(int) (30 * scale), // height
				lastPosX, // x-position
				lastPosY));

		Button buttonHighLight = new Button(context);
		buttonHighLight.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {				
				TextActionView.this.delegate.addHighLight("", "");
			}
		});
		
		buttonHighLight.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				WrapMotionEvent mEvent = WrapMotionEvent.wrap(event);
				switch (mEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// The request is passed on up from that ancestor as well, so none of them
					// takes over this gesture, for example as a scroll, before the button sees the
					// release. The getParent chain needs at least three ancestors.
					TextActionView.this.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);					
					break;
				}

				return false;
			}
		});
		
		
		buttonHighLight.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (80 * scale), (int) (30 * scale), 0, 0));

		buttonHighLight.setText("Marcar");
		buttonHighLight.setTextSize(10 * scale);
		buttonHighLight.setTextColor(Color.WHITE);
		buttonHighLight.setBackgroundColor(Color.BLACK);
		addView(buttonHighLight);

		Button buttonComentario = new Button(context);
		// The 80 dp x offset puts this button right after Marcar; Cancelar follows at 190 dp (80 +
		// 110), ending at the bar's 300 dp width.
		buttonComentario.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (110 * scale), (int) (30 * scale), (int) (80 * scale), 0));
		buttonComentario.setText("Comentário");
		buttonComentario.setTextSize(10 * scale);
		buttonComentario.setTextColor(Color.WHITE);
		buttonComentario.setBackgroundColor(Color.BLACK);
		buttonComentario.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				//anotar
				TextActionView.this.delegate.createHighlight();
			}
		});
		
		buttonComentario.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				WrapMotionEvent mEvent = WrapMotionEvent.wrap(event);
				switch (mEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					TextActionView.this.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);					
					break;
				}

				return false;
			}
		});
		
		addView(buttonComentario);
		
		Button buttonCancelar = new Button(context);
		buttonCancelar.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				TextActionView.this.delegate.markerCancel();
			}
		});		
		buttonCancelar.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (110 * scale), (int) (30 * scale), (int) (190 * scale), 0));
		buttonCancelar.setText("Cancelar");
		buttonCancelar.setTextSize(10 * scale);
		buttonCancelar.setTextColor(Color.WHITE);
		buttonCancelar.setBackgroundColor(Color.BLACK);
		addView(buttonCancelar);

		
		buttonCancelar.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				WrapMotionEvent mEvent = WrapMotionEvent.wrap(event);
				switch (mEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					TextActionView.this.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);					
					break;
				}

				return false;
			}
		});
		
	}
}
