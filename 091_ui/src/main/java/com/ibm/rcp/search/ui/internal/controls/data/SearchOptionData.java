package com.ibm.rcp.search.ui.internal.controls.data;

import com.ibm.rcp.search.ui.internal.options.ISearchOptionListener;
import com.ibm.rcp.search.ui.internal.options.SearchOption;
import com.ibm.rcp.search.ui.internal.options.SearchOptionEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Ties one SearchOption to one radio button and listens on the option, so changes to the option's
 * selection update the button's state and font.
 */
public class SearchOptionData implements ISearchOptionListener {

    /**
     * store the data
     */
    private SearchOption searchOption;
    /**
     * store parent
     */
    private SearchOptionRow parentRow;
    /**
     * store font
     */
    private Font regular;
    /**
     * store font
     */
    private Font selected;
    /**
     * store button
     */
    private Button optionButton;

    /**
     * Constructor
     * 
     * @param parentRow
     *            parent object
     * @param searchOption
     *            data option
     */
    public SearchOptionData(SearchOptionRow parentRow,
            SearchOption searchOption) {
        this.parentRow = parentRow;
        this.searchOption = searchOption;
    }


    /**
     * 
     * @return search option name.
     */
    public String getName() {
        return searchOption.getLabel();
    }

    /**
     * Set the label name.
     * 
     * @param name
     *            new label name.
     */
    public void setName(String name) {
        // Changes only the option's label; a button that already exists keeps its text.
        searchOption.setLabel(name);
    }

    /**
     * Create the button widget.
     * 
     * @param composite
     *            parent.
     */
    public void createPartControl(Composite composite) {
        optionButton = new Button(composite, SWT.RADIO);
        optionButton.setText(getName());
        // Storing this wrapper on the button lets a selection listener get back from the widget to
        // its option.
        optionButton.setData(this);
        searchOption.addSearchOptionListener(this);
        // The listener goes with the button, so a rebuilt UI leaves no stale wrapper on the option.
        optionButton.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                searchOption.removeSearchOptionListener(SearchOptionData.this);
            }
        });
        // This may run before setFonts, so both fonts can still be null; SWT treats setFont(null)
        // as the default font.
        setSelected(searchOption.isSelected());
    }

    /**
     * Set the layout data.
     * 
     * @param layoutData
     *            SWT layout data.
     */
    public void setLayoutData(Object layoutData) {
        // The button exists only after createPartControl, so call this afterwards.
        optionButton.setLayoutData(layoutData);
    }

    /**
     * Set fonts for normal and selected state.
     * 
     * @param regular
     *            the default state.
     * @param selected
     *            the appearance for the selected state.
     */
    public void setFonts(Font regular, Font selected) {
        // Applies the font for the current state at once, so fonts set after creation still take
        // effect.
        this.regular = regular;
        this.selected = selected;
        if (isSelected())
            optionButton.setFont(selected);
        else
            optionButton.setFont(regular);
    }

    /**
     * 
     * @return button widget.
     */
    public Button getWidget() {
        return optionButton;
    }

    /**
     * check if widget is selected.
     * 
     * @return true if widget is selected
     */
    public boolean isSelected() {
        return searchOption.isSelected();
    }

    /**
     * Select this widget.
     * 
     * @param selectedState
     *            selected widget.
     */
    public void setSelected(boolean selectedState) {
        if (selectedState)
            optionButton.setFont(selected);
        else
            optionButton.setFont(regular);
        optionButton.setSelection(selectedState);
        // The widget is updated before the option, so listeners reacting to the option see the
        // button already in its new state.
        searchOption.setSelected(selectedState);
    }

    /**
     * latest option change.
     * 
     * @param event
     *            change event.
     */
    public void optionChanged(SearchOptionEvent event) {
        // Reads the state from the source option itself rather than from the event.
        setSelected(((SearchOption) event.getSource()).isSelected());
    }

    /**
     * 
     * @return SearchOptionRow parent row.
     */
    public SearchOptionRow getRow() {
        return parentRow;
    }

    /**
     * Get the option data.
     * 
     * @return the search option object.
     */
    public SearchOption getSearchOption() {
        return searchOption;
    }

    /**
     * Set the option data object.
     * 
     * @param searchOption
     *            option data.
     */
    public void setSearchOption(SearchOption searchOption) {
        // Replaces only the reference; the button and the listener registered in createPartControl
        // stay as they were.
        this.searchOption = searchOption;
    }
}
