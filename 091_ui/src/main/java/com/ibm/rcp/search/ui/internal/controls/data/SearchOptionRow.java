package com.ibm.rcp.search.ui.internal.controls.data;

import com.ibm.rcp.search.ui.internal.options.SearchOption;
import com.ibm.rcp.search.ui.internal.options.SearchOptionList;
import com.ibm.rcp.search.ui.internal.options.SearchOptionRadioGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named row of search options. The style decides whether the options form a radio group or a
 * plain list.
 */
public class SearchOptionRow {
    /**
     * List of Search options.
     */
    private SearchOptionList list;
    /**
     * Row name.
     */
    private String rowName;
    /**
     * style
     */
    private int style;
    /**
     * ID
     */
    private String id;

    /**
     * default constructor.
     * 
     * @param id
     *            row id.
     * @param rowName
     *            name of the option row.
     * @param style
     *            definition of the style.
     */
    public SearchOptionRow(String id, String rowName, int style) {
        this.rowName = rowName;
        this.id = id;
        // style 4 groups the options as radio buttons
        if (style == 4)
            list = new SearchOptionRadioGroup();
        else
            list = new SearchOptionList();
        // Kept unchanged and handed back by getStyle.
        this.style = style;
    }

    /**
     * add option to the list.
     * 
     * @param option
     *            new option to add.
     */
    public void addOption(SearchOption option) {
        list.add(option);
    }

    /**
     * Add line of options.
     * 
     * @param options
     *            array of options.
     */
    public void addOptions(SearchOption[] options) {
        // A null array adds nothing; null elements inside a non-null array are passed on to the
        // list.
        if (options == null)
            return;
        for (int i = 0; i < options.length; i++)
            addOption(options[i]);
    }

    /**
     * get the entire list of fields.
     * 
     * @return SearchOptionData array with all fields.
     */
    public SearchOptionData[] getSearchOptions() {
        // Each call builds new wrappers without widgets, so every result needs its own
        // createPartControl before it is shown.
        List searchOptions = new ArrayList();
        Iterator iterator = list.getList().iterator();
        while (iterator.hasNext())
            searchOptions.add(new SearchOptionData(this,
                    (SearchOption) iterator.next()));
        return (SearchOptionData[]) searchOptions
                .toArray(new SearchOptionData[searchOptions.size()]);
    }

    /**
     * get name of the row.
     * 
     * @return String with a row name.
     */
    public String getName() {
        return rowName;
    }

    /**
     * get all selected options.
     * 
     * @return array of available selected options.
     */
    public SearchOption[] getSelectedOptions() {
        // Selection state lives in the option list, not in any wrapper.
        return list.getSelectedOptions();
    }

    /**
     * get s list of available options.
     * 
     * @return all defined options.
     */
    public SearchOption[] getDefinedOptions() {
        return list.getDefinedOptions();
    }

    /**
     * get SWT style.
     * 
     * @return SWT style
     */
    public int getStyle() {
        return style;
    }

    /**
     * get the row id.
     * 
     * @return the row id.
     */
    public String getId() {
        return id;
    }
}
