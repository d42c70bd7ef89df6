/*
 * Builds MapData from a BMP asset with one byte per pixel. It reads the pixel-data offset, width
 * and height from the little-endian header, skips the palette, and turns each pixel's palette
 * index into a timezone mark through getMark. The raster gets offsetY blank rows at top and
 * bottom. The vertical origin is the Mercator distance of the northern limit plus offsetY, and the
 * horizontal origin is the middle column; these are the origins MapModel's projection uses. On an
 * I/O failure it logs and returns null, and the stream is closed in every case.
 */
package com.dradania.casiomap;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

class MapModelLoader {

    private static final String TAG = "WorldMapView";

    private static final double DEG2RAD = Math.PI / 180;
    private static final String MAP_IMG_FILE = "tz_world_per25.bmp";

    /**
     * Creates a new loader on each call; offsetY is the number of blank rows added above and below
     * the image.
     */
    public static MapData loadMapModelData(Context context, int offsetY) {
        return new DefaultMapModelLoader(context).load(offsetY);
    }

    private interface MapModelLoaderImpl {

        MapData load(int offsetY);
    }

    private static class DefaultMapModelLoader implements MapModelLoaderImpl {

        private final Context mContext;

        private static final int NORTH_LIMIT_DEG = 75;
        private static final double NORTH_LIMIT_RAD = NORTH_LIMIT_DEG * DEG2RAD;

        public DefaultMapModelLoader(Context context) {
            mContext = context;
        }

        @Override
        public MapData load(int offsetY) {
            InputStream is = null;
            try {
                is = mContext.getAssets().open(MAP_IMG_FILE);

                // Standard BMP layout: the pixel-data offset sits at byte 10, and the 40-byte info
                // header starts at 14 with its own size field, followed by the width at 18 and the
                // height at 22.
                is.skip(10);
                int dataOffset = readInt32(is);
                is.skip(4);
                int width = readInt32(is);
                int height = readInt32(is);

                double p = width / (2 * Math.PI);
                // tan of (45 + NORTH_LIMIT_DEG / 2) degrees, the Mercator y of the northern limit
                int originY = (int) (p * Math.log(Math.tan(1.439896632895322))) + offsetY;

                // Skips the remaining 28 bytes of the info header, then whatever lies between the
                // 54 header bytes and the pixel data, such as the palette.
                is.skip(28);
                is.skip(dataOffset - (14 + 40));

                Log.d(TAG, "load bitmap");
                Log.d(TAG, "  size: " + width + " x " + height);

                byte[] buf = new byte[width];
                // Each stored row is padded to a multiple of 4 bytes: width 1001 needs 3 padding
                // bytes, width 1000 needs none.
                int padding = (4 - (width % 4)) % 4;
                // With height 100 and offsetY 10, h is 120: file rows land in raster rows 109 down
                // to 10, and rows 0 to 9 and 110 to 119 stay 0.
                int h = height + offsetY * 2;

                MapData mapData = new MapData(width, h);

                for (int y = 0; y < h; ++y) {

                    // bitmap rows are stored bottom-up
                    int idx = (h - 1 - y) * width;

                    // Blank rows consume nothing from the stream; the first offsetY iterations
                    // fill the bottom band and the last offsetY iterations fill the top band.
                    if (y < offsetY || y >= h - offsetY) {
                        Arrays.fill(mapData.mMap, idx, idx + width, (byte) 0);
                        continue;
                    }

                    is.read(buf, 0, width);
                    is.skip(padding);
                    for (int x = 0; x < width; ++x) {
                        byte value = getMark(buf[x]);
                        mapData.mMap[idx + x] = value;
                    }
                }

                // Longitude 0 maps to the middle column.
                mapData.mOriginX = width / 2;
                mapData.mOriginY = originY;

                return mapData;

            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "failed to load map file");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // Reached only after an IOException.
            return null;
        }
        /**
         * Reads a little-endian 32-bit value, e.g. bytes 00 01 00 00 give 256; throws when fewer
         * than 4 bytes are reported available.
         */
        private static int readInt32(InputStream is) throws IOException {
            if (is.available() < 4) {
                throw new IOException("data not found");
            }

            byte[] buff = new byte[4];
            is.read(buff, 0, 4);
            return buff[0] & 0xFF | (buff[1] & 0xFF) << 8 | (buff[2] & 0xFF) << 16 | (buff[3] & 0xFF) << 24;
        }

        // Maps a bitmap palette index to a timezone mark, 0 when the pixel has no timezone.
        private static byte getMark(byte v) {
            switch (v) {
                case -48:
                    return 1;
                case -44:
                    return 2;
                case -38:
                    return 28;
                case -40:
                    return 3;
                case -36:
                    return 4;
                case -32:
                    return 5;
                case -28:
                    return 6;
                case -24:
                    return 7;
                case -18:
                    return 29;
                case -20:
                    return 8;
                case -16:
                    return 9;
                case -14:
                    return 30;
                case -12:
                    return 10;
                case -8:
                    return 11;
                case -4:
                    return 12;
                case 4:
                    return 13;
                case 8:
                    return 14;
                case 12:
                    return 15;
                case 16:
                    return 16;
                case 18:
                    return 31;
                case 20:
                    return 17;
                case 22:
                    return 32;
                case 24:
                    return 18;
                case 28:
                    return 19;
                case 32:
                    return 20;
                case 36:
                    return 21;
                case 39:
                    return 36;
                case 40:
                    return 22;
                case 44:
                    return 23;
                case 48:
                    return 24;
                case 52:
                    return 25;
                case 56:
                    return 26;
                case 26:
                    return 33;
                case 54:
                    return 40;
                case 30:
                    return 35;
                case 46:
                    return 38;
                case 27:
                    return 34;
                case 42:
                    return 37;
                case 38:
                    return 42;
                case 50:
                    return 39;
                case 55:
                    return 41;
                case 60:
                    return 27;
            }
            return 0;
        }

    }
}
