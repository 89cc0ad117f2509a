/*
 * Wraps RandomAccessFile with one 64 KB block cache, so small reads and writes touch the disk only
 * when the position leaves the cached block. seek is the hub: when the target lies outside the
 * cached range it writes back dirty bytes, aligns bufferStart down to a 64 KB boundary and refills
 * the block. read and write call seek whenever they run past the cached data. filePointer is the
 * position callers see, while fileOffset tracks where the underlying file really is. Cached writes
 * reach the file only when a seek leaves the block or moves back, or on flush or close.
 */
package com.zenvinix.taojin91.download;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public final class CachedRandomAccessFile extends RandomAccessFile
{
    // 文件路径
    private String filePath;
    /**
     * Logical position returned by getFilePointer; it can be ahead of the underlying file position
     * while cached bytes are unflushed.
     */
    private long filePointer;
    private boolean modified;
    // 是否在缓存中写入新数据,是否写入数据。
    private boolean bufferDirty;

    // 缓存的起始和结束位置
    private long bufferStart;
    /**
     * One past the last valid cached byte: bufferStart plus what the last refill read, later grown
     * by writes past end of file.
     */
    private long bufferEnd;
    // 底层文件当前的读写位置
    private long fileOffset;

    // 缓存区
    private byte[] buffer;
    /**
     * End of the block the buffer can hold, bufferStart + 65536; writes past end of file may grow
     * bufferEnd up to this value but never beyond it.
     */
    private long bufferLimit;

    // 已经读到文件尾，再向后读就越界
    private boolean endOfFile;

    /*
     * 将缓存中的数据写入到文件中，仅当缓存中有新写入的数据时才进行
     */
    private void flushBuffer() throws IOException
    {
        // Only bytes from bufferStart up to filePointer are written, so dirty data must end at
        // filePointer; seek flushes before any backward move inside the block to keep that true.
        if (this.bufferDirty)
        {
            if (this.fileOffset != this.bufferStart)
            {
                super.seek(this.bufferStart);
            }
            // 新写入的数据长度为filePointer-bufferStart;
            int count = (int) (this.filePointer - this.bufferStart);
            // 写入文件
            super.write(this.buffer, 0, count);
            // 更新文件偏移
            this.fileOffset = this.filePointer;
            // The underlying position is now filePointer, which the next refill compares against
            // to decide whether a real seek is needed.
            this.bufferDirty = false;
        }
    }

    /*
     * 将缓存器中的数据强制写入文件。
     */
    public final void flush() throws IOException
    {
        // Lets callers push cached writes to disk without closing; nothing is written while the
        // buffer is clean.
        this.flushBuffer();
    }

    public CachedRandomAccessFile(String path, String _mode)
        throws FileNotFoundException
    {
        // The byte argument only selects the private constructor.
        this(path, _mode, (byte) 0);
    }

    private CachedRandomAccessFile(String path, String _mode, byte i)
        throws FileNotFoundException
    {
        super(path, _mode);


        this.filePath = path;
        this.bufferDirty = false;
        // An empty cache (start = end = 0) with endOfFile false makes the first read or write fall
        // through to seek, which loads block 0.
        bufferStart = 0;
        filePointer = 0;
        bufferEnd = 0;
        // The buffer size and bufferLimit must stay 65536 together, because seek aligns with a
        // mask that clears the low 16 bits.
        buffer = new byte[65536];
        bufferLimit = 65536L;

        endOfFile = false;
        fileOffset = 0;
    }

    @Override
    public final void close() throws IOException
    {
        // Flushing must come before the buffer is dropped, or cached writes are lost; the object
        // is unusable afterwards because buffer is null.
        flushBuffer();
        buffer = null;

        super.close();
    }

    @Override
    public final long getFilePointer()
    {
        return filePointer;
    }

    @Override
    public final long length() throws IOException
    {
        // Counts bytes cached past the file's current end, which the underlying length cannot see
        // before a flush. Example: a 100-byte file with 20 unflushed bytes written from 100 gives
        // max(120, 100) = 120.
        return Math.max(filePointer, super.length());
    }

    /*
     * 1.判断缓存区是否有可读取的数据 1.1 没有可读取数据，从文件中读取 2.读取数据
     */
    @Override
    public final int read() throws IOException
    {
        // -1 is returned only when no byte exists at filePointer even after a refill.
        int result = -1;

        // 是否有可读取的数据
        if (filePointer < bufferEnd)
        {
            // 设置缓存的位置
            int index = (int) (filePointer - bufferStart);
            result = buffer[index];
            filePointer++;

            // Masking maps the signed byte to 0..255, so a stored 0xFF byte is not confused with
            // the -1 end marker.
            return (int) (result & 0xFF);
        }

        // Once a refill came back short, the cache already holds the file's tail, so no further
        // refill is tried and -1 is returned.
        if (endOfFile == false)
        {
            // 判断是否读到了文件尾部。
            seek(filePointer);
            // After the refill, filePointer equals bufferEnd only when the loaded block has no
            // byte at that position, i.e. end of file.
            if (filePointer != bufferEnd)
            {
                int index = (int) (filePointer - bufferStart);
                result = buffer[index];
                filePointer++;
                return (int) (result & 0xFF);
            }
        }

        return result;
    }

    @Override
    public final int read(byte dst[]) throws IOException
    {
        return read(dst, 0, dst.length);
    }

    @Override
    public final int read(byte dst[], int i, int j)
        throws IOException
    {
        // Returns at most the bytes left in the current block, so a request crossing a 64 KB
        // boundary comes back short and the caller must loop; -1 means end of file.
        int k = -1;

        if (filePointer < bufferEnd)
        {
            // 获取实际发生读取操作的字节数，可能少于从i开始的字节数
            k = (int) Math.min(j, (bufferEnd - filePointer));
            // 设置缓存的位置
            int ind = (int) (filePointer - bufferStart);
            // 将缓存中的指定长度copy到dst中。
            System.arraycopy(buffer, ind, dst, i, k);
            // 更新文件指针位置
            filePointer += k;
            return k;
        }

        if (endOfFile == false)
        {
            // Loads the block holding filePointer, then copies from it exactly as in the cached
            // case.
            seek(filePointer);
            if (filePointer != bufferEnd)
            {

                k = (int) Math.min(j, (bufferEnd - filePointer));
                int ind = (int) (filePointer - bufferStart);
                System.arraycopy(buffer, ind, dst, i, k);
                filePointer += k;
                return k;
            }
        }

        return k;
    }

    /*
     * 移动文件指针：目标位置不在缓存中时，先写回缓存，再从文件重新加载缓存。
     */
    @Override
    public final void seek(long l) throws IOException
    {
        // 判断文件指针或要seek到的位置是否在缓存中
        if (l >= bufferEnd || l < bufferStart)
        {
            // 这种情况，就是要写入的数据在缓存中不存在,第一步先将缓存中的数据写入到文件中。
            if (bufferDirty == true)
                this.flushBuffer();
            // 缓存起始位置按64KB对齐
            bufferStart = l & 0xFFFFFFFFFFFF0000L;
            // Example: seek(70000) gives bufferStart 65536 and bufferLimit 131072, and the refill
            // reads file bytes from 65536 on.
            bufferLimit = bufferStart + buffer.length;

            if (fileOffset != bufferStart)
            {
                super.seek(bufferStart);
                fileOffset = bufferStart;
            }
            // buffer中可用的byte数
            // 从文件中读的数据放到缓冲区中
            int i = buffer.length;
            int n = 0;
            // RandomAccessFile.read may return fewer bytes than asked, so reading continues until
            // 64 KB are in or end of file is reached.
            while (i > 0)
            {
                int k = super.read(buffer, n, i);
                // 已到文件末尾
                if (k < 0)
                {
                    break;
                }
                n += k;
                i -= k;

            }

            if (n >= 0)
            {
                // A short fill means this block holds the end of the file; read and write use the
                // flag to avoid pointless refills.
                this.endOfFile = (n < buffer.length);

                if (this.endOfFile)
                {
                    // Bytes past n hold 0xFF instead of stale data from an earlier block.
                    Arrays.fill(buffer, n, buffer.length, (byte) -1);
                }
            }
            // The underlying file advanced by the bytes read, so fileOffset ends at bufferStart +
            // n.
            fileOffset += n;
            bufferEnd = bufferStart + n;
        }
        else
        // 在缓存内向前移动时，先将缓存写回文件
        if (l < filePointer)
        {
            // A backward move inside the block flushes first, since flushBuffer writes only up to
            // filePointer and would otherwise drop dirty bytes past the new position.
            flushBuffer();
        }

        filePointer = l;
    }

    /*
     * 写入一个字节到缓存，必要时先加载对应的缓存区
     */
    @Override
    public final void write(int c) throws IOException
    {
        if (filePointer >= bufferEnd)
        {
            if (this.endOfFile && bufferEnd < bufferLimit)
            {
                bufferEnd += 1;
            }
            else
            {
                // Otherwise seek flushes and loads the block containing filePointer; if that block
                // ends exactly at filePointer, the valid range grows by one to take the byte.
                seek(filePointer);
                if (filePointer == bufferEnd)
                {
                    bufferEnd += 1;
                }
            }
        }

        int ind = (int) (filePointer - bufferStart);
        buffer[ind] = (byte) c;
        filePointer += 1;

        bufferDirty = true;

        modified = true;

    }

    @Override
    public final void write(byte b[]) throws IOException
    {
        write(b, 0, b.length);
    }

    @Override
    public final void write(byte b[], int i, int l)
        throws IOException
    {
        // Copies in chunks that stop at block boundaries. Example: filePointer 65530 with a full
        // block 0 cached and 10 bytes to write: the first pass copies 6 bytes, the next reaches
        // bufferEnd, seek flushes block 0 and loads block 65536, and the last 4 bytes go there.
        while (l > 0)
        {
            if (filePointer >= bufferEnd)
            {
                if (this.endOfFile && bufferEnd < bufferLimit)
                {
                    // Unlike the single-byte write, the whole rest of the last block becomes valid
                    // at once, so one copy can fill it.
                    bufferEnd = bufferLimit;
                }
                else
                {
                    seek(filePointer);
                    if (filePointer == bufferEnd)
                    {
                        // A freshly loaded block with no data at filePointer (end of file) is
                        // opened up to bufferLimit the same way.
                        bufferEnd = bufferLimit;
                    }
                }

            }

            int k = (int) Math.min((long) l, (bufferEnd - filePointer));
            int ind = (int) (filePointer - bufferStart);

            System.arraycopy(b, i, buffer, ind, k);

            filePointer += k;
            i += k;
            l -= k;
            bufferDirty = true;
            modified = true;
        }
    }


}
