/*
 * Turns an integer evaluation return code into exactly one of five flags at construction: ok,
 * failed, failing, recovering or retrying. Codes of 65536 and up are read by their multiple of
 * 65536, smaller positive codes by the old 200-wide bands, and zero or negative codes are ok. Only
 * setFailed changes the flags afterwards.
 */
package com.ibm.amw.rme.impl.analyzer;

import com.ibm.amw.rme.Copyright;

/** This class stores the evaluation return code and transforms 
 *  it in state variables. 
 */
class EvalRetCode {

  /** Constructor. Valid RetCode values :
   *    &gt;= (2^16)*2 = 131072   Recovering
   *    &gt;= (2^16)*3 = 196608   Retrying
   *    &gt;= (2^16)*4 = 262144   Failed
   *    &gt;= (2^16)*5 = 327680   Failing
   *
   *  Old return codes (below 2^16) are mapped by (retCode - 1) / 200:
   *    1 failed, 2 failing, 3 retrying, 5 recovering
   *
   * @param retCode
   */
  public EvalRetCode(int retCode) {
    this.retCode = retCode;
    if (retCode > 0) {
        int val; 
        if (retCode >= NEWVALUES_THRESHOLD) {
            // Integer division picks the band: 200000 / 65536 = 3, so 200000 is retrying; 65536 to
            // 131071 give 1 and values from 393216 up give 6 or more, all falling to ok.
            val = retCode / NEWVALUES_THRESHOLD;
            switch (val) {
                case VAL_RECOVERING: recovering = true; break;
                case VAL_RETRYING: retrying = true; break;
                case VAL_FAILED: failed = true; break;
                case VAL_FAILING: failing = true; break;
                default: ok = true; break;
            }
        } else {
            // Subtracting 1 makes each band start at a multiple of 200 plus one: 250 gives 249 /
            // 200 = 1, failed; 1 to 200 give 0 and 801 to 1000 give 4, both ok.
            val = (retCode-1) / OLDFACTOR;
            switch (val) {
                case OLDVAL_RECOVERING: recovering = true; break;
                case OLDVAL_RETRYING: retrying = true; break;
                case OLDVAL_FAILED: failed = true; break;
                case OLDVAL_FAILING: failing = true; break;
                default: ok = true; break;
            }
        }
    } else {
        ok = true;
    }
  }

  public boolean isOk() {
      return ok;
  }
  
  public boolean isFailed() {
    return failed;
  }

  public boolean isFailing() {
    return failing;
  }

  public boolean isRecovering() {
    return recovering;
  }

  public boolean isRetrying() {
    return retrying;
  }

  public int getRetVal() {
    return retCode;
  }
  
  /**
   * Adds failed without clearing the flag set by the constructor, so a recovering code marked
   * failed reports both.
   */
  public void setFailed() {
    failed = true;
  }

//-------------------------------------------------------------------------- MEMBERS
  private boolean ok = false;
  private boolean failed = false;
  private boolean failing = false;
  private boolean recovering = false;
  private boolean retrying = false;
  private int retCode;
  
  private static final int NEWVALUES_THRESHOLD = 65536;
  private static final int OLDFACTOR = 200;                   /** for old return codes */
         
  private static final int VAL_RECOVERING = 2;
  private final static int VAL_RETRYING = 3;
  private final static int VAL_FAILED = 4;
  private static final int VAL_FAILING = 5;
                  
  private static final int OLDVAL_RECOVERING = 5;
  private final static int OLDVAL_RETRYING = 3;
  private final static int OLDVAL_FAILED = 1;
  private static final int OLDVAL_FAILING = 2;

//-------------------------------------------------------------------------- COPYRIGHT
  private static final String COPYRIGHT = Copyright.str;
}
