/*
 * Domain service for nomination lists (tjga_nomination) and their entries (tjga_nominationentry).
 * Besides the queries it carries out the distribution of a list: one promotion list per nomination
 * handler, and a message to those handlers afterwards.
 */
package kd.tdc.tjga.business.domain.assessplan.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.business.domain.assessplan.service.impl.NominationDomainServiceImpl;

/**
 * @ClassName INominationDomainService
 * @Description 提名名单领域服务
 */
public interface INominationDomainService {

    static INominationDomainService getInstance() {
        return new NominationDomainServiceImpl();
    }

    /**
     * @Description 查询提名名单
     */
    DynamicObject[] queryNominations(String fields, QFilter filter);

    /**
     * @Description 查询提名名单分录（tjga_nominationentry）
     */
    DynamicObject[] queryNominationsEntry(String fields, QFilter filter);

    /**
     * @Description 下发名单：按提名处理人生成晋升名单，并更新名单下发信息
     */
    void savePromotionDys(DynamicObject[] nominations);

    /**
     * @Description 给名单的提名处理人发送消息
     */
    void sendMessageToProhandlers(DynamicObject[] nominations);
}
