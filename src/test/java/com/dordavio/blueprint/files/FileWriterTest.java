/*
 * Runs under Robolectric, so the application's files directory is a real folder on disk.
 * FileWriter is initialised with the app and fixture files are created, then a single glob delete
 * is checked for what it removes and what it leaves.
 */
package com.dordavio.blueprint.files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A delete by glob removes the files and folders in the files directory that the glob names, and no others. */
@RunWith(RobolectricTestRunner.class)
public class FileWriterTest {

    @After
    public void tearDown() {
        // Stops the global Koin context after each test, so the next test starts without it.
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void aGlobDeletesTheFilesAndFoldersItMatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileWriter.init(app);
        File dir = app.getFilesDir();
        for (String name : new String[]{"meter-1.json", "meter-2.json", "meter-3/cycle.json", "notes.txt"}) {
            // Parent folders are made first so that the nested meter-3/cycle.json can be created;
            // mkdirs does nothing harmful when the folder already exists.
            new File(dir, name).getParentFile().mkdirs();
            new File(dir, name).createNewFile();
        }

        FileWriter.deleteRecursive("meter-*");

        assertFalse(new File(dir, "meter-1.json").exists() || new File(dir, "meter-2.json").exists());
        // The folder meter-3 itself matches the glob, so it must go along with the file inside it.
        assertFalse(new File(dir, "meter-3").exists());
        // notes.txt does not match meter-* and must be left in place.
        assertTrue(new File(dir, "notes.txt").exists());
    }
}
