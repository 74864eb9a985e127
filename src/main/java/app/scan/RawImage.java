/*
 * Holds a grey image; pixel (x, y) sits at data[y * width + x], so (3, 2) at width 640 is index
 * 1283.
 */
package app.scan;

/**
 * A luminance plane: one byte a pixel, row by row, width bytes a row.
 */
public final class RawImage {
    public final byte[] data;
    public final int width;
    public final int height;

    public RawImage(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
