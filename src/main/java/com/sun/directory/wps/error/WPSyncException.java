package com.sun.directory.wps.error;

import com.sun.directory.wps.logging.LogConfig;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The checked base exception of the product. It carries an {@link ErrorID}, whose
 * message is found in the logging resource bundle, and the arguments of that message.
 */
public class WPSyncException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The identifier of the error; null when the exception carries plain text only. */
    private final ErrorID m_id;

    /** The arguments of the error's message. */
    private final Object[] m_args;

    /**
     * Creates an exception with a plain text message.
     *
     * @param message the text
     * @param cause the cause, or null
     */
    public WPSyncException(String message, Throwable cause) {
        super(message, cause);
        m_id = null;
        // An empty array rather than null, so getLocalizedMessage can test the length without a
        // null check.
        m_args = new Object[0];
    }

    /**
     * @param id the error
     */
    public WPSyncException(ErrorID id) {
        this(id, new Object[0]);
    }

    /**
     * @param id the error
     * @param arg the one argument of the error's message
     */
    public WPSyncException(ErrorID id, Object arg) {
        // A Throwable argument resolves to the (ErrorID, Throwable) constructor, and an Object[]
        // argument to the array one. Wrap such a value in an array to pass it as the one message
        // argument.
        this(id, new Object[] { arg });
    }

    /**
     * @param id the error
     * @param args the arguments of the error's message
     */
    public WPSyncException(ErrorID id, Object[] args) {
        // getMessage gives the bare key; only getLocalizedMessage looks up the text.
        super(id == null ? null : id.getKey());
        m_id = id;
        // A null array becomes empty, so m_args is never null.
        m_args = args == null ? new Object[0] : args;
    }

    /**
     * @param id the error
     * @param cause the exception that caused this one
     */
    public WPSyncException(ErrorID id, Throwable cause) {
        super(id == null ? null : id.getKey(), cause);
        m_id = id;
        m_args = new Object[0];
    }

    /**
     * @return the identifier of the error, or null
     */
    public ErrorID getId() {
        return m_id;
    }

    /**
     * @return the arguments of the error's message
     */
    public Object[] getMessageArguments() {
        // The array is returned as held, not copied; changing it changes the message.
        return m_args;
    }

    /**
     * @return the error's message from the resource bundle, with its arguments
     */
    public String getLocalizedMessage() {
        // An exception made from plain text has no key, so the bundle is not consulted.
        if (m_id == null) {
            return getMessage();
        }
        String text = m_id.getKey();
        try {
            text = ResourceBundle.getBundle(LogConfig.getResourceBundle()).getString(text);
        } catch (MissingResourceException e) {
            // the key is shown as it is
        }
        // With no arguments the text is returned as is, so quotes and braces stay literal. With
        // arguments MessageFormat rules apply, e.g. "it''s" prints as "it's".
        return m_args.length == 0 ? text : MessageFormat.format(text, m_args);
    }

    /**
     * @return the localized message, followed by the messages of its causes
     */
    public String getFullLocalizedMessage() {
        // String.valueOf makes a null message print as "null".
        StringBuffer message = new StringBuffer(String.valueOf(getLocalizedMessage()));
        for (Throwable cause = getCause(); cause != null; cause = cause.getCause()) {
            // Each cause's own getLocalizedMessage is used, so a WPSyncException cause is
            // localized too.
            message.append(" Caused by: ").append(cause.getLocalizedMessage());
        }
        return message.toString();
    }
}
