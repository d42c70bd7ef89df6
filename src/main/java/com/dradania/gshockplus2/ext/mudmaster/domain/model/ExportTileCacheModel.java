package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.esri.arcgisruntime.geometry.Envelope;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.Data;

/**
 * The Class ExportTileCacheModel.
 *
 */
@Data
public class ExportTileCacheModel {

	/** Envelope extent */
	Envelope extentForTPK;

	/** Offline tile cache path */
	String cachePath;

	/** The Android application context. */
	Context mContext;

	/** Scale Level. */
	double scaleLevel = 0;

	public ExportTileCacheModel(final int userId, final String serverId) {
		this.mContext = CommonApplication.getInstance().getApplicationContext();
		// getExternalCacheDir() returns null when shared storage is unavailable, and then this
		// line throws.
		final String tileCachePath = mContext.getExternalCacheDir().getPath();
		final String tilePath =  userId + ".tpk";
		// No separator is put between serverId and userId. For example, serverId "a" with userId
		// 12 gives "<cache>/a12.tpk".
		this.cachePath = tileCachePath + "/" + serverId + tilePath;
	}

	/**
	 * Is exist cache
	 * @return true if tile cache is existing.
	 */
	public boolean existCache() {
		final File fileCache = new File(cachePath);
		if (!fileCache.exists()) {
			return false;
		}

		if (!cRC32Check(cachePath) ) {
			return false;
		}
		return true;
	}

	/**
	 * Checks that the cache file can be read as a zip archive.
	 * @return true if all entries could be enumerated.
	 */
	public static boolean cRC32Check(final String cachePath) {
		ZipFile zipFile = null;
		try {
			// A missing, truncated or non-zip file throws IOException here, and the check returns
			// false.
			zipFile = new ZipFile(cachePath);
			final Enumeration<? extends ZipEntry> emu = zipFile.entries();

			// Only the entry list is walked. Entry data is not decompressed, so the stored CRCs
			// are never compared with the content.
			while (emu.hasMoreElements()) {
				final ZipEntry entry = emu.nextElement();
				entry.getName();
				entry.getCrc();
			}
		} catch (IOException e) {
			return false;
		} finally {
			// The file is closed on every path. A close failure is ignored so it does not change
			// the result.
			if (null != zipFile) {
				try {
					zipFile.close();
				} catch (IOException e) {
					// Do nothing.
				}
			}
		}

		return true;
	}

	/**
	 * Delete cache.
	 * @return true if deleting tile cache is succeeded.
	 */
	public boolean deleteCache() {
		// Deletion happens only when the file exists and passes the zip check. A file that fails
		// the check is reported as false and stays on disk.
		if (!existCache()) {
			return false;
		}
		return new File(getCachePath()).delete();
	}
}
