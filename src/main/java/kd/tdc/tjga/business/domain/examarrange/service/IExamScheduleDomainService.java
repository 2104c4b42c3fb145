/*
 * Domain service for review arrangements (tjga_examschedule): a filtered query and saving one
 * arrangement.
 */
package kd.tdc.tjga.business.domain.examarrange.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.business.domain.examarrange.service.impl.ExamScheduleDomainServiceImpl;

/**
 * @ClassName IExamScheduleDomainService
 * @Description 评审安排领域服务
 */
public interface IExamScheduleDomainService {

    static IExamScheduleDomainService getInstance() {
        return new ExamScheduleDomainServiceImpl();
    }

    /**
     * @Description 按条件查询评审安排
     */
    DynamicObject[] query(String fields, QFilter[] filters);

    /**
     * @Description 保存评审安排
     */
    void save(DynamicObject examSchedule);
}
