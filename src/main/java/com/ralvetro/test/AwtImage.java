package com.ralvetro.test;

import com.ralvetro.shooting.AbstractImage;

import java.awt.image.BufferedImage;

/**
 * Wraps an image already in memory, so load, startLoad and unload have nothing to do. It has no
 * mask and no background pixels.
 */
public class AwtImage extends AbstractImage {
	
	private BufferedImage image;

	public AwtImage(String name, BufferedImage image) {
		super(name);
		this.image = image; 
	}
	
	/**
	 * Fornisce la rappresentazione come {@link java.awt.image.BufferedImage}.
	 */
	@Override
	public BufferedImage getImage() {
		return image;
	}
	
	/**
	 * @return Altezza in pixel dell'area che contiene l'immagine
	 */
	@Override
	public int getHeight() {
		// Requires a non-null image, or the size getters throw.
		return image.getHeight();
	}
	
	/**
	 * @return Larghezza in pixel dell'area che contiene l'immagine
	 */
	@Override
	public int getWidth() {
		return image.getWidth();
	}

	@Override
	public Object getMask() {
		// No mask; isMasked matches this by always returning false.
		return null;
	}
	
	/**
	 * @return Sempre falso: nessun pixel è considerato sfondo
	 */
	@Override
	public boolean isBackground(int x, int y) {
		return false;
	}

	@Override
	public boolean isMasked(int x, int y) {
		return false;
	}
	
	@Override
	public void load() {
	}

	@Override
	public void startLoad() {
	}
	
	@Override
	public void unload() {
	}

}
