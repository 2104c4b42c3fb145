// Stand-in for the host platform: job grades and levels, stored as records of entity "hbjm_jobgradehr"
// (name, reference "jobgradescm") and "hbjm_joblevelhr" (name, reference "joblevelscm").
package kd.tdc.tdcs.bussiness.infrastructure.client.job;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IJobRepository {
    /**
     * Grade scheme id -> its grades; every requested id is a key.
     */
    static Map<Long, List<DynamicObject>> queryJobGradeByScmIds(List<Long> scmIds) {
        return queryBySchemes("hbjm_jobgradehr", "jobgradescm", scmIds);
    }

    /**
     * Level scheme id -> its levels; every requested id is a key.
     */
    static Map<Long, List<DynamicObject>> queryJobLevelByScmIds(List<Long> scmIds) {
        return queryBySchemes("hbjm_joblevelhr", "joblevelscm", scmIds);
    }

    private static Map<Long, List<DynamicObject>> queryBySchemes(String entity, String scmField, List<Long> scmIds) {
        Map<Long, List<DynamicObject>> result = new HashMap<>(scmIds.size());
        scmIds.forEach(scmId -> result.put(scmId, new ArrayList<>()));
        DynamicObject[] rows = new HRBaseServiceHelper(entity)
                .query("id,name," + scmField, new QFilter[]{new QFilter(scmField, "in", scmIds)});
        for (DynamicObject row : rows) {
            result.get(row.getLong(scmField)).add(row);
        }
        return result;
    }
}
