// Stand-in for the host platform: activity instances, stored as records of entity "activityins" (handlers,
// taskstatus "1" processing / "2" assigned / "3" revoked, bizbillid: the bill id as text).
package kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.IActiveService;

public class ActiveServiceImpl implements IActiveService {
    private static final String ENTITY = "activityins";

    /**
     * An absent instance is left alone; the third argument is not used.
     */
    @Override
    public void assignTask(long actInsId, List<Long> userIds, Object assignParam) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(ENTITY);
        DynamicObject actIns = helper.loadSingle(actInsId);
        if (actIns == null) {
            return;
        }
        actIns.set("handlers", new ArrayList<>(userIds));
        actIns.set("taskstatus", "2");
        helper.saveOne(actIns);
    }

    /**
     * The revoking user is not recorded.
     */
    @Override
    public void batchRevocation(List<String> bizBillIds, long userId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(ENTITY);
        DynamicObject[] actInsArr = helper.loadDynamicObjectArray(new QFilter[]{new QFilter("bizbillid", "in", bizBillIds)});
        for (DynamicObject actIns : actInsArr) {
            actIns.set("taskstatus", "3");
        }
        helper.save(actInsArr);
    }
}
