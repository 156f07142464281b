package fenbera.maddruid;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class MadBitmap{
	private Bitmap bmp;
	private float scale;
	private int bmpWidth;
	private int bmpHeight;
	private Rect dstRect;
	
	public MadBitmap(Bitmap bmp, float scale){
		this.bmp = bmp;
		this.scale = scale;
		// The width and height are the scaled sizes, truncated. For example, a 100 px bitmap at
		// scale 1.5 reports 150.
		bmpWidth = (int)(bmp.getWidth() * scale);
		bmpHeight = (int)(bmp.getHeight() * scale);
		this.dstRect = new Rect(0, 0, bmpWidth, bmpHeight);
	}
	
	
	public Bitmap getBitmap(){ return bmp; }

	public int getWidth(){ return bmpWidth; }
	
	public int getHeight(){ return bmpHeight; }

	/**
	 * Free bitmap and feed to GC
	 */
	public void recycle(){
		// Calling recycle again is harmless. Afterwards getBitmap returns null and getPixel cannot
		// be used.
		if( null != bmp )
			bmp.recycle();
		bmp = null;
	}
	
	
	/**
	 * This is useful to get a Rect containing destination
	 * width & height (scaled) at x, y coordinates
	 * @param x 
	 * @param y
	 * @return the shared destination Rect moved to x, y
	 */
	public Rect getDstRect(int x, int y) {
		 // Size and position of bitmap
		dstRect.offsetTo(x, y);
		// The same Rect is returned on every call, and the next call moves it. Copy it if it must
		// be kept.
		return dstRect;
	}
	
	
	/**
	 * This is useful to get a Rect containing destination
	 * width & height (scaled) at x, y coordinates
	 * @param x 
	 * @param y
	 * @return the shared destination Rect moved to x, y
	 */
	public Rect getDstRect(float x, float y) {
		 // Size and position of bitmap
		dstRect.offsetTo((int) x, (int) y);
		return dstRect;
	}

	/**
	 * x and y are in scaled coordinates and must lie within getWidth() by getHeight(). They are
	 * divided back to the source bitmap's pixels.
	 */
	public int getPixel(int x, int y) {
		// returns the color of the pixel corresponding to this x, y in the original size bitmap
		return bmp.getPixel((int)(x/scale), (int)(y/scale) );
	}
}
