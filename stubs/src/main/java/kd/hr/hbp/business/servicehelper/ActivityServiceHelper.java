// Stand-in for the host platform: activity instances, stored as records of entity "activityins" (taskstatus
// "1" processing, "2" assigned, "3" revoked; handlers; bizbillid).
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;

public class ActivityServiceHelper {
    private ActivityServiceHelper() {
    }

    /**
     * The stored activity instances with these ids.
     */
    public static List<DynamicObject> getActivityInsByIds(String fields, List<Object> ids) {
        DynamicObject[] actInsArr = new HRBaseServiceHelper("activityins")
                .query(fields, new QFilter[]{new QFilter("id", "in", ids)});
        return Arrays.stream(actInsArr).collect(Collectors.toList());
    }

    /**
     * True for an instance that is processing ("1") or assigned ("2").
     */
    public static boolean checkProcessingOrAssignStatus(DynamicObject actIns) {
        if (actIns == null) {
            return false;
        }
        String taskStatus = actIns.getString("taskstatus");
        return HRStringUtils.equals(taskStatus, "1") || HRStringUtils.equals(taskStatus, "2");
    }
}
