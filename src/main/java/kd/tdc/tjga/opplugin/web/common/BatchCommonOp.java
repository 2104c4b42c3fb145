/*
 * Common base of the operation plug-ins that work on a batch of selected bills, such as discard
 * and delete of approval forms. It adds nothing to the HR base operation yet; the subclasses
 * override the events they need.
 */
package kd.tdc.tjga.opplugin.web.common;

import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 批量操作通用op
 */
public abstract class BatchCommonOp extends HRDataBaseOp {
}
