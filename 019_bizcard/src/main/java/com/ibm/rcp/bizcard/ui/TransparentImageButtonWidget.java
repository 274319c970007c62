/*
 * Implements a small canvas-drawn image button whose look is chosen by a style constant. SWT.UP,
 * SWT.DOWN and SWT.CLOSE give chevron and close icons drawn with a 1-pixel margin; any other value
 * gives an overflow link icon drawn flush. Listeners keep keyboard traversal working and repaint
 * the focus rectangle on focus changes. For the close style, they also swap between a normal and a
 * selected icon. Screen readers see a push button named after its tooltip. Subclasses may replace
 * the image and tooltip after this constructor has run.
 */
package com.ibm.rcp.bizcard.ui;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TransparentImageButtonWidget extends Canvas {
	protected Image image;
	/**
	 * Holds the SWT style constant that picks the icon, margin and focus behaviour; kept apart
	 * from the Canvas style bits passed to super.
	 */
	protected int _style;
	/**
	 * Lets the close button skip the highlight on its first focus gain, which keeps the normal
	 * icon until focus has moved at least once.
	 */
	private boolean firstFocusGained = false;
	
	private boolean enabled = true;
	public TransparentImageButtonWidget (Composite parent, final int style, int canvasStyle)
	{
		super (parent, canvasStyle);
		_style = style;
		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				TransparentImageButtonWidget.this.paintControl (e);
			}
		});

		// Setting doit for these traversal details lets Escape, Return, Tab and page traversal
		// leave the canvas instead of being swallowed.
		Listener keyListener = new Listener(){
			@Override
			public void handleEvent(Event event) {
				switch (event.detail) {
				case SWT.TRAVERSE_ESCAPE:
				case SWT.TRAVERSE_RETURN:
				case SWT.TRAVERSE_TAB_PREVIOUS:
				case SWT.TRAVERSE_TAB_NEXT:
				case SWT.TRAVERSE_PAGE_PREVIOUS:
				case SWT.TRAVERSE_PAGE_NEXT:
					event.doit = true;
					break;
				}
			}
		};
		addListener(SWT.Traverse, keyListener);
		addListener(SWT.KeyDown, keyListener);

		Listener focusListener = new Listener(){
			@Override
			public void handleEvent(Event event) {
				if(_style == SWT.CLOSE)
				{
					if(event.type == SWT.FocusIn)
					{
						// Don't set image on first focus gain
						if(firstFocusGained)
							image= Activator.getImage("icons/close_selected.png");
						else
							firstFocusGained = true;
					}
					else if(event.type == SWT.FocusOut)
						image= Activator.getImage("icons/close_new.png");
				}
				// Redraws on every focus change, for all styles, so paintControl can add or remove
				// the focus rectangle.
				redraw();
			}
			
		};
		addListener(SWT.FocusOut, focusListener);
		addListener(SWT.FocusIn, focusListener);
		
		if (_style == SWT.UP)
		{
			image = Activator.getImage("icons/ST9_overflow_chevron.png");
			setToolTipText(Messages.str_expansion_arrow_up);
		}
		else if (_style == SWT.DOWN)
		{
			image = Activator.getImage("icons/ST9_overflow_chevron_up.png");
			setToolTipText(Messages.str_expansion_arrow_down);
		}
		else if (_style == SWT.CLOSE)
		{
			image= Activator.getImage("icons/close_new.png");
			setToolTipText(Messages.str_close);
		}
		else
		{
			image = Activator.getImage("icons/overflow_link.png");
			setToolTipText(Messages.str_expansion_arrow_up);
		}
		
		setImage(image);
		
	    Accessible accessible = getAccessible();
	    // The accessible name and value both come from the current tooltip, so a later
	    // setToolTipText call, as in a subclass, also changes what assistive technology reports.
	    accessible.addAccessibleListener(new AccessibleAdapter() {
	      @Override
		public void getName(AccessibleEvent e) {
	    	  String s=getToolTipText();
	    	  if(s!=null && !s.equals(""))
	    		  e.result = s;
	      }
	    });
	    accessible.addAccessibleControlListener(new AccessibleControlAdapter() {
	      @Override
		public void getRole(AccessibleControlEvent e) {
	    	  	e.detail=ACC.ROLE_PUSHBUTTON;
	      }
	      @Override
		public void getValue(AccessibleControlEvent e) {
	    	  String s=getToolTipText();
	    	  if(s!=null && !s.equals(""))
	    		  e.result = s;
	      }
	    });		
		
		// Sizes the control once from the initial image; setImage does not resize it later.
		setSize(computeSize(SWT.DEFAULT, SWT.DEFAULT, false));
	}
	
	void paintControl(PaintEvent e)
	{
		GC gc = e.gc;
		// The three arrow/close styles draw at (1,1) with a focus box 2 pixels larger than the
		// image, matching computeSize. For example, a 16x16 icon fills an 18x18 control.
		if (_style==SWT.UP || _style==SWT.DOWN || _style==SWT.CLOSE)
		{
			if(image != null && !image.isDisposed())
				gc.drawImage(image, 1 , 1);
			
			if (isFocusControl())
			{
				Rectangle rect = image.getBounds();
				gc.drawFocus (rect.x, rect.y, rect.width+2, rect.height+2);
			}

		}
		else
		{
			if(image != null && !image.isDisposed())
				gc.drawImage(image, 0 , 0);
			
			if (isFocusControl ())
			{
				Rectangle rect = image.getBounds();
				gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
			}
		}
	}	
	
	public void setImage (Image im){
		image = im;
		redraw();
	}
	
	/**
	 * Only the overflow style changes its icon, and only outside high-contrast mode. The state is
	 * kept in this class's own field and is not passed to the SWT control; getEnabled reports that
	 * field.
	 */
	public void setEnabled(boolean status)
	{
		if(_style == SWT.UP || _style ==SWT.DOWN || _style == SWT.CLOSE)
		{
			//keep the arrow and close images
		}
		else if(!NewBizCardComposite.highContrast)
		{
			if(status)
				setImage(Activator.getImage("icons/overflow_link.png"));
			else
				setImage(Activator.getImage("icons/OverflowBlueDisabled.png"));
		}
		enabled = status;
		
	}
	
	public boolean getEnabled()
	{
		return enabled;
	}
	
	/**
	 * Size hints are not consulted; the size depends only on the image bounds plus the 2-pixel
	 * margin of the arrow/close styles. With no usable image it is 0x0, or 2x2 for those styles.
	 */
	@Override
	public Point computeSize (int wHint, int hHint, boolean changed) {
		int width = 0, height = 0;

		if (image != null && !image.isDisposed()){
			Rectangle rect = image.getBounds();
			width = rect.width;
			height = rect.height;
		}
		
		if (_style==SWT.UP|| _style==SWT.DOWN || _style==SWT.CLOSE)
			return new Point (width+2, height+2);
		else
			return new Point (width, height+0);
	}
}
