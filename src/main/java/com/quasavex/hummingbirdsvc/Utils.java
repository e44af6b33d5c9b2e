package com.quasavex.hummingbirdsvc;

public class Utils {

    /**
     * A touch-pad position or the difference of two, in pad units (0..255 per axis).
     */
    public static class Vector2 {
        public int x;
        public int y;

        public Vector2(int x, int y) {
            this.x = x;
            this.y = y;
        }

        // (0, 0) is what the pad reports while it is not touched.
        public boolean isZeroValue() {
            return x == 0 && y == 0;
        }

        public Vector2 sub(Vector2 other) {
            return new Vector2(x - other.x, y - other.y);
        }
    }

    /**
     * Gesture state of one controller's touch pad, kept between calls and cleared by reset() when
     * the touch ends.
     */
    public static class SwipeDataHelper {
        public Vector2 touchPosition;
        public Vector2 touchDownPosition;
        public Vector2 touchUpPosition;
        public Vector2 swipeData;
        public long startTime;
        public long endTime;
        public boolean touchClock;
        public boolean isVertical;
        public boolean isHorizontal;
        public boolean rockerState;
        public int swipeDirectionState;
        /**
         * Countdown in seconds before a held edge zone is reported again. It starts at the value
         * the helper is built with (1 for the edge-zone helpers, so the first repeat waits twice
         * the 0.5 s that later repeats wait; 0 where it is unused).
         */
        public float rtime;
        private final int firstRepeatTime;

        public SwipeDataHelper(int firstRepeatTime) {
            this.firstRepeatTime = firstRepeatTime;
            reset();
        }

        public void reset() {
            touchPosition = new Vector2(0, 0);
            touchDownPosition = new Vector2(0, 0);
            touchUpPosition = new Vector2(0, 0);
            swipeData = new Vector2(0, 0);
            startTime = 0;
            endTime = 0;
            touchClock = false;
            isVertical = false;
            isHorizontal = false;
            rockerState = false;
            swipeDirectionState = 0;
            rtime = firstRepeatTime;
        }
    }
}
