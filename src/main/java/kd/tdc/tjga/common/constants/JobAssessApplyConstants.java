/*
 * Constant interface of the job-grade assessment application plug-ins. The classes that implement
 * it use no constant of it yet, so it declares none.
 */
package kd.tdc.tjga.common.constants;

/**
 * 评定申请单常量
 */
public interface JobAssessApplyConstants {
}
