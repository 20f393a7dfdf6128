// Stand-in for the MobTech SMS SDK's result handler (cn.smssdk.EventHandler).
package cn.smssdk;

public abstract class EventHandler {
    /** result is SMSSDK.RESULT_COMPLETE, or SMSSDK.RESULT_ERROR with a Throwable as data. */
    public void afterEvent(int event, int result, Object data) {
    }
}
