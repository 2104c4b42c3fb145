/*
 * Checks nomination lists before the confirmsend operation distributes them. One batch query loads
 * the pushed, not-removed entries of all selected lists and groups them by list id. Each list is
 * then tested against an ordered chain of rules covering its distribution status, its assessment
 * plan status, its own status and its entries, and at most one of those errors is reported.
 * Afterwards a certificate check runs over the employees of the pushed, non-removed rows in each
 * list's own entryentity, which can add one more error per list.
 */
package kd.tdc.tjga.opplugin.validator.nomination;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tdcs.bussiness.domain.license.TDCSCertCommonHelper;
import kd.tdc.tjga.business.domain.assessplan.service.INominationDomainService;

/**
 * @Description 名单效验器
 **/
public class NominationValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        validateContext.setValidatePrefix("name");
        String operationKey = getOperateKey();
        // Only confirmsend is validated; any other operation passes here once the base checks are
        // done.
        if (HRStringUtils.equals(operationKey, "confirmsend")) {
            validateConfirmSend();
        }
    }

    /**
     * 校验确认下发
     **/
    private void validateConfirmSend() {
        List<Long> nominationIds = Arrays.stream(this.getDataEntities()).map(dataEntity -> dataEntity.getDataEntity().getLong("id")).collect(Collectors.toList());
        QFilter qFilter = new QFilter("nomination.id", "in", nominationIds);
        // ispush is compared with "1" and isremove with true; together they keep only entries
        // still to be sent.
        qFilter.and(new QFilter("ispush", "=", "1"));
        qFilter.and(new QFilter("isremove", "!=", true));

        DynamicObject[] queryNominationsEntry = INominationDomainService.getInstance().queryNominationsEntry(null, qFilter);
        // A list with no matching entries has no key in this map, so the lookup below returns null
        // for it.
        Map<Long, List<DynamicObject>> nominationIdToEntryDys = Arrays.stream(queryNominationsEntry).collect(Collectors.groupingBy(dy -> dy.getLong("nomination.id")));

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            List<DynamicObject> nominationsEntrys = nominationIdToEntryDys.get(dy.getLong("id"));
            String dstributestatus = dy.getString("dstributestatus");
            DynamicObject assessPlanDy = dy.getDynamicObject("assessplan");
            String status = dy.getString("status");
            String planStatus = assessPlanDy.getString("planstatus");
            // In the else-if chain the first failing rule decides the message. A repeat
            // distribution is tested first, then the plan states, then list status "50", then the
            // entries.
            if (HRStringUtils.equals(dstributestatus, "1")) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("名单不能重复下发。", "NominationValidator_0", "tdc-tjga-opplugin"));
            } else if (HRStringUtils.equals(dstributestatus, "0") && HRStringUtils.equals(planStatus, "3")) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("评定计划已终止。", "NominationValidator_1", "tdc-tjga-opplugin"));
            } else if (HRStringUtils.equals(dstributestatus, "0") && HRStringUtils.equals(planStatus, "2")) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("评定计划已结束。", "NominationValidator_2", "tdc-tjga-opplugin"));
            } else if (HRStringUtils.equals(dstributestatus, "0") && !HRStringUtils.equals(status, "50")) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("名单正在生成中，请稍候。", "NominationValidator_4", "tdc-tjga-opplugin"));
            } else if (CollectionUtils.isEmpty(nominationsEntrys)) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("无可下发员工", "NominationValidator_3", "tdc-tjga-opplugin"));
            } else if (validateProHandlerEmpty(nominationsEntrys)) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("名单中提名处理人不能为空，请先补充完整。", "NominationValidator_5", "tdc-tjga-opplugin"));
            }
        }

        // Runs over all selected lists, including those already rejected above, so a list can
        // collect a certificate error as well.
        certValidate(this.getDataEntities());

    }

    /**
     * @Description 校验提名处理人不能为空
     **/
    private boolean validateProHandlerEmpty(List<DynamicObject> nominationsEntries) {
        // Returns true at the first entry without prohandlersys; an empty list returns false.
        for (DynamicObject dyn : nominationsEntries) {
            if (dyn.getDynamicObject("prohandlersys") == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 证书校验
     */
    private void certValidate(ExtendedDataEntity[] extendedDataEntities) {

        if (extendedDataEntities == null || extendedDataEntities.length == 0) {
            return;
        }
        // Employee ids here come from the submitted object's entryentity, not from the queried
        // entries used above, filtered by the same pushed and not-removed flags.
        Map<ExtendedDataEntity, List<Long>> dataMappingPersonMap = Maps.newHashMap();
        Arrays.stream(extendedDataEntities).forEach(extendedDataEntity -> {
            DynamicObject dy = extendedDataEntity.getDataEntity();
            DynamicObjectCollection entity = dy.getDynamicObjectCollection("entryentity");
            if (CollectionUtils.isEmpty(entity)) {
                // Returning inside forEach skips only this list, which then gets no map entry.
                return;
            }
            // Every kept row must have employee set; the employee ids are collected in row order,
            // with duplicates kept.
            List<Long> employeeIdList = entity.stream().filter(dynamicObject -> dynamicObject.getBoolean("ispush") && !dynamicObject.getBoolean("isremove")).map(dynamic -> dynamic.getDynamicObject("employee").getLong("id")).collect(Collectors.toList());
            dataMappingPersonMap.put(extendedDataEntity, employeeIdList);
        });

        dataMappingPersonMap.forEach((extendedDataEntity, employeeIdList) -> {
            if (CollectionUtils.isEmpty(employeeIdList)) {
                return;
            }
            // One certificate check runs per list, passing a fixed code, tjga_nomination and the
            // list's employee ids.
            Map<String, Object> certResultMap = TDCSCertCommonHelper.verifyCertByEmployeeIds("326PLYR3VT8A", "tjga_nomination", employeeIdList);
            Object state = certResultMap.get("STATE");
            // STATE NORMAL passes. FORBID takes its message from the DATA map and FAIL from MSG;
            // any other state adds nothing.
            if ("NORMAL".equals(state)) {
                return;
            }
            if ("FORBID".equals(state)) {
                // DATA is round-tripped through JSON so that its value, whatever its runtime type,
                // can be read as a Map.
                Map<String, Object> data = (Map<String, Object>) SerializationUtils.fromJsonString(SerializationUtils.toJsonString(certResultMap.get("DATA")), Map.class);
                // A missing message gives an empty error text; the error is still added rather
                // than skipped.
                String message = data.get("message") == null ? "" : data.get("message").toString();
                addFatalErrorMessage(extendedDataEntity, message);
                return;
            }
            if ("FAIL".equals(state)) {
                String message = certResultMap.get("MSG") == null ? "" : certResultMap.get("MSG").toString();
                addFatalErrorMessage(extendedDataEntity, message);
            }
        });
    }
}
