package com.ibm.rcp.ca.utils.internal.caapi.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * A simple stack class.
 */
public class Stack {
  private static Logger logger = Logger.getLogger(Stack.class.getPackage().getName());

  private static final String CLAZZ = Stack.class.getName();

  /**
   * Holds the elements from bottom (index 0) to top (last index).
   */
  private List stack = new ArrayList(4);
  /**
   * Index of the top element, -1 when empty. It equals size() - 1 as long as the list changes only
   * through push and pop.
   */
  private int top = -1;

  /**
   * Constructor using the default List for the stack (storage).
   */
  public Stack() {
    logger.entering(CLAZZ, "Stack");
    logger.exiting(CLAZZ, "Stack");
  }

  /**
   * Constructor creates a new List of capacity initialCapacity for the stack
   * (storage).
   */
  public Stack(int initialCapacity) {
    logger.entering(CLAZZ, "Stack", new Object[] { String.valueOf(initialCapacity) });
    // A negative capacity makes ArrayList throw IllegalArgumentException.
    stack = new ArrayList(initialCapacity);
    logger.exiting(CLAZZ, "Stack");
  }

  /**
   * Gets the last element of the stack and removes it.
   * 
   * @return the last element of the stack. null if empty
   */
  public Object pop() {
    logger.entering(CLAZZ, "pop");
    // Returns null when empty. Null can also be pushed, so a null result does not prove emptiness;
    // use isEmpty for that.
    if (stack != null && top != -1) {
      Object pop = stack.get(top);
      // Removes by index, then moves top down one.
      stack.remove(top--);
      logger.exiting(CLAZZ, "pop", pop);
      return pop;
    }
    logger.exiting(CLAZZ, "pop", null);
    return null;
  }

  /**
   * Gets the last element of the stack.
   * 
   * @return the last element of the stack. null if empty
   */
  public Object peek() {
    logger.entering(CLAZZ, "peek");
    if (stack != null && top != -1) {
      Object peek = stack.get(top);
      logger.exiting(CLAZZ, "peek", peek);
      return peek;
    }
    logger.exiting(CLAZZ, "peek", null);
    return null;
  }

  /**
   * Non synchronized method placing an element at the end of the stack.
   * 
   * @param o2push Object to be pushed onto the stack
   */
  public void push(Object o2push) {
    logger.entering(CLAZZ, "push", new Object[] { o2push });
    // No bound on size; the list grows as needed.
    stack.add(o2push);
    top++;
    logger.exiting(CLAZZ, "push");
  }

  /**
   * Use with caution since the stack is non-synchronized.
   * 
   * @return true if the stack holds no elements.
   */
  public boolean isEmpty() {
    logger.entering(CLAZZ, "isEmpty");
    boolean bIsEmpty = stack.isEmpty();
    logger.exiting(CLAZZ, "isEmpty", Boolean.valueOf(bIsEmpty));
    return bIsEmpty;
  }

  /**
   * Use with caution since the stack is non-synchronized.
   * 
   * @param o Object to be compared with the elements on the stack.
   * 
   * @return position of the object on the stack, 0 based, 1st element is at
   * position 0. Returns -1 if object was not found on the stack.
   */
  public int indexOf(Object o) {
    logger.entering(CLAZZ, "indexOf", new Object[] { o });
    // Counts from the bottom and compares with equals. After pushing a, b, c, indexOf(c) is 2,
    // which is the top.
    int indexOf = stack.indexOf(o);
    logger.exiting(CLAZZ, "indexOf", String.valueOf(indexOf));
    return indexOf;
  }

  /**
   * @return returns the stack size.
   */
  public int size() {
    logger.exiting(CLAZZ, "size", String.valueOf(stack.size()));
    return stack.size();
  }
}
