/*
 * Shows the payout table for game 1, 2 or 3, chosen from the "game" intent extra, full screen and
 * without a title bar.
 */
package com.alvavo.game.pokermachinelite;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class ViewPayouts extends Activity{
	private int game;
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
    	// = Get passed game and set layout ===========
		Intent intent = getIntent();
    	Bundle extras = intent.getExtras();
    	game = extras.getInt("game");
    	// Each game number has its own layout; the window flags are set before setContentView
    	// because a window feature must be requested before content is added.
    	switch(game) {
    	case 1:
    		setContentView(R.layout.payouts1);
    		break;
    	case 2:
    		setContentView(R.layout.payouts2);
    		break;
    	case 3:
    		setContentView(R.layout.payouts3);
    		break;
    	}
	}
}
