package com.ibm.rcp.jface.launcher;

import java.net.URI;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Implementation of the {@link IURIProvider} interface.
 * 
 * @deprecated The switcher service is no longer supported.
 */
public class URIProvider implements IURIProvider {
  
  /**
   * All three values are set only in the constructor. There are no setters, so the references
   * never change.
   */
  private String title = null;
  private URI uri = null;
  private ImageDescriptor image = null;
  
  /**
   * Trace
   */
  private static final String CLAZZ_NAME = URIProvider.class.getName();
  private static final String PKG = URIProvider.class.getPackage().getName();
  
  private static Logger logger = Logger.getLogger(PKG);
  
  /**
   * Constructor.
   * 
   * @param title The title.
   * @param uri The uri.
   * @param image The image descriptor of the target.
   */
  public URIProvider(String title, URI uri, ImageDescriptor image) {
    String traceMsg = "";
    
    this.title = title;
    this.uri = uri;
    this.image = image;
    
    // Every construction logs a deprecation warning at WARNING level.
    traceMsg = MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), CLAZZ_NAME);
    logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", traceMsg);
  }
  /**
   * {@inheritDoc}
   */
  public ImageDescriptor getImageDescriptor() {
    return image;
  }

  /**
   * {@inheritDoc}
   */
  public String getTitle() {
    return title;
  }

  /**
   * {@inheritDoc}
   */
  public URI getURI() {
    return uri;
  }

}
