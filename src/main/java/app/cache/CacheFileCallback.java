/*
 * Handles callbacks for one FileCache. b reads a whole file, decodes it with the owner's codec and
 * turns the result into a code, a does nothing, and c tells the owner's listener that the work has
 * finished.
 */
package app.cache;

import com.umeng.analytics.h$b;

import java.io.File;
import java.io.FileInputStream;

final class CacheFileCallback implements h$b {
    final FileCache owner;

    CacheFileCallback(FileCache fileCache) {
        owner = fileCache;
    }

    @Override
    public final void a(File file) {
        return;
    }

    @Override
    public final boolean b(File file) {
        boolean z = true;
        FileInputStream fileInputStream = null;
        try {
            byte[] readBytes;
            try {
                fileInputStream = new FileInputStream(file);
                readBytes = StreamUtils.readBytes(fileInputStream);
            } finally {
                StreamUtils.closeQuietly(fileInputStream);
            }
            byte[] decode = owner.codec.decode(readBytes);
            // A null decode counts as code 1. Code 2 with work pending clears it. Code 1 yields
            // false unless keepInvalid is set, and any exception also yields false.
            int modCount = decode == null ? 1 : FileCache.access$1100(owner, decode);
            if (modCount == 2 && owner.listener.hasPending()) {
                owner.listener.clearPending();
            }
            if (!owner.keepInvalid && modCount == 1) {
                z = false;
            }
            return z;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void c(File file) {
        owner.listener.onFinish();
    }
}
