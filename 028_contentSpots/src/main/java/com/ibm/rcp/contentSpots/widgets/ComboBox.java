package com.ibm.rcp.contentSpots.widgets;

import com.ibm.rcp.contentSpots.AbstractContextSpotContrib;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * A specialized eclipse Combo object that handles loading and storing the 
 * actual data member through the Map returned on persistence through the 
 * load()/save() methods.
 * 
 * @see com.ibm.rcp.contentSpots.IContextSpotContrib
 */
public class ComboBox extends AbstractContextSpotContrib {

    /**
     * Set by createControl. load and save use it, so createControl must run first.
     */
    Combo _combo = null;

    Font _boldFont = null;

    /**
     * Creates a new Composite (to hold the combo) and an event Combo on it.
     * This will create the Combo for the value named in the extension 
     * contribution with the items populated from the contribution as well.
     */
    public Control createControl(Composite parent) {
        // create container
        setupFonts(parent);
        Composite pnlRoot = new Composite(parent, SWT.NONE);
        pnlRoot.setBackground(parent.getBackground());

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

        // create combo
        _combo = new Combo(pnlRoot, SWT.READ_ONLY);
        // Items come from the item children of every combo child in document order, so several
        // combo elements merge into one list.
        IConfigurationElement[] comboValues = getConfig().getChildren("combo");
        for (int j = 0; j < comboValues.length; j++) { // iterate combo values
            IConfigurationElement[] items = comboValues[j].getChildren("item");
            for (int i = 0; i < items.length; i++) { // iterate combo items
                _combo.add(items[i].getAttribute("name"));
            }

        }

        return pnlRoot;
    }

    /**
     * Loads one of the values defined by the contribution into the combo from the Map
     * provided.
     * 
     * @param map is a Map of serialized data to be used to populate the combo box
     * @see java.util.Map
     */
    public void load(Map map) {
        // The data attribute names the map key that load and save share.
        String _name = (String) map.get(getConfig().getAttribute("data"));
        String[] items = _combo.getItems();
        for (int i = 0; i < items.length; i++) {
            // If the key is absent or the name is not among the items, the selection is left
            // unchanged. With duplicate names, the last match ends up selected.
            if (items[i].equals(_name))
                _combo.select(i);
        }

    }


    /**
     * Saves the current value of the combo by returning it as a value of a Map.
     * @see com.ibm.rcp.contentSpots.IContextSpotContrib
     * @param map is a Map of serialized data of the combo box
     */
    public void save(Map map) {
        int index = _combo.getSelectionIndex();
        if (index == -1)
            return;
        // The item text is stored rather than the index, so load matches it by name.
        String name = _combo.getItem(index);
        map.put(getConfig().getAttribute("data"), name);
    }


    private void setupFonts(Composite parent) {
        Display display = parent.getDisplay();
        FontData[] fontdata = display.getSystemFont().getFontData();
        // This reuses the first FontData of the system font with BOLD added, so a 9-point normal
        // font becomes 9-point bold.
        _boldFont = new Font(parent.getDisplay(), fontdata[0].getName(), fontdata[0]
                .getHeight(), fontdata[0].getStyle() | SWT.BOLD);

        // A Font is an OS resource that widget disposal does not free, so it is released when
        // parent is disposed. Each createControl call adds another font and listener.
        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                if (_boldFont != null)
                    _boldFont.dispose();
            }
        });

    }

}
