/*
 * Builds an AggregatorSpec from the aggregator section of an RM specification as SAX events
 * arrive. The caller must call init first, then startElement(RMSpec, ...) for the Aggregator
 * element, then the nested start, character and end events. A depth counter picks which element
 * names are accepted at each depth, and an unexpected name sets an error flag that makes every
 * later event a no-op. Text is gathered in one shared buffer, which is cleared when a text-bearing
 * element starts and read, trimmed, when it ends. Vectors collect repeated children until the
 * closing tag turns them into arrays, and closing Aggregator attaches the finished spec to the
 * RMSpec.
 */
package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>AggregatorElementHandler</code> class implements an interface that provides methods
 * to handle XML elements encountered during parsing of RME specifications.
 * This class specializes the handler for parsing the aggregator elements of an RME specification.
 */

class AggregatorElementHandler implements ElementHandler {
    // Members for RM specification
    private RMSpec rmSpec = null;
    /**
     * Created when the Aggregator element starts; every nested spec object is built with
     * aggregatorSpec.new, so it must exist before any deeper element is handled.
     */
    private AggregatorSpec aggregatorSpec = null;
    /**
     * The indication being parsed; set when Indication starts, and at its end added to
     * indSpecVector and reset to null.
     */
    private AggregatorSpec.IndicationSpec indicationSpec = null;
    private AggregatorSpec.ResponseLevelRule resLevelRule = null;
    private AggregatorSpec.AggregationRule aggrRule = null;
    /**
     * The current Response element; created at depth 4, filled with operator, severity and
     * operands at deeper levels, and appended to indResponseVector when Response ends.
     */
    private AggregatorSpec.ResponseLevel resLevel = null;
    // The following vectors are used to temporarily collect data elements
    // encountered during parsing of an RM specification and are easier
    // to use in a vector than an array type structure.
    private Vector indSpecVector = null;
    /**
     * Trimmed Field texts of the current KeyFields element; a new vector is made at each KeyFields
     * start, so fields never carry over between indications.
     */
    private Vector indKeyFieldsVector = null;
    /**
     * ResponseLevel objects of the current ResponseLevel element, turned into an array when that
     * element ends.
     */
    private Vector indResponseVector = null;
    /**
     * Double values of the Bound elements inside one Range; only the first two are used.
     */
    private Vector resLevelBoundVector = null;
    /**
     * Shared text buffer; it is null until init runs, so the delete calls below require init to
     * have been called first.
     */
    private StringBuffer cdata = null;
    /**
     * Nesting depth: 1 after the Aggregator start and raised after each accepted start. endElement
     * lowers it first, so both switches use the same case for the same element; e.g. Field starts
     * in case 3 (level becomes 4), and at its end 4-1=3 again selects case 3.
     */
    private int level = 0;
    private int indSize = 0;
    private int keySize = 0;
    /**
     * Once set, every callback returns at once, so the rest of the section is skipped and
     * rmSpec.aggregatorSpec is never assigned.
     */
    private boolean error = false;
    /**
     * Stays null if the Config lookup throws; every trace call below checks for null first.
     */
    private Serviceability svc = null;
	
    // Component name used in trace output.
    private final String cmp = "AggregatorElementHandler";

		public AggregatorElementHandler() {
				try {
						svc = Config.getInstance().getServiceabilityUtility();
				} catch (Exception exception) {
						// A custom serviceability utility cannot be initialized.
						// The exception is suppressed and processing continues.
						// Trace statements will not be issued.
				}
		}
		
    /* Define the XML tag names to match the tags in the XML document */
    private static final String AGGREGATOR_TAG = "Aggregator";
    /**
     * Names are compared with String.equals, so the document's tags must match these exactly, case
     * included.
     */
    private static final String INDICATION_TAG = "Indication";
    private static final String IND_NAME_ATTR = "name";
    private static final String IND_ENABLED_ATTR = "enabled";
    private static final String CLEARING_POLICY_TAG = "ClearingPolicy";
    private static final String NOTIFICATION_POLICY_TAG = "NotificationPolicy";
    private static final String MSG_INFO_TAG = "MsgInfo";
    private static final String MSG_CATALOG_TAG = "Catalog";
    private static final String MSG_ID_TAG = "MsgId";
    private static final String KEY_FIELDS_TAG = "KeyFields";
    private static final String FIELD_TAG = "Field";
    private static final String RULE_TAG = "Rule";
    private static final String RESPONSE_LEVEL_TAG = "ResponseLevel";
    private static final String PIVOT_FIELD_TAG = "PivotField";
    private static final String RESPONSE_TAG = "Response";
    private static final String RESPONSE_LEVEL_ATTR = "level";
    private static final String OPERATOR_TAG = "Operator";
    private static final String OPERAND_TAG = "Operand";
    private static final String STR_OPERAND_TAG = "StrOperand";
    private static final String NUM_OPERAND_TAG = "NumOperand";
    private static final String RANGE_OPERAND_TAG = "Range";
    private static final String BOUND_TAG = "Bound";
    private static final String SEVERITY_TAG = "Severity";
    private static final String CONSOLIDATION_TAG = "Consolidation";
    private static final String OCCURRENCES_TAG = "Occurrences";
    private static final String MAX_HOLES_TAG = "MaxHoles";
    private static final String COPYRIGHT = Copyright.str ;

    /**
     * Initialize method for initializing internal resources.
     *
     * @param rmId  the RMIdentifier for this connected RM
     */
    public void init (RMIdentifier rmId) {
        // Clears the error flag and depth so one handler can be reused for another specification.
        cdata = new StringBuffer();
        error = false;
        level = 0;
    } /* init(RMIdentifier) */

    /**
     * Processes start elements found in an RM specification.
     *
     * @param rmSpec	the RMSpec instance for this element handler
     * @param name		the name of the element being handled
     * @param attr		the attributes associated with the element being handled
     */
    public void startElement (RMSpec rmSpec, String name, Attributes attr) throws SAXException {
 
        this.rmSpec = rmSpec;
        // The element name is not checked here; each call starts a fresh spec and indication list,
        // and level 1 means the only child accepted next is Indication.
        aggregatorSpec = new AggregatorSpec();
        indSpecVector = new Vector();
        level = 1;
				return;
    }

    /**
     * Processes start elements found in an RM specification.
     *
     * @param name		the name of the element being handled
     * @param attr		the attributes associated with the element being handled
     */
    public void startElement (String name, Attributes attr) throws SAXException {

        // Once the error flag is set, later elements are ignored and nothing further is built.
        if (error) return;

        // Each case lists the names allowed at that depth; a name valid at one depth is rejected
        // at another.
        switch (level) {
        case 1:
            if (name.equals(INDICATION_TAG)) {
                indicationSpec = aggregatorSpec.new IndicationSpec();
                indicationSpec. name = MainHandler.getAttrib(attr, IND_NAME_ATTR);
                // Only the exact value "false" disables the indication; any other value, such as
                // "no" or "False", leaves it enabled.
                if ((MainHandler.getAttrib(attr, IND_ENABLED_ATTR)).equals("false")) {
                    indicationSpec. enabled = false;
                } else {
                    indicationSpec. enabled = true;
                }
            } else {
                // An unexpected element sets the flag instead of throwing, and returning before
                // level++ leaves the depth unchanged.
                error = true;
                return;
            }
            break;
        case 2:
            if (name.equals(KEY_FIELDS_TAG)) {
                indKeyFieldsVector = new Vector();
            } else if (name.equals(CLEARING_POLICY_TAG)) {
                // Clearing here drops whitespace gathered between earlier tags, so only this
                // element's own text is read at its end.
                cdata.delete(0, cdata.length());
            } else if (name.equals(NOTIFICATION_POLICY_TAG)) {
                cdata.delete(0, cdata.length());
            } else if (name.equals(MSG_INFO_TAG) ||
                name.equals(RULE_TAG)) {
                // no attributes in this element, we just ignore it
            } else {
                error = true;
                return;
            }
            break;
        case 3:
            if (name.equals(FIELD_TAG)) {
                cdata.delete(0, cdata.length());
            } else if (name.equals(RESPONSE_LEVEL_TAG)) {
                // A ResponseLevel element creates the rule and a fresh vector for its Response
                // children; isValueBased then reports true for this indication.
                indicationSpec. resLevRule = aggregatorSpec. new ResponseLevelRule();
                indResponseVector = new Vector();
            } else if (name.equals(CONSOLIDATION_TAG)) {
                // A new AggregationRule starts with occurrences and holes at 0, so an omitted
                // Occurrences or MaxHoles element leaves 0.
                indicationSpec. aggrRule = aggregatorSpec. new AggregationRule();
            } else if (name.equals(MSG_CATALOG_TAG) ||
                name.equals(MSG_ID_TAG)) {
                cdata.delete(0, cdata.length());
            } else {
                error = true;
                return;
            }
            break;
        case 4:
            if (name.equals(PIVOT_FIELD_TAG)) {
                cdata.delete(0, cdata.length());
            } else if (name.equals(RESPONSE_TAG)) {
                resLevel = aggregatorSpec. new ResponseLevel();
                // The level attribute is stored as text, without checking or conversion.
                resLevel.level = MainHandler.getAttrib(attr, RESPONSE_LEVEL_ATTR);
            } else if (name.equals(OCCURRENCES_TAG)) {
                cdata.delete(0, cdata.length());
            } else if (name.equals(MAX_HOLES_TAG)) {
                cdata.delete(0, cdata.length());
            } else if (name.equals(SEVERITY_TAG)) {
                cdata.delete(0, cdata.length());
            } else {
                error = true;
                return;
            }
            break;
        case 5:
            if (name.equals(OPERATOR_TAG)) {
                cdata.delete(0, cdata.length());
            } else if (name.equals(OPERAND_TAG)) {
                // no attributes in this element, we just ignore it
            } else if (name.equals(SEVERITY_TAG)) {
                cdata.delete(0, cdata.length());
            } else {
                error = true;
                return;
            }
            break;
        case 6:
            if (name.equals(NUM_OPERAND_TAG)) {
                // A single numeric operand gets a one-slot array, which is filled when the element
                // ends.
                resLevel.numOperands = new double[1];
                cdata.delete(0, cdata.length());
            } else if (name.equals(STR_OPERAND_TAG)) {
                resLevel.strOperands = new String[1];
                cdata.delete(0, cdata.length());
            } else if (name.equals(RANGE_OPERAND_TAG)) {
                resLevelBoundVector = new Vector();
                // A Range always yields exactly two numeric operands, taken from the collected
                // Bound values at its end.
                resLevel.numOperands = new double[2];
            } else {
                error = true;
                return;
            }
            break;
        case 7:
            if (name.equals(BOUND_TAG)) {
                cdata.delete(0, cdata.length());
            } else {
                error = true;
                return;
            }
            break;
        // Depth 0 means an element started after Aggregator had already closed.
        case 0:
            error = true;
            return;
        default:
            // Reached only at depth 8 or more, i.e. an element nested inside Bound; this throws
            // instead of setting the flag.
            throw new SAXException("startElement: Invalid level for element " + name);
        }
        // The depth is raised only for accepted elements, keeping it aligned with endElement.
        level++;
    }

    /**
     * Processes end elements found in an RM specification.
     *
     * @param name		the name of the element being handled
     */
    public void endElement (String name) throws SAXException {

        String methodName = "endElement";
        int i;
        if (error) return;

        // Lowering the depth first makes the case value equal the depth the element had when it
        // started.
        level--;
        switch (level) {
        case 0:
            if (name.equals(AGGREGATOR_TAG)) {
                indSize = indSpecVector.size();
                // With no Indication elements indicationSpecs stays null, which
                // getNumOfIndications reports as 0.
                if (indSize > 0) {
                    aggregatorSpec. indicationSpecs = new AggregatorSpec.IndicationSpec[indSize];
                    for (i=0; i<indSize; i++) {
                        aggregatorSpec. indicationSpecs[i] = (AggregatorSpec.IndicationSpec)indSpecVector.elementAt(i);
                    }
                }
                // The spec is published only here, after a clean close of Aggregator.
                rmSpec.aggregatorSpec = aggregatorSpec;
            } else {
                error = true;
                return;
            }
            break;					
        case 1:
            if (name.equals(INDICATION_TAG)) {
                indSpecVector.addElement(indicationSpec);
                indicationSpec = null;
            } else {
                error = true;
                return;
            }
            break;					
        case 2:
            if (name.equals(KEY_FIELDS_TAG)) {
                keySize = indKeyFieldsVector.size();
                // An empty KeyFields element gives a zero-length array, while an indication
                // without KeyFields keeps null.
                indicationSpec.keyFields = new String[keySize];
                for (i=0; i<keySize; i++) {
                    indicationSpec. keyFields[i] = (String)indKeyFieldsVector.elementAt(i);
                }
            } else if (name.equals(MSG_INFO_TAG)) {
            } else if (name.equals(CLEARING_POLICY_TAG)) {
                indicationSpec.clearEvent = cdata.toString().trim();
                cdata.delete(0, cdata.length());
            } else if (name.equals(NOTIFICATION_POLICY_TAG)) {
                indicationSpec.eventPolicy = cdata.toString().trim();
                cdata.delete(0, cdata.length());
            } else if (name.equals(RULE_TAG)) {
            } else {
                error = true;
                return;
            }
            break;					
        case 3:
            if (name.equals(FIELD_TAG)) {
                // Each Field adds one trimmed entry, in document order; duplicates are kept.
                indKeyFieldsVector.addElement(cdata.toString().trim());
                cdata.delete(0, cdata.length());
            } else if (name.equals(RESPONSE_LEVEL_TAG)) {
                // Response levels keep their document order.
                indicationSpec.resLevRule.resLevels = 
                    (AggregatorSpec.ResponseLevel[])(indResponseVector.toArray(
                        new AggregatorSpec.ResponseLevel[indResponseVector.size()]));
            } else if (name.equals(CONSOLIDATION_TAG)) {
            } else if (name.equals(MSG_CATALOG_TAG)) {
                indicationSpec.msgCatalog = cdata.toString().trim();
                cdata.delete(0, cdata.length());
            } else if (name.equals(MSG_ID_TAG)) {
                indicationSpec.msgId = cdata.toString().trim();
                cdata.delete(0, cdata.length());
            } else {
                error = true;
                return;
            }
            break;					
        case 4:
            if (name.equals(PIVOT_FIELD_TAG)) {
                indicationSpec.resLevRule.pivotField = cdata.toString().trim();
                cdata.delete(0, cdata.length());
            } else if (name.equals(RESPONSE_TAG)) {
                indResponseVector.addElement(resLevel);
            } else if (name.equals(OCCURRENCES_TAG)) {
                try {
                    // Empty or non-integer text, e.g. "3x", makes parseInt throw; this is traced
                    // when possible and rethrown as a SAXException, which ends parsing instead of
                    // setting the error flag.
                    indicationSpec.aggrRule.occurrences = Integer.parseInt(cdata.toString().trim());
                } catch (Exception e) {
                    if (svc != null) svc.traceException(cmp, methodName, "Occurrences", e);
                    throw new SAXException ("Invalid occurrences value", e);
                }
                cdata.delete(0, cdata.length());
            } else if (name.equals(MAX_HOLES_TAG)) {
                try {
                    // Parsed and rethrown in the same way as Occurrences.
                    indicationSpec.aggrRule.holes = Integer.parseInt(cdata.toString().trim());
                } catch (Exception e) {
                    if (svc != null) svc.traceException(cmp, methodName, "MaxHoles", e);
                    throw new SAXException ("Invalid max holes value", e);
                }
                cdata.delete(0, cdata.length());
            } else if (name.equals(SEVERITY_TAG)) {
                indicationSpec.aggrRule.severity = cdata.toString().trim();
                cdata.delete(0, cdata.length());
            } else {
                error = true;
                return;
            }
            break;					
        case 5:
            if (name.equals(OPERATOR_TAG)) {
                resLevel.operator = cdata.toString().trim();
                cdata.delete(0, cdata.length());
            } else if (name.equals(OPERAND_TAG)) {
                // we ignore this element
            } else if (name.equals(SEVERITY_TAG)) {
                // This Severity belongs to the current Response, not to the Consolidation rule.
                resLevel.severity = cdata.toString().trim();
                cdata.delete(0, cdata.length());
            } else {
                error = true;
                return;
            }
            break;					
        case 6:
            if (name.equals(NUM_OPERAND_TAG)) {
                try {
                    // Trimming lets " 2.5 " parse as 2.5; text that cannot be parsed is wrapped in
                    // a SAXException.
                    resLevel.numOperands[0] = Double.parseDouble(cdata.toString().trim());
                } catch (Exception e) {
                    if (svc != null) svc.traceException(cmp, methodName, "NumOperand", e);
                    throw new SAXException ("Invalid numeric operand value", e);
                }
                cdata.delete(0, cdata.length());
            } else if (name.equals(STR_OPERAND_TAG)) {
                resLevel.strOperands[0] = cdata.toString().trim();
                cdata.delete(0, cdata.length());
            } else if (name.equals(RANGE_OPERAND_TAG)) {
                // At least two Bound values are required; any beyond two are ignored, e.g. bounds
                // 10, 20, 30 give operands {10.0, 20.0}.
                if (resLevelBoundVector.size() < 2) {
                    throw new SAXException ("Invalid range operand value");
                }
                for (i=0; i<2; i++) {
                    resLevel.numOperands[i] = ((Double)resLevelBoundVector.elementAt(i)). doubleValue();
                }
            } else {
                error = true;
                return;
            }
            break;					
        case 7:
            if (name.equals(BOUND_TAG)) {
                try {
                    // The Double(String) constructor parses the text, and a NumberFormatException
                    // is wrapped like the other numeric errors.
                    resLevelBoundVector.addElement(new Double(cdata.toString().trim()));
                } catch (Exception e) {
                    if (svc != null) svc.traceException(cmp, methodName, "Bound", e);
                    throw new SAXException ("Invalid bound operand value", e);
                }
                cdata.delete(0, cdata.length());
            } else {
                error = true;
                return;
            }
            break;					
        default:
            // A depth outside 0 to 7 here comes from an end event with no matching accepted start,
            // e.g. one more end after Aggregator closed.
            throw new SAXException("endElement: Invalid level for element " + name);
        }
    }

    /**
     * Processes character data.
     *
     * @param ch    a character array representation of the character data 
     * @param start the start of the character data
     * @param length a character count
     */
    public void character (char[] ch, int start, int length) throws SAXException {

        if (error) return;

        if (!error) {
            // SAX may split one element's text across several calls, so text is appended and read
            // only at the element's end.
            cdata.append(ch, start, length);
        }
    }
}
