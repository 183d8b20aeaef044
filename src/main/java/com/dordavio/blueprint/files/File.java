/*
 * Lists the JSON file names that the app keeps, each returned by getName.
 */
package com.dordavio.blueprint.files;

public enum File {
    DEVICE_LIST("device_list.json"),
    DEVICE_CONFIGURATIONS("device_configurations.json"),
    AUTHORIZED_ACCOUNTS("authorized_accounts.json"),
    HELP_CENTER_FILE_NAME("help_center_info.json"),
    QA_DUMP_FILE("qa_dump_file.json");

    private String fileName;

    File(String file) {
        this.fileName = file;
    }

    public String getName() {
        return this.fileName;
    }
}
