package com.ibm.amw.rme;

/**
 * Interface implemented by an AspectManager component.
 * <p>
 * Defined operations are: 
 * <ul>
 * <li>create an aspect
 * <li>delete an aspect 
 * <li>load an aspect
 * <li>unload an aspect
 * <li>start an aspect
 * <li>stop an aspect
 * </ul>
 */

public interface AspectManager {

    /**
     * creates aspect.
     * @param rmId aspect's RMIdentifier
     * @param rmType aspect's RMType
     */
    
    public void createRM(RMIdentifier rmId,
                         String rmType);
    /**
     * deletes aspect.
     * @param rmId aspect's RMIdentifier
     */
    public void deleteRM(RMIdentifier rmId);
    
    
    /**
     * loads aspect.
     * @param rmId aspect's RMIdentifier
     * @param rmDescriptor aspect's descriptor
     */
    public void loadRM(RMIdentifier rmId,
                       Object rmDescriptor);
    /**
     * unloads aspect.
     * @param rmId aspect's rmIdentifier
     */
    public void unloadRM(RMIdentifier rmId);
    
    /**
     * starts aspect.
     * @param rmId aspect's rmIdentifier 
     */
    public void startRM(RMIdentifier rmId);
    /**
     * stops aspect.
     * @param rmId aspect's rmIdentifier 
     */
    public void stopRM(RMIdentifier rmId);
}
