/*
 * Holds an APK's id, name, page, size text and local path; toString prints every field except
 * apkPath.
 */
package com.zenvinix.taojin91.download;

public final class DownloadApkInfo
{
    public long apkId;
    public String apkName;
    public String apkPage;
    public String apkSize;
    public String apkPath;

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString()
    {
        return "DownloadApkInfo [apkId=" + apkId + ", apkName=" + apkName + ", apkPage=" + apkPage + ", apkSize="
            + apkSize + "]";
    }
}
