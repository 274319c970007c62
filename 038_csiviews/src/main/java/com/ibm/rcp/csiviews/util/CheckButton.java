package com.ibm.rcp.csiviews.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * A helper class to replace the system check button, which can't get the focus highlighting
 * and Listener correction.
 * 
 * It has a button on the left and a label on the right.
 * 
 * As an internal implementation, the Listener handleEvent takes a basic job for the listened 
 * buttons and the paint event of the label.
 */
public abstract class CheckButton implements Listener {
	private Button checkButton;
	private Label checkLabel;
	private boolean hasFocus; 
	
	/**
	 * Creates the check box and then the label in the same parent, so in a two-column grid the
	 * label sits to the right of the box. The box reports focus changes. The label reports
	 * painting and mouse events.
	 */
	public CheckButton(Composite parent) {
		checkButton = new Button(parent, SWT.CHECK);
		GridData gd = new GridData();
		checkButton.setLayoutData(gd);
		
		int[] eventsToWatch = {SWT.FocusIn, SWT.FocusOut };
		for (int eventType:eventsToWatch) {
			checkButton.addListener(eventType, this);
		}
		
		checkLabel = new Label(parent, SWT.WRAP );
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
		checkLabel.setLayoutData(gd2);
		eventsToWatch = new int[] {SWT.Paint, SWT.MouseDown, SWT.MouseHover };
		for (int eventType:eventsToWatch) {
			checkLabel.addListener(eventType, this);
		}
	}
	
	public void setFocus () {
		checkButton.setFocus();
	}
	
	public void setSelection(boolean checked) {
		checkButton.setSelection(checked);
	}
	
	public boolean getSelection() {
		return checkButton.getSelection();
	}
	
	public void setText( String label ) {
		checkLabel.setText(label);
	}
	
	public boolean isVisible() {
		return checkButton.isVisible();
	}
	public void handleEvent(Event event) {
		switch (event.type) {
		
			case SWT.FocusIn:
			case SWT.FocusOut:
				if (event.widget == checkButton) {
					// The label's Paint handler reads this flag, and the redraw makes that handler
					// run straight away.
					hasFocus =  event.type == SWT.FocusIn;
					checkLabel.redraw();
				}
				break;
				
			case SWT.Paint:
				// draw a dotted focus rectangle around the label text
				if (event.widget == checkLabel && hasFocus) {
					GC gc = event.gc;
					gc.setLineDash(new int[] {1});
					Point pt = gc.textExtent(checkLabel.getText());
					pt.x++;
					// One pixel is added so the border clears the last glyph. The width is capped
					// one pixel inside the label, so text 120 wide in a 100-wide label gives 99.
					gc.drawRectangle(0, 0, Math.min(checkLabel.getBounds().width -1 ,pt.x), checkLabel.getBounds().height -1);
				}
				break;
				
			case SWT.MouseDown:
				// A click on the label goes to the box's Selection listeners. Focus then moves to
				// the box, so the label repaints with the dotted border.
				select(!checkButton.getSelection(), event);
				checkButton.setFocus();
				break;
			default:
				break;
		}

	}
	/**
	 * Listeners go on the box, so they also receive the Selection events that select() builds for
	 * label clicks.
	 */
	public void addListener(int eventType, Listener listener) {
		checkButton.addListener(eventType, listener);
	}
	
	protected void select( boolean bSelection, Event event ) {
		Event checkEvent = new Event();
		checkEvent.doit =true;
		checkEvent.display = event.display;
		checkEvent.time =  event.time;
		checkEvent.type =  SWT.Selection;
		checkEvent.widget = checkButton;
		checkButton.notifyListeners(SWT.Selection, checkEvent);
	
	}
	
	public void setEnabled( boolean enabled ) {
		checkButton.setEnabled(enabled);
		checkLabel.setEnabled(enabled);
	}
	
	public Button getCheckBtn( ) {
		return checkButton;
	}

}
