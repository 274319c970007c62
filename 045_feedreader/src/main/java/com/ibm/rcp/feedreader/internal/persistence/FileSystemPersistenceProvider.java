/*
 * Empty public class with no fields, constructors beyond the default, or methods.
 */
package com.ibm.rcp.feedreader.internal.persistence;

public class FileSystemPersistenceProvider {

}
