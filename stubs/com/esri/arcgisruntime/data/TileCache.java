/* Stand-in for ArcGIS Runtime's TileCache: a tile package file on disk. */
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.loadable.LoadableBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A tile package file on disk, the zip that ExportTileCacheJob writes (it holds no tiles, only the exported
 * extent and scales). It loads when the file is such a zip.
 */
public class TileCache extends LoadableBase {
    /** The package entry that holds "wkid xmin ymin xmax ymax" and "scales min max". */
    private static final String EXTENT_ENTRY = "extent.txt";

    private final String path;

    public TileCache(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    protected void checkLoadable() throws IOException {
        open();
    }

    /** Throws when the file is missing or is no tile package. */
    public void open() throws IOException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        try (ZipFile zip = new ZipFile(path)) {
            if (zip.getEntry(EXTENT_ENTRY) == null) {
                throw new IOException("not a tile package: " + path);
            }
        }
    }

    /** Writes a tile package for the given extent and scales. */
    public static void write(OutputStream out, Envelope extent, double minScale, double maxScale) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry(EXTENT_ENTRY));
        SpatialReference sr = extent.getSpatialReference();
        zip.write(String.format(Locale.ROOT, "%d %s %s %s %s%nscales %s %s%n", sr == null ? 0 : sr.getWkid(),
                extent.getXMin(), extent.getYMin(), extent.getXMax(), extent.getYMax(), minScale, maxScale)
                .getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.finish();
    }
}
