package com.sun.directory.wps.registry.ldapfilter;

/**
 * Thrown when a string is not a valid LDAP filter.
 */
public class FilterParserException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what is wrong with the filter, and where
     */
    public FilterParserException(String message) {
        // For a parse error, the message holds the filter, the problem and its position.
        super(message);
    }
}
