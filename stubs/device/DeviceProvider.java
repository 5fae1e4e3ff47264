/* Stand-in for the phone's own content providers (contacts, call_log, sms, com.android.calendar), a device's part
 * that Robolectric lacks: tests and runs register it with Robolectric.setupContentProvider, one for each authority.
 * It keeps what is inserted and gives it back sorted by the first column of sortOrder, with the projection's
 * columns in its order, or every column kept when there is none. A calendar instances query (instances/when/begin/end)
 * gives only the rows whose begin..end overlaps that window. */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DeviceProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_id")) {
            row.put("_id", rows.size() + 1);
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> sorted = new ArrayList<>(rows);
        List<String> path = uri.getPathSegments();
        if (path.size() == 4 && path.get(1).equals("when")) {
            long begin = Long.parseLong(path.get(2)), end = Long.parseLong(path.get(3));
            sorted.removeIf(row -> row.getAsLong("begin") > end || row.getAsLong(row.containsKey("end") ? "end" : "begin") < begin);
        }
        if (sortOrder != null) {
            String column = sortOrder.trim().split("\\s+")[0];
            int direction = sortOrder.toUpperCase().endsWith("DESC") ? -1 : 1;
            sorted.sort((a, b) -> direction * compare(a.get(column), b.get(column)));
        }
        if (projection == null) {
            Set<String> columns = new LinkedHashSet<>();
            for (ContentValues row : rows) {
                columns.addAll(row.keySet());
            }
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : sorted) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static int compare(Object a, Object b) {
        try {
            return Long.compare(Long.parseLong(String.valueOf(a)), Long.parseLong(String.valueOf(b)));
        } catch (NumberFormatException e) {
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
