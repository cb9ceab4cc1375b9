// Stand-in for the application events of Apple's Java extensions (com.apple.eawt).
package com.apple.eawt;

public class AppEvent {

    public static class AboutEvent extends AppEvent {
    }
}
