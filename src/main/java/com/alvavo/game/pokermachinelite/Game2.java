/*
 * Runs a deuces-wild draw-poker screen where the player bets one to five coins, the first Draw
 * deals five cards and the suggested holds are applied, and the second Draw replaces unheld cards
 * and pays from scoreTable. A winning hand can be risked in double or nothing: a dealer card is
 * shown against four hidden cards, and the player must pick one that outranks it. Dealing and hand
 * analysis run on worker threads that post each step through Handlers to the UI thread. The static
 * gamePhase, flgDraw and the Draw button's enabled state together decide what each click does.
 * Credits, bet, streaks, levels and hiscores go through the db adapter for the named player, and
 * dialogs report milestones and daily bonuses.
 */
package com.alvavo.game.pokermachinelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Most round state is static, so it outlives a single instance of this screen; onCreate resets
 * gamePhase, flgDraw and hand before anything reads them.
 */
public class Game2 extends Activity {

	Tracker myTracker;
	/**
	 * Passed to db.game, to the payouts and hiscore screens and to the score upload, and it turns
	 * on the deuce-as-ace mapping used in double or nothing.
	 */
	protected int GAME=2;
	protected String gameName="Deuces Wild";
	
	// More constatns
	protected int[][] scoreTable={
				//HW 3K STR FLUSH FH 4K SF  5K  WRF  4D   RF
				{0,0,0,0,0,0,0,0,0,0,0},
				{0,1,2,2,3,5,9,15,25,200,300},
				{0,2,4,4,6,10,18,30,50,400,600},
				{0,3,6,6,9,15,27,45,75,600,900},
				{0,4,8,8,12,20,36,60,100,800,1200},
				{0,5,10,10,15,25,45,75,125,1000,4000}
	};
	
	/**
	 * Indexed by the value classifyHand returns and kept in step with the columns of scoreTable,
	 * whose row is the bet. For example, bet 3 with FULL HOUSE (4) pays scoreTable[3][4] = 9. The
	 * last entry is never returned by classifyHand; it only becomes donhand so the offer dialog
	 * names a repeated double.
	 */
	protected String[] hands={"HOUSE WINS","3 OF A KIND","STRAIGHT","FLUSH","FULL HOUSE","4 OF A KIND","STRAIGHT FLUSH","5 OF A KIND","WILD ROYAL FLUSH","FOUR DEUCES","ROYAL FLUSH","DOUBLE OR NOTHING"};
	/**
	 * A level is the highest index from 1 to 18 whose threshold the credits reach. For example,
	 * 1600 credits gives level 4 (1500), and anything under 700 stays at level 0 because entry 0
	 * is never tested.
	 */
	private static final int[] levelsTable={0,700,800,1000,1500,2000,3000,4000,5000,6000,7000,8000,10000,12000,14000,16000,20000,25000,30000};
	// End of constants

	private int hiscorephase=0;
	
	// Images
    private ImageView btnDraw;
    /**
     * Tapping either bet button works only while gamePhase is 0 or 1.
     */
    private ImageView btnBetOne;
    private ImageView btnBetMax;
    /**
     * The info panel shows status text drawn into its bitmap. It opens the payouts screen, or
     * PostScore while hiscorephase is 1.
     */
    private ImageView imgInfo;
    /**
     * Credits, bet and payout are drawn as text onto a copy of the scores drawable rather than
     * into separate views.
     */
    private ImageView imgScores;
    private ImageView btnFBook;
    /**
     * Slots 0 to 4, left to right. In double or nothing, slot 0 is the dealer's face-up card and
     * only slots 1 to 4 can be picked.
     */
    private ImageView[] card = new ImageView[5];
    /**
     * Scratch bitmap and canvas shared by every overlay drawing. Each use replaces them with a
     * fresh mutable copy, so no drawing relies on an earlier one.
     */
    private Bitmap tmpBitmap;
    private Canvas tmpCanvas;
    /**
     * Green digital-font paint for the info and scores text. ShowInfoText and ShowScores each set
     * its size and alignment before drawing.
     */
    private Paint mPaint = new Paint();
    /**
     * Bold, centred paint for the red HOLD band and its white label on cards.
     */
    private Paint hmPaint = new Paint();
	// End of Images
    
	//DB Adapter
	private DBAdapter db = new DBAdapter(this);
	
    // Flags
    private static boolean flgDraw;
    
    // Game-data
    private static int gamePhase,hand,donhand,donwins,wins;
    /**
     * gbet is 1 to 5 once a bet is made (0 before the first one), gpwin is the payout waiting to
     * be banked or doubled, and gcredits is the balance shown and saved.
     */
    private int gbet,gpwin,gcredits;
    /**
     * The last strings drawn on the scores panel. ShowScores redraws a field from these when it is
     * passed -1.
     */
    private String sbet,spwin,scredits,ginfotext;
    private String pname;
    private static Typeface tf,htf;
    /**
     * Set by ShowInfoText from the info bitmap height and reused by ShowScores. onCreate calls
     * ShowInfoText first so this is set before the first scores draw.
     */
    private static int fontHeight;
    
    // Cards etc
    private int[] allCards = new int[52];
    /**
     * Card indices 0 to 51. The suit is index/13 and the rank is index%13, where 0 is the deuce
     * and 12 the ace, matching the cardsId order. 99 marks no card yet.
     */
    protected int[] dealtCards = {99,99,99,99,99};
    /**
     * 1 where a card carries the HOLD band: a held card in phase 2, or the single pick in phase 3.
     */
    private int[] holdedCards = new int[5];
    /**
     * Written by classifyHand. A 1 marks a card the analysis suggests holding, or a card in the
     * paying combination.
     */
    protected int[] toHold = new int[5];
    /**
     * Card values used only for the double-or-nothing comparison. A deuce is stored as 12 so it
     * ranks as an ace.
     */
    private int[] donCards={99,99,99,99,99};

    // Sounds etc
	private static SoundPool Sounds;
	/**
	 * Maps sound ids 1 to 5, as passed to play, to the ids SoundPool returned when loading.
	 */
	private static HashMap<Integer, Integer> SoundsMap;
	private static AudioManager  mAudioManager;
	/**
	 * Taken from the launching intent. Only the value 1 lets play make a sound.
	 */
	private static int sound;
	
	// Hard-codings
	private static int boundt=0;
	/**
	 * The top of the text bounds of "H" in the info font, made positive and computed once. Drawing
	 * at baseline (iboundt+h)/2 centres capital letters; for example, h 40 and height 28 give
	 * baseline 34, leaving 6 pixels above and below.
	 */
	private static int iboundt=0;	
    /**
     * Drawables indexed by card index. Each row of 13 is one suit, running from the wild deuce up
     * to the ace, so cardsId[dealtCards[i]] is the face of slot i.
     */
    protected Integer[] cardsId = {

		R.drawable.c2wild,R.drawable.c3,R.drawable.c4,R.drawable.c5,R.drawable.c6,R.drawable.c7,R.drawable.c8,R.drawable.c9,R.drawable.c10,R.drawable.cj,R.drawable.cq,R.drawable.ck,R.drawable.ca,
		R.drawable.d2wild,R.drawable.d3,R.drawable.d4,R.drawable.d5,R.drawable.d6,R.drawable.d7,R.drawable.d8,R.drawable.d9,R.drawable.d10,R.drawable.dj,R.drawable.dq,R.drawable.dk,R.drawable.da,
		R.drawable.h2wild,R.drawable.h3,R.drawable.h4,R.drawable.h5,R.drawable.h6,R.drawable.h7,R.drawable.h8,R.drawable.h9,R.drawable.h10,R.drawable.hj,R.drawable.hq,R.drawable.hk,R.drawable.ha,
		R.drawable.s2wild,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6,R.drawable.s7,R.drawable.s8,R.drawable.s9,R.drawable.s10,R.drawable.sj,R.drawable.sq,R.drawable.sk,R.drawable.sa,
	};
	
	/**
	 * Level names indexed by the same level numbers as levelsTable, 0 to 18.
	 */
	private static final int[] lvlstrtbl={
	R.string.level0,
	R.string.level1,
	R.string.level2,
	R.string.level3,
	R.string.level4,
	R.string.level5,
	R.string.level6,
	R.string.level7,
	R.string.level8,
	R.string.level9,
	R.string.level10,
	R.string.level11,
	R.string.level12,
	R.string.level13,
	R.string.level14,
	R.string.level15,
	R.string.level16,
	R.string.level17,
	R.string.level18	
		};
	
	/**
	 * Suffixes for the 25th, 50th and 100th time one paying hand is made, indexed 0 to 2.
	 */
	private static final String[] handstrtbl={"MAGNET","GRAVITON FIELD","SHAMAN"};
    /**
     * Titles for streaks of 3, 5, 7, 10 and 12, indexed 0 to 4. Both the win streak and the
     * double-or-nothing streak use them.
     */
    private static final String[] rowstrtbl={"NOT UNLUCKY","AGAINST ODDS","DAMN LUCKY","WALKING HORSESHUE","HACKER :)"}; 
	
    // For FB
	private static final String APP_API_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * Caption, picture and title for the next feed dialog. Each posting button sets them just
     * before opening it.
     */
    private static String fbMsg;
    private static String fbPic;
    private static String fbDesc;
    /**
     * The social SDK client. FacebookPost restores or requests its session, and onActivityResult
     * passes login results back to it.
     */
    private Facebook facebookClient = new Facebook(APP_API_ID);
    /**
     * Private preferences holding the access token and expiry between launches.
     */
    private SharedPreferences mPrefs;
    /**
     * The activity itself, kept for the feed dialog call made from inside click listeners.
     */
    private Context mContext;
    // end of FB
    
	private boolean checkLastDate=false;
	/**
	 * Loop guard for the double-or-nothing deal thread. It is cleared before the thread starts and
	 * set after the fifth card.
	 */
	private boolean donDone=false;
	/**
	 * Loop guard for the first-deal thread, which sets it after the fifth card is posted.
	 */
	private boolean newdealDone=false;
	/**
	 * The screen-size bits of the configuration, used with dens to pick the score text positions.
	 */
	private int screenType;
	/**
	 * Density in dpi. ShowScores replaces a medium-density value with a size-specific code the
	 * first time it runs.
	 */
	private int dens;
	
	/**
	 * Set by loadIAd on a deal that should end with an interstitial, and cleared once one is
	 * shown.
	 */
	boolean showIAd=false;
	InterstitialAd interstitial;
	/**
	 * Counts deals for loadIAd. It starts at 0 for each instance of this screen.
	 */
	int adscore=0;
	
    /**
     * Loads the banner into the layout's ad view, marking the emulator as a test device. It needs
     * setContentView to have run, since it looks the view up by id.
     */
    private void showAd()
	{
	    //initialize and request AdMob ad
	    AdView adView = (AdView) this.findViewById(R.id.ad);
	    AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) 
	    .build();
	    // Request for Ads
	    adView.setEnabled(true);
	    adView.setVisibility(View.VISIBLE);
	    adView.loadAd(adRequest);
	}
	/**
	 * Called on every first deal. It clears the show flag, and on each twelfth deal (adscore 12,
	 * 24, ...) it creates and starts loading a new interstitial.
	 */
	private void loadIAd()
	{
	  showIAd=false;
	  adscore++;
	  
	  // If the ad has not loaded by round end, the flag still drops at the next deal unless that
	  // deal is again a multiple of 12.
	  if(adscore%12==0)
	  {
	  showIAd=true;
	  // Create the interstitial.
	  interstitial = new InterstitialAd(this);
	  interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

	  // Create ad request.
	  AdRequest adRequest = new AdRequest.Builder().build();

	  // Begin loading your interstitial.
	  interstitial.loadAd(adRequest);
	  }
	}
	/**
	 * Called from SetPlayersStats at the end of a round. It does nothing unless loadIAd armed this
	 * round.
	 */
	private void displayIAd()
	{
		if(showIAd)
		{
			Thread t = new Thread()
			{
				public void run()
				{
					// The 800 ms wait runs on a worker thread so the UI keeps drawing the round's
					// result before the ad appears.
					try {Thread.sleep(800);} catch (InterruptedException e) {}
					// Showing the ad must happen on the UI thread, so the check and show are
					// posted back there.
					runOnUiThread(new Runnable()
					{
						public void run()
						{
						  try
						  {
		                    // An ad still loading is skipped without clearing showIAd. Any
		                    // exception from the ad calls is swallowed here.
		                    if (interstitial != null) {
		                        if (interstitial.isLoaded()) {
		                      	  interstitial.show();
		                      	  showIAd=false;
		                        }
		                    }
						  }
						  catch(Exception e)
						  {	  }
						 }
					});
				}
			};
			t.start();
		}
	}
	
    /**
     * Sets up state, paints, layout, ads, sounds and the player record, then wires every button.
     * The launching intent must carry extras with "name" and "sound".
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Click listeners later need the activity as a Context for the feed dialog.
        mContext=this;
        
        // Initialize data
        flgDraw=true;
        // These fields are static, so they are reset here or a previous screen's phase and flags
        // would carry over.
        gamePhase=0;
        gbet=0;
        gpwin=0;
        // A starting value only. GetPlayersStats overwrites credits and bet from the player's
        // record a few lines below.
        gcredits=500;
        hand=0; // hand 0 = "HOUSE WINS"
        scredits="500";
        // Matches the "0" + bet format ShowScores uses for the bet field.
        sbet="00";
        spwin="0";
        ginfotext="";
        // End of inits
        
        // Detect Screen info, set vars and paints
        DisplayMetrics metrics = new DisplayMetrics();
        // The density read here and the screen size below select the fixed text positions in
        // ShowScores.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dens=metrics.densityDpi;
        int screenSize = Configuration.SCREENLAYOUT_SIZE_SMALL;
        Configuration conf = getResources().getConfiguration();
        try 
        {
            // Reads screenLayout by reflection. If that fails, screenSize keeps the SMALL value
            // and the default scores layout is used.
            Field _screenLayout = conf.getClass().getDeclaredField("screenLayout");
            screenSize = _screenLayout.getInt(conf);
        } 
        catch (Exception ex) 
        {
        }
        // Keeps only the size bits, dropping the long/not-long and other flags packed into
        // screenLayout.
        screenType = screenSize & Configuration.SCREENLAYOUT_SIZE_MASK;
        mPaint.setAntiAlias(true);
        // The font file must exist in assets; the info and scores text use it.
        tf = Typeface.createFromAsset(getAssets(), "fonts/digital-7.ttf");
        mPaint.setTypeface(tf);
        mPaint.setColor(Color.GREEN);
        
        hmPaint.setAntiAlias(true);
        // Bold sans-serif for the HOLD label. CheckCards sets it again before drawing its labels.
        htf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        hmPaint.setTypeface(htf);
        hmPaint.setTextAlign(Paint.Align.CENTER);
        // end of tons of Screen info, paints, etc
        
        // Clear the notification bar and set fullscreen mode
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window settings take effect only because they come before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Finally, set the main layout and go for Ads
        setContentView(R.layout.main);
        // Must follow setContentView, since showAd finds the ad view by id.
        showAd();
        
        //start timer for 5 min (300k ms)
        new CountDownTimer(300000,300000) {
            // Only onFinish matters. After five minutes the next deal runs CheckLastPlayDate once,
            // and this timer is never restarted.
            @Override
            public void onTick(long millisUntilFinished) {} 
            @Override
            public void onFinish() 
            {
            	// Read and cleared in the Draw listener's phase 1, so the daily check waits for
            	// the player's next deal.
            	checkLastDate=true;
            }
		}.start();
        
        //Link local variables with XML objects
        btnDraw = (ImageView)findViewById(R.id.btnDraw);
        btnBetOne = (ImageView)findViewById(R.id.btnBetOne);
        btnBetMax = (ImageView)findViewById(R.id.btnBetMax);
        imgInfo = (ImageView)findViewById(R.id.imgInfo);
        imgScores = (ImageView)findViewById(R.id.imgScores);
        // The Facebook button is an ImageButton but is kept as an ImageView; only its click
        // listener is used.
        btnFBook = (ImageButton)findViewById(R.id.btnFB);
        card[0] = (ImageView)findViewById(R.id.imgCard1);
        card[1] = (ImageView)findViewById(R.id.imgCard2);
        card[2] = (ImageView)findViewById(R.id.imgCard3);
        card[3] = (ImageView)findViewById(R.id.imgCard4);
        card[4] = (ImageView)findViewById(R.id.imgCard5);
        // end of linking
            
        // Setup sounds
        SSetup();
        
        // Get name from intent and set current player
        Bundle extras = getIntent().getExtras();
        // getExtras returns the intent's bundle, so a launch without extras fails here.
        pname=extras.getString("name");
        sound=extras.getInt("sound");
        // The game number is set before FindID so the player lookup is made for this game.
        db.game=GAME;
		db.FindID(pname);
		// Loads credits, bet and win streak before they are drawn.
		GetPlayersStats();     
		// This call comes first because it sets fontHeight, which ShowScores then uses.
		ShowInfoText("CHOOSE YOUR BET");
		ShowScores(gcredits,gbet,gpwin);
        // A saved bet lets the first Draw deal at once. Otherwise the player must press a bet
        // button, which moves gamePhase to 1.
        if(gbet!=0)
        {
        SwitchDrawLight(1);
        gamePhase=1;
        }

        
////////Listeners
        
       // FB Button
        btnFBook.setOnClickListener(new OnClickListener() {
        	// Opens the dialog to upload the score or post it to the feed.
        	public void onClick(View v) {
            	  PostScore();
            	}
        	});
        
        //End of FB Button
		
        // InfoBtn
        imgInfo.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		// After a new hiscore, SetPlayersStats sets hiscorephase to 1 and the info panel
        		// invites a click. The next deal sets it back to 0, restoring the payouts link.
        		if(hiscorephase==0)
        		{
        			// The payouts screen receives the game number so it can show this game's
        			// table.
        			Intent mainIntent = new Intent(Game2.this, ViewPayouts.class);
        			Bundle bundle = new Bundle();
        			bundle.putInt("game", GAME);
        			mainIntent.putExtras(bundle);
        			Game2.this.startActivity(mainIntent);
        		}
        		else
        		{
        		  PostScore();
        		}
            }
        });
        //	ENd of InfoBtn
        
        // Set Card listeners
        for(int i=0; i < 5; i++){
        	// A final copy of the loop index, which each listener needs to know its slot.
        	final int c=i;
        	card[c].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                	// Taps are ignored in phases 0 and 1. Phase 2 toggles HOLD on a card, and
                	// phase 3 chooses the card for double or nothing.
                	switch(gamePhase){
                	// CheckCards also reaches this branch through performClick to apply suggested
                	// holds, so a tap and a suggestion behave the same.
                	case 2:
                		// Choosing cards to hold
                		if(holdedCards[c]==0)
                		{
                    	// Resource bitmaps can't be drawn on, so a mutable ARGB copy of the
                    	// current face is made and the band is painted onto it.
                    	tmpBitmap = ((BitmapDrawable)card[c].getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                  	    tmpCanvas = new Canvas(tmpBitmap);
                  	  	int h=tmpCanvas.getHeight();
                  	  	int w=tmpCanvas.getWidth();
                  	  	hmPaint.setColor(Color.RED);
                  	  	// A red band over the middle quarter of the card, 2 pixels in from each
                  	  	// side. For example, h 160 gives a band from 60 to 100.
                  	  	tmpCanvas.drawRect(2,(h/2)-(h/8),w-2,(h/2)+(h/8), hmPaint);
                  	  	// The label is one sixth of the card height, so the HOLD text scales with
                  	  	// the card image.
                  	  	hmPaint.setTextSize(h/6);
                  	  	hmPaint.setColor(Color.WHITE);
                  	  	// boundt is static and computed once, the first time a card is held, for
                  	  	// the text size in use at that moment.
                  	  	if(boundt==0)
                  	  	{
                  	  		Rect bounds = new Rect();
                  	  		hmPaint.getTextBounds("H",0,1, bounds);
                  	  		boundt=bounds.top;
                  	  		if(boundt<0)	boundt=-boundt;
                  	  	}
                  	  	// Baseline (boundt+h)/2 puts the capital height in the middle of the card,
                  	  	// inside the band.
                  	  	tmpCanvas.drawText("HOLD", w / 2, (boundt+h)/2, hmPaint);
                	    card[c].setImageBitmap(tmpBitmap);	
                	    holdedCards[c]=1;
                		} // ENd of HOLDING
                		else
                		{
                			// Unholding
                			card[c].setImageResource(cardsId[dealtCards[c]]);
                			// Unholding redraws the plain face from cardsId, dropping the overlay
                			// bitmap.
                			holdedCards[c]=0;
                		}
                		break;
                	// Only one of cards 1 to 4 can be picked. A new pick turns any other picked
                	// card face down and lights Draw. Tapping the picked card again turns it face
                	// down and dims Draw.
                	case 3:
                		// Choosing card for Double or Nothing
                		if(c!=0)
                		{
                        // The picked card stays face down; the HOLD band is drawn over the card
                        // back.
                        if(holdedCards[c]==0)
                        {
                      	    // Clear all other dealtcards first
                      	    for (int i=1; i<5; i++){
                      	    	if(holdedCards[i]==1)
                      	    	{
                      	    		card[i].setImageResource(R.drawable.b);
                      	    		holdedCards[i]=0;
                      	    	}
                      	    }
                      	    // ENd of clearing
                      	    
                    	    // Now holding..
                      	    tmpBitmap = ((BitmapDrawable)card[c].getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                      	    // The same band and label drawing as in phase 2, here on the card
                      	    // back.
                      	    tmpCanvas = new Canvas(tmpBitmap);
                      	  	int h=tmpCanvas.getHeight();
                      	  	int w=tmpCanvas.getWidth();
                      	  	hmPaint.setColor(Color.RED);
                      	  	tmpCanvas.drawRect(2,(h/2)-(h/8),w-2,(h/2)+(h/8), hmPaint);
                      	  	hmPaint.setTextSize(h/6);
                      	  	hmPaint.setColor(Color.WHITE);
                      	  	if(boundt==0)
                      	  	{
                      	  		Rect bounds = new Rect();
                      	  		hmPaint.getTextBounds("H",0,1, bounds);
                      	  		boundt=bounds.top;
                      	  		if(boundt<0)	boundt=-boundt;
                      	  	}
                      	  	tmpCanvas.drawText("HOLD", w / 2, (boundt+h)/2, hmPaint);
                    	    card[c].setImageBitmap(tmpBitmap);	
                    	      
                    	    holdedCards[c]=1;
                            // Draw lights only while a pick exists, signalling that the reveal can
                            // run.
                            SwitchDrawLight(1);
                          }
                        else
                        {
                       	   card[c].setImageResource(R.drawable.b);
                      	   holdedCards[c]=0;
                           // With no pick, a Draw press reports code 5 and the player may pick
                           // again.
                           SwitchDrawLight(0);
                          }
                		}
                		break;
                	}
                }
            });        	
        } // ENd of for
     // End of setting listeners

        // DRAW button
        btnDraw.setOnClickListener(new OnClickListener() {
        	
            // Each press runs the step for the current gamePhase. Deal, draw and reveal steps
            // finish asynchronously and then set flgDraw and re-enable the button.
            public void onClick(View v) 
            {
            	// flgDraw and the disabled button together block a second press while a step is
            	// still posting cards.
            	if(flgDraw)
            	{           	
            	flgDraw=false;
            	if(btnDraw.isEnabled())
            	{
            	btnDraw.setEnabled(false);
            	switch(gamePhase){
                
            	case 1:
            		// Runs the daily play check at most once, after the five-minute timer has
            		// fired.
            		if(checkLastDate)
            		{
                     CheckLastPlayDate();
                     checkLastDate=false;
            		}
                	// DEAL cards
            		for (int i = 0; i < 52; i++){
                        // allCards marks indices already dealt this round so no card is dealt
                        // twice. The second draw also relies on the first five staying marked.
                        allCards[i]=0;
                    }
                	for (int i=0; i<5; i++){
                		holdedCards[i]=0;
                		// Clears holds and cards before DealNewCards fills the slots. This keeps
                		// tapping from toggling stale holds.
                		dealtCards[i]=0;
                	}
                	// donhand 0 tells AskForDoubleOrNothing that the next offer is the first one
                	// this round.
                	hand=0;
                	donhand=0;
            		gpwin=0;
            		// The bet is taken at the deal. Passing -1 keeps the bet display, and the
            		// payout field is redrawn as 0.
            		gcredits-=gbet;
            		ShowScores(gcredits, -1, gpwin);
                	SwitchBetLight(0);
                   	// DealNewCards reads gamePhase, which is still 1 here, so it makes a full deal
                   	// of five.
                   	DealNewCards();
                   	// Each first deal counts toward the interstitial cycle.
                   	loadIAd();
                	break;
        
            	// Phase 2 replaces unheld cards. CheckCards then pays or ends the round once the
            	// last card is posted.
            	case 2:
            		//Draw the rest
                	DealNewCards();
                    SwitchBetLight(1);
                    SwitchDrawLight(1);
                	break;
            		
            	// Phase 3 reveals the four player cards and compares the picked one with the
            	// dealer's card.
            	case 3:
            		// Reveal the picked card and compare it with the dealer's card
                    play(4);
                    SwitchBetLight(0);
                    SwitchDrawLight(0);
                    
                    // The reveal runs on a worker thread so the 120 ms steps between cards do not
                    // block the UI.
                    new Thread() {
                           Message msg = new Message();
                           Boolean mDone = false;
                           
                           @Override
                           public void run(){
                               int c=0;
                               
                               // Every branch sets mDone, so the loop body runs once.
                               while(mDone==false)
                               {
                            	// c becomes the first picked slot among 1 to 4, or stays 99 when
                            	// nothing is picked.
                            	c=99;
                            	for (int i=1; i<5; i++)
                            	{if(holdedCards[i]==1) { c=i; break;}}
                      	    	if(c!=99)
                      	    	{
                      	    	// Reveals slots 1 to 4 in order, 120 ms apart. The picked slot is
                      	    	// revealed with the HOLD band (code 1) so it stays marked.
                      	    	for (int i=1; i<5; i++){
                      	    		if(i!=c)
                        	        {
                      	    	  	  msg = Message.obtain();
                      	    	  	  msg.arg1=i;
                                	  msg.arg2=0;
                                	  handler.sendMessage(msg);
                                	  try {sleep(120);} catch (InterruptedException e) {e.printStackTrace();}
                                    }
                                	else
                                	{
                                  	  msg = Message.obtain();
                                  	  msg.arg1=i;
                              	      msg.arg2=1;
                              	      handler.sendMessage(msg);
                              	      try {sleep(120);} catch (InterruptedException e) {e.printStackTrace();}
                                	}
                                	}
                        	    	 // Ranks compare by %13, Deuces Wild's deuces mapped to 12. A
                        	    	 // higher card wins (2), an equal one ties (3), a lower one
                        	    	 // loses (4).
                        	    	 if(donCards[0]%13<donCards[c]%13)
                        	    	 {
                        	    	  // For the outcome codes 2 to 5, arg1 is ignored by the
                        	    	  // handler.
                        	    	  msg = Message.obtain();
                        	    	  msg.arg1=0;
                        	    	  msg.arg2=2;
                        	    	  handler.sendMessage(msg);
    	                              mDone = true; //Unblock current thread
                        	    	 }
                        	    	 else
                        	    	 {
                        	    	  if(donCards[0]%13==donCards[c]%13)
                        	    	  {
                        	       	    msg = Message.obtain();
                        	              msg.arg1=0;
                        	              msg.arg2=3;
                        	              handler.sendMessage(msg);
    	                              mDone = true; //Unblock current thread
                        	    	  }
                        	       	  else
                        	       	  {
                           	    	  msg = Message.obtain();
                           	          msg.arg1=0;
                           	          msg.arg2=4;
                           	          handler.sendMessage(msg);
       	                              mDone = true; //Unblock current thread
                           	    	  }
                        	    	 }
                        	      }
                      	    	else
                      	    	{
                         	   	   // No pick: nothing is revealed and only the Draw button is
                         	   	   // re-enabled.
                         	   	   msg = Message.obtain();
                         	  	   msg.arg1=0;
                         	  	   msg.arg2=5;
                         	  	   handler.sendMessage(msg);
	                               mDone = true; //Unblock current thread               	    	  
                      	    	}
                     	    	 
                               }
                           } // ENd of run

                           // Handler for sending messages to the UI. Created in the UI thread and registered with the Looper of the current           
        				   Handler handler = new Handler() { 	
        				   // arg2 codes: 0 reveal, 1 reveal with HOLD, 2 win, 3 tie, 4 loss and 5
        				   // no pick. arg1 is the slot for codes 0 and 1.
        				   @Override                    
                                      public void handleMessage(Message msg) 
                                      {	   
                    	    	       	switch(msg.arg2){
                    	    	       	case 0:
                                        	card[msg.arg1].setImageResource(cardsId[dealtCards[msg.arg1]]);
                                		break;
                                		case 1:
                                	  	    card[msg.arg1].setImageResource(cardsId[dealtCards[msg.arg1]]);
                             				
                                	  	    tmpBitmap = ((BitmapDrawable)card[msg.arg1].getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                                	  	    tmpCanvas = new Canvas(tmpBitmap);
                                	  	  	int h=tmpCanvas.getHeight();
                                	  	  	int w=tmpCanvas.getWidth();
                                	  	  	hmPaint.setColor(Color.RED);
                                	  	  	tmpCanvas.drawRect(2,(h/2)-(h/8),w-2,(h/2)+(h/8), hmPaint);
                                	  	  	hmPaint.setTextSize(h/6);
                                	  	  	hmPaint.setColor(Color.WHITE);
                                	  	  	// Uses boundt, which was already computed when the
                                	  	  	// card was picked.
                                	  	  	tmpCanvas.drawText("HOLD", w / 2, (boundt+h)/2, hmPaint);
                                    	    card[msg.arg1].setImageBitmap(tmpBitmap);	
                                	  	    
                                    	    break;
                                    	case 2:
                                           //Won
                                	      gpwin=gpwin*2;
                                	      donwins++;
                                	      db.Set("donwins", donwins);
                                	      // The last hands entry makes the next offer read "DOUBLE
                                	      // OR NOTHING wins 18. Double to 36?".
                                	      donhand=hands.length-1;
                                	      AskForDoubleOrNothing();
                                	      // A new record streak of 3, 5, 7, 10 or 12 shows the
                                	      // matching title, index 0 to 4 of rowstrtbl.
                                	      if(donwins>db.Get("donmax"))
                                	      {
                                	    	db.Set("donmax", donwins);
                                     	    switch(donwins)
                                    	    {
                                    	     case  3:
                    	      			       ShowNewLevel(0,4,0,donwins);
                    	      			       break;
                                    	     case  5:
                            	      			   ShowNewLevel(1,4,0,donwins);
                            	      			   break;
                                    	     case  7:
                            	      			   ShowNewLevel(2,4,0,donwins);
                            	      			   break;
                                    	     case  10:
                            	      			   ShowNewLevel(3,4,0,donwins);
                            	      			   break;
                                    	     case 12:
                            	      			   ShowNewLevel(4,4,0,donwins);
                            	      			   break;
                            	      	     
                                    	    }
                                	      }
                                	      SwitchDrawLight(0);
                                    	  break;
                                    	case 3:
                                    	//Tie!
                                	      donhand=hands.length-1;
                                	      AskForDoubleOrNothing();
                                	      SwitchDrawLight(0);
                                    	  break;
                                    	case 4:
                                        //Lose..
                                    	  gpwin=0;
                                    	  gamePhase=1;
                                		  donwins=0;
                                		  db.Set("donwins", donwins);
                                		  wins=0;
                                		  db.Set("wins", wins);
                                    	  SwitchBetLight(1);
                                    	  SwitchDrawLight(1);
                                    	  hand=0;
                            	  		  SetPlayersStats();
                                		  // While a hiscore prompt is showing, it is kept instead
                                		  // of the bet prompt.
                                		  if(hiscorephase==0) ShowInfoText("CHOOSE YOUR BET");
                    	                  flgDraw=true;
                                    	  btnDraw.setEnabled(true);
                                    	  break;
                                    	case 5:
                                	      //No card picked
                    	                  flgDraw=true;
                                    	  btnDraw.setEnabled(true);
                                		  break;
                                    	}
                    }
            };
            
                 }.start();	 
               	break;
                }
        	}
            }
            }
       });
        // Ending of DRAW listener

        
        // Listener for Bet One
        btnBetOne.setOnClickListener(new OnClickListener() {
            // Works only between rounds. Each press raises the bet by one and wraps from 5 back to
            // 1, so 4 becomes 5 and 5 becomes 1.
            public void onClick(View v) {
            	// First, check are we playing or not
            	if(gamePhase<=1)
            	{
            	if(gbet<5){gbet+=1;}
            	else{gbet=1;}
                SwitchDrawLight(1);
                // -1 for credits and payout redraws them from their cached strings.
                ShowScores(-1,gbet,-1);
                ShowInfoText("CLICK HERE TO SEE PAYOUTS");
                // The bet is saved at once here. Bet Max leaves saving to SetPlayersStats at the
                // end of the round.
                db.Set("bet", gbet);
                play(1);
                // Phase 1 lets the next Draw press deal.
                gamePhase=1;
            	}
            }
        });
        //Listener for Bet Max
        btnBetMax.setOnClickListener(new OnClickListener() {
        	// Sets the bet straight to 5 with its own sound, under the same between-rounds rule as
        	// Bet One.
        	public void onClick(View v) {
            	// First, check are we playing or not
            	if(gamePhase<=1)
            	{
        		gbet=5;
                SwitchDrawLight(1);
                ShowScores(-1,gbet,-1);
                ShowInfoText("CLICK HERE TO SEE PAYOUTS");
                play(2);
                gamePhase=1;
            	}
            }
        });
        ////////// End of Listeners
      }
    
//Common Functions

private void SwitchBetLight(int i) {
    // 1 lights both bet buttons; any other value dims them.
    if(i==1)
    {
    	btnBetOne.setImageResource(R.drawable.betoneon);
    	btnBetMax.setImageResource(R.drawable.betmaxon);        	
    }
    else
    {
	    btnBetOne.setImageResource(R.drawable.betoneoff);
	    btnBetMax.setImageResource(R.drawable.betmaxoff);
    }
}    
    
/**
 * 1 lights the Draw button and any other value dims it. Only the image changes, not whether it
 * takes clicks.
 */
private void SwitchDrawLight(int i) {
	if(i==1)
    {
    	btnDraw.setImageResource(R.drawable.dealon);
    }
    else
    {
    	btnDraw.setImageResource(R.drawable.dealoff);
    }
}

/**
 * Draws centred status text into the info panel's bitmap.
 */
private void ShowInfoText(String itext) {

	// This compares references, so repeating the same literal skips the redraw, while a string
	// built at run time, such as "PLAYER WINS " + gpwin, is always drawn.
	if(itext!=ginfotext)
	{
  	ginfotext=itext;

	// Resetting the blank drawable first means the copy below holds no earlier text.
	imgInfo.setImageResource(R.drawable.info);
	tmpBitmap = ((BitmapDrawable)imgInfo.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
	tmpCanvas = new Canvas(tmpBitmap);
	int h=tmpCanvas.getHeight();
	int w=tmpCanvas.getWidth();
	// The text is 4 pixels shorter than the panel, and ShowScores uses this same size.
	fontHeight=h-4;
	mPaint.setTextSize(h-4);
	mPaint.setColor(Color.GREEN);
	mPaint.setTextAlign(Paint.Align.CENTER);
	if(iboundt==0)
	{
  		Rect bounds = new Rect();
  		mPaint.getTextBounds("H",0,1, bounds);
  		iboundt=bounds.top;
  		if(iboundt<0)	iboundt=-iboundt;
 	}
	// With center alignment, x is the middle of the panel. iboundt is fixed at the size in use on
	// the first call.
	tmpCanvas.drawText(itext, (w / 2), (iboundt+h)/2, mPaint);
	
	imgInfo.setImageBitmap(tmpBitmap);
	}
}

/**
 * Redraws credits, bet and payout onto a fresh copy of the scores drawable. Passing -1 for credits
 * or bet keeps its cached string.
 */
private void ShowScores(int credits, int bet, int pwin) {

	imgScores.setImageResource(R.drawable.scores);
	tmpBitmap = ((BitmapDrawable)imgScores.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
	tmpCanvas = new Canvas(tmpBitmap);
	mPaint.setTextSize(fontHeight);
	mPaint.setTextAlign(Paint.Align.RIGHT);
	// Credits
	if(credits!=-1){scredits = Integer.toString(credits);}
    // Bet
	if(bet!=-1){sbet = "0"+Integer.toString(bet);}
	// Payout
	if(credits!=-1){spwin = Integer.toString(pwin);}
	
	// Medium density is told apart by screen size using private codes. Since dens itself is
	// overwritten, later calls go straight to the matching case. For example, 160 dpi on an xlarge
	// screen becomes 999999.
	if(dens==DisplayMetrics.DENSITY_MEDIUM && screenType==Configuration.SCREENLAYOUT_SIZE_XLARGE) {dens=999999;}
	if(dens==DisplayMetrics.DENSITY_MEDIUM && screenType==Configuration.SCREENLAYOUT_SIZE_LARGE) {dens=888888;}
	if(dens==DisplayMetrics.DENSITY_MEDIUM && screenType==Configuration.SCREENLAYOUT_SIZE_NORMAL) {dens=777777;}
	
	// Each density class draws at fixed pixel positions matched to its scores drawable. With right
	// alignment, each x is the right edge of a field.
	switch (dens)
    {
    //Large Taplet
    case DisplayMetrics.DENSITY_MEDIUM: tmpCanvas.drawText(scredits, 287, 43, mPaint); tmpCanvas.drawText(sbet, 390, 43, mPaint); tmpCanvas.drawText(spwin, 666, 43, mPaint); imgScores.setImageBitmap(tmpBitmap); break;
    case 999999: tmpCanvas.drawText(scredits, 287, 43, mPaint); tmpCanvas.drawText(sbet, 390, 43, mPaint); tmpCanvas.drawText(spwin, 666, 43, mPaint); imgScores.setImageBitmap(tmpBitmap); break;    
    //Small Tablet    
    case DisplayMetrics.DENSITY_HIGH: tmpCanvas.drawText(scredits, 232, 34, mPaint); tmpCanvas.drawText(sbet, 314, 34, mPaint); tmpCanvas.drawText(spwin, 540, 34, mPaint); imgScores.setImageBitmap(tmpBitmap); break;
    case 888888: tmpCanvas.drawText(scredits, 232, 34, mPaint); tmpCanvas.drawText(sbet, 314, 34, mPaint); tmpCanvas.drawText(spwin, 540, 34, mPaint); imgScores.setImageBitmap(tmpBitmap); break;    
     //XL low
    case DisplayMetrics.DENSITY_XHIGH: tmpCanvas.drawText(scredits, 287, 43, mPaint); tmpCanvas.drawText(sbet, 390, 43, mPaint); tmpCanvas.drawText(spwin, 666, 43, mPaint); imgScores.setImageBitmap(tmpBitmap); break;        
    case DisplayMetrics.DENSITY_LOW: tmpCanvas.drawText(scredits, 131, 15, mPaint); tmpCanvas.drawText(sbet, 182, 15, mPaint); tmpCanvas.drawText(spwin, 301, 15, mPaint); imgScores.setImageBitmap(tmpBitmap); break;      
    case 777777: tmpCanvas.drawText(scredits, 193, 21, mPaint); tmpCanvas.drawText(sbet, 262, 21, mPaint); tmpCanvas.drawText(spwin, 445, 21, mPaint); imgScores.setImageBitmap(tmpBitmap); break;    
    // Normal Phone
    default: tmpCanvas.drawText(scredits, 193, 21, mPaint); tmpCanvas.drawText(sbet, 262, 21, mPaint); tmpCanvas.drawText(spwin, 445, 21, mPaint); imgScores.setImageBitmap(tmpBitmap); break;
    }
}

/**
 * Starts the deal for the current phase: five new cards in phase 1, replacements in phase 2, or
 * the double-or-nothing hand in phase 3. Each deal posts its cards to the UI one at a time.
 */
private void DealNewCards() {

	// A new deal ends the hiscore prompt, so the info panel opens payouts again.
	hiscorephase=0;
	switch(gamePhase){
	case 1:
        play(3);
        // Cleared before the thread starts, which sets it after posting the fifth card.
        newdealDone=false;
        // The Random and the pattern values are made once per deal, when the thread object is
        // created.
        new Thread() {
               Message msg = new Message();
               Random generator = new Random();
               // suit picks one of the four suits for the patterned deals, and firstRank picks a
               // start rank from 0 to 6 for the straight patterns.
               int i=0,rndCard=99,suit=generator.nextInt(4),gotIt=0,firstRank=99;
               int pattern;
               
               @Override
               public void run(){
            	   // pattern ranges from 0 to 1090. Five of these values select a patterned deal
            	   // below, and every other value uses the default.
            	   pattern=generator.nextInt(1091);
            	   firstRank=generator.nextInt(7);
                   
                   // Setting the flag at slot 4 ends the loop after one pass.
                   while(newdealDone==false)
                   {
                	// First set all cards to back sides..
                	   for (i=0;i<5;i++)
                	   {
          	      	   // All five slots show backs first, so the new cards appear one by one over
          	      	   // them.
          	      	   msg = Message.obtain();
        	      	   msg.arg1=i;
        	      	   msg.arg2=999;
        	      	   newdealhandler.sendMessage(msg);
                	   }
    	   				// Each 120 ms pause spaces the card updates the UI shows.
    	   				try {sleep(120);} catch (InterruptedException e) {e.printStackTrace();}
    	   			// Now let's roll!
                   for (i=0;i<5;i++)
                   {
                	   gotIt=1;                	  
                	   switch(pattern)
                	   {
                   	   default:
                   	   // A first pick with a rank index above 6 (nine to ace) is redrawn once, and
                   	   // the second pick is kept whatever its rank. This makes ranks deuce to
                   	   // eight more likely.
                   	   while(gotIt==1)
                   	   {
                   		gotIt=0;
                   		rndCard=generator.nextInt(52);
                   		if(rndCard%13>6){rndCard=generator.nextInt(52);}
                   		// Check id card is already choosed
                   		if(i>0)
                   		{
                   		// Slot 0 skips the duplicate check, since allCards was cleared by the Draw
                   		// press just before.
                   		if(allCards[rndCard]==1)	gotIt=1;	
                   		} 
                   	   }
                	   break;
                   	   // All five cards come from one suit with rank indices 0 to 11, so this
                   	   // pattern never deals that suit's ace.
                   	   case 191:
                   	   case 582:
                		   // ONE SUIT
                      	   while(gotIt==1)
                      	   {
                      		gotIt=0;
                      		rndCard=generator.nextInt(12)+(suit*13);
                      		if(i>0)
                       		{
                       		if(allCards[rndCard]==1)	gotIt=1;	
                       		}
                      	   }
                	   break;
                	   // Every slot except the one equal to suit takes a card from firstRank to
                	   // firstRank+4 in that suit. For example, suit 1 and firstRank 2 give
                	   // indices 15 to 19, with slot 1 random.
                	   case 793:
                      	   //  STRAIGHT
                          while(gotIt==1)
                          {
                      		gotIt=0;
                      		if(suit!=i){rndCard=firstRank+generator.nextInt(5)+(suit*13);}else{rndCard=generator.nextInt(52);}
                          	if(i>0)
                           	{
                           	if(allCards[rndCard]==1)	gotIt=1;	
                           	}
                          }        	   
                	   break;
                	   // As above, but the ranks are indices 8 to 12 (ten to ace) of one suit,
                	   // with the slot equal to suit dealt at random.
                	   case 948:
                	   // High cards of one suit
                      	   while(gotIt==1)
                       	   {
                       		gotIt=0;
                       		if(suit!=i){rndCard=generator.nextInt(5)+8+(suit*13);}else{rndCard=generator.nextInt(52);}
                       		// Check id card is already choosed
                       		if(i>0)
                        	{
                        	if(allCards[rndCard]==1)	gotIt=1;	
                        	}
                       	   }        	   
            	       break;
                	   // All five slots draw from the same five cards in one suit, so the
                	   // duplicate check forces every one of them into the hand.
                	   case 1018:
                		// STRAIGHT FLUSH
                      	while(gotIt==1)
                            {
                          	 gotIt=0;
                          	 rndCard=firstRank+generator.nextInt(5)+(suit*13);
                             if(i>0)
            				 {
                             if(allCards[rndCard]==1)	gotIt=1;	
            				 }
                            }
                   	   break;
                   	   }
                   // The card is marked dealt before it is posted, so later slots and the second
                   // draw skip it.
                   dealtCards[i]=rndCard;
                   allCards[rndCard]=1;
                   msg = Message.obtain();
                   msg.arg1=i;
                   msg.arg2=rndCard;
                   newdealhandler.sendMessage(msg);
				   try {sleep(120);} catch (InterruptedException e) {e.printStackTrace();}
				   // After the fifth card, code 9999 asks the handler to run CheckCards.
				   if(i==4) 
				   {
            	      newdealDone=true;  
            	      msg = Message.obtain();
            	      msg.arg1=i;
            	      msg.arg2=9999;
            	      newdealhandler.sendMessage(msg);
				   }
                }
                 }// End of While
                   }// ENd of run

                   // Handler for sending messages to the UI. Created in the UI thread and registered with the Looper of the current           
				   Handler newdealhandler = new Handler() 
				   { 	
				   // Codes: 999 shows a back in slot arg1, 9999 runs CheckCards, and any other
				   // value is the card index to show.
				   @Override                    
                          public void handleMessage(Message msg) 
                          {
		       	          switch(msg.arg2){
		       	          case 999:
                          	card[msg.arg1].setImageResource(R.drawable.b);		
		       	          break;
		       	          case 9999:
		       	       	  CheckCards();
                          break;
		       	          default:
		       	       	  card[msg.arg1].setImageResource(cardsId[msg.arg2]);
		       	          }
		          }
                 
        };
        
	     }.start();
		
		break;
		
	// ch counts cards to replace. Keeping all five plays sound 4, any draw plays sound 5.
	case 2:
		int ch=0;
			for (int i = 0; i < 5; i++) if(holdedCards[i]==0) ch++;
			switch(ch){
			case 0: play(4); break; // Max bet sound if we keep all 5 cards
			default: play(5); break; // Let deal sound otherwise
			}
            //call another Thread for dealing with new cards
            new Thread() {
                   Message msg = new Message();
                   boolean mDone = false;
                   
                   @Override
                   public void run(){
                       int rndCard=99;
                       
                       // Both last-slot branches set mDone, so one pass deals every replacement.
                       while(mDone==false)
                       {
                	   Random generator = new Random();
                	   for (int i=0;i<5;i++)
                	   {
                   	   // Only unheld slots turn to backs; held cards stay on screen untouched.
                   	   if(holdedCards[i]==0)
                   	   {
                   	   msg = Message.obtain();
        	      	   msg.arg1=i;
        	      	   msg.arg2=999;
        	      	   handler.sendMessage(msg);
                   	   }
                 
                	   }
    	   				try {sleep(120);} catch (InterruptedException e) {e.printStackTrace();}
    	   				
                	   
            	   // Replacements are drawn from cards not yet marked, so neither dealt nor
            	   // discarded cards come back.
            	   for (int i=0;i<5;i++)
            	   {
                   if(holdedCards[i]==0)
                   {
                	   int gotIt=1;
                	   while(gotIt==1)
                	   {
                		gotIt=0;
                		rndCard=generator.nextInt(52);
                		if(allCards[rndCard]==1)	gotIt=1;
                	   }
                	   allCards[rndCard]=1;
                	   dealtCards[i]=rndCard;
                   msg = Message.obtain();
                   msg.arg1=i;
                   msg.arg2=rndCard;
                   handler.sendMessage(msg);
   					 try {sleep(120);} catch (InterruptedException e) 
 				   {e.printStackTrace();}
 				   // The 9999 end signal follows slot 4 whether or not it was held, so CheckCards
 				   // runs exactly once per draw.
 				   if(i==4) 
 				   {
 					   mDone = true; //Unblock current thread
                	   msg = Message.obtain();
                	   msg.arg1=i;
                	   msg.arg2=9999;
                	   handler.sendMessage(msg);
 				   }
                   }
                   else
                   {
            	   if(i==4) 
				   {
					   mDone = true; //Unblock current thread
                	   msg = Message.obtain();
                	   msg.arg1=i;
                	   msg.arg2=9999;
                	   handler.sendMessage(msg);
				   }
                   }
                	}
            	   }// ENd of for (int i=0 and while loop
                   }// End of run
                       
                       // Handler for sending messages to the UI. Created in the UI thread and registered with the Looper of the current thread.                             

                    	 
            				Handler handler = new Handler() {
                                      @Override                    
                                         public void handleMessage(Message msg) 
                                         {     
                       	                  // Uses the same codes as the first-deal handler.
                       	                  switch(msg.arg2){
                		       	          case 999:
                                          	card[msg.arg1].setImageResource(R.drawable.b);		
                		       	          break;
                		       	          case 9999:
                		       	       	  CheckCards();
                                          break;
                		       	          default:
                		       	       	  card[msg.arg1].setImageResource(cardsId[msg.arg2]);
                		       	          }
                                      }
                              }; 
                              // End of  Handler actions
 
                             }.start();
            break;
            
	// Deals a fresh hand for double or nothing. Slot 0 is the dealer's face-up card and slots 1 to
	// 4 are face down.
	case 3:
		//Get new Card for DOUBLE OR NOTHING
		donDone=false;
		// Every earlier card is released, so this hand is drawn from the full deck.
		for (int i = 0; i < 52; i++) allCards[i]=0;
        new Thread() {
            Message msg = new Message();
            
            @Override
            public void run(){
                int rndCard=99;
            	
                // donDone is set at slot 4, so the loop body runs once.
                while(donDone==false)
                {                
                Random generator = new Random();
           	    int i=0;
                play(5);
             	for (i = 0; i < 5; i++)
             	{
             	   msg = Message.obtain();
            	   int gotIt=1;
            	   while(gotIt==1)
            	   {
            		gotIt=0;
            		rndCard=generator.nextInt(52);
            		 // The dealer's first pick is redrawn once if its rank index is above 10 (king
            		 // or ace).
            		 if(i==0)
            		 {
            		   if(rndCard%13>10) rndCard=generator.nextInt(52);
            		 }
            		 else
            		 {
            		   // A player card whose first pick ranks below index 10 (queen) is redrawn
            		   // once, so queens, kings and aces come up more often.
            		   if(rndCard%13<10) rndCard=generator.nextInt(52);
            		 }
            		// Check id card is already choosed
            		if(i>0) if(allCards[rndCard]==1)	gotIt=1;	
            	   }
            	   dealtCards[i]=rndCard;
                   // donCards keeps the card index for comparison by %13, but in Deuces Wild a deuce
                   // is stored as 12 so it ranks as an ace. Example: dealer five of diamonds (16, rank 3)
                   // against a player deuce (12) is a win.
                   if(GAME==2 && dealtCards[i]%13==0) {donCards[i]=12;} else {donCards[i]=rndCard;}
                   allCards[rndCard]=1;
                   
            	   msg.arg1=i;
            	   msg.arg2=rndCard;
            	   // No pause here; the five posts arrive back to back, and donhandler decides
            	   // what each slot shows.
            	   donhandler.sendMessage(msg);
            	   if(i==4){donDone = true;}
            	 } // ENd of for (int i=0
            } // End of while
            }// Enf of run
				}
				.start();
				// Runs on the UI thread straight after the thread starts, so picking is open while
				// the cards are still arriving.
				ShowInfoText("PICK A HIGHER CARD");
				gamePhase=3;
				flgDraw=true;
				btnDraw.setEnabled(true);
		break;
	}
	
}

/**
 * Created with the activity on the UI thread, so its messages are handled there. Slot 0 shows its
 * face and slots 1 to 4 show backs.
 */
private Handler donhandler = new Handler() 
{ 
  @Override                    
public void handleMessage(Message msg) 
{
      int i=msg.arg1;
      int rndCard=msg.arg2;
      if(i==0){card[i].setImageResource(cardsId[rndCard]);}
      else
       card[i].setImageResource(R.drawable.b);
}
};

        // Classifies the dealt cards, marks the cards worth holding and returns the hand index
        protected int classifyHand()
        {
        	// dealt holds rank indices and is sorted below, while sdealt follows the sort so
        	// sdealt[k] gives the screen slot of the k-th lowest rank.
        	int[] dealt=new int[5];
        	int[] sdealt=new int[5];
        	// Per-rank counts in which each deuce also adds one to every rank from 1 to 12.
        	int[] tmpcnt=new int[13];
                boolean isStraight=true,isFlush=true,isFive=true;
                int wild=0,firstSuit=99;
                // firstSuit is the suit of the first non-wild card. Any later non-wild card of
                // another suit clears isFlush, so deuces never break a flush. Every card starts
                // marked to hold, and the hands returned before the counting loop keep that.
                for(int i = 0; i < 5; i++)
                {sdealt[i]=i; dealt[i]=dealtCards[i]%13; if(dealt[i]!=0 && firstSuit==99) firstSuit=dealtCards[i]/13;
                // firstSuit is read before this test, so the card that set it always matches its
                // own suit.
                if(firstSuit!=dealtCards[i]/13 && dealt[i]!=0) isFlush=false;
                toHold[i]=1; if(dealt[i]==0)wild++;}

                // Four deuces skip all analysis and return 9 at the end, with every card still
                // marked to hold.
                if(wild<4)
                {
                // Straight and flush check
                int b;

                //Sorting
                for(int i = 0; i < 4; i++){for(int j = 0; j < 4; j++) {if (dealt[j]>dealt[j+1]) {b = sdealt[j]; sdealt[j]=sdealt[j+1];sdealt[j+1]=b; b = dealt[j];dealt[j] = dealt[j+1];dealt[j+1] = b;}}}
                //End of sorting and check for FIVE
                for(int i = 0; i < 4; i++) 
                {
                 // Deuces are skipped, so five of a kind means every natural card shares one rank.
                 // For example, [0,0,5,5,5] passes.
                 if(dealt[i]!=dealt[i+1] && dealt[i]!=0 && dealt[i+1]!=0)    isFive=false;
                }
                //End of FIVEKIND CHECK
                // Start of check for wild card straight
                boolean aceLow=wild>0;
                // Any natural rank above 3 other than the ace, or a repeated natural rank, rules
                // out the ace-low case.
                for(int i = wild; i < 5; i++) if((dealt[i]>3 && dealt[i]!=12) || (i>wild && dealt[i]==dealt[i-1])) aceLow=false;
                if (!aceLow) 
                {
                    // The test above leaves isStraight true for the ace-low case: at least one
                    // wild, and the natural cards all different ranks among 1, 2, 3 and the ace.
                    // For example, [0,1,2,3,12] is deuce, 3, 4, 5, A, and [0,0,1,2,12] needs both
                    // deuces. Without wilds every neighbour must be exactly one rank higher, so a
                    // pair fails the straight.
                    if(wild==0)
                    {
                       int startd=0;
                       for (int i = startd; i < 4; i++)
                       {
                           // With no wilds, a pair or a gap of more than one rank fails the
                           // straight. For example, [3,4,5,6,7] passes and [3,4,6,7,8] fails.
                           if(dealt[i]+1!=dealt[i+1] && dealt[i]!=0 && dealt[i+1]!=0) 
                           {
                        	   isStraight=false;
                           }
                        }
                    }
                    else
                    {
                        int wildc=wild;
                        // Sorted wilds fill slots 0..wild-1, so the walk starts at the first
                        // natural card. A gap of n ranks spends n-1 wilds; a pair fails.
                        // Example: wild 1 and ranks [0,3,4,6,7]
                        // uses the wild for rank 5 and leaves wildc 0, which is a straight.
                        for (int i = wild; i < 4; i++)
                        {
                           if(dealt[i]+1!=dealt[i+1])
                           {
                               // A repeated rank leaves dealt[i] equal to dealt[i+1], which
                               // reaches this branch and fails the straight.
                               if(dealt[i]<dealt[i+1]) 
                            	  wildc-=dealt[i+1]-dealt[i]-1;
                               else 
                               {
                                isStraight=false;
                               }
                           }
                        }
                        // If the gaps need more deuces than the hand has, there is no straight.
                        // For example, one wild with ranks [0,2,5,6,7] needs two wilds for the
                        // 2-to-5 gap, leaving wildc at -1.
                        if(wildc<0) isStraight=false;
                     } 
                 }//*-*-*-*-*-*-*-*-* SFlush/Straight check

                if(isFlush==true && isStraight==true)
                {
                	// A straight flush whose lowest natural card is a ten or higher is royal.
                	// No deuces gives hand 10, otherwise hand 8.
                	if(dealt[wild]>=8)
                	{
                		// dealt[wild] is the lowest natural rank after sorting, so index 8 or
                		// higher means ten to ace.
                		if(wild==0)
                		{
                			   //ROYAL FLUSH found
                			   return 10;
                		}
                		else
                		{
                			   //WILD ROYAL FLUSH found
                			   return 8;
                		}
                	} //end of Royal Flush check              		
                	if(isFive==true)
                	{
                		return 7;
                    }//end of FIVE
                    return 6;
                }//end of straight/flush

                // Reached before the counting loop, so all five cards stay marked to hold.
                if(isFive==true)
                {
                	  //5 of a kind found!
                      return 7;
                }

                // Count ranks, every wild card counts for every rank except deuces
                for (int i = 0; i < 5; i++) 
                {
                   // toHold is cleared here, so only the cards of the hand found are held again
                   // below. For example, [0,3,3,7,9] gives tmpcnt[3] = 3.
                   tmpcnt[dealt[i]]++;
                   toHold[i]=0;
                   if(dealt[i]==0)
                   {
                      for (int c = 1; c < 13; c++) {tmpcnt[c]++;}
                   }
                }
                // Check for 4 of a kind 
                for (int i = 12; i >= 0; i--) 
                {
                    // The scan runs from ace down, so the highest four of a kind wins. Natural
                    // cards of that rank and every deuce are held through sdealt.
                    if(tmpcnt[i]==4)
                    {
                        for(int clt = 0; clt < 5; clt++) 
                        {
                            if(dealt[clt]==i || dealt[clt]==0)
                            {
                             toHold[sdealt[clt]]=1;
                            }
                        }
                        return 5;
                    }
                }
                //Check for 3KIND
                for (int i = 12; i >= 0; i--) 
                {
                    if(tmpcnt[i]==3)
                    {
                      // Removing the deuces from every count leaves plain counts, so the
                      // full-house test below can't use a deuce twice. For example, [0,3,3,7,7]
                      // finds three sevens, then tmpcnt[3] = 2 gives a full house.
                      if(wild>0)
                      {
                      	  for (int c = 12; c >= 0; c--) 
                          {
                    	        tmpcnt[c]=tmpcnt[c]-wild;
                          }
                      }
                        for (int c = 12; c >= 0; c--) 
                        {   
                          // A second rank of at least two cards beside the three of a kind makes a
                          // full house.
                          if(tmpcnt[c]>=2 && i!=c)
                          {
                            //FULL HOUSE FOUND
                            for(int clt = 0; clt < 5; clt++) 
                            {
                                  toHold[clt]=1;
                            }
                            return 4;
                          }
                        }
                        // A flush outranks three of a kind, so it is tested before settling for
                        // the three.
                        if(isFlush==true)
                        {
                           for(int clt = 0; clt < 5; clt++) 
                           {
                               toHold[clt]=1;
                           }
                           //FLUSH FOUND
                           return 3;
                        }
                        //Check for STRAIGHT
                        if(isStraight==true)
                        {
                     	   // A straight outranks three of a kind too, so all cards are held.
                     	   for(int clt = 0; clt < 5; clt++) 
                     	   {
                                 toHold[clt]=1;
                           }
                     	   return 2;
                        }
                        //if above not suceeded, HOLD 3kind
                        for(int clt = 0; clt < 5; clt++) 
                        {
                          // Holds the three-of-a-kind rank and the deuces in their screen slots.
                          if(dealt[clt]==i || dealt[clt]==0) 
                            {toHold[sdealt[clt]]=1;}
                        }
                        return 1;
                    }
                }
                // Without any three of a kind, only a flush or straight can pay. Otherwise the
                // result is 0 with nothing held.
                if(isFlush==true)
                {
                     for(int clt = 0; clt < 5; clt++) 
                     {
                         toHold[clt]=1;
                     }
                     //FLUSH FOUND
                    return 3;
                }
                //Check for STRAIGHT
                if(isStraight==true)
                {
                     for(int clt = 0; clt < 5; clt++) 
                     	{toHold[clt]=1;}
              	   return 2;
                }
                //NOTHING :)
                return 0;
              } // End of if(wild<4)
              //FOUR DEUCES found
              return 9;
        }

/**
 * Classifies the hand on a worker thread and lets the UI handler act on it. In phase 1 it applies
 * the suggested holds; in phase 2 it pays or ends the round.
 */
private void CheckCards() {
	
	new Thread() {
        Message msg = new Message();
        Boolean mDone = false;
        @Override
        public void run(){

        	while(mDone==false)
        	{
        	 // The result goes into the static hand before the message is sent, so the handler
        	 // reads the finished value.
        	 hand=classifyHand();
        	 mDone=true;
        	 msg = Message.obtain();
        	 msg.arg1=gamePhase;
        	 chHandler.sendMessage(msg);
        	} // end of while
        } // End of Run

      // Created on the UI thread when CheckCards builds the thread object, so its handler runs
      // there. It reads gamePhase directly.
      private Handler chHandler = new Handler()
      {
                              @Override                    
                               public void handleMessage(Message msg) 
                               {
                                  switch(gamePhase){
                                     // gamePhase must be 2 before the simulated clicks, or the
                                     // card listeners would ignore them. Each click then toggles
                                     // HOLD on one suggested card.
                                     case 1:
                                   	      //ANALYZE and CLASSIFY done. Hold proper cards and jump to phase 2
                                    	  gamePhase=2;
                                          ShowInfoText("CHOOSE CARDS TO HOLD");
                                          for(int k=0; k < 5; k++){ if(toHold[k]==1) card[k].performClick(); }
                                          flgDraw=true;
                                          btnDraw.setEnabled(true);
                                          break;
                                      // Phase 2 shows the hand's name and either pays it or ends
                                      // the round as a loss.
                                      case 2:
                                      //Display hand name and recalculate credits
                                    	  ShowInfoText(hands[hand]);
                              		      if(hand>0)
                              		      {
                              		        // The payout comes from the bet row and hand column.
                              		        // For example, bet 5 with ROYAL FLUSH (10) pays 4000.
                              		        gpwin = scoreTable[gbet][hand];
                                  	        //Reset donwins to zero
                                            db.Set("donwins", 0);
                                            // A new win starts a fresh double-or-nothing streak.
                                            donwins=0;
                                            
                                            for(int k=0; k < 5; k++)
                                		    {
                    	                       if(toHold[k]==1)
                    	                       {    
                    	                    	  // The player's hold state is saved before the face
                    	                    	  // is redrawn, so only cards the player held get
                    	                    	  // their HOLD band back.
                    	                    	  final int holded=holdedCards[k];
                    	                          card[k].setImageResource(cardsId[dealtCards[k]]);
                    	    					  // Filling card for HOLDING effect
                    	                          tmpBitmap = ((BitmapDrawable)card[k].getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    	                          tmpCanvas = new Canvas(tmpBitmap);
                    	                          int h=tmpCanvas.getHeight();
                    	                          int w=tmpCanvas.getWidth();
                    	                          
                     	                      // Dealt line
                    	                          mPaint.setColor(Color.RED);
                    	                          // A red line near the bottom edge marks each card in
                    	                          // the paying combination.
                    	                          tmpCanvas.drawRect(20,h-6,w-20,h-2, mPaint);
                    	                         
                    	                         // Hold signal for holded card
                    	                          if(holded==1)
                    	                          {
                    	                           hmPaint.setColor(Color.RED);  
                    	                           tmpCanvas.drawRect(2,(h/2)-(h/8),w-2,(h/2)+(h/8), hmPaint);
                    	                           // Apply font
                    	                           htf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
                                                   hmPaint.setTypeface(htf);
                                                   hmPaint.setTextSize(h/6);
                    	                           hmPaint.setColor(Color.WHITE);
                    	                           hmPaint.setTextAlign(Paint.Align.CENTER);
                    	                           tmpCanvas.drawText("HOLD", w / 2, (boundt+h)/2, hmPaint);
                    	                          }
                    	                          // ENd of Hold signal

                    	                          // Place bitmap
                    	                          card[k].setImageBitmap(tmpBitmap);					
                    	                       }
                    	                    }
                    	                    // The payout stays pending until the player answers
                    	                    // the double-or-nothing dialog.
                    	                    AskForDoubleOrNothing();
                    	                    
                    	                    //Check for level periods
                    	                    db.Inc("h"+hand);
                    	                    int b = db.Get("h"+hand);
                    	                    switch(b)
                    	      				{
                    	      		 		 case  25: ShowNewLevel(0,2,0,0); break;
                    	      		 		 case  50: ShowNewLevel(1,2,0,0); break;
                    	      		 		 case 100: ShowNewLevel(2,2,0,0); break;
                    	      				 default : break;
                    	      				}
                    	      				//End of levels period
                    	                    
                              		      }
                              		      else
                              		      {
                                  		    // A losing hand ends the round here, with hand still
                                  		    // 0, so SetPlayersStats treats it as a loss.
                                  		    SetPlayersStats();
                                  		    hand=0;
                                  		    gamePhase=1;
                    	                    flgDraw=true;
                                      	    btnDraw.setEnabled(true); 
                                    	  }
                                      break;
                                }
                               }
        };        
      }.start();
}
 
/**
 * Offers to risk the pending payout. Yes deals a double-or-nothing hand, and No banks the payout
 * and ends the round.
 */
private void AskForDoubleOrNothing() 
{
	int i;
	// Clears holds so the phase-3 pick starts with nothing chosen.
	for(i=0;i<5;i++) holdedCards[i]=0;

    final Dialog dialog = new Dialog(this,R.style.TransDialog2);
    // Set the dialog position
    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
    wmlp.x=0;
    // A vertical offset of 200 pixels from the dialog's default position.
    wmlp.y=-200;
    dialog.getWindow().setAttributes(wmlp);
    // The dialog can't be dismissed with back, so one of the two buttons must be used.
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.custom_dialog);
	// On the first offer donhand takes the hand just paid. For example, FLUSH at bet 2 reads
	// "FLUSH wins 4. Double to 8?".
	if(donhand==0){donhand=hand;}
	
	TextView text = (TextView) dialog.findViewById(R.id.text);
    text.setText(hands[donhand]+" wins "+gpwin+". Double to "+(gpwin*2)+"?");

    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
    btnYes.setOnClickListener(new OnClickListener() 
    {
    @Override
        public void onClick(View v) 
        {
            btnDraw.setEnabled(true);
    	    // gamePhase is set before DealNewCards because that method chooses its deal from the
    	    // phase.
    	    gamePhase=3;
    		DealNewCards();
            dialog.dismiss();
            SwitchDrawLight(0);
            SwitchBetLight(0);
            flgDraw=true;
    	    btnDraw.setEnabled(true);
        }
    });
    Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
    btnNo.setOnClickListener(new OnClickListener() 
    {
    @Override
        public void onClick(View v) 
        {
    		btnDraw.setEnabled(true);
            // Banks the payout. hand still holds the winning hand, so SetPlayersStats counts a win
            // even after doubling.
            gcredits+=gpwin;
      	    SetPlayersStats();
            ShowScores(gcredits,-1,gpwin);
      	    gamePhase=1;
    	    SwitchDrawLight(1);
    	    SwitchBetLight(1);
    	    // While a hiscore prompt is showing, it is left in place.
    	    if(hiscorephase==0) ShowInfoText("PLAYER WINS "+gpwin);
    	    flgDraw=true;
    	    btnDraw.setEnabled(true);
            dialog.dismiss();
        }
    });

    dialog.show();
}

/**
 * Shows the score-sharing dialog, with one button to upload the credits and one to post them to
 * the feed.
 */
private void PostScore() 
{
	// CusomDialig start
    final Dialog dialog = new Dialog(this,R.style.TransDialog);
    dialog.setContentView(R.layout.send_score);
    Button btnOnline = (Button) dialog.findViewById(R.id.btnOnline);
    btnOnline.setOnClickListener(new OnClickListener() 
    {
    @Override
        public void onClick(View v) 
        {
       		SendScoreOnline();
        }
    });

    // The credits are captured when the dialog opens, so the feed post uses that value.
    final String fbstr=Integer.toString(gcredits);
    Button btnFb = (Button) dialog.findViewById(R.id.btnFb);
    btnFb.setOnClickListener(new OnClickListener() 
    {
    @Override
        public void onClick(View v) 
        {
    	// Fills the caption, picture and title before FacebookPost and the feed dialog use them.
    	fbMsg = "I'm playing PokerMachine, great Android game! Can you beat me?";
    	fbPic = "http://www.vendor.example/pokermachine/fbpics/pokermachine.png";
		fbDesc = "My new score in "+gameName+" is: "+fbstr;
		FacebookPost();
		Bundle parameters = new Bundle();
  		parameters.putString("link", "https://www.facebook.com/appcenter/YOUR_FACEBOOK_APP_ID");
  		parameters.putString("picture", fbPic);
  		parameters.putString("name", fbDesc);
  		parameters.putString("description", fbMsg);
  		// The feed dialog opens straight after FacebookPost, which may still be showing its login.
  		facebookClient.dialog(mContext, "feed", parameters, 
  				new SampleDialogListener());
       }
    });

    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
    btnCancel.setOnClickListener(new OnClickListener() 
    {
    @Override
        public void onClick(View v) 
        {
            dialog.dismiss();
        }
    });

    dialog.show();
}

/**
 * Uploads name, device id, country, credits and level on a worker thread. It also shows a dialog
 * that links to the online score list.
 */
private void SendScoreOnline() 
{
	// Send score online
    new Thread() {
        Message msg = new Message();
        // Created when the thread object is built on the UI thread, so the error alerts show
        // there.
        Handler handler = new Handler() {
    		 @Override                    
             	public void handleMessage(Message msg) 
             	{
                      // 1 is a protocol error and 2 an I/O error, such as no connection.
                      int i=msg.arg1;
                      switch(i)
                      {
                      case 1:
                          new AlertDialog.Builder(Game2.this).
                          setTitle("Argh").
                          setMessage("Something went wrong!").
                          setNeutralButton("Close", null).show();        
                      break;    
                      case 2:
                          new AlertDialog.Builder(Game2.this).
                          setTitle("Argh").
                          setMessage("Not sent! Check your\ninternet connection!").
                          setNeutralButton("Close", null).show();
                      break;    
                      }
             	}
        	 };
        	
            @Override
            public void run(){
			
           	try
            {
        		String uniq=db.Unique();        		
        		int lvl = db.Get("level");
        		Locale lc=Locale.getDefault();
        		String country=lc.getDisplayCountry();
        		
				HttpClient client = new DefaultHttpClient();
        		// The endpoint name gets the game number appended unless GAME is 1, so this screen
        		// posts to the one suffixed 2.
        		HttpPost post = new HttpPost("http://www.vendor.example/pokermachine/highscores"+(GAME==1 ? "" : GAME)+".php");
				List<NameValuePair> pairs =new ArrayList<NameValuePair>();
      	        pairs.add(new BasicNameValuePair("name", pname));
      	        pairs.add(new BasicNameValuePair("uni", uniq));
      	        pairs.add(new BasicNameValuePair("c", country));
      	        pairs.add(new BasicNameValuePair("cred", Integer.toString(gcredits)));
      	        pairs.add(new BasicNameValuePair("l", Integer.toString(lvl)));
      	        pairs.add(new BasicNameValuePair("g", "PokerMachine"));
      	        // Fields are sent as a UTF-8 URL-encoded form, so names with non-ASCII letters are
      	        // encoded.
      	        UrlEncodedFormEntity ent =new UrlEncodedFormEntity(pairs, "UTF-8" );
      	        post.setEntity(ent);
      	        client.execute(post);
            } 
            catch (ClientProtocolException e) 
            {
            	msg = Message.obtain();
            	msg.arg1=1;
            	handler.sendMessage(msg);
                e.printStackTrace();
            } 
            catch (IOException e) 
            {
            	msg = Message.obtain();
            	msg.arg1=2;
            	handler.sendMessage(msg);
                e.printStackTrace();
            }
            }
 			}.start();
        
            // This dialog appears as soon as the upload thread starts, before its outcome is
            // known; an error alert from the handler can follow it.
            AlertDialog alertDialog = new AlertDialog.Builder(Game2.this).create();
			alertDialog.setTitle("Score sent!");
			alertDialog.setMessage("Do you want to see online scores?");
			alertDialog.setButton("Go", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) 
			   {
   					Intent mainIntent = new Intent(Game2.this, Hiscores.class);
   					 //send extra parameters
   					Bundle bundle = new Bundle();
   				    bundle.putString("name", pname);
   				    bundle.putInt("game", GAME);
   				    mainIntent.putExtras(bundle);
   				    //end of parameters
   				    Game2.this.startActivity(mainIntent);
				   }
		        });
			alertDialog.setButton2("Later", new DialogInterface.OnClickListener()
		    {
		     public void onClick(DialogInterface dialog, int which) 
		     {
		     }
		    });
			alertDialog.show();
}

/**
 * Tracks consecutive play days through the db's last date and "playdays" count. It grants 300
 * credits on day 3 and 750 on day 7.
 */
private void CheckLastPlayDate()
{

	DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
	long millis=db.GetLastDate();
	int playdays=db.Get("playdays");
	// Formatting to a short date and parsing it back drops the time of day, so dates compare by
	// calendar day.
	String fDate=df.format(millis);
	Date lastDate = null;
	try {lastDate = df.parse(fDate);} catch (ParseException e) {e.printStackTrace();}

    // 0 means no date has been stored, so today starts a run of one day.
    if(millis==0)
    {
       millis = new Date().getTime();
       db.SetLastDate(millis,1);
    }
    else
    {
    	// Convert to Yesterday date
		long yesterdaydate=getYesterday();
		Date yDate = null;
		fDate=df.format(yesterdaydate);
    	try {yDate = df.parse(fDate);} catch (ParseException e) {e.printStackTrace();}
	   
		   // If the last play was yesterday, the run grows. For example, playdays 2 becomes 3 and
		   // adds 300 credits.
		   if(lastDate.compareTo(yDate)==0)
		   {
				long tmillis = new Date().getTime();
			    playdays++;
			    if(playdays==3)
			    {
			    	gcredits+=300;
                    db.Set("credits", gcredits);
			    	ShowFreeCreditsInfo(playdays,300);
		      	    ShowScores(gcredits,gbet,gpwin);			    	
			    }
			    if(playdays==7)
			    {
			    	gcredits+=750;
                    db.Set("credits", gcredits);
			    	ShowFreeCreditsInfo(playdays,750);
		      	    ShowScores(gcredits,gbet,gpwin);
			    	// After the 7-day bonus the count restarts at 0, so the next day played in a
			    	// row counts as day 1.
			    	playdays=0;
			    }
		      // Stores today with the new count, so a later check on the same day matches neither
		      // yesterday nor an earlier date.
		      db.SetLastDate(tmillis,playdays);
		   }
		   else
		   {
			 // If the last date is before yesterday, a day was missed.
			 if(lastDate.compareTo(yDate)<0)
			 {
					// Player skipped a day, reset last date to today
					long tmillis = new Date().getTime();
				   db.SetLastDate(tmillis,1);
			 }
			 else
			 {
				 // Compared with the current time, not today's date, so only a stored day after
				 // now counts as the future.
				 if(lastDate.compareTo(new Date())>0)
				 {
						// Old date is in the future, make it today
						long tmillis = new Date().getTime();
					   db.SetLastDate(tmillis,1);
					   Toast.makeText(this,"Something's wrong with dates. It seems you played game in the future..", Toast.LENGTH_SHORT).show();
				 }
			 }
		   }
    }
}

/**
 * Returns the current time minus one calendar day, in milliseconds.
 */
public static long getYesterday() {
Calendar cal = Calendar.getInstance();
cal.setTime(new Date());
cal.add(Calendar.DATE, -1);
return cal.getTimeInMillis();
}
    
/**
 * Loads the player's saved credits, bet and win streak into the round fields.
 */
private void GetPlayersStats() {
    // Get player data from DB
	gcredits = db.Get("credits");
	gbet = db.Get("bet");
	wins = db.Get("wins");
	}

/**
 * End-of-round bookkeeping: saves credits and bet, raises the level, counts games and wins, and
 * records hiscores and win streaks. A nonzero hand counts the round as a win.
 */
private void SetPlayersStats() {
  // Runs first; the interstitial's 800 ms delay lets this round's dialogs appear before it.
  displayIAd();	
  db.Set("credits", gcredits);
  db.Set("bet", gbet);
  //Check for level upper bound
  int level=0;
    // Scans from the top threshold down and stops at the first one reached.
    for(int i=18; i>0; i--)
    {
      if(gcredits>=levelsTable[i])
      {
      level=i;
      break;
      }
    }
  // The stored level only goes up; losing credits never lowers it.
  if(level>db.Get("level"))
  {
	 db.Set("level", level);
     ShowNewLevel(level,1,0,0);
  }
  //End of checking
  
  //Check for activity
  db.Inc("numgames");
  
  if(hand!=0)
  {
	  db.Inc("wins");
	  db.Inc("totalwins");
	  wins++;
	  // A new personal best changes the info prompt to a link for posting the score.
	  if(gcredits>db.Get("hi"))
	  {
		  db.Set("hi",gcredits);
		  ShowInfoText("NEW HISCORE! CLICK HERE..");
		  hiscorephase=1;
		  	db.open();
			Cursor c = db.getHiscores();
			if(c!=null) 
			{
				for(int i=0;i<c.getCount();i++)
				{
					// Cursors start before the first row, so moveToNext comes before each read.
					// The first row whose column 2 is below the credits gets the new score, keyed
					// by its column 0.
					c.moveToNext();
					if (gcredits > c.getInt(2))  
					{
						db.setHiscore(c.getInt(0), gcredits, pname);
						break;
					}
				}
				c.close();
			}
			db.close();
		  
	  }
	  	// Check for games in a row
		  if(wins>db.Get("winmax"))
		  {
		    // A new record win streak of 3, 5, 7, 10 or 12 shows the matching title.
		    db.Set("winmax", wins);
		    switch(wins)
			{
		     case  3: ShowNewLevel(0,3,wins,0); break;
		     case  5: ShowNewLevel(1,3,wins,0); break;
		     case  7: ShowNewLevel(2,3,wins,0); break;
		     case  10: ShowNewLevel(3,3,wins,0); break;
		     case 12: ShowNewLevel(4,3,wins,0); break;
		    }
		  } // End of checking for games in a row 
	  }
  else
	  {
	   	// A loss breaks the win streak.
	   	db.Set("wins", 0);
		wins=0;
	  }
	  //End of activity check
  }

/**
 * type 1 is a new level with a progress bar, type 2 a hand milestone, type 3 a win streak and type
 * 4 a double-or-nothing streak. level indexes the table for that type.
 */
private void ShowNewLevel(int level, int type, int tmpwins, int tmpdonwins) {
    final Dialog dialog = new Dialog(this,R.style.TransDialog);
    dialog.setContentView(R.layout.level_dialog);

    String tmpstr="";
    switch(type)
 	{
     case  1:
         // For type 1, level indexes lvlstrtbl, 0 to 18.
         tmpstr=getString(lvlstrtbl[level]);
         ImageView imgPBar = (ImageView)dialog.findViewById(R.id.imgPBar);
         imgPBar.setVisibility(View.VISIBLE);
         // The bar drawable is copied so it can be painted. The bar must be at least 180 pixels
         // wide for level 18 to fit.
         tmpBitmap = ((BitmapDrawable)imgPBar.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
 	     tmpCanvas = new Canvas(tmpBitmap);
   	     mPaint.setColor(Color.GREEN);
   	     // Ten pixels a level, so level 3 fills to 30.
   	     tmpCanvas.drawRect(1,1,level*10,14, mPaint);
   	     imgPBar.setImageBitmap(tmpBitmap);
     	 break;
    // Uses the current hand, so it must be called while hand still holds the paying hand.
    case  2:tmpstr=hands[hand]+" "+handstrtbl[level];break;
    case  3:tmpstr=tmpwins+" wins in the row!\n You are the\n"+rowstrtbl[level]; break;
    case 4:tmpstr=tmpdonwins+" Double or Nothing\n wins in the row!\n You are\n"+rowstrtbl[level]; break;
 	}
    
    TextView text = (TextView) dialog.findViewById(R.id.text);
    text.setText(tmpstr);

    Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
    btnOk.setOnClickListener(new OnClickListener() 
    {
    @Override
        public void onClick(View v) 
        {
            dialog.dismiss();
        }
    });
    
    // The dialog text is captured for the feed post's title.
    final String fbstr=tmpstr;
    Button btnFB = (Button) dialog.findViewById(R.id.btnFB);
    btnFB.setOnClickListener(new OnClickListener() 
    {
    @Override
        public void onClick(View v) 
        {
    	// Same posting steps as PostScore's feed button, then this dialog closes.
    	fbMsg = "I achieved new level in PokerMachine, great Android game!";
    	fbPic = "http://www.vendor.example/pokermachine/fbpics/pokermachine.png";
		fbDesc = "My new level in "+gameName+" is: "+fbstr;
		FacebookPost();
		Bundle parameters = new Bundle();
  		parameters.putString("link", "https://www.facebook.com/appcenter/YOUR_FACEBOOK_APP_ID");
  		parameters.putString("picture", fbPic);
  		parameters.putString("name", fbDesc);
  		parameters.putString("description", fbMsg);
  		facebookClient.dialog(mContext, "feed", parameters, 
  				new SampleDialogListener());
          dialog.dismiss();
        }
    });
    //Facebook OK..
    dialog.show();
}

private void ShowFreeCreditsInfo(int days, int creds) {
    // Both bonus amounts are written into the text, along with the values actually granted.
    String tmpstr="Great! You played "+days+" days in a row!\n\n"+creds+" free credits added to your account.\n\nIf you play 3 days in a row - you get 300 free credits.\nIf you play 7 days in a row - you get 750 free credits.\n\nGood luck!";
    final Dialog dialog = new Dialog(this,R.style.TransDialog);
    dialog.setContentView(R.layout.free_credits);
    // Dithering the background smooths colour banding in the dialog's gradient.
    dialog.findViewById(R.id.layCredits).getBackground().setDither(true);
    TextView text1 = (TextView) dialog.findViewById(R.id.text1);
    text1.setText(tmpstr);
    Button btnOk = (Button) dialog.findViewById(R.id.ok);
    btnOk.setOnClickListener(new OnClickListener() 
    {
    @Override
        public void onClick(View v) 
        {
            dialog.dismiss();
        }
    });
    dialog.show();
}

// Sound Pool functions
private void SSetup()
{
  // Initializing Sounds; the pool of an earlier game screen is released
	if(Sounds!=null) Sounds.release();
	// Up to four sounds can play at once on the music stream.
	Sounds = new SoundPool(4,AudioManager.STREAM_MUSIC, 0);
	SoundsMap = new HashMap<Integer, Integer>();
	mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	// Sound ids: 1 coin, 2 max coins, 3 and 5 the deal sound loaded twice, 4 button.
	SoundsMap.put(1, Sounds.load(this, R.raw.coin, 1));
	SoundsMap.put(2, Sounds.load(this, R.raw.maxcoins, 1));
	SoundsMap.put(3, Sounds.load(this, R.raw.deal, 1));
	SoundsMap.put(4, Sounds.load(this, R.raw.button, 1));
	SoundsMap.put(5, Sounds.load(this, R.raw.deal, 1));
  // END OF Sound init
}

/**
 * Plays only when the sound flag is 1. The current music-stream volume is passed as both the left
 * and right volume.
 */
private static void play(int index) {
  if(sound==1)
  { 
  float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
  Sounds.play(SoundsMap.get(index), streamVolume, streamVolume, 1, 0, 1f); 
  }
}
//~SOUNDS end

//Postin Facebook

private class SampleDialogListener extends BaseDialogListener 
{
    /**
     * The post id result is read and dropped; nothing else happens after a successful post.
     */
    public void onComplete(Bundle values) 
    {
        values.getString("post_id");
    }
}

// Facebook Auth DialogListener
private abstract class BaseDialogListener implements Facebook.DialogListener 

{
    /**
     * SDK errors are only logged.
     */
    @Override
    public void onFacebookError(FacebookError e) {
        e.printStackTrace();
    }
    @Override
    public void onError(DialogError e) {
        e.printStackTrace();
    }
    @Override
    public void onCancel() {
    }
}
// ~ 		Auth Listener

private void FacebookPost() 
{
	// Restores a saved token and expiry into the client. If the session isn't valid it starts
	// login, and stores the new token when login completes.
	try
    {     
	// Facebook authorization block
	mPrefs = getPreferences(MODE_PRIVATE);
    String access_token = mPrefs.getString("access_token", null);
    long expires = mPrefs.getLong("access_expires", 0);
    // A missing token or a zero expiry leaves the client as it is, so authorize runs below.
    if(access_token != null) 
    {
        facebookClient.setAccessToken(access_token);
    }
    if(expires != 0) 
    {
        facebookClient.setAccessExpires(expires);
    }
    if (!facebookClient.isSessionValid()) 
    {
      facebookClient.authorize(this, new Facebook.DialogListener() 
      {
      @Override
          public void onComplete(Bundle values) 
          {
              SharedPreferences.Editor editor = mPrefs.edit();
              editor.putString("access_token", facebookClient.getAccessToken());
              editor.putLong("access_expires", facebookClient.getAccessExpires());
              // commit writes the preferences synchronously, so the token is saved before the
              // callback returns.
              editor.commit();
          }
      @Override
          public void onFacebookError(FacebookError error) {
		      		new AlertDialog.Builder(Game2.this).
		            setTitle("Facebook").
		            setMessage("Facebook error!").
		            setNeutralButton("Close", null).show();
		            System.out.println("Error2: " + error.getMessage());
              			}
      @Override
          public void onError(DialogError e) {
		      		new AlertDialog.Builder(Game2.this).
		            setTitle("Facebook").
		            setMessage("Error! Check your\ninternet connection!").
		            setNeutralButton("Close", null).show();
		            System.out.println("Error1: " + e.getMessage());
      			  }
      @Override
          public void onCancel() {
				}
      });
    }
	}
        
        	catch(Exception e)
        {
         // Any exception in this block shows a connection alert instead of ending the screen.
         new AlertDialog.Builder(this).
         setTitle("Facebook").
         setMessage("Error! Check your\ninternet connection!").
         setNeutralButton("Close", null).show();
        e.printStackTrace();
        }
}
//End od Facebook post

// When coming back
public void onActivityResult(int requestCode, int resultCode, Intent data){
    super.onActivityResult(requestCode, resultCode, data);
    // Login result comes back through onActivityResult, and the client needs it to finish
    // authorizing.
    facebookClient.authorizeCallback(requestCode, resultCode, data);
}
public void onStart()
{
	super.onStart();
	// Analytics tracking starts here and is paired with activityStop in onStop.
	EasyTracker.getInstance().activityStart(this);
	myTracker = GoogleAnalytics.getInstance(this).getTracker("YOUR_TRACKING_ID");
}
@Override
public void onStop() {
    super.onStop();
    EasyTracker.getInstance().activityStop(this);
}
}
