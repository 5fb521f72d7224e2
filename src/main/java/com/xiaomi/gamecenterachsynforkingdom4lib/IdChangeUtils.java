/*
 * Translates achievement ids read from the game's archive JSON into the numeric-string ids that
 * the MiAchievement SDK expects. A single static table is filled once when the class loads, and
 * changeId is the only way to read it. SynArchThread in MiAchievementManager calls changeId for
 * each parsed entry and drops any entry whose id has no mapping.
 */
package com.xiaomi.gamecenterachsynforkingdom4lib;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps game achievement ids to Mi game center achievement ids.
 */
public class IdChangeUtils {

    /**
     * Keyed by the game's id string and valued by the SDK id string. It is written only by the
     * static block below and read only by changeId, so its contents stay fixed after class
     * loading.
     */
    private static final Map<String, String> idMappings = new HashMap<>();


    static {
        // Each put adds one pair, and the blank-line grouping has no effect on lookup. Keys must
        // stay unique: HashMap.put replaces the value of a key already present, so a repeated key
        // would silently keep only its last value.
        idMappings.put("KR4_ACHIEVEMENT_FEELS_GOOD_TO_BE_BACK", "1002");
        idMappings.put("KR4_ACHIEVEMENT_BILBO_DOOR", "1026");
        idMappings.put("KR4_ACHIEVEMENT_GLYPTODON", "1056");

        idMappings.put("KR4_ACHIEVEMENT_DESTROY_MINE_CARTS", "1021");
        idMappings.put("KR4_ACHIEVEMENT_MINE_CART_CARNAGE", "1017");
        idMappings.put("KR4_ACHIEVEMENT_MOLE", "1045");


        idMappings.put("KR4_ACHIEVEMENT_KILL_ENEMIES_EASY", "1010");
        idMappings.put("KR4_ACHIEVEMENT_BARNY", "1020");
        idMappings.put("KR4_ACHIEVEMENT_T800", "1019");
        idMappings.put("KR4_ACHIEVEMENT_GOLLUM", "1046");


        idMappings.put("KR4_ACHIEVEMENT_SELL_TOWERS", "1013");
        idMappings.put("KR4_ACHIEVEMENT_BUILD_TOWERS_EASY", "1006");
        idMappings.put("KR4_ACHIEVEMENT_CALL_EARLY_WAVES", "1007");
        idMappings.put("KR4_ACHIEVEMENT_MOUSETHON", "1022");

        idMappings.put("KR4_ACHIEVEMENT_KILL_DWARF_ENGINEERS", "1023");

        idMappings.put("KR4_ACHIEVEMENT_CURSE_ME_KILTS", "1018");

        idMappings.put("KR4_ACHIEVEMENT_DWARVES_KINGDOM_FULL", "1024");
        idMappings.put("KR4_ACHIEVEMENT_DEFEAT_DWARF_KING", "1025");

        idMappings.put("KR4_ACHIEVEMENT_HORN", "1068");

        idMappings.put("KR4_ACHIEVEMENT_TROLL", "1028");

        idMappings.put("KR4_ACHIEVEMENT_MADAGASCAR", "1052");
        idMappings.put("KR4_ACHIEVEMENT_OLAF", "1049");

        idMappings.put("KR4_ACHIEVEMENT_HODOR", "1058");
        idMappings.put("KR4_ACHIEVEMENT_BLACKBROTHER", "1060");

        idMappings.put("KR4_ACHIEVEMENT_KILL_ENEMIES_MEDIUM", "1011");
        idMappings.put("KR4_ACHIEVEMENT_SPAWN_REINFORCEMENTS", "1009");
        idMappings.put("KR4_ACHIEVEMENT_ICESCULPTOR", "1059");

        idMappings.put("KR4_ACHIEVEMENT_BONEHART", "1055");

        idMappings.put("KR4_ACHIEVEMENT_JOKULL", "1030");
        idMappings.put("KR4_ACHIEVEMENT_WINTERLORD", "1029");

        idMappings.put("KR4_ACHIEVEMENT_VERUK_MAX", "1003");
        idMappings.put("KR4_ACHIEVEMENT_ASRA_MAX", "1004");
        idMappings.put("KR4_ACHIEVEMENT_OLOCH_MAX", "1005");

        idMappings.put("KR4_ACHIEVEMENT_FARMER_JOE", "1027");

        idMappings.put("KR4_ACHIEVEMENT_PUMPKIN", "1051");
        idMappings.put("KR4_ACHIEVEMENT_GUMMY_BEARS", "1057");
        idMappings.put("KR4_ACHIEVEMENT_SPIDERS", "1067");
        idMappings.put("KR4_ACHIEVEMENT_DARK_SIDE", "1054");
        idMappings.put("KR4_ACHIEVEMENT_GROOT", "1050");
        idMappings.put("KR4_ACHIEVEMENT_MERCENARIES", "1066");
        idMappings.put("KR4_ACHIEVEMENT_KING", "1032");
        idMappings.put("KR4_ACHIEVEMENT_LINIREA", "1053");


        idMappings.put("KR4_ACHIEVEMENT_KILL_ENEMIES_HARD", "1012");

        idMappings.put("KR4_ACHIEVEMENT_KILL_ENEMIES_WITH_VEZNAN_POWERS", "1008");

        idMappings.put("KR4_ACHIEVEMENT_SHADOWARCHERS", "1035");
        idMappings.put("KR4_ACHIEVEMENT_INFERNALDEN", "1048");
        idMappings.put("KR4_ACHIEVEMENT_ORCSDEN", "1034");
        idMappings.put("KR4_ACHIEVEMENT_ROCKETRIDERS", "1033");
        idMappings.put("KR4_ACHIEVEMENT_DARKKNIGHTS", "1037");
        idMappings.put("KR4_ACHIEVEMENT_MELTINGFURNACE", "1038");
        idMappings.put("KR4_ACHIEVEMENT_SPIRITMAUSOLEUM", "1065");


        idMappings.put("KR4_ACHIEVEMENT_GOBLIRANGS", "1040");
        idMappings.put("KR4_ACHIEVEMENT_BONEFLINGERS", "1063");
        idMappings.put("KR4_ACHIEVEMENT_ELITEHARASSERS", "1064");

        idMappings.put("KR4_ACHIEVEMENT_ORCSHAMAN", "1036");
        idMappings.put("KR4_ACHIEVEMENT_IRON", "1062");
        idMappings.put("KR4_ACHIEVEMENT_HEROIC", "1061");

        idMappings.put("KR4_ACHIEVEMENT_SUPREME_DEFENDER", "1083");
        idMappings.put("KR4_ACHIEVEMENT_PEERLESS_DEFENDER", "1084");

        idMappings.put("KR4_ACHIEVEMENT_KERMIT", "1069");
        idMappings.put("KR4_ACHIEVEMENT_HYPNOTOAD", "1070");
        idMappings.put("KR4_ACHIEVEMENT_FROGGER", "1071");

        idMappings.put("KR4_ACHIEVEMENT_POLYX", "1072");

        idMappings.put("KR4_ACHIEVEMENT_FIND_THE_CAPT", "1073");
        idMappings.put("KR4_ACHIEVEMENT_THE_THING", "1076");

        idMappings.put("KR4_ACHIEVEMENT_SKIYETI", "1074");
        idMappings.put("KR4_ACHIEVEMENT_WINTER_QUEEN", "1075");


        idMappings.put("KR4_ACHIEVEMENT_SLENDERMAN", "1080");
        idMappings.put("KR4_ACHIEVEMENT_THE_GILLMAN", "1081");
        idMappings.put("KR4_ACHIEVEMENT_BLACKBURN_RETURNS", "1082");

        idMappings.put("KR4_ACHIEVEMENT_SHAOLIN_MASTER", "1077");
        idMappings.put("KR4_ACHIEVEMENT_HAPPY_NEW_YEAR", "1078");
        idMappings.put("KR4_ACHIEVEMENT_SON_OF_FIRE", "1079");
        idMappings.put("KR4_ACHIEVEMENT_INCREDIBLES", "1086");

        idMappings.put("KR4_ACHIEVEMENT_DEMOGORGON", "1085");

        idMappings.put("KR4_ACHIEVEMENT_GOOD_DINOSAUR", "1089");
        // A game id that has no put in this block is logged as "may be new ach" by SynArchThread
        // and is never sent to the SDK.
        idMappings.put("KR4_ACHIEVEMENT_APEX_PREDATOR", "1087");

    }


    /**
     * Looks up the SDK id for a game id, or returns null when there is none. For example,
     * "KR4_ACHIEVEMENT_HORN" yields "1068". Any string not listed yields null, and so does null
     * itself, since the map holds no null key. Callers treat a null result as "skip this entry".
     */
    public static String changeId(String id) {
        // The containsKey check gives the same result as a plain get here, because every stored
        // value is non-null.
        if (idMappings.containsKey(id)) {
            return idMappings.get(id);
        }
        return null;
    }


}
