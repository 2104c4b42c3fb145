/*
 * Template messages sent through the message centre. A message with a link carries the form and
 * the record it opens in its parameters; a message without one carries only the bill it is about.
 * Each call returns the id of the stored message.
 */
package kd.tdc.tjga.business.application.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.message.MessageCenterServiceHelper;

/**
 * @Description 消息发送服务
 */
public class SendMessageService {

    /**
     * 评审安排调整通知当事人的消息模板
     */
    private static final String ADJUST_EMP_TEMPLATE = "tjga_arrange_adjust_emp";

    /**
     * @Description 评审安排调整后通知当事人
     * @param billId 单据ID
     * @param entityNumber 单据实体
     * @param userIds 接收人系统用户ID
     * @return 消息ID
     */
    public static Long sendAdjustMessageToEmp(long billId, String entityNumber, List<Long> userIds) {
        return sendTemplateMessageNoUrl(billId, ADJUST_EMP_TEMPLATE, entityNumber, userIds);
    }

    /**
     * @Description 发送不带链接的模板消息
     * @param billId 单据ID
     * @param template 消息模板
     * @param entityNumber 单据实体
     * @param userIds 接收人系统用户ID
     * @return 消息ID
     */
    public static Long sendTemplateMessageNoUrl(long billId, String template, String entityNumber, List<Long> userIds) {
        return MessageCenterServiceHelper.sendMessage(template, entityNumber, billId, userIds, new HashMap<>(4));
    }

    /**
     * @Description 发送带链接的模板消息，链接打开表单formId中主键为pkId的数据
     * @param billId 单据ID
     * @param template 消息模板
     * @param pkId 打开数据的主键
     * @param formId 打开的表单
     * @param userIds 接收人系统用户ID
     * @param params 模板参数，可为空
     * @return 消息ID
     */
    public static Long sendTemplateMessage(long billId, String template, Object pkId, String formId, List<Long> userIds,
            Map<String, Object> params) {
        Map<String, Object> messageParams = params == null ? new HashMap<>(4) : new HashMap<>(params);
        messageParams.put("formid", formId);
        messageParams.put("pkid", pkId);
        return MessageCenterServiceHelper.sendMessage(template, formId, billId, userIds, messageParams);
    }
}
