package com.game.DragonGem;

import android.app.Activity;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes one of the app's private files as a whole buffer.
 */
public class DataAccess {
    /**
     * Holds one stream of each kind. Each open replaces the field, so close one stream before
     * opening the next.
     */
    public FileInputStream input;
    public FileOutputStream output;

    /**
     * Returns false when the file does not exist.
     */
    public boolean openForRead(Activity activity, String name) {
        try {
            // Opens from the app's private files folder. A missing file gives false, not an
            // exception.
            input = activity.openFileInput(name);
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * Fills the buffer from the file, as far as the file goes.
     */
    public void read(byte[] buffer) {
        try {
            int done = 0;
            while (done < buffer.length) {
                // One read may return fewer bytes than asked for, hence the loop. A shorter file
                // leaves the rest of the buffer untouched.
                int n = input.read(buffer, done, buffer.length - done);
                if (n < 0) {
                    break;
                }
                done += n;
            }
        } catch (IOException e) {
            // What was read stays in the buffer.
        }
    }

    /**
     * Call only after an openForRead that returned true.
     */
    public void closeRead() {
        try {
            input.close();
        } catch (IOException e) {
            // Nothing is left to release.
        }
    }

    public boolean openForWrite(Activity activity, String name) {
        try {
            // MODE_PRIVATE replaces the file's contents rather than appending to them.
            output = activity.openFileOutput(name, Context.MODE_PRIVATE);
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    public void write(byte[] buffer) {
        try {
            output.write(buffer);
        } catch (IOException e) {
            // The file keeps what it had; the next save writes it again.
        }
    }

    /**
     * Call only after an openForWrite that returned true.
     */
    public void closeWrite() {
        try {
            output.close();
        } catch (IOException e) {
            // Nothing is left to release.
        }
    }
}
