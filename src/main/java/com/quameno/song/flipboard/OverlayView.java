/*
 * Draws the page-turn animation in FlipService's overlay window from the half-page bitmaps
 * MainActivity stores on each swipe. Each onDraw adds 20 to m_size until it reaches half the
 * screen width. While FlipService.m_over is set the old half narrows toward the middle; then
 * m_size is reset and the new half widens out from the middle. Frames advance only when
 * FlipService.Update or ShowFlips posts a redraw.
 */
package com.quameno.song.flipboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;

class OverlayView extends ViewGroup {
	public int x = 0;
	public int y = 0;
	private static Paint mLoadPaint;
	public static boolean mShowFlip;
	/**
	 * Animation progress in pixels, shared by all instances; MainActivity resets it on each swipe
	 * and onDraw resets it between the two phases.
	 */
	public static int m_size =0;
	public OverlayView(Context context) {
		
		super(context);	
		// A ViewGroup skips onDraw unless told that it draws.
		setWillNotDraw(false);
		
		mLoadPaint = new Paint();
		mLoadPaint.setAntiAlias(true);
		mLoadPaint.setTextSize(10);
		mLoadPaint.setARGB(255, 255, 0, 0);
	}

	public void Update(int nx, int ny) {
		x =nx;
		y =ny;
	}
	
	public void ShowFlip(boolean status) {
		mShowFlip = status;
	}
	
	public boolean isFlipShown() {
		return mShowFlip;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before the first page turn there are no halves to draw.
		if(FlipService.m_bLbit == null)
			return;
		
		Bitmap page = null;
		int size =0;
		
		Bitmap scaled = null;
		// Forward turn: the old left half stays as background while the old right half narrows
		// from x = W/2, then the new left half opens leftward from x = W/2 - m_size, with W the
		// screen width.
		if(FlipService.m_next &&mShowFlip){
				if(mShowFlip)
					canvas.drawBitmap(FlipService.m_bLbit, 0,0, null);
				
				if(MainActivity.m_nScreenW/2>m_size)
					m_size+=20;
				if(FlipService.m_over){
					page = FlipService.m_bRbit;	
					size = (MainActivity.m_nScreenW/2-m_size);
				}	
				else{
					page = FlipService.m_nLbit;
					if(MainActivity.m_nScreenW/2 >= m_size)
						size = m_size;
					else
						size = MainActivity.m_nScreenW/2;
				}
				
				// With W = 1080, m_size runs 20, 40 … 540, giving widths 520 down to 0. At 0 the
				// width is forced to 1, since createBitmap cannot make a zero-width bitmap, and
				// the second phase starts.
				if(size <=0 && FlipService.m_over)	{
					size = 1;
					m_size =0;
					FlipService.m_over =false;
				}
				scaled = getResizedBitmap(page, MainActivity.m_nScreenH,size);
				if(FlipService.m_over){
					if(mShowFlip)
						canvas.drawBitmap(scaled,MainActivity.m_nScreenW/2,0, null);
				}
				else{
					if(MainActivity.m_nScreenW/2>m_size ){
						if(mShowFlip)
							canvas.drawBitmap(scaled,MainActivity.m_nScreenW/2-m_size,0, null);
					}
					else
						if(mShowFlip)
							canvas.drawBitmap(scaled,0,0, null);
				}
		}
		else if(mShowFlip)
		{
			// Backward turn mirrors it: the old right half stays, the old left half drawn at x =
			// m_size narrows toward the middle, then the new right half grows from W/2.
			canvas.drawBitmap(FlipService.m_bRbit,MainActivity.m_nScreenW/2,0,null);
			if(MainActivity.m_nScreenW/2>m_size)
				m_size+=20;
			if(FlipService.m_over){
				page = FlipService.m_bLbit;	
				size = (MainActivity.m_nScreenW/2-m_size);
			}	
			else{
				page = FlipService.m_nRbit;
				if(MainActivity.m_nScreenW/2 >= m_size)
					size = m_size;
				else
					size = MainActivity.m_nScreenW/2;
			}
			if(size <=0 && FlipService.m_over)	{
				size = 1;
				m_size =0;
				FlipService.m_over =false;
			}
			
			scaled = getResizedBitmap(page, MainActivity.m_nScreenH,size);
			if(FlipService.m_over)
				canvas.drawBitmap(scaled, m_size,0, null);
			else{
				if(MainActivity.m_nScreenW/2>m_size )
					canvas.drawBitmap(scaled, MainActivity.m_nScreenW/2,0, null);
				else
					canvas.drawBitmap(scaled, MainActivity.m_nScreenW/2,0, null);
			}
		}
		

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
	
	/**
	 * Scales the whole bitmap to newWidth by newHeight: a 540-wide half asked for width 100 gets a
	 * horizontal factor of 100 / 540.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
	     // get bitmap width and height.
	     int width = bm.getWidth();
	     int height = bm.getHeight();

	     // get the new sizes.

	     float scaleWidth = ((float) newWidth) / width;
	     float scaleHeight = ((float) newHeight) / height;

	     // set matrix to work on.

	     Matrix matrix = new Matrix();

	     matrix.postScale(scaleWidth, scaleHeight);

	     // resize the bitmap.

	     return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

	   }
}
