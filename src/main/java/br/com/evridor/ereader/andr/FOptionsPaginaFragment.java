/*
 * Options overlay for the reading screen. Each of its five text entries calls one method on the
 * hosting Pagina activity, to show the index, the media index, bookmarks, annotations or settings.
 * It then asks the activity to remove this fragment. The host is captured in onAttach and must be
 * a Pagina.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.evridor.ereader.andr.entity.LivroCliente;

public class FOptionsPaginaFragment extends Fragment {
	public Pagina pagina;
	public String livroId;
	LivroCliente  livro;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		pagina = (Pagina) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.foptionspagina, container, false);

		// Fazendo Treatment para que usuário não clique indevidamente
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {
				// Consuming every touch that reaches the root keeps taps from passing through to
				// views beneath the overlay, while the entries still receive their own clicks.
				return true;
			}
		});
		
		TextView indiceText = (TextView) v.findViewById(R.id.indiceText);
		indiceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each entry shows its target first and only then removes the overlay.
				pagina.showIndice();
				pagina.deleteFOptionsFragment();
			}
		});

		TextView indiceMultimidiaText = (TextView) v.findViewById(R.id.indiceMultimediaText);
		indiceMultimidiaText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagina.showIndiceMultimedia();
				pagina.deleteFOptionsFragment();
			}
		});

		TextView bookmarkedText = (TextView) v.findViewById(R.id.bookmarkedText);
		bookmarkedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagina.showBookmarks();
				pagina.deleteFOptionsFragment();
			}
		});

		TextView annotationText = (TextView) v.findViewById(R.id.anottationText);
		annotationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagina.showAnnotationList();
				pagina.deleteFOptionsFragment();
			}
		});

		TextView configText = (TextView) v.findViewById(R.id.configText);
		configText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagina.showConfigList();
				pagina.deleteFOptionsFragment();
			}
		});

		return v;
	}
}
