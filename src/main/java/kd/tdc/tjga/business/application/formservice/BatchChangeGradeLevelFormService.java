/*
 * Form service of the grade/level change bill (tjga_batchchangegradelevel): finds the bills still
 * in processing among given ids, and terminates bills: status terminated, the reason, the current
 * user as terminator, the time, and every change entry row marked terminated.
 */
package kd.tdc.tjga.business.application.formservice;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.common.constants.QuickChangeConstants;

/**
 * @Description 定调级申请表表单服务
 */
public class BatchChangeGradeLevelFormService implements QuickChangeConstants {

    private static final String ENTITY = "tjga_batchchangegradelevel";

    /**
     * @Description 获取处理中的单据
     * @param ids 单据ID
     * @return 处理中的单据
     */
    public List<DynamicObject> getProcessingBills(List<Long> ids) {
        DynamicObject[] bills = new HRBaseServiceHelper(ENTITY).loadDynamicObjectArray(new QFilter[]{
                new QFilter("id", "in", ids), new QFilter("billstatus", "=", BILL_STATUS_PROCESSING)});
        return Arrays.asList(bills);
    }

    /**
     * @Description 终止单据
     * @param reason 终止原因
     * @param bills 待终止的单据
     */
    public void terminateBill(String reason, List<DynamicObject> bills) {
        DynamicObject terminater = new DynamicObject();
        terminater.set("id", RequestContext.get().getCurrUserId());
        Date now = new Date();
        for (DynamicObject bill : bills) {
            bill.set("billstatus", BILL_STATUS_TERMINATED);
            bill.set("terreason", reason);
            bill.set("terminater", terminater);
            bill.set("terminatetime", now);
            bill.getDynamicObjectCollection("changeentry").forEach(row -> row.set("changestatus", CHANGE_STATUS_TERMINATED));
        }
        new HRBaseServiceHelper(ENTITY).save(bills.toArray(new DynamicObject[0]));
    }
}
