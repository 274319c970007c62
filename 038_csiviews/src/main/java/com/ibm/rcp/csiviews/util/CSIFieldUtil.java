/*
 * Provides static helpers that load a document form, or the current selection, by running a
 * CSIDocumentFormRunnable through ModalContext, and that reduce field values or raw name strings
 * to common names. populateForm resolves a form delegate from the collection model's application
 * DB URL, runs the runnable on a forked thread and returns whatever form the runnable holds
 * afterwards. getLiveNameValues filters form fields through isLiveNameField and getCommonName,
 * keeping each distinct common name once. getCommonNames applies only getCommonName, to every
 * String in a list. Both list helpers trim their result array to the number of names written and
 * return null when none were written from a non-empty list.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IFormDelegate;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DocumentForm;
import com.ibm.csi.types.DocumentFormField;
import com.ibm.directoryservices.domino.Name;
import com.ibm.directoryservices.domino.NameSyntaxException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.ui.PlatformUI;

public class CSIFieldUtil {
    /**
     * Each field-name constant holds the text the plugin resources return for its key, read once
     * when the class is first initialised; isLiveNameField compares field names against these
     * values case-insensitively.
     */
    public static String FIELD_BLINDCOPYTO = CSIViewsPlugin.getResourceString("str.document.form.field.blindcopyto");
    public static String FIELD_COPYTO = CSIViewsPlugin.getResourceString("str.document.form.field.copyto");
    public static String FIELD_FROM = CSIViewsPlugin.getResourceString("str.document.form.field.from");
    public static String FIELD_SENDTO = CSIViewsPlugin.getResourceString("str.document.form.field.sendto");
    public static String FIELD_CHAIR = CSIViewsPlugin.getResourceString("str.document.form.field.chair");
    public static String FIELD_RECIPIENTS = CSIViewsPlugin.getResourceString("str.document.form.field.recipients");
    public static String FIELD_PRINCIPAL = CSIViewsPlugin.getResourceString("str.document.form.field.principal");
    public static String FIELD_SAMETIMELOGIN = CSIViewsPlugin.getResourceString("str.document.form.field.sametimelogin");
    public static String FIELD_MEMBERS = CSIViewsPlugin.getResourceString("str.document.form.field.members");
    public static String FIELD_ASSIGNEDTO = CSIViewsPlugin.getResourceString("str.document.form.field.assignedto");
    public static String FIELD_OPETIONALASSIGNEDTO = CSIViewsPlugin.getResourceString("str.document.form.field.optionalassignedoo");
    public static String FIELD_FYIASSIGNEDTO = CSIViewsPlugin.getResourceString("str.document.form.field.fyiassignedto");
    public static String FIELD_REQUIREDATTENDEES = CSIViewsPlugin.getResourceString("str.document.form.field.requiredattendees");
    public static String FIELD_OPETIONALATTENDEES = CSIViewsPlugin.getResourceString("str.document.form.field.optionalattendees");
    public static String FIELD_FYIATTENDEES = CSIViewsPlugin.getResourceString("str.document.form.field.fyiattendees");
    
    public static String FIELD_ENTER_SENDTO = CSIViewsPlugin.getResourceString("str.document.form.field.entersendto");
    public static String FIELD_ENTER_ENTERTO = CSIViewsPlugin.getResourceString("str.document.form.field.entercopyto");
    public static String FIELD_ENTER_BLINDCOPYTO = CSIViewsPlugin.getResourceString("str.document.form.field.enterblindcopyto");
    
    private final static Logger LOGGER = Logger.getLogger(CSIFieldUtil.class.getName(), "com.ibm.rcp.csiviews.csiviews");
   
    //Gets all Fields from the Document
    public static DocumentForm getFormFields(ICSICollectionModel collectionModel, IDocumentKey documentKey) { 
        // The "fields" mode string and the document key are passed unchanged to populateForm,
        // which forwards both to the runnable.
        return CSIFieldUtil.populateForm(collectionModel, "fields", documentKey);
    }
    
    //Gets the selected Fields
    public static DocumentForm getSelected(ICSICollectionModel collectionModel) {
        // The "selected" mode carries no document key, so the runnable is built with a null key.
        return CSIFieldUtil.populateForm(collectionModel, "selected", null);
    }


    /**
     * Returns null when the model is null or no delegate is found for its DB URL. After a failed
     * or interrupted run it still returns whatever getDocumentForm gives, so callers must accept a
     * null form.
     */
    public static DocumentForm populateForm(ICSICollectionModel collectionModel,String type, IDocumentKey documentKey) {
        if (collectionModel == null) {
            return null;
        }
        
        IFormDelegate formDelegate = CSIDelegateUtil.getFormDelegate(collectionModel.getApplicationType().getDBUrl());
        if (formDelegate == null) {
            return null;
        }
        IRuntimeFolder runtimeFolder = collectionModel.getRuntimeFolder();
        CSIDocumentFormRunnable runnable = new CSIDocumentFormRunnable(formDelegate, runtimeFolder,documentKey,type); 

        try {
            // Forking runs the runnable on another thread while the workbench display keeps
            // dispatching events; the call blocks until the runnable ends, and the
            // NullProgressMonitor shows no progress.
            ModalContext.run(runnable, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
        } catch (InvocationTargetException e) {
           if (LOGGER.isLoggable(Level.SEVERE)) {
            // TODO: log the error
           }
        } catch (InterruptedException e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, "Form population was interrupted", e);
            }
            // Restores the interrupt flag cleared by the catch, so code further up the calling
            // thread can still see the interruption.
            Thread.currentThread().interrupt();
        }

        return runnable.getDocumentForm();
    }
    

    /**
     * Example: three DocumentFormFields, two named by live-name constants whose values reduce to
     * the same common name and one with another name, give a one-element array. The first is kept,
     * the second is a duplicate and the third fails isLiveNameField, so dstIdx is 1, not 3. A null
     * list returns null, an empty list returns an empty array because 0 equals its size, and a
     * non-empty list with nothing kept returns null.
     */
    public static String[] getLiveNameValues(ArrayList list){
        if(list==null)return null;
        
        //Allocate our result
        String[] strDst = new String[list.size()];
        int dstIdx = 0;
        
        // Records common names already written, so two fields naming the same person add only one
        // entry; ArrayList.contains compares with equals, so the check is case-sensitive.
        ArrayList kept = new ArrayList();
        for (int s=0; s < list.size(); s++) {
            
            Object name = list.get(s);
            // Elements that are not DocumentFormField are skipped, but they still count in
            // list.size(), which forces the trimmed-copy path.
            if(name instanceof DocumentFormField){
                String fieldName = ((DocumentFormField)name).getName();
                String value     = ((DocumentFormField)name).getValue();
                
                if(isdebug()){
                    debugln("Field=" + fieldName );
                    debugln("Value=" + value );
                }   
                //Check if values have been set for this field
                if(
                   !value.equals("") && 
                   !value.equals(" ")
                ){
                   //Get common name
                   value = getCommonName(value);
                   
                   // The duplicate test runs after reduction to the common name, so full names
                   // that differ only outside the common part collapse to one entry.
                   if(isLiveNameField(fieldName) && !kept.contains(value)){
                       if(isdebug())debugln("Adding \"" + value + "\" to list of names to check." );
                       kept.add(value);
                       strDst[dstIdx++] = value;
                   }else
                       if(isdebug())debugln("Non Valid, skip");
                }else
                    if(isdebug())debugln("skipping blank value");
            }
        }
        // Equality holds only when every element was kept, and then the full-size array needs no
        // copy.
        if(dstIdx==list.size()){
            //If we copied all the names, return all
            return strDst;
        }else
            if(dstIdx>0){
                 //Shorten results
                 String[] shortResult = new String[dstIdx];
                 // Copies only the filled prefix, so the returned array holds no null slots.
                 System.arraycopy(strDst,0,shortResult,0,dstIdx);
                 return shortResult;
            }else
                 //Nothing left
                 return null;         
    }
    
    //Determines if a field contains Live Name data
    public static boolean isLiveNameField(String fieldName){
        // Matches the name against all eighteen field-name constants ignoring case; a null name
        // returns false, and a constant whose resource lookup gave null never matches, since
        // equalsIgnoreCase returns false for a null argument.
        if(fieldName!=null &&
            (fieldName.equalsIgnoreCase(FIELD_BLINDCOPYTO) ||
            fieldName.equalsIgnoreCase( FIELD_FROM)||
            fieldName.equalsIgnoreCase( FIELD_SENDTO)||
            fieldName.equalsIgnoreCase( FIELD_CHAIR)||
            fieldName.equalsIgnoreCase( FIELD_RECIPIENTS)||
            fieldName.equalsIgnoreCase( FIELD_PRINCIPAL)||
            fieldName.equalsIgnoreCase( FIELD_ENTER_SENDTO)||
            fieldName.equalsIgnoreCase( FIELD_OPETIONALASSIGNEDTO )||
            fieldName.equalsIgnoreCase( FIELD_FYIASSIGNEDTO )||
            fieldName.equalsIgnoreCase( FIELD_ASSIGNEDTO )||
            fieldName.equalsIgnoreCase( FIELD_REQUIREDATTENDEES)||
            fieldName.equalsIgnoreCase( FIELD_OPETIONALATTENDEES)||
            fieldName.equalsIgnoreCase( FIELD_FYIATTENDEES)||
            fieldName.equalsIgnoreCase( FIELD_ENTER_ENTERTO)||
            fieldName.equalsIgnoreCase( FIELD_ENTER_BLINDCOPYTO) ||
            fieldName.equalsIgnoreCase( FIELD_SAMETIMELOGIN) ||
            fieldName.equalsIgnoreCase( FIELD_COPYTO) ||
            fieldName.equalsIgnoreCase( FIELD_MEMBERS)
          )
        ){
            return true;
        }else    
            return false;
        //XXX TODO: Need to verify a bunch of these fields, so we don't exclude any that shouldn't be
    }
    
    //Strips all characters, except common name
    public static String getCommonName(String fullName){
        // Defaults to the input, so when Name parsing throws NameSyntaxException or getCommon
        // returns null, the full string comes back unchanged.
        String ret      = fullName;
        try {
            Name nameObj = new Name(fullName);
            if(nameObj!=null){
                String common = nameObj.getCommon();
                if(common!=null)
                    ret = common;
            }
        } catch (NameSyntaxException e) {
            //Do Nothing
        }
        return ret;
    }
    
    /**
     * Keeps only String elements, in list order, reducing each through getCommonName. An empty
     * list gives an empty array, a list with no Strings gives null, and a mix gives an array
     * trimmed to the Strings found.
     */
    public static String[] getCommonNames(List names){
        //Allocate our result
        String[] strDst = new String[names.size()];
        int dstIdx = 0;  
        for (int s=0; s < names.size(); s++) {  
            Object name = names.get(s);
            if(name instanceof String){
                //Get common name
               strDst[dstIdx++] = getCommonName((String)name);
            }
        }
        if(dstIdx==names.size()){
            //If we copied all the names, return all
            return strDst;
        }else
            if(dstIdx>0){
                 //Shorten results
                 String[] shortResult = new String[dstIdx];
                 System.arraycopy(strDst,0,shortResult,0,dstIdx);
                 return shortResult;
            }else
                 //Nothing left
                 return null;
    }
    
    /**
     * Logs at FINEST through the class logger, which carries the plugin's resource bundle.
     */
    private static void debugln(String msg){
      LOGGER.finest(msg);
    }
    
    /**
     * Callers test this first so debug strings are only concatenated when FINEST logging is
     * enabled.
     */
    private static boolean isdebug(){
      return LOGGER.isLoggable(Level.FINEST);  
    }

}
