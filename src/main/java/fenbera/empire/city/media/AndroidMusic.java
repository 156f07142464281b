/*
 * Wraps an Android JetPlayer as an AbstractSound that plays one JET segment, chosen at
 * construction, with a caller-given repeat count. The constructor only records the resource id and
 * segment and leaves the player null. startLoad runs load on a background AsyncTask, and load does
 * nothing here. unload releases the player, if any, and clears the reference.
 */
package fenbera.empire.city.media;

import android.content.Context;
import android.media.JetPlayer;
import android.os.AsyncTask;

import com.ralvetro.shooting.AbstractSound;

public class AndroidMusic extends AbstractSound {
	
	private int           resourceId;
	private int           segment;
	private JetPlayer     jetPlayer;
	
	public AndroidMusic(String pNome, Context context, int pResourceId, int pSegment) {
		super(pNome);
		resourceId = pResourceId;
		segment = pSegment;	
		jetPlayer = null;
	}
	
	public void play(int loop) {
		play(segment, loop);
	}
	
	/**
	 * clearQueue comes first so that only this segment plays; the -1 passes no sound library, and
	 * the zero transpose, mute flags and user id leave the segment as authored.
	 */
	public void play(int pSegment, int pLoop) {
		jetPlayer.clearQueue();
		jetPlayer.queueJetSegment(pSegment, -1, pLoop, 0, 0, (byte)0);
		jetPlayer.play();
	}

	@Override
	public void pause() {
		jetPlayer.pause();
	}
	
	@Override
	public void resume() {
		jetPlayer.play();
	}
	
	@Override
	public Integer getSound() {
		return resourceId;
	}

	public Integer getSegment(){
		return segment;
	}
	
	@Override
	public synchronized void load() {
	}

	@Override
	public void unload() {
		if (jetPlayer != null)  {
			jetPlayer.clearQueue();
			jetPlayer.closeJetFile();
			jetPlayer.release();
		}
		// Set to null even when it was already null, so a repeated unload skips the release block.
		jetPlayer = null;
	}

	
	@Override
	public void startLoad() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				load();
				return null;
			}
		}.execute();
	}

}
