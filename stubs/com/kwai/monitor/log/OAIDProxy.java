// Stand-in for the ad-tracking library's OAID source (com.kwai.monitor.log.OAIDProxy): a plain
// stand-in; the app hands the tracker the device OAID through it.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
