/*
 * Shared helpers the Full…ParamsFactory classes use to gather config objects into a collection
 * while dropping null results.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.ConfigObj;

import java.util.Collection;
import java.util.Iterator;

/**
 * Base class for Full(abc)ParamsFactory classes.
 */
abstract class FullBasicParamsFactory {

    protected void addObject(Collection configList, ConfigObj obj) {
        // A null result means the part factory built nothing, so no entry is added.
        if (obj != null) {
            configList.add(obj);
        }
    }

    protected void addObjects(Collection configList, Collection newList) {
        // A null list adds nothing; each element is cast to ConfigObj, so a non-ConfigObj element
        // throws before later elements are added.
        if (newList != null) {
            Iterator configIter = newList.iterator();
            while(configIter.hasNext()) {
                ConfigObj configObj = (ConfigObj) configIter.next();
                addObject(configList, configObj);
            }
        }
    }
}
