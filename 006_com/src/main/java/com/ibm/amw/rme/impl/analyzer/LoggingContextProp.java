/*
 * Groups three Vectors of key properties, metrics and categories in package-visible fields; the
 * constructor replaces the empty initial Vectors with the references it is given, without copying
 * them.
 */
package com.ibm.amw.rme.impl.analyzer;

import com.ibm.amw.rme.Copyright;

import java.util.Vector;

class LoggingContextProp {
    
    LoggingContextProp(Vector keyProps, Vector metrics, Vector categories) {
        this.keyPropsVector = keyProps;
        this.metricsVector = metrics;
        this.categoriesVector = categories;
    }

      
  Vector metricsVector = new Vector();
  Vector categoriesVector = new Vector();
  Vector keyPropsVector = new Vector();
  
  private static final String COPYRIGHT = Copyright.str;
}
