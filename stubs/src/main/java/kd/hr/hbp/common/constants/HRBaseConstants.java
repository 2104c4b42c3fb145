// Stand-in for the host platform: the HR base constants interface; the callers use none of its constants.
package kd.hr.hbp.common.constants;

public interface HRBaseConstants {
}
