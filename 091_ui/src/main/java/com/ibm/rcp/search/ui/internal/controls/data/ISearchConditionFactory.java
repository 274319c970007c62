package com.ibm.rcp.search.ui.internal.controls.data;

import org.eclipse.ui.IMemento;

/**
 * Implementations are looked up by class name, since a saved condition records its factory's class
 * name under KEY_FACTORY.
 */
public interface ISearchConditionFactory {

    /**
     * @return an instance of a search condition with default values and
     *         configurations
     */
    public SearchCondition getSearchConditionInstance();

    /**
     * @param memento
     *            with various configuration for search condition
     * @return an instance of a {@link SearchCondition} with values given by
     *         {@link IMemento}
     */
    public SearchCondition getSearchConditionInstance(IMemento memento);

}
