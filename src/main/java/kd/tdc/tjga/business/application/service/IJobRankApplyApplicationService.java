/*
 * Application service of the assessment application (tjga_rankapplybasebill): status changes made
 * on applications by operations of other bills.
 */
package kd.tdc.tjga.business.application.service;

import java.util.List;

import kd.tdc.tjga.business.application.service.impl.JobRankApplyApplicationServiceImpl;
import kd.tdc.tjga.common.enums.AssessNodeEnum;
import kd.tdc.tjga.common.enums.AssessResultEnum;
import kd.tdc.tjga.common.enums.AssessStatusEnum;

/**
 * @Description 职级评定申请单应用服务
 */
public interface IJobRankApplyApplicationService {

    static IJobRankApplyApplicationService getInstance() {
        return new JobRankApplyApplicationServiceImpl();
    }

    /**
     * @Description 更新申请单评估状态、评估节点、评估结果，传入空值时清空对应字段
     * @param ids 申请单ID
     * @param assessStatus 评估状态
     * @param assessNode 评估节点
     * @param assessResult 评估结果
     */
    void updateAssessStatusNodeResult(List<Long> ids, AssessStatusEnum assessStatus, AssessNodeEnum assessNode,
            AssessResultEnum assessResult);
}
