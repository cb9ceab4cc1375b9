/*
 * Drives the FLAC encoder end to end. Each encoding test writes a one-second sine WAV into a
 * temporary folder, runs it through create, setCompressionLevel, setInputFile and encode, then
 * calls destroy and reads back the .flac written beside the input. Results are judged by the FLAC
 * magic bytes and the STREAMINFO block size. The listing of java.io.tmpdir shows the encoder files
 * that create extracts and destroy removes.
 */
package com.ixtavik.flac.encoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the macOS branch, as the build sets os.name to "Mac OS X" for the tests.
 */
public class FlacEncoderTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encodesWavToFlacBesideIt() throws Exception
    {
        byte[] flac = encode("song one", 5);

        assertArrayEquals("fLaC".getBytes("US-ASCII"), Arrays.copyOf(flac, 4));
    }

    @Test
    public void compressionLevelIsClampedBeforeItReachesFlac() throws Exception
    {
        // The STREAMINFO block size is 4096 at level 8 and 1152 at level 0.
        assertEquals(4096, blockSize(encode("high", 12)));
        // Level 12 is expected to act as 8 and -3 as 0, so the two block sizes show whether
        // clamping happened.
        assertEquals(1152, blockSize(encode("low", -3)));
    }

    @Test
    public void destroyDeletesTheEncoderAndCreateExtractsItAgain() throws Exception
    {
        // create must add entries to the temp directory, and destroy must restore the name listing
        // exactly.
        Set<String> before = extracted();
        FlacEncoder.create();
        assertFalse(extracted().equals(before));

        FlacEncoder.destroy();
        assertEquals(before, extracted());

        // Encoding after destroy shows that the next create extracts the encoder again.
        assertArrayEquals("fLaC".getBytes("US-ASCII"), Arrays.copyOf(encode("again", 5), 4));
    }

    @Test
    public void createFailsWhereNoEncoderIsBundled() throws Exception
    {
        // OperatingSystem reads os.name once, so a fresh class loader sees Linux.
        URL classes = FlacEncoder.class.getProtectionDomain().getCodeSource().getLocation();
        String osName = System.getProperty("os.name");
        System.setProperty("os.name", "Linux");
        // A null parent makes this loader define FlacEncoder and OperatingSystem anew from the
        // class path location, so they read the Linux name. A reflective failure arrives as an
        // InvocationTargetException wrapping the IOException, while fail's AssertionError escapes
        // the catch.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, null))
        {
            loader.loadClass(FlacEncoder.class.getName()).getMethod("create").invoke(null);
            fail("create returned an encoder that has nothing to run");
        }
        catch (InvocationTargetException ex)
        {
            assertTrue(ex.getCause() instanceof IOException);
        }
        finally
        {
            // Restored in finally so later tests still run the macOS branch.
            System.setProperty("os.name", osName);
        }
    }

    private static Set<String> extracted()
    {
        return new HashSet<>(Arrays.asList(new File(System.getProperty("java.io.tmpdir")).list()));
    }

    private static int blockSize(byte[] flac)
    {
        // Bytes 0 to 3 are fLaC and 4 to 7 the metadata block header, so bytes 8 and 9 hold
        // STREAMINFO's minimum block size, big-endian.
        return ((flac[8] & 0xFF) << 8) | (flac[9] & 0xFF);
    }

    private byte[] encode(String name, int level) throws Exception
    {
        File wav = new File(folder.getRoot(), name + ".wav");
        // 22050 mono 16-bit samples make one second at 22050 Hz, two bytes each.
        byte[] samples = new byte[2 * 22050];
        for (int i = 0; i < samples.length; i += 2)
        {
            short sample = (short) (8000 * Math.sin(i * 0.03));
            // Little-endian, as the format below declares: low byte first, then high byte. An
            // amplitude of 8000 fits in a short.
            samples[i] = (byte) sample;
            samples[i + 1] = (byte) (sample >> 8);
        }
        AudioFormat format = new AudioFormat(22050, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length / 2),
                          AudioFileFormat.Type.WAVE, wav);

        FlacEncoder.create()
                   .setCompressionLevel(level)
                   .setInputFile(wav)
                   .encode();
        FlacEncoder.destroy();

        return Files.readAllBytes(new File(folder.getRoot(), name + ".flac").toPath());
    }
}
