// Stand-in for the host platform: the talent service's external lookups, read from stored records of entity
// "employee" (reference "user": the employee's system user).
package kd.tdc.tdcs.bussiness.application.external;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ExternalService {
    /**
     * Employee id -> system user id, for the stored employees that have a user; the others are left out.
     */
    public Map<Long, Long> getUserIdByEmpIdList(List<Long> empIds) {
        Map<Long, Long> userIds = new HashMap<>(empIds.size());
        for (DynamicObject employee : new HRBaseServiceHelper("employee").loadDynamicObjectArray(empIds.toArray())) {
            long userId = employee.getLong("user");
            if (userId != 0L) {
                userIds.put(employee.getLong("id"), userId);
            }
        }
        return userIds;
    }
}
