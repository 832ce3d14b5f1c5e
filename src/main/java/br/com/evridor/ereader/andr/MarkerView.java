/*
 * An ImageView marker placed at a given position over a page view. It records that position in
 * lastPosX and lastPosY and asks the page view to refresh its markers when built. prepareUpdate
 * schedules a later refresh through the handler.
 */
package br.com.evridor.ereader.andr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import br.com.evridor.ereader.andr.tools.Configuration;

import java.util.ArrayList;


public class MarkerView extends ImageView  {

	public PaginaView paginaView;
	ArrayList points;
	boolean waitingHandler = false;
	public int lastPosX;
	public int lastPosY;
	public boolean trigguerSDK = false;
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the view, and the
	 * refresh runs there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			paginaView.updateMarkers();
			waitingHandler = false;
		}
	};
	
	public MarkerView(Context context,int posx,int posy,PaginaView paginaView)
	{
		super(context);
		this.paginaView = paginaView;
		this.points = points;
		this.lastPosX = posx;
		this.lastPosY = posy;
		paginaView.updateMarkers();
		this.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {

				return false;
			}
		});
	}
	
	/**
	 * Each call queues its own delayed message: 100 ms on tablets, 700 ms otherwise. Repeated
	 * calls therefore refresh the markers repeatedly.
	 */
	void prepareUpdate(){
		if(Configuration.isTablet){
			handler.sendEmptyMessageDelayed(0, 100);
        }else{
        	handler.sendEmptyMessageDelayed(0, 700);
        }
	}
}
