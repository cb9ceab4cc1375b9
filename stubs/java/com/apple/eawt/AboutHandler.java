// Stand-in for the About handler type of Apple's Java extensions (com.apple.eawt).
package com.apple.eawt;

public interface AboutHandler {

    void handleAbout(AppEvent.AboutEvent ae);
}
