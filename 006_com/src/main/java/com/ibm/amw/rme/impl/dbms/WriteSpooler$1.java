/*
 * Declares an empty package-private class that has no fields, constructors or methods of its own.
 */
package com.ibm.amw.rme.impl.dbms;

class WriteSpooler$1 {}
