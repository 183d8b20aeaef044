/*
 * Runnable that pairs an OnBatteryLevelChangeListener with one BatteryLevelUpdate and, when run,
 * passes both to a static Device method. Because the update reference is captured at creation,
 * running the Runnable later delivers that same update object rather than one fetched at run time.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnBatteryLevelChangeListener;
import com.dordavio.mqtt.model.battery.BatteryLevelUpdate;

final /* synthetic */ class Device$$Lambda$55 implements Runnable {
    private final OnBatteryLevelChangeListener arg$1;
    private final BatteryLevelUpdate arg$2;

    private Device$$Lambda$55(OnBatteryLevelChangeListener onBatteryLevelChangeListener, BatteryLevelUpdate batteryLevelUpdate) {
        this.arg$1 = onBatteryLevelChangeListener;
        this.arg$2 = batteryLevelUpdate;
    }

    public static Runnable lambdaFactory$(OnBatteryLevelChangeListener onBatteryLevelChangeListener, BatteryLevelUpdate batteryLevelUpdate) {
        return new Device$$Lambda$55(onBatteryLevelChangeListener, batteryLevelUpdate);
    }

    @Override
    public void run() {
        Device._lambda$null$13(this.arg$1, this.arg$2);
    }
}
