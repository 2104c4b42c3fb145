/*
 * Common application services of the job-grade assessment: bill numbers from the code rule.
 */
package kd.tdc.tjga.business.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.business.application.service.impl.CommonApplicationServiceImpl;

/**
 * @Description 公共应用服务
 */
public interface ICommonApplicationService {

    static ICommonApplicationService getInstance() {
        return new CommonApplicationServiceImpl();
    }

    /**
     * @Description 按编码规则批量生成单据编号
     * @param entityNumber 单据实体
     * @param orgId 组织ID，可为空串
     * @param size 编号个数
     * @param bills 待编号的单据
     * @return 单据编号
     */
    String[] getBatchNumberByCodeRule(String entityNumber, String orgId, int size, DynamicObject[] bills);
}
