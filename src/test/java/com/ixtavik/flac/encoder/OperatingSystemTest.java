/*
 * Checks the plain OS and architecture mapping. parseOSName matches by substring and getEnum only
 * by exact key. On macOS the app data path goes under Application Support, and the Windows encoder
 * name is chosen from os.arch.
 */
package com.ixtavik.flac.encoder;

import com.ixtavik.flac.encoder.OperatingSystem.OSKey;
import com.ixtavik.flac.encoder.executable.Executable;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class OperatingSystemTest
{
    @Test
    public void parseOSNameTakesTheFirstKeyFoundAndGetEnumOnlyExactKeys()
    {
        assertEquals(OSKey.WIN, OSKey.parseOSName("windows 10"));
        assertEquals(OSKey.MAC, OSKey.parseOSName("mac os x"));
        assertEquals(OSKey.UNIX, OSKey.parseOSName("linux"));
        assertEquals(OSKey.SUNOS, OSKey.parseOSName("sunos"));
        assertEquals(OSKey.NONE, OSKey.parseOSName("plan 9"));

        // nux is UNIX's own key, so it matches exactly, whereas linux only contains it and so
        // yields NONE from getEnum.
        assertEquals(OSKey.UNIX, OSKey.getEnum("nux"));
        assertEquals(OSKey.NONE, OSKey.getEnum("linux"));
    }

    @Test
    public void appDataPathOnMacIsUnderApplicationSupport()
    {
        // The build runs the tests with os.name set to "Mac OS X".
        assertEquals(OSKey.MAC, OperatingSystem.getOSKey());
        // The expected path is user.home/Library/Application Support/App/a.cfg, joined with the
        // platform separator.
        assertEquals(System.getProperty("user.home") + File.separator + "Library" + File.separator +
                     "Application Support" + File.separator + "App" + File.separator + "a.cfg",
                     OperatingSystem.getAppDataPath("App", "a.cfg"));
    }

    @Test
    public void windowsEncoderIsChosenByArchitecture()
    {
        String architecture = System.getProperty("os.arch");
        try
        {
            System.setProperty("os.arch", "amd64");
            assertEquals("win_flac_x64", Executable.getWindowsFlacEncoder());
            System.setProperty("os.arch", "x86");
            assertEquals("win_flac_x86", Executable.getWindowsFlacEncoder());
            System.setProperty("os.arch", "arm");
            // An unrecognised architecture such as arm yields an empty name rather than an
            // exception.
            assertEquals("", Executable.getWindowsFlacEncoder());
        }
        finally
        {
            // os.arch is global to the JVM, so it is restored even when an assertion fails.
            System.setProperty("os.arch", architecture);
        }
    }
}
