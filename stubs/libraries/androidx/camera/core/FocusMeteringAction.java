// Stand-in for CameraX's FocusMeteringAction (androidx.camera.core): a focus request at a point.
package androidx.camera.core;

public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;

    private final MeteringPoint point;
    private final int flags;
    private final boolean autoCancel;

    private FocusMeteringAction(MeteringPoint point, int flags, boolean autoCancel) {
        this.point = point;
        this.flags = flags;
        this.autoCancel = autoCancel;
    }

    public static final class Builder {
        private final MeteringPoint point;
        private final int flags;
        /**
         * Auto-cancel is on by default as in CameraX, but this stub keeps no auto-cancel duration,
         * which CameraX sets to five seconds by default.
         */
        private boolean autoCancel = true;

        public Builder(MeteringPoint point, int flags) {
            this.point = point;
            this.flags = flags;
        }

        public Builder disableAutoCancel() {
            autoCancel = false;
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point, flags, autoCancel);
        }
    }
}
