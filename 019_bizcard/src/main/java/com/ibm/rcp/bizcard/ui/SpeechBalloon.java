/*
 * Wraps a text label in a composite whose paint listener draws a rounded outline with a notch
 * rising from the top edge. The label is pushed down by the notch height so the text sits inside
 * the box. setText packs the composite, so the outline is redrawn at the new size.
 */
package com.ibm.rcp.bizcard.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SpeechBalloon extends Composite {

	private CLabel _label;
	private int _arcDiameter = 10;
	/**
	 * Derived from the diameter at construction; straight edges start and end this far from each
	 * corner.
	 */
	private int _arcRadius = _arcDiameter / 2;
	private int _angleHeight = 10;
	private int _origin_x = 2;
	/**
	 * Equal to _angleHeight, so the tip of the notch reaches y = 0.
	 */
	private int _origin_y = 10;
	private int _arcSpan = 90;
    private int PHOTO_WIDTH = 50; //assumed photo width, used to position the speech balloon angle.
    
	// draws a rounded rectangle around the label with an angle on the top edge pointing towards the photo
	public SpeechBalloon(Composite parent, int style) {
		super(parent, style);
		
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 2;
		layout.marginWidth = 3;
		
		this.setLayout(layout);
		
		_label = new CLabel(this, SWT.WRAP);

		GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, true, true,
				1, 1);
		gd.verticalIndent = _angleHeight;
		gd.horizontalIndent = 4;
		_label.setLayoutData(gd);
		
		this.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent pe) {
				// The box spans the composite minus a 2-pixel margin: for a 200 x 60 composite the
				// outline runs from (2, 10) to (198, 56).
				Point labelSize = getSize(); 
				
				labelSize.x = labelSize.x - 4;
				labelSize.y = labelSize.y - 14;
				
				GC gc = pe.gc;
				gc.setForeground(FontHelper.getCustomColor(128, 144, 160, SWT.COLOR_WIDGET_FOREGROUND));
				// corner arcs
				gc.drawArc(_origin_x, _origin_y, _arcDiameter,
						_arcDiameter, 90, _arcSpan);
				gc.drawArc(_origin_x+labelSize.x-_arcDiameter, _origin_y, _arcDiameter,
						_arcDiameter, 0, _arcSpan);
				gc.drawArc(_origin_x+labelSize.x-_arcDiameter, _origin_y+labelSize.y-_arcDiameter, _arcDiameter,
						_arcDiameter, 270, _arcSpan);
				gc.drawArc(_origin_x, _origin_y+labelSize.y-_arcDiameter, _arcDiameter,
						_arcDiameter, 180, _arcSpan);
				
				// left, bottom and right edges
				gc.drawLine(_origin_x, _origin_y+_arcRadius, _origin_x, _origin_y+labelSize.y-_arcRadius);
				gc.drawLine(_origin_x + _arcRadius, _origin_y+labelSize.y, _origin_x+labelSize.x-_arcRadius, _origin_y+labelSize.y);
				gc.drawLine(_origin_x+labelSize.x, _origin_y+labelSize.y-_arcRadius, _origin_x + labelSize.x, _origin_y+_arcRadius);
				// top edge, broken by the angle
				gc.drawLine(_origin_x + _arcRadius, _origin_y, _origin_x+_angleInsert-_arcRadius, _origin_y);
				// With _angleInsert at 25, the notch rises straight up at x = 22 to y = 0, then
				// slopes back down to the edge at x = 32.
				gc.drawLine(_origin_x+_angleInsert-_arcRadius, _origin_y, _origin_x + _angleInsert-_arcRadius, _origin_y - _angleHeight);
				gc.drawLine(_origin_x+_angleInsert-_arcRadius, _origin_y - _angleHeight, _origin_x+_angleInsert-_arcRadius+10, _origin_y);
				gc.drawLine(_origin_x+_angleInsert-_arcRadius+10, _origin_y, _origin_x+labelSize.x-_arcRadius, _origin_y);
			}
		});
	}
	
	public void setText(String text){
		this._label.setText(text);
		_label.setToolTipText(text);
		// pack resizes the composite to the label's preferred size, and the paint listener then
		// draws the outline at that size.
		this.pack();
	}
	
	public void setBalloonBackground(Color color){
		this.setBackground(color);
		// The label is colored as well; otherwise its own background would show inside the
		// balloon.
		_label.setBackground(color);		
	}

	/**
	 * Must stay after PHOTO_WIDTH because field initializers run in textual order; here it is 50 /
	 * 2 = 25.
	 */
	private int _angleInsert = PHOTO_WIDTH / 2;

}
