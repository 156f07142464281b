/*
 * Foreground image drawn from a tile sheet and a tile map. load reads the scaled sheet and the
 * asset tiles/<name>.map, which holds a little-endian width and height followed by width×height
 * tile indices, row by row. It also derives bit shifts from the tile size and the sheet width.
 * drawTilesMap copies each map cell's tile from the sheet to the canvas, scaled by EmpireCity.cf,
 * and isBackground tests the sheet pixel under a point. Sizes and map positions are kept in
 * unscaled tile units.
 */
package fenbera.empire.city.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.ralvetro.shooting.AbstractImage;

import fenbera.empire.city.EmpireCity;
import fenbera.maddruid.MadBitmap;

import java.io.DataInputStream;
import java.io.IOException;

public class AndroidForeground extends AbstractImage {
	private MadBitmap tiles;//si tiene le tiles
	private int[][] tilesMap;//si tiene la sequenza di tile	
	private String tilesResourceName;
	private Context context;
	private int fullHeight;
	private int fullWidth;
	private Paint paint = null;

	/**
	 * Scratch state shared by drawing and hit tests; load sets the shifts, sizes and rects before
	 * any draw.
	 */
	int xCanvas, yCanvas, tm_width, tm_height;
	int tm_shift, ts_shift, tileSize, tileOriginalSize;
	/**
	 * Map entries equal to nullTile are skipped when drawing.
	 */
	int nullTile = 0;
	Rect rctFromTM, rctToCanvas;
	Point tmPoint = new Point();
	boolean filteredImage;
	
	
	public AndroidForeground(String name, Context c,	String tilesResName) {
		// Defaults to a tile size of 64 and a filtered flag of true.
		this(name, c, tilesResName, 64);
	}

	public AndroidForeground(String name, Context c,	String tilesResName, int tilesOriginalSize) {
		this(name, c, tilesResName, tilesOriginalSize, true);
	}

	public AndroidForeground(String name, Context c,	String tilesResName, int tilesOriginalSize, boolean filtered) {
		super(name);
		context = c;
		fullHeight = 0;
		fullWidth = 0;
		tilesResourceName = tilesResName;
		tileOriginalSize = tilesOriginalSize;
		filteredImage = filtered;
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

	private Point getTilePointByIndex(int tileIndex, Point point){
		// Tiles sit in the sheet row by row. With tileSize 64 (ts_shift 6) and a 512-wide sheet
		// (tm_shift 9), index 10 gives x = 640 % 512 = 128 and y = (640 >> 9) << 6 = 64. These
		// shifts assume power-of-two sizes, because log2 is truncated.
		float x = ((tileIndex << ts_shift) % tiles.getBitmap().getWidth());
		float y = (((tileIndex << ts_shift)) >> tm_shift) << ts_shift;
		point.x = (int)x; point.y = (int)y;
		return point;
	}
	
	@Override
	public boolean isBackground(int x, int y){
		load();
		// Screen coordinates are divided by cf to reach the map's unscaled units before the bounds
		// test.
		x = (int) (x/EmpireCity.cf);
		y = (int) (y/EmpireCity.cf);
		if(!checkBoundaries(x, y))
			return true;
		// tileRow is the map row (from y) and tileCol the column (from x), matching
		// tilesMap[tileRow][tileCol].
		int tileRow = y >> ts_shift, tileCol = x >> ts_shift;
		getTilePointByIndex(tilesMap[tileRow][tileCol], tmPoint);
		// x and y become offsets inside the tile, which are then added to the tile's origin in the
		// sheet.
		x = x - (tileCol << ts_shift);
		y = y - (tileRow << ts_shift);
		int bgBgrColor = Color.TRANSPARENT;
		return tiles.getBitmap().getPixel(tmPoint.x + x, tmPoint.y + y) == bgBgrColor;
	}
	
	public boolean isFiltered(){
		return paint != null;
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
		if(tiles != null){
			tiles.recycle();
			// Dropping both the sheet and the map lets the next load run again.
			tiles = null;
		}
		if (tilesMap != null){
			tilesMap = null;
		}
	}
		
	public void drawTilesMap(Canvas c, float sh_x_orig, float sh_y_orig){
		// Requires load to have run: the map, the sheet and both rects are set there, and this
		// method does not load them.
		for (int i = 0; i < tm_height; i++)
			for(int j = 0; j < tm_width; j++){
				getTilePointByIndex(tilesMap[i][j], tmPoint);
				xCanvas = Math.round(((j << ts_shift)) * EmpireCity.cf + sh_x_orig);
				yCanvas = Math.round((i << ts_shift) * EmpireCity.cf + sh_y_orig);
				rctFromTM.offsetTo(tmPoint.x, tmPoint.y);
				rctToCanvas.offsetTo(xCanvas, yCanvas);
				// Skips tiles wholly left of the canvas, tiles starting past its right edge, and
				// entries equal to nullTile.
				if (xCanvas + tileSize*EmpireCity.cf > 0 && xCanvas < c.getWidth() && tilesMap[i][j] != nullTile)
					c.drawBitmap(tiles.getBitmap(), rctFromTM, rctToCanvas, this.paint);
			}

	}
	
	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}
	
	public static double log2(double d){
		return (Math.log(d)/Math.log(2));
	}
	
	
	@Override
	public synchronized void load() {
		if (tiles == null && tilesMap == null){
			//caricare bitmap tiles
			tileSize = tileOriginalSize;
			// ts_shift turns tile indices into pixel offsets; a tile size of 64 gives 6.
			ts_shift = (int) log2(tileSize);
			
			rctFromTM = new Rect(0, 0, tileSize, tileSize);
			// The destination rect is the tile scaled by cf, so each tile is drawn at tileSize ×
			// cf pixels.
			rctToCanvas = new Rect(0, 0, (int)(tileSize*EmpireCity.cf), (int)(tileSize*EmpireCity.cf));
			
			tiles = EmpireCity.bmpScale.getScaledBitmap(tilesResourceName, filteredImage);
			tm_shift = (int) log2(tiles.getBitmap().getWidth());
			
			//caricare la tilesMap relativa
			try (DataInputStream in = new DataInputStream(context.getAssets().open("tiles/" + tilesResourceName + ".map"))) {
				//larghezza della mappa
				tm_width = getLEInt(in.read(), in.read(), in.read(), in.read());
				//altezza della mappa
				tm_height = getLEInt(in.read(), in.read(), in.read(), in.read());
				
				fullHeight = tm_height * tileSize;
				fullWidth = tm_width * tileSize;
				
				tilesMap = new int[tm_height][tm_width];				
				
				for (int i = 0; i < tm_height; i++)
					for(int j = 0; j < tm_width; j++)
						tilesMap[i][j]=getLEInt(in.read(), in.read(), in.read(), in.read());
			} catch (IOException e) {
				
				e.printStackTrace();
			}
					
		}
		
	}
	
	@Override
	public MadBitmap getImage() {
		load();
		return tiles;
	}

	public int getNullTile() {
		return nullTile;
	}

	public void setNullTile(int nullTile) {
		this.nullTile = nullTile;
	}
	
	public static int getLEInt(int int4, int int3, int int2, int int1){
		// int4 is the lowest byte: bytes 16, 1, 0, 0 give 16 + 256 = 272.
		return (int1 <<24)|(int2 <<16)|(int3 <<8)|int4 ;
	}

	@Override
	public Object getMask() {
		return null;
	}

	@Override
	public boolean isMasked(int x, int y) {
		return false;
	}

}
