/*
 * Maps the JVM's lower-cased os.name to an OSKey by substring matching, and builds OS-specific
 * strings from it. getOSKey and every is* check parse the cached name again through parseOSName.
 * getOSString reports "windows 8.1" when the name is exactly "windows 10". getAppDataPath picks a
 * per-user folder on Windows or Mac and otherwise returns the bare file name.
 */
package com.ixtavik.flac.encoder;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class OperatingSystem
{
    private static final String WINDOWS_10_OSKEY = "windows 10";
    private static final String WINDOWS_8_1_OSKEY = "windows 8.1";
    /**
     * Read and lower-cased once at class load, so it can be compared against the lower-case
     * matcher keys.
     */
    private static final String OS = System.getProperty("os.name").toLowerCase();

    public static String getOSString()
    {
        String os = OS;

        if ((isWindows()) && (OS.equals(WINDOWS_10_OSKEY)))
        {
            os = WINDOWS_8_1_OSKEY;
        }

        return os;
    }

    public static OSKey getOSKey()
    {
        return OSKey.parseOSName(OS);
    }

    public static boolean isWindows()
    {
        return OSKey.parseOSName(OS) == OSKey.WIN;
    }

    public static boolean isMac()
    {
        return OSKey.parseOSName(OS) == OSKey.MAC;
    }

    public static boolean isUnix()
    {
        return OSKey.parseOSName(OS) == OSKey.UNIX;
    }

    public static boolean isSolaris()
    {
        return OSKey.parseOSName(OS) == OSKey.SUNOS;
    }

    public static String getAppDataPath(String appName, String fileName)
    {
        String appDataPath = fileName;

        if (isWindows())
        {
            // Example: appName "app", fileName "x.cfg" gives the APPDATA value, then "\app\x.cfg".
            appDataPath = System.getenv("APPDATA") + File.separator + appName + File.separator + fileName;
        }
        else if (isMac())
        {
            appDataPath = System.getProperty("user.home") +
                          File.separator +
                          "Library" +
                          File.separator +
                          "Application Support" +
                          File.separator +
                          appName +
                          File.separator +
                          fileName;
        }

        return appDataPath;
    }

    public enum OSKey
    {
        WIN("win"),
        MAC("mac"),
        UNIX("nix", "nux", "aix"),
        SUNOS("sunos"),
        NONE("None");

        private final String[] keys;

        OSKey(String... matchers)
        {
            keys = matchers;
        }

        public List<String> getKeys()
        {
            return Arrays.asList(keys);
        }

        /**
         * Needs an exact key, not a substring: "nux" gives UNIX, but "linux" gives NONE.
         */
        public static OSKey getEnum(String osKey)
        {
            for (OSKey value : values())
            {
                if (value.getKeys().contains(osKey))
                {
                    return value;
                }
            }

            return NONE;
        }

        /**
         * Walks values in declaration order and returns the first enum with a key inside the name,
         * e.g. "mac os x" contains "mac" and gives MAC, "linux" contains "nux" and gives UNIX.
         */
        public static OSKey parseOSName(String osName)
        {
            // Loop through the different OS enums
            for (OSKey value : values())
            {
                // Loop through the different keys an OS enum has
                for (String key : value.getKeys())
                {
                    // Return the matching enum value
                    if (osName.contains(key))
                    {
                        return value;
                    }
                }
            }

            // Reached when no key occurs in the name, so callers get NONE instead of null.
            return OSKey.NONE;
        }
    }

    private OperatingSystem() { }
}
