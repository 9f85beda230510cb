/*
 * Part of the host: the device's media store as far as a pick needs it. It answers a query for
 * the file chosen with the host's `pick` command: _id, _data (path), _display_name, _size.
 */
package com.valneto.lanbuff.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;

public class PickedMedia extends ContentProvider {
    static final String AUTHORITY = "media";
    static volatile String file;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File f = new File(file);
        MatrixCursor all = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "_size"});
        all.addRow(new Object[]{1, f.getAbsolutePath(), f.getName(), String.valueOf(f.length())});
        if (projection == null) {
            return all;
        }
        MatrixCursor some = new MatrixCursor(projection);
        all.moveToFirst();
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = all.getString(all.getColumnIndexOrThrow(projection[i]));
        }
        some.addRow(row);
        return some;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
