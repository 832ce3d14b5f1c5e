/*
 * Builds a vertical panel for search results with a scrollable list of page entries, a cancel
 * button and an indeterminate spinner. Callers append results with addIndice and toggle the
 * spinner with setExibeAguarde. They poll isFinalizado to learn that the user cancelled or picked
 * a result. finaliza also cancels any AlertDialog passed in through setAlert.
 */
package br.com.evridor.ereader.andr;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

public class SearchResultView extends LinearLayout {
	
	protected ScrollView scrollView;
	protected LinearLayout scrollLayout;
	protected ProgressBar viewAguarde;
	protected Context context;
	protected Pagina pagina;
	protected AlertDialog alert;
	/**
	 * Set by finaliza when the user cancels or picks a result; callers read it through
	 * isFinalizado and can reset it with setFinalizado.
	 */
	protected boolean finalizado = false;
	public SearchResultView(Context context, Pagina pagina ) {
		super(context);
		this.context = context;
		this.pagina = pagina;
		this.setOrientation(LinearLayout.VERTICAL);  
		finalizado = false;
		scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollLayout = new LinearLayout(context);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);  
		scrollLayout.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		scrollView.addView(scrollLayout);
		// These addView arguments are width and height, so the scroll area gets a fixed size of
		// 550 by 200 pixels.
		this.addView(scrollView, 550, 200);
		
		Button butaoCancel = new Button(context);
		butaoCancel.setText("cancelar");
		butaoCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finaliza();
			}
		});
		this.addView(butaoCancel);
		
		viewAguarde = new ProgressBar(context);
		viewAguarde.setIndeterminate(true);
		this.addView(viewAguarde,30,30);
		this.setVisibility(View.VISIBLE);
	}
	
	public void addIndice(HashMap<String, String> map) {
		final TextView indice = new TextView(context);
		indice.setText("Página " + map.get("pagina"));
		this.scrollLayout.addView(indice,
        		new LinearLayout.LayoutParams( 
        				LayoutParams.FILL_PARENT,
        				LayoutParams.WRAP_CONTENT));
		
		indice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks the view finished and closes the dialog before the jump to the page.
				finaliza();
				// The row's position among scrollLayout's children follows the order of addIndice
				// calls, so the third row added sends index 2.
				pagina.gotoSearchIndice(scrollLayout.indexOfChild(indice));
			}
		});
		
	}
	
	public void setExibeAguarde(boolean aguarde) {
		if (aguarde) {
			viewAguarde.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the spinner's 30 by 30 space in the layout, so the
			// views above it do not shift.
			viewAguarde.setVisibility(View.INVISIBLE);
		}
		viewAguarde.invalidate();
	}
	
	public void setAlert(AlertDialog alert) {
		this.alert = alert;
	}
	
	public void finaliza() {
		finalizado = true;
		if (alert != null) {
			alert.cancel();
		}
	}

	public boolean isFinalizado() {
		return finalizado;
	}

	public void setFinalizado(boolean finalizado) {
		this.finalizado = finalizado;
	}
}
