package com.ibm.rcp.search.ui.internal.controls.data;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistable;

/**
 * This class defines a condition which can be added and removed by the user.
 * Each condition includes 3 elements, persisted under these keys:
 * <ul>
 * <li>{@link #KEY_NAME}: name of the search condition
 * <li>{@link #KEY_OPERATOR}: the operator applied between name and value
 * <li>{@link #KEY_VALUE}: the value searched for
 * </ul>
 * 
 * @see ISearchConditionFactory
 */

public abstract class SearchCondition implements IPersistable {
    /**
     * name control
     */
    protected Control nameWidget;

    /**
     * operator control
     */
    protected Control operatorWidget;

    /**
     * search value control
     */
    protected Control valueWidget;

    /**
     * parent
     */
    protected ISearchConditionFactory parent;

    /**
     * {@link #KEY_OPERATOR} string key value
     */
    public static final String KEY_OPERATOR = "operator";

    /**
     * {@link #KEY_NAME} string key value
     */
    public static final String KEY_NAME = "name";

    /**
     * {@link #KEY_VALUE} string key value
     */
    public static final String KEY_VALUE = "value";

    /**
     * {@link #KEY_FACTORY} string key value
     */
    public static final String KEY_FACTORY = "factory";

    /**
     * add condition button
     */
    protected Button addCondition;

    /**
     * remove condition button
     */
    protected Button removeCondition;

    /**
     * get name
     * 
     * @return value of the Key name
     */
    public abstract String getName();

    /**
     * get value
     * 
     * @return value of the KEY_VALUE
     */
    public abstract String getValue();

    /**
     * get operator
     * 
     * @return value of the KEY_OPERATOR
     */
    public abstract String getOperator();

    /**
     * get widget name
     * 
     * @return name control widget
     */
    public Control getNameWidget() {
        // Widgets are null until createPartControl has run.
        return nameWidget;
    }

    /**
     * set widget name
     * 
     * @param nameWidget
     */
    public void setNameWidget(Control nameWidget) {
        // Only replaces the reference; the previous control is neither disposed nor laid out
        // again.
        this.nameWidget = nameWidget;
    }

    /**
     * get operator widget
     * 
     * @return operator widget
     */
    public Control getOperatorWidget() {
        return operatorWidget;
    }

    /**
     * set widget operator
     * 
     * @param operatorWidget
     */
    public void setOperatorWidget(Control operatorWidget) {
        this.operatorWidget = operatorWidget;
    }

    /**
     * get value widget
     * 
     * @return value widget
     */
    public Control getValueWidget() {
        return valueWidget;
    }

    /**
     * set value widget
     * 
     * @param valueWidget
     */
    public void setValueWidget(Control valueWidget) {
        this.valueWidget = valueWidget;
    }

    /**
     * Remove condition
     */
    public abstract void remove();

    /**
     * get remove button
     * 
     * @return remove button
     */
    public Button getRemoveConditionButton() {
        // Null before createPartControl; after remove() the returned button is disposed and must
        // not be used.
        return removeCondition;
    }

    /**
     * get add button
     * 
     * @return add button
     */
    public Button getAddConditionButton() {
        // Null before createPartControl; after remove() the returned button is disposed and must
        // not be used.
        return addCondition;
    }

    /**
     * add remove button listener
     * 
     * @param listener
     */
    public void addRemoveListener(SelectionListener listener) {
        // The button is null until a subclass creates it, as SimpleSearchCondition does in
        // createPartControl, so register listeners only after that call.
        removeCondition.addSelectionListener(listener);
    }

    /**
     * add add button listener
     * 
     * @param listener
     */

    public void addAddListener(SelectionListener listener) {
        // Same rule as the remove listener: the add button must already exist, so call this after
        // createPartControl.
        addCondition.addSelectionListener(listener);
    }

    /**
     * get instance
     * 
     * @return new search condition
     */
    public abstract SearchCondition getInstance();

    /**
     * create part controler
     * 
     * @param composite
     *            paren
     * @param offset
     *            distance in amount of pixels
     * @param color
     *            color button
     */
    public abstract void createPartControl(Composite composite, int offset,
            Color color);

    /**
     * save state
     * 
     * @param memento
     *            state
     */
    public abstract void saveState(IMemento memento);

    /**
     * restore state
     * 
     * @param memento
     *            state
     */
    public abstract void restoreState(IMemento memento);

    /**
     * Set factory
     * 
     * @param parent
     *            factory
     */
    public void setFactory(ISearchConditionFactory parent) {
        // SimpleSearchCondition.saveState writes this factory's class name under KEY_FACTORY, so
        // the factory must be set before state is saved.
        this.parent = parent;
    }

    /**
     * change offset
     * 
     * @param offset
     *            distance in amount of pixels
     */
    public abstract void changeOffset(int offset);
}
