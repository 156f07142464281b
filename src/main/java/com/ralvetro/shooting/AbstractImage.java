package com.ralvetro.shooting;

/**
 * An class to manage a generic image, with a transparent mask.
 * 
 */
public abstract class AbstractImage {
	private String name;
	
	/**
	 * Width and height bound the pixel coordinates accepted by checkBoundaries.
	 */
	public abstract int getHeight();

	public abstract int getWidth();
	
	/**
	 * Check if a pixel represents the background
	 * @param x the X pixel coordinates
	 * @param y the Y pixel coordinates
	 * @return true if this pixel represents the image background
	 */
	public abstract boolean isBackground(int x, int y);
	
	/**
	 * Check if a pixel represents the background
	 * @param coordinates the pixel coordinates
	 * @return true if this pixel represents the image background
	 */
	public boolean isBackground(Coordinates coordinates) {
		// Coordinates are passed through unchanged. AbstractNpc can pass points outside the image
		// here, so implementations must accept negative or too-large values.
		return isBackground(coordinates.getX(), coordinates.getY());
	}
	
	/**
	 * Check if a pixel is masked
	 * @param x the X pixel coordinates
	 * @param y the Y pixel coordinates
	 * @return true if this pixel is masked
	 */
	public abstract boolean isMasked(int x, int y);
	
	/**
	 * Check if a pixel is masked
	 * @param coordinates the pixel coordinates
	 * @return true if this pixel is masked
	 */
	public boolean isMasked(Coordinates coordinates) {
		// Same rule as isBackground: out-of-range coordinates can reach the implementation.
		return isMasked(coordinates.getX(), coordinates.getY());
	}

	/**
	 * Get the actual image
	 * It should be the raw image as seen on the screen, or the underline object (bitmap, drawable etc.) used to paint the image.
	 * @return an object representing the image
	 */
	public abstract Object getImage();

	/**
	 * Get an image representing the mask
	 * @return an object representing the mask
	 */
	public abstract Object getMask();

	/**
	 * Start an asynchronous background read from the local source (file, assets etc.)
	 * On completion, the load() method must be executed.
	 * Mostly needed for larger images to execute load() only when the image is required.
	 * It should just start the loading and return as soon as possible.
	 */
	public abstract void startLoad();
	
	/**
	 * Load the image data, attaching images/masks etc. locally
	 * It should perform all the needed image required for the image to be 'ready'
	 * If not performed asynchronously, it may take a while, blocking the thread where is called.
	 */
	public abstract void load();
	
	/**
	 * Unload all entities related to this image -- mask, image etc.
	 * To be performed when the image is no more required or to reduce memory footprint.
	 */
	public abstract void unload();

	/**
	 * AbstractImage constructor
	 * @param name the name of the image
	 */
	public AbstractImage(String name) {
		this.name = name;
	}

	/**
	 * AbstractImage getter
	 * @return the name of the image
	 */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Returns the name given to the constructor, which may be null.
		return name;
	}

	protected boolean checkBoundaries(Coordinates coordinates) {
		return checkBoundaries(coordinates.getX(), coordinates.getY());
	}

	protected boolean checkBoundaries(int x, int y) {
		// Valid range is 0 to width-1 and 0 to height-1. With a width of 10, x = 9 passes and x =
		// 10 fails.
		return !(x < 0 || x >= getWidth() || y < 0 || y >= getHeight());
	}
	
}
