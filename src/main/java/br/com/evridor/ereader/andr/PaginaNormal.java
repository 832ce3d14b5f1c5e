/*
 * Shows a book one screen at a time in a strip of three page views: previous, current and next.
 * The views sit side by side in a layout three screens wide, inside a horizontal scroller kept at
 * the middle column. onCreate loads the book record and resets the native renderer; the first
 * resized call builds the views and posts message 0 to mainHandler, which renders the saved or
 * starting position and fills all three views. A page turn through gotoNextScreen or
 * gotoPreviousScreen smooth-scrolls to a side column, then gotoRight or gotoLeft posts message 1
 * or 2 after 400 ms. The handler shifts the bookmarks, reassigns the three view references so only
 * one view renders a new screen, and snaps the scroller back to the middle. Calls into NativeLib
 * and the bookmark cache are mostly made while holding the NativeLib instance's lock.
 */
package br.com.evridor.ereader.andr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.evridor.ereader.andr.db.DAOUser;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.integ.LogDigital.ProcessType;
import br.com.evridor.ereader.andr.tools.Configuration;

import com.flurry.android.FlurryAgent;

/**
 * image01, image02 and image03 always mean left, centre and right column: the page-turn messages
 * move the views and then reassign the references to match, so image02 is always the view on
 * screen.
 */
public abstract class PaginaNormal extends Pagina{

	@Override
	public void resized() {
		Log.i("WIDTH", "REISZE " + Configuration.screenWidth + " / " + Configuration.screenHeight);
		SaraivaHorizontalScroll hScroll = (SaraivaHorizontalScroll) findViewById(R.id.hSV);
        hScroll.scrollTo(Configuration.screenWidth, 0);
        
		if(!hasSize) {
			createComponents();
		}
		
		hasSize = true;
	}

	
	@Override
	public void lockScroll(boolean status){
	}

	/**
	 * Builds the strip, title rows, slider and touch handling, loads the book's bookmarks and
	 * annotations, and queues message 0, so the first render happens on the handler and not inside
	 * this call.
	 */
	public void createComponents() {
		
		borderY = 10;
		pageType = PAGE_TYPE_NORMAL;

		// A stored size of -1 falls back to 16, or to 9 on screens narrower than 400 px. Stored
		// values below 9 are mapped by size*4+9, so 0 becomes 9 and 2 becomes 17; the fallback of
		// 9 is not below 9 and stays as it is.
		fontSize = livro.getFontSize();
		if(fontSize == -1) {
			fontSize = 16;
			if(Configuration.screenWidth < 400)
				fontSize = 9;
		}
		if(fontSize<9){
			fontSize = fontSize*4+9;
		}
		
		AbsoluteLayout paginaLayout = (AbsoluteLayout) findViewById(R.id.paginaLayout);
        
        Log.i("WIDTH","XX "  + Configuration.screenWidth);
        //Empty view that stretches the layout to three screens wide
        View view = new View(this);
        // A zero-sized view placed at x = 3 * screenWidth makes the AbsoluteLayout measure three
        // screens wide, e.g. 2400 px on an 800 px screen, which gives the scroller room for all
        // three columns.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(0,0,Configuration.screenWidth*3, 1); 
        view.setLayoutParams(params);
        paginaLayout.addView(view);
        
        //Left container
        image01 = new PaginaView(this);
		image01.livro = livro;
		image01.bookPath = bookPath;
		image01.pageType = pageType;
		image01.pagina = this;
		// Each container starts with zero size at its column's left edge (x 0, screenWidth, 2 *
		// screenWidth); recenter later gives it its real size and centres it in the column.
		AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(0,0,0,0); 
		image01.setLayoutParams(params2); 
		paginaLayout.addView(image01);
		
		//Center container
		image02 = new PaginaView(this);
		image02.livro = livro;
		image02.pageType = pageType;
		image02.bookPath = bookPath;
		image02.pagina = this;
		AbsoluteLayout.LayoutParams params3 = new AbsoluteLayout.LayoutParams(0,0,Configuration.screenWidth, 0); 
		image02.setLayoutParams(params3); 
		paginaLayout.addView(image02);

		//Right container
		image03 = new PaginaView(this);
		image03.livro = livro;
		image03.pageType = pageType;
		image03.bookPath = bookPath;
		image03.pagina = this;
		AbsoluteLayout.LayoutParams params4 = new AbsoluteLayout.LayoutParams(0,0,Configuration.screenWidth*2, 0); 
		image03.setLayoutParams(params4); 
		paginaLayout.addView(image03);
		
		// Only for non-PDF books with a top border of at least 100 px, a grey italic one-line
		// title and a text rule are placed at the top of each column. Titles are 40 px tall at y 0
		// and rules 30 px tall at y 20, so each rule overlaps the lower half of its title.
		if(!livro.isPDF() && Configuration.epubBorderHeight>=100){ 
		
			
			TextView titulo1 = new TextView(this);
			titulo1.setLayoutParams(new AbsoluteLayout.LayoutParams(Configuration.screenWidth, 40,0, 0)); 
			titulo1.setText(livro.getNomeExtenso());
			titulo1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			titulo1.setTextSize(12f);
			
			titulo1.setTextColor(Color.GRAY);
			titulo1.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC),Typeface.ITALIC);
			titulo1.setLines(1);
			titulo1.setSingleLine();
			titulo1.setEllipsize(TextUtils.TruncateAt.END);
	
			paginaLayout.addView(titulo1);
			
			TextView line1 = new TextView(this);
			line1.setLayoutParams(new AbsoluteLayout.LayoutParams(Configuration.screenWidth, 30,0, 20)); 
			line1.setText("________________________________________");
			line1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			line1.setTextColor(Color.GRAY);
			paginaLayout.addView(line1);
		
			
			TextView titulo2 = new TextView(this);
			titulo2.setLayoutParams(new AbsoluteLayout.LayoutParams(Configuration.screenWidth, 40,Configuration.screenWidth, 0)); 
			titulo2.setText(livro.getNomeExtenso());
			titulo2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			titulo2.setTextSize(12f);
			titulo2.setSingleLine();
			titulo2.setEllipsize(TextUtils.TruncateAt.END);
			
			titulo2.setTextColor(Color.GRAY);
			titulo2.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC),Typeface.ITALIC);
			paginaLayout.addView(titulo2);
			
			TextView line2 = new TextView(this);
			line2.setLayoutParams(new AbsoluteLayout.LayoutParams(Configuration.screenWidth, 30,Configuration.screenWidth, 20)); 
			line2.setText("________________________________________");
			line2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			line2.setTextColor(Color.GRAY);
			paginaLayout.addView(line2);
	
			
			TextView titulo3 = new TextView(this);
			titulo3.setLayoutParams(new AbsoluteLayout.LayoutParams(Configuration.screenWidth, 40,Configuration.screenWidth*2, 0)); 
			titulo3.setText(livro.getNomeExtenso());
			titulo3.setTextSize(12f);
			titulo3.setSingleLine();
			titulo3.setEllipsize(TextUtils.TruncateAt.END);
			titulo3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			
			titulo3.setTextColor(Color.GRAY);
			titulo3.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC),Typeface.ITALIC);
			paginaLayout.addView(titulo3);
			
			TextView line3 = new TextView(this);
			line3.setLayoutParams(new AbsoluteLayout.LayoutParams(Configuration.screenWidth, 30,Configuration.screenWidth*2, 20)); 
			line3.setText("________________________________________");
			line3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			line3.setTextColor(Color.GRAY);
			paginaLayout.addView(line3);
		}

		
	
		SaraivaHorizontalScroll hScroll = (SaraivaHorizontalScroll) findViewById(R.id.hSV);
        hScroll.pagina = this;

        
        hScroll.setOnTouchListener(new View.OnTouchListener() {
        	   // Any touch first hides the bottom bar. While the inherited lockScroll field is
        	   // true the event is consumed here so the scroller does not move; otherwise
        	   // scrollTouch2 handles it.
        	   public boolean onTouch(View v, MotionEvent rawEvent) {
        		   if(isBottonShow)
        	        	hideBotton();
        		   
        		   if(PaginaNormal.this.lockScroll)
        			   return true;
        		   
        		   return hScroll.scrollTouch2(v, rawEvent);
        	   }
        	});
        
        TextView view1 = (TextView) findViewById(R.id.sliderTextMiddle);
		Log.i("NOME", livro.getNomeExtenso());
		
		pageSlider = (SeekBar) findViewById(R.id.seek);
		pageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser) {
					// Integer arithmetic maps the slider percent to a page, e.g. 37 on a 200-page
					// book gives 74. While dragging, only currentPage and the label change.
					currentPage = (totalPages * progress) / 100;
					TextView textPaginaAtual = (TextView) findViewById(R.id.sliderTextMiddle);
					textPaginaAtual .setText("P\u00e1gina atual: "+currentPage);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// When the drag ends, cached screens are dropped under the NativeLib lock, a
				// non-cancelable loading dialog is shown if none is open, and this activity runs
				// as a Runnable on a new thread; rendered dismisses the dialog later.
				synchronized(NativeLib.getInstance()){
					ScreenCache.getInstance().clear();
				}
				if(loadingDialog == null){
					loadingDialog = new ProgressDialog(PaginaNormal.this);
					loadingDialog.setCancelable(false);
					loadingDialog.setMessage("Carregando..."); 
					loadingDialog.show(); 
				}
				Thread thread = new Thread(PaginaNormal.this);
				thread.start();

			}
			
		});
	
		// Message 0 is posted rather than called, so the initial render runs on a later pass of
		// the main loop, 100 ms after this method has returned.
		handler.sendEmptyMessageDelayed(0, 100);
		
		RelativeLayout paginaInferior = (RelativeLayout) findViewById(R.id.barraInferior);
		// Returning true marks every touch on the bottom bar as handled there, so it is not passed
		// on to views behind the bar.
		paginaInferior.setOnTouchListener(new View.OnTouchListener() {
        	   public boolean onTouch(View v, MotionEvent event) {
        		   return true;
        	   }
        });
		
		livro.setBookmarks(Database.getInstance().bookmark.list(livro));
		livro.setAnnotations(Database.getInstance().annotation.list(livro));
		
		hScroll.scrollTo(Configuration.screenWidth, 0);
	}

	@Override
	public void onCreate(Bundle mainBundle) {
		long init = System.currentTimeMillis();
		try {
			super.onCreate(mainBundle);
			handler = new mainHandler();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			Configuration.isPageOpen = true;
			loaded=false;
			Bundle bundle = getIntent().getExtras();
			bookPath =  bundle.getString("path");
			brilhoValue = 255;
			// The screen cache, bookmark cache and native renderer are reset together while
			// holding the NativeLib lock, so threads that lock on it never see them half-reset.
			synchronized(NativeLib.getInstance()){
				ScreenCache.getInstance().clear();
				BookmarkCache.getInstance().clear();
				NativeLib.getInstance().reset();
			}
			
			bookId = bundle.getString("id");
			
			Configuration.lastPath = bookPath;
			livro = Database.getInstance().livro.getById(DAOUser.loggedUserCached, bookId);
			// lastBookId is stored only when a user is logged in, in a preferences file named
			// after that user's username.
			if(Database.getInstance().user.getLoggedUser() != null){
			SharedPreferences settings = getSharedPreferences(Database.getInstance().user.getLoggedUser().getUsername(), 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("lastBookId", livro.getId());
			editor.commit();}
			
			SaraivaHorizontalScroll hScroll = (SaraivaHorizontalScroll) findViewById(R.id.hSV);
			hScroll.pagina = this;
			hideBotton();

			Database.getInstance().livro.loadLinkXML(livro);
			new Thread() {
				public void run() {
					Database.getInstance().livro.loadLinkXML(livro);
				};
			}.start();
			
		} catch (Exception e) {
			LogDigital.error(ProcessType.LIVRO_ABRIR, e, "idLivro", livro.getId());
		} finally {
			android.content.res.Configuration conf = getResources().getConfiguration();
			int orientation = conf.orientation;
			LogDigital.endProcess(ProcessType.LIVRO_ABRIR, init, "idLivro", livro.getId(), "READING_MODE", "HORIZONTAL", "ORIENTATION", orientation == android.content.res.Configuration.ORIENTATION_UNDEFINED || orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAID");
		}
	}
	
	/**
	 * The 400 ms delay before message 1 leaves time for the smooth scroll started by
	 * gotoNextScreen before the handler swaps the views and snaps back. The finally block runs
	 * before that message is handled, so the logged page is the one being left.
	 */
	void gotoRight(){
		this.hideBotton();
		
		long init = System.currentTimeMillis();
		try {
			Log.i("SCROLL", "TORIGHT");
			FlurryAgent.onEvent("PAGE_RIGHT");
			
	        handler.sendEmptyMessageDelayed(1, 400);
		} catch (Exception e) {
			LogDigital.error(ProcessType.PAGINA_PROXIMA, e, "idLivro", livro.getId());
		} finally {
			double pagePosition;
			synchronized(NativeLib.getInstance()){
				pagePosition = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
			}
			LogDigital.endProcess(ProcessType.PAGINA_PROXIMA, init, "idLivro", livro.getId(), "pagina", pagePosition+"");
		}
	}
	
	/**
	 * Mirror of gotoRight, using message 2 and the PAGINA_ANTERIOR process type; the logged page
	 * is likewise the one being left.
	 */
	void gotoLeft(){
		this.hideBotton();
		
		long init = System.currentTimeMillis();
		try {
			FlurryAgent.onEvent("PAGE_LEFT");
			
			handler.sendEmptyMessageDelayed(2, 400);
		} catch (Exception e) {
			LogDigital.error(ProcessType.PAGINA_ANTERIOR, e, "idLivro", livro.getId());
		} finally {
			double pagePosition;
			synchronized(NativeLib.getInstance()){
				pagePosition = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
			}
			LogDigital.endProcess(ProcessType.PAGINA_ANTERIOR, init, "idLivro", livro.getId(), "pagina", pagePosition+"");
		}
	}
	
	@Override
	public void rendered() {
		Log.i("RENDER COUNT",""+renderCount);
		if(renderCount<=0){
			try{
				Log.i("RENDER COUNT","DISMISS");
				if(loadingDialog != null){
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}catch(Exception exception){
				
			}
			renderCount = 0;
			SaraivaHorizontalScroll hScroll = (SaraivaHorizontalScroll) findViewById(R.id.hSV);
	        hScroll.scrollTo(Configuration.screenWidth, 0);
		}
	}
	
	@Override
	public void recenter(PaginaView paginaView,int width,int height) {
		if(image01==paginaView){
			AbsoluteLayout.LayoutParams params0 = new AbsoluteLayout.LayoutParams(width,height,Configuration.screenWidth/2-width/2, Configuration.screenHeight/2-height/2); 
			image01.setLayoutParams(params0); 
		}
		if(image02==paginaView){
			AbsoluteLayout.LayoutParams params1 = new AbsoluteLayout.LayoutParams(width,height,Configuration.screenWidth+(Configuration.screenWidth/2-width/2),Configuration.screenHeight/2-height/2);
			image02.setLayoutParams(params1); 
			defaultOriginY = Configuration.screenHeight/2-height/2;
			defaultOriginWidth = width;
			defaultOriginHeight = height;
		}
		if(image03==paginaView){
			AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(borderX/2+width,height,Configuration.screenWidth*2+(Configuration.screenWidth/2-width/2),Configuration.screenHeight/2-height/2);
			image03.setLayoutParams(params2); 
		}
	}
	

	/**
	 * Does nothing when nextBookmark is null; otherwise scrolls smoothly to the right column,
	 * which already shows the next screen, and then hands over to gotoRight.
	 */
	public void gotoNextScreen(){
		if( nextBookmark!=null ){
			
			SaraivaHorizontalScroll hScroll = (SaraivaHorizontalScroll) findViewById(R.id.hSV);
			int featureWidth = Configuration.screenWidth;
	        hScroll.smoothScrollTo(featureWidth*2, 0);
	        gotoRight();
		}
	}
	
	/**
	 * Same as gotoNextScreen, for the left column at scroll x 0, guarded by previousBookmark.
	 */
	public void gotoPreviousScreen(){
		
		if( previousBookmark!=null ){
			
			SaraivaHorizontalScroll hScroll = (SaraivaHorizontalScroll) findViewById(R.id.hSV);
	        hScroll.smoothScrollTo(0, 0);

	        gotoLeft();
		}
	}
	
	// Messages: 0 initial load, 1 next page, 2 previous page, 3 go to bookmark,
	// 4 show loading dialog, 5 redraw and go to bookmark, 10 refresh neighbour pages
	public class mainHandler extends Handler{
		/**
		 * Each message code is tested by its own if, not an else chain. drawPageElements runs at
		 * the end of every message, except when an initial load stops on an error.
		 */
		public void handleMessage(Message msg) {
			// Message 5 redraws the page elements before moving to currentBookmark; message 3 does
			// the reverse and is ignored until the initial load has set loaded.
			if(msg.what == 5){
				drawPageElements();
				gotoBookmark(currentBookmark);
			}
			// Asks NativeLib for the neighbours of whatever the centre view shows, stores them in
			// previousBookmark and nextBookmark, and overwrites the side views with them.
			if(msg.what == 10){
				synchronized(NativeLib.getInstance()){
					previousBookmark = NativeLib.getInstance().getPreviousScreenBookmark(image02.bookmark);
					nextBookmark = NativeLib.getInstance().getNextScreenBookmark(image02.bookmark);
				}
				image01.overwrite(previousBookmark);
		        image03.overwrite(nextBookmark);
			}
			// Unlike the dialog opened from the seek bar, this one clears loadingDialog itself
			// when dismissed, so a later message 4 can open a new one.
			if(msg.what == 4){
				if(loadingDialog == null){
					loadingDialog = new ProgressDialog(PaginaNormal.this);
					loadingDialog.setCancelable(false);
					loadingDialog.setMessage("Carregando..."); 
					loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss(DialogInterface dialog) {
							loadingDialog = null;
						}
					});
					loadingDialog.show(); 
				}
			}
			if(msg.what == 3 && loaded) {
				gotoBookmark(currentBookmark);
				drawPageElements();
			}
			if(msg.what == 2){
				// Turns back only when the bookmark cache knows a previous screen; otherwise just
				// drawPageElements runs. Bookmarks shift one step back. The old left view, already
				// showing the new current screen, moves to the centre; the old centre moves right;
				// and the old right view is recycled into the left column.
				if(BookmarkCache.getInstance().getPreviousScreenBookmark(currentBookmark)!=null){
					nextBookmark = currentBookmark;
					synchronized(NativeLib.getInstance()){
						currentBookmark = BookmarkCache.getInstance().getPreviousScreenBookmark(currentBookmark);
						previousBookmark = BookmarkCache.getInstance().getPreviousScreenBookmark(currentBookmark);
					}
					image03.setLayoutParams( new AbsoluteLayout.LayoutParams(defaultOriginWidth+ borderX/2, defaultOriginHeight, Configuration.screenWidth/2-defaultOriginWidth/2,defaultOriginY));
					image02.setLayoutParams( new AbsoluteLayout.LayoutParams(defaultOriginWidth, defaultOriginHeight, Configuration.screenWidth*2+(Configuration.screenWidth/2-defaultOriginWidth/2),defaultOriginY));
					image01.setLayoutParams( new AbsoluteLayout.LayoutParams(defaultOriginWidth, defaultOriginHeight, Configuration.screenWidth+(Configuration.screenWidth/2-defaultOriginWidth/2), defaultOriginY));

					// Rotating the references restores the left, centre, right meaning. Only the
					// recycled view calls load; the other two get overwrite with the bookmark they
					// were already showing.
					PaginaView temp = image01;
					image01 = image03;
					image03 = image02;
					image02 = temp;
					image01.load(previousBookmark);
					image02.overwrite(currentBookmark);
			        image03.overwrite(nextBookmark);

			        SaraivaHorizontalScroll hScroll = (SaraivaHorizontalScroll) findViewById(R.id.hSV);
			        // Jumping back to the middle column without animation hides the swap, because
			        // the centre now holds the screen that was just scrolled into view.
			        hScroll.scrollTo(Configuration.screenWidth, 0);
			        
			        synchronized(NativeLib.getInstance()){
						double pagePosition = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
						// For example, page 50 of 200 gives (int)(50/200f*100) = 25. That value
						// moves the slider and becomes the book's read percent before the book is
						// saved with its new bookmark.
						int percent = (int) (pagePosition/(float)totalPages * 100); 
						TextView textPaginaAtual = (TextView) findViewById(R.id.sliderTextMiddle);
						textPaginaAtual .setText("P\u00e1gina atual: "+(int)pagePosition);
				        pageSlider.setProgress(percent);
				        livro.setPercLido(percent);
			        }
			        canScroll = true;
			        livro.setCurrentBookmark(currentBookmark);
			        Database.getInstance().livro.update(Database.getInstance().user.getLoggedUser(), livro);
			        
				}
				drawPageElements();
			}
			if(msg.what == 1){
				// Mirror of message 2. Bookmarks shift one step forward, the old right view moves
				// to the centre, the old centre moves left, and the old left view is recycled into
				// the right column, where it alone loads the new next screen. Nothing moves when
				// the cache has no next screen.
				if(BookmarkCache.getInstance().getNextScreenBookmark(currentBookmark)!=null){
					previousBookmark = currentBookmark;
					synchronized(NativeLib.getInstance()){
						currentBookmark = BookmarkCache.getInstance().getNextScreenBookmark(currentBookmark);
						nextBookmark = BookmarkCache.getInstance().getNextScreenBookmark(currentBookmark);
					}
					
					image03.setLayoutParams( new AbsoluteLayout.LayoutParams(defaultOriginWidth+ borderX/2, defaultOriginHeight, Configuration.screenWidth+(Configuration.screenWidth/2-defaultOriginWidth/2),defaultOriginY));
					image02.setLayoutParams( new AbsoluteLayout.LayoutParams(defaultOriginWidth, defaultOriginHeight, Configuration.screenWidth/2-defaultOriginWidth/2,defaultOriginY));
					image01.setLayoutParams( new AbsoluteLayout.LayoutParams(defaultOriginWidth, defaultOriginHeight, Configuration.screenWidth*2+(Configuration.screenWidth/2-defaultOriginWidth/2), defaultOriginY));

					PaginaView temp = image01;
					image01 = image02;
					image02 = image03;
					image03 = temp;
					image01.overwrite(previousBookmark);
					image02.overwrite(currentBookmark);
			        image03.load(nextBookmark);
			        
			        SaraivaHorizontalScroll hScroll = (SaraivaHorizontalScroll) findViewById(R.id.hSV);
			        hScroll.scrollTo(Configuration.screenWidth, 0);
			        
			        synchronized(NativeLib.getInstance()){
				        double pagePosition = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
				        int percent = (int) (pagePosition/(float)totalPages * 100);
				        TextView textPaginaAtual = (TextView) findViewById(R.id.sliderTextMiddle);
						textPaginaAtual .setText("P\u00e1gina atual: "+(int)pagePosition);
				        pageSlider.setProgress(percent);
				        livro.setPercLido(percent);
			        }
			        canScroll = true;
			        livro.setCurrentBookmark(currentBookmark);
			        Database.getInstance().livro.update(Database.getInstance().user.getLoggedUser(), livro);
				}
				drawPageElements();
			}
			// Without a saved bookmark, the book is first rendered from an empty bookmark to
			// obtain its starting bookmark; a nonzero status from NativeLib yields its error text
			// instead.
			if(msg.what == 0){
				//Initial load of the book
				SaraivaHorizontalScroll hScroll = (SaraivaHorizontalScroll) findViewById(R.id.hSV);
		        hScroll.scrollTo(Configuration.screenWidth, 0);
				currentBookmark = livro.getCurrentBookmark();
				String errorMessage = null;
				NativeLib.getInstance().clear();
				NativeLib.getInstance().reset();
				if(currentBookmark==null || currentBookmark.length()==0){
					Log.i("SERVICE","PATH:"+bookPath);
					Log.i("NATIVE", "Render empry bookmark");
					synchronized(NativeLib.getInstance()){
						Log.i("ERRO", "ERRO RENDER -1");
						// The render area is the screen minus borderX and the EPUB side border in
						// width, and minus borderY, the EPUB top border and the bottom bar in
						// height, e.g. 1280 - 10 - 100 - 60 = 1110 px high.
						NativeLib.getInstance().renderPage(bookPath, "", Configuration.screenWidth-borderX-Configuration.epubBorderWidth, Configuration.screenHeight-borderY-Configuration.epubBorderHeight-Configuration.bottonBorderHeight, fontSize, 1.0,reflow);
						
						Log.i("ERRO", "ERRO RENDER 0");
						if(NativeLib.getInstance().getLastStatusMessage()!=0){
							Log.i("ERRO", "ERRO RENDER 1");
							errorMessage = NativeLib.getInstance().getLastErrorMessage();
						}
						else{
							currentBookmark = NativeLib.getInstance().getBeginningBookmark();
						}
					}
					livro.setCurrentBookmark(currentBookmark);
					
					Log.i("BOOKMARK","FOUND INIT BOOKMARK" + currentBookmark);
				}
		        // Set before the error check, so loaded is true after this point whether or not
		        // rendering succeeded.
		        loaded = true;

		        if(errorMessage != null){
		        	// An error mentioning E_ADEPT_CORE_USER_NOT_ACTIVATED is replaced by a
		        	// Portuguese message. Either way a dialog opens whose OK finishes the
		        	// activity; cancelling it with back leaves the activity open. The return skips
		        	// the rest of the load and the final drawPageElements.
		        	if(errorMessage.contains("E_ADEPT_CORE_USER_NOT_ACTIVATED"))
		        		errorMessage = "Este usu\u00e1rio N\u00E3o esta autorizado a abrir este conte\u00FAdo - ERRO 233";
		        	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(PaginaNormal.this);
		    		dlgAlert.setMessage(errorMessage);
		    		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int id) {
		    				finish();
		    		        }
		    		});
		    		dlgAlert.setCancelable(true);
		    		dlgAlert.create().show();
		        	return;
		        }
		        synchronized(NativeLib.getInstance()){
			        // The render at currentBookmark also loads highlights. totalPages is read only
			        // on success, and the page percentages below divide by it.
			        NativeLib.getInstance().renderPage(bookPath,currentBookmark, Configuration.screenWidth-borderX-Configuration.epubBorderWidth, Configuration.screenHeight-borderY-Configuration.epubBorderHeight-Configuration.bottonBorderHeight, fontSize, 1.0,reflow);
			        loadHighLights();
			        if(NativeLib.getInstance().getLastStatusMessage()!=0){
						Log.i("ERRO", "ERRO RENDER 1");
						errorMessage = NativeLib.getInstance().getLastErrorMessage();
					}
					else{
				        totalPages = NativeLib.getInstance().getPageCount();
					}
		        }
		        if(errorMessage != null){
		        	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(PaginaNormal.this);
		    		dlgAlert.setMessage(errorMessage);
		    		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int id) {
		    				finish();
		    		        }
		    		});
		    		dlgAlert.setCancelable(true);
		    		dlgAlert.create().show();
		        	return;
		        }
		        synchronized(NativeLib.getInstance()){
			        // The neighbours come from BookmarkCache, and each of the three views loads
			        // its own screen while the NativeLib lock is held.
			        nextBookmark = BookmarkCache.getInstance().getNextScreenBookmark(currentBookmark);
			        previousBookmark = BookmarkCache.getInstance().getPreviousScreenBookmark(currentBookmark);

			        image01.load(previousBookmark);
			        image02.load(currentBookmark);
			        image03.load(nextBookmark);
		        }
		        synchronized(NativeLib.getInstance()) {
					double pagePosition = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
					int percent = (int) (pagePosition/(float)totalPages * 100); 
					TextView textPaginaAtual = (TextView) findViewById(R.id.sliderTextMiddle);
					textPaginaAtual .setText("P\u00e1gina atual: "+(int)pagePosition);
			        livro.setPercLido(percent);
			        
			        pageSlider.setProgress(percent);
				}
				
				synchronized(NativeLib.getInstance()) {
			        String tocsString = NativeLib.getInstance().getTocs();
			        Log.e("TOCS", ""+tocsString);
			        indiceArray = parseToc(tocsString);
				}
			}
			drawPageElements();
			
		}
	}

}
