// Stand-in for the host platform: the scheduler. Job definitions are stored records of entity "sch_job"
// (number, isserial); each dispatch is stored as a record of entity "sch_dispatch".
package kd.bos.servicehelper.schedule;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ScheduleServiceHelper {
    private static final String JOB = "sch_job";
    private static final String DISPATCH = "sch_dispatch";

    private ScheduleServiceHelper() {
    }

    /**
     * The stored job definition with this number, or null.
     */
    public static DynamicObject getJob(String jobNumber) {
        return new HRBaseServiceHelper(JOB).queryOne("id,number,isserial",
                new QFilter[]{new QFilter("number", "=", jobNumber)});
    }

    /**
     * Stores a dispatch of the schedule with the job parameters as JSON; returns its id.
     */
    public static Long dispatch(String scheduleNumber, Map<String, Object> jobParams, boolean serial) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(DISPATCH);
        DynamicObject dispatch = helper.generateEmptyDynamicObject();
        dispatch.set("schedule", scheduleNumber);
        dispatch.set("params", SerializationUtils.toJsonString(jobParams));
        dispatch.set("isserial", serial);
        dispatch.set("createtime", new Date());
        return helper.saveOne(dispatch).getLong("id");
    }
}
