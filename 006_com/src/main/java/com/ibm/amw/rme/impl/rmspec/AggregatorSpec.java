package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;

/**
 * The <code>AggregatorSpec</code> class contains the representation of the information
 * present in an aggregator specification in an RM specification file.<br>
 * It contains several member classes corresponding to the constructs in an aggregator specification.
 */
public class AggregatorSpec {
	
    /**
     * An array of IndicationSpec instances is used to represent the aggregator
     * specification of an Resource Manager.
     */
    IndicationSpec[] indicationSpecs = null;

    /**
     * Creates an AggregatorSpec instance.
     */
    AggregatorSpec() {
    }

    public int getNumOfIndications() {
        if (indicationSpecs != null) {
            return indicationSpecs.length;
        } else {
            return 0;
        }
    }

    /**
     * Provides the name of an indication.
     *
     * @param index the 0-based index of the indication
     *
     * @return the name of the indication
     */
    public String getIndicationName(int index) {
        // Index-based accessors take 0 to getNumOfIndications()-1 and read indicationSpecs
        // directly, so an index outside that range throws ArrayIndexOutOfBoundsException. String
        // results are new String objects.
        return new String(indicationSpecs[index].name);
    }

    public boolean isIndicationEnabled(int index) {
        return indicationSpecs[index].enabled;
    }

    /**
     * True when the indication had a Consolidation element. getOccurrences, getHoles and
     * getSeverity read aggrRule, so this must be true before calling them.
     */
    public boolean isTimeBased(int index) {
        if (indicationSpecs[index].aggrRule != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the indication had a ResponseLevel element. The pivot field and response-level
     * accessors read resLevRule, so this must be true before calling them. An indication can be
     * both time-based and value-based.
     */
    public boolean isValueBased(int index) {

        if (indicationSpecs[index].resLevRule != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Provides the clearing policy of an indication.
     *
     * @param index the 0-based index of the indication
     *
     * @return the clearing policy of the indication
     */
    public String getClearEventType(int index) {
        return new String(indicationSpecs[index].clearEvent);
    }

    /**
     * Provides the notification policy of an indication.
     *
     * @param index the 0-based index of the indication
     *
     * @return the notification policy of the indication
     */
    public String getEventPolicy(int index) {
        return new String(indicationSpecs[index].eventPolicy);
    }

    /**
     * Provides the message catalog of an indication.
     *
     * @param index the 0-based index of the indication
     *
     * @return the message catalog of the indication
     */
    public String getMsgCatalog(int index) {
        // Returns null when MsgInfo had no Catalog child.
        if (indicationSpecs[index].msgCatalog != null) {
            return new String(indicationSpecs[index].msgCatalog);
        } else {
            return null;
        }
    }

    /**
     * Provides the message ID of an indication.
     *
     * @param index the 0-based index of the indication
     *
     * @return the message ID of the indication
     */
    public String getMsgId(int index) {
        // Returns null when MsgInfo had no MsgId child.
        if (indicationSpecs[index].msgId != null) {
            return new String(indicationSpecs[index].msgId);
        } else {
            return null;
        }
    }

    /**
     * Provides the key field(s) of an indication.
     *
     * @param index the 0-based index of the indication
     *
     * @return an array of the key field(s). This is null if no key fields have been specified
     *         in the indication's specification
     */
    public String[] getKeyFields(int index) {
        int size;
        String[] keyField = null;
        // Null when KeyFields was absent, and an empty array when KeyFields had no Field children.
        // The array and its strings are new objects, so changing them leaves the stored key fields
        // as they were.
        if (indicationSpecs[index].keyFields != null) {
            size = indicationSpecs[index].keyFields.length;
            keyField = new String[size];	
            for (int i = 0; i < size; i++) {
                keyField[i] = new String(indicationSpecs[index].keyFields[i]);
            }
            return keyField;
        } else {
            return keyField;
        }
    }

    /**
     * Provides the occurrences consolidation value of an indication.
     *
     * @param index the 0-based index of the indication
     *
     * @return the occurrences consolidation  value of the indication. A value of 0 is
     *         returned if the value was not specified in the indication specifications
     */
    public int getOccurrences(int index) {
        // The 0 default covers a Consolidation without an Occurrences child. It comes from the
        // AggregationRule constructor.
        return indicationSpecs[index].aggrRule.occurrences;
    }

    /**
     * Provides the holes consolidation value of an indication.
     *
     * @param index the 0-based index of the indication
     *
     * @return the holes consolidation value of the indication. A value of 0 is
     *         returned if the value was not specified in the indication specifications
     */
    public int getHoles(int index) {
        // The 0 default covers a Consolidation without a MaxHoles child.
        return indicationSpecs[index].aggrRule.holes;
    }

    /**
     * Provides the severity value to be used in aggregation.
     *
     * @param index the 0-based index of the indication
     *
     * @return the severity value to be used in aggregation
     */
    public String getSeverity(int index) {
        if (indicationSpecs[index].aggrRule.severity != null) {
            return new String(indicationSpecs[index].aggrRule.severity);
        } else {
            return null;
        }
    }

    /**
     * Provides the pivot field used in the aggregation rules of an indication.
     *
     * @param index the 0-based index of the indication
     *
     * @return the pivot field used in the aggregation rules of an indication
     */
    public String getPivotField(int index) {
        return new String(indicationSpecs[index].resLevRule.pivotField);
    }

    /**
     * Returns the number of possible response levels
     *
     * @param index the 0-based index of the indication
     *
     * @return the number of possible response levels that have been defined
     */
    public int getNumOfResponseLevels(int index) {
        // 0 when the ResponseLevel element had no Response children.
        return indicationSpecs[index].resLevRule.resLevels.length;
    }

    /**
     * Returns the level associated with a specific response level
     *
     * @param index the 0-based index of the indication
     * @param resLevelIndex the 0-based index of the response level
     *
     * @return the level associated with the response level
     */
    public String getLevel(int index, int resLevelIndex) {
        return new String(indicationSpecs[index].resLevRule.resLevels[resLevelIndex].level);
    }

    /**
     * Returns the operator associated with a specific response level
     *
     * @param index the 0-based index of the indication
     * @param resLevelIndex the 0-based index of the response level
     *
     * @return the operator associated with the response level, or
     *         null if an operator has not been defined for this
     *         response level
     */
    public String getOperator(int index, int resLevelIndex) {
        // Null when the Response had no Operator child.
        if (indicationSpecs[index].resLevRule.resLevels[resLevelIndex].operator != null) {
            return new String(indicationSpecs[index].resLevRule.resLevels[resLevelIndex].operator);
        } else {
            return null;
        }
    }

    /**
     * Returns the severity associated with a specific response level
     *
     * @param index the 0-based index of the indication
     * @param resLevelIndex the 0-based index of the response level
     *
     * @return the severity associated with the response level
     */
    public String getLevelSeverity(int index, int resLevelIndex) {
        return new String(indicationSpecs[index].resLevRule.resLevels[resLevelIndex].severity);
    }

    /**
     * Returns the string operands(s) associated with a specific response level
     *
     * @param index the 0-based index of the indication
     * @param resLevelIndex the 0-based index of the response level
     *
     * @return an array of string operands associated with the response level,
     *         or null if no string operands are defined
     */
    public String[] getStrOperands(int index, int resLevelIndex) {
        String[] strThr = null;
        // A NumOperand or Range response leaves strOperands null, so this returns null for it. A
        // StrOperand gives a one-element array.
        if (indicationSpecs[index].resLevRule.resLevels[resLevelIndex].strOperands != null) {
            int size = indicationSpecs[index].resLevRule.resLevels[resLevelIndex].strOperands.length;
            strThr = new String[size];	
            for (int i = 0; i < size; i++) {
                strThr[i] = new String(indicationSpecs[index].resLevRule.resLevels[resLevelIndex].strOperands[i]);
            }
            return strThr;
        } else { 
            return strThr;
        }
    }

    /**
     * Returns the numeric operands(s) associated with a specific response level
     *
     * @param index the 0-based index of the indication
     * @param resLevelIndex the 0-based index of the response level
     *
     * @return an array of numeric operands associated with the response level,
     *         or null if no numeric operands are defined
     */
    public double[] getNumOperands(int index, int resLevelIndex) {
        // Returns the stored array itself, not a copy, so changes made by the caller show in later
        // calls. It has one element for NumOperand and two for Range, in Bound order.
        if (indicationSpecs[index].resLevRule.resLevels[resLevelIndex].numOperands != null) {
            return indicationSpecs[index].resLevRule.resLevels[resLevelIndex].numOperands;
        } else {
            return null;
        }
    }

    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        // Prints "null" when there are no indications, otherwise a bracketed list of each
        // IndicationSpec.toString().
        strBuf.append(indicationSpecs == null ?
            null : java.util.Arrays.asList(indicationSpecs));
        return strBuf.toString();
    }


    /**
     * The <code>AggregatorSpec.IndicationSpec</code> class contains the representation of 
     * information corresponding to an indication as listed in an RM specification file.
     */
    class IndicationSpec {

        /**
         * The parsing handler fills these fields while reading the Indication element and its
         * children. Each field stays at its default until its element is seen.
         */
        String name = null;
        boolean enabled = false;
        String clearEvent = null;
        String eventPolicy = null;
        String msgCatalog = null;
        String msgId = null;
        String[] keyFields = null;
        /**
         * aggrRule is set when Consolidation was present, and resLevRule when ResponseLevel was
         * present.
         */
        AggregationRule aggrRule = null;
        ResponseLevelRule resLevRule = null;

        /**
         * Creates the IndicationSpec object.
         */
        IndicationSpec() {
            // nothing to do
        }

        AggregationRule getAggrRule() {
            return aggrRule;
        }

        String getClearEvent() {
            return clearEvent;
        }

        boolean isEnabled() {
            return enabled;
        }

        String getEventPolicy() {
            return eventPolicy;
        }

        String[] getKeyFields() {
            return keyFields;
        }

        String getMsgCatalog() {
            return msgCatalog;
        }

        String getMsgId() {
            return msgId;
        }

        String getName() {
            return name;
        }

        ResponseLevelRule getResLevRule() {
            return resLevRule;
        }

        public String toString() {
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("name: " + this.name + ", ");
            strBuf.append("enabled: " + this.enabled + ", ");
            strBuf.append("clearEvent: " + this.clearEvent + ", ");
            strBuf.append("eventPolicy: " + this.eventPolicy + ", ");
            strBuf.append("msgCatalog: " + this.msgCatalog + ", ");
            strBuf.append("msgId: " + this.msgId + ", ");
            strBuf.append("keyFields: " +
                (this.keyFields == null ?
                    null : java.util.Arrays.asList(this.keyFields)) + ", ");
            strBuf.append("Rule {");
            strBuf.append("Consolidation: " + this.aggrRule + ", ");
            strBuf.append("ResponseLevel: " + this.resLevRule + "}");
            return strBuf.toString();
        }
    }	


    /**
     * The <code>AggregatorSpec.AggregationRule</code> class contains the representation of 
     * information corresponding to an aggregation rule for an indication in an RM specification file.
     */
    class AggregationRule {

        int occurrences;
        int holes;
        String severity;

        /**
         * Creates the AggregationRule object.
         */
        AggregationRule() {
            // These are the values left when Occurrences, MaxHoles or Severity are absent from a
            // Consolidation.
            occurrences = 0;
            holes = 0;
            severity = null;
        }

        int getHoles() {
            return this.holes;
        }

        int getOccurrences() {
            return this.occurrences;
        }

        String getSeverity() {
            return this.severity;
        }

        public String toString() {
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("occurrences: " + this.occurrences + ", ");
            strBuf.append("holes: " + this.holes + ", ");
            strBuf.append("severity: " + this.severity + ", ");
            return strBuf.toString();
        }
    }


    /**
     * The <code>AggregatorSpec.ResponseLevelRule</code> class contains the representation of 
     * information corresponding to response levels associated with an indication as listed in an
     * RM specification file.
     */
    class ResponseLevelRule {

        String pivotField;
        /**
         * Assigned only when the ResponseLevel element ends, so it is null while its Response
         * children are still being parsed.
         */
        ResponseLevel[] resLevels;

        /**
         * Creates the ResponseLevelRule object.
         */
        ResponseLevelRule() {
            this.pivotField = null;
            this.resLevels = null;
        }

        /**
         * Creates the ResponseLevelRule object with an assigned pivot field.
         *
         * @param pivot the pivot field.
         */
        ResponseLevelRule(String pivot) {
            this.pivotField = pivot;
            this.resLevels = null;
        }

        String getPivotField() {
            return this.pivotField;
        }

        ResponseLevel[] getResLevels() {
            return this.resLevels;
        }	

        public String toString() {	
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("pivotField: " + this.pivotField + ", ");
            strBuf.append("resLevels: " +	(this.resLevels == null ?
                null : java.util.Arrays.asList(this.resLevels)));
            return strBuf.toString();
        }
    }


    /**
     * The <code>AggregatorSpec.ResponseLevel</code> class contains the representation of 
     * information corresponding to a response level as listed in an RM specification file.
     */
    class ResponseLevel {

        String level = null;
        String severity = null;
        String operator = null;
        String[] strOperands = null;
        /**
         * Length 1 for NumOperand and 2 for Range.
         */
        double[] numOperands = null;

        String getLevel() {
            return this.level;
        }	

        String getOperator() {
            return this.operator;
        }	

        String getSeverity() {
            return this.severity;
        }	

        String[] getstrOperands() {
            return this.strOperands;
        }	

        double[] getnumOperands() {
            return this.numOperands;
        }	

        public String toString() {
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("level: " + this.level + ", ");
            strBuf.append("severity: " + this.severity + ", ");
            strBuf.append("operator: " + this.operator + ", ");
            strBuf.append("strOperands: " +
                (this.strOperands == null ?
                    null : java.util.Arrays.asList(this.strOperands)) + ", ");
            // Numbers are joined by ", ", so a Range with bounds 1 and 5 prints [1.0, 5.0].
            strBuf.append("numOperands: [");
            if (this.numOperands != null) {
                for (int i = 0; i < this.numOperands.length; i++) {
                    strBuf.append(this.numOperands[i]);
                    if (i < this.numOperands.length - 1) {
                        strBuf.append(", ");
                    }
                }
            }
            strBuf.append("]");
            return strBuf.toString();
        }
    }

    private static final String COPYRIGHT = Copyright.str ;
}
