/*
 * Unchecked product exception; each constructor passes the new instance to
 * ProductException.addExtraInfo.
 */
package com.ibm.workplace.util.exception;

public class ProductRuntimeException extends AntRuntimeException {
	static final long serialVersionUID = -4418436077774587670L;

    public ProductRuntimeException() {
        super();
        ProductException.addExtraInfo(this);
    }

    public ProductRuntimeException(String msg) {
        super(msg);
        ProductException.addExtraInfo(this);
    }

    /**
     * The root object is added as an annotation after addExtraInfo has run, so it comes after
     * anything that call added.
     */
    public ProductRuntimeException(Object root) {
        super();
        ProductException.addExtraInfo(this);
        addAnnotation(root);
    }

    public ProductRuntimeException(String msg, Object root) {
        super(msg);
        ProductException.addExtraInfo(this);
        addAnnotation(root);
    }

}
