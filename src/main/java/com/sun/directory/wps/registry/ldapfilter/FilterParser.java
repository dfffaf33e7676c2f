package com.sun.directory.wps.registry.ldapfilter;

import com.sun.directory.wps.config.syncscope.And;
import com.sun.directory.wps.config.syncscope.AttributeCondition;
import com.sun.directory.wps.config.syncscope.Condition;
import com.sun.directory.wps.config.syncscope.Not;
import com.sun.directory.wps.config.syncscope.Or;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Parses the string form of an LDAP filter (RFC 2254), such as a sync scope's filter, into the
 * condition tree that the connectors evaluate. The outer parentheses may be left out of a filter
 * made of one item ("cn=a"). Extensible matches ("attr:rule:=value") are not supported.
 */
public final class FilterParser {

    /** The one instance; the parser keeps no state between calls. */
    private static final FilterParser s_instance = new FilterParser();

    private FilterParser() {
    }

    /**
     * @return the filter parser
     */
    public static FilterParser getInstance() {
        // Sharing one instance is possible because each call below creates its own Parse, so
        // concurrent calls share no state.
        return s_instance;
    }

    /**
     * Parses a filter into a condition tree: "&amp;" gives an And, "|" an Or, "!" a Not, and each
     * item an AttributeCondition holding the attribute as written, the operator and the value
     * as written.
     *
     * @param filter the filter
     * @return the root of the condition tree
     * @throws FilterParserException if the string is not a valid filter
     */
    public Condition parseToSyncScopeFilter(String filter) throws FilterParserException {
        return new Parse(filter).parseAll();
    }

    /**
     * Gives the names of the attributes a filter tests.
     *
     * @param filter the filter
     * @return the names (Strings), in lower case, each once, in the order they first appear
     * @throws FilterParserException if the string is not a valid filter
     */
    public Collection getAttributesNamesInFilter(String filter) throws FilterParserException {
        // The names are collected while parsing. An invalid filter throws before any partial list
        // is returned.
        Parse parse = new Parse(filter);
        parse.parseAll();
        return parse.m_attributeNames;
    }

    /**
     * The state of one parse: a recursive descent over the filter string.
     */
    private static final class Parse {

        /** The filter parsed. */
        private final String m_filter;

        /** The text parsed: the trimmed filter, in parentheses. */
        private String m_text;

        /** The position of the next character to read in m_text. */
        private int m_pos = 0;

        /** The lower-case names of the attributes met so far, each once. */
        private final Collection m_attributeNames = new Vector();

        Parse(String filter) {
            m_filter = filter;
        }

        /** filter, with nothing after it. */
        Condition parseAll() throws FilterParserException {
            // Null, empty or blank input throws rather than yielding a condition.
            if (m_filter == null || m_filter.trim().length() == 0) {
                throw new FilterParserException("Empty LDAP filter");
            }
            m_text = m_filter.trim();
            // Wraps a bare item: "cn=a" becomes "(cn=a)". "(a=1)(b=2)" starts with '(' and is not
            // wrapped, so it fails below on the text after "(a=1)".
            if (m_text.charAt(0) != '(') {
                m_text = "(" + m_text + ")";
            }
            Condition condition = parseFilter();
            // Rejects trailing text, e.g. the "x" in "(cn=a)x".
            if (m_pos != m_text.length()) {
                throw error("unexpected text after the filter");
            }
            return condition;
        }

        /** "(" ( "&amp;" filter+ | "|" filter+ | "!" filter | item ) ")". */
        private Condition parseFilter() throws FilterParserException {
            expect('(');
            Condition condition;
            char c = peek();
            if (c == '&') {
                m_pos++;
                And and = new And();
                // parseFilterList needs at least one child, so "(&)" fails at expect('(').
                for (Iterator iter = parseFilterList().iterator(); iter.hasNext();) {
                    and.addChild((Condition) iter.next());
                }
                condition = and;
            } else if (c == '|') {
                m_pos++;
                Or or = new Or();
                for (Iterator iter = parseFilterList().iterator(); iter.hasNext();) {
                    or.addChild((Condition) iter.next());
                }
                condition = or;
            } else if (c == '!') {
                m_pos++;
                Not not = new Not();
                // Exactly one child: "(!(a=1)(b=2))" fails at the closing expect(')').
                not.setChild(parseFilter());
                condition = not;
            } else {
                condition = parseItem();
            }
            expect(')');
            return condition;
        }

        /** filter+ */
        private Vector parseFilterList() throws FilterParserException {
            Vector children = new Vector();
            do {
                children.add(parseFilter());
            } while (peek() == '(');
            return children;
        }

        /** attribute ( "=" | "~=" | "&gt;=" | "&lt;=" ) value */
        private Condition parseItem() throws FilterParserException {
            int start = m_pos;
            // Spaces are not attribute characters, so "(cn =a)" fails with "filter operator
            // expected".
            while (m_pos < m_text.length() && isAttributeChar(m_text.charAt(m_pos))) {
                m_pos++;
            }
            String attribute = m_text.substring(start, m_pos);
            if (attribute.length() == 0) {
                throw error("attribute name expected");
            }

            String operator;
            char c = peek();
            if (c == '=') {
                operator = AttributeCondition.EQUAL;
                m_pos++;
            } else if (c == '~' || c == '>' || c == '<') {
                m_pos++;
                expect('=');
                operator = c == '~' ? AttributeCondition.APPROX
                    : c == '>' ? AttributeCondition.GREATER_OR_EQUAL : AttributeCondition.LESS_OR_EQUAL;
            } else {
                throw error("filter operator expected");
            }

            // The value runs to the closing parenthesis; an escape is "\" and two hex digits
            // (or, as older filters write it, "\" and the character itself).
            start = m_pos;
            boolean hasWildcard = false;
            // The value may be empty: "(cn=)" gives EQUAL with "".
            while (m_pos < m_text.length() && m_text.charAt(m_pos) != ')') {
                c = m_text.charAt(m_pos);
                if (c == '(') {
                    throw error("unescaped '(' in a value");
                } else if (c == '*') {
                    hasWildcard = true;
                } else if (c == '\\') {
                    if (m_pos + 1 >= m_text.length()) {
                        throw error("incomplete escape");
                    }
                    // "\2a" moves three characters and "\*" moves two. An escaped '*' or ')'
                    // therefore neither sets hasWildcard nor ends the value. Escapes stay
                    // undecoded in the value.
                    if (m_pos + 2 < m_text.length() && isHexDigit(m_text.charAt(m_pos + 1))
                        && isHexDigit(m_text.charAt(m_pos + 2))) {
                        m_pos++;
                    }
                    m_pos++;
                }
                m_pos++;
            }
            String value = m_text.substring(start, m_pos);

            // Names are recorded lower-cased and only once, also for presence and substring items.
            if (!m_attributeNames.contains(attribute.toLowerCase())) {
                m_attributeNames.add(attribute.toLowerCase());
            }
            // Checked before the wildcard case, so "(cn=*)" is PRESENT with a null value, not
            // SUBSTRING.
            if (AttributeCondition.EQUAL.equals(operator) && value.equals("*")) {
                return new AttributeCondition(attribute, AttributeCondition.PRESENT, null);
            }
            if (hasWildcard) {
                // Wildcards are allowed only with "=": "(cn>=a*)" throws.
                if (!AttributeCondition.EQUAL.equals(operator)) {
                    throw error("wildcard in a value of " + operator);
                }
                return new AttributeCondition(attribute, AttributeCondition.SUBSTRING, value);
            }
            return new AttributeCondition(attribute, operator, value);
        }

        /** Letters, digits, '-', '_', ';' (options) and '.' (OIDs). */
        private static boolean isAttributeChar(char c) {
            return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '-' || c == '_' || c == ';' || c == '.';
        }

        private static boolean isHexDigit(char c) {
            return Character.digit(c, 16) >= 0;
        }

        /** The next character, or 0 at the end. */
        private char peek() {
            // 0 matches no expected character, so expect fails at the end of the text.
            return m_pos < m_text.length() ? m_text.charAt(m_pos) : 0;
        }

        private void expect(char c) throws FilterParserException {
            if (peek() != c) {
                throw error("'" + c + "' expected");
            }
            m_pos++;
        }

        /**
         * The position counts in m_text. When parentheses were added, it is one more than in the
         * filter as given.
         */
        private FilterParserException error(String problem) {
            return new FilterParserException("Invalid LDAP filter \"" + m_filter + "\": " + problem
                + " at position " + m_pos + " of \"" + m_text + "\"");
        }
    }
}
