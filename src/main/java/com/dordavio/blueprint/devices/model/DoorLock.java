/*
 * DoorLock models a lock whose locked status comes from comparing two event timestamps: the last
 * lock and the last unlock. Lock and unlock events arrive through the MQTT listeners registered in
 * setupListeners, and parseState replays them from saved state. Each event moves only its own
 * timestamp forward, then recomputes mLockModeVal and mStateVal from the comparison. It notifies
 * the single mode listener on mHandler only when the locked status flips. lock() and unlock() set
 * a transitional state and send the requested mode. In demo mode, set returns an empty response
 * without publishing.
 */
package com.dordavio.blueprint.devices.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity;
import com.dordavio.blueprint.mqtt.messaging.MqttTopics;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.interfaces.DoorLockOperationChange;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.door.LockMode;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.util.SettingsHelper;

import java.util.HashMap;

import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.json.JSONObject;

import rx.Single;

public class DoorLock extends Device implements DoorLockOperationChange {

  public static interface OnDoorLockModeChangeListener {
    void onDoorLockModeChanged(LockMode lockMode);
  }

  /**
   * Holds a single listener; setting a new one replaces the previous one, and it is transient like
   * the other runtime fields.
   */
  public transient OnDoorLockModeChangeListener mListener;

  /**
   * Id of the current {@link LockMode}; -1 until a lock mode is known.
   */
  private transient int      mLockModeVal;
  /**
   * Epoch milliseconds of the newest unlock and lock events; both start at 0, which makes isOn
   * false until a lock event is newer.
   */
  private transient long     mUnlockTimestamp;
  private transient long     mLockTimestamp;
  /**
   * Set to true in init. It decides both the battery listener registration in setupListeners and
   * its removal in destroy.
   */
  private transient boolean  listenForBattery;

  public DoorLock(@NonNull Device base) {
    super(base);
  }

  @Override
  protected void init() {
    super.init();

    mLockModeVal         = -1;
    canBeGrouped         = true;
    canBeShortcut        = true;
    controlBitEnabled    = false;
    canToggleState       = true;
    listenForBattery     = true;
    forceDisableIconChange = true;
  }

  @Override
  public Type getType() {
    if (super.getType() != null)
      return super.getType();

    return Type.DOOR_LOCK;
  }

  @Override
  public Category getDisplayCategory() {
    if (super.getDisplayCategory() != null)
      return super.getDisplayCategory();

    return Category.OTHER;
  }

  @Override
  protected void handleTxOkQueued(String endpoint, JSONObject currentState, boolean newDevice) {
    // For a new device, the listener is notified before the base handling runs, although the
    // callback itself is posted to the handler.
    if (newDevice)
      informDoorLockListener();

    super.handleTxOkQueued(endpoint, currentState, newDevice);
  }

  @Override
  public boolean launchConfiguration(Context context) {
    Intent deviceIntent = new Intent(context, DeviceConfigurationActivity.class);
    deviceIntent.putExtra("deviceUuid", getUuid());
    deviceIntent.putExtra("static_title", true);
    context.startActivity(deviceIntent);

    StatTracker.track("DeviceLanding.DoorLock", "device_details");
    return true;
  }

  @Override
  public int getDeviceIcon(Context context) {
    // Ignores the context and always uses the only door-lock drawable.
    return getPossibleIcons()[0];
  }

  @Override
  public String getName() {
    if (TextUtils.isEmpty(super.getName()))
      return "DoorLock";

    return super.getName();
  }

  @Override
  public String getLogTag() {
    return DoorLock.class.getSimpleName().concat("::").concat(getName()).concat("(").concat(String.valueOf(hashCode())).concat(")");
  }

  @Override
  protected void setupListeners() {
    super.setupListeners();

    logd("setting up door_lock/operation");
    // This object is registered by UUID to receive door lock operation events, which end up in
    // onLock and onUnlock.
    DeviceMqttManager.addDoorLockOperationChangeListener(getUuid(), this);

    if (listenForBattery) {
      logd("setting up battery_level");
      DeviceMqttManager.addBatteryLevelListener(this, getUuid());
    }
  }

  @Override
  public void destroy() {
    super.destroy();

    DeviceMqttManager.removeSecurityAccessEntryAlarmListener(getUuid());

    // Removal mirrors the registration in setupListeners under the same flag.
    if (listenForBattery) {
      DeviceMqttManager.removeBatteryLevelListener(getUuid());
    }
  }

  @Override
  public boolean isOn() {
    // Locked only when the lock timestamp is strictly later. Equal timestamps, including both at
    // 0, read as unlocked; lock at 2000 and unlock at 1000 reads as locked.
    return getLastLock().isAfter(getLastUnlock());
  }

  @Override
  public boolean isOff() {
    return !isOn();
  }

  public boolean isSecured() {
    return isOn();
  }

  public boolean isUnsecure() {
    return isOff();
  }

  public void setOnDoorLockModeChangeListener(OnDoorLockModeChangeListener listener) {
    mListener = listener;
  }

  public void removeOnDoorLockModeChangeListener() {
    mListener = null;
  }

  private void informDoorLockListener() {
    // Copies the field into a local so that a removeOnDoorLockModeChangeListener call between the
    // check and the post cannot null the captured listener. mLockModeVal is read when the runnable
    // runs, not when it is posted.
    final OnDoorLockModeChangeListener listener = mListener;
    if (listener != null) {
      mHandler.post(() -> listener.onDoorLockModeChanged(LockMode.byVal(mLockModeVal)));
    }
  }

  public void lock() {
    setLockState(true);
  }

  public void unlock() {
    setLockState(false);
  }

  public DateTime getLastUnlock() {
    return new DateTime(mUnlockTimestamp, DateUtil.getCurrentTimeZone());
  }

  public DateTime getLastLock() {
    return new DateTime(mLockTimestamp, DateUtil.getCurrentTimeZone());
  }

  /**
   * In demo mode nothing is published and callers receive an already-completed empty response.
   */
  @Override
  public Single<RxMqtt.Response> set(String endpoint, HashMap<String, Object> payload) {
    if (!SettingsHelper.isDemo())
      return super.set(endpoint, payload);
    else
      return Single.just(RxMqtt.emptyResponse());
  }

  /**
   * The mode and a TURNING_ON or TURNING_OFF state are set immediately, but the timestamps are
   * untouched. isOn() therefore keeps its old answer until a matching lock or unlock event
   * arrives.
   */
  private void setLockState(boolean lock) {
    LockMode lockMode;

    if (lock) {
      lockMode    = LockMode.SECURED;
      mStateVal = Device.State.TURNING_ON.getVal();
    } else {
      lockMode    = LockMode.UNSECURED;
      mStateVal = Device.State.TURNING_OFF.getVal();
    }

    mLockModeVal = lockMode.getId();

    HashMap<String, Object> payload = new HashMap<>();
    // The payload carries only the numeric LockMode id under "mode".
    payload.put("mode", mLockModeVal);

    String endpoint = MqttTopics.Request.SetDoorLockOperation.deriveUrl(getUuid());
    justSet(endpoint, payload);
  }

  @Override
  public void onUnlock(String url, DefaultHashMap<String, Object> extras) {
    logd("unlock");
    boolean wasOn = isOn();
    // extras may be null. A timestamp must be a Long or the cast fails, and only a strictly newer
    // value advances the field, so replayed or out-of-order older events cannot rewind it.
    Long timestamp = extras == null ? null : (Long) extras.getDefault("timestamp", null);
    if (timestamp != null && timestamp > mUnlockTimestamp)
      mUnlockTimestamp = timestamp;

    updateExtras(extras);
    // Mode and state are derived from the timestamps, replacing the TURNING_ values that
    // setLockState set.
    mLockModeVal = (isOn() ? LockMode.SECURED : LockMode.UNSECURED).getId();
    mStateVal = (isOn() ? State.ON : State.OFF).getVal();

    // Equivalent to isOn() != wasOn, so repeated events with the same outcome stay silent.
    if ((isOn() && !wasOn) || (isOff() && wasOn))
      informDoorLockListener();
  }

  @Override
  public void onLock(String url, DefaultHashMap<String, Object> extras) {
    logd("lock");
    boolean wasOn = isOn();
    // Mirrors onUnlock but advances the lock timestamp.
    Long timestamp = extras == null ? null : (Long) extras.getDefault("timestamp", null);
    if (timestamp != null && timestamp > mLockTimestamp)
      mLockTimestamp = timestamp;

    updateExtras(extras);
    mLockModeVal = (isOn() ? LockMode.SECURED : LockMode.UNSECURED).getId();
    mStateVal = (isOn() ? State.ON : State.OFF).getVal();

    if ((isOn() && !wasOn) || (isOff() && wasOn))
      informDoorLockListener();
  }

  @Override
  protected void parseState() {
    JsonObject state = getState();
    if (state != null) {
      // Each entry must be an object with a "timestamp". Otherwise getAsJsonObject throws
      // IllegalStateException or the missing timestamp throws NullPointerException, and the catch
      // skips only that entry.
      StreamSupport.stream(state.entrySet()).forEach((stateEntry) -> {
        try {
          final String key     = stateEntry.getKey();
          final JsonObject val = stateEntry.getValue().getAsJsonObject();
          final DefaultHashMap<String, Object> extras = new DefaultHashMap<String, Object>(null);
          extras.put("rssi",      val.has("rssi") ? val.get("rssi").getAsString() : null);
          extras.put("timestamp", val.get("timestamp").getAsLong());
          // Marks these extras as coming from replayed state rather than a live message.
          extras.put("fromState", true);

          // Keys outside these cases are ignored.
          switch (key) {
            case "notification.access.lock.manual_unlock":
            case "notification.access.lock.wireless_unlock":
              onUnlock(key, extras);
              break;
            case "notification.access.lock.manual_lock":
            case "notification.access.lock.wireless_lock":
              onLock(key, extras);
              break;
            case "door_lock.operation":
              LockMode lockMode = LockMode.byVal(val.has("lock_mode") ? val.get("lock_mode").getAsInt() : -1);

              // Modes other than UNSECURED and SECURED call neither handler.
              if (lockMode == LockMode.UNSECURED)
                onUnlock(key, extras);
              else
              if (lockMode == LockMode.SECURED)
                onLock(key, extras);
              break;
          }
        } catch (IllegalStateException | NullPointerException e) {
          e.printStackTrace();
        }
      });
    }

    // Runs the base parsing after the lock entries are applied.
    super.parseState();
  }

  @Override
  public String getAdjectiveForState(boolean on) {
    return on ? "Locked" : "Unlocked";
  }

  @Override
  public String getDefaultIconName() {
    return "ic_devices_doorlock";
  }

  @Override
  public int[] getPossibleIcons() {
    return new int[] { R.drawable.ic_devices_doorlock };
  }

  @Override
  public int getShortcutIcon() {
    return R.drawable.launcher_shortcut_doorlock;
  }

  @Override
  protected boolean hasConfiguration() {
    return true;
  }
}
