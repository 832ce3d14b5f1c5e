/*
 * Phone activity for reflowable book pages, built on PaginaFlow. It applies the phone FLOW border
 * settings whenever the screen is created, resized or reconfigured, and it wires the toolbar touch
 * handlers. It shows or hides the top and bottom bars, locking the vertical scroll while they are
 * visible. showAnnotation opens a dialog that stores a note spanning the current screen's
 * bookmarks and then redraws the page with it.
 */
package br.com.evridor.ereader.andr;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.Annotation;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.tools.Configuration;

public class PaginaPhoneFlow extends PaginaFlow{
	SearchView searchView;
	
   @Override
	public void resized() {
		// Border parameters are set before super.resized so they are already in place while the
		// superclass code runs.
		Configuration.setBorderParms(livro.getId(), "PHONE", "FLOW");
		super.resized();
		
	}
   
   @Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
	   Configuration.setBorderParms(livro.getId(), "PHONE", "FLOW");
	   super.onConfigurationChanged(newConfig);
}
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView; Android throws if they are
		// requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 // One fullscreen flag is added and the opposite one cleared, so the window never carries
		 // both at once.
		 if (true == Configuration.statusBarVisible) {
	    	 
				getWindow().addFlags(
		                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		        getWindow().clearFlags(
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        
		 } else {
			 	
		        getWindow().addFlags(
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        getWindow().clearFlags(
		                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		        
		 }
		setContentView(R.layout.pagina_flow);
		// Assigned before super.onCreate so the value is already in place when the superclass code
		// runs.
		paginaType = "FLOW";
		super.onCreate(savedInstanceState);
		

		Configuration.setBorderParms(livro.getId(), "PHONE", "FLOW");
		
		
		ImageView searchImage = (ImageView)this.findViewById(R.id.buscaImage);
		// Returning true consumes every event; onSearchRequested runs only on ACTION_UP, once
		// per tap.
		searchImage.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					onSearchRequested();
				return true;
			}
		});
		
		View paginaTab = this.findViewById(R.id.barraSuperior);
		// Returning true consumes every touch on the top bar, so it is not handed on to the parent
		// view.
		paginaTab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {	
				return true;
			}
		});
	
		View iconView = this.findViewById(R.id.bookmarkTouch);
		iconView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
					addBookmark();

			}
		});
		
		View annotationView = this.findViewById(R.id.annotationTouch);
		annotationView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
					showAnnotation(); 

			}
		});
		
		
		
		ImageView imageView = (ImageView)this.findViewById(R.id.optionsImage);
		// Toggles the options fragment: adds it when absent and removes it when present.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(foptions == null)
					addFoptions();
				else 
					deleteFOptionsFragment();
			}
		});
		
		showLoadingNow();

	}
	
	
	
	
	 /**
	  * Open font and multimedia download fragments are closed before the bars are hidden.
	  * isBottonShow is the flag invertBotton reads to choose its next action.
	  */
	 public void hideBotton() {

		 if(fontFragment != null){
			 deleteFont();
		 }
		
		 if(this.fragDownloadMultimidia != null){
			 deleteMultimidiaDownload();
		 }
	    	RelativeLayout paginaInferior = (RelativeLayout)PaginaPhoneFlow.this.findViewById(R.id.barraInferior);
			paginaInferior.setVisibility(View.GONE);
			
			RelativeLayout paginaSuperior = (RelativeLayout)PaginaPhoneFlow.this.findViewById(R.id.barraSuperior);
			paginaSuperior.setVisibility(View.GONE);

			isBottonShow = false;
			
		    SaraivaVerticalScroll scroll = (SaraivaVerticalScroll)this.findViewById(R.id.hSV);
			scroll.locked = false;

		 
	 }

	 /**
	  * Mirror of hideBotton: the scroll stays locked while the bars are showing, and the
	  * multimedia download fragment is added on each call.
	  */
	 public void showBotton() {

	    	SaraivaVerticalScroll scroll = (SaraivaVerticalScroll)this.findViewById(R.id.hSV);
			scroll.locked = true;
	    	
	    	RelativeLayout paginaInferior = (RelativeLayout)PaginaPhoneFlow.this.findViewById(R.id.barraInferior);
			paginaInferior.setVisibility(View.VISIBLE); 
			
			RelativeLayout paginaSuperior = (RelativeLayout)PaginaPhoneFlow.this.findViewById(R.id.barraSuperior);
			paginaSuperior.setVisibility(View.VISIBLE); 
			
			isBottonShow = true;
			
			addMultimidiaDownload();
		 

	 }

	 public void invertBotton() {

	    	if(isBottonShow){
	    		hideBotton();
	    	}else{
	    		showBotton();
	    	}
		 

	 }

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu_pagina, menu);
		return true;
	}

	@Override
	public void showAnnotation() {
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.annotation,
		                               (ViewGroup) findViewById(R.id.layout_root));
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
    	alertDialog.setTitle("Anotação");
    	alertDialog.setCanceledOnTouchOutside(true);
    	alertDialog.show();
    	
    	
    	Button buttonCancel = (Button)layout.findViewById(R.id.buttonCancel);
    	// Only Save is offered; the dialog otherwise closes on a touch outside it.
    	buttonCancel.setVisibility(View.GONE);
    	
    	final EditText annotationComment = (EditText)layout.findViewById(R.id.textComment);
 
    	Button iconSave = (Button)layout.findViewById(R.id.buttonSave);
    	iconSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long init = System.currentTimeMillis();

				 try {

					 // The note spans from the current screen's bookmark to the next one. The
					 // native library turns each bookmark into a page location, which is stored as
					 // a float.
					 double pagePosition1 = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
					 double pagePosition2 = NativeLib.getInstance().getPageLocationFromBookmark(nextBookmark);
					
					Annotation annotation = new Annotation();
		    		annotation.setBookmarkStart(currentBookmark);
		    		annotation.setBookmarkStop(nextBookmark);
		    		annotation.setUsername(Database.getInstance().user.getLoggedUser().getUsername());
		    		annotation.setBookId(livro.getId());
		    		annotation.setText(annotationComment.getText().toString());
		    		annotation.setPageStart((float) pagePosition1);
		    		annotation.setPageEnd((float) pagePosition2);
		    		
		    		// The dialog is dismissed only after the insert succeeds. If any step throws,
		    		// the dialog stays open and the error is logged.
		    		Database.getInstance().annotation.insert(annotation);
		    		alertDialog.dismiss();
		    		
		    		// Reloads the book's annotations from the database, then redraws the page
		    		// elements and the image so the new note appears.
		    		livro.setAnnotations(Database.getInstance().annotation.list(livro));
		    		drawPageElements();
		    		image02.overwrite();
		    		
				} catch (Exception e) {
					LogDigital.error(LogDigital.ProcessType.ANOTACAO_INSERIR, e, "idLivro", livro.getId());
				} finally {
					// Runs whether or not saving failed, closing the timed process that started at
					// init.
					LogDigital.endProcess(LogDigital.ProcessType.ANOTACAO_INSERIR, init, "idLivro", livro.getId());
				}
			}
		});
	}
}
