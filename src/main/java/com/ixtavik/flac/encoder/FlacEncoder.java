package com.ixtavik.flac.encoder;

import com.ixtavik.flac.encoder.executable.Executable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The extracted encoder is shared by every instance in this JVM through static fields, which
 * create and destroy manage under INSTANCE_LOCK.
 */
public class FlacEncoder
{
    private static final String EXECUTABLE_PERMISSIONS = "rwxrwxrwx";

    private static final String ENCODER_COMMAND_NAME = "flac";
    private static final String COMPRESSION_LEVEL_COMMAND = "--compression-level-%d";
    private static final int DEFAULT_COMPRESSION_LEVEL = 5;

    // Encoding Fields
    private int compressionLevel = DEFAULT_COMPRESSION_LEVEL;

    private File file;

    // Encoder Paths
    private static final Object INSTANCE_LOCK = new Object();
    private static Path encoderPath;
    private static Path encoderDirectory;

    private FlacEncoder()
    {
    }

    /**
     * Extracts the encoder program for the operating system the code
     * is running on and returns a new encoder instance.
     *
     * @return A new encoder instance.
     * @throws IOException If the encoder could not be extracted.
     */
    public static FlacEncoder create()
            throws IOException
    {
        switch (OperatingSystem.getOSKey())
        {
            case WIN:
                initializeWindows();
            break;

            case MAC:
                initializeOSX();
            break;

            case UNIX:
            case SUNOS:
            // No encoder is bundled for these keys, so none can be extracted.
            case NONE:
                throw new IOException("No FLAC encoder is bundled for " + OperatingSystem.getOSString());
        }

        return new FlacEncoder();
    }

    public static void destroy()
            throws IOException
    {
        synchronized (INSTANCE_LOCK)
        {
            // The fields are not cleared, so a later create finds the file gone and extracts
            // again.
            if (encoderPath != null)
            {
                Files.deleteIfExists(encoderPath);
            }

            if (encoderDirectory != null)
            {
                // On Mac the wrapper lives inside this directory and is already gone by now; this
                // removes the rest.
                deleteFolder(encoderDirectory.toFile());
            }
        }
    }

    /**
     * Sets the compression level.
     *
     * A higher number will result in a smaller file size
     * output at the cost of more CPU usage.
     *
     * @param level Valid between 0 - 8, default is 5.
     *
     * @return The instance of this class.
     */
    public FlacEncoder setCompressionLevel(int level)
    {
        // Clamped to 0..8: -3 becomes 0 and 12 becomes 8.
        level = level < 0 ? 0 : level;
        compressionLevel = level > 8 ? 8 : level;

        return this;
    }

    /**
     * @return The instance of this class.
     */
    public FlacEncoder setInputFile(File file)
    {
        this.file = file;

        return this;
    }

    public void encode()
    {
        String[] commandSet = buildCommandSet();
        executeCommand(commandSet);
    }

    private String[] buildCommandSet()
    {
        // Each argument is its own element, so a path with spaces stays a single argument.
        List<String> commandList = new ArrayList<>(0);

        commandList.add(encoderPath.toString());
        // Level 5 gives "--compression-level-5".
        commandList.add(String.format(COMPRESSION_LEVEL_COMMAND, compressionLevel));
        commandList.add(file.getAbsolutePath());

        return commandList.toArray(new String[commandList.size()]);
    }

    private void executeCommand(String[] command)
    {
        try
        {
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            // Merged stderr and inherited output both go to this JVM's console, so no pipe has to
            // be drained for waitFor to return.
            processBuilder.redirectErrorStream(true);
            processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            Process process = processBuilder.start();
            process.waitFor();
        }
        catch (IOException | InterruptedException ex)
        {
            // Failures are only logged, and encode returns normally either way; an interrupt stays set.
            if (ex instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            Logger.getLogger(FlacEncoder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static void initializeWindows()
            throws IOException
    {
        if ((encoderPath == null) || (!encoderPath.toFile().exists()))
        {
            synchronized (INSTANCE_LOCK)
            {
                // Checked again under the lock so only one thread extracts while the others wait;
                // a file missing from disk also triggers a fresh extraction.
                if ((encoderPath == null) || (!encoderPath.toFile().exists()))
                {
                    // Create a temporary file that will hold our FLAC command line
                    // tool for Windows.
                    Path encoderTempFile = Files.createTempFile(ENCODER_COMMAND_NAME, "");
                    byte[] buffer = new byte[1024];

                    // The resource name has no leading slash, so it is looked up in the package of
                    // the Executable class.
                    try (InputStream input = Executable.class.getResourceAsStream(Executable.getWindowsFlacEncoder());
                         OutputStream output = new FileOutputStream(encoderTempFile.toFile()))
                    {
                        int readBytes = input.read(buffer);

                        // read returns -1 at end of stream, which ends the copy.
                        while (readBytes > 0)
                        {
                            output.write(buffer, 0, readBytes);
                            readBytes = input.read(buffer);
                        }
                    }

                    encoderPath = encoderTempFile;
                }
            }
        }
    }

    private static void initializeOSX()
            throws IOException
    {
        if ((encoderPath == null) || (!encoderPath.toFile().exists()))
        {
            synchronized (INSTANCE_LOCK)
            {
                // Checked again under the lock, as in initializeWindows.
                if ((encoderPath == null) || (!encoderPath.toFile().exists()))
                {
                    // Create a temporary directory that will hold our FLAC command line
                    // tool for OSX.
                    Path encoderTempDirectory = Files.createTempDirectory(ENCODER_COMMAND_NAME);

                    // Create a temporary file that will wrap the jar resource.
                    Path encoderTempFile = Files.createTempFile(encoderTempDirectory, ENCODER_COMMAND_NAME, "");
                    byte[] buffer = new byte[1024];

                    try (InputStream input = Executable.class.getResourceAsStream(Executable.getOSXFlacEncoderWrapper());
                         OutputStream output = new FileOutputStream(encoderTempFile.toFile()))
                    {
                        int readBytes = input.read(buffer);

                        while (readBytes > 0)
                        {
                            output.write(buffer, 0, readBytes);
                            readBytes = input.read(buffer);
                        }
                    }

                    // Change permissions of the wrapper file.
                    Files.setPosixFilePermissions(encoderTempFile, PosixFilePermissions.fromString(EXECUTABLE_PERMISSIONS));

                    // Create the libs directory.
                    Path libsPath = Paths.get(encoderTempDirectory.toString(), "libs");
                    Files.createDirectory(libsPath);

                    // Create the temp file that will hold our command line tool for OSX.
                    File encoder = new File(libsPath.toString() + "/" + Executable.getOSXFlacEncoder());

                    try (InputStream input = Executable.class.getResourceAsStream(Executable.getOSXFlacEncoder());
                         OutputStream output = new FileOutputStream(encoder))
                    {
                        int readBytes = input.read(buffer);

                        while (readBytes > 0)
                        {
                            output.write(buffer, 0, readBytes);
                            readBytes = input.read(buffer);
                        }
                    }

                    // Change permissions of the encoder file.
                    Files.setPosixFilePermissions(encoder.toPath(), PosixFilePermissions.fromString(EXECUTABLE_PERMISSIONS));

                    // Create the library folder.
                    Path libPath = Paths.get(libsPath.toString(), "lib");
                    Files.createDirectory(libPath);

                    // Copy the library the encoder needs.
                    try (InputStream input = Executable.class.getResourceAsStream(Executable.getOSXFlacEncoderLib());
                         OutputStream output = new FileOutputStream(new File(libPath.toString() + "/" + Executable.getOSXFlacEncoderLib())))
                    {
                        int readBytes = input.read(buffer);

                        while (readBytes > 0)
                        {
                            output.write(buffer, 0, readBytes);
                            readBytes = input.read(buffer);
                        }
                    }

                    // Both fields are set only after every copy succeeds, so a failure part way
                    // leaves them unchanged and the next create extracts everything again.
                    encoderDirectory = encoderTempDirectory;
                    // encode runs this wrapper, not the flac binary placed in libs.
                    encoderPath = encoderTempFile;
                }
            }
        }
    }

    public static void deleteFolder(File folder)
    {
        File[] files = folder.listFiles();
        // listFiles returns null when the path is not a readable directory, and the folder itself
        // is still deleted.
        if(files != null)
        {
            for(File f : files)
            {
                // Contents go first because a non-empty directory cannot be deleted.
                if(f.isDirectory())
                {
                    deleteFolder(f);
                } else
                {
                    f.delete();
                }
            }
        }

        folder.delete();
    }
}
