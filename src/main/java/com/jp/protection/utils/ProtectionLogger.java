/*
 * Forwards to one java.util.logging Logger looked up by name at construction, so instances built
 * with the same name share that logger's level and handlers. Entry and exit traces and warnings
 * pass straight through, and both error forms log at SEVERE, the second with the throwable
 * attached.
 */
package com.jp.protection.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The protection's log, written through java.util.logging.
 */
public class ProtectionLogger {

    protected Logger fLogger;

    public ProtectionLogger(String name) {
        fLogger = Logger.getLogger(name);
    }

    public void entering(String sourceClass, String sourceMethod) {
        fLogger.entering(sourceClass, sourceMethod);
    }

    public void exiting(String sourceClass, String sourceMethod) {
        fLogger.exiting(sourceClass, sourceMethod);
    }

    public void warning(String message) {
        fLogger.warning(message);
    }

    public void error(String message) {
        fLogger.severe(message);
    }

    public void error(String message, Throwable exception) {
        fLogger.log(Level.SEVERE, message, exception);
    }
}
