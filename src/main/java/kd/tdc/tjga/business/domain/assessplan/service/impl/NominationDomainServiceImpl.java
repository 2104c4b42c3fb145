/*
 * Implementation of INominationDomainService. Distributing a nomination list takes its pushed,
 * not removed entries (tjga_nominationentry) whose employee the list's own entryentity holds pushed
 * and not removed, as the licence check sees them, groups them by nomination handler and makes one
 * promotion list (tjga_promotion) per handler with a row per employee. The list itself is then
 * marked distributed with its push time, issuer and counts. The handlers of the same entries get
 * one template message per list once the operation is done.
 */
package kd.tdc.tjga.business.domain.assessplan.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.application.service.SendMessageService;
import kd.tdc.tjga.business.domain.assessplan.NominationRepository;
import kd.tdc.tjga.business.domain.assessplan.service.INominationDomainService;

/**
 * @ClassName NominationDomainServiceImpl
 * @Description 提名名单领域服务实现
 */
public class NominationDomainServiceImpl implements INominationDomainService {

    /**
     * One helper per entity, shared by all instances: the lists, their entries and the promotion
     * lists.
     */
    private static final HRBaseServiceHelper NOMINATION_HELPER = new HRBaseServiceHelper("tjga_nomination");

    private static final HRBaseServiceHelper NOMINATION_ENTRY_HELPER = new HRBaseServiceHelper("tjga_nominationentry");

    private static final HRBaseServiceHelper PROMOTION_HELPER = new HRBaseServiceHelper("tjga_promotion");

    @Override
    public DynamicObject[] queryNominations(String fields, QFilter filter) {
        return NOMINATION_HELPER.query(fields, new QFilter[]{filter});
    }

    /**
     * A queried entry is kept only if the list it references through its nomination field holds
     * the same employee in entryentity as pushed and not removed.
     */
    @Override
    public DynamicObject[] queryNominationsEntry(String fields, QFilter filter) {
        // 分录仅在名单自身分录中该员工已推送且未移除时有效
        return Arrays.stream(NOMINATION_ENTRY_HELPER.query(fields, new QFilter[]{filter}))
                .filter(entry -> isPushedInList(entry, entry.getDynamicObject("nomination"))).toArray(DynamicObject[]::new);
    }

    @Override
    public void savePromotionDys(DynamicObject[] nominations) {
        // The entries of all given lists are fetched in one query and grouped by list id.
        Map<Long, List<DynamicObject>> nominationIdToEntries = queryPushedEntries(nominations);
        long currUserId = RequestContext.get().getCurrUserId();
        Date pushTime = new Date();
        List<DynamicObject> promotions = new ArrayList<>(16);
        for (DynamicObject nomination : nominations) {
            // A list with no valid entries produces no promotion list, but it is still marked
            // distributed below, with both counts zero.
            List<DynamicObject> entries = nominationIdToEntries.getOrDefault(nomination.getLong("id"), new ArrayList<>(0));
            // 按提名处理人分组，每个处理人一张晋升名单
            Map<Long, List<DynamicObject>> handlerIdToEntries = entries.stream().collect(
                    Collectors.groupingBy(entry -> entry.getLong("prohandlersys.id"), LinkedHashMap::new, Collectors.toList()));
            // LinkedHashMap keeps handlers in order of first appearance, so promotion lists are
            // built in that order.
            for (List<DynamicObject> handlerEntries : handlerIdToEntries.values()) {
                DynamicObject promotion = PROMOTION_HELPER.generateEmptyDynamicObject();
                promotion.set("nomination", nomination);
                promotion.set("assessplan", nomination.getDynamicObject("assessplan"));
                // Every entry in the group shares this handler id, so the first entry supplies the
                // handler reference.
                promotion.set("handler", handlerEntries.get(0).getDynamicObject("prohandlersys"));
                promotion.set("org", nomination.getDynamicObject("talorg"));
                promotion.set("prostatus", "10");
                DynamicObjectCollection promotionEntry = promotion.getDynamicObjectCollection("entryentity");
                for (DynamicObject entry : handlerEntries) {
                    DynamicObject promotionRow = promotionEntry.addNew();
                    promotionRow.set("employee", entry.getDynamicObject("employee"));
                }
                promotions.add(promotion);
            }
            // 更新名单下发信息
            nomination.set("dstributestatus", "1");
            nomination.set("pushtime", pushTime);
            nomination.set("issueperson", currUserId);
            // Counts per list: 5 entries spread over handlers 7 and 9 give personnum 5 and
            // conpronum 2.
            nomination.set("personnum", entries.size());
            nomination.set("conpronum", handlerIdToEntries.size());
            nomination.set("procondition", "1");
        }
        // The promotion lists of all given lists are saved in one call, and the updated lists then
        // in another.
        PROMOTION_HELPER.save(promotions.toArray(new DynamicObject[0]));
        NominationRepository.save(nominations);
    }

    @Override
    public void sendMessageToProhandlers(DynamicObject[] nominations) {
        // Runs the same entry query as the distribution, so while the data is unchanged the
        // recipients are the handlers that distribution grouped by.
        Map<Long, List<DynamicObject>> nominationIdToEntries = queryPushedEntries(nominations);
        for (DynamicObject nomination : nominations) {
            long nominationId = nomination.getLong("id");
            // Handler ids are de-duplicated: entries with handlers 7, 7 and 9 yield one message to
            // [7, 9].
            List<Long> handlerIds = nominationIdToEntries.getOrDefault(nominationId, new ArrayList<>(0)).stream()
                    .map(entry -> entry.getLong("prohandlersys.id")).distinct().collect(Collectors.toList());
            // A list without valid entries sends no message.
            if (handlerIds.isEmpty()) {
                continue;
            }
            // The list id serves both as the bill id and as the record to open, so the link opens
            // the list itself in tjga_nomination.
            SendMessageService.sendTemplateMessage(nominationId, "tjga_nomination", nominationId, "tjga_nomination",
                    handlerIds, null);
        }
    }

    /**
     * 查询名单中已推送且未移除的分录，按名单id分组
     */
    private Map<Long, List<DynamicObject>> queryPushedEntries(DynamicObject[] nominations) {
        List<Long> nominationIds = Arrays.stream(nominations).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        QFilter filter = new QFilter("nomination.id", "in", nominationIds);
        // These filters test the pushed and removed flags on the entry entity itself; the checks
        // against the list's entryentity come after the query.
        filter.and(new QFilter("ispush", "=", "1"));
        filter.and(new QFilter("isremove", "!=", true));
        DynamicObject[] entries = queryNominationsEntry("id,nomination,employee,prohandlersys", filter);
        // Collectors.toMap throws IllegalStateException if two given lists share an id, so the ids
        // must be distinct.
        Map<Long, DynamicObject> idToNomination = Arrays.stream(nominations).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy));
        // Besides the check inside queryNominationsEntry, each entry is checked again against the
        // caller's own list object as it is held in memory.
        return Arrays.stream(entries).filter(entry -> isPushedInList(entry, idToNomination.get(entry.getLong("nomination.id"))))
                .collect(Collectors.groupingBy(entry -> entry.getLong("nomination.id")));
    }

    /**
     * 名单自身分录中该员工是否已推送且未移除
     */
    private static boolean isPushedInList(DynamicObject entry, DynamicObject nomination) {
        // Employees are matched by id, and a row counts only when ispush is true and isremove is
        // false.
        return nomination.getDynamicObjectCollection("entryentity").stream().anyMatch(row -> row.getBoolean("ispush")
                && !row.getBoolean("isremove") && row.getLong("employee.id") == entry.getLong("employee.id"));
    }
}
