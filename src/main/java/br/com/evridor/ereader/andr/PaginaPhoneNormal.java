/*
 * Runs the phone page screen for the NORMAL paging mode. onCreate sets up a title-less window,
 * with fullscreen on or off according to Configuration.statusBarVisible, and inflates
 * R.layout.pagina. It then runs the inherited setup, registers border parameters, and wires the
 * search, bookmark, annotation and options controls. showBotton and hideBotton toggle the top and
 * bottom bars together and keep the inherited isBottonShow flag in step with them. showAnnotation
 * opens a dialog whose save button stores an Annotation spanning currentBookmark to nextBookmark,
 * reloads the book's annotations and redraws.
 */
package br.com.evridor.ereader.andr;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.Annotation;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.tools.Configuration;

public class PaginaPhoneNormal extends PaginaNormal {

	TextView titulo;
	SearchView searchView;

	TextView line;

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle mainBundle) {
		// requestWindowFeature has to run before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// One flag is added and its opposite cleared, so the window ends in a single definite
		// state whatever flags it held before.
		if ( Configuration.statusBarVisible ) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}

		setContentView(R.layout.pagina);
		// paginaType is assigned before super.onCreate, so it already reads NORMAL while the
		// inherited setup runs.
		paginaType = "NORMAL";
		super.onCreate(mainBundle);

		// This runs after super.onCreate. resized repeats it with the same PHONE/NORMAL keys so
		// the border parameters follow size changes.
		Configuration.setBorderParms(livro.getId(),"PHONE","NORMAL");

		ImageView buscaImage = (ImageView) findViewById(R.id.buscaImage);
		buscaImage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {

				// Search opens only on ACTION_UP. Returning true consumes every event of the
				// gesture, so the touch never reaches the page underneath.
				if ( rawEvent.getAction() == MotionEvent.ACTION_UP )
					onSearchRequested();

				return true;
			}
		});

		View paginaTab = findViewById(R.id.barraSuperior);
		paginaTab.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {

				// The top bar swallows all touches so taps on it do not turn pages or toggle the
				// bars.
				return true;
			}
		});

		View iconView = findViewById(R.id.bookmarkTouch);

		iconView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				addBookmark();
			}
		});

		View annotationView = findViewById(R.id.annotationTouch);

		annotationView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showAnnotation();
			}
		});

		final ImageView imageView = (ImageView)findViewById(R.id.optionsImage);

		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null foptions means the options panel is closed, so the same image opens or
				// closes it.
				if ( foptions == null ) {
					addFoptions();
				} else {
					deleteFOptionsFragment();
				}
			}
		});

		showLoadingNow();

	}

	/**
	 * Any open font, audio or download panel is closed on every call. The bars are hidden only if
	 * isBottonShow is set, so a second call just repeats the panel checks.
	 */
	public void hideBotton() {

		if ( fontFragment != null )
			deleteFont();

		if ( audioFragment != null )
			deleteAudio();

		if ( fragDownloadMultimidia != null )
			deleteMultimidiaDownload();

		if ( isBottonShow ) {
			deleteFOptionsFragment();
			final RelativeLayout paginaInferior = (RelativeLayout) findViewById(R.id.barraInferior);
			paginaInferior.setVisibility(View.GONE);
			final RelativeLayout paginaSuperior = (RelativeLayout) findViewById(R.id.barraSuperior);
			paginaSuperior.setVisibility(View.GONE);
			isBottonShow = false;
		}
	}

	public void showBotton() {
		SaraivaHorizontalScroll scrollView=(SaraivaHorizontalScroll)findViewById(R.id.hSV);
		// The horizontal scroll view hSV is moved to x = Configuration.screenWidth, for example x
		// 720 on a 720-pixel-wide screen.
		scrollView.scrollTo(Configuration.screenWidth, 0);
		final RelativeLayout paginaInferior = (RelativeLayout) findViewById(R.id.barraInferior);
		paginaInferior.setVisibility(View.VISIBLE);
		paginaInferior.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
		final RelativeLayout paginaSuperior = (RelativeLayout) findViewById(R.id.barraSuperior);
		paginaSuperior.setVisibility(View.VISIBLE);
		isBottonShow = true;
		// The audio panel is rebuilt from currentAudioFilename only when audioFragment is still
		// non-null.
		if ( audioFragment != null )
			addAudioFragment(currentAudioFilename);

		// The download panel is re-added on every show, while hideBotton removes it only when it
		// exists.
		addMultimidiaDownload();
	}

	public void invertBotton() {
		if ( isBottonShow ) {
			hideBotton();
		} else {
			showBotton();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu_pagina, menu);

		// Returning true makes Android display the inflated menu.
		return true;
	}

	@Override
	public void resized() {
		Configuration.setBorderParms(livro.getId(),"PHONE","NORMAL");
		super.resized();
	}

	public void showAnnotation() {
		// The dialog is shown before its buttons are looked up. The cancel button is hidden, so
		// the dialog closes by saving, tapping outside or pressing back.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.annotation, (ViewGroup) findViewById(R.id.layout_root));

		AlertDialog.Builder builder = new Builder(this);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("Anotação");
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();

		final Button cancelar = (Button) layout.findViewById(R.id.buttonCancel);
		cancelar.setVisibility(View.GONE);

		final EditText annotationComment = (EditText) layout.findViewById(R.id.textComment);
		final Button iconSave = (Button) layout.findViewById(R.id.buttonSave);

		iconSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// init is passed to endProcess in the finally block, so the end of the process is
				// logged whether the insert succeeds or throws.
				long init  = System.currentTimeMillis();
				try {
					double pagePosition1 = 0;

					// The start and end positions come from currentBookmark and nextBookmark and
					// are narrowed to float for the Annotation.
					pagePosition1 = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);

					double pagePosition2 = 0;

					pagePosition2 = NativeLib.getInstance().getPageLocationFromBookmark(nextBookmark);

					Annotation annotation = new Annotation();
					annotation.setBookmarkStart(currentBookmark);
					annotation.setBookmarkStop(nextBookmark);
					annotation.setUsername(Database.getInstance().user.getLoggedUser().getUsername());
					annotation.setBookId(livro.getId());
					annotation.setText(annotationComment.getText().toString());
					annotation.setPageStart((float) pagePosition1);
					annotation.setPageEnd((float)pagePosition2);

					Database.getInstance().annotation.insert(annotation);

					// The dialog is dismissed only after a successful insert. If anything earlier
					// throws, the dialog stays open and the error is logged.
					alertDialog.dismiss();

					// atualiza modelo e desenha as anotações
					livro.setAnnotations(Database.getInstance().annotation.list(livro));
					// Drawing runs after the annotation list has been reloaded from Database, so
					// the new entry is included.
					drawPageElements();
					image02.overwrite();

				} catch (Exception e) {
					// Any exception, including a failed user lookup, is logged with the book id
					// and not rethrown.
					LogDigital.error(LogDigital.ProcessType.ANOTACAO_INSERIR, e, "idLivro", livro.getId());
				} finally {
					LogDigital.endProcess(LogDigital.ProcessType.ANOTACAO_INSERIR, init, "idLivro", livro.getId());
				}
			}
		});

	}

}
