/*
 * Plays the audio file at src as soon as the view is built and offers play, pause and stop
 * buttons. Stop, the end of the audio, or any button press after setup has failed calls
 * endAudioPlay on the host activity, which must be a Pagina. The player lives from onCreateView
 * until onDestroyView releases it.
 */
package br.com.evridor.ereader.andr;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

/**
 * Audio panel of the reader: plays src (an absolute path) and hands back to the reader when the
 * audio ends or the user stops it.
 */
public class AudioFragment extends Fragment implements OnClickListener {

	/**
	 * Must be set before the view is created, because onCreateView is the only place that reads
	 * it.
	 */
	public String src;
	private MediaPlayer player;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.audiofragment, container, false);
		v.findViewById(R.id.playButton).setOnClickListener(this);
		v.findViewById(R.id.pauseButton).setOnClickListener(this);
		v.findViewById(R.id.stopButton).setOnClickListener(this);
		try {
			player = new MediaPlayer();
			player.setDataSource(src);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					((Pagina) getActivity()).endAudioPlay();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			// Any setup failure leaves player null, so from then on every button only hands
			// control back to the reader.
			if (player != null) {
				player.release();
			}
			player = null;
		}
		return v;
	}

	public void onClick(View v) {
		if (player == null || v.getId() == R.id.stopButton) {
			((Pagina) getActivity()).endAudioPlay();
		} else if (v.getId() == R.id.pauseButton) {
			player.pause();
		} else {
			player.start();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
