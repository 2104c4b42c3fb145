// Stand-in for the host platform: what an operation came to: done, failed or cancelled, the ids of the
// bills it was carried out on, and its messages, each led by its bill's label.
package kd.bos.entity.operate;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private boolean success;

    private boolean cancel;

    private final List<Object> successPkIds = new ArrayList<>();

    private final List<String> messages = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(success ? "success" : cancel ? "cancelled" : "failed");
        text.append(", done: ").append(successPkIds);
        messages.forEach(message -> text.append(System.lineSeparator()).append("  ").append(message));
        return text.toString();
    }
}
