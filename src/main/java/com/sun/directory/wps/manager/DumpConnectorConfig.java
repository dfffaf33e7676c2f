/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sun.directory.wps.manager;

class DumpConnectorConfig {}
