/*
 * Data access for the message rows (tjga_msgmaintain) that remember which to-do or message was sent
 * for which bill. A row with status "10" is still open; "20" is done or withdrawn.
 */
package kd.tdc.tjga.business.domain.baseconfig;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @ClassName MsgMaintainRepository
 * @Description 消息维护仓储
 */
public final class MsgMaintainRepository {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_msgmaintain");

    /**
     * @Description 生成空的消息维护对象（未保存）
     */
    public static DynamicObject generateEmptyDynamicObject() {
        return HELPER.generateEmptyDynamicObject();
    }

    /**
     * @Description 按条件查询消息维护记录
     */
    public static DynamicObject[] query(String fields, QFilter[] filters) {
        return HELPER.query(fields, filters);
    }

    /**
     * @Description 查询单据的有效（状态10）消息维护记录，没有时返回null
     */
    public static DynamicObject queryMsg(String entityName, long billId) {
        QFilter filter = new QFilter("entityname", "=", entityName);
        filter.and(new QFilter("billid", "=", billId));
        filter.and(new QFilter("status", "=", "10"));
        return HELPER.queryOne("id,entityname,billid,msgid,status", new QFilter[]{filter});
    }

    /**
     * @Description 批量保存消息维护记录
     */
    public static Object[] save(DynamicObject[] msgs) {
        return HELPER.save(msgs);
    }
}
