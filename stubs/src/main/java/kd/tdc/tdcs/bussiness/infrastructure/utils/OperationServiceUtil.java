// Stand-in for the host platform: runs an operation on stored bills through the operation engine.
package kd.tdc.tdcs.bussiness.infrastructure.utils;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.OperationEngine;
import kd.bos.entity.operate.OperationResult;

public class OperationServiceUtil {
    private OperationServiceUtil() {
    }

    public static OperationResult executeOperate(Object[] ids, String entity, String opKey) {
        return OperationEngine.executeOperate(opKey, entity, ids, OperateOption.create());
    }
}
