/*
 * Menu screen for one of three games. It shows the game title, the current player's name drawn
 * onto an image, a sound toggle and a count of days played in a row, and it launches the game,
 * player selection, player stats, high scores and help. On create it sets DBAdapter.game, loads
 * the button sound and reads the last player; if no name is stored, the name shows "SELECT PLAYER"
 * and the Play and Stats lights are off. Every button except Sound disables itself on tap, and
 * onActivityResult enables all five again. For request 1 (player selection), onActivityResult also
 * reloads the chosen player, sound setting and day count. The sound flag is static so that the
 * static play method can read it, and it is saved per player in the database.
 */
package com.alvavo.game.pokermachinelite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class OptScreen extends Activity {
	/**
	 * Game number from the launching intent, 1 to 3. It picks the title image, the game activity
	 * and the database game.
	 */
	private int game;
	TextView tvPDays;
	
    // Database
    private DBAdapter db = new DBAdapter(this);
    
    // Buttons
    private ImageView btnPlay;
    private ImageView btnPStats;
    private ImageView btnSound;
    private ImageView btnHiscores;
    private ImageView btnHelp;
    private ImageView btnSelPlayer;
    
    // Player
	private String pname;
	private Context mContext;
	/**
	 * Filled by CheckLastPlayDate from the stored "playdays" count and the last play date, then
	 * shown in tvPDays.
	 */
	private int daysinarow = 0;
	
	// Sound tools
	private static SoundPool Sounds;
	/**
	 * Maps a sound index to the id SoundPool returns from load; only index 1, the button pop, is
	 * filled.
	 */
	private static HashMap<Integer, Integer> SoundsMap;
	/**
	 * Read by play to take the current music stream volume.
	 */
	private static AudioManager  mAudioManager;
	/**
	 * 1 means sound on and 0 means off. It is read by play and passed to the game as the "sound"
	 * extra.
	 */
	private static int sound;
	
	Tracker myTracker; // Google analytics
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mContext = this;
        // Remove title bar
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
             WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Volume,not ringer
    	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        setContentView(R.layout.opt_screen);
        
        // Retrieve the game extra passed
        Bundle extras = getIntent().getExtras();
        game = extras.getInt("game");

        // Set before any database call so that every read and write below goes to this game.
        db.game = game; // Set the database game
        
        // Setting background
		View linOpts  = findViewById(R.id.linOpts);
		Drawable d2 = linOpts.getBackground();
		d2.setDither(true);
       
        tvPDays = (TextView) findViewById(R.id.tvPlaydays);
        ImageView gameName = (ImageView) findViewById(R.id.imgGameName);
        // A game value outside 1 to 3 keeps the layout's own title image.
        switch(game) {
        case 1:
        	gameName.setImageResource(R.drawable.game1name);
        	break;
        case 2:
        	gameName.setImageResource(R.drawable.game2name);
        	break;
        case 3:
        	gameName.setImageResource(R.drawable.game3name);
        	break;
        }
        
        // Get Buttons
        btnPlay = (ImageView) findViewById(R.id.imgPlay);
        btnSelPlayer = (ImageView) findViewById(R.id.imgSelPlayer);
        btnPStats = (ImageView) findViewById(R.id.imgPStats);
        btnSound = (ImageView) findViewById(R.id.imgSound);
        btnHiscores = (ImageView) findViewById(R.id.imgHiscores);
        btnHelp = (ImageView) findViewById(R.id.imgHelp);

        // Sound setup
		SSetup();	// Load the sounds
		
		// GetLastPlayer, called next, overwrites this default with the stored setting when it
		// finds a player id.
		sound = 1;	// Default sound value
		
		// Player name
		// Get last player
		pname = GetLastPlayer().toUpperCase(Locale.getDefault());
		
		// An empty last name means no player is chosen yet. The placeholder text is drawn in place
		// of a name, and the Play and Stats lights are turned off.
		if (pname.length() == 0) {
			pname = "SELECT PLAYER";
			SwitchPlayLight(0);
			SwitchPStatsLight(0);
		} else {
			sound = db.Get("sound");	// Set the sound
			SwitchPlayLight(1);
			SwitchPStatsLight(1);
			// Fills daysinarow before the text below is built from it.
			CheckLastPlayDate();
			tvPDays.setVisibility(View.VISIBLE);
			tvPDays.setText("Number of days playing in a row: " + Integer.toString(daysinarow));
		}
		// Switch initial light
		SwitchSoundLight(sound);

		// Write the player text
		WritePlayerName(pname);
        
        btnPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The button stays disabled until onActivityResult enables it again on return from
				// the started activity.
				btnPlay.setEnabled(false);
				play(1);
				// A game starts only when a player name is set; its name and sound flag go along
				// as extras.
				if (pname != "SELECT PLAYER") {
					Intent mainIntent = new Intent();
			        switch(game) {
	                case 1:
	    				mainIntent = new Intent(OptScreen.this, Game1.class);
	                	break;
	                case 2:
	    				mainIntent = new Intent(OptScreen.this, Game2.class);
	                	break;
	                case 3:
	    				mainIntent = new Intent(OptScreen.this, Game3.class);
	                	break;
			        }
					// Pass player name and sound preference to the next activity
					Bundle bundle = new Bundle();
					bundle.putString("name", pname);
					bundle.putInt("sound", sound);
					// Load the game
					mainIntent.putExtras(bundle);
				    // Request 0 has no case in onActivityResult, so returning from a game only
				    // enables the buttons again and refreshes the day count.
				    OptScreen.this.startActivityForResult(mainIntent, 0);
				}
			}
        });
        
        btnSelPlayer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnSelPlayer.setEnabled(false);
				play(1);
				Intent mainIntent = new Intent(OptScreen.this, SelectPlayer.class);
				// Pass along the game
				Bundle bundle = new Bundle();
				bundle.putInt("game", game);
				mainIntent.putExtras(bundle);
			    // Request 1 is the only code that onActivityResult handles: it reads the "name"
			    // extra from the result.
			    OptScreen.this.startActivityForResult(mainIntent, 1);
			}
        });
                
        btnSound.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Toggles between 1 and 0. play then runs with the new value, so the pop is heard
				// only when sound is switched on.
				if (sound == 1) {
					sound = 0;
				} else { 
					sound = 1;
                    }

				play(1);	// Popping sound
				SwitchSoundLight(sound);
				// Without a chosen player the new setting is kept only in memory and is not saved.
				if (pname != "SELECT PLAYER") db.Set("sound",  sound);	// Save preference to database
			}
        });
        
        btnPStats.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnPStats.setEnabled(false);
				play(1);
				if (pname != "SELECT PLAYER") {
					Intent mainIntent = new Intent(OptScreen.this, PlayerStats.class);
					Bundle bundle = new Bundle();
					bundle.putString("name", pname);
					bundle.putInt("game", game);
					mainIntent.putExtras(bundle);
				    // Request 2 has no case of its own and falls to the default on return.
				    OptScreen.this.startActivityForResult(mainIntent, 2);
				}
			}
		}); 
        
        btnHiscores.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnHiscores.setEnabled(false);
				play(1);
				Intent mainIntent = new Intent(OptScreen.this, Hiscores.class);
				// Send game and player name for later credits retrieval
                Bundle bundle = new Bundle();
				bundle.putString("name", pname);
				bundle.putInt("game", game);
                mainIntent.putExtras(bundle);
			    // Request code 3 is shared with Help; both fall to the default in
			    // onActivityResult.
			    OptScreen.this.startActivityForResult(mainIntent, 3);
			}
        });
        
        btnHelp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnHelp.setEnabled(false);
				play(1);
				Intent mainIntent = new Intent(OptScreen.this, Help.class);
				// Send game for help
                Bundle bundle = new Bundle();
				bundle.putInt("game", game);
                mainIntent.putExtras(bundle);
			    // Help reads only the "game" extra.
			    OptScreen.this.startActivityForResult(mainIntent, 3);
			}
        });        
    }
    
    // Function that retrieves the last player
    private String GetLastPlayer() {
    	// GetLastName returns the last stored name, which may be empty. FindID sets db.id, and an
    	// id of 0 means that no stored player was found, so sound falls back to 1.
    	String pname = db.GetLastName();
    	db.FindID(pname);
    	if (db.id == 0 ) // If no player then
    		sound = 1;
    	else { // else use the stored preference
			sound = db.Get("sound");	// Set the sound
    		}
    	return pname;
    }
    
    // Function to switch lights
    private void SwitchPlayLight(int lightstate) {
    	// A state of 1 selects the "on" image; any other value selects the "off" one. The same
    	// rule holds for the two methods below.
    	if (lightstate == 1)
    		btnPlay.setImageResource(R.drawable.playon);
    	else 
    		btnPlay.setImageResource(R.drawable.playoff);
    }
    private void SwitchPStatsLight(int lightstate) {
    	if (lightstate == 1)
    		btnPStats.setImageResource(R.drawable.pstatson);
    	else 
    		btnPStats.setImageResource(R.drawable.pstatsoff);
     }
    private void SwitchSoundLight(int lightstate) {
    	if (lightstate == 1)
    		btnSound.setImageResource(R.drawable.soundon);
    	else 
    		btnSound.setImageResource(R.drawable.soundoff);
     }

    // Write the player's name
    void WritePlayerName(String itext) {
		// The plain background image is set again first, so a name drawn earlier is not copied and
		// drawn over.
		ImageView imgPlayerInfo = (ImageView) findViewById(R.id.imgPlayerInfo);
		imgPlayerInfo.setImageResource(R.drawable.player_info);
		// Create a new image bitmap and attach a brand new canvas to it
		Bitmap tmpBitmap = ((BitmapDrawable)imgPlayerInfo.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888,  true);
		Canvas tmpCanvas = new Canvas(tmpBitmap); 
		// Get boundaries of canvas
		int h = tmpCanvas.getHeight(); 
		int w = tmpCanvas.getWidth(); 
		// Draw the text
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Load our custom font
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/digital-7.ttf");
		// Apply the Typeface
		mPaint.setTypeface(tf);
		// The text height follows the image: a 40-pixel-high image gets a text size of 36.
		mPaint.setTextSize(h-4);
		mPaint.setColor(Color.GREEN);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Center the text vertically
		Rect bounds = new Rect();
		// bounds.top of "H" is the cap height above the baseline, given as a negative number. With
		// h = 40 and top = -28, the baseline is at (40 + 28) / 2 = 34, so the capitals span 6 to
		// 34 and are centred.
		mPaint.getTextBounds("H",0,1,bounds);
		int top = bounds.top;
		if ( top < 0 ) top = -top;
		// With CENTER alignment, x = w/2 is the middle of the text, not its left edge.
		tmpCanvas.drawText(itext, w/2, (h+top)/2, mPaint);
		// Stick the completed bitmap back into the ImageView
		imgPlayerInfo.setImageBitmap(tmpBitmap);
	}
    
    // Player back from selection
    @Override
    protected void onActivityResult(int requestCode,
        int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only request 1, player selection, reloads the player. The other codes reach just the
      // shared steps after this switch.
      switch(requestCode){
      case 1:
        if(resultCode == RESULT_OK){ 
            // return code is ok here do as needed
            pname = data.getStringExtra("name");
           	// The name is uppercased to match the form set by onCreate.
           	pname = pname.toUpperCase(Locale.getDefault());
           	// An empty returned name falls back to the stored last player. If that is also empty,
           	// the placeholder is shown, the lights go off and the day count is hidden.
           	if (pname.length() == 0) {
           		pname = GetLastPlayer();
           		if (pname.length() == 0) {
           			pname = "SELECT PLAYER";
                    SwitchPlayLight(0);
                    SwitchPStatsLight(0);
                    daysinarow = 0;
                    tvPDays.setVisibility(View.INVISIBLE);
           		}
           		else {
           			// FindID comes first, as in GetLastPlayer, before this player's sound setting
           			// is read.
           			db.FindID(pname);
           			sound = db.Get("sound");
           			SwitchPlayLight(1);
           			SwitchPStatsLight(1);	
           			SwitchSoundLight(sound);
               		CheckLastPlayDate();
           			tvPDays.setVisibility(View.VISIBLE);
               		tvPDays.setText("Number of days playing in a row: " + Integer.toString(daysinarow));
           		}
           	}
           	else {
           		db.FindID(pname);
               	sound = db.Get("sound");
                SwitchPlayLight(1);
                SwitchPStatsLight(1);	
                SwitchSoundLight(sound);
        		CheckLastPlayDate();
       			tvPDays.setVisibility(View.VISIBLE);
           		tvPDays.setText("Number of days playing in a row: " + Integer.toString(daysinarow));
           		}
            // The image is redrawn with the new name, or with the placeholder.
            WritePlayerName(pname);
        }
        break;
      default:
    	  break;
      }
	  // This runs on every return, whatever the request or result code, so each button that
	  // disabled itself on tap is enabled again.
	  btnPStats.setEnabled(true);
	  btnPlay.setEnabled(true);
	  btnSelPlayer.setEnabled(true);
	  btnHiscores.setEnabled(true);
	  btnHelp.setEnabled(true);
   		// The day count is refreshed and shown after every return, while a player is chosen.
   		if (pname != "SELECT PLAYER") {
   			CheckLastPlayDate();
   			tvPDays.setVisibility(View.VISIBLE);
   			tvPDays.setText("Number of days playing in a row: " + Integer.toString(daysinarow));
   		}
    }   
 
    // Setup the sound player     
    private void SSetup(){
		// Sounds is static, so a pool made by an earlier instance of this screen is released
		// before a new one replaces it.
		if (Sounds != null) Sounds.release();	// The pool of an earlier menu screen
		// Allows up to 4 streams at once on the music stream; the last argument is the source
		// quality, 0.
		Sounds = new SoundPool( 4, AudioManager.STREAM_MUSIC, 0);  // Maximum 4 sounds
        SoundsMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        // load runs in the background and returns the sample id that play looks up by index 1.
        SoundsMap.put(1, Sounds.load(this, R.raw.button, 1)); 
      }
    
    // Function to play the sound
    private static void play(int index){
        // Does nothing when sound is off. Otherwise it plays the sample at priority 1, with no
        // loop and at normal rate.
        if (sound == 1) {
    		int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    		Sounds.play(SoundsMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
        }
	 }

    /**
     * Computes daysinarow from the stored "playdays" count and the last play date. Each date is
     * formatted in SHORT style and parsed back, which drops the time of day, so only calendar days
     * are compared. For example, if the last play was yesterday, the count is kept; if it was two
     * days ago, the count becomes 0.
     */
    private void CheckLastPlayDate() {
        // returns the long value in milliseconds 
        // since 1/1/1970 the date defined by the computer
        long yesterdaydate;
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        long millis = db.GetLastDate();
        int playdays = db.Get("playdays");
        daysinarow = playdays;
        String fDate = df.format(millis);
        Date lastDate = null;
		try {
			lastDate = df.parse(fDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
        
        // GetLastDate gives 0 when no date is stored. The stored count is then kept without any
        // date check.
        if (millis == 0)  // i.e. no date stored on database see DBAdapter
        {
          // The stored count stands.
        } else {
          // Subtract one day
          yesterdaydate = getYesterday();
          // Yesterday is truncated to midnight in the same way as lastDate, so equality means
          // "last played yesterday".
          fDate = df.format(yesterdaydate);
          Date yDate = null;
		try {
			yDate = df.parse(fDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
          // If lastDate equals yesterday, the count is kept. If it is earlier, the streak is
          // broken and the count is 0. If it is later, it is kept unless it lies after the current
          // moment. A play earlier today gives today's midnight, which is before now, so the count
          // is kept.
          if (lastDate.compareTo(yDate) == 0) {
        	  daysinarow = playdays;
          } else
            {
              if (lastDate.compareTo(yDate) < 0) {
            	  daysinarow = 0; 
                  } else {
                	  Date today = new Date();
                	  if (lastDate.compareTo(today) > 0) {
                    	  daysinarow = 0; 
                	  }
                  }
              }
        }
    }

	/**
	 * Calendar.add steps back one calendar day from the current moment and keeps the time of day,
	 * which the caller then drops.
	 */
	public static long getYesterday() {
	    final Calendar cal = Calendar.getInstance();
	    cal.setTime(new Date());
	    cal.add(Calendar.DATE, -1);
	    return cal.getTimeInMillis();
	}

	@Override
    public void onStart() {
        super.onStart();
        // activityStart here is paired with activityStop in onStop. The tracker field itself is
        // not read elsewhere in this class.
        EasyTracker.getInstance().activityStart(this);
        myTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
