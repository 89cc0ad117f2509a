package com.zenvinix.taojin91.cleanup;

import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Looks for screenshot folders on every volume: the known folders in localDirs first, then any
 * folder named like a screenshot folder up to three levels down, skipping the excluded app
 * folders. The result goes to the manager's handler as what 0, arg1 5.
 */
final class TmpDirScanner extends Thread {
	private static final List<String> SHOT_NAMES = Arrays.asList("screenshots", "screencapture", "截屏", "截屏图片");
	final ScreenshotManager manager;

	TmpDirScanner(ScreenshotManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		List<String> roots = new ArrayList<String>();
		roots.add(manager.externalStoragePath);
		if (manager.externalDirs != null) {
			roots.addAll(manager.externalDirs);
		}
		for (String root : roots) {
			for (String dir : manager.localDirs) {
				addDir(new File(root, dir));
			}
			scan(new File(root), 0);
		}
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 5;
		manager.handler.sendMessage(msg);
	}

	private void scan(File dir, int depth) {
		File[] children = dir.listFiles();
		if (children == null || depth > 2) {
			return;
		}
		for (File child : children) {
			String name = child.getName().toLowerCase();
			if (!child.isDirectory() || name.startsWith(".") || manager.excludedPackages.contains(name)) {
				continue;
			}
			if (SHOT_NAMES.contains(name)) {
				addDir(child);
			} else {
				scan(child, depth + 1);
			}
		}
	}

	private void addDir(File dir) {
		if (dir.isDirectory() && !manager.shotDirs.contains(dir.getPath())) {
			manager.shotDirs.add(dir.getPath());
		}
	}
}
