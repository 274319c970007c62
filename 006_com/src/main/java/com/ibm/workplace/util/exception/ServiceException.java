package com.ibm.workplace.util.exception;

/**
 * Thrown by a service when it cannot do what was asked of it.
 */
public class ServiceException extends ProductException {
    static final long serialVersionUID = 1L;

    public ServiceException() {
        super();
    }

    public ServiceException(String msg) {
        super(msg);
    }

    public ServiceException(Object root) {
        super(root);
    }

    public ServiceException(String msg, Object root) {
        super(msg, root);
    }
}
