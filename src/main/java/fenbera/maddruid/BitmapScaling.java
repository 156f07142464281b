/*
 * Loads PNG assets from the drawable folder and wraps each one in a MadBitmap tagged with a scale
 * factor, taken from the screen width against a 384-pixel reference.
 */
package fenbera.maddruid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapScaling
{
    Context context;
    float scale;
    int widthPixels;
    float aspectRatio;
    final int refWidthPixels = 384;


    public BitmapScaling( Context context, int widthPixels )
    {
        this.context = context;
        this.widthPixels = widthPixels;
        // Float division keeps the fraction: 1080 pixels gives 2.8125, while 320 gives about 0.83,
        // which the clamp below raises to 1 so images are never shrunk.
        this.scale = this.widthPixels / (float)refWidthPixels;
        if( this.scale < 1f )
        	this.scale = 1f;
        this.aspectRatio = 0;
    }


    public BitmapScaling( Context context, int widthPixels, int heightPixels )
    {
        this( context, widthPixels );
        this.aspectRatio = widthPixels / (float)heightPixels;
    }


    public MadBitmap getScaledBitmap( String id )
    {
        return getScaledBitmap( id, false );
    }


    public MadBitmap getScaledBitmap( String id, boolean scaleOnlyByWidth )
    {
        Bitmap bmp;

        try( InputStream in = context.getAssets().open( "drawable/" + id + ".png" ) )
        {
            bmp = BitmapFactory.decodeStream( in );

            return new MadBitmap( bmp, scale );
        } 
        catch( IOException e )
        {
            // A missing or unreadable asset yields null rather than an exception, so callers must
            // check the result.
            return null;
        }
    }


    public float getScale()
    {
        return scale;
    }
    
    public void release(){
    	context = null;
    }
}
