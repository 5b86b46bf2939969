/*
 * Plays an intro video chosen by the orientation string resource, then hands control to
 * AppActivity. onCreate picks one of two raw-resource URIs and attaches an error listener that
 * retries once with an alternate URI, plus a completion listener, before starting playback. On
 * completion, or on a second error, the video view is hidden, the activity finishes and
 * AppActivity is started with an empty "key" extra.
 */
package com.renratia;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.fenrefen.wildsequence.R;

import org.cocos2dx.cpp.AppActivity;

public class PlayVideoActivity extends Activity {
	VideoView mVideo;
	/**
	 * Becomes true after the first playback error; the error listener reads it to choose between
	 * retrying and leaving.
	 */
	boolean failedToPlayTwice;
	public String orientation;
    /**
     * Assigned in onCreate and returned by getInsatnce; the listeners use it as the Intent
     * context.
     */
    static PlayVideoActivity instance;
    static String portrait = "portrait";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoactivity);

        failedToPlayTwice = false;
        instance = this;

        
        mVideo = findViewById(R.id.videoView1);
        
        // Compared case-insensitively with "portrait"; any other value takes the second branch.
        orientation = getString(R.string.orientation);
        if(orientation.equalsIgnoreCase(portrait))
        {
        	mVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2130968997"));
        }
        else
        {
        	mVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2130968995"));
        }
        

        // On the first error, fall back to the alternate video; on the second, go straight to the game
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if(!failedToPlayTwice) {
                	if(orientation.equalsIgnoreCase(portrait))
                	{
                		mVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2130968998"));
                	}
                	
                    else
                    {
                    	mVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2130968996"));
                    }
                    mVideo.requestFocus();
                    mVideo.start();
                    // Set after the retry has started, so the next error goes to the else branch
                    // instead of retrying again.
                    failedToPlayTwice = true;
                } else {
                    mVideo.setVisibility(View.GONE);
                    finish();
                    Intent myIntent = new Intent(PlayVideoActivity.getInsatnce(), AppActivity.class);
					myIntent.putExtra("key", "");	
					startActivity(myIntent);
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call the completion listener.
                return true;
            }
        });

        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideo.setVisibility(View.GONE);
                finish();
                Intent myIntent = new Intent(PlayVideoActivity.getInsatnce(), AppActivity.class);
				myIntent.putExtra("key", "");	
				startActivity(myIntent);
            }
        });

        // Playback starts only after both listeners are attached, so even an immediate error or
        // completion is handled.
        mVideo.setVisibility(View.VISIBLE);
        mVideo.requestFocus();
        mVideo.start();
    }
    
    public static PlayVideoActivity getInsatnce() {
        return instance;
    }
}
