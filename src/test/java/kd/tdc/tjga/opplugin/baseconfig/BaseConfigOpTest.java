/*
 * Eligibility, rank standard and review form operations through the engine.
 */
package kd.tdc.tjga.opplugin.baseconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.tdc.tjga.opplugin.OperationTestSupport;

/**
 * Each test seeds base configuration rows, runs save or delete through run and checks which ids
 * passed and the messages for the rest.
 */
class BaseConfigOpTest extends OperationTestSupport {

    @Test
    void eligibilityDescriptionsAndGreenChannel() {
        // Eligibility 1 is based on grades and has a description only on its channel 1 row;
        // eligibility 2 is based on levels, opens the green channel and has no descriptions, and
        // its level 52 is named L1 through hbjm_joblevelhr.
        seed("{'hbjm_joblevelhr':[{'id':52,'name':'L1','joblevelscm':{'id':91}}],'tjga_eligibility':["
                + "{'id':1,'basedon':'1','jobgradescmhr':{'id':90},'eligibilityentry':[{'id':11,"
                + "'jobgradevid':{'id':50},'realablconentry':[{'id':12,'channel':'1','realcondescription':'x'},{'id':13,'channel':'2'}]}]},"
                + "{'id':2,'basedon':'2','joblevelscmhr':{'id':91},'isopengreen':true,'eligibilityentry':[{'id':21,"
                + "'joblevelvid':{'id':52},'realablconentry':[{'id':22,'channel':'1'},{'id':23,'channel':'2'}]}]}]}");
        var result = run("tjga_eligibility", "save", new Object[]{1L, 2L});
        assertEquals(List.of(1L), result.getSuccessPkIds());
        // Only 2 is refused, once for each channel row without a description, and both messages
        // name the level L1.
        assertEquals(List.of("2: 请填写条件配置“L1”-常规晋升通道中的“申请资格条件描述”。",
                "2: 请填写条件配置“L1”-绿色晋升通道中的“申请资格条件描述”。"), result.getMessages());
        // After the save, eligibility 1 keeps one of its two seeded realablconentry rows.
        assertEquals(1, load("tjga_eligibility", 1).getDynamicObjectCollection("eligibilityentry").get(0)
                .getDynamicObjectCollection("realablconentry").size());
    }

    @Test
    void rankStandardWeights() {
        // Standard 1 switches weights on and its ability weights 60 and 40.0 add up to 100;
        // standard 2 switches them on with the string '1' on its second row, and its single weight
        // 90.5 is reported as the current total.
        seed("{'tjga_rankstandard':[{'id':1,'rankstdrentry':[{'id':11,'isweighton':true}],"
                + "'rankstdablentry':[{'id':12,'weight':60},{'id':13,'weight':40.0}]},"
                + "{'id':2,'rankstdrentry':[{'id':21},{'id':22,'isweighton':'1'}],'rankstdablentry':[{'id':23,'weight':90.5}]}]}");
        var result = run("tjga_rankstandard", "save", new Object[]{1L, 2L});
        assertEquals(List.of(1L), result.getSuccessPkIds());
        assertEquals(List.of("2: 启用权重时，能力素质项的权重合计须为100，当前为90.5。"), result.getMessages());
    }

    @Test
    void reviewFormSaveAndDelete() {
        // Shared fields for forms 1 to 3: review type 20, two decimals and a score range of 0 to
        // 10.
        String score = "'reviewtype':'20','decimal':'2','rangelow':0,'rangehigh':10,'entryscore':";
        // Forms 1 and 6 pass; form 2 fails on its first row 5..5, form 3 on its row 7..6.5, form 4
        // on its range 5..5, and form 5 of type 10 for having no option rows.
        seed("{'tjga_reviewform':[{'id':1," + score + "[{'id':11,'seq':1,'low1':0,'high1':5.5},{'id':12,'seq':2,'low1':6,'high1':6}]},"
                + "{'id':2," + score + "[{'id':21,'seq':1,'low1':5,'high1':5},{'id':22,'seq':2,'low1':6,'high1':7}]},"
                + "{'id':3," + score + "[{'id':31,'seq':1,'low1':7,'high1':6.5}]},"
                + "{'id':4,'reviewtype':'20','decimal':'1','rangelow':5,'rangehigh':5},"
                + "{'id':5,'reviewtype':'10'},{'id':6,'reviewtype':'10','entryoption':[{'id':61}]}],"
                + "'tjga_rankstandard':[{'id':7,'rankstdrentry':[{'id':71,'reviewformv':{'id':1}}]}],"
                + "'tjga_rankapplybasebill':[{'id':8,'reviewformv':{'id':2}}]}");
        Object[] ids = {1L, 2L, 3L, 4L, 5L, 6L};
        var result = run("tjga_reviewform", "save", ids);
        assertEquals(List.of(1L, 6L), result.getSuccessPkIds());
        assertEquals(List.of("2: 能力素质项-分值说明第1行：“最高分”需大于“最低分”。",
                "3: 能力素质项-分值说明第1行：“最高分”需大于等于“最低分”。", "4: 能力素质项的最高分必须大于最低分。",
                "5: 评议方式为“等第打分”时，请至少添加一行等第选项。"), result.getMessages());
        // With isListOp set, forms 2, 3 and 4 pass as well and only form 5 is still refused.
        assertEquals(List.of(1L, 2L, 3L, 4L, 6L), run("tjga_reviewform", "save", ids, "isListOp", "1").getSuccessPkIds());
        // Form 2 is referred to by application 8 and its delete is refused; form 1, referred to
        // only from rank standard 7's entry, deletes when run alone.
        result = run("tjga_reviewform", "delete", new Object[]{1L, 2L});
        assertEquals(List.of("2: referred to by [tjga_rankapplybasebill], cannot be deleted"), result.getMessages());
        assertEquals(List.of(1L), run("tjga_reviewform", "delete", new Object[]{1L}).getSuccessPkIds());
    }
}
