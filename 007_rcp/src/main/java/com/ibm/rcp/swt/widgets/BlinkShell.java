/*
 * Blinks a shell's icon and title by alternating them with a blank icon and empty text on a
 * display timer. The constructor saves the shell's images and title. Each run flips the state and
 * reschedules itself every 250 ms until stopFlashing cancels it and restores both. The listener
 * setters remove any earlier listener first, so passing null detaches it.
 */
package com.ibm.rcp.swt.widgets;

import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This runnable class is used by the DisplayEx.flashWindow method to flash
 * the shell icon and title text on platforms other than win32.
 */
class BlinkShell implements Runnable {
	Shell shell;
	Image[] saveOriginalImages;
	String originalText;
	boolean blank;
	ShellListener shellListener;
	DisposeListener disposeListener;
	/**
	 * Built once and shared by all instances; its size comes from the first image of the first
	 * shell that creates it, or 32 by 32 when that shell has no image.
	 */
	static Image blankIcon;
	
	public BlinkShell(Shell shell) {
		this.shell = shell;
		if ( shell != null ) {
			saveOriginalImages = shell.getImages();
			originalText = shell.getText();
			if ( saveOriginalImages == null || saveOriginalImages.length == 0 ) {
				Image image = shell.getImage();
				if ( image != null ) {
					saveOriginalImages = new Image[1];
					saveOriginalImages[0] = image;
				}
			}
		}
		if ( blankIcon == null ) {
			int width = 32;
			int height = 32;
			if ( saveOriginalImages != null && saveOriginalImages.length > 0 ) {
				width = saveOriginalImages[0].getBounds().width;
				height = saveOriginalImages[0].getBounds().height;
			}
			Color transparentPixel = new Color(Display.getDefault(), 255, 0, 255);
			PaletteData palette = new PaletteData(0xff00, 0xff0000, 0xff000000);
			ImageData maskData = new ImageData(width, height, 32, palette);
			// Packs magenta to match the palette masks: blue 255 shifted by 24, green 0 by 16 and
			// red 255 by 8, so the filled pixels become transparent.
			maskData.transparentPixel = ( transparentPixel.getBlue() << 24 ) | ( transparentPixel.getGreen() << 16 ) | ( transparentPixel.getRed() << 8 );
			blankIcon = new Image (null, maskData);
			GC gc = new GC(blankIcon);
			gc.setBackground(transparentPixel);
			gc.fillRectangle (0, 0, width, height);
			gc.dispose();
			transparentPixel.dispose();
		}
	}
	
	public void run() {
		String text = shell.getText();
		if ( blank ) {
			blank = false;
			shell.setImages(saveOriginalImages);
			// A non-empty title here was set while the shell was blank, so it becomes the saved
			// title instead of being overwritten.
			if ( text != null && text.length() > 0 ) {
				originalText = text;
			} else {
				shell.setText(originalText);
			}
		} else {
			blank = true;
			shell.setImage(blankIcon);
			// Keeps a title the application changed while it was showing, so stopping restores the
			// newest one.
			if ( text != null && text.compareTo(originalText) != 0 ) {
				originalText = text;
			}
			
			shell.setText("");
		}
		Display.getDefault().timerExec(BLINK_RATE_MILLISECONDS, this);
	}
	
	public static final int BLINK_RATE_MILLISECONDS = 250;

	public void stopFlashing() {
		setShellListener(null);
		setDisposeListener(null);
		// A negative delay cancels the pending run, which ends the blink loop.
		Display.getDefault().timerExec(-1, this);
		shell.setImages(saveOriginalImages);
		shell.setText(originalText);
	}
	
	public void setShellListener(ShellListener listener) {
		if ( this.shellListener != null ) {
			shell.removeShellListener(this.shellListener);
		}
		
		this.shellListener = listener;
		
		if ( listener != null ) {
			shell.addShellListener(this.shellListener);
		}
	}
	
	public void setDisposeListener(DisposeListener listener) {
		if ( this.disposeListener != null ) {
			shell.removeDisposeListener(this.disposeListener);
		}
		
		this.disposeListener = listener;
		
		if ( listener != null ) {
			shell.addDisposeListener(this.disposeListener);
		}
	}
}
