package com.belsaren.yhelper;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int rectangle_ffffff_5 = 2131232019;

        private drawable() {
        }
    }
}
