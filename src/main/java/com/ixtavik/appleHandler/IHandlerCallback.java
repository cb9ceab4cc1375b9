package com.ixtavik.appleHandler;

/**
 * Handler-r√©pondeur du plugin de gestion du "About"
 *
 */
public interface IHandlerCallback {

    /**
     * Declares no return value or checked exception, so an implementation cannot report a result
     * or checked failure back to its caller.
     */
    void aboutHandlerCall();
}
