/*
 * Implementation of IExamScheduleDomainService over the tjga_examschedule entity.
 */
package kd.tdc.tjga.business.domain.examarrange.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.domain.examarrange.service.IExamScheduleDomainService;

/**
 * @ClassName ExamScheduleDomainServiceImpl
 * @Description 评审安排领域服务实现
 */
public class ExamScheduleDomainServiceImpl implements IExamScheduleDomainService {

    /**
     * Same entity as ExamArrangeRepository, but this class keeps its own static helper. Both reach
     * the same tjga_examschedule data.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_examschedule");

    @Override
    public DynamicObject[] query(String fields, QFilter[] filters) {
        // The caller supplies both the field list and the filters, and they are passed on
        // unchanged.
        return HELPER.query(fields, filters);
    }

    @Override
    public void save(DynamicObject examSchedule) {
        // Saves the single arrangement through saveOne and drops the object it returns.
        HELPER.saveOne(examSchedule);
    }
}
