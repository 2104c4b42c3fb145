/*
 * Checks promotion eligibility condition settings on save, change confirmation and submit. A first
 * pass collects each record's grade or level scheme id, so job grades and job levels are each
 * fetched in one repository call. A second pass turns the matching list into an id-to-name map and
 * drops green-channel condition rows when the green channel is off. It then reports every
 * remaining condition row whose description is empty, naming the grade or level the row belongs
 * to. The errors are ordinary, not fatal, with one added per empty row.
 */
package kd.tdc.tjga.opplugin.validator.eligibility;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tdcs.bussiness.infrastructure.client.job.IJobRepository;
import kd.tdc.tjga.common.enums.BasedOnEnum;

public class EligibilityValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        String operationKey = this.getOperateKey();
        // Any other operation key skips the eligibility checks and leaves only the base
        // validator's.
        switch (operationKey){
            case "save":
            case "confirmchange":
            case "confirmchangenoaudit":
            case "submit":
                this.doMultiInputValidate();
                break;
            default:
                break;
        }
    }

    /**
     * 每条晋升条件的申请资格条件描述必填；未开启绿色通道时先移除绿色通道的条件
     */
    private void doMultiInputValidate() {
        List<Long> jobGradeScmIds = Lists.newArrayListWithExpectedSize(10);
        List<Long> jobLevelScmIds = Lists.newArrayListWithExpectedSize(10);
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            String basedOn = dy.getString("basedon");
            // Any value other than the LEVEL code, including an empty or null basedon, is treated
            // as grade-based, so the grade scheme must then be set.
            boolean basedOnGrade = !BasedOnEnum.LEVEL.getCode().equals(basedOn);
            if (basedOnGrade) {
                jobGradeScmIds.add(dy.getDynamicObject("jobgradescmhr").getLong("id"));
            }else {
                jobLevelScmIds.add(dy.getDynamicObject("joblevelscmhr").getLong("id"));
            }
        }
        Map<Long, List<DynamicObject>> jobGradeMap = IJobRepository.queryJobGradeByScmIds(jobGradeScmIds);
        Map<Long, List<DynamicObject>> jobLevelMap = IJobRepository.queryJobLevelByScmIds(jobLevelScmIds);
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            boolean isOpenGreen = dy.getBoolean("isopengreen");
            String basedOn = dy.getString("basedon");
            boolean basedOnGrade = !BasedOnEnum.LEVEL.getCode().equals(basedOn);

            // 提示中使用的职级/职等名称
            List<DynamicObject> entryDyCol;
            if (basedOnGrade) {
                entryDyCol = jobGradeMap.get(dy.getDynamicObject("jobgradescmhr").getLong("id"));
            }else {
                entryDyCol = jobLevelMap.get(dy.getDynamicObject("joblevelscmhr").getLong("id"));
            }
            // Maps each grade or level id to its name for the messages. If two entries share an
            // id, the first name is kept.
            Map<Long, String> jobGradeEntryDyColMaps = entryDyCol.stream().collect(Collectors.toMap(jobGradeEntryDy -> jobGradeEntryDy.getLong("id"), jobGradeEntryDy -> jobGradeEntryDy.getString("name"),(k1,k2)->k1));

            DynamicObjectCollection eligibilityEntryDyCol = dy.getDynamicObjectCollection("eligibilityentry");
            for (DynamicObject eligibilityEntryDy : eligibilityEntryDyCol) {
                DynamicObjectCollection realAblEntryDyCol = eligibilityEntryDy.getDynamicObjectCollection("realablconentry");
                // The removal happens before the description check, so when the green channel is
                // off its rows never produce a missing-description error.
                if (!isOpenGreen) {
                    realAblEntryDyCol.removeIf(realAblEntryDy-> HRStringUtils.equals("2", realAblEntryDy.getString("channel")));
                }
                for (DynamicObject realAblEntryDy : realAblEntryDyCol) {
                    String channel = realAblEntryDy.getString("channel");// 常规1,绿色2
                    String conDescription = realAblEntryDy.getString("realcondescription");
                    if (HRStringUtils.isNotEmpty(conDescription)) {// 已填写描述则跳过此条数据的校验
                        continue;
                    }
                    String jobGradeName;
                    if (basedOnGrade) {
                        // The name is looked up by the eligibility row's grade or level version
                        // id. When no entry of the scheme has that id, the message shows a null
                        // name.
                        jobGradeName = jobGradeEntryDyColMaps.get(eligibilityEntryDy.getLong("jobgradevid.id"));
                    }else {
                        jobGradeName = jobGradeEntryDyColMaps.get(eligibilityEntryDy.getLong("joblevelvid.id"));
                    }
                    // A row whose channel is neither "1" nor "2" is skipped even when its
                    // description is empty.
                    if (HRStringUtils.equals(channel, "1")) {
                        this.addErrorMessage(dataEntity,
                            String.format(ResManager.loadKDString("请填写条件配置“%s”-常规晋升通道中的“申请资格条件描述”。",
                                "EligibilityValidator_0", "tdc-tjga-opplugin"),jobGradeName));
                    }else if(HRStringUtils.equals(channel, "2")){
                        this.addErrorMessage(dataEntity,
                            String.format(ResManager.loadKDString("请填写条件配置“%s”-绿色晋升通道中的“申请资格条件描述”。",
                                "EligibilityValidator_1", "tdc-tjga-opplugin"),jobGradeName));
                    }
                }
            }

        }
    }

    /**
     * 获取职等职级名称
     * @param basedOnGrade  是否按职级
     */
    private Function<DynamicObject, String> getJobGradeOrLevelName(boolean basedOnGrade) {
        // Builds a name reader for grade or level entries: it reads jobgrade_name when
        // basedOnGrade is true and joblevel_name otherwise. It is separate from the name map built
        // above, which reads the plain name field.
        Function<DynamicObject, String> jobGradeOrLevelName;
        if (basedOnGrade) {
            jobGradeOrLevelName = jobGradeEntryDy->jobGradeEntryDy.getString("jobgrade_name");
        }else {
            jobGradeOrLevelName = jobGradeEntryDy->jobGradeEntryDy.getString("joblevel_name");
        }
        return jobGradeOrLevelName;
    }
}
