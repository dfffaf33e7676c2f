package com.sun.directory.wps.registry.model;

import java.util.List;
import java.util.Vector;

/**
 * A directory source: a directory (or part of one) that an adapter synchronizes, its hosts and
 * the sync scope definition sets that select its users.
 */
public abstract class DirectorySourceBean {

    /** The sync scope definition sets that select users of this directory source. */
    private final List m_ssdsList = new Vector();

    /** The directory source's ID (the database suffix or the Windows domain name) */
    private String m_id;

    /** The hosts of the directory */
    private SynchronizationHostBean[] m_hostArray = new SynchronizationHostBean[0];

    /** The adapter that manages the directory source */
    private AdapterBean m_adapter;

    /**
     * @return the directory source's ID (the database suffix or the Windows domain name)
     */
    public String getId() {
        return m_id;
    }

    /**
     * @param id the directory source's ID (the database suffix or the Windows domain name)
     */
    public void setId(String id) {
        m_id = id;
    }

    /**
     * @return the hosts of the directory
     */
    public SynchronizationHostBean[] getHostArray() {
        // Unlike getSSDSArray, the live host array is returned.
        return m_hostArray;
    }

    /**
     * @param hostArray the hosts of the directory
     */
    public void setHostArray(SynchronizationHostBean[] hostArray) {
        m_hostArray = hostArray;
    }

    /**
     * @return the adapter that manages the directory source
     */
    public AdapterBean getAdapter() {
        return m_adapter;
    }

    /**
     * @return the sync scope definition sets that select users of this directory source
     */
    public SyncScopeDefinitionSetBean[] getSSDSArray() {
        // Returns a new array on each call, so changing it does not change the sets held here. The
        // order is the order of addition.
        return (SyncScopeDefinitionSetBean[]) m_ssdsList.toArray(new SyncScopeDefinitionSetBean[0]);
    }

    /**
     * Adds a sync scope definition set that selects users of this directory source.
     */
    void addSSDS(SyncScopeDefinitionSetBean ssds) {
        // There is no duplicate check, so a set added twice is returned twice. The Vector makes
        // single adds synchronized.
        m_ssdsList.add(ssds);
    }

    /**
     * Links the directory source to the adapter that manages it.
     */
    void setAdapter(AdapterBean adapter) {
        // Package-private, so only this package links a source to its adapter. getAdapter returns
        // null until then.
        m_adapter = adapter;
    }
}
