package com.pelnevio.platform.utils;

import android.database.Cursor;
import android.database.SQLException;

import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.enums.SortingOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for SQL built as text: escaping values for quoted literals and LIKE patterns, existence
 * checks and sort clauses.
 */
public class SqlUtils {

    /**
     * Escape character of the LIKE operands built here.
     */
    private static final String LIKE_ESCAPE = "\\";

    /**
     * Doubles single quotes so the text can sit inside a quoted SQL literal: "it's" becomes
     * "it''s". null stays null.
     */
    public static String applyEscapeSequence(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * A complete LIKE operand matching text that contains value, e.g. '%50\%%' ESCAPE '\'. The
     * wildcards % and _ in value match only themselves. value must already be quote-escaped.
     */
    public static String handleWildCharacter(String value) {
        return "'%" + escapeLike(value) + "%' ESCAPE '" + LIKE_ESCAPE + "'";
    }

    /**
     * A complete LIKE operand matching text that starts with value, e.g. 'ann%' ESCAPE '\'.
     */
    public static String handleWildCharacterForPrefixSearch(String value) {
        return "'" + escapeLike(value) + "%' ESCAPE '" + LIKE_ESCAPE + "'";
    }

    private static String escapeLike(String value) {
        if (value == null) {
            return "";
        }
        return value.replace(LIKE_ESCAPE, LIKE_ESCAPE + LIKE_ESCAPE)
                .replace("%", LIKE_ESCAPE + "%")
                .replace("_", LIKE_ESCAPE + "_");
    }

    /**
     * True when the query returns at least one row, run on the main database.
     */
    public static boolean recordExists(String sql) throws EwpException {
        return recordExists(sql, DatabaseOps.defaultDatabase());
    }

    /**
     * True when the query returns at least one row. A failing query throws DATABASE_ERROR.
     */
    public static boolean recordExists(String sql, DatabaseOps database) throws EwpException {
        Cursor cursor;
        try {
            cursor = database.executeQuery(sql, null);
        } catch (SQLException e) {
            List<String> messages = new ArrayList<String>();
            messages.add(e.getMessage());
            throw new EwpException(e, EnumsForExceptions.ErrorType.DATABASE_ERROR, messages,
                    EnumsForExceptions.ErrorModule.DATA, null, -1);
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The sort to append to sql: " ORDER BY column ASC", or ", column ASC" when sql already sorts.
     * NONE gives "".
     */
    public static String buildSortClause(String sql, String column, SortingOrder order) {
        if (order == SortingOrder.NONE) {
            return "";
        }
        String direction = order == SortingOrder.DESC ? " DESC" : " ASC";
        boolean sorted = sql != null && sql.toUpperCase(Locale.US).contains("ORDER BY");
        return (sorted ? ", " : " ORDER BY ") + column + direction;
    }
}
