package com.sun.directory.wps.config.syncscope;

import com.sun.directory.wps.config.Parameters;
import com.sun.directory.wps.config.connector.accessor.ds.LDAPDirectoryServerInfo;
import com.sun.directory.wps.config.connector.agent.TopicParams;

/**
 * One sync scope: the entries of a synchronization user list in one directory, and the topic
 * their changes go to.
 */
public class SyncScope extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * @param syncScopeID the ID of the scope (the synchronization user list's ID)
     */
    public void setSyncScopeID(String syncScopeID) {
        // Tree filter refs in the SyncScopeList name the scope by this ID, so it must equal the
        // one given to SyncScopeTreeFilterRef.setSyncScopeID.
        setParameter("syncScope.id", syncScopeID);
    }

    /**
     * @param treeFilter one more tree filter that selects entries of the scope
     */
    public void addTreeFilter(SyncScopeTreeFilter treeFilter) {
        addParameter("syncScope.treeFilter", treeFilter);
    }

    /**
     * @param topicParams the topic the scope's changes are sent to
     */
    public void setTopicParams(TopicParams topicParams) {
        setParameter("syncScope.topic", topicParams);
    }

    /**
     * @param creationExpression the expression that makes the DN of a created entry
     */
    public void setCreationExpression(String creationExpression) {
        // Kept under its own key, apart from the DS creation expression below.
        setParameter("syncScope.creationExpression", creationExpression);
    }

    /**
     * @param dsCreationExpression the creation expression of the Sun Directory side of the synchronization user list
     */
    public void setDSCreationExpression(String dsCreationExpression) {
        setParameter("syncScope.dsCreationExpression", dsCreationExpression);
    }

    /**
     * @param pluginLocalMasterInfo one more directory server the plugin writes to locally
     */
    public void addPluginLocalMasterInfo(LDAPDirectoryServerInfo pluginLocalMasterInfo) {
        addParameter("syncScope.pluginLocalMaster", pluginLocalMasterInfo);
    }

    /**
     * @param pluginRemoteDirectoryInfo one more remote directory server the plugin reads from, in order of significance
     */
    public void addPluginRemoteDirectoryInfo(LDAPDirectoryServerInfo pluginRemoteDirectoryInfo) {
        // The order of the calls carries the order of significance, so add the directories in that
        // order.
        addParameter("syncScope.pluginRemoteDirectory", pluginRemoteDirectoryInfo);
    }
}
