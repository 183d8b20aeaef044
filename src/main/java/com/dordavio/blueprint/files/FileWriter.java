/*
 * Gives static helpers to write, read, parse and delete files under the app's internal files
 * directory. Every path is built by joining that directory with a file name. init must run first,
 * because it sets the shared Context. Writing is a lazy Completable that runs on a background
 * scheduler. Reading and deleting run at once on the calling thread. Each outcome is logged
 * through the file logging filter.
 */
package com.dordavio.blueprint.files;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import rx.Completable;

public class FileWriter {

    private static final String LOG_TAG = FileWriter.class.getSimpleName();

    /**
     * Shared by every method. Until init has run it is null, and any helper that needs it throws a
     * NullPointerException.
     */
    private static Context mContext;

    /**
     * The returned object holds no state of its own; all the work goes through the static members.
     */
    public static FileWriter init(Context applicationContext) {
        mContext = applicationContext;
        return new FileWriter();
    }

    /**
     * Nothing is written until the Completable is subscribed. onErrorComplete turns an IOException
     * into plain completion, so subscribers cannot tell a failed write from a successful one.
     */
    public static Completable saveData(final String fileName, final String data) {
        return Completable.create(subscriber -> {
            try {
                java.io.File file = new java.io.File(mContext.getFilesDir().getPath() + "/" + fileName);
                // Lets nested names such as "dir/a.json" create their folders. A file that already
                // exists is overwritten, not appended to.
                file.getParentFile().mkdirs();

                try (java.io.FileWriter writer = new java.io.FileWriter(file)) {
                    writer.write(data);
                    writer.flush();
                    writer.close();
                }
                logd("Wrote: " + fileName + " successfully");
                subscriber.onCompleted();
            } catch (IOException e) {
                logd("Error in Writing: " + e.getLocalizedMessage());
                subscriber.onError(e);
            }
        }).onErrorComplete().subscribeOn(BackgroundScheduler.instance());
    }

    public static java.io.File getData(String fileName) {
        // "*" gives back the files directory itself instead of a file inside it.
        if (fileName.equals("*")) {
            return mContext.getFilesDir();
        } else {
            return new java.io.File(mContext.getFilesDir().getPath() + "/" + fileName);
        }
    }

    public static String getDataAsString(String fileName) {
        try {
            java.io.File file = FileWriter.getData(fileName);
            try (FileInputStream stream = new FileInputStream(file)) {
                // Sizes the buffer from available() and reads it once. The bytes are decoded with
                // the platform's default charset.
                byte[] data = new byte[stream.available()];
                stream.read(data);
                stream.close();
                logd("Read: " + fileName + " successfully");
                return new String(data);
            }
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, which is an IOException, so it also
            // ends up returning null.
            loge("Error in Reading: " + e.getLocalizedMessage());
            return null;
        }
    }

    public static JsonElement getDataAsJson(String fileName) {
        String data = FileWriter.getDataAsString(fileName);

        if (data != null) {
            JsonParser parser = new JsonParser();
            JsonReader reader = new JsonReader(new StringReader(data));
            // Lenient mode accepts loose JSON, such as unquoted names. Input that still fails to
            // parse throws out of parse, since that error is not caught here.
            reader.setLenient(true);
            return parser.parse(reader);
        } else {
            return null;
        }
    }

    /**
     * Not recursive: File.delete fails on a directory that is not empty, and then this returns
     * false.
     */
    public static boolean delete(String fileName) {
        java.io.File file = new java.io.File(mContext.getFilesDir().getPath() + "/" + fileName);
        boolean deleted = file.delete();

        logd("Delete: " + fileName + (deleted ? " successfully" : " unsuccessfully"));
        return deleted;
    }

    public static boolean delete(java.io.File file) {
        String fileName = file.getName();
        boolean deleted = file.delete();

        logd("Delete: " + fileName + (deleted ? " successfully" : " unsuccessfully"));
        return deleted;
    }

    private static boolean deleteFilePath(String filePath) {
        java.io.File file = new java.io.File(filePath);
        boolean deleted = file.delete();

        logd("Delete: " + file.getName() + (deleted ? " successfully" : " unsuccessfully"));
        return deleted;
    }

    /**
     * The glob is matched only against the top-level entries of the files directory. For example,
     * "qa_*" matches qa_dump_file.json, and each match is then removed, including anything inside
     * it.
     */
    public static void deleteRecursive(String fileNamePattern) {
        if (fileNamePattern.contains("*")) {
            try (DirectoryStream<Path> directory = Files.newDirectoryStream(Paths.get(mContext.getFilesDir().getPath()),
                    fileNamePattern)) {
                directory.forEach(path -> FileWriter.deleteRecursiveInternal(path.getFileName().toString()));
            } catch (IOException e) {
                // If listing the directory fails, the trace is printed and nothing is deleted.
                e.printStackTrace();
            }
        } else {
            deleteRecursiveInternal(fileNamePattern);
        }
    }

    private static void deleteRecursiveInternal(String fileName) {
        java.io.File file = new java.io.File(mContext.getFilesDir().getPath() + "/" + fileName);
        // Recorded before deleting, so a path that never existed is logged as unsuccessful.
        boolean existed = file.exists();
        deleteRecursivePath(file.getPath());
        //noinspection ResultOfMethodCallIgnored
        file.delete();
        boolean deleted = existed && !file.exists();

        logd("Delete: " + file.getName() + (deleted ? " successfully" : " unsuccessfully"));
    }

    private static void deleteRecursivePath(String filePath) {
        java.io.File file = new java.io.File(filePath);

        // Goes depth first: it empties each subdirectory before deleting the directory itself.
        if (file.isDirectory()) {
            for (java.io.File child : file.listFiles()) {
                if (child.isDirectory()) {
                    deleteRecursivePath(child.getPath());
                } else {
                    deleteFilePath(child.getPath());
                }
            }
            boolean deleted = file.delete();
            logd("Delete: " + file.getName() + (deleted ? " successfully" : " unsuccessfully"));
        }
    }

    private static void logd(String message) {
        new Logger.Builder()
                .setLogLevel(Log.DEBUG)
                .setTag(LOG_TAG)
                .logFor(Logger.Filter.FILE)
                .log(message);
    }

    private static void loge(String message) {
        new Logger.Builder()
                .setLogLevel(Log.ERROR)
                .setTag(LOG_TAG)
                .logFor(Logger.Filter.FILE)
                .log(message);
    }
}
