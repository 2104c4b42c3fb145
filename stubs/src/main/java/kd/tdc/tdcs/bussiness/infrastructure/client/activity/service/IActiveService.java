// Stand-in for the host platform: the activity (task) service over the stored "activityins" records.
package kd.tdc.tdcs.bussiness.infrastructure.client.activity.service;

import java.util.List;

import kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.impl.ActiveServiceImpl;

public interface IActiveService {
    static IActiveService getInstance() {
        return new ActiveServiceImpl();
    }

    /**
     * Assigns the activity instance to the users: handlers set, taskstatus "2" (assigned).
     */
    void assignTask(long actInsId, List<Long> userIds, Object assignParam);

    /**
     * Revokes the activity instances of these bills: taskstatus "3".
     */
    void batchRevocation(List<String> bizBillIds, long userId);
}
