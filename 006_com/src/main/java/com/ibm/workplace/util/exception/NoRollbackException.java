package com.ibm.workplace.util.exception;

/**
 * Marker interface for exceptions after which no automatic rollback
 * should be performed.
 */
public interface NoRollbackException
{
}
