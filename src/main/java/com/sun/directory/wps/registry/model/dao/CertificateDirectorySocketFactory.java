package com.sun.directory.wps.registry.model.dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSocketFactory;

/**
 * Makes SSL sockets that trust the certificates (PEM or DER files) in a directory.
 */
class CertificateDirectorySocketFactory implements LDAPSocketFactory {

    /** The directory of the certificate files. */
    private final String m_certDBDir;

    /**
     * @param certDBDir the directory of the certificate files to trust
     */
    CertificateDirectorySocketFactory(String certDBDir) {
        m_certDBDir = certDBDir;
    }

    /**
     * @return an SSL socket connected to the host, its handshake done
     */
    public Socket makeSocket(String host, int port) throws LDAPException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered. A null SecureRandom selects
            // the platform default.
            context.init(null, getTrustManagerFactory().getTrustManagers(), null);
            SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(host, port);
            // The handshake is forced here, so certificate or protocol failures surface as
            // CONNECT_ERROR from this method and not on the first LDAP read.
            socket.startHandshake();
            return socket;
        } catch (IOException | GeneralSecurityException e) {
            throw new LDAPException("Cannot open an SSL connection to " + host + ":" + port + ": " + e,
                LDAPException.CONNECT_ERROR);
        }
    }

    /**
     * @return trust managers that trust the certificates of the files in the directory; files that
     *         hold no certificate are skipped
     */
    private TrustManagerFactory getTrustManagerFactory() throws IOException, GeneralSecurityException {
        // Called for each new socket, so certificates added to the directory count from the next
        // connection. listFiles returns null when the path is no readable directory.
        File[] files = new File(m_certDBDir).listFiles();
        if (files == null) {
            throw new IOException("No certificate directory " + m_certDBDir);
        }
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store. setCertificateEntry would fail without this
        // step.
        trustStore.load(null, null);
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        for (int i = 0; i < files.length; i++) {
            // Subdirectories are skipped, not searched.
            if (!files[i].isFile()) {
                continue;
            }
            // Opened outside the try, so an unreadable file fails the whole connection.
            InputStream in = new FileInputStream(files[i]);
            try {
                int n = 0;
                for (Iterator certs = certificateFactory.generateCertificates(in).iterator(); certs.hasNext(); ) {
                    // Aliases are unique because file names are: ca.pem holding two certificates
                    // gives ca.pem.0 and ca.pem.1.
                    trustStore.setCertificateEntry(files[i].getName() + "." + n++, (Certificate) certs.next());
                }
            } catch (CertificateException e) {
                // not a certificate file
            } finally {
                in.close();
            }
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trustStore);
        return factory;
    }
}
