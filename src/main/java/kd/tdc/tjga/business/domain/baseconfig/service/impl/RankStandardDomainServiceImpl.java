/*
 * Implementation of IRankStandardDomainService over the tjga_rankstandard entity. When two
 * standards name the same job, the first one found is kept.
 */
package kd.tdc.tjga.business.domain.baseconfig.service.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.domain.baseconfig.service.IRankStandardDomainService;

/**
 * @ClassName RankStandardDomainServiceImpl
 * @Description 职级标准领域服务实现
 */
public class RankStandardDomainServiceImpl implements IRankStandardDomainService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_rankstandard");

    @Override
    public Map<Long, DynamicObject> queryRankStandardByJobIds(String fields, List<Long> jobIds) {
        DynamicObject[] rankStandards = HELPER.query(fields, new QFilter[]{new QFilter("job.id", "in", jobIds)});
        return Arrays.stream(rankStandards).collect(Collectors.toMap(dy -> dy.getLong("job.id"), dy -> dy, (v1, v2) -> v1));
    }
}
