package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.ui.views.NotesUIView;

/**
 * Property tester for NotesUIView objects.
 * 
 */
public class ViewPropertyTester extends ViewDataPropertyTester {
    
    private static final String VIEW_URL = "url";

    /* (non-Javadoc)
     * @see com.ibm.notes.java.ui.internal.properties.ViewDataPropertyTester#test(
     *      java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
     */
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        // Only NotesUIView receivers are tested. valueTest never returns null, so unboxing is
        // safe.
        if (!(receiver instanceof NotesUIView))
            return false;
        NotesUIView view = (NotesUIView)receiver;
        Boolean result = null;
        setBackground(view, true);
        result = valueTest(view, property, expectedValue);
        setBackground(view, false);
        
        return result;
    }
    
    /**
     * Performs the appropriate test based on the property.
     * 
     * @param view the view to test
     * @param property the test to perform
     * @param expectedValue the value expected from the test
     * @return the result of the test
     */
    private static Boolean valueTest(NotesUIView view, String property, Object expectedValue) {
        Boolean result = false;

        // "url" with no expected value stays false. Every other property is handed to the
        // view-data tests.
        if (property.equals(VIEW_URL)) {
            if (expectedValue != null)
                result = isMatch(expectedValue.toString(), view.getUrl());
        } else if (view.getViewData() != null) {
            result = valueTest(view.getViewData(), property, expectedValue);
        }

        return result;
    }
    
}
