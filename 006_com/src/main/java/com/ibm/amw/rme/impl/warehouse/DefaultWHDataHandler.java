/*
 * Turns each batch of warehouse elements from an iterator into a newly created XML file, and
 * purges old files of its own naming pattern from the same directory. handle drives the sequence:
 * an occasional purge, then getOutputStream opens the file and picks the sink, a
 * DefaultWHDataHandlerStateMachine writes UTF-8 XML through it, and closeOutputStream flushes and
 * releases the streams. The stream fields and the machine are instance state shared by these
 * private methods within one synchronized handle call, while the last purge time persists across
 * calls.
 */
package com.ibm.amw.rme.impl.warehouse;

import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.WHDataHandler;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.DataLogRuntimeException;
import com.ibm.amw.rme.rmdata.WHElement;
import com.ibm.amw.rme.rmdata.WHElementIterator;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Writes each warehouse batch to an XML file named after the current GMT time, in the warehouse
 * directory. At most once a week it purges its own ITM_WH@ .xml files there older than a week.
 */
public class DefaultWHDataHandler implements WHDataHandler {
    /**
     * whPeriod only chooses the file-name granularity, policy 0 selects in-memory buffering, and
     * bufSize is the initial capacity of that memory buffer.
     */
    public DefaultWHDataHandler(long whPeriod, int policy, int bufSize) {
    	super();
    	
        // If Config cannot be obtained, the exception is swallowed and config and svc stay null.
        try {
            config = Config.getInstance();
            svc = config.getServiceabilityUtility();
        } catch (RMEException ex) {
            // Serviceability is not available
        }
        this.whPeriod = whPeriod;
        this.xmlPolicy = policy;
        this.xmlBufferSize = bufSize;
        
        //Create the Warehouse Data Path
        setWarehouseDirectories();
    }
    
    /**
     * Synchronized because the stream fields and the machine are instance fields replaced on every
     * call, so concurrent batches would otherwise overwrite each other's streams. State machine
     * failures are traced but do not stop the loop, so a partly written file is still closed and
     * kept.
     */
    public synchronized void handle(WHElementIterator iterator) {
        String methodName = "handle";
        svc.entry(2, this, methodName, iterator);
        
        try {
            // Remove old warehouse xml files 
            checkAndRemoveOldXmls();

            //Get a new outputstream
            OutputStream out = getOutputStream();
            // A null stream means the file could not be opened; nothing is written for this batch
            // and the iterator is left unconsumed.
            if(out == null){
                svc.exit(2, this, methodName);
                return;
            }
            boolean result;
            // Closing this writer later flushes its encoded characters into out, which must happen
            // before closeOutputStream copies the memory buffer to the file.
            OutputStreamWriter bout = new OutputStreamWriter(out, "UTF8"); 
			
            // A new machine per batch, bound to this writer; the order used is start,
            // processElement for each element, then stop.
            machine = new DefaultWHDataHandlerStateMachine(bout);
            result = machine.start();
            if(!result){
                svc.traceException("DefaultWHDataHandler",methodName,"Error in creating the xml1",machine.getException());                    
            }
            
            try {
                // Write all elements
                while(iterator.hasNextElement()){
                    WHElement currentElement=iterator.nextElement();
                    result = machine.processElement(currentElement);                        
                    if(!result){
                        svc.traceException("DefaultWHDataHandler",methodName,"Error in creating the xml2",machine.getException());
					
                    }
                }                    
                // stop runs only after every element has been offered, even if some of them
                // failed.
                result=machine.stop();
                if(!result){
                    svc.traceException("DefaultWHDataHandler",methodName,"Error in creating the xml3",machine.getException());				            
                }                    
            }catch(DataLogRuntimeException re){
                svc.traceException("DefaultWHDataHandler",methodName,"Unexpected exception :",re.getException());
                
            }finally{
                try{
                    // bout is closed first so its pending output reaches out; for policy 0,
                    // closing a ByteArrayOutputStream has no effect, so its contents stay readable
                    // for closeOutputStream.
                    bout.close();
                    closeOutputStream();
                }catch(IOException ioe){
                    svc.traceException("DefaultWHDataHandler",methodName,"Unexpected exception :",ioe);
                    
                }
            }
            // The machine's last recorded exception, if any, is traced once more after the streams
            // are closed.
            Exception e = machine.getException();
            if (e != null) {
                svc.traceException("DefaultWHDataHandler",methodName,"Unexpected exception :",e);
            }
        } catch(UnsupportedEncodingException uee){
            // Only the OutputStreamWriter constructor raises this, when the charset name is not
            // supported; the batch is then dropped.
            svc.traceException("DefaultWHDataHandler",methodName,"Error in creating the OutputStreamWriter",uee);            					
            svc.traceMsg( 0,"DefaultWHDataHandler",methodName, "Error in creating the OutputStreamWriter: The warehouse xml file has not been written.");
        }
        
        svc.exit(2, this, methodName);
        
    }    

    /**
     * Opens the target file first under both policies, so a file that cannot be created stops the
     * batch before any buffering is set up.
     */
    private OutputStream getOutputStream(){
        String methodName = "getOutputStream";
        svc.entry(2, this, methodName);    	
        
        xmlFileName = getWarehouseFileName();
        File warehouseFile = new File(whDir, xmlFileName);
        try{	  
            // FileOutputStream truncates an existing file of the same name, so two batches in the
            // same minute, or the same hour when whPeriod is 3600 or more, leave only the later
            // one.
            fos = new FileOutputStream(warehouseFile);  
            bos = new BufferedOutputStream(fos);    			
        }catch(Exception ex){
            // Reset so a failed open shows up as bos == null just below.
            fos = null;
            bos = null;
            svc.traceException("DefaultWHDataHandler",methodName,"An error occurred opening the xml file "+xmlFileName,ex);            
        }
        
        if(bos == null){
            svc.exit(2, this, methodName);
            return null;
        }
        
        // policy 0: buffer the whole xml in memory before writing it to the file
        if(this.xmlPolicy == 0){

            // Under policy 0 the caller gets this memory buffer while bos stays open and idle
            // until closeOutputStream copies the buffer into it, so the whole XML of one batch is
            // held in memory.
            baos = new ByteArrayOutputStream(this.xmlBufferSize); 			
            svc.exit(2, this, methodName,baos);
            return baos;
        }

        svc.exit(2, this, methodName,bos);
        return bos;
        
    }

    /**
     * Builds the name from GMT calendar fields without zero padding; Calendar.MONTH counts from 0,
     * hence the +1. For month 3, day 7, hour 9, minute 5 and whPeriod below 3600 the name ends in
     * #3#7#9#5.xml, otherwise in #3#7#9.xml.
     */
    private String getWarehouseFileName(){
        
        String methodName = "getWarehouseFileName";
        svc.entry(2, this, methodName);    	
         
        String dateSep = "#";
        String fileName;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
        int year = cal.get (Calendar.YEAR);       
        int month = cal.get (Calendar.MONTH)+1;      
        int day = cal.get (Calendar.DAY_OF_MONTH);
        int hour = cal.get (Calendar.HOUR_OF_DAY);
        int min = cal.get (Calendar.MINUTE);
       
        if(this.whPeriod < 3600){
            fileName = new String("ITM_WH@"+year+dateSep+month+dateSep+day+dateSep+hour+dateSep+min+".xml");
        }else{
            fileName = new String("ITM_WH@"+year+dateSep+month+dateSep+day+dateSep+hour+".xml");
        }

        svc.exit(2, this, methodName,fileName);    	
        return fileName;
    }	
    
    /**
     * Must follow bout.close in handle so the encoder's output is already in the stream being
     * copied.
     */
    private void closeOutputStream(){
        String methodName = "closeOutputStream";
        
        svc.entry(2, this, methodName);    	
        
        try{    	
         	
            try{
                if(this.xmlPolicy == 0){
                   
                    // Copies the whole buffered XML into the file stream; this is the only point
                    // where policy 0 data reaches the file.
                    baos.writeTo(bos);
                    baos.close();
                }
                 
                // Closing bos flushes its buffer into fos and closes fos too.
                bos.close();
            }finally{
                // fos is closed here as well so the file handle is released even when writeTo or
                // bos.close throws.
                fos.close();
            }
        }catch(IOException ioe){
            
            svc.traceException("DefaultWHDataHandler",methodName,"An error occurred writing xml file "+xmlFileName,ioe);            
           
        }finally{
            // Cleared whatever happened, so each handle call starts from a freshly opened set of
            // streams.
            baos = null;
            bos = null;
            fos = null;
        }
          
        svc.exit(2, this, methodName);
        
    }       
    
    /**
     * Runs once from the constructor; createWhDir must resolve whDir before the tmp directory can
     * be placed under it. Any exception here, including a null whDir when no directory is
     * configured, is traced and construction continues.
     */
    private void setWarehouseDirectories(){
        String methodName = "setWarehouseDirectories";
        svc.entry(2, this, methodName);
        
        try{
            //Warehouse Directory Creation
            createWhDir(config.getDataLogWhDir());
            
            //Warehouse tmp Directory Creation
            tmpDir = new File(whDir.getPath(),tmpDirName);
            // mkdir creates only the last path level, which suffices because whDir already exists
            // or was just created.
            if(!tmpDir.isDirectory()){
                svc.traceMsg(2,"DefaultWHDataHandler", methodName, "Creating the Warehouse tmp directory");
                tmpDir.mkdir();
                svc.traceMsg( 2,"DefaultWHDataHandler",methodName, "Warehouse tmp directory {0} has been successfully created",tmpDir.getAbsolutePath());
            }else{
                svc.traceMsg( 2,"DefaultWHDataHandler", methodName, "Warehouse tmp directory already created");
            }
        }catch(Exception e){
            svc.traceException("DefaultWHDataHandler",methodName,"Unexpected exception :",e);
        }
        
        svc.exit(2, this, methodName);        
    } 
    
    
	
    /**
     * Leaves whDir untouched when the name is null. A path that exists but is not a directory, or
     * that cannot be created, falls back to the working directory ".".
     */
    private void createWhDir(String whDirName){
        String methodName = "createWhDir";
        svc.entry(2, this, methodName,whDirName);    	

        if(whDirName !=null){
		
            svc.traceMsg( 3,"DefaultWHDataHandler", methodName, "Warehouse directory is: "+whDirName);
            whDir = new File(whDirName);
            if(whDir.exists()){
                if(!whDir.isDirectory()){
                    svc.traceMsg( 1,"DefaultWHDataHandler", methodName, "The property {0} has to be a valid directory name. Using the default {1} directory." ,"datalog.warehouse.dir",".");
                    whDir = new File(defaultWhDirName);
                }
            }else{
                // mkdirs also creates any missing parent directories.
                if(whDir.mkdirs() == false){
                    svc.traceMsg( 1,"DefaultWHDataHandler", methodName, "The property {0} has to be a valid directory name. Using the default {1} directory." ,"datalog.warehouse.dir",".");
                    whDir = new File(defaultWhDirName);
                }
            }

        }
        svc.exit(2, this, methodName);    	
    }

    /**
     * lastCleanUp starts at 0, so the first batch after construction always triggers a purge;
     * after that a purge runs only once ONE_WEEK has passed. Example: purge at time T, a batch at
     * T plus 3 days skips it, a batch at T plus 8 days removes files last modified before T plus 1
     * day.
     */
    private void checkAndRemoveOldXmls() {
        String methodName = "checkAndRemoveOldXmls";
        svc.entry(2, this, methodName);
        
        long now = System.currentTimeMillis();
        if(lastCleanUp == 0L || (now - lastCleanUp) >= ONE_WEEK) {
            // remove old xml files modified before one week ago
            removeOldXMLs(now - ONE_WEEK);
            // Recorded after every purge attempt, whether or not files were deleted, since
            // removeOldXMLs catches its own errors.
            lastCleanUp = now;
        }
        svc.exit(2, this, methodName);
        
        return;
    }

    /**
     * purgeTime is an absolute millisecond timestamp compared with File.lastModified.
     */
    private void removeOldXMLs(long purgeTime) {
        String methodName = "removeOldXMLs";
        svc.entry(2, this, methodName,new Long(purgeTime));
        
        try
        {
            svc.traceMsg(3, trcComp, methodName, "Warehouse directory is: {0}", whDir);
            if(whDir.isDirectory()) {
                // listFiles returns null if the directory cannot be read; the resulting exception
                // falls into the Throwable handler below.
                File[]files=whDir.listFiles();
                int i;
				
                for(i=0;i<files.length;i++){
                    // Only names starting with ITM_WH@ and ending in .xml, last modified before
                    // now minus one week, are removed.
                    if(files[i].getName().startsWith("ITM_WH@") && files[i].toString().endsWith(".xml") && ((files[i]).lastModified()) < purgeTime) {
                        svc.traceMsg(3, trcComp, methodName, "Removing file: {0}", files[i]);
                        files[i].delete();					
                    }else {
                        svc.traceMsg(3, trcComp, methodName, "File {0} has not to be removed", files[i]);
                    }
                }
            }
            else
                svc.traceMsg(1, trcComp, methodName, "File {0} is not recognized as a directory", whDir);
        }
        catch(Throwable t) {
            // Any failure, including a null whDir, is traced and swallowed so cleanup problems
            // never block writing the batch.
            svc.traceMsg(1, trcComp, methodName,"An error occurred while trying to clean-up old xml files. Message: {0}\n", t.getMessage());
        }
		
        svc.exit(2, this, methodName);        
    }

    /**
     * Recreated for each batch in handle; kept in a field so its exception can be read after the
     * write loop.
     */
    private DefaultWHDataHandlerStateMachine machine;
	
    /**
     * bos, fos and baos are set by getOutputStream and cleared by closeOutputStream, so they are
     * non-null only during a handle call.
     */
    private BufferedOutputStream bos;
    private FileOutputStream fos;
    private ByteArrayOutputStream baos;
    private String xmlFileName;
    private File tmpDir = null;
    private final String tmpDirName = "tmp" ;
    private final String defaultWhDirName = "." ;
    /**
     * Time of the last purge in milliseconds since the epoch; 0 means no purge yet in this
     * instance.
     */
    private long lastCleanUp = 0;
    /**
     * Compared only with 3600, to choose between minute and hour file names.
     */
    private long whPeriod;
    private int xmlPolicy;
    private int xmlBufferSize;
    private File whDir;
    private Config config;
    private Serviceability svc;
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms; the long factor makes the product a long.
     */
    private long ONE_WEEK = 7*24*3600*1000L; //in msecs
    private final String whSettingsFileName = "wh_settings";
    private static final String trcComp = "DefaultWHDataHandler";
}
