/*
 * Holds string constants for the image names used by the game, and each value is spelled the same
 * as its field name. The class has only constants and no methods, so callers refer to an image by
 * field instead of repeating the literal text. Most names belong to numbered series, often one per
 * animation frame or scene variant, and some frames have a partner with the suffix _mask.
 */
package fenbera.empire.city.media;

public class Images {

	public final static String empirecity                            = "empirecity";
	public final static String splashscreen                          = "splashscreen";

	public final static String ic_launcher                           = "ic_launcher";

	/**
	 * menu_music_off and menu_music_on form a pair with the same stem and differ only in the final
	 * word.
	 */
	public final static String menu_music_off                        = "menu_music_off";
	public final static String menu_music_on                         = "menu_music_on";
    public final static String menu_mano                             = "menu_mano";
    public final static String menu_mirino                           = "menu_mirino";
    public final static String menu_casse_01                         = "menu_casse_01";
    public final static String menu_casse_02                         = "menu_casse_02";

    public final static String home_city_01                          = "home_city_01";
    public final static String home_city_02                          = "home_city_02";
    public final static String home_city_03                          = "home_city_03";
    public final static String home_city_04                          = "home_city_04";

    public final static String mirino                                = "mirino";
    public final static String big_mirino_mask                       = "big_mirino_mask";

    public final static String bang                                  = "bang";

    public final static String fumetto                               = "fumetto";
    public final static String mask                                  = "mask";

    public final static String colpo_giallo                          = "colpo_giallo";
    public final static String colpo_rosso                           = "colpo_rosso";
    public final static String sparo_colpito                         = "sparo_colpito";
    public final static String sparo_mancato                         = "sparo_mancato";
    public final static String esplosione                            = "esplosione";
    /**
     * esplosione_01 to esplosione_25 form a 25-member series, and the unnumbered esplosione sits
     * above it as a separate name. The numbers have two digits, so sorting the names as text keeps
     * them in numeric order.
     */
    public final static String esplosione_01                         = "esplosione_01";
    public final static String esplosione_02                         = "esplosione_02";
    public final static String esplosione_03                         = "esplosione_03";
    public final static String esplosione_04                         = "esplosione_04";
    public final static String esplosione_05                         = "esplosione_05";
    public final static String esplosione_06                         = "esplosione_06";
    public final static String esplosione_07                         = "esplosione_07";
    public final static String esplosione_08                         = "esplosione_08";
    public final static String esplosione_09                         = "esplosione_09";
    public final static String esplosione_10                         = "esplosione_10";
    public final static String esplosione_11                         = "esplosione_11";
    public final static String esplosione_12                         = "esplosione_12";
    public final static String esplosione_13                         = "esplosione_13";
    public final static String esplosione_14                         = "esplosione_14";
    public final static String esplosione_15                         = "esplosione_15";
    public final static String esplosione_16                         = "esplosione_16";
    public final static String esplosione_17                         = "esplosione_17";
    public final static String esplosione_18                         = "esplosione_18";
    public final static String esplosione_19                         = "esplosione_19";
    public final static String esplosione_20                         = "esplosione_20";
    public final static String esplosione_21                         = "esplosione_21";
    public final static String esplosione_22                         = "esplosione_22";
    public final static String esplosione_23                         = "esplosione_23";
    public final static String esplosione_24                         = "esplosione_24";
    public final static String esplosione_25                         = "esplosione_25";

    public final static String game_over_01                          = "game_over_01";
    public final static String game_over_02                          = "game_over_02";

    /**
     * big_1 to big_5 and boss_1 to boss_8 are numbered from 1 without zero padding.
     */
    public final static String big_1                                 = "big_1";
    public final static String big_2                                 = "big_2";
    public final static String big_3                                 = "big_3";
    public final static String big_4                                 = "big_4";
    public final static String big_5                                 = "big_5";

    public final static String boss_1                                = "boss_1";
    public final static String boss_2                                = "boss_2";
    public final static String boss_3                                = "boss_3";
    public final static String boss_4                                = "boss_4";
    public final static String boss_5                                = "boss_5";
    public final static String boss_6                                = "boss_6";
    public final static String boss_7                                = "boss_7";
    public final static String boss_8                                = "boss_8";

    /**
     * Each of the four sbircia_parete_sx frames has a _mask partner, listed as a block after the
     * four frames; the sbircia_finestra_sx group below follows the same layout.
     */
    public final static String sbircia_parete_sx_1                   = "sbircia_parete_sx_1";
    public final static String sbircia_parete_sx_2                   = "sbircia_parete_sx_2";
    public final static String sbircia_parete_sx_3                   = "sbircia_parete_sx_3";
    public final static String sbircia_parete_sx_4                   = "sbircia_parete_sx_4";
    public final static String sbircia_parete_sx_1_mask              = "sbircia_parete_sx_1_mask";
    public final static String sbircia_parete_sx_2_mask              = "sbircia_parete_sx_2_mask";
    public final static String sbircia_parete_sx_3_mask              = "sbircia_parete_sx_3_mask";
    public final static String sbircia_parete_sx_4_mask              = "sbircia_parete_sx_4_mask";

    public final static String sbircia_finestra_sx_1                 = "sbircia_finestra_sx_1";
    public final static String sbircia_finestra_sx_2                 = "sbircia_finestra_sx_2";
    public final static String sbircia_finestra_sx_3                 = "sbircia_finestra_sx_3";
    public final static String sbircia_finestra_sx_4                 = "sbircia_finestra_sx_4";
    public final static String sbircia_finestra_sx_1_mask            = "sbircia_finestra_sx_1_mask";
    public final static String sbircia_finestra_sx_2_mask            = "sbircia_finestra_sx_2_mask";
    public final static String sbircia_finestra_sx_3_mask            = "sbircia_finestra_sx_3_mask";
    public final static String sbircia_finestra_sx_4_mask            = "sbircia_finestra_sx_4_mask";

    /**
     * The two dx groups, sbircia_finestra_dx and sbircia_parete_dx, have four frames each and no
     * _mask names.
     */
    public final static String sbircia_finestra_dx_1                 = "sbircia_finestra_dx_1";
    public final static String sbircia_finestra_dx_2                 = "sbircia_finestra_dx_2";
    public final static String sbircia_finestra_dx_3                 = "sbircia_finestra_dx_3";
    public final static String sbircia_finestra_dx_4                 = "sbircia_finestra_dx_4";

    public final static String sbircia_parete_dx_1                   = "sbircia_parete_dx_1";
    public final static String sbircia_parete_dx_2                   = "sbircia_parete_dx_2";
    public final static String sbircia_parete_dx_3                   = "sbircia_parete_dx_3";
    public final static String sbircia_parete_dx_4                   = "sbircia_parete_dx_4";

    /**
     * In the ostaggio groups, each frame comes directly before its _mask partner. Groups 1 and 2
     * have four frames each, and group 3 has only ostaggio_3_1.
     */
    public final static String ostaggio_1_1                          = "ostaggio_1_1";
    public final static String ostaggio_1_1_mask                     = "ostaggio_1_1_mask";
    public final static String ostaggio_1_2                          = "ostaggio_1_2";
    public final static String ostaggio_1_2_mask                     = "ostaggio_1_2_mask";
    public final static String ostaggio_1_3                          = "ostaggio_1_3";
    public final static String ostaggio_1_3_mask                     = "ostaggio_1_3_mask";
    public final static String ostaggio_1_4                          = "ostaggio_1_4";
    public final static String ostaggio_1_4_mask                     = "ostaggio_1_4_mask";

    public final static String ostaggio_2_1                          = "ostaggio_2_1";
    public final static String ostaggio_2_1_mask                     = "ostaggio_2_1_mask";
    public final static String ostaggio_2_2                          = "ostaggio_2_2";
    public final static String ostaggio_2_2_mask                     = "ostaggio_2_2_mask";
    public final static String ostaggio_2_3                          = "ostaggio_2_3";
    public final static String ostaggio_2_3_mask                     = "ostaggio_2_3_mask";
    public final static String ostaggio_2_4                          = "ostaggio_2_4";
    public final static String ostaggio_2_4_mask                     = "ostaggio_2_4_mask";

    public final static String ostaggio_3_1                          = "ostaggio_3_1";
    public final static String ostaggio_3_1_mask                     = "ostaggio_3_1_mask";

    /**
     * Scenes are named scene_<group>_<variant>. Groups 1, 2, 3, 4, 6 and 7 have four variants,
     * group 5 has two and group 8 has one.
     */
    public final static String scene_1_1                             = "scene_1_1";
    public final static String scene_1_2                             = "scene_1_2";
    public final static String scene_1_3                             = "scene_1_3";
    public final static String scene_1_4                             = "scene_1_4";

    public final static String scene_2_1                             = "scene_2_1";
    public final static String scene_2_2                             = "scene_2_2";
    public final static String scene_2_3                             = "scene_2_3";
    public final static String scene_2_4                             = "scene_2_4";

    public final static String scene_3_1                             = "scene_3_1";
    public final static String scene_3_2                             = "scene_3_2";
    public final static String scene_3_3                             = "scene_3_3";
    public final static String scene_3_4                             = "scene_3_4";

    public final static String scene_4_1                             = "scene_4_1";
    public final static String scene_4_2                             = "scene_4_2";
    public final static String scene_4_3                             = "scene_4_3";
    public final static String scene_4_4                             = "scene_4_4";

    /**
     * Only scene groups 4, 7 and 8 have _overlay names, one for each of their variants.
     */
    public final static String scene_4_1_overlay                     = "scene_4_1_overlay";
    public final static String scene_4_2_overlay                     = "scene_4_2_overlay";
    public final static String scene_4_3_overlay                     = "scene_4_3_overlay";
    public final static String scene_4_4_overlay                     = "scene_4_4_overlay";

    public final static String scene_5_1                             = "scene_5_1";
    public final static String scene_5_2                             = "scene_5_2";

    public final static String scene_6_1                             = "scene_6_1";
    public final static String scene_6_2                             = "scene_6_2";
    public final static String scene_6_3                             = "scene_6_3";
    public final static String scene_6_4                             = "scene_6_4";

    public final static String scene_7_1                             = "scene_7_1";
    public final static String scene_7_2                             = "scene_7_2";
    public final static String scene_7_3                             = "scene_7_3";
    public final static String scene_7_4                             = "scene_7_4";

    public final static String scene_7_1_overlay                     = "scene_7_1_overlay";
    public final static String scene_7_2_overlay                     = "scene_7_2_overlay";
    public final static String scene_7_3_overlay                     = "scene_7_3_overlay";
    public final static String scene_7_4_overlay                     = "scene_7_4_overlay";

    public final static String scene_8_1                             = "scene_8_1";
    public final static String scene_8_1_overlay                     = "scene_8_1_overlay";

    /**
     * tenda, tombino and sportello each run from 1 to 5, with every frame directly followed by its
     * _mask name.
     */
    public final static String tenda_1                               = "tenda_1";
    public final static String tenda_1_mask                          = "tenda_1_mask";
    public final static String tenda_2                               = "tenda_2";
    public final static String tenda_2_mask                          = "tenda_2_mask";
    public final static String tenda_3                               = "tenda_3";
    public final static String tenda_3_mask                          = "tenda_3_mask";
    public final static String tenda_4                               = "tenda_4";
    public final static String tenda_4_mask                          = "tenda_4_mask";
    public final static String tenda_5                               = "tenda_5";
    public final static String tenda_5_mask                          = "tenda_5_mask";

    public final static String tombino_1                             = "tombino_1";
    public final static String tombino_1_mask                        = "tombino_1_mask";
    public final static String tombino_2                             = "tombino_2";
    public final static String tombino_2_mask                        = "tombino_2_mask";
    public final static String tombino_3                             = "tombino_3";
    public final static String tombino_3_mask                        = "tombino_3_mask";
    public final static String tombino_4                             = "tombino_4";
    public final static String tombino_4_mask                        = "tombino_4_mask";
    public final static String tombino_5                             = "tombino_5";
    public final static String tombino_5_mask                        = "tombino_5_mask";

    public final static String sportello_1                           = "sportello_1";
    public final static String sportello_1_mask                      = "sportello_1_mask";
    public final static String sportello_2                           = "sportello_2";
    public final static String sportello_2_mask                      = "sportello_2_mask";
    public final static String sportello_3                           = "sportello_3";
    public final static String sportello_3_mask                      = "sportello_3_mask";
    public final static String sportello_4                           = "sportello_4";
    public final static String sportello_4_mask                      = "sportello_4_mask";
    public final static String sportello_5                           = "sportello_5";
    public final static String sportello_5_mask                      = "sportello_5_mask";


    /**
     * The names from here to saltofinestra are frame series with different lengths. inpiedi,
     * lontano, lontanomancino and mitratetto have 4 frames, corsadx, corsasx and saltofinestra
     * have 7, finta has 5 and mitra has 11.
     */
    public final static String inpiedi_1                             = "inpiedi_1";
    public final static String inpiedi_2                             = "inpiedi_2";
    public final static String inpiedi_3                             = "inpiedi_3";
    public final static String inpiedi_4                             = "inpiedi_4";

    public final static String corsadx_1                             = "corsadx_1";
    public final static String corsadx_2                             = "corsadx_2";
    public final static String corsadx_3                             = "corsadx_3";
    public final static String corsadx_4                             = "corsadx_4";
    public final static String corsadx_5                             = "corsadx_5";
    public final static String corsadx_6                             = "corsadx_6";
    public final static String corsadx_7                             = "corsadx_7";

    public final static String corsasx_1                             = "corsasx_1";
    public final static String corsasx_2                             = "corsasx_2";
    public final static String corsasx_3                             = "corsasx_3";
    public final static String corsasx_4                             = "corsasx_4";
    public final static String corsasx_5                             = "corsasx_5";
    public final static String corsasx_6                             = "corsasx_6";
    public final static String corsasx_7                             = "corsasx_7";

    public final static String lontano_1                             = "lontano_1";
    public final static String lontano_2                             = "lontano_2";
    public final static String lontano_3                             = "lontano_3";
    public final static String lontano_4                             = "lontano_4";

    public final static String lontanomancino_1                      = "lontanomancino_1";
    public final static String lontanomancino_2                      = "lontanomancino_2";
    public final static String lontanomancino_3                      = "lontanomancino_3";
    public final static String lontanomancino_4                      = "lontanomancino_4";

    public final static String mitratetto_1                          = "mitratetto_1";
    public final static String mitratetto_2                          = "mitratetto_2";
    public final static String mitratetto_3                          = "mitratetto_3";
    public final static String mitratetto_4                          = "mitratetto_4";

    /**
     * The mitra numbers have no zero padding, so when sorted as text mitra_10 and mitra_11 come
     * before mitra_2.
     */
    public final static String mitra_1                               = "mitra_1";
    public final static String mitra_2                               = "mitra_2";
    public final static String mitra_3                               = "mitra_3";
    public final static String mitra_4                               = "mitra_4";
    public final static String mitra_5                               = "mitra_5";
    public final static String mitra_6                               = "mitra_6";
    public final static String mitra_7                               = "mitra_7";
    public final static String mitra_8                               = "mitra_8";
    public final static String mitra_9                               = "mitra_9";
    public final static String mitra_10                              = "mitra_10";
    public final static String mitra_11                              = "mitra_11";

    public final static String finta_1                               = "finta_1";
    public final static String finta_2                               = "finta_2";
    public final static String finta_3                               = "finta_3";
    public final static String finta_4                               = "finta_4";
    public final static String finta_5                               = "finta_5";

    public final static String saltofinestra_1                       = "saltofinestra_1";
    public final static String saltofinestra_2                       = "saltofinestra_2";
    public final static String saltofinestra_3                       = "saltofinestra_3";
    public final static String saltofinestra_4                       = "saltofinestra_4";
    public final static String saltofinestra_5                       = "saltofinestra_5";
    public final static String saltofinestra_6                       = "saltofinestra_6";
    public final static String saltofinestra_7                       = "saltofinestra_7";

    public final static String colpo_di_grazia                       = "colpo_di_grazia";

    public final static String cassa_intera                          = "cassa_intera";
    public final static String cassa_colpita                         = "cassa_colpita";
    public final static String sacco_dollari                         = "sacco_dollari";

    public final static String bonus_proiettili                      = "bonus_proiettili";
    public final static String bonus_vita_1                          = "bonus_vita_1";

    public final static String btn_spara                             = "btn_spara";
    public final static String btn_schiva                            = "btn_schiva";

    public final static String schiva                                = "schiva";

    /**
     * sinistra and destra each take the same three colour suffixes, in the same order.
     */
    public final static String sinistra_gialla                       = "sinistra_gialla";
    public final static String sinistra_rossa                        = "sinistra_rossa";
    public final static String sinistra_blu                          = "sinistra_blu";

    public final static String destra_gialla                         = "destra_gialla";
    public final static String destra_rossa                          = "destra_rossa";
    public final static String destra_blu                            = "destra_blu";

    public final static String campanile_1                           = "campanile_1";
    public final static String campanile_2                           = "campanile_2";
    public final static String campanile_3                           = "campanile_3";
    public final static String campanile_4                           = "campanile_4";
    public final static String campanile_5                           = "campanile_5";

    /**
     * overlay_4, overlay_6 and overlay_8 are standalone names; no overlay_ name uses any other
     * number.
     */
    public final static String overlay_4                             = "overlay_4";
    public final static String overlay_6                             = "overlay_6";
    public final static String overlay_8                             = "overlay_8";
    public final static String countdown                             = "countdown";
    public final static String continua                              = "continua";

}
