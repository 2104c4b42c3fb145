/*
 * Constant interface of the exam arrangement (review schedule) plug-ins. The classes that
 * implement it use no constant of it yet, so it declares none.
 */
package kd.tdc.tjga.common.constants;

/**
 * 评议安排常量
 */
public interface ExamArrangeConstants {
}
