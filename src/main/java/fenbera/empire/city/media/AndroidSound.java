/*
 * Plays one sound resource through SoundPool and hides how that differs by Android version. On
 * Lollipop and later, each instance builds its own pool of 10 streams; its load listener unloads
 * the previous sample and keeps the new sample id when loading succeeds. Before Lollipop, every
 * instance shares one static pool, created by the first constructor, whose load returns the sample
 * id at once. On Lollipop and later, play sounds the current sample and then calls load again, so
 * the next play uses a freshly loaded copy. A stream id or sample id of 0 means there is nothing
 * to pause, resume or unload.
 */
package fenbera.empire.city.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.ralvetro.shooting.AbstractSound;

public class AndroidSound extends AbstractSound {

	/**
	 * Created once and shared by all instances on versions below Lollipop.
	 */
	private static SoundPool staticSoundPool;
	private Context          context;
	private SoundPool        soundPool = null;
	private int              soundID;
	private int              streamID;
	private int              resourceId;
	private int              leftVolume   = 100;
	private int              rightVolume  = 100;
	private int		         loop;

	public AndroidSound(String pNome, Context pContext, int pResourceId) {
		super(pNome);
		context = pContext;
		resourceId = pResourceId;
		soundID = 0;
		streamID = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

		    AudioAttributes attrs = 
		        new AudioAttributes.Builder()
		            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
		            .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
		            .setUsage(AudioAttributes.USAGE_GAME)
		            .build();

		    soundPool = 
		        new SoundPool.Builder()
		            .setAudioAttributes(attrs)
		            .setMaxStreams(10)
		            .build();

		    
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// The soundPool here is the listener's parameter, which is the same pool that
					// play and load lock on.
					synchronized(soundPool) {
						// A status of 0 is a successful load; the old sample is unloaded before
						// soundID takes the new id.
						if (status == 0) {
							unload();
							soundID = sampleId;
						}	
					}
				}
			});

		}
		else if (staticSoundPool == null) {
			staticSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		}
	}

	public void play(int pLoop) {
		loop = pLoop;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			synchronized(soundPool) {
				// The arguments after the volumes are priority 1, the loop count and playback rate
				// 1; a loop count of 0 plays once.
				streamID = soundPool.play(soundID, leftVolume, rightVolume, 1, loop, 1);
			}
			// This starts another asynchronous load, whose listener later swaps soundID for the
			// new sample.
			load();
		}
		else {
			streamID = staticSoundPool.play(soundID, leftVolume, rightVolume, 1, loop, 1);
		}
	}

	@Override
	public void pause() {
		// A stream id of 0 means play has not run or returned no stream, so no pool call is made.
		if (streamID != 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				soundPool.pause(streamID);
			}
			else {
				staticSoundPool.pause(streamID);
			}
		}
	}

	@Override
	public void resume() {
		if (streamID != 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				soundPool.resume(streamID);
			}
			else {
				staticSoundPool.resume(streamID);
			}
		}
	}

	@Override
	public Integer getSound() {
		return resourceId;
	}
	
	@Override
	public void load() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			synchronized(soundPool) {
				soundPool.load(context, resourceId, 1);
			}
		}
		else {
			soundID = staticSoundPool.load(context, resourceId, 1);
		}
	}
	
	@Override
	public void unload() {
		// Because soundID is reset to 0 at the end, calling unload twice unloads only once.
		if (soundID != 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				soundPool.unload(soundID);
			}
			else {
				staticSoundPool.unload(soundID);
			}
			soundID = 0;
		}
	}

	@Override
	public void startLoad() {
		// non fa niente
	}

}
