/*
 * Data access for review arrangements (tjga_examschedule): load by ids, query by id or filters,
 * and a batch save. The save stores each object under its own entity, so plug-ins also use it for
 * the examine assessments they generate.
 */
package kd.tdc.tjga.business.domain.examarrange;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @ClassName ExamArrangeRepository
 * @Description 评审安排仓储
 */
public final class ExamArrangeRepository {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_examschedule");

    /**
     * @Description 根据id加载完整的评审安排
     */
    public static DynamicObject[] load(Object[] ids) {
        return HELPER.loadDynamicObjectArray(ids);
    }

    /**
     * @Description 根据id查询评审安排，不存在时返回null
     */
    public static DynamicObject queryExamArrangeById(String fields, long id) {
        return HELPER.queryOne(fields, id);
    }

    /**
     * @Description 按条件查询评审安排
     */
    public static DynamicObject[] queryExamArranges(String fields, QFilter[] filters) {
        return HELPER.query(fields, filters);
    }

    /**
     * @Description 批量保存（各对象按自身实体保存）
     */
    public static Object[] save(DynamicObject[] dynamicObjects) {
        return HELPER.save(dynamicObjects);
    }
}
