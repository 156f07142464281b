/*
 * Sound type whose loading and playback methods do nothing and whose getSound returns null, so the
 * test game runs with no audio output.
 */
package com.ralvetro.test;

import com.ralvetro.shooting.AbstractSound;

public class WaveSound extends AbstractSound {

	public WaveSound(String name) {
		super(name);
	}

	@Override
	public Object getSound() {
		return null;
	}
	
	@Override
	public void startLoad() {
	}

	@Override
	public void load() {
	}

	@Override
	public void play(int loops) {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void unload() {
		
	}
	
}
