/*
 * Defines a fixed set of error identifiers as shared constants: the private constructor is the
 * only way to create one, and each constant registers itself under its name in a static map while
 * the class initializes. The name is also the message key that WPSyncException uses as its message
 * and looks up in the logging resource bundle. On deserialization, readResolve replaces the
 * incoming copy with the registered constant, so comparing IDs with == still works after they pass
 * through a stream.
 */
package com.sun.directory.wps.error;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Identifies an error. The name of each constant is the key of its message in the
 * logging resource bundle; a name ending in <code>_N</code> takes N message arguments.
 */
public final class ErrorID implements Serializable {

    /**
     * Kept fixed so the serial form stays stable; only m_name is written to the stream, because
     * s_all is static.
     */
    private static final long serialVersionUID = 1L;

    /** Every constant by name, so that a deserialized ID resolves to its constant. */
    private static final Map s_all = new HashMap();

    /**
     * Each constant's field name must equal the string passed in, because that string is both the
     * bundle key and the map key that readResolve uses. A trailing _N gives the number of
     * MessageFormat arguments, so SYSMGR_START_PARTIALLY_SUCCESSFUL_2 expects {0} and {1}, passed
     * through WPSyncException(ErrorID, Object[]).
     */
    public static final ErrorID CROM_FACADE_EXCEPTION = new ErrorID("CROM_FACADE_EXCEPTION");
    public static final ErrorID CROM_NOT_CONNECTED = new ErrorID("CROM_NOT_CONNECTED");
    public static final ErrorID REG_NO_ACTIVE_CONFIGURATION = new ErrorID("REG_NO_ACTIVE_CONFIGURATION");
    public static final ErrorID SYSMGR_NO_CONNECTORS_ARE_INSTALLED = new ErrorID("SYSMGR_NO_CONNECTORS_ARE_INSTALLED");
    public static final ErrorID SYSMGR_RESULT_CONNECTOR_REQUIRES_USER_LINKING = new ErrorID("SYSMGR_RESULT_CONNECTOR_REQUIRES_USER_LINKING");
    public static final ErrorID SYSMGR_START_PARTIALLY_SUCCESSFUL_2 = new ErrorID("SYSMGR_START_PARTIALLY_SUCCESSFUL_2");
    public static final ErrorID SYSMGR_STOP_PARTIALLY_SUCCESSFUL_2 = new ErrorID("SYSMGR_STOP_PARTIALLY_SUCCESSFUL_2");
    public static final ErrorID SYSMGR_USER_LINKING_CANCELED_BY_USER_1 = new ErrorID("SYSMGR_USER_LINKING_CANCELED_BY_USER_1");
    public static final ErrorID SYSMGR_USER_LINKING_CANCEL_FAILED_REFRESH_ID_NOT_FOUND_1 = new ErrorID("SYSMGR_USER_LINKING_CANCEL_FAILED_REFRESH_ID_NOT_FOUND_1");
    public static final ErrorID SYSMGR_USER_LINKING_FAILED_ALREADY_ACTIVE_OPERATION = new ErrorID("SYSMGR_USER_LINKING_FAILED_ALREADY_ACTIVE_OPERATION");
    public static final ErrorID SYSMGR_USER_LINKING_FAILED_CONNECTOR_NOT_READY_1 = new ErrorID("SYSMGR_USER_LINKING_FAILED_CONNECTOR_NOT_READY_1");
    public static final ErrorID SYSMGR_USER_LINKING_FAILED_CONNECTOR_RESET_2 = new ErrorID("SYSMGR_USER_LINKING_FAILED_CONNECTOR_RESET_2");
    public static final ErrorID SYSMGR_USER_LINKING_FAILED_DESTINATION_CONFIG_FAILED_1 = new ErrorID("SYSMGR_USER_LINKING_FAILED_DESTINATION_CONFIG_FAILED_1");
    public static final ErrorID SYSMGR_USER_LINKING_FAILED_DUE_TO_REGISTRY_ERROR_2 = new ErrorID("SYSMGR_USER_LINKING_FAILED_DUE_TO_REGISTRY_ERROR_2");
    public static final ErrorID SYSMGR_USER_LINKING_FAILED_INVALID_SUL_1 = new ErrorID("SYSMGR_USER_LINKING_FAILED_INVALID_SUL_1");
    public static final ErrorID SYSMGR_USER_LINKING_FAILED_REFRESH_OPERATION_ID_CONFLICT_1 = new ErrorID("SYSMGR_USER_LINKING_FAILED_REFRESH_OPERATION_ID_CONFLICT_1");
    public static final ErrorID SYSMGR_USER_LINKING_FAILED_SOURCE_CONFIG_FAILED_1 = new ErrorID("SYSMGR_USER_LINKING_FAILED_SOURCE_CONFIG_FAILED_1");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_AD_CREATION_EXPRESSION_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_AD_CREATION_EXPRESSION_1");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_ATTR_DESC_MISSING_NAME_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_ATTR_DESC_MISSING_NAME_1");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_ATTR_MAP_MISMATCH_4 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_ATTR_MAP_MISMATCH_4");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_ATTR_MAP_MISSING_ATTR_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_ATTR_MAP_MISSING_ATTR_1");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_ATTR_MAP_REPEATED_4 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_ATTR_MAP_REPEATED_4");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_DELETES_WITH_NT_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_DELETES_WITH_NT_1");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_DS_CREATION_EXPRESSION_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_DS_CREATION_EXPRESSION_1");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_FILTER_WITH_NT_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_FILTER_WITH_NT_1");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_INVALID_ATTRIBUTE_3 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_INVALID_ATTRIBUTE_3");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_INVALID_FILTER_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_INVALID_FILTER_1");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_INVALID_SUL_2 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_INVALID_SUL_2");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_NO_ADAPTERS_FOUND_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_NO_ADAPTERS_FOUND_1");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_NO_MATCHING_CRITERIA_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_NO_MATCHING_CRITERIA_1");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_NO_MATCHING_CRITERIA_ATTRS_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_NO_MATCHING_CRITERIA_ATTRS_1");
    /**
     * An ID without a numeric suffix takes no arguments; WPSyncException(ErrorID) passes an empty
     * array, so the bundle text is returned without running MessageFormat.
     */
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_NO_OPERATION_LIST = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_NO_OPERATION_LIST");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_NO_SUL = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_NO_SUL");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_PASSWORD_RESET_NOT_NT_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_PASSWORD_RESET_NOT_NT_1");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_PASSWORD_RESET_ONLY_TO_DS = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_PASSWORD_RESET_ONLY_TO_DS");
    public static final ErrorID SYSMGR_USER_LINKING_VALIDATION_SUL_REPEATED_1 = new ErrorID("SYSMGR_USER_LINKING_VALIDATION_SUL_REPEATED_1");

    /** The name of this error, which is also its message key. */
    private final String m_name;

    /**
     * Being private means no other code can call new ErrorID, so the constants above are the only
     * instances built here.
     */
    private ErrorID(String name) {
        m_name = name;
        // This works only because s_all is declared above the constants: static initializers run
        // in textual order, so a map moved below them would still be null here and class
        // initialization would fail. A repeated name would overwrite the earlier entry, and
        // readResolve would then return the later constant.
        s_all.put(name, this);
    }

    /**
     * @return the message key of this error
     */
    public String getKey() {
        // The same string as toString; WPSyncException passes it to its superclass as the plain
        // message.
        return m_name;
    }

    public String toString() {
        return m_name;
    }

    /**
     * Java serialization calls this after an ErrorID is read, so a stream holding
     * CROM_NOT_CONNECTED resolves to the CROM_NOT_CONNECTED constant itself.
     */
    private Object readResolve() throws ObjectStreamException {
        Object id = s_all.get(m_name);
        // A name with no registered constant keeps the deserialized object, which is then equal to
        // no constant under ==, since equals is not overridden.
        return id != null ? id : this;
    }
}
