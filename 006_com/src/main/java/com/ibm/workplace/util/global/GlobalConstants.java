/*
 * Shared string constants giving the company name, product name, acronym and version, plus the
 * component labels.
 */
package com.ibm.workplace.util.global;

/**
 * Global constants for the product.
 */
public interface GlobalConstants {
	
    public static final String COMPANY_NAME = "IBM";
    public static final String PRODUCT_NAME = "IBM Lotus Workplace";
    public static final String PRODUCT_ACRONYM = "LWP";
    public static final String VERSION = "2.5";
    
    /**
     * Used as the default component label.
     */
    public static final String DEFAULT_COMPONENT = "Workplace DC";
    public static final String PRODUCT_COMPONENT = "IBM Workplace";

}
