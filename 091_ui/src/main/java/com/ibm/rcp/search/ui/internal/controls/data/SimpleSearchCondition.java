/*
 * Builds one editable search condition row: a name combo, an operator combo, a value text field
 * and "-" and "+" push buttons, placed side by side in a form layout at a given vertical offset.
 * Widget listeners copy each selection or edit into fields. saveState and restoreState move those
 * fields through a memento, so state restored before createPartControl shows up as the initial
 * selections and text.
 */
package com.ibm.rcp.search.ui.internal.controls.data;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;

public class SimpleSearchCondition extends SearchCondition {

    /**
     * Items shown in the name combo; operators below fill the operator combo, and both are passed
     * unchanged to copies.
     */
    private String[] conditions;

    private String[] operators;

    /**
     * Kept only to hand on to copies made by getInstance; getName reports fieldName instead.
     */
    private String name;

    private String fieldName;

    private String value;

    private String operator;

    /**
     * -1 means no choice yet; createPartControl turns it into 0, the first item, unless
     * restoreState has set a saved index.
     */
    private int selectionIndex = -1;

    private int operatorSelectionIndex = -1;

    /**
     * Offset last given to createPartControl or changeOffset.
     */
    private int offset;

    /**
     * constructor
     * 
     * @param name
     * @param conditions
     * @param operators
     */
    public SimpleSearchCondition(String name, String[] conditions, String[] operators) {
        this.name = name;
        this.conditions = conditions;
        this.operators = operators;
    }

    /**
     * get name
     * 
     * @return name data
     */
    @Override
    public String getName() {
        return fieldName;
    }

    /**
     * get value
     * 
     * @return value data
     */
    @Override
    public String getValue() {
        return value;
    }

    /**
     * get operator
     * 
     * @return operator data
     */
    @Override
    public String getOperator() {
        return operator;
    }

    /**
     * create partControl
     */
    @Override
    public void createPartControl(Composite composite, int offset, Color color) {
        this.offset = offset;
        FormData formData = new FormData();
        formData.top = new FormAttachment(0, offset);
        formData.left = new FormAttachment(0, 20);
        nameWidget = new Combo(composite, SWT.NONE);
        ((Combo) nameWidget).setItems(conditions);
        // conditions must hold at least one item, because the item at index 0 is read right after
        // this default.
        if (selectionIndex < 0)
            selectionIndex = 0;
        ((Combo) nameWidget).select(selectionIndex);
        fieldName = ((Combo) nameWidget).getItem(selectionIndex);
        nameWidget.setLayoutData(formData);

        ((Combo) nameWidget).addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            // Keeps the chosen item and its index in step with the combo, so saveState and getName
            // see the user's latest choice.
            public void widgetSelected(SelectionEvent e) {
                if(e.widget instanceof Combo) {
                    Combo combo = (Combo)e.widget;
                    fieldName = combo.getItem(combo.getSelectionIndex());
                    selectionIndex = combo.getSelectionIndex();
                }
                
            }
        });

        FormData operatorFormData = new FormData();
        operatorFormData.top = new FormAttachment(0, offset);
        operatorFormData.left = new FormAttachment(nameWidget, 20);
        operatorWidget = new Combo(composite, SWT.NONE);

        if (operatorSelectionIndex < 0)
            operatorSelectionIndex = 0;
        ((Combo) operatorWidget).select(operatorSelectionIndex);
        operatorWidget.setLayoutData(operatorFormData);
        ((Combo) operatorWidget).setItems(operators);
        ((Combo) operatorWidget).select(operatorSelectionIndex);
        // Reads the operator at the default or restored index; as with names, operators must not
        // be empty.
        operator = ((Combo) operatorWidget).getItem(operatorSelectionIndex);
        ((Combo) operatorWidget).addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                if(e.widget instanceof Combo) {
                    Combo combo = (Combo)e.widget;
                    operator = combo.getItem(combo.getSelectionIndex());
                    operatorSelectionIndex = combo.getSelectionIndex();   
                }
            }
        });
        
        FormData valueFormData = new FormData();
        valueFormData.top = new FormAttachment(0, offset);
        valueFormData.left = new FormAttachment(operatorWidget, 20);
        valueFormData.width = 100;
        valueFormData.height = 20;
        valueWidget = new Text(composite, SWT.NONE);
        valueWidget.setLayoutData(valueFormData);
        // value is still null only when no state was restored and nothing has been typed yet.
        if(value!=null) {
            ((Text)valueWidget).setText(value);
        }
        ((Text) valueWidget).addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if(e.widget instanceof Text) {
                    Text t = (Text)e.widget;
                    value = t.getText();
                }
            }
        });
        
        // The button carries this condition as data, so a shared remove listener can tell which
        // row was clicked.
        removeCondition = new Button(composite, SWT.PUSH);
        removeCondition.setText("-"); //$NON-NLS-1$

        removeCondition.setBackground(color);
        FormData removeFormData = new FormData();
        // Buttons sit one pixel above the other controls: with offset 30 their top attachment is
        // 29.
        removeFormData.top = new FormAttachment(0, offset - 1);
        removeFormData.left = new FormAttachment(valueWidget, 5);
        removeFormData.width = 25;
        removeCondition.setData(this);
        removeCondition.setLayoutData(removeFormData);

        addCondition = new Button(composite, SWT.PUSH);
        addCondition.setText("+"); //$NON-NLS-1$
        addCondition.setBackground(color);
        FormData addFormData = new FormData();
        addFormData.top = new FormAttachment(0, offset - 1);
        addFormData.left = new FormAttachment(removeCondition, 5);
        addFormData.width = 25;
        addCondition.setLayoutData(addFormData);

    }

    /**
     * Get instance
     * 
     * @return instance of search condition
     */
    @Override
    public SearchCondition getInstance() {
        // The copy shares the item arrays but starts with no selection, value or factory, so
        // setFactory must be called before its saveState.
        return new SimpleSearchCondition(name, conditions, operators);
    }

    /**
     * remove controls
     * 
     */
    @Override
    public void remove() {
        // Only valid after createPartControl; the stored indices and value outlive the disposed
        // widgets.
        nameWidget.dispose();
        operatorWidget.dispose();
        valueWidget.dispose();
        removeCondition.dispose();
        addCondition.dispose();
    }

    /**
     * Restore state
     * 
     * @param memento
     */
    @Override
    public void restoreState(IMemento memento) {
        // A missing value becomes an empty string; the indices only take effect in a later
        // createPartControl.
        value = memento.getString(SearchCondition.KEY_VALUE);
        if (value == null) {
            value = ""; //$NON-NLS-1$
        }
        selectionIndex = memento.getInteger(SearchCondition.KEY_NAME);
        operatorSelectionIndex = memento
        .getInteger(SearchCondition.KEY_OPERATOR);
        
    }

    /**
     * save state
     * 
     * @param memento
     */
    @Override
    public void saveState(IMemento memento) {
        // Indices, not item text, are stored, so saved state matches only while conditions and
        // operators keep their order.
        memento.putInteger(SearchCondition.KEY_NAME, selectionIndex);
        memento.putInteger(SearchCondition.KEY_OPERATOR, operatorSelectionIndex);
        if (value == null) {
            value = ""; //$NON-NLS-1$
        }
        memento.putString(SearchCondition.KEY_VALUE, value);
        // Stores the factory's class name, which StoredSearch uses as the key to find the factory
        // when it rebuilds conditions; a factory must have been set.
        memento.putString(SearchCondition.KEY_FACTORY, parent.getClass().getName());
    }

    /**
     * Adds offset to each control's current top offset instead of replacing it: a row built at 30
     * and moved by 25 ends at 55, its buttons at 54, while getOffset then reports 25. Needs
     * createPartControl first.
     */
    public void changeOffset(int offset) {
        this.offset = offset;
        FormData formData = (FormData)nameWidget.getLayoutData();
        formData.top.offset = formData.top.offset+offset;
        nameWidget.setLayoutData(formData);
        formData = (FormData)operatorWidget.getLayoutData();
        formData.top.offset = formData.top.offset+offset;
        operatorWidget.setLayoutData(formData);
        formData = (FormData)valueWidget.getLayoutData();
        formData.top.offset = formData.top.offset+offset;
        valueWidget.setLayoutData(formData);
        formData = (FormData)removeCondition.getLayoutData();
        formData.top.offset = formData.top.offset+offset;
        removeCondition.setLayoutData(formData);
        formData = (FormData)addCondition.getLayoutData();
        formData.top.offset = formData.top.offset+offset;
        addCondition.setLayoutData(formData);
    }

    public int getOffset() {
        return offset;
    }
}
