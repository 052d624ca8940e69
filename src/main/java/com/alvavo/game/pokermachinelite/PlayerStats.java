/*
 * Shows one player's saved statistics for one of three games; the game number and player name
 * arrive as intent extras. The game picks both the layout and how many hand rows it holds. A
 * database adapter bound to that game and player then supplies every figure: credits, game and win
 * counts, two best-streak values turned into text ratings, a rank string, and a per-hand count
 * with its own rating. A reset button sets credits back to 500 after the player confirms.
 */
package com.alvavo.game.pokermachinelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PlayerStats extends Activity {
	/**
	 * Every Get and Set below goes through this adapter after onCreate has set its game and called
	 * FindID with the player name.
	 */
	private DBAdapter db;
	private Context mContext;
	/**
	 * Scratch fields reused by each display step, including the reset dialog's handler, which
	 * overwrites them whenever it runs.
	 */
	private TextView tmpView;
	private String tmpstr;
	private int tmpint;
	/**
	 * Number of hand rows in the chosen layout (9, 10 or 13); the loop at the end fills only that
	 * many of the 13 table entries.
	 */
	private int gamehands;
	private int game;
	//--------------------------------------------------------------------
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mContext = this;
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
	    // = Get intent extras ===================================
		Bundle extras = getIntent().getExtras();
		String pname = extras.getString("name");
		game = extras.getInt("game");
		// = Set the content view =================================
		switch (game) {
		case 1:
			setContentView(R.layout.player_stats1);
			gamehands = 9;
			break;
		case 2:
			setContentView(R.layout.player_stats2);
			gamehands = 10;
			break;
		case 3:
			setContentView(R.layout.player_stats3);
			gamehands = 13;
			break;
		}
	    findViewById(R.id.linStats).getBackground().setDither(true);
		// = Create db obj and find the player's index ===========
		db = new DBAdapter(this);
		// The game is set on the adapter before FindID, so the lookup and all later reads use the
		// right game.
		db.game = game;
		db.FindID(pname);
		//- Reset credits -----------------------------
		Button btnReset = (Button) findViewById(R.id.btnReset);
		btnReset.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
				alertDialog.setTitle("Warning");
				alertDialog.setMessage("Are you sure you want\nto reset credits to 500?");
				alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Writes 500 and then reads the value back, so the figure shown is what
						// the adapter now returns rather than the constant.
						db.Set("credits", 500);
				        tmpstr = Integer.toString(db.Get("credits"));
				        tmpView = (TextView) findViewById(R.id.txtCredits);
				        tmpView.setText(tmpstr);
					}
				});
				// "No" only closes the dialog; credits stay as they were.
				alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { return; }});
				alertDialog.show();
			} 
        });
		// = Update the screen text ===============================
	    tmpView = (TextView) findViewById(R.id.txtPname);
	    tmpView.setText("Player stats for: " + pname);
	    // Parallel tables by hand index: coltbl[i] names the value read, counttbl[i] shows its
	    // count and titletbl[i] its rating. Each holds 13 entries, enough for the largest layout.
	    final String coltbl[] = {"h1", "h2", "h3", "h4", "h5", "h6", "h7", "h8", "h9","h10", "h11", "h12", "h13"};
	    final int counttbl[] = {R.id.txtH1Num, R.id.txtH2Num, R.id.txtH3Num, R.id.txtH4Num, R.id.txtH5Num, R.id.txtH6Num,
	    		R.id.txtH7Num, R.id.txtH8Num, R.id.txtH9Num, R.id.txtH10Num, R.id.txtH11Num, R.id.txtH12Num, R.id.txtH13Num};
		final int titletbl[] = {R.id.txtH1, R.id.txtH2, R.id.txtH3, R.id.txtH4, R.id.txtH5, R.id.txtH6,
				R.id.txtH7, R.id.txtH8, R.id.txtH9, R.id.txtH10, R.id.txtH11, R.id.txtH12, R.id.txtH13};
		// Rank strings indexed directly by the stored level, so the level must lie in 0..18.
		final int strtbl[] = {R.string.level0, R.string.level1, R.string.level2, R.string.level3, R.string.level4,
				R.string.level5, R.string.level6, R.string.level7, R.string.level8, R.string.level9,
				R.string.level10, R.string.level11, R.string.level12, R.string.level13, R.string.level14,
				R.string.level15, R.string.level16, R.string.level17, R.string.level18};
        // ===== Update screen components ================================================
        //- Get credits ------------------------------------------
        tmpstr = Integer.toString(db.Get("credits"));
        tmpView = (TextView) findViewById(R.id.txtCredits);
        tmpView.setText(tmpstr);
        //- Games played -----------------------------
        tmpstr = Integer.toString(db.Get("numgames"));
        tmpView = (TextView) findViewById(R.id.txtTotalGames);
        tmpView.setText(tmpstr);        
        //- Games won ---------------------------
        tmpstr = Integer.toString(db.Get("totalwins"));
        tmpView = (TextView) findViewById(R.id.txtTotalWins);
        tmpView.setText(tmpstr);
        // ===== LWin ====================================================================
        tmpint = db.Get("winmax");
        if(tmpint > 11) {
        	tmpstr = "HACKER :)";
        }else if(tmpint > 9) {
        	tmpstr = "WALKING HORSESHUE";
        }else if(tmpint > 6) {
        	tmpstr = "DAMN LUCKY";
        }else if(tmpint > 4) {
        	tmpstr = "AGAINST ODDS";
        }else if(tmpint > 2) {
        	tmpstr = "NOT UNLUCKY";
        }else {
        	tmpstr = "-";
        }
        tmpView = (TextView) findViewById(R.id.txtWins);
        tmpView.setText(Integer.toString(tmpint));
        tmpView = (TextView) findViewById(R.id.txtLWins);
        tmpView.setText(tmpstr);
        // ===== Double or Nothing ====================================================================
        tmpint = db.Get("donmax");
        if(tmpint > 11) {
        	tmpstr = "HACKER :)";
        }else if(tmpint > 9) {
        	tmpstr = "WALKING HORSESHUE";
        }else if(tmpint > 6) {
        	tmpstr = "DAMN LUCKY";
        }else if(tmpint > 4) {
        	tmpstr = "AGAINST ODDS";
        }else if(tmpint > 2) {
        	tmpstr = "NOT UNLUCKY";
        }else {
        	tmpstr = "-";
        }
        tmpView = (TextView) findViewById(R.id.txtDONWins);
        tmpView.setText(Integer.toString(tmpint));
        tmpView = (TextView) findViewById(R.id.txtLDONWins);
        tmpView.setText(tmpstr);
        // ===== Rank ==========================================
        tmpView = (TextView) findViewById(R.id.txtLevel);
        int lvl = db.Get("level");
        tmpstr = getString(strtbl[lvl]);
        tmpView.setText(tmpstr);
        // ===== Hand stuff ================================================================
        for(int i = 0; i < gamehands; i++) {
        	int h = db.Get(coltbl[i]);
        	// Hand rating by count: 100 or more, 50–99, 25–49, otherwise "-". A count of 30 skips
        	// the first two tests and gives "MAGNET".
        	if(h > 99) {
        		tmpstr = "SHAMAN";
        	}else if(h > 49) {
        		tmpstr = "GRAVITON FIELD";
        	}else if(h > 24) {
        		tmpstr = "MAGNET";
        	}else {
        		tmpstr = "-";
        	}
			tmpView = (TextView) findViewById(titletbl[i]);
			tmpView.setText(tmpstr);
			//- get hand value -----------
			tmpstr = Integer.toString(h);
			tmpView = (TextView) findViewById(counttbl[i]);
			tmpView.setText(tmpstr);
        }
	}
}
