/*
 * Runs a system overlay window that shows the page-turn animation above MainActivity. onCreate
 * adds an OverlayView, listens on the "ToService" action, and replies "startservice" on
 * "ToActivity" so the activity starts its cursor thread. MainActivity fills the static bitmaps on
 * each swipe and OverlayView.onDraw reads them. The static Update and ShowFlips reach the overlay
 * through the shared mView, and onDestroy removes the view and the receiver.
 */
package com.quameno.song.flipboard;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

public class FlipService extends Service {
	private final static String ACTION_STRING_ACTIVITY = "ToActivity";
	private final static String ACTION_STRING_SERVICE = "ToService";
	/**
	 * Turn direction: true for a forward turn (a leftward or zero-length swipe), false for a
	 * backward one.
	 */
	public static boolean m_next;
	/**
	 * Right and left halves taken after MainActivity.setImage; m_bRbit and m_bLbit hold the halves
	 * taken before it.
	 */
	public static Bitmap m_nRbit=null;
	public static Bitmap m_nLbit=null;
	public static Bitmap m_bRbit=null;
	public static Bitmap m_bLbit=null;
	/**
	 * True while the old half is still folding away; set on each swipe and cleared by
	 * OverlayView.onDraw when its width reaches zero.
	 */
	public static boolean m_over = false;
	
	private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			Log.d("song_tag",message);
			
			if (message.contains("requestMic")) {
				sendBroadcast("requestMic");
			} else if (message.contains("releaseMic")) {
				sendBroadcast("releaseMic");
			}
		}
	};

	/**
	 * Moves the overlay cursor to (x, y). It only redraws when x and y are both 0, when autoenable
	 * is false, or when the flip is already shown. Otherwise it turns the flip on, which also
	 * redraws. It does nothing once the service is destroyed.
	 */
	public static void Update(int x, int y,boolean autoenable) {
		// One read of mView, as onDestroy may clear it while the cursor thread is still stepping.
		OverlayView view = mView;
		if (view == null)
			return;
		view.Update(x,y);
		// MainActivity's cursor thread passes autoenable false, so its calls only store the point
		// and redraw, and each redraw advances the animation one frame.
		if( (x == 0 && y == 0) || !autoenable || view.isFlipShown() ) {
			view.postInvalidate();	
		} else {
			ShowFlips(true);
		}
	}
	
	/**
	 * Needs onCreate to have set mView; postInvalidate lets this run off the UI thread.
	 */
	public static void ShowFlips(boolean status) {
		mView.ShowFlip(status);
		mView.postInvalidate();	
	}
	
	public static OverlayView mView;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		MainActivity.getInstance().m_FlipService = this;
		
		Log.d("CursorService", "Service created");
		
		mView = new OverlayView(this);
		
		// Not focusable or touchable, so touches pass through to MainActivity's swipe listener
		// beneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, 
				PixelFormat.TRANSLUCENT);
		
		
		params.gravity = Gravity.TOP | Gravity.LEFT;
		
		params.setTitle("Cursor");
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.addView(mView, params);
		
		if (serviceReceiver != null) {
			IntentFilter intentFilter = new IntentFilter(ACTION_STRING_SERVICE);
			registerReceiver(serviceReceiver, intentFilter);
		}

		// Sent after the view is added, so the cursor thread this starts in MainActivity finds
		// mView set.
		sendBroadcast("startservice");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("CursorService", "Service destroyed");
		
		MainActivity.getInstance().m_FlipService = null;
		
		if (mView != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			wm.removeView(mView);
			mView = null;
		}
		
		unregisterReceiver(serviceReceiver);
	}
	
/**
 * Uses the "command" extra on "ToActivity", the action MainActivity's receiver listens for.
 */
private void sendBroadcast(String command) {
	Log.d("song_tag", command);
	Intent new_intent = new Intent();
	new_intent.setAction(ACTION_STRING_ACTIVITY);
	new_intent.putExtra("command", command);
	sendBroadcast(new_intent);
}
}
