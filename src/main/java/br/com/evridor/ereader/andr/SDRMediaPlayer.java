/*
 * Full-screen activity that plays one video with a standard media controller. Playback starts once
 * the video is prepared, and the activity closes when the video ends. A touch-down toggles between
 * pause and play.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class SDRMediaPlayer extends Activity implements OnCompletionListener, OnPreparedListener {
    private static final String TAG = "MediaPlayerDemo";
    private VideoView videoPlayer;

    private String path;
    private Bundle extras;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Title removal must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);      
        setContentView(R.layout.sdrmediaplayer);

        videoPlayer = (VideoView)findViewById(R.id.videoView);
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnCompletionListener(this);
        // Keeps the screen from sleeping while the video view is shown.
        videoPlayer.setKeepScreenOn(true);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoPlayer);      
 
        // The launching intent must carry a "filename" extra, which is parsed as a URI.
        String filename = this.getIntent().getExtras().getString("filename");
        Uri video = Uri.parse(filename);

        videoPlayer.setMediaController(mediaController);
        videoPlayer.setVideoURI(video);
        
    }

	public void onPrepared(MediaPlayer vp) {
		videoPlayer.start();
	}

	public void onCompletion(MediaPlayer mp) {
		this.finish();
	}

	@Override
    public boolean onTouchEvent(MotionEvent ev){
		// Only ACTION_DOWN is consumed; other touch actions return false.
		boolean retorno = false;
		
		// Toque alterna entre pausar e continuar o vídeo
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (videoPlayer.isPlaying()) {
				videoPlayer.pause();
			} else {
				videoPlayer.start();
			}
		    retorno = true;
		}
		
		return retorno;
    }
}
