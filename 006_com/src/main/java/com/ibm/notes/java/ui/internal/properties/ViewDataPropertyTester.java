package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.api.data.NotesViewData;

import java.util.List;

/**
 * Property tester for ViewData objects. Not to be confused with NotesUIView objects.
 * 
 */
public class ViewDataPropertyTester extends AbstractPropertyTester {
    
    protected static final String VIEW_ALIAS = "alias";
    protected static final String VIEW_NAME = "name";
    protected static final String VIEW_UNID = "unid";

    /* (non-Javadoc)
     * @see com.ibm.notes.java.ui.internal.properties.AbstractPropertyTester#test(java.lang.Object,
     *      java.lang.String, java.lang.Object[], java.lang.Object)
     */
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        // A non-NotesViewData receiver gives false. valueTest never returns null, so unboxing the
        // result is safe.
        if (!(receiver instanceof NotesViewData))
            return false;
        NotesViewData viewData = (NotesViewData)receiver;
        Boolean result = null;
        setBackground(viewData, true);
        result = valueTest(viewData, property, expectedValue);
        setBackground(viewData, false);
        
        return result;
    }

    /**
     * Performs the appropriate test based on the property.
     * 
     * @param viewData the viewData to test
     * @param property the test to perform
     * @param expectedValue the value expected from the test
     * @return the result of the test
     */
    @SuppressWarnings("rawtypes")
	protected static Boolean valueTest(NotesViewData viewData, String property, Object expectedValue) {
        String propertyValue = null;
        
        // property must not be null, since equals is called on it.
        if (property.equals(VIEW_ALIAS)) {
            List viewAliases = viewData.getAliases();
            // With no expected value, "alias" passes when at least one alias exists. Otherwise any
            // alias may match.
            if (viewAliases == null) return Boolean.FALSE;
            if (expectedValue != null) {
                return containsMatch(expectedValue.toString(), viewAliases);
            } else {
                if (viewAliases.size() > 0)
                    return true;
                else
                    return false;
            }
        } else if (property.equals(VIEW_NAME)) {
            propertyValue = viewData.getName();
            // With no expected value, "name" passes when the name is non-empty. "unid" with no
            // expected value always fails.
            if (expectedValue == null) {
                if (propertyValue != null && propertyValue.length() > 0)
                    return true;
                else
                    return false;
            }
        } else if (property.equals(VIEW_UNID)) {
            propertyValue = viewData.getUnid();
        } else {
            return Boolean.FALSE;
        }
        
        // A null property value fails rather than being compared.
        if ((expectedValue == null) || (propertyValue == null))
            return Boolean.FALSE;
        
        return isMatch(expectedValue.toString(), propertyValue);
    }
    
}
