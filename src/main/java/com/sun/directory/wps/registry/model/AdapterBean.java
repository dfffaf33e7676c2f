package com.sun.directory.wps.registry.model;

/**
 * An adapter of a connector: the part that talks to one directory source.
 */
public class AdapterBean {

    /** The adapter's ID */
    private String m_adapterID;

    /** The directory source that the adapter manages */
    private DirectorySourceBean m_directorySource;

    /** The connector that holds the adapter */
    private ConnectorBean m_connector;

    /** The port of the adapter server that the subcomponents connect to */
    private int m_adapterServerPort;

    /** Whether the adapter server port uses SSL */
    private boolean m_adapterServerPortSSLOption;

    /** Whether the subcomponents reach the remote directory over SSL */
    private boolean m_subcomponentRemoteDirectorySSLOption;

    /** The resynchronization interval in milliseconds */
    private long m_resyncIntervalMS;

    /** The number of changes read in one inbound batch */
    private int m_inboundBatchSize;

    /** The number of reconnection attempts to the directory */
    private int m_reconnectNumRetries;

    /** The interval between reconnection attempts in milliseconds */
    private long m_reconnectRetryIntervalMS;

    /** The location of the adapter's persistent cache */
    private String m_persistentCache;

    /**
     * @return the adapter's ID
     */
    public String getAdapterID() {
        return m_adapterID;
    }

    /**
     * @param adapterID the adapter's ID
     */
    public void setAdapterID(String adapterID) {
        m_adapterID = adapterID;
    }

    /**
     * @return the directory source that the adapter manages
     */
    public DirectorySourceBean getDirectorySource() {
        return m_directorySource;
    }

    /**
     * @return the connector that holds the adapter
     */
    public ConnectorBean getConnector() {
        return m_connector;
    }

    /**
     * @return the port of the adapter server that the subcomponents connect to
     */
    public int getAdapterServerPort() {
        // Holds 0 until set, since no default is assigned; the same holds for the counts and
        // intervals below, and the SSL options start false.
        return m_adapterServerPort;
    }

    /**
     * @param adapterServerPort the port of the adapter server that the subcomponents connect to
     */
    public void setAdapterServerPort(int adapterServerPort) {
        // No range check is made; any int is stored, including values outside 0 to 65535.
        m_adapterServerPort = adapterServerPort;
    }

    /**
     * @return whether the adapter server port uses SSL
     */
    public boolean getAdapterServerPortSSLOption() {
        return m_adapterServerPortSSLOption;
    }

    /**
     * @param adapterServerPortSSLOption whether the adapter server port uses SSL
     */
    public void setAdapterServerPortSSLOption(boolean adapterServerPortSSLOption) {
        m_adapterServerPortSSLOption = adapterServerPortSSLOption;
    }

    /**
     * @return whether the subcomponents reach the remote directory over SSL
     */
    public boolean getSubcomponentRemoteDirectorySSLOption() {
        return m_subcomponentRemoteDirectorySSLOption;
    }

    /**
     * @param subcomponentRemoteDirectorySSLOption whether the subcomponents reach the remote directory over SSL
     */
    public void setSubcomponentRemoteDirectorySSLOption(boolean subcomponentRemoteDirectorySSLOption) {
        m_subcomponentRemoteDirectorySSLOption = subcomponentRemoteDirectorySSLOption;
    }

    /**
     * @return the resynchronization interval in milliseconds
     */
    public long getResyncIntervalMS() {
        return m_resyncIntervalMS;
    }

    /**
     * @param resyncIntervalMS the resynchronization interval in milliseconds
     */
    public void setResyncIntervalMS(long resyncIntervalMS) {
        // The value is in milliseconds, so 60000 means one minute. No check rejects 0 or negative
        // values.
        m_resyncIntervalMS = resyncIntervalMS;
    }

    /**
     * @return the number of changes read in one inbound batch
     */
    public int getInboundBatchSize() {
        return m_inboundBatchSize;
    }

    /**
     * @param inboundBatchSize the number of changes read in one inbound batch
     */
    public void setInboundBatchSize(int inboundBatchSize) {
        // Stored without a check; 0 or a negative size is kept as given.
        m_inboundBatchSize = inboundBatchSize;
    }

    /**
     * @return the number of reconnection attempts to the directory
     */
    public int getReconnectNumRetries() {
        return m_reconnectNumRetries;
    }

    /**
     * @param reconnectNumRetries the number of reconnection attempts to the directory
     */
    public void setReconnectNumRetries(int reconnectNumRetries) {
        // Stored without a check; 0 or a negative count is kept as given.
        m_reconnectNumRetries = reconnectNumRetries;
    }

    /**
     * @return the interval between reconnection attempts in milliseconds
     */
    public long getReconnectRetryIntervalMS() {
        return m_reconnectRetryIntervalMS;
    }

    /**
     * @param reconnectRetryIntervalMS the interval between reconnection attempts in milliseconds
     */
    public void setReconnectRetryIntervalMS(long reconnectRetryIntervalMS) {
        // The value is in milliseconds, so 5000 means five seconds between attempts.
        m_reconnectRetryIntervalMS = reconnectRetryIntervalMS;
    }

    /**
     * @return the location of the adapter's persistent cache
     */
    public String getPersistentCache() {
        return m_persistentCache;
    }

    /**
     * @param persistentCache the location of the adapter's persistent cache
     */
    public void setPersistentCache(String persistentCache) {
        m_persistentCache = persistentCache;
    }

    /**
     * @param directorySource the directory source that the adapter manages; it is linked back to this
     */
    public void setDirectorySource(DirectorySourceBean directorySource) {
        m_directorySource = directorySource;
        // Links the source back to this adapter. A null source throws NullPointerException after
        // the field has already been set.
        directorySource.setAdapter(this);
    }

    /**
     * Links the adapter to the connector that holds it.
     */
    void setConnector(ConnectorBean connector) {
        // Package-private, so the back link to the connector can be set only from this package.
        m_connector = connector;
    }
}
