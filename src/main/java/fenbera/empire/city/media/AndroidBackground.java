/*
 * Background image made of a grid of scaled bitmap tiles, loaded on first use and freed by unload.
 * Every accessor except the mask queries calls load first. load and unload are synchronized, so a
 * startLoad running in an AsyncTask and a getter on another thread do not both build the grid. The
 * full size is the sum of the first column's heights and the first row's widths.
 */
package fenbera.empire.city.media;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.ralvetro.shooting.AbstractImage;

import fenbera.maddruid.BitmapScaling;
import fenbera.maddruid.MadBitmap;

public class AndroidBackground extends AbstractImage {

	private MadBitmap[][] imageMatrix;
	private String[][] resourceNameMatrix;
	private BitmapScaling bmpScale;
	private int fullHeight;
	private int fullWidth;
	private int filterColor;
	
	public AndroidBackground(String name, Context c, String[][] rms){
		// A filter color of 0 means no filter, as isFiltered reports.
		this(name, c, rms, 0);
	}
	
	public AndroidBackground(String name, Context c, String[][] rms, int color) {
		super(name);
		resourceNameMatrix = rms;
		imageMatrix = null;
		fullHeight = 0;
		fullWidth = 0;
		filterColor = color;
		// Bitmaps are scaled through a BitmapScaling built with the screen width in pixels.
		bmpScale = new BitmapScaling(c, c.getResources().getDisplayMetrics().widthPixels);
	}

	@Override
	public MadBitmap[][] getImage() {
		load();
		return imageMatrix;
	}
	
	public MadBitmap getFrame(int xFrame, int yFrame) {
		load();
		// The first index selects the row and the second the column, as load fills the grid.
		return imageMatrix[xFrame][yFrame];
	}	

	@Override
	public int getHeight() {
		load();
		return fullHeight;
	}

	@Override
	public int getWidth() {
		load();
		return fullWidth;
	}

	@Override
	public Object getMask() {
		return null;
	}

	@Override
	public boolean isMasked(int x, int y) {
		return false;
	}
	
	@Override
	public boolean isBackground(int x, int y) {
		load();
		// Points that checkBoundaries rejects count as background.
		if (!checkBoundaries(x, y))
			return true;
		int bgBgrColor = Color.TRANSPARENT;
		int xImage, yImage;
		xImage = 0; yImage = 0;
		for (int i=0; i<imageMatrix.length; i++) {
			// each row starts again from the left edge
			xImage = 0;
			for (int j=0; j<imageMatrix[i].length; j++) {
				int x1 = x - xImage;
				int y1 = y - yImage;
				// Only upper bounds are tested. Scanning row by row and left to right, the first
				// tile whose right and bottom edges both lie past the point is the one that
				// contains it. Column widths come from row 0 and row heights from column 0.
				if ((x1 < imageMatrix[i][j].getWidth()) && (y1 < imageMatrix[i][j].getHeight())) {
					return (imageMatrix[i][j].getPixel(x1, y1) == bgBgrColor);
				} 
				xImage += imageMatrix[0][j].getWidth();
			}
			yImage += imageMatrix[i][0].getHeight();
		}
		return false;	
	}
	
	public boolean isFiltered(){
		return filterColor != 0;
	}
	
	public int getFilterColor(){
		return filterColor;
	}

	@Override
	public synchronized void load() {
		if (imageMatrix == null){
			fullHeight = 0;
			fullWidth = 0;
			// Every row gets the first row's column count. For example, a 2×3 grid of 100×50 tiles
			// gives fullWidth 300 and fullHeight 100.
			imageMatrix = new MadBitmap[resourceNameMatrix.length][resourceNameMatrix[0].length];
	        for(int i = 0; i < imageMatrix.length; i++){
				for(int j=0; j<imageMatrix[i].length; j++){
					imageMatrix[i][j] = bmpScale.getScaledBitmap(resourceNameMatrix[i][j]);
					if(j == 0)
						fullHeight += imageMatrix[i][j].getHeight();
					if(i == 0)
						fullWidth += imageMatrix[i][j].getWidth();
				}
			}		
		}
	}

	@Override
	public synchronized void unload() {
		if (imageMatrix != null) {
			for (int i=0; i<imageMatrix.length; i++) {
				for (int j=0; j<imageMatrix[i].length; j++) {
					if (imageMatrix[i][j] != null) {
						// Recycled bitmaps are dropped and the grid is nulled, so the next
						// accessor reloads everything.
						imageMatrix[i][j].recycle();
						imageMatrix[i][j] = null;
					}
				}
			}
			imageMatrix = null;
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

}
