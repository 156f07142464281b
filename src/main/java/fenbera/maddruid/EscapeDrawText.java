/*
 * Splits text on newlines, measures each line once with the given Paint, and draws the lines as a
 * block centred on a canvas.
 */
package fenbera.maddruid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class EscapeDrawText {
    Rect[] splittedRects;
    String[] splittedString;
    int allTextHeight;
    Paint textPaint;
    int rowHeight;
    int rowSpace;
    
	public EscapeDrawText(String text, Paint textPaint, float scale ) {
		splittedString = text.split("\n");
		this.textPaint = textPaint;

		splittedRects = new Rect[ splittedString.length ];
		allTextHeight = 0;
		for(int i = 0; i < splittedString.length; i++) {// creates rects and measures each line
			splittedRects[i] = new Rect();
			textPaint.getTextBounds(splittedString[i], 0, splittedString[i].length(), splittedRects[i]); // get all the text bounds for this chunk of text
			allTextHeight += splittedRects[i].height();
		}
		
		// Every row is spaced by the first line's height. Splitting an empty string still yields
		// one element, so index 0 exists even for empty text.
		rowHeight = splittedRects[0].height(); 
		rowSpace = (int)(5f * scale);
	}
	
	public void drawCenteredText(Canvas canvas) {
		for(int i = 0; i < splittedString.length; i++) {	
			// Baselines start at (height - allTextHeight) / 2 and step by rowHeight + rowSpace.
			// For example, a 400-pixel canvas with three 20-pixel lines at scale 2 gives baselines
			// at 170, 200 and 230.
			canvas.drawText(splittedString[i], 
					(canvas.getWidth() - splittedRects[i].right) / 2, 
					(canvas.getHeight() - allTextHeight) / 2 + (rowHeight * i) + rowSpace * i, textPaint);
		}
	}
}
