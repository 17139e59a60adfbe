// Part of the CameraX stand-in: an analysis frame made from the camera's picture, in the form
// CameraX hands analyzers by default: YUV_420_888 (full-range BT.601, as camera frames are), a
// full-size Y plane and half-size U and V planes with pixel stride 1, upright (rotation 0), of
// the picture's size with odd sides cut by one. getImage() gives the same planes as a media Image.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class PictureFrame implements ImageProxy, ImageInfo {
    private final int width;
    private final int height;
    private final long timestamp = System.nanoTime();
    private final PlaneProxy[] planes;
    private final CountDownLatch closed = new CountDownLatch(1);

    PictureFrame(Bitmap picture) {
        width = picture.getWidth() & ~1;
        height = picture.getHeight() & ~1;
        int[] argb = new int[width * height];
        picture.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] y = new byte[width * height];
        byte[] u = new byte[width * height / 4];
        byte[] v = new byte[width * height / 4];
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int color = argb[row * width + column];
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                y[row * width + column] = sample(0.299 * r + 0.587 * g + 0.114 * b);
                if (row % 2 == 0 && column % 2 == 0) {
                    int chroma = row / 2 * (width / 2) + column / 2;
                    u[chroma] = sample(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
                    v[chroma] = sample(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
                }
            }
        }
        planes = new PlaneProxy[] {plane(y, width), plane(u, width / 2), plane(v, width / 2)};
    }

    private static byte sample(double value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static PlaneProxy plane(byte[] data, int rowStride) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return new PlaneProxy() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return 1;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        };
    }

    /** Waits up to the given time for the analyzer to close this frame. */
    boolean awaitClose(long millis) throws InterruptedException {
        return closed.await(millis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() {
        // Closing only releases the delivery thread: the planes stay readable afterwards, unlike a
        // CameraX frame, which must not be used once closed.
        closed.countDown();
    }

    @Override
    public Rect getCropRect() {
        return new Rect(0, 0, width, height);
    }

    @Override
    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return planes;
    }

    @Override
    public ImageInfo getImageInfo() {
        return this;
    }

    @Override
    public int getRotationDegrees() {
        return 0;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public Matrix getSensorToBufferTransformMatrix() {
        return new Matrix();
    }

    @Override
    public Image getImage() {
        return new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                Plane[] mediaPlanes = new Plane[planes.length];
                for (int i = 0; i < planes.length; i++) {
                    PlaneProxy plane = planes[i];
                    mediaPlanes[i] = new Plane() {
                        @Override
                        public int getRowStride() {
                            return plane.getRowStride();
                        }

                        @Override
                        public int getPixelStride() {
                            return plane.getPixelStride();
                        }

                        @Override
                        public ByteBuffer getBuffer() {
                            return plane.getBuffer();
                        }
                    };
                }
                return mediaPlanes;
            }

            @Override
            public void close() {
                PictureFrame.this.close();
            }
        };
    }
}
