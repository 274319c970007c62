package com.ibm.rcp.esupport.file;

/**
 * Interface to be implemented by transfer agent.
 * 
 * 
 */
public interface TransferAgent {
  
    /**
     * Transfer the files indicated by the file list.
     * @param files array of files to transfer
     */
    void transfer(String[] files);
    
}
