/* Replacement for the channel-reading library that no registry serves: the outcome of one read. */
package channel.apk.sign.model.result;

public class ReadResult {
    public Exception exception;
    private final String value;

    public ReadResult(String value, Exception exception) {
        this.value = value;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return exception == null && value != null;
    }

    public String getValue() {
        return value;
    }
}
