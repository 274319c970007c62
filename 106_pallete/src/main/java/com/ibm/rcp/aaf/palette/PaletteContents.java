package com.ibm.rcp.aaf.palette;

/**
 * The palettes of the composite application editor: the editor's own palette and the one it
 * shows.
 */
public class PaletteContents {

	private static final String CAE_PALETTE = "com.ibm.rcp.aaf.palette.cae"; //$NON-NLS-1$

	private static String currentPalette;

	/**
	 * @return the name of the composite application editor's palette
	 */
	public static String getCAEPaletteName() {
		return CAE_PALETTE;
	}

	/**
	 * @return the name of the palette the editor shows, or null before one is loaded
	 */
	public static synchronized String getCurrentPalette() {
		return currentPalette;
	}

	/**
	 * Shows the named palette with its current components.
	 */
	public static synchronized void loadPalette(String paletteName) {
		currentPalette = paletteName;
	}
}
