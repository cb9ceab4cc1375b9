// Stand-in for the macOS application of Apple's Java extensions (com.apple.eawt), which no JDK
// here holds: it keeps the About handler that the project registers.
package com.apple.eawt;

public class Application {

    private static final Application APPLICATION = new Application();

    private AboutHandler aboutHandler;

    public static Application getApplication() {
        return APPLICATION;
    }

    public void setAboutHandler(AboutHandler aboutHandler) {
        this.aboutHandler = aboutHandler;
    }
}
