/*
 * Bridges pluggable annotation engines to the document-annotator interface. The constructor builds
 * the engine list from the "com.ibm.iopes.annotation.engine" extension point. annotate then runs
 * every engine over the same text, asking each one for the engine types behind the requested
 * content types. It maps each returned annotation's engine type back to a content type and wraps
 * the annotations that survive as BridgeAnnotation objects, pooling results from all engines into
 * one array. A null content-type array switches to unrestricted mode, where engines receive null
 * types and content types come from the fixed ContentType registry.
 */
package com.ibm.iopes.annotation.internal;

import com.ibm.iopes.annotation.IAnnotation;
import com.ibm.iopes.annotation.IAnnotationEngine;
import com.ibm.rcp.annotation.DocumentContentAnnotation;
import com.ibm.rcp.annotation.IDocumentAnnotator;
import com.ibm.rcp.content.IContentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * This is the main bridge implementation that actually calls into the engines. It can handle the case of multiple engines
 * with overlapping type systems.
 */
public class BridgeAnnotator implements IDocumentAnnotator {

  /**
   * Filled only in the constructor; engines are called in the order the extension registry
   * returned them.
   */
  private List engines;
  private Logger logger;

  public BridgeAnnotator() {
    engines = new ArrayList();

    logger = Logger.getLogger("BridgeAnnotator");
    // With the level OFF, even the WARNING logged for an engine that fails to load is discarded.
    logger.setLevel(Level.OFF);

    // get the extension point.
    IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.iopes.annotation.engine");

    // for each extension
    IExtension[] extensions = ep.getExtensions();
    for (int i = 0; i < extensions.length; ++i) {
      // only the first configuration element of each extension is used
      IConfigurationElement element = extensions[i].getConfigurationElements()[0];
      logger.log(Level.INFO, Messages.getString("info.BridgeAnnotator.AnnotationBridgeProcessEngine") + element.getAttribute("id"));

      final String ENGINE_ATTR = "class";

      try {
        // Only CoreException is caught, so one extension that cannot be instantiated is skipped
        // and the remaining engines still load.
        engines.add((IAnnotationEngine) element.createExecutableExtension(ENGINE_ATTR));
      } catch (CoreException e) {
        logger.log(Level.WARNING, Messages.getString("warn.BridgeAnnotator.RuntimeExceptionBridgeProcess") + Messages.getString("warn.BridgeAnnotator.extension") + e.getMessage());
      }
    }
  }

  public DocumentContentAnnotation[] annotate(IContentType[] cTypes, String docText) {
    logger.log(Level.INFO, Messages.getString("info.BridgeAnnotator.CalledFromThread") + Thread.currentThread().getName());
    logger.log(Level.FINEST, "Received document text.....\n" + docText + "\n\n");

    // cTypes == null implies wants everything
    long startTime = System.currentTimeMillis();

    Set bridgeAnnotsSet = new HashSet();
    // Keyed by content type id; if two requested types share an id, the later one wins.
    Map ctypesMap = new HashMap();
    if (cTypes != null) {
      for (int i = 0; i < cTypes.length; i++) {
        ctypesMap.put(cTypes[i].getId(), cTypes[i]);
      }
    }

    for (Iterator it = engines.iterator(); it.hasNext();) {
      IAnnotationEngine element = (IAnnotationEngine) it.next();
      Set engineTypes = null;

      // In restricted mode an engine that maps none of the requested types gets an empty set, not
      // null; only unrestricted mode passes null, which asks the engine for all annotations.
      if (cTypes != null) {
        engineTypes = new HashSet();
        for (int i = 0; i < cTypes.length; i++) {
          Set set = element.getEngineTypes(cTypes[i].getId());
          if (set != null) {
            // nulls means nothing to this engine
            engineTypes.addAll(set);
          }
        }
      }
      else {
        logger.log(Level.FINE, "Input content types set is null");
      }

      Set annots = element.annotate(engineTypes, docText);
      // get all annotated text
      for (Iterator it2 = annots.iterator(); it2.hasNext();) {
        IAnnotation annot = (IAnnotation) it2.next();

        String engineType = annot.getEngineType();

        // bridge specific postprocessing and get content type
        String contentTypeId = element.getContentTypeID(engineType);
        logger.log(Level.FINEST, "Engine type = " + engineType + " mapped to " + contentTypeId);
        // A null id means the engine does not handle this engine type, so the annotation is
        // dropped.
        if (contentTypeId == null) {
          continue;
        }

        IContentType ct = null;
        
        // In unrestricted mode only the five ids known to ContentType resolve; in restricted mode
        // only requested ids do. Any other id yields null and the annotation is discarded below.
        if (cTypes == null) {
          // unrestricted mode
          ct = ContentType.getContentType(contentTypeId);
        }
        else {
          // restricted mode
          ct = (IContentType) ctypesMap.get(contentTypeId);
        }

        if (ct != null) {
          BridgeAnnotation bAnnot = new BridgeAnnotation(annot.getAnnotatedText(), annot.getBegin(), annot.getAttributes(), ct);
          logger.log(Level.FINE, bAnnot.toString());
          // The set pools annotations from all engines for this call.
          bridgeAnnotsSet.add(bAnnot);
        }
      }
    }

    // Sized exactly to the set so toArray fills and returns this array rather than allocating a
    // new one.
    DocumentContentAnnotation[] result = new DocumentContentAnnotation[bridgeAnnotsSet.size()];

    long endTime = System.currentTimeMillis();
    logger.log(Level.INFO, Messages.getString("info.BridgeAnnotator.EndToEnd") + (endTime - startTime) + Messages.getString("info.BridgeAnnotator.ms"));

    return (DocumentContentAnnotation[]) bridgeAnnotsSet.toArray(result);
  }

}
