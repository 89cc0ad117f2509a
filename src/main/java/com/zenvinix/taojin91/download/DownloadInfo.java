/*
 * Describes one download thread's segment: thread id, byte range, completed bytes, source URL and
 * local segment file. DownloadTask takes the largest endPos as total size and sums completeSize
 * for downloaded bytes. It updates completeSize by thread id, the only field that changes after
 * construction.
 */
package com.zenvinix.taojin91.download;

public final class DownloadInfo
{

    private long threadId;
    private long startPos;
    private long endPos;
    private long completeSize;
    private String url;
    private String localPath;


    public final long getThreadId()
    {
        return threadId;
    }

    public final void setCompleteSize(long l)
    {
        completeSize = l;
    }

    /**
     * Argument order is thread id, start, end, completed bytes, URL, local path; the four longs
     * are positional, so callers must keep this order.
     */
    public DownloadInfo(long thread, long start, long end, long size, String urlPath, String apkPath)
    {
        this.threadId = thread;
        this.startPos = start;
        this.endPos = end;
        this.completeSize = size;
        this.url = urlPath;
        this.localPath = apkPath;
    }

    public final long getStartPos()
    {
        return startPos;
    }

    public final long getEndPos()
    {
        return endPos;
    }

    public final String getLocalPath()
    {
        return localPath;
    }

    public final long getCompleteSize()
    {
        return completeSize;
    }

    public final String getUrl()
    {
        return url;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString()
    {
        return "DownloadInfo [threadId=" + threadId + ", startPos=" + startPos + ", endPos=" + endPos
            + ", compeleteSize=" + completeSize + "]";
    }

}
