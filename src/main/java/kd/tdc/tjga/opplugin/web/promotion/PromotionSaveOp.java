/*
 * Save operation of promotion list bills. It keeps the HR base operation's behaviour unchanged and
 * is the parent of the commit operation, which adds its own validator and transaction work.
 */
package kd.tdc.tjga.opplugin.web.promotion;

import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 晋升名单 - 保存操作插件
 */
public class PromotionSaveOp extends HRDataBaseOp {
}
