package com.sun.directory.wps.config.connector.accessor.ldap;

import com.sun.directory.wps.config.connector.AdapterConfigObj;

import java.util.Vector;

/**
 * The start settings of an accessor that reaches its directory over LDAP: the primary host and
 * the failover hosts, read and written (inbound and outbound) separately.
 */
public abstract class LDAPAccessorInitParams extends AdapterConfigObj {

    private static final long serialVersionUID = 1L;

    /**
     * @param inboundHostName the inbound host name
     */
    public void setInboundHostName(String inboundHostName) {
        // The primary inbound host uses single-valued keys; the failover hosts use the
        // multi-valued keys below.
        setParameter("ldap.inboundHostName", inboundHostName);
    }

    /**
     * @param inboundHostPort the inbound host port
     */
    public void setInboundHostPort(int inboundHostPort) {
        setIntParameter("ldap.inboundHostPort", inboundHostPort);
    }

    /**
     * @param inboundHostUseSSL whether the inbound host is reached over SSL
     */
    public void setInboundHostUseSSL(boolean inboundHostUseSSL) {
        // SSL is set per host; the primary flag does not apply to the failover hosts, which have
        // their own list.
        setBooleanParameter("ldap.inboundHostUseSSL", inboundHostUseSSL);
    }

    /**
     * @param inboundHostBindDN the DN to bind to the inbound host as
     */
    public void setInboundHostBindDN(String inboundHostBindDN) {
        setParameter("ldap.inboundHostBindDN", inboundHostBindDN);
    }

    /**
     * @param inboundHostBindPassword the password to bind to the inbound host with
     */
    public void setInboundHostBindPassword(String inboundHostBindPassword) {
        setParameter("ldap.inboundHostBindPassword", inboundHostBindPassword);
    }

    /**
     * @param failoverInboundHostNames the names of the inbound failover hosts (Strings), one value each
     */
    public void setFailoverInboundHostNames(Vector failoverInboundHostNames) {
        // The five inbound failover setters hold parallel lists: element i of each describes the
        // same host. For example, names [a, b] with ports [389, 636] put a on 389 and b on 636.
        // Nothing here checks that the lengths agree.
        setValues("ldap.failoverInboundHostName", failoverInboundHostNames);
    }

    /**
     * @param failoverInboundHostPorts the ports of the inbound failover hosts (Integers), one value each
     */
    public void setFailoverInboundHostPorts(Vector failoverInboundHostPorts) {
        // The elements should be Integers, but setValues stores them as given without checking
        // their type.
        setValues("ldap.failoverInboundHostPort", failoverInboundHostPorts);
    }

    /**
     * @param failoverInboundHostUseSSLs the SSL options of the inbound failover hosts (Booleans), one value each
     */
    public void setFailoverInboundHostUseSSLs(Vector failoverInboundHostUseSSLs) {
        setValues("ldap.failoverInboundHostUseSSL", failoverInboundHostUseSSLs);
    }

    /**
     * @param failoverInboundHostBindDNs the bind DNs of the inbound failover hosts (Strings), one value each
     */
    public void setFailoverInboundHostBindDNs(Vector failoverInboundHostBindDNs) {
        setValues("ldap.failoverInboundHostBindDN", failoverInboundHostBindDNs);
    }

    /**
     * @param failoverInboundHostBindPasswords the bind passwords of the inbound failover hosts (Strings), one value each
     */
    public void setFailoverInboundHostBindPasswords(Vector failoverInboundHostBindPasswords) {
        setValues("ldap.failoverInboundHostBindPassword", failoverInboundHostBindPasswords);
    }

    /**
     * @param maxInboundConnections the most connections to the inbound host
     */
    public void setMaxInboundConnections(int maxInboundConnections) {
        // Nothing checks the value; zero or a negative number is stored as given.
        setIntParameter("ldap.maxInboundConnections", maxInboundConnections);
    }

    /**
     * @param outboundHostName the outbound host name
     */
    public void setOutboundHostName(String outboundHostName) {
        // The outbound host is set apart from the inbound one, so reads and writes may go to
        // different servers.
        setParameter("ldap.outboundHostName", outboundHostName);
    }

    /**
     * @param outboundHostPort the outbound host port
     */
    public void setOutboundHostPort(int outboundHostPort) {
        setIntParameter("ldap.outboundHostPort", outboundHostPort);
    }

    /**
     * @param outboundHostUseSSL whether the outbound host is reached over SSL
     */
    public void setOutboundHostUseSSL(boolean outboundHostUseSSL) {
        setBooleanParameter("ldap.outboundHostUseSSL", outboundHostUseSSL);
    }

    /**
     * @param outboundHostBindDN the DN to bind to the outbound host as
     */
    public void setOutboundHostBindDN(String outboundHostBindDN) {
        setParameter("ldap.outboundHostBindDN", outboundHostBindDN);
    }

    /**
     * @param outboundHostBindPassword the password to bind to the outbound host with
     */
    public void setOutboundHostBindPassword(String outboundHostBindPassword) {
        setParameter("ldap.outboundHostBindPassword", outboundHostBindPassword);
    }

    /**
     * @param failoverOutboundHostNames the names of the outbound failover hosts (Strings), one value each
     */
    public void setFailoverOutboundHostNames(Vector failoverOutboundHostNames) {
        // The outbound failover lists are parallel in the same way as the inbound ones: index i of
        // each describes the same host, and their lengths are not checked.
        setValues("ldap.failoverOutboundHostName", failoverOutboundHostNames);
    }

    /**
     * @param failoverOutboundHostPorts the ports of the outbound failover hosts (Integers), one value each
     */
    public void setFailoverOutboundHostPorts(Vector failoverOutboundHostPorts) {
        // The elements should be Integers, but setValues stores them as given without checking
        // their type.
        setValues("ldap.failoverOutboundHostPort", failoverOutboundHostPorts);
    }

    /**
     * @param failoverOutboundHostUseSSLs the SSL options of the outbound failover hosts (Booleans), one value each
     */
    public void setFailoverOutboundHostUseSSLs(Vector failoverOutboundHostUseSSLs) {
        setValues("ldap.failoverOutboundHostUseSSL", failoverOutboundHostUseSSLs);
    }

    /**
     * @param failoverOutboundHostBindDNs the bind DNs of the outbound failover hosts (Strings), one value each
     */
    public void setFailoverOutboundHostBindDNs(Vector failoverOutboundHostBindDNs) {
        setValues("ldap.failoverOutboundHostBindDN", failoverOutboundHostBindDNs);
    }

    /**
     * @param failoverOutboundHostBindPasswords the bind passwords of the outbound failover hosts (Strings), one value each
     */
    public void setFailoverOutboundHostBindPasswords(Vector failoverOutboundHostBindPasswords) {
        setValues("ldap.failoverOutboundHostBindPassword", failoverOutboundHostBindPasswords);
    }

    /**
     * @param maxOutboundConnections the most connections to the outbound host
     */
    public void setMaxOutboundConnections(int maxOutboundConnections) {
        // Nothing checks the value; zero or a negative number is stored as given.
        setIntParameter("ldap.maxOutboundConnections", maxOutboundConnections);
    }

    /**
     * @param securityDBPath the path of the security (certificate) database
     */
    public void setSecurityDBPath(String securityDBPath) {
        setParameter("ldap.securityDBPath", securityDBPath);
    }

    /**
     * @param requireTrustedCerts whether the servers' certificates must be trusted
     */
    public void setRequireTrustedCerts(boolean requireTrustedCerts) {
        // This flag is a single value that applies to the primary and failover hosts alike.
        setBooleanParameter("ldap.requireTrustedCerts", requireTrustedCerts);
    }

    /**
     * Replaces the values of a key with the elements of a Vector, so that each element is a value.
     */
    private void setValues(String key, Vector values) {
        // The key is set to null first so that the values which follow replace the old ones
        // instead of adding to them. A null Vector throws NullPointerException only after this
        // step, leaving the key cleared.
        setParameter(key, null);
        // An empty Vector adds nothing, so the key stays cleared.
        for (int i = 0; i < values.size(); i++) {
            // Elements are added in Vector order, which keeps index i lined up across the parallel
            // failover keys.
            addParameter(key, values.get(i));
        }
    }
}
