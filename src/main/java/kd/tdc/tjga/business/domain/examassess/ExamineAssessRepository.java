/*
 * Data access for examine assessments (tjga_examineassess), one per examiner of a review
 * arrangement: a new empty record, a filtered query, a batch save and a delete by filters.
 */
package kd.tdc.tjga.business.domain.examassess;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @ClassName ExamineAssessRepository
 * @Description 审查评估仓储
 */
public final class ExamineAssessRepository {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_examineassess");

    /**
     * @Description 生成空的审查评估对象（未保存）
     */
    public static DynamicObject generateEmptyDynamicObject() {
        return HELPER.generateEmptyDynamicObject();
    }

    /**
     * @Description 按条件查询审查评估
     */
    public static DynamicObject[] queryExamineAssess(String fields, QFilter[] filters) {
        return HELPER.query(fields, filters);
    }

    /**
     * @Description 批量保存审查评估
     */
    public static Object[] save(DynamicObject[] examineAssesses) {
        return HELPER.save(examineAssesses);
    }

    /**
     * @Description 按条件删除审查评估
     */
    public static void deleteByFilter(QFilter[] filters) {
        HELPER.deleteByFilter(filters);
    }
}
