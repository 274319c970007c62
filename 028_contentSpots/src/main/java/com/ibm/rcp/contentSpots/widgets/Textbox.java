package com.ibm.rcp.contentSpots.widgets;

import com.ibm.rcp.contentSpots.AbstractContextSpotContrib;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A specialized eclipse Text object that handles loading and storing the 
 * actual data member through the Map returned on persistence through the 
 * load()/save() methods.
 * 
 * @see com.ibm.rcp.contentSpots.IContextSpotContrib
 */
public class Textbox extends AbstractContextSpotContrib {

    Text text = null;

    Font _boldFont = null;

    /**
     * Creates a new Composite (to hold the text) and an event Text on it.
     * This will create the Text for the value named in the extension 
     * contribution.
     */
    public Control createControl(Composite parent) {
        Composite pnlRoot = new Composite(parent, SWT.NONE);
        // The font is tied to pnlRoot, so it is freed when this contribution's own panel is
        // disposed.
        setupFonts(pnlRoot);
        pnlRoot.setBackground(parent.getBackground());
        // FillLayout ignores this, and TabFolder.addContrib replaces it with FILL_BOTH.
        pnlRoot.setLayoutData(new GridData(
                GridData.FILL_HORIZONTAL));
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        pnlRoot.setLayout(gridLayout);

        // create name label
        Label lblValueName = new Label(pnlRoot, SWT.NONE);
        lblValueName.setBackground(pnlRoot.getBackground());
        lblValueName.setFont(_boldFont);
        String value = getConfig().getAttribute("label");
        if (value != null)
            lblValueName.setText(value);

        // No border and the panel's background, so the field blends into the panel.
        text = new Text(pnlRoot, SWT.NONE);
        text.setBackground(pnlRoot.getBackground());
        // This makes the field take the second grid column's remaining width beside the label.
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return pnlRoot;
    }

    /**
     * Loads one of the items values into the text box from the Map data 
     * supplied.
     * 
     * @param map is a Map of serialized data to be used to populate text box
     * @see java.util.Map
     */
    public void load(Map map) {
        // A missing key leaves the current text as it is.
        String s = (String) map.get(getConfig().getAttribute("data"));
        if (s != null)
            text.setText(s);
    }

    /**
     * Saves the current value of the text box by returning it as a value of a Map.
     * @see com.ibm.rcp.contentSpots.IContextSpotContrib
     * @param map is a Map of serialized data of the text box
     */
    public void save(Map map) {
        // Empty text is still written under the data attribute key; load skips only a null value.
        map.put(getConfig().getAttribute("data"), text.getText());
    }

    private void setupFonts(Composite parent) {
        Display display = parent.getDisplay();
        FontData[] fontdata = display.getSystemFont().getFontData();
        _boldFont = new Font(parent.getDisplay(), fontdata[0].getName(), fontdata[0]
                .getHeight(), fontdata[0].getStyle() | SWT.BOLD);

        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                if (_boldFont != null)
                    _boldFont.dispose();
            }
        });

    }
}
