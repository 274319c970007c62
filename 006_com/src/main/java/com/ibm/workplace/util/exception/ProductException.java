package com.ibm.workplace.util.exception;

/**
 * The checked exception that product services throw. A lower-level cause is kept as an
 * annotation.
 */
public class ProductException extends AntException {
    static final long serialVersionUID = 1L;

    public ProductException() {
        super();
        addExtraInfo(this);
    }

    public ProductException(String msg) {
        super(msg);
        addExtraInfo(this);
    }

    public ProductException(Object root) {
        super();
        addExtraInfo(this);
        addAnnotation(root);
    }

    public ProductException(String msg, Object root) {
        super(msg);
        addExtraInfo(this);
        addAnnotation(root);
    }

    /**
     * Annotates a new product throwable with the thread it was raised on.
     */
    public static void addExtraInfo(AntThrowable t) {
        t.addAnnotation("Thread: " + Thread.currentThread().getName()); //$NON-NLS-1$
    }
}
