package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.error.ErrorID;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The final result of a console request: success when it carries no error code, otherwise the
 * error and the arguments of its message.
 */
public class ConsoleConnectorRequestResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The error, or null on success. */
    private ErrorID m_errorCode = null;

    /** The arguments of the error's message, or null. */
    private Object[] m_errorMessageArgs = null;

    /**
     * Creates a successful result.
     */
    public ConsoleConnectorRequestResult() {
    }

    /**
     * @param errorCode the error, or null on success
     * @param errorMessageArgs the arguments of the error's message, or null
     */
    public ConsoleConnectorRequestResult(ErrorID errorCode, Object[] errorMessageArgs) {
        // Success is decided by errorCode alone. Arguments given with a null code still mean
        // success.
        m_errorCode = errorCode;
        // The array is kept as passed, not copied.
        m_errorMessageArgs = errorMessageArgs;
    }

    /**
     * @return the error, or null if the request succeeded
     */
    public ErrorID getErrorCode() {
        return m_errorCode;
    }

    /**
     * @param errorCode the error, or null on success
     */
    public void setErrorCode(ErrorID errorCode) {
        m_errorCode = errorCode;
    }

    /**
     * @return the arguments of the error's message, or null
     */
    public Object[] getErrorMessageArgs() {
        return m_errorMessageArgs;
    }

    /**
     * @param errorMessageArgs the arguments of the error's message
     */
    public void setErrorMessageArgs(Object[] errorMessageArgs) {
        m_errorMessageArgs = errorMessageArgs;
    }

    /**
     * @return the error and its arguments
     */
    public String toString() {
        // Arrays.asList prints the elements rather than the array's identity. Null arguments print
        // as "null".
        return getClass().getName() + "[errorCode=" + m_errorCode + ", errorMessageArgs="
            + (m_errorMessageArgs == null ? null : Arrays.asList(m_errorMessageArgs)) + "]";
    }
}
