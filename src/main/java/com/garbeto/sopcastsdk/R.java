package com.garbeto.sopcastsdk;

public final class R {

    public static final class attr {
        public static final int aspect_ratio = 2130772183;
    }

    public static final class drawable {
        public static final int camera_focus_ring_fail = 2130837604;
        public static final int camera_focus_ring_success = 2130837605;
    }

    public static final class id {
        public static final int focus_view = 2131690067;
        public static final int render_surface_view = 2131690066;
    }

    public static final class layout {
        public static final int layout_camera_view = 2130968718;
    }

    public static final class string {
        public static final int app_name = 2131296310;
    }

    public static final class styleable {
        public static final int CameraLivingView_aspect_ratio = 0;
        public static final int[] CameraLivingView = {R.attr.aspect_ratio};
    }
}
