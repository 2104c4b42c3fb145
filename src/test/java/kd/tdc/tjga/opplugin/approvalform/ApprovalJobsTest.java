/*
 * Review-result approval jobs run through the engine: initial approvals (initapproval, adjustresult)
 * and approval forms (approvalmanage, submit, audit, reject, terminate, discard, delete).
 */
package kd.tdc.tjga.opplugin.approvalform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.entity.operate.OperationResult;
import kd.tdc.tjga.opplugin.OperationTestSupport;

/**
 * Runs review-result approval operations through the engine against seeded records and checks the
 * returned success ids and messages and the stored values afterwards. Each test seeds its own data
 * first, since seed replaces the store's whole content. The initial-approval data tests the status
 * and one-plan rules. The form data links forms, initial approvals, applications, decider
 * assessments and tasks, to check how audit, reject, terminate, discard and delete update linked
 * records.
 */
class ApprovalJobsTest extends OperationTestSupport {

    /**
     * Records 31 and 32 are pending in plan 9, 33 is already in approval in plan 9, and 34 is
     * pending in plan 8, so pairing 31 with 34 spans two plans.
     */
    private static final String INIT = "{'tjga_initapproval':["
            + "{'id':31,'billno':'I1','assessplan':{'id':9},'approvalstatus':'10'},"
            + "{'id':32,'billno':'I2','assessplan':{'id':9},'approvalstatus':'10'},"
            + "{'id':33,'billno':'I3','assessplan':{'id':9},'approvalstatus':'20'},"
            + "{'id':34,'billno':'I4','assessplan':{'id':8},'approvalstatus':'10'}]}";

    /** Forms 11 (applications 21, 22) and 12 (23), their initial approvals 31-33, form 13 with 34 on 21. */
    private static final String FORMS = "{'tjga_rankapplybasebill':[{'id':21,'assessstatus':'20','assessnode':'40'},"
            + "{'id':22,'assessstatus':'20','assessnode':'40'},{'id':23,'assessstatus':'20','assessnode':'40'}],"
            + "'tjga_deciderassess':[{'id':41,'assessapply':{'id':21},'deciderresult':'9'},"
            + "{'id':42,'assessapply':{'id':22},'deciderresult':'2'}],"
            + "'activityins':[{'id':51,'taskstatus':'1'},{'id':52,'taskstatus':'1'}],"
            + "'processinstance':[{'id':61,'businesskey':'31','status':'running'}],"
            + "'tjga_resultapproval':[{'id':11,'billno':'R1','approvalentry':[{'applybasedata':{'id':21},'deciderresult':'1'},"
            + "{'applybasedata':{'id':22}}]},{'id':12,'billno':'R2','approvalentry':[{'applybasedata':{'id':23}}]},"
            + "{'id':13,'billno':'R3','approvalentry':[{'applybasedata':{'id':21}}]}],"
            + "'tjga_initapproval':[{'id':31,'assessapply':{'id':21},'approval':{'id':11},'approvalstatus':'10','activityins':{'id':51}},"
            + "{'id':32,'assessapply':{'id':22},'approval':{'id':11},'approvalstatus':'10','activityins':{'id':52}},"
            + "{'id':33,'assessapply':{'id':23},'approval':{'id':12},'approvalstatus':'20'},"
            + "{'id':34,'assessapply':{'id':21},'approval':{'id':13},'approvalstatus':'20'}]}";

    /**
     * The record must exist, because load returns null for an unknown id and the string read would
     * then fail.
     */
    private static String field(String entity, long id, String key) {
        return load(entity, id).getString(key);
    }

    @Test
    void initApprovalChecksStatusAndPlanAndCancels() {
        seed(INIT);
        // Both records are pending and share plan 9, so neither validator check fires.
        assertEquals(List.of(31L, 32L), run("tjga_initapproval", "initapproval", new Object[]{31L, 32L}).getSuccessPkIds());
        assertTrue(run("tjga_initapproval", "initapproval", new Object[]{31L, 32L}, "isopcancel", "1").isCancel());
        // Record 33 has status "20", so it fails the status check; the message is prefixed with
        // its billno.
        OperationResult result = run("tjga_initapproval", "initapproval", new Object[]{31L, 33L});
        assertEquals(List.of(31L), result.getSuccessPkIds());
        assertEquals(List.of("I3: 仅可操作审批状态为“待发起”的数据。"), result.getMessages());
        // Plans 9 and 8 give a plan set of size two, and both records pass the status check, so
        // each gets the plan error and none succeeds.
        result = run("tjga_initapproval", "initapproval", new Object[]{31L, 34L});
        assertTrue(result.getSuccessPkIds().isEmpty());
        assertEquals(2, result.getMessages().size());
    }

    @Test
    void adjustResultRefusesBillsInApprovalAndCancels() {
        seed(INIT);
        // Only record 33, whose status is "20", is refused; record 31 is pending and passes.
        OperationResult result = run("tjga_initapproval", "adjustresult", new Object[]{31L, 33L});
        assertEquals(List.of(31L), result.getSuccessPkIds());
        assertEquals(List.of("I3: 评审结果已在审批中，不可调整。"), result.getMessages());
        assertTrue(run("tjga_initapproval", "adjustresult", new Object[]{31L, 32L}, "isopcancel", "1").isCancel());
    }

    @Test
    void approvalManageAndSubmitCheckEntryRows() {
        seed("{'tjga_resultapproval':[{'id':11,'billno':'R1','approvalentry':[{'deciderresult':'1'},{}]},"
                + "{'id':12,'billno':'R2','approvalentry':[{'deciderresult':'2'}]},{'id':13,'billno':'R3'}]}");
        // Form 13 has no approvalentry rows at all, so only it fails.
        OperationResult result = run("tjga_resultapproval", "approvalmanage", new Object[]{11L, 12L, 13L});
        assertEquals(List.of(11L, 12L), result.getSuccessPkIds());
        assertEquals(List.of("R3: 请至少添加一行审批明细。"), result.getMessages());
        // Form 11's second row is empty, so the message names row 2; form 12's single row is
        // filled.
        result = run("tjga_resultapproval", "submit", new Object[]{11L, 12L});
        assertEquals(List.of(12L), result.getSuccessPkIds());
        assertEquals(List.of("R1: 审批明细第2行：请填写“决议结果”。"), result.getMessages());
    }

    @Test
    void auditTakesEntryThenDeciderResultAndAssignsTasks() {
        seed(FORMS);
        // Both forms pass, and their initial approvals in status "10" move to "20".
        assertEquals(List.of(11L, 12L), run("tjga_resultapproval", "audit", new Object[]{11L, 12L}).getSuccessPkIds());
        assertEquals("20", field("tjga_initapproval", 31, "approvalstatus"));
        assertEquals("20", field("tjga_initapproval", 32, "approvalstatus"));
        // entry row result before the decider assessment's, then the decider's, else none
        String[] results = {"1", "2", null};
        // Application 21 takes its entry row's "1" over decider assessment 41's "9"; 22 has no row
        // result, so it takes decider 42's "2"; 23 has neither and stays null.
        for (int i = 0; i < 3; i++) {
            assertEquals("40", field("tjga_rankapplybasebill", 21 + i, "assessstatus"));
            assertNull(field("tjga_rankapplybasebill", 21 + i, "assessnode"));
            assertEquals(results[i], field("tjga_rankapplybasebill", 21 + i, "assessresult"));
        }
        // Three records are expected for the three applications on forms 11 and 12.
        assertEquals(3, all("tjga_record").length);
        // only the initial approval with a process instance gets its task assigned
        assertEquals("2", field("activityins", 51, "taskstatus"));
        assertEquals("1", field("activityins", 52, "taskstatus"));
    }

    @Test
    void rejectPutsInitialApprovalsBack() {
        seed(FORMS);
        // Initial approval 33 belongs to form 12 and returns to "10"; 34 belongs to the unselected
        // form 13 and keeps "20".
        assertEquals(List.of(11L, 12L), run("tjga_resultapproval", "reject", new Object[]{11L, 12L}).getSuccessPkIds());
        assertEquals("10", field("tjga_initapproval", 33, "approvalstatus"));
        assertEquals("20", field("tjga_initapproval", 34, "approvalstatus"));
        // Rejecting leaves the application's status "20" as seeded.
        assertEquals("20", field("tjga_rankapplybasebill", 21, "assessstatus"));
    }

    @Test
    void terminateClosesApplications() {
        seed(FORMS);
        assertEquals(List.of(11L, 12L), run("tjga_resultapproval", "terminate", new Object[]{11L, 12L}).getSuccessPkIds());
        // Terminate moves initial approval 31 from "10" to "20".
        assertEquals("20", field("tjga_initapproval", 31, "approvalstatus"));
        // Applications 21 to 23 cover every application on forms 11 and 12, and each is closed
        // with status and result "30" and its node cleared.
        for (long id = 21; id <= 23; id++) {
            assertEquals("30", field("tjga_rankapplybasebill", id, "assessstatus"));
            assertEquals("30", field("tjga_rankapplybasebill", id, "assessresult"));
            assertNull(field("tjga_rankapplybasebill", id, "assessnode"));
        }
        assertEquals("30", all("tjga_record")[0].getString("assessresult"));
        // Task 51, which audit would assign, keeps status "1" under terminate.
        assertEquals("1", field("activityins", 51, "taskstatus"));
    }

    @Test
    void discardAndDeleteUnlinkOnlyTheirOwnInitialApprovals() {
        seed(FORMS);
        assertEquals(List.of(11L, 12L), run("tjga_resultapproval", "discard", new Object[]{11L, 12L}).getSuccessPkIds());
        // Discard clears the link from initial approval 31 to form 11.
        assertNull(field("tjga_initapproval", 31, "approval"));
        assertEquals("10", field("tjga_initapproval", 33, "approvalstatus"));
        // form 13's initial approval on the same application is left alone
        assertEquals(13L, load("tjga_initapproval", 34).getLong("approval.id"));
        assertEquals("20", field("tjga_initapproval", 34, "approvalstatus"));
        // Discard keeps all three forms in the store; only delete removes them.
        assertEquals(3, all("tjga_resultapproval").length);

        // the unlinking runs before the engine's reference check, so the forms can be deleted
        seed(FORMS);
        // The same form data is loaded again, so the delete starts from the unlinked state of
        // nothing discarded before.
        assertEquals(List.of(11L, 12L), run("tjga_resultapproval", "delete", new Object[]{11L, 12L}).getSuccessPkIds());
        assertNull(load("tjga_resultapproval", 11));
        assertNull(field("tjga_initapproval", 32, "approval"));
        assertEquals(13L, load("tjga_initapproval", 34).getLong("approval.id"));
    }
}
