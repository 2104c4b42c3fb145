/*
 * The exam jobs run through the engine: schedule arrange, savepage, save, consent and
 * modify_arrange_submit, the examiner's submit and the decider's consent, with the group member
 * lookup, SaveAndStartValidator's refusals, the added/kept/dropped examiners and reviewInfoChanged.
 */
package kd.tdc.tjga.opplugin.exam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationEngine;
import kd.bos.entity.operate.OperationResult;
import kd.bos.orm.DataStore;
import kd.tdc.tjga.opplugin.OperationTestSupport;

/**
 * Tests for examination schedules, examiner assessments and decider assessments; bills are either
 * run by id through run or handed in as JSON through runBills, and the results are checked on the
 * reloaded rows.
 */
class ExamJobsTest extends OperationTestSupport {

    private static final String ES = "tjga_examschedule";
    private static final String EA = "tjga_examineassess";
    private static final String REV = "reviewevaluateentry";
    private static final String APPLY = "tjga_rankapplybasebill";
    /**
     * To-dos 41 and 42 start open, and maintain row 43 ties to-do 41 to assessment 32 with status
     * 10; several seeds splice this in.
     */
    private static final String TODO = "'msg_todo':[{'id':41,'status':'0'},{'id':42,'status':'0'}],'tjga_msgmaintain':"
            + "[{'id':43,'entityname':'tjga_examineassess','billid':32,'msgid':41,'status':'10'}],";

    private static void seedSchedules() {
        // Group 51 reaches users three ways: member 511 through committee member 61's bos user 81,
        // 512 through member 62's employee 72 and user 82, 513 (source 1) directly through
        // employee 73 and user 83; 519 is not in the group. Schedule 12 has no group and names its
        // users in bos_examinermul and bos_decider, and 13 is already in status 20.
        seed("{'employee':[{'id':72,'user':{'id':82}},{'id':73,'user':{'id':83}}],"
                + "'tdcs_ctteeper':[{'id':61,'bosuser':{'id':81}},{'id':62,'employee':{'id':72}}],"
                + "'tdcs_certificationgroup':[{'id':51,'entryentity':[{'id':511,'source':'0','ctteeper':{'id':61}},"
                + "{'id':512,'source':'0','ctteeper':{'id':62}},{'id':513,'source':'1','employee':{'id':73}}]}],"
                + "'tdcs_fieldmap':[{'id':1736348729138714624,'entryentity':[{'srcfield':'venue','targetfield':'venue'}]}],"
                + "'" + APPLY + "':[{'id':21},{'id':22,'resoluteuser':85,'reviewevaluateentry':[{'examsysuser':86}]}],"
                + "'" + ES + "':[{'id':11,'examinestatus':'00','assessapply':21,'cergroup':51,'examinermul':"
                + "[{'fbasedataid':511},{'fbasedataid':512},{'fbasedataid':513},{'fbasedataid':519}],'decider':512,"
                + "'reviewstarttime':'2030-05-01 09:00:00','reviewduration':2,'venue':'R1'},{'id':12,'examinestatus':'10',"
                + "'assessapply':22,'venue':'R2','bos_decider':85,'bos_examinermul':[{'fbasedataid':81},{'fbasedataid':84}]},"
                + "{'id':13,'examinestatus':'20','assessapply':21}]}");
    }

    /**
     * Values of one field across an entry's rows, in row order.
     */
    private static List<Object> col(DynamicObject bill, String entry, String field) {
        return bill.getDynamicObjectCollection(entry).stream().map(row -> row.get(field)).collect(Collectors.toList());
    }

    /**
     * Values of one field across all stored rows of an entity.
     */
    private static List<Object> col(String entity, String field) {
        return Stream.of(all(entity)).map(row -> row.get(field)).collect(Collectors.toList());
    }

    private static OperationResult runBills(String op, String bills, OperateOption option) throws Exception {
        // Single quotes are turned into double quotes so readBills gets valid JSON; the bills are
        // built from this text and not read by id, so a test can hand in values that differ from
        // the store.
        return OperationEngine.executeOperate(op, ES, DataStore.get().readBills(ES, bills.replace('\'', '"')), option);
    }

    @Test
    void arrangePassesWaitingSchedulesAndCancelsOnOption() {
        seedSchedules();
        // 13, already in status 20, is refused; 11 in status 00 and 12 in status 10 pass.
        OperationResult result = run(ES, "arrange", new Object[]{11L, 12L, 13L});
        assertEquals(List.of(11L, 12L), result.getSuccessPkIds());
        assertEquals(List.of("13: 仅可操作评审流程状态为”待安排/待启动“的数据。"), result.getMessages());
        assertTrue(run(ES, "arrange", new Object[]{11L}, "isopcancel", "1").isCancel());
    }

    @Test
    void savepageBuildsReviewRowsFromGroupOrUsers() {
        seedSchedules();
        assertEquals(List.of(11L, 12L), run(ES, "savepage", new Object[]{11L, 12L}).getSuccessPkIds());
        DynamicObject schedule = load(ES, 11L);
        assertEquals("10", schedule.getString("examinestatus"));
        // reviewduration 2 counts hours: reviewtime lies 2 × 3,600,000 ms after reviewstarttime.
        assertEquals(7200000L, schedule.getDate("reviewtime").getTime() - schedule.getDate("reviewstarttime").getTime());
        // 511: bos user; 512: its employee's user; 513: no ctteeper; 519: no member
        DynamicObject apply = load(APPLY, 21L);
        assertEquals("20", apply.getString("assessnode"));
        // Each bracket lists one field for the rows of 511, 512 and 513 in turn; 513 has a user
        // and employee but no committee member, and 519 gives no row.
        assertEquals("[81, 82, 83][61, 62, null][null, 72, 73]", Stream.of("examsysuser", "exammem", "employeeid")
                .map(f -> col(apply, REV, f + ".id").toString()).collect(Collectors.joining()));
        // Decider 512 fills the resolute fields with member 62, employee 72 and user 82.
        assertEquals("62 72 82", apply.getLong("resolutemem.id") + " " + apply.getLong("resoluteperson.id") + " "
                + apply.getLong("resoluteuser.id"));
        // Schedule 12 takes its rows from bos_examinermul and its resolute user from bos_decider
        // 85, and the seeded row for user 86 is gone.
        assertEquals("[81, 84]85", col(load(APPLY, 22L), REV, "examsysuser.id") + ""
                + load(APPLY, 22L).getLong("resoluteuser.id"));
    }

    @Test
    void saveRefusesChangedStatusOrMissingJudges() throws Exception {
        seedSchedules();
        // 11 is handed in with status 10 while the store holds 00, so it is refused as changed; 13
        // has empty decider and examiner lists and gets one message for each; 12 comes without
        // either list and passes.
        OperationResult result = runBills("save", "[{'id':11,'examinestatus':'10','assessapply':21,'decider_entry':[{}],"
                + "'examiner_entry':[{}]},{'id':12,'examinestatus':'10','assessapply':22},{'id':13,'examinestatus':'20',"
                + "'assessapply':21,'decider_entry':[],'examiner_entry':[]}]", OperateOption.create());
        assertEquals(List.of(12L), result.getSuccessPkIds());
        assertEquals(List.of("11: 操作失败，该单据安排状态已更新，请重新打开页面。", "13: 请填写“决议评委”。",
                "13: 请填写“评议评委”。"), result.getMessages());
    }

    @Test
    void consentCreatesAssessmentsPerExaminerAndToDos() {
        seedSchedules();
        // savepage first moves schedule 11 to status 10 and writes its review rows before consent.
        run(ES, "savepage", new Object[]{11L});
        assertEquals(List.of(11L, 12L), run(ES, "consent", new Object[]{11L, 12L}).getSuccessPkIds());
        assertEquals("20", load(ES, 12L).getString("examinestatus"));
        assertEquals("30", load(APPLY, 22L).getString("assessnode"));
        // rows rebuilt from bos_examinermul, not those of the copy loaded before
        assertEquals(List.of(81L, 84L), col(load(APPLY, 22L), REV, "examsysuser.id"));
        // One assessment per examiner user of each schedule, carrying that schedule's venue.
        assertEquals(List.of("11:81:R1", "11:82:R1", "11:83:R1", "12:81:R2", "12:84:R2"), Stream.of(all(EA))
                .map(a -> a.getLong("examschedule.id") + ":" + a.getLong("secuser.id") + ":" + a.get("venue"))
                .collect(Collectors.toList()));
        assertEquals(List.of("10AA"), Stream.of(all(EA)).map(a -> a.get("examinestatus") + "" + a.get("billstatus")
                + a.get("auditstatus")).distinct().collect(Collectors.toList()));
        // One to-do per assessment is created, with a maintain row in status 10 for each.
        assertEquals(5, all("msg_todo").length);
        assertEquals("[10, 10, 10, 10, 10]", col("tjga_msgmaintain", "status").toString());
    }

    private static OperationResult modify(OperateOption option, String venue, int mode, String time, int... users)
            throws Exception {
        // Schedule 11 is stored in status 20 with assessments for users 81 and 82 plus 34 without
        // a user, and the time argument sets only the stored start; the bill handed in always
        // starts at 2030-05-01 09:00.
        seed("{'employee':[{'id':79,'user':{'id':89}}],'activityins':[{'id':35,'taskstatus':'1'}]," + TODO
                + "'" + APPLY + "':[{'id':21,'secuser':82}],'tjga_deciderassess':[{'id':36,'assessapply':21,'activityins':35}],"
                + "'" + ES + "':[{'id':11,'examinestatus':'20','reviewvenue':'R1','reviewmode':91,'reviewstarttime':'" + time
                + "'},{'id':12,'examinestatus':'10'},{'id':13,'examinestatus':'20'}],'" + EA + "':[{'id':31,"
                + "'examschedule':11,'examinestatus':'10','secuser':81},{'id':32,'examschedule':11,'examinestatus':'10',"
                + "'secuser':82},{'id':33,'examschedule':13,'examinestatus':'20'},{'id':34,'examschedule':11,'examinestatus':'10'}]}");
        // Users are digits appended to 8: passing 1 and 3 gives examiners 81 and 83, and the last
        // one, 83, is also made decider.
        String rows = Arrays.stream(users).mapToObj(u -> "{'examiner_user':{'id':8" + u + "}}").collect(Collectors.joining(","));
        return runBills("modify_arrange_submit", "[{'id':11,'examinestatus':'20','assessapply':21,'employee':79,"
                + "'reviewvenue':'" + venue + "','reviewmode':" + mode + ",'reviewstarttime':'2030-05-01 09:00:00',"
                + "'examiner_entry':[" + rows + "],'decider_entry':[{'decider_user':{'id':8" + users[users.length - 1]
                + "}}]},{'id':12},{'id':13}]", option);
    }

    @Test
    void modifyAddsKeepsAndDropsExaminersAndReassignsDecider() throws Exception {
        OperateOption option = OperateOption.create();
        // 12 and 13 are handed in without a status and are refused, and the option receives
        // error_status_changed set to 1.
        OperationResult result = modify(option, "R2", 91, "2030-05-01 09:00:00", 1, 3);
        assertEquals(List.of(11L), result.getSuccessPkIds());
        assertEquals("1", option.getVariableValue("error_status_changed"));
        // Examiner 82 is dropped, 81 kept and 83 added, and decider 83 becomes the resolute user.
        assertEquals("[81, 83]83", col(load(APPLY, 21L), REV, "examsysuser.id") + ""
                + load(APPLY, 21L).getLong("resoluteuser.id"));
        // Schedule 11's assessments are now only those for 81 and 83; 32 for 82 and 34 without a
        // user are gone.
        assertEquals("[81, 83]", Stream.of(all(EA)).filter(a -> a.getLong("examschedule") == 11L)
                .map(a -> a.getLong("secuser.id")).collect(Collectors.toList()).toString());
        // Decider activity 35 moves to taskstatus 2 with handler 83.
        assertEquals("2[83]", col("activityins", "taskstatus").get(0) + "" + col("activityins", "handlers").get(0));
        assertEquals(1L, load(ES, 11L).getLong("modifier"));
        // To-do 41 of the dropped assessment 32 moves to status 2 and its maintain row to 20,
        // while to-do 42 stays at 0.
        assertEquals(List.of("2", "0", "0"), col("msg_todo", "status"));
        assertEquals("20", load("tjga_msgmaintain", 43L).getString("status"));
        // Employee 79's user 89 gets the employee adjust message and the kept examiner 81 the
        // adjust message.
        assertEquals(List.of("tjga_arrange_adjust_emp[89]", "tjga_arrange_adjust[81]"), messages());
    }

    private static List<String> messages() {
        return Stream.of(all("msg_message")).map(m -> m.getString("template") + m.get("receivers")).collect(Collectors.toList());
    }

    @Test
    void reviewInfoChangedOnlyForFilledValuesBeforeReview() throws Exception {
        OperateOption option = OperateOption.create();
        // An empty venue sends no message although it differs from the stored R1.
        modify(option, "", 91, "2030-05-01 09:00:00", 1, 2);
        assertEquals(List.of(), messages());
        // Mode 92 differs from the stored 91 and three messages are sent.
        modify(option, "R1", 92, "2030-05-01 09:00:00", 1, 2);
        assertEquals(3, messages().size());
        // This call differs only in the stored start time, and the message count stays at three.
        modify(option, "R1", 91, "2030-04-01 09:00:00", 1, 2);
        assertEquals(3, messages().size());
    }

    @Test
    void submitCompletesToDoAndWritesReviewRow() {
        // Application 21 has one review row for employee 71, and assessment 33 is in status 30, so
        // it is refused.
        seed("{'tjga_reviewform':[{'id':95,'reviewtype':'20'}]," + TODO + "'" + APPLY + "':[{'id':21,'reviewevaluateentry':"
                + "[{'employeeid':71,'examstatus':'10'}]}],'" + EA + "':[{'id':31,'assessapply':21,'examinestatus':'10'},"
                + "{'id':32,'assessapply':21,'examinestatus':'10'},{'id':33,'examinestatus':'30'}]}");
        // fieldsResultMaps is a JSON string whose empresoer.id 71 matches the review row's
        // employeeid and whose capItemViewResultMapLists gives scores per item.
        OperationResult result = run(EA, "submit", new Object[]{32L, 33L}, "fieldsResultMaps",
                ("{'empresoer.id':71,'assessResult':'A','opinion':'ok','judgeevalway':'1','reviewformv.id':95,"
                + "'capItemViewResultMapLists':[{'seq':1,'score':90,'option':'x'}]}").replace('\'', '"'));
        assertEquals(List.of(32L), result.getSuccessPkIds());
        assertEquals(List.of("33: 仅可提交审查状态为“待考评”的数据。"), result.getMessages());
        DynamicObject row = load(APPLY, 21L).getDynamicObjectCollection(REV).get(0);
        assertEquals("20Aok", row.getString("examstatus") + row.get("examres") + row.get("examoverall"));
        assertNotNull(row.getDate("endtime"));
        // With review form 95 of type 20 the score 90 is kept and the option x is not stored.
        assertEquals("[90][null]", col(row, "reviewevaluatesubentry", "score") + "" + col(row, "reviewevaluatesubentry", "option"));
        DynamicObject assess = load(EA, 32L);
        assertEquals("20A1", assess.getString("examinestatus") + assess.get("reallyexamres") + assess.get("handler_id"));
        // Submitting sets to-do 41 to status 1 and its maintain row to 20.
        assertEquals("1 20", load("msg_todo", 41L).get("status") + " " + load("tjga_msgmaintain", 43L).get("status"));
    }

    @Test
    void deciderConsentTerminatesOpenReviewAndCompletesSchedule() {
        // Application 21 has one finished review row (status 20) and one still open (10); decider
        // 36 has a result and 37 has none.
        seed("{" + TODO + "'" + APPLY + "':[{'id':21,'resoluteuser':85,'reviewevaluateentry':[{'examstatus':'20'},"
                + "{'examstatus':'10'}]}],'" + ES + "':[{'id':11,'examinestatus':'20'}],'" + EA + "':[{'id':31,"
                + "'assessapply':21,'examinestatus':'20'},{'id':32,'assessapply':21,'examinestatus':'10'}],'tjga_deciderassess':"
                + "[{'id':36,'assessapply':21,'examschedule':11,'deciderresult':'1'},{'id':37,'assessapply':21,'examschedule':11}]}");
        OperationResult result = run("tjga_deciderassess", "consent", new Object[]{36L, 37L});
        assertEquals(List.of(36L), result.getSuccessPkIds());
        assertEquals(List.of("37: 请填写“决议结果”。"), result.getMessages());
        // The open review row and assessment 32 move to status 30, while the finished row and
        // assessment 31 keep 20.
        assertEquals(List.of("20", "30"), col(load(APPLY, 21L), REV, "examstatus"));
        assertEquals("20", load("tjga_deciderassess", 36L).getString("examinestatus"));
        assertEquals(List.of("20", "30"), col(EA, "examinestatus"));
        // To-do 41 ends in status 2 with resolute user 85 as handler, and its maintain row moves
        // to 20.
        assertEquals("2 85 20", load("msg_todo", 41L).get("status") + " " + load("msg_todo", 41L).get("handler") + " "
                + load("tjga_msgmaintain", 43L).get("status"));
        assertEquals("30", load(ES, 11L).getString("examinestatus"));
    }
}
