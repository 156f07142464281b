package fenbera.empire.city;

public final class R {
    public static final class string {
        public static final int TUTORIAL_TEXT_END = 2131165184;
        public static final int TUTORIAL_TEXT_MOVE_AROUND = 2131165185;
        public static final int TUTORIAL_TEXT_MOVE_AROUND_JOYSTICK = 2131165186;
        public static final int TUTORIAL_TEXT_TAP_SHIELD = 2131165187;
        public static final int TUTORIAL_TEXT_TAP_TO_KILL = 2131165188;
        public static final int app_name = 2131165189;
    }

    public static final class raw {
        public static final int dry_fire = 2131099648;
        public static final int ectheme = 2131099649;
        public static final int female_scream = 2131099650;
        public static final int gun_fire = 2131099651;
        public static final int machine_gun = 2131099652;
        public static final int machine_gun_short = 2131099653;
        public static final int metal_squeak = 2131099654;
        public static final int pin = 2131099655;
        public static final int sad_trombone = 2131099656;
        public static final int shell = 2131099657;
        public static final int shotgun = 2131099658;
        public static final int swish = 2131099659;
        public static final int tic = 2131099660;
        public static final int tick = 2131099661;
        public static final int victory_fanfare = 2131099662;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131034112;
        public static final int ic_launcher_foreground = 2131034113;
        public static final int ic_launcher_round = 2131034114;
    }

    public static final class layout {
        public static final int main = 2130968576;
    }

    public static final class id {
        public static final int mainlayout = 2130903040;
        public static final int splashScreen = 2130903041;
    }

    public static final class drawable {
        public static final int btn_schiva = 2130837504;
        public static final int btn_schiva_off = 2130837505;
        public static final int btn_spara = 2130837506;
        public static final int continua = 2130837507;
        public static final int highscore = 2130837508;
        public static final int ic_launcher = 2130837509;
        public static final int ic_launcher_background = 2130837510;
        public static final int schiva = 2130837511;
        public static final int splashscreen = 2130837512;
    }

    public static final class anim {
        public static final int fadein = 2131230720;
        public static final int fadeout = 2131230721;
    }
}
