/*
 * Runs the tablet page screen for the FLOW mode, on top of PaginaFlow, with a vertical scroll
 * view. onCreate inflates pagina_tab_flow, sets paginaType to FLOW, styles the overlay action bar,
 * runs the inherited setup and registers border parameters under PHONE/FLOW. resized and
 * onConfigurationChanged repeat that registration. Showing the controls locks the scroll view and
 * shows both bars, and hiding them unlocks it, with isBottonShow tracking the state.
 * drawAnnotations places one tappable tag per annotation on the current page. Search queries are
 * passed to doSearch.
 */
package br.com.evridor.ereader.andr;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.Annotation;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PaginaTabFlow extends PaginaFlow implements OnQueryTextListener {

	SearchView searchView;

	@Override
	protected void onStart() {
		super.onStart();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void resized() {
		// These are the same PHONE/FLOW keys that onCreate and onConfigurationChanged use,
		// refreshed before the inherited resize runs.
		Configuration.setBorderParms(livro.getId(),"PHONE","FLOW");
		super.resized();
	}

	public void drawAnnotations() {
		// Earlier tags are cleared first, then annotationsView is replaced with a fresh list, so
		// tags never pile up across redraws.
		clearAnnotations();

		annotationsView = new ArrayList<ImageView>();
		AbsoluteLayout paginaLayout = (AbsoluteLayout) findViewById(R.id.paginaLayout);

		double pagePosition1 = 0;

		// The lookup is synchronized on the NativeLib singleton, so it does not interleave with
		// other code locking the same instance.
		synchronized (NativeLib.getInstance()) {
			pagePosition1 = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
		}

		// Only the annotations that annotationsForPage matches to the current float page position
		// get tags.
		final List<Annotation> annotations = Database.getInstance().annotation.annotationsForPage(livro.getAnnotations(), (float) pagePosition1);

		for (int i = 0; i < annotations.size(); i++) {
			ImageView image = new ImageView(this);
			// Each tag is 28x25 at x = 2*screenWidth - 50, stacked 40 pixels apart from y 20. With
			// screenWidth 800, for example, the third tag (i 2) sits at x 1550, y 100.
			image.setLayoutParams(new AbsoluteLayout.LayoutParams(28, 25, Configuration.screenWidth + (Configuration.screenWidth - 50), i * 40 + 20));
			image.setImageResource(R.drawable.tag_anotacao);
			paginaLayout.addView(image);
			// An alpha of 180 out of 255 leaves the tag partly see-through over the text.
			image.setAlpha(180);

			// i is copied into a final local so each listener opens its own entry from the final
			// annotations list.
			final int value = i;

			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openAnnotation(annotations.get(value));
				}
			});

			// The tag is kept in annotationsView so the next call can clear it.
			annotationsView.add(image);

		}

	}

	@Override
	public void showBotton() {
		SaraivaVerticalScroll scrollView=(SaraivaVerticalScroll)findViewById(R.id.hSV);
		final RelativeLayout paginaInferior = (RelativeLayout) findViewById(R.id.barraInferior);
		paginaInferior.setVisibility(View.VISIBLE);
		// locked stays true while the bars are visible and is reset in hideBotton.
		scrollView.locked = true;
		ActionBar actionBar = getActionBar();
		actionBar.show();
		isBottonShow = true;
		// The download panel is added on each show and removed in hideBotton if present.
		addMultimidiaDownload();
	}

	@Override
	public void invertBotton() {
		if ( isBottonShow ) {
			hideBotton();
		} else {
			showBotton();
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		Configuration.setBorderParms(livro.getId(),"PHONE","FLOW");
		// The border parameters are refreshed before the inherited handler reacts to the new
		// configuration.
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi") public void onCreate(Bundle mainBundle) {

		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		this.setContentView(R.layout.pagina_tab_flow);
		// paginaType is set before super.onCreate, so it reads FLOW during the inherited setup.
		paginaType = "FLOW";

		ActionBar bar = getActionBar();

		bar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		super.onCreate(mainBundle);

		Configuration.setBorderParms(livro.getId(),"PHONE","FLOW");

		bar.setTitle(getString(R.string.title));
		bar.setSubtitle(livro.getNomeExtenso());

		showLoadingNow();

	}

	/**
	 * Only the font and download panels are closed here; the audio panel is not checked. This runs
	 * with no isBottonShow check.
	 */
	public void hideBotton() {
		if ( fontFragment != null )
			deleteFont();

		if ( fragDownloadMultimidia != null )
			deleteMultimidiaDownload();

		SaraivaVerticalScroll scrollView=(SaraivaVerticalScroll)findViewById(R.id.hSV);
		final RelativeLayout paginaInferior = (RelativeLayout) findViewById(R.id.barraInferior);
		paginaInferior.setVisibility(View.GONE);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		scrollView.locked = false;
		isBottonShow = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("MENU", "" + item.getTitle());
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Titles are compared literally and every branch is tested, then super handles the item as
		// well.
		if (item.getTitle().equals("Marcador")) {
			this.addBookmark();
		}
		if (item.getTitle().equals("Anotação")) {
			this.showAnnotation();
		}
		if (item.getTitle().equals("Configurações")) {
			showConfigList();
		}
		if (item.getTitle().equals("Índice Multimídia")) {
			showIndiceMultimedia();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu_pagina_tab, menu);

		// The search view gets this activity as its query listener only when mainPackageName
		// equals this package name.
		if ( Configuration.mainPackageName.equals("br.com.evridor.ereader.andr") ) {
			searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
			searchView.setOnQueryTextListener(this);
		}

		return true;
	}

	public void showAnnotation() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.annotation_tab, (ViewGroup) findViewById(R.id.layout_root));

		AlertDialog.Builder builder = new Builder(this);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("Anotação");
		// This dialog does not enable cancel on outside touch, and its cancel button is hidden, so
		// it closes by saving or pressing back.
		alertDialog.show();

		final Button cancelar = (Button) layout.findViewById(R.id.buttonCancel);
		cancelar.setVisibility(View.GONE);

		final EditText annotationComment = (EditText) layout.findViewById(R.id.textComment);
		final Button iconSave = (Button) layout.findViewById(R.id.buttonSave);

		iconSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// init is timed against endProcess in the finally block, so the process end is
				// logged even when saving fails.
				long init  = System.currentTimeMillis();
				try {
					double pagePosition1 = 0;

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

					// The dialog closes only after the insert succeeds; on an exception it stays
					// open and the error is logged.
					alertDialog.dismiss();

					// lista para desenhar icones
					livro.setAnnotations(Database.getInstance().annotation.list(livro));
					// The list is reloaded before image02.overwrite. drawAnnotations is not called
					// from here.
					image02.overwrite();
				} catch (Exception e) {
					LogDigital.error(LogDigital.ProcessType.ANOTACAO_INSERIR, e, "idLivro", livro.getId());
				} finally {
					LogDigital.endProcess(LogDigital.ProcessType.ANOTACAO_INSERIR, init, "idLivro", livro.getId());
				}
			}
		});

	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// doSearch runs first, then the keyboard is hidden through the focused view's window
		// token.
		doSearch(query);

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		searchView.clearFocus();
		// Returning false lets the SearchView also perform its default submit action.
		return false;
	}

}
