/*
 * Turns the modes' progress into the string sent to the server and splits the answer into UserRank
 * lists. Both parsers go through rows, which keeps only lines of one kind with the exact field
 * count, and through newUserRank, which matches the mode field against the game's modes and copies
 * that mode's precision. The player's own rows take alias and country from the caller, while
 * global rows carry their own.
 */
package com.prilevik.encadena.ranking;

import android.net.Uri;

import com.prilevik.encadena.config.Mode;

import java.util.ArrayList;

/**
 * The ranking server's messages. The player's results go as "id,items,time" for each mode,
 * separated by ';'. The answer has a line for each ranked row, "G;mode;alias;country;items;time"
 * in ranking order, one for each of the player's own rows, "U;mode;position;items;time", and ends
 * with a line "<". Aliases are URL-encoded.
 */
public class RankingParser {

    public String EncodeUserRanking(Mode[] modes) {
        StringBuilder encoded = new StringBuilder();
        for (Mode mode : modes) {
            // Modes with no progress are left out: classic with 4 levels in 1234 and an untouched
            // endless give "1,4,1234".
            if (mode.itemsCompleted > 0 || mode.totalTimeDecimes > 0) {
                // The separator goes only between entries, so with no progress at all the result
                // is empty.
                if (encoded.length() > 0) {
                    encoded.append(';');
                }
                encoded.append(mode.id).append(',').append(mode.itemsCompleted).append(',').append(mode.totalTimeDecimes);
            }
        }
        return encoded.toString();
    }

    public ArrayList<UserRank> parseUserRanking(String raw, String alias, String country, Mode[] modes) {
        ArrayList<UserRank> ranking = new ArrayList<UserRank>();
        for (String[] fields : rows(raw, "U", 5)) {
            UserRank userRank = newUserRank(fields[1], fields[3], fields[4], modes);
            if (userRank != null) {
                // A non-numeric position makes Integer.parseInt throw, and nothing here catches
                // it.
                userRank.position = Integer.parseInt(fields[2]);
                userRank.userAlias = alias;
                userRank.countryISOCode = country;
                ranking.add(userRank);
            }
        }
        return ranking;
    }

    public ArrayList<UserRank> parseGlobalRanking(String raw, ArrayList<UserRank> userRanking, Mode[] modes) {
        ArrayList<UserRank> ranking = new ArrayList<UserRank>();
        for (String[] fields : rows(raw, "G", 6)) {
            UserRank userRank = newUserRank(fields[1], fields[4], fields[5], modes);
            if (userRank != null) {
                // Only global aliases are decoded; the player's own alias comes from the caller as
                // it is.
                userRank.userAlias = Uri.decode(fields[2]);
                userRank.countryISOCode = fields[3];
                ranking.add(userRank);
            }
        }
        return ranking;
    }

    private ArrayList<String[]> rows(String raw, String kind, int fieldsCount) {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        for (String line : raw.split("\n")) {
            // Limit -1 keeps trailing empty fields, so a line whose last field is empty still has
            // the full count. The closing "<" line has one field and never matches.
            String[] fields = line.split(";", -1);
            if (fields.length == fieldsCount && fields[0].equals(kind)) {
                rows.add(fields);
            }
        }
        return rows;
    }

    /**
     * Null for a mode the game does not have.
     */
    private UserRank newUserRank(String mode, String items, String time, Mode[] modes) {
        for (Mode m : modes) {
            // The comparison is on text, so "01" does not match mode 1 and that line is dropped.
            if (String.valueOf(m.id).equals(mode)) {
                UserRank userRank = new UserRank();
                userRank.mode = m.id;
                userRank.itemsCompleted = Integer.parseInt(items);
                userRank.totalTimeDecimes = Integer.parseInt(time);
                userRank.useExtendedPrecision = m.useExtendedPrecision;
                return userRank;
            }
        }
        return null;
    }
}
