package com.ibm.rcp.contentSpots.widgets;

import com.ibm.rcp.contentSpots.AbstractContextSpotContrib;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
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
import org.eclipse.swt.widgets.List;

/**
 * A specialized eclipse Listbox object that handles loading and storing the 
 * actual data member through the Map returned on persistence through the 
 * load()/save() methods.
 * 
 * @see com.ibm.rcp.contentSpots.IContextSpotContrib
 */
public class Listbox extends AbstractContextSpotContrib {

    List _list = null;

    Font _boldFont = null;

    /**
     * Creates a new Composite (to hold the listbox) and an event Listbox on it.
     * This will create the list for the value named in the extension 
     * contribution with the items populated from the contrib as well.
     */
    public Control createControl(Composite parent) {
        // create container
        setupFonts(parent);
        Composite pnlRoot = new Composite(parent, SWT.NONE);
        pnlRoot.setBackground(parent.getBackground());
        // This only takes effect when the parent uses GridLayout. FillLayout ignores it, and
        // TabFolder.addContrib replaces it with FILL_BOTH.
        pnlRoot.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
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

        // create listbox
        _list = new List(pnlRoot, SWT.BORDER);
        // Items come from the item children of every list child in document order, so several list
        // elements merge into one list.
        IConfigurationElement[] listValues = getConfig().getChildren("list");
        for (int j = 0; j < listValues.length; j++) { // iterate list box values
            IConfigurationElement[] items = listValues[j].getChildren("item");
            for (int i = 0; i < items.length; i++) { // iterate list box items
                _list.add(items[i].getAttribute("name"));
            }

        }

        return pnlRoot;
    }

    /**
     * Loads one of the items defined by the contribution into the list from the map
     * provided.
     * 
     * @param map is a Map of serialized data to be used to populate the list box
     * @see java.util.Map
     */
    public void load(Map map) {
        // The data attribute names the map key that load and save share.
        String _name = (String) map.get(getConfig().getAttribute("data"));
        String[] items = _list.getItems();
        for (int i = 0; i < items.length; i++) {
            // If the key is absent or the name is not found, the selection is left unchanged. With
            // duplicate names, the last match wins.
            if (items[i].equals(_name))
                _list.select(i);
        }
    }
    

    /**
     * Saves the current value of the list by returning it as a value of a Map.
     * @see com.ibm.rcp.contentSpots.IContextSpotContrib
     * @param map is a Map of serialized data of the listbox
     */
    public void save(Map map) {
        int index = _list.getSelectionIndex();
        if (index < 0)
            return;
        // The item text is stored rather than the index, so load matches it by name.
        String name = _list.getItem(index);
        map.put(getConfig().getAttribute("data"), name);        
    }

    private void setupFonts(Composite parent) {
        Display display = parent.getDisplay();
        FontData[] fontdata = display.getSystemFont().getFontData();
        // This reuses the first FontData of the system font with BOLD added, so a 9-point normal
        // font becomes 9-point bold.
        _boldFont = new Font(parent.getDisplay(), fontdata[0].getName(), fontdata[0]
                .getHeight(), fontdata[0].getStyle() | SWT.BOLD);

        // The font is an OS resource, so it is freed when parent is disposed. Each createControl
        // call adds another font and listener.
        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                if (_boldFont != null)
                    _boldFont.dispose();
            }
        });

    }
    
    
}
