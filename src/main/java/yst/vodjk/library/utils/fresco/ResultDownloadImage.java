/*
 * Abstract callback holding a file path from construction; subclasses receive a cache file path in
 * onResult.
 */
package yst.vodjk.library.utils.fresco;

public abstract class ResultDownloadImage {

    private String mFilePath;

    public ResultDownloadImage(String filePath) {
        mFilePath = filePath;
    }

    public abstract void onResult(String cacheFilePath);

    public String getFilePath() {
        return mFilePath;
    }
}
