package com.ibm.workplace.navigator.notes;

/**
 * A replica of a database, as the mail client's connector library returns the replicas of a
 * database (NotesNativeCalls.getReplicas); the library creates these objects.
 */
public class Replica {
}
