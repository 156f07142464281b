/*
 * Holds the fixed parts of a level: background and foreground images, a background sound, the
 * typed positions NPCs can occupy, and a mode value. init loads whichever media are set. release
 * unloads the media and drops every reference, including the position list. Game also checks the
 * foreground image to decide whether a shot reaches the NPCs.
 */
package com.ralvetro.shooting;

import java.util.ArrayList;

public class Scene {

	
	public enum Modes {
		Linear,
		ToroidalX,
		ToroidalY,
		ToroidalXY,
		Spherical
	}
	
	private AbstractImage backgroundImage = null;
	public AbstractImage getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(AbstractImage backgroundImage) {
		this.backgroundImage = backgroundImage;
	}
	
	private AbstractImage foregroundImage = null;
	public AbstractImage getForegroundImage() {
		return foregroundImage;
	}

	public void setForegroundImage(AbstractImage foregroundImage) {
		this.foregroundImage = foregroundImage;
	}
	
	
	private AbstractSound backgroundSound = null;
	public AbstractSound getBackgroundSound() {
		return backgroundSound;
	}

	public void setBackgroundSound(AbstractSound backgroundSound) {
		this.backgroundSound = backgroundSound;
	}

	private ArrayList<Position> positions = new ArrayList<>();
	
	protected ArrayList<Position> getPositionsFor(IPositionType type) {
		ArrayList<Position> list = new ArrayList<>();
		for(Position position : positions) {
			// Matches by reference, so the caller must pass the same IPositionType instance the
			// position was built with. If nothing matches, the result is an empty list.
			if(position.getType() == type)
				list.add(position);
		}
				
		return list;
	}
	
	public void addPosition(Position position) {
		positions.add(position);
	}
	
	public void removePosition(Position position) {
		positions.remove(position);
	}
	
	private Modes mode = null;
	
	public Modes getMode() {
		return mode;
	}

	public void setMode(Modes mode) {
		this.mode = mode;
	}

	protected void init() {
		loadResources();
	}
	
	protected void loadResources() {
		// Each medium is optional, and null ones are skipped both here and when unloading.
		if(backgroundImage != null)
			backgroundImage.load();
		if(foregroundImage != null)
			foregroundImage.load();
		if(backgroundSound != null)
			backgroundSound.load();
	}
	
	protected void unloadResources() {
		if(backgroundImage != null)
			backgroundImage.unload();
		if(foregroundImage != null)
			foregroundImage.unload();
		if(backgroundSound != null)
			backgroundSound.unload();
	}
	
	protected void release() {
		unloadResources();
		
		backgroundImage = null;
		foregroundImage = null;
		backgroundSound = null;
		
		positions = null;
		mode = null;
	}
}
