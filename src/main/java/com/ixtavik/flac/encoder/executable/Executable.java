package com.ixtavik.flac.encoder.executable;

public class Executable
{
    /**
     * The returned names are resource names looked up next to this class.
     */
    public static String getWindowsFlacEncoder()
    {
        String architecture = System.getProperty("os.arch");
        String encoderName = "";

        // The 64-bit architecture on Windows includes the "AMD64" as well as
        // "x86_64" terms, so it is checked first.
        if (architecture.contains("64"))
        {
            encoderName = "win_flac_x64";
        }

        // The 32-bit architecture on Windows has a "x86" term.
        else if (architecture.contains("86"))
        {
            encoderName = "win_flac_x86";
        }

        // An architecture containing neither "64" nor "86" gives an empty name.
        return encoderName;
    }

    public static String getOSXFlacEncoderWrapper()
    {
        return "osx_flac";
    }

    public static String getOSXFlacEncoder()
    {
        return "flac";
    }

    public static String getOSXFlacEncoderLib()
    {
        return "libFLAC.8.dylib";
    }
}
