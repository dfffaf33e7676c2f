/*
 * Checks that FilterParser turns an LDAP filter string into a tree of And, Or, Not and
 * AttributeCondition nodes, lists the attribute names the filter uses, and rejects malformed
 * strings with FilterParserException.
 */
package com.sun.directory.wps.registry.ldapfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.directory.wps.config.syncscope.And;
import com.sun.directory.wps.config.syncscope.AttributeCondition;
import com.sun.directory.wps.config.syncscope.Not;
import com.sun.directory.wps.config.syncscope.Or;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class FilterParserTest {

    @Test
    public void parsesCompoundFilterIntoTreeAndAttributeNames() throws Exception {
        String filter = "(&(objectClass=person)(|(ou=a)(!(cn=b*))(mail=*)))";

        Not not = new Not();
        // A value with a wildcard such as "b*" becomes a SUBSTRING condition, while "mail=*"
        // becomes PRESENT with a null value.
        not.setChild(new AttributeCondition("cn", AttributeCondition.SUBSTRING, "b*"));
        Or or = new Or();
        or.addChild(new AttributeCondition("ou", AttributeCondition.EQUAL, "a"));
        or.addChild(not);
        or.addChild(new AttributeCondition("mail", AttributeCondition.PRESENT, null));
        And expected = new And();
        expected.addChild(new AttributeCondition("objectClass", AttributeCondition.EQUAL, "person"));
        expected.addChild(or);

        assertEquals(expected, FilterParser.getInstance().parseToSyncScopeFilter(filter));
        // Names come back lower-cased and in filter order, so "objectClass" reads "objectclass";
        // copying them into a Vector lets List.equals compare that order.
        assertEquals(Arrays.asList(new String[] {"objectclass", "ou", "cn", "mail"}),
            new Vector(FilterParser.getInstance().getAttributesNamesInFilter(filter)));
    }

    @Test
    public void rejectsMalformedFilters() {
        // Each string breaks one rule: an unclosed group, a surplus closing parenthesis, no
        // attribute, "~" without "=", an empty And, a wildcard after ">=", a stray parenthesis in
        // a value, and an empty filter.
        String[] malformed = {"(&(objectclass=person)(|(ou=a)", "(cn=a))", "(=a)", "(cn~a)",
                              "(&)", "(cn>=a*)", "(cn=a(b)", ""};
        for (int i = 0; i < malformed.length; i++) {
            try {
                FilterParser.getInstance().parseToSyncScopeFilter(malformed[i]);
                // fail throws an AssertionError, which the catch below does not swallow.
                fail("accepted " + malformed[i]);
            } catch (FilterParserException expected) {
            }
        }
    }
}
