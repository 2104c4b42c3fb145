// Stand-in for the host platform: the licence check. The stand-in holds no licences, so it always refuses.
package kd.tdc.tdcs.bussiness.domain.license;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TDCSCertCommonHelper {
    private TDCSCertCommonHelper() {
    }

    /**
     * Always {@code STATE} "FAIL" with a {@code MSG}: there is no licence, whatever the arguments.
     */
    public static Map<String, Object> verifyCertByEmployeeIds(String appCode, String entityNumber,
            List<Long> employeeIds) {
        Map<String, Object> result = new HashMap<>(4);
        result.put("STATE", "FAIL");
        result.put("MSG", "No licence: the host platform stand-in refuses every licence check.");
        return result;
    }
}
