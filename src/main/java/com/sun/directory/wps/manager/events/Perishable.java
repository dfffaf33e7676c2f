/*
 * Declares one check that reports whether an object has expired.
 */
package com.sun.directory.wps.manager.events;

public interface Perishable {

    boolean hasExpired();
}
