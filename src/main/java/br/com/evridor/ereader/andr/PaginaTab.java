/*
 * Runs the tablet page screen for normal paging, using the action bar instead of a custom top bar.
 * onCreate requests an overlay action bar, inflates pagina_tab and initialises Configuration once.
 * It then colours the bar black, runs the inherited setup and titles the bar with the book's long
 * name. Showing or hiding the controls toggles the bottom bar and the action bar together and
 * updates isBottonShow. Menu items are matched by title text, and a submitted query lists matches
 * from NativeLib in a dialog that jumps to the chosen one.
 */
package br.com.evridor.ereader.andr;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.Annotation;
import br.com.evridor.ereader.andr.tools.Configuration;

public class PaginaTab extends PaginaNormal implements OnQueryTextListener {

	SearchView searchView;

	@Override
	protected void onStart() {
		super.onStart();

		ActionBar actionBar = getActionBar();
		// This enables the home arrow, whose android.R.id.home item is handled in
		// onOptionsItemSelected by finishing the activity.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void hideBotton() {
		// The panels are closed and the bars hidden with no isBottonShow check, so this is safe to
		// call when already hidden.
		if ( fontFragment != null )
			deleteFont();

		if ( audioFragment != null )
			deleteAudio();

		if ( fragDownloadMultimidia != null )
			deleteMultimidiaDownload();

		final RelativeLayout paginaInferior = (RelativeLayout) findViewById(R.id.barraInferior);
		paginaInferior.setVisibility(View.GONE);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		isBottonShow = false;
	}

	@Override
	public void showBotton() {
		SaraivaHorizontalScroll scrollView=(SaraivaHorizontalScroll)findViewById(R.id.hSV);
		scrollView.scrollTo(Configuration.screenWidth, 0);
		final RelativeLayout paginaInferior = (RelativeLayout) findViewById(R.id.barraInferior);
		paginaInferior.setVisibility(View.VISIBLE);
		// The bottom bar consumes touches so they do not reach the page beneath.
		paginaInferior.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
		// Unlike the phone page, showing the bars here re-adds neither the audio nor the download
		// panel.
		ActionBar actionBar = getActionBar();
		actionBar.show();
		isBottonShow = true;
	}

	@Override
	public void invertBotton() {
		if ( isBottonShow ) {
			hideBotton();
		} else {
			showBotton();
		}
	}

	@SuppressLint("NewApi") public void onCreate(Bundle mainBundle) {

		// With the overlay feature, the action bar is drawn over the content, so showing or hiding
		// it does not resize the page. Like any feature request, it must come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		this.setContentView(R.layout.pagina_tab);

		// Configuration is initialised once per process, guarded by its static initalized flag.
		if (!Configuration.initalized)
			Configuration.initDeviceConfiguration(this);

		ActionBar bar = getActionBar();

		bar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		super.onCreate(mainBundle);

		// The title is set after super.onCreate, since the subtitle reads livro.
		bar.setTitle(getString(R.string.title));
		bar.setSubtitle(livro.getNomeExtenso());

		showLoadingNow();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu_pagina_tab, menu);

		return true;
	}

	@SuppressLint("ValidFragment")
	public void showAnnotation() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.annotation_tab, (ViewGroup) findViewById(R.id.layout_root));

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
				// The page positions are read without a try block here, so a failure in NativeLib
				// or Database propagates out of the click.
				double pagePosition1 = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);

				double pagePosition2 = NativeLib.getInstance().getPageLocationFromBookmark(nextBookmark);

				Annotation annotation = new Annotation();
				annotation.setBookmarkStart(currentBookmark);
				annotation.setBookmarkStop(nextBookmark);
				annotation.setUsername(Database.getInstance().user.getLoggedUser().getUsername());
				annotation.setBookId(livro.getId());
				annotation.setText(annotationComment.getText().toString());
				annotation.setPageStart((float) pagePosition1);
				annotation.setPageEnd((float)pagePosition2);

				Database.getInstance().annotation.insert(annotation);

				// atualiza modelo
				livro.setAnnotations(Database.getInstance().annotation.list(livro));

				alertDialog.dismiss();

				// desenha
				image02.overwrite();

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("MENU", "" + item.getTitle());
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Items are matched by their displayed title, so the titles in menu_pagina_tab must equal
		// these literal strings. Every check runs and super is always called last.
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
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// searchNext searches forward from currentBookmark and returns null or '|'-separated
		// entries. For example, "a|b|c" yields three items, and tapping the second calls
		// gotoIndice(1).
		String values = NativeLib.getInstance().searchNext(currentBookmark, query);
		if (values != null) {

			// ScreenCache is cleared only when there are matches to jump to.
			ScreenCache.getInstance().clear();

			AlertDialog.Builder builder = new Builder(this);
			builder.setTitle("Busca");

			builder.setItems(values.split("\\|"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					gotoIndice(item);
				}
			});
			builder.show();
		}

		// The keyboard is hidden whether or not anything matched, using the token of the currently
		// focused view.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		searchView.clearFocus();

		// Returning false lets the SearchView also run its default submit action.
		return false;
	}

}
