/*
 * Implementation of ICommonApplicationService over the platform's code rule service.
 */
package kd.tdc.tjga.business.application.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.tdc.tjga.business.application.service.ICommonApplicationService;

/**
 * @Description 公共应用服务实现
 */
public class CommonApplicationServiceImpl implements ICommonApplicationService {

    /**
     * Passes the bills and the organisation straight to the code rule service, which takes bills
     * before orgId (the reverse of this interface's order); size is the count of numbers asked
     * for.
     */
    @Override
    public String[] getBatchNumberByCodeRule(String entityNumber, String orgId, int size, DynamicObject[] bills) {
        return CodeRuleServiceHelper.getBatchNumber(entityNumber, bills, orgId, size);
    }
}
