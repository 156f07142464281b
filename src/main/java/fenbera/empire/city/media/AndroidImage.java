/*
 * Single scaled bitmap with an optional mask bitmap, both loaded on first use through
 * BitmapScaling and recycled by unload. Each accessor calls load first, and startLoad runs load in
 * an AsyncTask.
 */
package fenbera.empire.city.media;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.ralvetro.shooting.AbstractImage;

import fenbera.maddruid.BitmapScaling;
import fenbera.maddruid.MadBitmap;

public class AndroidImage extends AbstractImage {

	private MadBitmap image;
	private MadBitmap mask;
	private String imageName;
	private String maskName;
	private BitmapScaling bmpScale;
	
	public AndroidImage(String n, Context c, String bitmapResourceName){
		// No mask name is given, so load skips the mask and isMasked returns false.
		this(n, c, bitmapResourceName, "");
	}
	
	public AndroidImage(String n, Context c, String imageName, String maskName) {
		super(n);
		image = null;
		mask = null;
		this.imageName = imageName;
		this.maskName = maskName;
		bmpScale = new BitmapScaling(c, c.getResources().getDisplayMetrics().widthPixels);
	}

	@Override
	public MadBitmap getImage() {
		load();
		return image;
	}

	@Override
	public Object getMask() {
		load();
		return mask;
	}

	@Override
	public int getHeight() {
		load();
		return image.getHeight();
	}

	@Override
	public int getWidth() {
		load();
		return image.getWidth();
	}

	@Override
	public boolean isBackground(int x, int y) {
		load();
		// Out-of-bounds points and transparent pixels count as background.
		return !checkBoundaries(x, y) || image.getPixel(x, y) == Color.TRANSPARENT;
	}

	@Override
	public boolean isMasked(int x, int y) {
		load();
		if (mask != null)
			return checkBoundaries(x, y) && mask.getPixel(x, y) == Color.BLACK;
		else
			return false;
	} 

	@Override
	public synchronized void load() {
		// Each bitmap loads once, and it reloads after unload has recycled and nulled it.
		if(image == null && imageName != ""){
			image = bmpScale.getScaledBitmap(imageName);
		}
		if(mask == null && maskName != ""){
			mask = bmpScale.getScaledBitmap(maskName);
		}
	}
	
	@Override
	public void startLoad() {		
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... args) {
				load();
				return null;
			}
			
		}.execute();
	}

	@Override
	public synchronized void unload() {
		if (image != null) {
			image.recycle();
			image = null;
		}
		if (mask != null) {
			mask.recycle();
			mask = null;
		}	
	}
	
}
