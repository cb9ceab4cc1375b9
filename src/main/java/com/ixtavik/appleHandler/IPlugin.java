package com.ixtavik.appleHandler;

/**
 * Interface d'ajout d'un handler de callback
 *
 */
public interface IPlugin {

    /**
     * Null or repeated registrations are left to each implementation, since this interface sets no
     * rule for them.
     */
    void addHandler(IHandlerCallback handler);
}
