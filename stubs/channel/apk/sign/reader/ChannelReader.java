/* Replacement for the channel-reading library that no registry serves: finds how a file keeps its channel. */
package channel.apk.sign.reader;

import channel.apk.sign.model.result.ReadResult;

import java.io.File;
import java.util.zip.ZipFile;

public class ChannelReader {
    /**
     * 2 where the file holds an APK Signing Block, 1 where it is a zip without one, 0 where it
     * can't be read.
     */
    public static int getSignScheme(File file, String packageName) {
        try {
            SchemeTwoReader.signingBlockPairs(file);
            return 2;
        } catch (Exception e) {
            try (ZipFile zip = new ZipFile(file)) {
                return 1;
            } catch (Exception notZip) {
                return 0;
            }
        }
    }

    public static ReadResult read(File file, String packageName) {
        ReadResult result = SchemeTwoReader.read(file, packageName);
        return result.isSuccess() ? result : SchemeOneReader.read(file, packageName);
    }
}
