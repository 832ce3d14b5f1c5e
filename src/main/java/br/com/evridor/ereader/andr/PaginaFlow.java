/*
 * Runs a vertically scrolling reading screen built from three stacked PaginaView panes: image01
 * holds the screen before the current one, image02 the current screen and image03 the next.
 * resized() builds the views once, and createComponents() posts handler message 0, which renders
 * the book through NativeLib at the saved bookmark (or the beginning), fills the three panes and
 * sets the page slider. gotoRight and gotoLeft rotate the panes, lock the scroll view and post
 * message 1 or 2, which shifts the bookmarks one screen, reloads the panes and saves the position.
 * rendered() unlocks scrolling and resizes the filler view once renderCount drops to zero. Most
 * NativeLib and cache calls run while holding the NativeLib instance's lock.
 */
package br.com.evridor.ereader.andr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import br.com.evridor.ereader.andr.tools.Configuration;

import com.flurry.android.FlurryAgent;

public abstract class PaginaFlow extends Pagina {

	/**
	 * Invisible one-pixel-wide view whose height is kept at the sum of the three pane heights, so
	 * the scroll view can scroll across all three panes.
	 */
	View viewPageFillSize;
	/**
	 * Counts the render cycles finished in rendered(); only the first one (0) jumps the scroll to
	 * the top of image02.
	 */
	int cycleCount=0;
	/**
	 * Starts at one screen height; gotoRight and gotoLeft set it to the scroll offset measured
	 * after the pane rotation.
	 */
	int virtualScrollY;
	/**
	 * Only the strip created most recently by showLoadingDown or showLoadingUp is kept here, so
	 * hideLoading removes just that one.
	 */
	TextView loadingView;

	/**
	 * Builds the components on the first call only, because hasSize stays true afterwards and
	 * later size changes do not rebuild them.
	 */
	public void resized() {
		SaraivaVerticalScroll g = (SaraivaVerticalScroll) findViewById(R.id.hSV);
		if (!hasSize) {
			createComponents();
		}
		hasSize = true;
	}

	public void lockScroll(boolean status) {
		lockScroll = status;
	}

	public void getVirtualPosition(int x, int y) {
		SaraivaVerticalScroll g = (SaraivaVerticalScroll) findViewById(R.id.hSV);
	}

	/**
	 * Creates the filler view, the three panes, the slider and the touch handlers, then posts
	 * message 0 so the first render runs after this setup.
	 */
	public void createComponents() {

		pageType = PAGE_TYPE_FLOW;
		virtualScrollY = Configuration.screenHeight;
		borderY=0;

		fontSize = livro.getFontSize();
		// -1 means no stored size: the default is 16, or 9 on screens narrower than 400 px.
		if (fontSize == -1) {
			fontSize = 16;

			if (Configuration.screenWidth < 400) {
				fontSize = 9;
			}
		}
		
		// Values below 9 are treated as steps on a scale, so step n becomes n*4+9; for example, 2
		// becomes 17 and 0 becomes 9. A default of 9 is left unchanged.
		if(fontSize<9){
			fontSize=fontSize*4+9;
		}
		
		AbsoluteLayout paginaLayout = (AbsoluteLayout) findViewById(R.id.paginaLayout);
		Log.i("WIDTH", "XX " + Configuration.screenWidth);
		
		viewPageFillSize=new View(this);
		// The initial height is three screens, matching panes placed at 0, 1 and 2 screen heights
		// before their real sizes are known.
		viewPageFillSize.setLayoutParams(new AbsoluteLayout.LayoutParams(0,0,1,Configuration.screenHeight*3));
		paginaLayout.addView(viewPageFillSize);

		image01 = new PaginaView(this);
		image01.livro = livro;
		image01.bookPath = bookPath;
		image01.pagina = this;
		image01.pageType = pageType;
		image01.shouldAllowZoom = false;
		image01.fitPDFonScreen = false;
		// The panes start at y = 0, one screen height and two screen heights; recenter later moves
		// them to offsets based on their real image heights.
		image01.setLayoutParams(new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
		paginaLayout.addView(image01);

		image02 = new PaginaView(this);
		image02.livro = livro;
		image02.bookPath = bookPath;
		image02.fitPDFonScreen = false;
		image02.shouldAllowZoom = false;
		image02.pagina = this;
		image02.pageType = pageType;
		image02.setLayoutParams(new AbsoluteLayout.LayoutParams(0, 0, 0,
				Configuration.screenHeight));
		paginaLayout.addView(image02);

		image03 = new PaginaView(this);
		image03.livro = livro;
		image03.fitPDFonScreen = false;
		image03.bookPath = bookPath;
		image03.pageType = pageType;
		image03.shouldAllowZoom = false;
		image03.pagina = this;
		image03.setLayoutParams(new AbsoluteLayout.LayoutParams(0, 0, 0,
				Configuration.screenHeight * 2));
		paginaLayout.addView(image03);

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.paginaView);

		final SaraivaVerticalScroll g = (SaraivaVerticalScroll) findViewById(R.id.hSV);
		g.pagina = this;

		g.pagina = this;
		// Touching the text hides the bottom bar. Returning false lets the scroll view still
		// receive the event and scroll.
		g.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent rawEvent) {
				if (isBottonShow) {
					hideBotton();
				}
				return false;
			}
		});

		TextView view = (TextView) findViewById(R.id.sliderTextMiddle);

		Log.i("NOME", livro.getNomeExtenso());

		
		pageSlider = (SeekBar)findViewById( R.id.seek );
		pageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Progress is a percentage. With totalPages 200 and progress 25, currentPage becomes
			// 50; while dragging, only the label changes.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					currentPage = ((totalPages * progress) / 100);
					TextView textPaginaAtual = (TextView) findViewById(R.id.sliderTextMiddle);
					textPaginaAtual.setText("P\u00e1gina atual: " + currentPage);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// On release, the screen cache is cleared under the NativeLib lock and a
			// non-cancelable dialog is shown if none is open. Then this activity runs as a
			// Runnable on a new thread.
			public void onStopTrackingTouch(SeekBar seekBar) {
				
					synchronized (NativeLib.getInstance()) {
						ScreenCache.getInstance().clear();
					}

				if (loadingDialog == null) {
					loadingDialog = new ProgressDialog(PaginaFlow.this);
					loadingDialog.setCancelable(false);
					loadingDialog.setMessage("Carregando...");
					loadingDialog.show();
				}

				Thread thread = new Thread(PaginaFlow.this);
				thread.start();
			}
		});
		
		// Message 0 performs the first render 100 ms later.
		handler.sendEmptyMessageDelayed(0, 100);

		RelativeLayout paginaInferior = (RelativeLayout) findViewById(R.id.barraInferior);
		// The bottom bar consumes every touch, so touches on it never reach the views beneath.
		paginaInferior.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		livro.setBookmarks(Database.getInstance().bookmark.list(livro));
		livro.setAnnotations(Database.getInstance().annotation.list(livro));
		// image01's height is where image02 begins, so this shows the current screen. realScrollY
		// stores the same offset for recenter to restore.
		g.scrollTo(0,image01.currentImageHeight);
		g.realScrollY =image01.currentImageHeight;
	}

	public void onCreate(Bundle mainBundle) {
		
		long init = System.currentTimeMillis();
		try{
			// Base setup must run first, because findViewById and hideBotton below depend on it.
			super.onCreate(mainBundle);

			handler = new MainHandler();
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Configuration.isPageOpen = true;

			loaded = false;
			Bundle bundle = getIntent().getExtras();
			bookPath = bundle.getString("path");
			brilhoValue = 255;

			// Clears the screen and bookmark caches and resets the native library before opening
			// this book, so nothing from a previously opened book is left behind.
			synchronized (NativeLib.getInstance()) {
				ScreenCache.getInstance().clear();
				BookmarkCache.getInstance().clear();
				NativeLib.getInstance().reset();
			}

			bookId = bundle.getString("id");

			Configuration.lastPath = bookPath;

			livro = Database.getInstance().livro.getById(
					DAOUser.loggedUserCached, bookId);

			// Records this book as lastBookId in preferences named after the logged-in user.
			// commit() writes synchronously.
			if (Database.getInstance().user.getLoggedUser() != null) {
				SharedPreferences settings = getSharedPreferences(Database
						.getInstance().user.getLoggedUser().getUsername(),
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("lastBookId", livro.getId());
				editor.commit();

			}

			final SaraivaVerticalScroll g = (SaraivaVerticalScroll) findViewById(R.id.hSV);
			g.pagina = this;

			hideBotton();
			
			Database.getInstance().livro.loadLinkXML(livro);
			Thread t = new Thread() {
				@Override
				public void run() {
					Database.getInstance().livro.loadLinkXML(livro);
				}
			};
			t.start();

		}
		catch(Exception e){
			LogDigital.error(LogDigital.ProcessType.LIVRO_ABRIR,e,"idLivro",livro.getId());
			
		}
		finally{
			// The finally block always logs the end of the open process, together with the
			// orientation, even after an exception.
			android.content.res.Configuration config=getResources().getConfiguration();
			int orientation=config.orientation;
			LogDigital.endProcess(LogDigital.ProcessType.LIVRO_ABRIR,init,"idLivro",livro.getId(),"READING_MODE","VERTICAL","ORIENTATION",(orientation==android.content.res.Configuration.ORIENTATION_LANDSCAPE)?"LANDSCAPE":"PORTRAID");
		}
		
	}

	/**
	 * Shows a 30 px loading strip along the bottom edge while gotoRight loads the next screen.
	 */
	void showLoadingDown(){
		AbsoluteLayout markerLayout = (AbsoluteLayout) findViewById(R.id.markerLayout);
		
		loadingView =new TextView(this);
		loadingView.setBackgroundColor(0xFF444444);
		loadingView.setText("Carregando...");
		loadingView.setLayoutParams(new AbsoluteLayout.LayoutParams(Configuration.screenWidth,30,0,Configuration.screenHeight-30));
		markerLayout.addView(loadingView);
		
	}
	
	
	/**
	 * Shows the same strip at the top edge for gotoLeft.
	 */
	void showLoadingUp(){
		AbsoluteLayout markerLayout = (AbsoluteLayout) findViewById(R.id.markerLayout);
		
		loadingView =new TextView(this);
		loadingView.setBackgroundColor(0xFF444444);
		loadingView.setText("Carregando...");
		loadingView.setLayoutParams(new AbsoluteLayout.LayoutParams(Configuration.screenWidth,30,0,0));
		markerLayout.addView(loadingView);
		
	}
	
	void hideLoading(){
		AbsoluteLayout markerLayout = (AbsoluteLayout) findViewById(R.id.markerLayout);
		markerLayout.removeView(loadingView);
		
		
	}

	/**
	 * Moves forward one screen when the reader scrolls past the current one, and does nothing if
	 * there is no next bookmark. The old image02 becomes image01, the old image03 becomes image02,
	 * and the old image01 is emptied and reused as image03. The panes are then re-laid out and the
	 * scroll is pulled back by the new image01's height, so the visible text stays in place. For
	 * example, scrollY 1900 with a 1200-high pane scrolls to 700. Message 1, sent 400 ms later,
	 * shifts the bookmarks.
	 */
	void gotoRight(int scrollY) {
				
		if(nextBookmark==null){
			return;
		}
		long init = System.currentTimeMillis();
		
		try{
			
			showLoadingDown();
			
			final SaraivaVerticalScroll g = (SaraivaVerticalScroll) findViewById(R.id.hSV);
			// Locking the scroll view keeps the reader from scrolling again until rendered()
			// unlocks it.
			g.locked=true;
			
			Log.i("SCROLL","TORIGHT");
			
			FlurryAgent.onEvent("PAGE_RIGHT");

			PaginaView temp = image01;
			image01 = image02;
			image02 = image03;
			image03 = temp;
			
			image03.setEmpty();
			
			
			recenter(image01,0,0);
			recenter(image02,0,0);
			recenter(image03,0,0);
			
			virtualScrollY=scrollY-image01.imageHeight;
			
			
			Log.i("SCROLLY",scrollY+" / "+image01.currentImageHeight);
			g.scrollTo(0,scrollY-image01.currentImageHeight);
			
			
			
			handler.sendEmptyMessageDelayed(1,400);
			
		}catch(Exception e){
			LogDigital.error(LogDigital.ProcessType.PAGINA_PROXIMA,e,"idLivro",livro.getId());
		}
		finally{
			double pagePosition = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
			LogDigital.endProcess(LogDigital.ProcessType.PAGINA_PROXIMA,init,"idLivro",livro.getId(),"pagina",""+pagePosition);
		}
		
		
	}

	void recenter(){
		recenter(image01,0,0);
		recenter(image02,0,0);
		recenter(image03,0,0);
	}

	/**
	 * Moves back one screen: the old image01 becomes image02, the old image02 becomes image03, and
	 * the old image03 is emptied and becomes image01. The scroll is pushed down by the new
	 * image01's height to keep the view steady, and message 2 shifts the bookmarks. Because the
	 * null check sits inside try, the finally block logs even when nothing moves.
	 */
	void gotoLeft(int scrollY) {
		
		long init = System.currentTimeMillis();
		try{
			if(previousBookmark==null){
				return;
			}
			
			showLoadingUp();
			final SaraivaVerticalScroll g = (SaraivaVerticalScroll) findViewById(R.id.hSV);
			g.locked=true;
			
			FlurryAgent.onEvent("PAGE_LEFT");

			PaginaView temp = image01;
			image01 = image03;
			image03 = image02;
			image02 = temp;
			
			image01.setEmpty();
			recenter(image01,0,0);
			recenter(image02,0,0);
			recenter(image03,0,0);
			
			virtualScrollY=scrollY;
			
			g.scrollTo(0,image01.currentImageHeight+scrollY);
			
			
			handler.sendEmptyMessageDelayed(2,400);
		}catch(Exception e){
			LogDigital.error(LogDigital.ProcessType.PAGINA_ANTERIOR,e,"idLivro",livro.getId());
		}
		finally{
			double pagePosition =  NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
			LogDigital.endProcess(LogDigital.ProcessType.PAGINA_ANTERIOR,init,"idLivro",livro.getId(),"pagina",""+pagePosition);
		}

	}

	/**
	 * Acts only when renderCount has fallen to zero or below: it removes the loading strip,
	 * unlocks scrolling, resizes the filler and dismisses any dialog. On the first cycle it also
	 * scrolls to image02. Exceptions are swallowed, and renderCount is reset to 0 in every case.
	 */
	public void rendered() {
		
		
		Log.i("RENDER COUNT",""+renderCount);
		if(renderCount<=0){
			try{
				hideLoading();
				
				
				
				final SaraivaVerticalScroll g = (SaraivaVerticalScroll) findViewById(R.id.hSV);
				g.locked=false;
				
				
				
				viewPageFillSize.setLayoutParams(new AbsoluteLayout.LayoutParams(0,0,1,image01.imageHeight+image02.imageHeight+image03.imageHeight));
				
				Log.i("RENDER COUNT","DISMISS");
				
				if(loadingDialog!=null){
					loadingDialog.dismiss();
					loadingDialog=null;
				}
				
				if(cycleCount==0){
					Log.i("CYCLE","FIRST");
					g.scrollTo(0,image01.currentImageHeight);
					g.realScrollY =image01.currentImageHeight;
				}
				
				cycleCount++;
			}catch(Exception e){
				
			}
			
			renderCount=0;
			
		}
		
	}

	/**
	 * Places only the pane passed in: image01 at 0, image02 below image01, and image03 below both.
	 * Since each position depends on the heights of the panes above, callers recenter all three in
	 * order; with heights 1200 and 1300, image03 lands at 2500. When image02 has no render
	 * pending, the saved realScrollY is restored.
	 */
	public void recenter(PaginaView paginaView, int width, int height) {
		if (image01 == paginaView) {
			Log.i("RECENTER","image01");
			image01.setLayoutParams(new AbsoluteLayout.LayoutParams(
					image01.imageWidth, image01.imageHeight, 0, 0));
		}

		if (image02 == paginaView) {
			Log.i("RECENTER","image02");
			image02.setLayoutParams(new AbsoluteLayout.LayoutParams(
					image02.imageWidth, image02.imageHeight, 0,
					image01.imageHeight));
		}

		if (image03 == paginaView) {
			Log.i("RECENTER","image03");
			image03.setLayoutParams(new AbsoluteLayout.LayoutParams(
					image03.imageWidth, image03.imageHeight, 0,
					image01.imageHeight + image02.imageHeight));
		}
		
		viewPageFillSize.setLayoutParams(new AbsoluteLayout.LayoutParams(0,0,1,image01.imageHeight+image02.imageHeight+image03.imageHeight));

		if(image02.localRenderCount==0) {
			SaraivaVerticalScroll g = (SaraivaVerticalScroll) findViewById(R.id.hSV);
			g.scrollTo(0, g.realScrollY);
		}

	}

	/**
	 * Empty in this mode, where moving between screens goes through gotoRight and gotoLeft.
	 */
	@Override
	public void gotoNextScreen() {
		
	}

	@Override
	public void gotoPreviousScreen() {
		
	}

	/**
	 * Runs UI work on the main thread according to msg.what. Every message ends with
	 * drawPageElements, except message 0 when it returns early on an error.
	 */
	private class MainHandler extends Handler {

		public void handleMessage(Message msg) {

			if(msg.what==5){
				drawPageElements();
				gotoBookmark(currentBookmark);
			}
			
			// Recomputes the neighbours of image02's bookmark from the native library and
			// refreshes the outer panes with them.
			if (msg.what == 10) {
				synchronized (NativeLib.getInstance()) {
					previousBookmark = NativeLib.getInstance()
							.getPreviousScreenBookmark(image02.bookmark);
					nextBookmark = NativeLib.getInstance()
							.getNextScreenBookmark(image02.bookmark);
				}
				image01.overwrite(previousBookmark);
				image03.overwrite(nextBookmark);

			}

			// The dismiss listener clears loadingDialog, so a later message 4 can create a new
			// dialog.
			if (msg.what == 4) {
				if (loadingDialog == null) {
					
					
					loadingDialog = new ProgressDialog(PaginaFlow.this);
					loadingDialog.setCancelable(false);
					loadingDialog.setMessage("Carregando...");
					loadingDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								public void onDismiss(DialogInterface dialog) {
									loadingDialog = null;
								}
							});
					loadingDialog.show();
				}
			}

			// Acts only after message 0 has set loaded.
			if (msg.what == 3) {
				if (loaded) {
					gotoBookmark(currentBookmark);
					drawPageElements();
				}
			}

			// Follows gotoLeft, and applies only if the cache has a screen before the current one.
			// next takes current, current takes previous, and previous becomes the screen before
			// the new current. image01 loads that new bookmark, while the other two are
			// overwritten with bookmarks they already showed.
			if (msg.what == 2) {

				if (BookmarkCache.getInstance().getPreviousScreenBookmark(
						currentBookmark) != null) {

					nextBookmark = currentBookmark;
					synchronized (NativeLib.getInstance()) {
						currentBookmark = BookmarkCache.getInstance()
								.getPreviousScreenBookmark(currentBookmark);
						previousBookmark = BookmarkCache.getInstance()
								.getPreviousScreenBookmark(currentBookmark);
					}
					
					image01.load(previousBookmark);
					image02.overwrite(currentBookmark);
					image03.overwrite(nextBookmark);
					
					synchronized (NativeLib.getInstance()) {
						double pagePosition = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
						// This gives the percent read; for example, page 37 of 150 yields 24.
						int percent = (int) ((pagePosition / (float) totalPages) * 100);

						TextView textPaginaAtual = (TextView) findViewById(R.id.sliderTextMiddle);
						textPaginaAtual.setText("P\u00e1gina atual: " + (int)pagePosition);

						livro.setPercLido(percent);
						pageSlider.setProgress(percent);
					}

					canScroll = true;

					livro
							.setCurrentBookmark(currentBookmark);
					// Saves the new position and percentage to the database for the logged-in
					// user.
					Database
							.getInstance()
							.livro
							.update(
									Database.getInstance().user
											.getLoggedUser(), livro);

				}
				drawPageElements();

			}

			// Mirrors message 2 for gotoRight: the bookmarks move one screen forward and the new
			// next screen is loaded into image03.
			if (msg.what == 1) {
				if (BookmarkCache.getInstance().getNextScreenBookmark(
						currentBookmark) != null) {
					
					previousBookmark = currentBookmark;

					synchronized (NativeLib.getInstance()) {
						currentBookmark = BookmarkCache.getInstance()
								.getNextScreenBookmark(currentBookmark);
						nextBookmark = BookmarkCache.getInstance()
								.getNextScreenBookmark(currentBookmark);
					}

					

					image01.overwrite(previousBookmark);
					image02.overwrite(currentBookmark);
					image03.load(nextBookmark);

					synchronized (NativeLib.getInstance()) {
						double pagePosition = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
						int percent = (int) ((pagePosition / (float) totalPages) * 100);

						TextView textPaginaAtual = (TextView) findViewById(R.id.sliderTextMiddle);
						textPaginaAtual.setText("P\u00e1gina atual: " + (int)pagePosition);

						livro.setPercLido(percent);
						pageSlider.setProgress(percent);
					}

					canScroll = true;

					livro
							.setCurrentBookmark(currentBookmark);
					Database
							.getInstance()
							.livro
							.update(
									Database.getInstance().user
											.getLoggedUser(), livro);

				}
				drawPageElements();
			}

			// Performs the initial render. With no saved bookmark, the book is first rendered with
			// an empty bookmark so the native library can supply the beginning bookmark.
			if (msg.what == 0) {
				final SaraivaVerticalScroll g = (SaraivaVerticalScroll) findViewById(R.id.hSV);
				g.scrollTo(0,0);
				
				currentBookmark = livro.getCurrentBookmark();

				String errorMessage = null;
				
				if (currentBookmark == null || currentBookmark.length() == 0) {

					currentBookmark = "";

					
					Log.i("NATIVE", "Render empry bookmark");

					synchronized (NativeLib.getInstance()) {
						Log.i("ERRO","ERRO RENDER -1");
						// The render size is the screen minus the horizontal and vertical borders
						// and the bottom bar height. borderY is 0 in this mode.
						NativeLib.getInstance().renderPage(
								bookPath,
								"",
								Configuration.screenWidth - borderX
										- Configuration.epubBorderWidth,
								Configuration.screenHeight
										- borderY
										- Configuration.epubBorderHeight
										- Configuration.bottonBorderHeight,
								fontSize, 1.0,reflow);
						Log.i("ERRO","ERRO RENDER 0");
						// A nonzero status means the render failed. The error text is kept, and
						// the bookmark stays empty.
						if (NativeLib.getInstance().getLastStatusMessage() != 0) {
							Log.i("ERRO","ERRO RENDER 1");
							errorMessage = NativeLib.getInstance()
									.getLastErrorMessage();
						} else {
							currentBookmark = NativeLib.getInstance()// Pega o
																		// bookmark
																		// para a
																		// primeira
																		// página
									.getBeginningBookmark();
						}

					}

					
					livro
							.setCurrentBookmark(currentBookmark);
					
					
					Log.i("BOOKMARK", "FOUND INIT BOOKMARK" + currentBookmark);

				}

				loaded = true;

				// An error shows a dialog whose OK button closes the activity, and the handler
				// stops here before the panes are loaded. One known not-activated code is replaced
				// with a Portuguese message.
				if(errorMessage!=null){
					if(errorMessage.contains("E_ADEPT_CORE_USER_NOT_ACTIVATED")){
						errorMessage="Este usu\u00e1rio N\u00e3o esta autorizado a abrir este conte\u00fado - ERRO 233";
					}
					
					AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(PaginaFlow.this);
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
				
				Log.i("NATIVE", "Render 2"
						+ bookPath + " " + currentBookmark + " "
						+ Configuration.screenWidth + " "
						+ Configuration.screenHeight + " " + fontSize);

				
				synchronized (NativeLib.getInstance()) {
					NativeLib.getInstance().renderPage(
									bookPath,
									currentBookmark,
									Configuration.screenWidth - borderX
											- Configuration.epubBorderWidth,
									Configuration.screenHeight
											- borderY
											- Configuration.epubBorderHeight
											- Configuration.bottonBorderHeight,
									fontSize, 1.0,reflow);
					Log.i("ERRO","ERRO RENDER 0");
					// Highlights are loaded right after rendering, while the lock is still held.
					loadHighLights();

					if (NativeLib.getInstance().getLastStatusMessage() != 0) {
						Log.i("ERRO","ERRO RENDER 1");
						errorMessage = NativeLib.getInstance()
								.getLastErrorMessage();

					} else {
						// totalPages is set only on success, and the percent calculations below
						// depend on it.
						totalPages = NativeLib.getInstance().getPageCount();
					}

				}
				
				if(errorMessage!=null){
					
					AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(PaginaFlow.this);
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
				
				synchronized (NativeLib.getInstance()) {

					// The neighbours come from BookmarkCache, which the preceding render is
					// expected to have filled.
					nextBookmark = BookmarkCache.getInstance().getNextScreenBookmark(currentBookmark);
					previousBookmark = BookmarkCache.getInstance().getPreviousScreenBookmark(currentBookmark);

					Log.i("NEW","1 "+previousBookmark);
					Log.i("NEW","2 "+currentBookmark);
					Log.i("NEW","3 "+nextBookmark);
					
					// All three panes load synchronously here, unlike the load and overwrite calls
					// used during scrolling.
					image01.loadInMainThread(previousBookmark);
					image02.loadInMainThread(currentBookmark);
					image03.loadInMainThread(nextBookmark);
				}

				synchronized (NativeLib.getInstance()) {
					double pagePosition = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
					int percent = (int) ((pagePosition / (float) totalPages) * 100);

					TextView textPaginaAtual = (TextView) findViewById(R.id.sliderTextMiddle);
					textPaginaAtual.setText("P\u00e1gina atual: " + (int)pagePosition);

					livro.setPercLido(percent);
					pageSlider.setProgress(percent);

				}

				synchronized (NativeLib.getInstance()) {
					String tocsString = NativeLib.getInstance().getTocs();

					Log.e("TOCS", tocsString + "");

					// Builds the table of contents from the TOC string returned by the native
					// library.
					indiceArray = parseToc(tocsString);
					
				}
				// Scrolls to the top of image02 so the current screen is the one visible.
				g.scrollTo(0,image01.currentImageHeight);
				
				

			}
			
			drawPageElements();
		}

	}
}
