package com.qw.soul;

public final class R {
    private R(){}
    public static final class string {
        private string(){}

        public static final int permission_calender = 2131821304;
        public static final int permission_camera = 2131821306;
        public static final int permission_contact = 2131821307;
        public static final int permission_call = 2131821305;
        public static final int permission_location = 2131821309;
        public static final int permission_microphone = 2131821310;
        public static final int permission_phone_status = 2131821311;
        public static final int permission_sensor = 2131821313;
        public static final int permission_sms = 2131821314;
        public static final int permission_storage = 2131821315;
        public static final int permission_jump_failed = 2131821308;
        public static final int permission_undefined = 2131821316;
    }
}
