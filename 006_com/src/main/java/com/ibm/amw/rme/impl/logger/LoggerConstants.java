package com.ibm.amw.rme.impl.logger;

/**
 * Class with Logger constants often used.
 */
class LoggerConstants {
    
    public static final int CLEAN_DB_PERCENTAGE = 200;
    /** 6 minutes = the raw data log period */
    public static final long RAW_DATA_FLUSHING_PERIOD = 360; 
    
    /**
     * Cap in hours on the holding period used for the clean timer's interval.
     */
    public static final int MAX_CLEAN_PERIOD = 6; //6 hours
    
}
