/*
 * Main game chooser. A splash dialog covers it for two seconds, and then an optional what's-new
 * dialog appears unless the player ticked its box to hide it. Three game images each open the
 * options screen, passing their game number as both the extra and the request code; other buttons
 * open the about screen or finish. Left and right arrows slide a view flipper between pages with
 * matching translate animations. A static sound pool plays a click on each chooser tap, and
 * analytics tracking starts and stops with the activity's visible lifetime.
 */
package com.alvavo.game.pokermachinelite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

public class PokerMachine extends Activity implements View.OnClickListener{
	/**
	 * Non-null only while the splash is showing; removeSplashScreen clears it, so a second call
	 * does nothing.
	 */
	protected Dialog mSplashDialog;
	private ImageView imgInfo;
	// ===== ViewFlipper =============================================
    ViewFlipper flipper;
    // ===== Used for sound ==========================================
	private static SoundPool Sounds;
	private static HashMap<Integer, Integer> SoundsMap;
	private static AudioManager mAudioManager;
	/**
	 * The value 1 enables the click sound in play; it is set right after SSetup in onCreate.
	 */
	private static int sound;
	
	/**
	 * Reused by ShowInfoText for each text draw.
	 */
	private Paint mPaint = new Paint();
	/** Runs the splash's delayed task; onDestroy drops it if it is still pending. */
	private final Handler handler = new Handler();
	
	// ===== Google analytics =======================================
	Tracker myTracker;

	// =========================================================================
	private class MyStateSaver {
		 public boolean showSplashScreen = false;
	}

	// =========================================================================
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Null on a normal start, which always shows the splash. When state was retained across a
		// configuration change, the splash is shown again only if its flag is set.
		MyStateSaver data = (MyStateSaver) getLastNonConfigurationInstance();

		if(data != null){
	        if(data.showSplashScreen){
	               showSplashScreen();
	        }
	        setContentView(R.layout.choose_game);            
		}else{
	        showSplashScreen();
	        setContentView(R.layout.choose_game);
		}
		// ===== Create sound stuff ==============================================
	    SSetup();
	    sound = 1;
		// ===== Create buttons and their OnClick ================================
		ImageView btnAbout = (ImageView) findViewById(R.id.imgAbout);
		ImageView btnQuit = (ImageView) findViewById(R.id.imgQuit);
		imgInfo = (ImageView) findViewById(R.id.imgInfo);
		ShowInfoText("Choose the game");
		// = Some shared preferences =========================
		PreferenceManager.getDefaultSharedPreferences(this);
		// = Start game 1 ===============================			
        ImageView game1 = (ImageView) findViewById(R.id.imgGame1);
        game1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(1);
	            // = Start options screen - Game 1 =======================
	            Intent mainIntent = new Intent(PokerMachine.this,OptScreen.class);
	            Bundle bundle = new Bundle();
	            bundle.putInt("game", 1);	            
	            mainIntent.putExtras(bundle);
	            // The request code equals the game number, so a returned result can be matched to
	            // the game that started it.
	            startActivityForResult(mainIntent, 1);
			}
        });
		// = Start game 2 ===============================			
        ImageView game2 = (ImageView) findViewById(R.id.imgGame2);
        game2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(1);
	            // = Start options screen - Game 2 =======================
	            Intent mainIntent = new Intent(PokerMachine.this,OptScreen.class);
	            Bundle bundle = new Bundle();
	            bundle.putInt("game", 2);	            
	            mainIntent.putExtras(bundle);
	            startActivityForResult(mainIntent, 2);
			}
        });		
		// = Start game 3 ===============================			
        ImageView game3 = (ImageView) findViewById(R.id.imgGame3);
        game3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(1);
	            // = Start options screen - Game 3 =======================
	            Intent mainIntent = new Intent(PokerMachine.this,OptScreen.class);
	            Bundle bundle = new Bundle();
	            bundle.putInt("game", 3);	            
	            mainIntent.putExtras(bundle);
	            startActivityForResult(mainIntent, 3);
			}
        });		
		// = About button ===================        
        btnAbout.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				play(1);
		       	// = Start about dialog ==================
			    Intent mainIntent = new Intent(PokerMachine.this,About.class);
			    PokerMachine.this.startActivity(mainIntent);	
			}
        });
        // = Quit button ===================
        btnQuit.setOnClickListener(new View.OnClickListener() {    
			@Override
			public void onClick(View v) {
				play(1);
				finish();
			}
        });
        // = ViewFlipper - setup ======================
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        ImageView btnLeft = (ImageView) findViewById(R.id.left);
        ImageView btnRight = (ImageView) findViewById(R.id.right);
        btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            // Left arrow: the new page enters from the left while the old one leaves to the
	            // right.
	            flipper.setInAnimation(inFromLeftAnimation());
	            flipper.setOutAnimation(outToRightAnimation());
				flipper.showNext();
			}
        });		
        btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            // Right arrow mirrors the left: the new page slides in from the right and the old
	            // one out to the left.
	            flipper.setInAnimation(inFromRightAnimation());
	            flipper.setOutAnimation(outToLeftAnimation());
				flipper.showPrevious();
			}
        });
        
	}
	// =========================================================================
	@Override
	public void onStart() {
    	super.onStart();
    	// Paired with activityStop in onStop, so tracking covers only the time the chooser is
    	// visible.
    	EasyTracker.getInstance().activityStart(this);
	    // = Get tracker =================================== 
		myTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
	}
	// =========================================================================
    public void onStop() {
    	super.onStop();
    	EasyTracker.getInstance().activityStop(this);
    }
    // =========================================================================
    @Override
    protected void onDestroy() {
    	// Drops the pending splash task so it cannot dismiss or open dialogs after the activity is
    	// gone; any splash still showing is then dismissed so its window does not outlive the
    	// activity.
    	handler.removeCallbacksAndMessages(null);
    	removeSplashScreen();
    	super.onDestroy();
    }
    // =========================================================================
    @Override
    public void onClick(View v) { }
	// =========================================================================
    private Animation inFromRightAnimation() {
    	// Offsets are fractions of the parent's width: +1.0 starts one full width to the right and
    	// 0.0 ends in place, while y stays fixed.
    	Animation inFromRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		// All four slide animations run for 500 ms and speed up as they go.
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
    }
    private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
			Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
    }
    private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
    }
    private Animation outToRightAnimation() {
    	Animation outtoRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;			
    }
	// =========================================================================
    private void ShowInfoText(String itext) {
		// Loads the plain background first, so text from an earlier call is not drawn over.
		imgInfo.setImageResource(R.drawable.info);
		//-- Setup bitmap -------------------------------------
		Bitmap tmpBitmap = ((BitmapDrawable)imgInfo.getDrawable()).getBitmap();
		// Copied into a mutable ARGB_8888 bitmap because a Canvas can draw only on a mutable
		// bitmap, and a decoded resource need not be one.
		tmpBitmap = tmpBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas tmpCanvas = new Canvas(tmpBitmap);
		int h = tmpCanvas.getHeight();
		int w = tmpCanvas.getWidth();
		mPaint.setAntiAlias(true);
		//-- Setup paint --------------------------------------
		final int TEXT_SIZE = h - 4;
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/digital-7.ttf");
        mPaint.setTypeface(tf);
		mPaint.setTextSize(TEXT_SIZE);
        mPaint.setColor(Color.GREEN);
        mPaint.setTextAlign(Paint.Align.CENTER);
        //-- Get text bounds ----------------------
        Rect bounds = new Rect();
        mPaint.getTextBounds(itext, 0, itext.length(), bounds);
        //-- Draw centered text -------------------
        tmpCanvas.drawText(itext, w/2, (h+Math.abs(bounds.top))/2, mPaint);
        imgInfo.setImageBitmap(tmpBitmap);
	}
	// =========================================================================
	// = Main config sound stuff ===============================================
	// =========================================================================
	private void SSetup() {
		// Up to 4 sounds can play at once. The pool of an earlier chooser is released.
		if(Sounds != null) Sounds.release();
		// Uses the music stream, the same one the volume keys control through
		// setVolumeControlStream in onCreate.
		Sounds = new SoundPool(4,AudioManager.STREAM_MUSIC,0);
		SoundsMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Key 1 maps to the loaded button-click sample; play(1) looks it up here.
		SoundsMap.put(1, Sounds.load(this, R.raw.button, 1));
	}
	//- ---------------------------------------------------------------------	
	private static void play (int index) {
		// Plays at the music stream's current volume on both channels, with priority 1, no loop
		// and normal rate.
		if(sound == 1) {
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			Sounds.play(SoundsMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
		}
	}
	//- ---------------------------------------------------------------------
	protected void removeSplashScreen() {
		if(mSplashDialog != null) {
			mSplashDialog.dismiss();
			mSplashDialog = null;
		}
	}
	// =========================================================================
	protected void showSplashScreen() {
		// Full-screen styled dialog laid over the chooser, whose layout is set just after this
		// call in onCreate.
		mSplashDialog = new Dialog(this, R.style.SplashScreen);
        mSplashDialog.setContentView(R.layout.splash);
        // Not cancelable, so back cannot skip it. It is removed only by the delayed task below, or
        // with the chooser when that is destroyed first.
        mSplashDialog.setCancelable(false);
        mSplashDialog.show();
        handler.postDelayed(new Runnable() { 
          @Override 
          public void run() { 
            // Runs 2000 ms after the splash appears. Because qhelp1 defaults to 1, the help shows
            // on every launch until the player ticks the box.
            removeSplashScreen();
    		SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(PokerMachine.this);
    		int rem = app_prefs.getInt("qhelp1", 1);	
    		if(rem == 1) ShowQuickHelp();
          } 
        }, 2000); 
	}
	// =========================================================================
	private void ShowQuickHelp() {
		final Dialog dialog = new Dialog(this, R.style.TransDialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.quickhelp);
		// = Create dialog components =========================
		TextView text = (TextView) dialog.findViewById(R.id.text);
		String str = "What's new in this version?\n\nFacebook error fixed. You can post your scores to Facebook again.";
		text.setText(str);
		// Ticking this box hides the dialog on later launches.
		final CheckBox remember = (CheckBox) dialog.findViewById(R.id.remember);
		Button btnClose = (Button) dialog.findViewById(R.id.btnClose); 
		btnClose.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// = Save the remember value =========
				if(remember.isChecked() == true) {	
				    SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(PokerMachine.this);
				    SharedPreferences.Editor editor2 = app_prefs.edit();
				    editor2.putInt("qhelp1", 0);
				    editor2.commit();
				}else {
				    SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(PokerMachine.this);
				    SharedPreferences.Editor editor2 = app_prefs.edit();
				    editor2.putInt("qhelp1", 1);
				    editor2.commit();
				}
				// = Close the dialog ================
				dialog.dismiss();
			}
		});
	    dialog.show();		
	}
	// =========================================================================	
}
