/*
 * Reading-page activity for the tablet layout, built on PaginaNormal. It sets up an overlaid black
 * action bar and toggles the bottom bar and action bar together. It draws annotation markers for
 * the current page and saves new annotations from a full-screen dialog. Both markers and saving
 * turn bookmarks into page positions through the NativeLib singleton and read or write through the
 * Database singleton. The isBottonShow flag records whether the bars are visible, and invertBotton
 * switches on it. Menu items are dispatched by title, and submitted search queries go to doSearch.
 */
package br.com.evridor.ereader.andr;

import android.app.ActionBar;
import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.Annotation;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.util.ArrayList;
import java.util.List;

public class PaginaTabNormal extends PaginaNormal implements SearchView.OnQueryTextListener {

    /**
     * Set only when onCreateOptionsMenu finds the expected main package name; otherwise it stays
     * null.
     */
    SearchView searchView;


    @Override
    public void resized() {
        // Border parameters for this book are reset before the parent recomputes the layout for
        // the new size.
        Configuration.setBorderParms(livro.getId(), "PHONE", "NORMAL");
        super.resized();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void hideBotton() {
        // Any open font or multimedia download fragment is removed before the bars are hidden.
        if (fontFragment != null) {
            deleteFont();
        }
        if (fragDownloadMultimidia != null) {
            deleteMultimidiaDownload();
        }
        RelativeLayout rl = ((RelativeLayout) findViewById(R.id.barraInferior));
        rl.setVisibility(View.GONE);
        ActionBar ab = getActionBar();
        ab.hide();
        isBottonShow = false;
    }

    public void drawAnnotations() {
        // Earlier markers are cleared first, so repeated calls do not stack icons.
        clearAnnotations();
        annotationsView = new ArrayList<ImageView>();
        AbsoluteLayout layout = (AbsoluteLayout) findViewById(R.id.paginaLayout);
        double pagePosition;
        // The page location lookup runs while holding the NativeLib singleton's lock.
        synchronized (NativeLib.getInstance()) {
            pagePosition = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
        }
        final List<Annotation> annotations = Database.getInstance().annotation.annotationsForPage(livro.getAnnotations(), (float) pagePosition);
        for (int i = 0; i < annotations.size(); i++) {
            ImageView imageView1 = new ImageView(this);
            // Each marker is 28 by 25 px, placed 50 px from the right edge of the second
            // screen-width band and stacked 40 px apart. With screenWidth 800, the third marker (i
            // = 2) lands at x 1550, y 100.
            imageView1.setLayoutParams(new AbsoluteLayout.LayoutParams(28, 25, Configuration.screenWidth + (Configuration.screenWidth - 50), i * 40 + 20));
            imageView1.setImageResource(R.drawable.tag_anotacao);
            layout.addView(imageView1);
            imageView1.setAlpha(180);
            // A final copy of the loop index lets the click listener open the matching annotation.
            final int value = i;
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnnotation(annotations.get(value));
                }
            });
            annotationsView.add(imageView1);
        }
    }

    @Override
    public void showBotton() {
        SaraivaHorizontalScroll hSV = (SaraivaHorizontalScroll) findViewById(R.id.hSV);
        // Scrolls back to the middle page so the bar appears over the current page.
        hSV.scrollTo(Configuration.screenWidth, 0);
        RelativeLayout rl = ((RelativeLayout) findViewById(R.id.barraInferior));
        rl.setVisibility(View.VISIBLE);
        // Returning true consumes every touch on the bar, so touches do not pass through to the
        // page beneath.
        rl.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ActionBar ab = getActionBar();
        ab.show();
        isBottonShow = true;
        // An audio fragment that exists but is detached is re-added with the last audio file name.
        if (audioFragment != null && !audioFragment.isAdded()) {
            addAudioFragment(currentAudioFilename);
        }
        addMultimidiaDownload();
    }

    @Override
    public void invertBotton() {
        if (isBottonShow) {
            hideBotton();
        } else {
            showBotton();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; the overlay lets the action bar
        // sit above the page.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.pagina_tab);
        ActionBar ab = getActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // livro is read only after super.onCreate has run.
        super.onCreate(savedInstanceState);
        Configuration.setBorderParms(livro.getId(), "PHONE", "NORMAL");
        ab.setTitle(getString(R.string.title));
        String tamanhoNomeLivro = livro.getNomeExtenso();
        ab.setSubtitle(tamanhoNomeLivro);
        showLoadingNow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.layout.menu_pagina_tab, menu);
        // The search view is wired only when running under this exact package name.
        if (Configuration.mainPackageName.equals("br.com.evridor.ereader.andr")) {
            searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            searchView.setOnQueryTextListener(this);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves the SearchView's default handling of typed text in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        doSearch(query);
        return true;
    }

    @Override
    public void showAnnotation() {
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.annotation_tab, (ViewGroup) findViewById(R.id.layout_root));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        // The dialog is made full-screen by copying its window attributes, widening them to
        // MATCH_PARENT and applying them after show().
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Anotação");
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(lp);
        Button cancelButton = (Button) layout.findViewById(R.id.buttonCancel);
        // Only Save is offered, so the dialog closes by being dismissed or after a successful
        // save.
        cancelButton.setVisibility(View.GONE);
        final EditText annotationComment = (EditText) layout.findViewById(R.id.textComment);
        Button iconSave = (Button) layout.findViewById(R.id.buttonSave);
        iconSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                long init = System.currentTimeMillis();
                try {
                    // The annotation spans from the current bookmark to the next one, and both are
                    // also stored as page positions.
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
                    // dismiss runs only after insert succeeds, so on failure the dialog stays open
                    // and the error is logged.
                    Database.getInstance().annotation.insert(annotation);
                    alertDialog.dismiss();
                    // The book's annotation list is reloaded from the database and the middle page
                    // image is redrawn so the new marker shows.
                    livro.setAnnotations(Database.getInstance().annotation.list(livro));
                    image02.overwrite();
                } catch (Exception e) {
                    LogDigital.error(LogDigital.ProcessType.ANOTACAO_INSERIR, e, "idLivro", livro.getId());
                } finally {
                    // The process end is logged with the start time whether or not the save
                    // failed.
                    LogDigital.endProcess(LogDigital.ProcessType.ANOTACAO_INSERIR, init, "idLivro", livro.getId());
                }
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("MENU", "" + item.getTitle());
        // The checks are separate ifs rather than else-ifs, and the item is always handed to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Items other than home are matched by their displayed title text.
        if (item.getTitle().equals("Marcador")) {
            addBookmark();
        }
        if (item.getTitle().equals("Anotação")) {
            showAnnotation();
        }
        if (item.getTitle().equals("Configurações")) {
            showConfigList();
        }
        if (item.getTitle().equals("Índice Multimídia")) {
            showIndiceMultimedia();
        }
        return super.onOptionsItemSelected(item);
    }
}
