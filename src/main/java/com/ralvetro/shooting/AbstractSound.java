package com.ralvetro.shooting;

/**
 * An class to manage a generic sound.
 * 
 */
public abstract class AbstractSound {
	/**
	 * AbstractNpc calls load on a background thread and unload on its own thread, so
	 * implementations can be entered from both.
	 */
	private String name;
	
	/**
	 * Start an asynchronous background read from the local source (file, assets etc.)
	 * On completion, the load() method must be executed.
	 * Mostly needed for larger sounds to execute load() only when the sound is required.
	 * It should just start the loading and return as soon as possible.
	 */
	public abstract void startLoad();
	
	/**
	 * Load the sound data attaching it locally
	 * It should perform all the needed operations required for the sound to be 'ready'
	 * If not performed asynchronously, it may take a while, blocking the thread where is called.
	 */
	public abstract void load();
	
	/**
	 * Unload all entities related to this sound
	 * To be performed when the sound is no more required or to reduce memory footprint.
	 */
	public abstract void unload();


	/**
	 * AbstractSound constructor to assign a name to the sound
	 * @param name the name assigned to the sound
	 */
	public AbstractSound(String name) {
		this.name = name;
	}

	/**
	 * AbstractSound getter for the name
	 */
	@Override
	public String toString() {
		// Returns the name given to the constructor, which may be null.
		return name;
	}

	/**
	 * Getter for the object (normally in memory) representing the sound (Object, FileName etc.) 
	 * @return the object (normally in memory) representing the sound (Object, FileName etc.) 
	 */
	public abstract Object getSound();

	/**
	 * Play the sound
	 */
	public abstract void play(int loops);
	public abstract void pause();
	public abstract void resume();
}
