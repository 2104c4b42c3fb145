// Stand-in for the host platform: one message a validator gave for one bill (of either level: both drop it).
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;

public class ValidationErrorInfo {

    private final ExtendedDataEntity dataEntity;

    private final String message;

    public ValidationErrorInfo(ExtendedDataEntity dataEntity, String message) {
        this.dataEntity = dataEntity;
        this.message = message;
    }

    public ExtendedDataEntity getDataEntity() {
        return dataEntity;
    }

    public String getMessage() {
        return message;
    }
}
