/*
 * A panel that shows the host Pagina's font size and changes it in steps of 4 with two buttons.
 * The host activity is kept in onAttach, and onCreateView reads its fontSize for the label. After
 * each change the label is refreshed from pagina.fontSize.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.evridor.ereader.andr.entity.LivroCliente;

public class FontChooserFragment extends Fragment {
	public Pagina pagina;
	public String livroId;
	LivroCliente livro;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a Pagina, or this cast throws ClassCastException. The lifecycle runs
		// onAttach before onCreateView, so pagina is set before the view reads fontSize.
		pagina = (Pagina) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fontchooserfragment, container,false);

		v.setBackgroundColor(Color.BLACK);

		final TextView textFontSize = (TextView) v.findViewById(R.id.textFontSize);
		textFontSize.setText("" + pagina.fontSize);

		Button buttonMore = (Button) v.findViewById(R.id.buttonMore);
		buttonMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The label is read back from pagina.fontSize after setFontSize, so it shows the
				// stored value (for example 16 becomes 20). No bounds are checked here.
				pagina.setFontSize(pagina.fontSize + 4);
				textFontSize.setText("" + pagina.fontSize);
			}
		});

		Button buttonMinor = (Button) v.findViewById(R.id.buttonMinor);
		buttonMinor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pagina.setFontSize(pagina.fontSize - 4);
				textFontSize.setText("" + pagina.fontSize);
			}
		});

		return v;
	}
}
