// Stand-in for the host platform: workflow process instances, stored as records of entity "processinstance"
// (businesskey, status "running" or "abandoned").
package kd.bos.servicehelper.workflow;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.exception.WFEngineException;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class WorkflowServiceHelper {
    private static final String ENTITY = "processinstance";
    private static final String RUNNING = "running";

    private WorkflowServiceHelper() {
    }

    /**
     * Whether a process instance of this business key is running.
     */
    public static boolean inProcess(String businessKey) {
        return findRunning(businessKey) != null;
    }

    /**
     * Abandons the running process instance of this business key; none running -> WFEngineException.
     */
    public static void abandonByBusienssKey(String businessKey) {
        DynamicObject instance = findRunning(businessKey);
        if (instance == null) {
            throw new WFEngineException("no running process instance for business key " + businessKey);
        }
        instance.set("status", "abandoned");
        new HRBaseServiceHelper(ENTITY).saveOne(instance);
    }

    /**
     * The id of the running process instance of this business key, null when there is none.
     */
    public static Long getProcessInstanceIdByBusinessKey(String businessKey) {
        DynamicObject instance = findRunning(businessKey);
        return instance == null ? null : instance.getLong("id");
    }

    private static DynamicObject findRunning(String businessKey) {
        QFilter filter = new QFilter("businesskey", "=", businessKey).and(new QFilter("status", "=", RUNNING));
        return new HRBaseServiceHelper(ENTITY).queryOne("id,businesskey,status", new QFilter[]{filter});
    }
}
