/*
 * Shows a full-screen credits screen in which a block of text lines and a logo scroll upward over
 * a background image, with a fixed bitmap along the bottom. MySurfaceView receives the surface
 * callbacks and touch events. Its MySurfaceThread repeatedly locks the canvas, stores the canvas
 * size in the activity's height and width fields and calls onDraw, which moves the block up and
 * redraws it. The scroll position, pause flag, paint and bitmaps are activity fields shared by the
 * UI thread and the drawing thread. The thread starts when the surface is created and is stopped
 * by Back or by surface destruction, and screen start and stop are reported to Google Analytics.
 */
package com.alvavo.game.pokermachinelite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class About extends Activity
{
  private MySurfaceThread  thread;
  Tracker          myTracker;

  private Canvas   canvas;
  private Bitmap   myBitmap;
  public static Bitmap   logoBmp;
  public static Bitmap   trBmp;

  private int height, width;
  private Paint paint = new Paint();
  /**
   * Top of the credits block in pixels. 9998 is a marker that onDraw replaces with the surface
   * height on the first frame, so the block starts just below the bottom edge.
   */
  private int scrollY=9998;
  /**
   * Cleared while a finger is down and set again on release. onDraw does nothing while it is
   * false, which freezes the scroll where it is.
   */
  private boolean drawing=true;

  public static final int logoID=R.drawable.logo;
  public static final int trID=R.drawable.tr;


  // number of credits lines drawn
  private static final int credc=19;
  private static final String creds[]={"PokerMachine Lite","Jacks or Better","Deuces Wild",
      "Double Double Bonus","with double or nothing","developed by","Pixelworks",
      "designer","mike","programmers","mike","nova","cards design",
      "alex stone and sam reed","thanks goes to","marko","lena","","© Copyright 2010","pixelworks.example"};

  // per credits line: [0] gap above the line, [1] text size (also used as the gap below)
  private static final int credn[][]={{20,6,6,6,6,48,32,20,10,20,10,10,20,10,20,10,10,10,30,10},
    {36,24,24,24,24,20,34,20,26,20,26,26,20,26,20,26,26,26,20,26}};
  
  /**
   * Back stops the drawing loop before the default handling closes the activity. Other keys go
   * straight to the default handling.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch(keyCode)
    {
        case KeyEvent.KEYCODE_BACK:
             thread.setRunning(false);
             break;
    }
    return super.onKeyDown(keyCode, event);
  }
      
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			     WindowManager.LayoutParams.FLAG_FULLSCREEN);
   
    // All three bitmaps are decoded once per creation and read again on every frame.
    myBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.background);
    logoBmp=BitmapFactory.decodeResource(getResources(),R.drawable.logo);
    trBmp=BitmapFactory.decodeResource(getResources(),R.drawable.tr);
    MySurfaceView mySurfaceView = new MySurfaceView(this);
    setContentView(mySurfaceView);
  }
  
  public void onStart(){
      super.onStart();
      // Paired with the activityStop call in onStop.
      EasyTracker.getInstance().activityStart(this);
      myTracker=GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
  }
  
  public void onStop(){
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
  }

  //============ Inner Class: My Surface ============ 

  public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback
  {
    public MySurfaceView(Context context)
    {
      super(context);
      init();
    }
    
    public MySurfaceView(Context context, AttributeSet attrs)
    {
      super(context, attrs);
      init();
    }
    
    public MySurfaceView(Context context, AttributeSet attrs, int defStyle)
    {
      super(context, attrs, defStyle);
      init();
    } 

    private void init()
    {
      SurfaceHolder holder = getHolder();
      holder.addCallback(this);
      // The drawing thread is made here, before the surface exists, and is only started from
      // surfaceCreated.
      thread = new MySurfaceThread(getHolder(), this); 
      setFocusable(true);

      paint.setDither(true);
      paint.setAntiAlias(true);
      paint.setColor(Color.WHITE);
      // Centre alignment makes the x passed to drawText the middle of the text, so width/2 centres
      // every credits line.
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setStrokeWidth(3);
      paint.setTypeface(Typeface.SANS_SERIF);
   }
   
    public void surfaceChanged(SurfaceHolder holder, 
        int format, int width, int height)
 	{}
    
    public void surfaceCreated(SurfaceHolder holder)
	{
      // a thread that already ran can't be started again
      if(thread.getState()!=Thread.State.NEW)
        thread = new MySurfaceThread(getHolder(), this);
      thread.setRunning(true);
      thread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
      // Blocks until the drawing loop has ended, so the loop never touches the surface after this
      // returns. An interrupt while waiting just retries the join.
      boolean retry=true;
      thread.setRunning(false);
      while(retry)
      {
        try
        {
          thread.join();
          retry=false;
        }
        catch(InterruptedException e) {}
      }
    }

    @Override  
    protected void onDraw(Canvas canvas)
    {
    	int yp;
    	if(drawing)
    	{
      	if(scrollY==9998)
      		scrollY=height;
    		// Moves one pixel per frame. The thread posts frames with no delay, so the scroll
    		// speed follows the frame rate.
    		scrollY--;
    		yp=scrollY;
    		canvas.drawBitmap(myBitmap,0,0,paint);
    		canvas.drawBitmap(logoBmp,(width/2)-150,scrollY+210,null);
    		for(int i=0;i<credc;i++)
      	{
      		// Each line advances yp by its gap, is drawn with its baseline at yp, then advances by
      		// its text size. For example, the first line is drawn at scrollY+20 in size 36, so the
      		// second line starts from scrollY+56 and gets its baseline at scrollY+62.
      		yp+=credn[0][i];
      		paint.setTextSize(credn[1][i]);
          if(credn[1][i]==20)
            paint.setColor(Color.YELLOW);
          else
            paint.setColor(Color.WHITE);
      		canvas.drawText(creds[i],width/2,yp,paint);
      		yp+=credn[1][i];
      	}
      	// Drawn after the text so it stays on top, at a fixed 80 pixels above the bottom edge.
      	canvas.drawBitmap(trBmp,0,height-80,null);
    		// yp now lies below the last line. Once that point is above the top edge the whole
    		// block has scrolled off, so it restarts from the bottom.
    		if(yp<=0)
      		scrollY=height;
    	}
    }   
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	  // Returning true for every event keeps the rest of the gesture, including the up event
    	  // that resumes the scroll, coming to this view.
    	  switch(event.getAction())
        {
    		case MotionEvent.ACTION_DOWN:
    			drawing=false;
    			break;
    		case MotionEvent.ACTION_UP:
    			drawing=true;
    			break;
      }
    	  return true;
    }

  } // end My Surface 

  //============ Inner Class: My Surface Thread ============ 

  public class MySurfaceThread extends Thread
  {
    private SurfaceHolder mySurfaceHolder;
    private MySurfaceView mySurfaceView;
    /**
     * Volatile so that a stop set from the UI thread is seen by the loop in run.
     */
    private volatile boolean myThreadRun = false;

    public MySurfaceThread(SurfaceHolder surfaceHolder, 
        MySurfaceView surfaceView)
    {
      mySurfaceHolder = surfaceHolder;
      mySurfaceView = surfaceView;
    }

    public void setRunning(boolean b)
    {
      myThreadRun = b;
    }  
     
    @Override
    public void run()
    {
      // Each pass locks the whole surface, records its size for onDraw, draws under the holder's
      // lock and posts the frame.
      while(myThreadRun)
      {
        canvas = null;
        try
        {
          canvas = mySurfaceHolder.lockCanvas(null);
          // No canvas while the surface is not valid: this pass draws nothing
          if(canvas == null) continue;
          height=canvas.getHeight();
          width=canvas.getWidth();
          synchronized(mySurfaceHolder)
          {
            mySurfaceView.onDraw(canvas);
          }
        } finally
        {
          // Only a canvas that was actually locked is posted, and this also happens when onDraw
          // throws.
          if (canvas != null)
          {
            mySurfaceHolder.unlockCanvasAndPost(canvas);
          }
        }
      }
    }
  } // end My Surface Thread


}
