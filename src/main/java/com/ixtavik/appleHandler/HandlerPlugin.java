/*
 * Registers itself as the macOS About-menu handler when constructed, and forwards each About event
 * to a callback that addHandler supplies.
 */
package com.ixtavik.appleHandler;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;

public class HandlerPlugin implements AboutHandler, IPlugin {

    private IHandlerCallback callback;

    public HandlerPlugin() {

        Application application = Application.getApplication();
        application.setAboutHandler(this);

    }

    @Override
    public final void handleAbout(AppEvent.AboutEvent ae) {
        // The callback is null until addHandler runs, so it must be set before any About event
        // arrives.
        callback.aboutHandlerCall();

    }

    public void addHandler(IHandlerCallback callback) {
        this.callback = callback;
    }

}
