import com.apple.eawt.AppEvent;
import com.ixtavik.appleHandler.HandlerPlugin;
import com.ixtavik.flac.encoder.FlacEncoder;
import com.ixtavik.flac.encoder.OperatingSystem;

import java.io.File;

/**
 * Encodes a WAV file to FLAC beside it, then answers the About menu as the macOS application
 * would. Usage: Example IN.wav LEVEL
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        System.out.println("OS key: " + OperatingSystem.getOSKey());
        System.out.println("App data path: " + OperatingSystem.getAppDataPath("Example", "settings.cfg"));

        FlacEncoder.create()
                   .setCompressionLevel(Integer.parseInt(args[1]))
                   .setInputFile(new File(args[0]))
                   .encode();
        FlacEncoder.destroy();

        HandlerPlugin plugin = new HandlerPlugin();
        plugin.addHandler(() -> System.out.println("About menu answered"));
        // The host's part: the macOS application calls handleAbout when About is chosen.
        plugin.handleAbout(new AppEvent.AboutEvent());
    }
}
