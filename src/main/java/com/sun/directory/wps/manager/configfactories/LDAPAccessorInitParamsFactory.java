/*
 * Fills a caller-supplied LDAPAccessorInitParams with connection settings from an adapter's LDAP
 * directory source; build only sets fields on the object it is given. The registry picks one
 * primary host from the source's hosts, and that host supplies both the inbound and the outbound
 * settings. Any secondary hosts become parallel failover lists. One credential set is used for
 * every bind: the primary host's own, or the invalid ones from getBogusCredentials when it has
 * none. Connection limits and certificate settings come from the registry, the connector and the
 * directory source.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.ldap.LDAPAccessorInitParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.LDAPDirectorySourceBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Vector;
import java.util.logging.Level;

/**
 * This class is a factory which creates LDAPAccessorInitParams
 * objects for LDAP accessor type.
 */
abstract class LDAPAccessorInitParamsFactory extends AdapterParamsFactory {

    /**
     * Builds the LDAPAccessorInitParams.
     *
     * @param ldapAccessorInitParams The LDAPAccessorInitParams to configure.
     *      The supplied LDAPAccessorInitParams is configured by the implementation.
     * @param registry The registry.
     * @param adapter The adapter.
     * @throws RegistryFacadeException If an error occurs retrieving the information
     *			from the CROM.
     */
    protected void build(
        LDAPAccessorInitParams ldapAccessorInitParams,
        SystemManagerRegistryFacade registry,
        AdapterBean adapter) throws RegistryFacadeException {

        // Both guards keep the message string, which embeds the params object's string form, from
        // being built when debug logging at FINER is off.
        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER, "For adapter " + adapter.getAdapterID() +
                ", starting to build LDAPAccessorInitParams = " +
                    ldapAccessorInitParams);
        }
            
        // The parent factory's initialize runs on the params object before any connection field
        // below is set.
        initialize(adapter, ldapAccessorInitParams);

        // The cast requires the adapter's directory source to be an LDAP source; any other type
        // throws ClassCastException here.
        LDAPDirectorySourceBean directorySource =
            (LDAPDirectorySourceBean)adapter.getDirectorySource();

        SynchronizationHostBean[] hosts = directorySource.getHostArray();
        // This assert and the primary-host assert below are only checked when assertions are
        // enabled.
        assert (hosts.length >= 1);

        SynchronizationHostBean primaryHost = registry.getPrimaryHost(hosts);
        assert (primaryHost != null);

        CredentialsBean primaryHostCreds = primaryHost.getCredentials();

        // Missing credentials do not stop the build. The problem goes to the audit log with the
        // hostname and with the secure or plain port, chosen by the host's SSL option. Invalid
        // credentials are then substituted, so every bind DN and password below still gets a
        // value.
        if (primaryHostCreds == null) {
            // Report the missing credentials and continue with a bogus DN and
            // password that make the error visible in the generated configuration.
            Log.audit.log(
                Level.SEVERE,
                "SYS_MGR_NO_CREDENTIALS_2",
                new Object[] {
                    primaryHost.getHostname(),
                    // Port number based on SSL or not
                    primaryHost.getPortSSLOption() ? primaryHost.getSecurePort() + "" : primaryHost.getPort() + ""
                });

            primaryHostCreds = getBogusCredentials();
        }

        /////////////
        // Inbound //
        /////////////

        ldapAccessorInitParams.setInboundHostName(primaryHost.getHostname());
        // getPort and the SSL flag both read the same SSL option, so the port set here always
        // matches the SSL setting on the next line.
        ldapAccessorInitParams.setInboundHostPort(getPort(primaryHost));
        ldapAccessorInitParams.setInboundHostUseSSL(primaryHost.getPortSSLOption());
        ldapAccessorInitParams.setInboundHostBindDN(primaryHostCreds.getUserName());
        // The outbound block repeats the same host, port, SSL flag, DN and password, so both
        // directions connect to and bind against the primary host identically.
        ldapAccessorInitParams.setInboundHostBindPassword(primaryHostCreds.getAndDecodePassword());

        //////////////
        // Outbound //
        //////////////

        ldapAccessorInitParams.setOutboundHostName(primaryHost.getHostname());
        ldapAccessorInitParams.setOutboundHostPort(getPort(primaryHost));
        ldapAccessorInitParams.setOutboundHostUseSSL(primaryHost.getPortSSLOption());
        ldapAccessorInitParams.setOutboundHostBindDN(primaryHostCreds.getUserName());
        ldapAccessorInitParams.setOutboundHostBindPassword(primaryHostCreds.getAndDecodePassword());


        ///////////////////////
        // Failover Settings //
        ///////////////////////

        SynchronizationHostBean[] secondaryHosts =
            registry.getSecondaryHosts(hosts);

        // Secondary hosts bind with the primary host's credentials.
        CredentialsBean secondaryHostCreds = primaryHostCreds;

        // If the registry returns no secondary-host array, no failover list is set at all; an
        // empty array instead sets five empty lists.
        if (secondaryHosts != null) {

            // These five vectors are parallel: index z in each describes secondary host z, so all
            // have the same length.
            Vector hostnames = new Vector();
            Vector ports = new Vector();
            Vector sslOptions = new Vector();
            Vector bindDNs = new Vector();
            Vector bindPasswords = new Vector();

            for (int z = 0; z < secondaryHosts.length; z++) {
                hostnames.add(secondaryHosts[z].getHostname());
                ports.add(new Integer(getPort(secondaryHosts[z])));
                sslOptions.add(new Boolean(secondaryHosts[z].getPortSSLOption()));
                // Every failover entry binds with the primary host's DN and password (or the
                // invalid substitutes), since secondaryHostCreds is only another reference to
                // primaryHostCreds.
                bindDNs.add(secondaryHostCreds.getUserName());
                bindPasswords.add(secondaryHostCreds.getAndDecodePassword());
            }

            ///////////////
            // Inbound ///
            ///////////////

            ldapAccessorInitParams.setFailoverInboundHostNames(hostnames);
            // Inbound and outbound receive the very same Vector instances, so both failover
            // directions list the same hosts in the same order.
            ldapAccessorInitParams.setFailoverInboundHostPorts(ports);
            ldapAccessorInitParams.setFailoverInboundHostUseSSLs(sslOptions);
            ldapAccessorInitParams.setFailoverInboundHostBindDNs(bindDNs);
            ldapAccessorInitParams.setFailoverInboundHostBindPasswords(bindPasswords);

            ////////////////
            // Outbound ///
            ////////////////

            ldapAccessorInitParams.setFailoverOutboundHostNames(hostnames);
            ldapAccessorInitParams.setFailoverOutboundHostPorts(ports);
            ldapAccessorInitParams.setFailoverOutboundHostUseSSLs(sslOptions);
            ldapAccessorInitParams.setFailoverOutboundHostBindDNs(bindDNs);
            ldapAccessorInitParams.setFailoverOutboundHostBindPasswords(bindPasswords);
        }

        // Path to the certificate database.
        ldapAccessorInitParams.setSecurityDBPath(
            adapter.getConnector().getCertificateDatabaseLocation());

        // Require trusted certificates.
        ldapAccessorInitParams.setRequireTrustedCerts(
            directorySource.getRequireTrustedCerts());

        // Maximum number of inbound connections.
        int maxInboundConnections =
            registry.getMaxInboundConnections(
                adapter);

        // Both connection limits are looked up per adapter through the registry rather than read
        // from the host beans.
        ldapAccessorInitParams.setMaxInboundConnections(maxInboundConnections);

        // Maximum number of outbound connections.
        int maxOutboundConnections =
            registry.getMaxOutboundConnections(
                adapter);

        ldapAccessorInitParams.setMaxOutboundConnections(maxOutboundConnections);

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER, "For adapter " + adapter.getAdapterID() +
                ", done building LDAPAccessorInitParams = " +
                    ldapAccessorInitParams);
        }
    }


    /**
     * Creates the credentials used when the primary host has none. The bind DN's text states that
     * the directory source has no credentials, and an invalid password is stored through the
     * encoding setter, the same path real passwords take.
     */
    private CredentialsBean getBogusCredentials() {

        CredentialsBean bogusCredentials = CROMBeanFactory.getInstance().createDirectoryCredentialsBean();
        bogusCredentials.setAndEncodePassword("someInvalidPassword");
        bogusCredentials.setUserName("cn=ERROR THIS DIRECTORY SOURCE DOES NOT HAVE ANY CREDENTIALS SET.  PLEASE FIX THE CONFIGURATION.");

        return bogusCredentials;
    }


    /**
     * Picks the port from the SSL option: when it is set the secure port is returned, otherwise
     * the plain port. It serves primary and secondary hosts alike.
     */
    private int getPort(SynchronizationHostBean hostBean) {
        if (hostBean.getPortSSLOption()) {
            return hostBean.getSecurePort();
        } else {
            return hostBean.getPort();
        }
    }

}
