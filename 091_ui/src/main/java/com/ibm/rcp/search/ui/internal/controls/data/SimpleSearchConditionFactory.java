/*
 * Holds one name with its condition and operator item arrays and creates SimpleSearchCondition
 * rows from them. Each row is linked back to this factory, so it can record the factory class in
 * its saved state.
 */
package com.ibm.rcp.search.ui.internal.controls.data;

import org.eclipse.ui.IMemento;

public class SimpleSearchConditionFactory implements ISearchConditionFactory {

    private String name;

    private String[] conditions;

    private String[] operators;

    /**
     * constructor
     * 
     * @param name
     * @param conditions
     * @param operators
     */

    public SimpleSearchConditionFactory(String name, String[] conditions,
            String[] operators) {
        this.name = name;
        this.conditions = conditions;
        this.operators = operators;
    }

    /**
     * @see com.ibm.rcp.search.ui.internal.controls.data.ISearchConditionFactory#getSearchConditionInstance()
     */
    public SearchCondition getSearchConditionInstance() {
        // A fresh condition, which selects the first name and operator once its controls are
        // built.
        SimpleSearchCondition instance = new SimpleSearchCondition(name,
                conditions, operators);
        instance.setFactory(this);
        return instance;
    }

    /**
     * @see com.ibm.rcp.search.ui.internal.controls.data.ISearchConditionFactory#getSearchConditionInstance(org.eclipse.ui.IMemento)
     */
    public SearchCondition getSearchConditionInstance(IMemento memento) {
        SimpleSearchCondition instance = new SimpleSearchCondition(name,
                conditions, operators);
        instance.setFactory(this);
        // Restores before any widgets exist, so a later createPartControl selects the saved
        // indices and fills in the saved value.
        instance.restoreState(memento);
        return instance;
    }

}
