/*
 * Replacement for the channel-reading library that no registry serves: the channel in an ID-value
 * pair of the APK Signing Block, which stands right before the zip's central directory.
 */
package channel.apk.sign.reader;

import channel.apk.sign.model.result.ReadResult;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class SchemeTwoReader {
    public static final int CHANNEL_ID = 0x43484e4c;

    public static ReadResult read(File file, String packageName) {
        try {
            ByteBuffer pairs = signingBlockPairs(file);
            while (pairs.remaining() >= 12) {
                byte[] value = new byte[(int) pairs.getLong() - 4];
                int id = pairs.getInt();
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    return new ReadResult(new String(value, StandardCharsets.UTF_8), null);
                }
            }
            throw new IOException("no channel in the APK Signing Block");
        } catch (Exception e) {
            return new ReadResult(null, e);
        }
    }

    // The ID-value pairs of the file's APK Signing Block; an IOException where it has none.
    static ByteBuffer signingBlockPairs(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            int tailSize = (int) Math.min(raf.length(), 0xffff + 22);
            ByteBuffer tail = read(raf, raf.length() - tailSize, tailSize);
            int eocd = tailSize - 22;
            while (eocd >= 0 && tail.getInt(eocd) != 0x06054b50) {
                eocd--;
            }
            if (eocd < 0) {
                throw new IOException("not a zip file");
            }
            long centralDirectory = tail.getInt(eocd + 16) & 0xffffffffL;
            ByteBuffer footer = read(raf, centralDirectory - 24, 24);
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
                throw new IOException("no APK Signing Block");
            }
            long size = footer.getLong(0);
            return read(raf, centralDirectory - size, (int) size - 24);
        }
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
