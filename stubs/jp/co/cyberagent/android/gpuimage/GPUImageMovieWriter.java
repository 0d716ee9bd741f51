// Stand-in for the video-encoding filter, which no served GPUImage holds: it passes frames on unchanged and
// creates the file at start and closes it at stop, encoding nothing.
package jp.co.cyberagent.android.gpuimage;

import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageMovieWriter extends GPUImageFilter {
    private FileOutputStream output;

    public void startRecording(String path, int width, int height) {
        try {
            output = new FileOutputStream(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        output = null;
    }
}
