package com.youai.sdk;

import android.content.Context;
import android.os.Environment;

import com.lorrevio.sdk.LorrevioSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The SDK's file and download helper. Relative paths lie under external storage (getSDPATH).
 */
public class FileUtils {

    /**
     * Computed once per instance. It ends with "/", so names are appended directly.
     */
    private final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    public String getSDPATH() {
        return SDPATH;
    }

    /** The folder the SDK's pages are kept in: updateSdk writes there and getOpenUrl reads there. */
    public String getSdkDirPath(Context context) {
        // With sdkType "x" this is SDPATH + "x/sdk/".
        return SDPATH + LorrevioSDK.sdkType + "/sdk/";
    }

    /** Deletes a file, or a folder with all it holds. */
    public void delete(File file) {
        // listFiles is null for a plain file, a missing path or a read error. Then only the path
        // itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because a folder must be empty to be deleted. Failures are ignored.
        file.delete();
    }

    /**
     * Errors are printed and swallowed. Entries written before the error stay.
     */
    public void UnZipFolder(String zipFileString, String outPathString) {
        try {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFileString));
            try {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    File out = new File(outPathString, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        // Parents are made per file, since entries may come without their folder
                        // entries.
                        out.getParentFile().mkdirs();
                        copy(zip, new FileOutputStream(out));
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The text of a file under external storage, or null when it can't be read. */
    public String readSDFile(String fileName) {
        try {
            // The name is appended as given: "a/b.txt" reads SDPATH + "a/b.txt".
            InputStream in = new FileInputStream(SDPATH + fileName);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            in.close();
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public void removeSDFile(String fileName) {
        // The result is ignored, so a missing file is no error.
        new File(SDPATH + fileName).delete();
    }

    /** Copies the stream to dir/fileName under external storage; true when it was written whole. */
    public boolean write2SDFromAssest(String dir, String fileName, InputStream input) {
        try {
            File folder = new File(SDPATH + dir);
            folder.mkdirs();
            copy(input, new FileOutputStream(new File(folder, fileName)));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closed here on every path, because copy leaves the input open.
            try {
                input.close();
            } catch (IOException e) {
            }
        }
    }

    public void write2SDFromString(String fileName, String text) {
        try {
            File file = new File(SDPATH + fileName);
            // Parents come first. The text is written as UTF-8 and replaces any earlier file.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Downloads the URL to dir/fileName under external storage; on failure no file is left. */
    public void downFile(String urlStr, String dir, String fileName) {
        File folder = new File(SDPATH + dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try {
            InputStream in = open(urlStr);
            try {
                copy(in, new FileOutputStream(file));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the empty or partial file created before the failure.
            file.delete();
        }
    }

    /** The body of an HTTP GET of the URL. */
    public String getStringFromUrl(String urlStr) throws IOException {
        // Decoded as UTF-8. Unlike the other helpers here, failures reach the caller as
        // IOException.
        InputStream in = open(urlStr);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The MD5 of the file in lower-case hex, or null when it can't be read. */
    public String fileMd5Value(String path) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            in.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x keeps leading zeros and prints negative bytes as two digits: 10 gives "0a"
                // and -1 gives "ff", so the result is always 32 chars.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, a missing file or a missing MD5 alike, gives null.
            return null;
        }
    }

    private static InputStream open(String urlStr) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // An error status of 400 or above makes getInputStream throw IOException, so callers see a
        // failed read.
        return conn.getInputStream();
    }

    /** Copies in to out and closes out (in stays open: a zip entry's stream is read on). */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closed even on failure, so no file handle is left open.
            out.close();
        }
    }
}
