/* Replacement for the channel-reading library that no registry serves: the channel in the zip comment. */
package channel.apk.sign.reader;

import channel.apk.sign.model.result.ReadResult;

import java.io.File;
import java.util.zip.ZipFile;

public class SchemeOneReader {
    public static ReadResult read(File file, String packageName) {
        try (ZipFile zip = new ZipFile(file)) {
            return new ReadResult(zip.getComment(), null);
        } catch (Exception e) {
            return new ReadResult(null, e);
        }
    }
}
