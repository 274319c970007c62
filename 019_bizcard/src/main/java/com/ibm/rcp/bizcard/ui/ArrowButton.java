package com.ibm.rcp.bizcard.ui;

import com.ibm.rcp.bizcard.Messages;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * UP/DOWN arrow button
 *
 */
public class ArrowButton extends Canvas {

	private Image image;
	private List imageClickedListeners = new ArrayList();
	//The clickable area.
	private Region clickRegion = new Region();
	private int _style;
	private int width, height;
	{
		// Runs before the constructor body, so the shapes there see 9 by 9; width/2 and height/2
		// are 4 by integer division.
		width = 9;
		height = 9;
	}
	
	/**
	 * Constructs ArrowButton
	 * @param parent
	 * @param style - Style: SWT.UP for an up arrow, anything else for a down arrow
	 */
	public ArrowButton(Composite parent, int style) {
		super(parent, style);
		_style = style;
		
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				ArrowButton.this.widgetDisposed(e);
			}
		});
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				ArrowButton.this.paintControl(e);
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Only button 1 reaches the click handling; other mouse buttons are ignored.
				if (e.button == 1)
					ArrowButton.this.mouseDown(e);
			}
		});
		
		// Draw arrow using the specified width and height.
		image = new Image (null, width, height);
		Color transparentColor = FontHelper.getCustomColor(128, 144, 160, 21);			
		GC gc = new GC(image);
		gc.setBackground(transparentColor);

		// The whole style must equal SWT.UP; UP combined with any other style bit draws the down
		// arrow.
		if(_style == SWT.UP){
			//If parent composite is a right-to-left, draw mirrored button
			if( (getParent().getStyle() & SWT.RIGHT_TO_LEFT) != 0){
				int[] shape1 = new int[] { 0, height/2, width, height, width, 0 };
				gc.fillPolygon(shape1);
				clickRegion.add(shape1);
				setToolTipText(Messages.str_expansion_arrow_up);
			}else{
				// x comes from height and y from width; with both 9 this is (0,0), (9,4), (0,9).
				int[] shape1 = new int[] { 0, 0, height, width/2, 0, width };
				gc.fillPolygon(shape1);
				clickRegion.add(shape1);
				setToolTipText(Messages.str_expansion_arrow_up);
			}
		}else{
			// For 9 by 9 this is (0,0), (4,9), (9,0).
			int[] shape1 = new int[] { 0, 0, width/2, height, width, 0 };
			gc.fillPolygon(shape1);
			// Each branch puts the filled polygon into clickRegion, in image coordinates.
			clickRegion.add(shape1);
			setToolTipText(Messages.str_expansion_arrow_down);
		}
			
		gc.dispose();
		setImage(image);
		//Compute size
		setSize(computeSize(-1, -1, false));
	}
	
	/**
	 * Fills the two triangles around the arrow with the color, so the image corners match the
	 * control background while the arrow keeps its fill.
	 */
	public void setWidgetBackground(Color color){
		setBackground(color);
		GC gc = new GC(image);
		gc.setBackground(color);
		if(_style == SWT.UP){
			//If parent composite is a right-to-left, draw mirrored button
			if( (getParent().getStyle() & SWT.RIGHT_TO_LEFT) != 0){
				int[] shape1 = new int[] { 0, 0, width, 0, 0, height/2 };
				gc.fillPolygon(shape1);
				int[] shape2 = new int[] { 0, height/2, 0, height, width, height };
				gc.fillPolygon(shape2);
			}else{
				int[] shape1 = new int[] { 0, 0, height, 0, height, width/2 };
				gc.fillPolygon(shape1);
				int[] shape2 = new int[] { 0, width, height, width/2, height, width };
				gc.fillPolygon(shape2);
			}
		}else{
			int[] shape1 = new int[] { 0, 0, 0, height, width/2, height };
			gc.fillPolygon(shape1);
			int[] shape2 = new int[] { width/2, height, width, 0, width, height };
			gc.fillPolygon(shape2);
		}
			
		gc.dispose();
	}
	
	/**
	 * Image and Region are native resources made in the constructor and must be released here.
	 */
	void widgetDisposed(DisposeEvent e) {
		image.dispose();
		clickRegion.dispose();
	}
	
	void paintControl(PaintEvent e) {
		GC gc = e.gc;
		if (image != null) {
			// This 1 pixel offset is the margin that computeSize adds 2 for.
			gc.drawImage(image, 1, 1); // Draw a border margin.
		}
	}
	
	private void setImage(Image image) {
		this.image = image;
		redraw();
	}

	/**
	 * Hints are ignored; the size is always the image plus 2.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int x = 0, y = 0;
		if (image != null) {
			Rectangle r = image.getBounds();
			x = r.width;
			y = r.height;
		}
		return new Point(x + 2, y + 2); // Add a 1 pixel border to the width and
										// height.
	}

	/**
	 * The listener interface for receiving imageClicked events.
	 * The class that is interested in processing a imageClicked
	 * event implements this interface, and the object created
	 * with that class is registered with a component using the
	 * component's <code>addImageClickedListener</code> method. When
	 * the imageClicked event occurs, that object's appropriate
	 * method is invoked.
	 * 
	 * {@link ImageClickedEvent}
	 * 
	 */
	public interface ImageClickedListener extends EventListener {
		
		/**
		 * Image clicked.
		 * 
		 * @param event
		 *            the event
		 */
		public void imageClicked(final ImageClickedEvent event);
	}
	
	/**
	 * The Class ImageClickedEvent.
	 */
	public class ImageClickedEvent extends EventObject {
		public ImageClickedEvent(Object source, int x, int y) {
			super(source);
			this.x=x;
			this.y = y;
		}

		public int x;

		public int y;
	}
	
	/**
	 * Adds the image clicked listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addImageClickedListener(ImageClickedListener listener) {
		// A listener added twice is notified twice; remove drops one occurrence.
		imageClickedListeners.add(listener);
	}

	/**
	 * Removes the image clicked listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removeImageClickedListener(ImageClickedListener listener) {
		imageClickedListeners.remove(listener);
	}	

	/**
	 * Notifies the image clicked listeners when the mouse goes down
	 * inside the arrow's click region.
	 * 
	 * @param me the mouse event
	 */
	public void mouseDown(MouseEvent me) {
		//Only clicks on the arrow itself count.
		if (clickRegion.contains(me.x - 1, me.y - 1) == false)
			return;
		
		// x and y are the mouse position in this control's coordinates.
		ImageClickedEvent event = new ImageClickedEvent(this, me.x,me.y);
		
		// fire the event.
		Iterator it = imageClickedListeners.iterator();
		// A listener that adds or removes listeners inside imageClicked makes the iterator throw
		// ConcurrentModificationException.
		while (it.hasNext()) {
			ImageClickedListener listener = (ImageClickedListener)it.next();
			listener.imageClicked(event);
		}
	}
}
