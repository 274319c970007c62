/*
 * Loads WSDL documents from URLs and registers the actions, properties and types they describe
 * with the property broker. Each read copies the URL content into a temporary local file, hands
 * its path to WSDLReaderExtension to parse into a WSDLExtensionsHolder, passes the holder to
 * ReadFile for registration and then deletes the file. Extension registries for the two WSDL
 * flavours are static, built by the first Reader constructed and shared by later ones.
 */
package com.ibm.rcp.propertybroker.internal.wsdl;

import com.ibm.rcp.propertybroker.internal.Messages;
import com.ibm.rcp.propertybroker.internal.PropertyBrokerImpl;
import com.ibm.rcp.propertybroker.internal.property.ActionImpl;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.PortletWSDLExtFactory;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.WSDLExtFactory;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.Type;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.wsdl.extensions.ExtensionRegistry;

/**
 * Reads WSDL files and registers their actions, properties and types with the broker.
 * 
 */
public class Reader {
    /**
     * Built once and shared by every Reader; stays null if building it fails in init.
     */
    static ExtensionRegistry wctReg;
    static ExtensionRegistry portletReg;

    private static final Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker"); //$NON-NLS-1$ 

    public Reader() {
        init();
    }

    /**
     * Any failure, even an Error, is printed and swallowed, so construction never fails; a later
     * constructor retries only a registry that is still null.
     */
    private void init() {
        try {
            if (wctReg == null) {
                wctReg = (new WSDLExtFactory()).newPopulatedExtensionRegistry();
            }
            if (portletReg == null) {
                portletReg = (new PortletWSDLExtFactory()).newPopulatedExtensionRegistry();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects a null URL up front. If the copy fails it returns quietly, and if parsing yields no
     * holder nothing is registered, though the temporary file is still deleted.
     */
    public void ReadWCTFile(URL url, Object runnable, String bindingStyle, Object owner) {
        if (url == null) {
            throw new NullPointerException(Messages.WSDL_Reader_7);
        }
        File f = copyFiletoLocal(url);
        if (f == null) {
            return;
        }

        WSDLExtensionsHolder holder = WSDLReaderExtension.getWctWSDLExtensions(f.getAbsolutePath());

        if (holder != null) {
            ReadFile(url, runnable, owner, bindingStyle, holder);
        }

        f.delete();

    }

    /**
     * Follows the same copy, parse, register and delete sequence as ReadWCTFile, but the handler
     * type is fixed rather than chosen by the caller.
     */
    public void ReadPortletFile(URL url, Object runnable, Object owner) {
        File f = copyFiletoLocal(url);
        if (f == null) {
            return;
        }

        WSDLExtensionsHolder holder = WSDLReaderExtension.getPortletWSDLExtensions(f.getAbsolutePath());

        // Portlet files always register their actions with the portlet handler's type.
        ReadFile(url, runnable, owner, "PORTLET", holder);

        f.delete();
    }

    private void ReadFile(URL url, Object runnable, Object owner, String bindingStyle, WSDLExtensionsHolder holder) {
        if (url == null) {
            throw new NullPointerException(Messages.WSDL_Reader_7);
        }
        PropertyBrokerImpl broker = PropertyBrokerImpl.getInstance();

        logger.info(MessageFormat.format(Messages.WSDL_Reader_1, url.toExternalForm()));

        try {
            Action[] actions = holder.getActions();
            // Each action must be an ActionImpl; it is given the runnable to invoke, the handler
            // type and its source URL before registration, so the broker receives complete
            // actions.
            for (int j = 0; j < actions.length; j++) {
                ((ActionImpl) actions[j]).setRunnable(runnable);
                ((ActionImpl) actions[j]).setHandlerType(bindingStyle);
                ((ActionImpl) actions[j]).setWsdlURL(url);
            }
            // An empty action list is logged as a warning rather than registered.
            if (actions.length > 0)
                broker.registerActions(owner, actions);
            else
                logger.warning(MessageFormat.format(Messages.WSDL_Reader_0, url.toExternalForm()));
        } catch (PropertyBrokerException e1) {
            // A registration failure is logged and the method carries on, so properties and types
            // are still registered.
            logger.log(Level.WARNING, Messages.WSDL_Reader_2, e1);
        }
        try {
            Property[] pros = holder.getProperties();

            if (pros.length > 0)
                broker.registerProperties(owner, pros);
            else
                logger.warning(MessageFormat.format(Messages.WSDL_Reader_3, url.toExternalForm()));

        } catch (PropertyBrokerException e1) {
            logger.log(Level.WARNING, Messages.WSDL_Reader_3, e1);
        }

        // Types are grouped by namespace; each namespace's list is walked and its types registered
        // one at a time.
        HashMap allTypes = holder.getTypes();
        Iterator ite = allTypes.keySet().iterator();
        while (ite.hasNext()) {
            List types = (List) allTypes.get(ite.next());
            for (Iterator itype = types.iterator(); itype.hasNext();) {
                Type t = (Type) itype.next();
                broker.registerType(t);
            }
        }
    }

    /**
     * Copies the content of the given URL into a temporary local file.
     * 
     * @param finalurl the location to copy from
     * @return the temporary file, or null if the copy failed
     */
    private File copyFiletoLocal(URL finalurl) {
        File file = null;
        FileOutputStream fout = null;
        BufferedInputStream bin = null;
        try {
            // The temporary name uses the pb_ prefix and .wsdl suffix; the caller deletes the file
            // after parsing.
            file = File.createTempFile("pb_", ".wsdl"); //$NON-NLS-1$ //$NON-NLS-2$

            fout = new FileOutputStream(file);
            bin = new BufferedInputStream(finalurl.openStream());
            byte b[] = new byte[1024];
            int count = 0;
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
            while ((count = bin.read(b, 0, b.length)) > -1) {
                fout.write(b, 0, count);
            }
            fout.flush();
            fout.close();
            bin.close();

            return file;
        } catch (IOException e) {
            if (finalurl != null) {
				String trMsg = Messages.bind(Messages.WSDL_Reader_6, finalurl.getPath());
				logger.log(Level.SEVERE, trMsg, e);
			} else {
				String trMsg = Messages.bind(Messages.WSDL_Reader_6, "null URL");
				logger.log(Level.SEVERE, trMsg, e);
			}
            // Both streams are closed quietly and the partial file removed, so a failed copy
            // leaves nothing behind; the null return tells the caller to skip the URL.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ignored) {
                }
            }
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException ignored) {
                }
            }
            if (file != null) {
                file.delete();
            }
            return null;
        }
    }
}
