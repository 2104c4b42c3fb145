// Stand-in for the host platform: one message a validator gave for one bill.
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;

public class ValidationErrorInfo {

    private final ExtendedDataEntity dataEntity;

    private final boolean fatal;

    private final String message;

    public ValidationErrorInfo(ExtendedDataEntity dataEntity, boolean fatal, String message) {
        this.dataEntity = dataEntity;
        this.fatal = fatal;
        this.message = message;
    }

    public ExtendedDataEntity getDataEntity() {
        return dataEntity;
    }

    public boolean isFatal() {
        return fatal;
    }

    public String getMessage() {
        return message;
    }
}
