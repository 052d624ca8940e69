/*
 * Shows the score table for the game named by the "game" extra, either as a web page from the
 * score server or as a local list read from the database. Two radio buttons switch between the
 * views, and the online view starts by default. GetOnlineScores shows a non-cancellable spinner
 * and starts a thread that runs run(). That thread checks connectivity and posts a message to
 * handler, which runs on the main thread and either loads the game's page into the WebView or
 * shows a toast. The pdialog field is replaced on each request and is dismissed either by handler
 * or when the page finishes loading. GetLocalScores opens DBAdapter for this game, copies cursor
 * rows into the name and credit views, then closes the cursor and the adapter.
 */
package com.alvavo.game.pokermachinelite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class Hiscores extends Activity implements Runnable {
	/**
	 * Game number from the launching intent, 1 to 3; it picks the server page and is copied to
	 * DBAdapter.game.
	 */
	int game;

    private LinearLayout layLocal, layOnline;
    private ProgressDialog pdialog;    
    
    // HISCORES
    private static final int[] nametbl = new int[] {R.id.name1, R.id.name2, R.id.name3, R.id.name4, R.id.name5, 
					   	   R.id.name6, R.id.name7, R.id.name8, R.id.name9, R.id.name10 };
    /**
     * Parallel to nametbl: cursor row i fills nametbl[i] with the name and creditstbl[i] with the
     * credits.
     */
    private static final int[] creditstbl = new int[] {R.id.credits1, R.id.credits2, R.id.credits3, R.id.credits4, R.id.credits5, 
    					R.id.credits6, R.id.credits7, R.id.credits8, R.id.credits9, R.id.credits10 };  
    private RadioButton btnLocal, btnOnline;
    private TextView tvName, tvCredits;

    // Database
    private DBAdapter db = new DBAdapter(this);  
    
	// Online
	private Context mContext = this;
	/**
	 * Looked up again on each successful network check, before a page is loaded into it.
	 */
	private WebView wv;
	
	/**
	 * Set in onStart from the analytics singleton; nothing else in this class reads it.
	 */
	Tracker myTracker; // Google analytics
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        // Remove title bar
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
             WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Volume,not ringer
    	this.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		setContentView(R.layout.hiscores);
		// Setting background
		View linHiscores  = findViewById(R.id.linScores);
		// Dithering the background drawable smooths colour banding on low-colour screens.
		Drawable d2 = linHiscores.getBackground();
		d2.setDither(true);
		
		 // Retrieve the game extra passed
        Bundle extras = getIntent().getExtras();
        // There is no default here, so launches without a "game" extra fail at this line.
        game = extras.getInt("game");

        // Layouts, buttons
    	layLocal = (LinearLayout) findViewById(R.id.layLocal);
    	layOnline = (LinearLayout) findViewById(R.id.layOnline);	
		btnLocal = (RadioButton) findViewById(R.id.rbtnLocal);
        btnOnline = (RadioButton) findViewById(R.id.rbtnOnline);

        // Set default
        btnLocal.setChecked(false);
    	// The online view is the initial state, so opening the screen immediately starts a server
    	// request with its spinner.
    	layLocal.setVisibility(View.GONE);
    	btnOnline.setChecked(true);
    	layOnline.setVisibility(View.VISIBLE);
    	GetOnlineScores();
        
        // Each tap on Local reads the database again, and each tap on Online starts a new thread
        // and a new spinner, even if that view is already showing.
        btnLocal.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnLocal.setChecked(true);
				layLocal.setVisibility(View.VISIBLE);
				btnOnline.setChecked(false);
				layOnline.setVisibility(View.GONE);
				GetLocalScores();
			}
        });
        btnOnline.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnLocal.setChecked(false);
				layLocal.setVisibility(View.GONE);
				btnOnline.setChecked(true);
				layOnline.setVisibility(View.VISIBLE);
				GetOnlineScores();
			}
        });       
	}

    // Function to retrieve high scores online
    private void GetOnlineScores() {
		// A new dialog is made on each request because the old one has already been dismissed by
		// handler or by onPageFinished.
		pdialog = new ProgressDialog(this);
		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		pdialog.setMessage("Contacting server. Please wait..");
		pdialog.setCancelable(false);
		pdialog.show();
    	// The activity itself is the Runnable, so the new thread runs run() below.
    	Thread thread =  new Thread(this);
        thread.start();
    }

    // Thread for retrieve high scores online
    public void run() {
    	// Each request gets a fresh thread, so prepare runs once per thread. The thread only posts
    	// one message and then ends.
    	Looper.prepare();
    	DoGetOnlineScores();

    }

    // Handle an event sent back from the Thread and update the UI if appropriate.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the result of the network check: 1 means a network is active and 3
            // means none is. No other codes are sent.
            switch(msg.arg1) {
            case 1:
            	wv = (WebView) findViewById(R.id.webview);
            	// JavaScript is enabled for the score pages loaded below.
            	wv.getSettings().setJavaScriptEnabled(true);
            	// The layout background shows behind the page.
            	wv.setBackgroundColor(Color.TRANSPARENT);
            	// With this client the spinner stays up until the page has loaded. A new client
            	// replaces the old one on every successful check.
            	wv.setWebViewClient(new WebViewClient(){
            	   public void onPageFinished(WebView view, String url){
            		   pdialog.dismiss();

            	   }

            	});
            	// Show scores
		        switch(game) {
                // Games 1, 2 and 3 each have their own score page. Any other value loads nothing.
                case 1:
	            	wv.loadUrl("http://scores.example/pokermachine/online.php");
                	break;
                case 2:
	            	wv.loadUrl("http://scores.example/pokermachine/online2.php");
                	break;
                case 3:
	            	wv.loadUrl("http://scores.example/pokermachine/online3.php");
                	break;
		        }
            break;
            case 3:
        		Toast.makeText(mContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            	// No page is loaded in this case, so the spinner has to be dismissed here.
            	pdialog.dismiss();
            	break;
            }
        }
    }; 
	
    // Function for contacting server
    private void DoGetOnlineScores() {
    	// This runs on the worker thread. sendMessage queues the message for handler, whose Looper
    	// is the main one because handler was created with the activity.
    	Message msg = new Message();

        // This only tells whether some network is active, not whether the score server answers.
        if (isNetworkAvailable() == true) {
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
		else { 
			msg.arg1 = 3;
			handler.sendMessage(msg);
		}
    }

    // Function for displaying local high scores
    private void GetLocalScores() {
    	// The game must be set before open and getHiscores so that the adapter reads this game's
    	// table.
    	db.game = game;
    	db.open();
	   	Cursor c = db.getHiscores();
	   	if (c != null) {
	   		// A cursor starts before its first row, so moveToNext comes before each read. Column 1
	   		// holds the name and column 2 the credits.
	   		for (int i = 0; i < c.getCount(); i++){	// Display names and credits
	   	       c.moveToNext();
	   	       tvName = (TextView) findViewById(nametbl[i]);
				tvName.setText(c.getString(1));
	   	       tvCredits = (TextView) findViewById(creditstbl[i]);
				tvCredits.setText(Integer.toString(c.getInt(2)));
	   		}
	   		c.close();
	   	}	
	   	// The adapter is opened and closed on every tap of Local.
	   	db.close();
    }
    
    // Function to check network 
    private boolean isNetworkAvailable() {
    	// Checks to see if the device has a network connection, either mobile or wifi.
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is connected, mobile or wifi alike.
        return activeNetworkInfo != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart here is paired with activityStop in onStop for each visible period of the
        // screen.
        EasyTracker.getInstance().activityStart(this);
        myTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
