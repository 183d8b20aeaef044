/*
 * Holds a snapshot of device and app diagnostics for a help-center share and turns it into several
 * forms. The nested Builder collects the values, and build() always sets the platform to
 * "Android". Gson turns the instance into a JSON tree, a Map, or "key=value" strings, and the
 * SerializedName labels become the keys. saveToDisk writes the JSON into the file cache under
 * fileName. share later looks up that same file and hands a content URI to a send intent, so the
 * save must have written the file before share can find it.
 */
package com.dordavio.blueprint.domain.customer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dordavio.cache.FileCache;
import com.dordavio.commonbits.json.JsonConverter;
import com.dordavio.rx.RxActions;
import com.dordavio.util.CommandClassUtils;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterAttachment {
    /**
     * These labels, spaces included, are the keys used in the JSON, in the map and in the
     * key=value strings, so renaming one changes every output form.
     */
    @SerializedName("Service Network")
    private String serviceNetwork;
    @SerializedName("App Version")
    private String appVersion;
    @SerializedName("Platform")
    private String platform;
    @SerializedName("Platform Version")
    private String platformVersion;
    @SerializedName("Build Display Id")
    private String buildDisplayId;
    @SerializedName("Device Model")
    private String deviceModel;
    @SerializedName("Account Number")
    private String accountNumber;
    @SerializedName("Nucleus Version")
    private String nucleusVersion;
    @SerializedName("eb-OS Version")
    private String ebOSVersion;
    @SerializedName("eb Serial Number")
    private String serialNumber;
    @SerializedName("eb UUID")
    private String uuid;
    @SerializedName("Has AMI Meter")
    private Boolean hasAmi;
    /**
     * Marked transient, so Gson leaves it out of every serialized form; it only names the cache
     * file used by saveToDisk and getUri.
     */
    private transient String fileName;

    /**
     * Private, so instances come only from Builder.build(); hasAmi arrives as a primitive, so the
     * boxed field is never null for a built instance.
     */
    private HelpCenterAttachment(String serviceNetwork,
                                 String appVersion,
                                 String platform,
                                 String platformVersion,
                                 String buildDisplayId,
                                 String deviceModel, String accountNumber, String nucleusVersion,
                                 String ebOSVersion, String serialNumber, String uuid, boolean hasAmi, String fileName) {
        this.serviceNetwork = serviceNetwork;
        this.appVersion = appVersion;
        this.platform = platform;
        this.platformVersion = platformVersion;
        this.buildDisplayId = buildDisplayId;
        this.deviceModel = deviceModel;
        this.accountNumber = accountNumber;
        this.nucleusVersion = nucleusVersion;
        this.ebOSVersion = ebOSVersion;
        this.serialNumber = serialNumber;
        this.uuid = uuid;
        this.hasAmi = hasAmi;
        this.fileName = fileName;
    }

    /**
     * Serializes the whole object and hands the text to FileCache.save; the result is subscribed
     * with the shared RxActions consumers, so the caller gets neither a result nor an exception
     * back from the write.
     */
    public void saveToDisk() {
        Gson gson = new Gson();
        String json = gson.toJson(this);

        FileCache.save(fileName, json)
            .subscribe(RxActions.nextConsumer(), RxActions.errorConsumer());
    }

    /**
     * Returns null until the cached file exists; the authority passed to FileProvider must match a
     * provider declared for the app, or getUriForFile throws IllegalArgumentException.
     */
    public Uri getUri(Context context) {
        File file = FileCache.getFile(fileName);

        if (file.exists()) {
            return FileProvider.getUriForFile(context, "com.dteenergy.insight".concat(".fileprovider"), file);
        }

        return null;
    }

    // Flattens the attachment into "key=value" strings
    public String[] asArray() {
        // A null map from a failed reparse gives a null array; asMap is evaluated once for this
        // check and again for the stream below.
        if (asMap() != null) {
            return (String[]) CommandClassUtils.toArray(
                StreamSupport.stream(asMap().entrySet())
                    .map(entry -> {
                        String value;
                        // Boolean values such as hasAmi are spelled out, so hasAmi true yields
                        // "Has AMI Meter=true"; every other value is cast to String, matching the
                        // String fields of this class.
                        if (entry.getValue() instanceof Boolean) {
                            value = ((Boolean) entry.getValue()) ? "true" : "false";
                        } else {
                            value = (String) entry.getValue();
                        }

                        return entry.getKey() + '=' + value;
                    })
                    .collect(Collectors.toList()),
                string -> string,
                String[]::new
            );
        }

        return null;
    }

    public Map<String, Object> asMap() {
        try {
            // Round-trips through text: the Gson tree is printed and reparsed as an org.json
            // object so JsonConverter can build the Map; on a parse failure the stack trace is
            // printed and null is returned.
            JSONObject jsonObject = new JSONObject(asJson().toString());
            return JsonConverter.toMap(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * With Gson's default settings null fields are skipped, so any value the Builder never set is
     * absent from the tree rather than present as null.
     */
    public JsonObject asJson() {
        Gson gson = new Gson();
        return gson.toJsonTree(this).getAsJsonObject();
    }

    public void share(Context context) {
        // A null URI means the file has not been saved, and then nothing happens at all.
        Uri attachmentUri = getUri(context);
        if (attachmentUri != null) {
            // Grants read access on the content URI to the app's own package before the URI is put
            // into the intent.
            context.grantUriPermission(context.getPackageName(), attachmentUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The wildcard type lets any app that accepts a stream or text offer itself; NEW_TASK
            // is required by Android when the context passed in is not an Activity.
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shareIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                "Here is some information regarding the app, phone, and energy bridge");

            // If no app handles ACTION_SEND, a short toast is shown instead of the exception
            // propagating.
            try {
                context.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No application found to support share.", Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }

    /**
     * Every setter returns this for chaining; fields never set stay null, or false for hasAmi, and
     * go to the constructor unchanged, with no validation.
     */
    public static class Builder {
        private String serviceNetwork;
        private String appVersion;
        private String platformVersion;
        private String buildDisplayId;
        private String deviceModel;
        private String accountNumber;
        private String nucleusVersion;
        private String ebOSVersion;
        private String serialNumber;
        private String uuid;
        private boolean hasEb;
        private boolean hasAmi;
        private String fileName;

        /**
         * The int overloads store the decimal string, so 3 becomes "3".
         */
        public Builder setServiceNetwork(int serviceNetwork) {
            return setServiceNetwork(String.valueOf(serviceNetwork));
        }

        public Builder setServiceNetwork(String serviceNetwork) {
            this.serviceNetwork = serviceNetwork;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setPlatformVersion(int code) {
            return setPlatformVersion(String.valueOf(code));
        }

        public Builder setPlatformVersion(String platformVersion) {
            this.platformVersion = platformVersion;
            return this;
        }

        public Builder setBuildDisplayId(String buildDisplayId) {
            this.buildDisplayId = buildDisplayId;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
            return this;
        }

        public Builder setNucleusVersion(String nucleusVersion) {
            this.nucleusVersion = nucleusVersion;
            return this;
        }

        public Builder setEbOsVersion(String ebOSVersion) {
            this.ebOSVersion = ebOSVersion;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * toString is called on the argument, so this overload needs a non-null UUID; the String
         * overload accepts null.
         */
        public Builder setUuid(UUID uuid) {
            this.uuid = uuid.toString();
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setHasAmi(boolean hasAmi) {
            this.hasAmi = hasAmi;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public HelpCenterAttachment build() {
            return new HelpCenterAttachment(serviceNetwork, appVersion,
                "Android", platformVersion, buildDisplayId, deviceModel, accountNumber,
                nucleusVersion, ebOSVersion, serialNumber, uuid, hasAmi, fileName);
        }
    }
}
