/*
 * Keeps an in-memory list of absolute paths for the app's media folder under the shared Pictures
 * directory, reached through a lazily created shared instance. initPhotosPaths rebuilds the list
 * from disk. addPhoto and addVideo put new entries at index 0, so getNewPhotoUri returns the most
 * recently added path. The other getters read by index.
 */
package com.ixroria.uhdcamera.Expert;

import android.os.Environment;

import com.ixroria.uhdcamera.KeApplicaiton;
import com.ixroria.uhdcamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileManager {
    private ArrayList<String> arrFiles;
    /**
     * Set to true by deleteFile and never cleared in this class.
     */
    public boolean fileDeleted = false;
    private static FileManager instance;
    public FileManager(){
        arrFiles = new ArrayList<>();
    }

    public static FileManager getInstance(){
        if(instance == null){
            instance = new FileManager();
        }
        return instance;
    }

    public String getFilesPath() {
        return KeApplicaiton.getContext().getApplicationContext().getFilesDir().toString();
    }

    public static String createFileNameFromUrl(String fileUrl) {
        // Drops every character that is not an ASCII letter or digit, so "a/b-1.jpg" becomes
        // "ab1jpg"; null gives an empty string.
        return fileUrl != null ? fileUrl.replaceAll("[^a-zA-Z0-9]", "") : "";
    }

    public void initPhotosPaths() {

        // Cleared first, so a missing or unlistable folder leaves the list empty rather than
        // stale.
        arrFiles.clear();
        File files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), KeApplicaiton.getContext().getString(R.string.folder_name));
        if (files.exists()){
            File[] listFiles = files.listFiles();
            if(listFiles != null){
                for(File file : listFiles){
                    arrFiles.add(file.getAbsolutePath());
                }
            }
        } else {
            // A missing folder is created and the method returns with nothing to list or sort.
            files.mkdirs();
            return;
        }
        // Descending string order of full paths, so within one folder "b.jpg" comes before
        // "a.jpg".
        Collections.sort(arrFiles, Collections.reverseOrder());
    }

    public void addPhoto(String path) {
        arrFiles.add(0, path);
    }

    public void addVideo(File videoFile) {
        arrFiles.add(0,videoFile.getAbsolutePath());
    }

    public void deleteFile(int position) {
        fileDeleted = true;
        // Only the list entry is removed, not the file on disk; every later entry shifts down one
        // index, and a position outside the list throws IndexOutOfBoundsException.
        arrFiles.remove(position);
    }

    public String getNewPhotoUri() {
        return getUriForPosition(0);
    }

    public String getUriForPosition(int position) {
        // An empty list gives an empty string, but a non-empty list still throws for an
        // out-of-range position.
        if(arrFiles.isEmpty()){
            return "";
        }
        return "file:///" + arrFiles.get(position);
    }

    public String getPath(int position){
        if(arrFiles.isEmpty()){
            return "";
        }
        return arrFiles.get(position);
    }

    public int getFilesCount() {
        return arrFiles.size();
    }
}
