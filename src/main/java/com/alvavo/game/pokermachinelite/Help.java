/*
 * Shows the help text for one game. The "game" extra, 1, 2 or 3, makes the matching one of three
 * TextViews visible and removes the other two from the layout.
 */
package com.alvavo.game.pokermachinelite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Help extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
             WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Volume,not ringer
    	this.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		setContentView(R.layout.help);	
		
		// The "game" int extra is required here; the menu screen puts one into every Help launch.
		Bundle extras = getIntent().getExtras();
    	int game = extras.getInt("game");
    	
    	TextView txtHelp1 = (TextView) findViewById(R.id.help1);
    	TextView txtHelp2 = (TextView) findViewById(R.id.help2);	
    	TextView txtHelp3 = (TextView) findViewById(R.id.help3);	
		// GONE rather than INVISIBLE means the hidden texts take no space. A value outside 1 to 3
		// leaves all three as the layout sets them.
		switch(game) {
		case 1:
			txtHelp3.setVisibility(View.GONE);
			txtHelp1.setVisibility(View.VISIBLE);
			txtHelp2.setVisibility(View.GONE);
			break;
		case 2:
			txtHelp3.setVisibility(View.GONE);
			txtHelp2.setVisibility(View.VISIBLE);
			txtHelp1.setVisibility(View.GONE);
			break;
		case 3:
			txtHelp3.setVisibility(View.VISIBLE);
			txtHelp2.setVisibility(View.GONE);
			txtHelp1.setVisibility(View.GONE);
			break;
		}
	}
}
