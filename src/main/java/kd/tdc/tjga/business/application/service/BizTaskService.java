/*
 * Examiner to-dos of the examine assessment (tjga_examineassess) in the message centre: created for
 * the examiner's system user, and completed or cancelled by id on behalf of a handler.
 */
package kd.tdc.tjga.business.application.service;

import java.util.Collections;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.message.MessageCenterServiceHelper;

/**
 * @Description 审查评估业务待办服务
 */
public class BizTaskService {

    private static final String EXAMINE_ASSESS_ENTITY = "tjga_examineassess";

    /**
     * @Description 创建审查待办
     * @param billId 审查评估单ID
     * @param userId 审查人系统用户ID
     * @param employeeName 申请人姓名
     * @param billNo 申请单编号
     * @return 待办ID，无审查人时为0
     */
    public static long createExaminerTask(long billId, long userId, String employeeName, String billNo) {
        if (userId == 0L) {
            return 0L;
        }
        String title = String.format(ResManager.loadKDString("请审查%1$s的职级评定申请（%2$s）。",
                "BizTaskService_0", "tdc-tjga-business"), employeeName, billNo);
        return MessageCenterServiceHelper.createToDo(title, EXAMINE_ASSESS_ENTITY, billId,
                Collections.singletonList(userId));
    }

    /**
     * @Description 完成审查待办
     * @param taskId 待办ID
     * @param userId 处理人系统用户ID
     */
    public static void completeExaminerTask(long taskId, long userId) {
        MessageCenterServiceHelper.completeToDo(taskId, userId);
    }

    /**
     * @Description 撤销审查待办
     * @param taskId 待办ID
     * @param userId 处理人系统用户ID
     */
    public static void cancelExaminerTask(long taskId, long userId) {
        MessageCenterServiceHelper.cancelToDo(taskId, userId);
    }
}
