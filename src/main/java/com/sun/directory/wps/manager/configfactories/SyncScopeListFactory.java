/*
 * Exposes one shared instance with BasicSyncScopeListFactory's behaviour; it adds nothing beyond
 * getInstance.
 */
package com.sun.directory.wps.manager.configfactories;

public class SyncScopeListFactory extends BasicSyncScopeListFactory {

    private static SyncScopeListFactory s_instance =
        new SyncScopeListFactory();

    public static SyncScopeListFactory getInstance() {
        return s_instance;
    }
}
