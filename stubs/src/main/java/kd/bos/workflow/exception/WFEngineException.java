// Stand-in for the host platform: the workflow engine's exception.
package kd.bos.workflow.exception;

public class WFEngineException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public WFEngineException(String message) {
        super(message);
    }
}
