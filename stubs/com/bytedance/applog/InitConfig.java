// Stand-in for the ad-tracking library's configuration (com.bytedance.applog.InitConfig): a plain
// stand-in holding the app id and channel it was made with.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }
}
