/*
 * Collects a Z-Wave configuration parameter number, size and value from three text fields and
 * sends them to a device. Pressing the positive button first validates the fields and stores them
 * in the three int members. It then wraps the number and size in an inline Capability and passes
 * that, with the value, to the device's configureParameter call. If a field is invalid, a toast is
 * shown instead.
 */
package com.dordavio.blueprint.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.databinding.ZwaveAdvancedConfigDialogBinding;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

import java.util.regex.Pattern;

public class ZwaveAdvancedConfigurationDialog extends AlertDialog {
    private static final String LOG_TAG = ZwaveAdvancedConfigurationDialog.class.getSimpleName();

    private Context mContext;
    private ZwaveAdvancedConfigDialogBinding mBinding;
    private Device mDevice;

    /**
     * Parsed field values. Each one keeps its previous value (0 before the first send) when its
     * field is left empty.
     */
    private int parameterNumber;
    private int size;
    private int value;

    public ZwaveAdvancedConfigurationDialog(Context context, Device device) {
        super(context, R.style.AppTheme_Dialog_Alert);
        init(context, device);
    }

    private void init(Context context, Device device) {
        mContext = context;
        mDevice = device;

        setTitle("Advanced Configuration");
        setMessage("Enter the parameter number, size, and value for the desired configuration.");
        setButton(DialogInterface.BUTTON_POSITIVE, "Send config", (di, i) -> sendConfig());
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (di, i) -> dismiss());
        // The layout is inflated with no parent because the alert dialog hosts it through setView.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.zwave_advanced_config_dialog, null, false);
        setView(mBinding.getRoot());
    }

    /**
     * Returns false at the first non-empty field that does not match the number pattern; empty
     * fields pass and are skipped. For example, entries "5" and "1" with an empty value set
     * parameterNumber to 5 and size to 1, leave value unchanged, and return true. Fields checked
     * before a failing one have already been stored.
     */
    private boolean assertFields() {
        Pattern pattern = Patterns.NUMBER;
        if (!TextUtils.isEmpty(mBinding.parameterNumber.getText())) {
            if (!pattern.matcher(mBinding.parameterNumber.getText().toString()).matches()) {
                return false;
            }
            this.parameterNumber = Integer.parseInt(mBinding.parameterNumber.getText().toString());
        }
        if (!TextUtils.isEmpty(mBinding.size.getText())) {
            if (!pattern.matcher(mBinding.size.getText().toString()).matches()) {
                return false;
            }
            this.size = Integer.parseInt(mBinding.size.getText().toString());
        }
        if (!TextUtils.isEmpty(mBinding.value.getText())) {
            if (!pattern.matcher(mBinding.value.getText().toString()).matches()) {
                return false;
            }
            this.value = Integer.parseInt(mBinding.value.getText().toString());
        }
        return true;
    }

    private void sendConfig() {
        if (assertFields()) {
            // The getters read the fields when they are called, not when the Capability is built.
            Capability cap = new Capability() {
                @Override
                public int getSize() {
                    return size;
                }

                @Override
                public int getNumber() {
                    return parameterNumber;
                }
            };
            // The result is ignored and any error is only printed, so the dialog gives no feedback
            // on delivery.
            mDevice.configureParameter(cap, value).subscribe(RxHelpers.ignored(), Throwable::printStackTrace);
        } else {
            Toast.makeText(mContext, "Invalid parameter, size, or value", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void show() {
        // Buttons are styled after super.show() because an AlertDialog creates its buttons when it
        // is shown.
        super.show();
        Extensions.alertDialogButtonsToSpec(this);
    }
}
