// Stand-in for the vendor device-id service's AIDL interface (not served by any registry; a device
// service that is not rebuilt here). OpenDeviceId only holds a reference to it.
package com.syteza.deviceidservice;

import android.os.IInterface;

public interface IDeviceidInterface extends IInterface {
}
