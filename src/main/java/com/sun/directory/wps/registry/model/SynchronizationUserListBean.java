package com.sun.directory.wps.registry.model;

/**
 * A synchronization user list: the users synchronized between a Sun Directory source and a
 * Windows directory source, one sync scope definition set for each.
 */
public class SynchronizationUserListBean {

    /** The list's ID */
    private String m_id;

    /** The topic that carries the list's changes */
    private MQTopicBean m_sulTopic;

    /** The list's sync scope definition sets */
    private SyncScopeDefinitionSetBean[] m_syncScopeDefinitionSetArray = new SyncScopeDefinitionSetBean[0];

    /**
     * @return the list's ID
     */
    public String getId() {
        return m_id;
    }

    /**
     * @param id the list's ID
     */
    public void setId(String id) {
        m_id = id;
    }

    /**
     * @return the topic that carries the list's changes
     */
    public MQTopicBean getSULTopic() {
        return m_sulTopic;
    }

    /**
     * @param sulTopic the topic that carries the list's changes
     */
    public void setSULTopic(MQTopicBean sulTopic) {
        m_sulTopic = sulTopic;
    }

    /**
     * @return the list's sync scope definition sets
     */
    public SyncScopeDefinitionSetBean[] getSyncScopeDefinitionSetArray() {
        return m_syncScopeDefinitionSetArray;
    }

    /**
     * @param sets the list's sync scope definition sets; each is linked back to this
     */
    public void setSyncScopeDefinitionSetArray(SyncScopeDefinitionSetBean[] sets) {
        // Stored before the loop, so a null array is kept and then throws NullPointerException at
        // sets.length.
        m_syncScopeDefinitionSetArray = sets;
        for (int i = 0; i < sets.length; i++) {
            // A null element throws here, leaving the earlier sets linked. The sets of a replaced
            // array keep their link to this list.
            sets[i].setSynchronizationUserListParent(this);
        }
    }
}
