package com.sun.directory.wps.config.syncscope;

import com.sun.directory.wps.config.Parameters;

/**
 * One item of an LDAP filter: an attribute, an operator (one of the constants below) and a
 * value. The value is kept as the filter writes it (escapes such as "\2a" included); for
 * SUBSTRING it is the pattern with its "*" wildcards, e.g. "ab*c*" for "(cn=ab*c*)", and for
 * PRESENT it is null.
 */
public class AttributeCondition extends Parameters implements Condition {

    private static final long serialVersionUID = 1L;

    /** Equality, "(attr=value)". */
    public static final String EQUAL = "=";

    /** Presence, "(attr=*)". */
    public static final String PRESENT = "=*";

    /** Substrings, "(attr=ab*c*)". */
    public static final String SUBSTRING = "*=";

    /** Greater or equal, "(attr&gt;=value)". */
    public static final String GREATER_OR_EQUAL = ">=";

    /** Less or equal, "(attr&lt;=value)". */
    public static final String LESS_OR_EQUAL = "<=";

    /** Approximately equal, "(attr~=value)". */
    public static final String APPROX = "~=";

    /**
     * Makes an empty condition (for XMLFileAccessHandler, which reads it back from a file).
     */
    private AttributeCondition() {
    }

    /**
     * @param attribute the attribute name
     * @param operator one of the operator constants of this class
     * @param value the value as the filter writes it (null for PRESENT)
     */
    public AttributeCondition(String attribute, String operator, String value) {
        setParameter("condition.attribute", attribute);
        // The operator is stored as given; nothing here checks that it is one of the constants.
        // SUBSTRING "*=" and PRESENT "=*" differ only in order.
        setParameter("condition.operator", operator);
        // For PRESENT this stores a null value; the value is not unescaped or checked.
        setParameter("condition.value", value);
    }
}
