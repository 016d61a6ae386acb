/*
 * Shows full-screen drawables from screen to screen5 and turns pages on a horizontal swipe. Each
 * swipe snapshots the screen's halves before and after the image changes into FlipService's static
 * bitmaps, resets OverlayView.m_size and switches the flip on, so the overlay animates the turn.
 * At creation it records the screen size, registers its receiver and starts FlipService. The
 * service's "startservice" reply starts a thread that walks a point around the screen, and each
 * step redraws the overlay. onDestroy stops the thread and the service.
 */
package com.quameno.song.flipboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.quameno.song.flipboard.screen.Screen1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class MainActivity extends Activity {
	private final static String ACTION_STRING_ACTIVITY = "ToActivity";
	private final static String ACTION_STRING_SERVICE = "ToService";
	public float position_down = 0;
	public float position_up = 0;
	public ImageView image;
	public static Bitmap m_flipbit=null;
	public static int m_nScreenW = 0;
	public static int m_nScreenH = 0;
	private static MainActivity mInstance;
	/**
	 * Resource id of the drawable shown; setImage steps it between screen and screen5.
	 */
	public int imagenum =R.drawable.screen;
	
	/**
	 * mInstance is assigned only here, so the first call builds a MainActivity with new and later
	 * calls return that same object.
	 */
	public static MainActivity getInstance() {
		
		if (mInstance == null) {
			mInstance = new MainActivity();
		}
		
		return mInstance;
	}
	
	public FlipService m_FlipService = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		image = findViewById(R.id.imageView);

		image.setImageResource(R.drawable.screen);
		image.setOnTouchListener(new OnTouchListener(){ 
			 @Override 
			 public boolean onTouch(View v, MotionEvent event) { 
				 if(event.getAction() == MotionEvent.ACTION_DOWN){
					 position_down = event.getX();
				 }
				 if(event.getAction() == MotionEvent.ACTION_UP){
					
					 position_up = event.getX();
					 	
					 // A release at or left of the press turns forward: down at 600 and up at 200
					 // gives 200 <= 600, and a tap with no movement also counts as forward.
					 if(position_up <= position_down ){
						 OverlayView.m_size =0;
						 FlipService.m_next=true;
						 FlipService.m_over=true;
						 // Order matters: halves taken before setImage become the folding page and
						 // those taken after become the opening page. ShowFlips comes last so
						 // onDraw finds all four set and m_size back at 0.
						 FlipService.m_bRbit = getBitmapOfView(v,true);
						 FlipService.m_bLbit = getBitmapOfView(v,false);
						 setImage(true);
						  
						FlipService.m_nRbit = getBitmapOfView(v,true);
						FlipService.m_nLbit = getBitmapOfView(v,false);
						cmdShowFlip();
					 }
					 else{
						 FlipService.m_next=false;
						FlipService.m_over=true;
						OverlayView.m_size =0;
						FlipService.m_bRbit = getBitmapOfView(v,true);
						 FlipService.m_bLbit = getBitmapOfView(v,false);
						  setImage(false);
						FlipService.m_nRbit = getBitmapOfView(v,true);
							FlipService.m_nLbit = getBitmapOfView(v,false);
							cmdShowFlip();
					 }
				 }
				 return true; 
			 } 
			 });
		
		initapp();
	}
	private void initapp(){
		//Get display metrics
		
		DisplayMetrics metrics = new DisplayMetrics();
		try
		{
			WindowManager winMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			winMgr.getDefaultDisplay().getMetrics(metrics);
			// Screen W/H
			m_nScreenW = winMgr.getDefaultDisplay().getWidth();
			m_nScreenH = winMgr.getDefaultDisplay().getHeight();
	
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			m_nScreenW = 0;
			m_nScreenH = 0;
		}
		
		cmdTurnCursorServiceOn();
	}
	@Override
	protected void onDestroy() {
	
		image.setImageBitmap(null);
		 // Clearing m_bRunning ends the cursor thread's loops, and m_bdestroy keeps a later
		 // startThread from setting it again.
		 m_bdestroy = true;
		 m_bRunning = false;
		cmdTurnCursorServiceOff();
		unregisterReceiver(activityReceiver);
		finish();
		super.onDestroy();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Snapshots the root view's drawing cache and returns one half of it: the right half when
	 * right is true, the left half otherwise.
	 */
	public  Bitmap getBitmapOfView(View v,boolean right) {
		  // Get root view
		  View rootview = v.getRootView();
		  // Set drawing cache enabled
		  rootview.setDrawingCacheEnabled(true); 
		  // Get the cache bitmap
		  Bitmap bmp = rootview.getDrawingCache();
		  Bitmap dstBmp;
		  if(!right)
			   dstBmp = this.getLeftCropBitmap(bmp);  
		  else
		  		dstBmp = this.getRightCropBitmap(bmp);  
		  return dstBmp;
		 }
   /**
    * Halves use width / 2: a 1080-wide snapshot gives a left half over x 0 to 539 and a right half
    * from 540 with width 540; at 1081 the last column is left out.
    */
   private Bitmap getLeftCropBitmap(Bitmap srcBmp) {  
	        return Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth() / 2, srcBmp.getHeight());  
	    }  
   
   private Bitmap getRightCropBitmap(Bitmap srcBmp) {      
       return Bitmap.createBitmap(srcBmp, srcBmp.getWidth() / 2, 0, srcBmp.getWidth() / 2, srcBmp.getHeight());  
   }  
	/**
	 * Compresses to JPEG at quality 100 in memory and writes capturedscreen.jpg at the external
	 * storage root. It also sends ACTION_MEDIA_MOUNTED for that directory, and write errors are
	 * only printed.
	 */
	public void createImageFromBitmap(Bitmap bmp) { 
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File file=new File(Environment.getExternalStorageDirectory() + "/capturedscreen.jpg");
		
		 sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
              Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
		Toast.makeText(getApplicationContext(),"ok ",Toast.LENGTH_SHORT).show();
		try {
			file.createNewFile();
			FileOutputStream ostream = new FileOutputStream(file);
			ostream.write(bytes.toByteArray());
			ostream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Steps imagenum one resource id forward or back, staying between screen and screen5. This
	 * relies on the drawable ids from screen to screen5 being consecutive.
	 */
	private void setImage(boolean forward){
		// At screen5 a forward step leaves imagenum unchanged, as does a backward step at screen,
		// but the image is still set again.
		if(forward && imagenum<R.drawable.screen5)
			imagenum+=1;
		else if(!forward && imagenum>R.drawable.screen)
			imagenum-=1;
		image.setImageResource(imagenum);
	}
	private void nextActivity(){
		Intent nextScreen = new Intent(getApplicationContext(),Screen1.class);
		nextScreen.putExtra("screen","main");
		startActivity(nextScreen);
	}

	// 두가지 커맨드를 처리한다.
	private void cmdShowFlip() {
		FlipService.ShowFlips(true);
	}

	/**
	 * Also stops the cursor thread, so its redraws stop arriving.
	 */
	private void cmdHideFlip() {
		FlipService.ShowFlips(false);
		m_bRunning = false;
	}

	/**
	 * Volatile because the UI thread clears it while the cursor thread polls it.
	 */
	public volatile boolean m_bRunning = false;
	public boolean m_bdestroy = false;
	/**
	 * After onDestroy m_bRunning stays false, so a thread is still created but its loop exits at
	 * once.
	 */
	private void startThread() {
		if (m_bRunning == true) return;
		
		Log.d("GUI", "Start clicked!" + m_bRunning);
		
		if( m_bdestroy == false )
			m_bRunning = true;
		
		// Picks a random target and steps toward it by one pixel on each axis every 5 ms, so the
		// path runs diagonal then straight: from (0,0) to (3,1) it visits (1,1), (2,1), (3,1).
		Thread t = new Thread() {
			int last_x = 0;
			int last_y = 0;
			
			public void run() {
				while( m_bRunning == true ) {
					// * m_bRunning가 false가 되면 run()함수가 종료된다.
					Random rnd = new Random();
					// nextInt needs a positive bound, so this relies on initapp having stored a
					// nonzero screen size.
					int new_x = rnd.nextInt(m_nScreenW);
					int new_y = rnd.nextInt(m_nScreenH);
					
					int ix = last_x;
					int iy = last_y;
					
					// Checking m_bRunning here lets a stop take effect mid-walk, not only at the
					// target.
					while( (ix != new_x || iy != new_y) && m_bRunning == true ) {
						
					    if(new_x > ix)
					        ix++;
					    else if(new_x < ix)
					        ix--;

					    if(new_y > iy)
					        iy++;
					    else if(new_y < iy)
					        iy--;
					    
						FlipService.Update(ix,iy,false);			
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}	
					}
					
					last_x = new_x;
					last_y = new_y;
				}				
			}
		};
		t.start();
	}
	
//* START CURSOR SERVICE AND BROADCAST RECEIVER.
	private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String command = intent.getStringExtra("command");
			Log.i("song_tag",command);
			
			if (command.contains("startservice")) {
				startThread();
			}
		}			
	};
	
	/**
	 * The receiver is registered before startService so the service's "startservice" reply is not
	 * missed; setPackage keeps the action within this app.
	 */
	private void cmdTurnCursorServiceOn() {
		Intent i = new Intent();
		i.setAction("com.quameno.song.flipboard.FlipService");
		i.setPackage(getPackageName());
		
		IntentFilter intentFilter = new IntentFilter(ACTION_STRING_ACTIVITY);
		registerReceiver(activityReceiver, intentFilter);
		
		startService(i);
	}

	private void cmdTurnCursorServiceOff() {
		Intent i = new Intent();
		i.setAction("com.quameno.song.flipboard.FlipService");
		i.setPackage(getPackageName());
		stopService(i);
	}
	
	/**
	 * FlipService shows the message as a toast and passes back requestMic or releaseMic as
	 * commands.
	 */
	private void sendBroadcastToService(String message) {
		Intent new_intent = new Intent();
		new_intent.setAction(ACTION_STRING_SERVICE);
		new_intent.putExtra("message", message);
		sendBroadcast(new_intent);
	}

}
