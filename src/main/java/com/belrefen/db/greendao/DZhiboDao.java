/*
 * Maps DZhibo objects to the DZHIBO table for greenDAO: createTable and dropTable handle the
 * schema, bindValues writes an entity into a statement, and readEntity reads a cursor row back.
 * These share one column order: bind index n matches cursor offset plus n minus 1 and the
 * Properties ordinals.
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
 * DAO for table "DZHIBO".
 */
public class DZhiboDao extends AbstractDao<DZhibo, Long> {

    public static final String TABLENAME = "DZHIBO";

    public static class Properties {
        /**
         * Ordinals 0 to 2 fix each column's place in bind and cursor order; Id is the primary key
         * in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StudentId = new Property(1, String.class, "studentId", false, "STUDENT_ID");
        public final static Property RoomId = new Property(2, long.class, "roomId", false, "ROOM_ID");
    }

    public DZhiboDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // true skips creation when the table already exists; false makes it fail in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DZHIBO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"STUDENT_ID\" TEXT," +
                "\"ROOM_ID\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DZHIBO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DZhibo entity) {
        // Clearing first makes a skipped null id or student id bind as NULL rather than a value
        // left from the previous use of the statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite picks the row id itself.
            stmt.bindLong(1, id);
        }
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(2, studentId);
        }
        // ROOM_ID is NOT NULL, so the primitive is always bound; an unset room id is stored as 0.
        stmt.bindLong(3, entity.getRoomId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DZhibo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(2, studentId);
        }
        stmt.bindLong(3, entity.getRoomId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; a NULL _id reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DZhibo readEntity(Cursor cursor, int offset) {
        DZhibo entity = new DZhibo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DZhibo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStudentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No null check is needed because ROOM_ID is NOT NULL.
        entity.setRoomId(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(DZhibo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DZhibo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DZhibo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
