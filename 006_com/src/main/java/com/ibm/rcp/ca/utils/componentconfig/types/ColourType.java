/*
 * Edits a colour property through a bordered label whose background shows the colour and whose
 * text, drawn in the inverted colour, lists the red, green and blue parts. setValue parses a
 * stored string into a colour. The button from createButtonArea lets the user pick one in a colour
 * dialog. Both paths go through applyColours, which owns the two Color objects the label currently
 * uses. getValue reads the colour back from the label background. createControl must run before
 * the other methods, and its dispose listener frees the owned colours when the label goes away.
 */
package com.ibm.rcp.ca.utils.componentconfig.types;

import com.ibm.rcp.ca.utils.Messages;
import com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType;
import com.ibm.rcp.ca.utils.internal.caapi.util.CAUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Property type used for a colour property.
 *
 */
public class ColourType implements IComponentPreferenceType {
	private Label _lblColour;
	/**
	 * The two colours last applied to the label. This class creates them, so it disposes them when
	 * they are replaced and when the label is disposed.
	 */
	private Color _bgColour;
	private Color _fgColour;
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#getValue()
	 */
	public String getValue() {
		// The label background is the colour most recently set by setValue or the dialog, so it
		// serves as the stored value. Red, green and blue are joined with '::', e.g. 255::0::128,
		// before CAUtil.prefUIFormat is applied.
		Color col = _lblColour.getBackground();
		// get underlying RGB for current label colour
		RGB rgb = col.getRGB();
		// format for storage on preference page
		String value = Integer.toString(rgb.red) + "::" + Integer.toString(rgb.green) + "::" + Integer.toString(rgb.blue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		value = CAUtil.prefUIFormat(value);

		return value;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createControl(org.eclipse.swt.widgets.Composite, java.lang.String[])
	 */
	public Control createControl(Composite parent, String[] strings) {
		_lblColour = new Label(parent, SWT.BORDER);
		_lblColour.setAlignment(SWT.CENTER);
		_lblColour.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (_bgColour != null) _bgColour.dispose();
				if (_fgColour != null) _fgColour.dispose();
				_bgColour = null;
				_fgColour = null;
			}
		});
		
		return _lblColour;
	}
	
	private String buildColorString(RGB rgb) {
		String s = "R: " + rgb.red + ", G: " + rgb.green + ", B: " + rgb.blue; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		
		return s;
	}
	
	/**
	 * Each channel becomes 255 minus itself, e.g. 200,50,0 gives 55,205,255, so the text contrasts
	 * with the background. The new Color goes to applyColours, which disposes it later.
	 */
	private Color getInvertedColour(Color col) {
		return new Color(Display.getCurrent(), 255 - col.getRed(), 255 - col.getGreen(), 255
				- col.getBlue());
	}

	/**
	 * The new colours are set on the label before the previous ones are disposed, so the label
	 * never uses a disposed colour. The new pair then becomes the owned one.
	 */
	private void applyColours(Color bg, Color fg) {
		_lblColour.setBackground(bg);
		_lblColour.setForeground(fg);
		if (_bgColour != null) _bgColour.dispose();
		if (_fgColour != null) _fgColour.dispose();
		_bgColour = bg;
		_fgColour = fg;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#setValue(java.lang.String)
	 */
	public void setValue(String value) {
		Color col;

		// format from storage is 3 numbers separated by ';'
		String[]cols = value.split(";"); //$NON-NLS-1$

		// Anything other than exactly three parts, such as "10;20", falls back to black, as does a
		// non-numeric part. Each value above 255 is capped, so "300;20;5" gives 255,20,5.
		if( cols.length != 3 ) {
			// then we have a poorly formed string
			col = new Color(Display.getCurrent(), 0, 0, 0);

		} else {
			try {
				col = new Color(Display.getCurrent(), (Integer.parseInt(cols[0]) > 255) ? 255 : Integer.parseInt(cols[0]),
						(Integer.parseInt(cols[1]) > 255) ? 255 : Integer.parseInt(cols[1]),
								(Integer.parseInt(cols[2])> 255) ? 255 : Integer.parseInt(cols[2]));
			} catch (NumberFormatException e) {
				col = new Color(Display.getCurrent(), 0, 0, 0);
			}
		}

		applyColours(col, getInvertedColour(col));
		_lblColour.setText(buildColorString(col.getRGB()));
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createButtonArea(org.eclipse.swt.widgets.Composite)
	 */
	public Control createButtonArea(Composite parent) {
		Button btnCol = new Button(parent, SWT.PUSH);
		btnCol.setText(Messages.AdvancedComponentProperties_Colour);
		btnCol.addSelectionListener(new SelectionListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent arg0) {
				widgetSelected(arg0);
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent arg0) {
				ColorDialog cd = new ColorDialog(Display.getCurrent().getActiveShell());
				RGB rgb = cd.open();

				if (rgb == null) {
					// then colour selection cancelled
					return;
				}
				
				Color col = new Color(Display.getCurrent(), rgb);
				applyColours(col, getInvertedColour(col));
				_lblColour.setText(buildColorString(rgb));
			}
		});

		return btnCol;
	}

}
