/*
 * The operations a user runs on an assessment application (tjga_rankapplybasebill), each run through
 * the engine: save, cerapply, empapply, submit, unsubmit, reject, modification, notification and
 * terminate_list, with the self-score range at its bounds, the unsubmit revocation of activity
 * instances and the two refusals of TerminateFlowValidator.
 */
package kd.tdc.tjga.opplugin.assessapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.tjga.opplugin.OperationTestSupport;

/**
 * Each test seeds the store as single-quoted JSON, runs one operation key on
 * tjga_rankapplybasebill ids and checks the ids that passed, the messages (each prefixed by the
 * bill number) and the rows reloaded afterwards.
 */
class AssessApplyJobsTest extends OperationTestSupport {

    private static final String APPLY = "tjga_rankapplybasebill";

    /** Applications 2001.. with these self scores, one row each, "-" for a row without a result. */
    private static void seedScores(String... scores) {
        // The score at index i belongs to id 2001+i and bill number A(i+1), and every bill points
        // at review form 500, so the 0..100 range of that form applies to each row.
        StringBuilder bills = new StringBuilder();
        for (int i = 0; i < scores.length; i++) {
            // A "-" row gets no selfassresvalue at all, and its selfassresvalue1 is set to 5 so
            // the score stays in range and only the absent result is reported.
            String value = scores[i].equals("-") ? "" : "'selfassresvalue':'r',";
            // Example: seedScores("10", "20") yields
            // {'id':2001,'billno':'A1',...,'selfassentry':[{'selfassresvalue':'r','selfassresvalue1':10}]},{'id':2002,'billno':'A2',...}.
            bills.append(i == 0 ? "" : ",").append("{'id':").append(2001 + i).append(",'billno':'A")
                    .append(i + 1).append("','assessstatus':'10','assessnode':'10','reviewformv':{'id':500},")
                    .append("'selfassentry':[{").append(value).append("'selfassresvalue1':")
                    .append(scores[i].equals("-") ? "5" : scores[i]).append("}]}");
        }
        seed("{'tjga_reviewform':[{'id':500,'rangelow':0,'rangehigh':100}],'" + APPLY + "':[" + bills + "]}");
    }

    @Test
    void saveAndCerApplySaveTheApplications() {
        // The store is seeded again on each pass, so the second operation key starts from the same
        // two bills and not from what the first run saved.
        for (String opKey : new String[]{"save", "cerapply"}) {
            seedScores("10", "20");
            OperationResult result = run(APPLY, opKey, new Object[]{2001L, 2002L});
            assertEquals(List.of(2001L, 2002L), result.getSuccessPkIds(), opKey);
        }
    }

    @Test
    void selfScoreRangeHoldsAtItsBoundsAndEveryRowNeedsAResult() {
        // Both bounds are inclusive: 0 and 100 pass, -0.01 and 100.01 just outside fail, and the
        // fifth row fails for having no result, not for its score.
        seedScores("0", "100", "-0.01", "100.01", "-");
        OperationResult result = run(APPLY, "empapply", new Object[]{2001L, 2002L, 2003L, 2004L, 2005L});
        assertEquals(List.of(2001L, 2002L), result.getSuccessPkIds());
        // Messages come in the order of the ids handed in, one per refused bill and row.
        assertEquals(List.of("A3: 员工自评第1行：自评分须在0至100之间。", "A4: 员工自评第1行：自评分须在0至100之间。",
                "A5: 员工自评第1行：请填写“自评结果”。"), result.getMessages());
    }

    @Test
    void submitStampsTheSubmitterAndPutsTheApplicationInProcess() {
        // The score 101 lies above the form's upper bound of 100, so bill 2003 must be refused and
        // left as seeded.
        seedScores("0", "100", "101");
        // Cut to whole seconds, so a submit time stored without milliseconds still compares as not
        // earlier than this moment.
        Date before = new Date(System.currentTimeMillis() / 1000 * 1000);
        // The submitter id is taken from the tjga.userid system property; clearing it in finally
        // keeps it from reaching other tests even when run throws.
        System.setProperty("tjga.userid", "7");
        OperationResult result;
        try {
            result = run(APPLY, "submit", new Object[]{2001L, 2002L, 2003L});
        } finally {
            System.clearProperty("tjga.userid");
        }
        assertEquals(List.of(2001L, 2002L), result.getSuccessPkIds());
        for (long id : new long[]{2001L, 2002L}) {
            DynamicObject bill = load(APPLY, id);
            Date submitTime = bill.getDate("submittime");
            assertEquals(7L, bill.getLong("submiter"));
            assertEquals("20", bill.getString("assessstatus"));
            // submittime lies at or after the start of the test, empselftime equals it exactly,
            // and ordertime is the same instant cut to midnight of that day.
            assertFalse(submitTime.before(before));
            assertEquals(submitTime, bill.getDate("empselftime"));
            assertEquals(DateUtils.truncate(submitTime, Calendar.DATE), bill.getDate("ordertime"));
        }
        assertEquals("10", load(APPLY, 2003).getString("assessstatus"));
        assertNull(load(APPLY, 2003).get("submiter"));
    }

    @Test
    void unsubmitReopensTheApplicationAndRevokesItsActivities() {
        // Activity instances refer to bills by bizbillid as a string: 3001 to 3003 belong to the
        // three bills, 3004 to a bill 9 that is not part of the run.
        seed("{'" + APPLY + "':[{'id':2001,'billno':'A1','assessstatus':'20','assessnode':'30','submiter':7,"
                + "'submittime':'2026-01-05 10:00:00'},{'id':2002,'billno':'A2','assessstatus':'20','assessnode':'20',"
                + "'submiter':7},{'id':2003,'billno':'A3','assessstatus':'10','assessnode':'10'}],"
                + "'activityins':[{'id':3001,'taskstatus':'1','bizbillid':'2001'},{'id':3002,'taskstatus':'2',"
                + "'bizbillid':'2002'},{'id':3003,'taskstatus':'1','bizbillid':'2003'},"
                + "{'id':3004,'taskstatus':'1','bizbillid':'9'}]}");
        OperationResult result = run(APPLY, "unsubmit", new Object[]{2001L, 2002L, 2003L});
        // Only 2003, in status 10, is refused; bills in status 20 are reopened whatever their
        // node, 30 or 20.
        assertEquals(List.of(2001L, 2002L), result.getSuccessPkIds());
        assertEquals(List.of("A3: 仅可撤销评定状态为“流程中”的数据。"), result.getMessages());
        for (long id : new long[]{2001L, 2002L}) {
            DynamicObject bill = load(APPLY, id);
            assertEquals("10", bill.getString("assessstatus"));
            assertEquals("10", bill.getString("assessnode"));
            assertNull(bill.get("submiter"));
            assertNull(bill.get("submittime"));
        }
        // Activities of reopened bills end in taskstatus 3 whether they were 1 or 2; those of the
        // refused bill and of bill 9 keep 1.
        assertEquals("3", load("activityins", 3001).getString("taskstatus"));
        assertEquals("3", load("activityins", 3002).getString("taskstatus"));
        assertEquals("1", load("activityins", 3003).getString("taskstatus"));
        assertEquals("1", load("activityins", 3004).getString("taskstatus"));
    }

    @Test
    void rejectSendsTheApplicationBackToTheEmployee() {
        seed("{'" + APPLY + "':[{'id':2001,'assessstatus':'20','assessnode':'30'},"
                + "{'id':2002,'assessstatus':'20','assessnode':'20'}]}");
        assertEquals(List.of(2001L, 2002L), run(APPLY, "reject", new Object[]{2001L, 2002L}).getSuccessPkIds());
        for (long id : new long[]{2001L, 2002L}) {
            assertEquals("10", load(APPLY, id).getString("assessstatus"));
            assertEquals("10", load(APPLY, id).getString("assessnode"));
        }
        // Rejecting writes no tjga_datareview rows.
        assertEquals(0, all("tjga_datareview").length);
    }

    @Test
    void modificationNeedsNoResultNotificationNeedsOneAndBothCancel() {
        // 2001 has no assessresult and 2002 has one, so the two operations split the same pair in
        // opposite ways.
        seed("{'" + APPLY + "':[{'id':2001,'billno':'A1','assessstatus':'20'},"
                + "{'id':2002,'billno':'A2','assessstatus':'40','assessresult':'10'}]}");
        Object[] both = {2001L, 2002L};
        OperationResult modification = run(APPLY, "modification", both);
        assertEquals(List.of(2001L), modification.getSuccessPkIds());
        assertEquals(List.of("A2: 已有评定结果的数据不可修改方案。"), modification.getMessages());
        OperationResult notification = run(APPLY, "notification", both);
        assertEquals(List.of(2002L), notification.getSuccessPkIds());
        assertEquals(List.of("A1: 仅可通知已有评定结果的数据。"), notification.getMessages());
        assertTrue(run(APPLY, "modification", new Object[]{2001L}, "isopcancel", "1").isCancel());
        assertTrue(run(APPLY, "notification", new Object[]{2002L}, "isopcancel", "1").isCancel());
    }

    @Test
    void terminateListRefusesOtherStatusesAndApplicationsInApproval() {
        // 2001 and 2004 share status 20 and node 40, but only 2001 has an approval in
        // approvalstatus 20; 2004 with approvalstatus 10 and 2005 with none pass, as does 2002 in
        // status 10, while 2003 in status 40 is refused by its status.
        seed("{'" + APPLY + "':[{'id':2001,'billno':'A1','assessstatus':'20','assessnode':'40'},"
                + "{'id':2002,'billno':'A2','assessstatus':'10','assessnode':'10'},"
                + "{'id':2003,'billno':'A3','assessstatus':'40','assessnode':'40'},"
                + "{'id':2004,'billno':'A4','assessstatus':'20','assessnode':'40'},"
                + "{'id':2005,'billno':'A5','assessstatus':'20','assessnode':'40'}],"
                + "'tjga_initapproval':[{'id':5001,'assessapply':{'id':2001},'approvalstatus':'20'},"
                + "{'id':5004,'assessapply':{'id':2004},'approvalstatus':'10'}]}");
        OperationResult result = run(APPLY, "terminate_list", new Object[]{2001L, 2002L, 2003L, 2004L, 2005L});
        assertEquals(List.of(2002L, 2004L, 2005L), result.getSuccessPkIds());
        // The approval refusal quotes the bill number A1 inside the message text as well as in its
        // prefix.
        assertEquals(List.of("A1: “A1”已在审批中，不可终止。", "A3: 仅可终止评定状态为“待申报/流程中”的数据。"),
                result.getMessages());
        // With isopcancel set to 1 the result is cancelled and no id is reported as passed, even
        // for a bill that passes without the option.
        OperationResult cancelled = run(APPLY, "terminate_list", new Object[]{2002L}, "isopcancel", "1");
        assertTrue(cancelled.isCancel());
        assertTrue(cancelled.getSuccessPkIds().isEmpty());
    }
}
