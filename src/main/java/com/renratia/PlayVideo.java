/*
 * Builds the video screen and attaches both listeners to the VideoView before it gets the URI from
 * ParseX.vURL, then starts playback. Either listener closes the activity, so the screen shuts at
 * the clip's end or at its first playback error.
 */
package com.renratia;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.fenrefen.wildsequence.R;

/**
 * Plays the clip at ParseX.vURL and closes when it ends or cannot be played.
 */
public class PlayVideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoactivity);
		VideoView video = findViewById(R.id.videoView1);
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				finish();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});
		video.setVideoURI(Uri.parse(ParseX.vURL));
		video.start();
	}
}
