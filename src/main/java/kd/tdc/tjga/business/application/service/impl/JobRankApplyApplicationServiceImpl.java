/*
 * Implementation of IJobRankApplyApplicationService: loads the applications by id, writes the
 * given status, node and result (a null enum clears its field) and saves them.
 */
package kd.tdc.tjga.business.application.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.business.application.service.IJobRankApplyApplicationService;
import kd.tdc.tjga.business.domain.rankapply.JobRankApplyRepository;
import kd.tdc.tjga.common.enums.AssessNodeEnum;
import kd.tdc.tjga.common.enums.AssessResultEnum;
import kd.tdc.tjga.common.enums.AssessStatusEnum;

/**
 * @Description 职级评定申请单应用服务实现
 */
public class JobRankApplyApplicationServiceImpl implements IJobRankApplyApplicationService {

    /**
     * Loads only the three status fields of each application, so the save changes nothing else;
     * ids with no application are simply absent from the loaded array.
     */
    @Override
    public void updateAssessStatusNodeResult(List<Long> ids, AssessStatusEnum assessStatus, AssessNodeEnum assessNode,
            AssessResultEnum assessResult) {
        // The given ids are used as they are; an empty list loads nothing, and the save then gets
        // an empty array.
        DynamicObject[] assessApplys = JobRankApplyRepository.queryJobRankApply(
                String.join(",", "assessstatus", "assessnode", "assessresult"),
                new QFilter[]{new QFilter("id", "in", ids)});
        for (DynamicObject assessApply : assessApplys) {
            // Each null enum writes null and so clears its field: passing (status, null, null)
            // sets the status and empties both node and result.
            assessApply.set("assessstatus", assessStatus == null ? null : assessStatus.getValue());
            assessApply.set("assessnode", assessNode == null ? null : assessNode.getValue());
            assessApply.set("assessresult", assessResult == null ? null : assessResult.getValue());
        }
        // All loaded applications are saved in one call, even when every field was cleared.
        JobRankApplyRepository.save(assessApplys);
    }
}
