// Stand-in for the MobTech SMS SDK's send hook (cn.smssdk.OnSendMessageHandler): true stops the sending.
package cn.smssdk;

public interface OnSendMessageHandler {
    boolean onSendMessage(String country, String phone);
}
