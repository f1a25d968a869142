// Stand-in for the platform's (kd.bos) operation result.
package kd.bos.entity.operate.result;

public class OperationResult {
    private final boolean success;

    public OperationResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
