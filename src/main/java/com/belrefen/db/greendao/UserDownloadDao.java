/*
 * Maps UserDownload objects to the USER_DOWNLOAD table: createTable and dropTable manage the
 * schema, bindValues writes id, user, course and type at indexes 1–4, readEntity reads them back
 * at offsets 0–3, and the key methods tie the id to the SQLite rowid. The order in Properties, the
 * CREATE statement, the binds and the reads must stay aligned.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_DOWNLOAD".
 */
public class UserDownloadDao extends AbstractDao<UserDownload, Long> {

    public static final String TABLENAME = "USER_DOWNLOAD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CourseId = new Property(2, long.class, "courseId", false, "COURSE_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
    }

    public UserDownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The schema has no unique constraint on USER_ID and COURSE_ID, so inserting the same pair
     * twice stores two rows with different ids.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DOWNLOAD\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"USER_ID\" TEXT," +
                "\"COURSE_ID\" INTEGER NOT NULL," +
                "\"TYPE\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DOWNLOAD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDownload entity) {
        // Clearing first ensures that a null userId reaches the database as NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // courseId and type are primitives and always bound; unset values are stored as 0.
        stmt.bindLong(3, entity.getCourseId());
        stmt.bindLong(4, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDownload entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getCourseId());
        stmt.bindLong(4, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserDownload readEntity(Cursor cursor, int offset) {
        UserDownload entity = new UserDownload();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserDownload entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseId(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserDownload entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserDownload entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserDownload entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
